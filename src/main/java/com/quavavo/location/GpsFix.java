package com.quavavo.location;

import android.location.Location;
import android.text.TextUtils;

/**
 * Decides whether a new location fix is better than the best one so far.
 */
public class GpsFix {

	private static final long TWO_MINUTES = 2 * 60 * 1000;

	/**
	 * A fix wins when there is no best fix yet or it is two minutes newer. Otherwise a fix two
	 * minutes older loses, and the more accurate one wins; a newer fix also wins at equal
	 * accuracy, and a fix from the same provider wins when it is at most 200 m less accurate.
	 */
	public static boolean isBestLocation(Location bestLocation, Location location) {
		if (bestLocation == null) {
			return true;
		}
		long timeDelta = location.getTime() - bestLocation.getTime();
		if (timeDelta > TWO_MINUTES) {
			return true;
		} else if (timeDelta < -TWO_MINUTES) {
			return false;
		}
		int accuracyDelta = (int) (location.getAccuracy() - bestLocation.getAccuracy());
		boolean isNewer = timeDelta > 0;
		boolean isSameProvider = TextUtils.equals(location.getProvider(), bestLocation.getProvider());
		return accuracyDelta < 0 || (isNewer && accuracyDelta == 0)
				|| (isNewer && accuracyDelta <= 200 && isSameProvider);
	}
}
