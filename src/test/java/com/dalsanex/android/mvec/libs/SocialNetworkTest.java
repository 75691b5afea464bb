/*
 * Tests the social screens and helpers: Activity_Test's share buttons, Activity_Facebook's
 * publishing, HcnxFacebookDecoder on profile JSON and HcnxSkyrock's web view. Request.sent is read
 * as the list of requests made, in order, and Session holds the active session; setUp empties the
 * list and drops the session so each test counts from zero. Started activities, toasts and dialogs
 * are read back through Robolectric's shadows, and sent(n, toast) polls until the n-th request and
 * its toast have appeared.
 */
package com.dalsanex.android.mvec.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dalsanex.android.mvec.App;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.social_network.Activity_Facebook;
import com.dalsanex.android.social_network.Activity_Test;
import com.dalsanex.android.social_network.facebook.HcnxFacebookDecoder;
import com.dalsanex.android.social_network.facebook.HcnxFacebookUser;
import com.dalsanex.android.social_network.skyrock.HcnxSkyrock;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.android.FacebookError;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialNetworkTest {

	@Before
	public void setUp() {
		Request.sent.clear();
		Session.setActiveSession(null);
	}

	@Test
	public void testScreenSharesByMailSmsTwitterAndOpensFacebook() throws Exception {
		// an installed Twitter client whose posting activity takes plain-text shares
		ComponentName post = new ComponentName("com.twitter.android", "com.twitter.android.PostActivity");
		// The posting activity accepts ACTION_SEND with text/plain; the share is expected to name
		// that component directly.
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(post);
		pm.addIntentFilterForActivity(post, send);

		Activity_Test screen = App.start(Activity_Test.class, new Intent());
		// Each share button must start an activity; click returns its intent or fails on none.
		Intent mail = click(screen, R.id.buttonEmail);
		assertEquals("mailto:", mail.getDataString());
		assertEquals("Sujet Test", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Message Test", mail.getStringExtra(Intent.EXTRA_TEXT));
		Intent sms = click(screen, R.id.buttonSMS);
		assertEquals("sms:", sms.getDataString());
		assertEquals("Message Test", sms.getStringExtra("sms_body"));
		Intent tweet = click(screen, R.id.buttonTW);
		assertEquals(Intent.ACTION_SEND, tweet.getAction());
		assertEquals(post, tweet.getComponent());
		assertEquals("Message Test", tweet.getStringExtra(Intent.EXTRA_TEXT));
		// The Facebook button stays in the app and starts Activity_Facebook.
		assertEquals(Activity_Facebook.class.getName(), click(screen, R.id.buttonFB).getComponent().getClassName());
	}

	@Test
	public void facebookScreenPublishesOnceLoggedIn() throws Exception {
		Activity_Facebook screen = App.start(Activity_Facebook.class, new Intent());
		// Publishing before login only shows a toast and sends no request.
		screen.findViewById(R.id.buttonPublishLink).performClick();
		assertEquals("Veuillez vous logger SVP.", ShadowToast.getTextOfLatestToast());
		assertTrue(Request.sent.isEmpty());

		screen.findViewById(R.id.authButton).performClick();
		// authButton must leave the active Session opened before anything is published.
		assertTrue(Session.getActiveSession().isOpened());

		screen.findViewById(R.id.buttonPublishLink).performClick();
		// The login prompt was toast 1, so the n-th request comes with toast n + 1.
		Request link = sent(1, "Message Published");
		assertEquals("me/feed", link.getGraphPath());
		assertEquals("www.example.com", link.getParameters().getString("link"));

		screen.findViewById(R.id.buttonPublishMessage).performClick();
		Request message = sent(2, "Message Published");
		assertEquals("http://www.example.com", message.getParameters().getString("link"));
		assertEquals("Message", message.getParameters().getString("caption"));
		assertEquals("title", message.getParameters().getString("name"));

		screen.findViewById(R.id.buttonpublishMessageContent).performClick();
		// This one goes to "feed" rather than "me/feed", with a French confirmation.
		assertEquals("feed", sent(3, "Message Publié").getGraphPath());

		screen.findViewById(R.id.buttonPublishPicture).performClick();
		Request picture = sent(4, "Photo posted");
		assertEquals("me/photos", picture.getGraphPath());
		assertEquals("http://images.sample-site.example/profile_picture.jpg", picture.getParameters().getString("url"));

		screen.findViewById(R.id.buttonPublishPictureFromGallery).performClick();
		// The gallery button asks for a picture with ACTION_PICK on external images and awaits a
		// result.
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The content URI is registered with a 1000x500 PNG, so reading the chosen picture gets
		// real bytes.
		shadowOf(screen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		// Answers the pick as the gallery would, with RESULT_OK and the picture's URI as data.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		// null skips the toast check; only the request is awaited.
		Request upload = sent(5, null);
		assertEquals("me/photos", upload.getGraphPath());
		// The picture goes out as bytes under "photo".
		assertTrue(upload.getParameters().getByteArray("photo").length > 0);
		// Every dialog shown during the flow must have been closed again.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse("a wait dialog is left open", d.isShowing());
	}

	@Test
	public void decoderReadsTheProfileReply() throws Exception {
		// Female without a relationship status gives "Mlle", the location keeps only the text
		// before its comma, and a MM/dd/yyyy birthday comes back as dd/MM/yyyy.
		HcnxFacebookUser u = HcnxFacebookDecoder.decode("{\"id\":\"1001\",\"first_name\":\"Claire\",\"last_name\":\"Martin\","
				+ "\"email\":\"claire.martin@example.fr\",\"gender\":\"female\",\"location\":{\"id\":\"5\",\"name\":\"Nantes, France\"},"
				+ "\"birthday\":\"04/23/1985\"}");
		assertEquals("Claire", u.getFirst_name());
		assertEquals("Martin", u.getLast_name());
		assertEquals("claire.martin@example.fr", u.getEmail());
		assertEquals("1001", u.getFacebook_id());
		assertEquals("Mlle", u.getGender());
		assertEquals("Nantes", u.getCity());
		assertEquals("23/04/1985", u.getBirthdate());
		// HMAC-SHA1 of the id keyed by the e-mail, Base64 with its line end
		assertEquals("jnUxNc0n+mnUhU+jz4TDwSVCClG=\n", u.getFacebook_password());

		// Female with "Married" gives "Mme".
		assertEquals("Mme", HcnxFacebookDecoder.decode("{\"gender\":\"female\",\"relationship_status\":\"Married\"}").getGender());
		u = HcnxFacebookDecoder.decode("{\"gender\":\"male\",\"birthday\":\"1985\"}");
		assertEquals("Mr", u.getGender());
		// A birthday of a year alone gives 00/00/0000, and absent names come back as empty
		// strings.
		assertEquals("00/00/0000", u.getBirthdate());
		assertEquals("", u.getFirst_name());
		try {
			// A reply holding an error object throws FacebookError with that error's message.
			HcnxFacebookDecoder.decode("{\"error\":{\"message\":\"expired\"}}");
			fail();
		} catch (FacebookError e) {
			assertEquals("expired", e.getMessage());
		}
	}

	@Test
	public void skyrockShowsItsWebViewAndClosesOnTheCross() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The constructor puts the layout into the host's window, so its web view and close view
		// are found through the host.
		HcnxSkyrock skyrock = new HcnxSkyrock(host, "key", "secret", "http://www.example.com/callback", R.layout.skyrock,
				R.id.skyrock_webview, R.id.skyrock_close);
		WebView web = (WebView) host.findViewById(R.id.skyrock_webview);
		assertNotNull("the WebView is in the host's window", web);
		// Two history entries mean the web view can go back, so Back is consumed: onKeyDown
		// returns true and goBack is called once.
		shadowOf(web).pushEntryToHistory("https://api.skyrock.com/v2/oauth/authorize?oauth_token=t");
		shadowOf(web).pushEntryToHistory("https://api.skyrock.com/v2/oauth/login");
		assertTrue(skyrock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		host.findViewById(R.id.skyrock_close).performClick();
		// The close view finishes the host activity.
		assertTrue(host.isFinishing());
	}

	/** Clicks the view and returns the activity it started. */
	private static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertNotNull(started);
		return started;
	}

	/** Waits for the n-th kept request (and its toast, after the one asking to log in), and returns it. */
	private static Request sent(int n, String toast) {
		// The toast part needs exactly n + 1 toasts shown and the latest one equal to the expected
		// text; a null toast skips it.
		App.waitFor(() -> Request.sent.size() >= n
				&& (toast == null || ShadowToast.shownToastCount() == n + 1 && toast.equals(ShadowToast.getTextOfLatestToast())), 5000);
		return Request.sent.get(n - 1);
	}
}
