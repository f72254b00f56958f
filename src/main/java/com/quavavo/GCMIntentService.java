/*
 * Handles push messaging callbacks. A new registration id is kept in
 * Constants.GCM_REGISTRATION_ID, and each incoming message that carries extras becomes a
 * notification that opens DashBoardActivity. The other callbacks only log, except the
 * recoverable-error case, which leaves the retry decision to the base service.
 */
package com.quavavo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.utilities.Constants;

public class GCMIntentService extends GCMBaseIntentService {

  private static final String TAG = "GCMIntentService";

  public GCMIntentService() {
    super("YOUR_GCM_SENDER_ID");
  }

  @Override
  protected void onRegistered(Context context, String registrationId) {
    Log.i(TAG, ">>>>>>>>>>>>>>>>> Device registered: regId = " + registrationId);
    Constants.GCM_REGISTRATION_ID = registrationId;
  }
  

  @Override
  protected void onUnregistered(Context context, String registrationId) {
    Log.i(TAG, ">>>>>>>>>>> Device unregistered");
    // Logs only when the device is not registered on the server; in both cases nothing else is
    // done.
    if (!GCMRegistrar.isRegisteredOnServer(context)) {
      Log.i(TAG, "Ignoring unregister callback");
    }
  }
  
  
  @Override
  protected void onMessage(Context context, Intent intent) {
	    Log.i(TAG, ">>>>>>>> Received message");
	    Bundle bundle = intent.getExtras();	    
	    // Without extras no notification is shown. The message extra becomes the ticker text
	    // passed to the Notification constructor, while the content text is the fixed water break
	    // string.
	    if(bundle != null) {

	    	String message = bundle.getString("message");
	    	
	    	Log.i(TAG, ">>>>>>>> Received message "+message);
	    	NotificationManager mManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(getApplicationContext(), DashBoardActivity.class);
            Notification notification = new Notification(R.drawable.icon, message, System.currentTimeMillis());
            // CLEAR_TOP together with SINGLE_TOP brings back an existing dashboard instance and
            // clears the activities above it, rather than stacking a new one.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and updates its
            // extras each time.
            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Auto cancel dismisses the notification when it is tapped; the sound is the app's raw
            // notification resource.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.sound = Uri.parse("android.resource://com.quavavo/raw/notification");
            // recoverBuilder copies the icon, ticker, flags and sound set above into a builder
            // before the title, text and tap intent are added.
            notification = Notification.Builder.recoverBuilder(getApplicationContext(), notification).setContentTitle(getResources().getString(R.string.app_name)).setContentText(getString(R.string.it_s_time_for_water_break_)).setContentIntent(pendingNotificationIntent).build();

            // The id is fixed at 0, so a new message replaces the previous notification instead of
            // adding another.
            mManager.notify(0, notification);
	    	
	    }
	    
	}

  @Override
  protected void onDeletedMessages(Context context, int total) {
    Log.i(TAG, ">>>>>>>> Received deleted messages notification");
  }

  @Override
  public void onError(Context context, String errorId) {
    Log.i(TAG, ">>>>>>>> Received error: " + errorId);
  }

  @Override
  protected boolean onRecoverableError(Context context, String errorId) {
    Log.i(TAG, ">>>>>>>> Received recoverable error: " + errorId);
    // Returns the base class result, which decides whether the failed operation is retried.
    return super.onRecoverableError(context, errorId);
  }

  
}
