// Stand-in for the Facebook SDK 3 (a sign-in service).
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
