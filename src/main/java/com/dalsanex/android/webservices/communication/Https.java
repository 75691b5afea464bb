/*
 * Posts form fields over one short-lived client per call and returns the reply body as text.
 * serverUrl rewrites a URL when the mvec.server system property is set, which lets tests send all
 * traffic to a local server. Timeouts, the log tag and the debug flag come from this package's
 * Config.
 */
package com.dalsanex.android.webservices.communication;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import android.util.Log;

/**
 * Blocking HTTPS form POST to the web services, with this package's Config timeouts.
 */
public class Https {

	/**
	 * JVM system property holding a server base URL ("http://127.0.0.1:8080"). When it is set, it
	 * replaces the scheme, host and port of every URL; the path stays.
	 */
	public static final String SERVER_PROPERTY = "mvec.server";

	public static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || "".equals(server))
			return url;
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	public static String executePostURL_ssl(String url, List<NameValuePair> nameValuePairs, String encoding) throws IOException {
		// Checked before any client is built, so a missing argument fails at once with
		// NullPointerException.
		if (url == null || nameValuePairs == null || encoding == null)
			throw new NullPointerException("Parameters 'url', 'nameValuePairs' and 'encoding' must be set");

		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, Config.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, Config.SOCKET_TIMEOUT);
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		HttpPost httppost = new HttpPost(serverUrl(url));
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, encoding));
			HttpResponse response = httpClient.execute(httppost);
			int status = response.getStatusLine().getStatusCode();
			// Any status outside 200 to 299, such as 404 or 500, becomes an IOException that gives
			// the status and the URL as passed in, before rewriting.
			if (status < 200 || status > 299)
				throw new IOException("Http status " + status + " : " + url);
			return EntityUtils.toString(response.getEntity(), encoding);
		} catch (IOException e) {
			// Logged only in debug, then rethrown unchanged to the caller.
			if (Config.DEBUG)
				Log.e(Config.TAG, "executePostURL_ssl : " + e.getMessage());
			throw e;
		} finally {
			// The connection manager is shut down on every path, so nothing is reused between
			// calls.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
