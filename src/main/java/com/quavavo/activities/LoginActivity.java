/*
 * Hosts the login flow as one activity that swaps fragments into a single container and keeps its
 * own stack of fragments to drive back navigation. onCreate sets up a transparent custom action
 * bar and registers the device for GCM push messages. It then pushes FragmentLogin as the first
 * stack entry. addFragment builds a fragment from a class name, and performFragmentTransaction
 * either pushes it or pops the top entry before replacing the container's contents. The system
 * back key and the custom back button both go through popFragmentFromStack, and exitApp adds a
 * press-twice guard before the activity closes.
 */
package com.quavavo.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gcm.GCMRegistrar;
import com.quavavo.R;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.fragments.login.FragmentLogin;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.quavavo.utilities.ToastUtil;
import com.quavavo.webservice.ServerSupport;

import java.util.Stack;

/**
 * onTouch below returns false and never calls performClick, which is what this lint suppression
 * covers.
 */
@SuppressLint("ClickableViewAccessibility")
public class LoginActivity extends ActionBarActivity implements View.OnClickListener, View.OnTouchListener {
	private final String TAG = "LoginActivity";
	private Stack<Fragment> fragmentStack;
	private ActionBar actionBar;
	private ImageButton imageViewBack;
	private TextViewPlus txtViewPlusTitle;
	private ToastUtil toastUtil;
	private RelativeLayout mainContainer;
	/**
	 * Static, so it is shared by every instance; popFragmentFromStack sets it back to true just
	 * before finishing.
	 */
	public static boolean runAnimation = true;
	/**
	 * True for 2000 ms after a first exit request; a second exitApp call inside that window
	 * finishes the activity.
	 */
	private boolean backPressedToExitOnce = false;
	private EasyTracker mTracker;

	public static final int REQUEST_CODE_FOR_CONTACT = 0 ;

	/**
	 * Used only when no registration id is stored yet.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; // Place here your Google Project number.

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features such as the action bar overlay
		// have to be requested before content is added.
		setupActionBar();
		// May call finish() when GCM setup throws, but onCreate still goes on to inflate the
		// layout below.
		gcmRegistration();
		toastUtil = new ToastUtil(this);
		// Get tracker.
		mTracker = EasyTracker.getInstance(this);
		setContentView(R.layout.activity_login);
		mainContainer = (RelativeLayout) findViewById(R.id.mainContainer);
		// Touching the empty background hides the soft keyboard (see onTouch).
		mainContainer.setOnTouchListener(this);
		// Created before the first addFragment, because performFragmentTransaction does nothing
		// while the stack is null.
		fragmentStack = new Stack<Fragment>();
		// popOut false pushes FragmentLogin as the only entry; 0 for both animations means no
		// transition.
		addFragment(FragmentLogin.class.getName(), false, 0, 0);
	}

	/**
	 * 
	 * Initialize the action bar
	 * 
	 */
	private void setupActionBar() {
		// The overlay lets content draw beneath the action bar, which is made fully transparent at
		// the end of this method.
		this.supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false); // Removes the app icon
		actionBar.setDisplayShowTitleEnabled(false);
		// Passing only DISPLAY_SHOW_CUSTOM clears every other display flag, so only the custom
		// view set next is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.custom_action_bar_layout);
		// Title and back button are looked up after setCustomView, because they live in the custom
		// action bar layout.
		txtViewPlusTitle = (TextViewPlus) findViewById(R.id.txtViewPlusTitle);
		txtViewPlusTitle.setText("");
		imageViewBack = (ImageButton) findViewById(R.id.imageViewBack);
		imageViewBack.setOnClickListener(this);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#00000000")));
	}

	/**
	 * Register device google cloud messaging
	 */
	private void gcmRegistration() {
		try {
			// checkDevice and checkManifest throw when the device or manifest lacks GCM support;
			// the catch below shows a toast and finishes.
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			/**
			 * Getting the stored registration id, empty if not registered yet
			 */
			String strRegistrationId = GCMRegistrar
					.getRegistrationId(LoginActivity.this);
			// An empty id starts an asynchronous registration, so the id logged on the next lines
			// is still empty; only an id that already exists is saved to shared preferences.
			if (strRegistrationId.equals("")) {
				GCMRegistrar.register(this, SENDER_ID);
				LogUtils.LOGI(TAG, "GCM : New Registeration, id is "+strRegistrationId);

			} else {
				SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(
						LoginActivity.this);
				sharedPreferenceManager.setStringValue(
						"gcm_registration_id", strRegistrationId);
				LogUtils.LOGI(TAG, "GCM : Already registered, id is "+strRegistrationId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(
					getApplicationContext(),
					this.getString(R.string.this_application_requires_google_support_to_run),
					Toast.LENGTH_LONG).show();
			finish();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	/**
	 * 
	 * Adding new fragment to the container
	 * 
	 * @param className
	 * @param popOut
	 * @param bundle
	 * @param inAnimation
	 * @param outAnimation
	 */
	public void addFragment(String className, boolean popOut, Bundle bundle,
			int inAnimation, int outAnimation) {
		// The bundle becomes the new fragment's arguments.
		Fragment fragment = Fragment.instantiate(this, className, bundle);
		performFragmentTransaction(fragment, popOut, inAnimation, outAnimation);
	}
	/**
	 * Adding new fragment to the container
	 * 
	 * @param className
	 * @param popOut
	 * @param inAnimation
	 * @param outAnimation
	 */
	public void addFragment(String className, boolean popOut, int inAnimation,
			int outAnimation) {
		Fragment fragment = Fragment.instantiate(this, className);
		performFragmentTransaction(fragment, popOut, inAnimation, outAnimation);
	}
	/**
	 * Performing fragment transactions
	 * 
	 * @param fragment
	 *            object
	 * @param popOut
	 *            if pop out true else false
	 * @param inAnimation
	 * @param outAnimation
	 */
	private void performFragmentTransaction(Fragment fragment, boolean popOut,
			int inAnimation, int outAnimation) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		if (fragmentStack != null) {
			// A pop removes the top entry and does not push the new instance. For example, with a
			// stack of [Login, A], popping shows a fresh Login while the stack becomes [Login],
			// keeping the earlier Login instance.
			if (popOut) {
				fragmentStack.pop();
				LogUtils.LOGD(TAG,
						"After Pop out :: fragmentStackCount : "
								+ fragmentStack.size());
			} else {
				fragmentStack.push(fragment);
				LogUtils.LOGD(
						TAG,
						"After pushing in :: fragmentStackCount : "
								+ fragmentStack.size());
			}
			LogUtils.LOGD(TAG, "Adding Fragment : "
					+ fragment.getClass().getName());
			fragmentTransaction.setCustomAnimations(inAnimation, outAnimation);
			// Replace uses the class name as the tag and is not added to the FragmentManager back
			// stack, so back navigation relies on fragmentStack alone.
			fragmentTransaction.replace(R.id.frameLayoutFragmentHolder,
					fragment, fragment.getClass().getName());
			fragmentTransaction.commit();
		}
	}
	/**
	 * To add currently displayed fragment to backStack
	 * 
	 * @param fragment
	 */
	public void addFragToBackStack(Fragment fragment) {
		// The transaction carries no fragment operation; it only records a back stack entry named
		// after the fragment's tag.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.addToBackStack(fragment.getTag());
		LogUtils.LOGD(TAG, "Fragment Added : " + fragment.getTag());
		ft.commit();
	}
	public void removeAllFragment() {
		// Clears only the local stack and leaves the displayed fragment in place; after this, a
		// back press goes straight to exitApp.
		fragmentStack.removeAllElements();
	}
	/**
	 * 
	 * To change the action bar contents
	 * 
	 * @param title
	 * @param showBackButton
	 */
	public void setActionBarItemsVisibility(String title, int showBackButton) {
		showActionBar();
		// showBackButton is a View visibility constant (VISIBLE, INVISIBLE or GONE), passed
		// straight to setVisibility.
		imageViewBack.setVisibility(showBackButton);
		if (title != null) {
			txtViewPlusTitle.setText(title);
		}else{
			txtViewPlusTitle.setText("");
		}
	}


	public void showActionBar() {
		if(actionBar != null){
			// Clearing FLAG_FULLSCREEN brings back the status bar along with the action bar;
			// hideActionBar reverses both steps.
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			actionBar.show();
		}
	}

	public void hideActionBar() {
		if(actionBar != null){
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			actionBar.hide();
		}
	}


	/**
	 * Ovveriding back press to handle the fragment back navigation
	 */
	@Override
	public void onBackPressed() {
		popFragmentFromStack(1);
	}
	/**
	 * Pop fragment from stack
	 * @param onPressType
	 */
	public void popFragmentFromStack(int onPressType) {
		// Type 0 always pops, and the no-argument pop finishes when one entry or none is left.
		// Type 1 pops only when more than one entry exists and otherwise asks for a second press.
		// Any other value goes straight to exitApp.
		if (onPressType == 0) {
			popFragmentFromStack();
		}else if (onPressType == 1) {
			if (!fragmentStack.empty() && fragmentStack.size() > 1) {
				popFragmentFromStack();
			}else{
				exitApp();
			}
		}else{
			exitApp();
		}
	}

	public void popFragmentFromStack(){
		// A size above 1 already implies a non-empty stack, so the top and the entry below it both
		// exist.
		if (!fragmentStack.empty() && fragmentStack.size() > 1) {
			Fragment oldFragment = fragmentStack.elementAt(fragmentStack
					.size() - 1);
			if (oldFragment != null) {
				// Lets the outgoing top fragment react before it is replaced.
				if (oldFragment instanceof BaseFragment) {
					((BaseFragment) oldFragment).onBackPressedCallback();
				}
			}
			// Example: for [Login, A, B], a fresh A is shown, B is popped and the stack becomes
			// [Login, A].
			Fragment fragment = fragmentStack.elementAt(fragmentStack.size() - 2);
			Bundle bundle = new Bundle();
			bundle.putInt("animation_code", 0);
			addFragment(fragment.getClass().getName(), true, bundle,
					R.anim.slide_in_left, R.anim.slide_out_right);
		} else {
			// This path finishes at once, with no press-again prompt; the custom back button
			// reaches it through onClick.
			runAnimation = true;
			finish();
		}
	}

	private void exitApp() {
		if (backPressedToExitOnce) {
			// Resets the shared article page counter before the activity closes.
			ServerSupport.articlePageNumber = 0;
			finish();
		} else {
			this.backPressedToExitOnce = true;
			toastUtil.showToast(getString(R.string.press_again_to_exit));
			// The Handler is created on the UI thread and clears the flag after 2000 ms. For
			// example, a press at 0 s shows the toast, a second press at 1.5 s finishes, but a
			// second press at 2.5 s only shows the toast again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					backPressedToExitOnce = false;
				}
			}, 2000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewBack:
			hideSoftKeybord();
			// Uses the no-argument pop, so with a single entry the button finishes right away
			// instead of showing the prompt.
			popFragmentFromStack();
			break;

		default:
			break;
		}
	}
	/**
	 * Hide soft keyboard
	 */
	public void hideSoftKeybord() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to use, so nothing is hidden.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
	/**
	 * Show soft keyboard
	 */
	public void showSoftKeybord() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// toggleSoftInput flips the keyboard's state, so calling it while the keyboard is
			// showing hides it.
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// activityStart here pairs with activityStop in onStop, and the screen name is set to TAG
		// before an app-view hit is sent.
		EasyTracker.getInstance(LoginActivity.this).activityStart(LoginActivity.this);
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());	
	}
	@Override
	protected void onStop() {		
		super.onStop();
		mTracker.set("&cd", TAG);
		// An app-view hit is also sent on stop, so each visible session produces two hits.
		mTracker.send(MapBuilder.createAppView().build());
		EasyTracker.getInstance(LoginActivity.this).activityStop(LoginActivity.this);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.mainContainer:
			hideSoftKeybord();
			break;
		default:
			break;
		}
		// Returning false leaves the touch event free for other handlers.
		return false;
	}
}
