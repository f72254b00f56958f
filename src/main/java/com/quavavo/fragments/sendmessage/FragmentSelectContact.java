/*
 * Lets the user pick coaches and parents (players are loaded too but hidden) from the team roster
 * to receive an email, SMS or voice message, with the kind chosen by the "send_message" argument:
 * 0 for email, 1 for SMS, 2 for voice. Contacts are read from the local coach, parent and player
 * tables into checkbox rows. On the first load a network roster task runs, and its result replaces
 * those tables and rebuilds the list. Checked contacts are kept both on the row models and in the
 * static delimited selectedIds string, so checks come back after a filter switch or reload. The
 * Next/Send button collects the checked addresses and hands them to an email chooser, the SMS
 * screen or the voice upload task.
 */
package com.quavavo.fragments.sendmessage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.BaseFragment;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.SendVoiceMessageTask;
import com.quavavo.asynctasks.SendVoiceMessageTask.SendVoiceMessageTaskListener;
import com.quavavo.asynctasks.TeamRoasterDataTask;
import com.quavavo.asynctasks.TeamRoasterDataTask.TeamRoasterDataTaskListener;
import com.quavavo.customviews.ButtonTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.model.PlayersPositions;
import com.quavavo.model.RosterContactWithCheckBoxModel;
import com.quavavo.model.TeamRoasterDataModel;
import com.quavavo.model.TeamRoasterDataModel.DetailsModel;
import com.quavavo.utilities.CheckNullOrBlank;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.viewadapters.NewMessageListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment for selecting roster contacts to send an email, SMS or voice
 * message to
 * 
 */
public class FragmentSelectContact extends BaseFragment implements
		OnClickListener, OnItemClickListener {

	/**
	 * Root of the inflated layout; most child views are looked up from it, but the Next button
	 * comes from the activity.
	 */
	private View view;
	private static final String TAG = "Message - Select Contact";
	/**
	 * Lets onActivityResult tell the email chooser's result apart from others.
	 */
	private static final int MY_REQUEST_CODE = 11;
	private TextViewPlus textViewNext, textViewPlusSelectAll;
	private ButtonTextPlus buttonFilterAll, buttonFilterPlayers,
			buttonFilterCoaches, buttonFilterParents;

	private DashBoardActivity mContext;

	private DatabaseAdapter databaseAdapter;
	/**
	 * Rebuilt on each setListRows call as "Last:First" strings, one per roster row, before the
	 * rows are filtered by message type.
	 */
	private String[] stringSortedNames = null;

	private ListView listViewRosterContact;
	private ArrayList<RosterContactWithCheckBoxModel> rosterContactWithCheckBoxModelList;
	private String audioFilePath;
	/**
	 * Static, so it is shared by every instance and outlives this fragment; getBundleData resets
	 * it to "" whenever arguments are present.
	 */
	public static String selectedIds;
	/**
	 * Static, so once a fetch succeeds no later instance fetches again in this process; an error
	 * response sets it back to true so the next creation retries.
	 */
	private static boolean isLodingForFirstTime = true;
	private boolean selectAll = false;

	/**
	 * Static, so a fragment created without arguments keeps the message type of the previous one.
	 */
	private static int messageType = -1;

	private TeamRoasterDataModel mTeamRoasterDataModel;
	private NewMessageListAdapter newMessageListAdapter;
	/**
	 * Passed to the roster task; setListItem sets it to true only when the cached tables produced
	 * no rows.
	 */
	private boolean showProgressBar = true;
	private Tracker mTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				R.layout.fragment_select_roster_contact_new_message, container,
				false);
		// Must run before initializeComponents, which reads messageType and expects selectedIds to
		// be set.
		getBundleData();
		initializeComponents(messageType);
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
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onBackPressedCallback() {
	}

	private int getBundleData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// getInt returns 0 when the key is missing, so a bundle without "send_message" means
			// email.
			messageType = bundle.getInt("send_message");
			if (messageType == 2) {
				audioFilePath = bundle
						.getString("audio_file_name");
			}
			// Starts each new message with nothing selected.
			selectedIds = "";
		}
		return messageType;
	}

	private void initializeComponents(int messageType) {
		mContext = (DashBoardActivity) getActivity();

		// The Next/Send button is looked up in the activity, not in this fragment's view.
		textViewNext = (TextViewPlus) mContext.findViewById(R.id.textViewNext);
		textViewNext.setOnClickListener(this);

		if (messageType == 2) {
			mContext.setActionBarItemsVisibility(mContext.getResources()
					.getString(R.string.new_voice_message),
					0,
					7);
			textViewNext.setText(R.string.send);
		} else {
			if (messageType == 1) {
				mContext.setActionBarItemsVisibility(mContext.getResources()
						.getString(R.string.new_sms),
						11,
						7);
			} else {
				mContext.setActionBarItemsVisibility(mContext.getResources()
						.getString(R.string.new_email),
						11,
						7);
			}
			textViewNext.setText(R.string.next);
		}

		textViewPlusSelectAll = (TextViewPlus) view
				.findViewById(R.id.textViewPlusSelectAll);
		textViewPlusSelectAll.setOnClickListener(this);

		buttonFilterAll = (ButtonTextPlus) view
				.findViewById(R.id.buttonFilterAll);
		buttonFilterAll.setOnClickListener(this);

		buttonFilterPlayers = (ButtonTextPlus) view
				.findViewById(R.id.buttonFilterPlayers);
		buttonFilterPlayers.setOnClickListener(this);

		buttonFilterParents = (ButtonTextPlus) view
				.findViewById(R.id.buttonFilterParents);
		buttonFilterParents.setOnClickListener(this);

		// hide players filter
		buttonFilterPlayers.setVisibility(View.GONE);

		buttonFilterCoaches = (ButtonTextPlus) view
				.findViewById(R.id.buttonFilterCoaches);
		buttonFilterCoaches.setOnClickListener(this);

		databaseAdapter = new DatabaseAdapter(mContext);
		// Cached rows are listed first, so the list and showProgressBar are set before the network
		// fetch starts; initializeListView needs the row list that setListRows creates.
		setInitialFilterView();
		setListItem(4);
		getTeamRosterData();
		initializeListView();
	}

	private void setInitialFilterView() {
		buttonFilterAll
				.setBackgroundResource(R.drawable.button_filter_background_left_clicked);
		buttonFilterAll.setTextColor(Color.WHITE);
	}

	/**
	 * Get team Roster data
	 * 
	 * */
	private void getTeamRosterData() {
		// Sets the shared actor type to 4, the same value the "All" filter uses.
		Constants.ACTOR_TYPE = 4;
		String stringTeamId = new SharedPreferenceManager(mContext)
				.getStringValue("team_id");

		// Skipped when no team id is stored or a fetch has already succeeded; in either case the
		// list shows only cached rows.
		if (stringTeamId != null && isLodingForFirstTime) {
			TeamRoasterDataTask teamRoasterDataTask = new TeamRoasterDataTask(
					mContext, mTaskListener, showProgressBar);
			if (Constants.IS_NETWORK_AVAILABLE) {
				teamRoasterDataTask.execute(stringTeamId);
			} else {
				// When offline, the listener is never called, so the cached list stays as it is.
				Toast.makeText(mContext, R.string.network_not_available,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void setTeamRoasterDataModel(
			TeamRoasterDataModel mRoasterDataModel) {
		this.mTeamRoasterDataModel = mRoasterDataModel;
	}

	/**
	 * ReceiveResponseListener for {@link TeamRoasterDataTask}
	 * */
	public TeamRoasterDataTaskListener mTaskListener = new TeamRoasterDataTaskListener() {

		@Override
		public void onReceivedResponse(TeamRoasterDataModel mRoasterDataModel) {
			// A null model is ignored and leaves both the tables and the list unchanged.
			if (mRoasterDataModel != null) {
				isLodingForFirstTime = false;
				setTeamRoasterDataModel(mRoasterDataModel);
				// The tables are rewritten before setListItem(4) reads them back. This always
				// switches the list to all contacts, while initializeListView restores the checks
				// from selectedIds.
				insertIntoDatabase();
				setListItem(4);
				initializeListView();
			}
		}

		@Override
		public void onErrorResponse(String message) {
			// Allows a fresh instance to try the fetch again; the list is rebuilt from whatever is
			// cached.
			isLodingForFirstTime = true;
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			initializeListView();
		}
	};

	public SendVoiceMessageTaskListener sendVoiceMessageTaskListener = new SendVoiceMessageTaskListener() {

		@Override
		public void onReceivedResponse() {

			// On a successful upload, opens the sent screen with message type 2.
			Bundle bundle = new Bundle();
			bundle.putInt("send_message",
					2);
			mContext.addFragment(FragmentMessageSent.class.getName(), false,
					bundle, R.anim.slide_in_right, R.anim.slide_out_left);

		}

		@Override
		public void onErrorResponse(String message) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Opens the adapter, empties all four roster tables, writes coaches, then each player with its
	 * parents and positions, and closes the adapter. It expects getData() to be non-null.
	 */
	private void insertIntoDatabase() {
		databaseAdapter.open();
		// Emptying the tables first makes the new roster replace the cached one instead of adding
		// to it.
		clearDatabase();

		if (mTeamRoasterDataModel.getData().getCoaches() != null) {
			insertDataIntoCoachTable(databaseAdapter, mTeamRoasterDataModel);
		}

		if (mTeamRoasterDataModel.getData().getPlayers() != null) {
			for (int i = 0; i < mTeamRoasterDataModel.getData().getPlayers()
					.size(); i++) {
				ContentValues contentValuePlayerData = databaseAdapter
						.getPlayerRowValueAtPosition(mTeamRoasterDataModel, i);
				// If a player row cannot be built, the user is told, but that player's parents and
				// positions are still inserted.
				if (contentValuePlayerData != null) {
					databaseAdapter.insertIntoTable(
							"player",
							contentValuePlayerData);
				} else {
					Toast.makeText(mContext,
							R.string.unable_to_add_data_into_player_database,
							Toast.LENGTH_SHORT).show();
					LogUtils.LOGI(TAG, "Data not inserted in player table");
				}

				insertDataIntoParentTableForPlayer(databaseAdapter,
						mTeamRoasterDataModel, i);

				List<PlayersPositions> listPlayerPosition = mTeamRoasterDataModel
						.getData().getPlayers().get(i).getPlayersPositions();
				if (listPlayerPosition != null) {
					int numberOfPositions = listPlayerPosition.size();
					ContentValues contentValuePlayerPosition = null;
					for (int j = 0; j < numberOfPositions; j++) {
						contentValuePlayerPosition = databaseAdapter
								.getContentValueForPlayerPositionAt(
										mTeamRoasterDataModel.getData()
												.getPlayers().get(i), j);
						// Each position of player i is written as its own row.
						databaseAdapter
								.insertIntoTable(
										"player_position",
										contentValuePlayerPosition);
					}
				}
			}
		}
		databaseAdapter.close();
	}

	/**
	 * Needs the adapter to be open; insertIntoDatabase opens it first.
	 */
	private void clearDatabase() {
		databaseAdapter.deleteAllRows("coach");
		databaseAdapter.deleteAllRows("player");
		databaseAdapter.deleteAllRows("parent");
		databaseAdapter
				.deleteAllRows("player_position");
	}

	/**
	 * Insert data into coach table
	 * */
	private void insertDataIntoCoachTable(DatabaseAdapter databaseAdapter,
			TeamRoasterDataModel mTeamRoasterDataModel) {

		int numberOfCoaches = mTeamRoasterDataModel.getData().getCoaches()
				.size();
		for (int i = 0; i < numberOfCoaches; i++) {

			DetailsModel detailsModelCoach = mTeamRoasterDataModel.getData()
					.getCoaches().get(i);
			ContentValues contentValuesCoachModel = null;

			// Null coach entries are skipped; every other coach gets one row.
			if (detailsModelCoach != null) {
				contentValuesCoachModel = databaseAdapter
						.getContentValueForCoach(detailsModelCoach);
				// now add coach information into coach table
				databaseAdapter.insertIntoTable(
						"coach",
						contentValuesCoachModel);
			}
		}
	}

	/**
	 * Insert data into Parent table for player child
	 * */
	private void insertDataIntoParentTableForPlayer(
			DatabaseAdapter databaseAdapter,
			TeamRoasterDataModel mTeamRoasterDataModel, int i) {

		// Every parent of player i is stored with that player's numeric id; for example, player id
		// "42" gives 42 on each of that player's parent rows.
		List<DetailsModel> listPlayerParents = mTeamRoasterDataModel.getData()
				.getPlayers().get(i).getPlayersParents();

		if (listPlayerParents != null) {
			int numberOfParent = listPlayerParents.size();

			for (int j = 0; j < numberOfParent; j++) {
				int intPlayerId = -1;
				// The id is -1 when the player has none; a non-numeric id makes Integer.parseInt
				// throw NumberFormatException.
				String stringPlayerId = mTeamRoasterDataModel.getData()
						.getPlayers().get(i).getId();
				if (stringPlayerId != null) {
					intPlayerId = Integer.parseInt(stringPlayerId);
				}
				DetailsModel parentData = mTeamRoasterDataModel.getData()
						.getPlayers().get(i).getPlayersParents().get(j);
				ContentValues contentValueParentData = databaseAdapter
						.getContentValueForParent(parentData, intPlayerId);

				if (contentValueParentData != null) {
					databaseAdapter.insertIntoTable(
							"parent",
							contentValueParentData);
				}
			}
		}
	}

	/**
	 * Get player id for given parent id
	 * */
	public String getPlayerIdWithParentId(
			List<DetailsModel> listPlayers,
			String parentId) {

		// Scans players in list order and returns the id of the first player that lists parentId
		// among its parents. It returns null when the list is null or no player matches.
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
	 * Fill list rows from database for given filter type
	 * */
	private void setListItem(int filterType) {
		// Filter codes: 4 gives coaches, parents and players; 12 coaches only; 13 parents only; 14
		// players only; any other value gives an empty list. The order rows are added in does not
		// matter, because setListRows sorts them.
		databaseAdapter.open();
		List<DetailsModel> listRowData = new ArrayList<DetailsModel>();

		if (filterType == 4) {
			addDataInListForCoach(listRowData);
			addDataInListForParent(listRowData);
			addDataInListForPlayer(listRowData);

		} else if (filterType == 12) {
			addDataInListForCoach(listRowData);
		} else if (filterType == 14) {
			addDataInListForPlayer(listRowData);
		} else if (filterType == 13) {
			addDataInListForParent(listRowData);
		}

		databaseAdapter.close();
		// An empty result makes the next roster fetch show its progress bar.
		showProgressBar = listRowData.size() <= 0 ? true : false;

		setListRows(listRowData);
	}

	/**
	 * Add Player data in given list
	 * */
	private void addDataInListForPlayer(List<DetailsModel> listRowData) {
		// Only id and names are read for players; email and phone are left as the new DetailsModel
		// has them.
		Cursor cursorPlayer = databaseAdapter
				.getAllRows("player");
		if (cursorPlayer != null) {
			while (cursorPlayer.moveToNext()) {
				listRowData.add(getRowDataFor(cursorPlayer,
						"player_id",
						"first_name",
						"last_name", null, null));
			}
			cursorPlayer.close();
		}
	}

	/**
	 * Add Parent data in given list
	 * */
	private void addDataInListForParent(List<DetailsModel> listRowData) {
		// Parents take their phone from the "cell_no" column.
		Cursor cursorParent = databaseAdapter
				.getAllRows("parent");
		if (cursorParent != null) {
			while (cursorParent.moveToNext()) {
				listRowData.add(getRowDataFor(cursorParent,
						"parent_id",
						"first_name",
						"last_name",
						"email",
						"cell_no"));
			}
			cursorParent.close();
		}
	}

	/**
	 * Add Coach data in given list
	 * */
	private void addDataInListForCoach(List<DetailsModel> listRowData) {
		// Coaches take their phone from the "phone_no" column, unlike parents.
		Cursor cursorCoach = databaseAdapter
				.getAllRows("coach");
		if (cursorCoach != null) {
			while (cursorCoach.moveToNext()) {
				listRowData.add(getRowDataFor(cursorCoach,
						"coach_id",
						"first_name",
						"last_name",
						"email",
						"phone_no"));
			}
			cursorCoach.close();
		}
	}

	/**
	 * Build a DetailsModel from the current row of given Cursor
	 * */
	private DetailsModel getRowDataFor(Cursor cursorUser, String id,
			String firstName, String lastName, String email, String phoneNumber) {

		// DetailsModel is an inner class, so a throwaway outer model is created for each row just
		// to build one.
		TeamRoasterDataModel teamRoasterDataModel = new TeamRoasterDataModel();
		DetailsModel detailsModel = teamRoasterDataModel.new DetailsModel();
		detailsModel.setId(cursorUser.getString(cursorUser
				.getColumnIndex(id)));
		detailsModel.setFirstname(cursorUser.getString(cursorUser
				.getColumnIndex(firstName)));
		detailsModel.setLastname(cursorUser.getString(cursorUser
				.getColumnIndex(lastName)));
		// A null column name means the table has no such column, so that field is not set.
		if (email != null) {
			detailsModel.setEmail(cursorUser.getString(cursorUser
					.getColumnIndex(email)));
		}

		if (phoneNumber != null) {
			detailsModel.setPhoneNumber(cursorUser.getString(cursorUser
					.getColumnIndex(phoneNumber)));
		}
		return detailsModel;
	}

	/**
	 * set list Rows from given List<DetailsModel> of users
	 * */
	private void setListRows(List<DetailsModel> listRowData) {

		// Each rebuild starts a new list in which every row is unchecked; getSelectedNames puts
		// back the checks later.
		rosterContactWithCheckBoxModelList = new ArrayList<RosterContactWithCheckBoxModel>();
		stringSortedNames = null;
		if (listRowData != null) {
			stringSortedNames = new String[listRowData.size()];

			for (int i = 0; i < listRowData.size(); i++) {
				StringBuffer stringBuffer = new StringBuffer();
				// StringBuffer writes a null name as "null"; for example, last "Smith" and first
				// "Ann" give "Smith:Ann".
				stringBuffer.append(listRowData.get(i).getLastname());
				stringBuffer.append(":");
				stringBuffer.append(listRowData.get(i).getFirstname());
				stringSortedNames[i] = stringBuffer.toString();

				RosterContactWithCheckBoxModel rosterContactWithCheckBoxModel = new RosterContactWithCheckBoxModel();
				rosterContactWithCheckBoxModel
						.setFullName(stringSortedNames[i]);
				rosterContactWithCheckBoxModel.setEmailId(listRowData.get(i)
						.getEmail());
				rosterContactWithCheckBoxModel.setPhoneNumber(listRowData.get(i)
						.getPhoneNumber());
				rosterContactWithCheckBoxModel.setChecked(false);
				rosterContactWithCheckBoxModel.setId(listRowData.get(i)
						.getId());

				// A row is kept only if it has the address its message type needs: a non-blank
				// email for 0, or a non-blank phone for 1 and 2. For any other message type, no
				// rows are kept.
				if (messageType == 0 && CheckNullOrBlank.isNotNullOrBlank(listRowData.get(i).getEmail())) {
					rosterContactWithCheckBoxModelList.add(rosterContactWithCheckBoxModel);
				} else {
					if ((messageType == 1 || messageType == 2) && CheckNullOrBlank.isNotNullOrBlank(listRowData.get(i).getPhoneNumber())) {
						rosterContactWithCheckBoxModelList.add(rosterContactWithCheckBoxModel);
					}
				}
			}

			// Rows are sorted case-insensitively by "Last:First", which orders them by last name
			// and then first name. For example, "smith:Ann" comes before "Smith:bob".
			Collections.sort(rosterContactWithCheckBoxModelList,
					new FullNameComaparator());
		}
	}

	/**
	 * Called when tab is selected. This set filer button view and make call for
	 * list view again
	 * */
	private void onFilterSelected(int valueFilterType,
			ButtonTextPlus buttonFilter, int buttonFilterBackgroundResource) {

		// All buttons are cleared before the chosen one is highlighted, so only one filter looks
		// selected.
		resetAllFilterButtonView();
		Constants.ACTOR_TYPE = valueFilterType;
		buttonFilter.setBackgroundResource(buttonFilterBackgroundResource);
		buttonFilter.setTextColor(Color.WHITE);

		// Rebuilds the rows for the new filter, and initializeListView re-checks the ones in
		// selectedIds. The selectAll flag is not reset here.
		setListItem(valueFilterType);
		initializeListView();
	}

	/**
	 * reset all button view similar to unselected button
	 * */
	private void resetAllFilterButtonView() {
		buttonFilterAll
				.setBackgroundResource(R.drawable.button_filter_background_left);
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

	@Override
	public void onClick(View v) {

		// Next/Send starts sending by message type, the four filter buttons reload the list, and
		// Select All flips the selectAll flag.
		int viewId = v.getId();
		switch (viewId) {
		case R.id.textViewNext:

			if (messageType == 0) {
				openEmailOptions();
			} else if (messageType == 1
					|| messageType == 2) {
				sendSMS();
			}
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
		case R.id.textViewPlusSelectAll:

			// The flag flips on every tap, so a second tap clears every listed row.
			selectAll = !selectAll;

			toggleSelection(selectAll);
			break;
		}
	}

	private void initializeListView() {
		// Must run before the adapter is built, so the new rows show the checks saved in
		// selectedIds.
		getSelectedNames();

		// The ListView is looked up once and reused; a new adapter is set on every call.
		if (listViewRosterContact == null) {
			listViewRosterContact = (ListView) view
					.findViewById(R.id.listViewRosterContact);
		}
		// Select All is hidden when no row survives the message-type and filter checks.
		if (rosterContactWithCheckBoxModelList.isEmpty()) {
			textViewPlusSelectAll.setVisibility(View.GONE);
		} else {
			textViewPlusSelectAll.setVisibility(View.VISIBLE);
		}
		newMessageListAdapter = new NewMessageListAdapter(mContext,
				rosterContactWithCheckBoxModelList, messageType, selectedIds);
		listViewRosterContact.setAdapter(newMessageListAdapter);
		listViewRosterContact.setOnItemClickListener(this);
	}

	private void sendSMS() {
		// Handles both SMS and voice. Voice is sent right away with the collected numbers, while
		// SMS opens the compose screen with them.
		String[] phoneNumber = getContactType(messageType);

		if (phoneNumber != null && phoneNumber.length > 0) {

			if (messageType == 2) {
				sendVoiceMessage(phoneNumber);
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putInt("send_message", messageType);
			bundle.putStringArray("phonenumbers",
					getContactType(messageType));
			mContext.addFragment(FragmentNewSMS.class.getName(), false, bundle,
					R.anim.slide_in_right, R.anim.slide_out_left);
		} else {
			Toast.makeText(mContext,
					R.string.please_select_at_least_one_contact_from_the_list_,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Compares rows by full name, ignoring case; the name is never null because setListRows always
	 * builds it.
	 */
	class FullNameComaparator implements Comparator<RosterContactWithCheckBoxModel> {

		@Override
		public int compare(RosterContactWithCheckBoxModel rosterContactWithCheckBoxModel1,
				RosterContactWithCheckBoxModel rosterContactWithCheckBoxModel2) {

			return rosterContactWithCheckBoxModel1.getFullName().compareToIgnoreCase(rosterContactWithCheckBoxModel2.getFullName());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position indexes the same list the adapter shows, so a tap flips that row's check
		// and adds the row to selectedIds or removes it.
		if (rosterContactWithCheckBoxModelList != null) {
			boolean isChecked;
			if (rosterContactWithCheckBoxModelList.get(position).isChecked()) {
				isChecked = false;
			} else {
				isChecked = true;
			}
			rosterContactWithCheckBoxModelList.get(position).setChecked(isChecked);
			setSeletedUsers(rosterContactWithCheckBoxModelList.get(position)
					.getId(), isChecked);
		}

		newMessageListAdapter.notifyDataSetChanged();
	}

	/**
	 * Used to select all/or de-select
	 */
	private void toggleSelection(boolean isSelectAll) {

		// Covers only the rows in the current list; contacts hidden by the active filter keep
		// their entries in selectedIds.
		if (rosterContactWithCheckBoxModelList != null) {
			for (int i = 0; i < rosterContactWithCheckBoxModelList.size(); i++) {
				rosterContactWithCheckBoxModelList.get(i).setChecked(isSelectAll);
				setSeletedUsers(rosterContactWithCheckBoxModelList.get(i).getId(), isSelectAll);
			}			
		}
		newMessageListAdapter.notifyDataSetChanged();
	}

	private void openEmailOptions() {
		// Sends to the checked, currently listed contacts that have an email; an empty array means
		// nothing valid was picked.
		String emailIds[] = getContactType(messageType);
		LogUtils.LOGI(TAG, "emailIds : " + emailIds);
		if (emailIds != null && emailIds.length > 0) {
			
			// ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps, and
			// EXTRA_EMAIL carries all recipients as an array.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse("mailto:")); 
			emailIntent.putExtra(Intent.EXTRA_EMAIL, emailIds);
			try {
				
				// When no app can handle the chooser, ActivityNotFoundException is caught and the
				// user is told there is no email client.
				startActivityForResult(
						Intent.createChooser(emailIntent, mContext.getResources().getString(R.string.send_mail_)),
						MY_REQUEST_CODE);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(mContext,
						R.string.there_are_no_email_clients_installed_,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext,
					R.string.please_select_at_least_one_contact_from_the_list_,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.LOGI(TAG, "onActivityResult MY_REQUEST_CODE : " + MY_REQUEST_CODE + " requestCode : " + requestCode);
		LogUtils.LOGI(TAG, "onActivityResult resultCode : " + resultCode + " DashBoardActivity.RESULT_OK : " + Activity.RESULT_OK);
		// The sent screen opens only for this request code when the result is anything other than
		// RESULT_OK and Constants.ACTIVITY_STATE is 1.
		if (requestCode == MY_REQUEST_CODE && resultCode != Activity.RESULT_OK) {
			
			if (Constants.ACTIVITY_STATE == 1) {
				Bundle bundle = new Bundle();
				bundle.putInt("send_message", 0);
				mContext.addFragment(FragmentMessageSent.class.getName(), false,
						bundle, R.anim.slide_in_right, R.anim.slide_out_left);
			}
		}
	}

	private String[] getContactType(int messageType) {

		ArrayList<String> contactTypeList = new ArrayList<String>();

		// Only rows in the current list are read, so checks saved in selectedIds for rows hidden
		// by the filter are not sent. The result may be empty but is never null.
		for (int i = 0; i < rosterContactWithCheckBoxModelList.size(); i++) {

			RosterContactWithCheckBoxModel rosterContactWithCheckBoxModel = rosterContactWithCheckBoxModelList
					.get(i);

			if (rosterContactWithCheckBoxModel.isChecked()) {

				if (messageType == 0 && CheckNullOrBlank.isNotNullOrBlank(rosterContactWithCheckBoxModel
								.getEmailId())) {
					contactTypeList.add(rosterContactWithCheckBoxModel
							.getEmailId());
				} else if ((messageType == 1 || messageType == 2)
						&& CheckNullOrBlank.isNotNullOrBlank(rosterContactWithCheckBoxModel.getPhoneNumber())) {
					contactTypeList.add(rosterContactWithCheckBoxModel.getPhoneNumber());
				}
			}
		}

		String[] contacts =	contactTypeList.toArray(new String[contactTypeList.size()]);
		
		// Two checked contacts that share an address (for example, the same email on a coach and a
		// parent) trigger a toast, and the array is passed through
		// HelperClass.removeDuplicatesFrom.
		if (HelperClass.isDuplicatePresent(contacts)) {

			Toast.makeText(mContext, R.string.duplicate_contacts_selected_removing_duplicate_selection, Toast.LENGTH_SHORT).show();

			contacts = HelperClass.removeDuplicatesFrom(contacts);
		}

		return contacts;
	}

	private void sendVoiceMessage(String phoneNumber[]) {

		// The audio path from the arguments and the numbers are given to the constructor, so
		// execute gets an empty parameter array.
		SendVoiceMessageTask sendVoiceMessageTask = new SendVoiceMessageTask(
				mContext, sendVoiceMessageTaskListener, audioFilePath,
				phoneNumber);
		sendVoiceMessageTask.execute(new String[0]);
	}

	/** Adds or removes given id in the delimited selectedIds string **/
	public void setSeletedUsers(String id, boolean isChecked) {

		// Ids that fail HelperClass.isValidString are ignored, and ids are trimmed before they are
		// stored.
		if (HelperClass.isValidString(id)) {
			// With the delimiter before and after, an id matches only a whole entry: "1" is not
			// found in "11&#!@#&".
			String entries = "&#!@#&" + selectedIds;
			String entry = "&#!@#&" + id.trim() + "&#!@#&";
			if (isChecked) {
				if (!entries.contains(entry)) {
					selectedIds = selectedIds.concat(id.trim() + "&#!@#&");
					LogUtils.LOGI(TAG, selectedIds);
				}
			} else {
				if (entries.contains(entry)) {
					// For example, with the delimiter written as D, removing 5 from "5D7D" turns
					// "D5D7D" into "D7D", and substring drops the leading D to leave "7D".
					selectedIds = entries.replace(entry, "&#!@#&").substring("&#!@#&".length());
					LogUtils.LOGI(TAG, selectedIds);
				}
			}
		}
	}

	/** Marks contacts whose ids are in selectedIds as checked **/
	private void getSelectedNames() {

		// Does nothing when selectedIds is invalid or the list is null or empty.
		if (HelperClass.isValidString(selectedIds)
				&& rosterContactWithCheckBoxModelList != null
				&& rosterContactWithCheckBoxModelList.size() > 0) {

			// Each non-blank piece of the split is one stored id.
			String[] ids = selectedIds.split("&#!@#&");
			for (int i = 0; i < ids.length; i++) {
				if (HelperClass.isValidString(ids[i])) {
					for (int j = 0; j < rosterContactWithCheckBoxModelList
							.size(); j++) {
						if (HelperClass
								.isValidString(rosterContactWithCheckBoxModelList
										.get(j).getId())) {
							// Ids are compared trimmed and ignoring case; the first matching row
							// is checked, and the loop stops for that id. Rows are never unchecked
							// here.
							if (ids[i]
									.trim()
									.equalsIgnoreCase(
											rosterContactWithCheckBoxModelList
													.get(j).getId().trim())) {
								rosterContactWithCheckBoxModelList.get(j)
										.setChecked(true);
								break;
							}
						}
					}
				}
			}
		}
	}
}
