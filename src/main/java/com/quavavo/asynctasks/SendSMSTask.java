/*
 * Sends its single JSON argument to the SMS address through HttpConnectionClass instead of the
 * shared form post, then applies the same success test and message reading as the other tasks.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.httpconnection.HttpConnectionClass;
import com.quavavo.utilities.BuildConfig;

/**
 * Sends a text message to phone numbers (BASE_URL_SMS); execute takes the JSON
 * {"sms":{"message":..,"phonenumbers":{"menuitem":[{"number":..}]}},"email_address":..}.
 */
public class SendSMSTask extends AsyncTask<String, Void, String> {

	public interface SendSMSTaskListener {
		void onReceivedResponse();

		void onErrorResponse(String errorMessage);
	}

	private Context mContext;
	private SendSMSTaskListener mListener;

	public SendSMSTask(Context mContext, SendSMSTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		// Only params[0] is passed on.
		return new HttpConnectionClass(BuildConfig.BASE_URL_SMS).getResponse(params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			mListener.onReceivedResponse();
		} else {
			// A null or empty answer gives the not-responding string from the resources.
			mListener.onErrorResponse(PasswordAuthenticationTasks.message(mContext, result));
		}
	}
}
