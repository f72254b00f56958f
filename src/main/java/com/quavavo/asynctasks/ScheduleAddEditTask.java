/*
 * Posts the caller's event JSON as scheduleData, with an optional progress dialog around the call,
 * and on success reads data.schedule into a ScheduleAddEditResultModel through the shared
 * ScheduleDataTask.fill. The dialog is closed before either callback runs. A missing schedule
 * object throws JSONException, which leads to onErrorResponse with the server's message.
 */
package com.quavavo.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.model.ScheduleAddEditResultModel;
import com.quavavo.utilities.BuildConfig;

import org.json.JSONException;

/**
 * Adds or edits an event (SCHEDULE_ADD_EDIT); execute takes the event as JSON (type "add" or
 * "edit" with its id). The server answers with the stored event.
 */
public class ScheduleAddEditTask extends AsyncTask<String, Void, String> {

	public interface ScheduleAddEditTaskListener {
		void onReceivedResponse(ScheduleAddEditResultModel scheduleAddEditResultModel);

		void onErrorResponse(String message);
	}

	private Context mContext;
	private ScheduleAddEditTaskListener mListener;
	private boolean showProgressBar;
	private ProgressDialog mProgressDialog;

	public ScheduleAddEditTask(Context mContext, ScheduleAddEditTaskListener mListener, boolean showProgressBar) {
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
		// Only params[0] is sent; any further arguments are ignored.
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.SCHEDULE_ADD_EDIT, "scheduleData",
				params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		ScheduleDataTask.dismiss(mProgressDialog);
		String message = PasswordAuthenticationTasks.message(mContext, result);
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			try {
				ScheduleAddEditResultModel model = new ScheduleAddEditResultModel();
				// The nested model objects are inner classes, so each is created through the outer
				// model instance.
				ScheduleAddEditResultModel.ScheduleModel schedule = model.new ScheduleModel();
				// fill copies id, user_id, event_type, event_date, end_time and location, leaving
				// null for any key that is absent or JSON null.
				ScheduleDataTask.fill(schedule, PasswordAuthenticationTasks.data(result).getJSONObject("schedule"));
				ScheduleAddEditResultModel.Data data = model.new Data();
				data.setSchedule(schedule);
				model.setData(data);
				mListener.onReceivedResponse(model);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mListener.onErrorResponse(message);
	}
}
