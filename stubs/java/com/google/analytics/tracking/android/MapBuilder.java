package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the analytics library's MapBuilder: builds an empty hit, as nothing is sent. */
public class MapBuilder {

	public static MapBuilder createAppView() {
		return new MapBuilder();
	}

	public static MapBuilder createException(String description, Boolean fatal) {
		return new MapBuilder();
	}

	public Map<String, String> build() {
		return new HashMap<String, String>();
	}
}
