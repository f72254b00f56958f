/*
 * Posts user_id and team_id, showing a progress dialog around the call when asked, and tells the
 * listener only whether the call succeeded, with no message. The dialog is created in onPreExecute
 * and closed in onPostExecute before either callback runs, using the helpers kept in
 * ScheduleDataTask.
 */
package com.quavavo.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.utilities.BuildConfig;

/** Ends the user's team connection (TEAM_INIVITE_DELETE_CONNECTION); execute(userId, teamId). */
public class RemoveTeamAssociationTask extends AsyncTask<String, Void, String> {

	public interface RemoveAssociationTaskListener {
		void onReceivedResponse();

		void onErrorResponse();
	}

	private Context mContext;
	private RemoveAssociationTaskListener mListener;
	/**
	 * When false, no dialog is made and mProgressDialog stays null, which dismiss accepts.
	 */
	private boolean showProgressBar;
	private ProgressDialog mProgressDialog;

	public RemoveTeamAssociationTask(Context mContext, RemoveAssociationTaskListener mListener,
			boolean showProgressBar) {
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
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.TEAM_INIVITE_DELETE_CONNECTION,
				"user_id", params[0], "team_id", params[1]);
	}

	@Override
	protected void onPostExecute(String result) {
		ScheduleDataTask.dismiss(mProgressDialog);
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			mListener.onReceivedResponse();
		} else {
			mListener.onErrorResponse();
		}
	}
}
