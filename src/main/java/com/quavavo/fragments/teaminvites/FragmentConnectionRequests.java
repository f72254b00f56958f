package com.quavavo.fragments.teaminvites;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.AcceptDenyRequestTask;
import com.quavavo.asynctasks.AcceptDenyRequestTask.AcceptDenyRequestTaskListener;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.model.TeamInviteModel;
import com.quavavo.model.TeamInviteModel.UserDetail;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.viewadapters.ConnectionRequestsListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for showing list of Connection Requests and
 * accepting/denying the connection requests.
 */
@SuppressLint("InflateParams")
public class FragmentConnectionRequests extends Fragment implements
		View.OnClickListener {

	private static final String TAG = "Connection Request";
	private final int CHECKBOX_POSITION_IN_LIST = 0;
	private final int REQUEST_STATUS_ACCEPTED = 1;

	private View view;
	/**
	 * These fields are static, so the state is shared across instances and outlives the view. The
	 * task listener reads it when the response arrives.
	 */
	private static DashBoardActivity mContext;
	private static ListView listViewConnectionRequests;
	private static List<UserDetail> listConnectionRequests;
	private TextViewPlus textViewApproveAll, textViewDenyAll;

	private static ConnectionRequestsListAdapter mListAdapter;
	private static DatabaseAdapter mDatabaseAdapter;
	/**
	 * Set by a single deny and read later in updateListData. It must still index the same item
	 * when the response returns.
	 */
	private static int position;

	private static boolean isDenyAll = false;
	private static boolean isApproveAll = false;
	private Tracker mTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_connection_requests, null);
		initializeComponents();
		setListConnectionRequests();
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
		// The tracker is assigned in onActivityCreated, which runs before onStart.
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void initializeComponents() {
		mContext = (DashBoardActivity) getActivity();
		mDatabaseAdapter = new DatabaseAdapter(mContext);

		mContext.setActionBarItemsVisibility(mContext.getResources().getString(
				R.string.connection_requests_caps), 0, 0);
		isDenyAll = false;
		textViewApproveAll = (TextViewPlus) view
				.findViewById(R.id.textViewApproveAll);
		textViewDenyAll = (TextViewPlus) view.findViewById(R.id.textViewDenyAll);
		textViewApproveAll.setOnClickListener(this);
		textViewDenyAll.setOnClickListener(this);
	}

	/**
	 * Fetch all latest connection requests from database.
	 */
	private void setListConnectionRequests() {
		listConnectionRequests = getListOfConnectionRequestFromDatabase();
	}

	private List<UserDetail> getListOfConnectionRequestFromDatabase() {

		List<UserDetail> listOfConnectionRequests;

		mDatabaseAdapter.open();
		Cursor cursorConnectionRequests = mDatabaseAdapter.getTableDataWhere(
				"team_invites",
				"request_type",
				"connection_requests");

		// Returns null, never an empty list, when the cursor is null or has no rows. In that case
		// initializeListView creates no adapter.
		if (cursorConnectionRequests != null) {
			if (cursorConnectionRequests.getCount() > 0) {
				listOfConnectionRequests = getListOfConnectionRequests(cursorConnectionRequests);
				if (listOfConnectionRequests != null
						&& listOfConnectionRequests.size() > 0) {
					cursorConnectionRequests.close();
					mDatabaseAdapter.close();
					return listOfConnectionRequests;
				}
			}
		}
		if (cursorConnectionRequests != null)
			cursorConnectionRequests.close();
		mDatabaseAdapter.close();
		return null;

	}

	/**
	 * Copies all data from cursor to objects of list.
	 * 
	 * @param cursorConnectionRequests
	 *            : Cursor containing every connection request details.
	 * @return : List of Connection Request User details.
	 */
	private List<UserDetail> getListOfConnectionRequests(
			Cursor cursorConnectionRequests) {
		List<UserDetail> listConnectionRequests = new ArrayList<UserDetail>();
		int cursorCount = cursorConnectionRequests.getCount();

		TeamInviteModel teamInviteModel = new TeamInviteModel();

		cursorConnectionRequests.moveToFirst();
		for (int i = 0; i < cursorCount; i++) {
			UserDetail mUserDetail = teamInviteModel.new UserDetail();

			mUserDetail
					.setAccepted(cursorConnectionRequests
							.getInt(cursorConnectionRequests
									.getColumnIndex("is_accepted")));
			mUserDetail.setId(cursorConnectionRequests
					.getInt(cursorConnectionRequests
							.getColumnIndex("connection_id")));
			mUserDetail.setEmail(cursorConnectionRequests
					.getString(cursorConnectionRequests
							.getColumnIndex("email_id")));
			mUserDetail.setFirstname(cursorConnectionRequests
					.getString(cursorConnectionRequests
							.getColumnIndex("first_name")));
			mUserDetail.setLastname(cursorConnectionRequests
					.getString(cursorConnectionRequests
							.getColumnIndex("last_name")));
			mUserDetail
					.setRequestType(cursorConnectionRequests
							.getString(cursorConnectionRequests
									.getColumnIndex("request_type")));
			listConnectionRequests.add(mUserDetail);
			cursorConnectionRequests.moveToNext();
		}
		return listConnectionRequests;
	}

	private void initializeListView() {
		listViewConnectionRequests = (ListView) view
				.findViewById(R.id.listViewConnectionRequests);
		if (listConnectionRequests != null) {
			mListAdapter = new ConnectionRequestsListAdapter(mContext,
					listConnectionRequests);
			listViewConnectionRequests.setAdapter(mListAdapter);
		}
	}

	/**
	 * Toggles the check box of the list item whose text is clicked.
	 * 
	 * @param view
	 *            : Clicked list item.
	 */
	public void onClickConnectionRequestsListText(View view) {
		LogUtils.LOGI(TAG, "list text clicked.");

		// findViewById matches the view itself when the ids agree, so this is the clicked item. It
		// must be a RelativeLayout whose first child is the check box.
		RelativeLayout linearLayoutListItem = (RelativeLayout) view
				.findViewById(view.getId());

		CheckBox checkBox = (CheckBox) view
				.findViewById(linearLayoutListItem.getChildAt(
						CHECKBOX_POSITION_IN_LIST).getId());
		checkBox.setChecked(!checkBox.isChecked());

	}

	/**
	 * Called when the deny button of any item of list is clicked.
	 * 
	 * @param viewListItemDelete
	 *            : Deny button whose view is clicked.
	 */
	public void onClickConnectionRequestsListButton(View viewListItemDelete) {

		LogUtils.LOGI(TAG, "Connection request denied one request.");
		// Clearing both flags sends updateListData down the single-item branch.
		isDenyAll = false;
		isApproveAll = false;

		position = listViewConnectionRequests.getPositionForView(viewListItemDelete);
		final UserDetail deniedRequest = listConnectionRequests.get(position);
		AcceptDenyRequestTask mAcceptDenyRequestTask = new AcceptDenyRequestTask(
				mContext, new AcceptDenyRequestTaskListener() {

					@Override
					public void onReceivedResponse() {
						// Looks the item up again, since other responses may have moved it.
						position = listConnectionRequests.indexOf(deniedRequest);
						if (position != -1)
							updateListData();
					}

					@Override
					public void onErrorResponse(String response) {
						mTaskListener.onErrorResponse(response);
					}
				});

		// Parameters on which task will be executed.
		String email = deniedRequest.getEmail();
		String requestType = "denied";
		String teamId = new SharedPreferenceManager(mContext)
				.getStringValue("team_id");

		// Arguments go in the order type, team id, email, the same layout the bulk path builds.
		if (Constants.IS_NETWORK_AVAILABLE)
			mAcceptDenyRequestTask.execute(requestType, teamId, email);
		else
			Toast.makeText(mContext, R.string.network_not_available,
					Toast.LENGTH_SHORT).show();
	}

	AcceptDenyRequestTaskListener mTaskListener = new AcceptDenyRequestTaskListener() {

		@Override
		public void onReceivedResponse() {
			updateListData();
		}

		@Override
		public void onErrorResponse(String response) {
			Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
			LogUtils.LOGI(TAG, response);
		}
	};

	/**
	 * Updates the list according to job performed and update the database
	 * accordingly.
	 */
	private void updateListData() {
		if (isDenyAll || isApproveAll) {
			if (!listConnectionRequests.isEmpty()) {
				// Walks backwards so removals do not shift indices still to be visited. With
				// checked items at 1 and 3, index 3 is handled first.
				for (int i = listConnectionRequests.size() - 1; i >= 0; i--) {
					if (listConnectionRequests.get(i).isChecked()) {
						

						listConnectionRequests.remove(i);
						// A denied row is deleted and an approved row rewritten; either way it no
						// longer matches request_type "connection_requests", so only rows after i
						// leave the query. Lower positions still line up with the list.
						if (isDenyAll)
							deleteEntryFromDatabase(i);
						else
							updateEntryFromDatabase(i);
					}
				}
			}
		} else {
			// The list item is removed first. The database lookup runs its own query, where the
			// row is still at this position.
			listConnectionRequests.remove(position);
			deleteEntryFromDatabase(position);
			LogUtils.LOGI(TAG,
					"Connection request list item deleted from position :"
							+ position);
		}
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * Marks the database entry at given position of list as an accepted
	 * connection.
	 * 
	 * @param position
	 *            : Denotes the position of item in list which is to be updated in
	 *            database.
	 */
	private void updateEntryFromDatabase(int position) {
		mDatabaseAdapter.open();
		int connectionId = getConnectionIdFromDatabaseAtPosition(position);
		if (connectionId != -1) {
			Cursor mCursor = mDatabaseAdapter
					.getTableDataWhere(
							"team_invites",
							"connection_id",
							String.valueOf(connectionId));
			if (mCursor != null) {
				if (mCursor.getCount() > 0) {
					// getUserDetailFrom never returns null, so this check always passes. An empty
					// cursor would give a detail with no name, email or id set.
					UserDetail userDetail = getUserDetailFrom(mCursor);
					if (userDetail != null) {
						ContentValues mContentValues = mDatabaseAdapter
								.getContentValueForTeamInviteFrom(userDetail);
						mDatabaseAdapter.updateDataInTable(
								"team_invites",
								mContentValues,
								"connection_id",
								String.valueOf(connectionId));
					}
				}
				mCursor.close();
			}
		}
		mDatabaseAdapter.close();
	}

	/**
	 * 
	 * @param mCursor
	 *            : Cursor to copy data from cursor to object UserDetail.
	 * @return Object of UserDetail containing all values from cursor.
	 */
	private UserDetail getUserDetailFrom(Cursor mCursor) {
		TeamInviteModel mTeamInviteModel = new TeamInviteModel();
		UserDetail mUserDetail = mTeamInviteModel.new UserDetail();
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				mUserDetail.setFirstname(mCursor.getString(mCursor
						.getColumnIndex("first_name")));
				mUserDetail.setLastname(mCursor.getString(mCursor
						.getColumnIndex("last_name")));
				mUserDetail.setEmail(mCursor.getString(mCursor
						.getColumnIndex("email_id")));
				mUserDetail.setId(mCursor
						.getInt(mCursor
								.getColumnIndex("connection_id")));
				// Setting request_type "connections" and accepted to 1 drops the row out of the
				// connection-request query.
				mUserDetail
						.setRequestType("connections");
				mUserDetail
						.setAccepted(REQUEST_STATUS_ACCEPTED);
			}
		}
		return mUserDetail;
	}

	/**
	 * Deletes the data entry of request for given position's item from
	 * database.
	 * 
	 * @param position
	 *            : Denotes the position of item which is to be deleted from
	 *            database.
	 */
	private void deleteEntryFromDatabase(int position) {
		mDatabaseAdapter.open();
		int connectionId = getConnectionIdFromDatabaseAtPosition(position);
		if (connectionId != -1) {
			mDatabaseAdapter.deleteFromTableWhere(
					"team_invites",
					"connection_id",
					String.valueOf(connectionId));
		}
		mDatabaseAdapter.close();
	}

	/**
	 * Gets the connection id for given list item position.
	 * 
	 * @param position
	 *            : Position of item in whose connection Id has to be found.
	 * @return ConnectionId of given list item's position.
	 */
	private int getConnectionIdFromDatabaseAtPosition(int position) {
		// The caller must have opened the database. List positions are assumed to follow this
		// query's row order, the same query that built the list. Returns -1 when the position is
		// at or past the row count.
		int connectionId = 0;
		Cursor mCursor = mDatabaseAdapter
				.getTableDataWhere(
						"team_invites",
						"request_type",
						"connection_requests");
		int cursorCount = mCursor.getCount();
		mCursor.moveToFirst();
		for (int i = 0; i < cursorCount; i++) {
			if (i == position) {
				connectionId = (mCursor
						.getInt(mCursor
								.getColumnIndex("connection_id")));
				mCursor.close();
				return connectionId;
			}
			mCursor.moveToNext();
		}
		mCursor.close();
		return -1;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.textViewDenyAll:
			selectAllConnectionRequests(Constants.VALUE_DENY);
			break;
		case R.id.textViewApproveAll:
			selectAllConnectionRequests(Constants.VALUE_ACCEPT);
			break;
		default:
			break;
		}
	}

	/**
	 * Jobs to be performed when Accept all or Deny all button is clicked.
	 * 
	 * @param buttonClicked
	 *            : Tells whether Accept all is clicked or Deny all is clicked.
	 */
	private void selectAllConnectionRequests(int buttonClicked) {
		String requestType = getRequestType(buttonClicked);
		int requestCounts = 0;
		if (listConnectionRequests == null) {
			Toast.makeText(mContext, R.string.no_request_selected,
					Toast.LENGTH_SHORT).show();
			return;
		}

		AcceptDenyRequestTask mAcceptDenyRequestTask = new AcceptDenyRequestTask(
				mContext, mTaskListener);

		// Parameters on which task will be executed.
		String teamId = new SharedPreferenceManager(mContext)
				.getStringValue("team_id");

		int i;

		// Counting total number of requests selected.
		for (i = 0; i < listConnectionRequests.size(); i++) {
			if (listConnectionRequests.get(i).isChecked()) {
				requestCounts++;
			}
		}
		// Index 0 holds the type, index 1 the team id, then one email per checked item. Three
		// checked items give a 5-element array.
		String[] stringArrayRequests = new String[requestCounts + 2];
		stringArrayRequests[0] = requestType;
		stringArrayRequests[1] = teamId;

		// putting emails of those requests which are selected/checked.
		int selectedRequestCount = 2;
		for (i = 0; i < listConnectionRequests.size(); i++) {
			if (listConnectionRequests.get(i).isChecked()) {
				stringArrayRequests[selectedRequestCount] = listConnectionRequests
						.get(i).getEmail();
				selectedRequestCount++;
			}
		}

		// No task runs when nothing is checked or the network flag is false. The bulk flags set by
		// getRequestType stay set either way.
		if (requestCounts > 0) {
			if (Constants.IS_NETWORK_AVAILABLE)
				mAcceptDenyRequestTask.execute(stringArrayRequests);
			else
				Toast.makeText(mContext, R.string.network_not_available,
						Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, R.string.no_request_selected,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Any value other than VALUE_DENY is treated as accept. Setting the bulk flags here is a side
	 * effect callers rely on in updateListData.
	 */
	private String getRequestType(int buttonClicked) {
		String requestType;
		if (buttonClicked == Constants.VALUE_DENY) {
			isDenyAll = true;
			isApproveAll = false;
			requestType = "denied";
		} else {
			isDenyAll = false;
			isApproveAll = true;
			requestType = "accept";
		}
		return requestType;
	}

	/**
	 * Replaces the static list that the click handlers and updateListData index into.
	 */
	public void updateListRequestModel(List<UserDetail> listConnectionRequests) {
		FragmentConnectionRequests.listConnectionRequests = listConnectionRequests;
	}

}
