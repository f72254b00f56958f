/*
 * Groups one injury record: four UserDetailModel references, a list of InjuryDataModel entries and
 * a list of InjuryAreaModel entries. Each is held as given by plain getter/setter pairs, with no
 * checks.
 */
package com.quavavo.model;

import java.util.List;

public class InjuryModel {

	private UserDetailModel TeamPlayer;

	private UserDetailModel InjuryParents1;

	private UserDetailModel InjuryParents2;

	/**
	 * The setter keeps the caller's list reference rather than a copy, and a field never set reads
	 * as null.
	 */
	private List<InjuryDataModel> InjuryData;

	/**
	 * Holds one UserDetailModel, like TeamPlayer and the two parent fields, rather than a list.
	 */
	private UserDetailModel Injuries;

	private List<InjuryAreaModel> InjuryAreas;

	public UserDetailModel getTeamPlayer() {
		return TeamPlayer;
	}

	public void setTeamPlayer(UserDetailModel TeamPlayer) {
		this.TeamPlayer = TeamPlayer;
	}

	public UserDetailModel getInjuryParents1() {
		return InjuryParents1;
	}

	public void setInjuryParents1(UserDetailModel InjuryParents1) {
		this.InjuryParents1 = InjuryParents1;
	}

	public UserDetailModel getInjuryParents2() {
		return InjuryParents2;
	}

	public void setInjuryParents2(UserDetailModel InjuryParents2) {
		this.InjuryParents2 = InjuryParents2;
	}

	public List<InjuryDataModel> getInjuryData() {
		return InjuryData;
	}

	public void setInjuryData(List<InjuryDataModel> InjuryData) {
		this.InjuryData = InjuryData;
	}

	public UserDetailModel getInjuries() {
		return Injuries;
	}

	public void setInjuries(UserDetailModel Injuries) {
		this.Injuries = Injuries;
	}

	public List<InjuryAreaModel> getInjuryAreas() {
		return InjuryAreas;
	}

	public void setInjuryAreas(List<InjuryAreaModel> InjuryAreas) {
		this.InjuryAreas = InjuryAreas;
	}

}
