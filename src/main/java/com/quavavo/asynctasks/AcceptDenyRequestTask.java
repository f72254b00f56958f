/*
 * Posts one accept or deny decision for a group of emails on a background thread and reports the
 * server's verdict to the listener on the UI thread. The first two execute arguments are the
 * request type and the team id, and all later ones are gathered into a JSON array string.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.utilities.BuildConfig;

import java.util.Arrays;

import org.json.JSONArray;

/**
 * Accepts or denies join requests (TEAM_INIVITE_ACCEPT_DENY_REQUEST); execute takes "accept" or
 * "denied", the team id, then the emails of the requests.
 */
public class AcceptDenyRequestTask extends AsyncTask<String, Void, String> {

	public interface AcceptDenyRequestTaskListener {
		void onReceivedResponse();

		void onErrorResponse(String response);
	}

	private Context mContext;
	private AcceptDenyRequestTaskListener mListener;

	public AcceptDenyRequestTask(Context mContext, AcceptDenyRequestTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		// At least two params are required; with exactly two the emails field is []. For example
		// ("accept", "7", "a@x", "b@x") sends ["a@x","b@x"].
		String emails = new JSONArray(Arrays.asList(params).subList(2, params.length)).toString();
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.TEAM_INIVITE_ACCEPT_DENY_REQUEST,
				"request_type", params[0], "team_id", params[1], "emails", emails);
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
