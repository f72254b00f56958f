/*
 * Entry screen that checks for a network connection, asks ServerSupport to check the application
 * version, and then opens the dashboard or the login screen. With no active connection it shows a
 * dialog instead and starts no version check. initializeSplashScreen is the public step that moves
 * on, and onActivityResult calls it after the update request returns. isPaused tracks onPause and
 * onResume: a move requested while paused is deferred through isNextScreenPending until onResume,
 * and the worker runnable checks isPaused again before starting the next screen. ACTIVITY_STATE is
 * a static copy of the lifecycle state that other code can read.
 */
package com.quavavo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.quavavo.R;
import com.quavavo.utilities.CheckUserData;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.LogUtils;
import com.quavavo.webservice.ServerSupport;

public class SplashScreen extends Activity {

	private final String TAG = this.getClass().getName();
	/**
	 * State of the screen in onResume, onStop and onPause
	 */
	public static int ACTIVITY_STATE;
	public static final int ACTIVITY_STATE_RESUME = 0;
	public static final int ACTIVITY_STATE_STOP = 1;
	public static final int ACTIVITY_STATE_PAUSE = 2;

	private boolean isPaused = false;

	/** Set when the next screen was due while paused; onResume opens it then. */
	private boolean isNextScreenPending = false;

	public static int UPDATE_APPLICATION = 11;


	private ServerSupport mServerSupport;

	private EasyTracker mTracker;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Marks the screen as resumed before anything else runs.
		ACTIVITY_STATE = ACTIVITY_STATE_RESUME;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);
		// Get tracker.
		mTracker = EasyTracker.getInstance(this);
		initializeVersionCheck();
	}

	/**
	 * Initialize calling application version check
	 */
	private void initializeVersionCheck() {
		mServerSupport = new ServerSupport(this);		
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// offline.
		boolean isNetConnectionAvailable = (ni != null && ni.isAvailable() && ni.isConnected()) ? true
				: false;
		if (isNetConnectionAvailable) {
			mServerSupport.checkApplicationVersion();
		} else {
			mServerSupport.showDialogBox(this,
					getString(R.string.internet_issue_please_try_again_later));
		}
	}

	@Override
	protected void onResume() {
		LogUtils.LOGI(TAG, "onResume");
		ACTIVITY_STATE = ACTIVITY_STATE_RESUME;
		isPaused = false;
		super.onResume();
		// Set by initializeSplashScreen when it was called while the screen was paused.
		if (isNextScreenPending) {
			initializeSplashScreen();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.LOGI(TAG, "onActivityResult" + " : requestCode : "
				+ requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// After the update request returns, the shared Constants.ACTIVITY_STATE decides between
		// continuing to the next screen and finishing.
		if (requestCode == SplashScreen.UPDATE_APPLICATION) {
			if (Constants.ACTIVITY_STATE == 1) {				
				initializeSplashScreen();
			} else {
				finish();
			}
		}		
	}

	/**
	 * Initialize splash screen
	 */
	public void initializeSplashScreen() {
		LogUtils.LOGI(TAG, "initializeSplashScreen");
		// While paused (an answer or a result that comes before onResume) onResume starts it.
		isNextScreenPending = isPaused;
		if (isNextScreenPending) {
			return;
		}
		// The next screen is opened from a new worker thread running sleepRunnable.
		final Thread sleeper = new Thread(sleepRunnable);
		sleeper.start();
	}

	/** Runnable that opens the next screen unless the splash screen is paused */
	public Runnable sleepRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs on the worker thread; isPaused is read again after the sleep, because the
			// screen may have paused since the thread started.
			try {
				Thread.sleep(0L);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If paused after it started, nothing opens.
			if (!isPaused) {
				Intent intent = new Intent();
				// A logged-in user goes to the dashboard; anyone else goes to login.
				if (CheckUserData.isUserLoggedIn(SplashScreen.this)) {
					intent.setClass(SplashScreen.this,
							DashBoardActivity.class);
				} else {
					intent.setClass(SplashScreen.this, LoginActivity.class);
				}
				startActivity(intent);
				// Finishing removes the splash screen, so back does not return to it.
				finish();
			}
		}
	};

	@Override
	protected void onPause() {
		LogUtils.LOGI(TAG, "onPause");
		// The flag set here makes later initializeSplashScreen calls and the runnable hold off
		// until onResume.
		ACTIVITY_STATE = ACTIVITY_STATE_PAUSE;
		isPaused = true;
		super.onPause();
	}

	@Override
	protected void onStart() {
		LogUtils.LOGI(TAG, "onStart");
		ACTIVITY_STATE = ACTIVITY_STATE_RESUME;
		super.onStart();
		EasyTracker.getInstance(SplashScreen.this).activityStart(SplashScreen.this);
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onStop() {
		LogUtils.LOGI(TAG, "onStop");
		// The stop state is recorded before the analytics hit and activityStop.
		ACTIVITY_STATE = ACTIVITY_STATE_STOP;
		super.onStop();
		mTracker.set("&cd", TAG);
		mTracker.send(MapBuilder.createAppView().build());
		EasyTracker.getInstance(SplashScreen.this).activityStop(SplashScreen.this);
	}
}
