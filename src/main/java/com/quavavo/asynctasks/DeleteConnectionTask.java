/*
 * Posts the connection id together with the team id stored in shared preferences, then passes the
 * server's message to the callback that matches the result.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.utilities.BuildConfig;
import com.quavavo.utilities.SharedPreferenceManager;

/**
 * Ends a member's association with the stored team (TEAM_INIVITE_DELETE_CONNECTION); execute
 * takes the connection id.
 */
public class DeleteConnectionTask extends AsyncTask<String, Void, String> {

	public interface DeleteConnectionTaskListener {
		void onReceivedResponse(String message);

		void onErrorResponse(String message);
	}

	private Context mContext;
	private DeleteConnectionTaskListener mListener;

	public DeleteConnectionTask(Context mContext, DeleteConnectionTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		// The team id is read on the worker thread when the task runs, so whatever is stored under
		// "team_id" at that moment is sent.
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.TEAM_INIVITE_DELETE_CONNECTION,
				"connection_id", params[0], "team_id", new SharedPreferenceManager(mContext).getStringValue("team_id"));
	}

	@Override
	protected void onPostExecute(String result) {
		String message = PasswordAuthenticationTasks.message(mContext, result);
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			mListener.onReceivedResponse(message);
		} else {
			mListener.onErrorResponse(message);
		}
	}
}
