package com.quavavo.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time texts of the schedule and injury screens. Dates go to and come from the server as
 * "2014-12-11 17:30:00"; the schedule table keeps event_date as epoch milliseconds in text; the
 * screens show dates as "Thu Dec 11" and times as "05:30 PM".
 */
public class DateAndTimeFormatter {

	private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DAY_MONTH_DATE_FORMAT = "EEE MMM dd";
	private static final String TIME_FORMAT = "hh:mm a";

	/**
	 * Server date text to epoch milliseconds in text, as stored in schedule.event_date; null when
	 * the text is not a server date.
	 */
	public static String getLongDate(String date) {
		try {
			return String.valueOf(new SimpleDateFormat(SERVER_FORMAT).parse(date).getTime());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Epoch milliseconds in text to "Thu Dec 11"; null when the text is not a number.
	 */
	public static String getFullDate(String timeStamp) {
		return formatTimeStamp(timeStamp, DAY_MONTH_DATE_FORMAT);
	}

	/**
	 * Epoch milliseconds in text to "05:30 PM"; null when the text is not a number.
	 */
	public static String getTimeInHHMM(String timeStamp) {
		return formatTimeStamp(timeStamp, TIME_FORMAT);
	}

	/**
	 * A time as entered, in any case ("05:30 pm"), to "05:30 PM"; other text is returned as it is.
	 */
	public static String getTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
		try {
			return format.format(format.parse(time));
		} catch (Exception e) {
			return time;
		}
	}

	/**
	 * Server date text (the injury's modified time) to "Dec 11, 2014"; other text is returned as
	 * it is.
	 */
	public static String getFullDateForInjury(String date) {
		try {
			return new SimpleDateFormat("MMM dd, yyyy").format(
					new SimpleDateFormat(SERVER_FORMAT).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	private static String formatTimeStamp(String timeStamp, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(timeStamp)));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * monthOfYear is zero-based, as in Calendar.MONTH.
	 */
	public String getDateInDayMonthDateFormat(int year, int monthOfYear, int dayOfMonth) {
		return new SimpleDateFormat(DAY_MONTH_DATE_FORMAT).format(
				getCalendar(year, monthOfYear, dayOfMonth, 0, 0).getTime());
	}

	public String getDateInHHMMFormat(int hourOfDay, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		return new SimpleDateFormat(TIME_FORMAT).format(calendar.getTime());
	}

	/**
	 * The date and time in the server format, which getLongDate reads back.
	 */
	public String getDateFormatToDisplay(int year, int monthOfYear, int dayOfMonth,
			int hourOfDay, int minute) {
		return new SimpleDateFormat(SERVER_FORMAT).format(
				getCalendar(year, monthOfYear, dayOfMonth, hourOfDay, minute).getTime());
	}

	/**
	 * Whether the date is a day after today.
	 */
	public boolean isAFutureData(int year, int monthOfYear, int dayOfMonth) {
		Calendar now = Calendar.getInstance();
		Calendar today = getCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DAY_OF_MONTH), 0, 0);
		return getCalendar(year, monthOfYear, dayOfMonth, 0, 0).after(today);
	}

	private Calendar getCalendar(int year, int monthOfYear, int dayOfMonth, int hourOfDay,
			int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute);
		return calendar;
	}
}
