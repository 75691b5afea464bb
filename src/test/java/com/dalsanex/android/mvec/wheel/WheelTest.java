/*
 * Drives the tab wheel of Tab_Activity_Portal by touch events and by universeManager, then checks
 * the current tab, the wheel image shown for it, and which way the slide animations given to the
 * old and new tab layouts move. It also steps through the first-launch tutorial and the FAQ and
 * Informations web pages, checking how back keys and buttons leave them and their result code 20.
 * touch and settle work on the portal field each test sets; settle must be given the tab a turn
 * starts from so it can find the layout that slides out. The screen qualifier fixes the pixel
 * coordinates the touches rely on.
 */
package com.dalsanex.android.mvec.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dalsanex.android.mvec.App;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.main.Activity_Main;
import com.dalsanex.android.mvec.splashscreen.Activity_Splashscreen;
import com.dalsanex.android.mvec.tutorial.Activity_Tutorial;
import com.dalsanex.android.mvec.universe_faq.Activity_Faq;
import com.dalsanex.android.mvec.universe_informations.Activity_Informations;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Main;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Subscription;

/** The wheel, the tutorial and the FAQ / Informations pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h533dp-hdpi") // 480x800 px, the screen the wheel's tap zones are set for
public class WheelTest {

	/**
	 * Layout id of each tab, by tab index; settle reads the slide animations from these views.
	 */
	private static final int[] LAYOUTS = { R.id.les_offres, R.id.mon_compte, R.id.faq, R.id.informations, R.id.shopping };
	/**
	 * Wheel image expected for each tab index, in the same order as LAYOUTS.
	 */
	private static final int[] IMAGES = { R.drawable.roue_les_offres_on, R.drawable.roue_mon_compte_on, R.drawable.roue_faq_on,
			R.drawable.roue_informations_on, R.drawable.roue_courses_on };

	private Tab_Activity_Portal portal;

	@Before
	public void setUp() throws Exception {
		App.reset();
	}

	@Test
	public void swipesAndCornerTapsTurnTheWheelRoundTheRing() {
		portal = App.launch();
		// Left turns (swipe left, tap bottom right): 0 -> 1 -> 2 -> 3 -> 4 -> 0; the old tab slides out left, the new one in from the right
		for (int i = 1; i <= 5; i++) {
			// Odd steps swipe 200 px to the left at y 400; even steps tap at x 420, y 780, the
			// bottom right. For example i = 5 swipes from tab 4 to tab 5 % 5 = 0.
			Animation[] slides = i % 2 == 1 ? touch(300, 100, 400) : touch(420, 420, 780);
			assertTab(i % 5);
			// slides[0] is the old tab's slide, slides[1] the new tab's.
			assertTrue(side(slides[0]) < 0 && side(slides[1]) > 0);
		}
		// Right turns (swipe right, tap bottom left): 0 -> 4 -> 3 -> 2 -> 1 -> 0
		for (int i = 4; i >= 0; i--) {
			// Even steps swipe 200 px to the right; odd steps tap at x 50, y 780, the bottom left.
			// The first step, i = 4, turns from tab 0 to tab 4.
			Animation[] slides = i % 2 == 0 ? touch(100, 300, 400) : touch(50, 50, 780);
			assertTab(i);
			assertTrue(side(slides[0]) > 0 && side(slides[1]) < 0);
		}
		// A short move, or a tap away from the bottom corners, does not turn it
		touch(200, 205, 780);
		touch(50, 50, 400);
		touch(240, 240, 780);
		assertTab(0);
	}

	@Test
	public void universeManagerTurnsTheWheelFromCode() {
		portal = App.launch();
		// 0 to 4 is a right turn across the end of the ring, so the old tab slides right and the
		// new one comes in from the left.
		Tab_Activity_Portal.universeManager(0, 4);
		Animation[] slides = settle(0);
		assertTab(4);
		assertTrue(side(slides[0]) > 0 && side(slides[1]) < 0);
		// Only neighbouring tabs turn: settle idles its full 600 ms and the tab stays at 4.
		Tab_Activity_Portal.universeManager(4, 2); // not neighbours
		settle(4);
		assertTab(4);
		// 4 to 0 turns across the end of the ring the other way.
		Tab_Activity_Portal.universeManager(4, 0);
		settle(4);
		assertTab(0);
	}

	@Test
	public void firstLaunchTutorialPagesWithArrowsAndIndicatorAndOnlySkipLeaves() {
		App.server();
		Activity_Main main = App.start(Activity_Main.class, new Intent());
		// The splash screen must give way to Activity_Main, within 10000 ms, before the tutorial
		// follows.
		App.back(main, App.next(main, Activity_Splashscreen.class), 10000);
		Activity_Tutorial tutorial = App.next(main, Activity_Tutorial.class);
		View previous = tutorial.findViewById(R.id.Tutorial_Button_Arrow_Previous), next = tutorial.findViewById(R.id.Tutorial_Button_Arrow_Next);
		// On a first launch the tutorial hides its own back button.
		assertEquals(View.GONE, tutorial.findViewById(R.id.Tutorial_Bouton_Retour).getVisibility());
		// Page 0 hides the Previous arrow; page 3, the last, hides Next.
		assertPage(tutorial, 0, View.GONE, View.VISIBLE);
		next.performClick();
		assertPage(tutorial, 1, View.VISIBLE, View.VISIBLE);
		next.performClick();
		next.performClick();
		assertPage(tutorial, 3, View.VISIBLE, View.GONE);
		previous.performClick();
		assertPage(tutorial, 2, View.VISIBLE, View.VISIBLE);

		// Back does not leave a first-launch tutorial; only Skip finishes it, with result 20.
		back(tutorial);
		assertFalse(tutorial.isFinishing());
		tutorial.findViewById(R.id.Tutorial_Button_Skip_Tutorial).performClick();
		assertTrue(tutorial.isFinishing());
		assertEquals(20, shadowOf(tutorial).getResultCode());
	}

	@Test
	public void faqFollowsTheLanguageOpensTheTutorialAndGoesBackThroughItsPages() {
		Locale locale = Locale.getDefault();
		// French is the default only while the portal starts, and the FAQ URL still has fr, so the
		// language is taken at start-up.
		Locale.setDefault(Locale.FRENCH);
		try {
			portal = App.launch();
		} finally {
			Locale.setDefault(locale);
		}
		// Two left swipes turn 0 to 1 to 2, the FAQ tab.
		touch(300, 100, 400);
		touch(300, 100, 400);
		Activity_Faq faq = (Activity_Faq) App.current(portal);
		WebView web = faq.findViewById(R.id.webView);
		assertEquals("https://images.example/WEBVIEW/MVEC/fr/faq.html", shadowOf(web).getLastLoadedUrl());

		// The tutorial link opens the tutorial, which is not a first launch: its back button and back leave it with 20
		for (int i = 0; i < 2; i++) {
			// True means the page does not load the tutorial link itself; the tutorial is started
			// instead.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://mvec/tuto"));
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Activity_Tutorial tutorial = App.start(Activity_Tutorial.class, started);
			assertEquals(View.VISIBLE, tutorial.findViewById(R.id.Tutorial_Bouton_Retour).getVisibility());
			// The first pass leaves by the tutorial's back button, the second by the back key.
			if (i == 0)
				tutorial.findViewById(R.id.Tutorial_Bouton_Retour).performClick();
			else
				back(tutorial);
			assertTrue(tutorial.isFinishing());
			assertEquals(20, shadowOf(tutorial).getResultCode());
		}

		assertBackWalksHistory(faq, web);
	}

	@Test
	public void informationsInItsTabAndFromAccountCreation() {
		portal = App.launch();
		Tab_Activity_Portal.universeManager(0, 4);
		settle(0);
		// The swipe to the right turns from tab 4 to tab 3, the Informations tab.
		touch(100, 300, 400);
		Activity_Informations infos = (Activity_Informations) App.current(portal);
		WebView web = infos.findViewById(R.id.webView);
		assertEquals("https://images.example/WEBVIEW/MVEC/en/cgu.html", shadowOf(web).getLastLoadedUrl());
		assertBackWalksHistory(infos, web);

		// From account creation (request 1600), back closes the page
		touch(50, 50, 780);
		touch(50, 50, 780);
		Activity_Profile_Main account = (Activity_Profile_Main) App.current(portal);
		account.findViewById(R.id.textView_Compte_Connection_Button_Inscris).performClick();
		Activity_Profile_Subscription subscription = App.next(account, Activity_Profile_Subscription.class);
		subscription.findViewById(R.id.Compte_Inscription_TV_Read_CGU).performClick();
		infos = App.next(subscription, Activity_Informations.class);
		// The extra holds the request code the page was started with, 1600 for account creation.
		assertEquals(1600, infos.getIntent().getIntExtra("test.requestCode", 0));
		assertEquals("https://images.example/WEBVIEW/MVEC/en/cgu.html", shadowOf((WebView) infos.findViewById(R.id.webView)).getLastLoadedUrl());
		// Other keys, such as the volume, do not close it
		infos.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(infos.isFinishing());
		back(infos);
		assertTrue(infos.isFinishing());
	}

	/** A link opens in the page; back steps back through the pages, then leaves the wheel, as on the other tabs. */
	private static void assertBackWalksHistory(Activity page, WebView web) {
		// The page first shown and a second page are entered into the history, so there is one
		// page to go back to.
		String first = shadowOf(web).getLastLoadedUrl(), link = "https://images.example/WEBVIEW/MVEC/en/page2.html";
		shadowOf(web).pushEntryToHistory(first); // pages do not load under Robolectric: the history is entered by hand
		// False means the link loads in the page itself.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		web.loadUrl(link);
		shadowOf(web).pushEntryToHistory(link);
		// The first back goes back one page: one goBack call, and the first URL is shown again.
		back(page);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(first, web.getOriginalUrl());
		// With no page left to go back to, goBack is not called again; the page itself stays while
		// the portal holding it finishes.
		back(page);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		assertTrue(page.getParent().isFinishing());
	}

	/**
	 * Down then up make one key press; idling runs what the press posted.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		App.idle();
	}

	private static void assertPage(Activity_Tutorial tutorial, int page, int previous, int next) {
		App.idle();
		assertEquals(page, ((ViewPager) tutorial.findViewById(R.id.Tutorial_Pager)).getCurrentItem());
		assertEquals(previous, tutorial.findViewById(R.id.Tutorial_Button_Arrow_Previous).getVisibility());
		assertEquals(next, tutorial.findViewById(R.id.Tutorial_Button_Arrow_Next).getVisibility());
		// The indicator's icons sit in its first child; only the current page's icon may be
		// selected.
		ViewGroup icons = (ViewGroup) ((ViewGroup) tutorial.findViewById(R.id.Tutorial_Indicator)).getChildAt(0);
		for (int i = 0; i < icons.getChildCount(); i++)
			assertEquals(i == page, icons.getChildAt(i).isSelected());
	}

	private void assertTab(int tab) {
		assertEquals(tab, portal.getTabHost().getCurrentTab());
		ImageView wheel = portal.findViewById(R.id.ImageViewRotation);
		// The wheel's drawable must come from the image resource for this tab.
		assertEquals(IMAGES[tab], shadowOf(wheel.getDrawable()).getCreatedFromResId());
	}

	/** Touches the wheel from x0 to x1 at height y (screen pixels); returns the slide-out and slide-in of the turn. */
	private Animation[] touch(float x0, float x1, float y) {
		View wheel = portal.findViewById(R.id.ImageViewRotation);
		// Kept so settle can find the layout that slides out.
		int from = portal.getTabHost().getCurrentTab();
		long t = SystemClock.uptimeMillis();
		// Down at x0 and up at x1, 50 ms apart: a swipe when they differ, a tap when they are
		// equal.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y, 0));
		return settle(from);
	}

	/** Lets a turn away from tab `from` run (if any); returns the slides then given to the old and the new tab's layouts. */
	private Animation[] settle(int from) {
		// Looked up before the turn, while the old tab is still the current one.
		View out = App.current(portal).findViewById(LAYOUTS[from]);
		// Steps the main looper 10 ms at a time, up to 60 steps or 600 ms, until the tab changes;
		// 500 ms more then lets the slides finish.
		for (int i = 0; i < 60 && portal.getTabHost().getCurrentTab() == from; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The new tab's layout is looked up in the activity that is current after the turn.
		return new Animation[] { last(out), last(App.current(portal).findViewById(LAYOUTS[portal.getTabHost().getCurrentTab()])) };
	}

	private static Animation last(View view) {
		// Recorded animations are cleared so the next turn reads only its own; null when the view
		// got none.
		List<Animation> slides = shadowOf(view).getAnimations();
		shadowOf(view).clearAnimations();
		return slides.isEmpty() ? null : slides.get(slides.size() - 1);
	}

	/** The side a slide is on halfway through: below 0 on the left, above 0 on the right. */
	private static float side(Animation slide) {
		assertNotNull(slide);
		// A view and parent of 100 by 100 and a start time of 0 let half the duration give the
		// slide's midpoint position in pixels.
		slide.initialize(100, 100, 100, 100);
		slide.setStartTime(0);
		Transformation t = new Transformation();
		slide.getTransformation(slide.getDuration() / 2, t);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		// The X translation of the midpoint matrix: negative means the layout is left of its
		// place, positive right.
		return values[Matrix.MTRANS_X];
	}
}
