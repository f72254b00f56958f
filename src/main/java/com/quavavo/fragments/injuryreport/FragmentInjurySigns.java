/*
 * Runs the signs step of the injury report. It shows seven fixed sign labels keyed by numeric id,
 * with a notes footer, and is backed by the entry at index 4 of the shared
 * FragmentInjuryReport.mInjuryModel injury data list. On the first resume, getBundleData either
 * prepares a fresh entry, when arguments are present, or only shows the note already stored at
 * index 4. Rows are rendered by InjuryReportGenericListAdapter from the label map and that index,
 * and tapping a row toggles its checkbox. The activity's Next view writes type "signs" and the
 * note onto entry 4, then opens FragmentInjurySymptoms marked as reached by moving forward.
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

public class FragmentInjurySigns extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener, View.OnTouchListener {
	// Variable Declaration
	private DashBoardActivity mContext;
	private View view;
	/**
	 * Maps each sign id to its label. The map is static, filled once when the class loads, and
	 * shared by every instance.
	 */
	private static final Map<Integer, String> hasMapInjuryDataTypes = new HashMap<Integer, String>();
	private InjuryReportGenericListAdapter mInjuryReportGenericAdapter;
	private final String TAG = "Injury Report - Signs";
	private static final String INJURY_DATA_TYPE = "signs";
	/**
	 * Index of this step's entry in the shared injury data list. The same number is handed to the
	 * adapter.
	 */
	private static final int INJURY_MASTER_DATA_ID = 4;
	private ListView listViewInjuryTypes;
	private EditTextPlus editViewAddNotes;
	private ImageView imageViewAddNotes;
	// Google Analytics
	private Tracker mTracker;
	// Set once this step's entry has been prepared for this fragment instance
	private boolean isInjuryDataInitialized;

	static {
		hasMapInjuryDataTypes.put(11, "Appears dazed or stunned");
		hasMapInjuryDataTypes.put(12, "Confused about assignment or position");
		hasMapInjuryDataTypes.put(13, "Forgets plays");
		hasMapInjuryDataTypes.put(14, "Unsure of game, score or opponents");
		hasMapInjuryDataTypes.put(15, "Loses consciousness (even briefly)");
		hasMapInjuryDataTypes.put(16, "Shows behavior or personality changes");
		hasMapInjuryDataTypes
				.put(17, "Can't recall envets prior to or after the hit or fall");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_injury_report_injury_signs,
				null);
		// Must run after initializeComponents, because initializeListView uses mContext to inflate
		// the footer.
		initializeComponents();
		initializeListView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// INITIALIZING GOOGLE ANALYTICS
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void initializeComponents() {
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(
				R.string.injury_report_caps), 0, 7);
		// The Next view belongs to the activity, not to this layout. setOnClickListener replaces
		// the previous listener, so the step that attached most recently handles taps.
		TextViewPlus textViewNext = (TextViewPlus) mContext
				.findViewById(R.id.textViewNext);
		textViewNext.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on the first resume only, so a later resume keeps the entry the user is filling.
		if (!isInjuryDataInitialized) {
			// onResume comes after onCreateView, so the notes views already exist when
			// setInuryData writes to them.
			getBundleData();
			isInjuryDataInitialized = true;
		}
	}

	private void getBundleData() {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			if (bundle.getBoolean("isFromPreviousScreen")) {
				// Coming forward drops any earlier signs entry so this step starts empty. The new
				// entry is put at index 4, so the entries of later steps keep their indexes.
				if (FragmentInjuryReport.mInjuryModel.getInjuryData().size() > INJURY_MASTER_DATA_ID) {
					FragmentInjuryReport.mInjuryModel.getInjuryData().remove(INJURY_MASTER_DATA_ID);
				}
			}
			initializeInjuryObject();
		} else {
			// Without arguments, no entry is added or removed; only the stored note is shown.
			setInuryData();
		}
	}

	private void initializeInjuryObject() {
		InjuryDataModel mInjuryDataModel = new InjuryDataModel();
		List<Integer> injuryIds = new ArrayList<Integer>();
		mInjuryDataModel.setInjuryMasterId(injuryIds);
		// The insert index is capped at the list size. With 6 entries and the forward flag set,
		// index 4 is removed (leaving 5 entries) and the new entry goes back to min(4, 5) = 4.
		// With 3 entries, nothing is removed and the entry lands at min(4, 3) = 3.
		FragmentInjuryReport.mInjuryModel.getInjuryData().add(Math.min(INJURY_MASTER_DATA_ID,
				FragmentInjuryReport.mInjuryModel.getInjuryData().size()), mInjuryDataModel);
	}

	private void setInuryData() {
		// Only reads index 4 when the list is long enough to hold it, so get cannot throw for a
		// short list.
		if (FragmentInjuryReport.mInjuryModel.getInjuryData().size() > INJURY_MASTER_DATA_ID) {
			if (FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
					.getInjuryMasterId() != null) {
				// Copies the note only when HelperClass.isValidString accepts it. The add-notes
				// image is hidden while the field holds text, matching onTouch.
				if (HelperClass.isValidString(FragmentInjuryReport.mInjuryModel
						.getInjuryData().get(INJURY_MASTER_DATA_ID).getNote())) {
					editViewAddNotes
							.setText(FragmentInjuryReport.mInjuryModel
									.getInjuryData().get(INJURY_MASTER_DATA_ID).getNote());
					imageViewAddNotes.setVisibility(View.GONE);
				}
			}
		}

	}

	private void initializeListView() {
		View viewAddNotes = mContext.getLayoutInflater().inflate(
				R.layout.injury_report_add_notes_layout, null);
		mInjuryReportGenericAdapter = new InjuryReportGenericListAdapter(
				mContext, hasMapInjuryDataTypes, INJURY_MASTER_DATA_ID);
		editViewAddNotes = (EditTextPlus) viewAddNotes
				.findViewById(R.id.editViewAddNotes);
		imageViewAddNotes = (ImageView) viewAddNotes
				.findViewById(R.id.imageViewAddNotes);
		editViewAddNotes.setOnTouchListener(this);
		editViewAddNotes.setOnEditorActionListener(this);
		listViewInjuryTypes = (ListView) view
				.findViewById(R.id.listViewInjurySigns);
		listViewInjuryTypes.setOnItemClickListener(this);
		// Adds the notes field as a list footer, before setAdapter is called.
		listViewInjuryTypes.addFooterView(viewAddNotes);
		listViewInjuryTypes.setAdapter(mInjuryReportGenericAdapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textViewNext:
			// Storing injury Data into injury data type
			FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
					.setType(INJURY_DATA_TYPE);
			FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
					.setNote(editViewAddNotes.getText().toString());
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFromPreviousScreen", true);
			// Hides the keyboard before the next fragment is added.
			mContext.hideSoftKeybord();
			mContext.addFragment(FragmentInjurySymptoms.class.getName(), false,
					bundle, R.anim.slide_in_right, R.anim.slide_out_left);

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		LogUtils.LOGI(TAG, "onItemClick" + position);

		// Relies on the row layout: the row is a LinearLayout whose first child is a LinearLayout,
		// and the CheckBox is that child's third view. A different row layout makes these casts
		// fail.
		LinearLayout linearLayoutParent = (LinearLayout) view;
		LinearLayout linearLayoutChild = (LinearLayout) linearLayoutParent
				.getChildAt(0);
		CheckBox checkBox = (CheckBox) linearLayoutChild.getChildAt(2);
		if (checkBox.isChecked()) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(true);
		}

		LogUtils.LOGI(TAG, checkBox.isChecked() + " At position : " + position);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Hide keyboard from screen
		mContext.hideSoftKeybord();
		// Blank or whitespace-only text brings the add-notes image back. Returning false lets the
		// EditText's default editor-action handling run as well.
		if (v.getText().toString().trim().length() == 0) {
			imageViewAddNotes.setVisibility(View.VISIBLE);
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch hides the image. Returning false leaves the touch unconsumed, so the EditText
		// still gets focus and places the cursor.
		imageViewAddNotes.setVisibility(View.GONE);
		return false;
	}

}
