/*
 * Runs a screen where the user types a team name, searches for matching teams, and then asks to
 * join a listed team, creates a team with the typed name, or skips to the dashboard home. Pressing
 * enter or d-pad centre in the search box runs SearchingTeamTask. Its listener stores the returned
 * list, shows a count summary and fills the list view. Tapping a row runs JoinTeamRequestTask and
 * tapping the quoted name runs CreatingTeamTask, and their listeners write the outcome to
 * SharedPreferenceManager keys. The static strSearchText carries the current name between these
 * steps, and animateViews plays exit animations whose end adds the next fragment.
 */
package com.quavavo.fragments.userprofile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.BaseFragment;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.asynctasks.CreatingTeamTask;
import com.quavavo.asynctasks.JoinTeamRequestTask;
import com.quavavo.asynctasks.SearchingTeamTask;
import com.quavavo.customviews.EditTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.fragments.dashboard.FragmentDashboardHome;
import com.quavavo.model.TeamModel;
import com.quavavo.utilities.AnimationUtil;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.viewadapters.FindTeamListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentFindCreateTeamProfile extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Serves both as the log tag and as the analytics screen name sent in onStart.
	 */
	private final static String TAG = "Profile - Find/Create Team";
	private View view;
	private DashBoardActivity mContext;
	private TextViewPlus txtViewPlusFindCreateTeam, txtViewPlusResult,
			txtViewPlusNewTeamName, txtViewPlusCreateTeam,
			txtViewPlusSkipToDashBoard;
	private EditTextPlus editTextSearchView;
	private RelativeLayout searchView;
	/**
	 * Order matters: only the last view added, the skip button, gets the animation end listener in
	 * animateViews.
	 */
	private ArrayList<View> allViews;
	private Tracker mTracker;
	/**
	 * Passed to showAlertDialogFor. Only SUCCESS gives the dialog's OK button an effect.
	 */
	private final int SUCCESS = 1;
	private final int ERROR = 0;
	private ListView listViewTeamSearchResult;
	private List<TeamModel> listTeams;
	private SearchingTeamTask mSearchingTeamTask = null;
	private static boolean isRunningForFirstTime = true;
	/**
	 * Static, so it outlives this fragment instance. The enter key sets it to the trimmed search
	 * text and a row tap sets it to that team's name. It is read for the result summary, as the
	 * name of a created team and as team_name after a join request.
	 */
	private static String strSearchText = null;
	/**
	 * Stays -1 only when the fragment has no arguments bundle. animateViews and AnimationUtil read
	 * it to pick the animation and whether views hide.
	 */
	private int animationCode = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_find_create_team, container,
				false);
		// Must run before initializeComponents, whose final animateViews(null) uses animationCode.
		getBundleData();
		initializeComponents();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onStart depends on this, because the lifecycle calls onActivityCreated before onStart.
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		// "&cd" is the Google Analytics screen name field, so the app view hit below is recorded
		// under TAG.
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onResume() {
		super.onResume();
		mContext.showSoftKeybord();
	}

	private void getBundleData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is absent, so a bundle without "animation_code"
			// yields 0, not -1.
			animationCode = bundle
					.getInt("animation_code");
		}
	}

	private void initializeComponents() {
		isRunningForFirstTime = true;
		// The cast requires the host activity to be a DashBoardActivity; any other host throws
		// ClassCastException here.
		mContext = (DashBoardActivity) getActivity();
		mContext.setActionBarItemsVisibility(mContext.getResources().getString(
				R.string.my_profile_caps), -1, -1);

		mContext.setBackgroundAs(R.drawable.bg_login);
		allViews = new ArrayList<View>();
		txtViewPlusFindCreateTeam = (TextViewPlus) view
				.findViewById(R.id.txtViewPlusFindCreateTeam);
		allViews.add(txtViewPlusFindCreateTeam);
		searchView = (RelativeLayout) view.findViewById(R.id.searchView);
		allViews.add(searchView);
		txtViewPlusResult = (TextViewPlus) view
				.findViewById(R.id.txtViewPlusResult);
		allViews.add(txtViewPlusResult);
		txtViewPlusNewTeamName = (TextViewPlus) view
				.findViewById(R.id.txtViewPlusNewTeamName);
		allViews.add(txtViewPlusNewTeamName);
		txtViewPlusNewTeamName.setOnClickListener(this);
		txtViewPlusCreateTeam = (TextViewPlus) view
				.findViewById(R.id.txtViewPlusCreateTeam);
		allViews.add(txtViewPlusCreateTeam);
		listViewTeamSearchResult = (ListView) view
				.findViewById(R.id.listViewTeamSearchResult);
		allViews.add(listViewTeamSearchResult);
		listViewTeamSearchResult
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					// The position indexes listTeams, which holds the same list the adapter was
					// given on the last successful search, so rows and models line up. The tapped
					// team's name goes into strSearchText so the join listener can save it as
					// team_name. Email and team id are passed in that order.
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						LogUtils.LOGI(TAG, "list view is clicked ");
						JoinTeamRequestTask mJoinTeamRequestTask = new JoinTeamRequestTask(
								mContext, mTeamRequestTaskListener);
						String teamId = listTeams.get(position).getTeamId();
						SharedPreferenceManager mManager = new SharedPreferenceManager(
								mContext);
						String email = mManager
								.getStringValue("user_email");
						strSearchText = listTeams.get(position).getTeamName();
						mJoinTeamRequestTask.execute(new String[] { email,
								teamId });
					}
				});
		// Runs before the skip button is added, which keeps that button last in allViews.
		initializeSearchComponents();
		txtViewPlusSkipToDashBoard = (TextViewPlus) view
				.findViewById(R.id.txtViewPlusSkipToDashBoard);
		allViews.add(txtViewPlusSkipToDashBoard);
		txtViewPlusSkipToDashBoard.setOnClickListener(this);
		// Uses the code passed in the arguments. Codes other than 2 and 3 leave every view visible
		// and add no fragment.
		animateViews(null);
	}

	/**
	 * setListener for searching
	 */
	private void initializeSearchComponents() {
		editTextSearchView = (EditTextPlus) view
				.findViewById(R.id.editTextSearchView);
		editTextSearchView.requestFocus();
		editTextSearchView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& editTextSearchView.getText().toString() != null) {
					// Enter and d-pad centre both start a search. Returning true consumes the key
					// down, and every other key returns false so it is handled normally.
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						mContext.hideSoftKeybord();
						strSearchText = editTextSearchView.getText().toString()
								.trim();
						mSearchingTeamTask = new SearchingTeamTask(mContext,
								mSearchingTeamTaskListener);
						// When the flag is false, the task is created but never executed and only
						// a toast is shown.
						if (Constants.IS_NETWORK_AVAILABLE) {
							mSearchingTeamTask
									.execute(new String[] { strSearchText });
						} else {
							Toast.makeText(mContext,
									R.string.network_not_available,
									Toast.LENGTH_SHORT).show();
						}
						result = true;
						break;
					}
				}
				return result;
			}
		});
	}

	/**
	 * get list of models of teams when searching is completed
	 * 
	 * @param listTeams
	 */
	private void setListModel(List<TeamModel> listTeams) {
		this.listTeams = listTeams;
	}

	/**
	 * we will get search result summary when searching is completed
	 * 
	 * @param listSelectedTeams
	 */
	private void showSearchResultSummary(List<TeamModel> listSelectedTeams) {
		// The result, create and name views are shown on every call. Example: 3 teams found for
		// "lions" gives "3 Result / " and   "lions" in quotes. A null list counts as "0 Result /
		// ".
		txtViewPlusResult.setVisibility(View.VISIBLE);
		txtViewPlusCreateTeam.setVisibility(View.VISIBLE);
		txtViewPlusNewTeamName.setVisibility(View.VISIBLE);

		if (listSelectedTeams != null) {

			txtViewPlusResult.setText(listSelectedTeams.size() + " Result"
					+ " / ");
		} else {
			txtViewPlusResult.setText("0 Result" + " / ");
		}

		txtViewPlusNewTeamName.setText("  \"" + strSearchText + "\"");
	}

	/**
	 * Handles skipping to the dashboard and creating a new team named after
	 * the search text. Non-coach users are sent to the send email screen
	 * instead.
	 */
	@Override
	public void onClick(View v) {
		mContext.hideSoftKeybord();
		switch (v.getId()) {
		case R.id.txtViewPlusSkipToDashBoard:
			// Permission and association status are cleared before leaving, so the dashboard sees
			// no team link. The permission write only happens for actor type 12.
			setUserPermissionAs("guest");
			new SharedPreferenceManager(mContext).setStringValue(
					"user_association_status",
					null);
			gotoDashBoard();
			break;
		case R.id.txtViewPlusNewTeamName:
			// Actor type 12 creates a team named strSearchText owned by the stored user_id. Any
			// other value sets code 2, so animateViews hides the views and adds FragmentSendEmail
			// when the last animation ends.
			if (new SharedPreferenceManager(mContext).getIntValue("actor_type") == 12) {
				SharedPreferenceManager mSharedPreferenceManager = new SharedPreferenceManager(
						mContext);
				String userId = mSharedPreferenceManager
						.getStringValue("user_id");
				// Without a user_id that passes HelperClass.isValidString, no request is sent and
				// only a toast appears.
				if (HelperClass.isValidString(userId)) {
					CreatingTeamTask mCreatingTeamTask = new CreatingTeamTask(
							mContext, mCreatingTeamTaskListener);
					mCreatingTeamTask.execute(new String[] { strSearchText,
							userId });
				} else {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.some_thing_went_wrong_user_id_missing),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				LogUtils.LOGI(TAG, "User is not a coach. He is "
						+ Constants.ACTOR_TYPE);
				animationCode = 2;
				animateViews(FragmentSendEmail.class.getName());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Saves the given user permission, only when the stored actor type is a
	 * coach
	 * 
	 * @param valuePermission
	 */
	private void setUserPermissionAs(String valuePermission) {
		// The actor type is read fresh on each call, so a later change in preferences takes effect
		// immediately.
		int ActorType = new SharedPreferenceManager(mContext)
				.getIntValue("actor_type");

		// Save user_permission status
		if (ActorType == 12) {
			new SharedPreferenceManager(mContext).setStringValue(
					"user_permission", valuePermission);
		}
	}

	/**
	 * goto DashBoard home page
	 */
	private void gotoDashBoard() {
		mContext.gotoPageWithBackground(FragmentDashboardHome.class.getName(),
				R.drawable.bg_team_invites, null);
	}

	/**
	 * TeamRequestTaskListener Listener will get the success or error response.
	 * it will display success or error dialog in both the cases. On success,
	 * closing the dialog marks the association as pending and goes to the
	 * dashboard
	 */
	public JoinTeamRequestTask.JoinTeamRequestTaskListener mTeamRequestTaskListener = new JoinTeamRequestTask.JoinTeamRequestTaskListener() {

		@Override
		public void onResponseReceived(String message) {
			// The dialog appears first and team_name is saved right after. Permission and
			// association status wait until the user presses OK.
			showAlertDialogFor(SUCCESS, message);
			// When request is sent successfully, we will set team name current
			// team name
			new SharedPreferenceManager(mContext).setStringValue(
					"team_name", strSearchText);
		}

		@Override
		public void onErrorReceived(String message) {
			showAlertDialogFor(ERROR, message);
		}

		private void showAlertDialogFor(final int result, String message) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					mContext);
			alertDialogBuilder.setTitle(R.string.join_team);

			// set dialog message
			alertDialogBuilder.setMessage(message);
			// Not cancelable, so pressing OK is the only way to close it, and after a successful
			// join it is the only path to the dashboard.
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (result == SUCCESS) {
								setUserPermissionAs("guest");
								new SharedPreferenceManager(mContext)
										.setStringValue(
												"user_association_status",
												"pending");
								gotoDashBoard();
							}
						}
					});

			alertDialogBuilder.show();
		}
	};

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable editableSearchText) {
			if (editableSearchText.length() >= 4) {
				strSearchText = editableSearchText.toString();
				if (isRunningForFirstTime) {
					isRunningForFirstTime = false;
					mSearchingTeamTask = new SearchingTeamTask(mContext,
							mSearchingTeamTaskListener);
					mSearchingTeamTask.execute(new String[] { editableSearchText
							.toString() });
				} else {
					if (!mSearchingTeamTask.getStatus().equals(
							AsyncTask.Status.FINISHED)) {
						mSearchingTeamTask.cancel(true);
					}
					mSearchingTeamTask = null;
					mSearchingTeamTask = new SearchingTeamTask(mContext,
							mSearchingTeamTaskListener);
					mSearchingTeamTask.execute(new String[] { editableSearchText
							.toString() });
				}
			}
		}
	};

	/**
	 * Receives the search result. On success the result list and summary are
	 * shown; on error the list is cleared and the previous summary is shown.
	 */
	public SearchingTeamTask.SearchingTeamTaskListener mSearchingTeamTaskListener = new SearchingTeamTask.SearchingTeamTaskListener() {
		// Replaced on every successful response. No other adapter instance is reused.
		FindTeamListAdapter findTeamListAdapter;

		@Override
		public void onResponseReceived(List<TeamModel> listTeams) {
			// Stored before the adapter is set, so row taps index the list that is on screen.
			setListModel(listTeams);
			showSearchResultSummary(listTeams);

			findTeamListAdapter = new FindTeamListAdapter(mContext, listTeams);
			listViewTeamSearchResult.setAdapter(findTeamListAdapter);
		}

		@Override
		public void onErrorReceived() {
			Toast.makeText(mContext, mContext.getString(R.string.no_result_found),Toast.LENGTH_SHORT).show();
			// listTeams still holds the last successful list, so the summary shows that list's
			// count, or 0 if no search has succeeded yet.
			listViewTeamSearchResult.setAdapter(null);
			showSearchResultSummary(listTeams);
		}
	};

	/**
	 * we will get response when new team is created on server here we will get
	 * team id and we will create a shared preference for teamId, team name,
	 * ownership status and user association status after this we will go to
	 * next screen of app which is FragmentCaptureProfileLogo
	 */
	public CreatingTeamTask.CreatingTeamTaskListener mCreatingTeamTaskListener = new CreatingTeamTask.CreatingTeamTaskListener() {

		@Override
		public void onReceivedResponse(String strTeamId) {
			// The next fragment is added only when the exit animation ends, which comes after this
			// callback has saved the preferences below.
			animationCode = 2;
			animateViews(FragmentCaptureProfileLogo.class.getName());
			SharedPreferenceManager mSharedPreferenceManager = new SharedPreferenceManager(
					mContext);
			mSharedPreferenceManager.setStringValue(
					"team_name", strSearchText);
			mSharedPreferenceManager.setStringValue(
					"team_id", strTeamId);
			mSharedPreferenceManager.setBooleanValue(
					"is_owner", true);
			mSharedPreferenceManager
					.setStringValue(
							"user_association_status",
							"accept");
			// Writes admin_coach only for actor type 12, the same check that let the create
			// request be sent.
			setUserPermissionAs("admin_coach");
			/* When your own team is given Tab should be visible */
			mContext.checkForUserVisibleOptions();
		}

		@Override
		public void onErrorResponse() {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.team_not_created), Toast.LENGTH_SHORT)
					.show();
		}
	};

	@Override
	public void onBackPressedCallback() {
		onClickBack();
	}

	private void onClickBack() {
		LogUtils.LOGV(TAG, "back button clicked");
		mContext.hideSoftKeybord();
		// Code 3 hides the views, and the end listener adds no fragment for it.
		animationCode = 3;
		animateViews(null);
	}

	/**
	 * Each view gets a fresh animation for the current code. For codes 2 and 3 every view is set
	 * INVISIBLE straight away, so none shows again after its animation. Only the last view gets
	 * the end listener, so the next fragment is added once. The listener reads animationCode when
	 * the animation ends, not the value it had when the listener was set.
	 */
	private void animateViews(final String fragmentName) {
		AnimationUtil animationUtil = new AnimationUtil();
		LogUtils.LOGI(TAG, "animationCode : " + animationCode);
		for (int i = 0; i < allViews.size(); i++) {
			allViews.get(i).setAnimation(
					animationUtil.animation(mContext, animationCode));
			if (animationCode == 2
					|| animationCode == 3) {
				if (i == allViews.size() - 1) {
					allViews.get(i).getAnimation()
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(
										Animation animation) {

								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									LogUtils.LOGI(TAG, "onAnimationEnd ");
									if (animationCode == 2) {
										// The fragment name comes from the animateViews argument.
										// Code 2 is always set together with a non-null name in
										// this class.
										mContext.addFragment(fragmentName,
												false, setBundleData(), 0, 0);
									}
								}
							});
				}
				allViews.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	private Bundle setBundleData() {
		Bundle bundle = new Bundle();
		// Uses the same "animation_code" key that getBundleData reads, giving the next fragment
		// code 1.
		bundle.putInt("animation_code", 1);
		return bundle;
	}
}
