package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the analytics library's EasyTracker: one tracker that takes the calls and sends nothing. */
public class EasyTracker extends Tracker {

	private static EasyTracker sInstance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
