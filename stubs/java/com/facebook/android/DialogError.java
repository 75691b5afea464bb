// Stand-in for the Facebook SDK 3 legacy API (a sign-in service).
package com.facebook.android;

public class DialogError extends Throwable {
}
