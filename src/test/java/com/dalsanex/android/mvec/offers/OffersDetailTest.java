/*
 * Tests Activity_Offers_Detail and the screens it leads to: layout by offer type, the
 * shopping-list button with its login step, sharing by e-mail, Twitter and Facebook, the full
 * terms, the stores map and list with distances, a store's sheet, position and directions, and the
 * location-off case. setUp resets App, launches the app and takes its current screen as the offers
 * list, waiting for it through OffersListTest.shownList. open(pos, right) taps an offer and waits
 * for its detail to load, keeping it in the detail field that the helpers read. Location is set on
 * Robolectric's LocationManager shadow through lm() and at(); texts and toasts are compared with
 * the app's own strings.
 */
package com.dalsanex.android.mvec.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalsanex.android.mvec.App;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Store;
import com.dalsanex.android.mvec.universe_offers.Activity_Offers_Detail;
import com.dalsanex.android.mvec.universe_offers.Activity_Offers_Infos;
import com.dalsanex.android.mvec.universe_offers.Activity_Offers_List;
import com.dalsanex.android.mvec.universe_offers.Activity_Offers_Map;
import com.dalsanex.android.mvec.universe_offers.Activity_Offers_Map_Fiche;
import com.dalsanex.android.mvec.universe_offers.Activity_Offers_Map_Fiche_Position;
import com.dalsanex.android.mvec.universe_offers.Activity_Offers_Share_Email;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Login;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

/** An offer's detail, opened from the offers tab, and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class OffersDetailTest {

	private Activity_Offers_List list;
	private Activity_Offers_Detail detail;

	@Before
	public void setUp() throws Exception {
		App.reset();
		// The cast fails unless the screen App.launch() leaves shown is the offers list.
		list = (Activity_Offers_List) App.current(App.launch());
		OffersListTest.shownList(list);
	}

	@Test
	public void detailIsLaidOutByItsType() {
		open(2, false); // Jus Verger du Val, type 1, 3 left
		// The cartouche shows the reduction, days left as "6jrs" and the remaining stock of 3.
		assertEquals("Remboursé à 100 %", text(detail, R.id.Offre_Description_TV_Cartouche_Offre));
		assertEquals("6jrs", text(detail, R.id.Offre_Description_TV_Cartouche_Jours_Restant));
		assertEquals("3", text(detail, R.id.Offre_Description_TV_Cartouche_Offre_Dispo));
		assertEquals("offres encore disponibles", text(detail, R.id.Offre_Description_TV_Cartouche_Nombre_Offre_Dispo));
		assertEquals("Dans la limite des stocks disponibles.", text(detail, R.id.Offre_Description_TV_Offre_Explication));
		// The product photo must have loaded into its ImageView.
		assertNotNull(((ImageView) detail.findViewById(R.id.Offre_Description_IV_Photo_Produit)).getDrawable());
		// An offer with limited stock shows the third bottom bar and its take-up block; the
		// unlimited offer below shows the second bar and the refund block instead.
		assertShown(true, R.id.Offre_Description_LL_Bouton_Bas_3, R.id.Offre_Description_RL_Jen_Profite);
		assertShown(false, R.id.Offre_Description_LL_Bouton_Bas_2, R.id.Offre_Description_RL_remboursement);
		// The back button finishes the detail.
		detail.findViewById(R.id.Offre_Description_Bouton_Retour).performClick();
		assertTrue(detail.isFinishing());

		open(4, false); // Bière Brasserie Quillac, type 4, unlimited
		assertEquals("-30 % en magasin", text(detail, R.id.Offre_Description_TV_Cartouche_Offre));
		// For unlimited stock the count itself says so and the line that follows a number is
		// hidden.
		assertEquals("Offres en nombre illimité", text(detail, R.id.Offre_Description_TV_Cartouche_Offre_Dispo));
		assertShown(false, R.id.Offre_Description_TV_Cartouche_Nombre_Offre_Dispo, R.id.Offre_Description_LL_Bouton_Bas_3,
				R.id.Offre_Description_RL_Jen_Profite);
		assertShown(true, R.id.Offre_Description_LL_Bouton_Bas_2, R.id.Offre_Description_RL_remboursement);
	}

	@Test
	public void addingToTheShoppingListNeedsAMemberAndRemovingUndoesIt() {
		open(1, false); // Café Moulin Bréhat
		View button = detail.findViewById(R.id.Offre_Description_Bouton_Liste);
		button.performClick();
		// With no member signed in, the button opens an alert whose negative button is the login
		// one, leading to Activity_Profile_Login.
		AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(detail.getString(R.string.popup_button_login), popup.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		popup.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(Activity_Profile_Login.class.getName(), OffersListTest.started(detail).getComponent().getClassName());

		// Once signed in, the same button toggles offer "101": the first click sets favori to 1
		// and shows the remove drawable, the second sets 0 and shows the add drawable.
		App.login(detail, "claire.martin@example.fr", "Claire44");
		button.performClick();
		waitForToast(R.string.shopping_list_offer_added);
		// getCreatedFromResId tells which drawable resource the background was built from.
		assertEquals(R.drawable.shopping_list_remove_offer, shadowOf(button.getBackground()).getCreatedFromResId());
		assertEquals(1, Datas.getInstance().getOffer("101").getFavori());

		button.performClick();
		waitForToast(R.string.shopping_list_offer_removed);
		assertEquals(R.drawable.shopping_list_add_offer, shadowOf(button.getBackground()).getCreatedFromResId());
		assertEquals(0, Datas.getInstance().getOffer("101").getFavori());
	}

	@Test
	public void shareByEmailChecksTheAddressThenConfirms() {
		// The right-hand offer of row 1 is offer "102".
		open(1, true);
		detail.findViewById(R.id.Offre_Description_Bouton_Partager).performClick();
		assertShown(true, R.id.Offre_Description_RL_Partage);
		detail.findViewById(R.id.Offre_Description_RL_Email).performClick();
		Activity_Offers_Share_Email share = App.next(detail, Activity_Offers_Share_Email.class);
		// The detail started the share screen for a result, 1700 read through the test.requestCode
		// extra, passing the offer id.
		assertEquals(1700, share.getIntent().getIntExtra("test.requestCode", 0));
		assertEquals("102", share.getIntent().getStringExtra("OfferId"));

		EditText email = (EditText) share.findViewById(R.id.Offre_Share_Email_LL_ET);
		// An address with no dot after the @ is refused with error_email_format and the screen
		// stays open.
		email.setText("ami@example");
		share.findViewById(R.id.Offre_Share_Email_Bouton_Valider).performClick();
		assertEquals(share.getString(R.string.error_email_format), ShadowToast.getTextOfLatestToast());
		assertFalse(share.isFinishing());

		email.setText("ami@example.fr");
		share.findViewById(R.id.Offre_Share_Email_Bouton_Valider).performClick();
		// A valid address finishes the share screen with 1701 and a share_email_ok toast; the
		// detail then finishes too, handing the same 1701 back.
		App.back(detail, share, 10000);
		assertEquals(share.getString(R.string.share_email_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(1701, shadowOf(share).getResultCode());
		assertTrue(detail.isFinishing());
		assertEquals(1701, shadowOf(detail).getResultCode());
	}

	@Test
	public void fullTermsShowEachStepOnItsLine() {
		open(1, false);
		detail.findViewById(R.id.Offre_Description_RL_Bouton_Plus_Dinfos).performClick();
		Activity_Offers_Infos infos = App.next(detail, Activity_Offers_Infos.class);
		assertEquals("Café Moulin Bréhat", text(infos, R.id.Offre_Description_Plus_Dinfos_TV_Contenu_Titre));
		// Each step of the terms is on its own line, joined with \n.
		assertEquals("1. Achetez un paquet de café Moulin Bréhat.\n2. Scannez son code-barres et notez le M-Qode sur votre ticket."
				+ "\n3. Photographiez le ticket et envoyez votre participation.", text(infos, R.id.Offre_Description_Plus_Dinfos_TV_Contenu));
		infos.findViewById(R.id.Offre_Description_Plus_Dinfos_Bouton_Retour).performClick();
		assertTrue(infos.isFinishing());
	}

	@Test
	public void shareOnTwitterThroughItsAppElseItsErrorAndOnFacebookThroughTheWebSharer() throws Exception {
		open(1, false);
		detail.findViewById(R.id.Offre_Description_Bouton_Partager).performClick();
		detail.findViewById(R.id.Offre_Description_RL_Twitter).performClick();
		// With no Twitter app installed, the tap only shows error_twitter.
		assertEquals(detail.getString(R.string.error_twitter), ShadowToast.getTextOfLatestToast());

		// After installTwitter the same tap starts the posting activity with message_twitter as
		// text.
		installTwitter();
		detail.findViewById(R.id.Offre_Description_RL_Twitter).performClick();
		Intent tweet = OffersListTest.started(detail);
		assertEquals("com.twitter.android.PostActivity", tweet.getComponent().getClassName());
		assertEquals(detail.getString(R.string.message_twitter), tweet.getStringExtra(Intent.EXTRA_TEXT));

		detail.findViewById(R.id.Offre_Description_RL_Facebook).performClick();
		Intent facebook = OffersListTest.started(detail);
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		// Facebook is reached through ACTION_VIEW on the web sharer, with the page passed as u.
		assertTrue(facebook.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
	}

	@Test
	public void storesOfAnOfferByDistanceOnTheMapAndTheListThenRelocated() {
		Activity_Offers_Map map = openMap();
		ListView stores = (ListView) map.findViewById(R.id.Offre_Magasins_LV_Liste_Detail);
		// From the set location the stores are sorted by distance; the nearest is at 0 m, the next
		// at 439 m.
		assertEquals("Verger Express Commerce 0 m, Le Panier Malin Graslin 439 m", storeNames(stores));
		GoogleMap gm = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		// Six markers, and the camera is centred on the device's latitude of 47.2129.
		assertEquals(6, gm.getMarkers().size());
		assertEquals(47.2129, gm.getTarget().latitude, 1e-6);

		// The list button swaps the panes: list visible, map gone.
		map.findViewById(R.id.Offre_Magasins_Bouton_Liste).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.Offre_Magasins_RL_Liste).getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.Offre_Magasins_RL_Carte).getVisibility());

		// menu_update asks for a fresh fix; a new location re-sorts the list so another store is
		// at 0 m, and the marker count stays 6 rather than growing.
		shadowOf(map).clickMenuItem(R.id.menu_update);
		shadowOf(lm()).simulateLocation(at(47.1903, -1.5496)); // Rezé
		App.waitFor(() -> storeNames(stores).startsWith("Halles du Levant Rezé 0 m"), 10000);
		assertEquals(6, gm.getMarkers().size());
	}

	@Test
	public void storeSheetShowsTheStoreItsPositionAndDirections() {
		Activity_Offers_Map map = openMap();
		map.findViewById(R.id.Offre_Magasins_Bouton_Liste).performClick();
		App.idle();
		((ListView) map.findViewById(R.id.Offre_Magasins_LV_Liste_Detail)).getChildAt(2).performClick();
		Activity_Offers_Map_Fiche sheet = App.next(map, Activity_Offers_Map_Fiche.class);
		// The store name is cut to its first 12 characters followed by "...".
		assertEquals("Le Panier Ma...", text(sheet, R.id.Offre_Fiche_Magasins_TV_Description_Magasin_Nom));
		assertEquals("3 rue Racine", text(sheet, R.id.Offre_Fiche_Magasins_TV_Description_Magasin_Adresse_Rue));
		assertEquals("44000 Nantes", text(sheet, R.id.Offre_Fiche_Magasins_TV_Description_Magasin_Adresse_Ville));
		assertEquals("439 m", text(sheet, R.id.Offre_Fiche_Magasins_TV_Description_Cartouche_Distance));

		sheet.findViewById(R.id.Offre_Fiche_Magasins_RL_Plan).performClick();
		Activity_Offers_Map_Fiche_Position position = App.next(sheet, Activity_Offers_Map_Fiche_Position.class);
		GoogleMap gm = ((SupportMapFragment) position.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		// The position map puts its marker on the store's latitude and centres on the device's
		// longitude.
		assertEquals(47.2131, gm.getMarkers().get(0).getPosition().latitude, 1e-6);
		assertEquals(-1.5569, gm.getTarget().longitude, 1e-6);

		sheet.findViewById(R.id.Offre_Fiche_Magasins_RL_Itineraire).performClick();
		// Directions open a maps URL with the device location as saddr and the store as daddr.
		assertEquals("http://maps.google.com/maps?saddr=47.2129,-1.5569&daddr=47.2131,-1.5627", OffersListTest.started(sheet).getDataString());
	}

	@Test
	public void storesAskForLocationWhenOffAndSayWhenThereIsNone() {
		open(1, false);
		// With the network provider off, the map screen asks through an alert whose positive
		// button opens the location-source settings.
		shadowOf(lm()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		detail.findViewById(R.id.Offre_Description_RL_Bouton_Trouver).performClick();
		Activity_Offers_Map map = App.next(detail, Activity_Offers_Map.class);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, OffersListTest.started(map).getAction());

		shadowOf(lm()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(47.2129, -1.5569));
		// Started directly for an offer "999" with no stores, the screen shows error_no_result.
		App.start(Activity_Offers_Map.class, new Intent().putExtra("OfferId", "999").putExtra("OffreType", 1));
		waitForToast(R.string.error_no_result);
	}

	/** Taps the offer on the left or right of adapter row pos and waits for its detail. */
	private void open(int pos, boolean right) {
		ListView lv = OffersListTest.shownList(list);
		// Adapter row pos sits at list position pos + 1, so that position is scrolled into view
		// and its child is found relative to the first visible position.
		lv.setSelection(pos + 1);
		App.idle();
		View row = lv.getChildAt(pos + 1 - lv.getFirstVisiblePosition());
		OffersListTest.tap(row.findViewById(right ? R.id.Les_Offres_Liste_Item_Right_Background : R.id.Les_Offres_Liste_Item_Left_Background));
		Activity_Offers_Detail d = App.next(list, Activity_Offers_Detail.class);
		// The detail counts as loaded once its HcnxProgressBar is GONE; the wait allows up to
		// 10000.
		App.waitFor(() -> d.findViewById(R.id.HcnxProgressBar).getVisibility() == View.GONE, 10000);
		detail = d;
	}

	private void assertShown(boolean shown, int... ids) {
		for (int id : ids)
			assertEquals(detail.getResources().getResourceEntryName(id), shown, detail.findViewById(id).getVisibility() == View.VISIBLE);
	}

	/** The stores of Café Moulin Bréhat, seen from place du Commerce. */
	private Activity_Offers_Map openMap() {
		open(1, false);
		// A last known network location is in place before the map screen opens, so distances can
		// be computed at once.
		shadowOf(lm()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(47.2129, -1.5569));
		detail.findViewById(R.id.Offre_Description_RL_Bouton_Trouver).performClick();
		Activity_Offers_Map map = App.next(detail, Activity_Offers_Map.class);
		// The detail starts the map for a result with request code 900.
		assertEquals(900, map.getIntent().getIntExtra("test.requestCode", 0));
		// The store list gets its adapter only after the stores have loaded.
		App.waitFor(() -> ((ListView) map.findViewById(R.id.Offre_Magasins_LV_Liste_Detail)).getAdapter() != null, 10000);
		return map;
	}

	private static LocationManager lm() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private static Location at(double lat, double lng) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** The first two stores of the list, name and distance. */
	private static String storeNames(ListView stores) {
		StringBuilder b = new StringBuilder();
		// Only items 1 and 2 are read, each as name, a space and distance, separated by ", ".
		for (int i = 1; i < 3; i++) {
			Store s = (Store) stores.getAdapter().getItem(i);
			b.append(i > 1 ? ", " : "").append(s.getNom_enseigne()).append(' ').append(s.getDistance());
		}
		return b.toString();
	}

	/** A Twitter app whose posting activity takes shared text. */
	private static void installTwitter() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo p = new PackageInfo();
		p.packageName = "com.twitter.android";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = p.packageName;
		p.applicationInfo.nonLocalizedLabel = "Twitter";
		shadowOf(pm).installPackage(p);
		ComponentName post = new ComponentName(p.packageName, "com.twitter.android.PostActivity");
		shadowOf(pm).addActivityIfNotPresent(post);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// The MAIN/LAUNCHER filter makes the package appear as an installed app.
		shadowOf(pm).addIntentFilterForActivity(post, launcher);
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
		// startActivity on an implicit intent adds CATEGORY_DEFAULT, so the send filter needs it
		// to match.
		send.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(pm).addIntentFilterForActivity(post, send);
	}

	private static String text(Activity a, int id) {
		// Text is read from the window's decor view, so any view in the activity's window can be
		// found.
		return OffersListTest.text(a.getWindow().getDecorView(), id);
	}

	private void waitForToast(int id) {
		// Polls until the latest toast's text equals the given string, allowing up to 10000.
		App.waitFor(() -> detail.getString(id).equals(ShadowToast.getTextOfLatestToast()), 10000);
	}
}
