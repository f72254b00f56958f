/*
 * Shows the confirmation screen after an email, SMS or voice message is sent, and offers two ways
 * out: compose another message of the same kind or go back to the dashboard home. onCreateView
 * reads the message type from the "send_message" argument into a static field, then looks up the
 * views and picks the texts for that type. The same stored type is handed back to the host
 * activity when the user asks for another message. The host must be a DashBoardActivity, because
 * the fragment casts to it and relies on its navigation methods.
 */
package com.quavavo.fragments.sendmessage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.BaseFragment;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.fragments.dashboard.FragmentDashboardHome;

/**
 * This Fragment is responsible to show confirmation message of voice,sms and email message with option to send another Voice,sms and email message.
 */
public class FragmentMessageSent extends BaseFragment implements View.OnClickListener {

	private DashBoardActivity mContext;
	private View view;
	private final String TAG = "Message Sent";
	private TextViewPlus textViewPlusSendAnotherMessage, textViewPlusGoToDashBoard;
	private TextViewPlus textViewPlusMessageSendConfirmation;
	/**
	 * Static, so it outlives a single instance: a fragment created without arguments reuses the
	 * type read by an earlier instance, and it is -1 only before the first read. The types handled
	 * here are 0 email, 1 SMS and 2 voice.
	 */
	private static int messageType = -1;
	private Tracker mTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_message_sent, container, false);
		messageType = getMessageType();
		initializeComponents(messageType);
		
		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onStart runs after onActivityCreated, so the tracker is set by the time the screen view
		// is sent.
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
	 * Gets the type of Message like Voice,sms and email message
	 * 
	 * @return int
	 */
	private int getMessageType() {
		Bundle bundle = getArguments();
		if (null != bundle) {
			// Bundle.getInt returns 0 when the key is missing, so arguments without "send_message"
			// select the email texts.
			messageType = bundle.getInt("send_message");
		}
		return messageType;
	}

	/**
	 * Initialize the xml related ui components
	 * 
	 * @param messageType
	 */
	private void initializeComponents(int messageType) {

		// The cast ties this fragment to DashBoardActivity; its action bar is hidden while the
		// confirmation is shown.
		mContext = ((DashBoardActivity) getActivity());
		mContext.hideActionBar();

		textViewPlusMessageSendConfirmation = (TextViewPlus) view.findViewById(R.id.textViewPlusMessageSendConfirmation);
		textViewPlusSendAnotherMessage = (TextViewPlus) view.findViewById(R.id.textViewPlusSendAnotherMessage);
		textViewPlusSendAnotherMessage.setOnClickListener(this);
		textViewPlusGoToDashBoard = (TextViewPlus) view.findViewById(R.id.textViewPlusGoToDashBoard);
		textViewPlusGoToDashBoard.setOnClickListener(this);

		setTextMessage();

	}

	/**
	 * Sets the text message according to Message Type
	 * 
	 */
	private void setTextMessage() {

		// For email the confirmation line is hidden, so only the "send another" label changes. Any
		// type other than 0, 1 or 2 leaves the texts defined in the layout.
		if (0 == messageType) {
			textViewPlusMessageSendConfirmation.setText(R.string.email_sent);
			textViewPlusMessageSendConfirmation.setVisibility(View.GONE);
			textViewPlusSendAnotherMessage.setText(R.string.send_another_email);
		} else if (1 == messageType) {
			textViewPlusMessageSendConfirmation.setText(R.string.sms_sent);
			textViewPlusSendAnotherMessage.setText(R.string.send_another_sms);
		} else if (2 == messageType) {
			textViewPlusMessageSendConfirmation.setText(R.string.voice_message_sent);
			textViewPlusSendAnotherMessage.setText(R.string.send_another_voice_message);
		}

	}

	@Override
	public void onBackPressedCallback() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.textViewPlusSendAnotherMessage:
			sendAnotherMessage();
			break;
		case R.id.textViewPlusGoToDashBoard:
			goToDashBoard();
			break;
		default:
			break;
		}
	}

	/**
	 * Go to Send another message screen
	 */
	private void sendAnotherMessage() {
		// The fragment stack is cleared first, and then the stored type picks the screen to open,
		// so an SMS confirmation (type 1) leads back to the SMS screen.
		mContext.removeAllFragment();
		mContext.goToMessageScreen(messageType);
	}

	/**
	 * Go to the dashboard Home screen
	 */
	private void goToDashBoard() {
		// The home screen is opened through the activity with the team-invites background and no
		// arguments.
		mContext.gotoPageWithBackground(FragmentDashboardHome.class.getName(), R.drawable.bg_team_invites, null);

	}

}
