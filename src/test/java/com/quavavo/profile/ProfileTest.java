/*
 * Exercises the My Profile screen: saving the form, changing the password, uploading a team logo
 * and removing then creating a team. Every test enters through profile(), which grants a camera,
 * signs a fresh user in, opens the dashboard and taps My Profile. Form fields are reached through
 * the EditText inside each FloatingLabeLayout (field() and fill()). Outcomes are checked in shared
 * preferences via prefs() and in the server's users row via user(). user() depends on the user_id
 * preference, so it can only be called after sign-in; waitUntil covers the steps that wait on the
 * server.
 */
package com.quavavo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvavex.android.floatinglabel.FloatingLabeLayout;
import com.dalvavex.android.floatinglabel.FloatingLabelButtonLayout;
import com.quavavo.AppTest;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.SelectStateActivity;
import com.quavavo.fragments.userprofile.FragmentCaptureProfileLogo;
import com.quavavo.fragments.userprofile.FragmentFindCreateTeamProfile;
import com.quavavo.fragments.userprofile.FragmentLogoPreview;
import com.quavavo.fragments.userprofile.FragmentUserProfile;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.SharedPreferenceManager;

/** My profile (jobs 33-36): the form, the password, the team logo and the team link, with their checks. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

	@Test
	public void profileIsSavedOnServerAndInPreferences() throws Exception {
		Activity a = profile(13, "player", "accept");
		// The form opens filled with the signed-in user's current values.
		assertEquals("Test", field(a, R.id.userFirstName).getText().toString());
		// The phone is typed with formatting; the stored value at the phone assertion below is
		// digits only.
		fill(a, "Tess", "(555) 123-4567", "1 Field Road", "Springfield", "12345");
		((FloatingLabelButtonLayout) a.findViewById(R.id.floatingLabelUserState)).getButton().performClick();
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectStateActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("state", "Arizona").putExtra("stateId", "3"));
		a.findViewById(R.id.textViewSave).performClick();
		// City is polled because preferences change only after the server accepts the save.
		waitUntil(() -> "Springfield".equals(prefs().getStringValue("city")));
		assertEquals("5551234567", prefs().getStringValue("phone_number"));
		assertEquals("3", prefs().getStringValue("state_id"));
		assertEquals("Tess", prefs().getStringValue("first_name"));
		JSONObject user = user();
		assertEquals("1 Field Road", user.getString("line1"));
		assertEquals("12345", user.getString("zip"));
	}

	@Test
	public void profileFormRefusesEachMistake() throws Exception {
		Activity a = profile(13, "player", "accept");
		// Each row gives first name, phone, address, city, zip and the name of the expected string
		// resource. The rows cover an empty name, a name with a digit, an empty address, an empty
		// zip, a 9-digit phone and a 14-digit phone.
		String[][] mistakes = { { "", "5551234567", "1 Road", "Town", "12345", "please_enter_valid_name" },
				{ "T3ss", "5551234567", "1 Road", "Town", "12345", "please_enter_valid_name" },
				{ "Tess", "5551234567", "", "Town", "12345", "mandatory_fields_for_user_profile_update" },
				{ "Tess", "5551234567", "1 Road", "Town", "", "mandatory_fields_for_user_profile_update" },
				{ "Tess", "555123456", "1 Road", "Town", "12345", "invalid_phone_number" },
				{ "Tess", "55512345678901", "1 Road", "Town", "12345", "invalid_phone_number" } };
		for (String[] mistake : mistakes) {
			fill(a, mistake[0], mistake[1], mistake[2], mistake[3], mistake[4]);
			a.findViewById(R.id.textViewSave).performClick();
			idle();
			// Resolves the resource name to its id so the table can hold names. The name is also
			// the assertion message, so a failure names its row.
			int message = a.getResources().getIdentifier(mistake[5], "string", a.getPackageName());
			assertEquals(mistake[5], a.getString(message), ShadowToast.getTextOfLatestToast());
		}
		// The server's address is still empty, so none of the refused saves reached it.
		assertEquals("", user().getString("line1"));
		// An empty phone is accepted where a short one was not, so the phone is optional.
		fill(a, "Tess", "", "1 Road", "Town", "12345");
		a.findViewById(R.id.textViewSave).performClick();
		waitUntil(() -> "Town".equals(prefs().getStringValue("city")));
	}

	@Test
	public void passwordIsChanged() throws Exception {
		Activity a = profile(12, "admin_coach", "accept");
		// The dialog closes only once the change succeeds; the server row then holds the new
		// password.
		AlertDialog dialog = passwordDialog(a, "password1", "password2", "password2");
		waitUntil(() -> !dialog.isShowing());
		assertEquals("password2", user().getString("password"));
	}

	@Test
	public void passwordDialogRefusesEachMistake() throws Exception {
		Activity a = profile(12, "admin_coach", "accept");
		// Each row gives old, new and confirm passwords and the expected string name. A lone space
		// counts as no current password, "short" is refused as either the old or the new password,
		// and the last row has a mismatched confirm.
		String[][] mistakes = { { " ", "password2", "password2", "please_enter_current_password_" },
				{ "short", "password2", "password2", "invalid_old_password" },
				{ "password1", "short", "short", "invalid_new_password" },
				{ "password1", "password2", "password3", "passwords_doesn_t_match_" } };
		for (String[] mistake : mistakes) {
			AlertDialog dialog = passwordDialog(a, mistake[0], mistake[1], mistake[2]);
			idle();
			int message = a.getResources().getIdentifier(mistake[3], "string", a.getPackageName());
			assertEquals(mistake[3], a.getString(message), ShadowToast.getTextOfLatestToast());
			// Every refusal leaves the dialog open; it is dismissed so the next round opens a
			// fresh one that getLatestAlertDialog returns.
			assertTrue(dialog.isShowing());
			dialog.dismiss();
		}
		// The password on the server is unchanged after all four refusals.
		assertEquals("password1", user().getString("password"));
	}

	@Test
	public void teamLogoIsPickedAndUploaded() throws Exception {
		Activity a = profile(12, "admin_coach", "accept");
		// Update Logo opens the capture screen, where the gallery button asks for an image with
		// ACTION_PICK.
		a.findViewById(R.id.textViewUpdateLogo).performClick();
		idle();
		assertTrue(current(a) instanceof FragmentCaptureProfileLogo);
		a.findViewById(R.id.imageButtonGallery).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real 200x200 JPEG at quality 90 is written, so the app has a decodable image to
		// preview and upload.
		File image = File.createTempFile("logo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The picked image comes back as a file URI, as a gallery app would return it.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		// The preview appears only after the capture screen's animation ends.
		animations();
		assertTrue(current(a) instanceof FragmentLogoPreview);
		a.findViewById(R.id.buttonTextPlusUseLogo).performClick();
		// Use Logo uploads the image and returns to the profile when done.
		waitUntil(() -> current(a) instanceof FragmentUserProfile);
		String url = prefs().getStringValue("team_logo_url");
		// The stored URL must point under the server's /files/ path and also be written to the
		// team's row.
		assertTrue(url.startsWith(SERVER.baseUrl() + "/files/"));
		assertEquals(url, SERVER.table("teams").get(Integer.parseInt(prefs().getStringValue("team_id"))).getString("team_logo_url"));
	}

	@Test
	public void coachRemovesTeamThenCreatesOneFromProfile() throws Exception {
		Constants.ACTOR_TYPE = 0; // as after a restart
		// The permission string is passed exactly as the app spells it.
		Activity a = profile(12, "assitant_coach", "accept");
		TextView link = a.findViewById(R.id.textViewRemoveTeam);
		assertEquals(a.getString(R.string.remove_team), link.getText().toString());
		// The first tap removes the team. The link then reads Associate Team, the team_id
		// preference is emptied and the server sets the user's team_id to 0.
		link.performClick();
		waitUntil(() -> a.getString(R.string.associate_team).equals(link.getText().toString()));
		assertEquals(a.getString(R.string.team_connection_deleted_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getStringValue("team_id"));
		assertEquals(0, user().getInt("team_id"));
		// With no team, the same link opens the find-or-create screen.
		link.performClick();
		idle();
		assertTrue(current(a) instanceof FragmentFindCreateTeamProfile);
		// Adding a fresh server id keeps the name unique, so the search is sure to find nothing.
		String name = "Profile Team " + SERVER.nextId();
		EditText search = a.findViewById(R.id.editTextSearchView);
		search.setText(name);
		// Pressing Enter in the search box runs the search.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitUntil(() -> a.getString(R.string.no_result_found).equals(ShadowToast.getTextOfLatestToast()));
		// Tapping the new-name row creates the team. Its owner becomes the user, now admin_coach,
		// and the app goes on to the logo capture screen.
		a.findViewById(R.id.txtViewPlusNewTeamName).performClick();
		waitUntil(() -> "accept".equals(prefs().getStringValue("user_association_status")));
		animations();
		assertTrue(current(a) instanceof FragmentCaptureProfileLogo);
		assertEquals(name, prefs().getStringValue("team_name"));
		assertEquals("admin_coach", prefs().getStringValue("user_permission"));
		JSONObject team = SERVER.table("teams").get(Integer.parseInt(prefs().getStringValue("team_id")));
		assertEquals(name, team.getString("team_name"));
		assertEquals(user().getInt("id"), team.getInt("owner_id"));
	}

	/** A fresh user signed in as given, on My Profile opened from the drawer of a phone with a camera. */
	private static Activity profile(int actorType, String permission, String status) {
		// The app is told the device has a camera and one camera is registered, so the logo
		// screens can offer capture.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		signIn(actorType, permission, false, status);
		Activity a = start(new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class));
		a.findViewById(R.id.linearLayoutMyProfile).performClick();
		idle();
		// Fails early if My Profile did not open.
		assertTrue(current(a) instanceof FragmentUserProfile);
		return a;
	}

	/**
	 * Sets the five form fields in the order of its parameters; fields it does not set keep their
	 * text.
	 */
	private static void fill(Activity a, String firstName, String phone, String address, String city, String zip) {
		field(a, R.id.userFirstName).setText(firstName);
		field(a, R.id.userPhoneNumber).setText(phone);
		field(a, R.id.userAddress1).setText(address);
		field(a, R.id.userCity).setText(city);
		field(a, R.id.userZip).setText(zip);
	}

	/**
	 * Each profile field is a FloatingLabeLayout wrapping the EditText that holds the text.
	 */
	private static EditText field(Activity a, int id) {
		return ((FloatingLabeLayout) a.findViewById(id)).getEditText();
	}

	/** Opens the change-password dialog, fills it and taps Save; returns the dialog. */
	private static AlertDialog passwordDialog(Activity a, String old, String fresh, String confirm) {
		a.findViewById(R.id.textViewChangePassword).performClick();
		// The dialog just opened is the latest one, so its fields and Save button can be reached.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((FloatingLabeLayout) dialog.findViewById(R.id.floatingLabelLayoutOldPassword)).getEditText().setText(old);
		((FloatingLabeLayout) dialog.findViewById(R.id.floatingLabelLayoutNewPassword)).getEditText().setText(fresh);
		((FloatingLabeLayout) dialog.findViewById(R.id.floatingLabelLayoutConfirmNewPassword)).getEditText().setText(confirm);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	/** Lets the screens' exit animations run to their end. */
	private static void animations() {
		// Moves the main looper 3 seconds ahead, running any delayed work that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/**
	 * A new manager on each call, read at the moment of use.
	 */
	private static SharedPreferenceManager prefs() {
		return new SharedPreferenceManager(RuntimeEnvironment.getApplication());
	}

	/**
	 * Parses the stored user_id, so it fails if no user is signed in.
	 */
	private static JSONObject user() {
		return SERVER.table("users").get(Integer.parseInt(prefs().getStringValue("user_id")));
	}

	private static Fragment current(Activity a) {
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentHolder);
	}
}
