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

		try {

			// Network access: on Android this cannot run on the main thread. Any failure here
			// returns null.
			InputStream is = new URL(url_picture).openStream();
			OutputStream os = new FileOutputStream(f);
			CopyStream(is, os);

			os.close();
			b_returned = decodeFile(f);

		} catch (Exception ex) {
			if (Config.DEBUG)
				Log.e(Config.TAG, "Exception : " + ex.getMessage(), ex);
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

		try {

			BitmapFactory.Options o = new BitmapFactory.Options();
			// 1 decodes at full resolution, with no downscaling.
			o.inSampleSize = 1;
			b = BitmapFactory.decodeStream(new FileInputStream(f), null, o);


		} catch (FileNotFoundException ex) {
			if (Config.DEBUG)
				Log.e(Config.TAG, "FileNotFoundException : " + ex.getMessage(), ex);
		}
		return b;
	}



	private static void CopyStream(final InputStream is, final OutputStream os) {
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			for(;;)
			{
				// read returns -1 at end of stream. Read errors are only logged, so a truncated
				// file can still be decoded.
				int count = is.read(bytes, 0, buffer_size);
				if(count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			if (Config.DEBUG)
				Log.e(Config.TAG, "Exception : " + ex.getMessage(), ex);
		}
	}
}
