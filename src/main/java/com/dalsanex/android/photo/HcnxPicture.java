/*
 * Creates MediaStore image entries, turns images into Base64 text and resolves image content Uris
 * to file paths or to the newest mini thumbnail. Every member is static, and takePicture and
 * UriToBase64 overwrite shared static fields on each call, so concurrent calls share that state.
 * Encoding can start from a file path, through decoding and JPEG re-compression, or from a content
 * Uri, whose raw bytes are read by getBytes. The cursor-based lookups use the activity's
 * managedQuery and close the cursor themselves only on older API levels.
 */
package com.dalsanex.android.photo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * HcnxPicture
 * 
 * @description Classe permettant de réaliser le take photo et de convertir une Photo sous format Base64
 */
public class HcnxPicture {
	
	/**		VARIABLE		*/
	private final static String TAG = "HcnxPicture";
	/**
	 * Being false, it skips every Log call in this class, so all failure branches below return
	 * their default result without any trace.
	 */
	private static final Boolean DEBUG = false;

	/**
	 * These are shared by all callers: takePicture replaces timeStampFormat and values on every
	 * call instead of using locals.
	 */
	private static SimpleDateFormat timeStampFormat;
	private static ContentValues values;
	/**
	 * Holds the stream and bytes from the latest UriToBase64 call; a second call overwrites them.
	 */
	private static InputStream iStream = null;
	private static byte[] inputData = null;


	/**
	 * Init Version code Android
	 */
	public static final int BASE = 1;
	/**
	 * API level numbers keyed by release name, equal to the matching Build.VERSION_CODES values;
	 * the cursor code below compares against Build.VERSION_CODES.ICE_CREAM_SANDWICH, which is 14.
	 */
	public static final int BASE_1_1 = 2;
	public static final int CUPCAKE = 3;
	public static final int DONUT = 4;
	public static final int ECLAIR = 5;
	public static final int ECLAIR_0_1 = 6;
	public static final int ECLAIR_MR1 = 7;
	public static final int FROYO = 8;
	public static final int GINGERBREAD = 9;
	public static final int GINGERBREAD_MR1 = 10;
	public static final int HONEYCOMB = 11;	//Android 3.0		// added in API level 11
	public static final int HONEYCOMB_MR1 = 12;
	public static final int HONEYCOMB_MR2 = 13;
	public static final int ICE_CREAM_SANDWICH = 14; //Android 4.0


	/**
	 * takePicture
	 * @param context
	 * @param name String
	 * @return Uri
	 * 
	 * Crée une entrée MediaStore pour un fichier vide
	 */
	public  static Uri takePicture(Context context, String name) {
		// Stays null when context or name is null, and is also null if the content resolver
		// refuses the insert.
		Uri uri = null;
		
		if(context != null && name != null){
			// The pattern has one-second resolution, so two calls within the same second give the
			// same title and display name.
			timeStampFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
			if(timeStampFormat != null){
				String fileName = "photo_"+timeStampFormat.format(new Date())+".jpg";
				if(fileName != null && !"".equals(fileName)){
					if(DEBUG) Log.i(TAG, "filename : "+fileName);
					values = new ContentValues();		// On initialise le ContentValues
					if(values != null){
						values.put(MediaStore.Images.Media.TITLE, fileName);
						values.put(MediaStore.Images.Media.DISPLAY_NAME,  fileName);
						// The caller's name is stored only as the description; title and display
						// name both come from the timestamp.
						values.put(MediaStore.Images.Media.DESCRIPTION,  name);
						values.put(MediaStore.Images.Media.DATE_TAKEN,  new Date().getTime());
						values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
						// Inserting registers the row in external image storage and returns its
						// content Uri; no image bytes are written here.
						uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  values);
						if(DEBUG) Log.i(TAG, "uri : "+uri);
					}
					else{
						if(DEBUG) Log.i(TAG, "values is null");
					}
				}else{
					if(DEBUG) Log.i(TAG, "fileName is null");
				}
			} else {
				if(DEBUG) Log.i(TAG, "timeStampFormat is null");
			}
		} else{
			if(DEBUG) Log.i(TAG, "param is null");;
		}
		return uri;
	}
	
	
	/**
	 * Methode convertPictureToBase64
	 * @param s_path_file_picture
	 * @param options
	 * @return s_picture
	 */
	public static String convertPictureToBase64(String s_path_file_picture, BitmapFactory.Options options, int quality ){
		// Empty string is the result for a null or empty path, null options, or a file that does
		// not decode.
		String s_picture = "";
		
		// Quality is clamped to the 0..100 range JPEG compression accepts: 150 becomes 100 and -5
		// becomes 0.
		if(quality > 100){
			quality = 100;
		}
		if(quality < 0){
			quality = 0;
		}
		
		if(DEBUG) Log.i(TAG,  "quality="+quality);
		
		if(s_path_file_picture != null && !"".equals(s_path_file_picture) && options != null){
			// The caller's options drive decoding; for instance inSampleSize 4 decodes a 4000x3000
			// photo as 1000x750, which shrinks the Base64 text.
			Bitmap bm = BitmapFactory.decodeFile(s_path_file_picture, options);
			if(bm != null){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				if(baos != null){
					// Always re-encodes as JPEG, whatever the source format was, so the result is
					// not the file's original bytes.
					bm.compress(Bitmap.CompressFormat.JPEG, quality , baos);
					byte[] bytes_image = baos.toByteArray();
					if(bytes_image != null){
						// NO_WRAP keeps the Base64 text on one line with no inserted line breaks.
						s_picture = Base64.encodeToString(bytes_image, Base64.NO_WRAP);
					}else{
						if(DEBUG) Log.i(TAG,  "image is null");
					}
				}else{
					if(DEBUG) Log.i(TAG,  "baos is null");
				}
			} else{
				if(DEBUG) Log.i(TAG,  "bm is null");
			}
		}else{
			if(DEBUG) Log.i(TAG,  "param is null");
		}
		return s_picture;
	}
	
	
	/**
	 * UriToBase64
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String UriToBase64(Context context, Uri uri){
		// Unlike convertPictureToBase64, this encodes the Uri's bytes as they are, without
		// decoding or re-compressing them.
		String b64_picture = "";
		
		if(context != null && uri != null){
			try {
				
				// A FileNotFoundException from an unknown or unreadable Uri is caught below and
				// leaves the result empty.
				iStream = context.getContentResolver().openInputStream(uri);
				if(iStream != null){
					// Loads the whole content into memory before encoding.
					inputData = getBytes(iStream);
					if(inputData != null){
						if(DEBUG) Log.i(TAG, "length of inputData="+inputData.length);
						b64_picture = Base64.encodeToString(inputData, Base64.NO_WRAP);
						if(DEBUG) Log.i(TAG, "s_picture="+b64_picture);
					}else{
						if(DEBUG) Log.i(TAG, "inputData is null");
					}
				} else{
					if(DEBUG) Log.i(TAG, "iStream is null");
				}
			} catch (FileNotFoundException e) {
				if(DEBUG) Log.e(TAG, "File Not Found Exception : "+e.getMessage(), e);
			}
		} else{
			if(DEBUG) Log.i(TAG,  "param is null");
		}
		
		return b64_picture;
	}
	
	
	/**
	 * getBytes
	 * @param inputStream
	 * @return
	 */
	public static byte[] getBytes(InputStream inputStream) {
	  // Collects the stream into memory in 1024-byte reads until read reports end of stream with
	  // -1.
	  ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

	  int bufferSize = 1024;
	  byte[] buffer = new byte[bufferSize];

	  try{
		  int len = 0;
		  // Example: a 2500-byte stream gives reads of 1024, 1024 and 452 bytes, then -1 ends the
		  // loop with 2500 bytes collected.
		  while ((len = inputStream.read(buffer)) != -1) {
			  byteBuffer.write(buffer, 0, len);
	     }	    
	  }catch (NullPointerException e) {
		  if(DEBUG) Log.e(TAG, "NullPointerException : "+e.getMessage(), e);
	  }	catch (IndexOutOfBoundsException e) {
			if(DEBUG) Log.i(TAG, "IndexOutOfBoundsException : "+e.getMessage(), e);
	  }	catch (IOException e) {
		  	if(DEBUG) Log.i(TAG, "IOException : "+e.getMessage(), e);
	  }
	  
	  byte[] s_result_array = null;
	  if(byteBuffer != null){
		  s_result_array = byteBuffer.toByteArray();
	  }
	  
	  return s_result_array;
	}
	
	
	/**
	 * convertImageUriToFile
	 * @param s_imageUri
	 * @param activity
	 * @return
	 */
	public static String convertImageUriToFile(Uri s_imageUri, Activity activity){
		
	    // Looks up the file path behind an image content Uri and returns it, or an empty string
	    // when nothing is found.
	    File file = null;
	    Cursor cursor = null;
	    String s_file = "";
	    
	    try {
	        // Only the DATA column, which holds the file path, is read; the other two columns are
	        // fetched but unused.
	        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION };
	        
	        // managedQuery ties the cursor to the activity's lifecycle, which is why closing it is
	        // conditional below.
	        cursor = activity.managedQuery(s_imageUri, proj, null, null, null);
	        // Throws when the DATA column is missing; the catch-all below swallows this and any
	        // other failure, leaving file null and the result empty.
	        int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        // An empty result leaves file null, which yields an empty string.
	        if (cursor.moveToFirst()) {
	            file = new File(cursor.getString(file_ColumnIndex));
	        }
	        
	    } catch (Exception e) {
	    	 
		     } finally {
		          if (cursor != null) {
		        	  // The cursor is closed here only at API level 14 or below; on later levels
		        	  // it is left open for the managing activity.
		        	  if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){ //sdk > 4.0
		        		  if(DEBUG) Log.i(TAG, "sdk > 4.0");
		        	  }else{
		        		  if(DEBUG) Log.i(TAG, "sdk < 4.0");
		        		  cursor.close();
		        	  }
		          }
	      }
	    
	    if(file != null){
	    	 if(DEBUG) Log.i(TAG, "file is not null");
		     s_file = file.getPath();
	    }
	    else{
	    	if(DEBUG) Log.i(TAG, "file is null");
	    	s_file = "";
	    }
	    
	    return s_file;
	}
	
	
	/**
	 * convertImageUriToFile2
	 * @param imageUri
	 * @param activity
	 * @return
	 */
	public static String convertImageUriToFile2(Uri imageUri, Activity activity)  {
	    // Same lookup as convertImageUriToFile, but the path string is returned directly without
	    // building a File.
	    Cursor cursor = null;
	    String s_file = "";
	    try { 
	        String[] proj = { MediaStore.Images.Media.DATA,
	                          MediaStore.Images.Media._ID,
	                          MediaStore.Images.ImageColumns.ORIENTATION 
	                        };
	        cursor = activity.managedQuery(imageUri, proj, null, null, null);

	        if (cursor.moveToFirst()) {
	            // Index 0 is DATA because it is first in the projection; reordering proj would
	            // change what is returned.
	            s_file = cursor.getString(0);
	        }
	    } 
		    catch (Exception e) {
		
		     } 
		    finally {
		          if (cursor != null) {
		        	  if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){ //sdk > 4.0
		        		  if(DEBUG) Log.i(TAG, "sdk > 4.0");
		        	  }else{
		        		  if(DEBUG) Log.i(TAG, "sdk < 4.0");
		        		  cursor.close();
		        	  }
		        	  
		          }
		    }
	    
	    return s_file;
	}
	
	
	/**
	 * getUriThumbnailPicture
	 * @param activity
	 * @return Uri
	 * 
	 * permet d'avoir l'uri du thumbnail
	 */
	public static Uri getUriThumbnailPicture(Activity activity){
		// Builds a content Uri for the most recently inserted mini thumbnail.
		Uri uriThumbnailImage = null;
		Cursor myCursor;
		
		// Recuperer le thumbnail le plus récent
		 String[] projection = { Thumbnails._ID,
								 Thumbnails.IMAGE_ID,
								 Thumbnails.KIND,
								 Thumbnails.DATA };
		 // Only MINI_KIND rows are kept, and sorting by _ID descending puts the highest id first.
		 String selection = Thumbnails.KIND + "=" +  Thumbnails.MINI_KIND;
		 String sortOrder = Thumbnails._ID + " DESC";

		 myCursor = activity.managedQuery(Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, null, sortOrder);

		 if(myCursor !=  null){
			 long imageId;
			 try{
				 myCursor.moveToFirst();
				 // Reads the thumbnail row's own _ID, not IMAGE_ID, so the Uri points at the
				 // thumbnail and not at the source image.
				 imageId = myCursor.getLong(myCursor.getColumnIndexOrThrow(Thumbnails._ID));
			 }
			 finally{
				 // Here the cursor is closed only below API level 14; at level 14 and above it is
				 // left to the managing activity.
				 if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){ //sdk < 4.0
					if(DEBUG) Log.i(TAG, "sdk < 4.0");
					myCursor.close();
				 }else{
					if(DEBUG) Log.i(TAG, "sdk > 4.0");
		         }
			 }
			 // Example: thumbnail id 42 gives the thumbnails external content Uri with "/42"
			 // appended.
			 uriThumbnailImage = Uri.withAppendedPath(Thumbnails.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
			 if(DEBUG) Log.i(TAG, "uriThumbnailImage="+uriThumbnailImage);
		 }
		 else{
			 if(DEBUG) Log.i(TAG, "myCursor is null");
		 }
		 return uriThumbnailImage;
	}
	
}
