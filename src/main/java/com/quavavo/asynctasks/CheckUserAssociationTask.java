/*
 * Posts the caller's name/value pairs and, when the answer is a success, builds a
 * UserAssociationModel from the top-level status fields and the optional "data" object before
 * calling the listener. Every other outcome, including JSON that fails to parse, ends in
 * onErrorResponse with the message taken from the same result.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.model.UserAssociationModel;
import com.quavavo.utilities.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the user's team and request status (DASHBOARD_CHECK_USER_ASSOCIATION); execute takes
 * name/value pairs, e.g. "user_id", id. A user with no team gets a model without data.
 */
public class CheckUserAssociationTask extends AsyncTask<String, Void, String> {

	public interface CheckUserAssociationTaskListener {
		void onReceivedResponse(UserAssociationModel mUserAssociationModel, String message);

		void onErrorResponse(String message);
	}

	private Context mContext;
	private CheckUserAssociationTaskListener mListener;

	public CheckUserAssociationTask(Context mContext, CheckUserAssociationTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.DASHBOARD_CHECK_USER_ASSOCIATION,
				params);
	}

	@Override
	protected void onPostExecute(String result) {
		// The message is worked out once, before the success test, so both callbacks carry it.
		String message = PasswordAuthenticationTasks.message(mContext, result);
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			try {
				JSONObject json = new JSONObject(result);
				UserAssociationModel model = new UserAssociationModel();
				model.setStatus(json.optString("status"));
				model.setStatusCode(json.optInt("statusCode"));
				model.setMessage(message);
				JSONObject data = json.optJSONObject("data");
				// When "data" is missing or is not an object, the model's data stays unset, which
				// is how a user with no team is reported. Missing fields inside it become empty
				// strings or false.
				if (data != null) {
					UserAssociationModel.UserAssociationModelData modelData = model.new UserAssociationModelData();
					modelData.setOrganizationTeamId(data.optString("organization_team_id"));
					modelData.setTeamName(data.optString("team_name"));
					modelData.setTeamLogoUrl(data.optString("team_logo_url"));
					modelData.setRequestStatus(data.optString("request_status"));
					modelData.setIsOwner(data.optBoolean("is_owner"));
					model.setData(modelData);
				}
				mListener.onReceivedResponse(model, message);
				// Returning here keeps a parsed success from also reaching the error callback
				// below.
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mListener.onErrorResponse(message);
	}
}
