/*
 * Collects a coach's email address and sends a team request to that coach. The address can be
 * typed in the field or picked from a contact. The Next view, the keyboard Enter or D-pad centre
 * key, and the IME Go action all lead to onClickNext. That method validates the address and runs
 * SendTeamRequestTask with the user's stored email. The task reply is shown in a dialog. On
 * success, its OK button marks the association as pending and replaces the fragment stack with the
 * user profile. Back plays the exit animation, which here only hides the views.
 */
package com.quavavo.fragments.userprofile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.SendTeamRequestTask;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.utilities.AnimationUtil;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.utilities.ValidateData;
import com.dalvavex.android.floatinglabel.FloatingLabeLayout;

import java.util.ArrayList;

public class FragmentSendEmail extends BaseFragment implements View.OnClickListener,
		TextView.OnEditorActionListener {
	private View view;
	private final static String TAG = "Send Email to Coach";
	private DashBoardActivity mContext;
	private TextViewPlus textViewPlusCoachsEmail;
	private TextViewPlus textViewPlusNotificationMessage;
	private TextViewPlus textViewChooseContacts;
	private TextViewPlus textViewplusOr;
	private FloatingLabeLayout floatingLabelEmail;
	private EditText editTextPlusEmail;
	private TextViewPlus textViewPlusNext;
	/**
	 * Entry animation code from the arguments; -1 when no arguments were supplied, 0 when the key
	 * is absent.
	 */
	private int animationCode = -1;
	/**
	 * Last email read from a picked contact.
	 */
	private String email;
	private ArrayList<View> allViews;
	/**
	 * Result codes passed to showAlertDialogFor; only SUCCESS changes state when OK is pressed.
	 */
	private final int SUCCESS = 1, ERROR = 0;;

	private Tracker mTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_send_email_coach, container,
				false);
		// Must precede initializeComponents, because animateViews reads animationCode.
		getBundleData();
		initializeComponents();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Get tracker.
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();

		// Set screen name.
		mTracker.set(Fields.SCREEN_NAME, TAG);

		// Send a screen view.
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void getBundleData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			animationCode = bundle.getInt("animation_code");
		}
	}

	/**
	 * initialize the xml component
	 */
	private void initializeComponents() {
		// The activity is captured here, and every click and task callback relies on it being set.
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(
				R.string.my_profile_caps), View.GONE, View.GONE);
		mContext.setBackgroundAs(R.drawable.bg_login);
		allViews = new ArrayList<View>();
		textViewPlusCoachsEmail = (TextViewPlus) view
				.findViewById(R.id.textViewPlusCoachsEmail);
		allViews.add(textViewPlusCoachsEmail);
		textViewPlusNotificationMessage = (TextViewPlus) view
				.findViewById(R.id.textViewPlusNotificationMessage);
		allViews.add(textViewPlusNotificationMessage);
		textViewChooseContacts = (TextViewPlus) view
				.findViewById(R.id.textViewChooseContacts);
		allViews.add(textViewChooseContacts);
		textViewChooseContacts.setOnClickListener(this);
		textViewplusOr = (TextViewPlus) view.findViewById(R.id.textViewplusOr);
		allViews.add(textViewplusOr);
		floatingLabelEmail = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelEmail);
		allViews.add(floatingLabelEmail);
		editTextPlusEmail = floatingLabelEmail.getEditText();
		editTextPlusEmail.setOnEditorActionListener(this);
		// The key listener covers hardware keys, while onEditorAction covers the soft keyboard's
		// Go action.
		setSoftKeyListener(editTextPlusEmail);
		textViewPlusNext = (TextViewPlus) view
				.findViewById(R.id.textViewPlusNext);
		allViews.add(textViewPlusNext);
		textViewPlusNext.setOnClickListener(this);
		animateViews(null);
	}

	public void setSoftKeyListener(final EditText mEditTextPlus) {
		mEditTextPlus.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& mEditTextPlus.getText().toString() != null) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					// Both keys submit only on key-down, so a single press does not send twice on
					// release; returning true consumes the event.
					case KeyEvent.KEYCODE_ENTER:
						onClickNext();
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click, including clicks that open the contact picker.
		mContext.hideSoftKeybord();
		switch (v.getId()) {
		case R.id.textViewPlusNext:
			onClickNext();
			break;
		case R.id.textViewChooseContacts:
			// Let the user pick a contact to read the coach's email from
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request code 0 is the one onActivityResult matches to read the picked contact's
			// email.
			startActivityForResult(intent, 0);
			LogUtils.LOGI(TAG, "clicked on choose from contacts.");
			break;
		default:
			break;
		}
	}

	private void onClickNext() {
		// The empty check runs first so the user gets the specific "enter email" message before
		// any format check.
		if (!HelperClass
				.isValidString(editTextPlusEmail.getText().toString().trim())) {
			Toast.makeText(mContext, R.string.enter_coach_s_email,
					Toast.LENGTH_SHORT).show();
		} else if (!ValidateData.isValidEmail(editTextPlusEmail.getText()
				.toString().trim())) {
			Toast.makeText(mContext, R.string.please_enter_valid_email_id,
					Toast.LENGTH_SHORT).show();
		} else {
			mContext.hideSoftKeybord();
			SharedPreferenceManager mSharedPreferenceManager = new SharedPreferenceManager(
					mContext);
			// The sender is the address stored under "user_email"; the task receives it first and
			// the coach address second.
			String userEmail = mSharedPreferenceManager.getStringValue("user_email");
			String coachEmail = editTextPlusEmail.getText().toString().trim();
			SendTeamRequestTask mSendTeamRequestTask = new SendTeamRequestTask(
					mContext, mTeamRequestTaskListener);
			mSendTeamRequestTask.execute(userEmail, coachEmail);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Go action submits; other IME actions fall through to default handling.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			onClickNext();
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		Log.i(TAG, "fetching email  ");
		if (resultCode == Activity.RESULT_OK) {
			switch (reqCode) {
			case (0):
				Cursor cursor = null;
				Uri result = data.getData();
				try {
					// The picked contact URI ends in the contact id, which filters the email data
					// table.
					String id = result.getLastPathSegment();
					cursor = mContext.getContentResolver().query(
							ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID
									+ "=?", new String[] { id }, null);
					int idx = cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
					// Only the first matching row is used, so a contact with several addresses
					// fills in just one of them.
					if (cursor.moveToFirst()) {
						email = cursor.getString(idx);
						Log.v(TAG, "Got email: " + email);
						if (email != null) {
							editTextPlusEmail.setText(email);
						}
					} else {
						// The field is cleared so a previously typed address is not sent by
						// mistake for a contact without email.
						editTextPlusEmail.setText(null);
						Toast.makeText(mContext, R.string.no_email_id_found,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Log.e(TAG, "Failed to get email data", e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				break;
			}
		} else {
			Log.w(TAG, "Warning: activity result not ok");
		}
	}

	private void onClickBack() {
		LogUtils.LOGV(TAG, "back button clicked");
		mContext.hideSoftKeybord();
		animationCode = 3;
		animateViews(null);
	}

	/**
	 * animate the view
	 * 
	 * @param fragmentName unused
	 */
	private void animateViews(final String fragmentName) {
		AnimationUtil animationUtil = new AnimationUtil();
		LogUtils.LOGI(TAG, "animationCode : " + animationCode);
		for (int i = 0; i < allViews.size(); i++) {
			allViews.get(i).setAnimation(
					animationUtil.animation(mContext, animationCode));
			// No listener is attached here, so codes 2 and 3 hide the views but never open another
			// fragment.
			if (animationCode == 2 || animationCode == 3) {
				allViews.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Both callbacks show the same dialog titled with the team request string, differing only in
	 * the result code passed.
	 */
	public SendTeamRequestTask.SendTeamRequestTaskListener mTeamRequestTaskListener = new SendTeamRequestTask.SendTeamRequestTaskListener() {
		@Override
		public void onResponseReceived(String strMsg) {
			showAlertDialogFor(SUCCESS, strMsg);
		}

		@Override
		public void onErrorReceived(String strMsg) {
			showAlertDialogFor(ERROR, strMsg);
		}
		
		private void showAlertDialogFor(final int result, String message) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					mContext);
			alertDialogBuilder.setTitle(R.string.team_request);
			alertDialogBuilder
				.setMessage(message)
				.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {
							if (result == SUCCESS) {
								// mark the association as pending and go back to the profile
								SharedPreferenceManager mSharedPreferenceManager = new SharedPreferenceManager(
										mContext);
								mSharedPreferenceManager.setStringValue(
										"user_association_status",
										"pending");
								// The stack is cleared before adding the profile, so back from the
								// profile does not return to this screen.
								mContext.removeAllFragment();
								mContext.addFragment(
										FragmentUserProfile.class.getName(),
										false, R.anim.slide_in_left,
										R.anim.slide_out_right);
							}
						}
					});
	
			// show alert dialog
			alertDialogBuilder.show();	
		}
	};

	@Override
	public void onBackPressedCallback() {
		onClickBack();
	}
}
