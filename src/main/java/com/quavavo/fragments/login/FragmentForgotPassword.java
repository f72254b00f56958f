package com.quavavo.fragments.login;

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
import com.quavavo.activities.LoginActivity;
import com.quavavo.asynctasks.ForgotPasswordTask;
import com.quavavo.customviews.ButtonTextPlus;
import com.quavavo.customviews.EditTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.utilities.AnimationUtil;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.ValidateData;
import com.dalvavex.android.floatinglabel.FloatingLabeLayout;

import java.util.ArrayList;

/**
 * The class <b>FragmentForgotPassword</b> represents forget password in case user has forget his password.
 *
 */
public class FragmentForgotPassword extends BaseFragment implements
		 View.OnClickListener,TextView.OnEditorActionListener{

	/** Class name tag. */
	private static final String TAG = "Forgot Password";

	/** Ui controls reference for this layout.*/
	private EditText editTextEmail;
	private FloatingLabeLayout floatingLabelLayoutEmail;
	private ButtonTextPlus btnTextPlusSend;

	/**
	 * All view will add to this view list and animated in always same direction
	 * .
	 */
	private ArrayList<View> allViews;
	
	/** Activity reference */
	private LoginActivity mContext;

	/** The fragment view. */
	private View view;

	/** The animation code to set animation direction. */
	private int animationCode = -1;


	/** The holder for email */
	private String email;

	/** Tracker for google analytics. */
	private Tracker mTracker;
	
	/**
	 * Inflated with a null root, so the root's layout_ attributes from XML are not applied against
	 * a parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate this layout.
		view = inflater.inflate(R.layout.fragment_forgot_password, null);

		// Get the bundle arguments.
		getBundleData();

		// Initialize all the ui controllers reference for this view.
		initializeComponents();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		// Initialize tracker of google analytics.
		mTracker = EasyTracker.getInstance(getActivity());
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Send screen name to the tracker.
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Show soft key board.
		mContext.showSoftKeybord();
	}

	/** Get the bundle and animation code. */
	private void getBundleData() {

		// Get the arguments bundle from parent activity.
		Bundle bundle = getArguments();

		if (bundle != null) {

			// Get the animation code from bundle.
			animationCode = bundle.getInt("animation_code");
		}
	}

	/** Initialize and set the ui element reference for this view. */
	private void initializeComponents() {

		// Get the Activity context.
		mContext = (LoginActivity) getActivity();
	
		mContext.setActionBarItemsVisibility(
				getActivity().getString(R.string.login_caps), View.VISIBLE);
		
		// Initialize allViewsList
		allViews = new ArrayList<View>();

		// Initialize the ui element reference for this view.
		textViewPlusLetUsKnow = (TextViewPlus) view
				.findViewById(R.id.textViewPlusLetUsKnow);
		allViews.add(textViewPlusLetUsKnow);

		// Initialize the ui element reference for this view.
		floatingLabelLayoutEmail = (FloatingLabeLayout) view
				.findViewById(R.id.floatingLabelEmail);
		allViews.add(floatingLabelLayoutEmail);
		editTextEmail = floatingLabelLayoutEmail.getEditText();
		editTextEmail.requestFocus();
		// The keyboard shows a Next action, which onEditorAction treats as send.
		editTextEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		editTextEmail.setOnEditorActionListener(this);

		// Initialize the ui element reference for this view.
		btnTextPlusSend = (ButtonTextPlus) view
				.findViewById(R.id.btnTextPlusSend);
		allViews.add(btnTextPlusSend);
		btnTextPlusSend.setOnClickListener(this);

		// Animate the views.
		animateViews();
	}

	/**
	 * Set the softkeyboard listener.
	 * 
	 * @param mEditTextPlus
	 *            - edit control instance.
	 */
	public void setSoftKeyListener(final EditTextPlus mEditTextPlus) {
		// Enter or D-pad centre on key-down sends the request and consumes the key.
		mEditTextPlus.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& mEditTextPlus.getText().toString() != null) {
					switch (keyCode) {

					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						onClickSend();
						return true;
					default:
						break;
					}
				}
				return false;
			}
		});
	}
	
	private TextViewPlus textViewPlusLetUsKnow;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btnTextPlusSend:
			LogUtils.LOGD(TAG, "Clicked on send button.");
			onClickSend();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressedCallback() {
		onClickBack();
	}
	
	/**
	 * When back pressed.
	 */
	private void onClickBack() {
		LogUtils.LOGV(TAG, "back button clicked");

		// Hide keypad.
		mContext.hideSoftKeybord();

		// Code 3 makes animateViews animate out and hide all views; no fragment is added for it.
		animationCode = 3;
		
		// Animate the views out.
		animateViews();
	}
	
	/**
	 * Animate the views while moving to other fragment using given animation
	 * code.
	 */
	private void animateViews() {
		LogUtils.LOGI(TAG, "animationCode : " + animationCode);
		AnimationUtil animationUtil = new AnimationUtil();
		
		for (int i = 0; i < allViews.size(); i++) {

			// Set the animation parameters based on animation code.
			allViews.get(i).setAnimation(
					animationUtil.animation(mContext, animationCode));

				if (animationCode == 2
						|| animationCode == 3) {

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
									public void onAnimationEnd(Animation animation) {

										if (animationCode == 2) {
											// Set the animation direction to
											// Forward.
											Bundle bundle = new Bundle();
											// The added fragment reads code 1, so it plays only
											// its entry animation.
											bundle.putInt(
													"animation_code",
													1);
											mContext.addFragment(
													FragmentForgotPassword.class
															.getName(), false,
													bundle,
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
	
	/**
	 * When user clicks on send button.
	 */
	private void onClickSend() {

		// Hide keypad.
		mContext.hideSoftKeybord();

		// Fetch and validate the email.
		email = editTextEmail.getText().toString().trim();

		// The email is trimmed first, so whitespace-only input counts as empty and shows the
		// toast.
		if (!(email.equals(""))) {
			validateEmail(email);
		} else {
			Toast.makeText(mContext, getString(R.string.please_enter_email),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * Validates the email.
	 * @param strEmail
	 * 					- User email id.
	 */
	private void validateEmail(String strEmail) {
		
		// Check email is in valid format.
		if (ValidateData.isValidEmail(strEmail)) {
			autheticateEmail(strEmail);
		} else {
			Toast.makeText(mContext, "Please enter valid email id.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * Authenticates the email.
	 * @param strEmail
	 * 					- Validated email id.
	 */
	private void autheticateEmail(String strEmail) {
		// A new task is built per send because an AsyncTask can be executed only once.
		ForgotPasswordTask mForgotPasswordTask = new ForgotPasswordTask(
				mContext, mTaskListener);

		// Call only when network is available.
		if (Constants.IS_NETWORK_AVAILABLE) {
			mForgotPasswordTask.execute(new String[] { strEmail });
		} else {
			Toast.makeText(mContext, R.string.network_not_available,
					Toast.LENGTH_SHORT).show();
		}
	}

	/** Listener for forget password task listener. */
	private ForgotPasswordTask.ForgotPasswordTaskListener mTaskListener = new ForgotPasswordTask.ForgotPasswordTaskListener() {

		@Override
		public void onResponseReceived(String strResultText) {
			Toast.makeText(mContext, strResultText, Toast.LENGTH_SHORT).show();
			
			// On success the fragment is popped, returning the user to the previous screen. On
			// error the screen stays for a retry, with a longer toast.
			mContext.popFragmentFromStack();
		}

		@Override
		public void onErrorReceived(String strErrorText) {
			Toast.makeText(mContext, strErrorText, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only IME_ACTION_NEXT is handled. Returning false for other actions lets the default
		// handling run.
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			onClickSend();
			
			handled = true;
		}
		return handled;
	}

	@Override
	public void onStop() {
		// Hide soft key board.
		mContext.hideSoftKeybord();
	
		// The keyboard is hidden before super.onStop so it does not remain open over the next
		// screen.
		super.onStop();
	}

}
