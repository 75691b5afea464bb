package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the GCM client library (a push server): hands the registration and push intents to the app's callbacks. */
public abstract class GCMBaseIntentService extends IntentService {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/**
	 * The sender ids are ignored.
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);
	protected abstract void onUnregistered(Context context, String registrationId);
	protected abstract void onMessage(Context context, Intent intent);
	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if(REGISTRATION.equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			// A SERVICE_NOT_AVAILABLE error goes to onRecoverableError, whose result is ignored
			// here; the library retries registration when it returns true.
			if(intent.getStringExtra("registration_id") != null) onRegistered(context, intent.getStringExtra("registration_id"));
			else if(intent.getStringExtra("unregistered") != null) onUnregistered(context, intent.getStringExtra("unregistered"));
			else if("SERVICE_NOT_AVAILABLE".equals(error)) onRecoverableError(context, error);
			else if(error != null) onError(context, error);
		} else if(RECEIVE.equals(intent.getAction())) {
			if("deleted_messages".equals(intent.getStringExtra("message_type")))
				onDeletedMessages(context, Integer.parseInt(intent.getStringExtra("total_deleted")));
			else
				onMessage(context, intent);
		}
	}
}
