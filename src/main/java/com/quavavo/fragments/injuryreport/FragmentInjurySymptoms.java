/*
 * Runs the symptoms step of the injury report, the step at index 5 of the shared
 * FragmentInjuryReport.mInjuryModel injury data list. Entry setup, note restore, footer and row
 * toggling work as in the signs step, with a different label map and type. On Next, type
 * "symptoms" and the note are written to entry 5, and then the route depends on the team player.
 * Without parent data, the user goes to FragmentPlayerParentForm. With parent data and the network
 * flag set, ServerSupport uploads the report, and success clears the fragments and opens
 * FragmentInjuryDetail. onPause cancels any upload that ServerSupport has started.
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
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.customviews.EditTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.interfaces.InjuryReportUploadListener;
import com.quavavo.model.InjuryDataModel;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.viewadapters.InjuryReportGenericListAdapter;
import com.quavavo.webservice.ServerSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentInjurySymptoms extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener, View.OnTouchListener {
	// Variable Declaration
	private DashBoardActivity mContext;
	private View view;
	/**
	 * Maps each symptom id to its label. The map is static, filled once when the class loads, and
	 * never changed afterwards.
	 */
	private static final Map<Integer, String> hasMapInjuryDataTypes = new HashMap<Integer, String>();
	private InjuryReportGenericListAdapter mInjuryReportGenericAdapter;
	private final String TAG = "Injury Report - Symptoms";
	private static final String INJURY_DATA_TYPE = "symptoms";
	/**
	 * Index of this step's entry in the shared injury data list, one past the signs step at 4. The
	 * same number is handed to the adapter.
	 */
	private static final int INJURY_MASTER_DATA_ID = 5;
	private ListView listViewInjuryTypes;
	private EditTextPlus editViewAddNotes;
	private ImageView imageViewAddNotes;
	// Google Analytics
	private Tracker mTracker;
	// Sends the injury report to the server
	private ServerSupport mServerSupport;
	// Set once the entry at index 5 has been prepared for this fragment instance
	private boolean isInjuryDataInitialized;
	
	// LISTENER OF GETTING RESULT
	InjuryReportUploadListener mInjuryReportUploadListener = new InjuryReportUploadListener() {

		@Override
		public void onSuccess() {
			mContext.removeAllFragment();
			gotoNextScreen(FragmentInjuryDetail.class
					.getName());
		}

		@Override
		public void onError() {

		}
	};

	static {
		hasMapInjuryDataTypes.put(24, "Headache/pressure in head");
		hasMapInjuryDataTypes.put(25, "Nausea or vomiting");
		hasMapInjuryDataTypes.put(26, "Balance problems or dizziness");
		hasMapInjuryDataTypes.put(27, "Double or blurry vision");
		hasMapInjuryDataTypes.put(28, "Sensitivity to light or noise");
		hasMapInjuryDataTypes.put(29, "Sluggish, hazy, foggy or groggy");
		hasMapInjuryDataTypes.put(30, "Concentration or memory problems");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_injury_report_injury_symptoms,
				null);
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
		// The Next view belongs to the activity. Registering here replaces the listener the signs
		// step set on the same view.
		TextViewPlus textViewNext = (TextViewPlus) mContext
				.findViewById(R.id.textViewNext);
		textViewNext.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume comes after onCreateView, so the notes views exist when setInuryData fills
		// them.
		if (!isInjuryDataInitialized) {
			getBundleData();
			isInjuryDataInitialized = true;
		}
	}

	private void getBundleData() {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			if (bundle.getBoolean("isFromPreviousScreen")) {
				// Coming forward drops any earlier symptoms entry. The fresh one is put at index 5.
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
		// Examples of the capped insert. With 5 entries (indexes 0–4), nothing is removed because
		// 5 is not greater than 5, and the new entry goes to min(5, 5) = 5. With 7 entries and the
		// forward flag set, index 5 is removed (leaving 6 entries) and the new entry goes back to
		// index 5.
		FragmentInjuryReport.mInjuryModel.getInjuryData().add(Math.min(INJURY_MASTER_DATA_ID,
				FragmentInjuryReport.mInjuryModel.getInjuryData().size()), mInjuryDataModel);
	}

	private void setInuryData() {
		// Guards get(5) against a list that has no entry at that index.
		if (FragmentInjuryReport.mInjuryModel.getInjuryData().size() > INJURY_MASTER_DATA_ID) {
			if (FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
					.getInjuryMasterId() != null) {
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
		// This layout's list id differs from the signs step's.
		listViewInjuryTypes = (ListView) view
				.findViewById(R.id.listViewInjurySymptoms);
		listViewInjuryTypes.setOnItemClickListener(this);
		// Adds the notes field as a footer before the adapter is set.
		listViewInjuryTypes.addFooterView(viewAddNotes);
		listViewInjuryTypes.setAdapter(mInjuryReportGenericAdapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textViewNext:
			onClickNextButton();

			break;
		default:
			break;
		}
	}

	private void onClickNextButton() {
		// Storing injury Data into injury data type
		FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
				.setType(INJURY_DATA_TYPE);
		FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
				.setNote(editViewAddNotes.getText().toString());
		mContext.hideSoftKeybord();
		// A player without parent data is sent to the parent form, and no upload is attempted.
		if (FragmentInjuryReport.mInjuryModel.getTeamPlayer()
				.isParentDataPresent()) {
			// The static network flag is read at tap time. When it is false, the user sees a toast
			// and stays on this screen.
			if (Constants.IS_NETWORK_AVAILABLE) {
				sendInjuryDataToServer();
			} else {
				Toast.makeText(mContext,
						R.string.cannot_save_injury_report_network_is_not_available,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			gotoNextScreen(FragmentPlayerParentForm.class.getName());
		}
	}
	
	private void sendInjuryDataToServer() {
		// A new ServerSupport is created for each upload and kept in the field so onPause can
		// cancel its tasks.
		mServerSupport = new ServerSupport(mContext);
		mServerSupport
				.sendInjuryDataToServer(mInjuryReportUploadListener);
		
	}

	private void gotoNextScreen(String stringFragmentName) {
		Bundle bundle = new Bundle();
		// Tells the next screen that it was reached by moving forward.
		bundle.putBoolean("isFromPreviousScreen", true);
		mContext.addFragment(stringFragmentName, false,
				bundle, R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		LogUtils.LOGI(TAG, "onItemClick" + position);

		LinearLayout linearLayoutParent = (LinearLayout) view;
		LinearLayout linearLayoutChild = (LinearLayout) linearLayoutParent
				.getChildAt(0);
		// Relies on the row layout: the CheckBox is the third view inside the row's first child
		// LinearLayout.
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
		// Blank text shows the add-notes image again. Returning false leaves the default
		// editor-action handling in place.
		if (v.getText().toString().trim().length() == 0) {
			imageViewAddNotes.setVisibility(View.VISIBLE);
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the EditText still takes focus.
		imageViewAddNotes.setVisibility(View.GONE);
		return false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Nothing to cancel unless an upload was started. Otherwise the tasks created by
		// ServerSupport are cancelled when the screen pauses.
		if (mServerSupport != null) {
			mServerSupport.cancelAllTask();
			LogUtils.LOGI(TAG,"onPause : mInjuryReportGetDetailsTask.cancel(true)");
		}
	}

}
