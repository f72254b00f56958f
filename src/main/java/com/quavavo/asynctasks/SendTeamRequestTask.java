/*
 * Posts params[0] as email and params[1] as coach_email, then passes the server's message to
 * onResponseReceived on success or to onErrorReceived otherwise, either one getting the
 * not-responding string when no answer came.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.utilities.BuildConfig;

/** Asks a coach, by email, to take the user on the coach's team (LOGIN_SEND_TEAM_REQUEST); execute(email, coachEmail). */
public class SendTeamRequestTask extends AsyncTask<String, Void, String> {

	public interface SendTeamRequestTaskListener {
		void onResponseReceived(String message);

		void onErrorReceived(String message);
	}

	private Context mContext;
	private SendTeamRequestTaskListener mListener;

	public SendTeamRequestTask(Context mContext, SendTeamRequestTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.LOGIN_SEND_TEAM_REQUEST, "email",
				params[0], "coach_email", params[1]);
	}

	@Override
	protected void onPostExecute(String result) {
		// Reading the message once before branching gives both callbacks the same text.
		String message = PasswordAuthenticationTasks.message(mContext, result);
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			mListener.onResponseReceived(message);
		} else {
			mListener.onErrorReceived(message);
		}
	}
}
