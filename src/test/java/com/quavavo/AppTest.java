package com.quavavo;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.quavavo.activities.SplashScreen;
import com.quavavo.server.TeamServer;
import com.quavavo.utilities.SharedPreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the tests share: the server stand-in on this machine with the app pointed at it, the
 * connectivity broadcast a device sends, the start from the launcher, and waiting for the app.
 */
public abstract class AppTest {

	protected static final TeamServer SERVER = startServer();

	private static TeamServer startServer() {
		try {
			TeamServer server = new TeamServer().start(0);
			System.setProperty("teamapp.server", server.baseUrl());
			return server;
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The sticky connectivity broadcast a device delivers when AppHost registers for it. */
	@Before
	public void online() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (tasks run on background threads). */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		idle();
	}

	/** Sends the activity to the background and back, as leaving the app and returning does. */
	protected static void pauseAndResume(Activity activity) {
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		host.callActivityOnPause(activity);
		host.callActivityOnResume(activity);
		idle();
	}

	/** Starts the app as the launcher does and follows it to the screen it opens. */
	protected static Activity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup();
		waitUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		return start(next);
	}

	@SuppressWarnings("unchecked")
	protected static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * A user signed in as the sign-in job leaves one: a row on the server and the preferences the
	 * app stores. actorType 12 coach, 13 parent, 14 player, 4 guest; permission admin_coach,
	 * assitant_coach, player or guest; status accept, pending or notassociated. The team is the
	 * user's own when owner is true. Returns the user's email (password "password1").
	 */
	protected static String signIn(int actorType, String permission, boolean owner, String status) {
		try {
			int userId = SERVER.nextId(), teamId = SERVER.nextId();
			String email = "user" + userId + "@team.test";
			SERVER.table("teams").put(teamId, new JSONObject().put("id", teamId).put("team_name", "Team " + teamId)
					.put("team_logo_url", "").put("owner_id", owner ? userId : 0));
			JSONObject user = new JSONObject().put("id", userId).put("email", email).put("password", "password1")
					.put("first_name", "Test").put("last_name", "User").put("roles", actorType == 12 ? "Coaching"
							: actorType == 13 ? "Parent" : actorType == 14 ? "Player" : "")
					.put("team_id", "notassociated".equals(status) ? 0 : teamId).put("request_status", status);
			for (String key : new String[] { "phone_number", "line1", "line2", "city", "state_id", "zip" }) {
				user.put(key, "");
			}
			SERVER.table("users").put(userId, user);
			SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
			prefs.setStringValue("user_id", String.valueOf(userId));
			prefs.setStringValue("user_email", email);
			prefs.setStringValue("email_address", email);
			prefs.setStringValue("first_name", "Test");
			prefs.setStringValue("last_name", "User");
			prefs.setIntValue("actor_type", actorType);
			prefs.setStringValue("user_permission", permission);
			prefs.setBooleanValue("is_user_logged_in", true);
			prefs.setBooleanValue("is_registered_user", true);
			if (!"notassociated".equals(status)) {
				prefs.setStringValue("team_id", String.valueOf(teamId));
				prefs.setStringValue("team_name", "Team " + teamId);
				prefs.setStringValue("team_logo_url", "");
				prefs.setBooleanValue("is_owner", owner);
				prefs.setStringValue("user_association_status", status);
				prefs.setBooleanValue("is_associated_with_team", "accept".equals(status));
			}
			return email;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts a person sees on the activity's screen, one per line. */
	protected static String screen(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** The texts of each row the list's adapter gives, joined by " | ". */
	protected static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			StringBuilder text = new StringBuilder();
			texts(list.getAdapter().getView(i, null, list), text);
			rows.add(text.toString());
		}
		return rows;
	}

	private static void texts(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(text.length() > 0 ? " | " : "").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
