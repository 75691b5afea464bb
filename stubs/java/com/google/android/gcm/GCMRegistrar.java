package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/** Stand-in for the GCM client library (a push server): the registration id is made and stored on the device, then handed to the app's GCMIntentService. */
public final class GCMRegistrar {
	private static final String PREFS = "com.google.android.gcm", KEY = "regId";

	/**
	 * The sender ids are ignored; the library sends them to the push server to get the id.
	 */
	public static void register(Context context, String... senderIds) {
		String id = getRegistrationId(context);
		if("".equals(id)) {
			id = UUID.randomUUID().toString();
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, id).commit();
		}
		context.startService(new Intent(GCMBaseIntentService.REGISTRATION).putExtra("registration_id", id)
				.setClassName(context, context.getPackageName() + ".GCMIntentService"));
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
	}
}
