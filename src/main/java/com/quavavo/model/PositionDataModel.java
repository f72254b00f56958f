package com.quavavo.model;

/**
 * A playing position offered for selection.
 */
public class PositionDataModel extends PlayersPositions {
	private boolean isChecked;

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
