/*
 * Shows a team's invites screen built from the local team_invites table: a list of connection
 * rows, counts for each request type, and the team name and logo read from shared preferences.
 * initializeComponents, called from onCreateView, binds the views and the database adapter that
 * every other method relies on, so it must run first. Tapping a summary row opens its screen only
 * when the cached count is positive. A delete tap maps the row to an email, looks up its
 * connection id and runs DeleteConnectionTask. On success the local row is removed and
 * reinitializeAllComponents rebuilds the screen from the database.
 */
package com.quavavo.fragments.teaminvites;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.DeleteConnectionTask;
import com.quavavo.asynctasks.DeleteConnectionTask.DeleteConnectionTaskListener;
import com.quavavo.customviews.ButtonTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.model.TeamInviteModel;
import com.quavavo.model.TeamInviteModel.UserDetail;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.viewadapters.TeamInvitesListAdapter;
import com.quavavo.webservice.ServerSupport;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the send button and the two summary rows; list item taps arrive through the
 * public onClickTeamInvitesList methods, which receive the tapped view.
 */
public class FragmentTeamInvites extends Fragment implements View.OnClickListener {

	private static final String TAG = "Team Invites List";

	/**
	 * These values match the request_type strings that the queries in this class pass as literals.
	 */
	public static final String CONNECTIONS = "connections";
	public static final String PENDING_INVITES = "pending_invites";
	public static final String CONNECTION_REQUESTS = "connection_requests";

	/**
	 * Set when a delete task starts, and set again by that task's own listener just before
	 * mDeleteConnectionTaskListener reads it back to remove the matching local row.
	 */
	private int connectionId;
	/**
	 * Written by setConnectionInviteRequestCount and read by onClick to decide between opening a
	 * screen and showing a toast; 0 until the first count.
	 */
	private int pendingInvitesCount = 0;
	private int pendingRequestCount = 0;

	private View view;

	private static DashBoardActivity mContext;
	private static DatabaseAdapter mDatabaseAdapter;
	private static TeamInvitesListAdapter mTeamInvitesListAdapter;

	/**
	 * Holds rows in cursor order, so a list position indexes straight into it; null when the
	 * database holds no connection rows.
	 */
	private static List<TeamInviteModel.UserDetail> listConnections;

	private static TextViewPlus textViewTeamConnections;
	private static TextViewPlus textViewPendingInvites;
	private static TextViewPlus textViewConnectionRequests;
	private static TextViewPlus textViewTeamName;

	private static ListView listViewTeamInvites;

	private ButtonTextPlus buttonSendTeamInvites;

	/** Google analytics */
	private Tracker mTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in a field because initializeComponents and initializeTeamLogo find
		// children through it.
		view = inflater.inflate(R.layout.fragment_team_invites, null);
		initializeComponents();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The tracker assigned here is the one onStart uses; the fragment lifecycle calls
		// onActivityCreated before onStart, so it is set in time.
		super.onActivityCreated(savedInstanceState);
		/** Initialize google analytics tracker */
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		/** This screen view google analytics */
		mTracker.set(Fields.SCREEN_NAME, TAG);
		/** Send a screen view. */
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void initializeComponents() {
		// mContext and mDatabaseAdapter are assigned before anything else, since the later steps
		// and every other method use them; the cast requires the host activity to be a
		// DashBoardActivity.
		mContext = (DashBoardActivity) getActivity();
		mDatabaseAdapter = new DatabaseAdapter(mContext);
		mContext.setActionBarItemsVisibility(mContext.getResources()
				.getString(R.string.team_invites_caps),
				11, 0);
		mContext.setBackgroundAs(R.drawable.bg_team_invites);

		LinearLayout linearLayoutPendingInvites = (LinearLayout) view
				.findViewById(R.id.linearLayoutPendingInvites);
		LinearLayout linearLayoutConnectionRequests = (LinearLayout) view
				.findViewById(R.id.linearLayoutConnectionRequests);
		linearLayoutPendingInvites.setOnClickListener(this);
		linearLayoutConnectionRequests.setOnClickListener(this);

		textViewPendingInvites = (TextViewPlus) view
				.findViewById(R.id.textViewPendingInvites);
		textViewConnectionRequests = (TextViewPlus) view
				.findViewById(R.id.textViewConnectionRequests);
		listViewTeamInvites = (ListView) view
				.findViewById(R.id.listViewTeamInvites);

		textViewTeamConnections = (TextViewPlus) view
				.findViewById(R.id.textViewTeamConnections);
		textViewTeamName = (TextViewPlus) view
				.findViewById(R.id.textViewTeamName);
		/** Setting the team name */
		textViewTeamName.setText(new SharedPreferenceManager(mContext)
				.getStringValue("team_name"));

		buttonSendTeamInvites = (ButtonTextPlus) view
				.findViewById(R.id.buttonSendTeamInvites);
		buttonSendTeamInvites.setOnClickListener(this);

		/** Request the team invite data from the server, then populate the local data */
		new ServerSupport(mContext).getTeamInviteData();
		// These three steps read the local table and preferences; reinitializeAllComponents reruns
		// the same steps to refresh the screen later.
		initializeListView();
		setConnectionInviteRequestCount();
		initializeTeamLogo();
	}

	private void initializeTeamLogo() {
		if (view != null) {
			ImageView imageViewTeamLogo = (ImageView) view
					.findViewById(R.id.imageViewTeamLogo);
			SharedPreferenceManager mPreferenceManager = new SharedPreferenceManager(
					mContext);

			// Without a stored logo URL the image view keeps what the layout gives it.
			if (mPreferenceManager
					.getStringValue("team_logo_url") != null) {
				LogUtils.LOGI(TAG,"Image logo is : "
								+ mPreferenceManager
										.getStringValue("team_logo_url"));

				ImageLoader imageLoader = ImageLoader.getInstance();

				// Corners are rounded with the profile logo size as radius, and images are cached
				// in memory and on disk and decoded as RGB_565, which takes 2 bytes per pixel
				// instead of 4.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.displayer(
								new RoundedBitmapDisplayer(
										getResources()
												.getDimensionPixelSize(
														R.dimen.user_profile_logo_size)))
						.cacheInMemory(true).cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				imageLoader
						.displayImage(
								mPreferenceManager
										.getStringValue("team_logo_url"),
								imageViewTeamLogo, options);
			}
		}

	}

	/**
	 * A new adapter is built on each call, so a refresh shows rows removed from the database.
	 */
	private void initializeListView() {
		if (mContext != null) {
			listConnections = getListOfConnectionsFromDatabase();
			mTeamInvitesListAdapter = new TeamInvitesListAdapter(mContext,
					listConnections);
			listViewTeamInvites.setAdapter(mTeamInvitesListAdapter);
		}
	}

	/**
	 * Opens the database for the query and closes both cursor and database on every path; returns
	 * null, not an empty list, when no connection rows exist, and onClickTeamInvitesListButton
	 * checks for that null.
	 */
	private List<UserDetail> getListOfConnectionsFromDatabase() {
		mDatabaseAdapter.open();
		Cursor cursorConnections = mDatabaseAdapter.getTableDataWhere(
				"team_invites",
				"request_type", "connections");
		if (cursorConnections != null && cursorConnections.getCount() > 0) {
			List<UserDetail> listOfConnections = getListOfConnections(cursorConnections);
			if (listOfConnections != null && listOfConnections.size() > 0) {
				cursorConnections.close();
				mDatabaseAdapter.close();
				return listOfConnections;
			}
		}
		if (cursorConnections != null) {
			cursorConnections.close();
		}
		mDatabaseAdapter.close();
		return null;
	}

	/** Setting the connection count,pending invites count and request count */
	protected void setConnectionInviteRequestCount() {
		// Runs one count query per request_type; the pending and request counts go into fields for
		// onClick, while the connection count is only displayed. The text views must already be
		// bound by initializeComponents.
		mDatabaseAdapter.open();
		int connectionCount = mDatabaseAdapter.getCountOfRowFromWhere(
				"team_invites",
				"request_type", "connections");
		pendingInvitesCount = mDatabaseAdapter.getCountOfRowFromWhere(
				"team_invites",
				"request_type",
				"pending_invites");
		pendingRequestCount = mDatabaseAdapter.getCountOfRowFromWhere(
				"team_invites",
				"request_type",
				"connection_requests");

		textViewTeamConnections.setText(String.valueOf(connectionCount));
		textViewPendingInvites.setText(String.valueOf(pendingInvitesCount));
		textViewConnectionRequests.setText(String.valueOf(pendingRequestCount));
		mDatabaseAdapter.close();
	}

	/** Get the connections list from local data base */
	private List<UserDetail> getListOfConnections(Cursor cursorConnections) {
		List<UserDetail> listConnections = new ArrayList<UserDetail>();
		int cursorCount = cursorConnections.getCount();
		TeamInviteModel teamInviteModel = new TeamInviteModel();
		// moveToFirst followed by exactly getCount calls to moveToNext visits each row once; for a
		// 3-row cursor the loop builds 3 UserDetail objects in cursor order.
		cursorConnections.moveToFirst();
		for (int i = 0; i < cursorCount; i++) {
			// UserDetail is an inner class, so each instance is created through the single
			// TeamInviteModel made above.
			UserDetail mUserDetail = teamInviteModel.new UserDetail();
			mUserDetail
					.setAccepted(cursorConnections
							.getInt(cursorConnections
									.getColumnIndex("is_accepted")));
			mUserDetail
					.setId(cursorConnections.getInt(cursorConnections
							.getColumnIndex("connection_id")));
			mUserDetail
					.setEmail(cursorConnections.getString(cursorConnections
							.getColumnIndex("email_id")));
			mUserDetail
					.setFirstname(cursorConnections.getString(cursorConnections
							.getColumnIndex("first_name")));
			mUserDetail
					.setLastname(cursorConnections.getString(cursorConnections
							.getColumnIndex("last_name")));
			mUserDetail
					.setRequestType(cursorConnections.getString(cursorConnections
							.getColumnIndex("request_type")));
			listConnections.add(mUserDetail);
			cursorConnections.moveToNext();
		}
		return listConnections;
	}

	private boolean isBundleEmpty() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.getString("navigation_item").equalsIgnoreCase(
					"team_invites")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		// The empty bundle goes only to the send-invites fragment; the other two calls use an
		// overload without one.
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		case R.id.buttonSendTeamInvites:
			mContext.addFragment(
					FragmentSendTeamInvites.class.getName(), false, bundle,
					0, 0);
			break;
		case R.id.linearLayoutPendingInvites:
			// Decided by the count cached at the last setConnectionInviteRequestCount call; with 0
			// only a toast is shown.
			if (pendingInvitesCount > 0) {
				mContext.addFragment(FragmentPendingInvites.class.getName(),
						false, 0, 0);
			} else {
				Toast.makeText(mContext, R.string.no_pending_invites_,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.linearLayoutConnectionRequests:
			if (pendingRequestCount > 0) {
				mContext.addFragment(
						FragmentConnectionRequests.class.getName(), false, 0, 0);
			} else {
				Toast.makeText(mContext, R.string.no_new_connection_request_,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	public void onClickTeamInvitesListText(View viewListItemText) {
		LogUtils.LOGI(TAG, "text Clicked : "
				+ viewListItemText.getId() + ":::::");
	}

	public void onClickTeamInvitesListButton(View viewListItemDelete) {
		LogUtils.LOGI(TAG, "delete Clicked  ");
		// Maps the tapped delete button back to its row position, which indexes listConnections
		// because the adapter was built from that same list.
		int position = listViewTeamInvites
				.getPositionForView(viewListItemDelete);
		if (listConnections != null && listConnections.size() > 0) {
			String email = listConnections.get(position).getEmail();

			if (HelperClass.isValidString(email)) {
				LogUtils.LOGI(TAG, "email: " + email);
				// The network flag is checked before any database work; when it is false only a
				// toast is shown.
				if (Constants.IS_NETWORK_AVAILABLE) {
					mDatabaseAdapter.open();
					// The lookup needs the database open, hence the open and close around it; it
					// returns -1 when no connection row matches the trimmed email, and then no
					// task starts.
					connectionId = getConnectionIdFromDatabaseWithEmailAs(email
							.trim());
					mDatabaseAdapter.close();
					if (connectionId != -1) {
						// now sending async task
						DeleteConnectionTask mDeleteConnectionTask = new DeleteConnectionTask(mContext,
								createDeleteConnectionTaskListener(connectionId));
						mDeleteConnectionTask.execute(String
								.valueOf(connectionId));
					}
				} else {
					Toast.makeText(mContext, R.string.network_not_available,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Runs after the server accepts the delete. It removes the local row by the connectionId
	 * field, so it relies on that field holding the id that was sent. Each task's own listener
	 * sets the field to its id just before calling this.
	 */
	DeleteConnectionTaskListener mDeleteConnectionTaskListener = new DeleteConnectionTaskListener() {

		@Override
		public void onReceivedResponse(String message) {
			// After the row is deleted, reinitializeAllComponents reloads counts, logo and list so
			// the removed connection disappears from the screen.
			mDatabaseAdapter.open();
			mDatabaseAdapter.deleteFromTableWhere(
					"team_invites",
					"connection_id",
					String.valueOf(connectionId));
			mDatabaseAdapter.close();
			reinitializeAllComponents();
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onErrorResponse(String message) {
			// On error the local row stays and nothing is refreshed; only the server message is
			// shown.
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

		}
	};

	/**
	 * Wraps the shared listener for one task: the success path writes the captured id into
	 * connectionId before delegating, and the error path delegates unchanged.
	 */
	private DeleteConnectionTaskListener createDeleteConnectionTaskListener(
			final int sentConnectionId) {
		return new DeleteConnectionTaskListener() {

			@Override
			public void onReceivedResponse(String message) {
				connectionId = sentConnectionId;
				mDeleteConnectionTaskListener.onReceivedResponse(message);
			}

			@Override
			public void onErrorResponse(String message) {
				mDeleteConnectionTaskListener.onErrorResponse(message);
			}
		};
	}

	/**
	 * Callers must open the database first; this method neither opens nor closes it, though it
	 * always closes its cursor. The count query avoids opening a cursor when there are no
	 * connection rows. Rows are scanned in order, invalid emails are skipped, and the first
	 * case-insensitive match returns its connection_id, so emails that differ only in letter case
	 * still match.
	 */
	private int getConnectionIdFromDatabaseWithEmailAs(String email) {
		int connectionCount = mDatabaseAdapter.getCountOfRowFromWhere(
				"team_invites",
				"request_type", "connections");
		if (connectionCount > 0) {
			Cursor mCursor = mDatabaseAdapter.getTableDataWhere(
					"team_invites",
					"request_type",
					"connections");
			int cursorCount = mCursor.getCount();
			mCursor.moveToFirst();
			for (int i = 0; i < cursorCount; i++) {
				String existingEmail = mCursor
						.getString(mCursor
								.getColumnIndex("email_id"));
				if (HelperClass.isValidString(existingEmail)) {
					if (existingEmail.equalsIgnoreCase(email)) {
						int foundId = mCursor
								.getInt(mCursor
										.getColumnIndex("connection_id"));
						mCursor.close();
						return foundId;
					}
				}
				mCursor.moveToNext();
			}
			mCursor.close();
		}
		return -1;
	}

	/**
	 * Rebuilds the screen from the database after a delete; initializeListView swaps in a new
	 * adapter, and notifyDataSetChanged is then called on that new adapter.
	 */
	public void reinitializeAllComponents() {
		if (mContext != null) {
			setConnectionInviteRequestCount();
			initializeTeamLogo();
			initializeListView();
			mTeamInvitesListAdapter.notifyDataSetChanged();
		}
	}
}
