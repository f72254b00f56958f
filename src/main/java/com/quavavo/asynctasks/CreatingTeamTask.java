/*
 * Posts the team name and user id, then gives the listener the team id parsed from a success
 * answer.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.json.JsonParser;
import com.quavavo.utilities.BuildConfig;

/** Creates a team owned by the user (TEAM_INIVITE_CREATE_TEAM); execute(teamName, userId). Success gives the team id. */
public class CreatingTeamTask extends AsyncTask<String, Void, String> {

	public interface CreatingTeamTaskListener {
		void onReceivedResponse(String strTeamId);

		void onErrorResponse();
	}

	private CreatingTeamTaskListener mListener;

	public CreatingTeamTask(Context mContext, CreatingTeamTaskListener mListener) {
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.TEAM_INIVITE_CREATE_TEAM,
				"team_name", params[0], "user_id", params[1]);
	}

	@Override
	protected void onPostExecute(String result) {
		// The id is parsed only from a success answer. A failed answer, or one from which
		// getTeamId returns null, goes to onErrorResponse, which carries no message.
		String teamId = PasswordAuthenticationTasks.isSuccess(result) ? new JsonParser().getTeamId(result) : null;
		if (teamId != null) {
			mListener.onReceivedResponse(teamId);
		} else {
			mListener.onErrorResponse();
		}
	}
}
