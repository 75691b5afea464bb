/*
 * Posts a message to the Skyrock news feed through a three-legged OAuth flow run with Scribe. The
 * constructor checks the keys, stores them and the context in static fields, and adds a WebView
 * layout over the Activity. sendMessage stores the text and starts TaskSendMessage, which fetches
 * a request token and then loads the authorization page on the UI thread. OAuthWebViewClient
 * watches finished pages; once a URL carries oauth_verifier, it trades the request token for an
 * access token on a new thread and posts the message. Because all shared state is static, the
 * constructor must run with valid arguments before sendMessage.
 */
package com.dalsanex.android.social_network.skyrock;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.SkyrockApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

public class HcnxSkyrock{
	private static String TAG = HcnxSkyrock.class.toString();
	private static final Boolean DEBUG = true;

	/**
	 * Holds the last oauth_verifier extracted by catchOauthUrl, which the access-token thread then
	 * reads.
	 */
	static String inputLine = "";

	private static String message = "";

	private static Context context = null;

	private LayoutInflater inflater;
	private View view;

	private static Button buttonCross ;

	private static WebView mWebView;
	private static OAuthWebViewClient mWebViewClient;

	private static final String PROTECTED_RESOURCE_URL = "https://api.skyrock.mobi/v2/newsfeed/send_event.xml";

	private static String API_KEY;
	private static String API_SECRET;
	private static String URL_CALLBACK;

	/**
	 * Shared by the background task, the UI-thread runnable and the WebView client's thread; each
	 * new flow overwrites them.
	 */
	private static OAuthService service = null;
	private static Token requestToken = null;
	private static Verifier verifier = null;

	public HcnxSkyrock(){}

	/**
	 * @param myContext Type: android.content.Context
	 * @param api_key Type: String.
	 * API KEY of your Skyrock application.
	 * @param api_secret Type: String.
	 * API SECRET of your Skyrock application.
	 * @param url_callback Type: String.
	 * Callback URL of your Skyrock application.
	 * @param webviewLayout Type int.
	 * Reference to the layout file that contains the WebView used for the Skyrock authentication.
	 * @param resource_webview Type: int.
	 * Reference to the WebView view used for the Skyrock authentication.
	 * @param resource_button_cross Type: int.
	 * Reference to the button that closes the WebView.
	 */
	public HcnxSkyrock(Context myContext, String api_key, String api_secret, String url_callback, int webviewLayout, int resource_webview, int resource_button_cross) {
		initComponent(myContext, api_key, api_secret, url_callback, webviewLayout, resource_webview, resource_button_cross);
	}

	public void sendMessage(String msg){
		if(msg != null && !"".equals(msg)){
			message = msg;
			// A fresh instance is enough to host the inner task because everything the task reads
			// is static; without an earlier valid constructor call, API_KEY and the other values
			// are still null.
			HcnxSkyrock hcnx_skyrock = new HcnxSkyrock();
			HcnxSkyrock.TaskSendMessage taskSendMessage = hcnx_skyrock.new TaskSendMessage() ;
			// Order matters: doInBackground reads the key, secret and callback as params[0],
			// params[1] and params[2].
			taskSendMessage.execute(API_KEY, API_SECRET, URL_CALLBACK);
		} else{
			if(DEBUG)Log.e(TAG,"msg is null or empty");
		}
	}

	private void initComponent(Context myContext, String api_key, String api_secret, String url_callback, int webviewLayout, int resource_webview, int resource_button_cross){

		// Each argument is checked in turn; the first null or empty one only logs an error and
		// leaves all static state and the view untouched.
		if(myContext != null){

			if(api_key != null && !"".equals(api_key)){

				if(api_secret != null && !"".equals(api_secret)){

					if(url_callback != null && !"".equals(url_callback)){

						API_KEY = api_key;
						API_SECRET = api_secret;
						URL_CALLBACK = url_callback;

						context = myContext;

						inflater = LayoutInflater.from(myContext);
						// The context must be an Activity, because the inflated layout is added on
						// top of its content and fills the screen.
						view = inflater.inflate(webviewLayout, null);
						((Activity)myContext).addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

						mWebView = (WebView) view.findViewById(resource_webview);
						buttonCross = (Button) view.findViewById(resource_button_cross);
						// The close button finishes the whole Activity, not just the WebView
						// overlay.
						buttonCross.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if(DEBUG)Log.i(TAG,"click button cross");
								((Activity)context).finish();
							}
						});
					} else{
						if(DEBUG)Log.e(TAG,"url_callback is null or empty");
					}
				} else{
					if(DEBUG)Log.e(TAG,"api_secret is null or empty");
				}
			} else{
				if(DEBUG)Log.e(TAG,"api_key is null or empty");
			}
		} else{
			if(DEBUG)Log.e(TAG,"mContext is null");
		}
	}

	//Gestion des evenements du clavier activité touchée.
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret;

		// Back steps through the WebView's history while it has one; other keys, or Back on the
		// first page, go to the Activity's own onKeyDown.
		if ((mWebView != null) && (keyCode == KeyEvent.KEYCODE_BACK)
				&& mWebView.canGoBack()) {
			mWebView.goBack();
			ret = true;
		} else {
			ret = ((Activity) context).onKeyDown(keyCode, event);
		}
		return ret;
	}

	private class TaskSendMessage extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {			
		}

		@Override
		protected String doInBackground(String... params) {
			if(DEBUG)Log.i(TAG,"API_KEY = "+params[0]);
			if(DEBUG)Log.i(TAG,"API_SECRET is set");

			try {
				service = new ServiceBuilder().provider(SkyrockApi.class).apiKey(params[0])
						.apiSecret(params[1]).callback(params[2]).build();

				if(DEBUG)Log.i(TAG, "=== Skyrock's OAuth Workflow ===");
				// Obtain the Request Token
				if(DEBUG)Log.i(TAG, "Fetching the Request Token...");
				// This is a network call, so it runs off the UI thread; a failure ends the task
				// with "Failed" and nothing is shown.
				requestToken = service.getRequestToken();
			} catch (Exception e) {
				Log.e(TAG, "Request token could not be obtained", e);
				return "Failed";
			}
			if(DEBUG)Log.i(TAG, "Got the Request Token!");

			if(DEBUG)Log.i(TAG, "Now go and authorize Scribe here:");
			if(DEBUG)Log.i(TAG, service.getAuthorizationUrl(requestToken));

			Activity app = (Activity)context;
			mWebViewClient = new OAuthWebViewClient();
			// WebView calls must run on the UI thread, so loading the authorization page is posted
			// there; the task returns "Executed" without waiting for it.
			app.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG, "RunOnUiThread OK");
					Toast.makeText(context, "Test toast", Toast.LENGTH_LONG).show();
					mWebView.loadUrl(service.getAuthorizationUrl(requestToken));
					
					mWebView.bringToFront();
					
					if(mWebViewClient==null) Log.i(TAG,"mWebViewClient is null");
					else Log.i(TAG,"mWebViewClient is not null");
					// The client is attached before the second load, so its callbacks see the
					// authorization page and every page after it.
					mWebView.setWebViewClient(mWebViewClient);

					mWebView.loadUrl(service.getAuthorizationUrl(requestToken));

					mWebView.getSettings().setSavePassword(false);
				}
			});

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	private class OAuthWebViewClient extends WebViewClient {


		public OAuthWebViewClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(DEBUG)Log.i(TAG,"OauthWebActivity : " + url);
			mWebView.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The token exchange and the POST are network calls, so they run on a new thread, and
			// their failures are only logged.
			if(catchOauthUrl(url)){
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(DEBUG)Log.i(TAG,"new Thread");

						try {
							verifier = new Verifier(inputLine);
							Token accessToken = service.getAccessToken(requestToken, verifier);

							if(DEBUG)Log.i(TAG,"Access token received");
							OAuthRequest request = new OAuthRequest(Verb.POST, PROTECTED_RESOURCE_URL);
							// The message is sent as a form body parameter, and the request is
							// signed with the access token before it is sent.
							request.addBodyParameter("message",message);
							service.signRequest(accessToken, request);
							Response response = request.send();
							if(DEBUG)Log.i(TAG,"Response = " + response.getBody());
							if(DEBUG)Log.i(TAG,"Response = " + response.getCode());
						} catch (Exception e) {
							Log.e(TAG, "Message could not be sent", e);
						}

					}
				}).start();
			}
		}

		// Extracts the oauth verifier from the URL, or detects the callback URL
		private boolean catchOauthUrl(String url) {

			// Reads the query parameters of url: for "cb?oauth_token=a&oauth_verifier=b" it stores
			// "b" in inputLine and returns true. The first oauth_verifier found wins.
			List<NameValuePair> params = URLEncodedUtils.parse(URI
					.create(url), "UTF-8");

			boolean extraction = false;

			for (NameValuePair param : params) {
				if (param.getName().equals("oauth_verifier")) {
					extraction = true;
					if(DEBUG)Log.i(TAG,"oauth_verifier " + param.getValue());
					inputLine = param.getValue();
					break;
				}
			}
			// A page on the callback URL that carries no verifier finishes the Activity.
			if (!extraction) {
				if (url.startsWith(URL_CALLBACK)) {
					((Activity)context).finish();
				}
			}
			return extraction;
		}
	}

}
