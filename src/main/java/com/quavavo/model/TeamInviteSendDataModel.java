/*
 * The ResponseModel payload is a list of Data entries, each pairing a connection id with an email,
 * both text and null until set.
 */
package com.quavavo.model;

import java.util.List;

/**
 * One entry per invite sent.
 */
public class TeamInviteSendDataModel extends ResponseModel<List<TeamInviteSendDataModel.Data>> {
	public class Data {
		private String connectionid, email;

		public String getConnectionid() {
			return connectionid;
		}

		public void setConnectionid(String connectionid) {
			this.connectionid = connectionid;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}
	}
}
