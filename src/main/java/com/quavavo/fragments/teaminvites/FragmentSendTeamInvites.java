/*
 * Lets the user choose contacts from the phone or from the team roster and send them team
 * invitations. The static isFilterRosterSelected flag decides which FragmentContacts instance
 * fills the child frame and which filter button is highlighted. Because the flag is static, the
 * choice survives recreation of this fragment. Send collects the selected emails for the current
 * filter and runs SendTeamInvitesTask. On success, mTaskListener stores the returned invite data
 * in team_invites and pops this fragment off the stack.
 */
package com.quavavo.fragments.teaminvites;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.model.TeamInviteSendDataModel;
import com.quavavo.model.TeamInvitesContactModel;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.LogUtils;

import java.util.List;

public class FragmentSendTeamInvites extends Fragment implements
		View.OnClickListener
{
	private static DashBoardActivity mContext;
	private View view;
	private ButtonTextPlus buttonFilterPhoneContacts;
	private ButtonTextPlus buttonFilterTeamRoster;

	private FragmentTransaction fragmentTransaction;
	private final String TAG = "Send Team Invites";

	public static boolean isFilterRosterSelected;
	public static boolean isGettingPhoneContact;

	private Tracker mTracker;

	/**
	 * Cached per fragment instance, so switching between filters reuses the same child fragment
	 * instead of creating a new one each time.
	 */
	FragmentContacts fragmentPhoneContacts = null;
	FragmentContacts fragmentRosterContacts = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_team_invites_send_invites,
				container, false);

		// initializeComponent must run first because it sets mContext, which the fragment
		// transaction and the button styling both use.
		initializeComponent();
		setFragmentInFrameHolder();
		initializeFilterButtons();
		setInitialViewForFilter();

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		checkBundleValue();
	}

	/**
	 * Any non-null arguments, whatever they hold, clear the checked state of every contact in both
	 * shared FragmentContacts lists each time this fragment resumes.
	 */
	private void checkBundleValue()
	{
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			clearChecksInPhoneContactListFor(FragmentContacts.listPhoneContacts);
			clearChecksInPhoneContactListFor(FragmentContacts.listRosterContacts);
		}
	}

	private void clearChecksInPhoneContactListFor(
			List<TeamInvitesContactModel> listContacts)
	{
		if (listContacts != null && listContacts.size() > 0)
		{
			int listSize = listContacts.size();

			for (int i = 0; i < listSize; i++)
			{
				listContacts.get(i).setChecked(false);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart()
	{
		super.onStart();
		mTracker.set(Fields.SCREEN_NAME, TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void initializeComponent()
	{
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(getActivity().getString(
				R.string.team_invites_caps), 0, 10);

		// The Send control is looked up in the activity's layout, whereas New Contact is looked up
		// in this fragment's own view.
		TextViewPlus textViewSend = (TextViewPlus) mContext
				.findViewById(R.id.textViewSend);
		TextViewPlus textViewNewContact = (TextViewPlus) view
				.findViewById(R.id.textViewNewContact);

		textViewSend.setOnClickListener(this);
		textViewNewContact.setOnClickListener(this);
	}

	private void setFragmentInFrameHolder()
	{
		// Uses the activity's fragment manager, not a child fragment manager, and each call
		// commits its own replace transaction.
		fragmentTransaction = mContext.getSupportFragmentManager()
				.beginTransaction();

		if (isFilterRosterSelected)
		{
			if(fragmentRosterContacts == null)
				fragmentRosterContacts = new FragmentContacts();
			fragmentTransaction.replace(
					R.id.frameLayoutTeamInviteFragmentHolder,fragmentRosterContacts);
		}
		else
		{
			if(fragmentPhoneContacts == null)
				fragmentPhoneContacts = new FragmentContacts();
			fragmentTransaction.replace(
					R.id.frameLayoutTeamInviteFragmentHolder,fragmentPhoneContacts);
		}
		fragmentTransaction.commit();

	}

	private void initializeFilterButtons()
	{
		buttonFilterPhoneContacts = (ButtonTextPlus) view
				.findViewById(R.id.buttonFilterPhoneContacts);
		buttonFilterTeamRoster = (ButtonTextPlus) view
				.findViewById(R.id.buttonFilterTeamRoster);

		buttonFilterPhoneContacts.setOnClickListener(this);
		buttonFilterTeamRoster.setOnClickListener(this);

	}

	private void setInitialViewForFilter()
	{
		if (isFilterRosterSelected)
			onFilterSelected(buttonFilterTeamRoster,
					R.drawable.button_filter_background_right_clicked_white);
		else
			onFilterSelected(buttonFilterPhoneContacts,
					R.drawable.button_filter_background_left_clicked_white);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.textViewSend:
			LogUtils.LOGI(TAG, "clicked on send button");
			onClickSendTeamInvites();
			break;
		case R.id.buttonFilterPhoneContacts:
			LogUtils.LOGI(TAG, "clicked on phone contact button");
			onFilterSelected(buttonFilterPhoneContacts,
					R.drawable.button_filter_background_left_clicked_white);
			// Set before setFragmentInFrameHolder because that method reads the flag to choose the
			// phone-contacts fragment.
			isFilterRosterSelected = false;
			setFragmentInFrameHolder();
			break;
		case R.id.buttonFilterTeamRoster:
			LogUtils.LOGI(TAG, "clicked on team roster contact button");
			onFilterSelected(buttonFilterTeamRoster,
					R.drawable.button_filter_background_right_clicked_white);
			isFilterRosterSelected = true;
			setFragmentInFrameHolder();
			break;
		case R.id.textViewNewContact:
			LogUtils.LOGI(TAG, "clicked on new contact button");
			mContext.addFragment(FragmentNewContact.class.getName(), false,
					null, R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		}
	}

	/**
	 * Resets both buttons to a transparent background and white text first, so only the chosen
	 * button ends up highlighted.
	 */
	private void onFilterSelected(ButtonTextPlus buttonFilter,
			int buttonFilterBackgroundResource)
	{
		resetAllFilterButtonView();
		buttonFilter.setBackgroundResource(buttonFilterBackgroundResource);
		buttonFilter.setTextColor(mContext.getResources().getColor(
				R.color.blue_team_roaster_text_color));
	}

	private void resetAllFilterButtonView()
	{
		int whiteColorCode = getResources().getColor(R.color.white);

		buttonFilterPhoneContacts
				.setBackgroundResource(R.drawable.button_filter_background_left_transparent);
		buttonFilterTeamRoster
				.setBackgroundResource(R.drawable.button_filter_background_right_transparent);

		buttonFilterPhoneContacts.setTextColor(whiteColorCode);
		buttonFilterTeamRoster.setTextColor(whiteColorCode);
	}

	/**
	 * Asks a new FragmentContacts for the emails selected under the current filter and copies them
	 * into an array for the task's varargs execute; two selected contacts give a two-element
	 * array. A null or empty result shows a prompt to choose a contact, and without network only a
	 * message is shown.
	 */
	private void onClickSendTeamInvites()
	{
		SendTeamInvitesTask mSendTeamInvitesTask = new SendTeamInvitesTask(
				mContext, mTaskListener);
		List<String> listEmails;
		String[] emails;

		FragmentContacts fragmentPhoneContacts = new FragmentContacts();
		listEmails = fragmentPhoneContacts
				.getEmailsOfSelectedUsers(isFilterRosterSelected);

		if (listEmails != null && listEmails.size() > 0)
		{
			emails = new String[listEmails.size()];
			for (int i = 0; i < listEmails.size(); i++)
			{
				emails[i] = listEmails.get(i);
			}

			if (Constants.IS_NETWORK_AVAILABLE)
				mSendTeamInvitesTask.execute(emails);
			else
				Toast.makeText(mContext, R.string.network_not_available,
						Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(mContext,
					R.string.please_choose_contact_to_send_team_invite,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * On success it shows the server's message, saves the returned invites locally and pops this
	 * fragment. On error it only shows the message and the screen stays open, so the same
	 * selection can be sent again.
	 */
	public SendTeamInvitesTask.SendTeamInvitesTaskListener mTaskListener = new SendTeamInvitesTask.SendTeamInvitesTaskListener()
	{

		@Override
		public void onReceivedResponse(TeamInviteSendDataModel mTeamInviteSendDataModel,
				String message)
		{
			LogUtils.LOGI(TAG, "Response received : " + message);
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
					.show();
			insertIntoDataBase(mContext, mTeamInviteSendDataModel);
			mContext.popFragmentFromStack();
		}

		@Override
		public void onErrorResponse(String message)
		{
			LogUtils.LOGI(TAG, "Response received : " + message);
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * The parameter shadows the static mContext field. The adapter is opened once for all rows and
	 * closed afterwards. If the model or its data is null or empty, nothing is written and the
	 * database is not opened.
	 */
	public void insertIntoDataBase(DashBoardActivity mContext,
			TeamInviteSendDataModel mTeamInviteSendDataModel)
	{

		int size;
		DatabaseAdapter mDatabaseAdapter = new DatabaseAdapter(mContext);

		if (mTeamInviteSendDataModel != null
				&& mTeamInviteSendDataModel.getData() != null
				&& mTeamInviteSendDataModel.getData().size() > 0)
		{
			mDatabaseAdapter.open();

			size = mTeamInviteSendDataModel.getData().size();

			for (int i = 0; i < size; i++)
				insertIntoDataBaseTeamInviteFor(mDatabaseAdapter,
						mTeamInviteSendDataModel.getData().get(i));

			mDatabaseAdapter.close();
		}
	}

	/**
	 * Skips, rather than inserts, any entry for which the adapter returns no ContentValues.
	 */
	private void insertIntoDataBaseTeamInviteFor(
			DatabaseAdapter mDatabaseAdapter, TeamInviteSendDataModel.Data mData)
	{
		ContentValues contentValue;

		contentValue = mDatabaseAdapter.getContentValueForTeamInviteFrom(mData);
		if (contentValue != null)
			mDatabaseAdapter.insertIntoTable(
					"team_invites", contentValue);
	}
}
