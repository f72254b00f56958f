/*
 * Sends a ready-made JSON body through HttpConnectionClass instead of
 * PasswordAuthenticationTasks.post, then judges the answer with the shared success test and
 * message.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.httpconnection.HttpConnectionClass;
import com.quavavo.utilities.BuildConfig;

/**
 * Deletes a coach, or a player with its parents, from the roster (TEAM_ROSTER_DELETE_TEAM_COACH);
 * execute takes the JSON {"type":"coach" or "player","id":..}.
 */
public class DeletingFromRosterTask extends AsyncTask<String, Void, String> {

	public interface DeletingFromRosterTaskListener {
		void onReceivedResponse();

		void onErrorResponse(String messsage);
	}

	private Context mContext;
	private DeletingFromRosterTaskListener mListener;

	public DeletingFromRosterTask(Context mContext, DeletingFromRosterTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		// Only params[0] is sent and any extra arguments are ignored, so the first argument must
		// already be the complete request body.
		return new HttpConnectionClass(BuildConfig.BASE_URL + BuildConfig.TEAM_ROSTER_DELETE_TEAM_COACH).getResponse(params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			mListener.onReceivedResponse();
		} else {
			mListener.onErrorResponse(PasswordAuthenticationTasks.message(mContext, result));
		}
	}
}
