/*
 * Adapts the platform location callbacks to a GpsLocator, which receives each new Location through
 * updateLocation. The status and provider enable or disable callbacks do nothing.
 */
package com.quavavo.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Passes every location fix on to GpsLocator.
 */
public class GPSLocationListener implements LocationListener {

	private GpsLocator mGpsLocator;

	public GPSLocationListener(GpsLocator gpsLocator) {
		mGpsLocator = gpsLocator;
	}

	@Override
	public void onLocationChanged(Location location) {
		mGpsLocator.updateLocation(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
