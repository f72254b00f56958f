package com.quavavo.fragments.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.LoginActivity;
import com.quavavo.asynctasks.CreatingTeamTask;
import com.quavavo.asynctasks.JoinTeamRequestTask;
import com.quavavo.asynctasks.SearchingTeamTask;
import com.quavavo.customviews.EditTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.model.TeamModel;
import com.quavavo.utilities.AnimationUtil;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.utilities.ToastUtil;
import com.quavavo.viewadapters.FindTeamListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The class <b>FragmentFindCreateTeam</b> search for team and apply join
 * request with respect to entered team name.
 *
 */
public class FragmentFindCreateTeam extends Fragment implements View.OnClickListener {

	/**
	 * Used both as the log tag and as the screen name sent to analytics in onStart, so renaming it
	 * changes the reported screen name.
	 */
	private static final String TAG = "Find/Create Team";

	/** Activity reference. */
	private LoginActivity mContext;

	private ListView listViewTeamSearchResult;

	/**
	 * All view will add to this view list and animated in always same direction
	 * .
	 */
	private ArrayList<View> allViews;

	/** The ui element reference for view used in Fragment. */
	private View view;
	private RelativeLayout searchView;

	private TextViewPlus txtViewPlusFindCreateTeam, txtViewPlusResult,
			txtViewPlusNewTeamName;
	private TextViewPlus txtViewPlusCreateTeam;
	private EditTextPlus editTextSearchView;

	/** The ui element reference for View used in this Fragment. */
	private View viewPartition;

	private TextViewPlus txtViewPlusSkipToDashBoard;

	/** The animation code to set animation direction */
	private int animationCode = -1;

	/**
	 * Static, so the last searched or tapped team name outlives this instance. It is the value
	 * saved as team_name and passed to CreatingTeamTask.
	 */
	private static String strSearchText = null;

	private List<TeamModel> listTeams;
	/**
	 * Reset to true in initializeComponents every time the view is built. The first text change of
	 * 4 or more characters searches directly, and later ones first cancel any unfinished earlier
	 * search.
	 */
	private static boolean isRunningForFirstTime = true;

	/** Result codes of the join team request. */
	private final int SUCCESS = 1;
	private final int ERROR = 0;
	
	/** Tracker for google analytics. */
	private Tracker mTracker;

	/**
	 * Arguments are read before initializeComponents because that method ends with animateViews,
	 * which uses animationCode. The view must be inflated first because every lookup goes through
	 * it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment.
		view = inflater.inflate(R.layout.fragment_find_create_team, container,
				false);

		// Get the bundle data.
		getBundleData();

		// Initialize the ui element reference for this view.
		initializeComponents();

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// onStart runs after onActivityCreated, so mTracker is set before it is used there.
		super.onActivityCreated(savedInstanceState);
	
		// Initialize tracker of google analytics.
		mTracker = EasyTracker.getInstance(getActivity());
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Send screen name to the tracker.
		mTracker.set("&cd", TAG);
		// The screen name is set on the tracker before the hit is built, so this app view carries
		// it.
		mTracker.send(MapBuilder.createAppView().build());
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Show soft key board.
		mContext.showSoftKeybord();
	}

	/** Get the bundle and check user is began fragment or other fragment. */
	private void getBundleData() {
		// Get the arguments bundle from parent activity.
		Bundle bundle = getArguments();

		// Without arguments animationCode stays -1, which only plays the entry animation.
		if (bundle != null) {

			// Get the animation code from bundle.
			animationCode = bundle.getInt("animation_code");
		}
	}

	/** Initialize and set the ui element reference for this view. */
	private void initializeComponents() {
		
		// Set the static variable
		isRunningForFirstTime = true;
		// Get the Activity context.
		mContext = (LoginActivity) getActivity();

		mContext.setActionBarItemsVisibility(null, View.GONE);
		// Remove all fragment from stack.
		mContext.removeAllFragment();
		mContext.setActionBarItemsVisibility(
				getActivity().getString(R.string.create_your_profile), View.GONE);
		// Initialize allViewsList
		allViews = new ArrayList<View>();

		// Initialize the ui element reference for this view.
		txtViewPlusFindCreateTeam = (TextViewPlus) view
				.findViewById(R.id.txtViewPlusFindCreateTeam);
		// The order of additions to allViews matters, because animateViews attaches the transition
		// listener only to the last view added.
		allViews.add(txtViewPlusFindCreateTeam);

		// Reference for search view.
		searchView = (RelativeLayout) view.findViewById(R.id.searchView);
		allViews.add(searchView);

		// Reference for serach text view
		txtViewPlusResult = (TextViewPlus) view
				.findViewById(R.id.txtViewPlusResult);
		allViews.add(txtViewPlusResult);

		// Reference for textviewplus showing teamname
		txtViewPlusNewTeamName = (TextViewPlus) view
				.findViewById(R.id.txtViewPlusNewTeamName);
		allViews.add(txtViewPlusNewTeamName);
		// Tapping the echoed team name either creates a team or moves on to FragmentSendEmail; see
		// onClick.
		txtViewPlusNewTeamName.setOnClickListener(this);

		// Reference for create team textviewplus
		txtViewPlusCreateTeam = (TextViewPlus) view
				.findViewById(R.id.txtViewPlusCreateTeam);
		allViews.add(txtViewPlusCreateTeam);

		// Reference for search result list view
		listViewTeamSearchResult = (ListView) view
				.findViewById(R.id.listViewTeamSearchResult);
		allViews.add(listViewTeamSearchResult);

		listViewTeamSearchResult
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						LogUtils.LOGI(TAG, "list view is clicked ");

						JoinTeamRequestTask mJoinTeamRequestTask = new JoinTeamRequestTask(
								mContext, mTeamRequestTaskListener);

						// listTeams is the same list handed to the adapter in onResponseReceived,
						// so the row position indexes it directly.
						String teamId = listTeams.get(position).getTeamId();
						String email = new SharedPreferenceManager(mContext)
								.getStringValue("user_email");

						// Stores the chosen name so the join success callback saves it as
						// team_name.
						setTeamName(listTeams.get(position).getTeamName());

						// Argument order is email first, then team id.
						mJoinTeamRequestTask.execute(new String[] { email,
								teamId });

					}
				});

		// Initialize the ui element reference for this view.
		viewPartition = view.findViewById(R.id.viewPartition);
		// Hidden until the first search result or error arrives; showSearchResultSummary makes it
		// visible.
		viewPartition.setVisibility(View.GONE);
		// Initialize ui element related to search
		initializeSearchComponents();

		txtViewPlusSkipToDashBoard = (TextViewPlus) view
				.findViewById(R.id.txtViewPlusSkipToDashBoard);
		// Added last, so in animateViews this view's animation carries the end listener.
		allViews.add(txtViewPlusSkipToDashBoard);
		txtViewPlusSkipToDashBoard.setOnClickListener(this);

		// Animate all the views in Forward direction.
		animateViews(null);
	}

	/**
	 * 
	 * Sets the entered team name.
	 * @param teamName
	 * 					- Entered name of team by user.
	 */
	private void setTeamName(String teamName) {
		strSearchText = teamName;
	}

	/** Method to initialize search components. */
	private void initializeSearchComponents() {
		// Reference for search edittextplus
		editTextSearchView = (EditTextPlus) view
				.findViewById(R.id.editTextSearchView);
		editTextSearchView.requestFocus();
		editTextSearchView.addTextChangedListener(mTextWatcher);
		editTextSearchView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down is handled, so one press starts one search rather than two.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& editTextSearchView.getText().toString() != null) {
					switch (keyCode) {

					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						
						// Hide keypad after pressing enter key .
						mContext.hideSoftKeybord();
						// Validate and search
						searchForTeams(editTextSearchView.getText());
						// Consumes the key so it is not passed on to the field.
						return true;
					default:
						break;
					}
				}
				return false;
			}
		});

	}

	private SearchingTeamTask mSearchingTeamTask = null;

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

			// Searches start only at 4 or more characters. For example, "abc" does nothing and
			// "abcd" searches.
			if (editableSearchText.length() >= 4) {

				if (isRunningForFirstTime) {
					isRunningForFirstTime = false;

					// Search for team name
					searchForTeams(editableSearchText);

				} else {

					// An unfinished earlier search is cancelled so its late result cannot replace
					// the list for the newer text.
					if (!mSearchingTeamTask.getStatus().equals(
							AsyncTask.Status.FINISHED)) {
						// Cancel previous request
						mSearchingTeamTask.cancel(true);
					}

					mSearchingTeamTask = null;
					// Search for team name
					searchForTeams(editableSearchText);

				}
			}
		}
	};

	/**
	 * 
	 * Validates the serching text and request searching task for it.
	 * @param edtLoginid
	 * 					- Typed team name by user.
	 */
	private void searchForTeams(Editable edtLoginid) {

		// The trimmed text is what the summary shows and what a created team is named. The task
		// below receives the untrimmed text.
		strSearchText = edtLoginid.toString().trim();

		// A new task is built on every call because an AsyncTask can be executed only once.
		mSearchingTeamTask = new SearchingTeamTask(mContext,
				mSearchingTeamTaskListener);

		// Validity is checked on the trimmed text, so whitespace-only input shows the toast
		// instead of searching.
		if (HelperClass.isValidString(edtLoginid.toString().trim())) {
			// Check network is available
			if (Constants.IS_NETWORK_AVAILABLE) {
				// Execute searching task with searchable team name.
				mSearchingTeamTask.execute(new String[] { edtLoginid
						.toString() });
			} else {
				Toast.makeText(mContext, R.string.network_not_available,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			ToastUtil mToastUtil = new ToastUtil(mContext);
			mToastUtil.showToast(mContext.getResources().getString(
					R.string.please_enter_a_valid_string));
		}
	}

	public SearchingTeamTask.SearchingTeamTaskListener mSearchingTeamTaskListener = new SearchingTeamTask.SearchingTeamTaskListener() {

		FindTeamListAdapter findTeamListAdapter;

		@Override
		public void onResponseReceived(List<TeamModel> listAllTeams) {
			// listTeams is updated before the adapter, because item clicks index into it.
			setListModel(listAllTeams);
			showSearchResultSummary(listAllTeams);
			findTeamListAdapter = new FindTeamListAdapter(mContext,
					listAllTeams);
			listViewTeamSearchResult.setAdapter(findTeamListAdapter);
		}

		@Override
		public void onErrorReceived() {
			Toast.makeText(mContext,
					mContext.getString(R.string.no_result_found),
					Toast.LENGTH_SHORT).show();

			// Clearing the adapter empties the list, but the summary counts listTeams. That still
			// holds the previous successful result, or is null, which shows "0 Result / ".
			listViewTeamSearchResult.setAdapter(null);
			showSearchResultSummary(listTeams);
		}
	};

	private void setListModel(List<TeamModel> listAllTeams) {
		this.listTeams = listAllTeams;
	}
	
	/**
	 * 
	 * Sets the summary about search result of entered data from user.
	 * @param listSelectedTeams
	 */
	private void showSearchResultSummary(List<TeamModel> listSelectedTeams) {
		viewPartition.setVisibility(View.VISIBLE);
		txtViewPlusResult.setVisibility(View.VISIBLE);
		txtViewPlusCreateTeam.setVisibility(View.VISIBLE);
		txtViewPlusNewTeamName.setVisibility(View.VISIBLE);
		if (listSelectedTeams != null) {
			// For example, 3 teams gives "3 Result / ", followed by the quoted name in
			// txtViewPlusNewTeamName.
			txtViewPlusResult.setText(listSelectedTeams.size() + " Result / ");
		} else {
			txtViewPlusResult.setText("0 Result / ");
		}
		// Shows the name in quotes with two leading spaces, for example   "Tigers".
		txtViewPlusNewTeamName.setText("  \"" + strSearchText + "\"");
	}

	/**
	 * On click over different UI elements.
	 */
	@Override
	public void onClick(View view) {
		// Hide soft key board.
		mContext.hideSoftKeybord();

		switch (view.getId()) {

		case R.id.txtViewPlusSkipToDashBoard:

			// Set user permission as guest.
			setUserPermissionAs("guest");

			new SharedPreferenceManager(mContext).setStringValue(
					"user_association_status",
					"notassociated");
			

			// goto dash board.
			gotoDashBoard();
			break;

		case R.id.txtViewPlusNewTeamName:
			SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(
					mContext);
			int actorType = sharedPreferenceManager
					.getIntValue("actor_type");
			
			// Check user has selected coach
			if (actorType == 12) {
				String userId = sharedPreferenceManager
						.getStringValue("user_id");
				
				if (HelperClass.isValidString(userId)) {
					
					CreatingTeamTask mCreatingTeamTask = new CreatingTeamTask(
							mContext, mCreatingTeamTaskListener);
					
					// Call for creating team.
					mCreatingTeamTask.execute(new String[] { strSearchText,
							userId });
				} else {
					Toast.makeText(
							mContext,
							mContext.getResources()
									.getString(
											R.string.some_thing_went_wrong_user_id_missing),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// Only actor_type 12 creates a team here; every other value goes to
				// FragmentSendEmail.
				LogUtils.LOGI(TAG, "User is not a coach. He is " + Constants.ACTOR_TYPE);
				
				// Code 2 makes animateViews hide the views and open the named fragment once the
				// last animation ends.
				animationCode = 2;
				animateViews(FragmentSendEmail.class.getName());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sets the permission of user based on actor type.
	 * 
	 * @param valuePermission
	 *            - user is admin/coach/guest.
	 */
	private void setUserPermissionAs(String valuePermission) {

		// user_permission is written only when actor_type is 12; for other actors it keeps its
		// previous value.
		if (new SharedPreferenceManager(mContext)
				.getIntValue("actor_type") == 12) {
			
			new SharedPreferenceManager(mContext).setStringValue(
					"user_permission", valuePermission);
		}
	}

	public JoinTeamRequestTask.JoinTeamRequestTaskListener mTeamRequestTaskListener = new JoinTeamRequestTask.JoinTeamRequestTaskListener() {
		@Override
		public void onResponseReceived(String strResultText) {
			// strSearchText was set by setTeamName when the list row was tapped.
			new SharedPreferenceManager(mContext).setStringValue(
					"team_name", strSearchText);
			showAlertDialogFor(SUCCESS, strResultText);
		}

		@Override
		public void onErrorReceived(String strErrorText) {
			showAlertDialogFor(ERROR, strErrorText);
		}

		private void showAlertDialogFor(int resultCode, String strDialogMsgText) {
			final int result = resultCode;

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					mContext);
			alertDialogBuilder.setTitle(R.string.join_team);

			alertDialogBuilder.setMessage(strDialogMsgText);
			// Not cancelable, so the user must press OK. On success that button is the only route
			// to the dashboard.
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// On error, OK only closes the dialog and the user stays on this
							// screen.
							if (result == SUCCESS) {
								// Set user permission as guest.
								setUserPermissionAs("guest");
								new SharedPreferenceManager(mContext)
										.setStringValue(
												"user_association_status",
												"pending");
								
								// Redirect to dash board.
								gotoDashBoard();
							}
						}
					});
			alertDialogBuilder.show();
		}
	};

	private void gotoDashBoard() {
		Intent intent = new Intent();

		// Redirect to dash board.
		intent.setClass(mContext, DashBoardActivity.class);
		// The login activity finishes after starting the dashboard, so Back does not return here.
		startActivity(intent);

		// Close activity.
		mContext.finish();
	}

	public CreatingTeamTask.CreatingTeamTaskListener mCreatingTeamTaskListener = new CreatingTeamTask.CreatingTeamTaskListener() {

		@Override
		public void onReceivedResponse(String strTeamId) {

			SharedPreferenceManager mSharedPreferenceManager = new SharedPreferenceManager(
					mContext);

			mSharedPreferenceManager.setStringValue("team_name",
					strSearchText);
			mSharedPreferenceManager.setStringValue("team_id",
					strTeamId);

			mSharedPreferenceManager.setBooleanValue(
					"is_owner", true);

			mSharedPreferenceManager.setBooleanValue(
					"is_associated_with_team", true);

			mSharedPreferenceManager
					.setStringValue("user_association_status",
							"accept");

			// Set before animateViews because the end listener reads animationCode when the
			// animation finishes.
			animationCode = 2;
			// Without a camera the views stay on screen, but the team fields above are already
			// saved.
			if (HelperClass.isCameraPresent(mContext)) {
				animateViews(FragmentCaptureSelectLogo.class.getName());
			} else {
				ToastUtil mToastUtil = new ToastUtil(mContext);
				mToastUtil.showToast(getActivity().getString(
						R.string.no_camera_detected));
			}
			// Runs before the animation ends, so the permission is stored before
			// FragmentCaptureSelectLogo is added.
			setUserPermissionAs("admin_coach");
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

	/**
	 * Animate the views while moving to other fragment using given animation
	 * code.
	 */
	private void animateViews(final String fragmentName) {

		AnimationUtil animationUtil = new AnimationUtil();

		LogUtils.LOGI(TAG, "animationCode : " + animationCode);

		// Each view gets its own animation from animationUtil.
		for (int i = 0; i < allViews.size(); i++) {

			// Set the animation parameters based on animation code.
			allViews.get(i).setAnimation(
					animationUtil.animation(mContext, animationCode));

			// Codes 2 and 3 animate out and hide the views. Any other code only plays the entry
			// animation and leaves them visible.
			if (animationCode == 2
					|| animationCode == 3) {

				// Only the last view listens, so the transition fires once rather than once per
				// view.
				if (i == allViews.size() - 1) {
					allViews.get(i).getAnimation()
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(
										Animation animation) {
									LogUtils.LOGI(TAG, "onAnimationEnd ");
									
									// Code 3 only hides the views; no fragment is opened from
									// here.
									if (animationCode == 2) {
										// Set the animation direction to
										// Forward.
										mContext.addFragment(
												fragmentName,
												false,
												setBundleData(),
												0,
												0);
									}
								}
							});
				}

				// Hide the view.
				allViews.get(i).setVisibility(View.INVISIBLE);
			}

		}
	}

	@Override
	public void onStop() {
		// Hide soft key board.
		mContext.hideSoftKeybord();
		// The keyboard is hidden before super.onStop so it does not stay open over the next
		// screen.
		super.onStop();
	}

	/**
	 * Set the data for forward direction from this fragment.
	 * 
	 * @return - data to be forwarded with bundle.
	 */
	private Bundle setBundleData() {
		Bundle bundle = new Bundle();
		
		// Set the animation code for animation.
		bundle.putInt("animation_code", 1);
		return bundle;
	}
}
