/*
 * A response model whose data holds one PlayersModel with the player and up to two parents, each a
 * UserDetailModel. Data and PlayersModel are inner classes, so creating one needs an enclosing
 * instance.
 */
package com.quavavo.model;

/**
 * The player found by jersey number, with the parents on record.
 */
public class InjuryReportPlayerModel extends ResponseModel<InjuryReportPlayerModel.Data> {
	public class Data {
		private PlayersModel players;

		public PlayersModel getPlayers() {
			return players;
		}

		public void setPlayers(PlayersModel players) {
			this.players = players;
		}
	}

	public class PlayersModel {
		/**
		 * These field names keep the capitalized keys TeamPlayer, TeamParent1 and TeamParent2. A
		 * parent that is never set stays null.
		 */
		private UserDetailModel TeamPlayer, TeamParent1, TeamParent2;

		public UserDetailModel getTeamPlayer() {
			return TeamPlayer;
		}

		public void setTeamPlayer(UserDetailModel TeamPlayer) {
			this.TeamPlayer = TeamPlayer;
		}

		public UserDetailModel getTeamParent1() {
			return TeamParent1;
		}

		public void setTeamParent1(UserDetailModel TeamParent1) {
			this.TeamParent1 = TeamParent1;
		}

		public UserDetailModel getTeamParent2() {
			return TeamParent2;
		}

		public void setTeamParent2(UserDetailModel TeamParent2) {
			this.TeamParent2 = TeamParent2;
		}
	}
}
