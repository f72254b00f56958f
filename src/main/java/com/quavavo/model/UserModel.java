/*
 * Holds the signed-in user's account fields and a list of TeamData, one per team, each with an id,
 * name, logo url and owner flag. Every account field is text except the team-association flag.
 * roles is held as a single string and is not parsed here.
 */
package com.quavavo.model;

import java.util.List;

/**
 * The signed-in user and the teams the user belongs to.
 */
public class UserModel {
	/**
	 * The address uses line1 and line2, unlike address1 and address2 in UserDetailModel, so values
	 * copied between the two classes must be mapped by name.
	 */
	private String user_id, email, first_name, last_name, line1, line2, city, state_id, zip,
			phone_number, roles, request_status;

	/**
	 * Starts false. Constants.IS_ASSOCIATED_WITH_TEAM is a separate static flag, and this setter
	 * does not update it.
	 */
	private boolean is_associated_with_team;

	/**
	 * Null until set, not an empty list.
	 */
	private List<TeamData> team_data;

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstName() {
		return first_name;
	}

	public void setFirstName(String first_name) {
		this.first_name = first_name;
	}

	public String getLastName() {
		return last_name;
	}

	public void setLastName(String last_name) {
		this.last_name = last_name;
	}

	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public String getLine2() {
		return line2;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStateId() {
		return state_id;
	}

	public void setStateId(String state_id) {
		this.state_id = state_id;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getPhoneNumber() {
		return phone_number;
	}

	public void setPhoneNumber(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getRequestStatus() {
		return request_status;
	}

	public void setRequestStatus(String request_status) {
		this.request_status = request_status;
	}

	public boolean isAssociatedWithTeam() {
		return is_associated_with_team;
	}

	public void setAssociatedWithTeam(boolean is_associated_with_team) {
		this.is_associated_with_team = is_associated_with_team;
	}

	public List<TeamData> getTeamData() {
		return team_data;
	}

	public void setTeamData(List<TeamData> team_data) {
		this.team_data = team_data;
	}

	/**
	 * An inner, non-static class, so each TeamData needs an enclosing UserModel.
	 */
	public class TeamData {
		private String team_id, team_name, team_logo_url;

		private boolean is_owner;

		/**
		 * These accessors spell TeamID with a capital ID, while TeamModel uses getTeamId.
		 */
		public String getTeamID() {
			return team_id;
		}

		public void setTeamID(String team_id) {
			this.team_id = team_id;
		}

		public String getTeamName() {
			return team_name;
		}

		public void setTeamName(String team_name) {
			this.team_name = team_name;
		}

		public String getTeamLogoUrl() {
			return team_logo_url;
		}

		public void setTeamLogoUrl(String team_logo_url) {
			this.team_logo_url = team_logo_url;
		}

		public boolean isOwner() {
			return is_owner;
		}

		public void setOwner(boolean is_owner) {
			this.is_owner = is_owner;
		}
	}
}
