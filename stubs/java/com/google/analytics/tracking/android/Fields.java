package com.google.analytics.tracking.android;

/** Stand-in for the analytics library's Fields: the parameter names the app sets. */
public class Fields {

	public static final String SCREEN_NAME = "&cd";
}
