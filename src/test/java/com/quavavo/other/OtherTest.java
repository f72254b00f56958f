/*
 * Checks four dashboard features: push registration and notification, the Follow Us link, logout
 * with the guest login row, and exit by a double back press. Each test builds its own activity,
 * and they share only the application handle. Robolectric records started services instead of
 * running them, so the push test takes each recorded intent and runs it through GCMIntentService
 * itself. The logout test seeds a team_invites row so that it can prove local data is erased
 * afterwards.
 */
package com.quavavo.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.quavavo.AppTest;
import com.quavavo.GCMIntentService;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.LoginActivity;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.SharedPreferenceManager;

/** Push, follow us, logout/login and exit (jobs 37-40). */
@RunWith(RobolectricTestRunner.class)
public class OtherTest extends AppTest {

	/**
	 * Shared by every test for starting activities, sending broadcasts and reading system
	 * services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pushRegistersThenMessageNotifies() {
		// Without a signed-in user the app must open on the login screen, and it starts the
		// registration service on the way.
		Activity login = launch();
		assertEquals(LoginActivity.class, login.getClass());
		Intent registration = shadowOf(app).getNextStartedService();
		// Runs the recorded registration intent through the service synchronously, so the
		// registrar holds an id before the next step.
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		assertEquals(GCMRegistrar.getRegistrationId(app), Constants.GCM_REGISTRATION_ID);
		// Starting login again is what copies the registration id into preferences, as the next
		// assertion checks.
		start(new Intent(app, LoginActivity.class));
		assertEquals(Constants.GCM_REGISTRATION_ID, new SharedPreferenceManager(app).getStringValue("gcm_registration_id"));
		// The push arrives as a c2dm RECEIVE broadcast; its receiver starts the service, whose
		// recorded intent is run below.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Drink up"));
		idle();
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		// The notification is looked up under id 0.
		Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("Drink up", notice.tickerText.toString());
		// The ticker text carries the pushed message, while the body is the fixed water-break
		// string.
		assertEquals(app.getString(R.string.it_s_time_for_water_break_), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the notification must open the dashboard.
		assertEquals(DashBoardActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void followUsOpensBrowser() {
		Activity a = start(new Intent(app, DashBoardActivity.class));
		a.findViewById(R.id.linearLayoutFollowUs).performClick();
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://social.example/teamfeed"), browser.getData());
	}

	@Test
	public void logoutClearsDataAndLoginRowOpensSignIn() {
		// The invite row added below must be gone after logout.
		signIn(12, "admin_coach", true, "accept");
		DatabaseAdapter db = new DatabaseAdapter(app);
		db.open();
		ContentValues invite = new ContentValues();
		invite.put("connection_id", 1);
		invite.put("request_type", "connections");
		db.insertIntoTable("team_invites", invite);
		db.close();
		Activity a = start(new Intent(app, DashBoardActivity.class));
		// For a signed-in user the row reads Logout.
		assertEquals(a.getString(R.string.logout), ((TextView) a.findViewById(R.id.textViewLogout)).getText().toString());
		a.findViewById(R.id.linearLayoutLogout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.all_the_roster_data_will_be_deleted), shadowOf(dialog).getMessage().toString());
		// Confirming the warning must clear preferences and tables, open login and finish the
		// dashboard.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertNull(new SharedPreferenceManager(app).getStringValue("user_id"));
		db.open();
		assertEquals(0, db.getAllRows("team_invites").getCount());
		db.close();

		// A second dashboard, now with no user, labels the same row Login and opens the login
		// screen directly, with no dialog.
		Activity guest = start(new Intent(app, DashBoardActivity.class));
		assertEquals(a.getString(R.string.login), ((TextView) guest.findViewById(R.id.textViewLogout)).getText().toString());
		guest.findViewById(R.id.linearLayoutLogout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		Activity a = start(new Intent(app, DashBoardActivity.class));
		a.onBackPressed();
		assertEquals(a.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
		// 2100 ms is past the two-second window, so the first press has expired and the next one
		// counts as a new first press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		a.onBackPressed();
		assertFalse(a.isFinishing());
		// This press falls inside the window opened by the previous one, so the dashboard
		// finishes.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
