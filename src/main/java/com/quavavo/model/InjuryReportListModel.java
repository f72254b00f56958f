/*
 * A response model whose data holds the team's injury reports. Each InjuryReport names one injury
 * and its player by id and name. Data and InjuryReport are inner classes, so instances come from
 * an enclosing InjuryReportListModel.
 */
package com.quavavo.model;

import java.util.List;

/**
 * The list of the team's injury reports.
 */
public class InjuryReportListModel extends ResponseModel<InjuryReportListModel.Data> {
	public class Data {
		/**
		 * The field keeps the injury_reports key name while its accessors use ListInjuryReport. It
		 * stays null until set.
		 */
		private List<InjuryReport> injury_reports;

		public List<InjuryReport> getListInjuryReport() {
			return injury_reports;
		}

		public void setListInjuryReport(List<InjuryReport> injury_reports) {
			this.injury_reports = injury_reports;
		}
	}

	public class InjuryReport {
		/**
		 * Ids are kept as strings, exactly as given.
		 */
		private String injury_id, player_id, player_firstname, player_lastname;

		public String getInjuryId() {
			return injury_id;
		}

		public void setInjuryId(String injury_id) {
			this.injury_id = injury_id;
		}

		public String getPlayerId() {
			return player_id;
		}

		public void setPlayerId(String player_id) {
			this.player_id = player_id;
		}

		public String getPlayerFirstname() {
			return player_firstname;
		}

		public void setPlayerFirstname(String player_firstname) {
			this.player_firstname = player_firstname;
		}

		public String getPlayerLastname() {
			return player_lastname;
		}

		public void setPlayerLastname(String player_lastname) {
			this.player_lastname = player_lastname;
		}
	}
}
