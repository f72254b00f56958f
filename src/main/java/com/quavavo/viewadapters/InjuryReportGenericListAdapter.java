/*
 * Builds the checklist rows for one injury category, where the row position plus a fixed base
 * offset for that category gives both the key into the injury-type map and the id stored in the
 * model. State is shared through the static mInjuryModel from FragmentInjuryReport: checking a row
 * adds its key to the category's id list, unchecking removes it, and the row whose label is
 * "Other" swaps its label for an edit field whose text is saved as the category's other reason.
 * getView attaches the checkbox listener before restoring saved checks, so restoring runs through
 * onCheckedButtonChanged, whose duplicate check stops the id from being added twice.
 */
package com.quavavo.viewadapters;

import static com.quavavo.fragments.injuryreport.FragmentInjuryReport.mInjuryModel;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.customviews.EditTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;

import java.util.List;
import java.util.Map;

public class InjuryReportGenericListAdapter extends BaseAdapter implements TextView.OnEditorActionListener {
	private final String TAG = "Injury Report ListAdapter";
	private DashBoardActivity mContext;
	// first injury type key for each injury master id
	private static final int[] INJURY_DATA_ID = { 18, 1, 5, 32, 11, 24 };
	/**
	 * Compared without regard to case, both to spot the free-text row and to decide whether the
	 * saved value is only a placeholder hint.
	 */
	private final String OTHER = "Other";
	private Map<Integer, String> hasmapInjuryDataInjuryTypes;
	/**
	 * Indexes both INJURY_DATA_ID and the model's injury-data list, so it must lie within both;
	 * with the value 1 the base is 1 and the row at position 3 maps to key 4, while with 0 the
	 * base is 18 and position 2 maps to key 20.
	 */
	private int injuryMasterId = -1;

	public InjuryReportGenericListAdapter(final DashBoardActivity mContext, Map<Integer, String> hasmapInjuryDataInjuryTypes, int injuryMasterId) {
		this.mContext = mContext;
		this.hasmapInjuryDataInjuryTypes = hasmapInjuryDataInjuryTypes;
		this.injuryMasterId = injuryMasterId;
	}

	/**
	 * Set new values in Hashmap
	 * 
	 * @param hasmapInjuryDataInjuryTypes
	 */
	public void setHashMapChangedValue(Map<Integer, String> hasmapInjuryDataInjuryTypes) {
		this.hasmapInjuryDataInjuryTypes = hasmapInjuryDataInjuryTypes;
	}

	@Override
	public int getCount() {
		// The row count is the map size, so the map is expected to hold exactly the consecutive
		// keys starting at this category's base.
		return hasmapInjuryDataInjuryTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View view = inflater.inflate(R.layout.list_item_injury_report_generic, null);
		// Each call inflates a new row, so checkbox state comes only from the model through
		// setCheckedListItems and never from a recycled view.
		final CheckBox checkBoxItemCheck = (CheckBox) view.findViewById(R.id.checkBoxItemCheck);

		// get key values for getting values from the global hashmap
		int key = position + (INJURY_DATA_ID[injuryMasterId]);

		// List View XML views
		final TextViewPlus textViewItemText = (TextViewPlus) view.findViewById(R.id.textViewItemText);

		// Set View Values
		textViewItemText.setText(hasmapInjuryDataInjuryTypes.get(key));

		// For Other list
		if (textViewItemText.getText().toString().equalsIgnoreCase(OTHER)) {
			// The "Other" row hides its static label and shows an edit field in the same place.
			textViewItemText.setVisibility(View.GONE);
			// Only reads the saved reason when the category's entry exists; otherwise the map
			// label is passed, which becomes a hint.
			if (mInjuryModel.getInjuryData() != null && mInjuryModel.getInjuryData().size() > injuryMasterId && mInjuryModel.getInjuryData().get(injuryMasterId) != null) {
				if (HelperClass.isValidString(mInjuryModel.getInjuryData().get(injuryMasterId).getOtherReason())) {
					String otherValue = mInjuryModel.getInjuryData().get(injuryMasterId).getOtherReason().toString().trim();
					// A saved reason is shown as editable text, so returning to the list keeps
					// what the user typed.
					setEditTextInListViewWithValue(view, otherValue);
				} else {
					setEditTextInListViewWithValue(view, hasmapInjuryDataInjuryTypes.get(key));
				}
			} else {
				setEditTextInListViewWithValue(view, hasmapInjuryDataInjuryTypes.get(key));
			}
		}

		// A final copy so the listener can compute the same key later when the box is toggled.
		final int checkedPositionInitial = position;

		checkBoxItemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				LogUtils.LOGI(TAG, new StringBuilder(String.valueOf(checkBoxItemCheck.isChecked())).append(" At position : ").append(checkedPositionInitial)
						.toString());
				onCheckedButtonChanged(isChecked, checkedPositionInitial);

			}
		});

		// Must run after the listener is set; setChecked fires the listener, which finds the key
		// already present and adds nothing.
		setCheckedListItems(checkBoxItemCheck, position);

		return view;
	}

	/**
	 * Set Edit Text In List View With value
	 * @param view
	 * @param value
	 */
	private void setEditTextInListViewWithValue(View view, String value) {
		final EditTextPlus editTextItemText = (EditTextPlus) view.findViewById(R.id.editTextItemText);
		editTextItemText.setVisibility(View.VISIBLE);
		
		// When the value is just the "Other" label it becomes the hint, so the field looks empty
		// rather than holding the word itself.
		if(value.trim().equalsIgnoreCase(OTHER)){
			editTextItemText.setHint(value);
		}else{
			editTextItemText.setText(value);
		}
		editTextItemText.setOnEditorActionListener(this);
		// Every bind of the "Other" row adds another listener to its new edit field; all of them
		// share this one watcher.
		editTextItemText.addTextChangedListener(mTextWatcher);
		// Plain text with suggestions turned off, so the keyboard offers no completions for the
		// reason.
		editTextItemText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable editableText) {
			
			// Only valid text is stored, so clearing the field leaves the last saved reason in the
			// model.
			if(HelperClass.isValidString(editableText.toString())){
			mInjuryModel.getInjuryData().get(injuryMasterId).setOtherReason(editableText.toString().trim());
			}
		}
	};

	/**
	 * On Checked Button Changed
	 * 
	 * @param isChecked
	 * @param checkedPositionInitial
	 */
	private void onCheckedButtonChanged(boolean isChecked, int checkedPositionInitial) {

		// Inject data for the Hashmap
		int key = checkedPositionInitial + (INJURY_DATA_ID[injuryMasterId]);

		// The same key rule as in getView: position plus the category base, e.g. position 0 in
		// category 2 gives key 5.
		if (isChecked) {

			// Checks that the category's entry exists and the key is not yet listed before adding,
			// which keeps the id list free of duplicates when saved checks are restored.
			if (mInjuryModel.getInjuryData() != null &&
			mInjuryModel.getInjuryData().size() > injuryMasterId &&
					!isValueAlreadyPresentIn(key, mInjuryModel.getInjuryData().get(injuryMasterId).getInjuryMasterId())) {

				mInjuryModel.getInjuryData().get(injuryMasterId).getInjuryMasterId().add(key);

				// For sending other value to server
				if (hasmapInjuryDataInjuryTypes.get(key).equalsIgnoreCase(OTHER)
						&& !HelperClass.isValidString(mInjuryModel.getInjuryData().get(injuryMasterId).getOtherReason())) {
					// Stores the label itself as the reason when none has been typed, so checking
					// "Other" always leaves a reason in the model.
					mInjuryModel.getInjuryData().get(injuryMasterId).setOtherReason(OTHER);
				}
			}
		} else if (mInjuryModel.getInjuryData() != null && mInjuryModel.getInjuryData().size() > injuryMasterId) {
			List<Integer> injuryIds = mInjuryModel.getInjuryData().get(injuryMasterId).getInjuryMasterId();
			// Walks the category's ids and removes each entry equal to the key.
			for (int i = 0; i < injuryIds.size(); i++) {
				int injuryId = mInjuryModel.getInjuryData().get(injuryMasterId).getInjuryMasterId().get(i);
				if (key == injuryId) {
					mInjuryModel.getInjuryData().get(injuryMasterId).getInjuryMasterId().remove(i);
					// For sending other value to server
					if (hasmapInjuryDataInjuryTypes.get(key).equalsIgnoreCase(OTHER)
							&& !HelperClass.isValidString(mInjuryModel.getInjuryData().get(injuryMasterId).getOtherReason())) {
						// On uncheck, a reason that is not a valid string is cleared to null.
						mInjuryModel.getInjuryData().get(injuryMasterId).setOtherReason(null);
					}
				}
			}

		}

	}

	/**
	 * Already present or Not
	 * 
	 * @param key
	 * @param injuryMasterId
	 * @return
	 */
	private boolean isValueAlreadyPresentIn(int key, List<Integer> injuryMasterId) {
		boolean isValueContains = false;
		// Uses List.contains, which for a List of Integer compares the boxed key by equals.
		if (injuryMasterId.contains(key)) {
			isValueContains = true;
		}
		return isValueContains;
	}

	/**
	 * Setting Checked Items
	 * 
	 * @param checkBoxItemCheck
	 * @param position
	 */
	private void setCheckedListItems(CheckBox checkBoxItemCheck, int position) {

		if (mInjuryModel.getInjuryData() != null && mInjuryModel.getInjuryData().size() > injuryMasterId) {

			List<Integer> listInjuryTypes = mInjuryModel.getInjuryData().get(injuryMasterId).getInjuryMasterId();

			for (int i = 0; i < listInjuryTypes.size(); i++) {

				// The key is the same on every pass, so the box is checked if any saved id equals
				// this row's key.
				final int checkedPosition = position + (INJURY_DATA_ID[injuryMasterId]);

				if (checkedPosition == (mInjuryModel.getInjuryData().get(injuryMasterId).getInjuryMasterId().get(i))) {
					checkBoxItemCheck.setChecked(true);
				}
			}
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		// Saves the field text without trimming, unlike the watcher, so an editor action can store
		// surrounding spaces.
		mInjuryModel.getInjuryData().get(injuryMasterId).setOtherReason(v.getText().toString());
		
		// Returning false leaves the action unconsumed, so the keyboard's default handling, such
		// as closing or moving focus, still runs.
		return false;
	}

}
