/*
 * Runs HTTP GET and POST requests through Apache HttpClient and returns each response body as a
 * String. Every request carries a User-Agent header made of comma-separated KEY:value pairs. The
 * GET overloads get the device details from their arguments, while the POST overloads read them
 * from android.os.Build. GET bodies are buffered whole and decoded with the given encoding, or
 * ISO-8859-1 when none is usable. POST sends the name/value pairs as a URL-encoded form.
 * IOExceptions are rethrown with a fixed message, so every failure gives callers the same text.
 */
package com.dalsanex.android.high_tracker.webservices.communication;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class Http {

    /**
     * These are the keys written before each colon in the User-Agent value.
     */
    private static final String OS_TYPE = "OS_TYPE";
    private static final String BRAND_NAME = "BRAND";
    private static final String DEVICE = "DEVICE";
    private static final String OS = "OS";
    private static final String MODEL = "MODEL";
    private static final String PRODUCT = "PRODUCT";
    private static final String DISPLAY = "DISPLAY";
    private static final String API_LEVEL = "API_LEVEL";
    private static final String USER_AGENT = "User-Agent";

    /**
     * Sends a GET with the User-Agent "OS_TYPE:Android" and decodes the whole body as ISO-8859-1.
     */
    public static String executeGetURL(String url) throws IOException, NullPointerException {
    	String user_agent = "";
    	user_agent = user_agent.concat(OS_TYPE).concat(":").concat("Android");

		if (url == null)
			throw new NullPointerException("Parameter 'url' is null");

		// Create a new HttpClient
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);

		HttpContext localContext = new BasicHttpContext();

		try {
			httpGet.setHeader(USER_AGENT, user_agent);
			HttpResponse response = httpClient.execute(httpGet, localContext);
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			// The whole body is buffered in memory before it is decoded.
			response.getEntity().writeTo(outstream);

			return outstream.toString("ISO-8859-1");
		} catch (IOException e) {
			// The original exception is not attached, so callers only see this message for
			// connect, protocol or read failures.
			throw new IOException("Probleme lors de l'execution de l'URL");
		}
    }
    
    /**
     * Same as the single-argument GET, except that the body is decoded with the given encoding.
     */
    public static String executeGetURL(String url, String encoding) throws IOException, NullPointerException {
    	String user_agent = "";
    	user_agent = user_agent.concat(OS_TYPE).concat(":").concat("Android");

		if (url == null || encoding == null)
			throw new NullPointerException("Parameter 'url' is null");

		// Create a new HttpClient
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);

		HttpContext localContext = new BasicHttpContext();

		try {
			httpGet.setHeader(USER_AGENT, user_agent);
			HttpResponse response = httpClient.execute(httpGet, localContext);
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			response.getEntity().writeTo(outstream);

			String rep;
			// An empty encoding string falls back to ISO-8859-1.
			if ((encoding != null) && (!"".equals(encoding)))
				rep = outstream.toString(encoding);
			else
				rep = outstream.toString("ISO-8859-1");

			return rep;
		} catch (IOException e) {
			throw new IOException("Probleme lors de l'execution de l'URL");
		}
    }

    /**
     * Each device detail is added to the User-Agent only when it is non-null and non-empty, in a
     * fixed key order.
     */
    public static String executeGetURL(String url, String encoding, String device_name, String brand_name, String os, String model, String product, String display, String api_level) throws IOException, NullPointerException {
    	String user_agent = "";
    	user_agent = user_agent.concat(OS_TYPE).concat(":").concat("Android");
    	// For example, device_name "d" and api_level "19", with all other details null, give
    	// "OS_TYPE:Android, DEVICE:d, API_LEVEL:19".
    	if (device_name != null && !"".equals(device_name))
    		user_agent = user_agent.concat(", ").concat(DEVICE).concat(":").concat(device_name);
    	if (brand_name != null && !"".equals(brand_name))
    		user_agent = user_agent.concat(", ").concat(BRAND_NAME).concat(":").concat(brand_name);
    	if (os != null && !"".equals(os))
    		user_agent = user_agent.concat(", ").concat(OS).concat(":").concat(os);
    	if (model != null && !"".equals(model))
    		user_agent = user_agent.concat(", ").concat(MODEL).concat(":").concat(model);
    	if (product != null && !"".equals(product))
    		user_agent = user_agent.concat(", ").concat(PRODUCT).concat(":").concat(product);
    	if (display != null && !"".equals(display))
    		user_agent = user_agent.concat(", ").concat(DISPLAY).concat(":").concat(display);
    	if (api_level != null && !"".equals(api_level))
    		user_agent = user_agent.concat(", ").concat(API_LEVEL).concat(":").concat(api_level);

		// The url check comes after the header string is built, so a null url still throws before
		// any client is created.
		if (url == null)
			throw new NullPointerException("Parameter 'url' is null");

		// Create a new HttpClient
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);

		HttpContext localContext = new BasicHttpContext();

		try {
			httpGet.setHeader(USER_AGENT, user_agent);
			HttpResponse response = httpClient.execute(httpGet, localContext);
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			response.getEntity().writeTo(outstream);

			String rep;
			if ((encoding != null) && (!"".equals(encoding)))
				rep = outstream.toString(encoding);
			else
				rep = outstream.toString("ISO-8859-1");

			return rep;
		} catch (IOException e) {
			throw new IOException("Probleme lors de l'execution de l'URL");
		}
    }
    
	/**
	 * Posts nameValuePairs as a form encoded in ISO-8859-1 and returns the response body.
	 */
	public static String executePostURL(String url, List<NameValuePair> nameValuePairs) throws IOException {
		if (null != url && null != nameValuePairs) {
			// Create a new HttpClient and Post Header
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);

			try {
				// For example: "DEVICE:x, MODEL:y, PRODUCT:z, OS:<os.version>,
				// API_LEVEL:<SDK>(<INCREMENTAL>)". OS_TYPE is not sent here.
				httppost.setHeader(USER_AGENT, DEVICE + ":" + Build.DEVICE + ", " + MODEL + ":" + Build.MODEL + ", "
						+ PRODUCT + ":" + Build.PRODUCT + ", " + OS + ":" + System.getProperty("os.version") + ", "
						+ API_LEVEL + ":" + Build.VERSION.SDK + "(" + Build.VERSION.INCREMENTAL + ")");

				// Set the data of the post
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "ISO-8859-1"));

				// Execute HTTP Post Request
				HttpResponse response = httpClient.execute(httppost);
				
				// EntityUtils.toString decodes with the charset named by the response entity, or
				// ISO-8859-1 when the response names none.
				return EntityUtils.toString(response.getEntity());
			} catch (ClientProtocolException e) {
				// ClientProtocolException is a subclass of IOException, so it is caught here first
				// and keeps its own type.
				throw new ClientProtocolException("Http protocol error");
			} catch (IOException e) {
				throw new IOException("Impossible to call the url : " + url);
			}
		} else if (null == url && null != nameValuePairs) {
			throw new NullPointerException("Parameter 'url' is null");
		} else if (null != url && null == nameValuePairs) {
			throw new NullPointerException("Parameter 'nameValuePairs' is null");
		} else {
			throw new NullPointerException("Parameters 'url' and 'nameValuePairs' are null");
		}
	}
    
	/**
	 * Same as the two-argument POST, except that the form is encoded with the given encoding.
	 */
	public static String executePostURL(String url, List<NameValuePair> nameValuePairs, String encoding) throws IOException {
		// If url, nameValuePairs or encoding fails this check, one of the branches below throws a
		// NullPointerException, including when encoding is empty.
		if (null != url && null != nameValuePairs && null != encoding && !"".equals(encoding)) {
			// Create a new HttpClient and Post Header
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);

			try {
				httppost.setHeader(USER_AGENT, DEVICE + ":" + Build.DEVICE + ", " + MODEL + ":" + Build.MODEL + ", "
						+ PRODUCT + ":" + Build.PRODUCT + ", " + OS + ":" + System.getProperty("os.version") + ", "
						+ API_LEVEL + ":" + Build.VERSION.SDK + "(" + Build.VERSION.INCREMENTAL + ")");

				// Set the data of the post
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, encoding));

				// Execute HTTP Post Request
				HttpResponse response = httpClient.execute(httppost);

				return EntityUtils.toString(response.getEntity());
			} catch (ClientProtocolException e) {
				throw new ClientProtocolException("Http protocol error");
			} catch (IOException e) {
				throw new IOException("Impossible to call the url : " + url);
			}
		} else if (null == url && null != nameValuePairs) {
			throw new NullPointerException("Parameter 'url' is null");
		} else if (null != url && null == nameValuePairs) {
			throw new NullPointerException("Parameter 'nameValuePairs' is null");
		} else {
			throw new NullPointerException("Parameters 'url' and 'nameValuePairs' are null");
		}
	}
}
