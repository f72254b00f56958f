/*
 * Collects a password and its retype for a new account, then runs a registration request with the
 * email and names received through the fragment arguments. onCreateView reads the arguments before
 * building the views, because the entry animation started in initializeComponents uses the
 * animation code from the bundle. The Next button and the keyboard's Next action lead to
 * onClickNext, which starts RegistrationTask, while a back press leads to onClickBack, which plays
 * the views' exit animation. The registration listener hands the result to FragmentLoginPassword
 * and may open DashBoardActivity. When an exit animation with code 2 ends, FragmentFindCreateTeam
 * is added.
 */
package com.quavavo.fragments.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.BaseFragment;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.LoginActivity;
import com.quavavo.asynctasks.RegistrationTask;
import com.quavavo.asynctasks.RegistrationTask.RegistrationTaskListener;
import com.quavavo.customviews.EditTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.model.LoginUserModel;
import com.quavavo.utilities.AnimationUtil;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.utilities.ValidateData;
import com.dalvavex.android.floatinglabel.FloatingLabeLayout;

import java.util.ArrayList;

public class FragmentConfirmPassword extends BaseFragment implements
		OnClickListener, OnEditorActionListener {
	private View view;
	private FloatingLabeLayout floatingLabelLayoutPassword;
	private FloatingLabeLayout floatingLabelLayoutRetypePassword;
	private EditText editTextPassword;
	private EditText editTextRetypePassword;
	private TextViewPlus textViewPlusNext;
	/**
	 * These four values are static, so they are shared by every instance and keep the last
	 * received arguments; an instance created without arguments reuses them.
	 */
	private static String email;
	private static String firstName;
	private static String lastName;
	private static int actorType;
	private LoginActivity mContext;
	private final String TAG = "Confirm Password";
	private Tracker mTracker;
	private TextViewPlus textViewPlusCreatePassword;
	/**
	 * Views in the order initializeComponents adds them; animateViews treats the last entry as the
	 * one whose animation end triggers navigation.
	 */
	private ArrayList<View> allViews;
	/**
	 * Stays -1 only when there is no arguments bundle; a bundle without "animation_code" sets it
	 * to 0, because Bundle.getInt defaults to 0.
	 */
	private int animationCode = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set first because initializeComponents calls methods on it; the cast requires the host
		// activity to be a LoginActivity.
		mContext = (LoginActivity) getActivity();

		view = inflater.inflate(R.layout.fragment_confirm_password, container,
				false);
		getBundleData();
		initializeComponents();
		setDummyData();
		return view;
	}

	private void setDummyData() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Obtained here so that onStart, which runs after onActivityCreated, can send the screen
		// view with a tracker already in place.
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		// "&cd" sets the screen name to TAG before the app-view hit is built and sent.
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onResume() {
		super.onResume();
		mContext.showSoftKeybord();
	}

	/**
	 * Method to initialize the components.
	 */
	private void initializeComponents() {
		mContext.setActionBarItemsVisibility(getActivity().getString(
				R.string.create_your_profile), View.VISIBLE);

		allViews = new ArrayList<View>();
		textViewPlusCreatePassword = (TextViewPlus) view
				.findViewById(R.id.textViewPlusCreatePassword);
		allViews.add(textViewPlusCreatePassword);

		floatingLabelLayoutPassword = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelPassword);
		allViews.add(floatingLabelLayoutPassword);
		editTextPassword = floatingLabelLayoutPassword.getEditText();
		editTextPassword.requestFocus();

		floatingLabelLayoutRetypePassword = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelRetypePassword);
		allViews.add(floatingLabelLayoutRetypePassword);
		editTextRetypePassword = floatingLabelLayoutRetypePassword.getEditText();
		// With IME_ACTION_NEXT on the retype field, the keyboard's action key reaches
		// onEditorAction and submits the form.
		editTextRetypePassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		editTextRetypePassword.setOnEditorActionListener(this);

		textViewPlusNext = (TextViewPlus) view
				.findViewById(R.id.textViewPlusNext);
		textViewPlusNext.setOnClickListener(this);
		allViews.add(textViewPlusNext);
		// Runs the entry animation with the code read from the arguments; codes 2 and 3 would
		// instead hide the views.
		animateViews(null);
	}

	/**
	 * Method to receive the bundle data.
	 */
	private void getBundleData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			email = bundle.getString("email");
			firstName = bundle.getString("first_name");
			lastName = bundle.getString("last_name");
			actorType = bundle.getInt("actor_type");
			// Also written to the global Constants.ACTOR_TYPE, so other code that reads it sees
			// the type passed to this screen.
			Constants.ACTOR_TYPE = actorType;
			animationCode = bundle.getInt("animation_code");
		}
	}

	/**
	 * A keylistener function for gettting the soft keyboard action.
	 */
	public void setSoftKeyListener(final EditTextPlus mEditTextPlus) {
		mEditTextPlus.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (mEditTextPlus.getText().toString() != null)) {
					switch (keyCode) {

					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						onClickNext();
						return true;
					default:
						break;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on any click, before the click target is checked.
		mContext.hideSoftKeybord();
		switch (v.getId()) {
		case R.id.textViewPlusNext:
			onClickNext();
			break;
		default:
			break;
		}
	}

	private void onClickNext() {
		// Both values are trimmed, so "abc123 " and "abc123" count as a match, and the password
		// sent with the request is the trimmed one.
		String password = editTextPassword.getText().toString().trim();
		String confirmPassword = editTextRetypePassword.getText().toString()
				.trim();
		// Checks run in order: the password rule first, then equality, then the network flag; each
		// failure shows a toast and returns without starting the task.
		if (ValidateData.isValidPassword(password)) {
			if (password.equals(confirmPassword)) {
				mContext.hideSoftKeybord();
				RegistrationTask mRegistrationTask = new RegistrationTask(
						mContext, mRegistrationTaskListener);
				// Relies on the global flag rather than a live connectivity check; when it is
				// false the task object is created but never executed.
				if (Constants.IS_NETWORK_AVAILABLE) {
					mRegistrationTask.execute(email, password, firstName,
							lastName);
				} else {
					Toast.makeText(mContext, R.string.network_not_available,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, R.string.passwords_doesn_t_match_,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			editTextPassword.requestFocusFromTouch();
			Toast.makeText(mContext,
					R.string.invalid_password_minimum_required,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * An interface call back method object. This will receive data from the
	 * request response.
	 */

	public RegistrationTaskListener mRegistrationTaskListener = new RegistrationTaskListener() {

		@Override
		public void onResponseReceived(LoginUserModel loginUserModel) {
			// A null model leads to no navigation here; errors arrive through onErrorReceived
			// instead.
			if (loginUserModel != null) {
				// Set to 2 before being passed along; in animateViews, code 2 hides the views and
				// then adds the next fragment.
				animationCode = 2;
				FragmentLoginPassword mFragmentLoginPassword = new FragmentLoginPassword();
				mFragmentLoginPassword.saveRegistrationData(mContext,
						loginUserModel, allViews, animationCode, email);
				gogoNextScreen(loginUserModel);
			}
		}

		/**
		 * This method set the destination screen after login.
		 * 
		 * @param loginUserModel
		 *            :login response.
		 */

		private void gogoNextScreen(LoginUserModel loginUserModel) {
			int actorType = new SharedPreferenceManager(mContext)
					.getIntValue("actor_type");
			// Opens the dashboard only when the stored actor_type is not 4 and the user is on a
			// team or has a request status equal to "pending", ignoring case; otherwise this
			// method does nothing more.
			if ((actorType != 4)
					&& (loginUserModel.getData().isAssociatedWithTeam() || loginUserModel
							.getData().getRequestStatus()
							.equalsIgnoreCase("pending"))) {

				gotoDashBoard(mContext);
			}
		}

		/**
		 * Method to go to the DashBoardActivity.
		 */

		private void gotoDashBoard(LoginActivity loginActivity) {
			Intent intent = new Intent();
			intent.setClass(loginActivity, DashBoardActivity.class);
			startActivity(intent);
			// Finishing the login activity removes it from the back stack, so going back from the
			// dashboard does not return here.
			loginActivity.finish();
		}

		@Override
		public void onErrorReceived(String message) {
			LogUtils.LOGI(TAG, "error received");
			// The message from the task is shown as it is.
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			onClickNext();
			handled = true;
		}
		return handled;
	}

	/**
	 * Method to animate the views out on press of back button.
	 */
	private void onClickBack() {
		LogUtils.LOGV(TAG, "back button clicked");
		mContext.hideSoftKeybord();
		animationCode = 3;
		animateViews(null);
	}

	/**
	 * Method to set the animation to all views.
	 */
	private void animateViews(String fragmentName) {
		AnimationUtil animationUtil = new AnimationUtil();
		LogUtils.LOGI(TAG, "animationCode : " + animationCode);

		for (int i = 0; i < allViews.size(); i++) {
			allViews.get(i).setAnimation(
					animationUtil.animation(mContext, animationCode));
			// For codes 2 and 3, every view is set INVISIBLE so it stays hidden after its
			// animation, and only the last view gets a listener. With four views, only index 3
			// fires onAnimationEnd, so navigation runs once.
			if (animationCode == 2 || animationCode == 3) {
				if (i == allViews.size() - 1) {
					allViews.get(i).getAnimation()
							.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									LogUtils.LOGI(TAG, "onAnimationEnd : ");

									// Code 3, set by onClickBack, only hides the views; only code
									// 2 adds the next fragment.
									if (animationCode == 2) {
										mContext.addFragment(
												FragmentFindCreateTeam.class
														.getName(), false,
												setBundleData(), 0, 0);
									}
								}
							});
				}
				allViews.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * @return Bundle the object where need to send data.
	 */
	private Bundle setBundleData() {
		Bundle bundle = new Bundle();
		bundle.putString("email", email);
		// The next screen receives the email and animation code 1; the names and the actor type
		// are not forwarded.
		bundle.putInt("animation_code", 1);
		return bundle;
	}

	@Override
	public void onStop() {
		// Hides the keyboard when the fragment stops, so it is not left open over the next screen.
		mContext.hideSoftKeybord();
		super.onStop();
	}

	@Override
	public void onBackPressedCallback() {
		// A back press only animates the views out with code 3; no fragment is added on this path.
		onClickBack();
	}
}
