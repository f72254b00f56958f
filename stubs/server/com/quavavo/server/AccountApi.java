package com.quavavo.server;

import static com.quavavo.server.TeamServer.id;
import static com.quavavo.server.TeamServer.value;

import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Tables owned here (others read them through these keys; the only writes from outside are named below):
 * "users" row: id (int, the user_id), email (lowercase), password, first_name, last_name, roles ("Coaching",
 *   "Parent", "Player" or ""), phone_number, line1, line2, city, state_id, zip, team_id (int of "teams", 0 when
 *   none), request_status ("accept" member of team_id, "pending" join request to team_id, "denied", or
 *   "notassociated" when none). Is the user the team's owner: teams row owner_id == users id.
 *   The invite handlers' accept_denied_request (RosterInviteMessageApi) may set request_status to "accept" or
 *   "denied" (the one outside write).
 * "teams" row: id (int, the team_id), team_name, team_logo_url (URL or ""), owner_id (id in "users" of the coach
 *   who created it).
 * "files" row: id, url (baseUrl()/files/<id>.jpg, served here by GET), injury_id (only for an injury image), and
 *   bytes (byte[]). Injury image upload (organization_team/team_members/upload_injury_image, params injury_id,
 *   email, one file) answers {"data":{"image_url":..,"injury_id":..}}; the injury report handlers
 *   (InjuryScheduleArticleApi) look its url up here.
 * organization_team/team_users/delete_connections is registered HERE (it ends an association): params user_id
 *   or connection_id (both = id of a users row) and team_id; the user's team_id becomes 0 and request_status
 *   "notassociated". The invite handlers (RosterInviteMessageApi) don't register it, and send the users row id
 *   as the connection's id.
 */
/** Part of the app server's stand-in (see TeamServer): sign-in, registration, teams, profile and uploads. */
class AccountApi {

	static void register(TeamServer server) {
		Map<Integer, JSONObject> users = server.table("users"), teams = server.table("teams"),
				files = server.table("files");
		server.on("user_rest/email_authenticate", r -> TeamServer.ok("Email checked",
				new JSONObject().put("isEmailExists", user(users, r.param("email")) != null)));
		server.on("user_rest/user_authenticate", r -> {
			JSONObject user = user(users, r.param("email"));
			if (user == null) {
				return TeamServer.fail("This email is not registered");
			}
			if (!user.getString("password").equals(r.param("password"))) {
				return TeamServer.fail("Invalid password");
			}
			return TeamServer.ok("Login successful", userData(user, teams));
		});
		server.on("registration_rest/add_user", r -> {
			if (user(users, r.param("email")) != null) {
				return TeamServer.fail("This email is already registered");
			}
			int id = server.nextId();
			JSONObject user = new JSONObject().put("id", id).put("email", value(r.param("email"), "").trim().toLowerCase())
					.put("password", value(r.param("password"), "")).put("first_name", value(r.param("first_name"), ""))
					.put("last_name", value(r.param("last_name"), "")).put("roles", value(r.param("roles"), ""))
					.put("team_id", 0).put("request_status", "notassociated");
			for (String key : new String[] { "phone_number", "line1", "line2", "city", "state_id", "zip" }) {
				user.put(key, "");
			}
			users.put(id, user);
			return TeamServer.ok("Registration successful", userData(user, teams));
		});
		server.on("user_rest/forgot_password", r -> {
			JSONObject user = user(users, r.param("email"));
			if (user == null) {
				return new JSONObject().put("result", "Failure").put("message", "This email is not registered");
			}
			// No mail leaves this machine: the mail the server would send is printed
			user.put("password", UUID.randomUUID().toString().substring(0, 8));
			System.out.println("Mail to " + user.getString("email") + ": your new password is "
					+ user.getString("password"));
			return new JSONObject().put("result", "Success").put("message", "A new password has been sent to your email");
		});
		server.on("user_rest/change_password", r -> {
			JSONObject user = user(users, r.param("email"));
			if (user == null || !user.getString("password").equals(r.param("old_password"))) {
				return TeamServer.fail("Current password is incorrect");
			}
			user.put("password", r.param("password"));
			return TeamServer.ok("Password changed successfully", null);
		});
		server.on("user_rest/update_profile_contact", r -> {
			JSONObject user = users.get(id(r.param("user_id"))), other = user(users, r.param("email"));
			if (user == null) {
				return TeamServer.fail("User not found");
			}
			if (other != null && other != user) {
				return TeamServer.fail("This email is already registered");
			}
			String[] keys = { "first_name", "last_name", "email", "line1", "line2", "city", "zip", "phone_number",
					"state_id" };
			String[] params = { "firstname", "lastname", "email", "line_1", "line_2", "city", "zip", "phone_number",
					"state_id" };
			for (int i = 0; i < keys.length; i++) {
				user.put(keys[i], value(r.param(params[i]), "").trim());
			}
			user.put("email", user.getString("email").toLowerCase());
			return TeamServer.ok("Profile updated successfully", userData(user, teams));
		});
		server.on("organization_team/search_team", r -> {
			JSONArray found = new JSONArray();
			String name = value(r.param("team_name"), "").trim().toLowerCase();
			for (JSONObject team : teams.values()) {
				if (!name.isEmpty() && team.getString("team_name").toLowerCase().contains(name)) {
					JSONObject coach = users.get(team.getInt("owner_id"));
					found.put(new JSONObject().put("teamID", String.valueOf(team.getInt("id")))
							.put("teamName", team.getString("team_name"))
							.put("coachName", coach.getString("first_name") + " " + coach.getString("last_name"))
							.put("coachEmail", coach.getString("email"))
							.put("teamLogoUrl", team.getString("team_logo_url")));
				}
			}
			return found.length() == 0 ? TeamServer.fail("No result found")
					: TeamServer.ok("Teams found", new JSONObject().put("teams", found));
		});
		server.on("organization_team/create_team", r -> {
			JSONObject user = users.get(id(r.param("user_id")));
			String name = value(r.param("team_name"), "").trim();
			if (user == null || name.isEmpty()) {
				return TeamServer.fail("Team not created");
			}
			int id = server.nextId();
			teams.put(id, new JSONObject().put("id", id).put("team_name", name).put("team_logo_url", "")
					.put("owner_id", user.getInt("id")));
			user.put("team_id", id).put("request_status", "accept");
			return TeamServer.ok("Team created", new JSONObject().put("team_id", String.valueOf(id)));
		});
		server.on("organization_team/team_users/team_member_request", r -> {
			JSONObject user = user(users, r.param("email")), team = teams.get(id(r.param("team_id")));
			if (user == null || team == null) {
				return TeamServer.fail(user == null ? "This email is not registered" : "Team not found");
			}
			user.put("team_id", team.getInt("id")).put("request_status", "pending");
			return TeamServer.ok("Your request to join " + team.getString("team_name") + " has been sent to the coach",
					null);
		});
		server.on("organization_team/team_users/team_request_for_coach", r -> {
			JSONObject user = user(users, r.param("email")), coach = user(users, r.param("coach_email"));
			if (user == null) {
				return TeamServer.fail("This email is not registered");
			}
			if (coach == null || coach.getInt("team_id") == 0 || !"accept".equals(coach.getString("request_status"))
					|| !"Coaching".equals(coach.getString("roles"))) {
				return TeamServer.fail("No team found for this coach's email");
			}
			user.put("team_id", coach.getInt("team_id")).put("request_status", "pending");
			return TeamServer.ok("Your request has been sent to the coach", null);
		});
		server.on("organization_team/team_members/check_user_associated_team", r -> {
			JSONObject user = users.get(id(r.param("user_id")));
			if (user == null) {
				return TeamServer.fail("User not found");
			}
			JSONObject team = teams.get(user.getInt("team_id"));
			if (team == null) {
				return TeamServer.ok("User is not associated with any team", JSONObject.NULL);
			}
			return TeamServer.ok("User association", new JSONObject()
					.put("organization_team_id", String.valueOf(team.getInt("id")))
					.put("team_name", team.getString("team_name")).put("team_logo_url", team.getString("team_logo_url"))
					.put("request_status", user.getString("request_status"))
					.put("is_owner", team.getInt("owner_id") == user.getInt("id")));
		});
		server.on("organization_team/team_users/delete_connections", r -> {
			JSONObject user = users.get(id(r.param(r.param("user_id") != null ? "user_id" : "connection_id")));
			if (user == null || user.getInt("team_id") == 0
					|| r.param("team_id") != null && id(r.param("team_id")) != user.getInt("team_id")) {
				return TeamServer.fail("Team connection not found");
			}
			user.put("team_id", 0).put("request_status", "notassociated");
			return TeamServer.ok("Team connection deleted successfully", null);
		});
		server.on("organization_team/upload_team_logo", r -> {
			JSONObject team = teams.get(id(r.param("team_id")));
			if (team == null || r.files.isEmpty()) {
				return TeamServer.fail("Logo not uploaded");
			}
			team.put("team_logo_url", store(server, files, r, null));
			return TeamServer.ok("Logo uploaded successfully",
					new JSONObject().put("team_logo_url", team.getString("team_logo_url")));
		});
		server.on("organization_team/team_members/upload_injury_image", r -> {
			if (r.files.isEmpty()) {
				return TeamServer.fail("Image not uploaded");
			}
			return TeamServer.ok("Image uploaded successfully", new JSONObject()
					.put("image_url", store(server, files, r, r.param("injury_id"))).put("injury_id", r.param("injury_id")));
		});
		server.on("files/*", r -> {
			JSONObject file = files.get(id(r.rest("files").replaceAll("\\..*", "")));
			return file == null ? null : file.get("bytes");
		});
	}

	/** Keeps the uploaded image (the request's one file) and returns the URL it is served at. */
	private static String store(TeamServer server, Map<Integer, JSONObject> files, TeamServer.Request r,
			String injuryId) throws JSONException {
		int id = server.nextId();
		String url = server.baseUrl() + "/files/" + id + ".jpg";
		files.put(id, new JSONObject().put("id", id).put("url", url).put("injury_id", injuryId)
				.put("bytes", r.files.values().iterator().next()));
		return url;
	}

	/** The login, registration and profile answer's data for a user row. */
	private static JSONObject userData(JSONObject user, Map<Integer, JSONObject> teams) throws JSONException {
		JSONObject data = new JSONObject().put("user_id", String.valueOf(user.getInt("id")));
		for (String key : new String[] { "email", "first_name", "last_name", "roles", "phone_number", "line1", "line2",
				"city", "state_id", "zip", "request_status" }) {
			data.put(key, user.getString(key));
		}
		JSONObject team = teams.get(user.getInt("team_id"));
		JSONArray teamData = new JSONArray();
		if (team != null) {
			teamData.put(new JSONObject().put("team_id", String.valueOf(team.getInt("id")))
					.put("team_name", team.getString("team_name")).put("team_logo_url", team.getString("team_logo_url"))
					.put("is_owner", team.getInt("owner_id") == user.getInt("id")));
		}
		return data.put("is_associated_with_team", team != null && "accept".equals(user.getString("request_status")))
				.put("team_data", teamData);
	}

	private static JSONObject user(Map<Integer, JSONObject> users, String email) throws JSONException {
		for (JSONObject user : users.values()) {
			if (user.getString("email").equalsIgnoreCase(value(email, "").trim())) {
				return user;
			}
		}
		return null;
	}
}
