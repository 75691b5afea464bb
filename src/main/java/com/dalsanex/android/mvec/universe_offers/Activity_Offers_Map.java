/*
 * Shows the stores where one offer is available, both as map markers and as a sorted list,
 * measured from the user's position. onResume checks the network location provider and gets a
 * position, either the last known one or the first fix the listener receives. That position drives
 * updateComponent, which calls the geoloc web service on a worker thread and then builds markers
 * and the list adapter on the UI thread. The update and mReceivingUpdates flags decide when a new
 * lookup runs. onPause removes location updates and sends a timed analytics record on a background
 * thread.
 */
package com.dalsanex.android.mvec.universe_offers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalsanex.android.google_analytics.HcnxGoogleTracker;
import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Store;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Receives store row clicks through the StoresAdapter listener. It also acts as a touch listener
 * that logs and never consumes the event.
 */
public class Activity_Offers_Map extends FragmentActivity  implements StoresAdapter.StoresAdapterListener,View.OnTouchListener  { 
	
	private Intent intent;
	private Context context;
	private Bundle bundle;
	
	private Dialog progressDialog;
	private Typeface tf_medium;
	private ListView lv_store;
	private LayoutInflater mInflater;
	
	private Button btn_return;
	private Button btn_go_to_map;
	private Button btn_go_to_list;
	
	private RelativeLayout rl_map;
	private RelativeLayout rl_list;
	
	private TextView tv_titre;
	
	private GoogleMap map;
	private LocationManager locationManager;
	
	/**
	 * Gates locationListener. A fix is only used while this is true, and it is reset to false
	 * right after a lookup starts, so later fixes are ignored until onResume or the refresh menu
	 * item sets it again.
	 */
	private Boolean mReceivingUpdates = false;
    /**
     * Created with the activity, so it posts to the main thread. updateComponent uses it to move
     * marker and list work off its worker thread.
     */
    private Handler mHandler = new Handler();
	/**
	 * Stores for the current offer. They are read from the shared Datas container after a
	 * successful web service call, then distances are filled in and the list is sorted in place.
	 */
	private ArrayList<Store> liste_store = null;
	    
    private String TAG;
    private String idOffer ;
    /**
     * Offer type from the intent. Only 1 and 4 reach the web service. Any other value, including
     * the default when the key is missing, produces an error status instead.
     */
    private int idOfferType;
    
    /**
     * Last user position, stored as boxed Doubles. It is set before updateComponent runs, and that
     * method unboxes it for Location.distanceBetween and sends it to the web service and the store
     * detail screen.
     */
    private Double longitude;
    private Double latitude;
    /**
     * True after onCreate. It is cleared when a store detail screen is opened and when that screen
     * returns with request code 900, so coming back does not trigger a new location lookup.
     */
    private Boolean update;
    /**
     * True until the list header and footer have been added once. Without this guard, each refresh
     * would stack another header and footer on the ListView.
     */
    private Boolean bool;
    
    // analytics
    private HcnxGoogleTracker tracker;
    private Hcnx_Analytics analytics;
    /**
     * Start time in epoch milliseconds, taken in onResume. onPause uses it to compute how long the
     * view was shown.
     */
    private long beginning;
	private long end;
	private Timestamp beginningTime;
	private Timestamp endTime;
    private String activityName;
    /**
     * Static and overwritten by the back, return and store-click handlers before the activity
     * pauses, so the analytics thread in onPause reports whichever action left the screen.
     * onResume resets it to the external event.
     */
    public static String buttonName;
    private Datas datas;
    private User user;
    /**
     * Set to the offer id in onResume and sent as the event payload of the analytics record.
     */
    private String eventDatas="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.context = this;
        TAG = Activity_Offers_Map.class.toString();
        
  
        mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
        // Récupération de la ligne selectionnée 
        
        idOffer = getBundleString("OfferId");
        // Missing extras give -1 here. A present bundle without this key gives 0, because
        // Bundle.getInt defaults to 0.
        idOfferType = getBundleInteger("OffreType");
        
        // Debug-only toast showing the received offer id and type.
        if (Config.HCNX_DEBUG)
        	Toast.makeText(context, "idOffer:" + idOffer+ "idOfferType:" + idOfferType, Toast.LENGTH_LONG).show();
        // Container
        datas = Datas.getInstance();
        user = User.getInstance();
        // Shared singletons. They are captured here and read later by the pause analytics thread
        // and the web service thread.
        analytics = Hcnx_Analytics.getInstance(this);
        // finition de la vue
        this.setContentView(R.layout.les_offres_magasins);
        // TestFlight checkpoint
        TestFlight.passCheckpoint(getClass().toString());
       
        // font
        tf_medium = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd_Medium.otf");

        // recuperation des composants
        lv_store = (ListView)findViewById(R.id.Offre_Magasins_LV_Liste_Detail);
        
        // recuperation des boutons
        btn_return = (Button)findViewById(R.id.Offre_Magasins_Bouton_Retour);
        btn_go_to_map = (Button)findViewById(R.id.Offre_Magasins_Bouton_Carte);
        btn_go_to_list = (Button)findViewById(R.id.Offre_Magasins_Bouton_Liste);
        
        // recuperation du textview titre
        tv_titre = (TextView)findViewById(R.id.Offre_Magasins_TV_Titre);
        
        // recuperation des relays
        rl_map = (RelativeLayout)findViewById(R.id.Offre_Magasins_RL_Carte);
        rl_list = (RelativeLayout)findViewById(R.id.Offre_Magasins_RL_Liste);
        
        // recup map
        map=((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
        
        // Sets the default map-visible state and wires the buttons. It must run after all views
        // are found above, because it touches them without null checks on the visibility calls.
        initComponent();
        update = true;
        
        // init analytic
        
        try{
        	// Any failure while building the tracker leaves it null. The event below and the
        	// stopSession call in onDestroy are then skipped.
        	tracker=new HcnxGoogleTracker(context, "UA-XXXXXXXX-X", false, false);
        }
        catch(Exception e){
        	if (Config.HCNX_DEBUG)
        		Log.i(TAG, e.getMessage());
        	tracker=null;
        }
        if(tracker!=null){
        	// Sends the geolocation event only when an offer id was received. getBundleString can
        	// return "" when there are no extras, or null when the key is absent.
        	if(idOffer!=null && !"".equals(idOffer))
        		tracker.generateEvent("Offre", "Geolocalisation Magasin", idOffer);
        	else
        		if (Config.HCNX_DEBUG)
        			Log.i(TAG, "idOffer is null");
        }else
        	if (Config.HCNX_DEBUG)
        		Log.i(TAG, "tracker is null");
				
    }

    @Override
	protected void onResume() {
		super.onResume();
		activityName=Config_hcnx_tracker.VIEW_OFFER_DETAIL_MAP;
        buttonName=Config_hcnx_tracker.EVENT_EXTERNAL;
        this.eventDatas = idOffer;
        
        // Marks when the view became visible. The pause thread subtracts this from its own
        // timestamp.
        beginningTime = new Timestamp(System.currentTimeMillis());				// GMT time in milliseconds (UTC)
        beginning = beginningTime.getTime();
        // Skipped when returning from the store detail screen, so the existing markers and list
        // are kept instead of starting a new location lookup.
        if (update){
        	mReceivingUpdates = true;
        	
        	if (Config.HCNX_DEBUG)
        		Log.i(TAG, "Status receive update = "+mReceivingUpdates);
        	
        	locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        		// Only the network provider is used. If it is off, the user is offered the system
        		// location settings. The dialog cannot be dismissed without choosing an answer,
        		// and no lookup starts in that case.
        		if(!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
        			AlertDialog.Builder builder = new AlertDialog.Builder(context);
        			builder.setMessage(getString(R.string.offers_list_offer_detail_map_request));
        			builder.setCancelable(false);
        			builder.setPositiveButton(getString(R.string.offers_list_offer_detail_map_response_yes), new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int id) {
        					dialog.cancel();
        					Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
        					startActivity(myIntent);
        				}
        			});
        			builder.setNegativeButton(getString(R.string.offers_list_offer_detail_map_response_no), new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int id) {
        					dialog.cancel();
        				}
        			});
        	     	AlertDialog alert = builder.create();
        	     	alert.show();
        		}else{	
        			// Requests network fixes with a 600000 ms (10 minute) minimum interval and a
        			// 100 m minimum distance. The progress dialog stays up until a fix arrives or
        			// the user cancels it.
        			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,600000,100, locationListener);
        			progressDialog = ProgressDialog.show(context, "", getString(R.string.offers_list_offer_detail_map_find_position));
    				progressDialog.setCancelable(true);
        			
    				// On API 14 and above, a cached network position lets the lookup start at once
    				// instead of waiting for the listener.
    				if (Build.VERSION.SDK_INT >= 14)
        			{
    					Criteria criteria = new Criteria();
    					criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
    					locationManager.getBestProvider(criteria, true);
    					Location l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    					// sans position connue, on attend le locationListener
    					if (l != null)
    					{
    						longitude=l.getLongitude();
    						if (Config.HCNX_DEBUG)
    							Log.i("TUTU", "longitude=" + longitude);
    						latitude=l.getLatitude();
    						if (Config.HCNX_DEBUG)
    							Log.i("TUTU", "lattitude="+latitude);
    						//	Lancement WEBSERVICES geoloc_offre
    						if (progressDialog != null && progressDialog.isShowing()){
    							progressDialog.dismiss();
    						}
    						progressDialog = ProgressDialog.show(context, "", getString(R.string.offers_list_offer_detail_map_find_stores));
    						progressDialog.setCancelable(true);
    						updateComponent();
    						// Cleared after starting the lookup, so a fix from the update request
    						// made above is ignored by the listener.
    						mReceivingUpdates = false;
    						if (Config.HCNX_DEBUG)
    							Log.i(TAG, "Status receive update = "+mReceivingUpdates);
    					}
        			}
              	}
        }
		}
    
	@Override
	protected void onPause() {
		super.onPause();
		mReceivingUpdates = false;
		if (Config.HCNX_DEBUG)
			Log.i(TAG, "Status receive update = "+mReceivingUpdates);
		// Stops fixes while paused. onResume requests them again when update is still true.
		locationManager.removeUpdates(locationListener);
		// Lancement thread pour l'envoi de la page
		new Thread(new Runnable() {
			@Override
			public void run() {
				/***************************************************************************
				 * Envoi trame de tracking ou non en fonction du parametre
				 ***************************************************************************/
				
				endTime = new Timestamp(System.currentTimeMillis()); 			// GMT time in milliseconds (UTC)
				end = endTime.getTime();
				// Duration is derived from the onResume timestamp and the one just taken.
				int duration = Hcnx_Analytics.getViewDuration(beginning, end);
				
				try { 
					// The record is sent only when the analytics, user and datas singletons all
					// exist. Any exception is swallowed, so a failed send cannot crash the app.
					if(analytics!=null)
					{		
						if(user!=null)
						{
							if(datas!=null)
							{
								analytics.hcnxStatRequest(activityName, buttonName, eventDatas, duration,String.valueOf(user.getIdMemb()),user.getNotificationsToken(),String.valueOf(datas.getLatitude()),String.valueOf(datas.getLongitude()));
								
							}else
								if (Config.HCNX_DEBUG)
									Log.i(TAG, "datas is null");
						}
						else
							if (Config.HCNX_DEBUG)
								Log.i(TAG, "user is null");
					
					}else
						if (Config.HCNX_DEBUG)
							Log.i(TAG, "analytics is null");
				}catch (Exception e) {
					if (Config.HCNX_DEBUG)
						Log.i(TAG, e.getMessage());
				}	
			} 
		}).start();
	}
	@Override
	protected void onDestroy() {
		 mReceivingUpdates = false;
		 if (Config.HCNX_DEBUG)
			 Log.i(TAG, "Status receive update = "+mReceivingUpdates);
		 // Removes the listener again and drops the manager reference before the activity is
		 // destroyed.
		 locationManager.removeUpdates(locationListener);
		 if (Config.HCNX_DEBUG)
			 Log.i(TAG, "Location Manager : remove updates");
		 locationManager = null;
		 super.onDestroy();
		// GoogleAnalytics
		// --------------- Finish tracker
		if(tracker !=null)
			tracker.stopSession();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 900 is the one used in onClickItem. Clearing update keeps onResume from
		// looking up the position again after the detail screen closes.
		if(requestCode == 900){
			update = false;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed(); 
		// The static name is set after super.onBackPressed, which starts finishing. The pause
		// thread reads it only after onPause begins.
		buttonName=Config_hcnx_tracker.EVENT_BACK_BUTTON;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (Config.HCNX_DEBUG)
			Log.i(TAG, "onTouch");
		// Returning false leaves the event unconsumed, so normal touch handling continues.
		return false;
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
       
        switch (item.getItemId()) {      
        // Manual refresh. It re-arms the listener gate and requests updates with the same 10
        // minute / 100 m limits. No progress dialog is shown until a fix arrives.
        case R.id.menu_update:
        	mReceivingUpdates = true;
        	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,600000,100, locationListener);
        	result = true;
            break;
            
        default:
        	result = super.onOptionsItemSelected(item);
            break;
        }

        return result;
    }

	/********************************************************************************
	 **********************      	ACTION FUNCTION	     ***************************
	 ********************************************************************************
	 * Paragraphe regroupant les differentes fonction et operation utilisateur
	 * 
	 */
	
	/**
	 * 
	 * setFonts
	 * Positionne les font au différents éléments textuel
	 * 
	 */
	private void setFonts(){
		
		// Only the title text gets the custom font loaded in onCreate.
		if(tv_titre != null)
			tv_titre.setTypeface(tf_medium);
		
	}

	/**
	 * 
	 * actionBtnReturn
	 * Gere les actions au click sur le bouton retour
	 * 
	 */
	private void actionBtnReturn(){
		if(btn_return != null){
			btn_return.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
				
					if (Config.HCNX_DEBUG)
						Log.i(TAG, "click on btn_go_to_map");
					buttonName=Config_hcnx_tracker.EVENT_BACK_BUTTON;
					// Result code 901 tells the caller that this screen was left with its own
					// return button, not with the system back key.
					setResult(901);
					finish();
				}
			});
		}else
			if (Config.HCNX_DEBUG)
				Log.i(TAG, "btn go to map is null");
		
	}
	/**
	 * 
	 * actionBtnGoToMap
	 * Gere les actions au click sur le bouton map
	 * 
	 */
	private void actionBtnGoToMap(){
		if(btn_go_to_map != null){
			btn_go_to_map.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Config.HCNX_DEBUG)
						Log.i(TAG, "click on btn_go_to_map");
					// Shows the map panel and swaps the toggle so only the list button is visible.
					// The map and list buttons always show the opposite view.
					btn_go_to_list.setVisibility(View.VISIBLE);
					btn_go_to_map.setVisibility(View.GONE);
					
					rl_list.setVisibility(View.GONE);
					rl_map.setVisibility(View.VISIBLE);

					
				}
			});
		}else
			if (Config.HCNX_DEBUG)
				Log.i(TAG, "btn go to map is null");
		
	}
	
	/**
	 * 
	 * actionBtnGoToList
	 * Gere les actions au click sur le bouton liste
	 * 
	 */
	private void actionBtnGoToList(){
		if(btn_go_to_list != null){
			btn_go_to_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Config.HCNX_DEBUG)
						Log.i(TAG, "click on btn_go_to_map");
					// Mirror of the map toggle: shows the list panel and leaves only the map
					// button visible.
					btn_go_to_list.setVisibility(View.GONE);
					btn_go_to_map.setVisibility(View.VISIBLE);

					rl_list.setVisibility(View.VISIBLE);
					rl_map.setVisibility(View.GONE);
				}
			});
		}else
			if (Config.HCNX_DEBUG)
				Log.i(TAG, "btn go to map is null");
	}
	
	/**
	 * 
	 * getBundleString
	 * Contient le bundle en parametre received
	 * Retourne la valeur String du bundle
	 * 
	 */
    private String getBundleString(String s_bundle)
    {
    	// Stays "" when the activity has no intent or no extras. Bundle.getString returns null
    	// when extras exist but lack the key, so callers check both null and "".
    	String rep = "";
  	 
    	intent = getIntent();
       	
    	if(intent != null)
    	{
    		bundle = intent.getExtras();
    		if(bundle != null)
    			rep = (String) bundle.getString(s_bundle);
  	   
    	}
	   
    	if (Config.HCNX_DEBUG)
    		Toast.makeText(context, "bundle : " + rep, Toast.LENGTH_LONG).show();
    	return rep;
    } 
    
    /**
	 * 
	 * getBundleInteger
	 * Contient le bundle en parametre received
	 * Retourne la valeur int du bundle
	 * 
	 */
    private int getBundleInteger(String s_bundle)
    {
    	// -1 signals no intent or no extras. A missing key inside existing extras yields 0
    	// instead.
    	int rep = -1;
  	 
    	intent = getIntent();
       	
    	if(intent != null)
    	{
    		bundle = intent.getExtras();
    		if(bundle != null)
    			rep = (int) bundle.getInt(s_bundle);
  	   
    	}
	   
    	if (Config.HCNX_DEBUG)
    		Toast.makeText(context, "bundle : " + rep, Toast.LENGTH_LONG).show();
    	
    	return rep;
    } 
    
    
	/********************************************************************************
	 **********************      	FUNTIONNAL FUNCTION	     ***************************
	 *******************************************************************************
	 * Paragraphe regroupant les differentes fonction d'initialisation des Views 
	 * 
	 */
    
	public void initComponent(){
		/*
		 * Set all font class
		 */
		setFonts();
		/*
		 *  listener
		 */
		bool = true;
		// Initial state: the map is visible and the list is hidden, with the list button offered.
		btn_go_to_list.setVisibility(View.VISIBLE);
		btn_go_to_map.setVisibility(View.GONE);
		rl_list.setVisibility(View.GONE);
		rl_map.setVisibility(View.VISIBLE);
		actionBtnReturn();
		actionBtnGoToMap();
        actionBtnGoToList();
        
        // récupération maps :
        if(map != null)
        {
        	// Enables the map's own location layer. updateComponent later reads that location to
        	// center the camera.
        	map.setMyLocationEnabled(true);
        	map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
         
	}
	
	private void updateComponent(){
			// Runs the blocking web service call off the main thread. UI changes are posted back
			// through mHandler or runOnUiThread. It expects latitude and longitude to be set and
			// progressDialog to be showing.
			new Thread(new Runnable() {
			@Override
			public void run() {
				
				if(Config.HCNX_DEBUG)
        			Log.i(TAG, "idOffer=" + idOffer+".");
				
				if(idOffer != null && !"".equals(idOffer))
				{
					if(datas != null){
						K1_WS_Status ws_status;
						
						if (1 == idOfferType) {
							// The offer type is passed as text together with the position. On
							// success the stores are read from Datas by offer id, so the service
							// is expected to fill that container.
							ws_status = WebServices.getGeolocOffre(1, datas.getLanguage(), idOffer, String.valueOf(1), String.valueOf(latitude),String.valueOf(longitude));
			    			if (Config.HCNX_DEBUG)
			    				Log.i(TAG, "WS STATUS = "+ws_status.getStatus_id()+", "+ws_status.getStatus_label());
						} else if (4 == idOfferType) {
							ws_status = WebServices.getGeolocOffre(1, datas.getLanguage(), idOffer, String.valueOf(4), String.valueOf(latitude),String.valueOf(longitude));
			    			if (Config.HCNX_DEBUG)
			    				Log.i(TAG, "WS STATUS = "+ws_status.getStatus_id()+", "+ws_status.getStatus_label());
						} else {
							// Unsupported offer types get a local status instead of a network
							// call, so no request is sent.
							ws_status = new K1_WS_Status(104,"erreur type offre");	
						}
						
						progressDialog.dismiss();
						// On success, markers and the list are built on the main thread. Any other
						// status except the offer-type error shows a toast: "no result" for
						// ERROR_NO_RESULT, a communication error otherwise.
						if(ws_status.getStatus_id() == K1_WS_Status.NO_ERROR){
							if(mHandler != null)
						    	
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if (Config.HCNX_DEBUG)
							    			Log.i(TAG, "liste store with idOffer : " + idOffer);
										liste_store = datas.getListStore(idOffer);
										if(map != null)
											map.clear();
										
										// First pass: puts a marker on the map for each store. Its
										// raw distance in whole metres is stored for sorting. A
										// store whose coordinates do not parse as numbers is
										// skipped by the catch.
										for(int i=0; i<liste_store.size(); i++){
											try{
												
												Double lat = Double.valueOf(liste_store.get(i).getLatitude_enseigne());
												Double lng= Double.valueOf(liste_store.get(i).getLongitude_enseigne());
												LatLng ll_store = new LatLng(lat, lng);
												float[] result = new float[1]; 
												Location.distanceBetween(latitude, longitude, lat, lng, result);
												float longitudeLineDistance = result[0];
												if (Config.HCNX_DEBUG)
													Log.i(TAG, liste_store.get(i).getNom_enseigne() + " a une distance de " + longitudeLineDistance);
												// Truncated metres as text. For example, 1234.7 m
												// becomes "1234", and the marker snippet shows "1,2
												// km"; 12345 becomes "12,3 km"; 850 stays "850 m".
												String distance = String.valueOf((int)longitudeLineDistance);
												
												// The raw metre string is stored before formatting
												// so the comparator can parse it. Only the local
												// variable gets the display form used by the marker.
												liste_store.get(i).setDistance(distance);
												// formattage de la distance
												if(distance != null){
													if (Config.HCNX_DEBUG)
														Log.i(TAG, liste_store.get(i).getNom_enseigne() + " a une distance de " + distance);
													if(distance.length() == 4){
														distance = distance.substring(0,1) + "," + distance.substring(1,2) + " km";
													}
													else if(distance.length() == 5){
														distance = distance.substring(0,2) + "," + distance.substring(2,3) + " km";
													}
													else if("".equals(distance))
														distance = "- m";
													else
														distance = distance + " m";

												}else
													if (Config.HCNX_DEBUG)
														Log.i(TAG, "distance is null");
												if(map != null)
													
													map.addMarker(new MarkerOptions().position(ll_store)
													.title(liste_store.get(i).getNom_enseigne())
													.snippet(distance));

											}catch(NumberFormatException e){
												if(Config.HCNX_DEBUG)
													Log.e(TAG, "NumberFormatException : " + e.getMessage());
											}
										}
										
										// Centers on the map's own location layer, not on the fix
										// used for the lookup, then zooms to level 10 over 5000
										// ms. The callbacks do nothing.
										if(map != null && map.getMyLocation() != null)
										{
											Double lat = map.getMyLocation().getLatitude();
											Double lng=map.getMyLocation().getLongitude();
											CameraUpdate center=
													CameraUpdateFactory.newLatLng(new LatLng(lat,lng));
											CameraUpdate zoom=CameraUpdateFactory.zoomTo(10);

											map.moveCamera(center);
											map.animateCamera(zoom, 5000, new GoogleMap.CancelableCallback(){

												@Override
												public void onFinish() {

												}
												@Override
												public void onCancel() {
												}
												});
											
										}
										// classement des magasins par ordre de proximité
										Collections.sort(liste_store,new StoreComapator());
										// Second pass: converts each stored distance into list
										// text with two decimals. For example, "1234" becomes
										// "1,23 km", "12345" becomes "12,34 km", "85" becomes "85
										// m", and six or more digits become "- m".
										for(int i=0; i<liste_store.size();i++){
											// conversion distance
											
											String distance = liste_store.get(i).getDistance();
											if(distance!=null){
												if(distance.length() == 1 ||distance.length() == 2 ||distance.length() == 3)
													distance = distance + " m";
												else if(distance.length() == 4)
													distance = distance.substring(0,1) + "," + distance.substring(1,3) + " km";
												else if(distance.length() == 5)
													distance = distance.substring(0,2) + "," + distance.substring(2,4) + " km";
												else
													distance = "- m";
												liste_store.get(i).setDistance(distance);
												
											}else
												if (Config.HCNX_DEBUG)
													Log.i(TAG, "distance is null");
											 
											if (Config.HCNX_DEBUG)
												Log.i(TAG, "url = " + liste_store.get(i).getPath_img_enseigne());
										}
										StoresAdapter storeAdapter = new StoresAdapter(Activity_Offers_Map.this);
										for(int i = 0; i < liste_store.size();i++)
											storeAdapter.add(liste_store.get(i));
										
										// Header and footer are added once per activity. Later
										// refreshes only replace the adapter.
										if(bool){
											View header = mInflater.inflate(R.layout.les_offres_magasins_item_top,null);
											lv_store.addHeaderView(header,null, true);
											View footer = mInflater.inflate(R.layout.les_offres_magasins_item_bottom,null);
											lv_store.addFooterView(footer, null, true);
											lv_store.setDividerHeight(-4);
											bool = false;
										}
										
										if(Config.HCNX_DEBUG)
											Log.i(TAG, "storeAdapter nb : " + storeAdapter.getCount());
										
										// The activity registers as listener so row clicks reach
										// onClickItem.
										if(storeAdapter != null)
											storeAdapter.addListener(Activity_Offers_Map.this);
										
										if(lv_store != null)	
											lv_store.setAdapter(storeAdapter);
										
									}
									
									
									
								});
							else
								if (Config.HCNX_DEBUG)
					    			Log.i(TAG, "mHandler is null");
						}else if(ws_status.getStatus_id() != K1_WS_Status.ERROR_TYPE_OFFER){

							// ERROR_NO_RESULT gets its own message. Any other failure is reported
							// as a communication error.
							if (ws_status.getStatus_id() == K1_WS_Status.ERROR_NO_RESULT){
								runOnUiThread(new Runnable() {
				            		public void run() {
				            			Toast.makeText(context, getString(R.string.error_no_result), Toast.LENGTH_LONG).show();
				            		}
			            		});
							}else{
								runOnUiThread(new Runnable() {
									public void run() {
				            			Toast.makeText(context, getString(R.string.error_communication), Toast.LENGTH_LONG).show();
				            		}
			            		});
							}
						}
					}else
						if (Config.HCNX_DEBUG)
			    			Log.i(TAG, "datas is null");
				}else{
					// Without an offer id no request is made. The dialog is still dismissed on the
					// UI thread so the screen is not left blocked.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							if(Config.HCNX_DEBUG)
								Log.i(TAG, "idOffer is null or empty");
						}
					});
				}
			}
		}).start();
	}

	LocationListener locationListener = new LocationListener() {
	    public void onLocationChanged(Location location) {
	        
	    	if (Config.HCNX_DEBUG)
	    		Log.i(TAG, "onLocationChanged");
	        // Only the first fix after the gate is opened is used. It saves the position, swaps
	        // the progress dialog to "finding stores", starts the lookup and closes the gate
	        // again.
	        if (mReceivingUpdates) {
	        	longitude=location.getLongitude();
	        	if (Config.HCNX_DEBUG)
	        		Log.i(TAG, "longitude=" + String.valueOf(longitude));
	        	latitude=location.getLatitude();
	        	if (Config.HCNX_DEBUG)
	        		Log.i(TAG, "lattitude="+String.valueOf(latitude));
	        	//	Lancement WEBSERVICES geoloc_offre
	        	if (progressDialog != null && progressDialog.isShowing()){
    				progressDialog.dismiss();
    			}
				progressDialog = ProgressDialog.show(context, "", getString(R.string.offers_list_offer_detail_map_find_stores));
	        	progressDialog.setCancelable(true);
	        	updateComponent();
	        	mReceivingUpdates = false;
	        	if (Config.HCNX_DEBUG)
	        		Log.i(TAG, "Status receive update = "+ String.valueOf(mReceivingUpdates));
	        }
	    }
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			if (Config.HCNX_DEBUG)
				Log.i(TAG, "gps d\u00ef\u00bf\u00bdsactiv\u00ef\u00bf\u00bd");
		}
		@Override
		public void onProviderEnabled(String provider) {
			if (Config.HCNX_DEBUG)
				Log.i(TAG, "onProviderEnabled");
		}
		@Override
		public void onProviderDisabled(String provider) {
			if (Config.HCNX_DEBUG)
				Log.i(TAG, "onProviderDisabled");
		}
	};
	
	
	@Override
	public void onClickItem(Store store,int position){
		
		buttonName=Config_hcnx_tracker.EVENT_MAP_ITEM_STORE;
		// Opens the store detail screen with the store's fields as strings and both the user's and
		// the store's coordinates. The user's position is sent as text, so an unset value travels
		// as "null".
		intent = new Intent(context, Activity_Offers_Map_Fiche.class);
		intent.putExtra("nom_magasin",store.getNom_enseigne());
		intent.putExtra("adresse_magasin", store.getAdr_enseigne());
		intent.putExtra("ville_magasin", store.getCp_enseigne() + " " +store.getVille_enseigne());
		intent.putExtra("distance_magasin", store.getDistance());
		intent.putExtra("logo_magasin", store.getPath_img_enseigne());
		intent.putExtra("s_addr_lat", latitude+"");
		intent.putExtra("s_addr_long", longitude+"");
		intent.putExtra("d_addr_lat", store.getLatitude_enseigne());
		intent.putExtra("d_addr_long", store.getLongitude_enseigne());
		intent.putExtra("OfferId",idOffer);
		// Together with request code 900, this keeps onResume from starting a new lookup when the
		// detail screen closes.
		update = false;
		startActivityForResult(intent, 900);	
	}
	
	/**
	 * Orders stores by ascending numeric distance. It parses both distances as doubles, so it only
	 * works while they still hold raw metre values, before the display formatting.
	 */
	private class  StoreComapator implements Comparator<Store>{

		@Override
		public int compare(Store store1, Store store2) {
			
			// Returns 1, 0 or -1 from a direct comparison of the parsed values. A string that does
			// not parse as a number throws NumberFormatException from the sort.
			return (Double.parseDouble(store1.getDistance())>Double.parseDouble(store2.getDistance()))?1:
				(Double.parseDouble(store1.getDistance())==Double.parseDouble(store2.getDistance()))?0:-1;
	}
	
}
}
