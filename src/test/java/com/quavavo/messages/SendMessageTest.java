/*
 * Drives the dashboard's three ways of messaging the roster (email, SMS and voice) under
 * Robolectric, against the in-memory SERVER and the app's local database. Each test first calls
 * roster(), which seeds the same two coaches on the server and in the local coach table, and only
 * then builds the dashboard. It then clicks through the fragments placed in
 * frameLayoutFragmentHolder, checking each step with current(). The email test ends with a chooser
 * whose result is fed back across a pause/stop/restart. The SMS and voice tests end with a row in
 * the server's messages table, which last() finds by its type.
 */
package com.quavavo.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavo.AppTest;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.fragments.sendmessage.FragmentMessageSent;
import com.quavavo.fragments.sendmessage.FragmentNewSMS;
import com.quavavo.fragments.sendmessage.FragmentPlayRecordedVoiceMessage;
import com.quavavo.fragments.sendmessage.FragmentSelectContact;
import com.quavavo.utilities.SharedPreferenceManager;

/** Messages to the roster (jobs 30-32): email through a chooser, SMS and voice through the server. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageTest extends AppTest {

	@Test
	public void emailGoesToChooserWithoutDuplicatesThenShowsSent() throws Exception {
		// Seeding has to come before the dashboard is built, so the contact list is filled from
		// these two rows.
		roster();
		// The controller is kept so the test can drive the lifecycle by hand later, when it leaves
		// for the mail app and comes back.
		ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class).setup();
		Activity a = controller.get();
		a.findViewById(R.id.imageViewSendEmail).performClick();
		idle();
		assertTrue(current(a) instanceof FragmentSelectContact);
		// With nothing ticked, Next is refused with a toast and the contact list stays on screen.
		a.findViewById(R.id.textViewNext).performClick();
		assertEquals(a.getString(R.string.please_select_at_least_one_contact_from_the_list_),
				ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.textViewPlusSelectAll).performClick();
		a.findViewById(R.id.textViewNext).performClick();
		assertEquals(a.getString(R.string.duplicate_contacts_selected_removing_duplicate_selection),
				ShadowToast.getTextOfLatestToast());
		// The app starts a chooser, and the real ACTION_SENDTO intent travels inside it under
		// EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertArrayEquals(new String[] { "coaches@team.test" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// This mimics going to the mail app and returning; the result is delivered after restart
		// and before resume, the order in which Android calls onActivityResult.
		controller.pause().stop().restart();
		// A cancelled result with no data must still lead to the sent screen, so the flow does not
		// depend on what the mail app reports.
		shadowOf(a).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		controller.resume();
		idle();
		assertTrue(current(a) instanceof FragmentMessageSent);
		assertTrue(screen(a).contains(a.getString(R.string.send_another_email)));
	}

	@Test
	public void smsIsSentThroughServer() throws Exception {
		roster();
		Activity a = start(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class));
		a.findViewById(R.id.imageViewSendSMS).performClick();
		idle();
		// Kim is the only seeded coach with a phone number, so Kim is the one SMS recipient.
		pick(a, "Kim");
		a.findViewById(R.id.textViewNext).performClick();
		idle();
		assertTrue(current(a) instanceof FragmentNewSMS);
		// An empty message is refused with a toast before anything is sent.
		a.findViewById(R.id.textViewNext).performClick();
		assertEquals(a.getString(R.string.please_enter_text_message), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.editTextPlusMessage)).setText("Practice at five");
		// Typing the 16 characters of "Practice at five" must show 128 in the counter, which fixes
		// the counter's arithmetic for that length.
		assertEquals("128", ((TextView) a.findViewById(R.id.textViewPlusCharacterLength)).getText().toString());
		a.findViewById(R.id.textViewNext).performClick();
		// The sent screen is waited for rather than asserted at once, because the send goes
		// through the server and may finish later.
		waitUntil(() -> current(a) instanceof FragmentMessageSent);
		assertTrue(screen(a).contains(a.getString(R.string.sms_sent)));
		JSONObject sms = last("sms");
		assertEquals("Practice at five", sms.getString("message"));
		// Recipients are compared as serialised JSON: a one-element array holding only Kim's
		// number.
		assertEquals(new JSONArray().put("5550001111").toString(), sms.getJSONArray("recipients").toString());
	}

	@Test
	public void voiceMessageIsRecordedPlayedAndSent() throws Exception {
		// Every media source reports a length of 3000 ms, which is why the player below shows
		// "0:03".
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		roster();
		Activity a = start(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class));
		a.findViewById(R.id.imageViewSendVoiceMessage).performClick();
		idle();
		// The first tap starts recording and the second stops it; only after the stop does the
		// playback fragment appear.
		a.findViewById(R.id.imageViewRecordStopIcon).performClick();
		a.findViewById(R.id.imageViewRecordStopIcon).performClick();
		idle();
		assertTrue(current(a) instanceof FragmentPlayRecordedVoiceMessage);
		// The playback fragment gets the recorded file's path in its arguments under
		// audio_file_name.
		File file = new File(current(a).getArguments().getString("audio_file_name"));
		// The name must be voicemail, then 8 digits, an underscore, 6 digits and .mp3, and the
		// recording must not be empty.
		assertTrue(file.getName().matches("voicemail\\d{8}_\\d{6}\\.mp3") && file.length() > 0);
		assertEquals("0:03", ((TextView) a.findViewById(R.id.textViewPlusMaxTime)).getText().toString());
		a.findViewById(R.id.imageViewPlayPauseIcon).performClick();
		// While playback runs, the play/pause icon is disabled.
		assertFalse(a.findViewById(R.id.imageViewPlayPauseIcon).isEnabled());
		// Choosing recipients leads to the same contact list used for SMS, so pick() works here
		// too.
		a.findViewById(R.id.textViewplusChooseRecipients).performClick();
		idle();
		pick(a, "Kim");
		a.findViewById(R.id.textViewNext).performClick();
		waitUntil(() -> current(a) instanceof FragmentMessageSent);
		assertTrue(screen(a).contains(a.getString(R.string.voice_message_sent)));
		JSONObject voice = last("voice");
		// The uploaded byte count must equal the file's length, so the whole recording reaches the
		// server.
		assertEquals(file.length(), ((byte[]) voice.get("bytes")).length);
		assertEquals("5550001111", voice.getJSONArray("recipients").getString(0));
	}

	/**
	 * A signed-in owner whose team has two coaches sharing an email, one with a phone, on the server
	 * and in the local roster tables (the message screens fetch the roster only once per run).
	 */
	private static void roster() throws Exception {
		// The team id is read from preferences right after sign-in, so it must come after this
		// call.
		signIn(12, "admin_coach", true, "accept");
		int team = Integer.parseInt(new SharedPreferenceManager(RuntimeEnvironment.getApplication()).getStringValue("team_id"));
		DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// Kim has a phone and Lee's is empty, which makes Kim the only possible SMS or voice
		// recipient; both share one email.
		for (String[] coach : new String[][] { { "Kim", "5550001111" }, { "Lee", "" } }) {
			// The same id is used as the server row id and as the local coach_id, so both sides
			// describe the same person.
			int id = SERVER.nextId();
			SERVER.table("roster").put(id, new JSONObject().put("id", id).put("team_id", team).put("type", "coach")
					.put("firstname", "Coach").put("lastname", coach[0]).put("email", "coaches@team.test")
					.put("phone_number", coach[1]));
			ContentValues row = new ContentValues();
			row.put("coach_id", id);
			row.put("first_name", "Coach");
			row.put("last_name", coach[0]);
			row.put("email", "coaches@team.test");
			row.put("phone_no", coach[1]);
			db.insertIntoTable("coach", row);
		}
		db.close();
	}

	/** Taps the contact row with the last name on the contact list. */
	private static void pick(Activity a, String lastName) {
		// This works only while the contact list is showing.
		assertTrue(current(a) instanceof FragmentSelectContact);
		ListView list = a.findViewById(R.id.listViewRosterContact);
		// Only row views currently laid out are searched, so a contact scrolled off screen is not
		// found and the method throws.
		for (int i = 0; i < list.getChildCount(); i++) {
			ArrayList<View> found = new ArrayList<View>();
			list.getChildAt(i).findViewsWithText(found, lastName, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				// The child index is passed as the adapter position, which matches only while the
				// list is scrolled to the top.
				list.performItemClick(list.getChildAt(i), i, 0);
				return;
			}
		}
		throw new AssertionError("no contact " + lastName);
	}

	/** The server's last message of the type. */
	private static JSONObject last(String type) throws Exception {
		JSONObject last = null;
		// Keeps the last match in the order the table yields its values; the result is null when
		// no message of the type exists.
		for (JSONObject message : SERVER.table("messages").values()) {
			last = type.equals(message.getString("type")) ? message : last;
		}
		return last;
	}

	/**
	 * Returns whatever fragment currently fills the dashboard's holder.
	 */
	private static Fragment current(Activity a) {
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentHolder);
	}
}
