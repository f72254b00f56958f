package com.quavavo.viewadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quavavo.R;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.fragments.sendmessage.FragmentSelectContact;
import com.quavavo.model.RosterContactWithCheckBoxModel;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;

import java.util.ArrayList;

/**
 * Is used for the list used for displaying List View with CheckBox.
 * 
 * CheckBox can be used to select multiple items from the list
 * 
 * All checked items will be stored in one of the variables for use.
 */
public class NewMessageListAdapter extends BaseAdapter {

	private ArrayList<RosterContactWithCheckBoxModel> rosterContactWithCheckBoxModelList;

	private LayoutInflater layoutInflater;
	private int messageType;
	/** is used to get the ids of the all selected items */
	private String selectedIds;

	/** is link to the selectedcontact fragment to pass selected list of users */
	private FragmentSelectContact mFragmentSelectContact = new FragmentSelectContact();
	/** check boxes of the list */
	private ArrayList<CheckBox> checkBoxList;

	private static final String TAG = "NewMessageListAdapter";

	public NewMessageListAdapter(Context context, ArrayList<RosterContactWithCheckBoxModel> rosterContactWithCheckBoxModelList,
			int messageType, String selectedIds) {

		this.rosterContactWithCheckBoxModelList = rosterContactWithCheckBoxModelList;
		this.messageType = messageType;

		layoutInflater = LayoutInflater.from(context);
		checkBoxList = new ArrayList<CheckBox>();

		this.selectedIds = selectedIds;

	}

	@Override
	public int getCount() {
		// A null or empty list yields zero rows.
		return rosterContactWithCheckBoxModelList != null && rosterContactWithCheckBoxModelList.size() > 0 ? rosterContactWithCheckBoxModelList.size() : 0;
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
	public View getView(final int position, View view, ViewGroup parent) {

		String names = rosterContactWithCheckBoxModelList.get(position).getFullName();
		// getFullName must be non-null and contain ":". For "x:y", text1 shows "y" and text2 shows
		// "x" in bold. Without a ":" index 1 throws.
		String[] stringArrayNames = names.split(":");

		String emailId = rosterContactWithCheckBoxModelList.get(position).getEmailId();
		String phoneNumber = rosterContactWithCheckBoxModelList.get(position).getPhoneNumber();
		String id = rosterContactWithCheckBoxModelList.get(position).getId();

		LogUtils.LOGI(TAG, names + " :: " + emailId + " :: " + phoneNumber + " :: " + id);

		view = layoutInflater.inflate(R.layout.list_item_text_text_checkbox, parent, false);

		// IMPORTANT: Making the linear layout of the list item not clickable to
		// prevent list view item click event to propagate to children views
		LinearLayout linearLayoutContainer = (LinearLayout) view.findViewById(R.id.linearLayoutContainer);
		linearLayoutContainer.setClickable(false);

		TextViewPlus textViewPlusText1 = (TextViewPlus) view.findViewById(R.id.textViewPlusText1);
		textViewPlusText1.setText(stringArrayNames[1]);

		TextViewPlus textViewPlusText2 = (TextViewPlus) view.findViewById(R.id.textViewPlusText2);
		textViewPlusText2.setText(stringArrayNames[0]);
		textViewPlusText2.setTypeface(null, Typeface.BOLD);

		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		// The initial state is set before the listener is attached. Otherwise binding a row would
		// fire the callback and report a selection change.
		checkBox.setChecked(rosterContactWithCheckBoxModelList.get(position).isChecked());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {

				// The model is updated first, so the redraw triggered below reads the new checked
				// state.
				rosterContactWithCheckBoxModelList.get(position).setChecked(isChecked);

				// Each toggle is forwarded with the contact id and the new state, so both checks
				// and unchecks reach the fragment.
				mFragmentSelectContact.setSeletedUsers(rosterContactWithCheckBoxModelList.get(position).getId(), isChecked);

				notifyDataSetChanged();
			}
		});

		return view;
	}

	private boolean isContactChecked(String id) {
		// Returns false when either the id or selectedIds is not a valid string.
		if (HelperClass.isValidString(id) && HelperClass.isValidString(selectedIds)) {
			return selectedIds.contains(id) ? true : false;
		}
		return false;
	}

	private void disableView(View view, CheckBox checkBox) {
		// View.setAlpha exists only from API 11. Below that, an animation from 0.5 to 0.5 with
		// fillAfter holds the view at half opacity.
		if (Build.VERSION.SDK_INT < 11) {
			AlphaAnimation animation1 = new AlphaAnimation(0.5f, 0.5f);
			animation1.setDuration(100);
			animation1.setFillAfter(true);
			view.startAnimation(animation1);
		} else {
			view.setAlpha(0.5f);
		}
		// INVISIBLE keeps the checkbox's space, so the row layout does not shift.
		checkBox.setVisibility(View.INVISIBLE);
	}

	/**
	 * Marks the contacts whose ids are listed in selectedIds as checked.
	 */
	private void getSelectedNames() {
		if (HelperClass.isValidString(selectedIds) && rosterContactWithCheckBoxModelList != null
				&& rosterContactWithCheckBoxModelList.size() > 0) {
			// Ids are separated by "&#!@#&". They are compared trimmed and case-insensitively, and
			// the search stops at the first matching contact. This only ever sets checks and never
			// clears them.
			String[] ids = selectedIds.split("&#!@#&");
			for (int i = 0; i < ids.length; i++) {
				if (HelperClass.isValidString(ids[i])) {
					for (int j = 0; j < rosterContactWithCheckBoxModelList.size(); j++) {
						if (HelperClass.isValidString(rosterContactWithCheckBoxModelList.get(j).getId())
								&& ids[i].trim().equalsIgnoreCase(rosterContactWithCheckBoxModelList.get(j).getId().trim())) {
							rosterContactWithCheckBoxModelList.get(j).setChecked(true);
							break;
						}
					}
				}
			}
		}
	}
}
