package com.quavavo.model;

/**
 * The event as stored after adding or editing it.
 */
public class ScheduleAddEditResultModel extends ResponseModel<ScheduleAddEditResultModel.Data> {
	public class Data {
		private ScheduleModel schedule;

		public ScheduleModel getSchedule() {
			return schedule;
		}

		public void setSchedule(ScheduleModel schedule) {
			this.schedule = schedule;
		}
	}

	/**
	 * The same fields as a schedule list entry.
	 */
	public class ScheduleModel extends ScheduleResultModel.ScheduleModel {
		public ScheduleModel() {
			new ScheduleResultModel().super();
		}
	}
}
