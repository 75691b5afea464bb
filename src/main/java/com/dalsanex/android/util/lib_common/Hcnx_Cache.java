/*
 * Keeps decoded bitmaps in a single, process-wide in-memory map keyed by string, and picks a cache
 * directory whose files clearCache can delete. getInstance creates the instance on the first call
 * that has a non-null context and a non-empty name; the context and name from that call stay
 * fixed, and later calls with any other name get the same object. The directory is a folder named
 * after the cache on mounted external storage, else the app's internal cache directory.
 */
package com.dalsanex.android.util.lib_common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

public class Hcnx_Cache {

	private static Hcnx_Cache hcnxCache 	= null; 
	private String cacheName 	= "";
	private File cacheDir 		= null;
	
	/**
	 * No size limit: entries stay until clearCache runs, as nothing here evicts them.
	 */
	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	
	private Hcnx_Cache(final Context context, final String cache_name) {
		if ( context != null && cache_name != null && ! "".equals(cache_name)  ) {
			
			/**
			 * on enregistre le nom de notre cache
			 */
			this.cacheName = cache_name;
			
			
			
			/**
			 * on test l'espace de stockage "External"
			 */
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// Example: a cache named "images" with external storage mounted gives a directory
				// "images" at the external storage root.
				this.cacheDir = new File(Environment.getExternalStorageDirectory(), this.cacheName);
			} else {
				this.cacheDir = context.getCacheDir();
			}
			
			if (Config.DEBUG) {
				Log.i(Config.TAG, "cache dir = " + cacheDir.getPath());
			}
			
			if (!this.cacheDir.exists()) {
				if (Config.DEBUG)
					Log.i(Config.TAG, "le dossier n'existe pas, je le cree");
				this.cacheDir.mkdirs();
			} else {
				if (Config.DEBUG)
					Log.i(Config.TAG, "le dossier existe!");
			}
		} else {
			hcnxCache = null;
		}
	}

	
	
	/**
	 * Singleton method
	 * @return
	 */
	public static Hcnx_Cache getInstance(final Context context, final String cache_name) {
		
		if (cache_name != null && ! "".equals(cache_name) && context != null) {
			
			if (Hcnx_Cache.hcnxCache == null) {
				Hcnx_Cache.hcnxCache = new Hcnx_Cache(context, cache_name);
			}
			return Hcnx_Cache.hcnxCache;
		} else {
			if (Config.DEBUG)
				Log.i(Config.TAG, "");
		}
		return null;

	}
	
	
	
	
	
	
	
	/**
	 * indique si une clé existe dans le cache
	 * @param key
	 * @return
	 */
	public Boolean containsKey(final String key) { 
		if (this.cache != null) {
			// putBitmap refuses null keys, so a null key here always yields false.
			return this.cache.containsKey(key);
		} else {
			if (Config.DEBUG)
				Log.i(Config.TAG, "containsKey() => cache is null");
		}
		return false;
	}
	
	
	
	
	
	
	
	/**
	 * ajoute un element dans le cache
	 * 
	 * @param key
	 * @param bm
	 */
	public Bitmap putBitmap(final String key, final Bitmap bm) {
		if (! "".equals(key) && key != null && bm != null) {
			if (this.cache != null) {
				// Returns the bitmap this key held before, or null when the key is new; the old
				// bitmap is replaced.
				return this.cache.put(key, bm);
			} else {
				if (Config.DEBUG)
					Log.i(Config.TAG, "putBitmap() => cache is null");
			}
		} else {
			if (Config.DEBUG)
				Log.i(Config.TAG, "putBitmap() => param is null");
		}
		return null;
	}
	
	
	
	
	
	
	
	/**
	 * 
	 * @param key
	 * @return
	 */
	public Bitmap getBitmap(final String key) {
		if (key != null && ! "".equals(key)) {
			// A key that was never stored also yields null, the same as an invalid key.
			return this.cache.get(key);
		} else {
			if (Config.DEBUG)
				Log.i(Config.TAG, "getBitmap() => param is null");
		}
		return null;
	}
	
	
	
	
	
	
	/**
	 * Vide le cache en memoire et supprime les fichiers du dossier de cache
	 */
	public void clearCache() {
		if (this.cache != null) {
			this.cache.clear();
			if (this.cacheDir != null) {
				// Only direct children are deleted; File.delete leaves subfolders that still hold
				// files, and listFiles returns null when the folder is missing or unreadable.
				File [] files = this.cacheDir.listFiles();
				if (files != null)
					for (File f : files) 
						f.delete();
			} else {
				if (Config.DEBUG)
					Log.i(Config.TAG, "clearCache() => cacheDir is null");
			}
		} else {
			if (Config.DEBUG)
				Log.i(Config.TAG, "clearCache() => cache is null");
		}
	}

	
	
	public String getCacheName() {
		return this.cacheName;
	}
}
