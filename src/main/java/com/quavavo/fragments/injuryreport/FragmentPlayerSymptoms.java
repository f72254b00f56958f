/*
 * Runs the injury-report step where the user marks what the player felt and adds a note, writing
 * the result into the shared static FragmentInjuryReport.mInjuryModel. onCreateView builds the
 * symptom list from a fixed id-to-label map, with a notes field as its footer. The first onResume
 * prepares this step's entry at index 2 of the shared injury data list, or restores its note when
 * the screen is reached without arguments. Next stamps the entry with type "feels" and the note
 * text, then adds FragmentActionTaken. The analytics tracker is fetched in onActivityCreated,
 * which runs before onStart uses it.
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
import com.google.analytics.tracking.android.Fields;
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

public class FragmentPlayerSymptoms extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, View.OnTouchListener{
	private DashBoardActivity mContext;
	private View view;
	private ListView listViewInjuryTypes;
	private InjuryReportGenericListAdapter mInjuryReportGenericAdapter;
	private EditTextPlus editViewAddNotes; 
	private ImageView imageViewAddNotes; 
	private final String TAG = "Injury Report - Player Symptoms";
	/**
	 * Index of this step's entry in the shared injury data list; the adapter receives the same
	 * value.
	 */
	private static final int INJURY_MASTER_DATA_ID = 2;
	private static final String INJURY_DATA_TYPE = "feels";
	/**
	 * Option ids mapped to display labels, filled once at class load and handed to the list
	 * adapter.
	 */
	private static final Map<Integer, String> hasMapInjuryDataTypes; 
	
	static{
		hasMapInjuryDataTypes = new HashMap<Integer, String>(); 
		hasMapInjuryDataTypes.put(5, "Pop");
		hasMapInjuryDataTypes.put(6, "Snap");
		hasMapInjuryDataTypes.put(7, "Sharp Pain");
		hasMapInjuryDataTypes.put(8, "Burning Pain");
		hasMapInjuryDataTypes.put(9, "Numbness");
		hasMapInjuryDataTypes.put(10, "Nothing");
	}
	
	private Tracker mTracker;
	// Set once this step's entry has been prepared for this fragment instance
	private boolean isInjuryDataInitialized;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// With a null parent, the root layout's own layout_ attributes are not applied.
		view = inflater.inflate(R.layout.fragment_injury_report_players_symptoms, null);
		// Initiate android components
		initializeComponents();
		// Must follow initializeComponents, because it inflates the footer through mContext, which
		// that method sets.
		initializeListView();

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onStart reads mTracker, so it has to be set here, before onStart runs.
		mTracker = EasyTracker.getInstance(getActivity()); 
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mTracker.set(Fields.SCREEN_NAME, TAG);
		mTracker.send(MapBuilder.createAppView().build());	
	}
	
	private void initializeComponents() {
		mContext = (DashBoardActivity) getActivity();
		// Display Title
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(R.string.injury_report_caps), 0, 7);
		
		// The Next button belongs to the activity's layout, not this fragment's, so it is found
		// through the activity and its click handler is pointed at this fragment.
		TextViewPlus textViewNext = (TextViewPlus) mContext.findViewById(R.id.textViewNext);
		textViewNext.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Get data from bundle, on the first resume only, so a later resume keeps the entry.
		if (!isInjuryDataInitialized) {
			getBundleData();
			isInjuryDataInitialized = true;
		}
	}
	
	/**
	 * Runs on the first resume. With arguments, this screen's entry is reset; with no arguments (a
	 * return via back), the entry is kept and its note is restored.
	 */
	private void getBundleData(){
		Bundle mBundle = getArguments();
		if(mBundle != null){
			
			/* Check comming from previous screen if yes remove item at index 2 */
			if(mBundle.getBoolean("isFromPreviousScreen")){
				// The size check keeps remove from throwing on short lists. Example: with 3
				// entries, index 2 is removed, and initializeInjuryObject then inserts at min(2,
				// 2) = 2, so the old entry is replaced by an empty one.
				if(FragmentInjuryReport.mInjuryModel.getInjuryData().size() > INJURY_MASTER_DATA_ID){
					FragmentInjuryReport.mInjuryModel.getInjuryData().remove(INJURY_MASTER_DATA_ID);
				}
			}
			// Initialize Injury Object.
			initializeInjuryObject();
		}else
			// Set Injury data on back click.
			setInuryData();
	}
	
	/**
	 * Inserts an empty entry with an empty id list at index 2, or appends it when the list holds
	 * fewer than two entries.
	 */
	private void initializeInjuryObject() {
		InjuryDataModel mInjuryDataModel = new InjuryDataModel();
		List<Integer> injuryIds = new ArrayList<Integer>();
		mInjuryDataModel.setInjuryMasterId(injuryIds);
		// Math.min keeps the index within range. Example: with 1 entry the new one goes to index 1
		// (appended); with 5 entries it goes to index 2.
		FragmentInjuryReport.mInjuryModel.getInjuryData().add(Math.min(INJURY_MASTER_DATA_ID,
				FragmentInjuryReport.mInjuryModel.getInjuryData().size()), mInjuryDataModel);
	}

	private void setInuryData(){
		// The note is restored only if the entry exists, has an id list, and HelperClass accepts
		// its note. The add-notes image is hidden so it does not show over the restored text.
		if(FragmentInjuryReport.mInjuryModel.getInjuryData().size() > INJURY_MASTER_DATA_ID && 
				FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID).getInjuryMasterId() != null
				 && HelperClass.isValidString(FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID).getNote())){
			editViewAddNotes.setText(FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID).getNote());
			imageViewAddNotes.setVisibility(View.GONE);
		}
	}
	private void initializeListView() {
		View viewAddNotes = mContext.getLayoutInflater().inflate(R.layout.injury_report_add_notes_layout, null);
		
		mInjuryReportGenericAdapter = new InjuryReportGenericListAdapter(mContext, hasMapInjuryDataTypes, INJURY_MASTER_DATA_ID);
		editViewAddNotes = (EditTextPlus) viewAddNotes.findViewById(R.id.editViewAddNotes);
		imageViewAddNotes = (ImageView) viewAddNotes.findViewById(R.id.imageViewAddNotes);
		editViewAddNotes.setOnTouchListener(this);
		editViewAddNotes.setOnEditorActionListener(this);
		listViewInjuryTypes = (ListView) view.findViewById(R.id.listViewPlayerSymptoms);
		listViewInjuryTypes.setOnItemClickListener(this);
		// On older platform versions, footers must be added before setAdapter, so this order
		// matters.
		listViewInjuryTypes.addFooterView(viewAddNotes);
		listViewInjuryTypes.setAdapter(mInjuryReportGenericAdapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.textViewNext:
			gotoNextScreen();
			break;

		default:
			break;
		}
	}

	private void gotoNextScreen() {
		// Requires an entry at index 2; get throws IndexOutOfBoundsException when the list holds
		// fewer than three entries.
		FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID).setType(INJURY_DATA_TYPE);
		FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID).setNote(editViewAddNotes.getText().toString());
		
		Bundle mBundle = new Bundle();
		// This is the same flag that getBundleData reads; it is passed on to the next step.
		mBundle.putBoolean("isFromPreviousScreen", true);
		mContext.hideSoftKeybord();
		mContext.addFragment(FragmentActionTaken.class.getName(), false, mBundle, R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		LogUtils.LOGI(TAG, "onItemClick" + position);
		// Expects each row to be a LinearLayout whose first child is a LinearLayout holding a
		// CheckBox at child index 2. A tap anywhere on the row flips that box.
		LinearLayout linearLayoutParent = (LinearLayout) v;
		LinearLayout linearLayoutChild = (LinearLayout) linearLayoutParent.getChildAt(0);
		CheckBox checkBoxJawAndChin = (CheckBox) linearLayoutChild.getChildAt(2);
		if (checkBoxJawAndChin.isChecked())
			checkBoxJawAndChin.setChecked(false);
		else
			checkBoxJawAndChin.setChecked(true);
		LogUtils.LOGI(TAG,checkBoxJawAndChin.isChecked()+" At position : "+ position);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		mContext.hideSoftKeybord();
		// A blank or whitespace-only note brings the hint image back. Returning false lets the
		// default editor action still run.
		if(v.getText().toString().trim().length() == 0){
			imageViewAddNotes.setVisibility(View.VISIBLE);
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the note field hides the hint image. Returning false leaves the touch to
		// the EditText for focus and cursor handling.
		imageViewAddNotes.setVisibility(View.GONE);
		return false;
	}
}
