/*
 * Posts one roster member's JSON under a caller-chosen parameter name and path, then rebuilds the
 * answer as either a player model or a coach model. doInBackground records in isPlayer which kind
 * was sent, and onPostExecute reads that flag to pick the parsing branch. AsyncTask always runs
 * doInBackground before onPostExecute, so the flag is set by then. Person and position parsing
 * reuse TeamRoasterDataTask.details and positions. A JSONException on a successful answer falls
 * through to the error callback.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.model.TeamRosterCoachDataModel;
import com.quavavo.model.TeamRosterPlayerModel;
import com.quavavo.utilities.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds or edits a roster member at the caller's path (TEAM_ROASTER_ADD_PLAYER_DATA or
 * TEAM_ROASTER_ADD_COACH_DATA); execute takes the parameter name ("playerData" or
 * "teamCoachData") and its JSON. Success gives the stored player (with parents and positions)
 * or coach.
 */
public class TeamRoasterAddTask extends AsyncTask<String, Void, String> {

	public interface TeamRoasterAddTaskListener {
		void onReceivedResponse(TeamRosterPlayerModel mTeamRosterPlayerModel);

		void onReceivedResponse(TeamRosterCoachDataModel mTeamRosterCoachDataModel);

		void onErrorResponse(String message);
	}

	private Context mContext;
	private String path;
	private TeamRoasterAddTaskListener mListener;
	/**
	 * Anything other than exactly "playerData" counts as a coach. For example,
	 * execute("teamCoachData", json) leaves this false.
	 */
	private boolean isPlayer;

	public TeamRoasterAddTask(Context mContext, String path, TeamRoasterAddTaskListener mListener) {
		this.mContext = mContext;
		this.path = path;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		isPlayer = "playerData".equals(params[0]);
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + path, params[0], params[1]);
	}

	@Override
	protected void onPostExecute(String result) {
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			try {
				JSONObject data = PasswordAuthenticationTasks.data(result);
				if (isPlayer) {
					// TeamPlayer is required, because getJSONObject throws when it is missing and
					// the task then reports an error. The parents and positions use opt lookups,
					// so a missing parent becomes null (details returns null) and missing
					// positions become an empty list.
					JSONObject json = data.getJSONObject("players");
					TeamRosterPlayerModel model = new TeamRosterPlayerModel();
					// Data and Players are inner classes and need an enclosing instance, hence
					// model.new and modelData.new.
					TeamRosterPlayerModel.DataModel modelData = model.new DataModel();
					TeamRosterPlayerModel.DataModel.Players players = modelData.new Players();
					players.setTeamPlayer(TeamRoasterDataTask.details(json.getJSONObject("TeamPlayer")));
					players.setTeamParent1(TeamRoasterDataTask.details(json.optJSONObject("TeamParent1")));
					players.setTeamParent2(TeamRoasterDataTask.details(json.optJSONObject("TeamParent2")));
					players.setPlayerPosition(TeamRoasterDataTask.positions(json.optJSONArray("PlayerPosition")));
					modelData.setPlayers(players);
					model.setData(modelData);
					mListener.onReceivedResponse(model);
				} else {
					TeamRosterCoachDataModel model = new TeamRosterCoachDataModel();
					TeamRosterCoachDataModel.Data modelData = model.new Data();
					modelData.setCoaches(TeamRoasterDataTask.details(data.getJSONObject("coaches")));
					model.setData(modelData);
					mListener.onReceivedResponse(model);
				}
				// Returning here skips the error callback. Only a JSONException lets a success
				// answer reach it.
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mListener.onErrorResponse(PasswordAuthenticationTasks.message(mContext, result));
	}
}
