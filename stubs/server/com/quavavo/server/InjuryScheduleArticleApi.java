/*
 * Registers request handlers on the in-memory TeamServer for injury reports, team schedules and
 * articles; each handler reads request parameters, reads or changes rows in the server's shared
 * tables ("injuries" and "schedules" here, with "teams", "users", "roster" and "files" only read),
 * and answers through TeamServer.ok or fail. Report answers are built by report, which merges the
 * stored report with its roster player, if any, and the URL of any uploaded image whose injury_id
 * matches. When a report is saved, playerId works out the player's id. Schedule saves and deletes
 * check the schedule's team against the team memberTeam finds for the user. Articles are read
 * again from the articles.json resource on every blogs request, and article lists are paged three
 * at a time.
 */
package com.quavavo.server;

import static com.quavavo.server.TeamServer.id;
import static com.quavavo.server.TeamServer.value;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Tables owned here (others read only):
 * "injuries" row (a report): id (int, the injury id), organization_team_id (int of "teams"), team_coach_id,
 *   player_id (int: the player's "roster" id, or one given here to a player not on the roster), jersey_number,
 *   firstname, lastname, birthdate, witness, is_image_available, modified ("yyyy-MM-dd HH:mm:ss"),
 *   InjuryAreas [{x_coordinate, y_coordinate, position}], InjuryData [{injury_master_id [int], other_reason,
 *   note, type}], InjuryParents1 / InjuryParents2 (null or {id, firstname, lastname, email, phone_no}),
 *   shared_with [email] (where the summary was last shared). Its image is the "files" row (AccountApi) with
 *   this injury_id.
 * "schedules" row (an event): id (int), organization_team_id (int of "teams"), user_id (who saved it),
 *   event_type ("Practice", "Game" or a name), event_date ("yyyy-MM-dd HH:mm:ss"), end_time ("hh:mm a"),
 *   location.
 * Articles are read from articles.json beside this class: id, audience ("coach" or "player-parent"), title,
 *   term, author, body (HTML).
 */
/** Part of the app server's stand-in (see TeamServer): injury reports, the practice schedule and articles. */
class InjuryScheduleArticleApi {

	private static final int ARTICLES_PER_PAGE = 3;

	static void register(TeamServer server) {
		Map<Integer, JSONObject> injuries = server.table("injuries"), schedules = server.table("schedules"),
				teams = server.table("teams"), users = server.table("users"), roster = server.table("roster");
		server.on("organization_team/team_members/list_injury_report", r -> {
			int teamId = id(r.param("organization_team_id"));
			if (teams.get(teamId) == null) {
				return TeamServer.fail("Team not found");
			}
			JSONArray reports = new JSONArray();
			for (JSONObject injury : injuries.values()) {
				if (injury.getInt("organization_team_id") == teamId) {
					reports.put(new JSONObject().put("injury_id", String.valueOf(injury.getInt("id")))
							.put("player_id", String.valueOf(injury.getInt("player_id")))
							.put("player_firstname", injury.getString("firstname"))
							.put("player_lastname", injury.getString("lastname")));
				}
			}
			return TeamServer.ok("Injury reports", new JSONObject().put("injury_reports", reports));
		});
		server.on("organization_team/team_members/details_injury_report", r -> {
			JSONObject injury = injuries.get(id(r.param("injury_id")));
			return injury == null ? TeamServer.fail("Injury report not found")
					: TeamServer.ok("Injury report", report(server, injury));
		});
		server.on("organization_team/team_members/check_player_exist_team_roster", r -> {
			JSONObject player = rosterPlayer(roster, id(r.param("organization_team_id")), r.param("jersey_number"));
			if (player == null) {
				return TeamServer.fail("No player with jersey number " + r.param("jersey_number") + " on the roster");
			}
			JSONObject players = new JSONObject().put("TeamPlayer", person(player));
			for (JSONObject parent : roster.values()) {
				if ("parent".equals(parent.getString("type")) && parent.getInt("player_id") == player.getInt("id")
						&& players.length() < 3) {
					players.put("TeamParent" + players.length(), person(parent));
				}
			}
			return TeamServer.ok("Player found", new JSONObject().put("players", players));
		});
		server.on("organization_team/team_members/add_injury_report", r -> {
			JSONObject data = new JSONObject(value(r.param("injuryData"), "").isEmpty() ? "{}" : r.param("injuryData"));
			JSONObject sent = data.optJSONObject("Injuries");
			int teamId = sent == null ? 0 : id(sent.optString("organization_team_id"));
			if (teams.get(teamId) == null) {
				return TeamServer.fail("Team not found");
			}
			int id = server.nextId();
			JSONObject injury = new JSONObject().put("id", id).put("organization_team_id", teamId)
					.put("modified", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			for (String key : new String[] { "team_coach_id", "jersey_number", "firstname", "lastname", "birthdate",
					"witness", "is_image_available" }) {
				injury.put(key, sent.optString(key));
			}
			injury.put("player_id", playerId(server, injuries, roster, injury, id(sent.optString("player_id"))));
			for (String key : new String[] { "InjuryParents1", "InjuryParents2" }) {
				JSONObject parent = data.optJSONObject(key);
				if (parent != null && !parent.optString("firstname").isEmpty()) {
					if (id(parent.optString("id")) <= 0) {
						parent.put("id", String.valueOf(server.nextId()));
					}
					injury.put(key, parent);
				}
			}
			JSONArray areas = new JSONArray(), sentAreas = data.optJSONArray("InjuryAreas"),
					injuryData = data.optJSONArray("InjuryData");
			for (int i = 0; sentAreas != null && i < sentAreas.length(); i++) {
				JSONObject area = sentAreas.getJSONObject(i);
				areas.put(new JSONObject().put("x_coordinate", area.optString("x_coordinate"))
						.put("y_coordinate", area.optString("y_coordinate"))
						.put("position", area.optString("position")));
			}
			injuries.put(id, injury.put("InjuryAreas", areas)
					.put("InjuryData", injuryData == null ? new JSONArray() : injuryData));
			return TeamServer.ok("Injury report saved", report(server, injury));
		});
		server.on("organization_team/team_members/injury_report_summary", r -> {
			JSONObject injury = injuries.get(id(r.param("injury_id")));
			if (injury == null) {
				return TeamServer.fail("Injury report not found");
			}
			JSONArray emails = new JSONArray();
			for (String email : value(r.param("emails"), "").split(",")) {
				if (email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
					emails.put(email.trim().toLowerCase());
				}
			}
			if (emails.length() == 0) {
				return TeamServer.fail("Please enter valid email id");
			}
			// No mail leaves this machine: the summary is kept with the report and acknowledged
			injury.put("shared_with", emails);
			return TeamServer.ok("This report was shared with " + emails.join(", ").replace("\"", ""),
					report(server, injury));
		});
		server.on("schedules_rest/list_schedule", r -> {
			int teamId = id(r.param("organization_team_id"));
			return teams.get(teamId) == null ? TeamServer.fail("Team not found")
					: TeamServer.ok("Schedule list", teamSchedule(schedules, teamId));
		});
		server.on("schedules_rest/add_schedule_data", r -> {
			JSONObject sent = new JSONObject(value(r.param("scheduleData"), "").isEmpty() ? "{}" : r.param("scheduleData"));
			int teamId = memberTeam(users, sent.optString("user_id"));
			JSONObject schedule = "edit".equals(sent.optString("type")) ? schedules.get(id(sent.optString("id")))
					: new JSONObject().put("id", server.nextId()).put("organization_team_id", teamId);
			if (teamId == 0) {
				return TeamServer.fail("You are not a member of a team");
			}
			if (schedule == null || schedule.getInt("organization_team_id") != teamId) {
				return TeamServer.fail("Schedule not found");
			}
			try {
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sent.optString("date"));
			} catch (ParseException e) {
				return TeamServer.fail("Start date and time are compulsory");
			}
			if (sent.optString("event_type").trim().isEmpty() || sent.optString("location").trim().isEmpty()) {
				return TeamServer.fail("Event type and location are compulsory");
			}
			schedule.put("user_id", sent.optString("user_id")).put("event_type", sent.optString("event_type").trim())
					.put("event_date", sent.optString("date")).put("end_time", sent.optString("end_time"))
					.put("location", sent.optString("location").trim());
			schedules.put(schedule.getInt("id"), schedule);
			return TeamServer.ok("Schedule saved", new JSONObject().put("schedule", schedule));
		});
		server.on("schedules_rest/delete_schedule", r -> {
			JSONObject schedule = schedules.get(id(r.param("id")));
			int teamId = memberTeam(users, r.param("user_id"));
			if (schedule == null || schedule.getInt("organization_team_id") != teamId) {
				return TeamServer.fail("Schedule not found");
			}
			schedules.remove(schedule.getInt("id"));
			return TeamServer.ok("Schedule deleted successfully", teamSchedule(schedules, teamId));
		});
		// The app lists pages of blogs/coach or blogs/player-parent, and reads blogs/<id> as JSON (POST) or
		// shows it as a page (GET)
		server.on("blogs/*", r -> {
			String rest = r.rest("blogs");
			JSONArray articles = articles(), nodes = new JSONArray();
			if (rest.equals("coach") || rest.equals("player-parent")) {
				int first = id(r.param("PAGE")) * ARTICLES_PER_PAGE;
				for (int i = 0, n = 0; i < articles.length(); i++) {
					JSONObject article = articles.getJSONObject(i);
					if (article.getString("audience").equals(rest) && n++ >= first
							&& nodes.length() < ARTICLES_PER_PAGE) {
						JSONObject node = node(article);
						node.remove("body");
						nodes.put(new JSONObject().put("node", node));
					}
				}
				return new JSONObject().put("nodes", nodes);
			}
			for (int i = 0; i < articles.length(); i++) {
				JSONObject article = articles.getJSONObject(i);
				if (article.getString("id").equals(rest)) {
					return "POST".equals(r.method) ? new JSONObject().put("nodes", nodes.put(new JSONObject()
							.put("node", node(article)))) : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
							+ article.getString("title") + "</title></head><body><h1>" + article.getString("title")
							+ "</h1><p><i>" + article.getString("term") + " - " + article.getString("author")
							+ "</i></p>" + article.getString("body") + "</body></html>";
				}
			}
			return "POST".equals(r.method) ? TeamServer.fail("Article not found") : null;
		});
	}

	/** A report as the app reads it: {"Injury": {Injuries, TeamPlayer, InjuryParents1/2, InjuryAreas, InjuryData}}. */
	private static JSONObject report(TeamServer server, JSONObject injury) throws JSONException {
		JSONObject parent1 = injury.optJSONObject("InjuryParents1"), parent2 = injury.optJSONObject("InjuryParents2");
		String imageUrl = "";
		for (JSONObject file : server.table("files").values()) {
			if (String.valueOf(injury.getInt("id")).equals(file.optString("injury_id"))) {
				imageUrl = file.getString("url");
			}
		}
		JSONObject injuries = new JSONObject().put("id", String.valueOf(injury.getInt("id")))
				.put("organization_team_id", String.valueOf(injury.getInt("organization_team_id")))
				.put("player_id", injury.getInt("player_id")).put("image_url", imageUrl)
				.put("parent_id1", parent1 == null ? null : parent1.getString("id"))
				.put("parent_id2", parent2 == null ? null : parent2.getString("id"));
		for (String key : new String[] { "team_coach_id", "jersey_number", "witness", "modified" }) {
			injuries.put(key, injury.getString(key));
		}
		JSONObject player = server.table("roster").get(injury.getInt("player_id"));
		if (player == null || !"player".equals(player.getString("type"))) {
			player = new JSONObject().put("id", injury.getInt("player_id"));
			for (String key : new String[] { "jersey_number", "firstname", "lastname", "birthdate" }) {
				player.put(key, injury.getString(key));
			}
		}
		JSONObject report = new JSONObject().put("Injuries", injuries).put("TeamPlayer", person(player))
				.put("InjuryAreas", injury.getJSONArray("InjuryAreas"))
				.put("InjuryData", injury.getJSONArray("InjuryData"));
		for (String key : new String[] { "InjuryParents1", "InjuryParents2" }) {
			JSONObject parent = injury.optJSONObject(key);
			if (parent != null) {
				report.put(key, new JSONObject(parent.toString()).put("cell_phone", parent.optString("phone_no")));
			}
		}
		return new JSONObject().put("Injury", report);
	}

	/** A "roster" row (or a player known only from reports) under the app's person keys. */
	private static JSONObject person(JSONObject row) throws JSONException {
		JSONObject person = new JSONObject().put("id", String.valueOf(row.getInt("id")))
				.put("player_id", row.optInt("player_id", row.getInt("id")))
				.put("height_inches", row.optString("height_inch")).put("phone_no", row.optString("cell_phone"));
		for (String key : new String[] { "firstname", "lastname", "email", "birthdate", "jersey_number", "address1",
				"address2", "city", "state", "state_id", "zip", "country", "height_feet", "weight", "cell_phone",
				"home_phone", "work_phone" }) {
			person.put(key, row.optString(key));
		}
		return person;
	}

	private static JSONObject rosterPlayer(Map<Integer, JSONObject> roster, int teamId, String jerseyNumber)
			throws JSONException {
		for (JSONObject row : roster.values()) {
			if ("player".equals(row.getString("type")) && row.getInt("team_id") == teamId
					&& row.optString("jersey_number").equals(value(jerseyNumber, "").trim())) {
				return row;
			}
		}
		return null;
	}

	/**
	 * The id of the report's player: the one sent, else the roster player with that jersey number, else the
	 * one an earlier report of the team gave the same number and name, else a new one.
	 */
	private static int playerId(TeamServer server, Map<Integer, JSONObject> injuries, Map<Integer, JSONObject> roster,
			JSONObject injury, int sentId) throws JSONException {
		int teamId = injury.getInt("organization_team_id");
		JSONObject player = rosterPlayer(roster, teamId, injury.getString("jersey_number"));
		if (sentId != 0 || player != null) {
			return sentId != 0 ? sentId : player.getInt("id");
		}
		for (JSONObject earlier : injuries.values()) {
			if (earlier.getInt("organization_team_id") == teamId
					&& earlier.getString("jersey_number").equals(injury.getString("jersey_number"))
					&& earlier.getString("firstname").equalsIgnoreCase(injury.getString("firstname"))
					&& earlier.getString("lastname").equalsIgnoreCase(injury.getString("lastname"))) {
				return earlier.getInt("player_id");
			}
		}
		return server.nextId();
	}

	/** The team of a user who is an accepted member of one, else 0. */
	private static int memberTeam(Map<Integer, JSONObject> users, String userId) throws JSONException {
		JSONObject user = users.get(id(userId));
		return user == null || !"accept".equals(user.getString("request_status")) ? 0 : user.getInt("team_id");
	}

	/** The team's events, earliest first. */
	private static JSONArray teamSchedule(Map<Integer, JSONObject> schedules, int teamId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject schedule : schedules.values()) {
			if (schedule.getInt("organization_team_id") == teamId) {
				list.add(schedule);
			}
		}
		list.sort((a, b) -> a.optString("event_date").compareTo(b.optString("event_date")));
		return new JSONArray(list);
	}

	private static JSONArray articles() throws Exception {
		try (InputStream in = InjuryScheduleArticleApi.class.getResourceAsStream("articles.json")) {
			return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static JSONObject node(JSONObject article) throws JSONException {
		return new JSONObject(article.toString()).put("path", "/blogs/" + article.getString("id"));
	}
}
