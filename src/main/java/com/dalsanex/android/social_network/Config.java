/*
 * Constants shared by the sharing helpers: the global debug flag, the mailto and sms Uri schemes,
 * the SMS body extra key, and Twitter activity class names.
 */
package com.dalsanex.android.social_network;

/**
 * Config
 * Contient les équivalences utilisées dans ce module
 */
public class Config {
	
	/**	Generique				*/
	public static final Boolean DEBUG = true;
	
	/**	EMAIL				*/
	public static final String EMAIL_DATA_URI = "mailto:";
	
	
	/**	SMS					*/
	public static final String SMS_DATA_URI = "sms:";
	public static final String SMS_EXTRA_PARAM = "sms_body";
	
	
	/**	TWITTER				*/
	public static final String TWITTER_POST_ACTIVITY = "com.twitter.applib.PostActivity";
	public static final String TWITTER_POST_ACTIVITY_NEW = "com.twitter.applib.composer.TextFirstComposerActivity";
	public static final String TWITTER_POST_ACTIVITY_OLD = "com.twitter.android.PostActivity";

}
