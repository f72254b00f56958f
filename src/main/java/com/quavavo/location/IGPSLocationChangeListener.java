/*
 * Receives each location that GpsLocator.notifyObservers pushes to its registered observers.
 */
package com.quavavo.location;

import android.location.Location;

public interface IGPSLocationChangeListener {
	
	  void onLocationUpdated(Location location);

}
