/*
 * Sends view statistics and member profiles to a tracker by HTTP POST. Each public call builds its
 * form fields with request, which puts the shared login, password, environment and message type
 * first. The call then appends its own fields and hands the list to send. send posts the list to
 * the URL that getUrl picks from Config_hcnx_tracker.MODE, and logs the reply when tracker debug
 * is on. The class keeps no state, and the lazy singleton ignores its Context. Calls block on the
 * network and throw IOException; Activity_Main makes them from a background thread and catches any
 * failure.
 */
package com.dalsanex.android.high_tracker.beans;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import android.content.Context;
import android.util.Log;

import com.dalsanex.android.high_tracker.webservices.communication.Http;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.webservices.communication.Https;

/**
 * Client High Tracker : envoie les statistiques de vues et les profils des membres.
 */
public class Hcnx_Analytics {

	private static final String TAG = "High Tracker";
	private static Hcnx_Analytics instance;

	private Hcnx_Analytics() {
	}

	/**
	 * Synchronized so two threads can't each create an instance; the context argument is not used.
	 */
	public static synchronized Hcnx_Analytics getInstance(Context context) {
		if (instance == null)
			instance = new Hcnx_Analytics();
		return instance;
	}

	/** Duree d'une vue en secondes, entre deux dates en millisecondes */
	public static int getViewDuration(long beginning, long end) {
		// Integer division truncates: beginning 1000 and end 3999 gives 2999 / 1000 = 2 seconds,
		// and an end before the beginning gives a negative duration.
		return (int) ((end - beginning) / 1000);
	}

	/** URL du tracker selon le mode de Config_hcnx_tracker */
	private static String getUrl() {
		// Any MODE other than dev or recette falls through to the production URL. Each URL goes
		// through Https.serverUrl, so the mvec.server property can redirect it.
		switch (Config_hcnx_tracker.MODE) {
		case Config_hcnx_tracker.MODE_DEV:
			return Https.serverUrl(Config_hcnx_tracker.url_dev_hcnx_tracker);
		case Config_hcnx_tracker.MODE_RECETTE:
			return Https.serverUrl(Config_hcnx_tracker.url_recette_hcnx_tracker);
		default:
			return Https.serverUrl(Config_hcnx_tracker.url_prod_hcnx_tracker);
		}
	}

	/**
	 * Returns a new mutable list on each call so callers can append their own fields; the four
	 * common fields come first, in this order.
	 */
	private static List<NameValuePair> request(String type) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("strLogin", Config_hcnx_tracker.STR_LOGIN_HIGH_TRACKER));
		pairs.add(new BasicNameValuePair("strPass", Config_hcnx_tracker.STR_PASS_HIGH_TRACKER));
		pairs.add(new BasicNameValuePair("ws_name", Config_hcnx_tracker.WS_ENVIRONNEMENT_HCNX_TRACKER));
		pairs.add(new BasicNameValuePair("type", type));
		return pairs;
	}

	/**
	 * The reply is only logged, never returned, so the caller learns of a failure only through an
	 * exception.
	 */
	private static void send(List<NameValuePair> pairs) throws IOException {
		String response = Http.executePostURL(getUrl(), pairs, "UTF-8");
		if (Config_hcnx_tracker.HCNX_TRACKER_DEBUG)
			Log.i(TAG, "reponse : " + response);
	}

	/** Statistique d'une vue ou d'un evenement (duree 0 pour un evenement) */
	public void hcnxStatRequest(String view, String event, String eventData, int duration, String idMemb,
			String notifToken, String lat, String lng) throws IOException {
		List<NameValuePair> pairs = request("STAT");
		pairs.add(new BasicNameValuePair("view", view));
		pairs.add(new BasicNameValuePair("event", event));
		pairs.add(new BasicNameValuePair("event_data", eventData));
		// Sent as decimal text; 0 marks an event rather than a timed view.
		pairs.add(new BasicNameValuePair("duration", String.valueOf(duration)));
		pairs.add(new BasicNameValuePair("id_memb", idMemb));
		pairs.add(new BasicNameValuePair("notif_token", notifToken));
		pairs.add(new BasicNameValuePair("lat", lat));
		pairs.add(new BasicNameValuePair("lng", lng));
		send(pairs);
	}

	/** Profil du membre (trame SET_PROFIL_MEMBRE) */
	public void hcnxSetProfile(String idMemb, String notifToken, String profileXml) throws IOException {
		// Uses message type PROFILE, and the whole profile XML travels as one form field.
		List<NameValuePair> pairs = request("PROFILE");
		pairs.add(new BasicNameValuePair("id_memb", idMemb));
		pairs.add(new BasicNameValuePair("notif_token", notifToken));
		pairs.add(new BasicNameValuePair("profile", profileXml));
		send(pairs);
	}
}
