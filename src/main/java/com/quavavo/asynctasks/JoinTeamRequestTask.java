/*
 * Posts params[0] as email and params[1] as team_id, and hands the server's message to
 * onResponseReceived when the answer reports success or to onErrorReceived otherwise.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.utilities.BuildConfig;

/** Asks to join a team (LOGIN_JOIN_TEAM_REQUEST); execute(email, teamId). */
public class JoinTeamRequestTask extends AsyncTask<String, Void, String> {

	public interface JoinTeamRequestTaskListener {
		void onResponseReceived(String message);

		void onErrorReceived(String message);
	}

	private Context mContext;
	private JoinTeamRequestTaskListener mListener;

	public JoinTeamRequestTask(Context mContext, JoinTeamRequestTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		// At least two arguments are needed; fewer throw ArrayIndexOutOfBoundsException on the
		// background thread.
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.LOGIN_JOIN_TEAM_REQUEST, "email",
				params[0], "team_id", params[1]);
	}

	@Override
	protected void onPostExecute(String result) {
		// The message is read before branching, so both callbacks get the server's text, or the
		// not-responding string when no answer came.
		String message = PasswordAuthenticationTasks.message(mContext, result);
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			mListener.onResponseReceived(message);
		} else {
			mListener.onErrorReceived(message);
		}
	}
}
