/*
 * Flat record linking a player to a position: eight string fields, including ids and a display
 * order. They are kept with plain getters and setters and no parsing or validation.
 */
package com.quavavo.model;

public class PlayersPositions {
	private String id;

	private String name;

	private String position_id;

	private String position_name;

	private String position_type;

	/**
	 * Kept as a String, so comparing these values as text puts "10" before "9" unless the caller
	 * parses them to numbers first.
	 */
	private String display_order;

	/**
	 * The snake_case fields map to camelCase accessors; for example, team_player_id is read by
	 * getTeamPlayerId.
	 */
	private String team_player_id;

	private String abbr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPositionId() {
		return position_id;
	}

	public void setPositionId(String position_id) {
		this.position_id = position_id;
	}

	public String getPositionType() {
		return position_type;
	}

	public void setPositionType(String position_type) {
		this.position_type = position_type;
	}

	public String getDisplayOrder() {
		return display_order;
	}

	public void setDisplayOrder(String display_order) {
		this.display_order = display_order;
	}

	public String getTeamPlayerId() {
		return team_player_id;
	}

	public void setTeamPlayerId(String team_player_id) {
		this.team_player_id = team_player_id;
	}

	public String getPositionName() {
		return position_name;
	}

	public void setPositionName(String position_name) {
		this.position_name = position_name;
	}

	public String getAbbr() {
		return abbr;
	}

	public void setAbbr(String abbr) {
		this.abbr = abbr;
	}

}
