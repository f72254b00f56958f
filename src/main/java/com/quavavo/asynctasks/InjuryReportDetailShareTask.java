/*
 * Posts the injury id and an emails string. On success it passes the message and the report
 * detail, parsed from the answer's data by InjuryReportGetDetailsTask.detail.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.model.PlayerInjuryDetailModel;
import com.quavavo.utilities.BuildConfig;

import org.json.JSONException;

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
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.INJURY_REPORT_DETAIL_SHARE,
				"injury_id", params[0], "emails", params[1]);
	}

	@Override
	protected void onPostExecute(String result) {
		String message = PasswordAuthenticationTasks.message(mContext, result);
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			try {
				// If detail throws a JSONException, a success answer becomes an error callback
				// carrying the same message.
				mListener.onReceivedResponse(message,
						InjuryReportGetDetailsTask.detail(PasswordAuthenticationTasks.data(result)));
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mListener.onErrorResponse(message);
	}
}
