/*
 * Shows two kinds of full-screen translucent dialogs from static helpers. One asks the user to
 * confirm quitting: yes finishes the Activity with a result code, and no only closes the dialog.
 * The other shows a brand splash that closes after a timed wait, or sooner when its cross is
 * tapped, and fills an image view with a bitmap fetched from a URL through a file cache. All state
 * is static and shared between calls, so each launch overwrites the view, dialog, image view and
 * bitmap left by the one before.
 */
package com.dalsanex.android.hcnx_elements.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.dalsanex.android.hcnx_elements.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DialogView {

	private static final String TAG = "DIALOG_VIEW";
	static final Boolean DEBUG = false;

	/**
	 * Any listener or thread that calls dialog.cancel() reads this field when it runs, so it acts
	 * on the most recently created dialog.
	 */
	private static View view;
	private static Dialog dialog;
	static ImageView brandImg;
	private static ImageView btn_quit;
	private static Button btn_yes, btn_no;
	private static LayoutInflater inflater;

	// program thread
	static Handler mHandler = new Handler();
	/**
	 * The cross button clears this flag to end the splash wait early, and the splash thread sets
	 * it back to true on exit so the next splash starts active.
	 */
	protected static boolean _active = true;
	/**
	 * Splash duration in milliseconds, counted in 100 ms steps by the splash thread.
	 */
	protected static int _splashTime = 5000;
	
	// manage img path
	static Bitmap bm;
	/**
	 * Reassigned on every getBitmap call to whichever storage location is currently available.
	 */
	private static File cacheDir;


	/**
	 * mContext must be an Activity because the yes handler casts it, and quit_layout must contain
	 * both button ids, since the listeners are set on the findViewById results without a null
	 * check.
	 */
	public static void launchQuitDialog(final Context mContext, int quit_layout,
			int ressource_btn_yes, int ressource_btn_no, final int result_code) {
		if (DEBUG)
			Log.i(TAG, "launchQuitDialog");

		inflater = LayoutInflater.from(mContext);
		view = inflater.inflate(quit_layout, null);

		dialog = new Dialog(mContext, R.style.ThemeTranslucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();

		// yes button
		btn_yes = (Button) view.findViewById(ressource_btn_yes);
		btn_yes.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (DEBUG)
					Log.i(TAG, "click yes");
				dialog.cancel();
				((Activity) mContext).setResult(result_code);
				((Activity) mContext).finish();
			}
		});

		// no button
		btn_no = (Button) view.findViewById(ressource_btn_no);
		btn_no.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (DEBUG)
					Log.i(TAG, "click no");
				dialog.cancel();
			}
		});
	}

	/**
	 * The timer thread, image-loading thread and cross button all work on the same static dialog.
	 * Passing -1 for ressource_btn_quit leaves only the timer to close the splash.
	 */
	public static void launchBrandDialog(final Context mContext, int brand_layout,
			int ressource_btn_quit, int ressource_brand_img, final String url) {
		if (DEBUG)
			Log.i(TAG, "launchBrandDialog");

		inflater = LayoutInflater.from(mContext);
		view = inflater.inflate(brand_layout, null);

		if (view != null) {
			// close the brand dialog after the splash time, or sooner when the cross is clicked
			Thread splashTread = new Thread() {
				@Override
				public void run() {
					try {
						if (DEBUG)
							Log.i(TAG, "start the splascreen view");

						int waited = 0;
						// With _splashTime at 5000, the loop runs up to 50 sleeps of 100 ms. If
						// the cross is tapped, waited stops growing and the loop exits at the next
						// check.
						while (_active && (waited < _splashTime)) {
							sleep(100);
							if (_active) {
								waited += 100;
								if (DEBUG)
									Log.i(TAG, "+100ms, waited=" + waited);
							}
						}
					} catch (InterruptedException e) {
						if (DEBUG)
							Log.e(TAG, "InterruptedException", e);
					} finally {
						if (DEBUG)
							Log.i(TAG, "close the brand view");
						// Runs after a normal end, an early cross-tap exit or an interrupt, so the
						// flag is reset and the dialog cancelled in each case.
						_active = true;
						dialog.cancel();
					}
				}
			};

			splashTread.start();

			dialog = new Dialog(mContext, R.style.ThemeTranslucent);
			if (dialog != null) {
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(view);
				dialog.show();

				// Brand image
				brandImg = (ImageView) view.findViewById(ressource_brand_img);
				if (brandImg != null) {
					// load image brand
					new Thread(new Runnable() {
						public void run() {
							// A null or empty url skips loading, and the image view keeps whatever
							// the layout gave it.
							if (url != null && !"".equals(url)) {
								bm = getBitmap(mContext, url);
								mHandler.post(new Runnable() {
									public void run() {
										if (DEBUG)
											Log.i(TAG, "click on the cross");
										brandImg.setImageBitmap(bm);
									}
								});
							}
						}
					}).start();
				}

				// cross button
				if (ressource_btn_quit != -1) {
					btn_quit = (ImageView) view.findViewById(ressource_btn_quit);
					btn_quit.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							_active = false;
						}
					});
				}
			}
		}
	}

	/**
	 * Picks a cache directory, looks for a file named after the URL's hash, and downloads only
	 * when that file does not decode. It returns null if the download or decode throws.
	 */
	static Bitmap getBitmap(Context context, String url) {

		/* Use the MerciQui directory on external storage, else the app cache */
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					"MerciQui");
		} else {
			cacheDir = context.getCacheDir();
		}
		// Creates the cache directory if it is missing, so the FileOutputStream below can create
		// the file.
		cacheDir.mkdirs();

		// The cache key is the decimal form of url.hashCode(), so the same URL maps to the same
		// file on later calls.
		String filename = String.valueOf(url.hashCode());
		File f = new File(cacheDir, filename);

		// Is the bitmap in our cache?
		Bitmap b = decodeFile(f);
		if (b != null) {
			return b;
		} else {
			try {
				// File not found, download it from network
				InputStream is = new URL(url).openStream();
				// The download is written to the cache file first and then decoded from it, so the
				// next call for this URL is served from the file.
				OutputStream os = new FileOutputStream(f);
				CopyStream(is, os);
				os.close();
				return decodeFile(f);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}
	}

	// Decodes an image file, returns null when the file does not exist
	private static Bitmap decodeFile(File f) {
		// A missing file raises FileNotFoundException, which is caught so the method returns null,
		// and getBitmap treats that as a cache miss.
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the image header into o, without allocating pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);
			int scale = 1;

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// Because scale stays at 1, the second pass decodes the image at full size.
			o2.inSampleSize = scale;
			return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
		}
		return null;
	}

	// Read the bytes of the file in stream, it copy the stream to a file
	public static void CopyStream(InputStream is, OutputStream os) {
		// Copies in 1024-byte chunks until read returns -1 at end of stream. An exception ends the
		// copy without reaching the caller, and the bytes already written are kept.
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count); // Write data
			}
		} catch (Exception ex) {
		}
	}
}
