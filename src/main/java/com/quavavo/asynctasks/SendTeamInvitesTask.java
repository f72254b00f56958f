/*
 * Posts the stored team id, with all arguments packed into one JSON array string as emails, then
 * reads each entry of the answer's top-level data array into a Data item holding its connection id
 * and email. The listener gets the list and the server's message; an answer without a data array,
 * or with an entry that is not an object, goes to onErrorResponse.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.model.TeamInviteSendDataModel;
import com.quavavo.utilities.BuildConfig;
import com.quavavo.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invites emails to the stored team (TEAM_INVITE_SEND_TEAM_INVITES); execute takes the emails.
 * Success gives the new invites' connection ids.
 */
public class SendTeamInvitesTask extends AsyncTask<String, Void, String> {

	public interface SendTeamInvitesTaskListener {
		void onReceivedResponse(TeamInviteSendDataModel mTeamInviteSendDataModel, String message);

		void onErrorResponse(String message);
	}

	private Context mContext;
	private SendTeamInvitesTaskListener mListener;

	public SendTeamInvitesTask(Context mContext, SendTeamInvitesTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		// Two arguments give a two-element array string; the team id comes from the team_id
		// preference at the time the task runs.
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.TEAM_INVITE_SEND_TEAM_INVITES,
				"team_id", new SharedPreferenceManager(mContext).getStringValue("team_id"), "emails",
				new JSONArray(Arrays.asList(params)).toString());
	}

	@Override
	protected void onPostExecute(String result) {
		String message = PasswordAuthenticationTasks.message(mContext, result);
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			try {
				JSONArray array = new JSONObject(result).getJSONArray("data");
				TeamInviteSendDataModel model = new TeamInviteSendDataModel();
				List<TeamInviteSendDataModel.Data> list = new ArrayList<TeamInviteSendDataModel.Data>();
				for (int i = 0; i < array.length(); i++) {
					TeamInviteSendDataModel.Data data = model.new Data();
					// optString with a null fallback leaves the field null when the key is absent,
					// rather than an empty string.
					data.setConnectionid(array.getJSONObject(i).optString("connectionid", null));
					data.setEmail(array.getJSONObject(i).optString("email", null));
					list.add(data);
				}
				model.setData(list);
				mListener.onReceivedResponse(model, message);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mListener.onErrorResponse(message);
	}
}
