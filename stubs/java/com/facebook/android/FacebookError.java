// Stand-in for the Facebook SDK 3 legacy API (a sign-in service).
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
