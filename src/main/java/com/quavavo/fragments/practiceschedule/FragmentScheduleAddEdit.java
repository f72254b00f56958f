/*
 * Runs a form for adding, editing or viewing one schedule event: a practice, a game or a
 * custom-named event, with a start date, start and end times and a location. Arguments set the
 * event type, mode and id in onCreateView. Then onResume fills the views from static fields,
 * loading the stored row once when an id is given, and parses the shown times and date back into
 * the int fields that saving and validation read. The date and time pickers write both the int
 * fields and the display strings, and reject past or out-of-order picks with a toast. Save checks
 * every field, posts a JSON object through ScheduleAddEditTask and, on success, writes the
 * returned row to the local schedule table and pops the fragment; delete follows the same path
 * through ScheduleDeleteTask. The form state is static so it lasts beyond this fragment's view,
 * and clearStaticData resets the strings after each server reply.
 */
package com.quavavo.fragments.practiceschedule;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.ScheduleAddEditTask;
import com.quavavo.asynctasks.ScheduleDeleteTask;
import com.quavavo.customviews.ButtonTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.model.ScheduleAddEditResultModel;
import com.quavavo.model.ScheduleResultModel;
import com.quavavo.utilities.CheckNullOrBlank;
import com.quavavo.utilities.CheckUserData;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.DateAndTimeFormatter;
import com.quavavo.utilities.DateAndTimePickerDialog;
import com.quavavo.utilities.ExceptionTracking;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.utilities.ToastUtil;
import com.dalvavex.android.floatinglabel.FloatingLabeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on its own views and the keyboard action of the event name field. The activity's
 * Save and Edit action bar items are also routed to onClick, because this fragment is set as their
 * listener.
 */
public class FragmentScheduleAddEdit extends Fragment implements
		View.OnClickListener, TextView.OnEditorActionListener {
	/**
	 * Set from getActivity in initializeComponent. Keyboard, action bar and fragment stack calls
	 * all go through it, so it must be assigned before any other step there.
	 */
	private DashBoardActivity mContext;
	private ToastUtil mToastUtil;
	private View view;
	// eventType: 1 = practice, 2 = game, 3 = other; mode: 0 = add, 1 = edit, 2 = view
	private static int eventType, mode;

	/**
	 * Picker values for the start, with a zero-based month as in Calendar and hours 0 to 23. Being
	 * static, they are shared by every instance of this fragment and outlive its view.
	 * clearStaticData does not reset them.
	 */
	private static int startYear;
	private static int startMonthOfYear;
	private static int startDayOfMonth;
	private static int startHourOfDay;
	private static int startMinute;
	/**
	 * End time on the same day as the start. There is no end date, so an end earlier than the
	 * start is always rejected.
	 */
	private static int endMinute;
	private static int endHourOfDay;
	private ButtonTextPlus buttonTextPlusFilterPractices;
	private ButtonTextPlus buttonTextPlusFilterGames;
	private ButtonTextPlus buttonTextPlusFilterOther;
	private FloatingLabeLayout floatingLabelEventType;
	private TextViewPlus textViewPlusStartDate;
	private TextViewPlus textViewPlusStartTime;
	private TextViewPlus textViewPlusEndTime;
	private TextViewPlus textViewPlusLocation;
	private RelativeLayout relativeLayoutSelectLocation;
	private DatePickerDialog.OnDateSetListener startDateSetListener;
	private TimePickerDialog.OnTimeSetListener startTimeSetListener;
	private TimePickerDialog.OnTimeSetListener endTimeSetListener;
	/**
	 * A null value means a new event: saving sends type add and inserts a row. Otherwise saving
	 * sends type edit and updates the row with this id, and delete removes that row.
	 */
	private static String eventId;
	/**
	 * Public and static, so other classes can read and set it. A null or blank value shows as
	 * empty text in setDataInViews.
	 */
	public static String location = "";
	/**
	 * Display strings for the views; a null or blank value falls back to the placeholder in
	 * setDataInViews. getScheduleDataFromDB fills them and clearStaticData resets them.
	 */
	private static String startTime;
	private static String startDate;
	private static String event;
	private static String endTime;
	/**
	 * Captured once in onCreateView. The picker checks compare against this moment, not against
	 * the time of the pick.
	 */
	private Calendar calendar;
	/**
	 * Set in onClick before a picker opens, and cleared by the dismiss listener and by each set
	 * listener.
	 */
	private boolean isDialogShowing = false;
	/**
	 * An instance field, so a new instance of the fragment reads the stored row again.
	 */
	private boolean isScheduleLoaded = false;
	/**
	 * Epoch milliseconds as a string, only filled from the database and then kept in step by the
	 * date picker; it stays null for a new event. startDateToSend holds the formatted date sent to
	 * the server, or the placeholder.
	 */
	private String startDateInTimeStamp = null, startDateToSend;
	private TextViewPlus textviewDeleteSchedule;
	private final String TAG = "Schedule - Add/Edit";
	private Tracker mTracker;

	/**
	 * Order matters. getBundleData must set eventType and mode before initializeComponent reads
	 * them. checkForAccessOptionsForUser must run after enableTouchEvents, which shows the delete
	 * view in view mode and would otherwise undo the hiding.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_schedule_add_edit, container,
				false);
		getBundleData();
		initializeComponent(eventType);
		checkForAccessOptionsForUser();
		calendar = Calendar.getInstance();
		return view;
	}

	/**
	 * filter_type defaults to 1 (practice) and mode to 0 (add) when missing, and the id may be
	 * null for a new event. Clearing the static strings here keeps values from an earlier form out
	 * of this one.
	 */
	private void getBundleData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			eventType = bundle.getInt("filter_type", 1);
			mode = bundle.getInt("mode");
			eventId = bundle.getString("id");
			LogUtils.LOGI(TAG, "EventType : " + eventType + " :: mode : "
					+ mode + " :: id : " + eventId);
			clearStaticData();
		}
	}

	private void checkForAccessOptionsForUser() {
		// User type 1 never sees the delete view, whatever the mode.
		if (CheckUserData.getUserType(mContext) == 1) {
			textviewDeleteSchedule.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here and first used in onStart, which the fragment lifecycle calls after this.
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports a screen view under TAG each time the fragment starts.
		mTracker.set(Fields.SCREEN_NAME, TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	/**
	 * The parameter shadows the static field and receives the same value from onCreateView.
	 */
	private void initializeComponent(int eventType) {
		mContext = (DashBoardActivity) getActivity();
		mToastUtil = new ToastUtil(mContext);

		buttonTextPlusFilterPractices = (ButtonTextPlus) view
				.findViewById(R.id.buttonTextPlusFilterPractices);
		buttonTextPlusFilterPractices.setOnClickListener(this);

		buttonTextPlusFilterGames = (ButtonTextPlus) view
				.findViewById(R.id.buttonTextPlusFilterGames);
		buttonTextPlusFilterGames.setOnClickListener(this);

		buttonTextPlusFilterOther = (ButtonTextPlus) view
				.findViewById(R.id.buttonTextPlusFilterOther);
		buttonTextPlusFilterOther.setOnClickListener(this);

		floatingLabelEventType = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelEventType);
		floatingLabelEventType.requestFocus();
		floatingLabelEventType.getEditText().setOnEditorActionListener(this);

		textViewPlusStartDate = (TextViewPlus) view
				.findViewById(R.id.textViewPlusStartDate);
		textViewPlusStartDate.setOnClickListener(this);

		textViewPlusStartTime = (TextViewPlus) view
				.findViewById(R.id.textViewPlusStartTime);
		textViewPlusStartTime.setOnClickListener(this);

		textViewPlusEndTime = (TextViewPlus) view
				.findViewById(R.id.textViewPlusEndTime);
		textViewPlusEndTime.setOnClickListener(this);

		textViewPlusLocation = (TextViewPlus) view
				.findViewById(R.id.textViewPlusLocation);

		relativeLayoutSelectLocation = (RelativeLayout) view
				.findViewById(R.id.relativeLayoutSelectLocation);
		relativeLayoutSelectLocation.setOnClickListener(this);

		textviewDeleteSchedule = (TextViewPlus) view
				.findViewById(R.id.textviewDeleteSchedule);
		textviewDeleteSchedule.setOnClickListener(this);

		// These steps need every view above to be found first.
		showSelectedFilter(eventType);
		initializeDateAndTimeSetListener();
		enableTouchEvents(mode);
	}

	private void initializeDateAndTimeSetListener() {
		// A date is accepted when it is today or later, comparing year, then zero-based month,
		// then day against calendar. With today as month 5, day 10, picking month 5, day 10 passes
		// and month 5, day 9 shows the past-date toast.
		startDateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				startYear = year;
				startMonthOfYear = monthOfYear;
				startDayOfMonth = dayOfMonth;
				// Starts from the placeholder, so a rejected date shows the placeholder rather
				// than an earlier date.
				startDate = mContext.getResources().getString(R.string.date);

				DateAndTimeFormatter mTimeFormatter = new DateAndTimeFormatter();
				if (calendar == null)
					calendar = Calendar.getInstance();

				if (startYear > calendar.get(Calendar.YEAR)) {
					startDate = mTimeFormatter.getDateInDayMonthDateFormat(
							startYear, startMonthOfYear, startDayOfMonth);
				} else if (startYear == calendar.get(Calendar.YEAR)) {
					if (startMonthOfYear > calendar.get(Calendar.MONTH)) {
						startDate = mTimeFormatter.getDateInDayMonthDateFormat(
								startYear, startMonthOfYear, startDayOfMonth);
					} else if (startMonthOfYear == calendar.get(Calendar.MONTH)) {
						if (startDayOfMonth >= calendar.get(Calendar.DAY_OF_MONTH)) {
							startDate = mTimeFormatter
									.getDateInDayMonthDateFormat(startYear,
											startMonthOfYear, startDayOfMonth);
						} else
							mToastUtil.showToast(mContext.getResources()
									.getString(R.string.past_date_is_not_allowed));
					} else
						mToastUtil.showToast(mContext.getResources().getString(
								R.string.past_date_is_not_allowed));
				} else
					mToastUtil.showToast(mContext.getResources().getString(
							R.string.past_date_is_not_allowed));

				textViewPlusStartDate.setText(startDate);
				isDialogShowing = false;

				// Refreshed only when a timestamp already exists, set to midnight of the picked
				// day; a new event keeps it null.
				if (HelperClass.isValidString(startDateInTimeStamp)) {
					String date = mTimeFormatter.getDateFormatToDisplay(
							startYear, startMonthOfYear, startDayOfMonth, 0, 0);
					startDateInTimeStamp = DateAndTimeFormatter
							.getLongDate(date);
				}
			}
		};

		// Any time is accepted when the formatter reports the picked start date as a future day.
		// Otherwise the time must be at or after the hour and minute of calendar, so at 14:30 a
		// pick of 14:30 passes and 14:29 is refused.
		startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				startHourOfDay = hourOfDay;
				startMinute = minute;
				startTime = mContext.getResources().getString(R.string.time);
				DateAndTimeFormatter mTimeFormatter = new DateAndTimeFormatter();

				if (calendar == null) {
					calendar = Calendar.getInstance();
				}
				if (mTimeFormatter.isAFutureData(startYear, startMonthOfYear,
						startDayOfMonth)) {
					startTime = mTimeFormatter.getDateInHHMMFormat(
							startHourOfDay, startMinute);
				} else if (startHourOfDay > calendar.get(Calendar.HOUR_OF_DAY)) {
					startTime = mTimeFormatter.getDateInHHMMFormat(
							startHourOfDay, startMinute);
				} else if (startHourOfDay == calendar.get(Calendar.HOUR_OF_DAY)) {
					if (startMinute >= calendar.get(Calendar.MINUTE))
						startTime = mTimeFormatter.getDateInHHMMFormat(
								startHourOfDay, startMinute);
					else
						mToastUtil.showToast(mContext.getResources().getString(
								R.string.past_time_is_not_allowed));
				} else
					mToastUtil.showToast(mContext.getResources().getString(
							R.string.past_time_is_not_allowed));

				textViewPlusStartTime.setText(startTime);
				isDialogShowing = false;
			}
		};

		// Compares 24-hour values against the start fields, which come from the start picker or
		// from setStartTimeAndEndTime. The end must be strictly later: start 14:30 rejects 14:30
		// and accepts 14:31, and start 23:00 rejects 01:00 because there is no next-day end.
		endTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				endHourOfDay = hourOfDay;
				endMinute = minute;
				endTime = mContext.getResources().getString(R.string.time);
				DateAndTimeFormatter mTimeFormatter = new DateAndTimeFormatter();

				if (calendar == null) {
					calendar = Calendar.getInstance();
				}

				if (endHourOfDay > startHourOfDay)
					endTime = mTimeFormatter.getDateInHHMMFormat(endHourOfDay,
							endMinute);
				else if (endHourOfDay == startHourOfDay) {
					if (endMinute > startMinute)
						endTime = mTimeFormatter.getDateInHHMMFormat(
								endHourOfDay, endMinute);
					else
						mToastUtil
								.showToast(mContext
										.getResources()
										.getString(
												R.string.end_time_should_be_after_start_time));
				} else
					mToastUtil.showToast(mContext.getResources().getString(
							R.string.end_time_should_be_after_start_time));

				textViewPlusEndTime.setText(endTime);
				isDialogShowing = false;
			}
		};
	}

	/**
	 * Zero or a negative value becomes practice, but only inside this method. Values above 3 fall
	 * to default and leave the buttons and the label unchanged. Only type 3 shows the name field,
	 * and it raises the keyboard only when the form is editable.
	 */
	private void showSelectedFilter(int eventType) {
		if (eventType <= 0) {
			eventType = 1;
		}
		switch (eventType) {
		case 1:
			mContext.hideSoftKeybord();
			onFilterSelected(buttonTextPlusFilterPractices,
					R.drawable.button_filter_background_left_clicked, eventType);
			break;
		case 2:
			mContext.hideSoftKeybord();
			onFilterSelected(buttonTextPlusFilterGames,
					R.drawable.button_filter_background_clicked, eventType);
			break;
		case 3:
			onFilterSelected(buttonTextPlusFilterOther,
					R.drawable.button_filter_background_right_clicked,
					eventType);
			// the custom event name can only be typed in add or edit mode
			if (mode == 0 || mode == 1) {
				floatingLabelEventType.requestFocus();
				mContext.showSoftKeybord();
			} else {
				mContext.hideSoftKeybord();
			}

			break;
		default:
			break;
		}
	}

	private void onFilterSelected(ButtonTextPlus buttonFilter,
			int buttonFilterBackgroundResource, int eventType) {
		// Resetting all three buttons first keeps exactly one of them highlighted.
		resetAllFilterButtonView();
		buttonFilter.setBackgroundResource(buttonFilterBackgroundResource);
		buttonFilter.setTextColor(Color.WHITE);

		showHideEventLabel(eventType);
	}

	private void resetAllFilterButtonView() {
		buttonTextPlusFilterPractices
				.setBackgroundResource(R.drawable.button_filter_background_left);
		buttonTextPlusFilterGames
				.setBackgroundResource(R.drawable.button_filter_background);
		buttonTextPlusFilterOther
				.setBackgroundResource(R.drawable.button_filter_background_right);

		int blueColorCode = getResources().getColor(
				R.color.blue_team_roaster_text_color);
		buttonTextPlusFilterPractices.setTextColor(blueColorCode);
		buttonTextPlusFilterGames.setTextColor(blueColorCode);
		buttonTextPlusFilterOther.setTextColor(blueColorCode);
	}

	@Override
	public void onResume() {
		super.onResume();
		setDataInViews();
	}

	/**
	 * Runs on every resume, including the return from the location screen. The views are refilled
	 * from the static fields, with placeholders where a value is null or blank. The stored event is
	 * read only once for a form opened with arguments, so the return from the location screen keeps
	 * the edits.
	 */
	private void setDataInViews() {
		// Needs an id and arguments. The flag stops later resumes of this instance from
		// overwriting edits with the stored row.
		if (eventId != null && getArguments() != null && !isScheduleLoaded) {
			getScheduleDataFromDB(eventId);
			isScheduleLoaded = true;

			// Any stored name other than Practice or Game, in any case, is a custom name shown in
			// the editable field of type 3.
			if (event.equalsIgnoreCase("Practice")) {
				eventType = 1;
			} else if (event.equalsIgnoreCase("Game")) {
				eventType = 2;
			} else {
				eventType = 3;
			}
		}
		showSelectedFilter(eventType);
		Resources res = mContext.getResources();
		textViewPlusStartDate
				.setText(CheckNullOrBlank.isNotNullOrBlank(startDate) ? startDate : res
						.getString(R.string.date));
		// Times are lowercased only for display, so "11:20 AM" shows as "11:20 am"; the static
		// string keeps its case.
		textViewPlusStartTime
				.setText(CheckNullOrBlank.isNotNullOrBlank(startTime) ? startTime
						.toLowerCase() : res.getString(R.string.time));
		textViewPlusEndTime.setText(CheckNullOrBlank.isNotNullOrBlank(endTime) ? endTime
				.toLowerCase() : res.getString(R.string.time));
		floatingLabelEventType.getEditText().setText(
				CheckNullOrBlank.isNotNullOrBlank(event) ? event : "");
		textViewPlusLocation
				.setText(CheckNullOrBlank.isNotNullOrBlank(location) ? location : "");

		// After a database load only the strings are set. The ints that saving and validation read
		// are rebuilt from those strings here.
		setStartTimeAndEndTime(startTime, endTime);
		setStartDate(startDate);
	}

	/**
	 * startTime and endTime in format - "11:20 AM" and "12:20 PM"
	 * 
	 */
	private void setStartTimeAndEndTime(String startTime, String endTime) {
		LogUtils.LOGI(TAG, "startTime : " + startTime + "  endTime : "
				+ endTime);
		// Both times need a colon; otherwise the int fields keep their previous values.
		if (HelperClass.isValidString(startTime)
				&& HelperClass.isValidString(endTime)
				&& (startTime.contains(":") && endTime.contains(":"))) {
			// The last two characters are taken as the AM/PM marker and the rest as hours and
			// minutes.
			String startRemovedAmPm = startTime.trim().substring(0,
					startTime.length() - 2);
			String endRemovedAmPm = endTime.trim().substring(0,
					endTime.length() - 2);

			String startAmPm = startTime.trim().substring(
					startTime.length() - 2, startTime.length());
			String endAmPm = endTime.trim().substring(endTime.length() - 2,
					endTime.length());

			if (HelperClass.isValidString(startRemovedAmPm)
					&& HelperClass.isValidString(endRemovedAmPm)
					&& HelperClass.isValidString(startAmPm)
					&& HelperClass.isValidString(endAmPm)) {
				String[] stArrayStartTime = startRemovedAmPm.split(":");
				String[] stArrayEndTime = endRemovedAmPm.split(":");

				startHourOfDay = Integer.parseInt(stArrayStartTime[0].trim());

				// Converts to 24-hour time: "1:05 PM" gives 13, "12:20 PM" stays 12, "12:05 AM"
				// gives 0 and "11:20 AM" stays 11. The marker check ignores case, so lowercased
				// text also works.
				if (startAmPm.trim().equalsIgnoreCase("PM")) {
					if (startHourOfDay < 12)
						startHourOfDay += 12;
				} else {
					if (startHourOfDay == 12)
						startHourOfDay = 0;
				}

				endHourOfDay = Integer.parseInt(stArrayEndTime[0].trim());

				if (endAmPm.trim().equalsIgnoreCase("PM")) {
					if (endHourOfDay < 12)
						endHourOfDay += 12;
				} else {
					if (endHourOfDay == 12)
						endHourOfDay = 0;
				}

				startMinute = Integer.parseInt(stArrayStartTime[1].trim());
				endMinute = Integer.parseInt(stArrayEndTime[1].trim());
				LogUtils.LOGI(TAG, "time " + startHourOfDay + ":"
						+ startMinute + ":::::" + endHourOfDay + ":"
						+ endMinute);
			}
		}
	}

	/**
	 * startDate in format - "Thu Dec 12"
	 * 
	 * @param startDate
	 */
	private void setStartDate(String startDate) {
		if (HelperClass.isValidString(startDate)) {
			// The pattern has no year, so the parsed year means nothing. Only the zero-based month
			// and the day are copied, so "Thu Dec 12" gives month 11 and day 12. startYear comes
			// from getScheduleDataFromDB or the date picker.
			SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd");

			Calendar calendar = Calendar.getInstance();

			try {
				calendar.setTime(sdf.parse(startDate));

				startMonthOfYear = calendar.get(Calendar.MONTH);
				startDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

			} catch (ParseException e) {
				// On a parse failure the month and day keep their previous values.
				e.printStackTrace();
			}
		}
	}

	private void getScheduleDataFromDB(String id) {
		DatabaseAdapter mDatabaseAdapter = new DatabaseAdapter(mContext);
		mDatabaseAdapter.open();

		Cursor cursor = mDatabaseAdapter.getTableDataWhere("schedule", "id", id);

		// Reads the first row for the id. event_date holds epoch milliseconds as a string;
		// Long.parseLong throws NumberFormatException on a non-numeric value.
		if (cursor != null) {
			cursor.moveToFirst();
			startDateInTimeStamp = cursor.getString(cursor
					.getColumnIndex("event_date"));
			Calendar eventDate = Calendar.getInstance();
			eventDate.setTimeInMillis(Long.parseLong(startDateInTimeStamp));
			// The year is taken here because the display date carries none.
			startYear = eventDate.get(Calendar.YEAR);
			startDate = DateAndTimeFormatter.getFullDate(startDateInTimeStamp);
			// The start time comes from the same event_date column as the date, while the end time
			// has its own column.
			startTime = DateAndTimeFormatter.getTimeInHHMM(cursor
					.getString(cursor.getColumnIndex("event_date")));
			endTime = DateAndTimeFormatter.getTime(cursor.getString(cursor
					.getColumnIndex("end_time")));
			event = cursor.getString(cursor.getColumnIndex("event_type"));
			location = cursor.getString(cursor.getColumnIndex("location"));
			cursor.close();
		}
		mDatabaseAdapter.close();
	}

	@Override
	public void onClick(View v) {
		// Every click hides the keyboard first, including clicks on the pickers and on the filter
		// buttons.
		mContext.hideSoftKeybord();
		switch (v.getId()) {
		// The back, Save and Edit views belong to the activity's action bar. Save and Edit get
		// this fragment as their listener in enableTouchEvents and initializeEditButton.
		case R.id.imageViewBack:
			mContext.popFragmentFromStack();
			break;

		case R.id.textViewSave:
			saveDetailForSchedule();
			break;

		case R.id.textViewEdit:
			// Switching to edit mode only re-enables the fields and swaps the action bar; no data
			// is reloaded.
			mode = 1;
			enableTouchEvents(mode);
			break;

		case R.id.buttonTextPlusFilterPractices:
			eventType = 1;
			showSelectedFilter(eventType);
			break;

		case R.id.buttonTextPlusFilterGames:
			eventType = 2;
			showSelectedFilter(eventType);
			break;

		case R.id.buttonTextPlusFilterOther:
			eventType = 3;
			showSelectedFilter(eventType);
			break;

		case R.id.textViewPlusStartDate:
			// The flag keeps repeated taps from stacking pickers. It is cleared when the picker
			// is dismissed.
			if (!isDialogShowing) {
				isDialogShowing = !isDialogShowing;
				// The stored timestamp goes to the picker only when it lies in the future. A past
				// or missing timestamp uses the overload without it.
				if (HelperClass.isValidString(startDateInTimeStamp)
						&& isFutureDate(startDateInTimeStamp)) {
					showPickerDialog(new DateAndTimePickerDialog().datePickerDialog(mContext,
							startDateSetListener, startDateInTimeStamp));
				} else {
					showPickerDialog(new DateAndTimePickerDialog().datePickerDialog(mContext,
							startDateSetListener));
				}
			}
			break;

		case R.id.textViewPlusStartTime:
			if (!isDialogShowing) {
				isDialogShowing = !isDialogShowing;
				showPickerDialog(new DateAndTimePickerDialog().timePickerDialog(mContext,
						startTimeSetListener));
			}
			break;

		case R.id.textViewPlusEndTime:
			if (!isDialogShowing) {
				isDialogShowing = !isDialogShowing;
				showPickerDialog(new DateAndTimePickerDialog().timePickerDialog(mContext,
						endTimeSetListener));
			}
			break;

		case R.id.relativeLayoutSelectLocation:
			// The typed name is stored in the static field before leaving, because setDataInViews
			// refills the field from event when this fragment resumes.
			event = floatingLabelEventType.getText().toString().trim();
			mContext.addFragment(FragmentLocation.class.getName(), false,
					R.anim.slide_in_right, R.anim.slide_out_left);
			break;

		case R.id.textviewDeleteSchedule:
			deleteSchedule();
			break;

		default:
			break;
		}
	}

	/**
	 * Every picker opens through here, so closing it with cancel or back also clears
	 * isDialogShowing.
	 */
	private void showPickerDialog(Dialog dialog) {
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				isDialogShowing = false;
			}
		});
		dialog.show();
	}

	/**
	 * Returns true only when the timestamp is strictly after the current time. A null, blank or
	 * equal value returns false.
	 */
	private boolean isFutureDate(String startDateInTimeStamp) {
		if (HelperClass.isValidString(startDateInTimeStamp)) {
			long givenTimestamp = Long.parseLong(startDateInTimeStamp);
			long currentTimestamp = System.currentTimeMillis();
			LogUtils.LOGI(TAG, "givenTimestamp : " + givenTimestamp
					+ " currentTimestamp : " + currentTimestamp);
			if (givenTimestamp > currentTimestamp) {
				return true;
			}
		}
		return false;
	}

	private void showHideEventLabel(int eventType) {
		if (eventType == 3) {
			floatingLabelEventType.setVisibility(View.VISIBLE);
		} else {
			floatingLabelEventType.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the mode to an editable state and an action bar title: 0 (add) and 1 (edit) are
	 * editable and 2 is read-only. Any other value changes nothing.
	 */
	private void enableTouchEvents(int mode) {
		switch (mode) {
		case 0:
			enableTouchEvents(mode, true, mContext.getResources().getString(
					R.string.add_event));
			break;

		case 1:
			enableTouchEvents(mode, true, mContext.getResources().getString(
					R.string.edit_event));
			break;

		case 2:
			enableTouchEvents(mode, false, mContext.getResources().getString(
					R.string.schedule));
			break;

		default:
			break;
		}
	}

	/**
	 * The filter buttons end up enabled only in add mode. Edit mode disables them on purpose, and
	 * view mode passes false.
	 */
	private void enableTouchEvents(int mode, boolean isInEditMode,
			String actionBarTitle) {
		// the event type cannot be changed while editing an existing event
		if (mode == 1) {
			buttonTextPlusFilterPractices.setEnabled(!isInEditMode);
			buttonTextPlusFilterGames.setEnabled(!isInEditMode);
			buttonTextPlusFilterOther.setEnabled(!isInEditMode);
		} else {
			buttonTextPlusFilterPractices.setEnabled(isInEditMode);
			buttonTextPlusFilterGames.setEnabled(isInEditMode);
			buttonTextPlusFilterOther.setEnabled(isInEditMode);
		}
		floatingLabelEventType.getEditText().setEnabled(isInEditMode);
		textViewPlusStartDate.setEnabled(isInEditMode);
		textViewPlusStartTime.setEnabled(isInEditMode);
		textViewPlusEndTime.setEnabled(isInEditMode);
		textViewPlusLocation.setEnabled(isInEditMode);
		relativeLayoutSelectLocation.setEnabled(isInEditMode);

		// View mode wires the Edit item and shows delete. The editable modes wire the activity's
		// Save item to this fragment's onClick and hide delete.
		if (mode == 2) {
			mContext.setActionBarItemsVisibility(actionBarTitle, View.VISIBLE,
					3);
			initializeEditButton();
			textviewDeleteSchedule.setVisibility(View.VISIBLE);
		} else {
			mContext.setActionBarItemsVisibility(actionBarTitle, View.VISIBLE,
					4);

			TextViewPlus textViewPlusSave = (TextViewPlus) mContext
					.findViewById(R.id.textViewSave);
			textViewPlusSave
					.setText(mContext.getResources().getString(R.string.save));
			textViewPlusSave.setOnClickListener(this);

			textviewDeleteSchedule.setVisibility(View.GONE);
		}
	}

	private void initializeEditButton() {
		String userPermission = new SharedPreferenceManager(mContext)
				.getStringValue("user_permission");
		TextViewPlus textViewPlusEdit = (TextViewPlus) mContext
				.findViewById(R.id.textViewEdit);
		textViewPlusEdit.setOnClickListener(this);

		// A stored permission of "player", in any case, hides both Edit and delete, so that user
		// can only view.
		if (HelperClass.isValidString(userPermission)
				&& userPermission.equalsIgnoreCase("player")) {
			textViewPlusEdit.setVisibility(View.GONE);
			textviewDeleteSchedule.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Next and Done drop focus and close the keyboard, returning true to consume the action;
		// other actions return false.
		if (actionId == EditorInfo.IME_ACTION_NEXT
				|| actionId == EditorInfo.IME_ACTION_DONE) {
			floatingLabelEventType.getEditText().clearFocus();
			mContext.hideSoftKeybord();
			return true;
		}
		return false;
	}

	/**
	 * Builds the request from the views and the int fields, then checks in order: network, event
	 * type, start date and time, end time, location, a start not in the past, and an end after the
	 * start. The first failed check shows its toast and nothing is sent.
	 */
	private void saveDetailForSchedule() {
		JSONObject scheduleData = new JSONObject();
		try {
			DateAndTimeFormatter mTimeFormatter = new DateAndTimeFormatter();
			scheduleData.put("user_id", new SharedPreferenceManager(
					mContext).getStringValue("user_id"));

			// The date is built from the int fields, including the start hour and minute. While
			// the view shows the placeholder, the placeholder is sent so the check below rejects
			// it.
			if (!textViewPlusStartDate.getText().toString()
					.equals(getResources().getString(R.string.date))) {
				startDateToSend = mTimeFormatter.getDateFormatToDisplay(
						startYear, startMonthOfYear, startDayOfMonth,
						startHourOfDay, startMinute);
			} else {
				startDateToSend = getResources().getString(R.string.date);
			}

			scheduleData.put("date", startDateToSend);
			scheduleData.put("time", textViewPlusStartTime.getText()
					.toString().trim());
			scheduleData.put("end_time", textViewPlusEndTime.getText()
					.toString().trim());
			scheduleData.put("location", textViewPlusLocation.getText()
					.toString().trim());

			if (eventId != null) {
				scheduleData.put("type", "edit");
				scheduleData.put("id", eventId);
			} else {
				scheduleData.put("type", "add");
			}

			if (eventType == 1) {
				scheduleData.put("event_type", "Practice");
			} else if (eventType == 2) {
				scheduleData.put("event_type", "Game");
			} else {
				// Type 3 sends the typed name. An empty name is caught by the event type check.
				scheduleData.put("event_type", floatingLabelEventType
						.getText().toString().trim());
			}

			// Built before the checks, but executed only when all of them pass.
			ScheduleAddEditTask scheduleAddEditTask = new ScheduleAddEditTask(
					mContext, mScheduleAddEditListTaskListener, true);
			if (Constants.IS_NETWORK_AVAILABLE) {
				if (CheckNullOrBlank.isNotNullOrBlank(scheduleData
						.getString("event_type"))) {
					// Both the JSON values and the view texts are compared against the
					// placeholders.
					if (CheckNullOrBlank.isNotNullOrBlank(scheduleData
							.getString("date"))
							&& !scheduleData.getString("date").equals(
									getResources().getString(R.string.date))
							&& CheckNullOrBlank.isNotNullOrBlank(scheduleData
									.getString("time"))
							&& !scheduleData.getString("time").equals(
									getResources().getString(R.string.time))
							&& !textViewPlusStartDate.getText().toString()
									.trim()
									.equalsIgnoreCase(
											mContext.getResources().getString(
													R.string.date))
							&& !textViewPlusStartTime.getText().toString()
									.trim()
									.equalsIgnoreCase(
											mContext.getResources().getString(
													R.string.time))) {
						if (CheckNullOrBlank.isNotNullOrBlank(scheduleData
								.getString("end_time"))
								&& !scheduleData
										.getString("end_time")
										.equals(getResources().getString(
												R.string.time))
								&& !textViewPlusEndTime.getText().toString()
										.trim()
										.equalsIgnoreCase(
												mContext.getResources()
														.getString(
																R.string.time))) {
							if (CheckNullOrBlank.isNotNullOrBlank(scheduleData
									.getString("location"))) {
								if (isStartDateTimeCorrect()) {
									if (isStartEndTimeCorrect()) {
										mContext.hideSoftKeybord();
										scheduleAddEditTask
												.execute(new String[] { scheduleData
														.toString() });
									} else {
										Toast.makeText(
												mContext,
												R.string.end_time_should_be_after_start_time,
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(mContext,
											R.string.past_time_is_not_allowed,
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(mContext,
										R.string.location_is_compulsory,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(mContext,
									R.string.end_time_is_compulsory,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext,
								R.string.start_date_and_time_are_compulsory,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext,
							R.string.event_type_is_compulsory,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, R.string.network_not_available,
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// Thrown by put or getString. The save is abandoned and the exception reported.
			e.printStackTrace();
			new ExceptionTracking(mContext).sendExceptionTracking(e);
		}
	}

	/**
	 * With a stored timestamp, its year decides first. An earlier year than now fails, a later
	 * year passes without further checks, and the same year falls through to the field comparison.
	 * Without a timestamp, the int fields are compared directly.
	 */
	private boolean isStartDateTimeCorrect() {
		boolean isCorrect = true;

		if (HelperClass.isValidString(startDateInTimeStamp)) {
			Long savingTimeStamp = Long.parseLong(startDateInTimeStamp);
			// Create a Calendar object with current time
			Calendar calendarCurrent = Calendar.getInstance();
			// Create a new calendar with given date
			Calendar calendarSaving = Calendar.getInstance();
			// Set given date in above calendar.
			calendarSaving.setTimeInMillis(savingTimeStamp);

			int currentYear = calendarCurrent.get(Calendar.YEAR);
			int savingYear = calendarSaving.get(Calendar.YEAR);

			LogUtils.LOGI(TAG, "currentYear : " + currentYear + " savingYear : "
					+ savingYear);

			if (currentYear > savingYear) {
				isCorrect = false;
				LogUtils.LOGI(TAG, "validation : currentYear > savingYear");
			} else if (currentYear == savingYear) {
				isCorrect = checkForMonthDayHourMinutes();
			}
		} else {
			isCorrect = checkForMonthDayHourMinutes();
		}
		return isCorrect;
	}

	/**
	 * Compares the start fields with now, one field at a time from year to minute. The first
	 * larger field passes, a smaller one fails, and an equal minute passes, so at 14:30 today a
	 * start of 14:30 passes and 14:29 fails.
	 */
	private boolean checkForMonthDayHourMinutes() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		LogUtils.LOGI(TAG, "validation : current " + month + " " + day + " "
				+ hour + " " + minute);

		if (startYear > year) {
			return true;
		} else if (startYear == year) {
			if (startMonthOfYear > month) {
				LogUtils.LOGI(TAG,
						"validation : startMonthOfYear > month");
				return true;
			} else if (startMonthOfYear == month) {
				if (startDayOfMonth > day) {
					return true;
				} else if (startDayOfMonth == day) {
					if (startHourOfDay > hour) {
						LogUtils.LOGI(TAG,
								"validation : startHourOfDay > day");
						return true;
					} else if (startHourOfDay == hour) {
						if (startMinute >= minute) {
							LogUtils.LOGI(TAG,
									"validation : startMinute > minute");
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Compares times within one day. The end must be strictly later, so 09:00 to 09:00 fails and
	 * 09:00 to 09:01 passes.
	 */
	private boolean isStartEndTimeCorrect() {
		if (endHourOfDay > startHourOfDay) {
			return true;
		} else if (endHourOfDay == startHourOfDay) {
			if (endMinute > startMinute) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the row returned by the server: it updates the row with eventId when editing and
	 * inserts one otherwise. The static strings are cleared and the fragment popped even when the
	 * response holds no schedule.
	 */
	private void insertIntoDatabase(
			ScheduleAddEditResultModel scheduleAddEditResultModel) {
		DatabaseAdapter mDatabaseAdapter = new DatabaseAdapter(mContext);
		mDatabaseAdapter.open();
		ContentValues contentValues;
		ScheduleAddEditResultModel.ScheduleModel data = scheduleAddEditResultModel.getData()
				.getSchedule();

		if (data != null) {
			contentValues = mDatabaseAdapter.getContentValueForSchedule(data);
			if (contentValues != null) {
				if (eventId != null) {
					mDatabaseAdapter.updateDataInTable("schedule",
							contentValues, "id", eventId);
				} else {
					mDatabaseAdapter.insertIntoTable("schedule", contentValues);
				}
			}
		}
		clearStaticData();
		mDatabaseAdapter.close();
		mContext.popFragmentFromStack();
	}

	/**
	 * On success the local table is updated and the form closes. On error the form stays open and
	 * only the static strings are cleared.
	 */
	ScheduleAddEditTask.ScheduleAddEditTaskListener mScheduleAddEditListTaskListener = new ScheduleAddEditTask.ScheduleAddEditTaskListener() {
		@Override
		public void onReceivedResponse(
				ScheduleAddEditResultModel scheduleAddEditResultModel) {
			insertIntoDatabase(scheduleAddEditResultModel);
		}

		@Override
		public void onErrorResponse(String message) {
			LogUtils.LOGD("", "Response received with error");
			clearStaticData();
		}
	};

	/**
	 * Sends the user id and then the event id, in that order. Without a network, only a toast is
	 * shown.
	 */
	private void deleteSchedule() {
		if (Constants.IS_NETWORK_AVAILABLE) {
			String[] params = { new SharedPreferenceManager(mContext)
					.getStringValue("user_id"), eventId };
			ScheduleDeleteTask scheduleDeleteTask = new ScheduleDeleteTask(
					mContext, mScheduleDeleteTaskListener, true);
			scheduleDeleteTask.execute(params);
		} else
			Toast.makeText(mContext, R.string.network_not_available,
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Success removes the local row and closes the form before showing the server message. An
	 * error clears the static strings and shows the message while the form stays open.
	 */
	ScheduleDeleteTask.ScheduleDeleteTaskListener mScheduleDeleteTaskListener = new ScheduleDeleteTask.ScheduleDeleteTaskListener() {
		@Override
		public void onReceivedResponse(String message,
				ScheduleResultModel scheduleResultModel) {
			LogUtils.LOGD("", "Response received with success");
			deleteFromDatabase();
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onErrorResponse(String message) {
			LogUtils.LOGD("", "Response received with error");
			clearStaticData();
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	};

	private void deleteFromDatabase() {
		DatabaseAdapter mDatabaseAdapter = new DatabaseAdapter(mContext);
		mDatabaseAdapter.open();
		// Removes the local row only for an existing event. Clearing, closing the database and
		// popping the fragment happen in every case.
		if (eventId != null) {
			mDatabaseAdapter
					.deleteFromTableWhere("schedule", "id", eventId);
		}
		clearStaticData();
		mDatabaseAdapter.close();
		mContext.popFragmentFromStack();
	}

	/**
	 * Resets only the display strings and location. eventType, mode, eventId and the int date and
	 * time fields keep their values until getBundleData or the pickers overwrite them.
	 */
	private void clearStaticData() {
		location = null;
		event = null;
		endTime = null;
		startTime = null;
		startDate = null;
	}

	@Override
	public void onStop() {
		// Hides the keyboard whenever the fragment stops.
		mContext.hideSoftKeybord();
		super.onStop();
	}
}
