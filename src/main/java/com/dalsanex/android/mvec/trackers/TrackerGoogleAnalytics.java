/*
 * Constant action and category labels (French display text except "Launch") for analytics events,
 * grouped as offer/user categories and actions such as sharing, viewing and store geolocation; the
 * class holds no state or behaviour.
 */
package com.dalsanex.android.mvec.trackers;

public class TrackerGoogleAnalytics 
{
	public static final String ACTION_LAUNCH = "Launch";
	
	public static final String ACTION_CREATE_ACCOUNT = "Création compte";
	

	
	public static final String ACTION_SHARE_FB = "Partage Facebook";
	public static final String ACTION_SHARE_TW = "Partage Twitter";
	public static final String ACTION_SHARE_SMS = "Partage SMS";
	public static final String ACTION_DETAIL_VIEW = "Affichage";
	public static final String ACTION_GEOLOC_OFFER = "Geolocalisation Magasin";
	
	public static final String CATEGORIE_OFFER = "Offre";
	public static final String CATEGORIE_USER = "Utilisateur";
	

}
