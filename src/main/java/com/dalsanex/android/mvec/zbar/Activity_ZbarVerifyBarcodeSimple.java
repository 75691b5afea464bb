/*
 * Scans a barcode with the camera and checks it against the gencode list of the offer named by the
 * "OfferId" extra, then finishes with result 1101 on a match or 1102 otherwise. onCreate reads the
 * extras, looks up the offer and locks portrait. onResume shows a wait dialog and, on a worker
 * thread, opens the camera, configures the ZBar scanner and sleeps one second, then attaches a
 * BarcodePreview on the UI thread unless the activity was paused meanwhile. Each preview frame
 * goes to previewCb, while autoFocusCB and doAutoFocus refocus every second. onPause detaches the
 * preview, releases the camera and sends the tracker event on a worker thread.
 */
package com.dalsanex.android.mvec.zbar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalsanex.android.componant.BarcodePreview;
import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Offer;
import com.dalsanex.android.mvec.beans.User;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;
import java.util.Iterator;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class Activity_ZbarVerifyBarcodeSimple extends Activity {

	private static final String TAG = "Activity_OffersListOffersVerifyBarcode";
	private ImageScanner scanner;
	private Intent intent;
	/**
	 * Overwritten in onCreate by getIdOffer, so it can become null when the intent carries no
	 * extras.
	 */
	private String idOffer = "";
	/**
	 * From the "requestMode" extra; only "mode_detail" selects the offer-detail view name for the
	 * tracker.
	 */
	private String mode = "";
	private FrameLayout preview;
	private BarcodePreview mPreview = null;
	private Camera mCamera;
	private ImageView coche;
	/**
	 * Gates the refocus loop in doAutoFocus; set when the preview starts, cleared on detection and
	 * by releaseCamera.
	 */
	private boolean previewing = true;
	/**
	 * Set in onPause and cleared in onResume; the delayed UI setup checks it so a camera opened
	 * after the user left is released instead of shown.
	 */
	private boolean paused = false;

	private String ean13 = "";
	private Offer offer;
	/**
	 * Created when the activity is constructed on the main thread, so runnables posted from the
	 * camera thread run on the main looper.
	 */
	private Handler mHandler = new Handler();
	private Handler autoFocusHandler;

	// datas tracker
	private Datas datas;
	private User user;
	private Hcnx_Analytics analytics;
	/**
	 * Read by the tracker thread in onPause, so the last value assigned (back button, barcode ok
	 * or ko) is the event sent.
	 */
	private String buttonName; // id du bouton clique
	private String eventDatas = ""; // donnees complementaires
	private Timestamp beginningTime;
	private Timestamp endTime;
	/**
	 * beginning and end give the view duration sent to the tracker.
	 */
	private long beginning; // heure debut en millisecondes
	private long end; // heure fin en millisecondes
	private String activityName;
	private Dialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Config.HCNX_DEBUG)
			Log.i(TAG, "onCreate");

		/* recupere intent, idOffer et scan mode */
		intent = getIntent();
		idOffer = getIdOffer(intent);
		mode = getMode(intent);
		if (Config.HCNX_DEBUG)
			Log.i(TAG, "idOffer=" + idOffer + ", mode=" + mode);

		/* affiche layout */
		setContentView(R.layout.zbar_simple);
		TestFlight.passCheckpoint(getClass().toString());
		/* recupere datas, user et tracker instances */
		datas = Datas.getInstance();
		user = User.getInstance();
		analytics = Hcnx_Analytics.getInstance(this);

		/* recupere offre */
		if (idOffer != null && !"".equals(idOffer)) {
			// When no offer is found, offer stays null and checkEan returns false, so any scanned
			// code ends with 1102.
			offer = datas.getOffer(idOffer);
		} else {
			if (Config.HCNX_DEBUG)
				Log.i(TAG, "idOffer is null");
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		autoFocusHandler = new Handler();
		coche = (ImageView) findViewById(R.id.coche);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Config.HCNX_DEBUG)
			Log.i(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		paused = false;

		/* traces tracker */
		buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		// Reset to the offer id on each resume; a scan appends ", EAN : <code>" to it.
		eventDatas = idOffer;
		beginningTime = new Timestamp(System.currentTimeMillis());
		beginning = beginningTime.getTime();
		// Written as a literal-first comparison so a null mode falls to the participation-scan
		// view name.
		if ("mode_detail".equals(mode)) {
			activityName = Config_hcnx_tracker.VIEW_OFFER_DETAIL_BARCODE;
		} else {
			activityName = Config_hcnx_tracker.VIEW_PARTICIPATION_SCAN;
		}

		progressDialog = ProgressDialog.show(
				com.dalsanex.android.mvec.zbar.Activity_ZbarVerifyBarcodeSimple.this,
				"", getString(R.string.progress_dialog_wait));
		progressDialog.setCancelable(true);

		new Thread(new Runnable() { // camera init thread
					@Override
					public void run() {

						if (Config.HCNX_DEBUG)
							Log.i(TAG, "mCamera start");
						// Frees any camera still held from an earlier resume before opening a new
						// one.
						releaseCamera();
						mCamera = getCameraInstance();
						if (Config.HCNX_DEBUG)
							Log.i(TAG, "mCamera ok");

						/* Instance barcode scanner */
						scanner = new ImageScanner();
						if (scanner != null) {
							// densites de scan X (256) et Y (257)
							scanner.setConfig(0, 256, 3);
							scanner.setConfig(0, 257, 5);
						} else {
							if (Config.HCNX_DEBUG)
								Log.i(TAG, "scanner is null");
						}

						try {
							if (Config.HCNX_DEBUG)
								Log.i(TAG, "sleep 1000ms");
							// An interruption is only logged; setup continues either way.
							Thread.sleep(1000);
						} catch (InterruptedException ie) {
							if (Config.HCNX_DEBUG)
								Log.i(TAG, "error thread sleep");
						}

						if (mHandler != null) {
							// Already on the main looper here, so runOnUiThread runs its body at
							// once.
							mHandler.post(new Runnable() { // dispatch in UI
										@Override
										public void run() {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {

													// onPause may have run during the one-second sleep;
													// the camera opened by this thread is then released
													// here.
													if (paused) {
														releaseCamera();
														return;
													}
													/* mCamera initialisee */
													if (mCamera != null) {

														mPreview = new BarcodePreview(
																Activity_ZbarVerifyBarcodeSimple.this,
																mCamera,
																previewCb,
																autoFocusCB);

														if (Config.HCNX_DEBUG)
															Log.i(TAG,
																	"new BarcodePreview()");

														/* affiche preview */
														preview = (FrameLayout) findViewById(R.id.cameraPreview);

														if (preview != null
																&& mPreview != null) {
															preview.addView(mPreview);

															if (Config.HCNX_DEBUG)
																Log.i(TAG,
																		"add preview to FrameLayout");

															// Set before startPreview so the first autofocus
															// callback keeps the refocus loop running.
															previewing = true;
															mCamera.startPreview();
															if (Config.HCNX_DEBUG)
																Log.i(TAG,
																		"mCamera startPreview");
														} else {
															if (Config.HCNX_DEBUG)
																Log.i(TAG,
																		"preview and/or mPreview is null");
														}
													} else {
														if (Config.HCNX_DEBUG)
															Log.i(TAG,
																	"mCamera is null");
													}

												}
											});
										}
									});
						} else {
							if (Config.HCNX_DEBUG)
								Log.i(TAG, "mHandler is null");
						}

						// Dismissed right after posting, so the dialog can close before the
						// preview is attached.
						progressDialog.dismiss();
					}
				}).start();

	}

	@Override
	public void onPause() {
		Log.i(TAG, "OnPause");
		super.onPause();
		// Raised before the release so a pending UI setup sees it and does not attach a preview.
		paused = true;
		try {
			if (preview != null && mPreview != null) {
				preview.removeView(mPreview);
			}
			// If the camera was never opened, this call throws and the catch below logs it.
			mCamera.setPreviewCallback(null);
			releaseCamera();
		} catch (Exception e) {
			if (Config.HCNX_DEBUG)
				Log.e(TAG, "Exception " + e);
		}

		new Thread(new Runnable() { // tracker send thread
					@Override
					public void run() {
						/* traces */
						endTime = new Timestamp(System.currentTimeMillis());
						end = endTime.getTime();
						// Duration comes from beginning, stamped in onResume, and end, stamped
						// here.
						int duration = Hcnx_Analytics.getViewDuration(
								beginning, end);

						try { /* envoi donnees */
							if (analytics != null) {
								if (user != null) {
									if (datas != null) {
										analytics
												.hcnxStatRequest(
														activityName,
														buttonName,
														eventDatas,
														duration,
														String.valueOf(user
																.getIdMemb()),
														user.getNotificationsToken(),
														String.valueOf(datas
																.getLatitude()),
														String.valueOf(datas
																.getLongitude()));
									} else {
										if (Config.HCNX_DEBUG)
											Log.i(TAG, "datas is null");
									}
								} else {
									if (Config.HCNX_DEBUG)
										Log.i(TAG, "user is null");
								}
							} else {
								if (Config.HCNX_DEBUG)
									Log.i(TAG, "analytics is null");
							}
						} catch (Exception e) {
							if (Config.HCNX_DEBUG)
								Log.i(TAG, e.getMessage());
						}
					}
				}).start();

	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "OnDestroy");
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (Config.HCNX_DEBUG)
			Log.i(TAG, "onBackPressed");

		/* traces tracker */
		buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;

		super.onBackPressed();
		overridePendingTransition(R.anim.fadein_0500, R.anim.slide_out_to_bottom);
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance() {
		// Camera.open() takes the first back-facing camera; a failure leaves c null.
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
			if (Config.HCNX_DEBUG)
				Log.i(TAG, "Camera open()");
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
			if (Config.HCNX_DEBUG)
				Log.i(TAG, "getCameraInstance error", e);
		}
		return c; // returns null if camera is unavailable
	}

	private Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// Y800 is 8-bit grayscale; the default NV21 preview starts with the luminance plane,
			// so for 640x480 the first 307200 bytes form the image.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			if (scanner != null) {
				int result = scanner.scanImage(barcode);

				// scanImage returns the number of symbols found, so 0 means keep scanning the next
				// frame.
				if (result != 0) { // code detecte
					// Clearing this stops doAutoFocus from refocusing once a code is found.
					previewing = false;
					if (mCamera != null) {
						// The callback is removed before stopping so no further frames are decoded
						// after the result is taken.
						mCamera.setPreviewCallback(null);
						mCamera.stopPreview();

						SymbolSet syms = scanner.getResults();
						if (syms != null) {
							Iterator<Symbol> syms_it = syms.iterator();

							while (syms_it.hasNext()) { // recup ds code barres
								Symbol sym = syms_it.next();

								if (sym != null) {
									ean13 = sym.getData();

									if (ean13 != null && !"".equals(ean13)) {
										// enregistre le dernier code détecté
										datas.setEan(ean13);

										if (Config.HCNX_DEBUG)
											Log.i(TAG, "ean=" + ean13);
										if (checkEan(ean13)) { // appel methode
																// de
																// verification
										// ean ok
											if (coche != null) {
												coche.setVisibility(View.VISIBLE);
											}
											if (Config.HCNX_DEBUG)
												Log.i(TAG, "check ok");

											/* log tracker */
											buttonName = Config_hcnx_tracker.EVENT_BARCODE_OK;
											eventDatas += ", EAN : " + ean13;

											// 1101 tells the caller the code belongs to the offer.
											setResult(1101);
											finish();
											overridePendingTransition(
													R.anim.fadein_0500,
													R.anim.slide_out_to_bottom);
										} else { // ean ko
											if (Config.HCNX_DEBUG)
												Log.i(TAG, "check ko");

											/* log tracker */
											buttonName = Config_hcnx_tracker.EVENT_BARCODE_KO;
											eventDatas += ", EAN : " + ean13;

											// 1102 tells the caller the code is not in the offer's
											// list.
											setResult(1102);
											finish();
											overridePendingTransition(
													R.anim.fadein_0500,
													R.anim.slide_out_to_bottom);
										}

									} else { // ean13 null
										if (Config.HCNX_DEBUG)
											Log.i(TAG, "ean13 is null");
									}
								} else { // sym is null
									if (Config.HCNX_DEBUG)
										Log.i(TAG, "sym is null");
								}
							}
						} else { // syms is null
							if (Config.HCNX_DEBUG)
								Log.i(TAG, "syms is null");
						}
					}

					else { // mCamera is null
						if (Config.HCNX_DEBUG)
							Log.i(TAG, "mCamera is null");
					}
				}
			} else { // scanner is null
				if (Config.HCNX_DEBUG)
					Log.i(TAG, "scanner is null");
			}

		}
	};

	/**
	 * Each focus attempt, whether or not it succeeds, schedules doAutoFocus one second later,
	 * which calls autoFocus again, forming a loop.
	 */
	private Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null && doAutoFocus != null) {
				autoFocusHandler.postDelayed(doAutoFocus, 1000);
			} else {
				if (Config.HCNX_DEBUG)
					Log.i(TAG, "autoFocusHandler and/or doAutoFocus is null");
			}
		}
	};

	// Mimic continuous auto-focusing
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			// A run already posted after previewing is cleared does nothing, which ends the loop.
			if (previewing) {
				if (mCamera != null && autoFocusCB != null) {
					mCamera.autoFocus(autoFocusCB);
				} else {
					if (Config.HCNX_DEBUG)
						Log.i(TAG, "mCamera and/or autoFocusCB is null");
				}
			}
		}
	};

	/**
	 * Clearing previewing here also stops the refocus loop before the camera is gone.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			previewing = false;
			mCamera.release(); // release the camera for other applications
			mCamera = null;
		}
	}

	/**
	 * Compares the code against every entry of the offer's gencode list by exact string equality
	 * with no early exit; "3017620422003" matches only an identical entry. Returns false for a
	 * null code, a null offer or an empty list.
	 */
	private Boolean checkEan(String ean13) {

		Boolean check = false;

		if (ean13 != null) {
			if (offer != null) {
				if (Config.HCNX_DEBUG)
					Log.i(TAG,
							"nb ean dans la liste : "
									+ offer.getListeGencode().size());

				if (Config.HCNX_DEBUG)
					for (int i = 0; i < offer.getListeGencode().size(); i++)
						Log.i(TAG,
								"ean dans la liste : "
										+ offer.getListeGencode().get(i));

				for (int i = 0; i < offer.getListeGencode().size(); i++)
					if (ean13.equals(offer.getListeGencode().get(i))) {
						check = true;
					}

			} else {
				if (Config.HCNX_DEBUG)
					Log.i(TAG, "offer is null");
			}
		} else {
			if (Config.HCNX_DEBUG)
				Log.i(TAG, "ean13 is null");
		}

		return check;
	}

	/**
	 * Returns the "OfferId" extra, or null when the intent, its extras or the key is missing.
	 */
	private static String getIdOffer(Intent intent) {
		String rep = null;

		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				rep = bundle.getString("OfferId");
				if (Config.HCNX_DEBUG)
					Log.i(TAG, "idOffer=" + rep);
			} else {
				if (Config.HCNX_DEBUG)
					Log.i(TAG, "bundle is null");
			}
		} else {
			if (Config.HCNX_DEBUG)
				Log.i(TAG, "intent is null");
		}
		return rep;
	}

	/**
	 * Returns the "requestMode" extra, or null when the intent, its extras or the key is missing.
	 */
	private static String getMode(Intent intent) {
		String rep = null;

		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				rep = bundle.getString("requestMode");
				if (Config.HCNX_DEBUG)
					Log.i(TAG, "mqode=" + rep);
			} else {
				if (Config.HCNX_DEBUG)
					Log.i(TAG, "bundle is null");
			}
		} else {
			if (Config.HCNX_DEBUG)
				Log.i(TAG, "intent is null");
		}
		return rep;
	}
}
