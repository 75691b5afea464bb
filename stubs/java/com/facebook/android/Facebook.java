// Stand-in for the Facebook SDK 3 legacy API (a sign-in service): keeps tokens and session; dialogs and
// requests are kept in com.facebook.Request.sent, not sent.
package com.facebook.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {
	private String accessToken;
	private long accessExpires;
	private Session session;

	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}

	/**
	 * The app id is ignored.
	 */
	public Facebook(String appId) {
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	public boolean isSessionValid() {
		return session != null && session.isOpened();
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	/**
	 * Empty here; the SDK passes the login result on to its session.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** Keeps the request; the reply is an empty Graph object, or an error without an open session. */
	public String request(String graphPath) throws MalformedURLException, IOException {
		return keep(graphPath, new Bundle(), "GET") ? "{}" : "{\"error\":{\"message\":\"no open session\"}}";
	}

	/** Keeps the dialog as a request and answers as if the user had posted. */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		if (!keep(action, parameters, "POST")) {
			listener.onFacebookError(new FacebookError("no open session"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("post_id", "0");
		listener.onComplete(values);
	}

	boolean keep(String graphPath, Bundle parameters, String method) {
		if (!isSessionValid()) return false;
		synchronized (Request.sent) {
			Request.sent.add(new Request(session, graphPath, parameters, HttpMethod.valueOf(method)));
		}
		return true;
	}
}
