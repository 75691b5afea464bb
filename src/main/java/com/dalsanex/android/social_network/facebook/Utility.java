/*
 * One static helper turns an image URI into JPEG bytes, shrinking large pictures so that their
 * longer side is 720 pixels.
 */
package com.dalsanex.android.social_network.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utility {
	private static final int MAX_IMAGE_DIMENSION = 720;

	/**
	 * Reads the picture at uri, scales it so its larger side is at most MAX_IMAGE_DIMENSION, and
	 * returns it as JPEG bytes.
	 */
	public static byte[] scaleImage(Context context, Uri photoUri) throws IOException {
		InputStream is = context.getContentResolver().openInputStream(photoUri);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			// Closes the stream in finally, even when decoding throws.
			is.close();
		}
		// decodeStream returns null for data it can't decode; that case is reported as an
		// IOException naming the URI.
		if (bitmap == null) throw new IOException("Not an image: " + photoUri);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// Example: 1440x960 gives a ratio of 2.0 and scales to 720x480. 600x400 gives a ratio
		// below 1, so that image keeps its size.
		float ratio = Math.max(w, h) / (float) MAX_IMAGE_DIMENSION;
		if (ratio > 1) bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(w / ratio), Math.round(h / ratio), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The output is JPEG at quality 90 even when the source was a PNG, so any transparency is
		// lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
