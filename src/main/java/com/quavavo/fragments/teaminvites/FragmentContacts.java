/*
 * Shows a checkable list of contacts with an A–Z strip beside it for jumping through the list. The
 * rows come from one of two sources: when FragmentSendTeamInvites has the roster filter selected,
 * they are parent and player rows read from the local database, sorted by last name; otherwise
 * they are phone contacts loaded by GetPhoneContactsTask. Loaded lists live in static fields, so
 * they outlast any single instance of this fragment. A static reference to the instance on screen
 * lets the task listener push late results into whichever view is current. Tapping a row toggles
 * its checked flag, and getEmailsOfSelectedUsers later gathers the emails of the checked rows from
 * the list that the filter flag names.
 */
package com.quavavo.fragments.teaminvites;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.GetPhoneContactsTask;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.model.TeamInvitesContactModel;
import com.quavavo.model.TeamRoasterDataModel;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.ToastUtil;
import com.quavavo.viewadapters.ContactListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentContacts extends Fragment implements
		AdapterView.OnItemClickListener {

	/**************************************************************************************************
	 * DATA MEMBERS **
	 **************************************************************************************************/
	private final String TAG = "Connection - Select Contact";
	/**
	 * Set from getActivity in initializeComponents. The task listeners also use it, so a
	 * listener's toast uses the activity of the instance that started the task.
	 */
	private DashBoardActivity mContext;
	private ListView mListView;
	private ProgressBar progressBarContacts;
	private View view;

	// For phone contacts
	public static List<TeamInvitesContactModel> listPhoneContacts;

	// For Roster contacts
	public static List<TeamInvitesContactModel> listRosterContacts;

	/**
	 * Built in setDataInListViewWithTeamContactModel before the strip's touch listener is
	 * attached, because onTouch dereferences it.
	 */
	private AlphabetIndexer mIndexer;
	/**
	 * The order matters: the indexer reads column 1, so index 1 has to stay last_name.
	 */
	private final String[] COLUMN_NAMES = { "first_name", "last_name", "email" };
	private ContactListAdapter mAdapter;
	/**
	 * Serves both as the indexer's 26 sections and as the letters drawn in the side strip.
	 */
	private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private LinearLayout mIndexerLayout;
	private Tracker mTracker;
	/**
	 * The roster cursor is kept open here because mIndexer reads from it; onDestroyView closes it.
	 */
	private Cursor mRosterCursor;
	/**
	 * Points at the instance whose view is live. It is cleared only when it still points at this
	 * instance, so a newer instance's reference survives an older view being destroyed.
	 */
	private static FragmentContacts sShownInstance;

	/**************************************************************************************************
	 * VIEW LIFE CYCLE METHODS **
	 **************************************************************************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_team_invites_phone_contacts, null);
		// Set before initializeComponents so that a task result arriving later can find this
		// instance.
		sShownInstance = this;
		initializeComponents();

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (sShownInstance == this) {
			sShownInstance = null;
		}
		// The close happens only on API 11 and above; on older versions the cursor was handed to
		// startManagingCursor, and the activity handles it.
		if (mRosterCursor != null && Build.VERSION.SDK_INT >= 11) {
			mRosterCursor.close();
			mRosterCursor = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The tracker has to exist before onStart, which uses it.
		mTracker = EasyTracker.getInstance(getActivity());

	}

	@Override
	public void onStart() {
		super.onStart();

		// Records a screen view named by TAG on every start.
		mTracker.set(Fields.SCREEN_NAME, TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}
	/**************************************************************************************************
	 * IMPLEMENTED METHODS **
	 **************************************************************************************************/

	/*
	 * Task listener implemented to receive phone contacts
	 */
	private GetPhoneContactsTask.GetPhoneContactsTaskListener mTaskListener = new GetPhoneContactsTask.GetPhoneContactsTaskListener() {

		@Override
		public void onResponseReceived(List<TeamInvitesContactModel> listTeamInviteContactModels) {

			// Clearing the flag lets a later setListViewPhoneContacts start a new task if one is
			// ever needed.
			FragmentSendTeamInvites.isGettingPhoneContact = false;
			if (listPhoneContacts != null) {
				listPhoneContacts.clear();
			}

			listPhoneContacts = listTeamInviteContactModels;

			// While the roster filter or no contacts view is shown, the result is only stored. It is
			// displayed later, when setListViewPhoneContacts finds the list non-null.
			if (!FragmentSendTeamInvites.isFilterRosterSelected && sShownInstance != null) {
				sShownInstance.setDataInListViewWithTeamContactModel(null, listPhoneContacts);
			}

		}

		@Override
		public void onErrorReceived(String message) {
			// mContext here belongs to the instance that created the task, which may no longer be
			// on screen.
			ToastUtil mToastUtil = new ToastUtil(mContext);
			FragmentSendTeamInvites.isGettingPhoneContact = false;
			mToastUtil.showToast(message);
			// Hides the spinner on the current instance, not on the one that started the task.
			if (sShownInstance != null) {
				sShownInstance.progressBarContacts.setVisibility(View.GONE);
			}
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtils.LOGI(TAG, "position " + position);

		// The position indexes the same list the adapter was bound with, chosen by the same filter
		// flag.
		if (FragmentSendTeamInvites.isFilterRosterSelected) {
			checkRowFromAtposition(listRosterContacts, position);

		} else {
			checkRowFromAtposition(listPhoneContacts, position);
		}

	}

	/*
	 * Change the selection on row from position
	 */
	private void checkRowFromAtposition(List<TeamInvitesContactModel> listContacts, int position) {
		// Toggles the flag on the model itself; notifyDataSetChanged redraws the row to match.
		if (listContacts.get(position).isChecked()) {
			listContacts.get(position).setChecked(false);

		} else {
			listContacts.get(position).setChecked(true);
		}
		mAdapter.notifyDataSetChanged();

	}

	// To get list of emails of selected users
	public List<String> getEmailsOfSelectedUsers(boolean isFilterRosterSelected) {

		// The caller passes the flag, which picks between the roster list and the phone list.
		if (isFilterRosterSelected) {
			return getEmailListFrom(listRosterContacts);

		} else {
			return getEmailListFrom(listPhoneContacts);

		}

	}

	/*
	 * Gets list of emails from the list of contacts which are checked
	 */
	private List<String> getEmailListFrom(List<TeamInvitesContactModel> listContacts) {

		List<String> listEmails = new ArrayList<String>();
		// A null or empty list yields an empty list, never null. Checked rows without an email are
		// skipped.
		if (listContacts != null && listContacts.size() > 0) {
			for (int i = 0; i < listContacts.size(); i++) {
				if (listContacts.get(i).isChecked()) {
					if (listContacts.get(i).getUser().getEmail() != null) {
						listEmails.add(listContacts.get(i).getUser().getEmail());
					}

				}
			}
		} else {
			return listEmails;
		}

		return listEmails;
	}

	// To fetch contacts from database for roster contacts , sorted on
	// last_name
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setListViewRosterContacts() {

		// The database is opened and closed within this method, while a non-empty cursor is kept
		// for the indexer.
		DatabaseAdapter mDatabaseAdapter = new DatabaseAdapter(mContext);
		mDatabaseAdapter.open();
		Cursor mCursor = mDatabaseAdapter.getParentPlayerDataSortedOnLastName();

		// With no rows, the cursor is closed and the previous list and adapter are left as they
		// were; only the spinner is hidden.
		if (mCursor != null && mCursor.getCount() > 0) {

			if (listRosterContacts != null) {
				listRosterContacts.clear();
			}

			listRosterContacts = getListOfTeamInviteModelFrom(mCursor);

			if (listRosterContacts != null && listRosterContacts.size() > 0) {
				setDataInListViewWithTeamContactModel(mCursor, listRosterContacts);
				mRosterCursor = mCursor;
			}

		} else if (mCursor != null) {
			mCursor.close();
		}

		progressBarContacts.setVisibility(View.GONE);
		mDatabaseAdapter.close();

	}

	/*
	 * Gets list of TeamInviteContactModel from cursor
	 */
	public List<TeamInvitesContactModel> getListOfTeamInviteModelFrom(Cursor mCursor) {
		// Walks the cursor from its first row in order, looking columns up by name. The cursor
		// therefore needs first_name, last_name and email columns, and produces one model per row.
		mCursor.moveToFirst();
		List<TeamInvitesContactModel> listTeamInvitesContactModels = new ArrayList<TeamInvitesContactModel>();

		for (int i = 0, cursorCount = mCursor.getCount(); i < cursorCount; i++) {
			TeamInvitesContactModel teamInvitesContactModel = new TeamInvitesContactModel();
			TeamRoasterDataModel mTeamRoasterDataModel = new TeamRoasterDataModel();
			// DetailsModel is an inner class, so it needs an outer TeamRoasterDataModel instance
			// to be created.
			TeamRoasterDataModel.DetailsModel detailsModelUser = mTeamRoasterDataModel.new DetailsModel();

			detailsModelUser.setFirstname(mCursor.getString(mCursor
					.getColumnIndex("first_name")));

			detailsModelUser.setLastname(mCursor.getString(mCursor
					.getColumnIndex("last_name")));

			detailsModelUser.setEmail(mCursor.getString(mCursor
					.getColumnIndex("email")));

			teamInvitesContactModel.setUser(detailsModelUser);

			listTeamInvitesContactModels.add(teamInvitesContactModel);
			mCursor.moveToNext();
		}

		return listTeamInvitesContactModels;
	}

	// To bind TeamInviteContactModel data in list as well as to show side
	// panel
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setDataInListViewWithTeamContactModel(Cursor cursor,
			List<TeamInvitesContactModel> listTeamInviteContactModels) {
		// Phone contacts arrive without a cursor, so a MatrixCursor is built from the list in its
		// existing order. AlphabetIndexer searches rows assuming they are sorted by the indexed
		// column.
		if (cursor == null) {
			cursor = getSortedMatrixCursor(listTeamInviteContactModels);
		}
		// An empty list leaves the adapter unchanged. If no adapter was ever made, the list view
		// is given a null adapter.
		if (listTeamInviteContactModels.size() > 0) {
			// An existing adapter is reused and handed the new list rather than replaced.
			if (mAdapter != null) {
				mAdapter.setListTeamInviteContactModels(listTeamInviteContactModels);
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new ContactListAdapter(mContext, listTeamInviteContactModels);
			}

			if (Build.VERSION.SDK_INT >= 11) {
				mContext.getLoaderManager();

			} else {
				mContext.startManagingCursor(cursor);
			}
		}
		if (cursor != null) {
			// Sections come from the first letter of last_name, column 1. For example, section 1
			// ("B") maps to the first row whose last name starts with B.
			mIndexer = new AlphabetIndexer(cursor, 1, alphabet);
		}

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// The listener is attached here, after mIndexer exists, and not in
		// initializeListViewWithIndexer.
		mIndexerLayout.setOnTouchListener(mOnTouchListener);
		progressBarContacts.setVisibility(View.GONE);

	}

	/**************************************************************************************************
	 * UI METHODS **
	 **************************************************************************************************/

	private void initializeComponents() {
		// Must run before initializeListViewWithIndexer, which creates TextViews with mContext.
		mContext = (DashBoardActivity) getActivity();
		progressBarContacts = (ProgressBar) view.findViewById(R.id.progressBarContacts);
		// The spinner stays visible until data is bound or an error is shown.
		progressBarContacts.setVisibility(View.VISIBLE);
		initializeListViewWithIndexer();

		if (FragmentSendTeamInvites.isFilterRosterSelected) {
			setListViewRosterContacts();

		} else {
			setListViewPhoneContacts();

		}
	}

	// To set indexer for list
	private void initializeListViewWithIndexer() {
		mIndexerLayout = (LinearLayout) view.findViewById(R.id.indexer_layout);

		mListView = (ListView) view.findViewById(R.id.contacts_list);

		// Each letter gets zero height and weight 1, so all 26 share the strip's height equally;
		// this is what makes onTouch's linear fraction land on the right letter.
		for (int i = 0; i < alphabet.length(); i++) {
			TextView letterTextView = new TextView(mContext);
			letterTextView.setText("" + alphabet.charAt(i));
			letterTextView.setTextSize(HelperClass.getSizeInSp(mContext, 5));
			letterTextView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 0, 1);
			letterTextView.setLayoutParams(params);
			letterTextView.setPadding(4, 0, 2, 0);
			mIndexerLayout.addView(letterTextView);
		}

	}

	// To handle touch on indexer of list
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float alphabetHeight = mIndexerLayout.getHeight();
			float y = event.getY();
			// The touch fraction is multiplied by 26, one part per letter. For example, with a
			// height of 540 and y of 270, 0.5 × 26 = 13, which gives section 13. Touches above
			// the strip go negative and are clamped to 0.
			int sectionPosition = (int) ((y / alphabetHeight) * 26);
			if (sectionPosition < 0) {
				sectionPosition = 0;
			} else if (sectionPosition > 26) {
				// A touch at or below the strip's bottom edge gives 26 or more, which is capped at
				// 26.
				sectionPosition = 26;
			}

			int position = mIndexer.getPositionForSection(sectionPosition);

			// Only down and move events scroll; the method returns true for every event so that
			// the strip keeps receiving the move stream.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scrollTo(position);
				break;

			case MotionEvent.ACTION_MOVE:
				scrollTo(position);
				break;

			}

			return true;
		}

		@SuppressLint("NewApi")
		private void scrollTo(int position) {
			// On API 11 and above the target row scrolls to the top over 500 ms; older versions
			// jump straight to it.
			if (Build.VERSION.SDK_INT >= 11) {
				mListView.smoothScrollToPositionFromTop(position, 0, 500);

			} else {
				mListView.setSelection(position);
			}
		}

	};

	// To fetch contacts from phone
	private void setListViewPhoneContacts() {
		// A cached list is shown at once without starting a new task.
		if (listPhoneContacts != null) {
			setDataInListViewWithTeamContactModel(null, listPhoneContacts);

		} else {
			// The flag stops a second task from starting if the view is recreated while loading;
			// the running task's result goes to sShownInstance.
			if (!FragmentSendTeamInvites.isGettingPhoneContact) {
				GetPhoneContactsTask mGetPhoneContactsTask = new GetPhoneContactsTask(mContext,
						mTaskListener);
				FragmentSendTeamInvites.isGettingPhoneContact = true;
				mGetPhoneContactsTask.execute();
			}

		}

	}

	/*
	 * Gives Matrix cursor built from the list of contacts
	 */
	private Cursor getSortedMatrixCursor(List<TeamInvitesContactModel> listTeamInviteContactModels) {
		// The columns follow COLUMN_NAMES; a null list gives an empty cursor.
		MatrixCursor mCursor = new MatrixCursor(COLUMN_NAMES);
		if (listTeamInviteContactModels != null) {

			for (int i = 0, count = listTeamInviteContactModels.size(); i < count; i++) {
				String firstName = listTeamInviteContactModels.get(i).getUser().getFirstname();
				String lastName = listTeamInviteContactModels.get(i).getUser().getLastname();
				String email = listTeamInviteContactModels.get(i).getUser().getEmail();

				mCursor.addRow(new String[] { firstName, lastName, email });

			}

		} else {
			return mCursor;
		}

		return mCursor;

	}

	/*
	 * Search query callbacks
	 */
	public boolean onQueryTextChange(String newText) {
		Log.i("Action Search Query", newText);
		Log.i("mAdapter", "" + newText);
		return false;
	}

	public boolean onQueryTextSubmit(String query) {
		Log.i("Action Search Query", query);
		return false;
	}

	public boolean onClose() {
		Log.i("Action Search Query", "^%^%^%^%^");
		return false;
	}

	protected boolean isAlwaysExpanded() {
		return false;
	}

}
