/*
 * Builds the dashboard home screen: it inflates one layout and then, through a fixed sequence of
 * initialize methods, shows or hides cards for the team logo, profile prompt, messaging,
 * connection requests, next practice, water break timer, health and safety tiles and an article
 * feed. Visibility choices come from SharedPreferenceManager flags, CheckUserData checks and a
 * local database count, and all clicks are routed through the single onClick switch to
 * DashBoardActivity navigation calls. The inflated view, activity, inflater, image loader and
 * progress bar are held in static fields so the static entry points setArticleListData and
 * disableWaterBreakTimerView can update the current screen. onStop cancels pending server tasks
 * and empties static contact lists.
 */
package com.quavavo.fragments.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.AppHost;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.customviews.ScrollViewPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.database.DatabaseAdapter;
import com.quavavo.fragments.articles.FragmentArticleDescription;
import com.quavavo.fragments.concussion.FragmentConcussion;
import com.quavavo.fragments.equipment.FragmentEquipmentFitting;
import com.quavavo.fragments.heathydration.FragmentHeatHydration;
import com.quavavo.fragments.huftackling.FragmentStartHUFTackling;
import com.quavavo.fragments.injuryreport.FragmentInjuryReport;
import com.quavavo.fragments.practiceschedule.FragmentSchedule;
import com.quavavo.fragments.teaminvites.FragmentConnectionRequests;
import com.quavavo.fragments.teaminvites.FragmentContacts;
import com.quavavo.fragments.userprofile.FragmentFindCreateTeamProfile;
import com.quavavo.fragments.userprofile.FragmentUserProfile;
import com.quavavo.fragments.waterbreaktimer.FragmentWaterBreakTimer;
import com.quavavo.model.ArticleModel;
import com.quavavo.model.ScheduleResultModel;
import com.quavavo.utilities.CheckUserData;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.ImageAspectRatio;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.utilities.TimerCounter;
import com.quavavo.utilities.ToggleSwitch;
import com.quavavo.webservice.ServerSupport;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard fragment that also listens to its own clicks and to scrolling of the dashboard scroll
 * view, which drives paging of the article feed.
 */
@SuppressLint("InflateParams")
public class FragmentDashboardHome extends Fragment implements View.OnClickListener,
		ScrollViewPlus.OnScrollViewListener {

	private final static String TAG = "Home";
	/**
	 * Static so the static methods below can reach the current layout; it is replaced on every
	 * onCreateView, so those methods act on the most recently created screen.
	 */
	private static View view;
	/**
	 * Set in initializeComponents and required by nearly every method, so initializeComponents
	 * must run before any other initializer.
	 */
	private static DashBoardActivity mContext;

	private static ToggleSwitch mToggleSwitch;
	private static SlidingDrawer toggleSwitch;
	/**
	 * Value of the request_type column counted in the team_invites table to size the connection
	 * request card.
	 */
	private final String CONNECTION_REQUESTS = "connection_requests";

	/**
	 * Used by the static article row builder; onCreateView's parameter of the same name shadows
	 * it, and this field is filled from the system service in initializeComponents.
	 */
	private static LayoutInflater inflater = null;
	private static ProgressBar progressBarArticles;

	private static ImageAspectRatio imageAspectRatio;
	private static ImageLoader imageLoader;
	private static DisplayImageOptions options;
	private ImageView imageViewTeamLogo;
	private static ScrollViewPlus scrollViewDashboard;
	private static LinearLayout linearLayout;

	/**
	 * Index of the earliest schedule entry shown in the next practice card.
	 */
	private static final int FIRST = 0;
	/**
	 * Prefix placed before the event type, for example "Next " plus the event type of the first
	 * schedule entry.
	 */
	private final String NEXT = "Next ";

	private ServerSupport mServerSupport;

	private Tracker mTracker;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/*
		 * Change this flag for that Home is running in actionbar for detecting
		 * click on Toggle button
		 */
		Constants.IS_ACTIVITY_DASHBOARD_RUNNING = true;
		// Inflated with no parent, so the layout's root layout parameters are not applied from a
		// container.
		view = inflater.inflate(R.layout.fragment_dashboard_home, null);
		initializeComponents();
		// Owners skip both access checks, so every card stays as initializeComponents left it;
		// other users get cards hidden by user type and team association.
		if (!new SharedPreferenceManager(mContext).getBooleanValue("is_owner")) {
			checkForAccessOptionsForUser();
			checkForAccessOptionsOnTeamData();
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Get the Tracker after the Activity has been created.
		mTracker = EasyTracker.getInstance(getActivity());
		// Created here as well as in onResume, so onStop's cancelAllTask call has an instance
		// after the activity exists.
		mServerSupport = new ServerSupport(mContext);

	}

	@Override
	public void onStart() {
		super.onStart();
		// The screen name must be set on the tracker before the app view hit is sent so the hit is
		// attributed to it; mTracker is non-null here because onActivityCreated runs before
		// onStart.
		mTracker.set("&cd", TAG);
		// Send a screen view when the Activity is displayed to the user.
		mTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so schedule and invite data are requested again each time the
		// screen returns to the foreground.
		initializeServerSupport();
	}

	/**
	 * Initialize server support, fetch team invites and schedule data and
	 * check for user association with a team
	 */
	private void initializeServerSupport() {
		// Guards the case where onResume runs without an instance having been created yet.
		if (mServerSupport == null) {
			mServerSupport = new ServerSupport(mContext);
		}

		// Team data is only requested for users tied to a team; invite data additionally needs the
		// owner flag, while the association check runs for any logged-in user regardless of team.
		if (new SharedPreferenceManager(mContext).getBooleanValue("is_associated_with_team")) {
			if (new SharedPreferenceManager(mContext).getBooleanValue("is_owner")) {
				mServerSupport.getTeamInviteData();
			}
			mServerSupport.getScheduleData();
		}
		if (new SharedPreferenceManager(mContext).getBooleanValue("is_user_logged_in")) {
			mServerSupport.checkUserTeamAssociation();
		}
	}

	private void initializeComponents() {
		// Cast assumes the host is always DashBoardActivity; any other host throws
		// ClassCastException here.
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(R.string.usa_football_caps), 1, 9);
		mContext.setBackgroundAs(R.drawable.bg_team_invites);

		progressBarArticles = (ProgressBar) view.findViewById(R.id.progressBarArticles);
		linearLayout = (LinearLayout) view.findViewById(R.id.linearLayoutArticlesHolder);

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageAspectRatio = new ImageAspectRatio(mContext);
		imageLoader = ImageLoader.getInstance();
		options = ((AppHost) mContext.getApplicationContext()).getOptions();
		// The logo lives in the activity layout, not in this fragment's view, so it is looked up
		// on the activity; its click listener is cleared so no earlier handler stays attached.
		imageViewTeamLogo = (ImageView) mContext.findViewById(R.id.imageViewLogo);
		imageViewTeamLogo.setOnClickListener(null);

		// Order matters only in that every call needs view and mContext set above; the article
		// step comes last and may start a network request.
		initializeScrollViewComponent();
		initializeTeamLogoComponent();
		initializeCompleteYourProfileComponents();
		initializeSendMessageComponents();
		initializeConnectionRequestComponent();
		initializeNextPracticeComponent();

		initializeWaterBreakTimerComponents();

		initializeHealthSafetyComponent();

		initializeArticleComponent();

	}

	/**
	 * Initialize scroll view component
	 */
	private void initializeScrollViewComponent() {
		scrollViewDashboard = (ScrollViewPlus) view.findViewById(R.id.scrollViewDashboard);
		scrollViewDashboard.setScrollViewListener(this);
	}

	/**
	 * Initialize Team logo component on Dashboard
	 */
	private void initializeTeamLogoComponent() {
		// The logo is shown only when the user is on a team and a logo URL is stored; a null URL
		// or no team makes it INVISIBLE, which keeps its space in the layout.
		if (CheckUserData.isUserAssociatedWithATeam(mContext)
				&& new SharedPreferenceManager(mContext).getStringValue("team_logo_url") != null) {
			imageViewTeamLogo.setVisibility(View.VISIBLE);
			LogUtils.LOGI(TAG, "Image logo is : "
					+ new SharedPreferenceManager(mContext).getStringValue("team_logo_url"));
			try {
				DisplayImageOptions options;
				ImageLoader imageLoader;
				imageLoader = ImageLoader.getInstance();
				// Local options, separate from the shared application options, round the image
				// using the logo size dimension and cache it in memory and on disc with RGB_565 to
				// halve bitmap memory.
				options = new DisplayImageOptions.Builder()
						.displayer(
								new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(
										R.dimen.user_profile_logo_size))).cacheInMemory(true).cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				imageLoader.displayImage(
						new SharedPreferenceManager(mContext).getStringValue("team_logo_url"),
						imageViewTeamLogo, options);

			} catch (Exception e) {
				// A loader failure is only logged, leaving the logo visible but without an image.
				e.printStackTrace();
				LogUtils.LOGI(TAG, "Dashboard team logo image loader exception");
			}
		} else {
			imageViewTeamLogo.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Initialize Complete your profile component
	 */
	public void initializeCompleteYourProfileComponents() {
		// Public and null-guarded so it can be called again after the screen is gone without
		// throwing.
		if (mContext != null && view != null) {
			View viewCompleteYourProfile = view.findViewById(R.id.includeCompleteYourProfile);
			if (CheckUserData.isUserLoggedIn(mContext)) {
				viewCompleteYourProfile.setVisibility(View.VISIBLE);
				if (CheckUserData.isTeamOwner(mContext)) {
					// App installed for Create a team
					setViewForAdminCoach();
				} else {
					// App installed for Player/Parent to search team
					setViewForPlayerParent();
				}

				// The listener is attached even when the owner or player branch then hides the
				// card.
				viewCompleteYourProfile.setOnClickListener(this);
			} else {
				viewCompleteYourProfile.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Check whether the user is registering for creating a team on App, and set
	 * corresponding View
	 */
	private void setViewForAdminCoach() {
		View viewCompleteYourProfile = view.findViewById(R.id.includeCompleteYourProfile);
		// For owners the prompt shows only when some personal detail is missing and the profile
		// screen has not been visited; either condition hides it.
		if (isUserPersonalDetailsPresent()) {
			// Personal Details present
			viewCompleteYourProfile.setVisibility(View.GONE);
		} else {
			// Personal details not present
			if (CheckUserData.isProfileVisited(mContext)) {
				viewCompleteYourProfile.setVisibility(View.GONE);
			} else {
				TextViewPlus textViewRequestAccepted = (TextViewPlus) view
						.findViewById(R.id.textViewRequestAccepted);
				TextViewPlus textViewCompleteYourProfile = (TextViewPlus) view
						.findViewById(R.id.textViewCompleteYourProfile);
				viewCompleteYourProfile.setVisibility(View.VISIBLE);
				// The accepted-to-team line is meaningless for owners, so only the complete
				// profile text is shown.
				textViewRequestAccepted.setVisibility(View.GONE);
				textViewCompleteYourProfile.setVisibility(View.VISIBLE);
				textViewCompleteYourProfile.setText(mContext.getResources().getString(
						R.string.complete_your_profile));
			}
		}
	}

	/**
	 * Set view for the complete your profile component
	 */
	private void setViewForPlayerParent() {
		View viewCompleteYourProfile = view.findViewById(R.id.includeCompleteYourProfile);
		String userAssociationStatus = new SharedPreferenceManager(mContext)
				.getStringValue("user_association_status");
		TextViewPlus textViewRequestAccepted = (TextViewPlus) view.findViewById(R.id.textViewRequestAccepted);
		TextViewPlus textViewCompleteYourProfile = (TextViewPlus) view
				.findViewById(R.id.textViewCompleteYourProfile);

		// Status is compared case-insensitively; null, an invalid string or "notassociated" fall
		// to the final else, which offers a team search.
		if (userAssociationStatus != null && HelperClass.isValidString(userAssociationStatus)
				&& !userAssociationStatus.equalsIgnoreCase("notassociated")) {
			// An accepted user sees the prompt only until the profile has been visited.
			if (userAssociationStatus.equalsIgnoreCase("accept")) {
				if (CheckUserData.isProfileVisited(mContext)) {
					viewCompleteYourProfile.setVisibility(View.GONE);
				} else {
					viewCompleteYourProfile.setVisibility(View.VISIBLE);
					textViewRequestAccepted.setText(mContext.getResources().getString(
							R.string.you_ve_been_accepted_to_the_team));
					textViewCompleteYourProfile.setText(mContext.getResources().getString(
							R.string.complete_your_profile));
				}
			} else if (userAssociationStatus.equalsIgnoreCase("denied")) {
				// Builds the rejection message as the resource prefix, then the stored team name,
				// or a generic team text when the name is invalid, then a period.
				StringBuilder notConnectedText = new StringBuilder();
				/*
				 * User connection for the team is rejected, append the team
				 * name (or a generic team text) to the message
				 */
				notConnectedText.append(mContext.getResources().getString(
						R.string.you_have_not_been_accepted_to_the_));
				String teamName = new SharedPreferenceManager(mContext)
						.getStringValue("team_name");
				if (HelperClass.isValidString(teamName)) {
					notConnectedText.append(teamName);
				} else {
					notConnectedText
							.append(mContext.getResources().getString(R.string.reqested_team));
				}
				notConnectedText.append(".");
				textViewRequestAccepted.setText(notConnectedText.toString());
				textViewCompleteYourProfile.setText(mContext
						.getString(R.string.search_for_a_team_to_connect_to));

			} else if (userAssociationStatus.equalsIgnoreCase("pending")) {

				// Pending and denied branches only change text, leaving the card's and the text
				// views' visibility as the layout or earlier code set it.
				textViewRequestAccepted.setText(mContext.getResources().getString(
						R.string.your_team_connection_is_pending));
				textViewCompleteYourProfile.setText(mContext.getResources().getString(
						R.string.complete_your_profile));

			} else {
				// Any other non-empty status hides the accepted line and asks the user to complete
				// the profile.
				textViewRequestAccepted.setVisibility(View.GONE);
				textViewCompleteYourProfile.setVisibility(View.VISIBLE);
				textViewCompleteYourProfile.setText(mContext.getResources().getString(
						R.string.complete_your_profile));
			}

		} else {
			textViewRequestAccepted.setVisibility(View.GONE);
			// Player search team to connect
			textViewCompleteYourProfile.setText(mContext
					.getString(R.string.search_for_a_team_to_connect_to));
		}
	}

	/**
	 * Returns true only when all six stored fields are valid strings; the loop stops at the first
	 * invalid one. Example: if "zip" at index 3 is empty the loop breaks at i = 3 and false is
	 * returned; if all are valid, i reaches 5 and the flag is set.
	 */
	private boolean isUserPersonalDetailsPresent() {
		boolean isPersonalDetailsSet = false;
		String[] userData = { "first_name", "user_email", "address_one",
				"zip", "city", "state_id" };

		for (int i = 0; i < userData.length; i++) {
			String data = new SharedPreferenceManager(mContext).getStringValue(userData[i]);
			if (!HelperClass.isValidString(data)) {
				break;
			}
			if (i == userData.length - 1) {
				isPersonalDetailsSet = true;
			}
		}

		return isPersonalDetailsSet;
	}

	/**
	 * Initialize the Components
	 * */
	private void initializeSendMessageComponents() {
		// Email, SMS and voice icons all share this fragment's onClick, which maps them to message
		// screen modes 0, 1 and 2.
		ImageView imageViewSendEmail = (ImageView) view.findViewById(R.id.imageViewSendEmail);
		ImageView imageViewSendSMS = (ImageView) view.findViewById(R.id.imageViewSendSMS);
		ImageView imageViewSendVoiceMessage = (ImageView) view
				.findViewById(R.id.imageViewSendVoiceMessage);
		imageViewSendEmail.setOnClickListener(this);
		imageViewSendSMS.setOnClickListener(this);
		imageViewSendVoiceMessage.setOnClickListener(this);
	}

	/**
	 * Initialize connection Request component
	 */
	public void initializeConnectionRequestComponent() {
		View viewConnectionRequest = view.findViewById(R.id.includeConnectionRequest);
		// Opened and closed in this method around a single count query.
		DatabaseAdapter mDatabaseAdapter = new DatabaseAdapter(mContext);
		mDatabaseAdapter.open();
		int pendingRequestCount = mDatabaseAdapter.getCountOfRowFromWhere(
				"team_invites", "request_type",
				CONNECTION_REQUESTS);

		// A zero count hides the card; otherwise the count fills the format string, for example 3
		// gives the text with 3 substituted.
		if (pendingRequestCount == 0) {
			viewConnectionRequest.setVisibility(View.GONE);
		} else {
			viewConnectionRequest.setVisibility(View.VISIBLE);
			TextViewPlus textViewConnectionRequestMessage = (TextViewPlus) view
					.findViewById(R.id.textViewConnectionRequestMessage);
			// The message view is null-checked because the card may not contain it; the card is
			// still shown and clickable.
			if (textViewConnectionRequestMessage != null) {
				String connectiontRequestMsg = mContext.getResources().getString(
						R.string.you_have_new_team_connection_requests);
				textViewConnectionRequestMessage.setText(String.format(connectiontRequestMsg,
						pendingRequestCount));
			}
			// The click listener is attached only when there are pending requests to show.
			viewConnectionRequest.setOnClickListener(this);
		}
		mDatabaseAdapter.close();
	}

	/**
	 * Initialize Next practice component
	 */
	public void initializeNextPracticeComponent() {
		// The card is shown only for a logged-in user on a team whose stored schedule has at least
		// one entry; otherwise it is GONE.
		if (mContext != null && view != null) {
			View viewPracticePlan = view.findViewById(R.id.includePracticePlan);
			if (CheckUserData.isUserLoggedIn(mContext)
					&& CheckUserData.isUserAssociatedWithATeam(mContext)) {
				viewPracticePlan.setVisibility(View.VISIBLE);
				viewPracticePlan.setOnClickListener(this);
				// A throwaway FragmentSchedule instance is used only to read schedule rows from
				// the database; the argument 4 is passed through as given.
				List<ScheduleResultModel.ScheduleModel> listSchedule = new FragmentSchedule()
						.getListOfScheduleFromDatabase(mContext, 4);

				TextViewPlus textViewPlusDate = (TextViewPlus) view
						.findViewById(R.id.textViewPlusDate);
				TextViewPlus textViewNextPractice = (TextViewPlus) view
						.findViewById(R.id.textViewNextPractice);
				TextViewPlus textViewPlusTime = (TextViewPlus) view
						.findViewById(R.id.textViewPlusTime);

				// Only the first entry is displayed, with its date, its time and "Next " plus its
				// event type.
				if (listSchedule != null && listSchedule.size() > 0) {
					textViewPlusDate.setText(listSchedule.get(FIRST).getEventDate());
					textViewPlusTime.setText(listSchedule.get(FIRST).getTime());
					textViewNextPractice.setText(NEXT + listSchedule.get(FIRST).getEventType());

				} else {
					viewPracticePlan.setVisibility(View.GONE);
				}

			} else {
				viewPracticePlan.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Initialize the Components for Health and safety
	 * */
	private void initializeHealthSafetyComponent() {
		// The six tiles are looked up inside the horizontal scroll view, and each is routed to
		// onClick, which opens the matching screen.
		HorizontalScrollView horizontalScrollHealthSafety = (HorizontalScrollView) view
				.findViewById(R.id.horizontalScrollHealthSafety);
		LinearLayout linearLayoutHeadsUpTackling = (LinearLayout) horizontalScrollHealthSafety
				.findViewById(R.id.linearLayoutHeadsUpTackling);
		LinearLayout linearLayoutInjuryReport = (LinearLayout) horizontalScrollHealthSafety
				.findViewById(R.id.linearLayoutInjuryReport);
		LinearLayout linearLayoutWaterBreakTimer = (LinearLayout) horizontalScrollHealthSafety
				.findViewById(R.id.linearLayoutWaterBreakTimer);
		LinearLayout linearLayoutEquipmentFitting = (LinearLayout) horizontalScrollHealthSafety
				.findViewById(R.id.linearLayoutEquipmentFitting);
		LinearLayout linearLayoutSignsAndSymptoms = (LinearLayout) horizontalScrollHealthSafety
				.findViewById(R.id.linearLayoutSignsAndSymptoms);
		LinearLayout linearLayoutHeatHydration = (LinearLayout) horizontalScrollHealthSafety
				.findViewById(R.id.linearLayoutHeatHydration);
		linearLayoutHeadsUpTackling.setOnClickListener(this);
		linearLayoutInjuryReport.setOnClickListener(this);
		linearLayoutWaterBreakTimer.setOnClickListener(this);
		linearLayoutEquipmentFitting.setOnClickListener(this);
		linearLayoutSignsAndSymptoms.setOnClickListener(this);
		linearLayoutHeatHydration.setOnClickListener(this);

	}

	/**
	 * Initialize the components and timer view and check toggle switch status
	 * and timings
	 */
	private void initializeWaterBreakTimerComponents() {
		View viewWaterBreak = view.findViewById(R.id.includeWaterBreak);
		// The listener is attached before the switch check, so the card opens the timer screen
		// whenever it is visible.
		viewWaterBreak.setOnClickListener(this);
		// A static flag on FragmentWaterBreakTimer decides the state; when it is off, the whole
		// water break card is hidden through the shared hide helper.
		if (FragmentWaterBreakTimer.isSwitchOn) {
			initializeToggleSwitch();
			initializeWaterBreakTime();
		} else {
			List<Integer> listViewIds = new ArrayList<Integer>();
			listViewIds.add(R.id.includeWaterBreak);
			disableLayoutViewFor(listViewIds);
		}
	}

	/**
	 * Initialize the water break toggle switch
	 */
	private void initializeToggleSwitch() {
		// This instance is never shown; it only carries setSwitchStatus calls, with 1 for on and
		// -1 for off.
		final FragmentWaterBreakTimer mFragmentWaterBreakTimer = new FragmentWaterBreakTimer();
		toggleSwitch = (SlidingDrawer) view.findViewById(R.id.toggleSwitch);
		toggleSwitch.setOnClickListener(this);
		// The same ToggleSwitch is both the change callback owner and the drawer scroll listener,
		// so dragging the drawer drives switchOpened and switchClosed.
		mToggleSwitch = new ToggleSwitch(mContext, toggleSwitch, true,
				new ToggleSwitch.OnSwitchChange() {
					@Override
					public void switchOpened() {
						LogUtils.LOGI(TAG, "Switched : ON");
						mFragmentWaterBreakTimer.setSwitchStatus(1);
						new SharedPreferenceManager(mContext).setBooleanValue(
								"is_timer_running", true);
					}

					@Override
					public void switchClosed() {

						// Turning the switch off persists the stopped state, fades the card out,
						// disables the shared TimerCounter and resets the static minutes and hours
						// on FragmentWaterBreakTimer.
						LogUtils.LOGI(TAG, "Switched : OFF - Deactivating alram");
						new SharedPreferenceManager(mContext).setBooleanValue(
								"is_timer_running", false);
						mFragmentWaterBreakTimer.setSwitchStatus(-1);
						disableWaterBreakTimerView(true);
						TimerCounter.getInstance(mContext).disableTimer();
						FragmentWaterBreakTimer.resetMinutesHours();
					}
				});
		toggleSwitch.setOnDrawerScrollListener(mToggleSwitch);
		mToggleSwitch.enableSwitch();
	}

	private void initializeWaterBreakTime() {
		// The shared TimerCounter binds its countdown text to views found in this fragment's
		// layout.
		TimerCounter.getInstance(mContext).initializeTextViewTimer(view);
	}

	/**
	 * Static so code without a fragment reference can hide the card; it does nothing if no screen
	 * or activity is recorded, and it always marks the timer as not running before hiding.
	 */
	public static void disableWaterBreakTimerView(boolean showAnimation) {
		if (view != null && mContext != null) {
			new SharedPreferenceManager(mContext).setBooleanValue("is_timer_running",
					false);
			View viewWaterBreakTimer = view.findViewById(R.id.includeWaterBreak);

			if (showAnimation) {
				setAnimationToView(viewWaterBreakTimer);
			} else {
				viewWaterBreakTimer.setVisibility(View.GONE);
			}
		}
	}

	private static void setAnimationToView(final View viewWaterBreakTimer) {
		// The fade alone does not keep the view hidden after it finishes, so the listener sets it
		// to GONE when the animation ends.
		Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
		viewWaterBreakTimer.setAnimation(mAnimation);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				LogUtils.LOGI(TAG, "onAnimationStart");

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				LogUtils.LOGI(TAG, "onAnimationRepeat");

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LogUtils.LOGI(TAG, "onAnimationEnd");
				onAnimationEnd();

			}

			private void onAnimationEnd() {
				viewWaterBreakTimer.setVisibility(View.GONE);

			}
		});

	}

	private void initializeArticleComponent() {
		initializeProgressBar();
		// Articles already held by the activity are reused when they contain at least one node;
		// otherwise the first page is requested.
		if (DashBoardActivity.mArticleModel != null
				&& DashBoardActivity.mArticleModel.getNodes() != null
				&& DashBoardActivity.mArticleModel.getNodes().size() > 0) {
			initializeArticleComponent(DashBoardActivity.mArticleModel);

		} else {
			getArticlesFromServer();
		}

	}

	private void initializeProgressBar() {
		// The spinner is shown only when the network flag is set.
		if (Constants.IS_NETWORK_AVAILABLE) {
			setProgressBarStatusAs(View.VISIBLE);

		} else {
			setProgressBarStatusAs(View.GONE);
		}
	}

	private void getArticlesFromServer() {
		// Without a network only a toast is shown and the spinner is hidden; with a network the
		// request uses ServerSupport's current page number, and no result is handled in this
		// method.
		if (Constants.IS_NETWORK_AVAILABLE) {
			setProgressBarStatusAs(View.VISIBLE);
			// The network call will be made

			new ServerSupport(mContext).getArticles(0,
					ServerSupport.articlePageNumber);

		} else {
			Toast.makeText(mContext, R.string.network_not_available, Toast.LENGTH_SHORT).show();
			setProgressBarStatusAs(View.GONE);
		}

	}

	public void checkForAccessOptionsForUser() {
		List<Integer> listViewIds = new ArrayList<Integer>();
		// User types 0 and 1 lose fixed sets of cards; type 2 always loses the connection request
		// card and, when not on a team, also messaging and practice plan; any other type hides
		// nothing.
		switch (CheckUserData.getUserType(mContext)) {
		case 0:
			listViewIds.add(R.id.includeSendMessage);
			listViewIds.add(R.id.includeConnectionRequest);
			listViewIds.add(R.id.includePracticePlan);
			break;

		case 1:
			listViewIds.add(R.id.includeSendMessage);
			listViewIds.add(R.id.includeConnectionRequest);
			break;

		case 2:
			listViewIds.add(R.id.includeConnectionRequest);

			/*
			 * If not associated with a team, also hide "Send Message" and
			 * practice plan
			 */
			if (!CheckUserData.isUserAssociatedWithATeam(mContext)) {
				listViewIds.add(R.id.includeSendMessage);
				listViewIds.add(R.id.includePracticePlan);
			}
			// Type 2 also re-runs the team-based injury report check.
			checkForAccessOptionsOnTeamData();
			break;
		}
		disableLayoutViewFor(listViewIds);
	}

	private void checkForAccessOptionsOnTeamData() {
		// The injury report tile is shown only for users on a team.
		if (!CheckUserData.isUserAssociatedWithATeam(mContext)) {
			modifyDataOfHealthAndSafetyView(false);

		} else {
			// checking for Injury Report
			modifyDataOfHealthAndSafetyView(true);
		}

	}

	private void modifyDataOfHealthAndSafetyView(boolean isInjuryReportVisible) {
		LinearLayout linearLayoutInjuryReport = (LinearLayout) view
				.findViewById(R.id.linearLayoutInjuryReport);

		if (isInjuryReportVisible) {
			linearLayoutInjuryReport.setVisibility(View.VISIBLE);
		} else {
			linearLayoutInjuryReport.setVisibility(View.GONE);
		}
	}

	/**
	 * Hide the layout views with the given ids
	 * */
	private void disableLayoutViewFor(List<Integer> listViewIds) {
		// Each id must exist in this fragment's layout, since the lookup result is used without a
		// null check; an empty list changes nothing.
		for (int i = 0; i < listViewIds.size(); i++) {
			View v = view.findViewById(listViewIds.get(i));
			v.setVisibility(View.GONE);
		}
	}

	private void checkForUserProfileView() {

		// Hides the profile prompt once the stored visited flag is true and leaves it untouched
		// otherwise.
		boolean isProfileVisited = new SharedPreferenceManager(mContext).getBooleanValue(
				"is_user_profile_visited");
		if (isProfileVisited) {
			View viewCompleteYourProfile = view.findViewById(R.id.includeCompleteYourProfile);
			viewCompleteYourProfile.setVisibility(View.GONE);
		}
	}

	/**
	 * Handle clicks for the particular view
	 * */

	@Override
	public void onClick(View view) {
		LogUtils.LOGI(TAG, "view clicked " + view.getId());
		// The parameter shadows the static view field, so ids are read from the clicked view.
		switch (view.getId()) {
		/*
		 * Send Message part
		 */
		case R.id.imageViewSendEmail:

			mContext.goToMessageScreen(0);

			break;

		case R.id.linearLayoutHeadsUpTackling:

			mContext.gotoPageWithBackground(FragmentStartHUFTackling.class.getName(),
					R.drawable.huf_tackling_splash, null);

			break;
		case R.id.linearLayoutInjuryReport:

			mContext.gotoPageWithBackground(FragmentInjuryReport.class.getName(),
					R.drawable.bg_injury_report, null);
			break;

		case R.id.linearLayoutWaterBreakTimer:
		case R.id.includeWaterBreak:
			mContext.gotoPageWithBackground(FragmentWaterBreakTimer.class.getName(),
					R.drawable.bg_water_break, null);
			break;

		case R.id.linearLayoutEquipmentFitting:

			mContext.gotoPageWithBackground(FragmentEquipmentFitting.class.getName(),
					R.drawable.bg_equipment_fitting, null);
			break;

		case R.id.linearLayoutSignsAndSymptoms:
			mContext.gotoPageWithBackground(FragmentConcussion.class.getName(),
					R.drawable.bg_concussion, null);
			break;

		case R.id.linearLayoutHeatHydration:
			// Heat and hydration passes 0 instead of a drawable id for its background.
			mContext.gotoPageWithBackground(FragmentHeatHydration.class.getName(), 0, null);
			break;

		case R.id.imageViewSendSMS:

			mContext.goToMessageScreen(1);

			break;

		case R.id.imageViewSendVoiceMessage:

			mContext.goToMessageScreen(2);

			break;

		case R.id.includeConnectionRequest:
			mContext.addFragment(FragmentConnectionRequests.class.getName(), false, 0, 0);
			break;

		case R.id.includeCompleteYourProfile:

			onClickCompleteYourProfile();
			break;

		case R.id.includePracticePlan:
			Bundle bundle = new Bundle();
			// An empty bundle is passed so the schedule screen gets the bundle-taking addFragment
			// variant.
			mContext.addFragment(FragmentSchedule.class.getName(), false, bundle, 0, 0);
			break;
		}
	}

	/**
	 * Go to User profile / Find Team Profile and set the profile local status
	 * appropriately
	 */
	private void onClickCompleteYourProfile() {
		// The visited flag is stored as true for a logged-in user on a team or for a team owner,
		// and false otherwise, before navigating.
		if ((CheckUserData.isUserLoggedIn(mContext) && CheckUserData.isUserAssociatedWithATeam(mContext))
				|| (CheckUserData.isTeamOwner(mContext))) {
			// User is already associated with a team / team owner
			setProfileVisiting(mContext, true);
		} else {
			// User is not associated with any team
			setProfileVisiting(mContext, false);
		}
		String userAssociationStatus = new SharedPreferenceManager(mContext)
				.getStringValue("user_association_status");
		Bundle bundle = new Bundle();
		// Routing uses the stored "is_owner" flag: owners, and non-owners whose status is accept
		// or pending, go to the user profile; everyone else goes to find or create a team with the
		// back button hidden.
		if (!new SharedPreferenceManager(mContext).getBooleanValue("is_owner")) {
			if (HelperClass.isValidString(userAssociationStatus)
					&& (userAssociationStatus.equalsIgnoreCase("accept") || userAssociationStatus
							.equalsIgnoreCase("pending"))) {
				// If the team connection is accepted or pending take user to
				// user's profile
				mContext.gotoPageWithBackground(FragmentUserProfile.class.getName(),
						R.drawable.bg_roster, bundle);
			} else {
				// Take user to find team profile
				bundle.putBoolean("show_back_button", false);
				mContext.gotoPageWithBackground(FragmentFindCreateTeamProfile.class.getName(),
						R.drawable.bg_roster, bundle);
			}
		} else {
			mContext.gotoPageWithBackground(FragmentUserProfile.class.getName(), R.drawable.bg_roster,
					bundle);
		}
	}

	/**
	 * Set the global flag for profile visited from any of the screen while
	 * associating with container
	 */
	public void setProfileVisiting(DashBoardActivity mContext, boolean is_user_profile_visited) {
		// The parameter shadows the static field; a null activity skips the write.
		if (mContext != null) {
			new SharedPreferenceManager(mContext).setBooleanValue(
					"is_user_profile_visited", is_user_profile_visited);
		}

	}

	/**
	 * Set data for articles
	 * */
	public static void setArticleListData(ArticleModel mArticleModel) {
		// The spinner is hidden first for every response, including a null model, which is
		// otherwise ignored.
		setProgressBarStatusAs(View.GONE);
		if (mArticleModel != null) {
			if (mArticleModel.getNodes() == null
					|| mArticleModel.getNodes().size() <= 0) {
				// An empty node list is taken to mean the last page was reached.
				Toast.makeText(mContext, R.string.no_more_articles_found, Toast.LENGTH_SHORT).show();
			} else {
				// Rows are appended, never cleared, so each page extends the feed below earlier
				// pages.
				initializeArticleComponent(mArticleModel);
			}
		}
	}

	private static void initializeArticleComponent(ArticleModel mArticleModel) {
		// Builds one row per node in list order.
		for (int i = 0; i < mArticleModel.getNodes().size(); i++) {
			setArticleViewWithDataFrom(mArticleModel.getNodes().get(i).getNode());
		}
	}

	/**
	 * This method is used to set view with the article data
	 * 
	 * @param articleData
	 *            - ArticleModel.Node
	 */
	private static void setArticleViewWithDataFrom(ArticleModel.Node articleData) {

		// Fields are copied into final locals so the row's click listener can pass them on after
		// this method returns.
		final String articleId = articleData.getId();
		final String articleTerm = articleData.getTerm();
		final String articleTitle = articleData.getTitle();
		final String articleAuthor = articleData.getAuthor();

		final String articleThumbnail = articleData.getThumbnail();

		View viewArticle = inflater.inflate(R.layout.list_item_articles, null);
		ImageView imageViewArticle = (ImageView) viewArticle.findViewById(R.id.imageViewArticle);
		TextViewPlus textViewTitle = (TextViewPlus) viewArticle.findViewById(R.id.textViewTitle);
		TextViewPlus textViewTerm = (TextViewPlus) viewArticle.findViewById(R.id.textViewTerm);
		textViewTitle.setText(articleData.getTitle());
		textViewTerm.setText(articleData.getTerm());
		// Each thumbnail gets its size from ImageAspectRatio, so all rows keep the same
		// proportions.
		imageViewArticle.setLayoutParams(imageAspectRatio.getImageAspectRatio());
		imageLoader.displayImage(articleThumbnail, imageViewArticle, options);

		viewArticle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Open Article description */
				Bundle bundle = new Bundle();
				bundle.putString("article_title", articleTitle);
				bundle.putString("article_term", articleTerm);
				bundle.putString("article_id", articleId);
				bundle.putString("article_author", articleAuthor);
				bundle.putString("thumbnail_url", articleThumbnail);
				// Opens the article description with the title, term, id, author and thumbnail
				// URL, sliding in from the right.
				mContext.addFragment(FragmentArticleDescription.class.getName(), false, bundle,
						R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		linearLayout.addView(viewArticle);
	}

	/**
	 * This method is used to set the articles progressbar status
	 * 
	 * @param progressBarStatus
	 *            -view visibility
	 */
	private static void setProgressBarStatusAs(int progressBarStatus) {
		// Null-guarded because static callers may run before a view has been created.
		if (progressBarArticles != null) {
			progressBarArticles.setVisibility(progressBarStatus);
		}
	}

	@Override
	public void onScrollChanged(ScrollViewPlus scrollView, int x, int y, int oldx, int oldy) {
		// Compares the bottom of the last child with the visible bottom edge. Example: child
		// bottom 2400, height 800 and scrollY 1600 give diff 0, which requests the next page.
		View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
		int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

		// Only an exact 0 triggers loading; any other distance from the bottom does nothing.
		if (diff == 0) {
			LogUtils.LOGI(TAG, "Scroll view : Bottom is reached for scroll view");
			getArticlesFromServer();
		}

	}

	@Override
	public void onStop() {
		// Pending server tasks are cancelled and static contact lists released before the
		// superclass stops the fragment.
		mServerSupport.cancelAllTask();
		clearAllStaticObject();
		super.onStop();
	}

	/**
	 * use this method to clear all the static objects
	 */
	private void clearAllStaticObject() {
		// Clear the static list for phone contacts
		if (FragmentContacts.listPhoneContacts != null) {
			// Each list is emptied and then dropped, so later users of FragmentContacts see null
			// rather than stale contacts.
			FragmentContacts.listPhoneContacts.clear();
			FragmentContacts.listPhoneContacts = null;
		}
		if (FragmentContacts.listRosterContacts != null) {
			FragmentContacts.listRosterContacts.clear();
			FragmentContacts.listRosterContacts = null;
		}
	}
}
