/*
 * Asks for the password of the account whose email came from the previous screen, checks it with
 * PasswordAuthenticationTasks, and routes the user by the result. onCreateView reads the
 * arguments, then binds the views into allViews. A FragmentLoginPassword helper animates that list
 * for forgot-password (code 2, to FragmentForgotPassword) and for back (code 3, to
 * FragmentFindCreateTeam). The Next button, the password field's Next action and
 * setSoftKeyListener all lead to onClickNext, which validates locally and runs the task only when
 * Constants.IS_NETWORK_AVAILABLE is set. The listener field receives the outcome: a user model is
 * saved and may open DashBoardActivity, and an error string is shown as a toast.
 */
package com.quavavo.fragments.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.BaseFragment;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.LoginActivity;
import com.quavavo.asynctasks.PasswordAuthenticationTasks;
import com.quavavo.customviews.EditTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.model.LoginUserModel;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.CreateFormParameters;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.utilities.ValidateData;
import com.dalvavex.android.floatinglabel.FloatingLabeLayout;

import java.util.ArrayList;

public class FragmentEnterPassword extends BaseFragment implements
		View.OnClickListener, TextView.OnEditorActionListener {
	private View view;
	private TextViewPlus textViewPlusAlreadyHaveAccount,
			textViewPlusForgotPassword, textViewPlusNext;
	private EditText editTextPassword;
	private LoginActivity mContext;
	/**
	 * Created with new in initializeComponents and used only to call animateViews.
	 */
	FragmentLoginPassword mFragmentLoginPassword;
	private FloatingLabeLayout floatingLabelLayout;
	private final String TAG = "Password";
	/**
	 * Static, so it outlives this instance; getBundleData keeps the old value when the arguments
	 * lack "email".
	 */
	private static String email;
	/**
	 * Stays 0 unless the arguments hold more than one entry.
	 */
	private int actor_type = 0;
	private ArrayList<View> allViews;

	private Tracker mTracker;

	private int animationCode = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_password, container, false);
		getBundleData();
		initializeComponents();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onStart() {
		super.onStart();
		mTracker.set(Fields.SCREEN_NAME, TAG);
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
			// The default is the current static value, so an absent key leaves it unchanged.
			email = bundle.getString("email", email);
			// A bundle with only "email" has size 1, so actor_type stays 0. With "email" and
			// "animation_code" the size is 2, and getInt returns 0 if "actor_type" itself is
			// absent.
			if (bundle.size() > 1) {
				actor_type = bundle.getInt("actor_type");
			}
			// Every animateViews call below first overwrites animationCode, so the value read here
			// is only kept in the field.
			animationCode = bundle
					.getInt("animation_code");
		}
		LogUtils.LOGI("bundle data", email+":::::::::::::::::::"+actor_type);
	}

	private void initializeComponents() {
		mContext = (LoginActivity) getActivity();
		mContext.setActionBarItemsVisibility(
				getActivity().getString(R.string.create_your_profile),
				0);
		// Not added to the activity; serves only as a helper holding animation and save logic.
		mFragmentLoginPassword = new FragmentLoginPassword();

		// Views to animate
		allViews = new ArrayList<View>();
		textViewPlusAlreadyHaveAccount = (TextViewPlus) view
				.findViewById(R.id.textViewPlusAlreadyHaveAccount);
		allViews.add(textViewPlusAlreadyHaveAccount);
		floatingLabelLayout = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelPassword);
		allViews.add(floatingLabelLayout);
		editTextPassword = floatingLabelLayout.getEditText();
		editTextPassword.requestFocus();
		editTextPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		editTextPassword.setOnEditorActionListener(this);
		textViewPlusForgotPassword = (TextViewPlus) view
				.findViewById(R.id.textViewPlusForgotPassword);
		allViews.add(textViewPlusForgotPassword);
		textViewPlusForgotPassword.setOnClickListener(this);
		textViewPlusNext = (TextViewPlus) view
				.findViewById(R.id.textViewPlusNext);
		allViews.add(textViewPlusNext);
		textViewPlusNext.setOnClickListener(this);
	}

	public void setSoftKeyListener(final EditTextPlus mEditTextPlus) {
		mEditTextPlus.setOnKeyListener(new View.OnKeyListener() {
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
		// Hides the keyboard before either action.
		mContext.hideSoftKeybord();
		switch (v.getId()) {
		case R.id.textViewPlusNext:
			onClickNext();
			break;
		case R.id.textViewPlusForgotPassword:
			onclickForgotPassword();
			break;
		}
	}

	private void onclickForgotPassword() {
		LogUtils.LOGV(TAG, "forgot password clicked");
		mContext.hideSoftKeybord();
		animationCode = 2; // animate out to the next screen
		mFragmentLoginPassword.animateViews(FragmentForgotPassword.class
				.getName(), true, allViews, animationCode, mContext, email);
	}

	/*
	 * On Click of next
	 */
	private void onClickNext() {
		// Trimmed before validation, so "  abc " is checked as "abc".
		String password = editTextPassword.getText().toString().trim();
		if (ValidateData.isValidPassword(password)) {
			mContext.hideSoftKeybord();
			// Results come back through mPasswordAuthenticationListener rather than a return
			// value.
			PasswordAuthenticationTasks mAuthenticationTasks = new PasswordAuthenticationTasks(
					mContext, mPasswordAuthenticationListener);
			if (Constants.IS_NETWORK_AVAILABLE) {
				// Passes email, password and a null third argument to the task.
				mAuthenticationTasks.execute(email, password, null);
			} else {
				Toast.makeText(mContext, R.string.network_not_available,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// An invalid password shows the minimum-requirement toast and leaves the keyboard up.
			Toast.makeText(mContext, R.string.invalid_password_minimum_required,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void authenticatePassword(String password) {
		// Keys and values pair by index: "email" with email, "password" with password.
		String keys[] = { "email", "password" };
		String values[] = { email, password };
		CreateFormParameters.getFormParamters(keys, values);
	}

	/*
	 * Soft key listener
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			onClickNext();
			handled = true;
		}
		return handled;
	}

	@Override
	public void onBackPressedCallback() {
		onClickBack();
	}

	private void onClickBack() {
		LogUtils.LOGV(TAG, "back button clicked");
		mContext.hideSoftKeybord();
		animationCode = 3; // animate out to the previous screen
		mFragmentLoginPassword.animateViews(FragmentFindCreateTeam.class
				.getName(), true, allViews, animationCode, mContext, email);
	}

	/**
	 * This field is initialized at construction, before onCreateView, so it reads mContext only
	 * when a callback fires.
	 */
	PasswordAuthenticationTasks.PasswordAuthenticationListener mPasswordAuthenticationListener = new PasswordAuthenticationTasks.PasswordAuthenticationListener() {

		@Override
		public void onResponseReceived(LoginUserModel userModel) {
			// A null model, or a fragment with no context yet, ignores the response.
			if (userModel != null && mContext != null) {
				animationCode = 2;
				// This local instance shadows the field; it receives allViews and code 2 along
				// with the user model and email.
				FragmentLoginPassword mFragmentLoginPassword = new FragmentLoginPassword();
				mFragmentLoginPassword.saveRegistrationData(mContext,
						userModel, allViews, animationCode, email);
				gogoNextScreen(userModel);
			}
		}

		private void gogoNextScreen(LoginUserModel userModel) {
			// Reads "actor_type" from shared preferences, not the actor_type field. A stored 4
			// means no navigation here. Any other value opens the dashboard if the user is
			// associated with a team or the request status equals "pending" ignoring case;
			// otherwise the user stays on this screen.
			int user_type = new SharedPreferenceManager(mContext)
					.getIntValue("actor_type");
			if (user_type != 4){
				if (userModel.getData().isAssociatedWithTeam() || 
						userModel.getData().getRequestStatus()
						.equalsIgnoreCase("pending"))
					gotoDashBoard(mContext);
			}
		}

		// The parameter shadows the mContext field. finish() removes LoginActivity, so Back from
		// the dashboard does not return here.
		private void gotoDashBoard(LoginActivity mContext) {
			Intent intent = new Intent();
			intent.setClass(mContext, DashBoardActivity.class);
			startActivity(intent);
			mContext.finish();
		}

		@Override
		public void onErrorReceived(String errorString) {
			LogUtils.LOGI(TAG, "error received");
			// Shows the task's error text as is.
			Toast.makeText(mContext, errorString, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onStop() {
		// Hides the keyboard before the fragment stops.
		mContext.hideSoftKeybord();
		super.onStop();
	}
}
