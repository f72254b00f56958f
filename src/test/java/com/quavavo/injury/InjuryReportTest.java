/*
 * Drives DashBoardActivity under Robolectric against the in-process SERVER tables. Each test seeds
 * server rows, walks the screens by clicking views, and then checks screen text, toasts, the
 * server's stored JSON and local table counts. The helpers fall into three groups: navigation
 * helpers (openReports, startReport, mark, next, click, check, item), server seeding helpers
 * (rosterPlayer, serverReport) and lookups (latestReport, imageUrl, count, rowOf). Work that
 * finishes asynchronously is awaited with waitUntil, and synchronous clicks are followed by idle
 * so queued UI work runs.
 */
package com.quavavo.injury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavex.android.floatinglabel.FloatingLabeLayout;
import com.dalvavex.android.floatinglabel.FloatingLabelButtonLayout;
import com.quavavo.AppTest;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.fragments.injuryreport.FragmentInjuryDetail;
import com.quavavo.fragments.injuryreport.FragmentInjuryEventDetails;
import com.quavavo.fragments.injuryreport.FragmentInjuryMarker;
import com.quavavo.fragments.injuryreport.FragmentInjuryReport;
import com.quavavo.fragments.injuryreport.FragmentPlayerParentForm;
import com.quavavo.utilities.SharedPreferenceManager;

/** Injury reports: the list and a report's detail (job 18), a new report (19), sharing (20). */
@RunWith(RobolectricTestRunner.class)
public class InjuryReportTest extends AppTest {

	/**
	 * This component is registered as the only handler of the image-capture intent, so the
	 * take-photo button can start it and the test can answer with a bitmap.
	 */
	private static final ComponentName CAMERA = new ComponentName("camera.test", "camera.test.Capture");

	@Test
	public void listShowsServerReportAndKeepsItLocally() throws Exception {
		signIn(12, "admin_coach", true, "accept");
		// Every test uses a fresh name, so the list lookup and latestReport cannot match rows left
		// by another test in the same JVM.
		String name = uniqueName();
		int injuryId = serverReport(team(), name);
		DashBoardActivity a = openReports();
		open(a, name);
		assertTrue(current(a) instanceof FragmentInjuryDetail);
		String screen = screen(a);
		assertTrue(screen, screen.contains("#7 " + name + " Player"));
		assertTrue(screen, screen.contains("1 Main St"));
		assertFalse(screen, screen.contains("Report saved"));
		// Opening the detail has stored the report locally: one injury row, two data rows for the
		// two InjuryData entries, and the parent found by email.
		assertEquals(1, count("injury", "injury_id", "" + injuryId));
		assertEquals(2, count("injury_data", "injury_id", "" + injuryId));
		assertEquals(1, count("parent", "email", "pat@team.test"));

		// The report's sections: the body marks read-only, a section's chosen items
		item((ListView) a.findViewById(R.id.listViewInjuryDetails), 1);
		assertTrue(current(a) instanceof FragmentInjuryEventDetails);
		assertTrue(screen(a), screen(a).contains("Direct Blow"));

		// Opened again, the report is read from the local tables alone
		SERVER.table("injuries").remove(injuryId);
		// Clicking the dashboard entry again brings the list back.
		a.findViewById(R.id.linearLayoutInjuryReporting).performClick();
		idle();
		open(a, name);
		assertTrue(screen(a), screen(a).contains("1 Main St"));
		item((ListView) a.findViewById(R.id.listViewInjuryDetails), 0);
		assertTrue(current(a) instanceof FragmentInjuryMarker);
		// The marker is read-only here, so Next is hidden. The frame holds two children: the body
		// image and the one stored spot.
		assertEquals(View.GONE, a.findViewById(R.id.textViewNext).getVisibility());
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.frameLayoutInjuryMarker)).getChildCount()); // the spot
	}

	@Test
	public void newReportIsSavedOnServerAndLocally() throws Exception {
		signIn(12, "admin_coach", true, "accept");
		String name = uniqueName();
		int playerId = rosterPlayer(team(), name, "9");
		DashBoardActivity a = openReports();
		startReport(a, "9");
		// The roster's answer fills the report's player
		waitUntil(() -> FragmentInjuryReport.mInjuryModel.getTeamPlayer().getPlayerId() == playerId);
		mark(a);
		// The app sent to the background and back keeps the mark, and later a choice
		pauseAndResume(a);
		next(a);
		check(a, 1); // Swelling
		next(a);
		// The picture step: the camera's photo
		IntentFilter camera = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(CAMERA);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(CAMERA, camera);
		click(a, R.id.buttonTakePhoto);
		// The next started activity is the camera intent. The result carries a 40 by 30 bitmap
		// under the "data" extra, as a capture thumbnail does.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		idle();
		assertEquals("Picture captured", ShadowToast.getTextOfLatestToast());
		check(a, 1); // Twist
		next(a);
		next(a);
		check(a, 0); // Ice
		// Back two steps and on again: each step keeps its own entry, and the action step starts anew
		a.onBackPressed();
		idle();
		a.onBackPressed();
		idle();
		next(a);
		next(a);
		check(a, 0); // Ice
		pauseAndResume(a);
		next(a);
		// Yes marks the report as witnessed, which is why witness is "1" below.
		click(a, R.id.buttonYes);
		next(a);
		check(a, 2); // Balance problems or dizziness
		next(a);
		// No parent known: the player and parent form
		assertTrue(current(a) instanceof FragmentPlayerParentForm);
		assertTrue(screen(a), screen(a).contains(name));
		View parent = a.findViewById(R.id.includeFirstParent);
		type(parent, R.id.floatingLabelFirstNameParent, "Lee");
		type(parent, R.id.floatingLabelLastNameParent, "Parent");
		type(parent, R.id.floatingLabelEmailAddressParent, "Lee@Team.test");
		next(a);
		waitUntil(() -> screen(a).contains("Report saved"));
		assertTrue(screen(a), screen(a).contains("#9 " + name));

		JSONObject report = latestReport("player_id", "" + playerId);
		assertEquals("1", report.getString("witness"));
		assertEquals("front", report.getJSONArray("InjuryAreas").getJSONObject(0).getString("position"));
		assertEquals("lee@team.test", report.getJSONObject("InjuryParents1").getString("email"));
		// The comparison is on JSON text after strip, so both the order of entries and the order
		// of keys must match exactly.
		assertEquals("[{\"injury_master_id\":[19],\"type\":\"types\"},{\"injury_master_id\":[2],\"type\":\"reasons\"},"
				+ "{\"injury_master_id\":[32],\"type\":\"action\"},{\"injury_master_id\":[26],\"type\":\"symptoms\"}]",
				strip(report.getJSONArray("InjuryData")));
		String injuryId = "" + report.getInt("id");
		// The photo is uploaded after, its address kept with the local row
		waitUntil(() -> imageUrl(injuryId).endsWith(".jpg"));
		assertTrue(imageUrl(injuryId).startsWith(SERVER.baseUrl() + "/files/"));
		assertEquals(1, count("injury", "injury_id", injuryId));
		assertEquals(1, count("injury_area", "injury_id", injuryId));
		assertEquals(4, count("injury_data", "injury_id", injuryId));
		assertEquals(1, count("player", "jersey_no", "9"));
		assertEquals(1, count("parent", "email", "lee@team.test"));

		// The player's parent now known, No (not witnessed) saves the next report at once
		DashBoardActivity b = openReports();
		startReport(b, "9");
		mark(b);
		next(b);
		next(b);
		click(b, R.id.textViewSkipPhoto);
		next(b);
		next(b);
		next(b);
		click(b, R.id.buttonNo);
		waitUntil(() -> screen(b).contains("Report saved"));
		report = latestReport("player_id", "" + playerId);
		// A different id shows that a new report was created rather than the first one being
		// overwritten.
		assertNotEquals(injuryId, "" + report.getInt("id"));
		assertEquals("0", report.getString("witness"));
		// The first report was witnessed, so exactly one local injury row has witness 0.
		assertEquals(1, count("injury", "witness", "0"));
	}

	@Test
	public void reportIsSharedByEmail() throws Exception {
		signIn(12, "admin_coach", true, "accept");
		String name = uniqueName();
		int injuryId = serverReport(team(), name);
		DashBoardActivity a = openReports();
		open(a, name);
		click(a, R.id.imageViewLogo);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Email injury report", shadowOf(dialog).getTitle().toString());
		EditText emails = (EditText) dialog.findViewById(R.id.multiAutoCompleteTextView1);
		emails.setText("coach@team, ");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Please enter valid email id", ShadowToast.getTextOfLatestToast());
		emails.setText("coach@team.test, Helper@Team.test, ");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> screen(a).contains("This report was shared with coach@team.test, Helper@Team.test"));
		assertFalse(dialog.isShowing());
		assertEquals("[\"coach@team.test\",\"helper@team.test\"]",
				SERVER.table("injuries").get(injuryId).getJSONArray("shared_with").toString());
	}

	@Test
	public void reportFormsRefuseEachMistake() throws Exception {
		signIn(12, "admin_coach", true, "accept");
		DashBoardActivity a = openReports();
		// A blank jersey is refused with a toast, and the same screen stays open for the retry.
		startReport(a, " ");
		assertEquals("Enter a valid jersey number", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.editTextJerseyNumber)).setText("23");
		next(a);
		// The first Next accepts jersey 23. The second Next, pressed before any mark, is refused.
		next(a);
		assertEquals("Point out injured part", ShadowToast.getTextOfLatestToast());
		mark(a);
		next(a);
		next(a);
		click(a, R.id.textViewSkipPhoto);
		next(a);
		next(a);
		next(a);
		// Not witnessed, and no parent known for a player off the roster: the form
		click(a, R.id.buttonNo);
		assertTrue(current(a) instanceof FragmentPlayerParentForm);
		View form = current(a).getView(), parent = form.findViewById(R.id.includeFirstParent);
		String name = uniqueName();
		// With every field empty, the player's fields are checked first.
		mistake(a, "All of the player's fields are mandatory");
		type(form, R.id.floatingLabelFirstNamePlayer, name);
		type(form, R.id.floatingLabelLastNamePlayer, "Player");
		((FloatingLabelButtonLayout) form.findViewById(R.id.floatingLabelDateOfBirth)).getButton().performClick();
		// A date of birth in the current year is refused. A 2010 date is accepted and shown as
		// month/day/year.
		pickDate(Calendar.getInstance().get(Calendar.YEAR));
		assertEquals("Please enter a valid date of birth", ShadowToast.getTextOfLatestToast());
		pickDate(2010);
		assertEquals("4/5/2010", ((FloatingLabelButtonLayout) form.findViewById(R.id.floatingLabelDateOfBirth)).getText());
		mistake(a, "Parent's first name, last name and email are mandatory");
		type(parent, R.id.floatingLabelFirstNameParent, "Lee");
		type(parent, R.id.floatingLabelLastNameParent, "Parent");
		type(parent, R.id.floatingLabelEmailAddressParent, "lee@team");
		mistake(a, "Please enter valid email id");
		type(parent, R.id.floatingLabelEmailAddressParent, "lee@team.test");
		type(parent, R.id.floatingLabelPhoneNumberParent, "12345");
		mistake(a, "Invalid phone number");
		// The formatted number passes and is sent as the ten digits "5551234567".
		type(parent, R.id.floatingLabelPhoneNumberParent, "(555) 123-4567");
		// The server refuses (its team gone): the form stays with the server's message
		JSONObject team = SERVER.table("teams").remove(team());
		next(a);
		// The refusal arrives asynchronously as a toast, so the test polls for it.
		waitUntil(() -> "Team not found , injury report not saved".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(current(a) instanceof FragmentPlayerParentForm);
		SERVER.table("teams").put(team(), team);
		next(a);
		waitUntil(() -> screen(a).contains("Report saved"));
		// The player is off the roster, so the report is found by the typed first name.
		JSONObject report = latestReport("firstname", name);
		assertEquals("0 23 4/5/2010", report.getString("witness") + " " + report.getString("jersey_number") + " "
				+ report.getString("birthdate"));
		assertEquals("5551234567", report.getJSONObject("InjuryParents1").getString("phone_no"));
	}

	// ---- helpers ----

	private static DashBoardActivity openReports() {
		// The activity starts on the dashboard, and the injury-reporting entry opens the report
		// list.
		DashBoardActivity a = (DashBoardActivity) start(
				new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class));
		a.findViewById(R.id.linearLayoutInjuryReporting).performClick();
		idle();
		return a;
	}

	private static int rosterPlayer(int teamId, String firstName, String jersey) throws JSONException {
		int id = SERVER.nextId();
		// The birthdate here is "04/05/2010", unlike the "2010-04-05" used by serverReport.
		SERVER.table("roster").put(id, new JSONObject().put("id", id).put("team_id", teamId).put("type", "player")
				.put("firstname", firstName).put("lastname", "Player").put("jersey_number", jersey)
				.put("birthdate", "04/05/2010").put("address1", "").put("address2", "").put("city", "")
				.put("state_id", "").put("zip", ""));
		return id;
	}

	/** The list's start button, then the jersey number. */
	private static void startReport(DashBoardActivity a, String jersey) {
		ListView list = (ListView) a.findViewById(R.id.listViewInjuryReport);
		// Row 0 of the report list holds the start button, which is why rowOf searches from 1.
		list.getChildAt(0).findViewById(R.id.buttonStartReport).performClick();
		idle();
		((EditText) a.findViewById(R.id.editTextJerseyNumber)).setText(jersey);
		next(a);
	}

	/** Picks the front of the body and taps it. */
	private static void mark(DashBoardActivity a) {
		click(a, R.id.imageViewFront);
		View body = current(a).getView().findViewById(R.id.frameLayoutInjuryMarker).findViewById(R.id.imageViewBody);
		// The arguments are down time 0, event time 0, ACTION_DOWN at x 20, y 20, and meta state
		// 0. Only a down event is sent.
		body.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		idle();
	}

	/** Ticks a row of the step's list. */
	private static void check(DashBoardActivity a, int position) {
		item(find(current(a).getView(), ListView.class), position);
	}

	private static void item(ListView list, int position) {
		// performItemClick needs a row view, so a fresh one is built from the adapter for that
		// position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		idle();
	}

	private static <T> T find(View view, Class<T> type) {
		// The search is depth first in child order and returns the first match. A view that is not
		// a ViewGroup and does not match gives null.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void next(DashBoardActivity a) {
		click(a, R.id.textViewNext);
	}

	private static void click(DashBoardActivity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static void type(View form, int id, String text) {
		((FloatingLabeLayout) form.findViewById(id)).getEditText().setText(text);
	}

	/** The report's data as sent, without empty notes and reasons. */
	private static String strip(JSONArray data) throws JSONException {
		// The passed array is changed in place by removing note and other_reason from every entry.
		for (int i = 0; i < data.length(); i++) {
			data.getJSONObject(i).remove("note");
			data.getJSONObject(i).remove("other_reason");
		}
		return data.toString();
	}

	/** Next on the form, which stays open with the message. */
	private static void mistake(DashBoardActivity a, String message) {
		next(a);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertTrue(current(a) instanceof FragmentPlayerParentForm);
	}

	/** Sets 5 April of the year on the open date picker and confirms it. */
	private static void pickDate(int year) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months start at 0, so month 3 is April, shown on screen as "4/5/year".
		picker.updateDate(year, 3, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The server's last saved report whose field has the value, or null. */
	private static JSONObject latestReport(String field, String value) {
		JSONObject report = null;
		for (JSONObject row : SERVER.table("injuries").values()) {
			// The last match in the order values() yields wins. When nothing matches, null is
			// returned.
			report = value.equals(row.optString(field)) ? row : report;
		}
		return report;
	}

	/** A first name the name checks pass, new in this JVM. */
	private static String uniqueName() {
		StringBuilder name = new StringBuilder("Sam");
		// The id is written in base 26 as letters, least significant digit first. For example, 27
		// gives 27 % 26 = 1 ('b'), then 1 gives 'b', so the name is "Sambb". Only letters are
		// appended.
		for (int n = SERVER.nextId(); n > 0; n /= 26) {
			name.append((char) ('a' + n % 26));
		}
		return name.toString();
	}

	private static int team() {
		// parseInt throws NumberFormatException if team_id is missing or not numeric.
		return Integer.parseInt(new SharedPreferenceManager(RuntimeEnvironment.getApplication())
				.getStringValue("team_id"));
	}

	/** A roster player with a report on the server, as the server's tables keep them. */
	private static int serverReport(int teamId, String firstName) throws JSONException {
		// The player, the injury and, below, the parent all take ids from the same counter.
		int playerId = SERVER.nextId(), injuryId = SERVER.nextId();
		SERVER.table("roster").put(playerId, new JSONObject().put("id", playerId).put("team_id", teamId)
				.put("type", "player").put("firstname", firstName).put("lastname", "Player").put("jersey_number", "7")
				.put("birthdate", "2010-04-05").put("address1", "1 Main St").put("address2", "")
				.put("city", "Springfield").put("state_id", "").put("zip", "12345"));
		// The report has one front-body area at 50, 40 and two data entries, with the note on the
		// types entry. The test then expects two local data rows.
		SERVER.table("injuries").put(injuryId, new JSONObject().put("id", injuryId).put("organization_team_id", teamId)
				.put("team_coach_id", "1").put("player_id", playerId).put("jersey_number", "7")
				.put("firstname", firstName).put("lastname", "Player").put("birthdate", "2010-04-05").put("witness", "0")
				.put("is_image_available", "0").put("modified", "2024-09-14 10:30:00")
				.put("InjuryAreas", new JSONArray().put(new JSONObject().put("x_coordinate", "50")
						.put("y_coordinate", "40").put("position", "front")))
				.put("InjuryData", new JSONArray()
						.put(new JSONObject().put("injury_master_id", new JSONArray().put(1)).put("type", "reasons"))
						.put(new JSONObject().put("injury_master_id", new JSONArray().put(19)).put("type", "types")
								.put("note", "Iced")))
				.put("InjuryParents1", new JSONObject().put("id", "" + SERVER.nextId()).put("firstname", "Pat")
						.put("lastname", "Parent").put("email", "pat@team.test").put("phone_no", "5551234567")));
		return injuryId;
	}

	/** Clicks the report of the named player in the list once the list shows it. */
	private static void open(DashBoardActivity a, String firstName) {
		ListView list = (ListView) a.findViewById(R.id.listViewInjuryReport);
		// The wait requires a row above 0, since row 0 is the start button and -1 means the report
		// is not listed yet.
		waitUntil(() -> rowOf(list, firstName) > 0);
		item(list, rowOf(list, firstName));
		waitUntil(() -> current(a) instanceof FragmentInjuryDetail);
	}

	private static int rowOf(ListView list, String text) {
		// The search starts at 1 to skip the start row and returns -1 when no row's text contains
		// the name.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.textViewInjuryItem)).getText().toString().contains(text)) {
				return i;
			}
		}
		return -1;
	}

	private static Fragment current(DashBoardActivity a) {
		// Returns whichever fragment the holder currently shows.
		return a.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentHolder);
	}

	private static String imageUrl(String injuryId) {
		// A separate adapter is opened and closed around the query. moveToFirst is assumed to
		// succeed, so the row must already exist.
		DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Cursor cursor = db.getTableDataWhere("injury", "injury_id", injuryId);
		cursor.moveToFirst();
		String url = cursor.getString(cursor.getColumnIndex("image_url"));
		db.close();
		return url;
	}

	private static int count(String table, String column, String value) {
		// A separate adapter opened and closed for one count keeps this helper independent of any
		// adapter the app holds open.
		DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		int count = db.getCountOfRowFromWhere(table, column, value);
		db.close();
		return count;
	}
}
