/*
 * Shows a store's detail screen built from the string extras of the launching intent: name,
 * street, city, distance, a logo key resolved through a bitmap cache, and source and destination
 * coordinates. onCreate reads the extras and looks up the views. initComponent then takes the
 * user, analytics and data singletons, applies the font, fills the views and wires three click
 * handlers. The plan handler forwards the extras to Activity_Offers_Map_Fiche_Position, the route
 * handler opens a maps URL, and the back button finishes with result 901. onResume starts a timer
 * and resets the tracked event, and onPause reports the view duration with whatever buttonName was
 * last set, on a new thread.
 */
package com.dalsanex.android.mvec.universe_offers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.util.lib_common.Hcnx_Cache;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;

/*
 * This Applicaction is the Description of the Store : Adress, Name, etc ...
 */
public class Activity_Offers_Map_Fiche extends Activity{

	// Buttons
	private Button btn_return;
	
	//TextView
	private TextView tv_titre;
	private TextView tv_magasin_adresse;
	private TextView tv_magasin_ville;
	private TextView tv_magasin_nom;
	private TextView tv_magasin_distance;
	private TextView tv_plan;
	private TextView tv_itineraire;
	
	//RelativeLayout
	private RelativeLayout rl_plan;
	private RelativeLayout rl_itineraire;
	
	//ImageView
	private ImageView iv_logo;
	
	// fonts
	private Typeface tf_medium;
	
	// Logo Id
	private String magasin_logo;
	
	// adresse Id
	private String magasin_adresse;
	
	// ville id
	private String magasin_ville;
	
	// nom id
	private String magasin_nom;
	
	private String magasin_distance;
	
	// Param implicit Intent for googleMapsAPI 
	private String saddr_lat;
	private String saddr_long;
	private String daddr_lat;
	private String daddr_long;
	
	//Global vars
	private Intent intent;
	private Bundle bundle;
	private String TAG;
	private Context context;
	
	
	// hcnx analytics 
    private Timestamp beginningTime;
	private Timestamp endTime;

	private long beginning;
	private long end;
	
	private String activityName;
	public static String buttonName;
	private String eventDatas;
	private User user;
	private Datas datas;
	private String idOffer;
	
	private Hcnx_Analytics analytics;
	private Hcnx_Cache cache;
	
	
	/**
	 * onCreate method
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventDatas="";
		context = this;
		TAG = Activity_Offers_Map_Fiche.class.toString();
		
		// The cache handle is kept so setDatas can turn the logo key into a bitmap.
		cache = Hcnx_Cache.getInstance(context, "Ma Vie En Couleur");
		
		// getBundleString gives "" only when there is no intent or no extras; a missing key yields
		// null from Bundle.getString, which is why the later code checks for null.
		magasin_nom = getBundleString("nom_magasin");
		
		// Names longer than 13 characters are cut to 12 plus an ellipsis, so a 20 character name
		// becomes 15 characters, while a name of exactly 13 characters is left as is. The
		// shortened name is also what the plan screen receives.
		if(magasin_nom != null && magasin_nom.length() > 13){
			// Set maximum value for name lenght 
			magasin_nom = magasin_nom.substring(0, 12) + "...";
		}
		
		magasin_adresse = getBundleString("adresse_magasin");
		magasin_ville = getBundleString("ville_magasin");
		magasin_distance = getBundleString("distance_magasin");
		
		magasin_logo = getBundleString("logo_magasin");
		
		// Get maps param 
		saddr_lat = getBundleString("s_addr_lat");
		saddr_long = getBundleString("s_addr_long");
		daddr_lat = getBundleString("d_addr_lat");
		daddr_long = getBundleString("d_addr_long");
		
		// Get offer Id 
		idOffer = getBundleString("OfferId");

		// The layout must be inflated before the findViewById calls below, or they all return
		// null.
		setContentView(R.layout.les_offres_fiche_magasins);
		
		// Record the researched page
		TestFlight.passCheckpoint(this.getClass().toString());
		
		// Fonts
		tf_medium = Typeface.createFromAsset(getAssets(),"fonts/FuturaStd_Medium.otf");
		
		//Buttons
		btn_return = (Button) findViewById(R.id.Offre_Fiche_Magasins_Bouton_Retour);
		
		//TextView
		tv_titre = (TextView) findViewById(R.id.Offre_Fiche_Magasins_TV_Titre);
		
		//ImageView
		iv_logo = (ImageView) findViewById(R.id.Offre_Fiche_Magasins_IV_Description);
		
		//TextView
		tv_magasin_nom = (TextView) findViewById(R.id.Offre_Fiche_Magasins_TV_Description_Magasin_Nom);
		tv_magasin_adresse = (TextView) findViewById(R.id.Offre_Fiche_Magasins_TV_Description_Magasin_Adresse_Rue);
		tv_magasin_ville = (TextView) findViewById(R.id.Offre_Fiche_Magasins_TV_Description_Magasin_Adresse_Ville);
		tv_magasin_distance = (TextView) findViewById(R.id.Offre_Fiche_Magasins_TV_Description_Cartouche_Distance);
		
		// RelativeLayout
		rl_plan = (RelativeLayout) findViewById(R.id.Offre_Fiche_Magasins_RL_Plan);
		tv_plan = (TextView) findViewById(R.id.Offre_Fiche_Magasins_TV_Plan);
		
		rl_itineraire = (RelativeLayout) findViewById(R.id.Offre_Fiche_Magasins_RL_Itineraire);
		tv_itineraire = (TextView) findViewById(R.id.Offre_Fiche_Magasins_TV_Itineraire);

		// This runs only after every view lookup, because setFonts, setDatas and the listener
		// wiring act only on views that were found.
		initComponent();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		// These are reset on every resume, so the event is reported as external unless a click
		// handler or a back press overwrites buttonName before onPause.
		activityName = Config_hcnx_tracker.VIEW_OFFER_DETAIL_STORE;
		buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		eventDatas = idOffer;

		// This is the start of the measured view; onPause subtracts it from its own timestamp.
		beginningTime = new Timestamp(System.currentTimeMillis());
		beginning = (long) beginningTime.getTime();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// The report is built on a separate thread, so onPause returns without waiting for it.
		new Thread(new Runnable() {
		    public void run() {
				endTime = new Timestamp(System.currentTimeMillis());
		    	end = (long) endTime.getTime();
		    	// For example, beginning 10000 ms and end 25000 ms give getViewDuration the span
		    	// between resume and pause. How that span is converted is up to Hcnx_Analytics.
		    	int view_duration = Hcnx_Analytics.getViewDuration(beginning, end);
		    	
		        try{
		        	// A report goes out only when the analytics, user and datas singletons are all
		        	// non-null; otherwise the only trace is a debug log.
		        	if(analytics != null){
		        		if(user != null){
		        			if(datas != null){
								analytics.hcnxStatRequest(
										activityName,
										buttonName,
										eventDatas,
										view_duration,
										String.valueOf(user.getIdMemb()),
										user.getNotificationsToken(),
										String.valueOf(datas.getLatitude()),
										String.valueOf(datas.getLongitude())
										);
		        			}else{
								if(Config.HCNX_DEBUG) Log.i(TAG, "datas is null");
		        			}
		        		}else{
							if(Config.HCNX_DEBUG) Log.i(TAG, "user is null");
		        		}
		        	}else{
						if(Config.HCNX_DEBUG) Log.i(TAG, "analytics is null");
		        	}
		        }catch(Exception e){
					// Any exception from the report is swallowed and appears only in debug logs.
					if(Config.HCNX_DEBUG) Log.i(TAG, e.getMessage());
		        }
		    }
		  }).start();
	}
	
	
	/**
	 * onBackPressed method
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed only asks the activity to finish, and onPause comes later, so the
		// back event set here is the one the pause report sends.
		buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
	}
	
	
	/**
	 * setFonts method
	 */
	private void setFonts() {
		// Each view is optional; a view missing from the layout is skipped rather than throwing.
		if(btn_return != null)
			btn_return.setTypeface(tf_medium);
		
		if(tv_titre != null)
			tv_titre.setTypeface(tf_medium);
		
		if(tv_magasin_nom != null)
			tv_magasin_nom.setTypeface(tf_medium);
		
		if(tv_magasin_adresse != null)
			tv_magasin_adresse.setTypeface(tf_medium);
		
		if(tv_magasin_ville != null)
			tv_magasin_ville.setTypeface(tf_medium);
		
		if(tv_magasin_distance != null)
			tv_magasin_distance.setTypeface(tf_medium);
		
		if(tv_plan != null)
			tv_plan.setTypeface(tf_medium);
		
		if(tv_itineraire != null)
			tv_itineraire.setTypeface(tf_medium);
		
	}

	
	/**
	 * actionBtnReturn
	 * 
	 */
	private void actionBtnReturn() {
		if (btn_return != null) {
			btn_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Config.HCNX_DEBUG) Log.i(TAG, "click on btn_go_to_map");
					buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
					// The caller gets result code 901 if it started this screen for a result.
					setResult(901);
					finish();
				}
			});
		} else {
			if(Config.HCNX_DEBUG) Log.i(TAG, "btn go to map is null");
		}
	}

	
	/**
	 * actionbtnPlan
	 */
	private void actionbtnPlan() {
		if(rl_plan != null){
			rl_plan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The plan event is recorded here because launching the next screen pauses
					// this one, and its onPause then reports this value.
					buttonName = Config_hcnx_tracker.EVENT_STORE_PLAN;

					// The extras are forwarded under the same keys the map screen reads. Street
					// and city are not passed on.
					intent = new Intent(context, Activity_Offers_Map_Fiche_Position.class);
					intent.putExtra("nom_magasin", magasin_nom);
					intent.putExtra("distance_magasin", magasin_distance);
					intent.putExtra("logo_magasin", magasin_logo);
					intent.putExtra("s_addr_lat", saddr_lat);
					intent.putExtra("s_addr_long", saddr_long);
					intent.putExtra("d_addr_lat", daddr_lat);
					intent.putExtra("d_addr_long", daddr_long);
					intent.putExtra("OfferId", idOffer);
					startActivity(intent);
				}
			});
		}
	}
	
	
	/**
	 * actionbtnItineraire
	 */
	private void actionbtnItineraire() {
		if(rl_itineraire!=null){
			rl_itineraire.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonName = Config_hcnx_tracker.EVENT_STORE_ROUTE;
					
					// Source and destination are each sent as "lat,long". For example, saddr 48.85
					// and 2.35 with daddr 48.86 and 2.34 give saddr=48.85,2.35&daddr=48.86,2.34.
					Uri uri = Uri.parse("http://maps.google.com/maps?saddr="+saddr_lat+","+saddr_long+"&daddr="+daddr_lat+","+daddr_long);
					// ACTION_VIEW on the URL lets the system pick an app that can show it.
					intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});
		}
	}
	
	
	/**
	 * getBundleString
	 * @param s_bundle
	 * @return string 
	 */
	private String getBundleString(String s_bundle) {
		String rep = "";
		
		// Each call also overwrites the intent and bundle fields; the click handlers reuse the
		// intent field when they build their own intents.
		intent = getIntent();
		if (intent != null) {
			
			bundle = intent.getExtras();		
			if (bundle != null) {
				rep = bundle.getString(s_bundle);
			}
		}
		return rep;
	}
  	
  	
   	/**
  	 * initComponent for the activity
  	 */
  	public void initComponent(){
    	
  		// The singletons are captured once here and read later by the onPause thread.
  		user = User.getInstance();
 		analytics = Hcnx_Analytics.getInstance(this);
		datas = Datas.getInstance();
		
		// Fonts, then text, then listeners; all three depend on the views looked up in onCreate.
		setFonts();
		setDatas();
		actionBtnReturn();
		actionbtnPlan();
		actionbtnItineraire();
    }
	
	
	/**
	 * setDatas
	 * 
	 */
	private void setDatas() {
		
		// The logo is shown only when a key was passed; the cache maps that key to a bitmap.
		if(iv_logo != null && cache != null && magasin_logo != null)
			iv_logo.setImageBitmap(cache.getBitmap(magasin_logo));
		
		// An empty-string value still passes this check and clears the text.
		if(tv_magasin_nom != null && magasin_nom != null)
			tv_magasin_nom.setText(magasin_nom);
		
		if(tv_magasin_ville != null && magasin_ville != null)
			tv_magasin_ville.setText(magasin_ville);
		
		if(tv_magasin_distance != null && magasin_distance != null)
			tv_magasin_distance.setText(magasin_distance);
		
		if(tv_magasin_adresse != null && magasin_adresse != null)
			tv_magasin_adresse.setText(magasin_adresse);
	}
	
	
}
