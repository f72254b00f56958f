/*
 * Keeps one shared location tracker for the dashboard activity. listen() registers GPS, network
 * and passive updates. updateLocation stores each fix, persists it to shared preferences and
 * pushes it to the registered IGPSLocationChangeListener observers. Observers live in this class's
 * own list rather than in java.util.Observable's list, and removals requested during
 * notifyObservers are queued and applied after the loop. When GPS is off, listen() shows a dialog
 * that can open the system location settings instead of requesting updates.
 */
package com.quavavo.location;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.quavavo.activities.DashBoardActivity;
import com.quavavo.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;

@SuppressWarnings("deprecation")
public class GpsLocator extends Observable {
	private static GpsLocator gpsLocator;
	/**
	 * Replaced by every getGpsLocator call, so dialogs, preferences and system services use the
	 * most recently passed activity.
	 */
	private static DashBoardActivity mContext;//TODO could be a memory leak

	private List<IGPSLocationChangeListener> observers;
	/**
	 * True only while notifyObservers is looping; removeObserver checks it to decide between
	 * queueing and removing.
	 */
	private Boolean isNotifying = false;
	private List<IGPSLocationChangeListener> removalList = null;

	public GPSLocationListener gpsLocationListener;
	public LocationManager locationManager;

	private Location currentLocation;
	private Location bestLocation;
	private double doubleLatitude;
	private double doubleLongitude;
	private AlertDialog alertDialog;

	private GpsLocator(DashBoardActivity c) {
		mContext = c;
		observers = new ArrayList<IGPSLocationChangeListener>();
		removalList = new ArrayList<IGPSLocationChangeListener>();
	}

	/**
	 * Lazily creates the single instance on the first call; later calls reuse that instance but
	 * still store the new activity argument.
	 */
	public static GpsLocator getGpsLocator(DashBoardActivity cxt) {
		if (gpsLocator == null)
			gpsLocator = new GpsLocator(cxt);
		mContext = cxt;
		return gpsLocator;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	public void addObserver(IGPSLocationChangeListener fragment) {
		// Duplicates are detected with equals, so registering the same listener twice keeps one
		// entry.
		boolean shouldAdd = true;
		// check if this fragment already registered ..
		for (IGPSLocationChangeListener gpsFragment : observers) {
			if (gpsFragment.equals(fragment)) {
				shouldAdd = false;
				break;
			}
		}
		if (shouldAdd)
			observers.add(fragment);
	}

	public void removeObserver(IGPSLocationChangeListener fragment) {
		// Removing from observers while notifyObservers iterates over it would make the for-each
		// loop throw ConcurrentModificationException, so the removal is deferred to removalList.
		if (!isNotifying)
			observers.remove(fragment);
		else
			removalList.add(fragment);
	}

	public void notifyObservers() {
		isNotifying = true;

		for (IGPSLocationChangeListener f : observers) {
			f.onLocationUpdated(currentLocation);
		}

		isNotifying = false;

		// Runs after isNotifying is reset, so each queued removeObserver call removes directly
		// instead of queueing again.
		processRemovedObservers();
	}

	public void stopListening() {
		// Call only after listen(), which creates the gpsLocationListener that is unregistered
		// here.
		locationManager.removeUpdates(gpsLocationListener);
	}

	private void processRemovedObservers() {
		if (removalList == null)
			return;
		for (IGPSLocationChangeListener f : removalList) {
			removeObserver(f);
		}
		removalList.clear();
	}

	public void listen() {
		String bestProvider;
		locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		gpsLocationListener = new GPSLocationListener(this);
		bestProvider = getMostAccurateProvider();

		// Seeds the current and best location from the chosen provider's last known fix, only
		// while no fix is held yet; both setters ignore a null fix.
		if (currentLocation == null) {
			setCurrentLocation(locationManager
					.getLastKnownLocation(bestProvider));
			setBestLocation(locationManager
					.getLastKnownLocation(bestProvider));
		}		
		// With GPS disabled, no updates are requested and only the settings dialog is shown, so
		// listen() must be called again once GPS is on.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			showGpsSettings();
			
		} 
		else {
					// A minimum time and distance of 0 ask for every update; all providers share
					// one listener, so fixes from each take the same path.
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
							gpsLocationListener);

					if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
								gpsLocationListener);

					}

					locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0,
							gpsLocationListener);
		}
	}

	public boolean isProviderEnabled() {
		locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		return (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))?true:false;
	}
	
	private void showGpsSettings() {
		
		createGpsDialog();
	}
	
	public void destroyGpsDialog(){
		
		if(alertDialog != null)
			alertDialog.dismiss();
	}

	public void createGpsDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(
				"Your GPS seems to be disabled, do you want to enable it?")
				.setCancelable(true)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@SuppressLint("InlinedApi")
							public void onClick(final DialogInterface dialog,
									final int id) {
								dialog.dismiss();
								// The result returns to the activity's onActivityResult under
								// request code 6186.
								mContext.startActivityForResult(
										new Intent(
												Settings.ACTION_LOCATION_SOURCE_SETTINGS),
										6186);
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						dialog.dismiss();
					}
				});
		// Kept in alertDialog so destroyGpsDialog can dismiss it later.
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	public void updateLocation(Location loc){
		
		setCurrentLocation(loc);
		// Only the best-location update depends on GpsFix.isBestLocation; latitude, longitude and
		// the observer notification happen for every fix.
		if (GpsFix.isBestLocation(bestLocation, currentLocation))
			setBestLocation(currentLocation);
			setLat(loc.getLatitude());
			setLon(loc.getLongitude());
			notifyObservers();
	}

	public double getLat() {
		return doubleLatitude;
	}

	public void setLat(double d) {
		doubleLatitude = d;
	}

	public double getLon() {
		return doubleLongitude;
	}

	public void setLon(double d) {
		doubleLongitude = d;
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	public Location getBestLocation() {
		return bestLocation;
	}

	public void setCurrentLocation(Location location) {
		if (location != null) {
			// On the "google_sdk" build product, the fix's time is reset to the current time.
			if ("google_sdk".equals(Build.PRODUCT))
				location.setTime((new Date()).getTime());
			
			SharedPreferenceManager sharedPrefManager = new SharedPreferenceManager(mContext);
			
			// The fix is persisted as strings under latitude, longitude, accuracy and provider
			// before it is kept in memory.
			sharedPrefManager.setStringValue("latitude", String.valueOf(location.getLatitude()));
			sharedPrefManager.setStringValue("longitude", String.valueOf(location.getLongitude()));
			sharedPrefManager.setStringValue("accuracy", String.valueOf(location.getAccuracy()));
			sharedPrefManager.setStringValue("provider", String.valueOf(location.getProvider()));
			
			this.currentLocation = location;
		}
	}

	public void setBestLocation(Location location) {
		if (location != null) {
			if ("google_sdk".equals(Build.PRODUCT))
				location.setTime((new Date()).getTime());
			this.bestLocation = location;
		}
	}

	public String getMostAccurateProvider() {

		locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);

		// Each accuracy starts at 10000, which is used when a provider has no last known fix, so
		// any real reading below that wins; a smaller accuracy value means a tighter fix.
		float fGpsAcc = 10000, fNetAcc = 10000, fPasAcc = 10000;

		if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null)
			fGpsAcc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getAccuracy();

		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
				fNetAcc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER).getAccuracy();
			}
		}

		if (locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER) != null)
			fPasAcc = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER).getAccuracy();

		String bestProvider = LocationManager.GPS_PROVIDER;

		// Ties go to GPS, then network, then passive. E.g. GPS 25, network 40 and passive 10000
		// picks GPS; with no fixes at all, all three are 10000 and GPS is returned.
		if (fGpsAcc <= fNetAcc && fGpsAcc <= fPasAcc) {
			bestProvider = LocationManager.GPS_PROVIDER;

		} else if (fNetAcc <= fGpsAcc && fNetAcc <= fPasAcc) {
			bestProvider = LocationManager.NETWORK_PROVIDER;

		} else if (fPasAcc <= fNetAcc && fPasAcc <= fGpsAcc) {
			bestProvider = LocationManager.PASSIVE_PROVIDER;

		}
		return bestProvider;
	}

	public void showGPSDetailsDialog() {
		locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
		.setCancelable(true)
		.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						dialog.dismiss();
					}
				});
	}
}
