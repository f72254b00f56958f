/*
 * Packs every argument into one JSON array string posted as connection_ids, and tells the listener
 * only whether the answer reported success.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.utilities.BuildConfig;

import java.util.Arrays;

import org.json.JSONArray;

/**
 * Sends pending invites again (TEAM_INVITE_RESEND_PENDING_INVITATION); execute takes their
 * connection ids.
 */
public class ResendInvitationTask extends AsyncTask<String, Void, String> {

	public interface ResendInvitationTaskListener {
		void onReceivedResponse();

		void onErrorResponse();
	}

	private Context mContext;
	private ResendInvitationTaskListener mListener;

	public ResendInvitationTask(Context mContext, ResendInvitationTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		// For example execute("4", "7") posts connection_ids=["4","7"]; with no arguments it posts
		// an empty array.
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.TEAM_INVITE_RESEND_PENDING_INVITATION,
				"connection_ids", new JSONArray(Arrays.asList(params)).toString());
	}

	@Override
	protected void onPostExecute(String result) {
		// A missing or empty answer fails isSuccess, so a call that got no answer also reaches
		// onErrorResponse.
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			mListener.onReceivedResponse();
		} else {
			mListener.onErrorResponse();
		}
	}
}
