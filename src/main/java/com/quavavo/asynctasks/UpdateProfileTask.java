/*
 * Sends a profile JSON string to the profile endpoint through HttpConnectionClass while an
 * optional progress dialog shows, then parses the answer into a user. Success is decided by
 * whether parseUser returns a model, not by isSuccess. The message is extracted once and handed to
 * whichever callback runs.
 */
package com.quavavo.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.httpconnection.HttpConnectionClass;
import com.quavavo.model.LoginUserModel;
import com.quavavo.utilities.BuildConfig;

/** Saves the profile (UPDATE_PROFILE_CONTACT); execute(profile as a JSON string). Success gives the saved user. */
public class UpdateProfileTask extends AsyncTask<String, Void, String> {

	public interface UpdateProfileTaskListener {
		void onReceivedResponse(String message, LoginUserModel mLoginUserModel);

		void onErrorResponse(String message);
	}

	private Context mContext;
	private UpdateProfileTaskListener mListener;
	private boolean showProgressBar;
	/**
	 * Set in onPreExecute and dismissed first thing in onPostExecute.
	 */
	private ProgressDialog mProgressDialog;

	public UpdateProfileTask(Context mContext, UpdateProfileTaskListener mListener, boolean showProgressBar) {
		this.mContext = mContext;
		this.mListener = mListener;
		this.showProgressBar = showProgressBar;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = ScheduleDataTask.showProgress(mContext, showProgressBar);
	}

	@Override
	protected String doInBackground(String... params) {
		return new HttpConnectionClass(BuildConfig.BASE_URL + BuildConfig.UPDATE_PROFILE_CONTACT).getResponse(params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		ScheduleDataTask.dismiss(mProgressDialog);
		LoginUserModel model = PasswordAuthenticationTasks.parseUser(result);
		String message = PasswordAuthenticationTasks.message(mContext, result);
		// Only a null model from parseUser leads to the error callback.
		if (model != null) {
			mListener.onReceivedResponse(message, model);
		} else {
			mListener.onErrorResponse(message);
		}
	}
}
