/*
 * Carries a list of scheduled events as the ResponseModel payload. Each ScheduleModel holds text
 * fields only. They are filled either one by one through the setters or, for a location-only
 * entry, from a cursor row. No setter checks or converts its value.
 */
package com.quavavo.model;

import android.database.Cursor;

import java.util.List;

/**
 * The team's schedule; time is filled on the device from event_date.
 */
public class ScheduleResultModel extends ResponseModel<List<ScheduleResultModel.ScheduleModel>> {
	/**
	 * An inner class that is not static, so each instance is made through an enclosing
	 * ScheduleResultModel, as in outer.new ScheduleModel().
	 */
	public class ScheduleModel {
		private String id, user_id, event_date, time, event_type, location, end_time;

		public ScheduleModel() {
		}

		/**
		 * Takes the location from a row of distinct locations.
		 */
		public ScheduleModel(Cursor cursor, String eventType) {
			// The cursor must already sit on a row. Its query must select a column named exactly
			// location, since getColumnIndex returns -1 otherwise. Only location and event_type
			// are set, and every other field stays null.
			location = cursor.getString(cursor.getColumnIndex("location"));
			event_type = eventType;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUserId() {
			return user_id;
		}

		public void setUserId(String user_id) {
			this.user_id = user_id;
		}

		public String getEventDate() {
			return event_date;
		}

		public void setEventDate(String event_date) {
			this.event_date = event_date;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getEventType() {
			return event_type;
		}

		public void setEventType(String event_type) {
			this.event_type = event_type;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getEndTime() {
			return end_time;
		}

		public void setEndTime(String end_time) {
			this.end_time = end_time;
		}
	}
}
