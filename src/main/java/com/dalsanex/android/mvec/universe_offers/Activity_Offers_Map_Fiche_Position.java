/*
 * Shows the store on a map using the extras that Activity_Offers_Map_Fiche forwards: the name,
 * distance, logo key, user and store coordinates, and the offer id. onCreate gets the GoogleMap
 * from the layout's map fragment, and initComponent enables the my-location layer, drops a marker
 * at the store and centres the camera on the user's coordinates before zooming in. Analytics
 * follow the same pattern as the detail screen: onResume starts a timer and resets this class's
 * own static buttonName, onPause reports the duration on a background thread, and the back button
 * finishes with result 901.
 */
package com.dalsanex.android.mvec.universe_offers;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;

/*
 * This Applicaction is an activity that manage the map
 */

public class Activity_Offers_Map_Fiche_Position extends FragmentActivity implements View.OnTouchListener{
	
	//GoogleMap
	private GoogleMap map;

	// Buttons
	private Button btn_return;
	
	//TextView
	private TextView tv_titre;

	// fonts
	private Typeface tf_medium;
	
	// Logo Id
	private String magasin_logo;
	
	// nom id
	private String magasin_nom;

	//Param implicit Intent for googleMapsAPI 
	private String s_my_lat;
	private String s_my_long;
	private String s_store_lat;
	private String s_store_long;
	
	
	private String magasin_distance;
	
	//Global vars
	private Intent intent;
	private Bundle bundle;
	private String TAG;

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
	
	
	/**
	 * onCreate method
	 * @param savedInstanceState
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {     
		super.onCreate(savedInstanceState);
		eventDatas="";
		TAG = Activity_Offers_Map_Fiche_Position.class.toString();
		
		// The keys match those put by the detail screen's plan handler; a key that is not present
		// yields null.
		magasin_nom = getBundleString("nom_magasin");
		magasin_distance = getBundleString("distance_magasin");
		
		magasin_logo = getBundleString("logo_magasin");
		
		// Get maps param 
		s_my_lat = getBundleString("s_addr_lat");
		s_my_long = getBundleString("s_addr_long");
		s_store_lat = getBundleString("d_addr_lat");
		s_store_long = getBundleString("d_addr_long");
		
		// Get offer Id 
		idOffer = getBundleString("OfferId");

		setContentView(R.layout.les_offres_magasins_fiche_position);
		
		// Record the researched page
		TestFlight.passCheckpoint(this.getClass().toString());
		
		// Fonts
		tf_medium = Typeface.createFromAsset(getAssets(),"fonts/FuturaStd_Medium.otf");
		
		//Buttons
		btn_return = (Button) findViewById(R.id.Offre_Magasins_Bouton_Retour);
		
		//TextView
		tv_titre = (TextView) findViewById(R.id.Offre_Magasins_TV_Titre);
		
		//GoogleMap
		map = ((SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();

		// This must come after the map lookup, since initComponent configures the map and places
		// the marker.
		initComponent();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// A different view constant from the detail screen, so the two screens' durations are
		// reported separately.
		activityName = Config_hcnx_tracker.VIEW_OFFER_DETAIL_STORE_POSITION;
		buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		eventDatas = idOffer;

		beginningTime = new Timestamp(System.currentTimeMillis());
		beginning = (long) beginningTime.getTime();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		
		// set the multithread call
		new Thread(new Runnable() {
		    public void run() {
				endTime = new Timestamp(System.currentTimeMillis());
		    	end = (long) endTime.getTime();
		    	int view_duration = Hcnx_Analytics.getViewDuration(beginning, end);
		    	
		        try{
		        	if(analytics != null){
		        		if(user != null){
		        			if(datas != null){
								// A report is sent only when analytics, user and datas are all
								// non-null.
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
		// onPause runs after this, so the back event is the one the pause report sends.
		buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
	}

	
	/**
	 * onTouch
	 * @param v
	 * @param event
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch event unconsumed, so normal handling continues.
		if(Config.HCNX_DEBUG) Log.i(TAG, "onTouch");
		return false;
	}


	/**
	 * setFonts method
	 */
	private void setFonts() {		
		// Only the title gets the custom font on this screen.
		if(tv_titre != null)
			tv_titre.setTypeface(tf_medium);		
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
	 * getBundleString
	 * @param s_bundle
	 * @return string 
	 */
	private String getBundleString(String s_bundle) {
		// "" is returned only when there is no intent or no extras; a missing key gives null.
		String rep = "";
		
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
    	
  		// The singletons are captured once and read later by the onPause thread.
  		user = User.getInstance();
 		analytics = Hcnx_Analytics.getInstance(this);
		datas = Datas.getInstance();
		
		setFonts();
		
		
		// Without a map, the my-location layer and map type are skipped, and so are the marker and
		// camera steps in setDatas.
		if(map != null){
			// Set the find my location
			map.setMyLocationEnabled(true);
			
			// Set the default map style 
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}

		// This runs after the map is configured, so the marker and camera act on the prepared map.
		setDatas();
		actionBtnReturn();
    }

  	
  	/**
  	 * setDatas
  	 */
  	private void setDatas() {
  	      try {
  	    	// Create the LatLng store point
  	    	Double lat = Double.valueOf(s_store_lat);
  	    	Double lon = Double.valueOf(s_store_long);
  	    	LatLng store_pos = new LatLng(lat, lon);
  	    	
  	    	//Set the Magasin Position
  	  		if (map != null) {
  	  			//Define a marker in the stores position
  				map.addMarker(new MarkerOptions().position(store_pos)
  						.title(magasin_nom)
  						.snippet(magasin_distance));
  	  		}
  	  	  } catch (NumberFormatException e) {
  			if(Config.HCNX_DEBUG) Log.e(TAG,  "NumberFormatException : "+ e.getMessage());
  			
  	  	  } catch (NullPointerException e) {
  			if(Config.HCNX_DEBUG) Log.e(TAG,  "NullPointerException : "+ e.getMessage());
  	  	  }
  	    
  	  	//Set the position of the user
  	  	if (map != null && s_my_lat != null && s_my_long != null) {
  	  	  try {
  	  					
  			// Create the LatLng center point
  			Double lat = Double.parseDouble(s_my_lat);
  			Double lon = Double.parseDouble(s_my_long);
  			LatLng center = new LatLng(lat, lon);

  			// Move and animate the camera
  			CameraUpdate centerCamera = CameraUpdateFactory.newLatLng(center);
  			// Zoom level 10 is animated over 5000 ms; both callbacks are empty, so nothing follows
  			// the animation or its cancellation.
  			CameraUpdate zoomCamera = CameraUpdateFactory.zoomTo(10);

  			// The camera jumps to the user point first, so the animated zoom then closes in around
  			// that point.
  			map.moveCamera(centerCamera);
  			map.animateCamera(zoomCamera, 5000, new GoogleMap.CancelableCallback() {
  				@Override
  				public void onFinish() {
  			
  				}
  				@Override
  				public void onCancel() {
			
  				}
  			});
			
  	  	  } catch (NumberFormatException e) {
  			if(Config.HCNX_DEBUG) Log.e(TAG,  "NumberFormatException : "+ e.getMessage());
  	  	  }
  	  	}
  	}
  	
}
