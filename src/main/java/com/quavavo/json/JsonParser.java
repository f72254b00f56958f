/*
 * Reads the server's JSON replies. Most methods first require a "status" of "Success" through
 * isSuccess, then pull a field from the "data" object, such as the email-exists flag, a team list,
 * a team id or a user id. JSONExceptions are caught and printed, so callers see false, null or an
 * empty list instead of an exception.
 */
package com.quavavo.json;

import com.quavavo.model.TeamModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	private static final String TAG = JsonParser.class.getSimpleName();

	public boolean isEmailValid(String result) {
		// Null input, a non-success status or any missing field all give false.
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (isSuccess(jsonObject)) {
					return jsonObject.getJSONObject("data").getBoolean("isEmailExists");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public List<TeamModel> getTeamList(String result) {
		List<TeamModel> listTeam = new ArrayList<TeamModel>();
		try {
			// A non-success status returns an empty list; a missing teams array, or any team
			// lacking one of the five string fields, makes the whole call return null.
			JSONObject jsonObject = new JSONObject(result);
			if (isSuccess(jsonObject)) {
				JSONObject jsonObjectData = jsonObject.getJSONObject("data");
				if (jsonObjectData.getJSONArray("teams") != null) {
					JSONArray jsonArrayTeams = jsonObjectData
							.getJSONArray("teams");
					for (int i = 0; i < jsonArrayTeams.length(); i++) {
						TeamModel model = new TeamModel();
						model.setTeamName(jsonArrayTeams.getJSONObject(i)
								.getString("teamName"));
						model.setTeamId(jsonArrayTeams.getJSONObject(i)
								.getString("teamID"));
						model.setCoachName(jsonArrayTeams.getJSONObject(i)
								.getString("coachName"));
						model.setCoachEmail(jsonArrayTeams.getJSONObject(i)
								.getString("coachEmail"));
						model.setTeamLogoUrl(jsonArrayTeams.getJSONObject(i)
								.getString("teamLogoUrl"));
						listTeam.add(model);
					}
					return listTeam;
				}
				listTeam = null;
			}
			return listTeam;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getTeamId(String result) {
		String teamId = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Null when the status is not Success or data.team_id is absent.
			if (isSuccess(jsonObject)) {
				teamId = jsonObject.getJSONObject("data").getString("team_id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return teamId;
	}

	public String getUserId(String result) {
		String user_id = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Same pattern as getTeamId, reading data.user_id instead.
			if (isSuccess(jsonObject)) {
				user_id = jsonObject.getJSONObject("data").getString("user_id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user_id;
	}

	public static boolean isSuccessResponse(String result) {
		boolean isResponseSuccess = false;
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (isSuccess(jsonObject)) {
				isResponseSuccess = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isResponseSuccess;
	}

	public static String getResponseMessage(String result) {
		String message = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Reads the top-level message whatever the status is; the result is null if the field
			// is absent or the text isn't JSON.
			message = jsonObject.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	public static boolean isSuccess(JSONObject jsonObject) {
		boolean isSuccess = false;
		try {
			// The comparison ignores case, so "success" also passes; a missing status field is
			// caught and counts as failure.
			if (jsonObject.getString("status").equalsIgnoreCase("Success")) {
				isSuccess = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	public boolean isForgotPasswordResponse(String result) {
		boolean isForgotPasswordSuccess = false;
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Checks a top-level "result" field rather than "status", so isSuccess is not used
			// here.
			if (jsonObject.getString("result").equalsIgnoreCase("Success")) {
				isForgotPasswordSuccess = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isForgotPasswordSuccess;
	}
}
