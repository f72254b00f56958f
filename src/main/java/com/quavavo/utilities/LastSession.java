package com.quavavo.utilities;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class LastSession {
	@SuppressLint("SimpleDateFormat")
	public Date getOldDate(String strDate,int minutes) {
		// Hours use HH, the 24-hour field. Unparseable text, including null, goes to the fallback
		// below.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

		Date mDate = null;

		try {
			mDate = mSimpleDateFormat.parse(strDate);// convert str date to Date type
		} catch (Exception e) {
			/* if parsing fails, fall back to the current date moved back by (minutes + 1) minutes. */
			Calendar calStart = new GregorianCalendar();
			calStart.setTime((new Date()));
			// One minute more than allowed, so the fallback always counts as expired: minutes = 30
			// moves the time back 31 minutes.
			calStart.add(Calendar.MINUTE, -minutes - 1);
			mDate = calStart.getTime();
		}
		return mDate;
	}

	@SuppressLint("SimpleDateFormat")
	public int minutesDiff( Date oldDate) {

		int res = 0;
		if (oldDate != null && new Date() != null) {
			// Both times are cut to whole epoch minutes before subtracting, so 59 seconds apart
			// can count as one minute.
			res = (int) ((new Date().getTime() / 60000) - (oldDate.getTime() / 60000));
		}
		return res;
	}

	public boolean isDownloadTimeExpired(String strDate, int minutes)
	{
		Date oldDate = getOldDate(strDate,minutes);
		int res = minutesDiff(oldDate);
		// Expired only when strictly more than the allowed minutes have passed.
		if(res > minutes) {
			return true;
		} else {
			return false;
		}
	}
    
}
