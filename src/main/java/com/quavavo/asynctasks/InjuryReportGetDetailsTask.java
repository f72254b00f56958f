/*
 * Posts the caller's pairs to fetch one report and, on success, builds the model from the answer's
 * data object. The static helpers here do that building and are also called by the add, list and
 * schedule tasks. detail reads the Injury object, uses user for the four nested records and value
 * for every string field, and copies the id of the Injuries record onto each area and data item. A
 * JSONException anywhere in detail sends the listener to onErrorResponse with the server's
 * message.
 */
package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.model.InjuryAreaModel;
import com.quavavo.model.InjuryDataModel;
import com.quavavo.model.InjuryModel;
import com.quavavo.model.PlayerInjuryDetailModel;
import com.quavavo.model.UserDetailModel;
import com.quavavo.utilities.BuildConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one injury report by id (INJURY_REPORT_GET_DETAILS); execute takes name/value pairs, e.g.
 * "injury_id", id. Also holds the report parsing the other injury tasks share.
 */
public class InjuryReportGetDetailsTask extends AsyncTask<String, Void, String> {

	public interface InjuryReportGetDetailsTaskListener {
		void onReceivedResponse(PlayerInjuryDetailModel mPlayerInjuryDetailModel, String message);

		void onErrorResponse(String message);
	}

	private Context mContext;
	private InjuryReportGetDetailsTaskListener mListener;

	public InjuryReportGetDetailsTask(Context mContext, InjuryReportGetDetailsTaskListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		return PasswordAuthenticationTasks.post(BuildConfig.BASE_URL + BuildConfig.INJURY_REPORT_GET_DETAILS, params);
	}

	@Override
	protected void onPostExecute(String result) {
		String message = PasswordAuthenticationTasks.message(mContext, result);
		if (PasswordAuthenticationTasks.isSuccess(result)) {
			try {
				// data() gives an empty object when the answer has no data, so detail then throws
				// on the missing Injury key and the error path runs.
				mListener.onReceivedResponse(detail(PasswordAuthenticationTasks.data(result)), message);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mListener.onErrorResponse(message);
	}

	/** A string value, null when missing or JSON null. */
	static String value(JSONObject json, String key) {
		// isNull is true both for an absent key and for JSON null; any other value goes through
		// optString, so a number such as 5 comes back as "5".
		return json.isNull(key) ? null : json.optString(key);
	}

	/** Reads a report: data.Injury with Injuries, TeamPlayer, InjuryParents1/2, InjuryAreas and InjuryData. */
	static PlayerInjuryDetailModel detail(JSONObject data) throws JSONException {
		// Injury is the only required key here; getJSONObject throws when it is missing, which
		// every caller turns into an error callback.
		JSONObject injury = data.getJSONObject("Injury");
		InjuryModel mInjuryModel = new InjuryModel();
		mInjuryModel.setInjuries(user(injury.optJSONObject("Injuries")));
		mInjuryModel.setTeamPlayer(user(injury.optJSONObject("TeamPlayer")));
		mInjuryModel.setInjuryParents1(user(injury.optJSONObject("InjuryParents1")));
		mInjuryModel.setInjuryParents2(user(injury.optJSONObject("InjuryParents2")));
		// The id comes from the Injuries record; when that record is missing or empty, user
		// returned null and every area and data item gets a null injury id.
		String injuryId = mInjuryModel.getInjuries() == null ? null : mInjuryModel.getInjuries().getId();

		List<InjuryAreaModel> areas = new ArrayList<InjuryAreaModel>();
		JSONArray array = injury.optJSONArray("InjuryAreas");
		// A missing InjuryAreas array leaves an empty list rather than null, since the guard stops
		// the loop before any read.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			InjuryAreaModel area = new InjuryAreaModel();
			area.setXCoordinate(value(json, "x_coordinate"));
			area.setYCoordinate(value(json, "y_coordinate"));
			area.setPosition(value(json, "position"));
			area.setInjuriesId(injuryId);
			areas.add(area);
		}
		mInjuryModel.setInjuryAreas(areas);

		List<InjuryDataModel> injuryData = new ArrayList<InjuryDataModel>();
		array = injury.optJSONArray("InjuryData");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			InjuryDataModel item = new InjuryDataModel();
			List<Integer> masterIds = new ArrayList<Integer>();
			JSONArray ids = json.optJSONArray("injury_master_id");
			for (int j = 0; ids != null && j < ids.length(); j++) {
				// getInt throws for an element that is neither a number nor a numeric string,
				// which fails the whole report rather than just this item.
				masterIds.add(ids.getInt(j));
			}
			item.setInjuryMasterId(masterIds);
			item.setOtherReason(value(json, "other_reason"));
			item.setNote(value(json, "note"));
			item.setType(value(json, "type"));
			item.setInjuryId(injuryId);
			injuryData.add(item);
		}
		mInjuryModel.setInjuryData(injuryData);

		PlayerInjuryDetailModel model = new PlayerInjuryDetailModel();
		// Data is an inner class, so it is created through the model instance that will hold it.
		PlayerInjuryDetailModel.Data modelData = model.new Data();
		modelData.setInjury(mInjuryModel);
		model.setData(modelData);
		return model;
	}

	/** A person or the injury itself; null when the object is missing or empty. */
	static UserDetailModel user(JSONObject json) {
		// An empty object {} is treated like a missing one, so the model gets null rather than a
		// record whose fields are all null.
		if (json == null || json.length() == 0) {
			return null;
		}
		UserDetailModel user = new UserDetailModel();
		user.setId(value(json, "id"));
		user.setFirstname(value(json, "firstname"));
		user.setLastname(value(json, "lastname"));
		user.setEmail(value(json, "email"));
		user.setPhoneNo(value(json, "phone_no"));
		user.setCellPhone(value(json, "cell_phone"));
		user.setHomePhone(value(json, "home_phone"));
		user.setWorkPhone(value(json, "work_phone"));
		user.setAddress1(value(json, "address1"));
		user.setAddress2(value(json, "address2"));
		user.setCity(value(json, "city"));
		user.setState(value(json, "state"));
		user.setStateId(value(json, "state_id"));
		user.setZip(value(json, "zip"));
		user.setCountry(value(json, "country"));
		user.setBirthdate(value(json, "birthdate"));
		user.setJerseyNumber(value(json, "jersey_number"));
		user.setHeightFeet(value(json, "height_feet"));
		user.setHeightInches(value(json, "height_inches"));
		user.setWeight(value(json, "weight"));
		// player_id is the only field read as a number; optInt gives 0 when it is missing or not
		// numeric.
		user.setPlayerId(json.optInt("player_id"));
		user.setParentId1(value(json, "parent_id1"));
		user.setParentId2(value(json, "parent_id2"));
		user.setOrganizationTeamId(value(json, "organization_team_id"));
		user.setTeamCoachId(value(json, "team_coach_id"));
		user.setWitness(value(json, "witness"));
		user.setType(value(json, "type"));
		user.setImageUrl(value(json, "image_url"));
		user.setModified(value(json, "modified"));
		return user;
	}
}
