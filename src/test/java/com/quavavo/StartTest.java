/*
 * Starts the app from the launcher under Robolectric and checks where it lands: sign-in when no
 * user is stored, and the dashboard for a signed-in coach. The unreachable case stops the shared
 * server's internal HttpServer and checks that the splash shows the error dialog and finishes,
 * while the dashboard's own version check leaves it open. The server is started again on the same
 * port in a finally block, because its base URL was fixed in a system property and later tests
 * still need it. print writes the reached screen's texts only when the start.print system property
 * is true.
 */
package com.quavavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.LoginActivity;
import com.quavavo.activities.SplashScreen;
import com.quavavo.server.TeamServer;
import com.sun.net.httpserver.HttpServer;

/** The start from the launcher; with -Dstart.print=true it prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void withNoUserReachesSignIn() {
		Activity activity = launch();
		print(activity);
		assertEquals(LoginActivity.class, activity.getClass());
		assertTrue(screen(activity).contains("Login"));
	}

	@Test
	public void withSignedInUserReachesDashboard() {
		signIn(12, "admin_coach", true, "accept");
		Activity activity = launch();
		print(activity);
		assertEquals(DashBoardActivity.class, activity.getClass());
	}

	/** The server can't be reached: the splash reports it, and the dashboard's repeat check stays quiet. */
	@Test
	public void withServerUnreachableSplashReportsAndDashboardStaysOpen() throws Exception {
		// The HttpServer is private, so reflection reaches it; stopping it closes the port and the
		// splash's request fails.
		Field http = TeamServer.class.getDeclaredField("http");
		http.setAccessible(true);
		((HttpServer) http.get(SERVER)).stop(0);
		try {
			SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			// The splash's request runs off the main thread, so the test polls until the dialog is
			// posted.
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.something_went_wrong_please_try_again_),
					shadowOf(dialog).getMessage());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			// Pressing the dialog's button ends the splash instead of moving on to another screen.
			assertTrue(splash.isFinishing());

			// the dashboard as the water-break notice opens it
			signIn(12, "admin_coach", true, "accept");
			Activity home = start(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			// tasks run one at a time: this runs after the dashboard's version check has ended
			AtomicBoolean checked = new AtomicBoolean();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> checked.set(true));
			waitUntil(checked::get);
			// Unlike the splash, the dashboard stays open when the same request fails.
			assertFalse(home.isFinishing());
		} finally {
			SERVER.start(Integer.parseInt(SERVER.baseUrl().replaceAll(".*:", "")));
		}
	}

	private static void print(Activity activity) {
		if (Boolean.getBoolean("start.print")) {
			System.out.println("== " + activity.getClass().getName() + " ==\n" + screen(activity));
		}
	}
}
