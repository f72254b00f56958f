/*
 * One step of the injury report wizard: a checklist of actions taken plus a free-text note, stored
 * at index 3 of the shared static FragmentInjuryReport.mInjuryModel injury-data list. onCreateView
 * builds the adapter and note footer, and on the first onResume the arguments decide whether slot
 * 3 is replaced by a fresh entry or its saved note is restored. The static label map is shared by
 * the adapter and every instance of this fragment, so label changes outlive one screen. Next
 * writes the type and note into slot 3 and advances to FragmentForceOfInjury.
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

public class FragmentActionTaken extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener, View.OnTouchListener {
    private final String TAG = "Injury Report - Action";
    /**
     * Used both as the index into the injury-data list and as the id handed to the adapter.
     */
    private static final int INJURY_MASTER_DATA_ID = 3;
    private static final String INJURY_DATA_TYPE = "action";
    private static final String OTHER = "Other";
    /**
     * Key of the "Other" row, whose label resetHashMapForDefaultList puts back to the default
     * text.
     */
    private static final int OTHER_KEY = 35;
    /**
     * Static, so any label written here stays in place for later instances until it is reset.
     */
    private static final Map<Integer, String> hasMapInjuryDataTypes = new HashMap<Integer, String>();

    static {
        hasMapInjuryDataTypes.put(32, "Ice");
        hasMapInjuryDataTypes.put(33, "Stabilized");
        hasMapInjuryDataTypes.put(34, "Kept playing");
        hasMapInjuryDataTypes.put(36, "Removed from play");
        hasMapInjuryDataTypes.put(OTHER_KEY, OTHER);
    }

    private View view;
    private DashBoardActivity mContext;
    private ListView listViewInjuryTypes;
    private InjuryReportGenericListAdapter mInjuryReportGenericAdapter;
    // UI view Component
    private EditTextPlus editViewAddNotes;
    private ImageView imageViewAddNotes;

    private Tracker mTracker;
    // Set once this step's entry has been prepared for this fragment instance
    private boolean isInjuryDataInitialized;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_injury_report_action_taken, null);
        // initializeComponents must run first because it sets mContext, which initializeListView
        // uses for its inflater and adapter.
        initializeComponents();
        initializeListView();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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

        mContext.setActionBarItemsVisibility(mContext.getResources().getString(R.string.injury_report_caps),
                0, 7);
        // Looked up in the activity's hierarchy, not this fragment's, so the host's shared Next
        // control is pointed at this fragment whenever its view is created.
        TextViewPlus textViewNext = (TextViewPlus) mContext.findViewById(R.id.textViewNext);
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
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Coming forward from the previous step discards any earlier slot 3 entry and restores
            // the default "Other" label. A fresh empty entry is then put at index 3, so the
            // checklist starts blank. With no arguments, the existing entry is restored instead.
            if (bundle.getBoolean("isFromPreviousScreen")) {
                // Removal only happens when slot 3 exists; with exactly 3 entries nothing is
                // removed and the label is not reset.
                if (FragmentInjuryReport.mInjuryModel.getInjuryData().size() > INJURY_MASTER_DATA_ID) {
                    FragmentInjuryReport.mInjuryModel.getInjuryData().remove(INJURY_MASTER_DATA_ID);
                    // Relies on the adapter built in onCreateView, which always runs before
                    // onResume.
                    resetHashMapForDefaultList();
                }
            }
            initializeInjuryObject();
        } else {
            setInuryData();
        }
    }

    private void resetHashMapForDefaultList() {
        // Puts the default label back under OTHER_KEY and hands the map to the adapter so visible
        // rows redraw.
        if (hasMapInjuryDataTypes.containsKey(OTHER_KEY)) {
            hasMapInjuryDataTypes.put(OTHER_KEY, OTHER);

            mInjuryReportGenericAdapter.setHashMapChangedValue(hasMapInjuryDataTypes);
            mInjuryReportGenericAdapter.notifyDataSetChanged();
        }
    }

    private void initializeInjuryObject() {
        InjuryDataModel mInjuryDataModel = new InjuryDataModel();
        List<Integer> injuryIds = new ArrayList<Integer>();
        // The entry starts with an empty, non-null id list, which setInuryData checks for later.
        mInjuryDataModel.setInjuryMasterId(injuryIds);
        // Math.min makes the entry land at index 3 when at least 3 entries exist, or at the end
        // otherwise; for example, a 4-entry list after removal has 3 entries, so the new entry is
        // appended at index 3, while a 5-entry list shifts the old entries at 3 and 4 up by one.
        FragmentInjuryReport.mInjuryModel.getInjuryData().add(Math.min(INJURY_MASTER_DATA_ID,
                FragmentInjuryReport.mInjuryModel.getInjuryData().size()), mInjuryDataModel);
    }

    private void setInuryData() {
        // Only acts when slot 3 exists and has a non-null id list; in that case it clears
        // otherReason whenever the ids are empty or lack OTHER_KEY, so stale "Other" text is not
        // kept once Other is unticked.
        if (FragmentInjuryReport.mInjuryModel.getInjuryData().size() > INJURY_MASTER_DATA_ID) {
            if (FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
                    .getInjuryMasterId() != null) {

                if (FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
                        .getInjuryMasterId().size() > 0) {

                    if (!FragmentInjuryReport.mInjuryModel.getInjuryData()
                            .get(INJURY_MASTER_DATA_ID).getInjuryMasterId().contains(OTHER_KEY)) {

                        FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
                                .setOtherReason(null);
                    }
                } else {
                    FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
                            .setOtherReason(null);
                }

                // A saved note is put back into the footer field, and the hint image is hidden so
                // it does not overlap the text.
                if (HelperClass
                        .isValidString(FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
                                .getNote())) {
                    editViewAddNotes.setText(FragmentInjuryReport.mInjuryModel.getInjuryData().get(
                            INJURY_MASTER_DATA_ID).getNote());

                    // Hide Hint View
                    imageViewAddNotes.setVisibility(ImageView.GONE);
                }
            }
        }
    }

    // set the List Item and remove the previous Item and reset the Adapter
    private void setListItemForInjuryType() {
        if (hasMapInjuryDataTypes.containsValue(OTHER)) {
            String otherValue = FragmentInjuryReport.mInjuryModel.getInjuryData().get(
                    INJURY_MASTER_DATA_ID).getOtherReason();
            if (otherValue != null && otherValue.equalsIgnoreCase("")) {
                hasMapInjuryDataTypes.remove(hasMapInjuryDataTypes.size());
                hasMapInjuryDataTypes.put(OTHER_KEY, otherValue);

                mInjuryReportGenericAdapter.setHashMapChangedValue(hasMapInjuryDataTypes);
            }

            mInjuryReportGenericAdapter.notifyDataSetChanged();
        }
    }

    // Initialize list View;
    private void initializeListView() {
        View viewAddNotes = mContext.getLayoutInflater().inflate(R.layout.injury_report_add_notes_layout, null);
        // The adapter receives the same static map and slot index, so resetting labels here
        // changes what it draws.
        mInjuryReportGenericAdapter = new InjuryReportGenericListAdapter(mContext, hasMapInjuryDataTypes,
                INJURY_MASTER_DATA_ID);

        editViewAddNotes = (EditTextPlus) viewAddNotes.findViewById(R.id.editViewAddNotes);
        imageViewAddNotes = (ImageView) viewAddNotes.findViewById(R.id.imageViewAddNotes);

        // Touch hides the hint; the editor action shows it again if the field is left blank.
        editViewAddNotes.setOnTouchListener(this);
        editViewAddNotes.setOnEditorActionListener(this);

        listViewInjuryTypes = (ListView) view.findViewById(R.id.listViewActionTaken);
        listViewInjuryTypes.setOnItemClickListener(this);
        // The footer is added before setAdapter, which older ListView versions require.
        listViewInjuryTypes.addFooterView(viewAddNotes);
        listViewInjuryTypes.setAdapter(mInjuryReportGenericAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textViewNext:
                // Assumes slot 3 was prepared in onResume; the type and note are only written
                // here, when the user moves on.
                FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
                        .setType(INJURY_DATA_TYPE);
                FragmentInjuryReport.mInjuryModel.getInjuryData().get(INJURY_MASTER_DATA_ID)
                        .setNote(editViewAddNotes.getText().toString());
                mContext.hideSoftKeybord();
                // No arguments are passed, so the next screen gets no isFromPreviousScreen flag
                // from this path.
                mContext.addFragment(FragmentForceOfInjury.class.getName(), false, R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        LogUtils.LOGI(TAG, "onItemClick" + position);
        LinearLayout linearLayoutParent = (LinearLayout) view;
        // Assumes each row is a LinearLayout whose first child is a LinearLayout holding the
        // CheckBox as its third child; a different row layout makes these casts fail.
        CheckBox checkBox = (CheckBox) ((LinearLayout) (linearLayoutParent).getChildAt(0)).getChildAt(2);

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

        // The hint comes back only if the trimmed text is empty; returning false lets the default
        // editor-action handling still run.
        if (v.getText().toString().trim().length() == 0)
            imageViewAddNotes.setVisibility(ImageView.VISIBLE);
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        imageViewAddNotes.setVisibility(ImageView.GONE);
        // Returning false lets the touch still reach the EditText, so it gains focus and places
        // the cursor.
        return false;
    }
}
