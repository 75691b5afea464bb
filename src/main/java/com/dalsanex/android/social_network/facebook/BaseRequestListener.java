/*
 * Default RequestListener error handlers that log each exception's message under one tag. The
 * state argument is ignored in every handler, and subclasses supply the completion callback.
 */
package com.dalsanex.android.social_network.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Request listener whose error callbacks only log; a Facebook error goes to onFacebookError(FacebookError).
 */
public abstract class BaseRequestListener implements RequestListener {
	private static final String TAG = "BaseRequestListener";

	public void onFacebookError(FacebookError e, final Object state) {
		// Delegates to the one-argument overload, so a subclass can override that one to handle
		// every Facebook error.
		onFacebookError(e);
	}

	public void onFacebookError(FacebookError e) {
		Log.e(TAG, "" + e.getMessage());
	}

	public void onFileNotFoundException(FileNotFoundException e, final Object state) {
		// Like the other handlers, this logs and returns; the request's failure goes no further.
		Log.e(TAG, "" + e.getMessage());
	}

	public void onIOException(IOException e, final Object state) {
		Log.e(TAG, "" + e.getMessage());
	}

	public void onMalformedURLException(MalformedURLException e, final Object state) {
		Log.e(TAG, "" + e.getMessage());
	}
}
