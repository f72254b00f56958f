/*
 * Drives the dashboard under Robolectric against the shared test server. Each test signs in a
 * user, launches the app to home, and waits for home's status refresh and first article page. It
 * then taps views and checks fragments, preferences, started intents, toasts and notifications.
 * Preferences are read back through SharedPreferenceManager, the same store the app writes, and
 * statics that outlive an activity are reset before each test. Timer behaviour is tested by moving
 * the main looper's clock forward with pass, while waitUntil and slide also poll real time for
 * work on background threads.
 */
package com.quavavo.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.VideoView;

import com.quavavo.AppTest;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.HUFTacklingActivity;
import com.quavavo.activities.VideoViewActivity;
import com.quavavo.fragments.articles.FragmentArticleDescription;
import com.quavavo.fragments.articles.FragmentArticles;
import com.quavavo.fragments.concussion.FragmentConcussion;
import com.quavavo.fragments.dashboard.FragmentDashboardHome;
import com.quavavo.fragments.equipment.FragmentEquipmentFitting;
import com.quavavo.fragments.heathydration.FragmentHeatHydration;
import com.quavavo.fragments.huftackling.FragmentStartHUFTackling;
import com.quavavo.fragments.waterbreaktimer.FragmentWaterBreakTimer;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.webservice.ServerSupport;

/** Home with its cards and drawer, articles, the health and safety pages and the water break timer. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTest {

	/** Statics the app keeps for the process: the article page and its request gate, the running timer. */
	@Before
	public void freshProcess() throws Exception {
		// Without these resets, a page number, gate or running timer left by an earlier test would
		// change what the next one loads or schedules.
		ServerSupport.articlePageNumber = 0;
		java.lang.reflect.Field gate = ServerSupport.class.getDeclaredField("isFetchingArticles");
		gate.setAccessible(true);
		// The gate is private, so reflection sets it; true is the state every test starts from.
		gate.set(null, true);
		FragmentWaterBreakTimer.isSwitchOn = false;
		FragmentWaterBreakTimer.resetMinutesHours();
	}

	@Test
	public void homeShowsTheCardsOfThePlayerAndTakesTheAcceptedTeam() {
		DashBoardActivity home = home(14, "player", false, "accept");
		assertTrue(current(home) instanceof FragmentDashboardHome);
		// home stored the request as pending, so this true value shows that the refresh took the
		// server's accept status.
		assertTrue(prefs().getBooleanValue("is_associated_with_team"));
		assertEquals(string(R.string.you_ve_been_accepted_to_the_team), text(home, R.id.textViewRequestAccepted));
		// The send-message card stays hidden for a player.
		assertEquals(View.GONE, home.findViewById(R.id.includeSendMessage).getVisibility());
		assertEquals(View.VISIBLE, drawerRow(home, R.id.linearLayoutInjuryReporting).getVisibility());
		assertTrue(screen(home).contains("What to Pack for Practice"));

		// The home card and the drawer share some ids, so this finds the card on the home screen
		// itself.
		home.findViewById(R.id.linearLayoutHeatHydration).performClick();
		idle();
		assertTrue(current(home) instanceof FragmentHeatHydration);
		home.findViewById(R.id.imageViewHome).performClick();
		idle();
		assertTrue(current(home) instanceof FragmentDashboardHome);
	}

	@Test
	public void drawerShowsTheRowsOfEachRole() {
		// The expected flags below follow this order: roster, communicate, events, send message,
		// invite, injury reporting.
		int[] rows = { R.id.linearLayoutTeamRoaster, R.id.linearLayoutCommunicate, R.id.linearLayoutEvents,
				R.id.linearLayoutSendMessage, R.id.linearLayoutTeamInvite, R.id.linearLayoutInjuryReporting };
		// Each home call signs in a new user and launches a new dashboard, overwriting the stored
		// preferences. For example, a guest sees only send message, invite and injury reporting.
		assertRows(home(4, "guest", false, "accept"), rows, false, false, false, true, true, true);
		assertRows(home(14, "player", false, "accept"), rows, true, true, true, false, false, true);
		assertRows(home(12, "assitant_coach", false, "accept"), rows, true, true, true, true, false, true);
		// A player not yet on a team keeps only the roster row.
		assertRows(home(14, "player", false, "notassociated"), rows, true, false, false, false, false, false);
		assertRows(home(12, "admin_coach", true, "accept"), rows, true, true, true, true, true, true);
	}

	@Test
	public void articlesOpenStarAndShare() {
		DashBoardActivity home = home(12, "admin_coach", true, "accept");
		drawerRow(home, R.id.linearLayoutArticles).performClick();
		idle();
		assertTrue(current(home) instanceof FragmentArticles);
		ListView list = (ListView) home.findViewById(R.id.listViewArticles);
		// The first article page holds three articles.
		assertEquals(3, list.getAdapter().getCount());
		// A tap on position 0 goes through the list's item click listener, as a finger would.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		assertTrue(current(home) instanceof FragmentArticleDescription);
		assertTrue(screen(home).contains("Planning Water Breaks"));
		// The body is shown by loading the article's page, whose URL ends in /blogs/ and the
		// article id.
		assertTrue(shadowOf((WebView) home.findViewById(R.id.webViewBody)).getLastLoadedUrl().endsWith("/blogs/1"));

		home.findViewById(R.id.imageViewFavorite).performClick();
		// Favourites are stored as ids each followed by a comma, so starring article 1 alone gives
		// "1,".
		assertEquals("1,", prefs().getStringValue("favorite_articles"));
		home.findViewById(R.id.imageViewShare).performClick();
		// Sharing starts a chooser that wraps an ACTION_SEND intent; Robolectric only records it,
		// so the test reads the wrapped intent from the extras.
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/blogs/1"));

		home.findViewById(R.id.imageViewBack).performClick();
		idle();
		home.findViewById(R.id.buttonFilterFavorite).performClick();
		list = (ListView) home.findViewById(R.id.listViewArticles);
		// After going back, the favourite filter leaves only the article starred above.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void articlesPageAtTheBottomAndKeepTheStoredFavorites() {
		// Stored before launch; only one of these two ids is among the four articles loaded later,
		// so the favourite filter shows one row.
		prefs().setStringValue("favorite_articles", "11,4,");
		DashBoardActivity home = home(12, "admin_coach", true, "accept");
		ViewGroup rows = (ViewGroup) home.findViewById(R.id.linearLayoutArticlesHolder);
		assertEquals(3, rows.getChildCount());
		View scroll = home.findViewById(R.id.scrollViewDashboard);
		// Scrolling to the bottom of the article rows on home asks for the next page, which adds
		// one row.
		scroll.scrollTo(0, rows.getBottom());
		waitUntil(() -> rows.getChildCount() == 4);

		drawerRow(home, R.id.linearLayoutArticles).performClick();
		idle();
		home.findViewById(R.id.buttonFilterFavorite).performClick();
		ListView list = (ListView) home.findViewById(R.id.listViewArticles);
		assertEquals(1, list.getAdapter().getCount());
		home.findViewById(R.id.buttonFilterAll).performClick();
		assertEquals(4, list.getAdapter().getCount());
		int shown = ShadowToast.shownToastCount();
		// Moving the list to its last row asks for another page; the server has none, so the app
		// shows a toast.
		list.setSelection(3);
		waitUntil(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(string(R.string.no_more_articles_found), ShadowToast.getTextOfLatestToast());
		// the list stays at its end: no more requests, toasts or loading footer
		long later = System.currentTimeMillis() + 1500;
		// waitUntil keeps running the main looper through these 1.5 seconds, so any further
		// request, toast or footer would have appeared.
		waitUntil(() -> System.currentTimeMillis() > later);
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(4, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// The counter stays at 2 after the empty reply.
		assertEquals(2, ServerSupport.articlePageNumber);

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		home.findViewById(R.id.imageViewFavorite).performClick();
		// Starring article 1 adds its id after the stored ones, and starring it again removes only
		// that id, keeping 11 and 4 in order.
		assertEquals("11,4,1,", prefs().getStringValue("favorite_articles"));
		home.findViewById(R.id.imageViewFavorite).performClick();
		assertEquals("11,4,", prefs().getStringValue("favorite_articles"));
	}

	@Test
	public void concussionPagesThroughThreeScreens() {
		DashBoardActivity home = home(14, "player", false, "accept");
		drawerRow(home, R.id.linearLayoutConcussionSignsSymptoms).performClick();
		idle();
		assertTrue(current(home) instanceof FragmentConcussion);
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		// The pager's adapter serves three pages.
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(screen(home).contains("Recognize:"));
		// false skips the scroll animation, so one idle is enough to show the third page.
		pager.setCurrentItem(2, false);
		idle();
		assertTrue(screen(home).contains("Return:"));
		// Only the third page's dot gets the active drawable once that page is shown.
		assertEquals(R.drawable.icon_pagination_active,
				shadowOf(home.findViewById(R.id.imageViewPageSelectorThree).getBackground()).getCreatedFromResId());
	}

	@Test
	public void heatAndHydrationPlaysItsVideoAndOpensTheLink() {
		DashBoardActivity home = home(14, "player", false, "accept");
		drawerRow(home, R.id.linearLayoutHeatHydration).performClick();
		idle();
		assertTrue(screen(home).contains("HEAT ACCLIMATIZATION"));
		home.findViewById(R.id.imageViewProtectAthletes).performClick();
		// The play image starts the video screen with an http link.
		assertVideo(shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.imageViewGseriesPro).performClick();
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The product image opens its link in a browser through ACTION_VIEW.
		assertEquals("http", browser.getData().getScheme());
	}

	@Test
	public void equipmentFittingPlaysThreeVideosAndOpensTheArticles() {
		DashBoardActivity home = home(14, "player", false, "accept");
		drawerRow(home, R.id.linearLayoutEquipmentFitting).performClick();
		idle();
		assertTrue(current(home) instanceof FragmentEquipmentFitting);
		Set<String> links = new HashSet<>();
		for (int button : new int[] { R.id.imageViewPlayChooseHelmet, R.id.imageViewPlayCheckForFit,
				R.id.imageViewPlayPadFitting }) {
			home.findViewById(button).performClick();
			links.add(assertVideo(shadowOf(home).getNextStartedActivity()));
		}
		// Three different links show that each button plays its own video.
		assertEquals(3, links.size());
		home.findViewById(R.id.linearLayoutArticles).performClick();
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// On this screen, linearLayoutArticles is the fragment's own row, which opens the
		// equipment-fitting articles in a browser rather than switching fragments.
		assertTrue(browser.getDataString().endsWith("equipment-fitting"));
	}

	@Test
	public void tacklingTabsPlayTheirFullVideos() {
		DashBoardActivity home = home(14, "player", false, "accept");
		drawerRow(home, R.id.linearLayoutHeadsUpTackling).performClick();
		idle();
		assertTrue(current(home) instanceof FragmentStartHUFTackling);
		home.findViewById(R.id.buttonTextPlusStartHUF).performClick();
		// Robolectric only records started activities, so the test builds the tackling screen from
		// the recorded intent.
		Activity tackling = start(shadowOf(home).getNextStartedActivity());
		assertEquals(HUFTacklingActivity.class, tackling.getClass());
		tackling.findViewById(R.id.buttonTextPlusFullVideo).performClick();
		String breakdown = assertVideo(shadowOf(tackling).getNextStartedActivity());
		// Switching to the Buzz tab changes which video the full-video button plays, so the second
		// link must differ from the breakdown link.
		tackling.findViewById(R.id.textViewPlusBuzz).performClick();
		idle();
		assertTrue(screen(tackling).contains("Watch full video"));
		tackling.findViewById(R.id.buttonTextPlusFullVideo).performClick();
		Intent buzz = shadowOf(tackling).getNextStartedActivity();
		assertFalse(breakdown.equals(assertVideo(buzz)));
		Activity video = start(buzz);
		// The video screen's content view holds the VideoView as its first child, and its URI must
		// be the link passed in the intent.
		assertEquals(buzz.getStringExtra("video_link"), shadowOf((VideoView) ((ViewGroup) video
				.findViewById(android.R.id.content)).getChildAt(0)).getVideoURIString());
		tackling.findViewById(R.id.imageViewCancel).performClick();
		// The cancel image ends the tackling screen.
		assertTrue(tackling.isFinishing());
	}

	@Test
	public void waterBreakTimerNotifiesAndTurnsOffFromHome() {
		DashBoardActivity home = home(12, "admin_coach", true, "accept");
		drawerRow(home, R.id.linearLayoutWaterBreakTimer).performClick();
		idle();
		assertTrue(current(home) instanceof FragmentWaterBreakTimer);
		for (int i = 0; i < 3; i++) {
			home.findViewById(R.id.imageViewMinutesPlus).performClick();
		}
		// two steps more by a drag to the right
		drag(home.findViewById(R.id.linearLayoutWaterBreak), 100, 102, 104);
		// 3 taps plus 2 drag steps gives 5 minutes.
		assertEquals("5", text(home, R.id.textViewPlusMinutes));
		// One hours step is a quarter hour, stored below as 900 seconds.
		home.findViewById(R.id.imageViewHoursPlus).performClick();
		slide(home, true);
		// The toast names the interval in minutes, here 5.
		assertEquals(String.format(string(R.string.water_break_timer_toast), 5), ShadowToast.getTextOfLatestToast());
		assertTrue(prefs().getBooleanValue("is_timer_running"));
		// Lengths are stored in seconds: 5 minutes gives 300, and a quarter hour gives 900.
		assertEquals(300, prefs().getIntValue("time_interval"));
		assertEquals(900, prefs().getIntValue("practice_length"));

		home.findViewById(R.id.textViewSave).performClick();
		idle();
		assertTrue(current(home) instanceof FragmentDashboardHome);
		// One second after saving, the home card counts down from 05:00 to 04:59.
		pass(1);
		assertTrue(screen(home).contains("04:59"));
		// At 300 seconds the first break is due and one notification is posted.
		pass(300);
		assertEquals(1, notifications().size());
		assertEquals(string(R.string.it_s_time_for_water_break_),
				notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The switch is turned off from home, not from the timer screen. Once the posted
		// notification is cleared, 400 more seconds bring no new one.
		slide(home, false);
		assertFalse(prefs().getBooleanValue("is_timer_running"));
		manager().cancelAll();
		pass(400);
		assertEquals(0, notifications().size());
	}

	@Test
	public void waterBreakTimerChecksItsLengthsAndEndsWithPractice() {
		DashBoardActivity home = home(12, "admin_coach", true, "accept");
		drawerRow(home, R.id.linearLayoutWaterBreakTimer).performClick();
		idle();
		SeekBar minutes = (SeekBar) home.findViewById(R.id.seekBarMinutes);
		SeekBar hours = (SeekBar) home.findViewById(R.id.seekBarHours);
		// Each row holds minutes progress, hours progress and the expected toast: no interval; an
		// interval but no length; and 16 minutes against a quarter-hour practice.
		int[][] mistakes = { { 0, 0, R.string.please_set_water_break_time_interval },
				{ 20, 0, R.string.please_enter_practice_length_time },
				{ 16, 1, R.string.water_break_time_interval_should_be_less } };
		for (int[] mistake : mistakes) {
			minutes.setProgress(mistake[0]);
			hours.setProgress(mistake[1]);
			slide(home, true);
			assertEquals(string(mistake[2]), ShadowToast.getTextOfLatestToast());
			// A rejected setting leaves the timer off.
			assertFalse(prefs().getBooleanValue("is_timer_running"));
		}

		// six quarters: 1 1/2 hours
		minutes.setProgress(30);
		hours.setProgress(6);
		// The hours field shows only whole hours, so 1 1/2 hours reads 1.
		assertEquals("1", text(home, R.id.textViewPlusHours));
		slide(home, true);
		// 30 minutes gives 1800 seconds, and 90 minutes gives 5400.
		assertEquals(1800, prefs().getIntValue("time_interval"));
		assertEquals(5400, prefs().getIntValue("practice_length"));
		// Each pass clears notifications and lets one interval plus a second go by, so breaks fall
		// at 30, 60 and 90 minutes, and each posts exactly one notification.
		for (int i = 0; i < 3; i++) {
			manager().cancelAll();
			pass(1801);
			assertEquals(1, notifications().size());
		}
		// By now the clock is a little past 5400 seconds, the practice length, so the timer has
		// turned itself off and later intervals post nothing.
		pass(2);
		assertFalse(prefs().getBooleanValue("is_timer_running"));
		manager().cancelAll();
		pass(1801);
		assertEquals(0, notifications().size());
	}

	/**
	 * Signs in a user the server knows with the given status while the app last saw the request
	 * pending, opens the app, and waits for home's refresh and first article page.
	 */
	private static DashBoardActivity home(int actor, String permission, boolean owner, String status) {
		signIn(actor, permission, owner, status);
		// Marking the request pending makes home's refresh overwrite it with the server's status,
		// which the wait below detects.
		prefs().setStringValue("user_association_status", "pending");
		prefs().setBooleanValue("is_associated_with_team", false);
		DashBoardActivity home = (DashBoardActivity) launch();
		// Waits for both the refreshed status and the hidden article spinner, so each test starts
		// with the first page loaded.
		waitUntil(() -> status.equals(prefs().getStringValue("user_association_status"))
				&& home.findViewById(R.id.progressBarArticles).getVisibility() == View.GONE);
		return home;
	}

	/** Drags a finger across the view from the first x through the others. */
	private static void drag(View view, float... xs) {
		// All events use time 0 and y 10; only x changes, so the gesture is a pure horizontal
		// drag.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], 10, 0));
		for (int i = 1; i < xs.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xs[i], 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xs[xs.length - 1], 10, 0));
	}

	/** Slides the switch of the shown screen as the user does (closed is on) and runs it until it rests. */
	private static void slide(DashBoardActivity activity, boolean on) {
		SlidingDrawer toggle = (SlidingDrawer) activity.findViewById(R.id.toggleSwitch);
		int toasts = ShadowToast.shownToastCount();
		boolean running = prefs().getBooleanValue("is_timer_running");
		if (on) {
			toggle.animateClose();
		} else {
			toggle.animateOpen();
		}
		// Turning on always ends in a toast, the confirmation or a mistake, so that marks the end.
		// Turning off shows no toast, so the test waits for the running flag to change instead.
		BooleanSupplier done = on ? () -> ShadowToast.shownToastCount() > toasts
				: () -> running != prefs().getBooleanValue("is_timer_running");
		long end = System.currentTimeMillis() + 5000;
		// It also waits while the drawer is still moving, so the next step sees it at rest; the
		// test fails after 5 seconds.
		while (!done.getAsBoolean() || toggle.isMoving()) {
			assertTrue("switch did not settle", System.currentTimeMillis() < end);
			pass(0);
		}
	}

	/** Lets the given seconds of the clock pass on the main thread (0: one frame). */
	private static void pass(int seconds) {
		// idleFor moves Robolectric's clock forward and runs the tasks due in that span, so
		// delayed timer callbacks fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(seconds == 0 ? Duration.ofMillis(20) : Duration.ofSeconds(seconds));
	}

	private static String assertVideo(Intent intent) {
		assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("video_link").startsWith("http"));
		return intent.getStringExtra("video_link");
	}

	private static void assertRows(DashBoardActivity home, int[] rows, boolean... shown) {
		for (int i = 0; i < rows.length; i++) {
			// The failure message names the row and the stored permission, so a mismatch shows
			// which role and row failed.
			assertEquals(home.getResources().getResourceEntryName(rows[i]) + " for "
					+ prefs().getStringValue("user_permission"), shown[i],
					drawerRow(home, rows[i]).getVisibility() == View.VISIBLE);
		}
	}

	private static View drawerRow(DashBoardActivity home, int id) {
		// The drawer layout's second child is the drawer panel. Rows are looked up inside it
		// because ids such as linearLayoutArticles also appear in the main content.
		return ((ViewGroup) home.findViewById(R.id.drawer_layout)).getChildAt(1).findViewById(id);
	}

	private static Fragment current(DashBoardActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.frameLayoutFragmentHolder);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static SharedPreferenceManager prefs() {
		// A new manager each time reads the same preference file the app writes, so it sees the
		// app's latest commits.
		return new SharedPreferenceManager(RuntimeEnvironment.getApplication());
	}

	private static NotificationManager manager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static List<Notification> notifications() {
		// Lists the notifications the shadow manager still holds, so cancelAll empties it between
		// checks.
		return shadowOf(manager()).getAllNotifications();
	}
}
