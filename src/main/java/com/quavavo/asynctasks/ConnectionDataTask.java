/*
 * Posts the team id and turns the data of a success answer into a TeamInviteModel with three
 * UserDetail lists, each built by the list helper. An unsuccessful answer or a parse failure calls
 * onErrorResponse with the message taken from the result.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.model.TeamInviteModel;
import com.quavavo.utilities.BuildConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the team's connections, pending invites and pending join requests
 * (TEAM_INIVITE_CONNECTION_DATA); execute takes the team id.
 */
public class ConnectionDataTask extends AsyncTask<String, Void, String> {

	public interface ConnectionDataTaskListener {
		void onReceivedResponse(TeamInviteModel mTeamInviteModel);

		void onErrorResponse(String message);
	}

	private Context mContext;
	private ConnectionDataTaskListener mListener;

	public ConnectionDataTask(Context mContext, ConnectionDataTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.TEAM_INIVITE_CONNECTION_DATA,
				"team_id", params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			try {
				JSONObject data = PasswordAuthenticationTasks.data(result);
				TeamInviteModel model = new TeamInviteModel();
				TeamInviteModel.Data modelData = model.new Data();
				// A missing array gives an empty list rather than null, so callers can iterate all
				// three lists without checks.
				modelData.setConnections(list(model, data.optJSONArray("connections")));
				modelData.setPendingInvites(list(model, data.optJSONArray("pending_invites")));
				modelData.setPendingRequests(list(model, data.optJSONArray("pending_requests")));
				model.setData(modelData);
				mListener.onReceivedResponse(model);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mListener.onErrorResponse(PasswordAuthenticationTasks.message(mContext, result));
	}

	/**
	 * Each entry must be an object with an integer "id", or the exception fails the whole response
	 * as an error. The other fields are optional: missing strings become null and a missing
	 * "accepted" becomes 0.
	 */
	private static List<TeamInviteModel.UserDetail> list(TeamInviteModel model, JSONArray array) throws JSONException {
		List<TeamInviteModel.UserDetail> list = new ArrayList<TeamInviteModel.UserDetail>();
		// The null check sits in the loop condition, so a null array gives zero iterations and an
		// empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			TeamInviteModel.UserDetail user = model.new UserDetail();
			user.setId(json.getInt("id"));
			user.setAccepted(json.optInt("accepted"));
			user.setEmail(json.optString("email", null));
			user.setFirstname(json.optString("firstname", null));
			user.setLastname(json.optString("lastname", null));
			user.setRequestType(json.optString("request_type", null));
			list.add(user);
		}
		return list;
	}
}
