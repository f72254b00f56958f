/*
 * Holds a status string, a message, an int statusCode and one nested UserAssociationModelData with
 * a team's id, name, request status, logo URL and owner flag. Every member is a plain
 * getter/setter pair.
 */
package com.quavavo.model;

public class UserAssociationModel {

	private String status;

	private String message;

	private UserAssociationModelData data;

	/**
	 * As an int, this reads 0 until setStatusCode is called.
	 */
	private int statusCode;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public UserAssociationModelData getData() {
		return data;
	}

	public void setData(UserAssociationModelData data) {
		this.data = data;
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing UserAssociationModel; code
	 * outside the outer class creates one with outer.new UserAssociationModelData().
	 */
	public class UserAssociationModelData {
		private String organization_team_id, team_name, request_status,
				team_logo_url;

		/**
		 * The getter is isOwner and the setter is setIsOwner, so the two accessors do not share
		 * one property name.
		 */
		private boolean is_owner;

		public String getOrganizationTeamId() {
			return organization_team_id;
		}

		public void setOrganizationTeamId(String organization_team_id) {
			this.organization_team_id = organization_team_id;
		}

		public String getTeamName() {
			return team_name;
		}

		public void setTeamName(String team_name) {
			this.team_name = team_name;
		}

		public boolean isOwner() {
			return is_owner;
		}

		public void setIsOwner(boolean is_owner) {
			this.is_owner = is_owner;
		}

		public String getRequestStatus() {
			return request_status;
		}

		public void setRequestStatus(String request_status) {
			this.request_status = request_status;
		}

		public String getTeamLogoUrl() {
			return team_logo_url;
		}

		public void setTeamLogoUrl(String team_logo_url) {
			this.team_logo_url = team_logo_url;
		}

	}

}
