/*
 * Plain holder for one injury entry: a list of integer ids plus four strings, each read and
 * written through an unchecked getter/setter pair with no defaults.
 */
package com.quavavo.model;

import java.util.List;

public class InjuryDataModel {
	/**
	 * The setter stores the caller's list reference, so later changes to that list show through
	 * the getter.
	 */
	private List<Integer> injury_master_id;

	private String injuryId, other_reason, note, type;

	public List<Integer> getInjuryMasterId() {
		return injury_master_id;
	}

	public void setInjuryMasterId(List<Integer> injury_master_id) {
		this.injury_master_id = injury_master_id;
	}

	public String getOtherReason() {
		return other_reason;
	}

	public void setOtherReason(String other_reason) {
		this.other_reason = other_reason;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInjuryId() {
		return injuryId;
	}

	public void setInjuryId(String injuryId) {
		this.injuryId = injuryId;
	}


}
