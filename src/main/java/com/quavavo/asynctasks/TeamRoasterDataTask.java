/*
 * Fetches one team's coaches and players, with an optional progress dialog while the request runs,
 * and turns the answer into a TeamRoasterDataModel. The static helpers list, details and positions
 * map JSON into the roster models and call each other: details uses list for a person's parents
 * and positions for their positions. Missing arrays yield empty lists and missing keys yield null
 * fields. The dialog is dismissed on completion and on cancellation.
 */
package com.quavavo.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.model.PlayersPositions;
import com.quavavo.model.TeamRoasterDataModel;
import com.quavavo.utilities.BuildConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the team roster (TEAM_ROASTER_DATA); execute takes the team id. Also holds the roster
 * parsing the other roster tasks share.
 */
public class TeamRoasterDataTask extends AsyncTask<String, Void, String> {

	public interface TeamRoasterDataTaskListener {
		void onReceivedResponse(TeamRoasterDataModel mRoasterDataModel);

		void onErrorResponse(String message);
	}

	private Context mContext;
	private TeamRoasterDataTaskListener mListener;
	private boolean showProgressBar;
	/**
	 * Created in onPreExecute and dismissed in onCancelled or onPostExecute, whichever runs.
	 */
	private ProgressDialog mProgressDialog;

	public TeamRoasterDataTask(Context mContext, TeamRoasterDataTaskListener mListener, boolean showProgressBar) {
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
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.TEAM_ROASTER_DATA, "team_id",
				params[0]);
	}

	/**
	 * A cancelled task skips onPostExecute, so the dialog must be closed here as well.
	 */
	@Override
	protected void onCancelled() {
		ScheduleDataTask.dismiss(mProgressDialog);
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog is dismissed before either listener method runs.
		ScheduleDataTask.dismiss(mProgressDialog);
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			try {
				JSONObject data = PasswordAuthenticationTasks.data(result);
				TeamRoasterDataModel model = new TeamRoasterDataModel();
				TeamRoasterDataModel.Data modelData = model.new Data();
				// optJSONArray gives null when coaches is absent or not an array, and list turns
				// that null into an empty list.
				modelData.setCoaches(list(data.optJSONArray("coaches")));
				modelData.setPlayers(list(data.optJSONArray("players")));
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
	 * The null check comes before length(), so a null array returns an empty list. getJSONObject
	 * throws on an element that is not an object, which aborts the whole parse.
	 */
	static List<TeamRoasterDataModel.DetailsModel> list(JSONArray array) throws JSONException {
		List<TeamRoasterDataModel.DetailsModel> list = new ArrayList<TeamRoasterDataModel.DetailsModel>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(details(array.getJSONObject(i)));
		}
		return list;
	}

	/** A coach, player or parent; null when the object is missing. */
	static TeamRoasterDataModel.DetailsModel details(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		// DetailsModel is an inner class, so a throwaway TeamRoasterDataModel is created only to
		// host it.
		TeamRoasterDataModel.DetailsModel user = new TeamRoasterDataModel().new DetailsModel();
		// optString with a null fallback keeps absent keys null instead of empty. A number such as
		// 23 comes back as the text "23".
		user.setId(json.optString("id", null));
		user.setFirstname(json.optString("firstname", null));
		user.setLastname(json.optString("lastname", null));
		user.setEmail(json.optString("email", null));
		user.setTitle(json.optString("title", null));
		user.setPhoneNumber(json.optString("phone_number", null));
		user.setCellPhone(json.optString("cell_phone", null));
		user.setHomePhone(json.optString("home_phone", null));
		user.setWorkPhone(json.optString("work_phone", null));
		user.setAddress1(json.optString("address1", null));
		user.setAddress2(json.optString("address2", null));
		user.setCity(json.optString("city", null));
		user.setState(json.optString("state", null));
		user.setStateId(json.optString("state_id", null));
		user.setZip(json.optString("zip", null));
		user.setCountry(json.optString("country", null));
		user.setBirthdate(json.optString("birthdate", null));
		user.setJerseyNumber(json.optString("jersey_number", null));
		user.setHeightFeet(json.optString("height_feet", null));
		user.setHeightInch(json.optString("height_inch", null));
		user.setWeight(json.optString("weight", null));
		// When the key exists but is not an array, optJSONArray gives null and list sets an empty
		// list. When the key is absent, the field is left unset.
		if (json.has("PlayersParents")) {
			user.setPlayersParents(list(json.optJSONArray("PlayersParents")));
		}
		if (json.has("PlayersPositions")) {
			user.setPlayersPositions(positions(json.optJSONArray("PlayersPositions")));
		}
		return user;
	}

	/**
	 * Uses the same null-safe loop as list, and each element must be a JSON object.
	 */
	static List<PlayersPositions> positions(JSONArray array) throws JSONException {
		List<PlayersPositions> list = new ArrayList<PlayersPositions>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			PlayersPositions position = new PlayersPositions();
			position.setId(json.optString("id", null));
			position.setPositionId(json.optString("position_id", null));
			position.setTeamPlayerId(json.optString("team_player_id", null));
			list.add(position);
		}
		return list;
	}
}
