/*
 * Exercises the shared library helpers on a bare Activity: DialogView's brand and quit popups, the
 * map bubble overlay, Hcnx_ImageLoader with Hcnx_Cache, Hcnx_Bitmap downloads, Hcnx_Date
 * arithmetic, Hcnx_Memory, the installed-app lookup and HcnxPicture. Images are downloaded from
 * the server App.server() returns, so setUp calls it before every test, and image(name) builds
 * their URLs. Native graphics mode decodes downloads to real sizes, which the checks of 96 pixels
 * rely on.
 */
package com.dalsanex.android.mvec.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsanex.android.hcnx_elements.googlemap.HcnxBubbleOverlay;
import com.dalsanex.android.hcnx_elements.googlemap.HcnxOverlayItem;
import com.dalsanex.android.hcnx_elements.popup.DialogView;
import com.dalsanex.android.mvec.App;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.photo.HcnxPicture;
import com.dalsanex.android.util.lib_common.Hcnx_AndroidApplications;
import com.dalsanex.android.util.lib_common.Hcnx_Bitmap;
import com.dalsanex.android.util.lib_common.Hcnx_Cache;
import com.dalsanex.android.util.lib_common.Hcnx_Date;
import com.dalsanex.android.util.lib_common.Hcnx_ImageLoader;
import com.dalsanex.android.util.lib_common.Hcnx_Memory;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibrariesTest {

	private Activity host;

	@Before
	public void setUp() {
		App.server();
		// setup() creates, starts and resumes a plain Activity, enough to host dialogs, views, a
		// content resolver and a package manager.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String image(String name) {
		// Every image URL is the server's base URL plus /images/ and a file name, so a name that
		// isn't served, such as absent.png, exercises the failed download.
		return App.server().getBaseUrl() + "/images/" + name;
	}

	@Test
	public void popupShowsItsImageClosesAfterItsTimeOrOnTheCrossAndItsButtonsAct() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		long start = System.currentTimeMillis();
		// With -1 as the cross id, this popup has no cross to press and must close by itself.
		DialogView.launchBrandDialog(host, R.layout.popup, -1, R.id.popup_image, image("cafe_logo.png"));
		Dialog brand = ShadowDialog.getLatestDialog();
		assertTrue(brand.isShowing());
		ImageView img = (ImageView) brand.findViewById(R.id.popup_image);
		// The image arrives in the background: wait for a bitmap, then its width of 96 shows the
		// real file was decoded.
		App.waitFor(() -> bitmap(img) != null, 5000);
		assertEquals(96, bitmap(img).getWidth());
		App.waitFor(() -> !brand.isShowing(), 8000);
		// The popup must have stayed up at least 5000 ms from launch; the wait above allowed up to
		// 8000 ms for it to close.
		assertTrue(System.currentTimeMillis() - start >= 5000);

		DialogView.launchBrandDialog(host, R.layout.popup, R.id.popup_cross, R.id.popup_image, image("cafe_logo.png"));
		Dialog crossed = ShadowDialog.getLatestDialog();
		crossed.findViewById(R.id.popup_cross).performClick();
		App.waitFor(() -> !crossed.isShowing(), 2000);

		// 42 is handed to the quit popup: "no" must only close it and leave the host running,
		// "yes" must finish the host with 42 as result code.
		DialogView.launchQuitDialog(host, R.layout.popup, R.id.popup_yes, R.id.popup_no, 42);
		Dialog quit = ShadowDialog.getLatestDialog();
		assertEquals("Non", ((TextView) quit.findViewById(R.id.popup_no)).getText().toString());
		quit.findViewById(R.id.popup_no).performClick();
		// idle runs the main looper's pending work so the dismissal is visible to the checks.
		App.idle();
		assertFalse(quit.isShowing());
		assertFalse(host.isFinishing());
		DialogView.launchQuitDialog(host, R.layout.popup, R.id.popup_yes, R.id.popup_no, 42);
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_yes).performClick();
		assertTrue(host.isFinishing());
		assertEquals(42, shadowOf(host).getResultCode());
	}

	@Test
	public void mapBubbleShowsTheTappedItemAndHidesOnClose() {
		// The MapView becomes the host's content so it is laid out with a size and a tap can land
		// in its middle.
		MapView map = new MapView(host, null);
		host.setContentView(map);
		HcnxBubbleOverlay overlay = new HcnxBubbleOverlay(host.getResources().getDrawable(R.drawable.map_logo_default), map);
		// GeoPoint takes integer microdegrees: 47220500 is 47.2205 degrees.
		GeoPoint malin = new GeoPoint(47220500, -1557000), halles = new GeoPoint(47204800, -1537200), talensac = new GeoPoint(47190000, -1580000);
		// The three items cover a logo that downloads, no logo (null) and a logo URL that fails.
		overlay.addOverlay(new HcnxOverlayItem(malin, "Le Panier Malin", "12 rue Crébillon", image("enseigne_panier_malin.png")));
		overlay.addOverlay(new HcnxOverlayItem(halles, "Les Halles du Levant", "Quai Ferdinand Favre", null));
		overlay.addOverlay(new HcnxOverlayItem(talensac, "Marché Talensac", "Rue Talensac", image("absent.png")));
		map.getOverlays().add(overlay);

		tap(map, malin);
		// The overlay's bubble is the map's first child and is refilled on each tap.
		View bubble = map.getChildAt(0);
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals("Le Panier Malin", text(bubble, R.id.bubble_item_title));
		assertEquals("12 rue Crébillon", text(bubble, R.id.bubble_item_snippet));
		ImageView logo = (ImageView) bubble.findViewById(R.id.bubble_logo);
		App.waitFor(() -> bitmap(logo) != null, 5000);

		tap(map, halles);
		// Tapping a second item still leaves one child, so the bubble view was reused, not added
		// again.
		assertEquals(1, map.getChildCount());
		assertEquals("Les Halles du Levant", text(bubble, R.id.bubble_item_title));
		assertNull("the previous item's logo is not kept", logo.getDrawable());

		bubble.findViewById(R.id.bubble_close).performClick();
		// Close hides the container around bubble_main_layout by setting it to GONE.
		assertEquals(View.GONE, ((View) bubble.findViewById(R.id.bubble_main_layout).getParent()).getVisibility());

		// A logo is loaded first so the next check means something: moving to an item whose logo
		// fails must not leave the old one showing.
		tap(map, malin);
		App.waitFor(() -> bitmap(logo) != null, 5000);
		tap(map, talensac);
		assertEquals("Marché Talensac", text(bubble, R.id.bubble_item_title));
		assertNull("nor while a logo can't be downloaded", logo.getDrawable());
	}

	@Test
	public void imageLoaderDownloadsIntoTheViewAndCachesIt() {
		String url = image("cafe_logo.png");
		// The loader gets the cache name "Ma Vie En Couleur", the same name the test passes to
		// Hcnx_Cache.getInstance to look inside its cache.
		Hcnx_ImageLoader loader = new Hcnx_ImageLoader(host, "Ma Vie En Couleur");
		// Each view's tag is the URL it should show; reused is tagged "elsewhere" but asked for
		// another URL, so when that download lands the tag doesn't match and the view must stay
		// empty.
		ImageView first = view(url), reused = view("elsewhere"), second = view(url);
		loader.DisplayImage(url, 0, host, first);
		loader.DisplayImage(image("the_logo.png"), 1, host, reused);
		// Both downloads must be done, first shown and the other URL cached, before reused is
		// checked.
		App.waitFor(() -> bitmap(first) != null && Hcnx_Cache.getInstance(host, "Ma Vie En Couleur").containsKey(image("the_logo.png")), 5000);
		assertNull("a view now showing another url keeps it", reused.getDrawable());
		Bitmap cached = Hcnx_Cache.getInstance(host, "Ma Vie En Couleur").getBitmap(url);
		// The view shows the very Bitmap instance held in the cache.
		assertSame(cached, bitmap(first));
		loader.DisplayImage(url, 2, host, second);
		// With the URL already cached, second is filled during the call itself: no wait, and the
		// same instance.
		assertSame(cached, bitmap(second));
		loader.stopThread();
	}

	@Test
	public void cacheKeepsBitmapsAndBitmapDownloads() throws Exception {
		// An empty name gives null; any other name returns one shared cache, so "Autre" gets the
		// same object as "Ma Vie En Couleur".
		assertNull(Hcnx_Cache.getInstance(host, ""));
		Hcnx_Cache cache = Hcnx_Cache.getInstance(host, "Ma Vie En Couleur");
		assertSame(cache, Hcnx_Cache.getInstance(host, "Autre"));
		// getBitmap downloads within the call: jus_logo.png is 96 pixels high, and a missing file
		// gives null.
		Bitmap b = Hcnx_Bitmap.getBitmap(host, image("jus_logo.png"), null);
		assertEquals(96, b.getHeight());
		assertNull(Hcnx_Bitmap.getBitmap(host, image("absent.png"), null));
		// putBitmap returns null for a new key; putting null stores nothing, so "vide" is never
		// contained.
		assertNull(cache.putBitmap("jus", b));
		assertTrue(cache.containsKey("jus"));
		assertSame(b, cache.getBitmap("jus"));
		assertNull(cache.putBitmap("vide", null));
		assertFalse(cache.containsKey("vide"));
		cache.clearCache();
		assertFalse(cache.containsKey("jus"));
	}

	@Test
	public void dateMemoryAndInstalledAppHelpers() {
		// Age counts whole years by calendar day: the day before the birthday gives 23, the
		// birthday itself 24 even though the birth hour is later in the day.
		assertEquals(23, Hcnx_Date.getAge(date(2024, 6, 14, 12), date(2000, 6, 15, 0)));
		assertEquals(24, Hcnx_Date.getAge(date(2024, 6, 15, 0), date(2000, 6, 15, 12)));
		// These two instants are only 11 hours apart but fall on different calendar days:
		// getSignedDiffInDays counts 1, getAgeJours -1 for the same arguments.
		assertEquals(1, Hcnx_Date.getSignedDiffInDays(date(2024, 3, 24, 22), date(2024, 3, 25, 9)));
		assertEquals(-1, Hcnx_Date.getAgeJours(date(2024, 3, 24, 22), date(2024, 3, 25, 9)));
		// On millisecond instants, 0 to 36 hours counts one whole day, and a start of -5 yields
		// -1.
		assertEquals(1, Hcnx_Date.getDaysBetween(0, 36 * 3600 * 1000L));
		assertEquals(-1, Hcnx_Date.getDaysBetween(-5, 0));
		assertEquals("24/03/2024", Hcnx_Date.getDate(date(2024, 3, 24, 22).getTime(), "dd/MM/yyyy"));
		// The pattern "dd/MM/yyyy" formats the day; an empty pattern gives an empty string.
		assertEquals("", Hcnx_Date.getDate(0, ""));

		// sizeOf gives -1 for null and for a plain Object, and more than 3 for a three-character
		// String.
		assertEquals(-1, Hcnx_Memory.sizeOf(null));
		assertEquals(-1, Hcnx_Memory.sizeOf(new Object()));
		assertTrue(Hcnx_Memory.sizeOf("abc") > 3);
		LinearLayout group = new LinearLayout(host);
		View child = new View(host);
		child.setOnClickListener(v -> { });
		group.addView(child);
		// unbindDrawables empties the group and strips the child's click listener.
		Hcnx_Memory.unbindDrawables(group);
		assertEquals(0, group.getChildCount());
		assertFalse(child.hasOnClickListeners());

		// checkInstalledApp matches on the application label, case-sensitively: false before
		// installing, true once a package labelled "Twitter" with a MAIN/LAUNCHER activity exists,
		// false for "twitter".
		assertFalse(Hcnx_AndroidApplications.checkInstalledApp(host, "Twitter"));
		PackageInfo twitter = new PackageInfo();
		twitter.packageName = "com.twitter.android";
		twitter.applicationInfo = new ApplicationInfo();
		twitter.applicationInfo.packageName = twitter.packageName;
		twitter.applicationInfo.nonLocalizedLabel = "Twitter";
		ShadowPackageManager pm = shadowOf(host.getPackageManager());
		pm.installPackage(twitter);
		ComponentName main = new ComponentName(twitter.packageName, "com.twitter.android.StartActivity");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addActivityIfNotPresent(main);
		pm.addIntentFilterForActivity(main, launcher);
		assertTrue(Hcnx_AndroidApplications.checkInstalledApp(host, "Twitter"));
		assertFalse(Hcnx_AndroidApplications.checkInstalledApp(host, "twitter"));
	}

	@Test
	public void pictureGetsItsMediaStoreTargetAndTurnsToBase64() throws Exception {
		// takePicture inserts one row into MediaStore's external images and returns a URI under
		// that table; a null description returns null.
		Uri target = HcnxPicture.takePicture(host, "MVEC Picture");
		assertTrue(target.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
		ContentValues row = shadowOf(host.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals("MVEC Picture", row.getAsString(MediaStore.Images.Media.DESCRIPTION));
		assertEquals("image/jpeg", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
		// The title is photo_ followed by digits, dashes or dots, then .jpg.
		assertTrue(row.getAsString(MediaStore.Images.Media.TITLE).matches("photo_[-0-9.]+\\.jpg"));
		assertNull(HcnxPicture.takePicture(host, null));

		File photo = new File(host.getCacheDir(), "ticket.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 800x600 JPEG in the cache dir is the input; inSampleSize 7 shrinks it as it is
			// decoded.
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 7;
		String b64 = HcnxPicture.convertPictureToBase64(photo.getPath(), options, 60);
		// The Base64 result is a single line.
		assertFalse(b64.contains("\n"));
		byte[] jpeg = Base64.decode(b64, Base64.DEFAULT);
		// The decoded bytes must open with 0xFF 0xD8, the JPEG start-of-image marker.
		assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
		// A null path gives an empty string.
		assertEquals("", HcnxPicture.convertPictureToBase64(null, options, 60));
	}

	private ImageView view(String tag) {
		ImageView v = new ImageView(host);
		v.setTag(tag);
		return v;
	}

	private static Bitmap bitmap(ImageView v) {
		// Anything but a BitmapDrawable, or no drawable, counts as no image yet.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static java.util.Date date(int y, int m, int d, int h) {
		// Months are given 1-based and turned into Calendar's 0-based month; the minute is always
		// 34.
		return new GregorianCalendar(y, m - 1, d, h, 34).getTime();
	}

	/** Centres the map on the point and taps its middle, as a finger would. */
	private static void tap(MapView map, GeoPoint p) {
		// The map is centred on the point and the looper idled so the move is done before the
		// middle is touched.
		map.getController().animateTo(p);
		App.idle();
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// UP follows DOWN 50 ms later at the same spot, which reads as a tap, then idling lets the
		// overlay handle it.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		App.idle();
	}
}
