/*
 * Opens a mail app prefilled with a subject and body through a mailto view intent, or, when
 * debugging is on, only logs why nothing was launched.
 */
package com.dalsanex.android.social_network.email;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dalsanex.android.social_network.Config;

public class HcnxEmail {
	private Context context;
	private Intent intent;
	private String TAG;

	public HcnxEmail(Context context) {
		this.context = context;
		TAG = HcnxEmail.class.toString();
	}

	public void publishMessage(final String title, final String message) {
		// Title and message must both be non-null and non-empty, or no intent is started.
		if (message == null || "".equals(message) || title == null
				|| "".equals(title)) {
			if (Config.DEBUG)
				Log.i(TAG, "message or subject is null");
		} else if(this.context != null) {
			try {
				intent = new Intent(Intent.ACTION_VIEW);
				// The bare mailto URI targets apps that handle mail; subject and body travel as
				// extras.
				intent.setData(Uri.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				intent.putExtra(Intent.EXTRA_TEXT, message);
				// If no app can handle the intent, the ActivityNotFoundException is caught below.
				context.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				if (Config.DEBUG)
					Log.e(TAG, "Sms Activity is not found");
			}
		}else{
			if (Config.DEBUG)
				Log.i(TAG, "context is null");
		}
	}

}
