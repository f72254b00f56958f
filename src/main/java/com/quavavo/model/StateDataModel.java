/*
 * Holds a state's name and id with a selection flag; the flag starts false and changes only
 * through setChecked.
 */
package com.quavavo.model;

/**
 * A state offered for selection.
 */
public class StateDataModel {
	private String stateName, stateId;

	private boolean isChecked;

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getStateId() {
		return stateId;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
