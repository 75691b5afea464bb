/*
 * Runs the participation flow under Robolectric on a tall screen. A replacement SurfaceView shadow
 * gives camera previews a surface, and a fake media store provider is registered for photos. Tests
 * log in, open an offer from the offers tab, and go from the detail through the elements and steps
 * screens. The scanner is fed a generated EAN-13 frame and the camera a JPEG written to disk, then
 * bank details are validated and the newest refund is read. openOffer and toSteps set the detail,
 * elements and steps fields that sendSteps and validate later read, so they must run first.
 * Tracker events are checked by polling the requests the test server recorded.
 */
package com.dalsanex.android.mvec.participation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsanex.android.mvec.App;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Participation;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.universe_offers.Activity_Offers_Detail;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Banc_Info;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Remboursements_Liste;
import com.dalsanex.android.mvec.wheel.Tab_Activity_Portal;
import com.dalsanex.android.mvec.zbar.Activity_ZbarVerifyBarcodeMultiple;
import com.dalsanex.android.mvec.zbar.Activity_ZbarVerifyBarcodeSimple;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics lets Bitmap.compress write real JPEG bytes, which the first test inspects.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp", shadows = ParticipationTest.ShownSurfaceView.class)
public class ParticipationTest {

	private Tab_Activity_Portal portal;
	private Activity_Offers_Detail detail;
	/**
	 * Set by toSteps. validate() uses these fields to walk back down the stack of screens.
	 */
	private Activity_Elements elements;
	private Activity_Steps steps;

	@Before
	public void setUp() throws Exception {
		App.reset();
		portal = App.launch();
		// Registers the fake provider under the "media" authority, so the app's media store
		// inserts and queries during photo capture reach it.
		Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
	}

	@Test
	public void memberParticipatesFromTheDetailToTheRefundsList() {
		App.login(portal, "claire.martin@example.fr", "Claire44");
		// The count is stored as a string. It is parsed here so that the check at the end can
		// expect exactly one more.
		int count = Integer.parseInt(User.getInstance().getNbParticipations());
		Activity_Valide_IbanBic valide = sendSteps("104", "3760444030014");
		// The sixth M-Qode box shows the code from index 5 onward.
		assertEquals(Datas.getInstance().getMqode().substring(5), text(steps, R.id.Participation_Participer_BlocMqode_TV_Mqode6));
		// The stored picture is Base64 without line wraps. Its first two bytes must be the JPEG
		// start marker 0xFF 0xD8.
		byte[] jpeg = Base64.decode(Datas.getInstance().getPicture(), Base64.NO_WRAP);
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		assertEquals("FR7617569000410412785531049", text(valide, R.id.Participation_Valider_TV_Iban_Numero));

		Participation last = validate(valide);
		// After the confirmation, the elements screen finishes with result 1201 and the detail
		// screen closes too.
		assertEquals(1201, shadowOf(elements).getResultCode());
		assertTrue(detail.isFinishing());
		assertEquals(String.valueOf(count + 1), User.getInstance().getNbParticipations());
		assertEquals("104", last.getIdOffer());
		assertEquals("1", last.getIdStatutParticipation());
	}

	@Test
	public void bankDetailsComeFromTheBankScreenWhenTheProfileHasNone() {
		App.login(portal, "julien.roux@example.fr", "Julien85");
		// This member's profile has no bank details, so validating opens the bank screen first.
		Activity_Valide_IbanBic valide = sendSteps("101", "3760123450010");
		Activity_Profile_Banc_Info bank = App.next(valide, Activity_Profile_Banc_Info.class);
		((EditText) bank.findViewById(R.id.Compte_Infos_Banc_EditText_Iban)).setText("FR1420041010050500013M02606");
		((EditText) bank.findViewById(R.id.Compte_Infos_Banc_EditText_Bic)).setText("BNPAFRPP");
		bank.findViewById(R.id.Compte_Infos_Banc_Button_Valide).performClick();
		App.back(valide, bank, 5000);
		// Resuming again must redraw the IBAN from the bank screen and must not open any further
		// screen.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(valide);
		assertNull(shadowOf(valide).peekNextStartedActivityForResult());
		assertEquals("FR1420041010050500013M02606", text(valide, R.id.Participation_Valider_TV_Iban_Numero));
		assertEquals("FR1420041010050500013M02606", validate(valide).getIban());
	}

	@Test
	public void participationIsRefusedWhenNoneIsLeftOrTheProductIsNotTheOffers() {
		App.login(portal, "claire.martin@example.fr", "Claire44");
		// Offer 101 leaves this member no participation, so only the error toast appears and no
		// screen starts.
		detail = openOffer("101");
		detail.findViewById(R.id.Offre_Description_RL_Jen_Profite).performClick();
		App.waitFor(() -> detail.getString(R.string.error_participation).equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertNull(shadowOf(detail).peekNextStartedActivityForResult());

		App.login(portal, "julien.roux@example.fr", "Julien85");
		// The other member scans, within offer 104's steps, a product that offer 104 does not
		// accept.
		Activity_ZbarVerifyBarcodeSimple scanner = scanner(toSteps("104"), Activity_ZbarVerifyBarcodeSimple.class);
		showFrame(scanner, "3760123450010");
		App.back(steps, scanner, 5000);
		assertEquals(1102, shadowOf(scanner).getResultCode());
		assertEquals(steps.getString(R.string.offers_list_offer_detail_verify_barcode_ko), ShadowToast.getTextOfLatestToast());
		// After a refused scan, the first M-Qode box stays empty.
		assertEquals("", text(steps, R.id.Participation_Participer_BlocMqode_TV_Mqode1));
	}

	@Test
	public void detailScanChecksTheProductAgainstTheOffer() {
		Activity_Offers_Detail detail = openOffer("101");
		// The first EAN matches offer 101 and the second does not. The result codes 1101 and 1102
		// and the two toasts follow that order.
		String[] eans = { "3760123450027", "3760444030014" };
		int[] toasts = { R.string.offers_list_offer_detail_verify_barcode_ok, R.string.offers_list_offer_detail_verify_barcode_ko };
		for (int i = 0; i < 2; i++) {
			detail.findViewById(R.id.Offre_Description_RL_Bouton_CodeBarre).performClick();
			Activity_ZbarVerifyBarcodeSimple scanner = App.next(detail, Activity_ZbarVerifyBarcodeSimple.class);
			showFrame(scanner, eans[i]);
			App.back(detail, scanner, 5000);
			assertEquals(1101 + i, shadowOf(scanner).getResultCode());
			assertEquals(detail.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
			// The tracked view is checked only after the scanner is paused, since the check polls
			// the server's recorded requests.
			ShadowInstrumentation.getInstrumentation().callActivityOnPause(scanner);
			assertEquals(Config_hcnx_tracker.VIEW_OFFER_DETAIL_BARCODE, trackedView("101, EAN : " + eans[i]));
		}
	}

	@Test
	public void multipleScanListsDeletesAndReturnsTheEans() {
		App.login(portal, "claire.martin@example.fr", "Claire44");
		Activity_ZbarVerifyBarcodeMultiple scanner = scanner(toSteps("102"), Activity_ZbarVerifyBarcodeMultiple.class);
		// The two EANs for offer 102 are kept, and the third is refused with a toast, which leaves
		// two rows.
		for (String ean : new String[] { "3760987100014", "3760987100038", "3760444030014" }) {
			showFrame(scanner, ean);
			scanner.findViewById(R.id.btn_scan).performClick();
		}
		assertEquals(scanner.getString(R.string.offers_list_offer_detail_verify_barcode_ko), ShadowToast.getTextOfLatestToast());
		ViewGroup scanned = scanner.findViewById(R.id.LinearLayoutEanScanned);
		assertEquals(2, scanned.getChildCount());
		((ViewGroup) scanned.getChildAt(0)).getChildAt(1).performClick();
		assertEquals(1, scanned.getChildCount());
		assertEquals("3760987100038", ((TextView) ((ViewGroup) scanned.getChildAt(0)).getChildAt(0)).getText().toString());

		scanner.findViewById(R.id.btn_validate).performClick();
		App.back(steps, scanner, 1000);
		assertEquals(Arrays.asList("3760987100038"), Datas.getInstance().getListEan());
		assertEquals(Datas.getInstance().getMqode().substring(0, 1), text(steps, R.id.Participation_Participer_BlocMqode_TV_Mqode1));
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(scanner);
		// The event data lists only the EANs left after the deletion.
		assertEquals(Config_hcnx_tracker.VIEW_PARTICIPATION_SCAN, trackedView("102, EANS : 3760987100038"));
	}

	/** From the offer's detail through the participation steps (scan, M-Qode, receipt photo) to the bank-details check. */
	private Activity_Valide_IbanBic sendSteps(String offer, String ean) {
		Activity_ZbarVerifyBarcodeSimple scanner = scanner(toSteps(offer), Activity_ZbarVerifyBarcodeSimple.class);
		showFrame(scanner, ean);
		App.back(steps, scanner, 5000);
		// The M-Qode is generated before the photo, matching the order of the blocks on the steps
		// screen.
		steps.findViewById(R.id.Participation_Participer_BlocScanner_Button_Generer_Mqode).performClick();
		steps.findViewById(R.id.Participation_Participer_BlocMonTicket_Button_Photo).performClick();
		// Takes the camera intent off the queue, then writes the JPEG to the provider's file
		// before delivering the result, as a camera app would.
		IntentForResult camera = shadowOf(steps).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		try (FileOutputStream out = new FileOutputStream(MediaStoreProvider.photo)) {
			// A blank 600 by 900 bitmap at quality 90 is enough to make a valid JPEG file.
			Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		// The result carries no data, so the photo can only come from the file the provider's
		// query points to.
		shadowOf(steps).receiveResult(camera.intent, Activity.RESULT_OK, null);
		steps.findViewById(R.id.Participation_Participer_Button_Envoyer).performClick();
		return App.next(steps, Activity_Valide_IbanBic.class);
	}

	/** Validates, returns from the confirmation down to the detail, and gives the member's newest refund. */
	private Participation validate(Activity_Valide_IbanBic valide) {
		valide.findViewById(R.id.Participation_Valider_Button_Je_Valide).performClick();
		Activity_Participation_Ok ok = nextWhenStarted(valide, Activity_Participation_Ok.class);
		ok.findViewById(R.id.Participation_Enregistre_Button_Je_Retourne).performClick();
		// Screens are closed from the top down. Each back waits up to 1 s for the screen to finish
		// and return to the one beneath it.
		App.back(valide, ok, 1000);
		App.back(steps, valide, 1000);
		App.back(elements, steps, 1000);
		App.back(detail, elements, 1000);
		Activity_Profile_Remboursements_Liste refunds = App.start(Activity_Profile_Remboursements_Liste.class, new Intent());
		ListView list = refunds.findViewById(R.id.Mes_Remboursements_Liste_Contenu_RL_Liste_Detail);
		App.waitFor(() -> list.getAdapter() != null, 5000);
		// Position 1, not 0, holds the newest refund in this list.
		return (Participation) list.getAdapter().getItem(1);
	}

	/** Opens an offer's detail from the offers tab, as a finger lifted on its cell does. */
	private Activity_Offers_Detail openOffer(String id) {
		Activity list = App.current(portal);
		// Polls until some view in the list window carries the offer id as its tag.
		App.waitFor(() -> list.getWindow().getDecorView().findViewWithTag(id) != null, 10000);
		View cell = list.getWindow().getDecorView().findViewWithTag(id);
		// Climbs from the tagged view up to the enclosing left or right background, which is the
		// view that handles the lift.
		while (cell.getId() != R.id.Les_Offres_Liste_Item_Left_Background && cell.getId() != R.id.Les_Offres_Liste_Item_Right_Background)
			cell = (View) cell.getParent();
		// Only an ACTION_UP is sent, at time 0 and point (0, 0). The cell must open on the lift
		// alone.
		cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Activity_Offers_Detail detail = App.next(list, Activity_Offers_Detail.class);
		// Waits until the detail's download has filled in the offer's screen list, which the next
		// steps depend on.
		App.waitFor(() -> Datas.getInstance().getOffer(id).getListeEcran() != null, 10000);
		return detail;
	}

	/** From the offer's cell through "J'en profite" and the elements needed, to the steps. */
	private Activity_Steps toSteps(String offer) {
		detail = openOffer(offer);
		detail.findViewById(R.id.Offre_Description_RL_Jen_Profite).performClick();
		// The elements screen starts after asynchronous work, so the test waits for the start
		// before taking the screen.
		elements = nextWhenStarted(detail, Activity_Elements.class);
		elements.findViewById(R.id.Participation_Profitez_Offre_Button_Jy_Vais).performClick();
		return steps = App.next(elements, Activity_Steps.class);
	}

	private static <T extends Activity> T scanner(Activity_Steps steps, Class<T> type) {
		steps.findViewById(R.id.Participation_Participer_BlocScanner_Button_Scanner).performClick();
		return App.next(steps, type);
	}

	private static <T extends Activity> T nextWhenStarted(Activity caller, Class<T> type) {
		// Peeking leaves the intent queued, so App.next can still take it.
		App.waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null, 5000);
		return App.next(caller, type);
	}

	/** The view name of the stat the tracker received with this event data. */
	private static String trackedView(String eventData) {
		// A one-slot array lets the lambda store the match it finds.
		String[] view = new String[1];
		App.waitFor(() -> {
			// Every poll scans all recorded requests, and the last match wins.
			for (Map<String, String> stat : App.server().getTrackerRequests())
				if (eventData.equals(stat.get("event_data")))
					view[0] = stat.get("view");
			return view[0] != null;
		}, 5000);
		return view[0];
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for the scanner's preview, shows its surface, and has the camera deliver a frame of the EAN. */
	private static void showFrame(Activity scanner, String ean) {
		FrameLayout preview = scanner.findViewById(R.id.cameraPreview);
		App.waitFor(() -> preview.getChildCount() > 0, 5000);
		((ShadowSurfaceView) Shadow.extract(preview.getChildAt(0))).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
		// The scanner keeps its camera in the private field mCamera, which is read by reflection.
		Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A YUV 4:2:0 buffer is the luminance plane plus half as many chroma bytes. For example,
		// 640 by 480 gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// The barcode is scaled to the full preview size, so each bar spans whole columns.
		BitMatrix bars = new EAN13Writer().encode(ean, BarcodeFormat.EAN_13, size.width, size.height);
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = (byte) (bars.get(x, y) ? 0 : 255);
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** The system's surface: there once the preview view is shown. */
	@Implements(SurfaceView.class)
	public static class ShownSurfaceView extends ShadowSurfaceView {
		/**
		 * Each call returns a new Surface, so the preview always finds one once it asks.
		 */
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				return new Surface();
			}
		};

		@Implementation
		protected SurfaceHolder getHolder() {
			// Both getters return the same holder, so surface events emitted by the tests reach
			// the callbacks the view registered on it.
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}
	}

	/** The device's media store: one row, whose file the camera app writes. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * The path is relative to the working directory of the test run.
		 */
		static final File photo = new File("target/photo.jpg");

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Every insert returns id 1, and the query below ignores the id.
			return ContentUris.withAppendedId(uri, 1);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// The query ignores its selection and always gives one row with the photo's path. The
			// value is set by column name, so it is dropped if the projection has no DATA column.
			cursor.newRow().add(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
