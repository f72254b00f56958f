/*
 * Carries one player record as the ResponseModel payload. DataModel wraps a Players object, which
 * holds the player and two parents as TeamRoasterDataModel.DetailsModel, plus a list of
 * PlayersPositions. Players is nested two inner levels deep, so it needs a DataModel instance,
 * which itself needs a TeamRosterPlayerModel.
 */
package com.quavavo.model;

import java.util.List;

/**
 * The player, parents and positions as stored after adding or editing.
 */
public class TeamRosterPlayerModel extends ResponseModel<TeamRosterPlayerModel.DataModel> {
	public class DataModel {
		private Players players;

		public Players getPlayers() {
			return players;
		}

		public void setPlayers(Players players) {
			this.players = players;
		}

		public class Players {
			/**
			 * Any of the three may be null; nothing here fills a default.
			 */
			private TeamRoasterDataModel.DetailsModel TeamPlayer, TeamParent1, TeamParent2;

			private List<PlayersPositions> PlayerPosition;

			public TeamRoasterDataModel.DetailsModel getTeamPlayer() {
				return TeamPlayer;
			}

			public void setTeamPlayer(TeamRoasterDataModel.DetailsModel TeamPlayer) {
				this.TeamPlayer = TeamPlayer;
			}

			public TeamRoasterDataModel.DetailsModel getTeamParent1() {
				return TeamParent1;
			}

			public void setTeamParent1(TeamRoasterDataModel.DetailsModel TeamParent1) {
				this.TeamParent1 = TeamParent1;
			}

			public TeamRoasterDataModel.DetailsModel getTeamParent2() {
				return TeamParent2;
			}

			public void setTeamParent2(TeamRoasterDataModel.DetailsModel TeamParent2) {
				this.TeamParent2 = TeamParent2;
			}

			public List<PlayersPositions> getPlayerPosition() {
				return PlayerPosition;
			}

			public void setPlayerPosition(List<PlayersPositions> PlayerPosition) {
				this.PlayerPosition = PlayerPosition;
			}
		}
	}
}
