/*
 * Sends every execute argument as one JSON array of connection ids, then reports either success or
 * the server's message.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.utilities.BuildConfig;

import java.util.Arrays;

import org.json.JSONArray;

/**
 * Deletes pending invites (TEAM_INIVITE_DELETE_PENDING_INVITES); execute takes their connection
 * ids.
 */
public class DeletePendingInvitesTask extends AsyncTask<String, Void, String> {

	public interface DeletePendingInvitesTaskListener {
		void onReceivedResponse();

		void onErrorResponse(String message);
	}

	private Context mContext;
	private DeletePendingInvitesTaskListener mListener;

	public DeletePendingInvitesTask(Context mContext, DeletePendingInvitesTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		// All params go into the array: execute("3", "9") posts ["3","9"], and execute() posts [].
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.TEAM_INIVITE_DELETE_PENDING_INVITES,
				"connection_ids", new JSONArray(Arrays.asList(params)).toString());
	}

	@Override
	protected void onPostExecute(String result) {
		// Only the error path gets a message; the success callback takes no arguments.
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			mListener.onReceivedResponse();
		} else {
			mListener.onErrorResponse(PasswordAuthenticationTasks.message(mContext, result));
		}
	}
}
