/*
 * Covers the team roster: the list built from the server roster with section letters and filters,
 * the coach and player detail pages with their call, SMS and email intents, adding and editing
 * members through the form and its pickers, deleting, the form's checks, and DatabaseAdapter's
 * roster tables used directly. signInCoach() sets teamId, which member() and rosterRow() need, so
 * it must run before any seeding. openDashboard() sets dashboard, which click(), type(), button(),
 * text(), shown(), list() and pick() all read. Server rows are seeded with member(), and the local
 * tables are read back with names() and rowCount().
 */
package com.quavavo.roster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.quavavo.AppTest;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.SelectPositionActivity;
import com.quavavo.activities.SelectStateActivity;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.fragments.teamroster.FragmentCoachDetail;
import com.quavavo.fragments.teamroster.FragmentParentPlayerDetail;
import com.quavavo.fragments.teamroster.FragmentTeamRoster;
import com.quavavo.fragments.teamroster.FragmentTeamRosterForm;
import com.quavavo.model.PlayersPositions;
import com.quavavo.model.TeamRoasterDataModel;
import com.quavavo.utilities.SharedPreferenceManager;
import com.dalvavex.android.floatinglabel.FloatingLabeLayout;
import com.dalvavex.android.floatinglabel.FloatingLabelButtonLayout;

/** Jobs 23-25: the team roster, its detail pages, form and delete, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class RosterTest extends AppTest {

	/**
	 * Set by openDashboard(); used by every helper that looks up a view.
	 */
	private DashBoardActivity dashboard;
	/**
	 * The signed-in coach's team; set by signInCoach().
	 */
	private int teamId;

	@Test
	public void listShowsTheServerRosterWithFiltersAndContactsFromDetails() throws Exception {
		signInCoach();
		// Extra fields are given as key/value pairs after the names.
		member("coach", "Dana", "Carter", "title", "Head Coach", "email", "dana@team.test", "phone_number", "5551234567");
		// Position id "1" and a height of 5 feet 10 inches, shown later as Quarterback and 5'10''.
		int player = member("player", "Ben", "Adams", "jersey_number", "7", "positions", new JSONArray().put("1"),
				"height_feet", "5", "height_inch", "10");
		// The parent is linked to the player through player_id.
		member("parent", "Carol", "Adams", "player_id", player, "email", "carol@team.test", "cell_phone", "5559876543");
		openDashboard();
		// A local coach that the server lacks is added after the dashboard opens. It appears
		// neither in the list nor in names("coach") afterwards, so opening the roster replaces the
		// local coach table with the server's.
		insertStaleCoach();
		click(R.id.linearLayoutTeamRoaster);
		ListView list = list();
		// Five rows: the section letters A and C plus the three members.
		waitUntil(() -> rows(list).size() == 5);
		// Members are sorted by last name under letter headers. Player Ben and parent Carol share
		// Adams under A, and coach Carter is under C.
		assertEquals("[A, # | 7 | Ben | Adams, Carol | Adams, C, Dana | Carter]", rows(list).toString());
		assertEquals("[Carter]", names("coach"));
		// Each filter keeps only its own type along with that type's header letter.
		click(R.id.buttonFilterPlayers);
		assertEquals("[A, # | 7 | Ben | Adams]", rows(list).toString());
		click(R.id.buttonFilterParents);
		assertEquals("[A, Carol | Adams]", rows(list).toString());
		click(R.id.buttonFilterCoaches);
		assertEquals("[C, Dana | Carter]", rows(list).toString());

		// Row 0 is the header letter, so row 1 is the first member.
		openRow(1);
		assertTrue(shown() instanceof FragmentCoachDetail);
		assertTrue(screen(dashboard).contains("Dana Carter\nHead Coach"));
		// Call uses a tel: URI and message an sms: URI, both with the raw digits.
		click(R.id.imageViewCoachPhone);
		Intent call = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5551234567", call.getDataString());
		click(R.id.imageViewCoachMessage);
		assertEquals("sms:5551234567", shadowOf(dashboard).getNextStartedActivity().getDataString());
		// Email goes through a chooser that wraps an ACTION_SENDTO intent for the coach's address.
		click(R.id.textviewEmail);
		Intent email = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("dana@team.test", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// back on the Coaches list, Add opens the coach form
		click(R.id.imageViewBack);
		// With the Coaches filter on, Add opens the form on its coach view.
		click(R.id.imageViewAdd);
		assertTrue(dashboard.findViewById(R.id.viewCoach).isShown());
		click(R.id.imageViewBack);
		// Switching to Players makes row 1 Ben.
		click(R.id.buttonFilterPlayers);
		openRow(1);
		assertTrue(shown() instanceof FragmentParentPlayerDetail);
		// Position id 1 is shown as Quarterback, and the linked parent appears on the player's
		// page.
		assertTrue(screen(dashboard).contains("7\nBen Adams\nQuarterback"));
		assertTrue(screen(dashboard).contains("5'10''"));
		assertTrue(screen(dashboard).contains("Carol Adams"));
		click(R.id.imageViewMessage);
		// The player's message button texts the parent's cell phone, formatted as (555) 987-6543.
		assertEquals("(555) 987-6543", shadowOf(dashboard).getNextStartedActivity().getData().getSchemeSpecificPart());
	}

	@Test
	public void addAPlayerWithPickersAndEditACoach() throws Exception {
		signInCoach();
		int coach = member("coach", "Dana", "Carter", "title", "Coach", "email", "dana@team.test",
				"phone_number", "5551234567");
		openDashboard();
		click(R.id.linearLayoutTeamRoaster);
		// Waits until the local coach table has synced from the server before using the form.
		waitUntil(() -> names("coach").equals("[Carter]"));
		// Add with no filter opens the player form.
		click(R.id.imageViewAdd);
		type(R.id.floatingLabelFirstNamePlayer, "Eli");
		type(R.id.floatingLabelLastNamePlayer, "Brooks");
		type(R.id.floatingLabelJerseyNumberPlayer, "12");
		button(R.id.floatingLabelDateOfBirthPlayer);
		// The date is always June 1, so this sets 2012-06-01, which is saved as "6/1/2012".
		dateOfBirth(2012);
		button(R.id.floatingLabelPositionPlayer);
		// Picks rows 0 and 2. They are shown as "Quarterback, Fullback " with a trailing space and
		// saved as ids "1" and "3", one above each row index.
		pick(SelectPositionActivity.class, 0, 2);
		assertEquals("Quarterback, Fullback ", text(R.id.floatingLabelPositionPlayer));
		type(R.id.floatingLabelZipPlayer, "07030");
		button(R.id.floatingLabelStatePlayer);
		// State row 30 is saved as state_id "31".
		pick(SelectStateActivity.class, 30);
		click(R.id.textViewAddParent);
		type(R.id.floatingLabelFirstNameParent1, "Mia");
		type(R.id.floatingLabelLastNameParent1, "Brooks");
		// The mixed-case email is saved lower-cased, as asserted below.
		type(R.id.floatingLabelEmailAddressParent1, "Mia@Team.test");
		click(R.id.textViewSave);
		waitUntil(() -> shown() instanceof FragmentTeamRoster);

		JSONObject player = rosterRow("Eli");
		assertEquals("12", player.getString("jersey_number"));
		assertEquals("6/1/2012", player.getString("birthdate"));
		assertEquals("[\"1\",\"3\"]", player.getJSONArray("positions").toString());
		assertEquals("31", player.getString("state_id"));
		// The new parent is linked to the new player's server id.
		assertEquals(player.getInt("id"), rosterRow("Mia").getInt("player_id"));
		assertEquals("mia@team.test", rosterRow("Mia").getString("email"));
		assertEquals("[Brooks]", names("player"));
		assertEquals("[Brooks]", names("parent"));
		assertTrue(rows(list()).contains("# | 12 | Eli | Brooks"));

		click(R.id.buttonFilterCoaches);
		openRow(1);
		click(R.id.textViewEdit);
		// The edit form shows the phone formatted, so non-digits are stripped before comparing.
		assertEquals("5551234567", text(R.id.floatingLabelPhoneCellCoach).replaceAll("\\D", ""));
		type(R.id.floatingLabelTitleCoach, "Head Coach");
		// Dashes typed in the phone are stripped before the value reaches the server.
		type(R.id.floatingLabelPhoneCellCoach, "555-000-1111");
		click(R.id.textViewSave);
		waitUntil(() -> shown() instanceof FragmentCoachDetail);
		assertEquals("5550001111", SERVER.table("roster").get(coach).getString("phone_number"));
		assertEquals("Head Coach", SERVER.table("roster").get(coach).getString("title"));
		assertTrue(screen(dashboard).contains("Dana Carter\nHead Coach"));
		// The edit updates the local coach row rather than adding a second one.
		assertEquals("[Carter]", names("coach"));
	}

	@Test
	public void deleteAPlayerWithParentsAndACoach() throws Exception {
		signInCoach();
		int coach = member("coach", "Dana", "Carter", "email", "dana@team.test");
		int player = member("player", "Ben", "Adams", "jersey_number", "7", "positions", new JSONArray().put("1"));
		int parent = member("parent", "Carol", "Adams", "player_id", player, "email", "carol@team.test");
		openDashboard();
		click(R.id.linearLayoutTeamRoaster);
		waitUntil(() -> rows(list()).size() == 5);
		// With no filter, row 1 is player Ben, whose delete must also take his parent.
		openRow(1);
		click(R.id.textviewDeleteFromRoster);
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete?", shadowOf(sure).getTitle().toString());
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shown() instanceof FragmentTeamRoster);
		assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
		// Both the player's and the parent's server rows are gone.
		assertTrue(!SERVER.table("roster").containsKey(player) && !SERVER.table("roster").containsKey(parent));
		// Locally, the player, parent and player_position tables are all empty.
		assertEquals("[] [] 0", names("player") + " " + names("parent") + " " + rowCount("player_position"));
		assertEquals("[C, Dana | Carter]", rows(list()).toString());

		// Only coach Dana is left, so row 1 is now the coach.
		openRow(1);
		click(R.id.textviewDeleteFromRoster);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shown() instanceof FragmentTeamRoster);
		assertTrue(!SERVER.table("roster").containsKey(coach));
		assertEquals("[]", names("coach"));
	}

	@Test
	public void formRejectsEachMissingOrMalformedField() throws Exception {
		signInCoach();
		openDashboard();
		click(R.id.linearLayoutTeamRoaster);
		click(R.id.imageViewAdd);
		// An empty player form is refused first, naming the four mandatory fields.
		save("First name, last name, jersey number and date of birth are mandatory for a player");
		// The digit in "B3n" is refused only once the mandatory fields and the date pass.
		type(R.id.floatingLabelFirstNamePlayer, "B3n");
		type(R.id.floatingLabelLastNamePlayer, "Adams");
		type(R.id.floatingLabelJerseyNumberPlayer, "7");
		int year = Calendar.getInstance().get(Calendar.YEAR);
		button(R.id.floatingLabelDateOfBirthPlayer);
		// A birth date of June 1 in the current year is refused, and the field stays empty.
		dateOfBirth(year);
		assertEquals("Please enter a valid date of birth", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(R.id.floatingLabelDateOfBirthPlayer));
		dateOfBirth(year - 10); // the picker opened again
		assertEquals("6/1/" + (year - 10), text(R.id.floatingLabelDateOfBirthPlayer));
		save("Please enter valid name");
		type(R.id.floatingLabelFirstNamePlayer, "Ben");
		// Zips of 4 and 7 digits are refused, while 6 digits pass the zip check and fail only for
		// want of a state.
		type(R.id.floatingLabelZipPlayer, "1234");
		save("Invalid zip code");
		type(R.id.floatingLabelZipPlayer, "1234567");
		save("Invalid zip code");
		type(R.id.floatingLabelZipPlayer, "123456");
		save("State is mandatory to save address fields.");
		// Clearing the zip drops the address check, so the next refusal is about the parent.
		type(R.id.floatingLabelZipPlayer, "");

		save("First name, last name and email are mandatory for the parent");
		type(R.id.floatingLabelFirstNameParent1, "Carol");
		type(R.id.floatingLabelLastNameParent1, "Adams");
		type(R.id.floatingLabelEmailAddressParent1, "carol@team");
		// An email with no dot after the @ is refused.
		save("Please enter valid email id");

		// Switches the form to adding a coach.
		click(R.id.buttonFilterCoach);
		save("First name, last name, email and phone number are mandatory for a coach");
		type(R.id.floatingLabelFirstNameCoach, "Dana");
		type(R.id.floatingLabelLastNameCoach, "Carter");
		type(R.id.floatingLabelEmailAddressCoach, "dana@team.test");
		// Phones of 9 and 14 digits are refused, while 13 digits pass.
		type(R.id.floatingLabelPhoneCellCoach, "555123456");
		save("Invalid phone number");
		type(R.id.floatingLabelPhoneCellCoach, "55512345678901");
		save("Invalid phone number");
		type(R.id.floatingLabelPhoneCellCoach, "5551234567890");
		// Opening the address section with only a zip filled in brings back the state rule.
		click(R.id.textViewAddAddress);
		type(R.id.floatingLabelZipCoach, "12345");
		save("State is mandatory to save address fields.");
		// No refused save reached the server.
		assertEquals(null, rosterRow("Ben"));
		assertEquals(null, rosterRow("Dana"));
	}

	@Test
	public void rosterTablesKeepMembersAsTheScreensReadThem() {
		// Works on the tables directly, with no sign-in or screen.
		DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		TeamRoasterDataModel model = new TeamRoasterDataModel();
		TeamRoasterDataModel.DetailsModel player = person(model, "11", "bEN", "adams", null);
		TeamRoasterDataModel.Data data = model.new Data();
		// The second player has no id and yields no row.
		data.setPlayers(Arrays.asList(player, person(model, null, "No", "Id", null)));
		model.setData(data);
		assertEquals(null, db.getPlayerRowValueAtPosition(model, 1));
		db.insertIntoTable("player", db.getPlayerRowValueAtPosition(model, 0));
		PlayersPositions position = new PlayersPositions();
		position.setPositionId("3");
		position.setTeamPlayerId("11");
		db.insertIntoTable("player_position", db.getContentValueForPlayerPosition(position));
		FragmentTeamRosterForm form = new FragmentTeamRosterForm();
		TeamRoasterDataModel.DetailsModel parent = person(model, "21", "carol", "adams", "carol@team.test");
		// Parent 21 is written twice, and the second write updates its email rather than adding a
		// row. The parent with an empty id is stored with parent_id -1, giving 2 parents in all.
		form.updateParentEntryForWithPlayerId(db, parent, 11);
		parent.setEmail("carol@home.test");
		form.updateParentEntryForWithPlayerId(db, parent, 11);
		form.updateParentEntryForWithPlayerId(db, person(model, "", "Al", "Zorn", "al@team.test"), 11);
		db.insertIntoTable("coach", db.getContentValueForCoach(person(model, "31", "al", "zorn", "al@team.test")));
		db.insertIntoTable("coach", db.getContentValueForCoach(person(model, "32", "dana", "carter", "dana@team.test")));

		// A lookup with "Ben"/"Adams" finds the row stored as "bEN"/"adams" and returns its id 11;
		// the coach table has no match, so that lookup gives 0.
		assertEquals(11, db.getMatchedIdFromTable("player", "Ben", "Adams", "11"));
		assertEquals(0, db.getMatchedIdFromTable("coach", "Ben", "Adams", "11"));
		Cursor parents = db.getParentsDataWithPlayerId(11);
		assertEquals(2, parents.getCount());
		parents.moveToFirst();
		assertEquals("carol@home.test", parents.getString(parents.getColumnIndex("email")));
		parents.moveToNext();
		assertEquals(-1, parents.getInt(parents.getColumnIndex("parent_id")));
		Cursor contacts = db.getParentPlayerDataSortedOnLastName();
		List<String> names = new ArrayList<String>();
		while (contacts.moveToNext()) {
			names.add(contacts.getString(0) + " " + contacts.getString(1));
		}
		// Three contact names in last-name order with capitalised first letters; player Ben is not
		// among them.
		assertEquals("[Carol Adams, Dana Carter, Al Zorn]", names.toString());
		// Clearing player 11 empties the player, parent and player_position tables but leaves both
		// coaches.
		db.clearDataBaseWithPlayerId("11");
		db.close();
		assertEquals("[] [] 0 [Zorn, Carter]", names("player") + " " + names("parent") + " "
				+ rowCount("player_position") + " " + names("coach"));
	}

	private void signInCoach() {
		signIn(12, "admin_coach", true, "accept");
		// Must run before member() or rosterRow(), which filter on teamId.
		teamId = Integer.parseInt(new SharedPreferenceManager(RuntimeEnvironment.getApplication())
				.getStringValue("team_id"));
	}

	private void openDashboard() {
		dashboard = (DashBoardActivity) start(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class));
	}

	/**
	 * Clicks, then calls idle() so the click's effects are done before the next assertion.
	 */
	private void click(int id) {
		dashboard.findViewById(id).performClick();
		idle();
	}

	private Fragment shown() {
		return dashboard.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentHolder);
	}

	/**
	 * The model's classes are inner classes, so each person is created through an instance of the
	 * model.
	 */
	private static TeamRoasterDataModel.DetailsModel person(TeamRoasterDataModel model, String id, String first,
			String last, String email) {
		TeamRoasterDataModel.DetailsModel person = model.new DetailsModel();
		person.setId(id);
		person.setFirstname(first);
		person.setLastname(last);
		person.setEmail(email);
		return person;
	}

	/**
	 * Taps Save and expects the given text as the latest toast.
	 */
	private void save(String message) {
		click(R.id.textViewSave);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The date picker is the latest dialog; the date is always June 1 of the given year.
	 */
	private void dateOfBirth(int year) {
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(year, Calendar.JUNE, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void type(int field, String text) {
		((FloatingLabeLayout) dashboard.findViewById(field)).getEditText().setText(text);
	}

	private void button(int field) {
		((FloatingLabelButtonLayout) dashboard.findViewById(field)).getButton().performClick();
		idle();
	}

	/**
	 * Reads a text field's EditText or a picker field's button; any other view type fails the
	 * cast.
	 */
	private String text(int field) {
		View view = dashboard.findViewById(field);
		return (view instanceof FloatingLabeLayout ? ((FloatingLabeLayout) view).getEditText()
				: ((FloatingLabelButtonLayout) view).getButton()).getText().toString();
	}

	/** Taps the rows of the picker the form started, then Done, and hands its result back. */
	private void pick(Class<? extends Activity> type, int... rows) {
		// The form must have started a picker of the expected type; it is then built from that
		// same intent.
		Intent request = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(type.getName(), request.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(type, request).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.listViewPosition);
		for (int row : rows) {
			// Each row is clicked with its index as both position and id. Both pickers keep their
			// list under listViewPosition.
			list.performItemClick(null, row, row);
		}
		picker.findViewById(R.id.textViewPlusDone).performClick();
		// The picker's result code and data are delivered to the dashboard as if it had returned.
		shadowOf(dashboard).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}

	/** The team's roster row on the server with this first name. */
	private JSONObject rosterRow(String first) throws Exception {
		// Null when the team has no row with that first name.
		for (JSONObject row : SERVER.table("roster").values()) {
			if (row.getInt("team_id") == teamId && row.getString("firstname").equals(first)) {
				return row;
			}
		}
		return null;
	}

	/** A roster row of the team on the server with the given extra keys and values; returns its id. */
	private int member(String type, String first, String last, Object... keysAndValues) throws Exception {
		int id = SERVER.nextId();
		JSONObject row = new JSONObject().put("id", id).put("team_id", teamId).put("type", type)
				.put("firstname", first).put("lastname", last);
		// Address keys are blank by default; the pairs below may override them.
		for (String key : new String[] { "address1", "address2", "city", "state_id", "zip" }) {
			row.put(key, "");
		}
		// Arguments alternate key and value; an odd count runs past the end of the array.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		SERVER.table("roster").put(id, row);
		return id;
	}

	private void insertStaleCoach() {
		DatabaseAdapter db = new DatabaseAdapter(dashboard);
		db.open();
		ContentValues values = new ContentValues();
		// An id no seeded server row gets, so this coach must vanish when the roster syncs.
		values.put("coach_id", 999999);
		values.put("first_name", "Stale");
		values.put("last_name", "Zimmer");
		db.insertIntoTable("coach", values);
		db.close();
	}

	/** The last names in a table of the app's database. */
	private static String names(String table) {
		DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		List<String> names = new ArrayList<String>();
		// Rows come back in whatever order getAllRows gives them.
		Cursor cursor = db.getAllRows(table);
		while (cursor.moveToNext()) {
			names.add(cursor.getString(cursor.getColumnIndex("last_name")));
		}
		cursor.close();
		db.close();
		return names.toString();
	}


	/**
	 * Counts rows without reading their values.
	 */
	private int rowCount(String table) {
		DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Cursor cursor = db.getAllRows(table);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	private ListView list() {
		// The roster list in the dashboard, which begins with its header rows.
		return (ListView) dashboard.findViewById(R.id.headerListViewTeamRoaster);
	}

	private void openRow(int position) {
		// A fresh row view is built from the adapter, so the click does not depend on which rows
		// are laid out; position doubles as id.
		list().performItemClick(list().getAdapter().getView(position, null, list()), position, position);
		idle();
	}
}
