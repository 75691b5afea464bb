/*
 * Opens the device's messaging app with a text already filled in, leaving the user to pick a
 * recipient and send it.
 */
package com.dalsanex.android.social_network.sms;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dalsanex.android.social_network.Config;

public class HcnxSms {

	private Context context 	= null;
	private String TAG 			= "";
	private Intent intent 		= null;
	
	
	/**
	 * Constructeur de la classe
	 * @param context
	 */
	public HcnxSms(final Context context) {
		this.context = context;
		this.TAG = HcnxSms.class.toString();
	}
	
	

	/*
	 * publie un message dans le client Sms
	 */
	public void publishMessage(final String message) {
		// A null or empty message, or a null context, starts nothing; with DEBUG on, each case
		// logs instead.
		if (message != null && ! "".equals(message)) {
			if (context != null) {
				try {
					intent = new Intent(Intent.ACTION_VIEW);
					// The bare "sms:" URI names no recipient, and the "sms_body" extra carries the
					// draft text.
					intent.setData(Uri.parse("sms:"));
					intent.putExtra("sms_body", message);
					this.context.startActivity(intent);
				} catch (final ActivityNotFoundException anfe) {
					if (Config.DEBUG)
						Log.e(TAG, "Sms Activity is not found");
				} 
			} else {
				if (Config.DEBUG)
					Log.i(TAG, "context is null");
			}
		} else {
			if (Config.DEBUG)
				Log.i(TAG, "intent is null");
		}
	}
}
