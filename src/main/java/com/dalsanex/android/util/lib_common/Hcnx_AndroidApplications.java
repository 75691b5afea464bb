/*
 * Static helpers that inspect the device: two methods report whether a launcher app with a given
 * visible label is installed, and one reports whether a network connection is active or being set
 * up. The label checks query every MAIN/LAUNCHER activity and compare each app's display label
 * with the requested name, stopping at the first exact match. Both label checks write their
 * PackageManager, intent, list, iterator and current entry into the same static fields, so those
 * fields hold whatever the latest call left there.
 */
package com.dalsanex.android.util.lib_common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class Hcnx_AndroidApplications {

	private static PackageManager pm = null;
	private static Intent intent = null;
	private static List<ResolveInfo> list = null;
	private static Iterator<ResolveInfo> it = null;
	private static ResolveInfo pk = null;
	private static String app_name = "";
	
	
	
	/**
	 * 
	 * @param context
	 * @param appName
	 * @return True if the appName is install on the android device, else false.
	 */
	public static Boolean isInstalled(final Context context, final String appName) {
		// A null context or a null or empty appName returns false without querying anything.
		if (context != null && ! "".equals(appName) && appName != null) {
			pm = context.getPackageManager( );
			if (pm != null) {
				// Only activities with MAIN and LAUNCHER appear in the result, so an installed app
				// with no launcher icon is reported as not installed.
				intent = new Intent( "android.intent.action.MAIN", null );
				if (intent != null) {
					intent.addCategory( "android.intent.category.LAUNCHER" );
					
					list = pm.queryIntentActivities( intent, 0 );
					if (list != null) {
						it = list.iterator( );
						if (it != null) {
							while( it.hasNext( ) )
							{
								 pk = it.next( );
								 if (pk != null) {
									 // The label loaded here is the application's label, not the
									 // activity's, and the comparison below is exact and
									 // case-sensitive: asking for "Maps" does not match "maps".
									 app_name = pk.activityInfo.applicationInfo.loadLabel( pm ).toString( );
									 if (Config.DEBUG)
										 Log.i(Config.TAG, "application installée, nom = " + app_name);
									 if (app_name != null) {
										 if (app_name.equals(appName))
											 return true;
									 } else {
										 if (Config.DEBUG)
											 Log.i(Config.TAG, "isInstalled() => app_name is null");
									 }
								 } else {
									 if (Config.DEBUG)
										 Log.i(Config.TAG, "isInstalled() => pk is null");
								 }
							}
						} else {
							if (Config.DEBUG)
								Log.i(Config.TAG, "isInstalled() => it is null");
						}
					} else {
						if (Config.DEBUG)
							Log.i(Config.TAG, "isInstalled() => list is null");
					}
				} else {
					if (Config.DEBUG)
						Log.i(Config.TAG, "isInstalled() => intent is null");
				}
			} else {
				if (Config.DEBUG)
					Log.i(Config.TAG, "isInstalled() => pm is null");
			}
		} else {
			if (Config.DEBUG)
				Log.i(Config.TAG, "isInstalled() => param is null");
		}
		// Also reached when the list holds no app with that label.
		return false;
	}
	
	public static boolean isOnline(final Context context) {
	    // context must not be null; with no active network, getActiveNetworkInfo returns null and
	    // the method returns false.
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // isConnectedOrConnecting also counts a network that is still being brought up as online.
	    return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	
	/**
	 * Allow you to search if an application is installed on your device
	 * @param context
	 * @param appName
	 * @return True or False 
	 */
	public static Boolean checkInstalledApp(final Context context, final String appName) {
		// Same query and exact label match as isInstalled; only the log messages differ.
		if (context != null && ! "".equals(appName) && appName != null) {
			pm = context.getPackageManager( );
			if (pm != null) {
				intent = new Intent( "android.intent.action.MAIN", null );
				if (intent != null) {
					intent.addCategory( "android.intent.category.LAUNCHER" );
					
					list = pm.queryIntentActivities( intent, 0 );
					if (list != null) {
						it = list.iterator( );
						if (it != null) {
							while( it.hasNext( ) )
							{
								 pk = it.next( );
								 if (pk != null) {
									 app_name = pk.activityInfo.applicationInfo.loadLabel( pm ).toString( );
									 if (Config.DEBUG)
										 Log.i(Config.TAG, "application installée, nom = " + app_name);
									 if (app_name != null) {
										 if (app_name.equals(appName))
											 return true;
									 } else {
										 if (Config.DEBUG)
											 Log.i(Config.TAG, "app_name is null");
									 }
								 } else {
									 if (Config.DEBUG)
										 Log.i(Config.TAG, "pk is null");
								 }
							}
						} else {
							if (Config.DEBUG)
								Log.i(Config.TAG, "it is null");
						}
					} else {
						if (Config.DEBUG)
							Log.i(Config.TAG, "list is null");
					}
				} else {
					if (Config.DEBUG)
						Log.i(Config.TAG, "intent is null");
				}
			} else {
				if (Config.DEBUG)
					Log.i(Config.TAG, "pm is null");
			}
		} else {
			if (Config.DEBUG)
				Log.i(Config.TAG, "param is incorrect");
		}
		
		return false;
	}
}
