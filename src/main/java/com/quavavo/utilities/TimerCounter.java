package com.quavavo.utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.fragments.dashboard.FragmentDashboardHome;
import com.quavavo.fragments.waterbreaktimer.FragmentWaterBreakTimer;

/**
 * Counter class, uses handlers to manage the functionality of counter, used to check the interval of waterbreak
 * 
 */
public class TimerCounter {

	private final String TAG = "TimerCounter";
	private Handler customHandler;
	private int time = 0;

	private static Context mContext;
	/**
	 * Created at class load, so getInstance returns this same object unless the field is
	 * reassigned.
	 */
	public static TimerCounter mTimerCounter = new TimerCounter();
	private static TextViewPlus textViewTime;


	private TimerCounter() {

	}

	/**
	 * Returns the singleton instance of the TimerCounter
	 * @param context
	 * @return <code>TimerCounter</code> Singleton instance of the TimerCounter
	 */
	public static TimerCounter getInstance(DashBoardActivity context) {
		// Static, so each call replaces the application context used later to post notifications.
		mContext = context.getApplicationContext();
		return null == mTimerCounter ? new TimerCounter() : mTimerCounter;
	}

	/**
	 * Initialize the timer textview, that is updated every second
	 * @param root Parent view containing the timer textview
	 */
	public void initializeTextViewTimer(View root) {
		textViewTime = (TextViewPlus) root.findViewById(R.id.textViewTime);
	}

	/**
	 * Reads the timer values from the sharedpreference & starts the timer task
	 * @param context activity context
	 */
	public void initializeTimerCounter(DashBoardActivity context) {
		SharedPreferenceManager mPreferenceManager=new SharedPreferenceManager(context);
		closingTime = mPreferenceManager.getIntValue("current_time"); 
		practiceLength=mPreferenceManager.getIntValue("practice_length");
		currentTime=(int) (System.currentTimeMillis()/1000);  //fetch current time in unix format
		timeInterval=mPreferenceManager.getIntValue("time_interval");
		// Each countdown starts from the full interval, in seconds.
		time = timeInterval;

		LogUtils.LOGI(TAG, "closingTime: "+closingTime);
		LogUtils.LOGI(TAG, "practiceLength: "+practiceLength);
		LogUtils.LOGI(TAG, "timeInterval: "+timeInterval);
		LogUtils.LOGI(TAG, "currentTime: "+currentTime);
		initiateTimer(); //start the timer
	}
	private int practiceLength, closingTime, currentTime, timeInterval;

	/**
	 * Starts the timer task one second from now
	 * @return <code>void</code> Nothing
	 */
	private void initiateTimer() {
		LogUtils.LOGI(TAG, "Timer initiated");
		// Handler() binds to the calling thread's Looper, so ticks run on that thread, which must
		// have one.
		customHandler = new Handler();
		customHandler.postDelayed(updateTimerThread, 1000);
	}

	/**
	 * Single runnable for updating the timer value
	 */
	private Runnable updateTimerThread = new Runnable() {

		public void run() {
			// Decrements and reschedules before branching, so the tick keeps running every second
			// even after practice ends; only disableTimer stops it.
			time--;

			customHandler.postDelayed(this, 1000);
			// Example with interval 600 and practice 1500: shows 599 down to 0. At -1, 1500 is not
			// below 600, so a reset notifies and leaves 900. The next round notifies again and
			// leaves 300. Then 599 exceeds 300 and 300 < 600, so practice ends, and that branch
			// repeats every tick. An interval longer than practice ends at the first tick.
			if (time>=0 && time <= practiceLength) {
				updateTextView(HelperClass.getProperTimeFormat(time));
			} else if( isPracticeLengthReached()) {
				FragmentWaterBreakTimer.disableNotification();
				FragmentDashboardHome.disableWaterBreakTimerView(false);
				LogUtils.LOGI(TAG, "disableNotification : ");
			} else {
				resetTimer();
				LogUtils.LOGI(TAG, "resetTimer : ");
			}

		}

		
	};
	
	/**
	 * Returns whether the practiceLength time is reached as per given timer value
	 */
	private boolean isPracticeLengthReached() {
		LogUtils.LOGI(TAG, "isPracticeLengthReached - practiceLength < timeInterval - "+practiceLength+" < "+timeInterval);
		// Also ends once the remaining length is zero or negative.
		return (practiceLength<timeInterval || practiceLength<=0);
	}
	
	

	private void resetTimer() {
		// Restarts the countdown and charges one interval against the remaining practice length.
		time=timeInterval;
		practiceLength=practiceLength-timeInterval;
		LogUtils.LOGI(TAG, "Sending notification - practiceLength : timeInterval - "+practiceLength+" : "+timeInterval);
		sendNotification();
	}


	/**
	 * The notification id is fixed at 0, so each water-break alert replaces the previous one.
	 */
	private void sendNotification(){
		// Get the Notification manager
		NotificationManager mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		//Intent to be fired when notification is clicked
		Intent intent1 = new Intent(mContext, DashBoardActivity.class);

		// Build the Notification
		@SuppressWarnings("deprecation")
		Notification notification = new Notification(
				R.drawable.icon, 
				mContext.getString(R.string.it_s_time_for_water_break_),
				System.currentTimeMillis()
				);
		// CLEAR_TOP with SINGLE_TOP reuses an existing DashBoardActivity instead of stacking a new
		// one.
		intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Set the Notification to auto cancel. This means that the Notification will disappear after the user clicks it
		PendingIntent pendingNotificationIntent = PendingIntent.getActivity( mContext,0, intent1,PendingIntent.FLAG_UPDATE_CURRENT);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The URI names package com.quavavo and raw resource "notification"; both must match the
		// installed app.
		notification.sound=Uri.parse("android.resource://com.quavavo/raw/notification");

		// Set the Notification's expanded message
		notification.setLatestEventInfo(mContext,mContext.getResources().getString(R.string.app_name),mContext.getString(R.string.it_s_time_for_water_break_),pendingNotificationIntent);

		// Send the Notification
		mManager.notify(0, notification);
	}


	/**
	 * Update the timer value to the textview timer ui
	 * @param timer Time in string format
	 * @return <code>void</code> Nothing
	 */
	public void updateTextView(String timer) {
		// Does nothing until initializeTextViewTimer has found the view.
		if (null != textViewTime) textViewTime.setText(timer);
	}

	public void disableTimer() {
		if (null != customHandler) {
			LogUtils.LOGI(TAG, "Timer disabled");
			// Only pending ticks are removed; time and practiceLength keep their values.
			customHandler.removeCallbacks(updateTimerThread);
		}
	}

}
