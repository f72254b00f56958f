/*
 * Posts the email, new password and old password as three named parameters. On success the
 * listener gets the server's message; on failure it gets no details.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.utilities.BuildConfig;

/** Changes the password (UPDATE_PASSWORD); execute(email, newPassword, oldPassword). */
public class UpdatePasswordTask extends AsyncTask<String, Void, String> {

	public interface UpdatePasswordTaskListener {
		void onReceivedResponse(String message);

		void onErrorResponse();
	}

	private Context mContext;
	private UpdatePasswordTaskListener mListener;

	public UpdatePasswordTask(Context mContext, UpdatePasswordTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		// Order matters here: params[1] is sent as password and params[2] as old_password, so
		// swapping them in execute sends each value under the other's name.
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.UPDATE_PASSWORD, "email", params[0],
				"password", params[1], "old_password", params[2]);
	}

	@Override
	protected void onPostExecute(String result) {
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			mListener.onReceivedResponse(PasswordAuthenticationTasks.message(mContext, result));
		} else {
			mListener.onErrorResponse();
		}
	}
}
