/*
 * Shows one roster entry: a player's jersey number, name, height, weight and positions, plus one
 * inflated row per linked parent with call, SMS and email actions, all read from the local
 * database through DatabaseAdapter. onCreateView sets up views, reads the row id and table name
 * from the arguments, queries the player, parent and player_position tables into cursors, fills
 * the page and hides edit and delete for user type 1. Deleting goes through a confirmation dialog,
 * then DeletingFromRosterTask, and only on a server response removes the local rows and pops the
 * fragment. The cursors stay open while the view exists and are closed in onDestroyView.
 */
package com.quavavo.fragments.teamroster;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.DeletingFromRosterTask;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.json.JsonCreator;
import com.quavavo.utilities.CheckUserData;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.DialogCreator;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.PlayerPositionUtil;
import com.quavavo.utilities.ValidateData;

import java.util.ArrayList;

public class FragmentParentPlayerDetail extends Fragment implements View.OnClickListener {

	private DashBoardActivity mContext;
	private View view;
	private static final String TAG = "Roster - Player/Parent Detail";
	private LinearLayout linearLayoutParentDetailHolder;
	/**
	 * The three cursors are filled by getDataFromTable, read while building the page and again by
	 * the delete path, and closed and nulled in onDestroyView.
	 */
	private Cursor cursorPlayer = null;
	private Cursor cursorParent = null;
	private Cursor cursorPlayerPosition = null;
	private TextViewPlus textviewDeleteFromRoster;
	private TextViewPlus textViewEdit;
	private DatabaseAdapter databaseAdapter;
	/**
	 * Static, so the row id and table name are shared by every instance and outlive this one;
	 * getBundleData overwrites them only when arguments exist, and 0 means no row is loaded.
	 */
	private static int userId = 0;
	private static String stringTableName = null;
	/**
	 * Set in onClickDeleteFromRoster before the task starts and read by
	 * deletePlayerParentEntryFromDatabase after the response, so the local delete depends on that
	 * order.
	 */
	private String strPlayerId;
	private DialogCreator mDialogCreator;
	private Tracker mTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: initializeComponents creates databaseAdapter, getBundleData sets userId
		// and the table name, getDataFromTable needs both, and setDataInPage reads the cursors it
		// fills.
		view = inflater.inflate(R.layout.fragment_team_roster_player_parent_detail, null);
		initializeComponents();
		getBundleData();
		getDataFromTable();
		if (cursorPlayer != null)
			setDataInPage();
		checkForAccessOptionsForUser();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The tracker is created here and used in onStart, which the lifecycle calls after
		// onActivityCreated, so mTracker is set by then.
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();

		mTracker.set(Fields.SCREEN_NAME, "Roster - Player/Parent Detail");
		mTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (cursorPlayer != null) cursorPlayer.close();
		if (cursorParent != null) cursorParent.close();
		if (cursorPlayerPosition != null) cursorPlayerPosition.close();
		cursorPlayer = null;
		cursorParent = null;
		cursorPlayerPosition = null;
	}

	private void initializeComponents() {
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(R.string.team_roster_caps), 0, 3);
		textviewDeleteFromRoster = (TextViewPlus) view.findViewById(R.id.textviewDeleteFromRoster);
		// The edit button belongs to the activity's layout rather than this fragment's view, so it
		// is found through mContext.
		textViewEdit = (TextViewPlus) mContext.findViewById(R.id.textViewEdit);
		textviewDeleteFromRoster.setOnClickListener(this);
		textViewEdit.setOnClickListener(this);
		databaseAdapter = new DatabaseAdapter(mContext);
		linearLayoutParentDetailHolder = (LinearLayout) view.findViewById(R.id.linearLayoutParentDetailHolder);
	}

	private void getBundleData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			userId = bundle.getInt("index_id");
			stringTableName = bundle.getString("table");
			LogUtils.LOGV(TAG, "Row id received is :  : " + userId);
		}
	}

	/**
	 * Both branches end at the same three cursors keyed by player_id; for example, opening parent
	 * row 7 whose player_id is 3 loads the player, every parent with player_id 3 (not only row 7),
	 * and that player's positions.
	 */
	private void getDataFromTable() {
		if (userId != 0) {
			databaseAdapter.open();
			if (stringTableName.equals("player")) {
				cursorPlayer = databaseAdapter.getTableDataWithRowId("player", userId);
				LogUtils.LOGI(TAG, "number of player row matched are : " + cursorPlayer.getCount());
				if (cursorPlayer != null && cursorPlayer.getCount() > 0) {
					cursorPlayer.moveToFirst();
					int playerId = cursorPlayer.getInt(cursorPlayer.getColumnIndex("player_id"));
					cursorParent = databaseAdapter.getParentsDataWithPlayerId(playerId);
					cursorPlayerPosition =
							databaseAdapter.getTableDataWhere("player_position", "player_id", playerId + "");
					cursorPlayerPosition.moveToFirst();
					LogUtils.LOGI(TAG, "number of parent listed for this player : " + cursorParent.getCount()
							+ "and players position count is : " + cursorPlayerPosition.getCount());
				}
			} else if (stringTableName.equals("parent")) {
				Cursor cursorTempParent = databaseAdapter.getTableDataWithRowId("parent", userId);
				cursorTempParent.moveToFirst();
				int playerId = cursorTempParent.getInt(cursorTempParent.getColumnIndex("player_id"));
				cursorTempParent.close();
				cursorPlayerPosition =
						databaseAdapter.getTableDataWhere("player_position", "player_id", playerId + "");
				cursorParent =
						databaseAdapter.getTableDataWhere("parent", "player_id", playerId + "");
				cursorParent.moveToFirst();
				// The parent's player_id is passed as the row id for the player table lookup.
				cursorPlayer =
						databaseAdapter.getTableDataWithRowId("player",
								cursorParent.getInt(cursorParent.getColumnIndex("player_id")));
				cursorPlayer.moveToFirst();
				cursorParent.moveToFirst();
				cursorPlayerPosition.moveToFirst();
			}
			databaseAdapter.close();
		}
	}

	private void setDataInPage() {
		// The cursor is moved to its first row again because setDataForPlayer reads whatever row
		// is current.
		if (cursorPlayer != null && cursorPlayer.getCount() > 0) {
			cursorPlayer.moveToFirst();
			setDataForPlayer();
		}

		// With no parent rows, the parent label is made INVISIBLE, so it keeps its space in the
		// layout.
		if (cursorParent != null && cursorParent.getCount() > 0) setDataForParent();
		else ((TextViewPlus) view.findViewById(R.id.textViewParent)).setVisibility(View.INVISIBLE);
	}

	private void setDataForPlayer() {
		TextViewPlus textviewJerseyNumber = (TextViewPlus) view.findViewById(R.id.textviewJerseyNumber);
		TextViewPlus textviewPlayerName = (TextViewPlus) view.findViewById(R.id.textviewPlayerName);
		TextViewPlus textviewPlayerPosition = (TextViewPlus) view.findViewById(R.id.textviewPlayerPosition);
		String name =
				cursorPlayer.getString(cursorPlayer
						.getColumnIndex("first_name"))
						+ " "
						+ cursorPlayer.getString(cursorPlayer.getColumnIndex("last_name"));

		setPlayerHeightWeight(cursorPlayer);

		textviewJerseyNumber.setText(cursorPlayer.getString(cursorPlayer.getColumnIndex("jersey_no")));
		textviewPlayerName.setText(name);
		textviewPlayerPosition.setText(getPlayerPositions());
	}

	private void setPlayerHeightWeight(Cursor cursorPlayer) {
		TextViewPlus textviewHeight = (TextViewPlus) view.findViewById(R.id.textviewHeight);
		TextViewPlus textviewWeight = (TextViewPlus) view.findViewById(R.id.textviewWeight);
		String heightFeet = cursorPlayer.getString(cursorPlayer.getColumnIndex("height_feet"));
		String heightInch = cursorPlayer.getString(cursorPlayer.getColumnIndex("height_inch"));
		String weight = cursorPlayer.getString(cursorPlayer.getColumnIndex("weight"));
		// The block is hidden only when both feet and weight are missing; inches alone do not keep
		// it visible. With feet "5" and inch "10" the text reads 5'10''.
		if (!HelperClass.isValidString(heightFeet) && !HelperClass.isValidString(weight)) {
			((LinearLayout) view.findViewById(R.id.linearLayoutHeightWeight)).setVisibility(View.GONE);
		} else {
			if (HelperClass.isValidString(heightFeet))
				heightFeet = heightFeet + "'";
			if (HelperClass.isValidString(heightInch)) {
				heightInch = heightInch + "''";
				textviewHeight.setText(heightFeet + heightInch);
			} else
				textviewHeight.setText(heightFeet);
			textviewWeight.setText(weight);
		}
	}

	/**
	 * PlayerPositionUtil first turns the position cursor into a list of ids, then turns that list
	 * into the display string; the empty list created first is replaced.
	 */
	private String getPlayerPositions() {
		ArrayList<String> playerPositions = new ArrayList<String>();
		PlayerPositionUtil util = new PlayerPositionUtil(getActivity());
		playerPositions = util.getplayerPositionIdFromCursor(cursorPlayerPosition);
		return util.getPosition(playerPositions);
	}

	/**
	 * Builds one row per parent by walking the cursor from its first row, moving to the next row
	 * at the end of each pass; each row's listeners capture that parent's cell number and email as
	 * they were read.
	 */
	private void setDataForParent() {
		int cursorCount = cursorParent.getCount();
		LayoutInflater layoutInflator;
		linearLayoutParentDetailHolder.setVisibility(View.VISIBLE);
		cursorParent.moveToFirst();
		for (int i = 0; i < cursorCount; i++) {
			layoutInflator = LayoutInflater.from(mContext);
			View view = layoutInflator.inflate(R.layout.team_roster_parent_details, null);
			Holder holder = new Holder();
			holder.textViewParentName = (TextViewPlus) view.findViewById(R.id.textviewParentName);
			holder.textViewParentName.setText(cursorParent.getString(cursorParent
					.getColumnIndex("first_name"))
					+ " "
					+ cursorParent.getString(cursorParent.getColumnIndex("last_name")));
			holder.textViewCellNumber = (TextViewPlus) view.findViewById(R.id.textviewCellNumber);
			holder.textViewCellNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
			holder.textViewCellNumber.setText(cursorParent.getString(cursorParent.getColumnIndex("cell_no")));
			// The number is read back from the view after the formatting watcher is attached, so
			// it holds the text the watcher left rather than the raw column value.
			String cellNumber = holder.textViewCellNumber.getText().toString();
			holder.textViewParentEmail = (TextViewPlus) view.findViewById(R.id.textviewParentEmail);
			holder.textViewParentEmail.setText(cursorParent.getString(cursorParent.getColumnIndex("email")));
			String email = holder.textViewParentEmail.getText().toString();
			holder.imageViewPhoneCall = (ImageView) view.findViewById(R.id.imageViewPhoneCall);
			holder.imageViewMessage = (ImageView) view.findViewById(R.id.imageViewMessage);
			// A blank or whitespace-only number hides the call and SMS icons and the cell label;
			// otherwise both icons get listeners.
			if (!cellNumber.trim().equalsIgnoreCase("")) {
				holder.imageViewMessage.setVisibility(View.VISIBLE);
				holder.imageViewPhoneCall.setVisibility(View.VISIBLE);
				holder.imageViewMessage.setOnClickListener(new IconClickListener(i, cellNumber, email));
				holder.imageViewPhoneCall.setOnClickListener(new IconClickListener(i, cellNumber, email));
			} else {
				holder.textViewCell = (TextViewPlus) view.findViewById(R.id.textviewCell);
				holder.imageViewMessage.setVisibility(View.GONE);
				holder.imageViewPhoneCall.setVisibility(View.GONE);
				holder.textViewCell.setVisibility(View.GONE);
			}
			// The email listener is attached even when the address is empty; IconClickListener
			// checks validity only when clicked.
			holder.textViewParentEmail.setOnClickListener(new IconClickListener(i, cellNumber, email));
			holder.linearLayoutEmail = (LinearLayout) view.findViewById(R.id.linearLayoutEmail);
			// When the trimmed email fails HelperClass.isValidString, the whole email row is
			// hidden, so the listener above is not reachable.
			if (!HelperClass.isValidString(holder.textViewParentEmail.getText().toString().trim()))
				holder.linearLayoutEmail.setVisibility(View.GONE);

			linearLayoutParentDetailHolder.addView(view);
			cursorParent.moveToNext();
		}

	}

	private void checkForAccessOptionsForUser() {
		// parents may only view the roster entry
		if (CheckUserData.getUserType(mContext) == 1) {
			textViewEdit.setVisibility(View.GONE);
			textviewDeleteFromRoster.setVisibility(View.GONE);
		}
	}

	/**
	 * Edit opens the form directly, while delete only opens a confirmation dialog; the real delete
	 * runs from its positive button.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.textViewEdit: {
				gotoFormPage();
			}
			break;
			case R.id.textviewDeleteFromRoster: {
				onClickDeleteButton();
			}
			break;
			default:
				break;
		}
	}

	private void onClickDeleteButton() {
		// The dialog's yes and no buttons are handled by mDialogButtonClickListener, which
		// dismisses it and, for yes, starts the delete.
		mDialogCreator = new DialogCreator(mContext, mDialogButtonClickListener);
		mDialogCreator.createDialogWithView(0, mContext.getResources().getString(R.string.sure_you_want_to_delete),
				mContext.getResources().getString(R.string.yes), mContext.getResources().getString(R.string.no));
	}

	/**
	 * Reads player_id from cursorPlayer's current row, pairs the keys "type" and "id" by index
	 * with "player" and that id to build the request, and runs the task only when
	 * Constants.IS_NETWORK_AVAILABLE is true, otherwise showing a toast.
	 */
	private void onClickDeleteFromRoster() {
		if (cursorPlayer != null) {
			int playerId = cursorPlayer.getInt(cursorPlayer.getColumnIndex("player_id"));
			if (playerId != -1) {
				strPlayerId = playerId + "";
				String keys[] = { "type", "id" };
				String values[] = { "player", strPlayerId };
				String param = JsonCreator.getValueInJsonFormatFrom(keys, values);
				if (!param.equals(null)) {
					DeletingFromRosterTask mDeletingFromRosterTask = new DeletingFromRosterTask(mContext, mTaskListener);
					if (Constants.IS_NETWORK_AVAILABLE)
						mDeletingFromRosterTask.execute(param);
					else Toast.makeText(mContext, R.string.network_not_available, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Reopens the same row in the form with type "edit", the same table and index_id, and isPlayer
	 * always true whichever table the entry came from.
	 */
	private void gotoFormPage() {
		if (userId != -1) {
			Bundle bundle = new Bundle();
			bundle.putString("type", "edit");
			bundle.putString("table", stringTableName);
			bundle.putBoolean("isPlayer", true);
			bundle.putInt("index_id", userId);
			mContext.addFragment(FragmentTeamRosterForm.class.getName(), false, bundle, R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	/**
	 * Holds the views of one parent row only while that row is built; it is not kept after the
	 * loop.
	 */
	private class Holder {
		TextViewPlus textViewParentName;
		TextViewPlus textViewCellNumber;
		TextViewPlus textViewCell;
		TextViewPlus textViewParentEmail;
		ImageView imageViewPhoneCall;
		ImageView imageViewMessage;
		LinearLayout linearLayoutEmail;
	}

	private DialogCreator.OnDialogButtonClickListener mDialogButtonClickListener = new DialogCreator.OnDialogButtonClickListener() {

		@Override
		public void onClickPositiveButton(View view) {
			LogUtils.LOGI(TAG, "Clicked on positive button");
			mDialogCreator.dismiss();
			onClickDeleteFromRoster();
		}

		@Override
		public void onClickNegativeButton(View view) {
			LogUtils.LOGI(TAG, "Clicked on negative button");
			mDialogCreator.dismiss();
		}
	};


	/**
	 * The local rows are removed only after the server responds; the mContext check guards just
	 * the toast and the pop, and an error response shows the message and leaves the page as it is.
	 */
	private DeletingFromRosterTask.DeletingFromRosterTaskListener mTaskListener = new DeletingFromRosterTask.DeletingFromRosterTaskListener() {

		@Override
		public void onReceivedResponse() {
			deletePlayerParentEntryFromDatabase();
			if (mContext != null) {
				Toast.makeText(mContext, R.string.deleted_successfully, Toast.LENGTH_SHORT).show();
				mContext.popFragmentFromStack();
			}
		}

		@Override
		public void onErrorResponse(String messsage) {
			Toast.makeText(mContext, messsage, Toast.LENGTH_SHORT).show();
		}

	};

	/**
	 * Uses its own adapter and deletes by player_id in all three tables, so every parent and
	 * position linked to the player goes with the player row.
	 */
	private void deletePlayerParentEntryFromDatabase() {
		DatabaseAdapter databaseAdapter = new DatabaseAdapter(mContext);
		databaseAdapter.open();
		databaseAdapter.deleteFromTableWithId("player", "player_id", strPlayerId);
		databaseAdapter.deleteFromTableWithId("parent", "player_id", strPlayerId);
		databaseAdapter.deleteFromTableWithId("player_position", "player_id", strPlayerId);
		databaseAdapter.close();
	}

	/**
	 * One instance is attached to each clickable view of a parent row; onClick picks the action by
	 * the clicked view's id, and position is used only in log output.
	 */
	private class IconClickListener implements View.OnClickListener {
		int position;
		String stringCellNumber;
		String stringEmail;

		IconClickListener(int position, String stringCellNumber, String stringEmail) {
			this.position = position;
			this.stringCellNumber = stringCellNumber;
			this.stringEmail = stringEmail;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.imageViewPhoneCall: {
					if (stringCellNumber != null) makePhoneCallAtNumber(stringCellNumber);
					break;
				}
				case R.id.imageViewMessage: {
					if (stringCellNumber != null) sendSmsAtNumber(stringCellNumber);
					break;
				}
				case R.id.textviewParentEmail: {
					// The address is checked with ValidateData before it is trimmed and
					// lower-cased for the intent.
					if (ValidateData.isValidEmail(stringEmail)) sendEmailAtAddress(stringEmail.trim().toLowerCase());
					break;
				}
				default:
					break;
			}
		}

		private void makePhoneCallAtNumber(String stringCellNumber) {
			LogUtils.LOGD(TAG, "position-" + position + " calling number : " + stringCellNumber);
			// ACTION_CALL places the call directly instead of opening the dialer, and unlike the
			// email path it is not wrapped in a catch for ActivityNotFoundException.
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + stringCellNumber));
			mContext.startActivity(intent);
		}

		private void sendSmsAtNumber(String stringCellNumber) {
			LogUtils.LOGD(TAG, "position-" + position + " sending message on number : " + stringCellNumber);
			// Uri.fromParts builds the sms: URI with the number as its encoded scheme-specific
			// part.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", stringCellNumber, null)));
		}

		private void sendEmailAtAddress(String email) {
			LogUtils.LOGD(TAG, "sending email...");
			// ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps, and the
			// address goes in EXTRA_EMAIL; if no app can handle it, a toast is shown instead.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse("mailto:"));
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
			try {
				startActivity(Intent.createChooser(emailIntent, mContext.getResources().getString(R.string.send_mail_)));
			} catch (ActivityNotFoundException exception) {
				Toast.makeText(mContext, R.string.there_are_no_email_clients_installed_, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
