// Stand-in for the Facebook SDK 3 (a sign-in service): the reply to a kept request, holding no error.
package com.facebook;

public class Response {
	/** A kept request reached no server, so no server error is carried. */
	public FacebookRequestError getError() {
		return null;
	}
}
