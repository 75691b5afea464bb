/*
 * Routes C2DM broadcasts to four abstract callbacks that a subclass implements. onReceive is
 * final, so subclasses can only supply the callbacks, not change the routing.
 */
package com.dalsanex.android.mvec.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Recepteur C2DM : aiguille l'enregistrement et les messages recus.
 */
public abstract class C2DMBroadcastReceiver extends BroadcastReceiver {

	public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (REGISTRATION.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra("registration_id");
			// For a registration intent, the error extra is checked first, then unregistered, then
			// registration_id. An intent with none of the three is dropped without any callback.
			if (intent.getStringExtra("error") != null)
				onError(context, intent.getStringExtra("error"));
			else if (intent.getStringExtra("unregistered") != null)
				onUnregistration(context);
			else if (registrationId != null)
				onRegistration(context, registrationId);
		} else if (RECEIVE.equals(intent.getAction())) {
			// The message intent is passed through whole; intents with any other action are
			// ignored.
			onMessageReceived(context, intent);
		}
	}

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistration(Context context, String registrationId);

	protected abstract void onUnregistration(Context context);

	protected abstract void onMessageReceived(Context context, Intent intent);
}
