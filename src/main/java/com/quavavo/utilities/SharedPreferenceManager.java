package com.quavavo.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's preferences. Unset values read as null, 0 and false.
 */
public class SharedPreferenceManager {

	private static final String PREFERENCES_NAME = "team_preferences";
	private SharedPreferences mPreferences;

	public SharedPreferenceManager(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A null value removes the key.
	 */
	public void setStringValue(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public String getStringValue(String key) {
		return mPreferences.getString(key, null);
	}

	public void setIntValue(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public int getIntValue(String key) {
		return mPreferences.getInt(key, 0);
	}

	public void setBooleanValue(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBooleanValue(String key) {
		return mPreferences.getBoolean(key, false);
	}

	/**
	 * Removes every stored value, as on logout.
	 */
	public void clearSharedPreference() {
		mPreferences.edit().clear().commit();
	}
}
