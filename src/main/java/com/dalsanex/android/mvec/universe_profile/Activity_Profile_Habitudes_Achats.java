/*
 * Shows the member's purchase habits as two tabs of yes/no switches, one for retail chains and one
 * for brands grouped by category. Both tabs inflate rows into the same content layout. Switch
 * clicks flip a status string between "1" and "0" in the UserTmp entries, and the validate button
 * sends that UserTmp to the profile web service. Time on screen is measured from onResume to
 * onPause and sent to the analytics tracker under the last button label recorded.
 */
package com.dalsanex.android.mvec.universe_profile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.EnseigneInformation;
import com.dalsanex.android.mvec.beans.Marque;
import com.dalsanex.android.mvec.beans.MarqueInformation;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.beans.UserTmp;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;
import com.dalsanex.android.mvec.webservices.ws.SetProfileMembre;
import com.dalsanex.android.util.lib_common.Hcnx_Memory;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Each row is added by inflating into a shared container and then searching it by resource id, so
 * ids are changed after use to keep the next search on the newest row.
 */
public class Activity_Profile_Habitudes_Achats extends Activity
{
	/**
	 * Tracking state: onResume sets the start time and a default label, button handlers overwrite
	 * buttonName, and onPause reads all of these from a background thread.
	 */
	private Hcnx_Analytics 	analytics;
	private String 			eventDatas = "";
	private Timestamp 		beginningTime;
	private Timestamp 		endTime;
	private long 			beginning;
	private long 			end;
	private String 			activityName;
	private String 			buttonName;

	/**
	 * Singletons taken in onCreate; rows are drawn from user while switch clicks edit usertmp, so
	 * both need matching list sizes and order.
	 */
	private Datas			datas;
	private User 			user;
	private UserTmp 		usertmp;
	private String          TAG ;
	private Context 		context ;
	private Typeface 		tf_medium ;	
	private Dialog 			progressDialog ;
	private K1_WS_Status 	ws_status ;
	
	/**
	 * Reassigned for each inflated row, so after a build they point to the last row added.
	 */
	private Button 			switch_btn ;
	private TextView 		titre_elmt ;
	private TextView 		titre1 ;
	private TextView 		titre2 ;
	private TextView 		tv_mes_enseignes ;
	private TextView 		tv_mes_marques ;
	private LinearLayout 	ll ;
	private LinearLayout 	ll_titre_content ;
	private LayoutInflater 	li ;
	private Button 			btn_return ;
	private Button 			btn_valide ;
	private RelativeLayout 	rl_mes_enseignes ;
	private RelativeLayout 	rl_mes_marques ;

	/**
	 * The view lookups must come before setFonts and the action methods, which only skip a view
	 * when it is null; the chains tab is drawn first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		context = this ;
		TAG = Activity_Profile_Habitudes_Achats.class.toString();
		setContentView(R.layout.mon_compte_habitudes_achats);
		TestFlight.passCheckpoint( getClass().toString() );
		
		tf_medium = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd_Medium.otf");
		user = User.getInstance() ;
		usertmp = UserTmp.getInstance(user) ;
		datas = Datas.getInstance();
		analytics = Hcnx_Analytics.getInstance(this);
		titre1 = (TextView)findViewById(R.id.Compte_Modification_TextView_Title1) ;
		titre2 = (TextView)findViewById(R.id.Compte_Modification_TextView_Title2) ;
		ll = (LinearLayout) findViewById(R.id.HabitudesAchats_Content);		
		li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rl_mes_enseignes = (RelativeLayout)findViewById(R.id.Habitudes_Achats_RL_Mes_Enseignes) ;
		rl_mes_marques = (RelativeLayout)findViewById(R.id.Habitudes_Achats_RL_Mes_Marques) ;
		tv_mes_enseignes = (TextView)findViewById(R.id.textViewEnseignes_Habitudes_Achats) ;
		tv_mes_marques = (TextView)findViewById(R.id.textViewMarques_Habitudes_Achats) ;
		btn_return = (Button)findViewById(R.id.Compte_Modification_Button_Return) ;
		btn_valide = (Button)findViewById(R.id.Compte_Modification_Button_Valide) ;
		
		setFonts() ;
		displayMesEnseignes() ;
		actionMesEnseignes() ;
		actionMesMarques() ;
		actionBtnReturn() ;
		actionBtnValide() ;
	}
	
	/**
	 * Resets the timer and sets the default label on every return to the screen, so each visible
	 * period is reported separately.
	 */
	@Override
	protected void onResume()	
	{
		super.onResume();
		if( Config.HCNX_DEBUG)
			Log.i(TAG ,"onResume") ;
		activityName = Config_hcnx_tracker.VIEW_PROFILE_HAB  ;
		buttonName = Config_hcnx_tracker.EVENT_EXTERNAL  ;
		beginningTime = new Timestamp( System.currentTimeMillis()) ;
		beginning = beginningTime.getTime();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Runs off the UI thread and reads the fields as they are at that moment; any exception,
		// including one from the tracker call, is only logged in debug builds.
		new Thread(new Runnable(){ 
	    	public void run(){
	    		endTime = new Timestamp( System.currentTimeMillis()) ;
	    		end = endTime.getTime(); 
	    		int duration = Hcnx_Analytics.getViewDuration(beginning,end) ;
	    		try
	    		{	    			
	    			if( analytics!= null ){
	    				if( user != null ){
		    				if( datas != null ){
		    					analytics.hcnxStatRequest( 	activityName, 
							 		buttonName, 
							 		eventDatas, 
							 		duration, 
							 		String.valueOf(user.getIdMemb()),   
							 		user.getNotificationsToken(),
							 		String.valueOf(datas.getLatitude()),
							 		String.valueOf(datas.getLongitude()) ) ;
		    				}
		    				else if( Config.HCNX_DEBUG){
				    			Log.i(TAG , "datas is null") ;
				    		}
	    				}
	    				else if( Config.HCNX_DEBUG){
			    			Log.i(TAG , "user is null") ;
			    		}
	    			}
	    			else if( Config.HCNX_DEBUG){
		    			Log.i(TAG , "analytics is null") ;
		    		}
			    }
	    		catch(Exception e)
			    { 
			    	if( Config.HCNX_DEBUG) 
			    		Log.i(TAG , e.getMessage() ); 
			    }
			}
		}).start();		
	}
	
	/**
	 * super.onBackPressed finishes the activity, and onPause comes after that, so the label set
	 * here is still the one reported.
	 */
	public void onBackPressed() {
		super.onBackPressed();	
		buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON  ;
    }
	
	/**
	 * Applies the medium font to the fixed headers and the validate button; row views get it when
	 * they are inflated.
	 */
	private void setFonts()
	{
		if( titre1 != null ){
			titre1.setTypeface(tf_medium) ;
		}
		if( titre2 != null ){
			titre2.setTypeface(tf_medium) ;
		}
		if( tv_mes_enseignes != null ){
			tv_mes_enseignes.setTypeface(tf_medium) ;
		}
		if( tv_mes_marques != null ){
			tv_mes_marques.setTypeface(tf_medium) ;
		}
		if( btn_valide != null ){
			btn_valide.setTypeface(tf_medium) ;
		}
	}
	
	/**
	 * Clicking the chains tab redraws the content area with the chain switches.
	 */
	private void actionMesEnseignes()
	{
		if( rl_mes_enseignes != null){
			rl_mes_enseignes.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					displayMesEnseignes() ;
				}
			});
		}
	}
	
	/**
	 * Clicking the brands tab redraws the content area with brand categories and their switches.
	 */
	private void actionMesMarques()
	{
		if( rl_mes_marques != null){
			rl_mes_marques.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					displayMesMarques() ;
				}
			});
		}
	}
	
	/**
	 * Leaves without sending anything; result code 401 is the same one set after a successful
	 * save.
	 */
	private void actionBtnReturn()
	{
		if( btn_return != null){
			btn_return.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON  ;
					setResult(401) ;
					finish() ;
				}
			});
		}
	}
	
	/**
	 * Does nothing when usertmp is null; otherwise shows a wait dialog and calls the web service
	 * on a worker thread.
	 */
	private void actionBtnValide()
	{
		if( btn_valide != null){
			btn_valide.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					if( usertmp != null ){
						progressDialog = 
								ProgressDialog.show( context, "", getString( R.string.progress_dialog_wait ) ) ;
						new Thread( new Runnable()
						{
							public void run() {
								// Blocking network call, which is why it runs here and not on the
								// UI thread.
								ws_status = WebServices.setProfilMemb(1, datas.getLanguage(), usertmp) ;
								if( Config.HCNX_DEBUG){
									Log.i(TAG , "status="+ws_status.getStatus_id()+
											", label="+ws_status.getStatus_label()) ;	
								}
								// Only on NO_ERROR is the same profile rebuilt as XML and copied
								// to the tracker; a failure there is logged and does not stop the
								// success toast or the finish.
								if( ws_status.getStatus_id() == K1_WS_Status.NO_ERROR )
								{
									try{																				
										String xml_datas = SetProfileMembre.build_Xml_Trame(usertmp) ;
										// Removes the XML declaration from the built string before
										// it is passed to hcnxSetProfile.
										xml_datas = xml_datas.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "") ;
										if( analytics!= null && user != null && datas != null )
											analytics.hcnxSetProfile(user.getIdMemb(), user.getNotificationsToken(), xml_datas) ;
										
									}catch(Exception e)									
									{
										if( Config.HCNX_DEBUG)
											Log.e(TAG , e.getMessage()) ;
									}
									// Toasts, views and finish must run on the UI thread; this
									// success task is queued before the dismiss task below.
									runOnUiThread(new Runnable() {
										  public void run() {
											Toast.makeText( context, getString(R.string.update_profile_ok), Toast.LENGTH_LONG).show() ;
											buttonName = Config_hcnx_tracker.EVENT_PROFILE_PERSONNAL_SAVE  ;
											setResult(401) ;
											finish() ;
										  }
									}) ;
								}
								else{
									runOnUiThread(new Runnable() {
										  public void run() {
											Toast.makeText( context, getString(R.string.error_communication), Toast.LENGTH_LONG).show() ;
										  }
									}) ;
								}								
								// Queued on both paths, so the wait dialog closes whether the call
								// succeeded or failed.
								runOnUiThread(new Runnable() {
									  public void run() {
										  progressDialog.dismiss() ;
									  }
								}) ;
							}
						}).start() ;
					}
				}
			});
		}
	}
	
	/**
	 * Selected-tab styling: the brands tab gets the active background and white text, and the
	 * chains tab the other background and teal text.
	 */
	private void displayMesMarques()
	{
		if( ll != null ){
			Hcnx_Memory.unbindDrawables(ll);
			if( rl_mes_marques != null )
				rl_mes_marques.setBackgroundResource(R.drawable.bouton_mes_enseignes) ;
			if( rl_mes_enseignes != null )
				rl_mes_enseignes.setBackgroundResource(R.drawable.bouton_marques) ;
			if( tv_mes_enseignes != null )
				tv_mes_enseignes.setTextColor(Color.parseColor("#086778")) ;
			if( tv_mes_marques != null )
				tv_mes_marques.setTextColor(Color.parseColor("#ffffff")) ;
			
			if( Config.HCNX_DEBUG)
				Log.i(TAG ,"nb de marques : " + user.getListeMarquesInformation().size()) ;
			if( ll != null && li != null ){
				// One header block per category; its index i is passed down and becomes the row
				// buttons' id.
				for( int i=0 ; i<user.getListeMarquesInformation().size() ; i++ )
				{
					if( Config.HCNX_DEBUG)
						Log.i(TAG ,"liste Marques : i="+i) ;
					String categorie = user.getListeMarquesInformation().get(i).getCategorie_marque();
					String couleur   = user.getListeMarquesInformation().get(i).getCouleur();
					ArrayList<Marque> listeMarque = user.getListeMarquesInformation().get(i).getListeMarques();	
					insertMarqueElements( ll, categorie, couleur, listeMarque, i) ;
				}
				// The content layout's id is changed to 0 once the category blocks have been
				// added.
				ll.setId(0) ;
			}
			else if( Config.HCNX_DEBUG)
				Log.i(TAG ,"ll / li is null") ;
		}
	}
	
	/**
	 * Mirror of displayMesMarques with the tab styling swapped; chains form one flat list with no
	 * category headers.
	 */
	private void displayMesEnseignes()
	{
		if( ll != null ){
			Hcnx_Memory.unbindDrawables(ll);
			if( rl_mes_marques != null )
				rl_mes_marques.setBackgroundResource(R.drawable.bouton_marques) ;
			if( rl_mes_enseignes != null )
				rl_mes_enseignes.setBackgroundResource(R.drawable.bouton_mes_enseignes) ;
			if( tv_mes_enseignes != null )
				tv_mes_enseignes.setTextColor(Color.parseColor("#ffffff")) ;
			if( tv_mes_marques != null )
				tv_mes_marques.setTextColor(Color.parseColor("#086778")) ;

			
			if( Config.HCNX_DEBUG)
				Log.i(TAG ,"nb de marques : " + user.getListeEnseignesInformation().size()) ;
			if( ll != null && li != null && user != null ){
				if( user.getListeEnseignesInformation() != null ){
					for( int i=0 ; i< user.getListeEnseignesInformation().size(); i++ )
					{
						if( Config.HCNX_DEBUG)
							Log.i(TAG ,"liste Marques : i="+i) ;	
						String nom_enseigne = user.getListeEnseignesInformation().get(i).getNom_enseigne() ;
						String statut_enseigne = user.getListeEnseignesInformation().get(i).getStatut_enseigne() ;
						// Passes 0 as the category index and the loop index as j, so each chain
						// button is later found by j alone.
						insertEnseignesElement( ll, nom_enseigne, statut_enseigne, 0, i) ;
					}
				}
			}
			else if( Config.HCNX_DEBUG)
				Log.i(TAG ,"ll / li is null") ;
		}
	}
	
	/**
	 * Adds one brand row with a yes/no switch. The click handler reads the category and brand
	 * indexes back from the button and toggles that brand's status in usertmp.
	 */
	private void insertMarquesElement( LinearLayout ll_content, String nom_marque, String statut_marque, int i, int j )
	{
		View rl_elements ;		
		if( li != null && ll_content != null ){
			// With a parent given, inflate attaches the row and returns the parent, so the
			// findViewById calls below search the whole container.
			rl_elements = li.inflate(R.layout.mon_compte_habitudes_achats_elements, ll_content) ;
			if( rl_elements != null ){
				
				// Earlier rows had their title and switch ids changed, so these lookups find the
				// row just inflated.
				titre_elmt = (TextView)rl_elements.findViewById(R.id.textViewNom_Habitudes_Achats_Elements) ;
				switch_btn = (Button)rl_elements.findViewById(R.id.Habitudes_Achats_Elements_RL_Switch) ;
				
				if( titre_elmt != null ){
					titre_elmt.setTypeface(tf_medium) ;
				}
				if( switch_btn != null ){
					switch_btn.setTypeface(tf_medium) ;
				}
				
				if( titre_elmt != null ){
					titre_elmt.setText(nom_marque) ;
				}
				
				if( switch_btn != null ){					
					// id and tag carry the category and brand indexes read back by the listener
					switch_btn.setId(i) ;
					switch_btn.setTag(j) ;

					// Only the exact string "1" shows as yes; "0", null or any other value shows
					// as no.
					if( "1".equals(statut_marque) ){
						switch_btn.setBackgroundResource(R.drawable.switch_oui) ;
						switch_btn.setText(getString( R.string.yes ) + "   ") ;
						switch_btn.setTextColor( Color.parseColor("#ffffff") ) ;
					}
					else{
						switch_btn.setBackgroundResource(R.drawable.switch_non) ;
						switch_btn.setText( "   "+getString( R.string.no )) ;
						switch_btn.setTextColor( Color.parseColor("#7F7F7F") ) ;
					}
					switch_btn.setOnClickListener(new OnClickListener() {	
						@Override
						public void onClick(View v) {
							// Example: the third brand of the second category has id 1 and tag 2,
							// so the click edits category 1, brand 2 of usertmp.
							int i = v.getId() ;
							int j = (Integer)v.getTag() ;
							if( Config.HCNX_DEBUG)
								Log.i(TAG ,"i="+i+", j="+j) ;
							// Clicks whose indexes fall outside usertmp's lists are ignored, which
							// leaves both the button and the data unchanged.
							if( usertmp != null &&
								usertmp.getListeMarquesInformation() != null	&&
								i < usertmp.getListeMarquesInformation().size() &&
								j < usertmp.getListeMarquesInformation().get(i).getListeMarques().size() )
							{
								String status = usertmp.getListeMarquesInformation().get(i).getListeMarques().get(j).getStatut_marque() ;
								if( Config.HCNX_DEBUG)
									Log.i(TAG , usertmp.getListeMarquesInformation().get(i).getListeMarques().get(j).getNom_marque()
										+", (avant) status : "+usertmp.getListeMarquesInformation().get(i).getListeMarques().get(j).getStatut_marque()) ;
								// The button face and the stored status change together, so "1"
								// becomes "0" and any other value becomes "1".
								if( "1".equals(status) ){
									v.setBackgroundResource(R.drawable.switch_non) ;
									((Button)v).setText("   " + getString(R.string.no)) ;
									((Button)v).setTextColor( Color.parseColor("#7F7F7F")) ;
									
									usertmp.getListeMarquesInformation().get(i).getListeMarques().get(j).setStatut_marque("0") ;
								}
								else{
									v.setBackgroundResource(R.drawable.switch_oui) ;
									((Button)v).setText(getString(R.string.yes)+"   ") ;
									((Button)v).setTextColor( Color.parseColor("#ffffff")) ;
									usertmp.getListeMarquesInformation().get(i).getListeMarques().get(j).setStatut_marque("1") ;
								}
								if( Config.HCNX_DEBUG)
									Log.i(TAG , usertmp.getListeMarquesInformation().get(i).getListeMarques().get(j).getNom_marque()
											+", (apres) status : "+usertmp.getListeMarquesInformation().get(i).getListeMarques().get(j).getStatut_marque()) ;
							}
						}
					});
					
					// Clears the title id so the next inflate's lookup skips this row's title.
					if( titre_elmt != null ){
						titre_elmt.setId(0) ;
					}
				}
			}		
		}
	}
	
	/**
	 * Adds one chain row; same pattern as insertMarquesElement, but the list is flat and the click
	 * uses only the tag.
	 */
	private void insertEnseignesElement( LinearLayout ll_content, String nom_enseigne, String statut_enseigne, int i, int j )
	{
		View rl_elements ;
		
		if( li != null && ll_content != null ){
			rl_elements = li.inflate(R.layout.mon_compte_habitudes_achats_elements, ll_content) ;
			if( rl_elements != null ){
				
				titre_elmt = (TextView)rl_elements.findViewById(R.id.textViewNom_Habitudes_Achats_Elements) ;
				switch_btn = (Button)rl_elements.findViewById(R.id.Habitudes_Achats_Elements_RL_Switch) ;
				
				if( titre_elmt != null ){
					titre_elmt.setTypeface(tf_medium) ;
				}
				if( switch_btn != null ){
					switch_btn.setTypeface(tf_medium) ;
				}
				
				if( titre_elmt != null && nom_enseigne != null){
					titre_elmt.setText(nom_enseigne) ;
				}
				
				if( switch_btn != null ){
					
					// Setting id and tag to the chain index also moves the switch off its layout
					// id, so the next row's lookup finds the new switch.
					switch_btn.setId(j) ;
					switch_btn.setTag(j) ;
					
					if( "1".equals(statut_enseigne) ){
						switch_btn.setBackgroundResource(R.drawable.switch_oui) ;
						switch_btn.setText(getString( R.string.yes ) + "   ") ;
						switch_btn.setTextColor( Color.parseColor("#ffffff") ) ;
					}
					else{
						switch_btn.setBackgroundResource(R.drawable.switch_non) ;
						switch_btn.setText( "   "+getString( R.string.no )) ;
						switch_btn.setTextColor( Color.parseColor("#7F7F7F") ) ;
					}
					switch_btn.setOnClickListener(new OnClickListener() {	
						
						@Override
						public void onClick(View v) {							
							int i = v.getId() ;
							int j = (Integer)v.getTag() ;
							if( Config.HCNX_DEBUG)
								Log.i(TAG ,"i="+i+", j="+j) ;
							// Only the tag index is checked against usertmp's chain list, and
							// clicks past its end are ignored.
							if( usertmp != null &&
								usertmp.getListeEnseignesInformation() != null	&&
								j < usertmp.getListeEnseignesInformation().size() )
							{
								String status = usertmp.getListeEnseignesInformation().get(j).getStatut_enseigne() ;
								if( Config.HCNX_DEBUG)
									Log.i(TAG , usertmp.getListeEnseignesInformation().get(j).getNom_enseigne()
										+", (avant) status : "+usertmp.getListeEnseignesInformation().get(j).getStatut_enseigne()) ;
								if( "1".equals(status) ){
									v.setBackgroundResource(R.drawable.switch_non) ;
									((Button)v).setText("   " + getString(R.string.no)) ;
									((Button)v).setTextColor( Color.parseColor("#7F7F7F")) ;
									
									usertmp.getListeEnseignesInformation().get(j).setStatut_enseigne("0") ;
								}
								else{
									v.setBackgroundResource(R.drawable.switch_oui) ;
									((Button)v).setText(getString(R.string.yes)+"   ") ;
									((Button)v).setTextColor( Color.parseColor("#ffffff")) ;
									usertmp.getListeEnseignesInformation().get(j).setStatut_enseigne("1") ;
								}
								if( Config.HCNX_DEBUG)
									Log.i(TAG , usertmp.getListeEnseignesInformation().get(j).getNom_enseigne()
											+", (apres) status : "+usertmp.getListeEnseignesInformation().get(j).getStatut_enseigne()) ;
							}
						}
					});
					
					if( titre_elmt != null ){
						titre_elmt.setId(0) ;
					}
				}
			}		
		}
	}
	
	/**
	 * Inflates a category header and its inner container into the content layout, colours the
	 * header, then adds one brand row per entry into that inner container.
	 */
	private void insertMarqueElements( LinearLayout ll_content, String categorie, String couleur, ArrayList<Marque> listeMarque, int i )
	{
		View view ;
		
		if( li != null && ll_content != null ){
			// Returns ll_content, so the lookups below find the first title and inner container
			// whose ids are still unchanged, which is the block just added.
			view = li.inflate(R.layout.mon_compte_habitudes_achats_titre, ll_content) ;
			if( view != null ){
				TextView titre_elmt = (TextView)view.findViewById(R.id.Habitudes_Achats_Titre_Titre) ;
				ll_titre_content = (LinearLayout)view.findViewById(R.id.HabitudesAchats_Titre_Content) ;
				if( titre_elmt != null ){
					titre_elmt.setTypeface(tf_medium) ;
				}
				if( titre_elmt != null && ll_titre_content != null ){
					titre_elmt.setText(categorie) ;
					// couleur is parsed as a colour string such as "#RRGGBB"; Color.parseColor
					// throws IllegalArgumentException on an unknown value and nothing here catches
					// it.
					titre_elmt.setBackgroundColor( Color.parseColor(couleur) ) ;
					
					if( listeMarque != null ){
						if( Config.HCNX_DEBUG)
							Log.i(TAG ,"Catégorie : "+categorie+", taille listeMarque : "+listeMarque.size()) ;
						for( int j=0 ; j<listeMarque.size() ; j++ )
						{
							String nom_marque = listeMarque.get(j).getNom_marque() ;
							String statut_marque = listeMarque.get(j).getStatut_marque() ;
							if( Config.HCNX_DEBUG)
								Log.i(TAG ,"Produits "+j+" : "+nom_marque +", statut : "+statut_marque) ;
							// Brand rows go into this block's inner container, not the main
							// layout, so each category's brands stay under their own header.
							insertMarquesElement( ll_titre_content, nom_marque, statut_marque, i, j ) ;
						}
					}
				}
				if( titre_elmt != null ){
					titre_elmt.setId(0) ;
				}
				// Both ids are cleared so the next category's lookup finds its own title and
				// container and not this one.
				if( ll_titre_content != null ){
					ll_titre_content.setId(0) ;
				}
			}
			else if( Config.HCNX_DEBUG )
				Log.i(TAG ,"insertMarqueElements, view is null") ;
		}
		else if( Config.HCNX_DEBUG )
			Log.i(TAG ,"insertMarqueElements, li or ll_content is null") ;
	}	
}
