/*
 * Shows a checklist of injury causes from a static map that ends in an "Other" choice, with a
 * notes field added as a list footer, and keeps its answers in the entry at index 1 of the shared
 * static list FragmentInjuryReport.mInjuryModel.getInjuryData(). onCreateView builds the views and
 * adapter that the later callbacks rely on. On the first onResume, getBundleData either inserts a
 * fresh entry (when arguments are present) or restores the saved notes (when they are absent). The
 * Next button writes the type and notes into that entry, then opens FragmentPlayerSymptoms with
 * the isFromPreviousScreen flag.
 */
package com.quavavo.fragments.injuryreport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.customviews.EditTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.model.InjuryDataModel;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.viewadapters.InjuryReportGenericListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This fragment will display reason causes for injury such as Direct
 * Blow, Twist or unknown on head.
 */
public class FragmentInjuryCause extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, View.OnTouchListener {

	private View view;
	private DashBoardActivity mContext;
	private ListView listViewInjuryTypes;
	/**
	 * Static, so every instance and the adapter built in initializeListView share one map,
	 * including any change made to the OTHER_KEY label.
	 */
	private static final Map<Integer, String> hasMapInjuryDataTypes;
	private InjuryReportGenericListAdapter mInjuryReportGenericAdapter;
	private static final String INJURY_DATA_TYPE = "reasons";
	/**
	 * Index of this step's entry in the shared injury data list; it is also passed to the adapter.
	 */
	private static final int INJURY_MASTER_DATA_ID = 1;
	/**
	 * Key of the free-text "Other" choice; resetHashMapForDefaultList writes the OTHER label back
	 * under it.
	 */
	private static final int OTHER_KEY = 4;
	private static final String OTHER = "Other";
	private EditTextPlus editViewAddNotes;
	private ImageView imageViewAddNotes;
	private final String TAG = "Injury Report - Cause";
	private Tracker mTracker;
	// Set once this step's entry has been prepared for this fragment instance
	private boolean isInjuryDataInitialized;

	static {
		hasMapInjuryDataTypes = new HashMap<>();
		hasMapInjuryDataTypes.put(1, "Direct Blow");
		hasMapInjuryDataTypes.put(2, "Twist");
		hasMapInjuryDataTypes.put(3, "Unknown");
		hasMapInjuryDataTypes.put(OTHER_KEY, OTHER);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with a null root, so the layout params of the container are not applied to the
		// root view.
		view = inflater.inflate(R.layout.fragment_injury_report_injury_cause, null);
		// initializeComponents must run first, because initializeListView inflates the footer
		// through mContext.
		initializeComponents();
		initializeListView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onStart uses the tracker, and that is safe to rely on because onActivityCreated runs
		// before onStart.
		mTracker = EasyTracker.getInstance(getActivity());
	};

	@Override
	public void onStart() {
		super.onStart();
		// "&cd" is the screen name field
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void initializeComponents() {

		// The cast requires the host to be a DashBoardActivity, otherwise it throws
		// ClassCastException.
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(R.string.injury_report_caps), 0, 7);
		TextViewPlus textViewNext = (TextViewPlus) mContext.findViewById(R.id.textViewNext);
		// The Next button is found in the activity's layout rather than this fragment's view, so
		// it is re-bound each time the view is created.
		textViewNext.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on the first resume only, so a later resume keeps the entry the user is filling.
		if (!isInjuryDataInitialized) {
			getBundleData();
			isInjuryDataInitialized = true;
		}
	}

	private void getBundleData() {

		// Arguments present mean a new entry is prepared; no arguments means an existing entry at
		// index 1 is restored.
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.getBoolean("isFromPreviousScreen")) {
				if (FragmentInjuryReport.mInjuryModel.getInjuryData().size() > INJURY_MASTER_DATA_ID) {
					// The int argument selects remove-by-index, so this drops the entry at
					// position 1 rather than an equal object. initializeInjuryObject then puts a
					// fresh one in its place.
					FragmentInjuryReport.mInjuryModel.getInjuryData().remove(INJURY_MASTER_DATA_ID);
					// The discarded entry may have renamed the "Other" choice, so the default
					// label is put back.
					resetHashMapForDefaultList();
				}
			}
			initializeInjuryObject();
		} else {
			// Without arguments, the entry is expected to already sit at index 1 from an earlier
			// pass; setInuryData checks the size before using it.
			setInuryData();
		}
	}

	private void resetHashMapForDefaultList() {
		if (hasMapInjuryDataTypes.containsKey(OTHER_KEY)) {
			hasMapInjuryDataTypes.put(OTHER_KEY, OTHER);
			// The adapter is handed the same static map, and notifyDataSetChanged redraws the rows
			// with the restored label.
			mInjuryReportGenericAdapter.setHashMapChangedValue(hasMapInjuryDataTypes);
			mInjuryReportGenericAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * This method is used to initialize the InjuryDataModel object .
	 */
	private void initializeInjuryObject() {

		InjuryDataModel mInjuryDataModel = new InjuryDataModel();
		List<Integer> injuryIds = new ArrayList<>();
		// Selections start as an empty id list. The entry is inserted at min(1, size): with only
		// the first step's entry present (size 1) it is appended at 1, and on an empty list it
		// goes to 0, so add never gets an index past the end.
		mInjuryDataModel.setInjuryMasterId(injuryIds);
		// Inserted at position 1, so the entries of later steps keep their positions.
		FragmentInjuryReport.mInjuryModel.getInjuryData().add(Math.min(INJURY_MASTER_DATA_ID,
				FragmentInjuryReport.mInjuryModel.getInjuryData().size()), mInjuryDataModel);
	}

	/**
	 * This method is used to restore the injury data if user clicks previous
	 * button.
	 */
	private void setInuryData() {

		// Both the size and the id list are checked before index 1 is read, so a missing entry or
		// null ids skip the restore.
		if (FragmentInjuryReport.mInjuryModel.getInjuryData().size() > INJURY_MASTER_DATA_ID && FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID).getInjuryMasterId() != null) {
			if (FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID).getInjuryMasterId().size() > 0) {
				// The free-text reason survives only if OTHER_KEY is selected; for example ids [1,
				// 2] clear it, while [4] keeps it.
				if (!FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID).getInjuryMasterId().contains(OTHER_KEY)) {
					FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID).setOtherReason(null);
				}
			} else {
				FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID).setOtherReason(null);
			}
			String injuryNotes = FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID).getNote();
			// Notes are shown only when the helper accepts the string, and the hint image is
			// hidden so it does not sit over the text.
			if (HelperClass.isValidString(injuryNotes)) {
				editViewAddNotes.setText(injuryNotes);
				imageViewAddNotes.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * This method is used to set the new entry of item in list view if user
	 * already done the entry for "Other" .
	 */
	private void setListItemForInjuryType() {
		if (hasMapInjuryDataTypes.containsValue(OTHER)) {
			String otherValue = FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID).getOtherReason();
			if (otherValue != null) {
				if (otherValue.equalsIgnoreCase("")) {
					hasMapInjuryDataTypes.remove(Integer.valueOf(hasMapInjuryDataTypes.size()));
					hasMapInjuryDataTypes.put(OTHER_KEY, otherValue);
					mInjuryReportGenericAdapter.setHashMapChangedValue(hasMapInjuryDataTypes);
				}
			}
			mInjuryReportGenericAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * This method is used to initialize the List view.
	 */
	private void initializeListView() {
		// The notes footer is inflated separately and added with addFooterView before setAdapter,
		// which older ListView versions require.
		View viewAddNotes = mContext.getLayoutInflater().inflate(R.layout.injury_report_add_notes_layout, null);
		mInjuryReportGenericAdapter = new InjuryReportGenericListAdapter(mContext, hasMapInjuryDataTypes, INJURY_MASTER_DATA_ID);
		editViewAddNotes = (EditTextPlus) viewAddNotes.findViewById(R.id.editViewAddNotes);
		imageViewAddNotes = (ImageView) viewAddNotes.findViewById(R.id.imageViewAddNotes);
		editViewAddNotes.setOnTouchListener(this);
		editViewAddNotes.setOnEditorActionListener(this);
		listViewInjuryTypes = (ListView) view.findViewById(R.id.listViewInjuryCause);
		listViewInjuryTypes.setOnItemClickListener(this);
		listViewInjuryTypes.addFooterView(viewAddNotes);
		listViewInjuryTypes.setAdapter(mInjuryReportGenericAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textViewNext:

			// The type and notes are written only here, so notes typed before leaving the screen
			// any other way are not stored.
			FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID).setType(INJURY_DATA_TYPE);
			FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID).setNote(editViewAddNotes.getText().toString());
			Bundle bundle = new Bundle();
			// The same flag that getBundleData reads here is passed on to the next screen.
			bundle.putBoolean("isFromPreviousScreen", true);
			mContext.hideSoftKeybord();
			mContext.addFragment(FragmentPlayerSymptoms.class.getName(), false, bundle, R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtils.LOGI(TAG, "onItemClick" + position);
		// The casts depend on the row layout: a LinearLayout whose first child is a LinearLayout
		// with the CheckBox at child index 2; any change to that layout breaks this method.
		LinearLayout linearLayoutParent = (LinearLayout) view;
		LinearLayout linearLayoutInner = (LinearLayout) linearLayoutParent.getChildAt(0);
		CheckBox checkBox = (CheckBox) linearLayoutInner.getChildAt(2);
		if (checkBox.isChecked()) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(true);
		}
		LogUtils.LOGI(TAG, checkBox.isChecked() + " At position : " + position);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		mContext.hideSoftKeybord();
		String valueReason = v.getText().toString().trim();
		// Blank text, after trimming, brings the hint image back; any other text leaves it hidden.
		if (valueReason.length() == 0) {
			imageViewAddNotes.setVisibility(View.VISIBLE);
		}
		// Returning false lets the editor action's default handling still run.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		imageViewAddNotes.setVisibility(View.GONE);
		// Returning false leaves the touch unconsumed, so the EditText still gets focus and cursor
		// handling.
		return false;
	}
}
