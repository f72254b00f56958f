/*
 * Shows the details of one recorded injury event. It reads the injury id, title and type from the
 * fragment arguments, then queries the "injury_data" table for rows with that id. From the first
 * row whose type_name matches the type (ignoring case), it shows the row's note and turns its
 * injury_master_id JSON array into names for the list. getBundleData must run before
 * initializeComponents, because the title feeds the action bar and the id feeds the query.
 */
package com.quavavo.fragments.injuryreport;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.utilities.ExceptionTracking;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.viewadapters.InjuryDetailListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentInjuryEventDetails extends Fragment {

	private View view;
	private DashBoardActivity mContext;

	private Tracker mTracker;
	/**
	 * Screen name sent to analytics each time the fragment starts.
	 */
	private static final String TAG = "Injury Report - Event Detail";

	private String injuryId, injuryDetailTitle, injuryType;
	/**
	 * Entry in the injury_name array that is shown as the row's free text from data_other instead
	 * of as itself.
	 */
	private static final String OTHER = "Other";

	private ListView listViewInjuryEventDetails;
	private TextViewPlus textViewNotes;

	private DatabaseAdapter mDatabaseAdapter;

	/**
	 * JSON array text of 1-based indexes into R.array.injury_name, for example "[2,5]"; stays null
	 * when no row matches the type.
	 */
	private String injuryMasterIds;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				R.layout.fragment_injury_report_injury_event_details, null);
		getBundleData();
		initializeComponents();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here and first used in onStart, which the fragment lifecycle runs after
		// onActivityCreated.
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void getBundleData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			injuryId = bundle.getString("injury_id");
			injuryDetailTitle = bundle.getString("injury_detail_title");
			injuryType = bundle.getString("injury_type");
		}
	}

	private void initializeComponents() {
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(injuryDetailTitle, 0, 0);
		listViewInjuryEventDetails = (ListView) view
				.findViewById(R.id.listViewInjuryEventDetails);
		textViewNotes = (TextViewPlus) view.findViewById(R.id.textViewNotes);
		initializeListView();
	}

	private void initializeListView() {
		mDatabaseAdapter = new DatabaseAdapter(mContext);
		mDatabaseAdapter.open();
		Cursor cursor = mDatabaseAdapter.getTableDataWhere(
				"injury_data", "injury_id",
				injuryId);
		// Each non-matching row advances the cursor. The break leaves the cursor on the matched
		// row, which is where setListViewItems later reads data_other.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				if (cursor.getString(
						cursor.getColumnIndex("type_name"))
						.equalsIgnoreCase(injuryType)) {
					injuryMasterIds = cursor.getString(cursor
							.getColumnIndex("injury_master_id"));
					String notes = cursor.getString(cursor
							.getColumnIndex("data_note"));
					// A valid note is appended to whatever text the view already holds; otherwise
					// the notes view is removed from the layout.
					if (HelperClass.isValidString(notes)) {
						textViewNotes.append(notes);
					} else {
						textViewNotes.setVisibility(View.GONE);
					}
					break;
				}
				cursor.moveToNext();
			}
		}
		// Runs even when the cursor is null or no row matched; in that case it receives a null
		// injuryMasterIds.
		setListViewItems(cursor, injuryMasterIds);
		// Closing happens only after setListViewItems, because that method still reads the current
		// row.
		if (cursor != null) {
			cursor.close();
		}
		mDatabaseAdapter.close();
	}

	private void setListViewItems(Cursor cursor, String injuryMasterIds) {
		if (HelperClass.isValidString(injuryMasterIds)) {
			String[] injuryNames = mContext.getResources().getStringArray(
					R.array.injury_name);
			List<String> listSelectedInjuryNames = new ArrayList<String>();
			try {
				// With "[2,5]", the names injuryNames[1] and injuryNames[4] are added. An index
				// naming "Other" is replaced by data_other, and nothing is added when that text is
				// not valid.
				JSONArray jsonArray = new JSONArray(injuryMasterIds);
				for (int i = 0; i < jsonArray.length(); i++) {
					LogUtils.LOGI("json", jsonArray.getString(0));
					if (injuryNames[jsonArray.getInt(i) - 1]
							.equalsIgnoreCase(OTHER)) {
						String other = cursor.getString(cursor
								.getColumnIndex("data_other"));
						if (HelperClass.isValidString(other)) {
							listSelectedInjuryNames.add(other);
						}
					} else {
						listSelectedInjuryNames
								.add(injuryNames[jsonArray.getInt(i) - 1]);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				new ExceptionTracking(mContext).sendExceptionTracking(e);
			}
			String[] selectedInjuryNames = new String[listSelectedInjuryNames
					.size()];
			selectedInjuryNames = listSelectedInjuryNames
					.toArray(selectedInjuryNames);
			// Collapses repeated names, for example two indexes that both resolve to the same
			// "Other" text.
			selectedInjuryNames = HelperClass
					.removeDuplicatesFrom(selectedInjuryNames);
			InjuryDetailListAdapter mInjuryDetailListAdapter = new InjuryDetailListAdapter(
					mContext, selectedInjuryNames, false);
			listViewInjuryEventDetails.setAdapter(mInjuryDetailListAdapter);
		}
	}
}
