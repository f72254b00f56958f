/*
 * Robolectric tests cover the splash screen and the LoginActivity flows: sign-in, password reset,
 * registration, choosing a role, finding, joining or creating a team, picking a logo, skipping
 * setup, the version check and form validation. Users and teams live in the tables of the fake
 * server SERVER. serverUser creates a user there and clears local preferences, so the device
 * starts signed out. Most helpers act on whichever fragment is in the holder: click and field find
 * views inside it, and waitFor polls until the expected fragment type is shown. splash overrides
 * server settings for one launch and restores them afterwards.
 */
package com.quavavo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvavex.android.floatinglabel.FloatingLabeLayout;
import com.quavavo.AppTest;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.LoginActivity;
import com.quavavo.activities.SplashScreen;
import com.quavavo.fragments.login.FragmentCaptureSelectLogo;
import com.quavavo.fragments.login.FragmentConfirmPassword;
import com.quavavo.fragments.login.FragmentEnterFirstNameLastName;
import com.quavavo.fragments.login.FragmentEnterPassword;
import com.quavavo.fragments.login.FragmentFindCreateTeam;
import com.quavavo.fragments.login.FragmentForgotPassword;
import com.quavavo.fragments.login.FragmentLoginPassword;
import com.quavavo.fragments.login.FragmentSelectActorType;
import com.quavavo.fragments.login.FragmentSendEmail;
import com.quavavo.fragments.login.FragmentTeamLogo;
import com.quavavo.server.TeamServer;
import com.quavavo.utilities.SharedPreferenceManager;

/** Start, sign-in and team setup (jobs 1-10), the version check's outcomes and the forms' checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountSetupTest extends AppTest {

	@Test
	public void splashWithoutNetworkOnlyOffersToQuit() {
		// With no active network, the splash screen shows only the internet-issue dialog.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.internet_issue_please_try_again_later), shadowOf(dialog).getMessage());
		// Its single button finishes the splash and starts no other activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void logInWithTeamOpensDashboard() throws Exception {
		// A player (type 14) already accepted on a team. A successful login stores its ids, role
		// and logged-in flag.
		String email = serverUser(14, "accept");
		LoginActivity login = openLogin();
		logIn(login, email);
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertDashboardNext(login);
		assertEquals(String.valueOf(row(email).getInt("id")), prefs().getStringValue("user_id"));
		assertEquals(String.valueOf(row(email).getInt("team_id")), prefs().getStringValue("team_id"));
		assertEquals(14, prefs().getIntValue("actor_type"));
		assertEquals("player", prefs().getStringValue("user_permission"));
		assertTrue(prefs().getBooleanValue("is_user_logged_in"));
	}

	@Test
	public void forgotPasswordSendsANewOne() throws Exception {
		String email = serverUser(12, "accept");
		LoginActivity login = openLogin();
		// The first click leaves the start screen for the password form, which has the
		// forgot-password link.
		click(login, R.id.buttonTextPlusLogin);
		click(login, R.id.textViewPlusForgotPassword);
		waitFor(login, FragmentForgotPassword.class);
		field(login, R.id.floatingLabelEmail).setText(email);
		click(login, R.id.btnTextPlusSend);
		waitFor(login, FragmentLoginPassword.class);
		assertEquals("A new password has been sent to your email", ShadowToast.getTextOfLatestToast());
		// The reset replaces "password1" on the server. The second half signs in with the new
		// value.
		assertNotEquals("password1", row(email).getString("password"));

		// The same reset is reachable from registration: an existing email entered after choosing
		// coach leads to the enter-password form instead of the name form.
		LoginActivity register = openLogin();
		click(register, R.id.imageViewCoach);
		field(register, R.id.floatingLabelEmail).setText(email);
		click(register, R.id.textViewPlusNext);
		waitFor(register, FragmentEnterPassword.class);
		click(register, R.id.textViewPlusForgotPassword);
		waitFor(register, FragmentForgotPassword.class);
		field(register, R.id.floatingLabelEmail).setText(email);
		click(register, R.id.btnTextPlusSend);
		waitFor(register, FragmentEnterPassword.class);
		field(register, R.id.floatingLabelPassword).setText(row(email).getString("password"));
		click(register, R.id.textViewPlusNext);
		waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertDashboardNext(register);
	}

	@Test
	public void newCoachRegistersAndGoesOnToFindTeam() throws Exception {
		// A fresh address the server does not know sends registration to the name form.
		String email = "new" + SERVER.nextId() + "@team.test";
		LoginActivity login = openLogin();
		click(login, R.id.imageViewCoach);
		field(login, R.id.floatingLabelEmail).setText(email);
		click(login, R.id.textViewPlusNext);
		waitFor(login, FragmentEnterFirstNameLastName.class);
		field(login, R.id.floatingLabelFirstName).setText("Ann");
		field(login, R.id.floatingLabelLastName).setText("Lee");
		click(login, R.id.textViewPlusNext);
		waitFor(login, FragmentConfirmPassword.class);
		field(login, R.id.floatingLabelPassword).setText("secret123");
		field(login, R.id.floatingLabelRetypePassword).setText("secret123");
		click(login, R.id.textViewPlusNext);
		waitFor(login, FragmentFindCreateTeam.class);
		JSONObject user = row(email);
		// Registration stores the role "Coaching" along with the typed names and password.
		assertEquals("Coaching Ann Lee secret123", user.getString("roles") + " " + user.getString("first_name") + " "
				+ user.getString("last_name") + " " + user.getString("password"));
		assertEquals(String.valueOf(user.getInt("id")), prefs().getStringValue("user_id"));
		assertEquals(12, prefs().getIntValue("actor_type"));
	}

	@Test
	public void registeredUserWithoutRolePicksCoachAndCreatesTeam() throws Exception {
		// serverUser maps every type other than 12 to player. This type-4 user has no team, so
		// login asks for a role first.
		String email = serverUser(4, "notassociated"), name = "Picked " + SERVER.nextId();
		LoginActivity login = openLogin();
		logIn(login, email);
		waitFor(login, FragmentSelectActorType.class);
		click(login, R.id.ivCoach);
		waitFor(login, FragmentFindCreateTeam.class);
		assertEquals(12, prefs().getIntValue("actor_type"));
		// The name is unique through nextId, so no team matches and the create option is used.
		search(login, name);
		click(login, R.id.txtViewPlusNewTeamName);
		waitUntil(() -> name.equals(prefs().getStringValue("team_name")));
		assertEquals(name, SERVER.table("teams").get(row(email).getInt("team_id")).getString("team_name"));
	}

	@Test
	public void playerFindsTeamAndAsksToJoin() throws Exception {
		int teamId = row(serverUser(12, "accept")).getInt("team_id");
		String name = "Joinable " + teamId;
		// The coach's team is renamed to a unique name so the search returns exactly this one
		// result.
		SERVER.table("teams").get(teamId).put("team_name", name);
		String email = serverUser(14, "notassociated");
		LoginActivity login = openLogin();
		logIn(login, email);
		waitFor(login, FragmentFindCreateTeam.class);
		// typing the name searches, with no Enter
		((EditText) login.findViewById(R.id.editTextSearchView)).setText(name);
		// The create option becoming visible signals that the search has finished.
		waitUntil(() -> login.findViewById(R.id.txtViewPlusNewTeamName).getVisibility() == View.VISIBLE);
		ListView list = (ListView) login.findViewById(R.id.listViewTeamSearchResult);
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.join_team), shadowOf(dialog).getTitle());
		// Confirming the join dialog leaves the player pending on the coach's team and opens the
		// dashboard.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("pending", prefs().getStringValue("user_association_status"));
		assertDashboardNext(login);
		assertEquals("pending " + teamId, row(email).getString("request_status") + " " + row(email).getInt("team_id"));
	}

	@Test
	public void coachCreatesTeamOnDeviceWithoutCamera() throws Exception {
		// Without a camera feature, creating a team only toasts "no camera" and stores the team
		// with the creator as accepted owner and admin coach.
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		String email = serverUser(12, "notassociated"), name = "Created " + SERVER.nextId();
		LoginActivity login = searchTeams(email, name);
		click(login, R.id.txtViewPlusNewTeamName);
		waitUntil(() -> app().getString(R.string.no_camera_detected).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject team = SERVER.table("teams").get(row(email).getInt("team_id"));
		assertEquals(name, team.getString("team_name"));
		assertEquals(String.valueOf(team.getInt("id")), prefs().getStringValue("team_id"));
		assertEquals(name, prefs().getStringValue("team_name"));
		assertTrue(prefs().getBooleanValue("is_owner"));
		assertEquals("accept", prefs().getStringValue("user_association_status"));
		assertEquals("admin_coach", prefs().getStringValue("user_permission"));
	}

	@Test
	public void playerAsksCoachByEmail() throws Exception {
		String coach = serverUser(12, "accept"), email = serverUser(13, "notassociated");
		LoginActivity login = searchTeams(email, "Unknown " + SERVER.nextId());
		click(login, R.id.txtViewPlusNewTeamName);
		waitFor(login, FragmentSendEmail.class);
		// The trailing space does not stop the lookup: the player ends up on the coach's team.
		field(login, R.id.floatingLabelEmail).setText(coach + " ");
		click(login, R.id.textViewPlusNext);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.team_request), shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("pending", prefs().getStringValue("user_association_status"));
		assertDashboardNext(login);
		assertEquals(row(coach).getInt("team_id"), row(email).getInt("team_id"));
	}

	@Test
	public void newTeamUsesLogoPickedFromGallery() throws Exception {
		// A camera feature plus one registered camera makes the logo capture screen appear.
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		String email = serverUser(12, "notassociated");
		LoginActivity login = searchTeams(email, "Logo " + SERVER.nextId());
		click(login, R.id.txtViewPlusNewTeamName);
		waitFor(login, FragmentCaptureSelectLogo.class);
		click(login, R.id.imageButtonGallery);
		// The gallery click starts a picker. The test answers it with a 200x200 JPEG file URI as
		// if the user had chosen that image.
		File image = new File(app().getCacheDir(), "logo.jpg");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(image)));
		waitFor(login, FragmentTeamLogo.class);
		click(login, R.id.buttonTextPlusUseLogo);
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertDashboardNext(login);
		String url = SERVER.table("teams").get(row(email).getInt("team_id")).getString("team_logo_url");
		// The logo URL pointing at the fake server shows the image was uploaded there, and the
		// same URL is kept in preferences.
		assertTrue(url.startsWith(SERVER.baseUrl()));
		assertEquals(url, prefs().getStringValue("team_logo_url"));
	}

	@Test
	public void skipSetupOpensDashboardAsGuest() {
		LoginActivity login = openLogin();
		click(login, R.id.textViewPlusSkipSetup);
		assertEquals("guest", prefs().getStringValue("user_permission"));
		assertDashboardNext(login);
		assertTrue(login.isFinishing());
	}

	/** The app's version (1.0, or 1.9 once) against the versions the server reports. */
	@Test
	public void versionCheckOffersUpdatesOrGoesOn() throws Exception {
		// A latest version above the installed one gives an optional dialog with Update and
		// Cancel. Cancel continues to sign-in.
		SplashScreen splash = splash("android.latest_version", "2.0");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.update) + "/" + app().getString(R.string.cancel),
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "/"
						+ dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		AlertDialog optional = dialog;
		// A minimum version above the installed one forces the update: Cancel is hidden and the
		// dialog is a new one.
		SplashScreen forced = splash("android.min_version", "1.5", "android.latest_version", "2.0");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotEquals(optional, dialog);
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		// UPDATE_APPLICATION is a static field. It is saved before the click and put back after,
		// so later splashes start from the same value.
		int requestCode = SplashScreen.UPDATE_APPLICATION;
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		SplashScreen.UPDATE_APPLICATION = requestCode;
		Intent store = shadowOf(forced).getNextStartedActivity();
		// Update opens a VIEW intent whose host is play.google.com.
		assertEquals(Intent.ACTION_VIEW + " play.google.com", store.getAction() + " " + store.getData().getHost());

		// With default settings no new dialog appears and sign-in opens. A newer API version alone
		// does the same.
		SplashScreen current = splash();
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(LoginActivity.class.getName(), shadowOf(current).getNextStartedActivity().getComponent().getClassName());
		SplashScreen apiAhead = splash("api.latest_version", "2.0");
		assertEquals(LoginActivity.class.getName(), shadowOf(apiAhead).getNextStartedActivity().getComponent().getClassName());
		PackageInfo installed = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
		// A new dialog appears for 1.10 over 1.9, so versions are compared part by part as
		// numbers, not as strings or decimals.
		installed.versionName = "1.9";
		splash("android.latest_version", "1.10");
		installed.versionName = "1.0";
		assertNotEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
		dialog = ShadowAlertDialog.getLatestAlertDialog();

		// The private handlers map is read by reflection so one endpoint can be swapped and later
		// restored.
		Field field = TeamServer.class.getDeclaredField("handlers");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<String, TeamServer.Handler> handlers = (Map<String, TeamServer.Handler>) field.get(SERVER);
		// The answer comes while the app is in the background; back in front, sign-in opens.
		CountDownLatch inBackground = new CountDownLatch(1);
		TeamServer.Handler versions = handlers.get("user_rest/get_api_version");
		// The wrapper blocks the version answer until the splash has been paused.
		handlers.put("user_rest/get_api_version", r -> {
			inBackground.await();
			return versions.handle(r);
		});
		try {
			// The splash is set up and paused before the latch releases the answer.
			ActivityController<SplashScreen> away = Robolectric.buildActivity(SplashScreen.class).setup().pause();
			inBackground.countDown();
			CountDownLatch answered = new CountDownLatch(1);
			// A marker task on SERIAL_EXECUTOR runs only after the tasks queued before it. Its
			// countdown, within 15 seconds, shows that earlier background work is done. idle and
			// the short sleep then let the result arrive while the screen is paused.
			AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
			assertTrue(answered.await(15, TimeUnit.SECONDS));
			idle();
			Thread.sleep(100);
			// On resume, sign-in opens and no new dialog is shown.
			away.resume();
			waitUntil(() -> shadowOf(away.get()).peekNextStartedActivity() != null);
			assertEquals(LoginActivity.class.getName(), shadowOf(away.get()).getNextStartedActivity().getComponent().getClassName());
			assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

			// A failing version request shows the generic error dialog, and its button finishes
			// the splash.
			handlers.put("user_rest/get_api_version", r -> TeamServer.fail("Server error"));
			SplashScreen failed = splash();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app().getString(R.string.something_went_wrong_please_try_again_), shadowOf(dialog).getMessage());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertTrue(failed.isFinishing());
		} finally {
			// The map belongs to the shared SERVER, so the original handler is put back even when
			// an assertion fails.
			handlers.put("user_rest/get_api_version", versions);
		}
	}

	/** One harmless mistake at a time on the sign-in and registration forms, each answered by its message. */
	@Test
	public void formsRejectHarmlessMistakes() {
		// show() adds each form directly, so every check runs without walking through the earlier
		// steps.
		LoginActivity login = openLogin();
		show(login, FragmentLoginPassword.class);
		assertToast(R.string.please_enter_email, login, R.id.buttonTextPlusLogin);
		// An address without a dot after the @ is rejected.
		field(login, R.id.floatingLabelEmail).setText("coach@team");
		assertToast(R.string.please_enter_valid_email_id, login, R.id.buttonTextPlusLogin);
		field(login, R.id.floatingLabelEmail).setText("coach@team.test");
		assertToast(R.string.please_enter_password, login, R.id.buttonTextPlusLogin);

		show(login, FragmentEnterFirstNameLastName.class);
		// A blank first name is rejected even when a last name is given.
		field(login, R.id.floatingLabelLastName).setText("Lee");
		assertToast(R.string.please_enter_valid_name, login, R.id.textViewPlusNext);

		show(login, FragmentConfirmPassword.class);
		// "short" has five characters and fails the minimum length, even though the two entries
		// match.
		field(login, R.id.floatingLabelPassword).setText("short");
		field(login, R.id.floatingLabelRetypePassword).setText("short");
		assertToast(R.string.invalid_password_minimum_required, login, R.id.textViewPlusNext);
		field(login, R.id.floatingLabelPassword).setText("password1");
		field(login, R.id.floatingLabelRetypePassword).setText("password2");
		assertToast(R.string.passwords_doesn_t_match_, login, R.id.textViewPlusNext);

		show(login, FragmentFindCreateTeam.class);
		// The toast is reset first, so the message read afterwards comes from the Enter key on an
		// empty search.
		ShadowToast.reset();
		login.findViewById(R.id.editTextSearchView).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(app().getString(R.string.please_enter_a_valid_string), ShadowToast.getTextOfLatestToast());
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferenceManager prefs() {
		return new SharedPreferenceManager(app());
	}

	/** A user the server knows (password "password1") who has not signed in on this device. */
	private static String serverUser(int actorType, String status) {
		// Type 12 signs in as an admin coach and every other type as a player. Clearing
		// preferences afterwards leaves only the server's record.
		String email = signIn(actorType, actorType == 12 ? "admin_coach" : "player", actorType == 12, status);
		prefs().clearSharedPreference();
		return email;
	}

	private static JSONObject row(String email) throws Exception {
		for (JSONObject user : SERVER.table("users").values()) {
			if (user.getString("email").equals(email)) {
				return user;
			}
		}
		// Unlike a null return, a missing user fails the test at once, naming the email.
		throw new AssertionError(email);
	}

	private static LoginActivity openLogin() {
		return (LoginActivity) start(new Intent(app(), LoginActivity.class));
	}

	private static void logIn(LoginActivity login, String email) {
		// The first click opens the password form. The second submits the filled fields.
		click(login, R.id.buttonTextPlusLogin);
		field(login, R.id.floatingLabelEmail).setText(email);
		field(login, R.id.floatingLabelPassword).setText("password1");
		click(login, R.id.buttonTextPlusLogin);
	}

	/** Signs in a user without a team and searches teams by name from the find-or-create screen. */
	private static LoginActivity searchTeams(String email, String name) {
		LoginActivity login = openLogin();
		logIn(login, email);
		waitFor(login, FragmentFindCreateTeam.class);
		search(login, name);
		return login;
	}

	/** Searches teams by name from the find-or-create screen. */
	private static void search(LoginActivity login, String name) {
		EditText search = (EditText) login.findViewById(R.id.editTextSearchView);
		search.setText(name);
		// Enter starts the search. The create option becoming visible marks its end.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitUntil(() -> login.findViewById(R.id.txtViewPlusNewTeamName).getVisibility() == View.VISIBLE);
	}

	private static Fragment shown(LoginActivity login) {
		return login.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentHolder);
	}

	private static void waitFor(LoginActivity login, Class<? extends Fragment> type) {
		waitUntil(() -> type.isInstance(shown(login)));
	}

	private static void show(LoginActivity login, Class<? extends Fragment> type) {
		login.addFragment(type.getName(), false, new Bundle(), 0, 0);
		waitFor(login, type);
	}

	/** Clicks a view of the fragment on screen. */
	private static void click(LoginActivity login, int id) {
		// Searching only the shown fragment's view avoids matching the same id in a fragment
		// behind it. idle() runs the work the click posted.
		shown(login).getView().findViewById(id).performClick();
		idle();
	}

	private static EditText field(LoginActivity login, int id) {
		return ((FloatingLabeLayout) shown(login).getView().findViewById(id)).getEditText();
	}

	private static void assertToast(int message, LoginActivity login, int button) {
		// Clearing earlier toasts ensures the one checked comes from this click.
		ShadowToast.reset();
		click(login, button);
		assertEquals(app().getString(message), ShadowToast.getTextOfLatestToast());
	}

	private static void assertDashboardNext(Activity activity) {
		assertEquals(DashBoardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Starts the splash screen with the given server settings and waits for its dialog or next screen. */
	private static SplashScreen splash(String... settings) {
		// The settings are cloned first and restored in finally, so each override lasts for one
		// launch only. Settings come in key, value pairs.
		Properties saved = (Properties) SERVER.settings.clone();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		try {
			for (int i = 0; i < settings.length; i += 2) {
				SERVER.settings.setProperty(settings[i], settings[i + 1]);
			}
			SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			// The wait ends on a dialog different from the last one seen or on any started
			// activity.
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
					|| shadowOf(splash).peekNextStartedActivity() != null);
			return splash;
		} finally {
			SERVER.settings.clear();
			SERVER.settings.putAll(saved);
		}
	}
}
