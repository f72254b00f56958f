/*
 * Holds a found team's name, id, coach name, coach email and logo url, all text and null until
 * set.
 */
package com.quavavo.model;

/**
 * A team found by the team search.
 */
public class TeamModel {
	/**
	 * The field is teamID, but its accessors are getTeamId and setTeamId.
	 */
	private String teamName, teamID, coachName, coachEmail, teamLogoUrl;

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getTeamId() {
		return teamID;
	}

	public void setTeamId(String teamID) {
		this.teamID = teamID;
	}

	public String getCoachName() {
		return coachName;
	}

	public void setCoachName(String coachName) {
		this.coachName = coachName;
	}

	public String getCoachEmail() {
		return coachEmail;
	}

	public void setCoachEmail(String coachEmail) {
		this.coachEmail = coachEmail;
	}

	public String getTeamLogoUrl() {
		return teamLogoUrl;
	}

	public void setTeamLogoUrl(String teamLogoUrl) {
		this.teamLogoUrl = teamLogoUrl;
	}
}
