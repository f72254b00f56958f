/*
 * Sets up process-wide services when the application starts: a connectivity receiver that keeps
 * Constants.IS_NETWORK_AVAILABLE current, an HTTP response cache, and the Universal Image Loader
 * with two shared display option sets that other code reads through the getters. The static
 * running field is set first in onCreate, so getApplicationContext can still answer for an
 * instance that has no base context. unResisterReceiver lets callers remove a MyReceiver and, only
 * when that succeeds, store a closing time that depends on the water break timer switch.
 */
package com.quavavo;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.HttpResponseCache;
import android.os.Build;

import com.quavavo.broadcast.MyReceiver;
import com.quavavo.fragments.waterbreaktimer.FragmentWaterBreakTimer;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.ExceptionTracking;
import com.quavavo.utilities.LogUtils;
import com.quavavo.utilities.SharedPreferenceManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;

public class AppHost extends Application {


	private String TAG = "App Host";

	/** The running application, which answers for an AppHost made with new and no base context. */
	private static AppHost running;

	/**
	 * Recomputes the flag on each connectivity broadcast. It is true only if an active network
	 * exists and is both available and connected, so no active network (null info) gives false.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			Constants.IS_NETWORK_AVAILABLE = (netInfo != null && netInfo.isAvailable() && netInfo.isConnected());
		}
	};


	private DisplayImageOptions options ;


	private DisplayImageOptions userImageOptions ;

	/**
	 * Overridden to register a network state receiver.
	 * This receiver sets a global variable (Constants.IS_NETWORK_AVAILABLE) 
	 * with the current network state.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any other step so that getApplicationContext can fall back to it.
		running = this;
		LogUtils.LOGI("Application", "onCreate");

		Constants.IS_ACTIVITY_DASHBOARD_RUNNING = true;

		//registering a broadcast receiver for listening 
		//to network availability updates.
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// The cache directory comes from getApplicationContext, so this call must come after
		// running is set.
		initHttpCache();
		
		initImageLoader(getApplicationContext());
		
		// General images use one placeholder drawable for loading, for an empty URI and for
		// failure. They are cached in memory and on disc and decoded as RGB_565, which takes 2
		// bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_image_found_bg)
		.showImageForEmptyUri(R.drawable.no_image_found_bg)
		.showImageOnFail(R.drawable.no_image_found_bg)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// User images use the same settings, but with the app icon as the placeholder.
		userImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon)
		.showImageForEmptyUri(R.drawable.icon)
		.showImageOnFail(R.drawable.icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

	}

	/**
	 * Returns running when no base context is attached, as for an AppHost made with new; otherwise
	 * returns the normal application context.
	 */
	@Override
	public Context getApplicationContext() {
		return getBaseContext() == null ? running : super.getApplicationContext();
	}

	/**
	 * Unregisters the given receiver and saves the closing time.
	 */
	public void unResisterReceiver(MyReceiver receiver) {
		LogUtils.LOGE("Application", "unResisterReceiver called");
		// saveClosingTime runs only after unregisterReceiver succeeds. An
		// IllegalArgumentException, thrown when the receiver is not registered, is reported
		// through ExceptionTracking; other exceptions are only logged.
		try {
			unregisterReceiver(receiver);
			LogUtils.LOGI(TAG, "Service un-registered");
			saveClosingTime();
		} catch(IllegalArgumentException e) {
			LogUtils.LOGI(TAG, "Service un-registered : IllegalArgumentException");
			ExceptionTracking exceptionTracking = new ExceptionTracking(this);
			exceptionTracking.sendExceptionTracking(e);

		}catch(Exception e) {
			LogUtils.LOGI(TAG, "Service un-registered : Exception");

		}
	}

	/**
	 * Overridden to unregister network state receiver.
	 */
	@Override
	public void onTerminate() {

		// Both exception cases are swallowed, so termination goes on when the receiver was never
		// registered or was already removed.
		try {
			//unregistering network state receiver
			unregisterReceiver(receiver);
		} catch(IllegalArgumentException e) {

		} catch(Exception e) {

		}
	}
	
	private void saveClosingTime() {
		// Stores seconds since the epoch under current_time when the timer switch is on, and 0
		// otherwise. Dividing milliseconds by 1000 before the int cast keeps the value in range:
		// for example, 1,700,000,000,000 ms becomes 1,700,000,000, below the int maximum of
		// 2,147,483,647.
		if(FragmentWaterBreakTimer.isSwitchOn) {
			int currentTime = (int) (System.currentTimeMillis()/1000);
			LogUtils.LOGI("Application", "time saved in shared preferences as : " + currentTime);
			SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(getApplicationContext());
			sharedPreferenceManager.setIntValue("current_time", currentTime);
		} else {
			SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(getApplicationContext());
			sharedPreferenceManager.setIntValue("current_time", 0);
		}
	}
	
	public void initImageLoader(Context context) {
		// Priority NORM_PRIORITY - 2 is 5 - 2 = 3, below normal work. Only one decoded size per
		// image is kept in memory, disc cache files are named by the MD5 of the URI, and LIFO
		// loads the most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .writeDebugLogs()
        .build();
		// The singleton must be initialized before any image is loaded, which is why onCreate
		// calls this before building the options.
		ImageLoader.getInstance().init(config);

	}

	/**
	 * The options live on the application, so all screens share one instance; the setters replace
	 * them for every later caller.
	 */
	public DisplayImageOptions getOptions() {
		return options;
	}
	
	public DisplayImageOptions getUserImageOptions() {
		return userImageOptions;
	}

	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

	public void setUserImageOptions(DisplayImageOptions userImageOptions) {
		this.userImageOptions = userImageOptions;
	}
	
	private void initHttpCache() {
		LogUtils.LOGI(TAG, "Initializing HTTP Cache");
		File cacheDir = new File(getApplicationContext().getCacheDir(), "http");
		// 10 * 1024 * 1024 = 10,485,760 bytes.
		long size = 10 * 1024 * 1024; // 10 MiB

		// From API 14 HttpResponseCache is called directly. On older versions it is looked up by
		// reflection, and a missing class or method throws and is reported the same way as an
		// install failure.
		if (Build.VERSION.SDK_INT >= 14) {
			try {
				HttpResponseCache.install(cacheDir, size);
			} catch (IOException e) {
				e.printStackTrace();
				ExceptionTracking exceptionTracking = new ExceptionTracking(this);
				exceptionTracking.sendExceptionTracking(e);
			}
		} else {
			try {
				Class.forName("android.net.http.HttpResponseCache").getMethod("install", File.class, long.class).invoke(null, cacheDir, size);
			} catch (Exception httpResponseCacheNotAvailable) {
				httpResponseCacheNotAvailable.printStackTrace();
				ExceptionTracking exceptionTracking = new ExceptionTracking(this);
				exceptionTracking.sendExceptionTracking(httpResponseCacheNotAvailable);
			}

		}
	}
}
