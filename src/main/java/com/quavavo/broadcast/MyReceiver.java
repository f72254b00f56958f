package com.quavavo.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.fragments.waterbreaktimer.FragmentWaterBreakTimer;

/**
 * Water break alarm: while the timer is on, posts the water break notice with its sound, which
 * opens the dashboard.
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!FragmentWaterBreakTimer.isSwitchOn) {
			return;
		}
		Intent dashboard = new Intent(context, DashBoardActivity.class);
		dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		@SuppressWarnings("deprecation")
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.it_s_time_for_water_break_))
				.setSound(Uri.parse("android.resource://" + context.getPackageName()
						+ "/raw/notification"))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, dashboard,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build();
		// The same id as the timer's notice, so one replaces the other.
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(0, notification);
	}
}
