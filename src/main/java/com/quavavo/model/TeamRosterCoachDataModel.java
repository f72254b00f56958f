package com.quavavo.model;

/**
 * The coach as stored after adding or editing.
 */
public class TeamRosterCoachDataModel extends ResponseModel<TeamRosterCoachDataModel.Data> {
	public class Data {
		private TeamRoasterDataModel.DetailsModel coaches;

		public TeamRoasterDataModel.DetailsModel getCoaches() {
			return coaches;
		}

		public void setCoaches(TeamRoasterDataModel.DetailsModel coaches) {
			this.coaches = coaches;
		}
	}
}
