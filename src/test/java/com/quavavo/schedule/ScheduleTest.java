/*
 * Robolectric tests that drive the dashboard's schedule screens and check two things: the rows in
 * the SERVER tables and the rows in the app's local schedule table. Each UI test seeds events on
 * the server with event(), starts DashBoardActivity, then clicks views by id. Every click is
 * followed by idle() so that posted work finishes before the asserts run. Dates and times go
 * through the real picker dialogs, and locations go through the search box or the location list.
 * teamId comes from signInCoach and ties seeded and looked-up server events to the signed-in team.
 * The last test skips the UI: it writes the table directly and queries it through
 * FragmentSchedule.
 */
package com.quavavo.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavo.AppTest;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.fragments.practiceschedule.FragmentSchedule;
import com.quavavo.fragments.practiceschedule.FragmentScheduleAddEdit;
import com.quavavo.model.ScheduleAddEditResultModel;
import com.quavavo.model.ScheduleResultModel;
import com.quavavo.utilities.SharedPreferenceManager;

/** Jobs 21-22: the practice and game schedule, its form and location screen, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest extends AppTest {

	/**
	 * Set by openDashboard. Each helper that finds a view reads it, so openDashboard must run
	 * before click, text, openRow or the pickers.
	 */
	private DashBoardActivity dashboard;
	/**
	 * Filled by signInCoach and used by event() and teamEvent(). It stays 0 in the table test,
	 * which calls signIn directly.
	 */
	private int teamId;

	@Test
	public void listShowsTheServerScheduleAndFiltersIt() throws Exception {
		signInCoach();
		event("Practice", 1, "North Field");
		event("Game", 2, "City Stadium");
		// Its id is kept so the row can be removed from the server later, after the app has
		// already copied it.
		int stale = event("Practice", 3, "Stale Hall");
		openDashboard();
		// The first sync copies all three server events into the local table.
		waitUntil(() -> scheduleRows().size() == 3);
		SERVER.table("schedules").remove(stale);
		// The server now differs from the local table in two ways: one row is gone and one is new.
		// Reopening the screen must pick up both.
		event("Picnic", 4, "Lake Park");

		click(R.id.linearLayoutPracticeGameSchedule);
		ListView list = (ListView) dashboard.findViewById(R.id.listViewUpcoming);
		waitUntil(() -> rows(list).toString().contains("Lake Park"));
		// The table ends up mirroring the server: Stale Hall is dropped and Lake Park is added.
		// scheduleRows sorts the names alphabetically, so this order does not depend on the
		// table's order.
		assertEquals("[City Stadium, Lake Park, North Field]", scheduleRows().toString());
		assertEquals(3, rows(list).size());
		// The list is in date order: North Field (1 day ahead) comes before City Stadium (2) and
		// Lake Park (4).
		assertTrue(rows(list).get(0).startsWith("Practice"));
		click(R.id.buttonTextPlusFilterGames);
		assertEquals(1, rows(list).size());
		assertTrue(rows(list).get(0).contains("City Stadium"));
		click(R.id.buttonTextPlusFilterOther);
		// A type that is neither Practice nor Game, such as Picnic, falls under Other.
		assertTrue(rows(list).get(0).startsWith("Picnic"));
		click(R.id.buttonTextPlusFilterPractices);
		assertTrue(rows(list).get(0).contains("North Field"));
		click(R.id.buttonTextPlusFilterAll);
		assertEquals(3, rows(list).size());
	}

	@Test
	public void addEditAndDeleteAnEvent() throws Exception {
		signInCoach();
		event("Practice", 800, "Old Gym");
		openDashboard();
		click(R.id.linearLayoutPracticeGameSchedule);
		click(R.id.imageViewAdd);
		click(R.id.buttonTextPlusFilterGames);
		// Next year's date is always in the future, so the past-date check cannot fire here.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		click(R.id.textViewPlusStartDate);
		Dialog cancelled = ShadowDialog.getLatestDialog();
		cancelled.cancel();
		idle();
		pickDate(year, Calendar.MAY, 15);
		// After the first date dialog is cancelled, the second click must open a fresh dialog
		// rather than reuse the cancelled one.
		assertNotSame(cancelled, ShadowDialog.getLatestDialog());
		pickTime(R.id.textViewPlusStartTime, 10, 0);
		pickTime(R.id.textViewPlusEndTime, 11, 30);
		click(R.id.relativeLayoutSelectLocation);
		EditText search = (EditText) dashboard.findViewById(R.id.editTextSearchView);
		search.setText("Riverside Field");
		// The Done action is what takes the typed text as the location.
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals("Riverside Field", text(R.id.textViewPlusLocation));
		click(R.id.textViewSave);
		waitUntil(() -> shown() instanceof FragmentSchedule);
		JSONObject added = teamEvent("Riverside Field");
		assertEquals("Game", added.getString("event_type"));
		// The server keeps the picked date and start time together in one "yyyy-MM-dd HH:mm:ss"
		// string.
		assertEquals(year + "-05-15 10:00:00", added.getString("event_date"));
		assertEquals("[Old Gym, Riverside Field]", scheduleRows().toString());

		// the event saved earlier: Edit changes its end time and place, and keeps its id and date
		int id = teamEvent("Old Gym").getInt("id");
		String date = teamEvent("Old Gym").getString("event_date");
		// Row 1 is Old Gym. It is 800 days out, later than any May 15 of next year, so it sorts
		// after Riverside Field.
		openRow(1);
		assertTrue(screen(dashboard).contains("Old Gym"));
		click(R.id.textViewEdit);
		pickTime(R.id.textViewPlusEndTime, 12, 0);
		// the app sent to the background and back keeps the edit
		pauseAndResume(dashboard);
		click(R.id.relativeLayoutSelectLocation);
		search = (EditText) dashboard.findViewById(R.id.editTextSearchView);
		search.setText("North Park");
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		click(R.id.textViewSave);
		waitUntil(() -> shown() instanceof FragmentSchedule);
		assertEquals(id, teamEvent("North Park").getInt("id"));
		// The end time is compared in lower case, so only the 12-hour value with its marker must
		// match.
		assertEquals("12:00 pm", teamEvent("North Park").getString("end_time").toLowerCase());
		assertEquals(date, teamEvent("North Park").getString("event_date"));
		assertEquals("[North Park, Riverside Field]", scheduleRows().toString());

		// Row 0 is now Riverside Field, the earlier of the two remaining events.
		openRow(0);
		click(R.id.textviewDeleteSchedule);
		waitUntil(() -> shown() instanceof FragmentSchedule);
		assertEquals("Schedule deleted successfully", ShadowToast.getTextOfLatestToast());
		// Deleting the event removes it on the server as well as from the local table.
		assertEquals(null, teamEvent("Riverside Field"));
		assertEquals("[North Park]", scheduleRows().toString());
	}

	@Test
	public void locationScreenOffersTheLastAddressAndPastLocations() throws Exception {
		signInCoach();
		event("Practice", 1, "North Field");
		event("Game", 2, "North Gym");
		event("Practice", 3, "South Park");
		openDashboard();
		// the address the GPS found a minute ago
		SharedPreferenceManager prefs = new SharedPreferenceManager(dashboard);
		// The stored address and a fetch time of now make the location screen treat this address
		// as the current location.
		prefs.setStringValue("last_location_fetched", "12 Main St NJ USA");
		prefs.setStringValue("last_location_fetched_time", new Timestamp(System.currentTimeMillis()).toString());
		click(R.id.linearLayoutPracticeGameSchedule);
		ListView events = (ListView) dashboard.findViewById(R.id.listViewUpcoming);
		waitUntil(() -> rows(events).size() == 3);
		click(R.id.imageViewAdd);
		click(R.id.relativeLayoutSelectLocation);

		ListView list = (ListView) dashboard.findViewById(R.id.listViewLocation);
		idle();
		// The first row joins the current-location label, the stored address and the
		// previous-locations heading. The team's past event locations follow.
		assertEquals("[Current location | 12 Main St NJ USA | Previous locations, North Field, North Gym, South Park]",
				rows(list).toString());
		EditText search = (EditText) dashboard.findViewById(R.id.editTextSearchView);
		search.setText("nor");
		// Filtering happens as the text changes, with no Done action. "nor" keeps both North rows
		// and drops South Park.
		assertEquals("[North Field, North Gym]", rows(list).toString());
		// Position 1 refers to the filtered list, so this picks North Gym.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		idle();
		assertEquals("North Gym", text(R.id.textViewPlusLocation));
	}

	@Test
	public void formRejectsPastTimesAndMissingFields() throws Exception {
		signInCoach();
		// An event 400 days ago gives the list one past row, which is opened for editing at the
		// end of the test.
		event("Practice", -400, "Old Field");
		openDashboard();
		click(R.id.linearLayoutPracticeGameSchedule);
		ListView events = (ListView) dashboard.findViewById(R.id.listViewUpcoming);
		waitUntil(() -> rows(events).size() == 1);
		Calendar now = Calendar.getInstance();
		click(R.id.imageViewAdd);
		// Choosing Other by itself does not count as giving an event type.
		click(R.id.buttonTextPlusFilterOther);
		click(R.id.textViewSave);
		assertEquals("Event type is compulsory", ShadowToast.getTextOfLatestToast());
		click(R.id.buttonTextPlusFilterPractices);
		click(R.id.textViewSave);
		assertEquals("Start date and time are compulsory", ShadowToast.getTextOfLatestToast());

		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		assertEquals("Past date is not allowed", ShadowToast.getTextOfLatestToast());
		// A rejected date puts back the "Date" placeholder instead of keeping the picked value.
		assertEquals("Date", text(R.id.textViewPlusStartDate));
		int hour = now.get(Calendar.HOUR_OF_DAY);
		if (hour + now.get(Calendar.MINUTE) > 0) { // there is no earlier time today at 00:00
			pickDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
			// One hour earlier on the hour is always in the past: at 14:20 it picks 13:00, and at
			// 00:15 it picks 00:00.
			pickTime(R.id.textViewPlusStartTime, Math.max(hour - 1, 0), 0);
			assertEquals("Past time is not allowed", ShadowToast.getTextOfLatestToast());
			assertEquals("Time", text(R.id.textViewPlusStartTime));
		}
		pickDate(now.get(Calendar.YEAR) + 1, Calendar.JUNE, 1);
		pickTime(R.id.textViewPlusStartTime, 10, 0);
		// An end time of 9:30 against a start of 10:00 is rejected, and the end field goes back to
		// "Time".
		pickTime(R.id.textViewPlusEndTime, 9, 30);
		assertEquals("End time should be after start time", ShadowToast.getTextOfLatestToast());
		assertEquals("Time", text(R.id.textViewPlusEndTime));
		click(R.id.textViewSave);
		assertEquals("End time is compulsory", ShadowToast.getTextOfLatestToast());
		pickTime(R.id.textViewPlusEndTime, 11, 0);
		click(R.id.textViewSave);
		assertEquals("Location is compulsory", ShadowToast.getTextOfLatestToast());
		click(R.id.relativeLayoutSelectLocation);
		EditText search = (EditText) dashboard.findViewById(R.id.editTextSearchView);
		search.setText("Gym");
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		// Moving the start to 12:00 puts it after the 11:00 end already chosen. Save must check
		// the order again, because the picker only checks the field that changed.
		pickTime(R.id.textViewPlusStartTime, 12, 0);
		click(R.id.textViewSave);
		assertEquals("End time should be after start time", ShadowToast.getTextOfLatestToast());

		// an event of last year can't be saved again
		click(R.id.imageViewBack);
		openRow(0);
		click(R.id.textViewEdit);
		click(R.id.textViewSave);
		// The old event's saved date is in the past, so saving it unchanged fails the same time
		// check.
		assertEquals("Past time is not allowed", ShadowToast.getTextOfLatestToast());
		assertEquals(1, scheduleRows().size());
		// The failed save adds no row and leaves the form open.
		assertTrue(shown() instanceof FragmentScheduleAddEdit);
	}

	@Test
	public void scheduleTableKeepsEventsAsTheScreensReadThem() throws Exception {
		signIn(12, "admin_coach", false, "notassociated");
		openDashboard();
		FragmentSchedule schedule = new FragmentSchedule();
		// With no rows stored, the query returns null, not an empty list.
		assertEquals(null, schedule.getListOfScheduleFromDatabase(dashboard, 0));
		int year = Calendar.getInstance().get(Calendar.YEAR);
		DatabaseAdapter db = new DatabaseAdapter(dashboard);
		db.open();
		// An inner model class needs an instance of its outer class, hence new
		// ScheduleResultModel().new ScheduleModel().
		ScheduleResultModel.ScheduleModel listed = new ScheduleResultModel().new ScheduleModel();
		listed.setEventType("practice");
		for (String[] event : new String[][] { { "1", (year + 2) + "-01-10 09:00:00", "Late Field" },
				{ "2", (year - 1) + "-01-10 09:00:00", "Past Field" }, { "3", (year + 1) + "-03-01 17:30:00", "Near Field" } }) {
			listed.setId(event[0]);
			listed.setEventDate(event[1]);
			listed.setLocation(event[2]);
			// The same model object is reused for all three rows. Its fields are reset before each
			// insert.
			db.insertIntoTable("schedule", db.getContentValueForSchedule(listed));
		}
		ScheduleAddEditResultModel.ScheduleModel saved = new ScheduleAddEditResultModel().new ScheduleModel();
		saved.setId("4");
		saved.setEventType("team picnic");
		saved.setEventDate((year + 1) + "-02-01 12:00:00");
		saved.setLocation("Lake Park");
		// Both model kinds pass through getContentValueForSchedule into the same table.
		db.insertIntoTable("schedule", db.getContentValueForSchedule(saved));
		saved.setLocation("Lake House");
		// The update is keyed on id, so row 4 keeps one entry and Lake Park becomes Lake House.
		db.updateDataInTable("schedule", db.getContentValueForSchedule(saved), "id", "4");
		db.close();

		// Filter 1 returns the three practice rows in date order, last year's Past Field included.
		assertEquals("[Past Field, Near Field, Late Field]", locations(schedule.getListOfScheduleFromDatabase(dashboard, 1)));
		// Filter 4 returns rows of any type in date order but leaves out last year's Past Field.
		assertEquals("[Lake House, Near Field, Late Field]", locations(schedule.getListOfScheduleFromDatabase(dashboard, 4)));
		ScheduleResultModel.ScheduleModel other = schedule.getListOfScheduleFromDatabase(dashboard, 3).get(0);
		assertEquals("team picnic", other.getEventType());
		// The time is taken from the event_date "12:00:00" and shown in 12-hour form as "12:00
		// PM".
		assertEquals("12:00 PM", other.getTime());
		assertEquals(4, schedule.getListOfScheduleFromDatabase(dashboard, 0).size());
		// There are no game rows, so filter 2 gives null.
		assertEquals(null, schedule.getListOfScheduleFromDatabase(dashboard, 2));
	}

	private void signInCoach() {
		signIn(12, "admin_coach", true, "accept");
		// Integer.parseInt throws if signIn stored no numeric team_id.
		teamId = Integer.parseInt(new SharedPreferenceManager(RuntimeEnvironment.getApplication())
				.getStringValue("team_id"));
	}

	private void openDashboard() {
		dashboard = (DashBoardActivity) start(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class));
	}

	private void click(int id) {
		dashboard.findViewById(id).performClick();
		// The idle() call lets the effects of the click finish before the caller asserts.
		idle();
	}

	private Fragment shown() {
		return dashboard.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentHolder);
	}

	private void openRow(int position) {
		ListView list = (ListView) dashboard.findViewById(R.id.listViewUpcoming);
		// The adapter's own view for the row is passed along, so the click handler receives a real
		// row view at that position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	private String text(int id) {
		return ((TextView) dashboard.findViewById(id)).getText().toString();
	}

	private void pickDate(int year, int month, int day) {
		// The helper always sets the start date, since the form's only date field is
		// textViewPlusStartDate.
		click(R.id.textViewPlusStartDate);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		// The positive button applies the date just as a user's OK would, which runs the form's
		// checks.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void pickTime(int id, int hour, int minute) {
		click(id);
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime takes 24-hour values, so 11, 30 means 11:30 AM.
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The team's event at this location on the server, or null. */
	private JSONObject teamEvent(String location) throws Exception {
		for (JSONObject event : SERVER.table("schedules").values()) {
			// Events are matched on both team and location, and the first match is returned.
			if (event.getInt("organization_team_id") == teamId && event.getString("location").equals(location)) {
				return event;
			}
		}
		return null;
	}

	/** An event of the team on the server, days from now at 10:00; returns its id. */
	private int event(String type, int days, String location) throws Exception {
		// Example: days = 1 at any time today gives tomorrow at 10:00:00, and days = -400 gives a
		// past date.
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, days);
		date.set(Calendar.HOUR_OF_DAY, 10);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		int id = SERVER.nextId();
		// Each seeded event gets a fixed end_time of 11:30 AM, so the seeded events do not vary in
		// end time.
		SERVER.table("schedules").put(id, new JSONObject().put("id", id).put("organization_team_id", teamId)
				.put("user_id", "1").put("event_type", type).put("location", location).put("end_time", "11:30 AM")
				.put("event_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date.getTime())));
		return id;
	}

	private static String locations(List<ScheduleResultModel.ScheduleModel> events) {
		List<String> locations = new ArrayList<String>();
		for (ScheduleResultModel.ScheduleModel event : events) {
			locations.add(event.getLocation());
		}
		return locations.toString();
	}

	/** The locations of the rows of the app's schedule table. */
	private List<String> scheduleRows() {
		// A fresh adapter on the application context reads the table independently of any screen.
		DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		List<String> rows = new ArrayList<String>();
		Cursor cursor = db.getAllRows("schedule");
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(cursor.getColumnIndex("location")));
		}
		cursor.close();
		db.close();
		// Sorting by name keeps the asserts independent of the order in which rows were inserted.
		Collections.sort(rows);
		return rows;
	}
}
