/*
 * Posts user_id and id, with an optional progress dialog, and on success parses the top-level data
 * array with ScheduleDataTask.list, so the listener gets the schedule left after the delete. The
 * success callback takes the message first and the model second, the reverse of the list task's
 * order. An answer without a data array ends in onErrorResponse with the server's message.
 */
package com.quavavo.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.model.ScheduleResultModel;
import com.quavavo.utilities.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes an event (SCHEDULE_DELETE); execute takes the user id and the event id. The server
 * answers with the team's remaining schedule.
 */
public class ScheduleDeleteTask extends AsyncTask<String, Void, String> {

	public interface ScheduleDeleteTaskListener {
		void onReceivedResponse(String message, ScheduleResultModel scheduleResultModel);

		void onErrorResponse(String message);
	}

	private Context mContext;
	private ScheduleDeleteTaskListener mListener;
	private boolean showProgressBar;
	private ProgressDialog mProgressDialog;

	public ScheduleDeleteTask(Context mContext, ScheduleDeleteTaskListener mListener, boolean showProgressBar) {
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
		// Two arguments are required: params[0] goes out as user_id and params[1] as id.
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.SCHEDULE_DELETE, "user_id",
				params[0], "id", params[1]);
	}

	@Override
	protected void onPostExecute(String result) {
		ScheduleDataTask.dismiss(mProgressDialog);
		String message = PasswordAuthenticationTasks.message(mContext, result);
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			try {
				mListener.onReceivedResponse(message, ScheduleDataTask.list(new JSONObject(result).getJSONArray("data")));
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mListener.onErrorResponse(message);
	}
}
