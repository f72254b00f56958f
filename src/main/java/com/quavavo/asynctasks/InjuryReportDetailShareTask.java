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
 * Shares the summary of a report with email addresses (INJURY_REPORT_DETAIL_SHARE); execute takes
 * the injury id and the comma-separated emails.
 */
public class InjuryReportDetailShareTask extends AsyncTask<String, Void, String> {

	public interface InjuryReportDetailShareTaskListener {
		void onReceivedResponse(String message, PlayerInjuryDetailModel mPlayerInjuryDetailModel);

		void onErrorResponse(String message);
	}

	private Context mContext;
	private InjuryReportDetailShareTaskListener mListener;

	public InjuryReportDetailShareTask(Context mContext, InjuryReportDetailShareTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		return InjuryReportGetDetailsTask.post(BuildConfig.BASE_URL + BuildConfig.INJURY_REPORT_DETAIL_SHARE, "injury_id", params[0],
				"emails", params[1]);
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
			mListener.onReceivedResponse(message, model);
		} else {
			mListener.onErrorResponse(message);
		}
	}
}
