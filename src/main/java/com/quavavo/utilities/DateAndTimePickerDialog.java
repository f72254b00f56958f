package com.quavavo.utilities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * Date and time pickers of the schedule form; the caller shows them.
 */
public class DateAndTimePickerDialog {

	/**
	 * Opens on today.
	 */
	public DatePickerDialog datePickerDialog(Context context,
			DatePickerDialog.OnDateSetListener listener) {
		return datePickerDialog(context, listener, Calendar.getInstance());
	}

	/**
	 * Opens on the date of the epoch milliseconds in timeStamp.
	 */
	public DatePickerDialog datePickerDialog(Context context,
			DatePickerDialog.OnDateSetListener listener, String timeStamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(timeStamp));
		return datePickerDialog(context, listener, calendar);
	}

	/**
	 * Opens on the current time, in the 12-hour form the schedule shows.
	 */
	public TimePickerDialog timePickerDialog(Context context,
			TimePickerDialog.OnTimeSetListener listener) {
		Calendar calendar = Calendar.getInstance();
		return new TimePickerDialog(context, listener, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), false);
	}

	private DatePickerDialog datePickerDialog(Context context,
			DatePickerDialog.OnDateSetListener listener, Calendar calendar) {
		return new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}
}
