package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Analytics v1: keeps the session's account and the tracked events; sends nothing. */
public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
	private final List<String[]> events = new ArrayList<String[]>();
	private String account;

	public static GoogleAnalyticsTracker getInstance() { return INSTANCE; }

	public void startNewSession(String accountId, Context context) { account = accountId; }
	public void stopSession() { account = null; }
	public String getAccount() { return account; }
	/**
	 * Both settings are ignored here.
	 */
	public void setAnonymizeIp(boolean anonymizeIp) { }
	public void setDebug(boolean debug) { }

	/** Each event is kept as {category, action, label, value}. */
	public void trackEvent(String category, String action, String label, int value) {
		events.add(new String[] { category, action, label, String.valueOf(value) });
	}

	public List<String[]> getEvents() { return events; }

	/**
	 * Always true, though nothing is sent; the SDK reports whether a dispatch started.
	 */
	public boolean dispatch() { return true; }
}
