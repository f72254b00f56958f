/*
 * Posts the team id and jersey number. On success it builds an InjuryReportPlayerModel from the
 * data's "players" object, converting the player and two parent entries with
 * InjuryReportGetDetailsTask.user. Every other outcome goes to onErrorResponse with the message
 * taken from the result.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.model.InjuryReportPlayerModel;
import com.quavavo.utilities.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up a player of the team's roster by jersey number, with the parents on record
 * (INJURY_REPORT_CHECK_PLAYER); execute takes the team id and the jersey number.
 */
public class InjuryReportCheckPlayerTask extends AsyncTask<String, Void, String> {

	public interface InjuryReportCheckPlayerTaskListener {
		void onReceivedResponse(InjuryReportPlayerModel mInjuryReportPlayerModel, String message);

		void onErrorResponse(String message);
	}

	private Context mContext;
	private InjuryReportCheckPlayerTaskListener mListener;

	public InjuryReportCheckPlayerTask(Context mContext, InjuryReportCheckPlayerTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.INJURY_REPORT_CHECK_PLAYER,
				"organization_team_id", params[0], "jersey_number", params[1]);
	}

	@Override
	protected void onPostExecute(String result) {
		String message = PasswordAuthenticationTasks.message(mContext, result);
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			try {
				// A success answer without a "players" object throws here and is reported as an
				// error, so a success status alone is not enough.
				JSONObject players = PasswordAuthenticationTasks.data(result).getJSONObject("players");
				InjuryReportPlayerModel model = new InjuryReportPlayerModel();
				InjuryReportPlayerModel.PlayersModel playersModel = model.new PlayersModel();
				// optJSONObject gives null for an absent entry, such as a parent not on record,
				// and that null is passed on to user.
				playersModel.setTeamPlayer(InjuryReportGetDetailsTask.user(players.optJSONObject("TeamPlayer")));
				playersModel.setTeamParent1(InjuryReportGetDetailsTask.user(players.optJSONObject("TeamParent1")));
				playersModel.setTeamParent2(InjuryReportGetDetailsTask.user(players.optJSONObject("TeamParent2")));
				InjuryReportPlayerModel.Data data = model.new Data();
				data.setPlayers(playersModel);
				model.setData(data);
				mListener.onReceivedResponse(model, message);
				// Returning here keeps a parsed answer from also reaching the error callback.
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mListener.onErrorResponse(message);
	}
}
