/*
 * Carries three lists of UserDetail entries as the ResponseModel payload: connections, pending
 * invites and pending requests. Data and UserDetail are inner, non-static classes, so each
 * instance needs an enclosing TeamInviteModel. Setters store the given list itself, so the getter
 * hands back that same list.
 */
package com.quavavo.model;

import java.util.List;

/**
 * The team's connections, pending invites and requests; isChecked is kept on the device only.
 */
public class TeamInviteModel extends ResponseModel<TeamInviteModel.Data> {
	public class Data {
		/**
		 * Each of the three lists stays null until set, not empty, so a null check comes before
		 * iterating.
		 */
		private List<UserDetail> connections, pending_invites, pending_requests;

		public List<UserDetail> getConnections() {
			return connections;
		}

		public void setConnections(List<UserDetail> connections) {
			this.connections = connections;
		}

		public List<UserDetail> getPendingInvites() {
			return pending_invites;
		}

		public void setPendingInvites(List<UserDetail> pending_invites) {
			this.pending_invites = pending_invites;
		}

		public List<UserDetail> getPendingRequests() {
			return pending_requests;
		}

		public void setPendingRequests(List<UserDetail> pending_requests) {
			this.pending_requests = pending_requests;
		}
	}

	public class UserDetail {
		/**
		 * accepted is an int, not a boolean, and its values are not checked here; id and accepted
		 * read 0 when never set.
		 */
		private int id, accepted;

		private String email, firstname, lastname, request_type;

		private boolean isChecked;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getFirstname() {
			return firstname;
		}

		public void setFirstname(String firstname) {
			this.firstname = firstname;
		}

		public String getLastname() {
			return lastname;
		}

		public void setLastname(String lastname) {
			this.lastname = lastname;
		}

		public String getRequestType() {
			return request_type;
		}

		public void setRequestType(String request_type) {
			this.request_type = request_type;
		}

		public int getAccepted() {
			return accepted;
		}

		public void setAccepted(int accepted) {
			this.accepted = accepted;
		}

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
	}
}
