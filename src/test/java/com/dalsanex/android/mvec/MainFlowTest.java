/*
 * Drives the app from Activity_Main through its start-up screens, using App to start an activity,
 * pick up the next screen a parent launched and wait for that screen to finish back into it. The
 * first test follows a first launch: splash, tutorial skipped by its button, advert screen, then
 * the tabbed portal. The second saves a member in Database and checks start-up signs in with it,
 * then repeats with a wrong password and expects User to stay signed out.
 */
package com.dalsanex.android.mvec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.brand.Activity_Brand;
import com.dalsanex.android.mvec.database.Database;
import com.dalsanex.android.mvec.main.Activity_Main;
import com.dalsanex.android.mvec.splashscreen.Activity_Splashscreen;
import com.dalsanex.android.mvec.tutorial.Activity_Tutorial;
import com.dalsanex.android.mvec.wheel.Tab_Activity_Portal;

@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {

	@Before
	public void setUp() throws Exception {
		// User and Database are reached through getInstance and outlive a single activity, so
		// every test starts from App.reset().
		App.reset();
	}

	@Test
	public void firstLaunchGoesThroughSplashAndTutorialToTheWheel() {
		App.server();
		Activity_Main main = App.start(Activity_Main.class, new Intent());

		Activity_Splashscreen splash = App.next(main, Activity_Splashscreen.class);
		App.back(main, splash, 10000);

		Activity_Tutorial tutorial = App.next(main, Activity_Tutorial.class);
		// The tutorial reads first_launch with false as its default, so this fails if
		// Activity_Main starts it without the extra.
		assertTrue(tutorial.getIntent().getBooleanExtra("first_launch", false));
		tutorial.findViewById(R.id.Tutorial_Button_Skip_Tutorial).performClick();
		App.back(main, tutorial, 5000);

		// The replacement's data has an advert: Activity_Brand shows it and closes with 15
		Activity_Brand brand = App.next(main, Activity_Brand.class);
		// The advert screen gets an image URL in urlPub, taken from the data.
		assertTrue(brand.getIntent().getStringExtra("urlPub").endsWith(".png"));
		App.back(main, brand, 8000);
		assertEquals(15, shadowOf(brand).getResultCode());

		Tab_Activity_Portal portal = App.next(main, Tab_Activity_Portal.class);
		// The portal is the wheel; five tabs are expected in its TabHost.
		assertEquals(5, portal.getTabHost().getTabWidget().getTabCount());
	}

	@Test
	public void aStoredMemberIsSignedInAgainAtStartUnlessRefused() throws Exception {
		App.server();
		Database database = Database.getInstance(RuntimeEnvironment.getApplication());
		database.updateUser("1", "claire.martin@example.fr", "Claire44");
		App.start(Activity_Main.class, new Intent());
		// Sign-in is polled for, up to 5000, until the member id turns to "1", not asserted right
		// after start.
		App.waitFor(() -> "1".equals(User.getInstance().getIdMemb()), 5000);
		assertTrue(User.getInstance().isConnected());

		App.reset();
		// The Database is fetched again after reset instead of reusing the earlier reference.
		database = Database.getInstance(RuntimeEnvironment.getApplication());
		database.updateUser("1", "claire.martin@example.fr", "wrong");
		App.start(Activity_Main.class, new Intent());
		// A refused password ends with member id "0" and isConnected false.
		App.waitFor(() -> "0".equals(User.getInstance().getIdMemb()), 5000);
		assertFalse(User.getInstance().isConnected());
	}
}
