/*
 * Turns push-messaging callbacks from the C2DMBroadcastReceiver base into app actions.
 * Registration stores the token on the User singleton, and each received message becomes a system
 * notification whose title is the app name, whose text is the "message" extra, and whose tap opens
 * Activity_Main. Errors and unregistration are only logged when the debug flag is set.
 */
package com.dalsanex.android.mvec.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.main.Activity_Main;

public class NotificationsReceiver extends C2DMBroadcastReceiver {

	private Notification notification;

	private NotificationManager notificationManager;

	private Intent notifIntent;

	private PendingIntent contentIntent;

	private final String TAG = "NotificationsReceiver";

	/** cle du message recu **/
	private final String MESSAGE = "message";

	private String title = "";

	private String message = "";

	private User user;

	@Override
	protected void onError(Context context, String errorId) {

		if (Config.HCNX_DEBUG)
			Log.i(TAG, "onError : " + errorId);

	}

	@Override
	protected void onMessageReceived(Context context, Intent intent) {
		int icon_id = R.drawable.ic_launcher;

		// Null when the intent has no "message" extra; it serves as both ticker and body text.
		message = intent.getStringExtra(MESSAGE);
		if (Config.HCNX_DEBUG)
			Log.i(TAG, "message recu : " + message);

		title = context.getString(R.string.app_name);
		if (Config.HCNX_DEBUG)
			Log.i(TAG, "app name : " + title);

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notification = new Notification(icon_id, message,
				System.currentTimeMillis());

		notifIntent = new Intent(context.getApplicationContext(),
				Activity_Main.class);

		contentIntent = PendingIntent.getActivity(context, 0, notifIntent, 0);

		notification.setLatestEventInfo(context, title, message,
				contentIntent);

		// Assigning rather than OR-ing sets auto-cancel as the only flag, so a tap dismisses the
		// notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// The fixed id 1 makes each new message replace the previous notification instead of
		// stacking.
		notificationManager.notify(1, notification);

	}

	@Override
	protected void onRegistration(Context context, String registrationId) {
		if (Config.HCNX_DEBUG)
			Log.i(TAG, "token : " + registrationId);

		user = User.getInstance();
		// Without a User instance the token is dropped, not stored for later.
		if (user != null)
			user.setNotificationsToken(registrationId);
		else if (Config.HCNX_DEBUG)
			Log.i(TAG, "user is null");
		

	}

	@Override
	protected void onUnregistration(Context context) {
		if (Config.HCNX_DEBUG)
			Log.i(TAG, "notifications unregistration");

	}
}
