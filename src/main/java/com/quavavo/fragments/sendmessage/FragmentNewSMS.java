/*
 * Lets the user type an SMS for phone numbers chosen on an earlier screen and sends it to the
 * server through SendSMSTask. The numbers arrive as the "phonenumbers" string array in the
 * arguments. The text comes from an edit field whose TextWatcher keeps a remaining-character
 * counter against a limit of 144 and turns it red once the count goes negative. Tapping Send in
 * the activity's action bar builds a JSON request from the numbers, the text and the stored email
 * address, then runs the task. The task's listener opens FragmentMessageSent with type 1 on
 * success or shows the error as a toast.
 */
package com.quavavo.fragments.sendmessage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.BaseFragment;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.SendSMSTask;
import com.quavavo.customviews.EditTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.json.JsonCreator;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Fragment is responsible to send an sms message to selected contact
 */
public class FragmentNewSMS extends BaseFragment implements View.OnClickListener, TextWatcher {

	private final String TAG = "New SMS";

	/**
	 * Related to the xml
	 */
	private View view;
	/**
	 * textViewNext belongs to the host activity's action bar, not to this fragment's layout.
	 */
	private TextViewPlus textViewPlusCharacterLength, textViewNext;
	private EditTextPlus editTextPlusMessage;

	/**
	 * General
	 */
	private DashBoardActivity mContext;
	/**
	 * Drives both the counter and the empty-text check; for example, 10 typed characters show 134.
	 */
	private final int MAX_CHARACTER_COUNT = 144;

	/**
	 * List of phone number to which you want to send text message.
	 */
	private String[] phoneNumbers;
	private Tracker mTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_send_sms, container, false);
		getBundleData();
		initializeViews();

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
		// Set fragment name for Google Analytics
		mTracker.set(Fields.SCREEN_NAME, TAG);
		// Send fragment name with view action
		mTracker.send(MapBuilder.createAppView().build());

	}

	/**
	 * Gets the contact(Phone Number) data selected from Contact list in
	 * {@link FragmentSelectContact}
	 * These selected contact is used to send sms.
	 */
	private void getBundleData() {
		Bundle bundle = getArguments();

		if (null != bundle) {
			// Each number is logged here, and the array is kept for getSMSJson.
			phoneNumbers = bundle.getStringArray("phonenumbers");

			for (int i = 0; i < phoneNumbers.length; i++) {
				LogUtils.LOGI(TAG, "Phone Numbers : " + phoneNumbers[i]);
			}

		}

	}

	/**
	 * Initialize the ui components related to xml
	 */
	private void initializeViews() {

		mContext = ((DashBoardActivity) getActivity());
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(R.string.new_sms),
				0, 7);

		// Looked up on the activity because the Send button is part of the shared action bar. Its
		// label is switched to "send" and this fragment becomes its click listener.
		textViewNext = (TextViewPlus) mContext.findViewById(R.id.textViewNext);
		textViewNext.setText(R.string.send);
		textViewNext.setOnClickListener(this);

		textViewPlusCharacterLength = (TextViewPlus) view.findViewById(R.id.textViewPlusCharacterLength);
		editTextPlusMessage = (EditTextPlus) view.findViewById(R.id.editTextPlusMessage);
		editTextPlusMessage.addTextChangedListener(this);
		// Sets the counter's first value: an empty field shows 144.
		textViewPlusCharacterLength.setText(String.valueOf(getRemainingMessageLength()));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quavavo.activities.BaseFragment#onBackPressedCallback()
	 */
	@Override
	public void onBackPressedCallback() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.textViewNext:
			sendSMS();
			break;

		default:
			break;

		}

	}

	/**
	 * Validate the user input if not then send the SMS using {@link SendSMSTask} 
	 */
	private void sendSMS() {

		// The remaining count equals the limit only when the text is empty, so that is the one
		// case rejected here. A text longer than 144 still reaches the task, with the counter
		// showing a negative number.
		if (getRemainingMessageLength() == MAX_CHARACTER_COUNT) {

			Toast.makeText(mContext, R.string.please_enter_text_message, Toast.LENGTH_LONG).show();

		} else {
			String jsonValue = null;
			jsonValue = getSMSJson();
			// What happens after the server replies is decided by the sendSMSTaskListener field
			// below.
			new SendSMSTask(mContext, sendSMSTaskListener).execute(jsonValue);
		}

	}

	/**
	 * creates json object for the SMS message.
	 * @return {@link String}
	 */
	private String getSMSJson() {
		// Builds {"sms":{"message":text,"phonenumbers":{"menuitem":array}},"email_address":stored
		// value}, where the array is built by JsonCreator from the key "number" and the numbers.
		// The result stays null if a JSONException or NullPointerException is thrown.
		String jsonValue = null;

		JSONArray jsonArrayMobileNumbers = JsonCreator.getValueInJsonArrayFormatFrom("number", phoneNumbers);
		JSONObject jsonObjectMenuItem, jsonObjectPhoneNumbers;
		try {
			jsonObjectMenuItem = new JSONObject();
			jsonObjectMenuItem.put("menuitem", jsonArrayMobileNumbers);

			jsonObjectPhoneNumbers = new JSONObject();
			jsonObjectPhoneNumbers.put("message", String.valueOf(editTextPlusMessage.getText().toString()));
			jsonObjectPhoneNumbers.put("phonenumbers", jsonObjectMenuItem);

			JSONObject jsonObjectSMS = new JSONObject();
			jsonObjectSMS.put("sms", jsonObjectPhoneNumbers);
			// The sender's email address is read from shared preferences under the key
			// "email_address".
			jsonObjectSMS.put("email_address", new SharedPreferenceManager(mContext)
					.getStringValue("email_address"));

			LogUtils.LOGD(TAG, jsonObjectSMS.toString());
			jsonValue = jsonObjectSMS.toString();

		} catch (JSONException jse) {
			jse.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return jsonValue;
	}

	/**
	 * On success it pushes FragmentMessageSent with "send_message" set to 1, so that screen shows
	 * the SMS texts and can return to SMS composing. On failure it only shows the error message,
	 * and this screen keeps the typed text.
	 */
	public SendSMSTask.SendSMSTaskListener sendSMSTaskListener = new SendSMSTask.SendSMSTaskListener() {

		@Override
		public void onReceivedResponse() {
			Bundle bundle = new Bundle();
			bundle.putInt("send_message", 1);
			mContext.addFragment(FragmentMessageSent.class.getName(), true, bundle, R.anim.slide_in_right,
					R.anim.slide_out_left);

		}

		@Override
		public void onErrorResponse(String errorMessage) {
			Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();

		}
	};

	/**
	 * Calculate remaining length of the sms message
	 * @return remaining length
	 */
	private int getRemainingMessageLength() {

		// Counts the chars of the current text; for example, 150 characters give -6.
		return MAX_CHARACTER_COUNT - editTextPlusMessage.getText().toString().length();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, so the colour and the number always match the current text. A
		// negative count (over 144) is shown red, and any other count gray.
		if (getRemainingMessageLength() < 0) {
			textViewPlusCharacterLength
					.setTextColor(mContext.getResources().getColor(R.color.red_team_roaster_text_color));

		} else {
			textViewPlusCharacterLength.setTextColor(mContext.getResources().getColor(R.color.gray_medium));
		}
		textViewPlusCharacterLength.setText(String.valueOf(getRemainingMessageLength()));
	}
}
