// Stand-in for the Facebook SDK 3 (a sign-in service): gives the activity a closed session and its callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) Session.setActiveSession(new Session(activity));
	}

	public void onResume() {
		Session.getActiveSession().callback = callback;
	}

	public void onPause() {
		Session.getActiveSession().callback = null;
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Empty here; the SDK hands the login activity's result to the active session.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
