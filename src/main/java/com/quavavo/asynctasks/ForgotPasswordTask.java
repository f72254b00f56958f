/*
 * Posts the email and passes the message from the result to one of two callbacks. Success is
 * decided by JsonParser's forgot-password check rather than by the shared isSuccess test.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.json.JsonParser;
import com.quavavo.utilities.BuildConfig;

/**
 * Asks the server to mail a new password (LOGIN_FORGOT_PASSWORD); execute(email). The answer is
 * judged by its "result".
 */
public class ForgotPasswordTask extends AsyncTask<String, Void, String> {

	public interface ForgotPasswordTaskListener {
		void onResponseReceived(String message);

		void onErrorReceived(String message);
	}

	private Context mContext;
	private ForgotPasswordTaskListener mListener;

	public ForgotPasswordTask(Context mContext, ForgotPasswordTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.LOGIN_FORGOT_PASSWORD, "email",
				params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		String message = PasswordAuthenticationTasks.message(mContext, result);
		// A null or empty result goes to the error callback without reaching the parser. The
		// message is worked out before this test, so both paths have one.
		if (result != null && result.length() > 0 && new JsonParser().isForgotPasswordResponse(result)) {
			mListener.onResponseReceived(message);
		} else {
			mListener.onErrorReceived(message);
		}
	}
}
