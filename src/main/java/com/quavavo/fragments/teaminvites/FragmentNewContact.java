/*
 * Collects an email address and sends one team invite for it. Send runs SendTeamInvitesTask only
 * if the trimmed, lowercased email passes ValidateData and Constants reports a network. The task
 * listener then stores the returned invite through a FragmentSendTeamInvites helper and moves to
 * the team invites page, or shows the error message. The cancel control sits in the activity's
 * action bar and pops this fragment. The soft keyboard is shown when the view is built and hidden
 * on send and on stop; the first and last name fields are looked up, but only the email is sent.
 */
package com.quavavo.fragments.teaminvites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.SendTeamInvitesTask;
import com.quavavo.customviews.ButtonTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.model.TeamInviteSendDataModel;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.ToastUtil;
import com.quavavo.utilities.ValidateData;
import com.dalvavex.android.floatinglabel.FloatingLabeLayout;

public class FragmentNewContact extends Fragment implements View.OnClickListener {
	/**************************************************************************************************
	 * DATA MEMBERS
	 **************************************************************************************************/
	private final String TAG = "Connection - New Contact";
	/**
	 * Reassigned each time the view is created. The task listener uses it after the
	 * request returns.
	 */
	private DashBoardActivity mContext;
	/**
	 * Only the first name gets focus and only the email is read; the name fields are not sent.
	 */
	private FloatingLabeLayout floatingLabelFirstName, floatingLabelLastName, floatingLabelEmail;
	private View view;
	private ButtonTextPlus buttonTextPlusSend;
	/**
	 * Obtained in onActivityCreated, which runs before onStart uses it.
	 */
	private Tracker mTracker;

	/**************************************************************************************************
	 * VIEW LIFE CYCLE METHODS
	 **************************************************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_team_invites_new_contact, null);

		// Runs after the inflate because it looks views up in the inflated layout.
		initializeComponent();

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

		mTracker.set(Fields.SCREEN_NAME, TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	/**************************************************************************************************
	 * IMPLEMENTED METHODS
	 **************************************************************************************************/

	public SendTeamInvitesTask.SendTeamInvitesTaskListener mTaskListener = new SendTeamInvitesTask.SendTeamInvitesTaskListener() {

		@Override
		public void onReceivedResponse(TeamInviteSendDataModel mTeamInviteSendDataModel, String message) {
			LogUtils.LOGI(TAG, "Response received : " + message);
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			// A fresh FragmentSendTeamInvites is created only to call insertIntoDataBase, with
			// this fragment's activity passed in.
			FragmentSendTeamInvites mFragmentSendTeamInvites = new FragmentSendTeamInvites();
			mFragmentSendTeamInvites.insertIntoDataBase(mContext, mTeamInviteSendDataModel);
			// Opens FragmentTeamInvites with the team invites background once the invite is
			// stored.
			mContext.gotoPageWithBackground(FragmentTeamInvites.class.getName(), R.drawable.bg_team_invites, null);

		}

		@Override
		public void onErrorResponse(String message) {
			LogUtils.LOGI(TAG, "Response received : " + message);
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

	};

	/**************************************************************************************************
	 * OVERRIDDEN METHODS
	 **************************************************************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textViewCancel:
			mContext.popFragmentFromStack();
			break;
		// Both send ids follow the same path as the button.
		case R.id.textViewSend:
			onClickSend();
			break;
		case R.id.buttonTextPlusSend:
			onClickSend();
			break;

		default:
			break;
		}

	}

	/**************************************************************************************************
	 * UI METHODS
	 **************************************************************************************************/
	private void initializeComponent() {
		mContext = (DashBoardActivity) getActivity();
		mContext.showSoftKeybord();

		mContext.setActionBarItemsVisibility(getActivity().getString(R.string.team_invites_caps), 6, 0);

		// Looked up in the activity rather than in view, because the cancel control belongs to the
		// action bar.
		TextViewPlus textViewCancel = (TextViewPlus) mContext.findViewById(R.id.textViewCancel);
		floatingLabelFirstName = (FloatingLabeLayout) view.findViewById(R.id.floatingLabelFirstName);
		// Focusing the first name puts the keyboard shown above on that field.
		floatingLabelFirstName.getEditText().requestFocus();
		floatingLabelLastName = (FloatingLabeLayout) view.findViewById(R.id.floatingLabelLastName);
		floatingLabelEmail = (FloatingLabeLayout) view.findViewById(R.id.floatingLabelEmail);
		buttonTextPlusSend = (ButtonTextPlus) view.findViewById(R.id.buttonTextPlusSend);
		buttonTextPlusSend.setOnClickListener(this);
		textViewCancel.setOnClickListener(this);
	}

	/*
	 * To send Team invites to the user
	 */
	private void onClickSend() {
		mContext.hideSoftKeybord();
		ToastUtil mToastUtil = new ToastUtil(mContext);
		LogUtils.LOGI(TAG, "Send button clicked");
		// The task is built before validation but executed only when both checks pass.
		SendTeamInvitesTask mSendTeamInvitesTask = new SendTeamInvitesTask(mContext, mTaskListener);

		String email = floatingLabelEmail.getText().trim().toString().toLowerCase();

		if (email != null && ValidateData.isValidEmail(email)) {
			// Reads a flag stored in Constants; no connectivity check is made here.
			if (Constants.IS_NETWORK_AVAILABLE) {
				mSendTeamInvitesTask.execute(email);

			} else {
				mToastUtil.showToast(mContext.getResources().getString(R.string.network_not_available));
			}
		} else {
			mToastUtil.showToast(mContext.getResources().getString(R.string.please_enter_valid_email_id));
		}

	}

	@Override
	public void onStop() {
		// Hides the keyboard before the fragment stops so it doesn't stay open over the next
		// screen.
		mContext.hideSoftKeybord();
		super.onStop();
	}

}
