// Stand-in for the Facebook SDK 3 (a sign-in service): session states.
package com.facebook;

public enum SessionState {
	/**
	 * The SDK has further states, such as OPENING and CLOSED_LOGIN_FAILED.
	 */
	CREATED, OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
