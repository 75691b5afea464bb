/*
 * Gives subclasses default DialogListener handlers that log error messages and ignore cancel;
 * being abstract, a subclass still has to supply the completion callback.
 */
package com.dalsanex.android.social_network.facebook;

import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

/**
 * Dialog listener whose error and cancel callbacks only log.
 */
public abstract class BaseDialogListener implements DialogListener {
	private static final String TAG = "BaseDialogListener";

	public void onFacebookError(FacebookError e) {
		// Concatenating with "" logs "null" when the error has no message.
		Log.e(TAG, "" + e.getMessage());
	}

	public void onError(DialogError e) {
		Log.e(TAG, "" + e.getMessage());
	}

	public void onCancel() {
	}
}
