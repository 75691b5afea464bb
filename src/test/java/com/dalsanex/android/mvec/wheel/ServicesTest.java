/*
 * Starts the app for each test through App.launch, then plays the system's part: it runs each
 * service the app asked to start, delivers GCM broadcasts, simulates location fixes, and reads
 * back notifications and the requests the test server's tracker collected. setUp waits until the
 * registration id has reached User, so every test starts with a token that later stat requests are
 * matched on. The helpers poll with App.waitFor, because the app's work completes after the call
 * that set it off returns.
 */
package com.dalsanex.android.mvec.wheel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dalsanex.android.mvec.App;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.GCMIntentService;
import com.dalsanex.android.mvec.LocationService;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.main.Activity_Main;
import com.dalsanex.android.mvec.universe_offers.Activity_Offers_Detail;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Habitudes_Achats;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Home;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gcm.GCMRegistrar;

/** Push, location, usage statistics and Google Analytics, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * Action of the GCM receive broadcast that push() sends.
	 */
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private Application app;
	private Tab_Activity_Portal portal;
	/**
	 * Registration id given to the app; tracker requests are matched on it as their notif_token
	 * field.
	 */
	private String token;

	@Before
	public void setUp() throws Exception {
		App.reset();
		app = RuntimeEnvironment.getApplication();
		portal = App.launch();
		// The services started during launch have not run yet, so the registration id cannot be
		// read before this.
		runServices();
		token = GCMRegistrar.getRegistrationId(app);
		// The token reaches User only after registration has finished; without this wait a test
		// could see it unset.
		App.waitFor(() -> token.equals(User.getInstance().getNotificationsToken()), 5000);
	}

	@Test
	public void registrationAtStartStoresTheTokenOnUser() {
		assertFalse(token.isEmpty());
		// On a later start the token already given is put back on User
		User.initUser();
		// Starting Activity_Main after initUser must restore the same token that was read in
		// setUp.
		App.start(Activity_Main.class, new Intent());
		assertEquals(token, User.getInstance().getNotificationsToken());
	}

	@Test
	public void pushShowsANotificationThatOpensTheAppWithItsCampaignAndSendsItsStat() {
		// Two pushes with different campaigns: notifications are looked up by cpg_id, so 42 and 43
		// each get their own.
		push(new Intent(RECEIVE).putExtra("message", "Nouvelle offre").putExtra("cpg_id", "42"));
		push(new Intent(RECEIVE).putExtra("message", "Autre offre").putExtra("cpg_id", "43"));
		// Waiting for 43 first makes sure the second push has been handled before notification 42
		// is checked.
		notification(43);
		Notification notification = notification(42);
		assertEquals("Nouvelle offre", notification.tickerText.toString());
		// The later push leaves this notification working
		assertFalse(shadowOf(notification.contentIntent).isCanceled());
		// The pending intent's saved intent shows where a tap leads: Activity_Main, with cpg_id
		// read as an int (42) although it was pushed as the string "42".
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Activity_Main.class.getName(), open.getComponent().getClassName());
		assertEquals(42, open.getIntExtra("cpg_id", 0));
		// The stat sent when the push arrives carries the campaign id as its event_data.
		Map<String, String> stat = stat(r -> "Push Receiver".equals(r.get("view")) && "42".equals(r.get("event_data")));
		assertEquals("Notification Push recue", stat.get("event"));
		assertEquals(token, stat.get("notif_token"));

		// Opening the app with that intent must send the launch-from-notification stat for the
		// same campaign.
		App.start(Activity_Main.class, open);
		stat(r -> Config_hcnx_tracker.EVENT_SPLASH_LAUNCH_NOTIF.equals(r.get("event")) && "42".equals(r.get("event_data")));
	}

	@Test
	public void deletedMessagesGiveTheirNotification() {
		// A deleted_messages push has no campaign; its notification takes id 0, and its ticker
		// text is gcm_deleted formatted with total_deleted, here 3.
		push(new Intent(RECEIVE).putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		assertEquals(app.getString(R.string.gcm_deleted, 3), notification(0).tickerText.toString());
	}

	@Test
	public void locationUpdatesWriteTheDevicePositionToDatas() {
		// Both providers are followed: the later GPS fix replaces the network one in Datas. Values
		// are compared within 1e-9.
		locate(LocationManager.NETWORK_PROVIDER, 48.8566, 2.3522);
		assertEquals(48.8566, Datas.getInstance().getLatitude(), 1e-9);
		assertEquals(2.3522, Datas.getInstance().getLongitude(), 1e-9);
		locate(LocationManager.GPS_PROVIDER, 47.2184, -1.5536);
		assertEquals(47.2184, Datas.getInstance().getLatitude(), 1e-9);
		assertEquals(-1.5536, Datas.getInstance().getLongitude(), 1e-9);
	}

	@Test
	public void aScreenPauseSendsItsStat() throws Exception {
		// Signing in is what puts id_memb 1 in the stat; the GPS fix that follows supplies its lat
		// and lng.
		App.login(portal, "claire.martin@example.fr", "Claire44");
		locate(LocationManager.GPS_PROVIDER, 47.2184, -1.5536);
		Thread.sleep(1000); // the stat's duration is in seconds of real time
		// Turning from the offers list to the account tab pauses the list screen, which sends its
		// stat with the go-to-account event.
		Tab_Activity_Portal.universeManager(0, 1);
		// 500 ms of main-looper time lets the wheel's turn complete before the stat is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Map<String, String> stat = stat(r -> Config_hcnx_tracker.VIEW_OFFERS_LIST.equals(r.get("view")) && token.equals(r.get("notif_token")));
		assertEquals(Config_hcnx_tracker.EVENT_LIST_OFFERS_GO_TO_ACCOUNT, stat.get("event"));
		int duration = Integer.parseInt(stat.get("duration"));
		// At least 1 because of the one-second sleep; below 30 leaves room for a slow run.
		assertTrue(duration >= 1 && duration < 30);
		assertEquals("1", stat.get("id_memb"));
		assertEquals("47.2184", stat.get("lat"));
		assertEquals("-1.5536", stat.get("lng"));
	}

	@Test
	public void aProfileSaveSendsTheProfile() {
		App.login(portal, "claire.martin@example.fr", "Claire44");
		Tab_Activity_Portal.universeManager(0, 1);
		// Lets the turn to the account tab finish before waiting for its screens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Signed in, the account tab's first screen hands over to Home through its Pivot
		App.waitFor(() -> App.current(portal) instanceof Activity_Profile_Home, 5000);
		Activity_Profile_Home home = (Activity_Profile_Home) App.current(portal);
		home.findViewById(R.id.Compte_Connection_RL_Button_Habitudes_Achats).performClick();
		Activity_Profile_Habitudes_Achats habits = App.next(home, Activity_Profile_Habitudes_Achats.class);
		// Validating the purchase-habits screen sends a PROFILE request whose profile field holds
		// the member's XML.
		habits.findViewById(R.id.Compte_Modification_Button_Valide).performClick();
		Map<String, String> profile = stat(r -> "PROFILE".equals(r.get("type")) && token.equals(r.get("notif_token")));
		assertEquals("1", profile.get("id_memb"));
		assertTrue(profile.get("profile").contains("<ID_MEMBRE>1</ID_MEMBRE>"));
	}

	@Test
	public void openingAnOfferSendsItsGoogleAnalyticsEvent() {
		// Cleared so that the offer display is the first event recorded, read below as get(0).
		GoogleAnalyticsTracker.getInstance().getEvents().clear();
		View offer = offerCell();
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart act as a tap; the activity it starts is
		// then run by hand from the saved intent.
		offer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		offer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent started = shadowOf(app).getNextStartedActivity();
		App.start(Activity_Offers_Detail.class, started);
		assertEquals("UA-XXXXXXXX-X", GoogleAnalyticsTracker.getInstance().getAccount());
		// Expected event: category, action, the offer id taken from the started intent, and the
		// value 1.
		assertArrayEquals(new String[] { "Offre", "Affichage", started.getStringExtra("OfferId"), "1" },
				GoogleAnalyticsTracker.getInstance().getEvents().get(0));
	}

	/** A cell of an offer in the wheel's offers list, once the offers are there. */
	private View offerCell() {
		// The adapter fills only once the offers have arrived, so the search runs inside the wait,
		// with a 10000 ms limit.
		ListView list = App.current(portal).findViewById(R.id.Les_Offres_Liste_RL_RL_liste_LV_modr);
		// A one-element array lets the lambda keep the cell it found.
		View[] cell = new View[1];
		App.waitFor(() -> {
			// Rows whose view lacks the offer background are passed over; the loop stops at the
			// first one that has it.
			for (int i = 0; i < list.getAdapter().getCount() && cell[0] == null; i++)
				cell[0] = list.getAdapter().getView(i, null, list).findViewById(R.id.Les_Offres_Liste_Item_Left_Background);
			return cell[0] != null;
		}, 10000);
		return cell[0];
	}

	/** Runs the services the app started, as the system would. */
	private void runServices() {
		// Empties the queue of started services, running each with start id 1; any service other
		// than LocationService is run as GCMIntentService.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			if (LocationService.class.getName().equals(service.getComponent().getClassName()))
				Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
			else
				Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
		}
	}

	/** A push from the server, through the GCM receiver to the app's service. */
	private void push(Intent message) {
		// The broadcast goes to the GCM receiver, which asks for the service; idling delivers it,
		// and runServices then runs that service.
		app.sendBroadcast(message);
		App.idle();
		runServices();
	}

	private Notification notification(int id) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits up to 5000 ms for the manager to hold a notification with this id.
		App.waitFor(() -> shadowOf(manager).getNotification(id) != null, 5000);
		return shadowOf(manager).getNotification(id);
	}

	private void locate(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The simulated fix goes to the app's location listeners; idling lets them write it to
		// Datas.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		App.idle();
	}

	/** The tracker request that matches, once it has arrived. */
	private static Map<String, String> stat(Predicate<Map<String, String>> match) {
		// Polls the requests the server has collected for up to 5000 ms, then returns the first
		// match; get() throws if none arrived in that time.
		App.waitFor(() -> App.server().getTrackerRequests().stream().anyMatch(match), 5000);
		return App.server().getTrackerRequests().stream().filter(match).findFirst().get();
	}
}
