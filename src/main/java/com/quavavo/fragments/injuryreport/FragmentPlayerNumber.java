/*
 * Runs the injury-report step where the user enters a player's jersey number. On Next, the number
 * is checked and written into the shared FragmentInjuryReport.mInjuryModel, together with team and
 * coach ids read from shared preferences. The local "player" table is searched first; a hit copies
 * the player row and up to two "parent" rows into the model. A miss starts
 * InjuryReportCheckPlayerTask, whose listener later copies player and parent data from the
 * response. FragmentInjuryMarker is then opened. The static jerseyNumber carries the typed number
 * into the next onCreateView, so the field can be refilled when the view is rebuilt.
 */
package com.quavavo.fragments.injuryreport;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.InjuryReportCheckPlayerTask;
import com.quavavo.customviews.EditTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.model.InjuryReportPlayerModel;
import com.quavavo.model.UserDetailModel;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentPlayerNumber extends Fragment implements View.OnClickListener {

	/**
	 * Used as the log tag and as the analytics screen name sent in onStart.
	 */
	private final String TAG = "Injury Report - Player Number";

	/* View Objects */
	private View view;
	private EditTextPlus editTextJerseyNumber;

	/* Objects */
	private Tracker mTracker;
	/**
	 * Static, so this value and jerseyNumber outlive a single instance and are shared by all
	 * instances.
	 */
	private static DashBoardActivity mContext;
	private DatabaseAdapter mDatabaseAdapter;
	private List<UserDetailModel> listParents;

	/* String values */
	private static String jerseyNumber = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater
				.inflate(R.layout.fragment_injury_report_player_number, null);
		// Must run before initializeComponent; with arguments present the saved number is cleared
		// first, so it is not restored into the field.
		getBundleData();
		initializeComponent();

		return view;
	}

	/**
	 * Clear the stored jersey number when this fragment is opened with
	 * arguments
	 */
	private void getBundleData() {
		Bundle bundle = getArguments();

		if (bundle != null) {
			jerseyNumber = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mTracker = EasyTracker.getInstance(getActivity());

	}

	@Override
	public void onStart() {
		super.onStart();

		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void initializeComponent() {
		mContext = (DashBoardActivity) getActivity();
		// The soft keyboard is shown as soon as the screen opens, since typing the number is the
		// only input.
		mContext.showSoftKeybord();
		mContext.setActionBarItemsVisibility(getActivity().getString(
				R.string.injury_report_caps), 0, 7);

		TextViewPlus textViewNext = (TextViewPlus) mContext
				.findViewById(R.id.textViewNext);
		textViewNext.setText(mContext.getString(R.string.next));

		// The database adapter is only created here; checkJerseyNumber opens and closes it around
		// each lookup.
		mDatabaseAdapter = new DatabaseAdapter(mContext);

		// Holds the model's two parent objects in order, so parent rows read from the database
		// fill them in place.
		listParents = new ArrayList<UserDetailModel>();
		listParents.add(FragmentInjuryReport.mInjuryModel.getInjuryParents1());
		listParents.add(FragmentInjuryReport.mInjuryModel.getInjuryParents2());

		editTextJerseyNumber = (EditTextPlus) view
				.findViewById(R.id.editTextJerseyNumber);

		// Refills the field with the number from the last Next tap when the view is rebuilt.
		if (jerseyNumber != null) {
			editTextJerseyNumber.setText(jerseyNumber);
		}

		textViewNext.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();

		// Focus goes to the number field on every resume so typing starts there.
		editTextJerseyNumber.setFocusableInTouchMode(true);
		editTextJerseyNumber.requestFocus();
		
		// Cleared after onCreateView has used it, so only a later Next tap stores a number to
		// restore.
		jerseyNumber = null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textViewNext:
			LogUtils.LOGI(TAG, "clicked on next button");
			checkJerseyNumber();
			break;

		default:
			break;
		}
	}

	/**
	 * Validate the jersey number, load player data from the database or the
	 * server and go to the next screen
	 */
	private void checkJerseyNumber() {
		// Kept in the static field so a rebuilt view can show it again.
		jerseyNumber = editTextJerseyNumber.getText().toString();

		// An invalid number only shows a toast; the model is left unchanged and no screen change
		// happens.
		if (HelperClass.isValidString(jerseyNumber)) {
			FragmentInjuryReport.mInjuryModel.getTeamPlayer().setJerseyNumber(
					jerseyNumber);

			setTeamCoachUserDetail();

			// Opened once for every lookup below, since each helper queries through the same
			// adapter.
			mDatabaseAdapter.open();

			if (isJerseyNumberPresentinDataBase(jerseyNumber)) {
				LogUtils.LOGI(TAG, "Jersey number " + jerseyNumber
						+ " present in the database");
				getDataFromPlayerWithJerseyNumber(jerseyNumber);
			} else {
				// Not found locally, so the lookup goes to the server asynchronously.
				getDataFromServer(jerseyNumber);
			}

			mDatabaseAdapter.close();
			mContext.hideSoftKeybord();

			// Runs right after the lookup starts; on the server path the model is filled only when
			// the task's listener fires.
			gotoNextScreen();

		} else {
			Toast.makeText(mContext, R.string.enter_valid_jersey_number,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void setTeamCoachUserDetail() {
		// Reads "team_id" and "user_id" through two separate SharedPreferenceManager instances;
		// they become the report's team id and coach id.
		String teamId = new SharedPreferenceManager(mContext)
				.getStringValue("team_id");
		String coachId = new SharedPreferenceManager(mContext)
				.getStringValue("user_id");

		FragmentInjuryReport.mInjuryModel.getInjuries().setOrganizationTeamId(
				teamId);
		FragmentInjuryReport.mInjuryModel.getInjuries().setTeamCoachId(coachId);
	}

	/**
	 * Check is jersey number is present in database or not if present return
	 * true else false
	 */
	private boolean isJerseyNumberPresentinDataBase(String jerseyNumber) {
		String tableName = "player";
		String whereClause = "jersey_no";

		// Counts rows in "player" whose jersey_no equals the typed number; any count above zero
		// counts as present.
		int rowCount = mDatabaseAdapter.getCountOfRowFromWhere(tableName,
				whereClause, jerseyNumber);

		if (rowCount > 0)
			return true;
		else
			return false;
	}

	/**
	 * Get data from player data with jersey number
	 */
	private void getDataFromPlayerWithJerseyNumber(String jerseyNumber) {

		Cursor cursorPlayer;
		String tableName = "player";
		String whereClause = "jersey_no";

		cursorPlayer = mDatabaseAdapter.getTableDataWhere(tableName, whereClause,
				jerseyNumber);

		// Only the first matching row is read, even if several players share the number.
		if (cursorPlayer != null && cursorPlayer.getCount() > 0) {
			cursorPlayer.moveToFirst();

			int playerId = cursorPlayer.getInt(cursorPlayer
					.getColumnIndex("player_id"));
			String birthdate = cursorPlayer.getString(cursorPlayer
					.getColumnIndex("birthdate"));
			String firstName = cursorPlayer.getString(cursorPlayer
					.getColumnIndex("first_name"));
			String lastName = cursorPlayer.getString(cursorPlayer
					.getColumnIndex("last_name"));
			String address1 = cursorPlayer.getString(cursorPlayer
					.getColumnIndex("address1"));
			String address2 = cursorPlayer.getString(cursorPlayer
					.getColumnIndex("address2"));
			String city = cursorPlayer.getString(cursorPlayer
					.getColumnIndex("city"));
			String stateId = cursorPlayer.getString(cursorPlayer
					.getColumnIndex("state_id"));
			String zip = cursorPlayer
					.getString(cursorPlayer.getColumnIndex("zip"));

			FragmentInjuryReport.mInjuryModel.getTeamPlayer().setPlayerId(
					playerId);
			FragmentInjuryReport.mInjuryModel.getTeamPlayer().setFirstname(
					firstName);
			FragmentInjuryReport.mInjuryModel.getTeamPlayer()
					.setLastname(lastName);
			FragmentInjuryReport.mInjuryModel.getTeamPlayer().setBirthdate(
					birthdate);
			FragmentInjuryReport.mInjuryModel.getTeamPlayer().setAddress1(
					address1);
			FragmentInjuryReport.mInjuryModel.getTeamPlayer().setAddress2(
					address2);
			FragmentInjuryReport.mInjuryModel.getTeamPlayer().setCity(city);
			FragmentInjuryReport.mInjuryModel.getTeamPlayer().setStateId(
					stateId);
			FragmentInjuryReport.mInjuryModel.getTeamPlayer().setZip(zip);

			// Parent lookup uses the player_id from this row, not the jersey number.
			setParentDataForPlayerId(playerId);
		}

		// The cursor is closed whether or not it had rows.
		if (cursorPlayer != null) {
			cursorPlayer.close();
		}
	}

	/**
	 * Set Parent Data for player id if parent present in database than get data
	 * from database and set in model class, otherwise mark parent data as not
	 * present
	 */
	private void setParentDataForPlayerId(int playerId) {

		// Sets the present flag before copying, so a player with no parent rows still ends with
		// the flag set to false.
		if (isParentPresentForPlayer(playerId)) {
			FragmentInjuryReport.mInjuryModel.getTeamPlayer()
					.setParentDataPresent(true);
			setParentDataIntoInjuryReportModel(playerId);
		} else {
			FragmentInjuryReport.mInjuryModel.getTeamPlayer()
					.setParentDataPresent(false);
		}
	}

	/**
	 * Check Parent Present for player id, if present return true otherwise
	 * false
	 */
	private boolean isParentPresentForPlayer(int playerId) {

		String tableName = "parent";
		String whereClauseColumnName = "player_id";

		int count = mDatabaseAdapter.getCountOfRowFromWhere(tableName,
				whereClauseColumnName, String.valueOf(playerId));

		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Set Data of parents in Injury Report Model if exist
	 */
	private void setParentDataIntoInjuryReportModel(int playerId) {
		String tableName = "parent";
		String whereClauseColumnName = "player_id";
		Cursor cursorParents;

		cursorParents = mDatabaseAdapter.getTableDataWhere(tableName,
				whereClauseColumnName, String.valueOf(playerId));

		if (cursorParents != null && cursorParents.getCount() > 0) {
			cursorParents.moveToFirst();

			// Rows fill the list in cursor order. With three parent rows, the first fills parents
			// 1, the second fills parents 2 and the third is skipped by the size check.
			for (int i = 0; i < cursorParents.getCount(); i++) {

				if (listParents != null && i < listParents.size()) {
					setParentDataForFrom(listParents.get(i), cursorParents);
				}

				// Moves to the next row on every pass, including passes whose row was skipped.
				cursorParents.moveToNext();
			}
		}

		if (cursorParents != null) {
			cursorParents.close();
		}
	}

	/**
	 * Set Parent data
	 */
	private void setParentDataForFrom(UserDetailModel userDetailModel,
			Cursor cursorParents) {

		// Copies from the cursor's current row; the cell_no column feeds the phone number and
		// parent_id feeds the id.
		userDetailModel.setFirstname(cursorParents.getString(cursorParents
				.getColumnIndex("first_name")));
		userDetailModel
				.setLastname(cursorParents.getString(cursorParents
						.getColumnIndex("last_name")));
		userDetailModel.setEmail(cursorParents.getString(cursorParents
				.getColumnIndex("email")));
		userDetailModel.setPhoneNo(cursorParents.getString(cursorParents
				.getColumnIndex("cell_no")));
		userDetailModel.setId(cursorParents.getString(cursorParents
				.getColumnIndex("parent_id")));
		userDetailModel.setAddress1(cursorParents.getString(cursorParents
				.getColumnIndex("address1")));
		userDetailModel.setAddress2(cursorParents.getString(cursorParents
				.getColumnIndex("address2")));
		userDetailModel.setCity(cursorParents.getString(cursorParents
				.getColumnIndex("city")));
		userDetailModel.setZip(cursorParents.getString(cursorParents
				.getColumnIndex("zip")));
		userDetailModel.setStateId(cursorParents.getString(cursorParents
				.getColumnIndex("state_id")));
	}

	/**
	 * Get data from server
	 */
	private void getDataFromServer(String jerseyNumber) {
		// A new task is built for each lookup, with mTaskListener receiving its result.
		InjuryReportCheckPlayerTask mCheckPlayerTask = new InjuryReportCheckPlayerTask(
				mContext, mTaskListener);
		String teamId = new SharedPreferenceManager(mContext)
				.getStringValue("team_id");

		// Arguments are passed in the order team id, then jersey number.
		mCheckPlayerTask.execute(teamId, jerseyNumber);
	}

	/**
	 * Request Listner for Request, to get data from server, and get value from
	 * response
	 */
	private InjuryReportCheckPlayerTask.InjuryReportCheckPlayerTaskListener mTaskListener = new InjuryReportCheckPlayerTask.InjuryReportCheckPlayerTaskListener() {

		@Override
		public void onReceivedResponse(
				InjuryReportPlayerModel mInjuryReportPlayerModel, String message) {

			// Success hands the whole response to getDataFromServerResponse.
			getDataFromServerResponse(mInjuryReportPlayerModel);
		}

		@Override
		public void onErrorResponse(String message) {
			// On error only the message is shown; the model keeps whatever it held.
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Copy player and parent data from the server response into the injury
	 * report model
	 */
	private void getDataFromServerResponse(
			InjuryReportPlayerModel mInjuryReportPlayerModel) {

		// The player and both parents come from the response's data.players section.
		InjuryReportPlayerModel.PlayersModel playersModel = mInjuryReportPlayerModel
				.getData().getPlayers();

		setPlayerDataForInjuryReportIn(
				FragmentInjuryReport.mInjuryModel.getTeamPlayer(),
				playersModel.getTeamPlayer());

		// set parent data in parent model object
		if (mInjuryReportPlayerModel.getData().getPlayers().getTeamParent1() != null) {
			// Whether parent data is present depends only on parent 1. Parent 2 is still passed
			// on, and its helper skips it when it is null or has no valid first name.
			FragmentInjuryReport.mInjuryModel.getTeamPlayer()
					.setParentDataPresent(true);
			setParentsDataForInjuryReportIn(
					FragmentInjuryReport.mInjuryModel.getInjuryParents1(),
					playersModel.getTeamParent1());
			setParentsDataForInjuryReportIn(
					FragmentInjuryReport.mInjuryModel.getInjuryParents2(),
					playersModel.getTeamParent2());
		} else {
			FragmentInjuryReport.mInjuryModel.getTeamPlayer()
					.setParentDataPresent(false);
		}
	}

	/**
	 * Set Player data into Injury Report Model
	 */
	private void setPlayerDataForInjuryReportIn(UserDetailModel teamPlayerTo,
			UserDetailModel teamPlayerFrom) {
		// Nothing is copied when the record is null or its first name is not valid, so an empty
		// response does not overwrite existing player fields.
		if (teamPlayerFrom != null
				&& HelperClass.isValidString(teamPlayerFrom.getFirstname())) {
			teamPlayerTo.setFirstname(teamPlayerFrom.getFirstname());
			teamPlayerTo.setLastname(teamPlayerFrom.getLastname());
			teamPlayerTo.setAddress1(teamPlayerFrom.getAddress1());
			teamPlayerTo.setAddress2(teamPlayerFrom.getAddress2());
			teamPlayerTo.setCity(teamPlayerFrom.getCity());
			teamPlayerTo.setStateId(teamPlayerFrom.getStateId());
			teamPlayerTo.setZip(teamPlayerFrom.getZip());
			// The response id must be numeric text, otherwise Integer.parseInt throws
			// NumberFormatException.
			teamPlayerTo.setPlayerId(Integer.parseInt(teamPlayerFrom.getId()));
			teamPlayerTo.setBirthdate(teamPlayerFrom.getBirthdate());
		}
	}

	/**
	 * Set Parent data into Injury Report Model
	 */
	private void setParentsDataForInjuryReportIn(
			UserDetailModel injuryParents, UserDetailModel teamParent) {

		// Uses the same guard as the player copy: a null parent or one without a valid first name
		// leaves the target untouched.
		if (teamParent != null
				&& HelperClass.isValidString(teamParent.getFirstname())) {
			injuryParents.setFirstname(teamParent.getFirstname());
			injuryParents.setLastname(teamParent.getLastname());
			injuryParents.setEmail(teamParent.getEmail());
			injuryParents.setPhoneNo(teamParent.getPhoneNo());
			injuryParents.setId(teamParent.getId());
			injuryParents.setAddress1(teamParent.getAddress1());
			injuryParents.setAddress2(teamParent.getAddress2());
			injuryParents.setCity(teamParent.getCity());
			injuryParents.setStateId(teamParent.getStateId());
			injuryParents.setZip(teamParent.getZip());
		}
	}

	/**
	 * Go to the injury marker screen
	 */
	private void gotoNextScreen() {
		Bundle bundle = new Bundle();
		// Tells FragmentInjuryMarker that it was reached after a jersey number was entered.
		bundle.putBoolean("isJerseyNumberSelected", true);

		mContext.addFragment(FragmentInjuryMarker.class.getName(), false,
				bundle, R.anim.slide_in_right, R.anim.slide_out_left);
	}

}
