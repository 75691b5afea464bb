package com.dalsanex.android.util.lib_common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads and decodes images from a URL.
 */
public class Hcnx_Bitmap {
	
	/**
	 * Download the image at the given url into a file and decode it
	 * 
	 * @param context
	 * @param url_picture
	 * @param b
	 * @return
	 */
	public static Bitmap getBitmap(final Context context, final String url_picture, final Bitmap b) {

		Bitmap b_returned = null;
		// context and url_picture are used before the try, so a null throws instead of returning
		// null. The file name is the URL's hash code, so the same URL rewrites the same file on
		// each call.
		String filename = String.valueOf( url_picture.hashCode() );
		File f = new File(context.getFilesDir() + filename);
		InputStream is = null;
		OutputStream os = null;

		try {

			// Network access: on Android this cannot run on the main thread. Any failure here
			// returns null.
			is = new URL(url_picture).openStream();
			os = new FileOutputStream(f);
			CopyStream(is, os);

			os.close();
			b_returned = decodeFile(f);

		} catch (Exception ex) {
			if (Config.DEBUG)
				Log.e(Config.TAG, "Exception : " + ex.getMessage(), ex);
		} finally {
			if (is != null) {
				try { is.close(); } catch (Exception ignored) { }
			}
			if (os != null) {
				try { os.close(); } catch (Exception ignored) { }
			}
		}

		return b_returned;
	}
	
	

	/**
	 * Decode un fichier en Bitmap
	 * @param f
	 * @return
	 */
	public static Bitmap decodeFile(final File f){
		Bitmap b = null;
		FileInputStream fis = null;

		try {

			BitmapFactory.Options o = new BitmapFactory.Options();
			// 1 decodes at full resolution, with no downscaling.
			o.inSampleSize = 1;
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o);


		} catch (FileNotFoundException ex) {
			if (Config.DEBUG)
				Log.e(Config.TAG, "FileNotFoundException : " + ex.getMessage(), ex);
		} finally {
			if (fis != null) {
				try { fis.close(); } catch (Exception ignored) { }
			}
		}
		return b;
	}



	private static void CopyStream(final InputStream is, final OutputStream os) {
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			for(;;)
			{
				// read returns -1 at end of stream. A read or write error is logged, then passed on
				// to the caller, so no truncated file is decoded.
				int count = is.read(bytes, 0, buffer_size);
				if(count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			if (Config.DEBUG)
				Log.e(Config.TAG, "Exception : " + ex.getMessage(), ex);
			throw new RuntimeException(ex);
		}
	}
}
