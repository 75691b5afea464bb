/*
 * Follows the same first-launch path as MainFlowTest (splash, tutorial skipped, advert, wheel) in
 * one JUnit method, saving a screenshot of each screen through App.screenshot. Native graphics
 * mode gives the screenshots real pixels. Nothing is asserted: it ends by printing which activity
 * the wheel shows.
 */
package com.dalsanex.android.mvec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.dalsanex.android.mvec.brand.Activity_Brand;
import com.dalsanex.android.mvec.main.Activity_Main;
import com.dalsanex.android.mvec.splashscreen.Activity_Splashscreen;
import com.dalsanex.android.mvec.tutorial.Activity_Tutorial;
import com.dalsanex.android.mvec.wheel.Tab_Activity_Portal;

/**
 * The README's start command (not part of the test run): the app from Activity_Main on a first
 * launch, against the web-service replacement, with a screenshot of each screen in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		App.server();
		Activity_Main main = App.start(Activity_Main.class, new Intent());
		Activity_Splashscreen splash = App.next(main, Activity_Splashscreen.class);
		App.screenshot(splash, "1-splash");
		App.back(main, splash, 10000);

		Activity_Tutorial tutorial = App.next(main, Activity_Tutorial.class);
		App.screenshot(tutorial, "2-tutorial");
		tutorial.findViewById(R.id.Tutorial_Button_Skip_Tutorial).performClick();
		App.back(main, tutorial, 5000);

		Activity_Brand brand = App.next(main, Activity_Brand.class);
		// The advert may close before its image arrives, so the wait ends either when BrandImg
		// holds a drawable or when the screen is finishing, with 4000 as its limit.
		App.waitFor(() -> ((ImageView) brand.findViewById(R.id.BrandImg)).getDrawable() != null || brand.isFinishing(), 4000);
		App.screenshot(brand, "3-advert");
		App.back(main, brand, 6000);

		Tab_Activity_Portal portal = App.next(main, Tab_Activity_Portal.class);
		// Sleeping on the test thread and then idling the main looper lets the wheel's tabs finish
		// their pending work before the screenshot.
		Thread.sleep(1500);
		App.idle();
		App.screenshot(portal, "4-wheel");
		// App.current gives the activity the portal currently shows; its class name is what gets
		// printed.
		Activity screen = App.current(portal);
		System.out.println("Started: the wheel shows " + screen.getClass().getSimpleName() + "; screens in target/screens/");
	}
}
