package com.quavavo.model;

/**
 * A marked spot of an injury, in percent of the body image; tag names its marker on the device.
 */
public class InjuryAreaModel {
	private String x_coordinate, y_coordinate, position, injuries_id, tag;

	public String getXCoordinate() {
		return x_coordinate;
	}

	public void setXCoordinate(String x_coordinate) {
		this.x_coordinate = x_coordinate;
	}

	public String getYCoordinate() {
		return y_coordinate;
	}

	public void setYCoordinate(String y_coordinate) {
		this.y_coordinate = y_coordinate;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getInjuriesId() {
		return injuries_id;
	}

	public void setInjuriesId(String injuries_id) {
		this.injuries_id = injuries_id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
