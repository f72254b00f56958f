/*
 * Runs one step of the injury report: the user ticks injury types in a list and may type a note in
 * the list's footer. All data lives in the shared FragmentInjuryReport.mInjuryModel, in the
 * injury-data entry at index 0. The first onResume decides how to set up that entry. With
 * arguments, the fragment was opened forward, so it drops the old first entry if there is one and
 * inserts a fresh one. Without arguments, it restores the note from the existing entry. Tapping
 * the activity's Next view saves the type and note into entry 0 and opens FragmentInjuryPicture.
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

public class FragmentInjuryType extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener, View.OnTouchListener {

	/**
	 * Serves both as the log tag and as the analytics screen name sent in onStart.
	 */
	private final String TAG = "Injury Report - Type";

	/* View Objects */
	private View view;
	private ListView listViewInjuryTypes;
	private ImageView imageViewAddNotes;
	private EditTextPlus editViewAddNotes;

	/* Objects used */
	private DashBoardActivity mContext;
	private InjuryReportGenericListAdapter mInjuryReportGenericAdapter;
	private Tracker mTracker;
	// Set once this step's entry has been prepared for this fragment instance
	private boolean isInjuryDataInitialized;

	/* Arrays used */
	private static Map<Integer, String> hasMapInjuryDataTypes = new HashMap<Integer, String>();

	/* Constants used */
	private final static int INJURY_MASTER_DATA_ID = 0;
	/**
	 * Key of the "Other" row; setInuryData keeps the typed other reason only while this key is
	 * among the entry's selected ids.
	 */
	private static final int OTHER_KEY = 23;
	private static final String OTHER = "Other";
	/**
	 * Written as the entry's type when Next is tapped.
	 */
	private static final String INJURY_DATA_TYPE = "types";

	static {
		// The map is static, so every instance of this fragment and its adapter share one set of
		// rows; key 23 is the "Other" row, whose label resetHashMapForDefaultList restores.
		hasMapInjuryDataTypes.put(18, "Bruising");
		hasMapInjuryDataTypes.put(19, "Swelling");
		hasMapInjuryDataTypes.put(20, "Bleeding");
		hasMapInjuryDataTypes.put(21, "Deformity");
		hasMapInjuryDataTypes.put(22, "Nothing");
		hasMapInjuryDataTypes.put(OTHER_KEY, OTHER);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_injury_report_injury_type,
				null);

		// Must run before initializeListView, which inflates the footer through the mContext set
		// here.
		initializeComponents();
		initializeListView();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The tracker is created here, before onStart uses it; onActivityCreated always runs
		// before onStart.
		mTracker = EasyTracker.getInstance(getActivity());
		LogUtils.LOGI(TAG, "onActivityCreated : FragmentInjuryType");
	}

	@Override
	public void onStart() {
		super.onStart();

		// Sets the screen-name field to TAG, then sends an app-view hit each time the fragment
		// starts.
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void initializeComponents() {
		// The host must be a DashBoardActivity or this cast throws ClassCastException; the Next
		// view belongs to the activity layout, so this fragment rebinds its click listener to
		// itself.
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(
				R.string.injury_report_caps), 0, 7);

		TextViewPlus textViewNext = (TextViewPlus) mContext
				.findViewById(R.id.textViewNext);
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

	/**
	 * Get the Bundle Data to check which screen is opening with from previous
	 * screen or from next screen
	 */
	private void getBundleData() {
		Bundle bundle = getArguments();

		if (bundle != null) {
			// Opened forward: the first existing entry is removed and the "Other" label reset.
			// initializeInjuryObject then puts a new empty entry first.
			if (bundle.getBoolean("isFromPreviousScreen")) {
				// The size check keeps remove(0) from throwing on an empty list. For example, with
				// one entry it is removed and the list becomes empty; with none, nothing is
				// removed and the label is not reset.
				if (FragmentInjuryReport.mInjuryModel.getInjuryData().size() > INJURY_MASTER_DATA_ID) {
					FragmentInjuryReport.mInjuryModel.getInjuryData().remove(INJURY_MASTER_DATA_ID);

					resetHashMapForDefaultList();
				}
			}

			// add(0, ...) puts the new entry at the front and shifts any remaining entries back by
			// one.
			initializeInjuryObject();
		} else {
			setInuryData();
		}
	}

	/**
	 * Reset hash map for default list, on back press, if user edit the value of
	 * others then it rest to default values
	 */
	private void resetHashMapForDefaultList() {
		// After restoring the label, the adapter is handed the map again and redrawn so the row
		// shows "Other" rather than the old typed text.
		if (hasMapInjuryDataTypes.containsKey(OTHER_KEY)) {
			hasMapInjuryDataTypes.put(OTHER_KEY, OTHER);

			mInjuryReportGenericAdapter
					.setHashMapChangedValue(hasMapInjuryDataTypes);
			mInjuryReportGenericAdapter.notifyDataSetChanged();
		}
	}

	private void initializeInjuryObject() {
		// The id list starts empty, not null, so setInuryData's checks on it find a list.
		InjuryDataModel mInjuryDataModel = new InjuryDataModel();
		List<Integer> injuryIds = new ArrayList<Integer>();
		mInjuryDataModel.setInjuryMasterId(injuryIds);
		FragmentInjuryReport.mInjuryModel.getInjuryData().add(INJURY_MASTER_DATA_ID, mInjuryDataModel);

	}

	/**
	 * Set Data of Injury Type, on back press, set note, other reason sets for
	 * others
	 */
	private void setInuryData() {
		// For more than 0 size and get the Injury master id
		// If its not equals to null and check does it have 'other' key, if not
		// set the other reason null
		if (FragmentInjuryReport.mInjuryModel.getInjuryData().size() > INJURY_MASTER_DATA_ID
				&& FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
						.getInjuryMasterId() != null) {
			// Examples: selected ids [18, 20] lack 23, so the other reason is cleared; [23] keeps
			// it; an empty list clears it in the else branch.
			if (FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
					.getInjuryMasterId().size() > 0) {
				if (!FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
						.getInjuryMasterId().contains(OTHER_KEY)) {
					FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
							.setOtherReason(null);
				}
			} else {
				FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
						.setOtherReason(null);
			}

			// The note is put back only when it is a valid string, and then the add-notes icon is
			// hidden because the field is no longer empty.
			if (HelperClass.isValidString(FragmentInjuryReport.mInjuryModel
					.getInjuryData().get(INJURY_MASTER_DATA_ID).getNote())) {
				editViewAddNotes.setText(FragmentInjuryReport.mInjuryModel
						.getInjuryData().get(INJURY_MASTER_DATA_ID).getNote());
				imageViewAddNotes.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Make changes in row value when user comes from next fragment
	 */
	private void setListItemForInjuryType() {
		if (hasMapInjuryDataTypes.containsValue(OTHER)) {
			String otherValue = FragmentInjuryReport.mInjuryModel
					.getInjuryData().get(INJURY_MASTER_DATA_ID).getOtherReason();

			if (HelperClass.isValidString(otherValue)) {
				hasMapInjuryDataTypes.remove(hasMapInjuryDataTypes.size());
				hasMapInjuryDataTypes.put(OTHER_KEY, otherValue);

				mInjuryReportGenericAdapter
						.setHashMapChangedValue(hasMapInjuryDataTypes);
			}
			mInjuryReportGenericAdapter.notifyDataSetChanged();
		}
	}

	private void initializeListView() {

		View viewAddNotes = mContext.getLayoutInflater().inflate(
				R.layout.injury_report_add_notes_layout, null);
		// The footer is inflated on its own, so its views are found on viewAddNotes and not on the
		// fragment's view.
		editViewAddNotes = (EditTextPlus) viewAddNotes
				.findViewById(R.id.editViewAddNotes);
		imageViewAddNotes = (ImageView) viewAddNotes
				.findViewById(R.id.imageViewAddNotes);

		editViewAddNotes.setOnTouchListener(this);
		editViewAddNotes.setOnEditorActionListener(this);

		listViewInjuryTypes = (ListView) view
				.findViewById(R.id.listViewPlayerSymptoms);
		listViewInjuryTypes.setOnItemClickListener(this);

		// The footer is added before setAdapter.
		listViewInjuryTypes.addFooterView(viewAddNotes);

		// The adapter gets the static map and index 0 of the injury-data list.
		mInjuryReportGenericAdapter = new InjuryReportGenericListAdapter(
				mContext, hasMapInjuryDataTypes, INJURY_MASTER_DATA_ID);

		listViewInjuryTypes.setAdapter(mInjuryReportGenericAdapter);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.textViewNext:

			// Assumes entry 0 exists, which getBundleData in the first onResume provides; on an
			// empty list get(0) would throw.
			FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
					.setType(INJURY_DATA_TYPE);
			FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
					.setNote(editViewAddNotes.getText().toString());

			Bundle bundle = new Bundle();
			// This flag makes the next step treat itself as opened forward.
			bundle.putBoolean("isFromPreviousScreen", true);

			mContext.hideSoftKeybord();
			mContext.addFragment(FragmentInjuryPicture.class.getName(), false,
					bundle, R.anim.slide_in_right, R.anim.slide_out_left);
			break;

		default:
			break;
		}
	}

	/**
	 * Toggle the check box of the clicked row
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {

		LogUtils.LOGI(TAG, "onItemClick" + position);

		// Relies on the row layout: the root is a LinearLayout, its first child is a LinearLayout,
		// and that child's third child is the CheckBox; changing the row layout breaks these
		// casts.
		LinearLayout linearLayoutParent = (LinearLayout) view;

		LinearLayout linearLayoutChild = (LinearLayout) linearLayoutParent
				.getChildAt(0);
		CheckBox checkBox = (CheckBox) linearLayoutChild.getChildAt(2);

		// Only the CheckBox view is flipped here.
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

		// The icon comes back only when the note is blank after trimming, so a note of only spaces
		// counts as empty.
		if (v.getText().toString().trim().length() == 0) {
			imageViewAddNotes.setVisibility(View.VISIBLE);
		}

		// Returning false leaves the editor action unconsumed, so the view's default handling
		// still runs.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the note field hides the icon; returning false lets the EditText still take
		// the touch for focus and cursor placement.
		imageViewAddNotes.setVisibility(View.GONE);
		return false;
	}

}
