/*
 * Runs the app's start as a chain of activities started for result: the splash, then the tutorial
 * on a first launch, then an advert if Datas holds one, then the wheel. onActivityResult picks the
 * next step from the request code. onCreate also starts the location service and reuses or
 * requests a push token. It then starts a background thread that reconnects the saved member,
 * fetches the advert and sends a launch statistic. The Database, Datas and User singletons carry
 * state between these steps. Nothing here waits for that thread before showAdvert reads Datas.
 */
package com.dalsanex.android.mvec.main;

import java.util.Locale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.ActivityCode;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.LocationService;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.brand.Activity_Brand;
import com.dalsanex.android.mvec.database.Database;
import com.dalsanex.android.mvec.splashscreen.Activity_Splashscreen;
import com.dalsanex.android.mvec.tutorial.Activity_Tutorial;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;
import com.dalsanex.android.mvec.wheel.Tab_Activity_Portal;
import com.google.android.gcm.GCMRegistrar;

/**
 * Lanceur : splash, tutoriel au premier lancement, publicite s'il y en a une, puis la roue.
 * Une deconnexion (ActivityCode 152) relance la roue ; sinon l'application se ferme.
 */
public class Activity_Main extends Activity {

	private static final String TAG = "Activity_Main";
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Request codes that tell onActivityResult which screen just returned; they must stay
	 * distinct.
	 */
	private static final int REQUEST_SPLASH = 1;
	private static final int REQUEST_TUTORIAL = 2;
	private static final int REQUEST_BRAND = 3;
	private static final int REQUEST_PORTAL = 4;

	private Database database;
	private Datas datas;
	private User user;
	/**
	 * Set in onCreate and read when the splash returns, to decide whether the tutorial runs.
	 */
	private boolean firstLaunch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		database = Database.getInstance(this);
		datas = Datas.getInstance();
		user = User.getInstance();
		// Set before the thread starts, because its web-service calls read the language from
		// Datas.
		datas.setLanguage(Locale.getDefault().getLanguage());

		// Premier lancement : aucune ligne USER ; elle est creee pour les suivants
		firstLaunch = "".equals(database.selectIdMemb());
		if (firstLaunch) {
			database.updateUser("0", "", "");
		}

		startService(new Intent(this, LocationService.class));

		// Push : le jeton deja obtenu est repris, sinon l'enregistrement le donne a GCMIntentService
		String regId = GCMRegistrar.getRegistrationId(this);
		if ("".equals(regId)) {
			GCMRegistrar.register(this, SENDER_ID);
		} else {
			user.setNotificationsToken(regId);
		}

		// 0 when the intent carries no cpg_id; any other value selects the notification-launch
		// event below.
		final int cpg_id = getIntent().getIntExtra("cpg_id", 0);
		// Read on the main thread before the thread starts; the Runnable captures these final
		// copies.
		final String email = database.selectEmail();
		final String password = database.selectPassword();
		// The thread is never joined, so the screens below move on whether or not its calls have
		// finished.
		new Thread(new Runnable() {
			public void run() {
				// Reconnexion du membre enregistre
				if (email != null && !"".equals(email)) {
					// The token is whatever User holds at this moment; if registration was only
					// just requested above, it may not have arrived yet.
					K1_WS_Status status = WebServices.getPortailIdentfication(1, datas.getLanguage(), Activity_Main.this, email,
							password, "1", user.getNotificationsToken());
					// Comme l'ecran de connexion : un refus ne laisse pas le membre connecte
					if (status.getStatus_id() != K1_WS_Status.NO_ERROR) {
						user.setConnected(false);
					}
				}
				// Runs whether or not a member was saved or reconnected.
				WebServices.getPortailPub(1, datas.getLanguage());
				// Catches every exception, not just IOException, so a tracker failure ends quietly
				// and is logged only in debug.
				try {
					Hcnx_Analytics analytics = Hcnx_Analytics.getInstance(Activity_Main.this);
					// Duration 0 marks this as an event, and cpg_id goes as the event data, so an
					// ordinary launch sends "0".
					analytics.hcnxStatRequest(Config_hcnx_tracker.VIEW_SPLASHSCREEN,
							cpg_id == 0 ? Config_hcnx_tracker.EVENT_SPLASH_LAUNCH : Config_hcnx_tracker.EVENT_SPLASH_LAUNCH_NOTIF,
							String.valueOf(cpg_id), 0, String.valueOf(user.getIdMemb()), user.getNotificationsToken(),
							String.valueOf(datas.getLatitude()), String.valueOf(datas.getLongitude()));
				} catch (Exception e) {
					if (Config.HCNX_DEBUG) Log.i(TAG, "" + e.getMessage());
				}
			}
		}).start();

		// Started last; the background thread may still be running when the splash returns.
		startActivityForResult(new Intent(this, Activity_Splashscreen.class), REQUEST_SPLASH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Config.HCNX_DEBUG) Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
		// Example on a first launch: the splash returns OK, then the tutorial runs, then the
		// advert or the wheel opens. When the wheel returns with code 152 it opens again; any
		// other code stops the service and finishes.
		switch (requestCode) {
		case REQUEST_SPLASH:
			// Backing out of the splash, or any other non-OK result, closes the app without the
			// tutorial or the advert.
			if (resultCode != RESULT_OK) {
				finish();
			} else if (firstLaunch) {
				Intent intent = new Intent(this, Activity_Tutorial.class);
				intent.putExtra("first_launch", true);
				startActivityForResult(intent, REQUEST_TUTORIAL);
			} else {
				showAdvert();
			}
			break;
		case REQUEST_TUTORIAL:
			// The tutorial's result code is ignored; the advert step follows either way.
			showAdvert();
			break;
		case REQUEST_BRAND:
			showPortal();
			break;
		case REQUEST_PORTAL:
			// Any value other than 152, including the initial 0, ends the app.
			if (ActivityCode.code == 152) {
				showPortal();
			} else {
				// Stops the service that onCreate started, before finishing.
				stopService(new Intent(this, LocationService.class));
				finish();
			}
			break;
		}
	}

	/**
	 * An advert is shown only when Datas holds a non-empty URL; its duration is passed along as an
	 * extra.
	 */
	private void showAdvert() {
		String urlPub = datas.getUrlPub();
		if (urlPub != null && !"".equals(urlPub)) {
			Intent intent = new Intent(this, Activity_Brand.class);
			intent.putExtra("urlPub", urlPub);
			intent.putExtra("dureePub", datas.getDureePub());
			startActivityForResult(intent, REQUEST_BRAND);
		} else {
			showPortal();
		}
	}

	private void showPortal() {
		startActivityForResult(new Intent(this, Tab_Activity_Portal.class), REQUEST_PORTAL);
	}
}
