package com.quavavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.LoginActivity;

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

	private static void print(Activity activity) {
		if (Boolean.getBoolean("start.print")) {
			System.out.println("== " + activity.getClass().getName() + " ==\n" + screen(activity));
		}
	}
}
