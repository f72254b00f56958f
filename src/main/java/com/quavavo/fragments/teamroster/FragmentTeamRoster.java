/*
 * Shows the team roster as a list of coaches, parents and players, split into sections by first
 * letter, with four filter buttons and an add button. On creation it first shows whatever the
 * local coach, player, parent and player_position tables already hold. On a first load it also
 * fetches the roster for the stored team id in a background task; a successful response wipes and
 * refills those tables, and the list is rebuilt from them. Rows are flattened into
 * "last:first:jersey:id" strings, sorted, and grouped by first character into listNames and
 * charHeader, which the section adapter reads. Tapping a row looks the person up in the tables and
 * opens a coach detail screen or a parent/player detail screen.
 */
package com.quavavo.fragments.teamroster;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.TeamRoasterDataTask;
import com.quavavo.customviews.ButtonTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.model.PlayersPositions;
import com.quavavo.model.TeamRoasterDataModel;
import com.quavavo.model.TeamRoasterDataModel.DetailsModel;
import com.quavavo.utilities.CheckUserData;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.utilities.ValidateData;
import com.quavavo.viewadapters.HeaderListView;
import com.quavavo.viewadapters.SectionAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentTeamRoster extends Fragment implements View.OnClickListener {

	private View view;
	private ButtonTextPlus buttonFilterAll, buttonFilterPlayers,
			buttonFilterParents, buttonFilterCoaches;
	private ImageView imageViewAdd;

	/**
	 * Both flags are static, so they outlive this fragment instance: a new instance created
	 * without arguments keeps the last filter and skips the network fetch once one has succeeded.
	 */
	private static boolean isLodingForFirstTime = true;
	private static int selectedFilter;
	private TextView textViewHashSymbol;

	// Analytics Tracker
	private Tracker mTracker;

	/**
	 * The host activity, cast once; this fragment assumes it is always hosted by
	 * DashBoardActivity.
	 */
	private DashBoardActivity mContext;
	private static final String TAG = "Roster List";
	private static final int EMPTY_INDEX_ID = -1;

	/**
	 * The last successful server response, used only by insertIntoDatabase to refill the tables.
	 */
	private TeamRoasterDataModel mTeamRoasterDataModel;
	/**
	 * Passed to the fetch task; setListItem sets it to true only when the cached list is empty, so
	 * the progress bar appears only when there is nothing to show yet.
	 */
	private boolean showProgressBar = true;

	/**
	 * listNames holds one (letter, "row|row|...") pair per section and charHeader the matching
	 * letters, index for index; both are null when no valid rows exist.
	 */
	private List<NameValuePair> listNames;
	private char[] charHeader;
	private DatabaseAdapter databaseAdapter;
	/**
	 * Set by getDataFromTable to the table that was searched last, which gotoDetailPage uses to
	 * pick the detail screen.
	 */
	private String tableName = null;
	private TeamRoasterDataTask teamRoasterDataTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in a field because the list view is looked up again each time the
		// adapter is rebuilt.
		view = inflater.inflate(R.layout.fragment_team_roster, null);
		getBunbleData();
		initializeComponents();
		checkForAccessOptionsForUser();
		return view;
	}

	/**
	 * When arguments are present, treats this as a fresh entry: it forces a network fetch and
	 * resets the filter to 4, the "all" filter.
	 */
	private void getBunbleData() {
		Bundle bundle = getArguments();
		if (null != bundle) {
			isLodingForFirstTime = true;
			selectedFilter = 4;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Get the Analytics Tracker
		mTracker = EasyTracker.getInstance(getActivity());
	}

	/**
	 * Runs after onActivityCreated, so mTracker is already set; the screen name is sent under the
	 * "&cd" key with TAG as its value.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Set screen name.
		mTracker.set("&cd", TAG);
		// Send a screen view.
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void initializeComponents() {
		// Must run before any database or view work below, because the DatabaseAdapter and all
		// activity calls use this reference.
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(
				R.string.team_roster_caps), 11, 2);
		mContext.setBackgroundAs(R.drawable.bg_roster);

		buttonFilterAll = (ButtonTextPlus) view
				.findViewById(R.id.buttonFilterAll);
		buttonFilterPlayers = (ButtonTextPlus) view
				.findViewById(R.id.buttonFilterPlayers);
		buttonFilterParents = (ButtonTextPlus) view
				.findViewById(R.id.buttonFilterParents);
		buttonFilterCoaches = (ButtonTextPlus) view
				.findViewById(R.id.buttonFilterCoaches);
		// The add button belongs to the activity's layout, not this fragment's view, so the click
		// listener is installed on the activity's button.
		imageViewAdd = (ImageView) mContext.findViewById(R.id.imageViewAdd);
		textViewHashSymbol = (TextView) view
				.findViewById(R.id.textViewHashSymbol);
		buttonFilterAll.setOnClickListener(this);
		buttonFilterPlayers.setOnClickListener(this);
		buttonFilterParents.setOnClickListener(this);
		buttonFilterCoaches.setOnClickListener(this);
		imageViewAdd.setOnClickListener(this);
		databaseAdapter = new DatabaseAdapter(mContext);

		// The cached rows are shown before the fetch starts; this also sets showProgressBar from
		// whether the cache is empty.
		setInitialFilterView(selectedFilter);
		setListItem(selectedFilter);
		getTeamRosterData();
		initializeListView();
	}

	/**
	 * For user type 1 the add button is hidden, so that user type cannot open the add form from
	 * here.
	 */
	private void checkForAccessOptionsForUser() {
		if(CheckUserData.getUserType(mContext) == 1) {
			imageViewAdd.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Maps a filter code to its button: 4 to all, 14 to players, 13 to parents, 12 to coaches; any
	 * other code leaves every button unhighlighted.
	 */
	private void setInitialFilterView(int setInitialFilterView) {

		switch (setInitialFilterView) {
		case 4:
			setFilterView(buttonFilterAll,
					R.drawable.button_filter_background_left_clicked);
			break;
		case 14:
			setFilterView(buttonFilterPlayers,
					R.drawable.button_filter_background_clicked);
			break;
		case 13:
			setFilterView(buttonFilterParents,
					R.drawable.button_filter_background_clicked);
			break;
		case 12:
			setFilterView(buttonFilterCoaches,
					R.drawable.button_filter_background_right_clicked);
			break;
		default:
			break;
		}

	}

	/**
	 * Fetches only when a team id is stored and isLodingForFirstTime is still true; without
	 * network it shows a toast, and the flag stays true so the next creation tries again.
	 */
	private void getTeamRosterData() {

		// This sets ACTOR_TYPE to the value selectedFilter holds every time the view is built.
		Constants.ACTOR_TYPE = selectedFilter;
		SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(
				mContext);

		String stringTeamId = sharedPreferenceManager
				.getStringValue("team_id");

		if (stringTeamId != null && isLodingForFirstTime) {
			teamRoasterDataTask = new TeamRoasterDataTask(
					mContext, mTaskListener, showProgressBar);
			if (Constants.IS_NETWORK_AVAILABLE) {
				teamRoasterDataTask.execute(stringTeamId);
			} else {
				Toast.makeText(mContext, R.string.network_not_available,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Results arrive here from the task; the success path saves, stores and then redraws, in that
	 * order, because setListItem reads only from the database.
	 */
	public TeamRoasterDataTask.TeamRoasterDataTaskListener mTaskListener = new TeamRoasterDataTask.TeamRoasterDataTaskListener() {

		@Override
		public void onReceivedResponse(TeamRoasterDataModel mRoasterDataModel) {
			if (mRoasterDataModel != null) {
				setTeamRoasterDataModel(mRoasterDataModel);
				insertIntoDatabase();
				// Cleared only after the tables are refilled, so later instances reuse the local
				// data instead of fetching again.
				isLodingForFirstTime = false;
				setListItem(selectedFilter);
				initializeListView();
			}
		}

		@Override
		public void onErrorResponse(String message) {
			// Keeps the fetch pending for the next time the view is created; the list is rebuilt
			// from whatever the database already had.
			isLodingForFirstTime = true;
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			initializeListView();
		}
	};

	private void setTeamRoasterDataModel(TeamRoasterDataModel mRoasterDataModel) {
		this.mTeamRoasterDataModel = mRoasterDataModel;
	}

	/**
	 * Replaces the whole cached roster: all four tables are cleared and then refilled from
	 * mTeamRosterDataModel, so stale people from a previous response never remain.
	 */
	private void insertIntoDatabase() {

		databaseAdapter.open();

		clearDatabase();

		if (mTeamRoasterDataModel.getData() != null) {

			// Insert Coach Data
			if (mTeamRoasterDataModel.getData().getCoaches() != null) {
				insertDataIntoCoachTable(databaseAdapter, mTeamRoasterDataModel);
			}

			// Insert Player Data
			if (mTeamRoasterDataModel.getData().getPlayers() != null) {

				// For each player, the player row comes first, then that player's parents, then
				// each of its positions.
				for (int i = 0; i < mTeamRoasterDataModel.getData()
						.getPlayers().size(); i++) {

					ContentValues contentValuePlayerData = databaseAdapter
							.getPlayerRowValueAtPosition(mTeamRoasterDataModel,
									i);

					// A null row from the adapter skips only the player row itself; parents and
					// positions for that index are still written.
					if (contentValuePlayerData != null) {
						databaseAdapter.insertIntoTable("player",
								contentValuePlayerData);
					} else {
						Toast.makeText(mContext,
								R.string.unable_to_add_data_into_player_database,
								Toast.LENGTH_SHORT).show();
						LogUtils.LOGI(TAG, "Data not inserted in player table");
					}

					// Player Parents Data

					insertDataIntoParentTableForPlayer(databaseAdapter,
							mTeamRoasterDataModel, i);

					// Player Positions Data

					List<PlayersPositions> listPlayerPosition = mTeamRoasterDataModel
							.getData().getPlayers().get(i)
							.getPlayersPositions();

					if (listPlayerPosition != null) {

						int numberOfPositions = listPlayerPosition.size();

						for (int j = 0; j < numberOfPositions; j++) {

							ContentValues contentValuePlayerPosition = databaseAdapter
									.getContentValueForPlayerPositionAt(
											mTeamRoasterDataModel.getData()
													.getPlayers().get(i), j);

							databaseAdapter.insertIntoTable(
									"player_position",
									contentValuePlayerPosition);

						}

					}

				}

			}

		}

		databaseAdapter.close();

	}

	private void clearDatabase() {
		databaseAdapter.deleteAllRows("coach");
		databaseAdapter.deleteAllRows("player");
		databaseAdapter.deleteAllRows("parent");
		databaseAdapter.deleteAllRows("player_position");
	}

	/**
	 * Null entries in the coach list are skipped; each other coach becomes one row in the "coach"
	 * table.
	 */
	private void insertDataIntoCoachTable(DatabaseAdapter databaseAdapter,
			TeamRoasterDataModel mTeamRoasterDataModel) {
		int numberOfCoaches = mTeamRoasterDataModel.getData().getCoaches()
				.size();
		for (int i = 0; i < numberOfCoaches; i++) {

			TeamRoasterDataModel.DetailsModel detailsModelCoach = mTeamRoasterDataModel
					.getData().getCoaches().get(i);

			if (detailsModelCoach != null) {

				ContentValues contentValuesCoachModel = databaseAdapter
						.getContentValueForCoach(detailsModelCoach);

				databaseAdapter.insertIntoTable("coach",
						contentValuesCoachModel);
			}
		}
	}

	/**
	 * Each parent is written through FragmentTeamRosterForm together with the id of the player at
	 * playerPosition, so parent rows are tied to their player.
	 */
	private void insertDataIntoParentTableForPlayer(
			DatabaseAdapter databaseAdapter,
			TeamRoasterDataModel mTeamRoasterDataModel, int playerPosition) {

		List<DetailsModel> listPlayerParents = mTeamRoasterDataModel.getData()
				.getPlayers().get(playerPosition).getPlayersParents();

		if (listPlayerParents != null) {

			int numberOfParent = listPlayerParents.size();

			for (int j = 0; j < numberOfParent; j++) {

				// The player id falls back to -1 when the player has no id; a non-numeric id makes
				// Integer.parseInt throw NumberFormatException.
				int intPlayerId = EMPTY_INDEX_ID;

				String stringPlayerId = mTeamRoasterDataModel.getData()
						.getPlayers().get(playerPosition).getId();

				if (stringPlayerId != null) {
					intPlayerId = Integer.parseInt(stringPlayerId);
				}

				DetailsModel parentData = mTeamRoasterDataModel.getData()
						.getPlayers().get(playerPosition)
						.getPlayersParents().get(j);

				FragmentTeamRosterForm mFragmentTeamRosterForm = new FragmentTeamRosterForm();
				mFragmentTeamRosterForm.updateParentEntryForWithPlayerId(databaseAdapter, parentData, intPlayerId);

			}
		}

	}

	/**
	 * Searches each player's parent list and returns the id of the first player that has a parent
	 * with parentId; returns null if none match or listPlayers is null.
	 */
	public String getPlayerIdWithParentId(List<DetailsModel> listPlayers,
			String parentId) {
		if (listPlayers != null) {
			for (int i = 0; i < listPlayers.size(); i++) {
				String playerId = listPlayers.get(i).getId();
				List<DetailsModel> listPlayersParent = listPlayers.get(i)
						.getPlayersParents();
				if (listPlayersParent != null) {
					for (int j = 0; j < listPlayersParent.size(); j++) {
						if (listPlayersParent.get(j).getId().equals(parentId)) {
							return playerId;
						}
					}

				}
			}
		}
		return null;
	}

	/**
	 * Reads rows from the open database for the chosen filter. Code 4 gathers coaches, then
	 * parents, then players; their order does not matter because setListRows sorts them.
	 */
	private void setListItem(int filterType) {
		databaseAdapter.open();
		List<DetailsModel> listRowData = new ArrayList<TeamRoasterDataModel.DetailsModel>();
		if (filterType == 4) {
			textViewHashSymbol.setVisibility(View.VISIBLE);
			addDataInListForCoach(listRowData);
			addDataInListForParent(listRowData);
			addatainListForPlayer(listRowData);
		} else if (filterType == 12) {
			textViewHashSymbol.setVisibility(View.GONE);
			addDataInListForCoach(listRowData);
		} else if (filterType == 14) {
			textViewHashSymbol.setVisibility(View.VISIBLE);
			addatainListForPlayer(listRowData);
		} else if (filterType == 13) {
			textViewHashSymbol.setVisibility(View.GONE);
			addDataInListForParent(listRowData);
		}
		databaseAdapter.close();
		// For example, an empty cache gives showProgressBar = true, so the first fetch shows a
		// progress bar.
		showProgressBar = listRowData.size() > 0 ? false : true;

		setListRows(listRowData);

	}

	/**
	 * Only player rows pass a jersey column, so only players get a jersey number; all others keep
	 * it null.
	 */
	private void addatainListForPlayer(List<DetailsModel> listRowData) {
		Cursor cursorPlayer = databaseAdapter
				.getAllRows("player");
		if (cursorPlayer != null) {

			while (cursorPlayer.moveToNext()) {
				listRowData.add(getRowDataFor(cursorPlayer,
						"first_name",
						"last_name",
						"jersey_no",
						"player_id"));
			}
			cursorPlayer.close();
		}
	}

	private void addDataInListForParent(List<DetailsModel> listRowData) {
		Cursor cursorParent = databaseAdapter
				.getAllRows("parent");
		if (cursorParent != null) {
			while (cursorParent.moveToNext()) {
				listRowData.add(getRowDataFor(cursorParent,
						"first_name",
						"last_name", null,
						"parent_id"));
			}
			cursorParent.close();
		}
	}

	private void addDataInListForCoach(List<DetailsModel> listRowData) {
		Cursor cursorCoach = databaseAdapter.getAllRows("coach");
		if (cursorCoach != null) {
			while (cursorCoach.moveToNext()) {
				listRowData.add(getRowDataFor(cursorCoach,
						"first_name",
						"last_name", null,
						"coach_id"));
			}
			cursorCoach.close();
		}
	}

	/**
	 * Builds a DetailsModel from the cursor's current row. The stringJerseyNumber argument acts
	 * only as a flag: when it is non-null, the value is always read from the "jersey_no" column.
	 */
	private DetailsModel getRowDataFor(Cursor cursorUser,
			String firstName, String lastName,
			String stringJerseyNumber, String id) {
		TeamRoasterDataModel teamRoasterDataModel = new TeamRoasterDataModel();
		DetailsModel detailsModel = teamRoasterDataModel.new DetailsModel();
		detailsModel.setFirstname(cursorUser.getString(cursorUser
				.getColumnIndex(firstName)));
		detailsModel.setLastname(cursorUser.getString(cursorUser
				.getColumnIndex(lastName)));
		detailsModel
				.setId(cursorUser.getString(cursorUser.getColumnIndex(id)));
		if (stringJerseyNumber != null) {
			detailsModel.setJerseyNumber(cursorUser.getString(cursorUser
					.getColumnIndex("jersey_no")));
		}
		return detailsModel;
	}

	/**
	 * Both outputs are reset first, so an empty or fully invalid list leaves listNames and
	 * charHeader null and the adapter shows zero sections.
	 */
	private void setListRows(List<DetailsModel> listRowData) {
		listNames = null;
		charHeader = null;
		if (listRowData != null) {
			List<TeamRoasterDataModel.DetailsModel> filteredListFrom = getFilteredListFrom(listRowData);
			if (filteredListFrom != null && filteredListFrom.size() > 0) {
				String[] stringSortedNames = new String[filteredListFrom.size()];
				for (int i = 0; i < filteredListFrom.size(); i++) {
					// A null jersey concatenates as the text "null", which getRowView checks to
					// decide whether to show a jersey number.
					stringSortedNames[i] = filteredListFrom.get(i)
							.getLastname()
							+ ":"
							+ filteredListFrom.get(i).getFirstname()
							+ ":"
							+ filteredListFrom.get(i).getJerseyNumber()
							+ ":"
							+ filteredListFrom.get(i).getId();
					LogUtils.LOGV(TAG, stringSortedNames[i]);
				}

				// Group the sorted entries into sections by their first letter
				String strClubedString = "";
				// The sort is plain String order on the whole "last:first:jersey:id" text, so rows
				// sort by last name first and upper case comes before lower case.
				Arrays.sort(stringSortedNames);
				listNames = new ArrayList<NameValuePair>();
				int count = 0;
				char[] charAllHeader = new char[stringSortedNames.length];
				// For example, sorted rows "Adams:Jo:7:5", "Allen:Li:null:9", "Brown:Ka:null:3"
				// give the pair ("A", "Adams:Jo:7:5|Allen:Li:null:9|") when 'B' first appears;
				// after the loop, ("B", "Brown:Ka:null:3|") is added and charHeader becomes
				// ['A','B'].
				for (int i = 0; i < stringSortedNames.length; i++) {
					char ch = stringSortedNames[i].charAt(0);
					if (i == 0) {
						charAllHeader[count] = ch;
						strClubedString = strClubedString
								+ stringSortedNames[i] + "|";
						count++;
					} else if (charAllHeader[count - 1] == ch) {
						strClubedString = strClubedString
								+ stringSortedNames[i] + "|";
					} else {
						charAllHeader[count] = ch;
						LogUtils.LOGI(TAG, charAllHeader[count] + "");
						listNames.add(new BasicNameValuePair(charAllHeader[count
								- 1] + "", strClubedString));
						strClubedString = "";
						strClubedString = strClubedString
								+ stringSortedNames[i] + "|";
						count++;
					}
				}
				// The last open group is never added inside the loop, so it is added here;
				// charHeader is then trimmed to the count of distinct letters found.
				if (charAllHeader.length != 0) {
					listNames.add(new BasicNameValuePair(charAllHeader[count
							- 1] + "", strClubedString));
					charHeader = new char[count];
					for (int i = 0; i < count; i++) {
						charHeader[i] = charAllHeader[i];

					}
				}
			}
		}
	}

	/**
	 * Removes, in place from the caller's list, every row where neither the first nor the last
	 * name passes isValidName; it then copies the non-null rows into a new list, and returns null
	 * for a null or empty input.
	 */
	private List<DetailsModel> getFilteredListFrom(List<DetailsModel> listRowData) {
		List<DetailsModel> listDetailsModels = null;
		if (listRowData != null && listRowData.size() > 0) {
			listDetailsModels = new ArrayList<DetailsModel>();
			for (int i = 0; i < listRowData.size(); i++) {
				if (!ValidateData.isValidName(listRowData.get(i).getFirstname())
						&& !ValidateData.isValidName(listRowData.get(i)
								.getLastname())) {
					listRowData.remove(i);
					// Steps back after a removal, because the next element has shifted into index
					// i and would otherwise be skipped.
					i--;
				}
			}

			for (int i = 0; i < listRowData.size(); i++) {
				if (listRowData.get(i) != null) {
					listDetailsModels.add(listRowData.get(i));
				}
			}
			return listDetailsModels;
		} else {
			return listDetailsModels;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewAdd:
			gotoNextPage();
			break;
		case R.id.buttonFilterAll:
			onFilterSelected(4, buttonFilterAll,
					R.drawable.button_filter_background_left_clicked);
			break;
		case R.id.buttonFilterPlayers:
			onFilterSelected(14, buttonFilterPlayers,
					R.drawable.button_filter_background_clicked);
			break;
		case R.id.buttonFilterParents:
			onFilterSelected(13, buttonFilterParents,
					R.drawable.button_filter_background_clicked);
			break;
		case R.id.buttonFilterCoaches:
			onFilterSelected(12, buttonFilterCoaches,
					R.drawable.button_filter_background_right_clicked);
			break;
		default:
			break;
		}
		// Every click, including the add button, rebuilds the adapter so the list reflects the
		// current listNames and charHeader.
		initializeListView();

	}

	/**
	 * The order matters: the static filter and Constants.ACTOR_TYPE are updated before the list
	 * reloads, so gotoNextPage and later instances see the same filter.
	 */
	private void onFilterSelected(int valueFilterType,
			ButtonTextPlus buttonFilter, int buttonFilterBackgroundResource) {
		selectedFilter = valueFilterType;
		resetAllFilterButtonView();
		Constants.ACTOR_TYPE = valueFilterType;
		setFilterView(buttonFilter, buttonFilterBackgroundResource);
		setListItem(valueFilterType);

	}

	private void setFilterView(ButtonTextPlus buttonFilter,
			int buttonFilterBackgroundResource) {
		buttonFilter.setBackgroundResource(buttonFilterBackgroundResource);
		buttonFilter.setTextColor(Color.WHITE);

	}

	/**
	 * Opens the form in add mode with no row id or table; "isPlayer" is false only when the
	 * coaches filter (12) is active.
	 */
	private void gotoNextPage() {
		LogUtils.LOGI(TAG, "add button is clicked");
		Bundle bundle = new Bundle();
		bundle.putInt("index_id", EMPTY_INDEX_ID);
		bundle.putString("table", null);
		bundle.putString("type", "add");
		if (Constants.ACTOR_TYPE == 12) {
			bundle.putBoolean("isPlayer", false);
		} else {
			bundle.putBoolean("isPlayer", true);
		}

		mContext.addFragment(FragmentTeamRosterForm.class.getName(), false,
				bundle, R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Returns all four buttons to their unselected backgrounds and blue text, so only the button
	 * passed to setFilterView stays highlighted.
	 */
	private void resetAllFilterButtonView() {
		buttonFilterAll.setBackgroundResource(R.drawable.button_filter_background_left);
		buttonFilterPlayers
				.setBackgroundResource(R.drawable.button_filter_background);
		buttonFilterParents
				.setBackgroundResource(R.drawable.button_filter_background);
		buttonFilterCoaches
				.setBackgroundResource(R.drawable.button_filter_background_right);

		int blueColorCode = getResources().getColor(
				R.color.blue_team_roaster_text_color);
		buttonFilterAll.setTextColor(blueColorCode);
		buttonFilterPlayers.setTextColor(blueColorCode);
		buttonFilterParents.setTextColor(blueColorCode);
		buttonFilterCoaches.setTextColor(blueColorCode);

	}

	/**
	 * A new SectionAdapter is created on every call, and it reads listNames and charHeader from
	 * this fragment at draw time.
	 */
	private void initializeListView() {
		HeaderListView headerListViewTeamRoaster = (HeaderListView) view
				.findViewById(R.id.headerListViewTeamRoaster);
		headerListViewTeamRoaster.setAdapter(new SectionAdapter(mContext) {

			@Override
			public int numberOfSections() {
				return listNames != null ? listNames.size() : 0;
			}

			@Override
			public int numberOfRows(int section) {
				return getNumberOfNamesForSection(section);
			}

			private int getNumberOfNamesForSection(int section) {
				// String.split drops trailing empty strings, so "a|b|" gives 2 rows, not 3.
				return listNames != null ? listNames.get(section).getValue()
						.split("\\|").length : 0;
			}

			@Override
			public Object getRowItem(int section, int row) {
				return null;
			}

			@Override
			public boolean hasSectionHeaderView(int section) {
				return true;
			}

			@Override
			public View getRowView(int section, int row, View convertView,
					ViewGroup parent) {
				View view = ((LayoutInflater) (mContext)
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.list_item_names_team_roster, null);

				TextViewPlus textViewFirstName = (TextViewPlus) view
						.findViewById(R.id.textViewFirstName);
				TextViewPlus textViewLastName = (TextViewPlus) view
						.findViewById(R.id.textViewLastName);
				TextViewPlus textViewJersy = (TextViewPlus) view
						.findViewById(R.id.textViewJersy);
				TextViewPlus textViewUserId = (TextViewPlus) view
						.findViewById(R.id.textViewUserId);

				TextView textViewHashSymbol = (TextView) view
						.findViewById(R.id.textViewHashSymbol);
				View viewNameListBorder = view
						.findViewById(R.id.viewNameListBorder);
				// Each row string is split into its four stored fields: index 0 last name, 1 first
				// name, 2 jersey, 3 id.
				String[] stringArray = listNames.get(section).getValue()
						.split("\\|");
				String[] stringArrayNames = stringArray[row].split(":");
				textViewFirstName.setText(stringArrayNames[1]);
				textViewLastName.setText(stringArrayNames[0]);
				textViewLastName.setTypeface(null, Typeface.BOLD);
				if (!stringArrayNames[2].equals("null")) {
					textViewHashSymbol.setVisibility(View.VISIBLE);
					textViewJersy.setText(stringArrayNames[2]);
				}

				// The id goes into a text view so that onRowItemClick can read it back from the
				// clicked row.
				if (HelperClass.isValidString(stringArrayNames[3])) {
					textViewUserId.setText(stringArrayNames[3]);
				}

				// The last row of a section hides its bottom border.
				if (row == stringArray.length - 1) {
					viewNameListBorder.setVisibility(View.GONE);
				}

				return view;
			}

			@Override
			public int getSectionHeaderViewTypeCount() {
				return 2;
			}

			@Override
			public int getSectionHeaderItemViewType(int section) {
				return 0;
			}

			@Override
			public View getSectionHeaderView(int section, View convertView,
					ViewGroup parent) {
				View view = ((LayoutInflater) (mContext)
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(
								R.layout.list_item_initial_letter_team_roster,
								null);
				TextViewPlus textViewInitialLetter = (TextViewPlus) view
						.findViewById(R.id.textViewInitialLetter);
				// charHeader has one letter per entry of listNames, so the section index is always
				// in range here.
				textViewInitialLetter.setText(charHeader[section]+"");
				return view;
			}

			// The click handler takes the name and id back from the row's text views and passes
			// them to the table lookup in gotoDetailPage.
			@Override
			public void onRowItemClick(AdapterView<?> parent, View view,
					int section, int row, long id) {
				super.onRowItemClick(parent, view, section, row, id);
				String firstName = null, lastName = null, userId = null;
				TextViewPlus textViewPlusFirstName = (TextViewPlus) view
						.findViewById(R.id.textViewFirstName);
				TextViewPlus textViewPlusLastName = (TextViewPlus) view
						.findViewById(R.id.textViewLastName);
				TextViewPlus textViewUserId = (TextViewPlus) view
						.findViewById(R.id.textViewUserId);

				if (textViewPlusFirstName.getText() != null) {
					firstName = textViewPlusFirstName.getText().toString();
				}
				if (textViewPlusLastName.getText() != null) {
					lastName = textViewPlusLastName.getText().toString();
				}
				if (textViewUserId.getText() != null) {
					userId = textViewUserId.getText().toString();
				}

				gotoDetailPage(firstName, lastName, userId);

			}

		});
	}

	/**
	 * Nothing opens when no table matched; otherwise coach rows open FragmentCoachDetail, and
	 * player and parent rows open FragmentParentPlayerDetail.
	 */
	private void gotoDetailPage(String firstName, String lastName, String userId) {
		Bundle bundle = new Bundle();
		bundle = getDataFromTable(firstName, lastName, userId);

		if (null != bundle) {
			if (null != tableName) {
				if (tableName.equalsIgnoreCase("coach")) {
					mContext.addFragment(
							FragmentCoachDetail.class.getName(), false, bundle,
							R.anim.slide_in_right, R.anim.slide_out_left);
				} else {
					mContext.addFragment(
							FragmentParentPlayerDetail.class.getName(), false,
							bundle, R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		}

	}

	/**
	 * Looks up the row in coach, then player, then parent, and stops at the first nonzero id.
	 * tableName holds the table matched last, and a zero id from all three returns null.
	 */
	private Bundle getDataFromTable(String firstName, String lastName,
			String userId) {
		Bundle bundle = new Bundle();
		int rowId = 0;
		databaseAdapter.open();
		rowId = databaseAdapter.getMatchedIdFromTable("coach",
				firstName, lastName, userId);
		tableName = "coach";
		if (rowId == 0) {
			rowId = databaseAdapter.getMatchedIdFromTable(
					"player", firstName, lastName, userId);
			tableName = "player";
			if (rowId == 0) {
				rowId = databaseAdapter.getMatchedIdFromTable(
						"parent", firstName, lastName, userId);
				tableName = "parent";
			}
		}
		databaseAdapter.close();

		if (rowId != 0) {
			bundle.putInt("index_id", rowId);
			bundle.putString("table",
					tableName);
		} else {
			bundle = null;
		}
		return bundle;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any running fetch so that its listener does not update views or the database
		// after this fragment is gone.
		if (teamRoasterDataTask != null) {
			teamRoasterDataTask.cancel(true);
			LogUtils.LOGI(TAG, "onDestroy : teamRoasterDataTask.cancel");
		}
	}

}
