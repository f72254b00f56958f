/*
 * Hosts the main dashboard: it builds a custom action bar and a navigation drawer, then swaps page
 * fragments in and out of one frame layout. Drawer and action-bar clicks go through onClick to
 * gotoPageWithBackground, which clears fragmentStack and loads one new page. The back button and
 * the back icon walk that stack down through popFragmentFromStack. When only the root page is
 * left, a second back press within two seconds finishes the activity. Lifecycle callbacks keep the
 * shared Constants flags current, and performFragmentTransaction reads the running flag before it
 * commits.
 */
package com.quavavo.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.quavavo.AppHost;
import com.quavavo.R;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.fragments.articles.FragmentArticles;
import com.quavavo.fragments.concussion.FragmentConcussion;
import com.quavavo.fragments.dashboard.FragmentDashboardHome;
import com.quavavo.fragments.equipment.FragmentEquipmentFitting;
import com.quavavo.fragments.heathydration.FragmentHeatHydration;
import com.quavavo.fragments.huftackling.FragmentStartHUFTackling;
import com.quavavo.fragments.injuryreport.FragmentInjuryReport;
import com.quavavo.fragments.practiceschedule.FragmentSchedule;
import com.quavavo.fragments.sendmessage.FragmentRecordVoiceMessage;
import com.quavavo.fragments.sendmessage.FragmentSelectContact;
import com.quavavo.fragments.teaminvites.FragmentConnectionRequests;
import com.quavavo.fragments.teaminvites.FragmentPendingInvites;
import com.quavavo.fragments.teaminvites.FragmentTeamInvites;
import com.quavavo.fragments.teamroster.FragmentTeamRoster;
import com.quavavo.fragments.userprofile.FragmentUserProfile;
import com.quavavo.fragments.waterbreaktimer.FragmentWaterBreakTimer;
import com.quavavo.location.GpsLocator;
import com.quavavo.model.ArticleModel;
import com.quavavo.utilities.CheckUserData;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.utilities.ToastUtil;
import com.quavavo.webservice.ServerSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Registered as click listener for every action-bar button and drawer row, and as listener of the
 * drawer so the action bar can hide while the drawer slides open.
 */
public class DashBoardActivity extends ActionBarActivity implements
		View.OnClickListener, DrawerLayout.DrawerListener {
	/** TAG for loggers */
	private final String TAG = "Dashboard";

	/** Action bar holding component */
	private ActionBar actionBar;
	/**
	 * Custom action-bar views found in initializeActionBarComponents; setActionBarItemsVisibility
	 * shows at most one left item and one right item at a time.
	 */
	private TextViewPlus txtViewPlusTitle, textViewEdit, textViewCancel,
			textViewSave, textViewDone, textViewSend, textViewNext;
	private ImageButton imageViewBack, imageViewMenu, imageViewAdd,
			imageViewHome;
	private ImageView imageViewLogo;

	/**
	 * Container of the article-specific action-bar buttons, shown as one unit for right code 8.
	 */
	private LinearLayout linearLayoutArticleActionBarItems;

	/** Drawer Layout parent in which Drawer will be attached */
	private DrawerLayout drawerLayout;

	/** Linear layouts for navigation drawer items */
	private LinearLayout linearLayoutTeamInvite,
			linearLayoutTeamRoaster, linearLayoutConcussionSignsSymptoms,
			linearLayoutEquipmentFitting, linearLayoutWaterBreakTimer,
			linearLayoutInjuryReporting, linearLayoutHeatHydration,
			linearLayoutArticles, linearLayoutFollowUs,
			linearLayoutSendMessage, linearLayoutCommunicate,
			linearLayoutEvents, linearLayoutHome, linearLayoutMyProfile,
			linearLayoutPracticeGameSchedule, linearLayoutHeadsUpTackling,
			linearLayoutLogout;

	/***
	 * boolean backPressedToExitOnce to check the back button was press once,
	 * when pressed true else false (handler to initialize back press once is
	 * set to false after 2seconds)
	 * 
	 */
	private boolean backPressedToExitOnce = false;

	/** FrameLayout to load fragments for this activity */
	private FrameLayout frameLayoutFragmentHolder;

	/** Fragment Instances */
	private FragmentTeamInvites fragmentTeamInvites;
	/**
	 * Targets for the list click forwarders below; they are created in initializeComponents and
	 * are not passed to any fragment transaction here.
	 */
	private FragmentPendingInvites fragmentPendingInvites;
	private FragmentConnectionRequests fragmentConnectionRequests;
	/**
	 * Mirrors the pages shown in the frame: the bottom entry is the root page and the top entry is
	 * the visible one, so a size of 1 means back should exit instead of pop.
	 */
	private Stack<Fragment> fragmentStack;
	/**
	 * Last drawer slide offset seen; onDrawerSlide compares each new offset with it to tell
	 * opening from closing.
	 */
	private float drawerSlideValue = 0;

	/***
	 * GpsLocator instance shared with the fragments through setGps/getGps
	 */
	private GpsLocator gpsLocator;

	/** Static Article model containing selected articles info */
	public static ArticleModel mArticleModel = null;

	/**
	 * Analytics tracker taken in onCreate and used in onStart and onStop to send a "Dashboard"
	 * screen view.
	 */
	private EasyTracker mTracker;

	/**
	 * Kept as a field so onStop can cancel a pending "press again to exit" toast.
	 */
	private ToastUtil toastUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before any fragment is added, because performFragmentTransaction only commits while
		// this flag is true.
		Constants.IS_ACTIVITY_DASHBOARD_RUNNING = true;
		super.onCreate(savedInstanceState);
		// Runs before setContentView because the overlay window feature can only be requested
		// before content is set. The custom action-bar views are found through the window at this
		// point.
		setupActionBar();
		setContentView(R.layout.activity_dashboard);
		toastUtil = new ToastUtil(this);
		// Must exist before the first addFragment call below, which pushes the home page as the
		// stack root.
		fragmentStack = new Stack<Fragment>();
		initializeComponents();
		checkForUserVisibleOptions();
		setScreenWidth();
		mTracker = EasyTracker.getInstance(this);
		// Home becomes the single root entry, so a back press on it goes to exitApp.
		addFragment(FragmentDashboardHome.class.getName(), false, 0, 0);
		// Creates a new ServerSupport each time and asks it for the application version check.
		initializeVersionCheck();
	}

	private void initializeVersionCheck() {
		ServerSupport mServerSupport = new ServerSupport(this);
		mServerSupport.checkApplicationVersion();
	}

	private void setupActionBar() {
		// The overlay feature lets content draw under the action bar, which is why the background
		// is set to transparent below.
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		// Only the custom view is displayed; home, up and title are turned off above, so all
		// buttons and the title come from custom_action_bar_layout.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.custom_action_bar_layout);
		actionBar
				.setBackgroundDrawable(new ColorDrawable(
						Color.TRANSPARENT));

		initializeActionBarComponents();
	}

	private void initializeActionBarComponents() {
		txtViewPlusTitle = (TextViewPlus) findViewById(R.id.txtViewPlusTitle);
		// The title starts empty until a fragment calls setActionBarItemsVisibility.
		txtViewPlusTitle.setText("");
		textViewEdit = (TextViewPlus) findViewById(R.id.textViewEdit);
		textViewCancel = (TextViewPlus) findViewById(R.id.textViewCancel);
		textViewSave = (TextViewPlus) findViewById(R.id.textViewSave);
		textViewSend = (TextViewPlus) findViewById(R.id.textViewSend);
		textViewDone = (TextViewPlus) findViewById(R.id.textViewDone);
		textViewNext = (TextViewPlus) findViewById(R.id.textViewNext);

		imageViewBack = (ImageButton) findViewById(R.id.imageViewBack);
		imageViewMenu = (ImageButton) findViewById(R.id.imageViewMenu);
		imageViewAdd = (ImageButton) findViewById(R.id.imageViewAdd);
		imageViewLogo = (ImageView) findViewById(R.id.imageViewLogo);
		imageViewHome = (ImageButton) findViewById(R.id.imageViewHome);
		linearLayoutArticleActionBarItems = (LinearLayout) findViewById(R.id.linearLayoutArticleActionBarItems);

		textViewEdit.setOnClickListener(this);
		textViewSave.setOnClickListener(this);
		textViewDone.setOnClickListener(this);
		textViewSend.setOnClickListener(this);
		imageViewBack.setOnClickListener(this);
		imageViewMenu.setOnClickListener(this);
		imageViewAdd.setOnClickListener(this);
		imageViewLogo.setOnClickListener(this);
		imageViewHome.setOnClickListener(this);

	}

	/**
	 * 
	 * Method to initiate components for Application
	 */
	private void initializeComponents() {

		frameLayoutFragmentHolder = (FrameLayout) findViewById(R.id.frameLayoutFragmentHolder);
		// The static article model is replaced with an empty one on each creation, so selections
		// from a previous instance are dropped.
		mArticleModel = new ArticleModel();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Routes drawer slide and state events to the DrawerListener methods at the end of this
		// class.
		drawerLayout.setDrawerListener(this);

		fragmentTeamInvites = new FragmentTeamInvites();
		fragmentPendingInvites = new FragmentPendingInvites();
		fragmentConnectionRequests = new FragmentConnectionRequests();

		initializeViewComponents();
		initializeSendTeamInviteComponents();
		// The logout row label depends on login state, so this sets it once at creation.
		initializeLogoutLayout();

	}

	/**
	 * Finds the drawer rows and wires click handling. The communicate, events and send-message
	 * rows are found here but only toggled for visibility.
	 */
	private void initializeViewComponents() {
		linearLayoutTeamInvite = (LinearLayout) findViewById(R.id.linearLayoutTeamInvite);
		linearLayoutTeamRoaster = (LinearLayout) findViewById(R.id.linearLayoutTeamRoaster);
		linearLayoutConcussionSignsSymptoms = (LinearLayout) findViewById(R.id.linearLayoutConcussionSignsSymptoms);
		linearLayoutEquipmentFitting = (LinearLayout) findViewById(R.id.linearLayoutEquipmentFitting);
		linearLayoutWaterBreakTimer = (LinearLayout) findViewById(R.id.linearLayoutWaterBreakTimer);
		linearLayoutInjuryReporting = (LinearLayout) findViewById(R.id.linearLayoutInjuryReporting);
		linearLayoutHeatHydration = (LinearLayout) findViewById(R.id.linearLayoutHeatHydration);
		linearLayoutArticles = (LinearLayout) findViewById(R.id.linearLayoutArticles);
		linearLayoutFollowUs = (LinearLayout) findViewById(R.id.linearLayoutFollowUs);
		linearLayoutSendMessage = (LinearLayout) findViewById(R.id.linearLayoutSendMessage);
		linearLayoutCommunicate = (LinearLayout) findViewById(R.id.linearLayoutCommunicate);
		linearLayoutEvents = (LinearLayout) findViewById(R.id.linearLayoutEvents);
		linearLayoutHeadsUpTackling = (LinearLayout) findViewById(R.id.linearLayoutHeadsUpTackling);
		linearLayoutPracticeGameSchedule = (LinearLayout) findViewById(R.id.linearLayoutPracticeGameSchedule);
		linearLayoutHome = (LinearLayout) findViewById(R.id.linearLayoutHome);
		linearLayoutMyProfile = (LinearLayout) findViewById(R.id.linearLayoutMyProfile);

		linearLayoutTeamInvite.setOnClickListener(this);
		linearLayoutTeamRoaster.setOnClickListener(this);
		linearLayoutConcussionSignsSymptoms.setOnClickListener(this);
		linearLayoutEquipmentFitting.setOnClickListener(this);
		linearLayoutWaterBreakTimer.setOnClickListener(this);
		linearLayoutInjuryReporting.setOnClickListener(this);
		linearLayoutHeatHydration.setOnClickListener(this);
		linearLayoutArticles.setOnClickListener(this);
		linearLayoutFollowUs.setOnClickListener(this);
		linearLayoutHeadsUpTackling.setOnClickListener(this);
		linearLayoutPracticeGameSchedule.setOnClickListener(this);
		linearLayoutHome.setOnClickListener(this);
		linearLayoutMyProfile.setOnClickListener(this);

	}

	/**
	 * Each of the three icons leads to goToMessageScreen with its own type code.
	 */
	private void initializeSendTeamInviteComponents() {
		ImageView imageViewSendEmail = (ImageView) findViewById(R.id.imageViewSendEmail);
		ImageView imageViewSendSMS = (ImageView) findViewById(R.id.imageViewSendSMS);
		ImageView imageViewSendVoiceMessage = (ImageView) findViewById(R.id.imageViewSendVoiceMessage);
		imageViewSendEmail.setOnClickListener(this);
		imageViewSendVoiceMessage.setOnClickListener(this);
		imageViewSendSMS.setOnClickListener(this);
	}

	private void initializeLogoutLayout() {
		linearLayoutLogout = (LinearLayout) findViewById(R.id.linearLayoutLogout);
		linearLayoutLogout.setOnClickListener(this);
		TextViewPlus textViewLogout = (TextViewPlus) findViewById(R.id.textViewLogout);
		// The same row serves as login when no user is logged in; onClick checks the same
		// condition to choose between the dialog and the login screen.
		if (CheckUserData.isUserLoggedIn(this)) {
			textViewLogout.setText(R.string.logout);
		} else {
			textViewLogout.setText(R.string.login);
		}
	}

	/***
	 * Method to set the visible drawer options for owner or for the
	 * particular type of user
	 */
	public void checkForUserVisibleOptions() {
		// A new preference wrapper is built per call; the "is_owner" flag picks between role-based
		// hiding and the owner layout.
		SharedPreferenceManager mSharedPreferenceManager = new SharedPreferenceManager(
				getApplicationContext());
		if (!mSharedPreferenceManager.getBooleanValue("is_owner")) {
			checkForAccessOptionsForUser();
		} else {
			setNavigationDrawerForAdminCoach();
		}
	}

	/***
	 * Method to hide visible options for particular type of user
	 * (0 player, 1 assistant coach, 2 head coach)
	 */
	public void checkForAccessOptionsForUser() {
		// Rows in the disabled list become GONE and rows in the enabled list become VISIBLE. Rows
		// in neither list keep their current visibility.
		List<LinearLayout> listLayoutsDisabled = new ArrayList<LinearLayout>();
		List<LinearLayout> listLayoutsEnabled = new ArrayList<LinearLayout>();
		// An unknown user type falls to default, so both lists stay empty and no row changes.
		switch (CheckUserData.getUserType(getApplicationContext())) {
		case 0:
			listLayoutsDisabled.add(linearLayoutCommunicate);
			listLayoutsDisabled.add(linearLayoutEvents);
			listLayoutsDisabled.add(linearLayoutTeamRoaster);

			// Injury reporting is shown to a player only while the player belongs to a team.
			if (!CheckUserData.isUserAssociatedWithATeam(this)) {
				listLayoutsDisabled.add(linearLayoutInjuryReporting);
			} else {
				listLayoutsEnabled.add(linearLayoutInjuryReporting);
			}
			// Hides what is presumably the divider view next to the injury row, for players only
			// and whether or not the row itself is shown.
			findViewById(R.id.viewInjuryReporting).setVisibility(View.GONE);

			// My Profile is hidden for a player who is not logged in; for a logged-in player it is
			// left as it is.
			if (!CheckUserData.isUserLoggedIn(this)) {
				listLayoutsDisabled.add(linearLayoutMyProfile);
			}
			break;
		case 1:

			listLayoutsDisabled.add(linearLayoutSendMessage);
			listLayoutsDisabled.add(linearLayoutTeamInvite);
			if (!CheckUserData.isUserAssociatedWithATeam(this)) {
				listLayoutsDisabled.add(linearLayoutInjuryReporting);
				listLayoutsDisabled.add(linearLayoutCommunicate);
				listLayoutsDisabled.add(linearLayoutEvents);
			} else {
				listLayoutsEnabled.add(linearLayoutInjuryReporting);
				listLayoutsEnabled.add(linearLayoutCommunicate);
				listLayoutsEnabled.add(linearLayoutEvents);
			}
			break;
		case 2:
			listLayoutsDisabled.add(linearLayoutTeamInvite);
			if (!CheckUserData.isUserAssociatedWithATeam(this)) {
				listLayoutsDisabled.add(linearLayoutInjuryReporting);
				listLayoutsDisabled.add(linearLayoutCommunicate);
				listLayoutsDisabled.add(linearLayoutEvents);
			} else {
				listLayoutsEnabled.add(linearLayoutInjuryReporting);
				listLayoutsEnabled.add(linearLayoutCommunicate);
				listLayoutsEnabled.add(linearLayoutEvents);
				listLayoutsEnabled.add(linearLayoutTeamRoaster);
			}
			break;
		default:
			break;
		}
		// Hiding runs before showing, so a row placed in both lists would end up visible.
		disableLayoutViewFor(listLayoutsDisabled);
		enableLayoutViewFor(listLayoutsEnabled);
	}

	/***
	 * Hide Views from list.
	 */
	private void disableLayoutViewFor(List<LinearLayout> listLayouts) {
		// Empty lists are allowed and do nothing.
		for (int i = 0; i < listLayouts.size(); i++) {
			listLayouts.get(i).setVisibility(View.GONE);
		}
	}

	/***
	 * Show Views from list.
	 */
	private void enableLayoutViewFor(List<LinearLayout> listLayouts) {
		for (int i = 0; i < listLayouts.size(); i++) {
			listLayouts.get(i).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Re-shows the full owner set of rows, but only when the team invite row is still visible.
	 */
	private void setNavigationDrawerForAdminCoach() {
		// Team invite visibility serves as the test. If an earlier non-owner pass hid that row,
		// nothing is restored here.
		if (isNavigationDrawerSetForAdmin()) {
			List<LinearLayout> listLayoutsEnabled = new ArrayList<LinearLayout>();
			listLayoutsEnabled.add(linearLayoutTeamInvite);
			listLayoutsEnabled.add(linearLayoutInjuryReporting);
			listLayoutsEnabled.add(linearLayoutSendMessage);
			listLayoutsEnabled.add(linearLayoutTeamInvite);
			listLayoutsEnabled.add(linearLayoutCommunicate);
			listLayoutsEnabled.add(linearLayoutEvents);
			listLayoutsEnabled.add(linearLayoutTeamRoaster);
			listLayoutsEnabled.add(linearLayoutMyProfile);
			enableLayoutViewFor(listLayoutsEnabled);
		}
	}

	/**
	 * True only for View.VISIBLE; GONE and INVISIBLE both count as not set.
	 */
	private boolean isNavigationDrawerSetForAdmin() {
		int visibility = linearLayoutTeamInvite.getVisibility();
		return (visibility == View.VISIBLE);
	}

	/**
	 * To set the width of the screen
	 */
	private void setScreenWidth() {
		// The default display's width in pixels is stored in a global constant for other code to
		// read.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// This uses the display metrics at creation time; it is not recomputed after a rotation
		// unless the activity is recreated.
		int width = metrics.widthPixels;
		Constants.SCREEN_WIDTH = width;
	}

	/******************** Action Bar holding methods ************************************/

	/**
	 * Method to show/hide item in action bar
	 * 
	 * @param title
	 * @param showButtonLeft
	 *            0 back, 1 menu, 6 cancel, 11 home
	 * @param showButtonRight
	 *            2 add, 3 edit, 4 save, 5 done, 7 next, 10 send, 8 article
	 *            items, 9 logo
	 */
	public void setActionBarItemsVisibility(String title, int showButtonLeft,
			int showButtonRight) {
		// Showing the bar also clears the fullscreen flag, so any call here brings the bar back
		// even if a page hid it.
		showActionBar();
		// Resetting first guarantees that only the items chosen by this call are visible. For
		// example, (title, 0, 2) leaves back and add visible and everything else GONE.
		resetAllActionBarItem();

		// A left code not listed here, such as 3, leaves the left side empty.
		if (showButtonLeft == 0) {
			imageViewBack.setVisibility(View.VISIBLE);

		} else if (showButtonLeft == 1) {
			imageViewMenu.setVisibility(View.VISIBLE);

		} else if (showButtonLeft == 6) {
			textViewCancel.setVisibility(View.VISIBLE);

		} else if (showButtonLeft == 11) {
			imageViewHome.setVisibility(View.VISIBLE);
		}

		// An unlisted right code leaves the right side empty too. The action bar still shows, with
		// only the title.
		if (showButtonRight == 2) {
			imageViewAdd.setVisibility(View.VISIBLE);
		} else if (showButtonRight == 3) {
			textViewEdit.setVisibility(View.VISIBLE);

		} else if (showButtonRight == 4) {
			textViewSave.setVisibility(View.VISIBLE);

		} else if (showButtonRight == 5) {
			textViewDone.setVisibility(View.VISIBLE);

		} else if (showButtonRight == 7) {
			textViewNext.setVisibility(View.VISIBLE);

		} else if (showButtonRight == 10) {
			textViewSend.setVisibility(View.VISIBLE);
		} else if (showButtonRight == 8) {
			linearLayoutArticleActionBarItems.setVisibility(View.VISIBLE);
		} else if (showButtonRight == 9) {
			imageViewLogo.setVisibility(View.VISIBLE);
		}

		// A null title clears any previous title instead of keeping it.
		if (title != null) {
			txtViewPlusTitle.setText(title);
		} else {
			txtViewPlusTitle.setText("");
		}

	}

	/**
	 * Method to reset all actionbar item to gone
	 */
	private void resetAllActionBarItem() {
		imageViewBack.setVisibility(View.GONE);
		imageViewMenu.setVisibility(View.GONE);
		imageViewAdd.setVisibility(View.GONE);
		imageViewLogo.setVisibility(View.GONE);
		textViewDone.setVisibility(View.GONE);
		textViewCancel.setVisibility(View.GONE);
		textViewSave.setVisibility(View.GONE);
		textViewEdit.setVisibility(View.GONE);
		textViewNext.setVisibility(View.GONE);
		textViewSend.setVisibility(View.GONE);
		imageViewHome.setVisibility(View.GONE);
		linearLayoutArticleActionBarItems.setVisibility(View.GONE);

	}

	/******************** Event listeners ************************************/

	@Override
	public void onClick(View v) {
		// Stays null for most pages, so gotoPage takes the no-arguments path and those fragments
		// get no argument bundle.
		Bundle bundle = null;
		switch (v.getId()) {

		// Back steps down one page but never exits, because popFragmentFromStack() does nothing on
		// the root page.
		case R.id.imageViewBack:
			// The keyboard is hidden first so it does not stay over the next page.
			hideSoftKeybord();
			popFragmentFromStack();
			break;

		case R.id.imageViewMenu:
			hideSoftKeybord();
			LogUtils.LOGV(TAG, "menu button clicked");
			drawerLayout.openDrawer(GravityCompat.START);
			break;

		// Both the home icon and the drawer home row reset the stack to the dashboard home page
		// alone.
		case R.id.imageViewHome:
			hideSoftKeybord();
			gotoPageWithBackground(
					FragmentDashboardHome.class.getName(),
					R.drawable.bg_team_invites, bundle);
			break;
		// Codes 0, 1 and 2 select email, SMS and voice message in goToMessageScreen.
		case R.id.imageViewSendEmail:
			goToMessageScreen(0);
			break;
		case R.id.linearLayoutHeadsUpTackling:
			gotoPageWithBackground(
					FragmentStartHUFTackling.class.getName(),
					R.drawable.huf_tackling_splash, bundle);
			break;
		case R.id.linearLayoutWaterBreakTimer:
			gotoPageWithBackground(
					FragmentWaterBreakTimer.class.getName(),
					R.drawable.bg_water_break, bundle);
			break;
		case R.id.linearLayoutEquipmentFitting:
			gotoPageWithBackground(
					FragmentEquipmentFitting.class.getName(),
					R.drawable.bg_equipment_fitting, bundle);
			break;
		case R.id.linearLayoutHeatHydration:
			gotoPageWithBackground(
					FragmentHeatHydration.class.getName(), 0, bundle);
			break;
		case R.id.imageViewSendSMS:
			goToMessageScreen(1);
			break;
		case R.id.imageViewSendVoiceMessage:
			goToMessageScreen(2);
			break;
		case R.id.linearLayoutArticles:
			gotoPageWithBackground(
					FragmentArticles.class.getName(),
					R.drawable.bg_concussion, bundle);
			break;
		case R.id.linearLayoutHome:
			gotoPageWithBackground(
					FragmentDashboardHome.class.getName(),
					R.drawable.bg_team_invites, bundle);
			break;
		case R.id.linearLayoutTeamRoaster:
			// An empty bundle is passed so the roster fragment is created through the bundle
			// overload with a non-null argument set.
			bundle = new Bundle();
			gotoPageWithBackground(
					FragmentTeamRoster.class.getName(),
					R.drawable.bg_roster, bundle);
			break;
		case R.id.linearLayoutTeamInvite:
			gotoPageWithBackground(
					FragmentTeamInvites.class.getName(),
					R.drawable.bg_team_invites, bundle);
			break;
		case R.id.linearLayoutPracticeGameSchedule:
			// The schedule page also gets an empty, non-null bundle, held in a separate local.
			Bundle bundle1 = new Bundle();
			gotoPageWithBackground(
					FragmentSchedule.class.getName(),
					R.drawable.bg_roster, bundle1);
			break;
		case R.id.linearLayoutInjuryReporting:
			gotoPageWithBackground(
					FragmentInjuryReport.class.getName(),
					R.drawable.bg_injury_report, bundle);
			break;
		case R.id.linearLayoutConcussionSignsSymptoms:
			gotoPageWithBackground(
					FragmentConcussion.class.getName(),
					R.drawable.bg_concussion, bundle);
			break;

		case R.id.linearLayoutMyProfile:
			bundle = new Bundle();
			gotoPageWithBackground(
					FragmentUserProfile.class.getName(),
					R.drawable.bg_roster, bundle);
			break;

		// Opens a fixed web address in an external app through ACTION_VIEW instead of loading a
		// fragment.
		case R.id.linearLayoutFollowUs:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://social.example/teamfeed"));
			startActivity(browserIntent);
			break;
		// The same row acts as logout or login, matching the label chosen in
		// initializeLogoutLayout.
		case R.id.linearLayoutLogout:
			if (CheckUserData.isUserLoggedIn(this)) {
				showLogoutPopUp();
			} else {
				redirectToLoginScreen();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation because confirming wipes the local database and preferences. "No" only
	 * dismisses the dialog.
	 */
	private void showLogoutPopUp() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.logout);
		alertDialogBuilder
				.setMessage(R.string.all_the_roster_data_will_be_deleted);
		alertDialogBuilder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs the wipe and then cancels the dialog. The activity has already
						// called finish at that point.
						deleteAllDataOfUserAndLogOut();
						dialog.cancel();
					}
				});

		alertDialogBuilder.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialogBuilder.show();
	}

	/**
	 * Wipes all local tables and every shared preference, then opens login and clears the cached
	 * injury report list.
	 */
	private void deleteAllDataOfUserAndLogOut() {
		DatabaseAdapter dbAdapter = new DatabaseAdapter(this);
		dbAdapter.open();
		// The adapter is opened before the delete and closed after it; this helper keeps no
		// connection open.
		dbAdapter.deleteAllTables();
		dbAdapter.close();
		// Clearing preferences also removes the "is_owner" flag read by
		// checkForUserVisibleOptions.
		new SharedPreferenceManager(this).clearSharedPreference();
		redirectToLoginScreen();
		// Cleared after the redirect call. Nothing stops the code between startActivity and
		// finish, so this line still runs.
		FragmentInjuryReport.listInjuryReports = null;
	}

	/**
	 * Finishes this activity so back from login does not return to the dashboard, and resets the
	 * article page counter so paging restarts.
	 */
	private void redirectToLoginScreen() {
		Intent intent = new Intent(DashBoardActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
		ServerSupport.articlePageNumber = 0;
	}

	/****************** Fragment navigation methods ***********************************/

	/**
	 * Method to load fragment as the only entry of the stack; the background
	 * id is not applied
	 * 
	 * @param fragmentName
	 * @param fragmentBackGroundId
	 * @param bundle
	 */
	public void gotoPageWithBackground(String fragmentName,
			int fragmentBackGroundId, Bundle bundle) {
		// Clearing first makes the new page the only stack entry, so back from any drawer
		// destination goes straight to exitApp.
		removeAllFragment();
		gotoPage(fragmentName, bundle);
	}

	/**
	 * To change fragment background
	 * 
	 * @param fragmentBackGroundId
	 */
	public void setBackgroundAs(int fragmentBackGroundId) {
		frameLayoutFragmentHolder.setBackgroundResource(fragmentBackGroundId);
	}

	/**
	 * To remove all fragments from stack
	 */
	public void removeAllFragment() {
		// Only the local mirror is emptied. The fragment manager is not touched; the following
		// replace swaps the visible fragment.
		fragmentStack.removeAllElements();
	}

	/**
	 * Method to change the fragment in the frame layout, with bundle data if
	 * given
	 * 
	 * @param name
	 * @param bundle
	 */
	private void gotoPage(String name, Bundle bundle) {
		// The drawer is closed on every navigation, so the new page is not left covered.
		drawerLayout.closeDrawers();
		// A null bundle uses the overload without arguments; a non-null one, even an empty one, is
		// passed to the fragment.
		if (bundle != null) {
			addFragment(name, false, bundle, 0, 0);
		} else {
			addFragment(name, false, 0, 0);
		}
	}

	/******************** Fragment related methods ************************************/

	/***
	 * Event listeners for the fragment FragmentTeamInvites
	 */
	public void onClickTeamInvitesListText(View view) {
		// Forwarders for onClick handlers that the layouts name. Each one passes the view to the
		// matching fragment instance held in the fields above.
		fragmentTeamInvites.onClickTeamInvitesListText(view);
	}

	public void onClickTeamInvitesListButton(View view) {
		fragmentTeamInvites.onClickTeamInvitesListButton(view);
	}

	/***
	 * Event listeners for the fragment FragmentPendingInvites
	 */
	public void onClickPendingInvitesListText(View view) {
		fragmentPendingInvites.onClickPendingInvitesListText(view);
	}

	public void onClickPendingInvitesListButton(View view) {
		fragmentPendingInvites.onClickPendingInvitesListButton(view);
	}

	/***
	 * Event listeners for the fragment FragmentConnectionRequests
	 */
	public void onClickConnectionRequestsListText(View view) {
		fragmentConnectionRequests.onClickConnectionRequestsListText(view);
	}

	public void onClickConnectionRequestsListButton(View view) {
		fragmentConnectionRequests.onClickConnectionRequestsListButton(view);
	}

	/***
	 * Loads new fragment into the content frame layout.
	 * 
	 * @param fragmentClass
	 * @param popOut
	 * @param bundle
	 * @param inAnimation
	 * @param outAnimation
	 */
	public void addFragment(String fragmentClass, boolean popOut,
			Bundle bundle, int inAnimation, int outAnimation) {
		// Creates a fresh instance by class name each time; the bundle becomes its arguments.
		Fragment fragmentToAttach = Fragment.instantiate(this, fragmentClass,
				bundle);
		performFragmentTransaction(fragmentToAttach, popOut, inAnimation,
				outAnimation);
	}

	/***
	 * Loads new fragment into the content frame layout, with animation
	 * 
	 * @param fragmentClass
	 * @param popOut
	 * @param inAnimation
	 * @param outAnimation
	 */
	public void addFragment(String fragmentClass, boolean popOut,
			int inAnimation, int outAnimation) {
		// Same as the bundle overload, but the new fragment has no arguments set.
		Fragment fragmentToAttach = Fragment.instantiate(this, fragmentClass);
		performFragmentTransaction(fragmentToAttach, popOut, inAnimation,
				outAnimation);
	}

	/***
	 * Actual function which loads corresponding fragment into the layout.
	 * 
	 * @param fragment
	 * @param popOut
	 * @param inAnimation
	 * @param outAnimation
	 */
	private void performFragmentTransaction(Fragment fragment, boolean popOut,
			int inAnimation, int outAnimation) {
		// The transaction is always begun, but it is committed only under the checks below.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// fragmentStack is created in onCreate before the first call, so this check fails only if
		// this runs before that.
		if (fragmentStack != null) {
			// With popOut the top entry is removed and the new fragment is not pushed. The stack's
			// new top is the earlier instance of the same class, while a new instance is the one
			// shown.
			if (popOut) {
				fragmentStack.pop();
				LogUtils.LOGD(TAG, "After Pop out :: fragmentStackCount : "
						+ fragmentStack.size());
			} else {
				// Every forward navigation adds one entry; after a gotoPageWithBackground the size
				// is exactly 1.
				fragmentStack.push(fragment);
				LogUtils.LOGD(TAG, "After pushing in :: fragmentStackCount : "
						+ fragmentStack.size());
			}
			LogUtils.LOGD(TAG, "Adding Fragment : "
					+ fragment.getClass().getName());
			// Zero animation ids, as used by forward navigation, mean no custom animation.
			fragmentTransaction.setCustomAnimations(inAnimation, outAnimation);
			fragmentTransaction.replace(R.id.frameLayoutFragmentHolder,
					fragment, fragment.getClass().getName());

			// The flag is false after onStop and onDestroy, so the commit is skipped and the
			// state-loss error of committing after the state is saved is avoided. The stack change
			// above is still kept, so stack and screen can differ.
			if (Constants.IS_ACTIVITY_DASHBOARD_RUNNING) {
				fragmentTransaction.commit();
			}
		}
	}

	/***
	 * Adds the fragment's tag to the back stack
	 * 
	 * @param fragment
	 *            whose tag is added
	 */
	public void addFragToBackStack(Fragment fragment) {
		// A separate transaction holding only a back-stack entry under the fragment's tag. The
		// stack used by this activity's back handling is not changed.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// The tag is the class name given in performFragmentTransaction, unless the fragment was
		// added elsewhere with another tag.
		ft.addToBackStack(fragment.getTag());
		LogUtils.LOGD(TAG, "Fragment Added : " + fragment.getTag());
		ft.commit();
	}

	/**
	 * Static helper that only applies the animation pair to the given transaction; it neither
	 * commits nor pushes.
	 */
	public static void setCustomAntimationAddFragment(FragmentTransaction ft,
			int inAnimation, int outAnimation) {
		ft.setCustomAnimations(inAnimation, outAnimation);
	}

	public void showActionBar() {
		if (actionBar != null) {
			// Clearing fullscreen first keeps a page that went fullscreen from hiding the restored
			// bar.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			actionBar.show();
		}
	}

	public void hideActionBar() {
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling is not called, so the system never finishes the activity
		// directly. Mode 1 pops a page, or on the root goes through the double-press exit.
		popFragmentFromStack(1);
	}

	/***
	 * Back Push/Pop the fragments based on specific value.
	 * 
	 * @param doPop
	 *            -value passed to decide whether to Pop out the loaded fragment
	 *            from View.
	 */
	public void popFragmentFromStack(int doPop) {
		// Mode 0 only pops and does nothing on the root page; mode 1 pops or exits; any other
		// value goes straight to exitApp.
		if (doPop == 0) {
			popFragmentFromStack();
		} else if (doPop == 1) {
			// Equivalent to size > 1. For example, a stack of [Home] exits, while [Home, Roster]
			// pops to Home.
			if (!fragmentStack.empty() && fragmentStack.size() > 1) {
				popFragmentFromStack();
			} else {
				exitApp();

			}
		} else {
			exitApp();
		}
	}

	/***
	 * Back Pop the fragment from the Stack and Update View.
	 */
	public void popFragmentFromStack() {
		// A root-only or empty stack leaves the screen as it is.
		if (!fragmentStack.empty() && fragmentStack.size() > 1) {
			// The entry below the top is the page to return to. For example, with [Home, Roster,
			// Profile] it picks Roster.
			Fragment fragment = fragmentStack.elementAt(fragmentStack.size() - 2);
			// Reloads that page by class name as a new instance, so fragment state not saved
			// elsewhere is lost. Slide-in-left and slide-out-right animate the step back.
			addFragment(fragment.getClass().getName(), true,
					R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	/***
	 * To exit from the application while on click on back button
	 */
	private void exitApp() {
		// A second press while the flag is still true finishes the activity and resets the article
		// page counter.
		if (backPressedToExitOnce) {
			ServerSupport.articlePageNumber = 0;
			finish();
		} else {
			backPressedToExitOnce = true;
			toastUtil.showToast(getString(R.string.press_again_to_exit));
			// The handler runs on the main thread that created it; after 2000 ms it clears the
			// flag, so a press three seconds later shows the toast again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					backPressedToExitOnce = false;
				}
			}, 2000);
		}
	}

	/**
	 * To hide soft keyboard
	 */
	public void hideSoftKeybord() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * To show soft keyboard
	 */
	public void showSoftKeybord() {
		InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// This toggles the keyboard state, so it shows the keyboard only when it is currently
		// hidden.
		imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	public void onDrawerClosed(View arg0) {
		LogUtils.LOGI(TAG, "onDrawerClosed");
	}

	@Override
	public void onDrawerOpened(View arg0) {
		LogUtils.LOGI(TAG, "onDrawerOpened");
	}

	@Override
	public void onDrawerStateChanged(int arg0) {
		LogUtils.LOGI(TAG, "onDrawerStateChanged");
	}

	@Override
	public void onDrawerSlide(View arg0, float arg1) {
		// A rising offset means the drawer is opening, so the bar hides. For example, 0.2 then 0.5
		// hides it, and 0.5 then 0.3 shows it again.
		if (drawerSlideValue < arg1) {
			hideActionBar();
		} else {
			showActionBar();
		}
		// The offset is stored after the comparison so the next event compares against this one.
		drawerSlideValue = arg1;
	}

	/**
	 * Opens the message screen: 0 email, 1 SMS, 2 voice message
	 */
	public void goToMessageScreen(int messageType) {
		// The "send_message" key carries the type code to the next page.
		Bundle bundle = new Bundle();
		// Codes 0 and 1 open contact selection; code 2 opens voice recording. Any other code
		// creates a bundle and does nothing else.
		switch (messageType) {
		case 0:
			bundle.putInt("send_message", 0);
			gotoPageWithBackground(
					FragmentSelectContact.class.getName(),
					R.drawable.bg_send_message, bundle);
			break;
		case 1:
			bundle.putInt("send_message", 1);
			gotoPageWithBackground(
					FragmentSelectContact.class.getName(),
					R.drawable.bg_send_message, bundle);
			break;
		case 2:
			bundle.putInt("send_message",
					2);
			gotoPageWithBackground(
					FragmentRecordVoiceMessage.class.getName(),
					R.drawable.bg_send_message, bundle);
			break;
		}
	}

	/*
	 * Getter and setter for gps
	 */
	public void setGps(GpsLocator gps) {
		// Stored here so fragments that are recreated on each navigation can share one locator
		// through the activity.
		gpsLocator = gps;
	}

	public GpsLocator getGps() {
		return gpsLocator;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts analytics tracking for this activity; onStop stops it with activityStop.
		EasyTracker.getInstance(this).activityStart(this);
		// Set again because onStop clears it, and fragment commits need it to be true.
		Constants.IS_ACTIVITY_DASHBOARD_RUNNING = true;
		mTracker.set(Fields.SCREEN_NAME, "Dashboard");
		// Send a screen view.
		mTracker.send(MapBuilder.createAppView().build());
		LogUtils.LOGI(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Constants.IS_ACTIVITY_DASHBOARD_RUNNING = true;
		// The global state is 0 after resume, 2 after pause and 1 after stop, as set in these
		// callbacks.
		Constants.ACTIVITY_STATE = 0;
		LogUtils.LOGI(TAG, "onResume");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.LOGI(TAG, "onActivityResult");
		// Set before results reach the fragments, because a result can arrive before onStart and a
		// fragment may commit while handling it.
		Constants.IS_ACTIVITY_DASHBOARD_RUNNING = true;
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		LogUtils.LOGI(TAG, "onPause");
		Constants.ACTIVITY_STATE = 2;
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.LOGI(TAG, "onStop");
		// From here until onStart or onResume, performFragmentTransaction skips commits.
		Constants.IS_ACTIVITY_DASHBOARD_RUNNING = false;
		mTracker.set(Fields.SCREEN_NAME, "Dashboard");
		// Send a screen view.
		mTracker.send(MapBuilder.createAppView().build());
		Constants.ACTIVITY_STATE = 1;
		EasyTracker.getInstance(this).activityStop(this);
		// Drops any "press again to exit" toast so it does not stay on screen after the activity
		// leaves.
		toastUtil.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constants.IS_ACTIVITY_DASHBOARD_RUNNING = false;
		LogUtils.LOGI(TAG, "onDestroy");
		// Turns off the water break timer's notification when the dashboard is destroyed.
		FragmentWaterBreakTimer.disableNotification();
		AppHost mAppHost = new AppHost();
		// onTerminate is called on a newly built AppHost, not on the running application object.
		mAppHost.onTerminate();
	}

}
