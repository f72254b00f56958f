/*
 * Robolectric tests drive the dashboard's Team Invites screen against the fake server SERVER
 * inherited from AppTest. member and invite seed the server's users and invites tables, and
 * teamInvites opens the screen. Each test then clicks rows and header buttons and uses waitUntil
 * to wait for the counters, the local team_invites rows counted by rows(), or the server tables to
 * change. member, invite and invited read the team id from shared preferences, so each test calls
 * signIn before using them. row and find locate list rows and widgets by their text and type, and
 * current reports which fragment fills the holder.
 */
package com.quavavo.invites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavex.android.floatinglabel.FloatingLabeLayout;
import com.quavavo.AppTest;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.fragments.teaminvites.FragmentConnectionRequests;
import com.quavavo.fragments.teaminvites.FragmentNewContact;
import com.quavavo.fragments.teaminvites.FragmentPendingInvites;
import com.quavavo.fragments.teaminvites.FragmentSendTeamInvites;
import com.quavavo.fragments.teaminvites.FragmentTeamInvites;
import com.quavavo.utilities.SharedPreferenceManager;

/** Team invites (jobs 26-29): connections, join requests, pending invites and sending invites. */
@RunWith(RobolectricTestRunner.class)
public class TeamInvitesTest extends AppTest {

	@Test
	public void overviewListsConnectionsAndDeletesOne() throws Exception {
		signIn(12, "admin_coach", true, "accept");
		// One accepted member is the only connection, which is why the counter below is expected
		// to read "1".
		String email = member("accept");
		Activity a = teamInvites();
		TextView count = a.findViewById(R.id.textViewTeamConnections);
		waitUntil(() -> "1".equals(count.getText().toString()));
		// button() skips CheckBoxes, so this clicks the row's real delete button. The member then
		// goes back to "notassociated" on the server and no local connections row is left.
		button(row(a.findViewById(R.id.listViewTeamInvites), email)).performClick();
		waitUntil(() -> "0".equals(count.getText().toString()));
		assertEquals("notassociated", user(email).getString("request_status"));
		assertEquals(0, rows("connections"));
	}

	@Test
	public void connectionRequestsAreApprovedAndDenied() throws Exception {
		signIn(12, "admin_coach", true, "accept");
		// Four pending members make the requests counter read "4".
		String approved = member("pending"), denied = member("pending"), first = member("pending"),
				second = member("pending");
		Activity a = teamInvites();
		TextView count = a.findViewById(R.id.textViewConnectionRequests);
		waitUntil(() -> "4".equals(count.getText().toString()));
		a.findViewById(R.id.linearLayoutConnectionRequests).performClick();
		idle();
		assertTrue(current(a) instanceof FragmentConnectionRequests);
		// Approve All with no box checked only shows a toast and changes nothing.
		a.findViewById(R.id.textViewApproveAll).performClick();
		assertEquals(a.getString(R.string.no_request_selected), ShadowToast.getTextOfLatestToast());
		ListView list = a.findViewById(R.id.listViewConnectionRequests);
		// One checked box plus Approve All moves exactly one request into connections, accepted on
		// the server.
		find(row(list, approved), CheckBox.class).performClick();
		a.findViewById(R.id.textViewApproveAll).performClick();
		waitUntil(() -> rows("connections") == 1);
		assertEquals("accept", user(approved).getString("request_status"));
		// The row's own button denies a single request: 4 minus 1 approved minus 1 denied leaves 2
		// requests.
		button(row(list, denied)).performClick();
		waitUntil(() -> rows("connection_requests") == 2);
		assertEquals("denied", user(denied).getString("request_status"));
		// Checking the last two and pressing Deny All empties both the local table and the list
		// adapter, while the approved connection stays.
		find(row(list, first), CheckBox.class).performClick();
		find(row(list, second), CheckBox.class).performClick();
		a.findViewById(R.id.textViewDenyAll).performClick();
		waitUntil(() -> rows("connection_requests") == 0);
		assertEquals("denied denied", user(first).getString("request_status") + " " + user(second).getString("request_status"));
		assertEquals(1, rows("connections"));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void pendingInvitesAreResentAndDeleted() throws Exception {
		signIn(12, "admin_coach", true, "accept");
		// Each invite starts on the server with sent = 1.
		int first = invite("p1@team.test"), second = invite("p2@team.test"), third = invite("p3@team.test");
		Activity a = teamInvites();
		TextView count = a.findViewById(R.id.textViewPendingInvites);
		waitUntil(() -> "3".equals(count.getText().toString()));
		a.findViewById(R.id.linearLayoutPendingInvites).performClick();
		idle();
		assertTrue(current(a) instanceof FragmentPendingInvites);
		// Resend All raises each invite's sent count, so the third goes from 1 to 2.
		a.findViewById(R.id.textViewResendAll).performClick();
		// home's article pages may toast in between, so the toast is looked for among those shown
		waitUntil(() -> ShadowToast.showedToast(a.getString(R.string.all_invitation_send)));
		assertEquals(2, SERVER.table("invites").get(third).optInt("sent"));
		ListView list = a.findViewById(R.id.listViewPendingInvites);
		// Deleting the p2 row removes that invite both locally and on the server and leaves the
		// others alone.
		button(row(list, "p2@team.test")).performClick();
		waitUntil(() -> rows("pending_invites") == 2);
		assertTrue(ShadowToast.showedToast(a.getString(R.string.invite_is_deleted)));
		assertTrue(!SERVER.table("invites").containsKey(second) && SERVER.table("invites").containsKey(first));
		a.findViewById(R.id.textViewDeleteAll).performClick();
		waitUntil(() -> rows("pending_invites") == 0);
		assertTrue(!SERVER.table("invites").containsKey(first) && !SERVER.table("invites").containsKey(third));
	}

	@Test
	public void invitesGoToPhoneContactsRosterAndNewContact() throws Exception {
		// Registers Contacts under the contacts authority so the send screen's phone list reads
		// its two rows.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		signIn(12, "admin_coach", true, "accept");
		Activity a = teamInvites();
		ContentValues coach = new ContentValues();
		coach.put("coach_id", 1);
		coach.put("first_name", "Cole");
		coach.put("last_name", "Roster");
		coach.put("email", "roster@team.test");
		// The roster filter lists coaches from the local coach table, so Cole Roster is inserted
		// here directly.
		DatabaseAdapter db = new DatabaseAdapter(a);
		db.open();
		db.insertIntoTable("coach", coach);
		db.close();
		FragmentSendTeamInvites.isFilterRosterSelected = false; // the filter last chosen outlives the screen
		a.findViewById(R.id.buttonSendTeamInvites).performClick();
		idle();
		a.findViewById(R.id.textViewSend).performClick();
		// Send with nothing chosen only shows a toast.
		assertEquals(a.getString(R.string.please_choose_contact_to_send_team_invite), ShadowToast.getTextOfLatestToast());
		ListView contacts = a.findViewById(R.id.contacts_list);
		waitUntil(() -> contacts.getChildCount() == 2);
		// row() matches text as a case-insensitive substring, so "Phone" finds Pat Phone at
		// position 1.
		contacts.performItemClick(row(contacts, "Phone"), 1, 1);
		a.findViewById(R.id.textViewSend).performClick();
		waitUntil(() -> current(a) instanceof FragmentTeamInvites);
		assertNotNull(invited("phone@team.test"));

		a.findViewById(R.id.buttonSendTeamInvites).performClick();
		idle();
		a.findViewById(R.id.buttonFilterTeamRoster).performClick();
		idle();
		ListView roster = a.findViewById(R.id.contacts_list);
		// With the roster filter on, the single roster coach is at position 0.
		roster.performItemClick(row(roster, "Roster"), 0, 0);
		a.findViewById(R.id.textViewSend).performClick();
		waitUntil(() -> current(a) instanceof FragmentTeamInvites);
		assertNotNull(invited("roster@team.test"));

		a.findViewById(R.id.buttonSendTeamInvites).performClick();
		idle();
		a.findViewById(R.id.textViewNewContact).performClick();
		idle();
		assertTrue(current(a) instanceof FragmentNewContact);
		FloatingLabeLayout email = a.findViewById(R.id.floatingLabelEmail);
		// Text without an @ fails the email check and shows a toast.
		email.getEditText().setText("new contact");
		a.findViewById(R.id.buttonTextPlusSend).performClick();
		assertEquals(a.getString(R.string.please_enter_valid_email_id), ShadowToast.getTextOfLatestToast());
		// Mixed case is accepted, and the invite is stored under the lower-case address checked
		// below.
		email.getEditText().setText("New@Team.test");
		a.findViewById(R.id.buttonTextPlusSend).performClick();
		waitUntil(() -> current(a) instanceof FragmentTeamInvites);
		assertNotNull(invited("new@team.test"));
		TextView count = a.findViewById(R.id.textViewPendingInvites);
		// Phone, roster and new-contact invites make three pending.
		waitUntil(() -> "3".equals(count.getText().toString()));
	}

	/** The phone's contacts: two with an email. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "Ann Address", "ann@team.test" });
			cursor.addRow(new Object[] { "Pat Phone", "phone@team.test" });
			return cursor;
		}

		/**
		 * The remaining operations are inert stubs, since the tests only read contacts.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** The Team Invites screen, opened from the drawer. */
	private static Activity teamInvites() {
		// start comes from AppTest. idle() lets the fragment change from the drawer click finish
		// before the check.
		Activity a = start(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class));
		a.findViewById(R.id.linearLayoutTeamInvite).performClick();
		idle();
		assertTrue(current(a) instanceof FragmentTeamInvites);
		return a;
	}

	private static int team() {
		// The team id is stored as a string and must parse as an int, or this throws.
		return Integer.parseInt(new SharedPreferenceManager(RuntimeEnvironment.getApplication()).getStringValue("team_id"));
	}

	/** A user of the signed-in coach's team with the given request status; returns the email. */
	private static String member(String status) throws Exception {
		int id = SERVER.nextId();
		String email = "m" + id + "@team.test";
		SERVER.table("users").put(id, new JSONObject().put("id", id).put("email", email).put("first_name", "Member")
				.put("last_name", "N" + id).put("team_id", team()).put("request_status", status));
		return email;
	}

	private static int invite(String email) throws Exception {
		int id = SERVER.nextId();
		SERVER.table("invites").put(id, new JSONObject().put("id", id).put("team_id", team()).put("email", email)
				.put("firstname", "").put("lastname", "").put("sent", 1));
		return id;
	}

	private static JSONObject user(String email) throws Exception {
		// Linear scan that returns the first user with this exact email, or null when none
		// matches.
		for (JSONObject user : SERVER.table("users").values()) {
			if (user.getString("email").equals(email)) {
				return user;
			}
		}
		return null;
	}

	private static JSONObject invited(String email) throws Exception {
		for (JSONObject invite : SERVER.table("invites").values()) {
			// Both team and email must match, so invites of other teams are ignored.
			if (invite.getInt("team_id") == team() && invite.getString("email").equals(email)) {
				return invite;
			}
		}
		return null;
	}

	/** Rows of the local team_invites table of the request type. */
	private static int rows(String type) {
		DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// Counts local team_invites rows whose request_type equals type, e.g. "connections" or
		// "pending_invites".
		int count = db.getCountOfRowFromWhere("team_invites", "request_type", type);
		db.close();
		return count;
	}

	private static Fragment current(Activity a) {
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentHolder);
	}

	/** The list's row showing the text. */
	private static View row(ListView list, String text) {
		// Only the list's current child views are searched. The whole row is returned, not the
		// matching text view.
		for (int i = 0; i < list.getChildCount(); i++) {
			ArrayList<View> found = new ArrayList<View>();
			list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row with " + text);
	}

	private static Button button(View row) {
		return find(row, Button.class);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// CheckBox is a subclass of Button, so it is excluded when a Button is wanted. The search
		// is depth-first and returns the first match, or null.
		if (type.isInstance(view) && !(view instanceof CheckBox && type == Button.class)) {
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
}
