package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.json.JsonParser;
import com.quavavo.utilities.BuildConfig;

/**
 * Asks whether an email is registered (LOGIN_EMAIL_AUTHENTICATION); execute(email). A known email
 * answers onResponseReceived, an unknown one or no answer onErrorReceived.
 */
public class EmailAuthenticationTasks extends AsyncTask<String, Void, String> {

	public interface EmailAuthenticationListener {
		void onResponseReceived();

		void onErrorReceived();
	}

	private EmailAuthenticationListener mListener;

	public EmailAuthenticationTasks(Context mContext, EmailAuthenticationListener mListener) {
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.LOGIN_EMAIL_AUTHENTICATION, "email",
				params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		if (new JsonParser().isEmailValid(result)) {
			mListener.onResponseReceived();
		} else {
			mListener.onErrorReceived();
		}
	}
}
