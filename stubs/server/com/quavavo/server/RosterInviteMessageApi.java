package com.quavavo.server;

import static com.quavavo.server.TeamServer.id;
import static com.quavavo.server.TeamServer.value;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Tables owned here (others read only):
 * "roster" row: id (int: coach_id, player_id or parent id in the app), team_id (int of "teams"), type ("coach",
 *   "player" or "parent"), firstname, lastname, address1, address2, city, state_id ("1".."51"), zip (strings);
 *   coach: title, email, phone_number, country; player: jersey_number (string, trimmed, one per team),
 *   birthdate, height_feet, height_inch, weight, positions [position id "1".."16"]; parent: player_id (int, the
 *   player's roster id), email, cell_phone, home_phone, work_phone. Deleting a player deletes its parents.
 * "invites" row (a pending invite sent by a team): id (int, the connection id), team_id, email (lowercase),
 *   firstname, lastname, sent (times sent). Connections and join requests are "users" rows (request_status
 *   accept / pending) of the team, its owner left out.
 * "messages" row: id, type ("sms" or "voice"), sender (email for sms, user_id for voice), recipients [phone
 *   number], message (sms text), bytes (byte[], the voice file).
 */
/** Part of the app server's stand-in (see TeamServer): roster, team invites and messages. */
class RosterInviteMessageApi {

	static void register(TeamServer server) {
		Map<Integer, JSONObject> roster = server.table("roster"), invites = server.table("invites"),
				messages = server.table("messages"), users = server.table("users"), teams = server.table("teams");
		server.on("organization_team/team_members/get_roster", r -> {
			int team = id(r.param("team_id"));
			if (!teams.containsKey(team)) {
				return TeamServer.fail("Team not found");
			}
			JSONArray coaches = new JSONArray(), players = new JSONArray();
			for (JSONObject row : roster.values()) {
				if (row.getInt("team_id") == team && "coach".equals(row.getString("type"))) {
					coaches.put(row);
				} else if (row.getInt("team_id") == team && "player".equals(row.getString("type"))) {
					JSONArray parents = new JSONArray(), positions = new JSONArray();
					for (JSONObject parent : roster.values()) {
						if (parent.optInt("player_id") == row.getInt("id")) {
							parents.put(parent);
						}
					}
					for (int i = 0; i < row.getJSONArray("positions").length(); i++) {
						positions.put(new JSONObject().put("id", row.getJSONArray("positions").getString(i)));
					}
					players.put(new JSONObject(row.toString()).put("PlayersParents", parents)
							.put("PlayersPositions", positions));
				}
			}
			return TeamServer.ok("Team roster", new JSONObject().put("coaches", coaches).put("players", players));
		});
		server.on("organization_team/team_members/create_coach_data", r -> {
			JSONObject in = new JSONObject(value(r.param("teamCoachData"), "{}"));
			int team = id(in.optString("organization_team_id"));
			if (!teams.containsKey(team)) {
				return TeamServer.fail("Team not found");
			}
			JSONObject coach = member(server, roster, in.optString("team_coach_id"), "coach", team);
			if (coach == null) {
				return TeamServer.fail("Coach not found");
			}
			copy(in, coach, "firstname", "lastname", "title", "email", "address1", "address2", "city", "state_id", "zip",
					"country");
			coach.put("phone_number", in.optString("phone"));
			return TeamServer.ok("Coach saved", new JSONObject().put("coaches", coach));
		});
		server.on("organization_team/team_members/add_player_data", r -> {
			JSONObject in = new JSONObject(value(r.param("playerData"), "{}")), p = in.optJSONObject("TeamPlayer");
			int team = id(p == null ? null : p.optString("organization_team_id"));
			if (!teams.containsKey(team)) {
				return TeamServer.fail("Team not found");
			}
			String jersey = p.optString("jersey_number").trim();
			for (JSONObject row : roster.values()) {
				if (row.getInt("team_id") == team && "player".equals(row.getString("type"))
						&& jersey.equals(row.getString("jersey_number"))
						&& row.getInt("id") != id(p.optString("id"))) {
					return TeamServer.fail("Jersey number " + jersey + " is already on the roster");
				}
			}
			JSONObject player = member(server, roster, p.optString("id"), "player", team);
			if (player == null) {
				return TeamServer.fail("Player not found");
			}
			copy(p, player, "firstname", "lastname", "address1", "address2", "city", "zip", "birthdate", "weight",
					"state_id");
			player.put("jersey_number", jersey).put("height_feet", p.optString("height_ft"))
					.put("height_inch", p.optString("height_in"));
			JSONObject ids = in.optJSONObject("TeamPlayerPosition");
			JSONArray positions = new JSONArray(), answer = new JSONArray();
			for (int i = 0; ids != null && i < ids.length(); i++) {
				positions.put(ids.getString(String.valueOf(i)));
				answer.put(new JSONObject().put("position_id", ids.getString(String.valueOf(i)))
						.put("team_player_id", String.valueOf(player.getInt("id"))));
			}
			player.put("positions", positions);
			JSONObject data = new JSONObject().put("TeamPlayer", player).put("PlayerPosition", answer);
			for (String key : new String[] { "TeamParent1", "TeamParent2" }) {
				JSONObject q = in.optJSONObject(key), parent = q == null ? null : roster.get(id(q.optString("id")));
				if (parent != null && parent.optInt("player_id") != player.getInt("id")) {
					parent = null;
				}
				if (q == null || (q.optString("firstname") + q.optString("lastname") + q.optString("email")).trim()
						.isEmpty()) {
					if (parent != null) {
						roster.remove(parent.getInt("id"));
					}
					continue;
				}
				if (parent == null) {
					parent = member(server, roster, "", "parent", team).put("player_id", player.getInt("id"));
				}
				copy(q, parent, "firstname", "lastname", "email", "cell_phone", "home_phone", "work_phone", "address1",
						"address2", "city", "state_id", "zip");
				data.put(key, parent);
			}
			return TeamServer.ok("Player saved", new JSONObject().put("players", data));
		});
		server.on("organization_team/team_members/delete_team_coach", r -> {
			JSONObject row = roster.get(id(r.param("id")));
			if (row == null || !row.getString("type").equals(r.param("type"))) {
				return TeamServer.fail("Roster member not found");
			}
			roster.remove(row.getInt("id"));
			roster.values().removeIf(parent -> parent.optInt("player_id") == row.optInt("id"));
			return TeamServer.ok("Deleted successfully", null);
		});
		server.on("organization_team/team_users/get_connection_data", r -> {
			JSONObject team = teams.get(id(r.param("team_id")));
			if (team == null) {
				return TeamServer.fail("Team not found");
			}
			JSONArray connections = new JSONArray(), pending = new JSONArray(), requests = new JSONArray();
			for (JSONObject user : users.values()) {
				if (user.getInt("team_id") == team.getInt("id") && user.getInt("id") != team.getInt("owner_id")) {
					JSONObject json = new JSONObject().put("id", user.getInt("id")).put("email", user.getString("email"))
							.put("firstname", user.getString("first_name")).put("lastname", user.getString("last_name"));
					if ("accept".equals(user.getString("request_status"))) {
						connections.put(json.put("accepted", 1).put("request_type", "connections"));
					} else if ("pending".equals(user.getString("request_status"))) {
						requests.put(json.put("accepted", 0).put("request_type", "connection_requests"));
					}
				}
			}
			for (JSONObject invite : invites.values()) {
				if (invite.getInt("team_id") == team.getInt("id")) {
					pending.put(new JSONObject(invite.toString()).put("accepted", 0).put("request_type", "pending_invites"));
				}
			}
			return TeamServer.ok("Team connections", new JSONObject().put("connections", connections)
					.put("pending_invites", pending).put("pending_requests", requests));
		});
		server.on("organization_team/team_users/accept_denied_request", r -> {
			String status = r.param("request_type");
			List<String> emails = strings(r.param("emails"));
			int done = 0;
			for (JSONObject user : users.values()) {
				if (("accept".equals(status) || "denied".equals(status)) && emails.contains(user.getString("email"))
						&& user.getInt("team_id") == id(r.param("team_id"))
						&& "pending".equals(user.getString("request_status"))) {
					user.put("request_status", status);
					done++;
				}
			}
			return done == 0 ? TeamServer.fail("No pending request found")
					: TeamServer.ok("accept".equals(status) ? "Request accepted" : "Request denied", null);
		});
		server.on("organization_team/team_users/delete_pending_invitation", r -> {
			int done = 0;
			for (String id : strings(r.param("connection_ids"))) {
				done += invites.remove(id(id)) != null ? 1 : 0;
			}
			return done == 0 ? TeamServer.fail("Invite not found") : TeamServer.ok("Invite is deleted", null);
		});
		server.on("organization_team/team_users/resend_invite", r -> {
			int done = 0;
			for (String id : strings(r.param("connection_ids"))) {
				JSONObject invite = invites.get(id(id));
				if (invite != null) {
					invite.put("sent", invite.getInt("sent") + 1);
					done++;
				}
			}
			return done == 0 ? TeamServer.fail("Invite not found") : TeamServer.ok("All invitations sent", null);
		});
		server.on("organization_team/team_users/team_invite", r -> {
			JSONObject team = teams.get(id(r.param("team_id")));
			List<String> emails = strings(r.param("emails"));
			if (team == null || emails.isEmpty()) {
				return TeamServer.fail(team == null ? "Team not found" : "Please choose a contact to send the team invite");
			}
			JSONArray sent = new JSONArray();
			next: for (String email : emails) {
				for (JSONObject invite : invites.values()) {
					if (invite.getInt("team_id") == team.getInt("id") && invite.getString("email").equals(email)) {
						invite.put("sent", invite.getInt("sent") + 1);
						continue next;
					}
				}
				JSONObject user = null;
				for (JSONObject row : users.values()) {
					user = row.getString("email").equals(email) ? row : user;
				}
				if (user != null && user.getInt("team_id") == team.getInt("id")
						&& "accept".equals(user.getString("request_status"))) {
					continue;
				}
				int id = server.nextId();
				invites.put(id, new JSONObject().put("id", id).put("team_id", team.getInt("id")).put("email", email)
						.put("firstname", user == null ? "" : user.getString("first_name"))
						.put("lastname", user == null ? "" : user.getString("last_name")).put("sent", 1));
				sent.put(new JSONObject().put("connectionid", String.valueOf(id)).put("email", email));
			}
			return TeamServer.ok("Invites sent successfully", sent);
		});
		server.on("sms_broadcast", r -> {
			JSONObject sms = new JSONObject(value(r.param("sms"), "{}")), phone = sms.optJSONObject("phonenumbers");
			JSONArray items = phone == null ? null : phone.optJSONArray("menuitem"), numbers = new JSONArray();
			for (int i = 0; items != null && i < items.length(); i++) {
				numbers.put(items.getJSONObject(i).optString("number"));
			}
			if (sms.optString("message").trim().isEmpty() || numbers.length() == 0) {
				return TeamServer.fail("Please enter a text message and choose a contact");
			}
			int id = server.nextId();
			messages.put(id, new JSONObject().put("id", id).put("type", "sms").put("sender", value(r.param("email_address"), ""))
					.put("recipients", numbers).put("message", sms.getString("message")));
			return TeamServer.ok("SMS sent", new JSONObject().put("message_id", id));
		});
		server.on("userRest/upload_voice_mail", r -> {
			byte[] file = r.files.get("voice_mail");
			JSONArray numbers = new JSONArray(strings(r.param("phonenumbers")));
			if (file == null || file.length == 0 || numbers.length() == 0) {
				return TeamServer.fail("Voice message not sent");
			}
			int id = server.nextId();
			messages.put(id, new JSONObject().put("id", id).put("type", "voice").put("sender", value(r.param("user_id"), ""))
					.put("recipients", numbers).put("bytes", file));
			return TeamServer.ok("Voice message sent", new JSONObject().put("message_id", id));
		});
	}

	/** The roster row of this type and team named by id, a new one when id is empty, else null. */
	private static JSONObject member(TeamServer server, Map<Integer, JSONObject> roster, String id, String type, int team)
			throws JSONException {
		if (id.trim().isEmpty()) {
			int newId = server.nextId();
			roster.put(newId, new JSONObject().put("id", newId).put("team_id", team).put("type", type));
			return roster.get(newId);
		}
		JSONObject row = roster.get(id(id));
		return row != null && row.getString("type").equals(type) && row.getInt("team_id") == team ? row : null;
	}

	private static void copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
		for (String key : keys) {
			to.put(key, from.isNull(key) ? "" : from.optString(key).trim());
		}
	}

	/** The lowercase strings of a JSON array given as text; empty when there is none. */
	private static List<String> strings(String text) throws JSONException {
		JSONArray array = new JSONArray(value(text, "[]"));
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i).trim().toLowerCase());
		}
		return list;
	}
}
