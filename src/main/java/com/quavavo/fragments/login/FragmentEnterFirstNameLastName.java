/*
 * Collects the user's first and last name as a step hosted by LoginActivity, then hands them to
 * FragmentConfirmPassword. onCreateView reads the fragment arguments before building the views,
 * because the entry animation started in initializeComponents uses the animation code from those
 * arguments. The Next button, the keyboard's Next action on the last-name field, and any
 * EditTextPlus given to setSoftKeyListener all lead to onClickNext. onClickNext validates both
 * names and, if both pass, starts the exit animation; the end of that animation adds the next
 * fragment with a bundle built from the fields. The back callback runs the same exit animation
 * with code 3, which hides the views but adds no fragment.
 */
package com.quavavo.fragments.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.BaseFragment;
import com.quavavo.activities.LoginActivity;
import com.quavavo.customviews.EditTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.utilities.AnimationUtil;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.utilities.ValidateData;
import com.dalvavex.android.floatinglabel.FloatingLabeLayout;

import java.util.ArrayList;

public class FragmentEnterFirstNameLastName extends BaseFragment implements
		View.OnClickListener, TextView.OnEditorActionListener {
	private View view;
	private EditText editTextFirstName, editTextLastName;
	private TextViewPlus textViewPlusWhatsYourName, textViewPlusNext;
	private LoginActivity mContext;
	private SharedPreferenceManager mPreferenceManager;
	/**
	 * Used both as the log tag and as the analytics screen name sent in onStart.
	 */
	private final String TAG = "Firstname and Lastname";
	private FloatingLabeLayout floatingLabelLayoutFirstName,
			floatingLabelLayoutLastName;
	/**
	 * Static, so these values are shared by every instance and keep the last arguments read;
	 * setBundleData forwards them unchanged.
	 */
	private static int actorType;
	private static String strEmail;

	private ArrayList<View> allViews;
	private Tracker mTracker;
	/**
	 * Stays -1 only if there are no arguments. The inline comments mark 2 as exit to the next
	 * screen and 3 as exit to the previous one; any value is passed through to AnimationUtil.
	 */
	private int animationCode = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_firstname_lastname,
				container, false);
		// Must run before initializeComponents, since animateViews(null) there reads
		// animationCode.
		getBundleData(); // read fragment arguments
		initializeComponents();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onStart uses the tracker, and onActivityCreated always runs before onStart, so it is set
		// by then.
		mTracker = EasyTracker.getInstance(getActivity()); // Google Analytics
	}

	@Override
	public void onStart() {
		super.onStart();
		mTracker.set(Fields.SCREEN_NAME, TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onResume() {
		super.onResume();
		mContext.showSoftKeybord();
	}

	private void initializeComponents() {
		// Throws ClassCastException if the host activity is not a LoginActivity.
		mContext = (LoginActivity) getActivity();
		mContext.setActionBarItemsVisibility(
				getActivity().getString(R.string.create_your_profile),
				0);

		mPreferenceManager = new SharedPreferenceManager(mContext);

		// Views to animate
		allViews = new ArrayList<View>();
		// Insertion order matters: animateViews attaches its end listener only to the last view
		// added, the Next button.
		textViewPlusWhatsYourName = (TextViewPlus) view
				.findViewById(R.id.textViewPlusWhatsYourName);
		allViews.add(textViewPlusWhatsYourName);
		floatingLabelLayoutFirstName = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelFirstName);
		allViews.add(floatingLabelLayoutFirstName);
		editTextFirstName = floatingLabelLayoutFirstName.getEditText();
		editTextFirstName.requestFocus();
		floatingLabelLayoutLastName = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelLastName);
		allViews.add(floatingLabelLayoutLastName);
		editTextLastName = floatingLabelLayoutLastName.getEditText();
		editTextLastName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		editTextLastName.setOnEditorActionListener(this);
		textViewPlusNext = (TextViewPlus) view
				.findViewById(R.id.textViewPlusNext);
		textViewPlusNext.setOnClickListener(this);
		allViews.add(textViewPlusNext);

		// Entry animation using the code from the arguments; views stay visible because only codes
		// 2 and 3 hide them.
		animateViews(null);
	}

	private void getBundleData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing key yields 0 for the ints and null for the email.
			actorType = bundle.getInt("actor_type");
			strEmail = bundle.getString("email");
			animationCode = bundle
					.getInt("animation_code");
			LogUtils.LOGD(TAG, "Actor Type : " + actorType);
		}
	}

	/**
	 * A key-down of Enter or D-pad centre submits and consumes the event. Other keys and key-up
	 * events return false, so the field still handles them.
	 */
	public void setSoftKeyListener(final EditTextPlus mEditTextPlus) {
		mEditTextPlus.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (mEditTextPlus.getText().toString() != null)) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						onClickNext();
						return true;
					default:
						break;
					}
				}
				return false;
			}
		});
	}

	/*
	 * On Click listener
	 */
	@Override
	public void onClick(View v) {
		mContext.hideSoftKeybord();
		switch (v.getId()) {
		case R.id.textViewPlusNext:
			onClickNext();
			break;
		}
	}

	/*
	 * On Click of next
	 */
	private void onClickNext() {
		mContext.hideSoftKeybord();
		String firstName = editTextFirstName.getText().toString().trim();
		String lastName = editTextLastName.getText().toString().trim();
		// The first name is checked first, so only the first failing field gets focus; both
		// failures show the same toast.
		if (ValidateData.isValidName(firstName)) {
			if (ValidateData.isValidName(lastName)) {
				// Must be set before animateViews so the end listener sees 2 and adds the next
				// fragment.
				animationCode = 2; // animate out to the next screen
				animateViews(FragmentConfirmPassword.class.getName());
			} else {
				editTextLastName.requestFocusFromTouch();
				Toast.makeText(mContext, R.string.please_enter_valid_name,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			editTextFirstName.requestFocusFromTouch();
			Toast.makeText(mContext, R.string.please_enter_valid_name,
					Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * Soft key listener
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only IME_ACTION_NEXT submits; initializeComponents sets that action on the last-name
		// field.
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			onClickNext();
			handled = true;
		}
		return handled;
	}

	/*
	 * Animate views
	 */
	private void animateViews(final String fragmentName) {
		AnimationUtil animationUtil = new AnimationUtil();
		LogUtils.LOGI(TAG, "animationCode : " + animationCode);
		// Each view gets its own Animation instance from AnimationUtil.
		for (int i = 0; i < allViews.size(); i++) {
			allViews.get(i).setAnimation(
					animationUtil.animation(mContext, animationCode));

			if ((animationCode == 2)
					|| (animationCode == 3)) {
				// The listener goes only on the last view, so the next fragment is added once
				// rather than once per view.
				if (i == (allViews.size() - 1)) {
					allViews.get(i).getAnimation()
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									LogUtils.LOGI(TAG, "onAnimationEnd : ");
									// Reads the field when the animation ends, not the value at
									// its start. If back sets 3 before the end, no fragment is
									// added.
									if (FragmentEnterFirstNameLastName.this.animationCode == 2) {
										mContext.addFragment(fragmentName,
												false, setBundleData(), 0, 0);
									}
								}
							});
				}
				// Exit animations leave every view invisible once they have been given their
				// animation.
				allViews.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Reads the fields again when the animation ends. animation_code 1 is what the next screen
	 * receives for its own entry animation.
	 */
	private Bundle setBundleData() {
		String firstName = editTextFirstName.getText().toString().trim();
		String lastName = editTextLastName.getText().toString().trim();
		Bundle bundle = new Bundle();
		bundle.putString("first_name", firstName);
		bundle.putString("last_name", lastName);
		bundle.putString("email", strEmail);
		bundle.putInt("actor_type", actorType);
		bundle.putInt("animation_code",
				1);

		return bundle;
	}

	/*
	 * Back button clicked
	 */
	@Override
	public void onBackPressedCallback() {
		onClickBack();
	}

	private void onClickBack() {
		LogUtils.LOGV(TAG, "back button clicked");
		mContext.hideSoftKeybord();
		// With 3, animateViews only hides the views; its end listener adds nothing.
		animationCode = 3; // animate out to the previous screen
		animateViews(null);
	}

	@Override
	public void onStop() {
		// Hides the keyboard before the fragment stops.
		mContext.hideSoftKeybord();
		super.onStop();
	}
}
