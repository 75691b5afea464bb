package com.dalsanex.android.social_network.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AndroidException;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * A utility class for use with the Facebook Android SDK. 
 * This wraps up much of the required logic for most common interactions with the
 * SDK.
 */
public class HcnxFacebook {
	private final String TAG = "FACEBOOK";
	/**
	 * Local logging switch for this class, separate from Config.DEBUG.
	 */
	private final Boolean DEBUG = true;
	private String app_id;
	private String[] permissions = { "email", "user_about_me",
			"user_birthday", "user_location", "publish_stream" }; // default
	private Context context;
	private Facebook fb = null;
	private HcnxFacebookUser fb_user = null;

	// Request name for mobile (get user's data)
	private String request_me = "me";
	/**
	 * Overwritten on each getUserDatas call and shared by every call on this instance.
	 */
	private String response = null;
	// Request name for wall (publish)
	private String wall_dialog = "feed";
	private String wall_request = "me/feed";
	private String photos_request = "me/photos";
	private String mode = "POST";

	private ProgressDialog dialog;
	// Stores the access token and its expiry
	private SharedPreferences mPrefs;

	private String access_token = null; // Access token's user
	private final String TOKEN = "access_token"; // Key for access token
	private long expires = 0; // Expires access token
	private final String EXPIRES = "access_expires"; // Key for expires access
														// token

	private final String CAPTION = "caption";
	private final String PICTURE = "picture";
	private final String NAME = "name";
	private final String DESCRIPTION = "description";
	private final String LINK = "link";
	private final String URL = "url";

	// Activity request codes to start intent
	static final int PICK_EXISTING_PHOTO_RESULT_CODE = 1;
	/**
	 * Request codes given to startActivityForResult; the hosting Activity compares against them in
	 * onActivityResult.
	 */
	static final int PICK_EXISTING_VIDEO_RESULT_CODE = 2;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            required for authentication and post on wall .
	 * @throws IllegalArgumentException
	 *             Raise exception when argument is null
	 */
	public HcnxFacebook(Context context, String facebook_app_id,
			String[] permissions) {
		// Checks run in this order, so a null context is reported first. The app id test puts ""
		// first, but "".equals(null) is false, so a null id still reaches the null test and is
		// rejected.
		if (context == null) {
			throw new IllegalArgumentException("Bab Argument : context");
		} else if (permissions == null) {
			throw new IllegalArgumentException("Bab Argument : permissions");
		} else if ("".equals(facebook_app_id) || facebook_app_id == null) {
			throw new IllegalArgumentException("Bab Argument : app_id");
		}

		// The context must be an Activity: preferences, the photo picker and the upload toasts all
		// cast it, and any other Context throws ClassCastException there.
		this.context = context;
		this.permissions = permissions;
		this.app_id = facebook_app_id;

		// fb is created before the stored token is read, so that a saved login can be applied to
		// it at once.
		fb = new Facebook(app_id);

		// Management access token security
		mPrefs = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
		// Activity.getPreferences is private to this Activity class, so a token saved from one
		// Activity is not seen by an instance built in another.
		access_token = mPrefs.getString(TOKEN, null);
		if (DEBUG) {
			// Only the presence of the token is logged, never its value.
			Log.i(TAG, "mpref token : "
					+ (access_token != null ? "present" : "null"));
		}
		expires = mPrefs.getLong(EXPIRES, 0);
		if (DEBUG) {
			Log.i(TAG, "mpref expires : " + expires);
		}
		if (access_token != null) {
			fb.setAccessToken(access_token);
		}

		// Zero is the default when nothing is stored and means no expiry is applied to fb.
		if (expires != 0) {
			fb.setAccessExpires(expires);
		}

	}

	/**
	 * Sign Single
	 * 
	 * @throws NullPointerException
	 *             Raise exception when object facebook is null
	 */
	public void singleSignOn() throws AndroidException {
		if (this.fb == null) {
			throw new NullPointerException("the object Facebook is null");
		}

	}

	/**
	 * Get data from facebook user.
	 * 
	 * @param none
	 *            .
	 * @return {@link HcnxFacebookUser}
	 * @throws JSONException
	 *             Raise exception if the parse json failed.
	 * @throws NullPointerException
	 *             Raise exception when object facebook is null.
	 * @throws AndroidException
	 *             Raise exception when facebook session is no valid.
	 */
	public HcnxFacebookUser getUserDatas() throws JSONException,
			AndroidException {
		if (fb == null) {
			throw new NullPointerException("the object Facebook is null");
		}

		// Every session-bound method rebinds fb to the current active session before checking it,
		// so the check reflects the login state at call time, not at construction.
		fb.setSession(Session.getActiveSession());

		if (!fb.getSession().isOpened()) {
			throw new AndroidException("The facebook session is not valid");
		}
		// A failed request does not throw. response becomes "" and is still handed to the decoder,
		// so the caller gets whatever decode returns for it.
		try {

			// Get user's data

			response = fb.request(request_me);

		} catch (MalformedURLException e) {
			response = "";
			if (DEBUG) {
				Log.e(TAG, "MalformedURLException : " + e.getMessage());
			}
		} catch (IOException e) {
			response = "";
			if (DEBUG) {
				Log.e(TAG, "IOException : " + e.getLocalizedMessage() + ", "
						+ e.getMessage() + ", " + e.getCause() + ", "
						+ e.getClass() + ", " + e.getStackTrace());
			}
		}

		// Parse user's data
		try {

			fb_user = HcnxFacebookDecoder.decode(response);
			if (fb_user != null) {
				if (DEBUG) {
					Log.i(TAG, "data : " + fb_user.getFirst_name());
				}
			} else {
				if (DEBUG) {
					Log.i(TAG, "fb_user = null");
				}
			}

		} catch (FacebookError e) {
			// A decoding error is turned into a null return; callers must check for null as well
			// as catch the declared exceptions.
			fb_user = null;
			if (DEBUG) {
				Log.i(TAG, "FacebookError : " + e.getMessage());
			}
		}
		return fb_user;
	}

	/**
	 * Post a link within the stream of the user.
	 * 
	 * @param String
	 *            with an url to post
	 * @return none
	 * @throws AndroidException
	 *             , NullPointerException. Raise exception when error during the
	 *             post of the link.
	 */
	public void publishLink(final String link) throws AndroidException,
			NullPointerException, MalformedURLException {
		// Null and empty are rejected before the pattern because Pattern.matches throws
		// NullPointerException on a null input.
		if (link == null || "".equals(link)) {
			throw new MalformedURLException("The url is not valid");
		} else if (!Pattern
				.matches(
						Patterns.WEB_URL.pattern(),
						link)) {
			throw new MalformedURLException("The url is not valid");
		}

		if (fb == null) {
			throw new NullPointerException("the object Facebook is null");
		}

		fb.setSession(Session.getActiveSession());

		if (!fb.getSession().isOpened()) {
			// Toast.makeText needs a thread with a Looper, so these publish methods must be called
			// from the UI thread. The toast is shown even if the caller catches the exception.
			Toast.makeText(context, "Veuillez vous logger SVP.",
					Toast.LENGTH_SHORT).show();
			throw new AndroidException("The facebook session is not valid");
		}

		Bundle parameters = new Bundle();
		parameters.putString(LINK, link);
		Request request = new Request(fb.getSession(), wall_request,
				parameters, HttpMethod.POST);
		// The request is handed to HcnxRequestPublish and no result comes back to the caller.
		HcnxRequestPublish session = new HcnxRequestPublish(context, request);
		session.execute();

	}

	/**
	 * Post a link within the stream of the user.
	 * 
	 * @param String
	 *            with an url to post
	 * @param String
	 *            with a message to post
	 * @return none
	 * @throws AndroidException
	 *             , NullPointerException. Raise exception when error during the
	 *             post of the link.
	 */
	public void publishLink(final String link, final String message)
			throws AndroidException, NullPointerException,
			MalformedURLException {
		if (message == null || "".equals(message)) {
			throw new AndroidException("The message is not valid");
		} else if (link == null || "".equals(link)) {
			throw new MalformedURLException("The url is not valid");
		} else if (!Pattern
				.matches(
						Patterns.WEB_URL.pattern(),
						link)) {
			throw new MalformedURLException("The url is not valid");
		}

		if (fb == null) {
			throw new NullPointerException("the object Facebook is null");
		}

		fb.setSession(Session.getActiveSession());

		if (!fb.getSession().isOpened()) {
			Toast.makeText(context, "Veuillez vous logger SVP.",
					Toast.LENGTH_SHORT).show();
			throw new AndroidException("The facebook session is not valid");
		}

		Bundle parameters = new Bundle();
		parameters.putString(LINK, link);
		parameters.putString(CAPTION, message);

		Request request = new Request(fb.getSession(), wall_request,
				parameters, HttpMethod.POST);
		HcnxRequestPublish session = new HcnxRequestPublish(context, request);
		session.execute();

	}

	/**
	 * Let the user pick a photo from the gallery to post within the stream
	 * of the user.
	 * 
	 * @param none
	 * @return none
	 * @throws AndroidException
	 *             , NullPointerException. Raise exception when the facebook
	 *             object is null or the session is not valid.
	 */
	public void publishPhotoFromGallery() throws NullPointerException,
			AndroidException {

		if (fb == null) {
			throw new NullPointerException("the object Facebook is null");
		}

		fb.setSession(Session.getActiveSession());
		if (DEBUG) {
			Log.i(TAG, "Session state : " + fb.getSession().getState());
		}
		if (!fb.getSession().isOpened()) {
			Toast.makeText(context, "Veuillez vous logger SVP.",
					Toast.LENGTH_SHORT).show();
			throw new AndroidException("The facebook session is not valid");
		}

		// The dialog is shown before the picker opens and is not dismissed by this method; the
		// caller reaches it through getDialog() once the pick result arrives.
		dialog = ProgressDialog.show(context, "", "Patientez svp", true,
				true);

		// The pick result goes to the hosting Activity's onActivityResult with
		// PICK_EXISTING_PHOTO_RESULT_CODE.
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		((Activity) context).startActivityForResult(i,
				PICK_EXISTING_PHOTO_RESULT_CODE);

	}

	/**
	 * Post a photo within the stream of the user.
	 * 
	 * @param String
	 *            with an url to an image
	 * @return none
	 * @throws AndroidException
	 *             , NullPointerException. Raise exception when error during the
	 *             post of the link.
	 */
	public void publishPicture(final String urlImage) throws AndroidException,
			NullPointerException, MalformedURLException {
		if (urlImage == null || "".equals(urlImage)) {
			throw new MalformedURLException("The urlImage is not valid");
		} else if (!Pattern.matches("(https?://.*.(?:png|jpg|jpeg))", urlImage)) {
			throw new MalformedURLException("The urlImage is not valid");
		}

		if (fb == null) {
			throw new NullPointerException("the object Facebook is null");
		}

		fb.setSession(Session.getActiveSession());
		if (!fb.getSession().isOpened()) {
			Toast.makeText(context, "Veuillez vous logger SVP.",
					Toast.LENGTH_SHORT).show();
			throw new AndroidException("The facebook session is not valid");
		}
		// PhotoUploadListener dismisses this dialog in onComplete and onFacebookError, so it must
		// be assigned before the request starts.
		dialog = ProgressDialog.show(context, "", "Patientez svp", true, true);
		Bundle params = new Bundle();
		params.putString(URL, urlImage);
		// The upload goes through AsyncFacebookRunner with mode as the HTTP method, not through a
		// Request on the session as the link methods do.
		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(fb);
		mAsyncRunner.request(photos_request, params, mode,
				new PhotoUploadListener(), null);

	}

	/**
	 * Post a photo and a comment within the stream of the user.
	 * 
	 * @param String
	 *            with an url to post
	 * @param String
	 *            with a message to post
	 * @return none
	 * @throws AndroidException
	 *             , NullPointerException. Raise exception when error during the
	 *             post of the link.
	 */
	public void publishPicture(final String urlImage, final String message)
			throws AndroidException, NullPointerException,
			MalformedURLException {

		// Checks stop at the first failure, in this order: message, urlImage present, then the
		// pattern. In this form the pattern accepts only png and jpg endings.
		if (message == null || "".equals(message)) {
			throw new AndroidException("The message is not valid");
		} else if (urlImage == null || "".equals(urlImage)) {
			throw new MalformedURLException("The urlImage is not valid");
		} else if (!Pattern.matches("(https?://.*.(?:png|jpg))", urlImage)) {
			throw new MalformedURLException("The urlImage is not valid");
		}

		if (fb == null) {
			throw new NullPointerException("the object Facebook is null");
		}

		fb.setSession(Session.getActiveSession());
		if (!fb.getSession().isOpened()) {
			Toast.makeText(context, "Veuillez vous logger SVP.",
					Toast.LENGTH_SHORT).show();
			throw new AndroidException("The facebook session is not valid");
		}
		dialog = ProgressDialog.show(context, "", "Patientez svp", true, true);
		Bundle params = new Bundle();
		params.putString(URL, urlImage);
		params.putString(CAPTION, message);
		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(fb);
		mAsyncRunner.request(photos_request, params, mode,
				new PhotoUploadListener(), null);

	}

	/**
	 * Post a photo and a comment within the stream of the user.
	 * 
	 * @param String
	 *            with a message to post
	 * @param String
	 *            with an url to post
	 * @param String
	 *            with a description to post
	 * @param String
	 *            with a title to post
	 * @return none
	 * @throws AndroidException
	 *             , NullPointerException. Raise exception when error during the
	 *             post of the link.
	 */
	public void publishMessageWithComment(final String message,
			final String urlImage, final String description, final String title)
			throws AndroidException, NullPointerException,
			MalformedURLException {

		// Description and title may be empty but not null. The image URL is only tested for null
		// or empty.
		if (message == null || "".equals(message)) {
			throw new AndroidException("The message is not valid");
		} else if (urlImage == null || "".equals(urlImage)) {
			throw new MalformedURLException("The urlImage is not valid");
		} else if (description == null) {
			throw new AndroidException("The description is not valid");
		} else if (title == null) {
			throw new AndroidException("The title is not valid");
		}
		if (fb == null) {
			throw new NullPointerException("the object Facebook is null");
		}
		Bundle parameters = new Bundle();
		parameters.putString(NAME, title);
		parameters.putString(CAPTION, message);
		parameters.putString(DESCRIPTION, description);
		parameters.putString(PICTURE, urlImage);

		// Posts through the feed dialog rather than a direct request; UpdateStatusListener
		// receives the outcome.
		fb.dialog(context, wall_dialog, parameters, new UpdateStatusListener());
	}

	/**
	 * Post a photo, a comment and a link within the stream of the user.
	 * 
	 * @param String
	 * 
	 *            with an url to post
	 * @param String
	 *            with a message to post
	 * @param String
	 *            with a description to post
	 * @param String
	 *            with a title to post
	 * @param String
	 *            with a link to post
	 * 
	 * @return none
	 * @throws AndroidException
	 *             , MalformedURLException, NullPointerException. Raise
	 *             exception when error during the post of the link.
	 */
	public void publishMessageWithComment(final String message,
			final String urlImage, final String description,
			final String title, final String urlLink) throws AndroidException,
			MalformedURLException {

		if (message == null || "".equals(message)) {
			throw new AndroidException("The message is not valid");
		} else if (urlImage == null || "".equals(urlImage)) {
			throw new MalformedURLException("The urlImage is not valid");
		} else if (description == null) {
			throw new AndroidException("The description is not valid");
		} else if (title == null) {
			throw new AndroidException("The title is not valid");
		} else if (urlLink == null || "".equals(urlLink)) {
			// The link is only tested for null or empty; no pattern is applied in this form.
			throw new MalformedURLException("The link is not valid");
		}

		if (fb == null) {
			throw new NullPointerException("the object Facebook is null");
		}

		Bundle parameters = new Bundle();
		parameters.putString(NAME, title);
		parameters.putString(CAPTION, message);
		parameters.putString(DESCRIPTION, description);
		parameters.putString(PICTURE, urlImage);
		parameters.putString(LINK, urlLink);
		fb.dialog(context, wall_dialog, parameters, new UpdateStatusListener());
	}

	/**
	 * Post a message and an image within the stream of the user.
	 * 
	 * @param String
	 * 
	 *            with a comment to post
	 * @param String
	 *            with an url to post
	 * @return none
	 * @throws AndroidException
	 *             , NullPointerException. Raise exception when error during the
	 *             post of the link.
	 */
	public void publishMessage(final String message, final String urlImage)
			throws AndroidException, MalformedURLException,
			NullPointerException {
		if (message == null || "".equals(message)) {
			throw new AndroidException("The message is not valid");
		} else if (urlImage == null || "".equals(urlImage)) {
			throw new MalformedURLException("The urlImage is not valid");
		} else if (!Pattern.matches("(https?://.*.(?:png|jpg|jpeg))", urlImage)) {
			throw new MalformedURLException("The urlImage is not valid");
		}

		if (fb == null) {
			throw new NullPointerException("the object Facebook is null");
		}
		fb.setSession(Session.getActiveSession());
		if (!fb.getSession().isOpened()) {
			Toast.makeText(context, "Veuillez vous logger SVP.",
					Toast.LENGTH_SHORT).show();
			throw new AndroidException("The facebook session is not valid");
		}
		Bundle parameters = new Bundle();
		parameters.putString(CAPTION, message);
		parameters.putString(PICTURE, urlImage);

		Request request = new Request(fb.getSession(), wall_request,
				parameters, HttpMethod.POST);
		HcnxRequestPublish session = new HcnxRequestPublish(context, request);
		session.execute();
	}

	/**
	 * Post a message, an image and a link within the stream of the user.
	 * 
	 * @param String
	 *            with a comment to post
	 * @param String
	 *            with an url to post
	 * @param String
	 *            with a title to post
	 * @param String
	 *            with a link to post
	 * @return none
	 * @throws AndroidException
	 *             , NullPointerException. Raise exception when error during the
	 *             post of the link.
	 */
	public void publishMessage(final String message, final String urlImage,
			final String title, final String urlLink) throws AndroidException,
			NullPointerException, MalformedURLException {

		if (message == null || "".equals(message)) {
			throw new AndroidException("The message is not valid");
		} else if (urlImage == null || "".equals(urlImage)) {
			throw new MalformedURLException("The urlImage is not valid");
		} else if (!Pattern.matches("(https?://.*.(?:png|jpg|jpeg))", urlImage)) {
			throw new MalformedURLException("The urlImage is not valid");
		} else if (title == null || "".equals(title)) {
			throw new AndroidException("The title is not valid");
		} else if (urlLink == null || "".equals(urlLink)) {
			throw new MalformedURLException("The link is not valid");
		}

		else if (!Pattern
				.matches(
						Patterns.WEB_URL.pattern(),
						urlLink)) {
			throw new MalformedURLException("The link is not valid");
		}

		if (fb == null) {
			throw new NullPointerException("the object Facebook is null");
		}

		fb.setSession(Session.getActiveSession());
		if (!fb.getSession().isOpened()) {
			Toast.makeText(context, "Veuillez vous logger SVP.",
					Toast.LENGTH_SHORT).show();
			throw new AndroidException("The facebook session is not valid");
		}

		Bundle parameters = new Bundle();
		parameters.putString(NAME, title);
		parameters.putString(CAPTION, message);
		parameters.putString(PICTURE, urlImage);
		parameters.putString(LINK, urlLink);

		Request request = new Request(fb.getSession(), wall_request,
				parameters, HttpMethod.POST);
		HcnxRequestPublish session = new HcnxRequestPublish(context, request);
		session.execute();

	}

	/**
	 * Post a message, an image and a title within the stream of the user.
	 * 
	 * @param String
	 *            with a comment to post
	 * @param String
	 *            with an url to post
	 * @param String
	 *            with a title to post
	 * 
	 * @return none
	 * @throws AndroidException
	 *             , NullPointerException. Raise exception when error during the
	 *             post of the link.
	 */
	public void publishMessage(final String message, final String urlImage,
			final String title) throws AndroidException,
			NullPointerException, MalformedURLException {

		if (message == null || "".equals(message)) {
			throw new AndroidException("The message is not valid");
		} else if (urlImage == null || "".equals(urlImage)) {
			throw new MalformedURLException("The urlImage is not valid");
		} else if (!Pattern.matches("(https?://.*.(?:png|jpg|jpeg))", urlImage)) {
			throw new MalformedURLException("The urlImage is not valid");
		} else if (title == null || "".equals(title)) {
			throw new AndroidException("The title is not valid");
		}

		if (fb == null) {
			throw new NullPointerException("the object Facebook is null");
		}

		fb.setSession(Session.getActiveSession());
		if (!fb.getSession().isOpened()) {
			Toast.makeText(context, "Veuillez vous logger SVP.",
					Toast.LENGTH_SHORT).show();
			throw new AndroidException("The facebook session is not valid");
		}

		Bundle parameters = new Bundle();
		parameters.putString(NAME, title);
		parameters.putString(CAPTION, message);
		parameters.putString(PICTURE, urlImage);

		Request request = new Request(fb.getSession(), wall_request,
				parameters, HttpMethod.POST);
		HcnxRequestPublish session = new HcnxRequestPublish(context, request);
		session.execute();

	}

	/**
	 * Post a message, an image, a link, a title and a description within the
	 * stream of the user.
	 * 
	 * @param String
	 *            with a comment to post
	 * @param String
	 *            with an url to post
	 * @param String
	 *            with a description to post
	 * @param String
	 *            with a title to post
	 * @param String
	 *            with a link to post
	 * 
	 * @return none
	 * @throws AndroidException
	 *             , NullPointerException. Raise exception when error during the
	 *             post of the link.
	 */
	public void publishMessage(final String message, final String urlImage,
			final String description, final String title, final String urlLink)
			throws AndroidException, NullPointerException,
			MalformedURLException {

		if (message == null || "".equals(message)) {
			throw new AndroidException("The message is not valid");
		} else if (urlImage == null || "".equals(urlImage)) {
			throw new MalformedURLException("The urlImage is not valid");
		} else if (!Pattern.matches("(https?://.*.(?:png|jpg|jpeg))", urlImage)) {
			throw new MalformedURLException("The urlImage is not valid");
		} else if (description == null || "".equals(description)) {
			throw new AndroidException("The description is not valid");
		} else if (title == null || "".equals(title)) {
			throw new AndroidException("The title is not valid");
		} else if (urlLink == null || "".equals(urlLink)) {
			throw new MalformedURLException("The link is not valid");
		}

		else if (!Pattern
				.matches(
						Patterns.WEB_URL.pattern(),
						urlLink)) {
			throw new MalformedURLException("The link is not valid");
		}

		if (fb == null) {
			throw new NullPointerException("the object Facebook is null");
		}
		fb.setSession(Session.getActiveSession());
		if (!fb.getSession().isOpened()) {
			Toast.makeText(context, "Veuillez vous logger SVP.",
					Toast.LENGTH_SHORT).show();
			throw new AndroidException("The facebook session is not valid");
		}

		Bundle parameters = new Bundle();
		parameters.putString(NAME, title);
		parameters.putString(CAPTION, message);
		parameters.putString(PICTURE, urlImage);
		parameters.putString(LINK, urlLink);
		parameters.putString(DESCRIPTION, description);

		Request request = new Request(fb.getSession(), wall_request,
				parameters, HttpMethod.POST);
		HcnxRequestPublish session = new HcnxRequestPublish(context, request);
		session.execute();

	}

	/**
	 * Verify if a session is active.
	 * 
	 * @param none
	 * @return boolean
	 * @throws NullPointerException
	 *             , exception when error of parameter.
	 */
	public Boolean isSessionValid() throws NullPointerException {
		if (fb == null) {
			throw new NullPointerException("the object Facebook is null");
		} else {
			// Reports fb's own state, while the publish methods check Session.getActiveSession()
			// instead.
			return fb.isSessionValid();
		}
	}

	/**
	 * Must be forwarded from the Activity's onActivityResult so the SDK can finish authorization.
	 */
	public void resultAuthorizeCallback(int requestCode, int resultCode,
			Intent data) throws Exception {
		if (DEBUG) {
			Log.i(TAG, "requestCode=" + requestCode + ", resultCode="
					+ resultCode + ", data=" + data);
		}
		fb.authorizeCallback(requestCode, resultCode, data);
	}

	public Facebook getFacebook() {
		return fb;
	}

	public ProgressDialog getDialog() {
		return dialog;
	}

	/**
	 * Saves the token and expiry under the same keys the constructor reads, so a later instance in
	 * the same Activity restores the login.
	 */
	class SingleSignOnRequestListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			if (DEBUG) {
				Log.i(TAG, "onComplete : " + values.keySet());
			}
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString(TOKEN, fb.getAccessToken());
			editor.putLong(EXPIRES, fb.getAccessExpires());
			// commit writes synchronously, so the reads logged below already return the new
			// values.
			editor.commit();

			if (DEBUG) {
				Log.i(TAG, "sh mpref token : "
						+ (mPrefs.getString(TOKEN, null) != null ? "present"
								: "null"));
			}

			if (DEBUG) {
				Log.i(TAG, "sh mpref expires : " + mPrefs.getLong(EXPIRES, 0));
			}

			if (DEBUG) {
				Log.i(TAG, "fb expires_in : " + fb.getAccessExpires());
			}
		}

		public void onFacebookError(FacebookError fError) {
			if (DEBUG) {
				Log.i(TAG, "onFacebookError : " + fError.getMessage());
			}

		}

		public void onError(DialogError error) {
			if (DEBUG) {
				Log.i(TAG, "onError : " + error.getMessage());
			}
		}

		public void onCancel() {
			if (DEBUG) {
				Log.i(TAG, "onCancel");
			}
		}
	}

	public class UpdateStatusListener extends BaseDialogListener {
		public void onComplete(Bundle values) {
			// The post counts as published only when post_id is present; otherwise no toast is
			// shown.
			final String postId = values.getString("post_id");
			if (postId != null) {
				Toast toast = Toast.makeText(context, "Message Publié",
						Toast.LENGTH_SHORT);
				toast.show();
			}
		}

		public void onFacebookError(FacebookError e) {
			Toast.makeText(context,
					"Facebook Error: " + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

		/**
		 * Cancelling the feed dialog is silent.
		 */
		public void onCancel() {
		}
	}

	public class PhotoUploadListener extends BaseRequestListener {
		public void onComplete(final String response, final Object state) {

			// dialog is the one set by publishPicture. Toasts go through runOnUiThread because
			// AsyncFacebookRunner calls its listener from its own worker thread.
			dialog.dismiss();
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, "Photo posted", Toast.LENGTH_SHORT)
							.show();
				}
			});
			if (DEBUG) {
				Log.i(TAG, "Photo posted");
			}
		}

		public void onFacebookError(final FacebookError e) {
			dialog.dismiss();
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, "Photo not posted",
							Toast.LENGTH_SHORT).show();
				}
			});
			if (DEBUG) {
				Log.i(TAG, "Facebook Error: " + e.getMessage());
			}
		}
	}

	/**
	 * Pattern.matcher throws NullPointerException on a null argument.
	 */
	public static boolean UrlValid(String URLName) {
		/* Vérification avec PATTERN.WEB_URL */
		return Patterns.WEB_URL.matcher(URLName).matches();
	}

	public static Boolean UrlExists(String URLName) {
		Boolean Up;
		try {
			// A null URLName throws here; the catch below turns it and any connection error into
			// false.
			if (!URLName.contains("http://"))
				URLName = "http://" + URLName;

			Log.i("HcnxFacebook", URLName);
			URL url = new URL(URLName);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			Log.i("HcnxFacebook", connection.toString());
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				Up = true;
			else
				Up = false;
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			Up = false;
		}
		return Up;
	}

}
