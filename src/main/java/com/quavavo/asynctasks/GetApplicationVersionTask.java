/*
 * Sends a GET to the version endpoint through Webservice. On success it builds a VersionModel
 * holding an android and an api Version from the answer's data, then calls the listener with the
 * message.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.model.VersionModel;
import com.quavavo.utilities.BuildConfig;
import com.quavavo.webservice.Webservice;

import org.json.JSONObject;

/** Reads the app's and the API's versions (VERSION_CHECK); execute(). */
public class GetApplicationVersionTask extends AsyncTask<Void, Void, String> {

	public interface GetApplicationVersionTaskListener {
		void onReceivedResponse(String message, VersionModel mVersionModel);

		void onErrorResponse(String message);
	}

	private Context mContext;
	private GetApplicationVersionTaskListener mListener;

	public GetApplicationVersionTask(Context mContext, GetApplicationVersionTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(Void... params) {
		Webservice webservice = new Webservice();
		webservice.setServiceUrl(BuildConfig.BASE_URL + BuildConfig.VERSION_CHECK);
		return webservice.webConnect("GET");
	}

	/** The dashboard's repeat check has no splash screen (null context) to report to. */
	@Override
	protected void onPostExecute(String result) {
		// The message needs a context, so without one nothing is reported and neither callback is
		// called.
		if (mContext == null) {
			return;
		}
		String message = PasswordAuthenticationTasks.message(mContext, result);
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			JSONObject json = PasswordAuthenticationTasks.data(result);
			VersionModel model = new VersionModel();
			VersionModel.Data data = model.new Data();
			// When the "android" or "api" object is missing, that entry stays null, so callers
			// must check each one before use.
			data.setAndroid(version(model, json.optJSONObject("android")));
			data.setApi(version(model, json.optJSONObject("api")));
			model.setData(data);
			mListener.onReceivedResponse(message, model);
		} else {
			mListener.onErrorResponse(message);
		}
	}

	private VersionModel.Version version(VersionModel model, JSONObject json) {
		if (json == null) {
			return null;
		}
		VersionModel.Version version = model.new Version();
		// Missing version strings become null rather than empty, because null is passed as the
		// optString default.
		version.setMinVersion(json.optString("min_version", null));
		version.setLatestVersion(json.optString("latest_version", null));
		version.setCurrentVersion(json.optString("current_version", null));
		return version;
	}
}
