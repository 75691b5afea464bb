/*
 * Drives the offers list tab under Robolectric. Each test resets the app, launches the tab wheel,
 * takes its current screen as the offers list, and waits until the list view has an adapter. Tests
 * then scroll rows into view with row(), read texts and favourite drawables through small static
 * helpers, click or tap views, and check the intents the list or the coupons screen started.
 * Shared statics such as Datas, User and Activity_Offers_List.eventDatas carry state between the
 * app and the checks, so setUp resets the app first. Data a test adds on the server is removed in
 * a finally block.
 */
package com.dalsanex.android.mvec.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowInstrumentation;

import com.dalsanex.android.mvec.App;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.brand.Activity_Brand;
import com.dalsanex.android.mvec.main.Activity_Main;
import com.dalsanex.android.mvec.splashscreen.Activity_Splashscreen;
import com.dalsanex.android.mvec.tutorial.Activity_Tutorial;
import com.dalsanex.android.mvec.universe_offers.Activity_Offers_BR;
import com.dalsanex.android.mvec.universe_offers.Activity_Offers_Detail;
import com.dalsanex.android.mvec.universe_offers.Activity_Offers_List;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Login;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Subscription;
import com.dalsanex.android.mvec.webservices.WebServices;
import com.dalsanex.android.mvec.wheel.Tab_Activity_Portal;
import com.dalsanex.android.webservices.communication.Https;

/** The offers tab: its list, as the wheel shows it, against the web-service replacement. */
@RunWith(RobolectricTestRunner.class)
public class OffersListTest {

	/**
	 * Expected text for each adapter position. A section header holds one title, and an offer row
	 * holds its left and right titles joined by " | ", which is the format shown() builds.
	 */
	private static final List<String> ROWS = Arrays.asList("Offres de remboursement", "Café Moulin Bréhat | Yaourts Laiterie des Brumes",
			"Jus Verger du Val | Savon Lumen", "Réductions en caisse", "Bière Brasserie Quillac | Pâtes Oriel");

	/**
	 * Rebuilt for every test in setUp, after the reset, so no screen survives from an earlier
	 * test.
	 */
	private Tab_Activity_Portal portal;
	private Activity_Offers_List list;
	private ListView lv;

	@Before
	public void setUp() throws Exception {
		// The reset must come before the launch so that singletons and flags set by earlier tests
		// cannot leak into this one.
		App.reset();
		portal = App.launch();
		// The portal's current screen is cast directly, so setUp fails with a ClassCastException
		// if the wheel opens on any other tab.
		list = (Activity_Offers_List) App.current(portal);
		lv = shownList(list);
	}

	@Test
	public void listShowsBannerAndBothSectionsWithDaysLogosAndFavourites() {
		// The count sits in a row of the list, so it is looked up under lv rather than in the
		// activity.
		assertEquals("6 offres disponibles", text(lv, R.id.Les_Offres_Liste_RL_RL_liste_titre2));
		View banner = list.findViewById(R.id.Les_Offres_Liste_RL_Information);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("Nouveau", text(banner, R.id.Les_Offres_Liste_RL_Information_RL_TV));
		// Closing the banner makes it GONE rather than INVISIBLE, so it gives up its space and the
		// list grows taller.
		list.findViewById(R.id.Les_Offres_Liste_RL_Information_RL_IV_croix).performClick();
		assertEquals(View.GONE, banner.getVisibility());

		View row = row(1);
		assertEquals("71jrs", text(row, R.id.Les_Offres_Liste_Item_Left_LL_TV)); // ends in 70 days: the last day counts
		assertEquals("2 € remboursés pour 2 packs", text(row, R.id.Les_Offres_Liste_Item_Right_Reduction));
		// The logo arrives asynchronously. The row is fetched again inside the lambda on every
		// poll, because scrolling may recycle the earlier view.
		App.waitFor(() -> ((ImageView) row(1).findViewById(R.id.Les_Offres_Liste_Item_Left_Logo)).getDrawable() != null, 5000);
		// Favourite icons are compared by the resource id their drawable was created from, not by
		// the drawable object.
		assertEquals(R.drawable.shopping_list_favorite_off, favourite(row(1), R.id.Les_Offres_Liste_Item_Left_favorite));
	}

	@Test
	public void rowsShowOpenAndReportTheirOwnOffersWhileScrolling() {
		list.findViewById(R.id.Les_Offres_Liste_RL_Information_RL_IV_croix).performClick(); // a taller list, laid out again
		// The walk goes down and back up, so rows the ListView recycles must still show and report
		// their own offer rather than an earlier one's.
		for (int pos : new int[] { 1, 2, 3, 4, 3, 2, 1, 0 }) {
			View row = row(pos);
			assertEquals("row " + pos, ROWS.get(pos), shown(row));
			row.performClick();
			View right = row.findViewById(R.id.Les_Offres_Liste_Item_Right_Background);
			// Only section headers lack the right background. Clicking a header leaves eventDatas
			// at "-1".
			if (right == null) {
				assertEquals("-1", Activity_Offers_List.eventDatas);
				continue;
			}
			// On an offer row, a click stores the left title's tag in eventDatas.
			assertEquals("row " + pos, row.findViewById(R.id.Les_Offres_Liste_Item_Left_Titre).getTag(), Activity_Offers_List.eventDatas);
			// The right cell reacts to raw touches, so tap() sends a down event and an up event
			// instead of calling performClick.
			tap(right);
			Intent detail = started(list);
			assertEquals(Activity_Offers_Detail.class.getName(), detail.getComponent().getClassName());
			assertEquals(row.findViewById(R.id.Les_Offres_Liste_Item_Right_Titre).getTag(), detail.getStringExtra("OfferId"));
			// Rows 1 and 2 sit under the first header and row 4 under the second; row 3 is a
			// header and is skipped earlier. The expected type therefore switches at 3, so row 2
			// expects 1 and row 4 expects 4.
			assertEquals(pos < 3 ? 1 : 4, detail.getIntExtra("OffreType", 0));
		}
	}

	@Test
	public void listReloadsWhenFlaggedAndIsRedrawnOnReturn() {
		App.login(list, "claire.martin@example.fr", "Claire44");
		// Puts offer "102" in the member's list on the server. The finally block takes it out
		// again so that other tests see the server unchanged.
		WebServices.ajoutOffreListe(1, "fr", User.getInstance().getIdMemb(), User.getInstance().getPassMemb(), "102", "1");
		try {
			// not flagged: what the detail changed in the cache is drawn, nothing is downloaded
			Datas.getInstance().getOffer("101").setFavori(1);
			// The download flag is not set, so resuming only redraws from the cache: the left cell
			// of row 1 turns on and the right cell stays off.
			pauseResume();
			assertEquals(R.drawable.shopping_list_favorite_on, favourite(row(1), R.id.Les_Offres_Liste_Item_Left_favorite));
			assertEquals(R.drawable.shopping_list_favorite_off, favourite(row(1), R.id.Les_Offres_Liste_Item_Right_favorite));

			// a failed download keeps the flag and tells the member; the next return downloads again
			String server = System.getProperty(Https.SERVER_PROPERTY);
			// Nothing listens on port 1 of the local host, so the flagged download fails quickly.
			System.setProperty(Https.SERVER_PROPERTY, "http://127.0.0.1:1");
			Datas.getInstance().setDownloadLists(true);
			pauseResume();
			App.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
			assertEquals(list.getString(R.string.error_communication), ShadowToast.getTextOfLatestToast());
			// The server is restored before the next resume, so the retry can reach it.
			System.setProperty(Https.SERVER_PROPERTY, server);
			// The flag survives the failure, and that is what makes the next resume download
			// again.
			assertTrue(Datas.getInstance().getDownloadLists());
			pauseResume();
			// After the download, the server's list marks the right offer of row 1 as favourite,
			// and the earlier local edit to the left offer is no longer shown.
			App.waitFor(() -> lv.isShown() && favourite(row(1), R.id.Les_Offres_Liste_Item_Right_favorite) == R.drawable.shopping_list_favorite_on, 10000);
			assertEquals(R.drawable.shopping_list_favorite_off, favourite(row(1), R.id.Les_Offres_Liste_Item_Left_favorite));
		} finally {
			WebServices.supprOffreListe(1, "fr", User.getInstance().getIdMemb(), User.getInstance().getPassMemb(), "102", "1");
		}
	}

	@Test
	public void commentFaireOpensTheTutorial() {
		// The "comment faire" link lives in the header at row 0.
		row(0).findViewById(R.id.Les_Offres_Liste_LL_comment_faire).performClick();
		Intent started = started(list);
		assertEquals(Activity_Tutorial.class.getName(), started.getComponent().getClassName());
		assertNull(started.getExtras());
	}

	@Test
	public void couponsPanelFollowsTheMemberWhoOptsInThenGoesToTheSite() {
		Activity_Offers_BR coupons = openCoupons();
		// Before any login, only the first of the three panels is visible.
		assertPanel(coupons, R.id.Offre_Bons_Reduction_RL_Contenu_Connecte);
		coupons.findViewById(R.id.Offre_Bons_Reduction_Bouton_Connecte).performClick();
		Activity_Profile_Login login = App.next(coupons, Activity_Profile_Login.class);
		assertEquals(100, login.getIntent().getIntExtra("test.requestCode", 0));
		((EditText) login.findViewById(R.id.editTextEmail_Compte_Identification)).setText("julien.roux@example.fr");
		((EditText) login.findViewById(R.id.editTextPassword_Compte_Identification)).setText("Julien85");
		login.findViewById(R.id.Compte_Identification_RL_Button_Valide).performClick();
		// Waits up to 10 s for the login screen to close and return to the coupons screen.
		App.back(coupons, login, 10000);
		assertPanel(coupons, R.id.Offre_Bons_Reduction_RL_Contenu_Dis_Oui);

		coupons.findViewById(R.id.Offre_Bons_Reduction_Bouton_Dis_Oui).performClick();
		// Opting in is asynchronous, so the test polls until the last panel becomes visible.
		App.waitFor(() -> coupons.findViewById(R.id.Offre_Bons_Reduction_RL_Contenu_Jy_Vais).getVisibility() == View.VISIBLE, 10000);
		assertPanel(coupons, R.id.Offre_Bons_Reduction_RL_Contenu_Jy_Vais);
		App.login(coupons, "julien.roux@example.fr", "Julien85");
		// The opt-in is checked through User after a fresh login, not only through the change of
		// panel.
		assertEquals("1", User.getInstance().getOptinInfoMailMemb());

		coupons.findViewById(R.id.Offre_Bons_Reduction_Bouton_Jy_Vais).performClick();
		Intent site = started(coupons);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.offers-site.example/bons-de-reduction", site.getDataString());
	}

	@Test
	public void couponsAfterAccountCreation() {
		Activity_Offers_BR coupons = openCoupons();
		coupons.findViewById(R.id.Offre_Bons_Reduction_Bouton_Creer_Compte).performClick();
		Activity_Profile_Subscription subscription = App.next(coupons, Activity_Profile_Subscription.class);
		assertEquals(700, subscription.getIntent().getIntExtra("test.requestCode", 0));
		App.login(subscription, "claire.martin@example.fr", "Claire44"); // as the new account would be
		// The coupons screen must react to result 701 from the subscription screen by showing the
		// last panel.
		subscription.setResult(701);
		subscription.finish();
		App.back(coupons, subscription, 1000);
		assertPanel(coupons, R.id.Offre_Bons_Reduction_RL_Contenu_Jy_Vais);
	}

	@Test
	public void advertShowsItsImageAndClosesOnItsCrossOrAfterItsTime() {
		Activity_Main main = App.start(Activity_Main.class, new Intent());
		// The splash screen has to return to main before main starts the advert screen.
		App.back(main, App.next(main, Activity_Splashscreen.class), 10000);
		Activity_Brand advert = App.next(main, Activity_Brand.class);
		App.waitFor(() -> ((ImageView) advert.findViewById(R.id.BrandImg)).getDrawable() != null, 5000);
		advert.findViewById(R.id.Cross).performClick();
		assertTrue(advert.isFinishing());
		// Closing with the cross finishes the screen with result 15, and the timed path below must
		// give the same result.
		assertEquals(15, shadowOf(advert).getResultCode());

		// Starts the advert again with the same intent, this time to check the close that happens
		// without the cross.
		Activity_Brand timed = App.start(Activity_Brand.class, advert.getIntent());
		assertEquals("3000", timed.getIntent().getStringExtra("dureePub"));
		// The 6 s wait leaves room above the "3000" carried in the dureePub extra.
		App.waitFor(timed::isFinishing, 6000);
		assertEquals(15, shadowOf(timed).getResultCode());
	}

	private Activity_Offers_BR openCoupons() {
		// The coupons cell is in the last row, so the list is scrolled to the end and laid out
		// before the cell is looked up.
		lv.setSelection(lv.getCount() - 1);
		App.idle();
		tap(list.findViewById(R.id.Les_Offres_Liste_Item_Br_background));
		Activity_Offers_BR coupons = App.next(list, Activity_Offers_BR.class);
		assertEquals(1000, coupons.getIntent().getIntExtra("test.requestCode", 0));
		return coupons;
	}

	private static void assertPanel(Activity coupons, int shown) {
		// Exactly one of the three panels may be visible. A failure message names the faulty panel
		// by its resource entry name.
		for (int id : new int[] { R.id.Offre_Bons_Reduction_RL_Contenu_Connecte, R.id.Offre_Bons_Reduction_RL_Contenu_Dis_Oui,
				R.id.Offre_Bons_Reduction_RL_Contenu_Jy_Vais })
			assertEquals(coupons.getResources().getResourceEntryName(id), id == shown, coupons.findViewById(id).getVisibility() == View.VISIBLE);
	}

	/** The list view, once the offers are in it. */
	static ListView shownList(Activity_Offers_List list) {
		ListView lv = (ListView) list.findViewById(R.id.Les_Offres_Liste_RL_RL_liste_LV_modr);
		// Blocks for up to 10 s, until the list is on screen and has its adapter.
		App.waitFor(() -> lv.isShown() && lv.getAdapter() != null, 10000);
		return lv;
	}

	/** The wheel left and shown again, as when a screen it started closes. */
	private void pauseResume() {
		// Pause followed by resume, with posted work then run by idle, is what a return to the
		// wheel looks like.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(portal);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(portal);
		App.idle();
	}

	/** The view of adapter row pos, scrolled into view. */
	private View row(int pos) {
		// The code treats list position pos + 1 as adapter row pos. For example, pos 0 selects
		// position 1, and when the first visible position is 1, the row is child 0.
		lv.setSelection(pos + 1);
		App.idle();
		// Child indexes count from the first visible position, not from the top of the adapter.
		return lv.getChildAt(pos + 1 - lv.getFirstVisiblePosition());
	}

	private static String shown(View row) {
		// Only header rows have this title view. For an offer row the lookup gives null, and both
		// cell titles are joined instead.
		TextView title = (TextView) row.findViewById(R.id.Les_Offres_Liste_RL_TV_liste_titre);
		if (title != null)
			return title.getText().toString();
		return text(row, R.id.Les_Offres_Liste_Item_Left_Titre) + " | " + text(row, R.id.Les_Offres_Liste_Item_Right_Titre);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static int favourite(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The next intent started, for result or not. */
	static Intent started(Activity a) {
		// Idling first lets click handlers posted to the main looper start their activity before
		// the check.
		App.idle();
		// This call removes the intent from the shadow's queue, so a second call returns the one
		// started after it.
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	static void tap(View v) {
		// Both events share one time and the point (5, 5) inside the view, which makes a tap with
		// no movement.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
	}
}
