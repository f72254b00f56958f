package com.quavavo.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quavavo.R;
import com.quavavo.json.JsonParser;
import com.quavavo.model.LoginUserModel;
import com.quavavo.model.UserModel;
import com.quavavo.utilities.BuildConfig;
import com.quavavo.webservice.Webservice;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a user in (LOGIN_PASSWORD_AUTHENTICATION); execute(email, password, flag), where the flag
 * ("true" from the login screen) is not sent. Also holds the request and answer reading the other
 * tasks share, and the user parsing of the account tasks.
 */
public class PasswordAuthenticationTasks extends AsyncTask<String, Void, String> {

	public interface PasswordAuthenticationListener {
		void onResponseReceived(LoginUserModel loginUserModel);

		void onErrorReceived(String message);
	}

	private Context mContext;
	private PasswordAuthenticationListener mListener;

	public PasswordAuthenticationTasks(Context mContext, PasswordAuthenticationListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
	}

	@Override
	protected String doInBackground(String... params) {
		return post(BuildConfig.BASE_URL + BuildConfig.LOGIN_PASSWORD_AUTHENTICATION, "email", params[0], "password",
				params[1]);
	}

	@Override
	protected void onPostExecute(String result) {
		LoginUserModel model = parseUser(result);
		if (model != null) {
			mListener.onResponseReceived(model);
		} else {
			mListener.onErrorReceived(message(mContext, result));
		}
	}

	/** Posts name/value pairs to the URL; the answer, or null when none came. */
	static String post(String url, String... params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < params.length; i += 2) {
			pairs.add(new BasicNameValuePair(params[i], params[i + 1]));
		}
		Webservice webservice = new Webservice();
		webservice.setServiceUrl(url);
		return webservice.webPost(pairs);
	}

	static boolean isSuccess(String result) {
		return result != null && result.length() > 0 && JsonParser.isSuccessResponse(result);
	}

	/** The server's message, or "server not responding" when it did not answer. */
	static String message(Context context, String result) {
		String message = result == null || result.length() == 0 ? null : JsonParser.getResponseMessage(result);
		return message != null ? message : context.getString(R.string.server_not_responding);
	}

	/** The answer's "data" object, empty when it has none. */
	static JSONObject data(String result) {
		try {
			JSONObject data = new JSONObject(result).optJSONObject("data");
			return data != null ? data : new JSONObject();
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/** The user of a successful login, registration or profile answer; null otherwise. */
	static LoginUserModel parseUser(String result) {
		if (!isSuccess(result)) {
			return null;
		}
		try {
			JSONObject data = new JSONObject(result).getJSONObject("data");
			UserModel user = new UserModel();
			user.setUserId(data.optString("user_id"));
			user.setEmail(data.optString("email"));
			user.setFirstName(data.optString("first_name"));
			user.setLastName(data.optString("last_name"));
			user.setRoles(data.optString("roles"));
			user.setPhoneNumber(data.optString("phone_number"));
			user.setLine1(data.optString("line1"));
			user.setLine2(data.optString("line2"));
			user.setCity(data.optString("city"));
			user.setStateId(data.optString("state_id"));
			user.setZip(data.optString("zip"));
			user.setRequestStatus(data.optString("request_status"));
			user.setAssociatedWithTeam(data.optBoolean("is_associated_with_team"));
			List<UserModel.TeamData> teams = new ArrayList<UserModel.TeamData>();
			JSONArray array = data.optJSONArray("team_data");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				UserModel.TeamData team = user.new TeamData();
				team.setTeamID(json.optString("team_id"));
				team.setTeamName(json.optString("team_name"));
				team.setTeamLogoUrl(json.optString("team_logo_url"));
				team.setOwner(json.optBoolean("is_owner"));
				teams.add(team);
			}
			user.setTeamData(teams);
			LoginUserModel model = new LoginUserModel();
			model.setData(user);
			return model;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
