/*
 * Keeps the context given at construction and, on each call, gets the EasyTracker for it and sends
 * one exception hit built from the exception.
 */
package com.quavavo.utilities;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Reports caught exceptions to the analytics tracker as non-fatal exceptions.
 */
public class ExceptionTracking {

	private Context mContext;

	public ExceptionTracking(Context context) {
		mContext = context;
	}

	public void sendExceptionTracking(Exception exception) {
		// Only the exception's toString text, its class name and message, is sent; the stack trace
		// is not.
		EasyTracker.getInstance(mContext).send(
				MapBuilder.createException(exception.toString(), false).build());
	}
}
