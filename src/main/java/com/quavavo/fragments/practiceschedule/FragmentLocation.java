/*
 * Lets the user pick a location for a schedule entry. The list starts with the last saved GPS
 * address, followed by the distinct locations stored in the schedule table, and typing filters it
 * by prefix. Tapping an entry, or pressing Done or Search, writes the text into
 * FragmentScheduleAddEdit.location and pops this fragment off the stack. onResume later refreshes
 * the GPS address after a 500 ms delay and rebuilds the list. fetchScheduleLocationResult fills
 * listScheduleLocation, which the text watcher reads, so it must run before any typing.
 */
package com.quavavo.fragments.practiceschedule;

import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.customviews.EditTextPlus;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.location.GpsLocator;
import com.quavavo.model.ScheduleResultModel;
import com.quavavo.model.ScheduleResultModel.ScheduleModel;
import com.quavavo.utilities.ExceptionTracking;
import com.quavavo.utilities.LastSession;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.viewadapters.LocationListAdapter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FragmentLocation extends Fragment implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	private final String TAG = "Location";
	private View view;
	private EditTextPlus editTextSearchView;
	private ListView listViewLocation;
	private Tracker mTracker;
	private LocationListAdapter locationListAdapter;
	
	private List<ScheduleModel> listScheduleLocation;
	/**
	 * Placeholder shown as the first entry when no address is known; onItemClick ignores taps on
	 * it and getCurrentLocation never saves it.
	 */
	private final String strDefault = "Getting Location From GPS...";
	/**
	 * Overwritten from preferences in initializeComponent and may become null there;
	 * fetchScheduleLocationResult then replaces null or empty with strDefault.
	 */
	private String locationAddress = strDefault;
	private int textlength = 0;
	/**
	 * Non-empty only while a search prefix is active; onItemClick uses that to decide which list a
	 * tapped position indexes.
	 */
	private ArrayList<String> arraySortedSearchLocations = new ArrayList<String>();
	/**
	 * Index 0 is always the address or placeholder, and schedule locations follow.
	 */
	private ArrayList<String> arrayAllLocations = new ArrayList<String>();
	private DashBoardActivity mContext;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_schedule_location, container, false);
		// Must run after view is assigned, because it looks up child views in it.
		initializeComponent();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
	    super.onActivityCreated(savedInstanceState);
	    mTracker = EasyTracker.getInstance(getActivity());
	}
	  
	@Override
	public void onStart() 
	{
	    super.onStart();
	    mTracker.set(Fields.SCREEN_NAME, TAG);
	    mTracker.send(MapBuilder.createAppView().build());
	}
	
	private void initializeComponent() {
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(getResources().getString(R.string.location),View.VISIBLE,-1);
		mContext.setGps(GpsLocator.getGpsLocator(mContext));
		
		SharedPreferenceManager pref = new SharedPreferenceManager(mContext);
		//Get Current Location Address from Saved Location
		locationAddress = pref.getStringValue("last_location_fetched");
		
		//Fetch All Schedule Locations
		arrayAllLocations = fetchScheduleLocationResult();
		
		editTextSearchView = (EditTextPlus) view.findViewById(R.id.editTextSearchView);
		listViewLocation = (ListView) view.findViewById(R.id.listViewLocation);
		listViewLocation.setOnItemClickListener(this);
		//Set all Schedule Locations on load
		locationListAdapter = new LocationListAdapter(mContext, arrayAllLocations);
		listViewLocation.setAdapter(locationListAdapter);
		
		//done action in keyboard
		editTextSearchView.setImeActionLabel(mContext.getString(R.string.done), EditorInfo.IME_ACTION_DONE);
		editTextSearchView.setOnEditorActionListener(this);
		
		editTextSearchView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Case-insensitive prefix match: typing "gy" gives length 2, and "Gym
				// North".subSequence(0, 2) is "Gym"[0..2] = "Gy", which equals "gy" ignoring case.
				// The length check keeps subSequence from running past shorter names. Only
				// listScheduleLocation is searched, so the address entry never appears in results.
				FragmentLocation.this.textlength = editTextSearchView.getText().length();
	            arraySortedSearchLocations.clear();
	            for (int i = 0; i < listScheduleLocation.size(); i++)
	            {
	            	if (textlength <= listScheduleLocation.get(i).getLocation().length())
	                {
	                   if(editTextSearchView.getText().toString().equalsIgnoreCase(
	                		   (String)listScheduleLocation.get(i).getLocation().subSequence(0, textlength)))
	                   {
	                	   arraySortedSearchLocations.add(listScheduleLocation.get(i).getLocation());
	                   }
	                }
	            }
	            // Clearing the text restores the full list and empties the filtered list, so taps
	            // index arrayAllLocations again.
	            if(textlength>0)
	            {
	            	listViewLocation.setAdapter(new ArrayAdapter<String>
	            	(mContext,  R.layout.location_list_item,
	            			arraySortedSearchLocations));
	            	
	            }
	            else
	            {
	            	locationListAdapter = new LocationListAdapter(mContext, arrayAllLocations);
	    			listViewLocation.setAdapter(locationListAdapter);	
	    			arraySortedSearchLocations.clear();
	            }
	            
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		editTextSearchView.requestFocus();
		editTextSearchView.requestFocusFromTouch();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		String selectedLocation;
		
		// Positions follow whichever list backs the adapter, and the filtered list wins whenever
		// it has entries.
		if(arraySortedSearchLocations != null && arraySortedSearchLocations.size()>0)
			selectedLocation = ""+arraySortedSearchLocations.get(position);
		else
			selectedLocation = ""+arrayAllLocations.get(position);
		
		if(!selectedLocation.equalsIgnoreCase(strDefault))
		{
			editTextSearchView.setText(selectedLocation);
			// Static field read by the previous fragment once this one is popped.
			FragmentScheduleAddEdit.location = editTextSearchView.getText().toString().trim();
			mContext.popFragmentFromStack();
		}
	}
	
	/**
	 * Uses only the first geocoder result, joining address line, sub-admin area, admin area and
	 * country with spaces and skipping nulls. For "12 Main St", admin area "Ohio" and country
	 * "Canada" the result is "12 Main St Ohio Canada". Returns null when there is no result or an
	 * IOException occurs.
	 */
	public String getCurrentAddress(double latitude,double longitude)
	{
		Geocoder geocoder;
		
		List<Address> addresses;
		geocoder = new Geocoder(mContext, Locale.getDefault());

		 String address = null;
		try {
			addresses = geocoder.getFromLocation(latitude, longitude, 1);
			if (addresses == null || addresses.isEmpty())
				return null;
			Address obj = addresses.get(0);
			 address = "";
			if (obj.getAddressLine(0) != null)
				address = obj.getAddressLine(0);
			if(obj.getSubAdminArea() != null)
				address += " " + obj.getSubAdminArea();
			if (obj.getAdminArea() != null)
				address += " " + obj.getAdminArea();
			if (obj.getCountryName() != null)
				address += " " + obj.getCountryName();
			
			LogUtils.LOGV(TAG, "Address"+address);
		} catch (IOException e) {
			e.printStackTrace();
			new ExceptionTracking(mContext).sendExceptionTracking(e);
			address = null;
		}
		return address;
	}
	
	
	/**
	 * Saves only a non-empty address that differs from the placeholder, together with a timestamp
	 * that onResume checks on later visits.
	 */
	public void getCurrentLocation() 
	{
		Location bestLocation = mContext.getGps().getBestLocation();
		
		if (bestLocation != null) 
		{
			String currentAddress = getCurrentAddress(bestLocation.getLatitude(), bestLocation.getLongitude());
			if (currentAddress != null && !currentAddress.equalsIgnoreCase("") && !currentAddress.equalsIgnoreCase(strDefault))
			{
				locationAddress = currentAddress;
				//save current location
				 SharedPreferenceManager pref = new SharedPreferenceManager(mContext);
				 // Stored as Timestamp.toString text for LastSession to parse.
				 pref.setStringValue("last_location_fetched_time", ""+new Timestamp(new Date().getTime()));
				 pref.setStringValue("last_location_fetched", locationAddress);
			}
			
		}
		else
		{
			Toast.makeText(mContext, "Cannot find current Location!", Toast.LENGTH_SHORT).show();
		}
	}
	

	@Override
	public void onResume() {
		// Created on the main thread in onResume, so run() executes on the UI thread 500 ms later,
		// including the geocoder call.
		Handler handler = new Handler();
		 handler.postDelayed(new Runnable() { 
			 @Override
		       public void run() {
				 try
				 {
					 SharedPreferenceManager pref = new SharedPreferenceManager(mContext);
					 String strLastTimeStamp = pref.getStringValue("last_location_fetched_time");
					 LastSession last = new LastSession();
					 // Refreshes only when LastSession reports the stored timestamp expired for
					 // argument 3; otherwise the list built in initializeComponent stays.
					 if(last.isDownloadTimeExpired(strLastTimeStamp,3))
					 {
						 // getBestLocation is read right after listen() starts, so it may still
						 // return null and show the toast.
						 mContext.getGps().listen();
						 getCurrentLocation();
						 
						 //Fetch All Schedule Locations
						arrayAllLocations = fetchScheduleLocationResult();
						if(listViewLocation != null)
						{
							locationListAdapter = new LocationListAdapter(mContext, arrayAllLocations);
							listViewLocation.setAdapter(locationListAdapter);
							LogUtils.LOGE("updated listViewUpcomingEvents view current location", "check   it");
						}
					 }
				 	}
				 	catch(Exception e)
				 	{
				 		LogUtils.LOGE("error at fetching location", "location selection"+e.toString());
				 	}
		        
		       }
		    }, 500L);
		super.onResume();
	}

	public ArrayList<String> fetchScheduleLocationResult()
	{
		DatabaseAdapter database = new DatabaseAdapter(mContext);
		database.open();

		listScheduleLocation = new ArrayList<ScheduleResultModel.ScheduleModel>();

		// Distinct rows of the location column of the schedule table; the cursor is closed inside
		// getScheduleList, before the database closes.
		listScheduleLocation = getScheduleList(database.getDistinctRows("schedule","location"));

		database.close();

		ArrayList<String> locArray = new ArrayList<String>();
		
		// The placeholder is stored back into the field, so later calls see strDefault instead of
		// null.
		if(locationAddress == null || locationAddress.equalsIgnoreCase("")) {
			locationAddress = strDefault;
		}
		locArray.add(locationAddress);
		
		for (ScheduleModel scheduleResult : listScheduleLocation) {
			
			locArray.add(scheduleResult.getLocation());
		}

		LogUtils.LOGD(TAG, "location data" + listScheduleLocation);
		return locArray;
	}
	
	private List<ScheduleModel> getScheduleList(Cursor cursorSchedule) {
		List<ScheduleModel> result = new ArrayList<ScheduleModel>();

		while (cursorSchedule.moveToNext()) {
			// Each cursor row becomes one ScheduleModel, built through an inner-class instance
			// with an empty second argument.
			ScheduleModel schedule_data = (new ScheduleResultModel()).new ScheduleModel(
					cursorSchedule, "");

			result.add(schedule_data);
		}
		cursorSchedule.close();
		return result;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		 boolean handled = false;
		 // Accepts the raw typed text even when it matches no list entry.
		 if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
			 
			 FragmentScheduleAddEdit.location = editTextSearchView.getText().toString().trim();
			 mContext.popFragmentFromStack();  
			 
			 handled = true;
	     }
		return handled;
	}
}
