package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.R;
import com.quavavo.json.JsonParser;
import com.quavavo.model.PlayerInjuryDetailModel;
import com.quavavo.utilities.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves a new injury report (INJURY_REPORT_ADD_NEW); execute takes name/value pairs, e.g.
 * "injuryData", the report as JSON. The server answers with the stored report.
 */
public class InjuryReportDetailTask extends AsyncTask<String, Void, String> {

	public interface InjuryReportDetailTaskListener {
		void onReceivedResponse(PlayerInjuryDetailModel mPlayerInjuryDetailModel, String message);

		void onErrorResponse(String message);
	}

	private Context mContext;
	private InjuryReportDetailTaskListener mListener;

	public InjuryReportDetailTask(Context mContext, InjuryReportDetailTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		return InjuryReportGetDetailsTask.post(BuildConfig.BASE_URL + BuildConfig.INJURY_REPORT_ADD_NEW, params);
	}

	@Override
	protected void onPostExecute(String result) {
		String message = mContext.getString(R.string.server_not_responding);
		PlayerInjuryDetailModel model = null;
		try {
			JSONObject json = new JSONObject(result == null ? "" : result);
			message = json.optString("message");
			if (JsonParser.isSuccess(json)) {
				model = InjuryReportGetDetailsTask.detail(json.getJSONObject("data"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (model != null) {
			mListener.onReceivedResponse(model, message);
		} else {
			mListener.onErrorResponse(message);
		}
	}
}
