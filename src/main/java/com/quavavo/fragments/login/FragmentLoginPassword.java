package com.quavavo.fragments.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.BaseFragment;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.LoginActivity;
import com.quavavo.asynctasks.PasswordAuthenticationTasks;
import com.quavavo.customviews.ButtonTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.model.LoginUserModel;
import com.quavavo.model.UserModel;
import com.quavavo.utilities.AnimationUtil;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.ExceptionTracking;
import com.quavavo.utilities.HelperClass;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.utilities.ValidateData;
import com.dalvavex.android.floatinglabel.FloatingLabeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * To login user we are using {@link PasswordAuthenticationTasks}<br>
 * FragmentLoginPassword email and password login screen
 * 
 */
/**
 * @InflateParams Turning off lint warning for passing null in View.inflate()
 *            method
 */
@SuppressLint("InflateParams")
public class FragmentLoginPassword extends BaseFragment implements
		View.OnClickListener, TextView.OnEditorActionListener {
	/** TAG of the class send as a screen name in Google Analytic */
	private static final String TAG = "Email and Password";
	/** instance of {@link LoginActivity} */
	private LoginActivity mContext;
	/** instance of {@link ButtonTextPlus} login button */
	private ButtonTextPlus buttonTextPlusLogin;
	/** User email id */
	private String email;
	/** Index of the first item */
	protected static final int FIRST_ITEM = 0;
	/** Instance of {@link EditText} for putting user email Id */
	private EditText editTextEmail;
	/** Instance of {@link EditText} for putting user Password */
	private EditText editTextPassword;
	/** Instance of {@link FloatingLabeLayout} for help user mail edittext */
	private FloatingLabeLayout floatingLabelLayoutEmail;
	/** Instance of {@link FloatingLabeLayout} for help user password edittext */
	private FloatingLabeLayout floatingLabelLayoutPassword;
	/** Instance of {@link TextViewPlus} Forgot password button */
	private TextViewPlus textViewPlusForgotPassword;
	/** Contain the instance of the parent view or say contents of the current screen */
	private View view;
	/** Role name of a parent */
	private final String ACTOR_TYPE_PARENT = "Parent";
	/** Role name of a player */
	private final String ACTOR_TYPE_PLAYER = "Player";
	/** Role name of a coach */
	private final String ACTOR_TYPE_COACHING = "Coaching";
	/**
	 * Array List for saving all views for the animation, it will set from a view{@link View} to
	 * other
	 */
	private ArrayList<View> allViews;

	private Tracker mTracker;

	/** Animation code of the current screen */
	private int animationCode = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing no parent means the root layout params from the XML are not applied; the
		// class-level SuppressLint silences the lint warning about this.
		view = inflater.inflate(R.layout.fragment_login_password, null);
		// Must run before initializeComponent, which passes animationCode to animateViews; with no
		// arguments the code stays -1.
		getBundleData();
		initializeComponent();
		setDebuggingDummyData();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Instantiate the Tracker
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Send a screen view.
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shown on every resume and hidden again in onStop, so the keyboard never outlives the
		// visible screen.
		mContext.showSoftKeybord();
	}

	private void setDebuggingDummyData() {
	}

	private void getBundleData() {
		// A bundle without "animation_code" gives 0 from getInt, not -1.
		Bundle bundle = getArguments();
		if (bundle != null)
			// Getting animation code and setting to class variable
			animationCode = bundle.getInt("animation_code");
	}

	/**
	 * Must run after the view is inflated, because every lookup goes through view. The host
	 * activity must be a LoginActivity or the cast fails.
	 */
	private void initializeComponent() {
		// Getting reference of LoginActiviy class and setting to mContext
		mContext = (LoginActivity) getActivity();

		// Creating an arraylist for storing all views for desired animation
		mContext.setActionBarItemsVisibility(getActivity().getString(R.string.login_caps),View.VISIBLE);
		// Order matters: animateViews attaches its end listener only to the last entry, so the
		// forgot-password view must stay last.
		allViews = new ArrayList<>();
		floatingLabelLayoutEmail = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelEmail);
		floatingLabelLayoutPassword = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelPassword);
		buttonTextPlusLogin = (ButtonTextPlus) view
				.findViewById(R.id.buttonTextPlusLogin);
		textViewPlusForgotPassword = (TextViewPlus) view
				.findViewById(R.id.textViewPlusForgotPassword);
		editTextEmail = floatingLabelLayoutEmail.getEditText();
		editTextEmail.requestFocus();
		editTextPassword = floatingLabelLayoutPassword.getEditText();

		// Adding all views to arraylist
		allViews.add(floatingLabelLayoutEmail);
		allViews.add(floatingLabelLayoutPassword);
		allViews.add(buttonTextPlusLogin);
		allViews.add(textViewPlusForgotPassword);

		// Setting custom imeOptions for keyboard after editing email
		editTextEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		editTextEmail.setOnEditorActionListener(this);

		// Setting custom imeOptions for keyboard after putting password
		editTextPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		editTextPassword.setOnEditorActionListener(this);

		// Setting clicklistener to buttons
		buttonTextPlusLogin.setOnClickListener(this);
		textViewPlusForgotPassword.setOnClickListener(this);

		// calling this method only for initialization of animation
		animateViews(null, false, allViews, animationCode, mContext, email);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only NEXT is consumed; any other action returns false and falls back to the default
		// editor handling.
		boolean isDoneToNextComponent = false;

		// If true then confirm the imeOption expected
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			// The target is chosen by which field has focus, not by the view passed in.
			if (editTextEmail.hasFocus())
				// if user's focus is currently on email edittext then go to
				// password
				editTextPassword.requestFocusFromTouch();
			else
				// If user trying to login using custom imeOption then signin
				onClickLogin();
			isDoneToNextComponent = true;
		}
		return isDoneToNextComponent;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonTextPlusLogin:
			onClickLogin();
			break;
		case R.id.textViewPlusForgotPassword:
			onclickForgotPassword();
			break;
		default:
			break;
		}
	}

	private void onclickForgotPassword() {
		mContext.hideSoftKeybord();
		// Setting animation code
		animationCode = 2;
		animateViews(FragmentForgotPassword.class.getName(), false, allViews,
				animationCode, mContext, email);
	}

	@Override
	public void onBackPressedCallback() {
		onClickBack();
	}

	private void onClickBack() {
		LogUtils.LOGV(TAG, "back button clicked");
		// Setting animation code
		mContext.hideSoftKeybord();
		// Code 3 animates out and hides the views, but onAnimationEnd adds a fragment only for
		// code 2.
		animationCode = 3;
		animateViews(null, false, allViews, animationCode, mContext, email);
	}

	/**
	 * Checks run in order: empty email, malformed email, empty password. Each failure focuses the
	 * field and shows a toast, and nothing is sent. Both values are trimmed first, so surrounding
	 * spaces never reach the server.
	 */
	private void onClickLogin() {
		// Getting entered email from edittext and assigning to email class
		// variable
		email = editTextEmail.getText().toString().trim();
		// Check if email id not empty
		if (!email.equals("")) {
			// Validating email id
			if (ValidateData.isValidEmail(email)) {
				// Getting the password
				String password = editTextPassword.getText().toString().trim();

				// Validating password
				if (HelperClass.isValidString(password)) {
					// Hidden before the task starts so the keyboard does not cover any result
					// toast.
					mContext.hideSoftKeybord();
					// Creating authentication task to perform login task
					PasswordAuthenticationTasks mAuthenticationTasks = new PasswordAuthenticationTasks(
							mContext, mPasswordAuthenticationListener);
					// Checking the network availability
					if (Constants.IS_NETWORK_AVAILABLE) {
						// The email is saved before execute, so it stays stored even when the
						// login later fails. Any exception here is shown as a server error and
						// reported.
						try {
							// Saving the email for other functionality used it like forgot password
							new SharedPreferenceManager(mContext)
									.setStringValue(
											"email_address",
											email);
							// Executing the task
							mAuthenticationTasks.execute(
									email,
									password,
									"true");
						} catch (Exception e) {
							// In case of exception sending exception to server
							mPasswordAuthenticationListener
									.onErrorReceived(getActivity().getString(R.string.server_not_responding));
							new ExceptionTracking(mContext)
									.sendExceptionTracking(e);
						}
					} else
						Toast.makeText(mContext, R.string.network_not_available,
								Toast.LENGTH_SHORT).show();
				} else {
					editTextPassword.requestFocusFromTouch();
					Toast.makeText(mContext, R.string.please_enter_password,
							Toast.LENGTH_SHORT).show();
				}

			} else {
				editTextEmail.requestFocusFromTouch();
				Toast.makeText(mContext,
						R.string.please_enter_valid_email_id,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			editTextEmail.requestFocusFromTouch();
			Toast.makeText(mContext, R.string.please_enter_email,
					Toast.LENGTH_SHORT).show();
		}

	}


	/**
	 * Saves the logged in user's data and moves on according to the user's role
	 * <br/>
	 * <b>ACTOR_TYPE-4 (no known role) goes to the actor type selection screen<b/>
	 * <br/>
	 * <b>Users without a team or pending request go to the find & create team screen<b/>
	 * 
	 * @param mContext
	 *            instance of {@link LoginActivity}
	 * @param loginUserModel
	 *            instance of {@link LoginUserModel}
	 * @param allViews
	 *            all views on the current screen
	 * @param animationCode
	 *            int value must be pass
	 * @param email
	 *            string value must be pass
	 */
	public void saveRegistrationData(LoginActivity mContext,
			LoginUserModel loginUserModel, ArrayList<View> allViews,
			int animationCode, String email) {
		// Fetching data using sharepreference manager
		SharedPreferenceManager mSharedPreferenceManager = new SharedPreferenceManager(
				mContext);
		// A null model or null data saves nothing and navigates nowhere.
		if (loginUserModel != null && loginUserModel.getData() != null) {
			// Saving user actor in the sharePreference
			setUserRole(loginUserModel, mSharedPreferenceManager);
			// setUserRole runs before saveUserData, so with a non-empty team list "team_name" ends
			// up holding the first team's name. All of these calls run before the actor_type check
			// below.
			saveUserData(loginUserModel, mSharedPreferenceManager);
			setUserPermission(loginUserModel, mSharedPreferenceManager);
			setUserLoggedIn(mSharedPreferenceManager);
			// If user has no known role
			if (mSharedPreferenceManager.getIntValue("actor_type") == 4) {

				// setting is associated with team for current user
				mSharedPreferenceManager
						.setBooleanValue(
								"is_associated_with_team",
								loginUserModel.getData()
										.isAssociatedWithTeam());

				// Going to the actor type selection screen
				animateViews(FragmentSelectActorType.class.getName(), true,
						allViews, animationCode, mContext, email);
			} else {
				// Give the team hold by the user
				
				if (loginUserModel.getData().isAssociatedWithTeam()
						|| (HelperClass.isValidString(loginUserModel.getData()
								.getRequestStatus()) && loginUserModel
								.getData().getRequestStatus()
								.equalsIgnoreCase("pending"))) {
					// saving association team status in sharepreference
					mSharedPreferenceManager
							.setBooleanValue(
									"is_associated_with_team",
									loginUserModel.getData()
											.isAssociatedWithTeam());
					// Navigation for associated or pending users is done by gotoNextScreen in the
					// listener, not here.
					setTeamId(loginUserModel, mSharedPreferenceManager);
				} else {
					// saving association team status in sharepreference
					mSharedPreferenceManager
							.setBooleanValue(
									"is_associated_with_team",
									loginUserModel.getData()
											.isAssociatedWithTeam());
					// Go to find & create team screen
					animateViews(FragmentFindCreateTeam.class.getName(), true,
							allViews, animationCode, mContext, email);
				}
			}
		}
	}
	
	public void setUserLoggedIn(SharedPreferenceManager mSharedPreferenceManager){
		// Saving is user logged in
		mSharedPreferenceManager.setBooleanValue(
				"is_user_logged_in", true);
	}

	/**
	 * Roles match case-insensitively: Coaching→12, Parent→13, Player→14, anything else→4. A null
	 * role writes no actor_type.
	 */
	private void setUserRole(LoginUserModel loginUserModel,
			SharedPreferenceManager mSharedPreferenceManager) {
		// Saving user roles according to actor types
		if (loginUserModel.getData().getRoles() != null) {
			String actorType = loginUserModel.getData().getRoles();
			if (actorType.equalsIgnoreCase(ACTOR_TYPE_COACHING))
				mSharedPreferenceManager.setIntValue(
						"actor_type",
						12);
			else if (actorType.equalsIgnoreCase(ACTOR_TYPE_PARENT))
				mSharedPreferenceManager.setIntValue(
						"actor_type",
						13);
			else if (actorType.equalsIgnoreCase(ACTOR_TYPE_PLAYER))
				mSharedPreferenceManager.setIntValue(
						"actor_type",
						14);
			else
				mSharedPreferenceManager.setIntValue(
						"actor_type",
						4);

			// Owning any team forces actor_type to 12 whatever the role; with several owned teams,
			// the last one's name is kept.
			List<UserModel.TeamData> teamData = loginUserModel.getData().getTeamData();
			if (teamData != null)
				for (int i = 0; i < teamData.size(); i++) {
					if (teamData.get(i).isOwner()) {
						mSharedPreferenceManager.setStringValue(
								"team_name",
								teamData.get(i).getTeamName());
						mSharedPreferenceManager.setIntValue(
								"actor_type",
								12);
					}
				}
		}
	}

	/**
	 * Team fields come from the first team entry only; an empty or null list leaves the earlier
	 * team values stored.
	 */
	private void saveUserData(LoginUserModel loginUserModel,
			SharedPreferenceManager mSharedPreferenceManager) {
		if (loginUserModel.getData() != null
				&& loginUserModel.getData() != null) {

			UserModel mUserModel = loginUserModel.getData();
			// Saving user details in sharePreference for later use
			saveUserPersonalDetails(mSharedPreferenceManager, mUserModel);
			mSharedPreferenceManager.setStringValue(
					"user_association_status",
					mUserModel.getRequestStatus());
			mSharedPreferenceManager.setBooleanValue(
					"is_registered_user",
					true);
			mSharedPreferenceManager
					.setBooleanValue(
							"is_associated_with_team",
							mUserModel.isAssociatedWithTeam());
			if (mUserModel.getTeamData() != null
					&& mUserModel.getTeamData().size() > 0) {

				mSharedPreferenceManager.setStringValue("team_logo_url", mUserModel.getTeamData().get(0).getTeamLogoUrl());
				mSharedPreferenceManager.setStringValue("team_id", mUserModel.getTeamData().get(0).getTeamID());
				mSharedPreferenceManager.setStringValue("team_name", mUserModel.getTeamData().get(0).getTeamName());
				mSharedPreferenceManager.setBooleanValue("is_owner", mUserModel.getTeamData().get(0).isOwner());
			}
		}

	}

	/**
	 * The email is stored lowercased, and only if it validates; otherwise the previous
	 * "user_email" stays. The other fields are written as received, even when null.
	 */
	public void saveUserPersonalDetails(
			SharedPreferenceManager mSharedPreferenceManager,
			UserModel mUserModel) {
		if (ValidateData.isValidEmail(mUserModel.getEmail()))
			mSharedPreferenceManager.setStringValue(
					"user_email", mUserModel
					.getEmail().toLowerCase());
		mSharedPreferenceManager.setStringValue(
				"user_id", mUserModel.getUserId());
		mSharedPreferenceManager.setStringValue(
				"address_one", mUserModel
				.getLine1());
		mSharedPreferenceManager.setStringValue(
				"address_two", mUserModel
				.getLine2());
		mSharedPreferenceManager.setStringValue(
				"city", mUserModel.getCity());
		mSharedPreferenceManager.setStringValue(
				"first_name", mUserModel
				.getFirstName());
		mSharedPreferenceManager.setStringValue(
				"last_name", mUserModel
				.getLastName());
		mSharedPreferenceManager.setStringValue(
				"phone_number", mUserModel
				.getPhoneNumber());
		mSharedPreferenceManager.setStringValue(
				"state_id", mUserModel
				.getStateId());
		mSharedPreferenceManager.setStringValue(
				"zip", mUserModel.getZip());
	}

	/**
	 * A Coaching role with no teams writes no permission. Player and Parent both map to "player".
	 * A blank role skips the role mapping entirely.
	 */
	private void setUserPermission(LoginUserModel loginUserModel,
			SharedPreferenceManager mSharedPreferenceManager) {

		if (loginUserModel.getData() != null) {
			UserModel mUserModel = loginUserModel.getData();
			if (HelperClass.isValidString(mUserModel.getRoles())) {
				if (mUserModel.getRoles().equalsIgnoreCase(ACTOR_TYPE_COACHING)) {
					if (mUserModel.getTeamData() != null
							&& mUserModel.getTeamData().size() > 0) {
						// If team data and size of team data is more than 0
						if (mUserModel.getTeamData().get(0).isOwner()) {
							// if current user is admin coach of the team
							mSharedPreferenceManager
									.setStringValue(
											"user_permission",
											"admin_coach");
							LogUtils.LOGI(
									TAG,
									"user Permission: admin_coach");
						} else {
							// if current user is coach of the team
							mSharedPreferenceManager
									.setStringValue(
											"user_permission",
											"assitant_coach");
							LogUtils.LOGI(
									TAG,
									"user Permission: assitant_coach");
						}
					}
				} else if (mUserModel.getRoles().equalsIgnoreCase(
						ACTOR_TYPE_PLAYER)
						|| mUserModel.getRoles().equalsIgnoreCase(
								ACTOR_TYPE_PARENT)) {
					// If role is player or parent, then set the player
					// permission

					mSharedPreferenceManager.setStringValue(
							"user_permission",
							"player");
					LogUtils.LOGI(TAG, "user Permission: player");
				} else {
					// if some other role is found default then set permission
					// to guest user(no permission)
					mSharedPreferenceManager.setStringValue("user_permission", "guest");
					LogUtils.LOGI(TAG, "user Permission: guest");
				}
			}
			
			// Setting permission is user is admin coach
			if (mUserModel.getTeamData() != null && mUserModel.getTeamData().size() > 0 && !mUserModel.getTeamData().isEmpty() && mUserModel.getTeamData().get(0).isOwner())
				mSharedPreferenceManager.setStringValue("user_permission",
						"admin_coach");
		}
	}

	/**
	 * With several owned teams, the last owned team's id wins; this overwrites the first-team id
	 * saved by saveUserData.
	 */
	private void setTeamId(LoginUserModel loginUserModel,
			SharedPreferenceManager mSharedPreferenceManager) {
		List<UserModel.TeamData> teamData = loginUserModel.getData().getTeamData();
		if (teamData != null)
		for (int i = 0; i < teamData.size(); i++) {
			if (teamData.get(i).isOwner()) {
				// Saving team id in sharePreference
				mSharedPreferenceManager.setStringValue("team_id", teamData.get(i).getTeamID());
			}
		}
	}

	/**
	 * Performing animation on screen like slide left, fade etc
	 * 
	 * @param fragmentName
	 *            : Fragment which will going to display after this
	 * @param isBundle
	 *            : Bundle is passed or not
	 * @param allViews
	 *            : All views on the current screen
	 * @param actionCode
	 *            : Animation action
	 * @param mContext
	 *            : Instance of the {@link LoginActivity}
	 * @param email
	 *            : This variable is pass if bundle has some data
	 */
	public void animateViews(final String fragmentName,
			final boolean isBundle, ArrayList<View> allViews,
			final int actionCode, final LoginActivity mContext,
			final String email) {
		// Each view gets its own animation for the same action code. setAnimation does not start
		// it immediately; it plays when the view is next drawn.
		AnimationUtil animationUtil = new AnimationUtil();
		for (int i = 0; i < allViews.size(); i++) {
			// Performing all desired animation on all views
			allViews.get(i).setAnimation(
					animationUtil.animation(mContext, actionCode));
			// Listening end of the only one last animation
			if (actionCode == 2 || actionCode == 3) {
				// Only the last view gets the listener, so the next fragment is added once rather
				// than once per view.
				if (i == allViews.size() - 1)
					allViews.get(i).getAnimation()
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// Showing the next fragment once the
									// animation is over
									if (actionCode == 2) {
										Bundle bundle = new Bundle();
										bundle.putInt("animation_code", 1);
										// Transition animations are 0 because the views have
										// already animated out. fragmentName must be non-null for
										// code 2.
										mContext.addFragment(fragmentName,
												false,
												setBundle(isBundle, email), 0,
												0);
									}
								}
							});
				// Keeps the views hidden once the exit animation finishes.
				allViews.get(i).setVisibility(View.INVISIBLE);
			}

		}

	}

	/**
	 * @param isBundle
	 *            If bundle set true then put some data into bundle otherwise
	 *            just set animation code to a bundle
	 * @param email
	 *            Which is used in forgot password
	 * @return Bundle which containing some data
	 */
	private Bundle setBundle(boolean isBundle, String email) {
		// Every next screen gets "animation_code" 1. The email is added only when isBundle is
		// true, as on the login path; forgot password passes false.
		Bundle bundle = new Bundle();
		bundle.putInt("animation_code", 1);
		if (isBundle)
			bundle.putString("email", email);

		return bundle;
	}


	@Override
	public void onStop() {
		// Hidden before super.onStop while the activity is still usable.
		mContext.hideSoftKeybord();
		super.onStop();

	}


	/**
	 * Initialized at construction, but the callbacks use mContext, allViews and email, which are
	 * set later by initializeComponent and onClickLogin.
	 */
	PasswordAuthenticationTasks.PasswordAuthenticationListener mPasswordAuthenticationListener = new PasswordAuthenticationTasks.PasswordAuthenticationListener() {

		@Override
		public void onResponseReceived(LoginUserModel loginUserModel) {
			// If received successful response
			if (loginUserModel != null) {
				// Code 2 makes any navigation inside saveRegistrationData add its fragment once
				// the exit animation ends.
				animationCode = 2;
				// Getting data and store it to the sharepreference, saving actor type and finding team screen
				saveRegistrationData(mContext, loginUserModel, allViews,
						animationCode, email);
				// Runs after all data is saved, so the dashboard reads the values just stored.
				gotoNextScreen(loginUserModel);
			}
		}

		
		private void gotoNextScreen(LoginUserModel loginUserModel) {
			// Same associated-or-pending test as in saveRegistrationData; other users are routed
			// by animateViews instead.
			if (loginUserModel.getData() == null)
				return;
			if (loginUserModel.getData().isAssociatedWithTeam()  || 
					(HelperClass.isValidString(loginUserModel.getData()
									.getRequestStatus()) && loginUserModel.getData().getRequestStatus()
											.equalsIgnoreCase("pending"))) 
				gotoDashBoard(mContext);
		}

		
		private void gotoDashBoard(LoginActivity mContext) {
			Intent intent=new Intent();
			intent.setClass(mContext, DashBoardActivity.class);
			startActivity(intent);
			// Finishing the login activity keeps back navigation from returning here.
			mContext.finish();
		}

		@Override
		public void onErrorReceived(String message) {
			LogUtils.LOGI(TAG, "error received");
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
					.show();
		}
	};

	
}
