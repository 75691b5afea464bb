// Stand-in for the Facebook SDK 3 (a sign-in service): the type of a reply's error, which no kept request has.
package com.facebook;

/**
 * Empty here; the SDK class carries the error's code, type and message.
 */
public class FacebookRequestError {
}
