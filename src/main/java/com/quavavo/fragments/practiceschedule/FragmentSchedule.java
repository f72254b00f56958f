/*
 * Shows a team's schedule as a filterable list, backed by a local "schedule" table that is
 * refreshed from the server. On view creation it wires up four filter buttons and the list, loads
 * the stored rows for the current filter, and starts a ScheduleDataTask with the saved team id.
 * When the task answers, the listener replaces the table's contents and rebuilds the list. The
 * filter choice is kept in a static field, so every instance shares it. Both the database query
 * and the add/edit screen it opens read that field. Tapping a row or the add image opens
 * FragmentScheduleAddEdit with a mode, the filter and the row id.
 */
package com.quavavo.fragments.practiceschedule;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.ScheduleDataTask;
import com.quavavo.customviews.ButtonTextPlus;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.model.ScheduleResultModel;
import com.quavavo.model.ScheduleResultModel.ScheduleModel;
import com.quavavo.utilities.DateAndTimeFormatter;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.viewadapters.UpcomingEventListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentSchedule extends Fragment implements OnClickListener,
        OnItemClickListener {

    private View view;

    private DashBoardActivity mContext;

    private ButtonTextPlus buttonTextPlusFilterAll;
    private ButtonTextPlus buttonTextPlusFilterPractices;
    private ButtonTextPlus buttonTextPlusFilterGames;
    private ButtonTextPlus buttonTextPlusFilterOther;
    private ListView listViewUpcoming;
    private UpcomingEventListAdapter upcomingEventListAdapter;

    /**
     * Static, so the last chosen filter is shared by every instance and survives the fragment
     * being recreated, unless getBundleData resets it.
     */
    private static int eventType; // 0 - All, 1 - Practices, 2 - Games, 3 -
    // other
    private final String TAG = "Schedule List";
    /**
     * Kept so onStop and onDestroy can cancel the request started by getSchedulesFromServer.
     */
    public ScheduleDataTask mScheduleDataTask;
    private ScheduleResultModel mScheduleResultModel;

    /**
     * The list last given to the adapter; onItemClick indexes it by position, so it must be the
     * same list the adapter shows.
     */
    private List<ScheduleModel> listSchedule;

    /**
     * Each clause carries its own ORDER BY, so it is passed whole as the tail of a raw query, not
     * combined with the orderBy string.
     */
    private final String WHERE_CLAUSE_FOR_PRACTICE = " where event_type = 'Practice' ORDER BY event_date ASC";
    private final String WHERE_CLAUSE_FOR_GAME = " where event_type = 'Game' ORDER BY event_date ASC";
    private final String WHERE_CLAUSE_FOR_OTHER = " where event_type != 'Practice' AND event_type != 'Game' ORDER BY event_date ASC";

    /**
     * Stays null until a row is clicked; after that it keeps the last clicked row's id.
     */
    private String scheduleId = null;
    private Tracker mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_schedule_list, container, false);

        // Must run before initializeComponent, because that method reads eventType to choose the
        // query and the highlighted button.
        getBundleData();

        initializeComponent();

        return view;
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        // Any arguments bundle at all resets the filter to All; without one, the previous static
        // value is kept.
        if (bundle != null) {
            eventType = 0;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here because onActivityCreated runs before onStart, which uses the tracker.
        mTracker = EasyTracker.getInstance(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records a screen view under the name held in TAG each time the fragment becomes visible.
        mTracker.set(Fields.SCREEN_NAME, TAG);
        mTracker.send(MapBuilder.createAppView().build());
    }

    /**
     * this method callled for initializing component
     */
    private void initializeComponent() {
        // Relies on the host being a DashBoardActivity; any other host makes this cast throw.
        mContext = (DashBoardActivity) getActivity();
        mContext.setActionBarItemsVisibility(getResources().getString(
                R.string.schedule), 11, 2);
        mContext.setBackgroundAs(R.drawable.bg_roster);

        buttonTextPlusFilterAll = (ButtonTextPlus) view
                .findViewById(R.id.buttonTextPlusFilterAll);
        buttonTextPlusFilterAll.setOnClickListener(this);

        buttonTextPlusFilterPractices = (ButtonTextPlus) view
                .findViewById(R.id.buttonTextPlusFilterPractices);
        buttonTextPlusFilterPractices.setOnClickListener(this);

        buttonTextPlusFilterGames = (ButtonTextPlus) view
                .findViewById(R.id.buttonTextPlusFilterGames);
        buttonTextPlusFilterGames.setOnClickListener(this);

        buttonTextPlusFilterOther = (ButtonTextPlus) view
                .findViewById(R.id.buttonTextPlusFilterOther);
        buttonTextPlusFilterOther.setOnClickListener(this);

        listViewUpcoming = (ListView) view.findViewById(R.id.listViewUpcoming);
        listViewUpcoming.setOnItemClickListener(this);

        // Order matters: the buttons and list must be found first, because onFilterSelected and
        // notifyScheduleListAdapter use them.
        initializeAddButton();
        getScheduleData();
        onFilterSelected(eventType);
        notifyScheduleListAdapter();
    }

    private void initializeAddButton() {
        String userPermission = new SharedPreferenceManager(mContext)
        .getStringValue("user_permission");
        // The add image belongs to the activity's layout, so it is looked up on the activity, not
        // in this fragment's view.
        ImageView imageViewAdd = (ImageView) mContext
                .findViewById(R.id.imageViewAdd);
        imageViewAdd.setOnClickListener(this);

        // Hidden only when the stored permission equals "player", ignoring case; a missing
        // permission leaves the button visible.
        if (HelperClass.isValidString(userPermission)
                && userPermission.equalsIgnoreCase("player")) {
            imageViewAdd.setVisibility(View.GONE);
        }
    }

    private void getScheduleData() {
        String teamId = new SharedPreferenceManager(mContext)
                .getStringValue("team_id");
        // With no stored team id, neither the local read nor the server request happens.
        if (teamId != null) {
            listSchedule = getListOfScheduleFromDatabase(mContext, eventType);
            // The task gets true only when the local table returned no rows for the current
            // filter, and false when cached rows exist.
            if (listSchedule != null && listSchedule.size() > 0) {
                getSchedulesFromServer(false);
            } else {
                getSchedulesFromServer(true);
            }
        }
    }

    // method for call schedule list api
    private void getSchedulesFromServer(boolean flag) {
        mScheduleDataTask = new ScheduleDataTask(mContext,
                scheduleListTaskListener, flag);
        String teamId = new SharedPreferenceManager(mContext)
        .getStringValue("team_id");
        // The task object is always created, but it is executed only when the team id is a valid
        // string.
        if (HelperClass.isValidString(teamId))
            mScheduleDataTask.execute(teamId);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
        case R.id.imageViewAdd:
            // Mode 0 is sent for a new entry; row clicks send mode 2.
            goToScheduleAddEditScreen(0);
            break;
        case R.id.buttonTextPlusFilterAll:
            onFilterSelected(0);
            notifyScheduleListAdapter();
            break;
        case R.id.buttonTextPlusFilterPractices:
            onFilterSelected(1);
            notifyScheduleListAdapter();
            break;
        case R.id.buttonTextPlusFilterGames:
            onFilterSelected(2);
            notifyScheduleListAdapter();
            break;
        case R.id.buttonTextPlusFilterOther:
            onFilterSelected(3);
            notifyScheduleListAdapter();
            break;
        default:
            break;
        }
    }

    public void onFilterSelected(int eventType) {
        // Stored before the switch, so a value outside 0–3, such as 4, still changes the query
        // filter even though no button is highlighted.
        FragmentSchedule.eventType = eventType;
        switch (eventType) {
        case 0:
            onFilterSelected(buttonTextPlusFilterAll,
                    R.drawable.button_filter_background_left_clicked);
            break;

        case 1:
            onFilterSelected(buttonTextPlusFilterPractices,
                    R.drawable.button_filter_background_clicked);
            break;

        case 2:
            onFilterSelected(buttonTextPlusFilterGames,
                    R.drawable.button_filter_background_clicked);
            break;

        case 3:
            onFilterSelected(buttonTextPlusFilterOther,
                    R.drawable.button_filter_background_right_clicked);
            break;

        default:
            break;
        }
    }

    /**
     * Resets all four buttons, then gives the chosen one its pressed background and white text, so
     * exactly one looks selected.
     */
    private void onFilterSelected(ButtonTextPlus buttonFilter,
            int buttonFilterBackgroundResource) {
        resetAllFilterButtonView();
        buttonFilter.setBackgroundResource(buttonFilterBackgroundResource);
        buttonFilter.setTextColor(Color.WHITE);
    }

    private void resetAllFilterButtonView() {
        // The outer buttons use the left and right background shapes and the middle two use the
        // plain one, to match their position in the bar.
        buttonTextPlusFilterAll
        .setBackgroundResource(R.drawable.button_filter_background_left);
        buttonTextPlusFilterPractices
        .setBackgroundResource(R.drawable.button_filter_background);
        buttonTextPlusFilterGames
        .setBackgroundResource(R.drawable.button_filter_background);
        buttonTextPlusFilterOther
        .setBackgroundResource(R.drawable.button_filter_background_right);

        int blueColorCode = getResources().getColor(
                R.color.blue_team_roaster_text_color);

        buttonTextPlusFilterAll.setTextColor(blueColorCode);
        buttonTextPlusFilterPractices.setTextColor(blueColorCode);
        buttonTextPlusFilterGames.setTextColor(blueColorCode);
        buttonTextPlusFilterOther.setTextColor(blueColorCode);
    }

    /**
     * Re-queries the table with the current filter and builds a new adapter each time, so the list
     * always reflects the database and not an edited copy.
     */
    public void notifyScheduleListAdapter() {
        if (listSchedule == null) {
            listSchedule = new ArrayList<ScheduleModel>();
        }
        if (mContext != null) {
            listSchedule = getListOfScheduleFromDatabase(mContext, eventType);
            upcomingEventListAdapter = new UpcomingEventListAdapter(mContext,
                    listSchedule);
            listViewUpcoming.setAdapter(upcomingEventListAdapter);
            upcomingEventListAdapter.notifyDataSetChanged();
        }
    }

    public List<ScheduleModel> getListOfScheduleFromDatabase(
            DashBoardActivity mContext, int eventType) {
        DatabaseAdapter mDatabaseAdapter = new DatabaseAdapter(mContext);
        String whereClause = null;
        // Used for the All filter and appended to the future-events clause; the other clauses
        // already include their own ordering.
        String orderBy = " ORDER BY event_date ASC";
        switch (eventType) {
        case 1:
            whereClause = WHERE_CLAUSE_FOR_PRACTICE;
            break;
        case 2:
            whereClause = WHERE_CLAUSE_FOR_GAME;
            break;
        case 3:
            whereClause = WHERE_CLAUSE_FOR_OTHER;
            break;
        // Filter 4 selects rows whose event_date is at or after the current time in milliseconds,
        // compared against a quoted literal.
        case 4:
            long currentTimeStamp = System.currentTimeMillis();
            LogUtils.LOGI(TAG, "current time stamp : " + currentTimeStamp);
            whereClause = " where event_date >= '" + currentTimeStamp + "'"
                    + orderBy;
            break;
        // 0 and any unknown value leave whereClause null, which reads every row ordered by date.
        default:
            break;
        }
        mDatabaseAdapter.open();
        Cursor cursorSchedule;
        if (whereClause != null) {
            cursorSchedule = mDatabaseAdapter
                    .getTableDataWhereRawQuery(
                            "schedule", whereClause);
        } else {
            cursorSchedule = mDatabaseAdapter.getTableDataOrderBy(
                    "schedule", orderBy);
        }

        // Returns null, not an empty list, when the query finds no rows; the cursor and adapter
        // are closed on every path.
        if (cursorSchedule != null && cursorSchedule.getCount() > 0) {
            List<ScheduleModel> listOfSchedules = getListOfSchedules(cursorSchedule);
            if (listOfSchedules != null && listOfSchedules.size() > 0) {
                cursorSchedule.close();
                mDatabaseAdapter.close();
                return listOfSchedules;
            }
        }
        if (cursorSchedule != null) {
            cursorSchedule.close();
        }
        mDatabaseAdapter.close();
        return null;
    }

    // builds the schedule list from the rows of the cursor
    private List<ScheduleModel> getListOfSchedules(Cursor cursorSchedule) {
        // ScheduleModel is an inner class, so a ScheduleResultModel instance is needed to create
        // each one; this instance holds no data.
        List<ScheduleModel> listSchedules = new ArrayList<ScheduleResultModel.ScheduleModel>();
        ScheduleResultModel scheduleResultModel = new ScheduleResultModel();
        int cursorCount = cursorSchedule.getCount();
        // Positions on the first row; the loop then reads exactly getCount() rows, advancing once
        // per row.
        cursorSchedule.moveToFirst();

        for (int i = 0; i < cursorCount; i++) {
            ScheduleModel scheduleModel = scheduleResultModel.new ScheduleModel();
            scheduleModel.setId(cursorSchedule.getString(cursorSchedule
                    .getColumnIndex("id")));
            scheduleModel.setUserId(cursorSchedule.getString(cursorSchedule
                    .getColumnIndex("user_id")));
            // The same event_date column is converted twice: once to a full date and once to an
            // HH:MM time. end_time is stored as read.
            scheduleModel.setEventDate(DateAndTimeFormatter.getFullDate(cursorSchedule
                    .getString(cursorSchedule
                            .getColumnIndex("event_date"))));
            scheduleModel.setTime(DateAndTimeFormatter.getTimeInHHMM(cursorSchedule
                    .getString(cursorSchedule
                            .getColumnIndex("event_date"))));
            scheduleModel
            .setEventType(cursorSchedule.getString(cursorSchedule
                    .getColumnIndex("event_type")));
            scheduleModel.setLocation(cursorSchedule.getString(cursorSchedule
                    .getColumnIndex("location")));
            scheduleModel
            .setEndTime(cursorSchedule.getString(cursorSchedule
                    .getColumnIndex("end_time")));
            listSchedules.add(scheduleModel);
            cursorSchedule.moveToNext();
        }
        return listSchedules;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position maps directly into listSchedule because the adapter was built from that
        // same list.
        scheduleId = listSchedule.get(position).getId();
        goToScheduleAddEditScreen(2);
    }

    private void goToScheduleAddEditScreen(int mode) {

        Bundle bundle = new Bundle();
        // The All filter is sent as 1, so the add/edit screen always gets a concrete type between
        // 1 and 3.
        if (eventType == 0) {
            bundle.putInt("filter_type", 1);
        } else {
            bundle.putInt("filter_type", eventType);
        }

        bundle.putInt("mode", mode);
        bundle.putString("id", scheduleId);

        mContext.addFragment(FragmentScheduleAddEdit.class.getName(), false,
                bundle, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // get schedule list api listener
    private ScheduleDataTask.ScheduleTaskListener scheduleListTaskListener = new ScheduleDataTask.ScheduleTaskListener() {

        @Override
        public void onReceivedResponse(ScheduleResultModel scheduleResultModel,
                String errorMessage) {
            // The model must be stored first, because insertIntoDatabase reads it.
            setScheduleResultModel(scheduleResultModel);
            insertIntoDatabase();
            // Re-applies the button highlight for the current filter; the list is then rebuilt
            // from the newly written table.
            onFilterSelected(eventType);
            notifyScheduleListAdapter();
        }

        @Override
        public void onErrorResponse(String errorMessage) {

        }
    };

    private void setScheduleResultModel(ScheduleResultModel scheduleResultModel) {
        mScheduleResultModel = scheduleResultModel;
    }

    public void insertIntoDatabase() {
        DatabaseAdapter mDatabaseAdapter = new DatabaseAdapter(mContext);
        mDatabaseAdapter.open();
        // Every existing row is removed before inserting, so the server response fully replaces
        // the local schedule, and an empty response leaves the table empty.
        mDatabaseAdapter
        .deleteAllRows("schedule");
        List<ScheduleModel> data = mScheduleResultModel.getData();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                ContentValues contentValues = mDatabaseAdapter
                .getContentValueForSchedule(data.get(i));
                // Items for which the adapter returns no ContentValues are skipped rather than
                // inserted.
                if (contentValues != null) {
                    mDatabaseAdapter.insertIntoTable(
                            "schedule",
                            contentValues);
                }
            }
        }
        mDatabaseAdapter.close();
        // Refreshes the list from the rewritten table; the listener also refreshes it again after
        // restoring the filter highlight.
        notifyScheduleListAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request if one was started, so no response arrives after the fragment is
        // gone.
        disableTaskCall();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Also cancelled when the fragment stops, so a request started earlier does not finish
        // while it is hidden.
        disableTaskCall();
    }

    /**
     * this method disabled task calls
     */
    private void disableTaskCall() {
        if (mScheduleDataTask != null) {
            mScheduleDataTask.cancel(true);
        }
    }

}
