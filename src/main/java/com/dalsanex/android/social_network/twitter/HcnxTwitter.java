/*
 * Hands a text message to an installed Twitter compose screen. publishMessage asks the
 * PackageManager for every activity that accepts a plain-text ACTION_SEND, walks that list in the
 * order returned, and launches the first entry whose activity class matches one of three known
 * composer class names. If no entry matches, the method returns without starting anything. The
 * intent, list and match fields are overwritten on each call.
 */
package com.dalsanex.android.social_network.twitter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.dalsanex.android.social_network.Config;

import java.util.List;

public class HcnxTwitter  {

	private Context context 				= null;
	private PackageManager pm 				= null;
	private Intent intent 					= null;
	private List<ResolveInfo> activityList 	= null;
	private ResolveInfo app 				= null;
	private ActivityInfo activity 			= null;
	private ComponentName name 				= null;
	private String TAG 						= "";
	
	// key
	private String ACCESS_TOKEN				= "";
	private String ACCESS_TOKEN_SECRET		= "";
	private String CONSUMER_KEY				= "";
	private String CONSUMER_SECRET			= "";
	
	
	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public HcnxTwitter(final Context context) {
		this.context = context;
		this.TAG = HcnxTwitter.class.toString();
		// The PackageManager is fetched here, so context must not be null; a null context throws
		// before the null checks in publishMessage can run.
		this.pm = context.getPackageManager();
	}
	
	
	
	/**
	 * 
	 * Constructeur du Hcnx_Twitter
	 * 
	 * @param context
	 * @param acces_token
	 * @param acces_token_secret
	 * @param consumer_key
	 * @param consumer_secret
	 */
	public HcnxTwitter(final Context context, final String acces_token, final String acces_token_secret, final String consumer_key, final String consumer_secret) {
		this.context = context;
		this.TAG = HcnxTwitter.class.toString();
		this.pm = context.getPackageManager();
		this.ACCESS_TOKEN = acces_token;
		this.ACCESS_TOKEN_SECRET = acces_token_secret;
		this.CONSUMER_KEY = consumer_key;
		this.CONSUMER_SECRET = consumer_secret;
	}

	
	
	/**
	 * Publish message on Twitter Status.
	 * 
	 * @param message
	 */
	public void publishMessage(final String message) {
		if (message != null && ! "".equals(message)) {
			if (context != null && pm != null) {
				
				intent = new Intent(Intent.ACTION_SEND);
		        intent.putExtra(Intent.EXTRA_TEXT, message);
		        intent.setType("text/plain");
		
		        /**
		         * parcours les activités disponibles pour l'intent passé en paramètre
		         */
		        activityList = pm.queryIntentActivities(intent, 0);
		        if (activityList != null) {
			        // When more than one known composer is installed, list order decides which one
			        // opens, because each match branch returns at once.
			        for (int i = 0; i < activityList.size(); i++) {
			        	
			        	app = activityList.get(i);
			        	if (app != null) {

			        		// Matching is an exact comparison of the activity class name; entries
			        		// from other apps fall through to the final else and are skipped.
			        		if ("com.twitter.applib.PostActivity".equals(app.activityInfo.name)) {
			        			
			        			activity = app.activityInfo;
			        			if (activity != null) {
			        				
				        			// An explicit component built from the entry's package and
				        			// class makes Android start that activity directly, so no
				        			// chooser appears.
				        			name = new ComponentName(activity.applicationInfo.packageName, activity.name);
			        				intent = new Intent(Intent.ACTION_SEND);
									intent.addCategory(Intent.CATEGORY_LAUNCHER);	
									// FLAG_ACTIVITY_NEW_TASK is what allows startActivity from a
									// Context that is not an Activity.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
									intent.setComponent(name);
									// The text is attached again because this is a fresh intent;
									// the query intent's extra does not carry over.
									intent.putExtra(Intent.EXTRA_TEXT, message);
									// Not wrapped in a try, so an exception thrown by
									// startActivity reaches the caller.
									this.context.startActivity(intent);		
									Log.i(TAG, "twitter send message");	
									return;
			        			} else {
			        				if (Config.DEBUG)
			        					Log.i(TAG, "app.activityInfo.name = Config.TWITTER_POST_ACTIVITY");
			        			}
			        		} 
			        		
			        		
			        		
			        		else if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {
			        			
			        			// Same launch steps as the first branch, for the second known
			        			// composer class name.
			        			activity = app.activityInfo;
			        			if (activity != null) {
			        				
				        			name = new ComponentName(activity.applicationInfo.packageName, activity.name);
			        				intent = new Intent(Intent.ACTION_SEND);
									intent.addCategory(Intent.CATEGORY_LAUNCHER);	
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
									intent.setComponent(name);
									intent.putExtra(Intent.EXTRA_TEXT, message);
									this.context.startActivity(intent);		
									Log.i(TAG, "twitter send message");	
									return;
			        			} else {
			        				if (Config.DEBUG)
			        					Log.i(TAG, "app.activityInfo.name = Config.TWITTER_POST_ACTIVITY");
			        			}
			        		} 
			        		
			        		
			        		
			        		else if ("com.twitter.applib.composer.TextFirstComposerActivity".equals(app.activityInfo.name)) {
			        			
			        			// Third and last known composer class name, launched the same way
			        			// as the two branches above.
			        			activity = app.activityInfo;
			        			if (activity != null) {
			        				
				        			name = new ComponentName(activity.applicationInfo.packageName, activity.name);
			        				intent = new Intent(Intent.ACTION_SEND);
									intent.addCategory(Intent.CATEGORY_LAUNCHER);	
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
									intent.setComponent(name);
									intent.putExtra(Intent.EXTRA_TEXT, message);
									this.context.startActivity(intent);		
									Log.i(TAG, "twitter send message");	
									return;
			        			} else {
			        				if (Config.DEBUG)
			        					Log.i(TAG, "app.activityInfo.name = Config.TWITTER_POST_ACTIVITY");
			        			}
			        		} 
			        		
			        		
			        		else {
			        			// Reached for every share target that is not one of the three
			        			// class names; the loop moves on to the next entry.
			        			if (Config.DEBUG)
			        				Log.i(TAG, "app (ResolveInfo) is null");
			        		}
			        	} else {
			        		if (Config.DEBUG)
			        			Log.i(TAG, "app (ResolveInfo) is null");
			        	}
			        }
				} else {
					if (Config.DEBUG)
						Log.i(TAG, "activityList is null");
				}
	        } else {
	        	if (Config.DEBUG)
	        		Log.i(TAG, "content or pm is null");
	        }
		} else {
			if (Config.DEBUG)
				Log.i(TAG, "message is null");
		}
	}
}
