// Stand-in for the Facebook SDK 3 (a sign-in service): no session opens by itself; open() (stand-in helper) opens one.
package com.facebook;

import android.content.Context;

public class Session {
	private static Session active;
	private SessionState state = SessionState.CREATED;
	/**
	 * Only one callback is held here, set by UiLifecycleHelper; the SDK keeps a list through
	 * addCallback.
	 */
	StatusCallback callback;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	/** Stand-in helper: opens the session as a successful login would. */
	public void open() {
		setState(SessionState.OPENED);
	}

	public void close() {
		setState(SessionState.CLOSED);
	}

	private void setState(SessionState s) {
		state = s;
		if (callback != null) callback.call(this, s, null);
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}
}
