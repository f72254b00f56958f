package com.quavavo.model;

/**
 * Pairs a roster DetailsModel with a boolean checked flag that stays false until setChecked
 * changes it.
 */
public class TeamInvitesContactModel {

	private TeamRoasterDataModel.DetailsModel user;

	private boolean isChecked;

	public TeamRoasterDataModel.DetailsModel getUser() {
		return user;
	}

	public void setUser(TeamRoasterDataModel.DetailsModel user) {
		this.user = user;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
