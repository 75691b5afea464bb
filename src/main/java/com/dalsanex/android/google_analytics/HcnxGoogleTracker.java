package com.dalsanex.android.google_analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dalsanex.android.Config;

/**
 * Classe encapsulant la classe GoogleAnalyticsTracker pour simplifier son
 * utilisation
 * 
 * Variables fournies a sa creation :
 * - context : contexte de l'application
 * - ga_api_key : cle d'acces google donne lors de la creation du compte
 * - anonymize_ip : si l'adresse ip doit etre anonymise chez google
 * - debug : si l'on souhaite activer le mode debug du tracker
 */
public class HcnxGoogleTracker {

	private GoogleAnalyticsTracker hcnx_tracker; // Instance de la classe GoogleAnalyticsTracker
	private Boolean is_dispatch; // state of the method dispatch
	
	/**
	 * Rules: context must be non-null and ga_api_key non-empty. The session is started before
	 * anonymize_ip and debug are checked, so a null in either of those throws after the session
	 * has already begun.
	 */
	public HcnxGoogleTracker(Context context, String ga_api_key, Boolean anonymize_ip, Boolean debug) { // Constructor
		/* --- Parameters security --- */
		// Init variable
		hcnx_tracker = null;
		is_dispatch = false;
		// Check if the context is not null
		if (context != null) {
			// Get the instance of GoogleAnalyticsTracker
			hcnx_tracker = GoogleAnalyticsTracker.getInstance();
			// Check if the instance is not null
			if( hcnx_tracker == null) {
				// The instance is Null and an NullPointerException is sent
				throw new NullPointerException("hcnx_tracker is null");
			} else {
				// Check if the ga_api_key is not empty or null
				if( "".equals(ga_api_key) || ga_api_key == null) { 
					// ga_api_key is empty or null and an Illegal argument exception is sent
					throw new IllegalArgumentException("Bad argument : ga_api_key");
				} else {
					// A new session is created with the ga_api_key
					hcnx_tracker.startNewSession(ga_api_key, context);
					// Check if anonymize_ip is not null
					if (anonymize_ip != null) {
						// Set option anonymize
						hcnx_tracker.setAnonymizeIp(anonymize_ip);
					} else {
						// anonymize_ip is null and an Illegal argument exception is sent
						throw new IllegalArgumentException("Bad argument : anonymize_ip is null");
					}
					// Check if debug is not null
					if (debug != null) {
						// Set option debug mode
						hcnx_tracker.setDebug(debug);
					} else {
						// debug is null and an Illegal argument exception is sent
						throw new IllegalArgumentException("Bad argument : debug is null");
					}
					// Put a trace in the logCat
					if(Config.DEBUG) {Log.i("HcnxTracker Library", "startSession");}
				}
			}
		} else {
			// The context is null and an Illegal argument exception is sent
			throw new IllegalArgumentException("Bad argument : context is null");
		}
	}
	
	// Generate an event for the google serveur
	public Boolean generateEvent(String category, String action, String wording) {
		// Reset first so that a call which throws leaves false behind.
		is_dispatch = false;
		// check if the instance hcnx_tracker exist
		if(hcnx_tracker != null) {
			// Check is category is not empty or null
			if(!"".equals(category) && category != null) {
				// Check is action is not empty or null
				if(!"".equals(action) && action != null) {
					// Check is wording is not empty or null
					if(!"".equals(wording) && wording != null) {
						// No empty parameter
						// Generate the event in the google analytic server
						hcnx_tracker.trackEvent(category, action, wording, 1);
						// This value is overwritten below by the result of dispatch.
						is_dispatch = true;
					} else {
						// wording is empty or null and an Illegal argument exception is sent
						throw new IllegalArgumentException("Bad argument : wording");
					}
				} else {
					// action is empty or null and an Illegal argument exception is sent
					throw new IllegalArgumentException("Bad argument : action");
				}
			} else {
				// category is empty or null and an Illegal argument exception is sent
				throw new IllegalArgumentException("Bad argument : category");
			}
		} else {
			// The instance is Null and an NullPointerException is sent
			throw new NullPointerException("hcnx_tracker is null, you must get the instance of GoogleAnalyticsTracker");
		}
		// Send the tracked event
		is_dispatch = hcnx_tracker.dispatch();
		// The event fields are logged only when Config.DEBUG is set.
		if(Config.DEBUG) {Log.i("HcnxTracker Library", "generateEvent : categorie : " + category + ", action : " + action + ", wording : " + wording);} // Trace
		// True only if dispatch accepted the event. Every successful call dispatches at once
		// instead of batching.
		return is_dispatch;
	}
	
	// stop the session for the google analytic server
	public void stopSession() {
		// check if the instance hcnx_tracker exist
		if(hcnx_tracker != null) {
			// This stops the session on the shared instance returned by getInstance, which affects
			// every user of that instance.
			hcnx_tracker.stopSession();
			if(Config.DEBUG) {Log.i("HcnxTracker Library", "stopSession");} // Trace
		} else {
			// The instance is Null and an NullPointerException is sent
			throw new NullPointerException("hcnx_tracker is null, you must get the instance of GoogleAnalyticsTracker");
		}
	}

} // Fin classe
