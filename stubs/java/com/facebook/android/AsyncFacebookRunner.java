// Stand-in for the Facebook SDK 3 legacy API (a sign-in service): requests are kept, not sent; the listener
// is called at once.
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
	private final Facebook fb;

	public interface RequestListener {
		void onComplete(String response, Object state);
		void onIOException(IOException e, Object state);
		void onFileNotFoundException(FileNotFoundException e, Object state);
		void onMalformedURLException(MalformedURLException e, Object state);
		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	/**
	 * The listener runs on the calling thread; the SDK calls it from a background thread.
	 */
	public void request(String graphPath, Bundle parameters, String httpMethod, RequestListener listener, Object state) {
		if (fb.keep(graphPath, parameters, httpMethod)) listener.onComplete("{}", state);
		else listener.onFacebookError(new FacebookError("no open session"), state);
	}
}
