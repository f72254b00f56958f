/*
 * Asks for the user's email, checks it with EmailAuthenticationTasks and routes to the next signup
 * or login screen depending on the answer. onClickNext validates and saves the address,
 * autheticateEmail runs the request, and the listener sets animation code 2 and calls animateViews
 * with the target fragment's class name. animateViews hides every view and, when the last view's
 * animation ends, adds that fragment with a bundle from setBundleData. A back press instead plays
 * the exit animation with code 3, which adds nothing. A running request is cancelled when the
 * fragment stops or when a new request starts.
 */
package com.quavavo.fragments.login;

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
import com.quavavo.activities.LoginActivity;
import com.quavavo.asynctasks.EmailAuthenticationTasks;
import com.quavavo.asynctasks.EmailAuthenticationTasks.EmailAuthenticationListener;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.utilities.AnimationUtil;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.utilities.ValidateData;
import com.dalvavex.android.floatinglabel.FloatingLabeLayout;

import java.util.ArrayList;

public class FragmentEnterEmail extends BaseFragment implements
		OnClickListener, OnEditorActionListener {
	private View view;
	private LoginActivity mContext;
	private FloatingLabeLayout floatingLabelLayout;
	private EditText editTextEmail;
	private TextViewPlus textViewPlusNext;
	private String email;
	public static boolean isEmailExists;
	private final String TAG = "Enter Email";
	private Tracker mTracker;
	private TextViewPlus whatsYourEmail;
	private ArrayList<View> allViews;
	/**
	 * Stays -1 only when there is no arguments bundle; a bundle lacking "animation_code" yields 0.
	 */
	private int animationCode = -1;
	/**
	 * Kept so that a later submit or onStop can cancel a request that is still running.
	 */
	private EmailAuthenticationTasks emailAuthenticationTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_enter_email, container, false);
		// Must run before initializeComponent, whose entry animation reads animationCode.
		getBundleData();
		initializeComponent();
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
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onResume() {
		super.onResume();
		mContext.showSoftKeybord();
	}

	/**
	 * Method to receive the bundle data.
	 */
	private void getBundleData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			animationCode = bundle.getInt("animation_code");
		}
	}

	/**
	 * Method to initialize the components.
	 */
	private void initializeComponent() {
		allViews = new ArrayList<View>();
		// Set here, before its first use on the next line; the cast requires the host to be a
		// LoginActivity.
		mContext = (LoginActivity) getActivity();
		mContext.setActionBarItemsVisibility(getActivity().getString(
				R.string.create_your_profile), View.VISIBLE);
		whatsYourEmail = (TextViewPlus) view.findViewById(R.id.whatsYourEmail);
		allViews.add(whatsYourEmail);
		floatingLabelLayout = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelEmail);
		allViews.add(floatingLabelLayout);
		editTextEmail = floatingLabelLayout.getEditText();
		editTextEmail.requestFocus();
		// Enter and the keyboard's Next action both lead to onClickNext: the key listener handles
		// ENTER and DPAD_CENTER key-down events, and onEditorAction handles IME_ACTION_NEXT.
		editTextEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		editTextEmail.setOnEditorActionListener(this);
		setSoftKeyListener(editTextEmail);
		textViewPlusNext = (TextViewPlus) view
				.findViewById(R.id.textViewPlusNext);
		allViews.add(textViewPlusNext);
		textViewPlusNext.setOnClickListener(this);
		// The name and actor type arguments are used only for codes 2 and 3; the entry animation
		// ignores them.
		animateViews(null, -1);
	}

	/**
	 * Method to set the animation to all views.
	 */
	private void animateViews(String fragmentName, int actorType) {
		AnimationUtil animationUtil = new AnimationUtil();
		LogUtils.LOGI(TAG, "animationCode : " + animationCode);

		for (int i = 0; i < allViews.size(); i++) {
			allViews.get(i).setAnimation(
					animationUtil.animation(mContext, animationCode));
			// For codes 2 and 3, every view ends INVISIBLE and only the last one listens for the
			// animation end, so the fragment is added once rather than once per view.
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

									if (animationCode == 2) {
										// fragmentName and actorType are captured from the call,
										// so each response path picks its own destination and
										// bundle.
										mContext.addFragment(fragmentName,
												false,
												setBundleData(actorType), 0, 0);
									}
								}
							});
				}
				allViews.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * A keylistener function for gettting the soft keyboard action.
	 */
	public void setSoftKeyListener(final EditText mEditTextPlus) {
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
				// Other keys and key-up events return false, so the EditText still handles normal
				// typing.
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textViewPlusNext:
			onClickNext();
			break;

		default:
			break;
		}

	}

	/**
	 * Next button onclick action.
	 */
	private void onClickNext() {
		email = editTextEmail.getText().toString().trim();
		// Empty or invalid input only shows a toast; a valid trimmed address is stored under
		// "user_email" before the request starts.
		if (!email.equals("") && ValidateData.isValidEmail(email)) {
			mContext.hideSoftKeybord();
			new SharedPreferenceManager(mContext).setStringValue("user_email",
					email);
			autheticateEmail(email);
		} else {
			Toast.makeText(mContext, R.string.please_enter_valid_email_id,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Method to authenticate the end user email_id.
	 * 
	 * @param email
	 *            : end user email_id
	 */
	private void autheticateEmail(String email) {
		// Cancelling the previous task before creating a new one means repeated submits keep only
		// one task referenced.
		if (emailAuthenticationTask != null) {
			emailAuthenticationTask.cancel(true);
		}
		emailAuthenticationTask = new EmailAuthenticationTasks(mContext,
				mAuthenticationListener);
		// Relies on the global flag; when it is false, a toast is shown and the new task is never
		// executed.
		if (Constants.IS_NETWORK_AVAILABLE) {
			emailAuthenticationTask.execute(email);
		} else {
			Toast.makeText(mContext, R.string.network_not_available,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * An interface call back object used to call response after receiving the
	 * response from checking the end user email_id is valid or already a
	 * registered user.
	 */
	EmailAuthenticationListener mAuthenticationListener = new EmailAuthenticationListener() {

		@Override
		public void onResponseReceived() {
			LogUtils.LOGI(TAG, "Email is valid");
			new SharedPreferenceManager(mContext).setStringValue("user_email",
					email);
			animationCode = 2;
			// A known email leads to FragmentEnterPassword; passing 0 makes setBundleData copy the
			// stored actor_type into the bundle.
			animateViews(FragmentEnterPassword.class.getName(), 0);
		}

		@Override
		public void onErrorReceived() {
			// Any error marks the user as not registered, then branches on the stored actor_type.
			new SharedPreferenceManager(mContext).setBooleanValue(
					"is_registered_user", false);
			// For example, a stored actor_type of 1 leads to FragmentEnterFirstNameLastName with
			// that type in the bundle, while a stored 4 leads to FragmentSelectActorType with -1,
			// so no "actor_type" key is added.
			if (new SharedPreferenceManager(mContext)
					.getIntValue("actor_type") != 4) {
				LogUtils.LOGI(TAG, "Invalid Email : Actor type selected.");
				animationCode = 2;
				animateViews(FragmentEnterFirstNameLastName.class.getName(), 0);
			} else {
				LogUtils.LOGI(TAG, "Invalid Email : Actor type not selected.");
				animationCode = 2;
				animateViews(FragmentSelectActorType.class.getName(), -1);
			}
		}

	};

	@Override
	public void onStop() {
		if (emailAuthenticationTask != null) {
			emailAuthenticationTask.cancel(true);
		}
		mContext.hideSoftKeybord();
		super.onStop();
	}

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
	 * @return Bundle the object where need to send data.
	 */
	private Bundle setBundleData(int actorType) {
		Bundle bundle = new Bundle();
		bundle.putString("email", email);
		// Only an actorType of 0 copies the stored "actor_type" preference into the bundle; any
		// other value leaves that key out.
		if (actorType == 0) {
			bundle.putInt("actor_type", new SharedPreferenceManager(mContext)
					.getIntValue("actor_type"));
		}
		// Every destination receives the email and animation code 1, whatever the path.
		bundle.putInt("animation_code", 1);
		return bundle;
	}

	/**
	 * Method to animate the views out on press of back button.
	 */
	private void onClickBack() {
		LogUtils.LOGV(TAG, "back button clicked");
		mContext.hideSoftKeybord();
		// Code 3 makes animateViews hide the views without adding a fragment when the animation
		// ends.
		animationCode = 3;
		animateViews(null, -1);
	}

	@Override
	public void onBackPressedCallback() {
		onClickBack();
	}
}
