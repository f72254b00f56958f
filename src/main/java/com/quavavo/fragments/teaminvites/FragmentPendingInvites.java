/*
 * Shows the invitations stored locally as pending and lets the user delete them one at a time or
 * all at once, or resend them all. When the view is created, the team_invites rows whose
 * request_type is pending_invites are read into a static list that backs the ListView. Delete and
 * resend requests run in background tasks. After a successful delete, mTaskListener removes the
 * same entries from the in-memory list and the local table, then refreshes the adapter. The static
 * connectionId and isDeletingAll fields tell that callback which delete was requested.
 */
package com.quavavo.fragments.teaminvites;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.DeletePendingInvitesTask;
import com.quavavo.asynctasks.ResendInvitationTask;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.model.TeamInviteModel;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.LogUtils;
import com.quavavo.viewadapters.PendingInvitesListAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class FragmentPendingInvites extends Fragment
		implements View.OnClickListener
{

	/**
	 * Static, like the list view, adapter, list and database adapter below, so every instance of
	 * this fragment shares these values. Each view creation reassigns them, except the list
	 * adapter, which is replaced only when there are rows to show.
	 */
	private static DashBoardActivity mContext;
	private View view;
	private final static String TAG = "Pending Invites";

	private TextViewPlus textViewDeleteAll;
	private TextViewPlus textViewResendAll;

	private static ListView listViewPendingInvites;
	private static PendingInvitesListAdapter mListAdapter;
	private static List<TeamInviteModel.UserDetail> listPendingInvites;
	private static DatabaseAdapter mDatabaseAdapter;

	/**
	 * Connection id of the row whose single delete was last requested. mTaskListener reads it to
	 * decide which list entry and table row to remove.
	 */
	private static int connectionId;

	/**
	 * Chooses the branch in mTaskListener: true after Delete All, false after a row delete, and
	 * reset to false whenever the view is created.
	 */
	private static boolean isDeletingAll = false;
	
	private Tracker mTracker;


	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_team_invite_pending_invites,
				null);

		// The order matters: initializeComponents sets mContext and mDatabaseAdapter, which the
		// load needs, and the load must fill listPendingInvites before the list view's adapter is
		// chosen.
		initializeComponents();
		setListOfPendingInvites();
		initializeListViewComponents();

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		mTracker =  EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		mTracker.set(Fields.SCREEN_NAME, TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void initializeComponents()
	{
		mContext = (DashBoardActivity) getActivity();
		mDatabaseAdapter = new DatabaseAdapter(mContext);

		isDeletingAll = false;

		mContext.setActionBarItemsVisibility(mContext.getResources().getString(
				R.string.team_invites_caps), 0, 0);

		textViewDeleteAll = (TextViewPlus) view
				.findViewById(R.id.textViewDeleteAll);
		textViewResendAll = (TextViewPlus) view
				.findViewById(R.id.textViewResendAll);

		textViewDeleteAll.setOnClickListener(this);
		textViewResendAll.setOnClickListener(this);
	}

	private void setListOfPendingInvites()
	{
		listPendingInvites = getListOfPendingInvitesFromDatabase();
	}

	/**
	 * Closes both the cursor and the database adapter on every path. When there are no matching
	 * rows it returns null rather than an empty list, and callers check for that.
	 */
	private List<TeamInviteModel.UserDetail> getListOfPendingInvitesFromDatabase()
	{
		Cursor cursorPendingInvites;

		mDatabaseAdapter.open();
		cursorPendingInvites = mDatabaseAdapter.getTableDataWhere(
				"team_invites",
				"request_type",
				"pending_invites");

		if (cursorPendingInvites != null && cursorPendingInvites.getCount() > 0)
		{
			List<TeamInviteModel.UserDetail> listOfPendingInvites = getListOfPendingInvites(cursorPendingInvites);

			if (listOfPendingInvites != null && listOfPendingInvites.size() > 0)
			{
				cursorPendingInvites.close();
				mDatabaseAdapter.close();
				return listOfPendingInvites;
			}
		}

		if (cursorPendingInvites != null)
			cursorPendingInvites.close();
		mDatabaseAdapter.close();
		return null;
	}

	/**
	 * Walks the cursor from its first row and builds one UserDetail per row, in cursor order, so a
	 * 3-row cursor gives a 3-item list. Because UserDetail is an inner class, every item shares
	 * one TeamInviteModel as its enclosing instance.
	 */
	private List<TeamInviteModel.UserDetail> getListOfPendingInvites(
			Cursor cursorPendingInvites)
	{
		int cursorCount = 0;
		List<TeamInviteModel.UserDetail> listPendingInvites = new ArrayList<TeamInviteModel.UserDetail>();

		cursorCount = cursorPendingInvites.getCount();

		TeamInviteModel teamInviteModel = new TeamInviteModel();
		TeamInviteModel.UserDetail mUserDetail;

		cursorPendingInvites.moveToFirst();
		for (int i = 0; i < cursorCount; i++)
		{
			mUserDetail = teamInviteModel.new UserDetail();
			mUserDetail.setAccepted(cursorPendingInvites
					.getInt(cursorPendingInvites
							.getColumnIndex("is_accepted")));
			mUserDetail.setId(cursorPendingInvites.getInt(cursorPendingInvites
					.getColumnIndex("connection_id")));
			mUserDetail.setEmail(cursorPendingInvites
					.getString(cursorPendingInvites
							.getColumnIndex("email_id")));
			mUserDetail.setFirstname(cursorPendingInvites
					.getString(cursorPendingInvites
							.getColumnIndex("first_name")));
			mUserDetail.setLastname(cursorPendingInvites
					.getString(cursorPendingInvites
							.getColumnIndex("last_name")));
			mUserDetail.setRequestType(cursorPendingInvites
					.getString(cursorPendingInvites
							.getColumnIndex("request_type")));
			listPendingInvites.add(mUserDetail);
			cursorPendingInvites.moveToNext();
		}

		return listPendingInvites;
	}

	private void initializeListViewComponents()
	{
		listViewPendingInvites = (ListView) view
				.findViewById(R.id.listViewPendingInvites);

		if (listPendingInvites != null && listPendingInvites.size() > 0)
		{
			mListAdapter = new PendingInvitesListAdapter(mContext,
					listPendingInvites);
			listViewPendingInvites.setAdapter(mListAdapter);
		}
		else
		{
			listViewPendingInvites.setAdapter(null);
		}
	}

	/**
	 * Both buttons send the ids of all entries in listPendingInvites as strings, in list order;
	 * for example, ids 7 and 9 give {"7","9"}. A null or empty list gives a zero-length array, so
	 * the "no pending invites" message is shown instead of starting a task.
	 */
	@Override
	public void onClick(View v)
	{
		DeletePendingInvitesTask mDeletePendingInvitesTask;
		ResendInvitationTask mResendInvitationTask;

		int inviteCount = 0;

		if (listPendingInvites != null)
			inviteCount = listPendingInvites.size();
		String[] stringArrayInviteIds = new String[inviteCount];

		switch (v.getId())
		{
		case R.id.textViewDeleteAll:
			LogUtils.LOGI(TAG, "Deleting all pending invites.");
			// Set before the task starts, so that on success mTaskListener clears the whole list
			// and every pending row instead of a single one.
			isDeletingAll = true;
			mDeletePendingInvitesTask = new DeletePendingInvitesTask(mContext,
					mTaskListener);

			for (int i = 0; i < inviteCount; i++)
				stringArrayInviteIds[i] = String.valueOf(listPendingInvites
						.get(i).getId());

			if (stringArrayInviteIds != null
					&& stringArrayInviteIds.length > 0)
			{
				if (Constants.IS_NETWORK_AVAILABLE)
					mDeletePendingInvitesTask.execute(stringArrayInviteIds);
				else
					Toast.makeText(mContext, R.string.network_not_available,
							Toast.LENGTH_SHORT).show();

			}
			else
			{
				Toast.makeText(mContext,
						R.string.there_are_no_pending_invites_,
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.textViewResendAll:
			LogUtils.LOGI(TAG, "Resending all pending invites.");
			for (int i = 0; i < inviteCount; i++)
				stringArrayInviteIds[i] = String.valueOf(listPendingInvites
						.get(i).getId());

			mResendInvitationTask = new ResendInvitationTask(mContext,
					mResendInvitationTaskListener);

			if (stringArrayInviteIds != null
					&& stringArrayInviteIds.length > 0)
			{
				if (Constants.IS_NETWORK_AVAILABLE)
					mResendInvitationTask.execute(stringArrayInviteIds);
				else
					Toast.makeText(mContext, R.string.network_not_available,
							Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(mContext,
						R.string.there_are_no_pending_invites_,
						Toast.LENGTH_SHORT).show();
			}
			LogUtils.LOGI(TAG, "Resending all pending apis.");
			break;
		}
	}

	/**
	 * Handles the result of both kinds of delete. On success it brings the in-memory list and the
	 * local table into line: all pending rows after Delete All, or only the rows matching
	 * connectionId after a row delete. On error it only shows the message and removes nothing.
	 */
	DeletePendingInvitesTask.DeletePendingInvitesTaskListener mTaskListener = new DeletePendingInvitesTask.DeletePendingInvitesTaskListener()
	{

		@Override
		public void onReceivedResponse()
		{
			Toast.makeText(
					mContext,
					mContext.getResources()
							.getString(R.string.invite_is_deleted),
					Toast.LENGTH_SHORT).show();

			if (isDeletingAll)
			{
				// Empties the existing list object instead of replacing it, so anything holding a
				// reference to listPendingInvites sees the change.
				listPendingInvites.removeAll(listPendingInvites);
				mDatabaseAdapter.open();
				mDatabaseAdapter.deleteFromTableWhere(
						"team_invites",
						"request_type",
						"pending_invites");
				mDatabaseAdapter.close();

				LogUtils.LOGI(TAG, "Pending invites all list item deleted.");
			}
			else
			{
				removeListItemWithConnectionId(connectionId);
				mDatabaseAdapter.open();
				mDatabaseAdapter
						.deleteFromTableWhere(
								"team_invites",
								"connection_id",
								String.valueOf(connectionId));
				mDatabaseAdapter.close();

				LogUtils.LOGI(TAG,
						"Pending invites list item deleted based on connection id :"
								+ connectionId);
			}

			mListAdapter.notifyDataSetChanged();
		}

		@Override
		public void onErrorResponse(String message)
		{
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Sets connectionId back to the id this task sent before mTaskListener reads it, since a later
	 * tap may have changed it.
	 */
	private DeletePendingInvitesTask.DeletePendingInvitesTaskListener createDeletePendingInvitesTaskListener(
			final int sentConnectionId)
	{
		return new DeletePendingInvitesTask.DeletePendingInvitesTaskListener()
		{

			@Override
			public void onReceivedResponse()
			{
				connectionId = sentConnectionId;
				mTaskListener.onReceivedResponse();
			}

			@Override
			public void onErrorResponse(String message)
			{
				mTaskListener.onErrorResponse(message);
			}
		};
	}

	public void onClickPendingInvitesListText(View v)
	{
		LogUtils.LOGI(TAG, "list text clicked.");
	}

	/**
	 * Finds the tapped row's position, maps it to a connection id through a fresh query of the
	 * pending rows, and starts a delete for that single id. This relies on the query returning
	 * rows in the order the list was built from, so position 1 deletes the second pending row. If
	 * the lookup returns -1, no task is started.
	 */
	public void onClickPendingInvitesListButton(View v)
	{
		LogUtils.LOGI(TAG, "delete Clicked  ");

		int position = listViewPendingInvites.getPositionForView(v);
		LogUtils.LOGI(TAG, "position : " + position);

		if (Constants.IS_NETWORK_AVAILABLE)
		{
			mDatabaseAdapter.open();
			connectionId = getConnectionIdFromDatabaseAtPosition(position);
			// Cleared so that mTaskListener takes the single-row branch for this delete.
			isDeletingAll = false;
			mDatabaseAdapter.close();

			if (connectionId != -1)
				new DeletePendingInvitesTask(mContext,
						createDeletePendingInvitesTaskListener(connectionId)).execute(String
						.valueOf(connectionId));
		}
		else
		{
			Toast.makeText(mContext, R.string.network_not_available,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The caller must have opened mDatabaseAdapter. Steps through the cursor until the index
	 * equals position and returns that row's connection_id. With 4 rows, position 2 returns the
	 * third row's id, while position 4 or -1 never matches and returns -1.
	 */
	private int getConnectionIdFromDatabaseAtPosition(int position)
	{
		int connectionId;

		Cursor mCursor = mDatabaseAdapter.getTableDataWhere(
				"team_invites",
				"request_type",
				"pending_invites");

		int cursorCount = 0;
		cursorCount = mCursor.getCount();

		mCursor.moveToFirst();
		for (int i = 0; i < cursorCount; i++)
		{
			if (i == position)
			{
				connectionId = mCursor.getInt(mCursor
						.getColumnIndex("connection_id"));
				mCursor.close();
				return connectionId;
			}
			mCursor.moveToNext();
		}
		mCursor.close();
		return -1;
	}

	/**
	 * Removes only the first entry whose id matches. Does nothing if the list is null or empty, or
	 * if no id matches.
	 */
	private static void removeListItemWithConnectionId(int connectionId)
	{
		if (listPendingInvites != null && listPendingInvites.size() > 0)
		{

			for (int i = 0; i < listPendingInvites.size(); i++)
			{
				if (connectionId == listPendingInvites.get(i).getId())
				{
					listPendingInvites.remove(i);
					break;
				}
			}
		}
		else
		{
			return;
		}
	}

	/**
	 * Only reports the result; a resend leaves the pending list and the local table unchanged.
	 */
	private ResendInvitationTask.ResendInvitationTaskListener mResendInvitationTaskListener = new ResendInvitationTask.ResendInvitationTaskListener()
	{

		@Override
		public void onReceivedResponse()
		{
			Toast.makeText(mContext, R.string.all_invitation_send,
					Toast.LENGTH_SHORT).show();
			LogUtils.LOGI(
					TAG,
					mContext.getResources().getString(
							R.string.all_invitation_send));
		}

		@Override
		public void onErrorResponse()
		{
			Toast.makeText(mContext, R.string.server_not_responding,
					Toast.LENGTH_SHORT).show();
		}
	};
}
