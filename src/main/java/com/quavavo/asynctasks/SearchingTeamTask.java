/*
 * Posts the search text as team_name and, only when the answer reports success, lets
 * JsonParser.getTeamList build the team list. The listener receives the list, or onErrorReceived
 * with no message when the answer failed or the parser gave null.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.json.JsonParser;
import com.quavavo.model.TeamModel;
import com.quavavo.utilities.BuildConfig;

import java.util.List;

/**
 * Searches teams by name (LOGIN_SEARCHING_TEAM); execute(text). No match or no answer calls
 * onErrorReceived.
 */
public class SearchingTeamTask extends AsyncTask<String, Void, String> {

	public interface SearchingTeamTaskListener {
		void onResponseReceived(List<TeamModel> listTeams);

		void onErrorReceived();
	}

	private SearchingTeamTaskListener mListener;

	public SearchingTeamTask(Context mContext, SearchingTeamTaskListener mListener) {
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.LOGIN_SEARCHING_TEAM, "team_name",
				params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// isSuccess is checked first, so the parser never sees a null or empty answer.
		List<TeamModel> teams = PasswordAuthenticationTasks.isSuccess(result) ? new JsonParser().getTeamList(result)
				: null;
		if (teams != null) {
			mListener.onResponseReceived(teams);
		} else {
			mListener.onErrorReceived();
		}
	}
}
