/*
 * Posts the team id as organization_team_id and, on success, turns the answer's top-level data
 * array into a ScheduleResultModel. Its static helpers are shared by the add, edit and delete
 * schedule tasks: showProgress and dismiss manage the optional dialog across onPreExecute and
 * either onPostExecute or onCancelled, and list calls fill once for each array entry.
 */
package com.quavavo.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.model.ScheduleResultModel;
import com.quavavo.utilities.BuildConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the team's schedule (SCHEDULE_LIST); execute takes the team id. Also holds the schedule
 * parsing the other schedule tasks share.
 */
public class ScheduleDataTask extends AsyncTask<String, Void, String> {

	public interface ScheduleTaskListener {
		void onReceivedResponse(ScheduleResultModel scheduleResultModel, String message);

		void onErrorResponse(String message);
	}

	private Context mContext;
	private ScheduleTaskListener mListener;
	private boolean showProgressBar;
	private ProgressDialog mProgressDialog;

	public ScheduleDataTask(Context mContext, ScheduleTaskListener mListener, boolean showProgressBar) {
		this.mContext = mContext;
		this.mListener = mListener;
		this.showProgressBar = showProgressBar;
	}

	@Override
	protected void onPreExecute() {
		// onPreExecute runs on the main thread, where the dialog has to be created.
		mProgressDialog = showProgress(mContext, showProgressBar);
	}

	@Override
	protected String doInBackground(String... params) {
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.SCHEDULE_LIST,
				"organization_team_id", params[0]);
	}

	@Override
	protected void onCancelled() {
		// A cancelled task skips onPostExecute, so the dialog is closed here instead of staying on
		// screen.
		dismiss(mProgressDialog);
	}

	@Override
	protected void onPostExecute(String result) {
		dismiss(mProgressDialog);
		String message = PasswordAuthenticationTasks.message(mContext, result);
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			try {
				// The data here is an array, so it is read from the raw answer; the shared data
				// helper only returns an object.
				mListener.onReceivedResponse(list(new JSONObject(result).getJSONArray("data")), message);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mListener.onErrorResponse(message);
	}

	static ProgressDialog showProgress(Context context, boolean show) {
		// With show false no dialog is made and null is returned, which dismiss later ignores.
		return show ? ProgressDialog.show(context, null, null) : null;
	}

	static void dismiss(ProgressDialog progressDialog) {
		// Both checks let it be called with no dialog at all or with one already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	static ScheduleResultModel list(JSONArray array) throws JSONException {
		ScheduleResultModel model = new ScheduleResultModel();
		List<ScheduleResultModel.ScheduleModel> schedules = new ArrayList<ScheduleResultModel.ScheduleModel>();
		// An empty array gives an empty list; an entry that is not an object throws and fails the
		// whole list.
		for (int i = 0; i < array.length(); i++) {
			ScheduleResultModel.ScheduleModel schedule = model.new ScheduleModel();
			fill(schedule, array.getJSONObject(i));
			schedules.add(schedule);
		}
		model.setData(schedules);
		return model;
	}

	static void fill(ScheduleResultModel.ScheduleModel schedule, JSONObject json) {
		schedule.setId(InjuryReportGetDetailsTask.value(json, "id"));
		schedule.setUserId(InjuryReportGetDetailsTask.value(json, "user_id"));
		schedule.setEventType(InjuryReportGetDetailsTask.value(json, "event_type"));
		schedule.setEventDate(InjuryReportGetDetailsTask.value(json, "event_date"));
		schedule.setEndTime(InjuryReportGetDetailsTask.value(json, "end_time"));
		schedule.setLocation(InjuryReportGetDetailsTask.value(json, "location"));
	}
}
