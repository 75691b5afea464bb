/*
 * Handles the push lifecycle callbacks of the GCM base service. On registration, the registration
 * id is stored as the user's notification token. Each message becomes a system notification keyed
 * by its cpg_id extra, and a background thread then reports the push to the analytics tracker with
 * the user id, the token and the last coordinates held in Datas. A deleted-messages notice gets a
 * notification with id 0, and tapping any notification opens Activity_Main with the parsed id.
 */
package com.dalsanex.android.mvec;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.main.Activity_Main;

/**Classe permettant de gerer les notifications pour la LE MVEC
 */

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";
	private User user;
	private Datas datas;
	private Hcnx_Analytics analytics;
	
	//Infos à envoyer pour le comptage des Push à High-Tracker
	private String eventDatas;
	/**
	 * Shared with the reporting thread started in onMessage, which overwrites these fields on
	 * every message before sending them.
	 */
	private String activityName;
	private String buttonName;

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		if(Config.HCNX_DEBUG)Log.i(TAG, "Device registered: regId = " + registrationId);

		// The token is kept only if the User singleton exists; otherwise the registration id is
		// only logged and is lost.
		user = User.getInstance();
		if (user != null) {
			user.setNotificationsToken(registrationId);		
		}else{
			if(Config.HCNX_DEBUG)Log.i(TAG,"user is null");
		}				
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		if(Config.HCNX_DEBUG)Log.i(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		if(Config.HCNX_DEBUG)Log.i(TAG, "Received message");
		// cpg_id does double duty: it becomes the notification id and is sent as the tracker's
		// event data.
		String message = intent.getExtras().getString("message");
		final String id = intent.getExtras().getString("cpg_id");
		generateNotification(context, message, id);

		
		//Transmission à High Tracker !
		
		//Thread
		new Thread(new Runnable(){
			@Override
			public void run(){

				//Datas pour les Pushs
				activityName = "Push Receiver";
				buttonName = "Notification Push recue";
				eventDatas = id;
				int duration = 0;//duration : le temps d'activité a déjà été travaillé, pour un event doit-être égal à 0

				//Get INSTANCE
				analytics = Hcnx_Analytics.getInstance(GCMIntentService.this);
				// The singletons are fetched inside the thread, so the latest token and
				// coordinates at send time are used.
				user = User.getInstance();
				datas = Datas.getInstance();

				try{
						// If any singleton is missing, the push is simply not reported.
						if(analytics != null && user != null && datas != null){
							analytics.hcnxStatRequest(activityName, buttonName, eventDatas, duration, String.valueOf(user.getIdMemb()),user.getNotificationsToken(),String.valueOf(datas.getLatitude()),String.valueOf(datas.getLongitude()));
						}
					}catch(Exception e){
						// Any failure of the tracker request ends the thread quietly, logged only
						// in debug mode.
						if(Config.HCNX_DEBUG)Log.i(TAG,e.getMessage());
					}
				}

		}).start();
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		if(Config.HCNX_DEBUG)Log.i(TAG, "Received deleted messages notification");
		String message = getString(R.string.gcm_deleted, total);
		// An empty id maps to notification id 0, so successive deleted-message notices replace one
		// another.
		generateNotification(context, message, "");
	}

	@Override
	public void onError(Context context, String errorId) {
		if(Config.HCNX_DEBUG)Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		if(Config.HCNX_DEBUG)Log.i(TAG, "Received recoverable error: " + errorId);
		// The base service decides whether the failed operation is retried.
		return super.onRecoverableError(context, errorId);
	}

	private static void generateNotification(Context context, String message, String id) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		int notif_id;
		try{
			// For example, "42" gives 42, while null, "" or "abc" (through the catch) all give 0,
			// so such pushes share slot 0.
			notif_id = (id != null && !id.equals(""))?Integer.parseInt(id):0;
		}catch(NumberFormatException e){
			notif_id = 0;
			if(Config.HCNX_DEBUG)Log.e(TAG, e.getMessage());
		}
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		
		String title = context.getString(R.string.app_name);
		
		Intent notificationIntent = new Intent(context, Activity_Main.class);
		// The extra is put as the parsed int, not the raw string received in the push.
		notificationIntent.putExtra("cpg_id", notif_id);
		// If Activity_Main is already in the task, the activities above it are closed instead of
		// stacking a new copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code is the notification id, so FLAG_CANCEL_CURRENT replaces only the
		// PendingIntent of the notification this one replaces.
		PendingIntent intent = PendingIntent.getActivity(context, notif_id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		notification.setLatestEventInfo(context, title, message, intent);
		// Tapping the notification also removes it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		//Permet de sonner et de vibrer à l'affichage de la notification
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		
		if(Config.HCNX_DEBUG)Log.i(TAG,"avant notificationManager.notify");
		// Posting with an id already shown replaces that notification rather than adding another.
		notificationManager.notify(notif_id, notification);
		if(Config.HCNX_DEBUG)Log.i(TAG,"apres notificationManager.notify");
	}
}
