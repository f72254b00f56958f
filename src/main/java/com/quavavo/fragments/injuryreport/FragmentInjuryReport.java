/*
 * Shows a list of injury reports and opens the full report for the one tapped. The list is first
 * read from the local "injury" table, then replaced when the server list task returns. A tap
 * rebuilds the shared static mInjuryModel from the local injury, area, data, player and parent
 * tables and opens the detail screen. If the injury is not stored locally, it is fetched from the
 * server, written into those tables and copied into the model before the detail screen opens. The
 * start button marks the model as "add" and opens the player number screen, and onCreateView
 * resets the model each time the view is built.
 */
package com.quavavo.fragments.injuryreport;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.InjuryReportGetDetailsTask;
import com.quavavo.asynctasks.InjuryReportGetDetailsTask.InjuryReportGetDetailsTaskListener;
import com.quavavo.asynctasks.InjuryReportListTask;
import com.quavavo.asynctasks.InjuryReportListTask.InjurtReportListTaskListener;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.model.InjuryAreaModel;
import com.quavavo.model.InjuryDataModel;
import com.quavavo.model.InjuryModel;
import com.quavavo.model.InjuryReportListModel;
import com.quavavo.model.InjuryReportListModel.InjuryReport;
import com.quavavo.model.PlayerInjuryDetailModel;
import com.quavavo.model.UserDetailModel;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.viewadapters.InjuryReportListAdapter;
import com.quavavo.viewadapters.InjuryReportListAdapter.OnClickListButtonListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentInjuryReport extends Fragment implements OnItemClickListener{

	private List<UserDetailModel> listParents;
	/**
	 * Public and static, so it outlives this fragment instance and can be reached from other
	 * classes; it is replaced with empty parts in initializeInjuryReportObjects on every
	 * onCreateView, then filled by the local reads or the server response.
	 */
	public static InjuryModel mInjuryModel;
	/**
	 * Static, so a later instance of this fragment reuses it; onCreateView reloads from the
	 * database only when it is null or empty, and mTaskListener replaces it with the server list.
	 */
	public static List<InjuryReport> listInjuryReports;
	/**
	 * Set in initializeComponent, before the database adapters, toasts, tasks and navigation calls
	 * that depend on it.
	 */
	private static DashBoardActivity mContext;
	private DatabaseAdapter mDatabaseAdapter;
	private View view;
	private InjuryReportListAdapter mInjuryReportListAdapter;
	private Tracker mTracker;
	/**
	 * Used both as the analytics screen name in onStart and as the log tag.
	 */
	private final String TAG = "Injury Report - Start";
	/**
	 * Written into the injuries part of mInjuryModel before the new-report flow starts.
	 */
	private static final String ADD = "add";
	private InjuryReportGetDetailsTask mInjuryReportGetDetailsTask;
	/**
	 * Zero-based index into listInjuryReports, or -1 for none; it is kept in a field because
	 * mDetailsTaskListener needs it after the async server call returns.
	 */
	private int itemClickedPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				R.layout.fragment_injury_report_start_report, null);
		// Must run first: it sets mContext, which the database read and the adapter use, and it
		// rebuilds mInjuryModel.
		initializeComponent();
		if(listInjuryReports==null || listInjuryReports.size()<=0){
			listInjuryReports = getInjurylistFromDatabase();
			// The server list is reversed the same way in mTaskListener, so both sources give the
			// same display order.
			Collections.reverse(listInjuryReports); // to reverse the order of the list
		}
		// Runs even when a local list is already shown; its result replaces the list only if it is
		// non-empty.
		initializeApiCallForInjuryReportList();
		// Built after the list is chosen, so the adapter starts with the current listInjuryReports
		// reference.
		initializeListView();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onStart reads mTracker without a null check; a fragment's onActivityCreated runs before
		// its onStart, so it is set by then.
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		mTracker.set(Fields.SCREEN_NAME, TAG);
		
		mTracker.send(MapBuilder.createAppView().build());
	}

	private void initializeComponent() {
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(getActivity().getString(R.string.injury_report_caps), 11, 0);
		mContext.setBackgroundAs(R.drawable.bg_injury_report);

		listParents = new ArrayList<UserDetailModel>();
		
		initializeInjuryReportObjects();
	}

	/**
	 * Gives every part of the model a non-null empty object or list. The getDataFor... readers
	 * call getInjuries(), getTeamPlayer(), getInjuryAreas() and the other getters without null
	 * checks, and they append to the lists.
	 */
	private void initializeInjuryReportObjects() {
		mDatabaseAdapter = new DatabaseAdapter(mContext);
		UserDetailModel injuries = new UserDetailModel();
		UserDetailModel injuryParents1 = new UserDetailModel();
		UserDetailModel teamPlayer = new UserDetailModel();
		UserDetailModel injuryParents2 = new UserDetailModel();
		
		List<InjuryAreaModel> injuryAreas = new ArrayList<InjuryAreaModel>();
		List<InjuryDataModel> injuryData = new ArrayList<InjuryDataModel>();
		
		mInjuryModel = new InjuryModel();
		
		mInjuryModel.setInjuries(injuries);
		mInjuryModel.setInjuryParents1(injuryParents1);
		mInjuryModel.setInjuryParents2(injuryParents2);
		mInjuryModel.setInjuryAreas(injuryAreas);
		mInjuryModel.setInjuryData(injuryData);
		
		mInjuryModel.setTeamPlayer(teamPlayer);
	}

	/**
	 * Opens its own adapter, copies four columns from each row of "injury" and closes both cursor
	 * and adapter. An empty table yields an empty list, never null.
	 */
	private List<InjuryReport> getInjurylistFromDatabase() {
		List<InjuryReport> listInjuryReports = new ArrayList<InjuryReport>();
		DatabaseAdapter mDatabaseAdapter = new DatabaseAdapter(mContext);
		mDatabaseAdapter.open();
		Cursor mCursor=mDatabaseAdapter.getAllRows("injury");
		if(mCursor.getCount()>0){
			InjuryReportListModel mInjuryReportListModel = new InjuryReportListModel();
			int coursorCount = mCursor.getCount();
			mCursor.moveToFirst();
			for (int i = 0; i < coursorCount ; i++) {
				InjuryReport mInjuryReport = mInjuryReportListModel.new InjuryReport();
				mInjuryReport.setInjuryId(mCursor.getString(mCursor.getColumnIndex("injury_id")));
				mInjuryReport.setPlayerId(mCursor.getString(mCursor.getColumnIndex("player_id")));
				mInjuryReport.setPlayerFirstname(mCursor.getString(mCursor.getColumnIndex("first_name")));
				mInjuryReport.setPlayerLastname(mCursor.getString(mCursor.getColumnIndex("last_name")));
				// The row's values are already copied, so advancing before the add does not affect
				// this report.
				mCursor.moveToNext();
				listInjuryReports.add(mInjuryReport);
			}
		}
		mCursor.close();
		mDatabaseAdapter.close();
		return listInjuryReports;
	}

	private void initializeApiCallForInjuryReportList(){
		// With no network only a toast is shown, and the locally read list stays on screen.
		if (Constants.IS_NETWORK_AVAILABLE) {
			InjuryReportListTask mInjuryReportListTask = new InjuryReportListTask(mContext, mTaskListener);
			mInjuryReportListTask.execute();
		} else {
			Toast.makeText(mContext, R.string.network_not_available, Toast.LENGTH_SHORT).show();
		}
	}

	private void initializeListView(){
		mInjuryReportListAdapter = new InjuryReportListAdapter(mContext, listInjuryReports, mClickListButtonListener);
		ListView listViewInjuryReport = (ListView) view.findViewById(R.id.listViewInjuryReport);
		listViewInjuryReport.setOnItemClickListener(this);
		listViewInjuryReport.setAdapter(mInjuryReportListAdapter);
	}

	private void gotoNextScreen(){
		// The type is set on the shared model before FragmentPlayerNumber is pushed with an empty
		// bundle.
		mInjuryModel.getInjuries().setType(ADD);
		mContext.addFragment(FragmentPlayerNumber.class.getName(), false, new Bundle(), R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// For example, a tap at position 3 gives index 2, the third report; the header at position
		// 0 gives -1 and is ignored.
		itemClickedPosition = position-1; // position is decremented because position starts from 0. position=0 represent header row and position=1 represent first row in the list view.
		if(itemClickedPosition<0){
			return;
		}
		InjuryReport mInjuryReport = listInjuryReports.get(itemClickedPosition);

		if(mInjuryReport!=null){
			// The adapter stays open until the close below, because getInjuryDataFrom and every
			// reader it calls query mDatabaseAdapter directly. The server branch only starts a
			// task, and its listener opens the adapter again in insertDataIntoDataBase.
			mDatabaseAdapter.open();
			// A stored injury is loaded and opened at once; otherwise navigation waits for
			// mDetailsTaskListener.
			if(mDatabaseAdapter.isPresentInDatabase("injury", "injury_id", mInjuryReport.getInjuryId())){ // if present in database
				String injuryId = mInjuryReport.getInjuryId();
				getInjuryDataFrom(injuryId);
				gotoDetailScreen(itemClickedPosition);
			}
			else{
				// if not present in the database
				if(mInjuryReport.getInjuryId()!=null){
					getInjuryDataFromServerWithInjuryId(mInjuryReport.getInjuryId());
				}
			}
			mDatabaseAdapter.close();
		}
	}

	/**
	 * Runs three queries filtered by the same injury_id and fills the model from them. The injury
	 * cursor is shared by three readers, and each calls moveToFirst, so none depends on where the
	 * previous one left it. Cursors are closed only after every reader is done.
	 */
	private void getInjuryDataFrom(String injuryId){
		Cursor cursorInjury = mDatabaseAdapter.getTableDataWhere("injury", "injury_id", injuryId);
		Cursor cursorInjuryAreaData = mDatabaseAdapter.getTableDataWhere("injury_area", "injury_id", injuryId);
		Cursor cursorInjuryData = mDatabaseAdapter.getTableDataWhere("injury_data", "injury_id", injuryId);
		getDataForInjuriesModel(cursorInjury);
		getDataForTeamPlayerFrom(cursorInjury);
		getDataForParentFrom(cursorInjury);
		getDataForInjuryAreaModel(cursorInjuryAreaData);
		getDataForInjuryDataModel(cursorInjuryData);
		if(cursorInjury!=null) cursorInjury.close();
		if(cursorInjuryAreaData!=null) cursorInjuryAreaData.close();
		if(cursorInjuryData!=null) cursorInjuryData.close();
	}

	/**
	 * Adds one InjuryDataModel per row to the list object already held by mInjuryModel, rather
	 * than creating a new list.
	 */
	private void getDataForInjuryDataModel(Cursor cursorInjuryData) {
		if(cursorInjuryData!=null && cursorInjuryData.getCount()>0){
			cursorInjuryData.moveToFirst();
			List<InjuryDataModel> mInjuryDataModels = mInjuryModel.getInjuryData(); 
			for (int i = 0; i < cursorInjuryData.getCount(); i++) {
				InjuryDataModel mInjuryDataModel = new InjuryDataModel();
				mInjuryDataModel.setInjuryId(cursorInjuryData.getString(cursorInjuryData.getColumnIndex("injury_id")));
				mInjuryDataModel.setNote(cursorInjuryData.getString(cursorInjuryData.getColumnIndex("data_note")));
				mInjuryDataModel.setOtherReason(cursorInjuryData.getString(cursorInjuryData.getColumnIndex("data_other")));
				mInjuryDataModel.setType(cursorInjuryData.getString(cursorInjuryData.getColumnIndex("type_name")));
				String injuryMasterIds = cursorInjuryData.getString(cursorInjuryData.getColumnIndex("injury_master_id"));
				// The column holds a JSON array as text; when HelperClass.isValidString rejects
				// it, the master ids are left unset.
				if(HelperClass.isValidString(injuryMasterIds)){
					mInjuryDataModel.setInjuryMasterId(getInjuryDataMasterIds(mInjuryDataModel,injuryMasterIds));
				}
				cursorInjuryData.moveToNext();
				mInjuryDataModels.add(mInjuryDataModel);
			}
		}
	}

	/**
	 * Parses a JSON array of integers. For example, "[3,7]" gives [3, 7] and "[]" gives null. Text
	 * that fails to parse prints the stack trace and returns null. For "[3,\"x\"]" the loop adds
	 * 3, getInt fails on "x", and [3] is returned.
	 */
	private List<Integer> getInjuryDataMasterIds(InjuryDataModel mInjuryDataModel, String injuryMasterIds){
		List<Integer> listInjuryMasterIds = null;
		try {
			JSONArray jsonArrayMasterIds = new JSONArray(injuryMasterIds);
			if(jsonArrayMasterIds!=null && jsonArrayMasterIds.length()>0){
				listInjuryMasterIds = new ArrayList<Integer>();
				for (int i = 0; i < jsonArrayMasterIds.length(); i++) {
					listInjuryMasterIds.add(jsonArrayMasterIds.getInt(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listInjuryMasterIds;
	}
	
	/**
	 * Only the first row is read; an injury_id is expected to match a single injury row.
	 */
	private void getDataForInjuriesModel(Cursor cursorInjury) {
		if(cursorInjury!=null && cursorInjury.getCount()>0){
			cursorInjury.moveToFirst();

			UserDetailModel mInjuries = mInjuryModel.getInjuries();
			mInjuries.setId(cursorInjury.getString(cursorInjury.getColumnIndex("injury_id")));
			mInjuries.setParentId1(cursorInjury.getString(cursorInjury.getColumnIndex("parent1_id")));
			mInjuries.setParentId2(cursorInjury.getString(cursorInjury.getColumnIndex("parent2_id")));
			mInjuries.setWitness(cursorInjury.getString(cursorInjury.getColumnIndex("witness")));
			mInjuries.setImageUrl(cursorInjury.getString(cursorInjury.getColumnIndex("image_url")));
			mInjuries.setModified(cursorInjury.getString(cursorInjury.getColumnIndex("created")));
		}
	}

	private void getDataForTeamPlayerFrom(Cursor cursorInjuryData) {
		if(cursorInjuryData!=null && cursorInjuryData.getCount()>0){

			cursorInjuryData.moveToFirst();

			// Integer.parseInt throws NumberFormatException if player_id is null or not numeric,
			// and that exception is not caught here.
			int playerId = Integer.parseInt(cursorInjuryData.getString(cursorInjuryData.getColumnIndex("player_id")));

			UserDetailModel mTeamPlayer = mInjuryModel.getTeamPlayer();

			mTeamPlayer.setPlayerId(playerId);
			mTeamPlayer.setJerseyNumber(cursorInjuryData.getString(cursorInjuryData.getColumnIndex("jersey_number")));

			mTeamPlayer.setFirstname(cursorInjuryData.getString(cursorInjuryData.getColumnIndex("first_name")));
			mTeamPlayer.setLastname(cursorInjuryData.getString(cursorInjuryData.getColumnIndex("last_name")));
			// The address comes from the "player" table rather than the injury row; if no player
			// row matches, the address fields keep their previous values.
			setPlayerAddressWithPlayerID(playerId);
		}
	}

	private void setPlayerAddressWithPlayerID(int playerId) {
		Cursor cursorPlayer = mDatabaseAdapter.getTableDataWhere("player", "player_id", String.valueOf(playerId));
		if(cursorPlayer!=null && cursorPlayer.getCount()>0){
			cursorPlayer.moveToFirst();
			setPlayerAddressFrom(cursorPlayer);
		}
		if(cursorPlayer!=null) cursorPlayer.close();
	}

	private void setPlayerAddressFrom(Cursor cursorPlayer) {

		String address1 = cursorPlayer.getString(cursorPlayer.getColumnIndex("address1"));
		String address2 = cursorPlayer.getString(cursorPlayer.getColumnIndex("address2"));
		String city = cursorPlayer.getString(cursorPlayer.getColumnIndex("city"));
		String stateId = cursorPlayer.getString(cursorPlayer.getColumnIndex("state_id"));
		String zip = cursorPlayer.getString(cursorPlayer.getColumnIndex("zip"));

		UserDetailModel mTeamPlayer = mInjuryModel.getTeamPlayer();

		mTeamPlayer.setAddress1(address1);
		mTeamPlayer.setAddress2(address2);
		mTeamPlayer.setCity(city);
		mTeamPlayer.setStateId(stateId);
		mTeamPlayer.setZip(zip);
	}

	private void getDataForParentFrom(Cursor cursorInjuryData) {
		if(cursorInjuryData!=null && cursorInjuryData.getCount()>0){
			cursorInjuryData.moveToFirst();
			// The same parse as in getDataForTeamPlayerFrom, with the same failure on a null or
			// non-numeric player_id.
			int playerId = Integer.parseInt(cursorInjuryData.getString(cursorInjuryData.getColumnIndex("player_id")));
			setParentDataForPlayerId(playerId);
		}
	}

	private void setParentDataForPlayerId(int playerId){
		// The flag is always set, true or false, but parent details are copied only when at least
		// one parent row exists.
		if(isParentPresentForPlayer(playerId)){
			mInjuryModel.getTeamPlayer().setParentDataPresent(true);
			setParentDataIntoInjuryReportModel(playerId);
		}
		else{
			mInjuryModel.getTeamPlayer().setParentDataPresent(false);
		}
	}

	private boolean isParentPresentForPlayer(int playerId){
		boolean isPresent = false;
		int count = mDatabaseAdapter.getCountOfRowFromWhere("parent", "player_id", String.valueOf(playerId));
		if(count>0){
			isPresent = true;
		}
		return isPresent;
	}

	/**
	 * Each call adds injuryParents1 and injuryParents2 to listParents, then copies cursor row i
	 * into listParents.get(i). After the first call, with two parent rows, row 0 fills
	 * injuryParents1 and row 1 fills injuryParents2 of the shared model.
	 */
	private void setParentDataIntoInjuryReportModel(int playerId){
		Cursor cursorParents = mDatabaseAdapter.getTableDataWhere("parent", "player_id", String.valueOf(playerId));
		if(cursorParents!=null && cursorParents.getCount()>0){
			cursorParents.moveToFirst();
			listParents.add(mInjuryModel.getInjuryParents1());
			listParents.add(mInjuryModel.getInjuryParents2());
			for (int i = 0; i < cursorParents.getCount(); i++) {
				if(listParents!=null && listParents.size()>0){
					setParentDataForFrom(listParents.get(i),cursorParents);
				}
				cursorParents.moveToNext();
			}
		}
		if(cursorParents!=null) cursorParents.close();
	}

	private void setParentDataForFrom(UserDetailModel userDetailModel, Cursor cursorParents){

		userDetailModel.setFirstname(cursorParents.getString(cursorParents.getColumnIndex("first_name")));
		userDetailModel.setLastname(cursorParents.getString(cursorParents.getColumnIndex("last_name")));

		userDetailModel.setEmail(cursorParents.getString(cursorParents.getColumnIndex("email")));
		userDetailModel.setPhoneNo(cursorParents.getString(cursorParents.getColumnIndex("cell_no")));

		userDetailModel.setId(cursorParents.getString(cursorParents.getColumnIndex("parent_id")));
		userDetailModel.setAddress1(cursorParents.getString(cursorParents.getColumnIndex("address1")));
		userDetailModel.setAddress2(cursorParents.getString(cursorParents.getColumnIndex("address2")));

		userDetailModel.setCity(cursorParents.getString(cursorParents.getColumnIndex("city")));
		userDetailModel.setZip(cursorParents.getString(cursorParents.getColumnIndex("zip")));
		userDetailModel.setStateId(cursorParents.getString(cursorParents.getColumnIndex("state_id")));
	}


	/**
	 * position indexes listInjuryReports directly, so callers pass the already decremented
	 * itemClickedPosition.
	 */
	private void gotoDetailScreen(int position){
		Bundle bundle = new Bundle();
		bundle.putString("player_id", listInjuryReports.get(position).getPlayerId());
		bundle.putString("injury_id", listInjuryReports.get(position).getInjuryId());
		mContext.addFragment(FragmentInjuryDetail.class.getName(), false, bundle, R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Works like getDataForInjuryDataModel: one model per row is appended to the area list already
	 * held by mInjuryModel.
	 */
	private void getDataForInjuryAreaModel(Cursor cursorInjuryData) {
		if(cursorInjuryData!=null && cursorInjuryData.getCount()>0){
			List<InjuryAreaModel> listInjuryArea = mInjuryModel.getInjuryAreas();
			cursorInjuryData.moveToFirst();

			for (int i = 0; i < cursorInjuryData.getCount(); i++) {
				InjuryAreaModel mInjuryAreaModel = new InjuryAreaModel();
				mInjuryAreaModel.setInjuriesId(cursorInjuryData.getString(cursorInjuryData.getColumnIndex("injury_id")));
				mInjuryAreaModel.setPosition(cursorInjuryData.getString(cursorInjuryData.getColumnIndex("position")));
				mInjuryAreaModel.setXCoordinate(cursorInjuryData.getString(cursorInjuryData.getColumnIndex("x_coordinate")));
				mInjuryAreaModel.setYCoordinate(cursorInjuryData.getString(cursorInjuryData.getColumnIndex("y_coordinate")));
				listInjuryArea.add(mInjuryAreaModel);
				cursorInjuryData.moveToNext();
			}
		}
	}
	/**
	 * The field keeps the task so onPause can cancel it; the key and the id are passed as the two
	 * execute parameters.
	 */
	private void getInjuryDataFromServerWithInjuryId(String injuryId){
		if (Constants.IS_NETWORK_AVAILABLE) {
			mInjuryReportGetDetailsTask = new InjuryReportGetDetailsTask(mContext, mDetailsTaskListener);
			mInjuryReportGetDetailsTask.execute("injury_id", injuryId);
		} else {
			Toast.makeText(mContext, R.string.network_not_available, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Errors are ignored and the current list stays. A null or empty server list also leaves the
	 * list unchanged, and a non-empty one replaces the static list and refreshes the adapter.
	 */
	private InjurtReportListTaskListener mTaskListener = new InjurtReportListTaskListener() {
		@Override
		public void onErrorResponse(String message) {
			
		}
		@Override
		public void onReceivedResponse(InjuryReportListModel mInjuryReportListModel) {
			if(mInjuryReportListModel!=null && mInjuryReportListModel.getData().getListInjuryReport()!=null && mInjuryReportListModel.getData().getListInjuryReport().size()>0){
				listInjuryReports = mInjuryReportListModel.getData().getListInjuryReport();
				// Reverses in place the list object taken from the response model.
				Collections.reverse(listInjuryReports);
				mInjuryReportListAdapter.setInjuryReportList(listInjuryReports);
				mInjuryReportListAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Called by the adapter's start button.
	 */
	private OnClickListButtonListener mClickListButtonListener = new OnClickListButtonListener() {
		@Override
		public void onClickListButton() {
			LogUtils.LOGI(TAG, "Interface : start injury report button clicked");
			gotoNextScreen();
		}
	};
	
	/**
	 * On success the injury is first written to the local tables, so a later tap on the same row
	 * takes the local path. It is then copied into mInjuryModel, and the detail screen opens at
	 * the stored index. Errors show the server's message.
	 */
	private InjuryReportGetDetailsTaskListener mDetailsTaskListener = new InjuryReportGetDetailsTaskListener() {
		@Override
		public void onReceivedResponse(PlayerInjuryDetailModel mPlayerInjuryDetailModel, String message) {
			if(mPlayerInjuryDetailModel!=null){
				insertDataIntoDataBase(mDatabaseAdapter,mPlayerInjuryDetailModel);
				setDataInInjuryModel(mPlayerInjuryDetailModel);
				if(itemClickedPosition!=-1){
					gotoDetailScreen(itemClickedPosition);
				}
			}
		}
		@Override
		public void onErrorResponse(String message) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Opens the adapter, writes the player, injury, areas, data and both parents in that order,
	 * then closes it. The injury row is built from the injuries and team player parts together,
	 * and the data rows take their injury id from injuries.getId().
	 */
	public void insertDataIntoDataBase(DatabaseAdapter mDatabaseAdapter,PlayerInjuryDetailModel mPlayerInjuryDetailModel) {
		mDatabaseAdapter.open();
		InjuryModel mInjuryModel = mPlayerInjuryDetailModel.getData().getInjury();
		insertDataIntoPlayerTable(mDatabaseAdapter, mInjuryModel.getTeamPlayer());
		insertDataIntoInjuryTable(mDatabaseAdapter, mInjuryModel.getInjuries(), mInjuryModel.getTeamPlayer());
		insertDataIntoInjuryAreaTable(mDatabaseAdapter, mInjuryModel.getInjuryAreas());
		insertDataIntoInjuryDataTable(mDatabaseAdapter, mInjuryModel.getInjuries().getId(), mInjuryModel.getInjuryData());
		// Both parents are linked to the player id taken from the team player part.
		insertDataIntoParentTable(mDatabaseAdapter, mInjuryModel.getInjuryParents1(),mInjuryModel.getTeamPlayer().getId());
		insertDataIntoParentTable(mDatabaseAdapter, mInjuryModel.getInjuryParents2(),mInjuryModel.getTeamPlayer().getId());
		mDatabaseAdapter.close();
	}
	
	private void insertDataIntoPlayerTable(DatabaseAdapter mDatabaseAdapter, UserDetailModel teamPlayer){
		if(teamPlayer!=null){
			ContentValues contentValuesPlayer = mDatabaseAdapter.getContentValueForPlayer(teamPlayer);
			if(contentValuesPlayer!=null && contentValuesPlayer.size()>0){
				// A player already stored under this player_id is left unchanged; only new players
				// are inserted.
				if(!mDatabaseAdapter.isPresentInDatabase("player","player_id", teamPlayer.getId())){
					mDatabaseAdapter.insertIntoTable("player", contentValuesPlayer);
				}
			}
		}
	}

	/**
	 * Unlike the player and parent writes, the injury row is inserted without checking whether it
	 * already exists.
	 */
	private void insertDataIntoInjuryTable(DatabaseAdapter mDatabaseAdapter, UserDetailModel injuries, UserDetailModel teamPlayer) {
		if(injuries!=null && teamPlayer!=null){
			ContentValues contentValuesInjuries = mDatabaseAdapter.getContentValueForInjuries(injuries,teamPlayer);
			if(contentValuesInjuries!=null && contentValuesInjuries.size()>0){
					mDatabaseAdapter.insertIntoTable("injury", contentValuesInjuries);
			}
		}
	}

	/**
	 * Each area becomes one insert; an area whose content values are null or empty is skipped.
	 */
	private void insertDataIntoInjuryAreaTable(DatabaseAdapter mDatabaseAdapter, List<InjuryAreaModel> injuryAreas) {
		if(injuryAreas!=null){
			for (int i = 0; i < injuryAreas.size(); i++) {
				ContentValues cv = mDatabaseAdapter.getContentValueForInjuryArea(injuryAreas.get(i));
				if(cv!=null && cv.size()>0){
						mDatabaseAdapter.insertIntoTable("injury_area", cv);
				}
			}
		}
	}
	
	private void insertDataIntoInjuryDataTable(DatabaseAdapter mDatabaseAdapter, String injuryId, List<InjuryDataModel> injuryData) {
		if(injuryData!=null){
			for (int i = 0; i < injuryData.size(); i++) {
				ContentValues cv = mDatabaseAdapter.getContentValueForInjuryData(injuryId,injuryData.get(i));
				if(cv!=null && cv.size()>0){
						mDatabaseAdapter.insertIntoTable("injury_data", cv);
				}
			}
		}
	}

	/**
	 * Writes the parent by parent_id: an existing row is updated, otherwise a new row is inserted.
	 */
	private void insertDataIntoParentTable(DatabaseAdapter mDatabaseAdapter, UserDetailModel userDetailModelParent,String intPlayerId){
		if(userDetailModelParent!=null){
			ContentValues contentValuesParent = mDatabaseAdapter.getContentValueForParent(userDetailModelParent,intPlayerId);
			if(contentValuesParent!=null && contentValuesParent.size()>0){
				if(mDatabaseAdapter.isPresentInDatabase("parent", "parent_id", userDetailModelParent.getId())){
					mDatabaseAdapter.updateDataInTable("parent", contentValuesParent, "parent_id",userDetailModelParent.getId());
				}
				else{
					mDatabaseAdapter.insertIntoTable("parent", contentValuesParent);
				}
			}
		}
	}

	/**
	 * Copies each non-null part of the server injury into the shared model by reference. The area
	 * and data lists are replaced only when non-empty, so an empty server list keeps the model's
	 * current list.
	 */
	public void setDataInInjuryModel(PlayerInjuryDetailModel mPlayerInjuryDetailModel){

		if(mPlayerInjuryDetailModel.getData().getInjury().getInjuries()!=null){
			mInjuryModel.setInjuries(mPlayerInjuryDetailModel.getData().getInjury().getInjuries());
		}
		if(mPlayerInjuryDetailModel.getData().getInjury().getInjuryParents1()!=null){
			mInjuryModel.setInjuryParents1(mPlayerInjuryDetailModel.getData().getInjury().getInjuryParents1());
		}
		if(mPlayerInjuryDetailModel.getData().getInjury().getInjuryParents2()!=null){
			mInjuryModel.setInjuryParents2(mPlayerInjuryDetailModel.getData().getInjury().getInjuryParents2());
		}
		if(mPlayerInjuryDetailModel.getData().getInjury().getTeamPlayer()!=null){
			mInjuryModel.setTeamPlayer(mPlayerInjuryDetailModel.getData().getInjury().getTeamPlayer());
		}
		if(mPlayerInjuryDetailModel.getData().getInjury().getInjuryAreas()!=null && mPlayerInjuryDetailModel.getData().getInjury().getInjuryAreas().size()>0){
			mInjuryModel.setInjuryAreas(mPlayerInjuryDetailModel.getData().getInjury().getInjuryAreas());
		}
		if(mPlayerInjuryDetailModel.getData().getInjury().getInjuryData()!=null && mPlayerInjuryDetailModel.getData().getInjury().getInjuryData().size()>0){
			mInjuryModel.setInjuryData(mPlayerInjuryDetailModel.getData().getInjury().getInjuryData());
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Only the details task is cancelled here; the list task started in onCreateView is not.
		if(mInjuryReportGetDetailsTask!=null){
			mInjuryReportGetDetailsTask.cancel(true);
			LogUtils.LOGI(TAG, "onPause : mInjuryReportGetDetailsTask.cancel(true)");
		}
	}
}
