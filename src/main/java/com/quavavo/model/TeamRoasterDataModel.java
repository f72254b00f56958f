/*
 * Holds the roster payload of ResponseModel: Data keeps one list of coaches and one of players,
 * both of DetailsModel. DetailsModel extends UserDetailModel with a title, a phone number and a
 * height in inches. It also nests its own list of DetailsModel for a player's parents and a list
 * of PlayersPositions, so the structure is recursive.
 */
package com.quavavo.model;

import java.util.List;

/**
 * The team roster: coaches, and players with their parents and positions.
 */
public class TeamRoasterDataModel extends ResponseModel<TeamRoasterDataModel.Data> {
	public class Data {
		private List<DetailsModel> coaches, players;

		public List<DetailsModel> getCoaches() {
			return coaches;
		}

		public void setCoaches(List<DetailsModel> coaches) {
			this.coaches = coaches;
		}

		public List<DetailsModel> getPlayers() {
			return players;
		}

		public void setPlayers(List<DetailsModel> players) {
			this.players = players;
		}
	}

	public class DetailsModel extends UserDetailModel {
		/**
		 * height_inch is a separate field from the inherited height_feet and height_inches, and
		 * neither is derived from the other.
		 */
		private String title, phone_number, height_inch;

		private List<DetailsModel> PlayersParents;

		/**
		 * The field PlayersPositions shares its name with its element type; as a type, the bare
		 * name still means the class.
		 */
		private List<PlayersPositions> PlayersPositions;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPhoneNumber() {
			return phone_number;
		}

		public void setPhoneNumber(String phone_number) {
			this.phone_number = phone_number;
		}

		public String getHeightInch() {
			return height_inch;
		}

		public void setHeightInch(String height_inch) {
			this.height_inch = height_inch;
		}

		public List<DetailsModel> getPlayersParents() {
			return PlayersParents;
		}

		public void setPlayersParents(List<DetailsModel> PlayersParents) {
			this.PlayersParents = PlayersParents;
		}

		public List<PlayersPositions> getPlayersPositions() {
			return PlayersPositions;
		}

		public void setPlayersPositions(List<PlayersPositions> PlayersPositions) {
			this.PlayersPositions = PlayersPositions;
		}
	}
}
