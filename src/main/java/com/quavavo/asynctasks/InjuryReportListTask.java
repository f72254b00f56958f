/*
 * Posts the stored team id as organization_team_id and, on success, turns each entry of
 * data.injury_reports into an InjuryReport holding the injury id, the player id and the player's
 * names, then passes the filled model to the listener. Unlike the detail tasks, the success
 * callback gets no message. A missing injury_reports array or an entry that is not an object
 * throws JSONException, which ends in onErrorResponse with the server's message.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.model.InjuryReportListModel;
import com.quavavo.utilities.BuildConfig;
import com.quavavo.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the injury reports of the user's team (INJURY_REPORT_GET_LIST), the team id taken from the
 * preferences.
 */
public class InjuryReportListTask extends AsyncTask<Void, Void, String> {

	public interface InjurtReportListTaskListener {
		void onReceivedResponse(InjuryReportListModel mInjuryReportListModel);

		void onErrorResponse(String message);
	}

	private Context mContext;
	private InjurtReportListTaskListener mListener;

	public InjuryReportListTask(Context mContext, InjurtReportListTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(Void... params) {
		// The team id is read from the team_id preference each time the task runs, so it follows
		// whatever team was stored last.
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.INJURY_REPORT_GET_LIST,
				"organization_team_id", new SharedPreferenceManager(mContext).getStringValue("team_id"));
	}

	@Override
	protected void onPostExecute(String result) {
		String message = PasswordAuthenticationTasks.message(mContext, result);
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			try {
				InjuryReportListModel model = new InjuryReportListModel();
				List<InjuryReportListModel.InjuryReport> reports = new ArrayList<InjuryReportListModel.InjuryReport>();
				// getJSONArray, unlike the optional reads in the detail parser, requires the
				// array; an empty array still succeeds and gives an empty list.
				JSONArray array = PasswordAuthenticationTasks.data(result).getJSONArray("injury_reports");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					InjuryReportListModel.InjuryReport report = model.new InjuryReport();
					report.setInjuryId(InjuryReportGetDetailsTask.value(item, "injury_id"));
					report.setPlayerId(InjuryReportGetDetailsTask.value(item, "player_id"));
					report.setPlayerFirstname(InjuryReportGetDetailsTask.value(item, "player_firstname"));
					report.setPlayerLastname(InjuryReportGetDetailsTask.value(item, "player_lastname"));
					reports.add(report);
				}
				InjuryReportListModel.Data data = model.new Data();
				data.setListInjuryReport(reports);
				model.setData(data);
				mListener.onReceivedResponse(model);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mListener.onErrorResponse(message);
	}
}
