/*
 * Posts the caller's name/value pairs off the main thread, then on the main thread turns a
 * successful answer into a PlayerInjuryDetailModel through the shared detail parser and hands it,
 * with the server's message, to the listener. A failed answer, or one whose data lacks a readable
 * Injury object, reaches onErrorResponse instead, still carrying the server's message or the
 * not-responding text.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.model.PlayerInjuryDetailModel;
import com.quavavo.utilities.BuildConfig;

import org.json.JSONException;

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
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.INJURY_REPORT_ADD_NEW, params);
	}

	@Override
	protected void onPostExecute(String result) {
		String message = PasswordAuthenticationTasks.message(mContext, result);
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			try {
				mListener.onReceivedResponse(
						InjuryReportGetDetailsTask.detail(PasswordAuthenticationTasks.data(result)), message);
				// Returning here keeps onErrorResponse from also firing after a report was parsed
				// and delivered.
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mListener.onErrorResponse(message);
	}
}
