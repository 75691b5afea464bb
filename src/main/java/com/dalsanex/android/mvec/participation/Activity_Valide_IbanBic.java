/*
 * Shows the member's IBAN and BIC and submits their participation in an offer once both are known.
 * onCreate reads the offer id from the launching intent, finds the offer in the shared Datas
 * singleton and copies the profile's IBAN and BIC into Datas. Each onResume restarts the analytics
 * timer; if either value is empty, it greys the validate button and opens the bank info screen
 * with request code 300. onActivityResult then reads Datas again, and either closes this screen or
 * turns validation back on. Validation calls WebServices.setParticipation on a worker thread,
 * raises the user's participation count and opens the confirmation screen with request code 1200,
 * whose result 1201 is passed back to the caller.
 */
package com.dalsanex.android.mvec.participation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Offer;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Banc_Info;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;

/**
 * Classe Activity de validation pour la participation
 */

public class Activity_Valide_IbanBic extends Activity {

	private String TAG;
	
	private Bundle bundle;
	private Intent intent;
	
	private Context context;
	
	private String idOffer;
	private TextView tv_instructions;
	private TextView tv_title_iban;
	private TextView tv_iban;
	private TextView tv_title_bic;
	private TextView tv_bic;
	private Button btn_valider;
	private Button btn_annuler;
	private RelativeLayout rl_iban_bic;
	
	private Offer offer;
	private ProgressDialog progressDialog;
	
	private K1_WS_Status ws_status;
	
	private Datas datas;
	private User user;
	
	private Typeface tf_medium;
	/**
	 * Starts as the offer id; a validation click appends the IBAN and BIC, and onPause sends the
	 * value as the stat's event data.
	 */
	private String eventDatas="";
	
	private Hcnx_Analytics analytics;
	private String activityName;
	private Timestamp endTime;
	private Timestamp beginningTime;
	/**
	 * Holds the last action taken on this screen. onResume resets it to EVENT_EXTERNAL and each
	 * handler overwrites it, so onPause reports whichever value was set last.
	 */
	private String buttonName;
	/**
	 * Set in onResume and paired with end from onPause; the two times give the view duration.
	 */
	private long beginning;
	private long end;
	/**
	 * Set to true on every onResume. It is cleared only when the confirmation screen returns 1201,
	 * so the next onPause skips one stat and sets it back to true.
	 */
	private Boolean sendTrame;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		if(Config.HCNX_DEBUG)	Log.i(TAG, "onCreate");
		
		// récupere le context pour les toasts,.. 
		context = this;
		
		TAG = Activity_Valide_IbanBic.class.toString();
	
		setContentView(R.layout.participation_valider);
		TestFlight.passCheckpoint(getClass().toString());
		
		tf_medium = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd_Medium.otf");
		
		btn_annuler = (Button) findViewById(R.id.Participation_Valider_Button_Annuler);
		tv_instructions = (TextView) findViewById(R.id.Participation_Valider_TV_Avant_Valider);
		
		tv_title_iban = (TextView) findViewById(R.id.Participation_Valider_TV_Iban);
		tv_iban = (TextView) findViewById(R.id.Participation_Valider_TV_Iban_Numero);
		
		tv_title_bic = (TextView) findViewById(R.id.Participation_Valider_TV_Bic);
		tv_bic = (TextView) findViewById(R.id.Participation_Valider_TV_Bic_Numero);
		
		btn_valider = (Button) findViewById(R.id.Participation_Valider_Button_Je_Valide);
		
		rl_iban_bic = (RelativeLayout) findViewById(R.id.Participation_Valider_RL_Infos_Bancaires);
		
		// Gives an empty string when the intent has no extras, and null when the extras lack
		// "OfferId".
		idOffer = getBundleString("OfferId");
		
		user = User.getInstance();
		
		datas = Datas.getInstance();
		
		// getOffer may give null for an unknown id; a validation click then only logs and closes
		// its dialog.
		if(datas!=null)	{offer = datas.getOffer(idOffer);}
		
		// The profile's IBAN and BIC are the starting values; the bank info screen may replace them.
		if(datas!=null)	{datas.setIban_valide(user.getIbanMemb()); datas.setBic(user.getBicMemb());}
		
		eventDatas = idOffer;

		// The listeners are registered once. They read the fields at click time, so later changes
		// to Datas are seen.
		actionBtnReturn();
		actionBtnValider();
		actionBtnIbanBic();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(Config.HCNX_DEBUG){	Log.i(TAG, "onResume");	}
		
		// These values are refreshed on every resume, so the duration measured in onPause covers
		// only the latest visible period.
		analytics = Hcnx_Analytics.getInstance(this);
		user = User.getInstance();
		datas = Datas.getInstance();
		activityName = Config_hcnx_tracker.VIEW_PARTICIPATION_BANCKING;
		buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		beginningTime = new Timestamp(System.currentTimeMillis());
		beginning = beginningTime.getTime();
		sendTrame = true;
		
		initComponent();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(Config.HCNX_DEBUG)	{Log.i(TAG, "onPause");}
		
		if(sendTrame){
			// The stat request runs on its own thread so the pause does not wait on it; the thread
			// reads the fields at the time it runs.
			new Thread(new Runnable() {
				public void run() {
					endTime = new Timestamp(System.currentTimeMillis());
					end = endTime.getTime();
					
					int duration = Hcnx_Analytics.getViewDuration(beginning, end);
					
					try {
						if (analytics != null) {
						    
							if (user != null) {
						    	
						   	   	if (datas != null) {
						   		
						   	   		analytics.hcnxStatRequest(
						   	   				activityName, 
						   	   				buttonName, 
						   	   				eventDatas, 
						   	   				duration, 
						   	   				String.valueOf(user.getIdMemb()), 
						   	   				user.getNotificationsToken(), 
						   	   				String.valueOf(datas.getLatitude()), 
						   	   				String.valueOf(datas.getLongitude()));
						   		
						   	   		
						   	    } else if (Config.HCNX_DEBUG)	Log.i(TAG, "datas is null");
						    } else if (Config.HCNX_DEBUG)	Log.i(TAG, "user is null");
						} else if (Config.HCNX_DEBUG)	Log.i(TAG, "analytics is null");
					} catch (Exception e) {
						if(Config.HCNX_DEBUG)	{Log.i(TAG, e.getMessage());}
					}
				}
			}).start();
		}else{
			// After a skipped stat, sending is switched back on for the next pause.
			sendTrame = true;
		}
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// super.onBackPressed() finishes the screen, and onPause follows, so the back event set
		// here is still the one reported.
		buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
	
	
	/**
	 * Initialisation des 'composants' visuels de l'activité
	 */
	private void initComponent(){
		
		setFonts();
		
		if(this.user!=null){
			// Only empty strings send the member to the bank info screen. Because this runs on
			// each resume, the check repeats every time the screen comes back into view.
			if((("").equals(this.datas.getIban_valide()))||(("").equals(this.datas.getBic()))){
				//désactive le btn de validation
				if(btn_valider!=null)	{btn_valider.setBackgroundResource(R.drawable.btn_desactive_notifs);}
				if(btn_valider!=null)	{btn_valider.setTextColor(Color.parseColor("#B4B3B3"));}
				
				// The stat reports the empty bank info case unless a later action overwrites
				// buttonName.
				buttonName = Config_hcnx_tracker.EVENT_PARTICIPATION_BANCKING_EMPTY;
				
				intent = new Intent(context, Activity_Profile_Banc_Info.class);
				intent.putExtra("requestCode", "participation");
				// Request code 300 is handled in onActivityResult, which decides from Datas
				// whether this screen stays open.
				startActivityForResult(intent, 300);
			}
			
			// Validation and display read from datas.
			if(this.datas!=null){
				updateIbanBic();
			}
		}
	}
	
	
	/**
	 * Paramètre les polices de caractères
	 */
	private void setFonts(){
		//police des éléments
		if(btn_annuler!=null)		{btn_annuler.setTypeface(tf_medium);	}
		if(tv_instructions!=null)	{tv_instructions.setTypeface(tf_medium);}
		
		if(tv_title_iban!=null)		{tv_title_iban.setTypeface(tf_medium);}
		if(tv_iban!=null)			{tv_iban.setTypeface(tf_medium);}
		
		if(tv_title_bic!=null)		{tv_title_bic.setTypeface(tf_medium);}
		if(tv_bic!=null)			{tv_bic.setTypeface(tf_medium);}
		
		if(btn_valider!=null)		{btn_valider.setTypeface(tf_medium);}
	}
	
	
	/**
	 * The display reads Datas rather than User, so values entered on the bank info screen show up
	 * once it returns.
	 */
	private void updateIbanBic(){
		if(datas!=null){
			if(tv_iban != null)	{tv_iban.setText(datas.getIban_valide());}
			if(tv_bic  != null)	{tv_bic.setText(datas.getBic());}
		}
	}

	
	/**
	 * Action du bouton 'retour'
	 */
	private void actionBtnReturn(){
		if(btn_annuler!=null)	{
			btn_annuler.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(Config.HCNX_DEBUG)	{Log.i(TAG, "clic on btn return");}
					buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
					finish();
					overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
				}
			});
		}
	}

	
	/**
	 * Action du bouton 'valider'
	 */
	private void actionBtnValider(){
		if(btn_valider!=null){
			btn_valider.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(Config.HCNX_DEBUG)	{Log.i(TAG, "clic on btn valider");}
					
					//Affichage d'un dialogbox en attendant la réponse de la participation
					progressDialog = ProgressDialog.show(context, "", getString(R.string.progress_dialog_participation));
					progressDialog.setCancelable(false);	//le bouton retour est désactivé

					new Thread(new Runnable() {
						public void run() {
							if(datas !=null){
								// The values are checked again here because greying the button
								// changes only its look; its listener stays active.
								if((!"".equals(datas.getIban_valide()))&&(!"".equals(datas.getBic()))){
									
									// For example, "42" becomes "42, IBAN : X, BIC : Y". Each
									// further click that passes the check appends again.
									eventDatas = eventDatas + ", "+ "IBAN : " + datas.getIban_valide()+ ", "+ "BIC : " +datas.getBic();
									
									if(offer !=null){
										//Type codé en dur à 1
										ws_status = WebServices.setParticipation(1, datas.getLanguage(), datas, offer.getListeEcran());
										if(ws_status.getStatus_id()==K1_WS_Status.NO_ERROR){
											// La participation a été envoyée correctement
											// On met à jour le décompte du nombre de participation dans la fiche utilisateur.
											int nbParticipations=0;
											try{
												// A count that is null or not an integer counts as
												// 0. So "3" is stored as "4", and an unparsable
												// value is stored as "1".
												nbParticipations = Integer.parseInt(user.getNbParticipations());
											}catch(NumberFormatException e){}
											
											user.setNbParticipations(nbParticipations+1+"");
											
											buttonName = Config_hcnx_tracker.EVENT_PARTICIPATION_BANCKING_VALID;
											
											// Une fois la participation envoyée correctement, on envoie sur la page 'participation OK'
											intent = new Intent(context, Activity_Participation_Ok.class);
											intent.putExtra("OfferId", idOffer);
											// Request code 1200 is matched in onActivityResult,
											// where result 1201 closes this screen as well.
											startActivityForResult(intent, 1200);
											
											overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
										}else{
											// La participation n'a pas été envoyée
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(context, getString(R.string.error_communication), Toast.LENGTH_LONG).show();
												}
											});
										}
									}else{if(Config.HCNX_DEBUG)	{Log.i(TAG, "offer=null");}}
								}else{if(Config.HCNX_DEBUG)	{Log.i(TAG, "Iban=null || " +" Bic=null");}}										
							}else{if(Config.HCNX_DEBUG)	{Log.i(TAG, "datas is null");}}
							progressDialog.dismiss();
						}
					}).start();
				}
			});
		}else{if(Config.HCNX_DEBUG)	{Log.i(TAG, "btn_validate is null");}}
	}
	
	
	/**
	 * Action du bouton 'iban/bic'
	 */
	private void actionBtnIbanBic(){
		if(rl_iban_bic!=null){
			rl_iban_bic.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(Config.HCNX_DEBUG)	{Log.i(TAG, "clic on btn modify iban bic");}
					buttonName = Config_hcnx_tracker.EVENT_PARTICIPATION_BANCKING_MODIFICATION;
					intent = new Intent(context, Activity_Profile_Banc_Info.class);
					intent.putExtra("requestCode", "participation");
					startActivityForResult(intent, 300);
				}
			});
		}
	}

	
	/**
	 * Retour de la saisie iban/bic : on met à jour l'affichage et on active ou non la validation,
	 * sans iban/bic on ferme l'activité.
	 * Retour de la page 'participation OK' : on transmet le résultat à l'activité appelante.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(Config.HCNX_DEBUG)	{Log.i(TAG, "Activity_Valide_IbanBic requestCode="+requestCode+"resultCode="+resultCode);}
		
		// The bank info screen's resultCode is not used; the outcome depends only on what that
		// screen left in Datas.
		if(requestCode == 300){
			updateIbanBic();
			// If a value is still empty after the bank info screen, this screen closes without
			// recording a participation.
			if(("").equals(this.datas.getIban_valide()) || ("").equals(this.datas.getBic())){
				//on bloque la participation
				if(btn_valider!=null)	{btn_valider.setBackgroundResource(R.drawable.btn_desactive_notifs);}
				if(btn_valider!=null)	{btn_valider.setTextColor(Color.parseColor("#B4B3B3"));}
				//on ferme l'activité (sans enregistrer de nouvelle participation)
				finish();
				overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			}else{
				//on peut donc autoriser la participation
				if(btn_valider!=null)	{btn_valider.setBackgroundResource(R.drawable.corner_radius_0e859a);}
				if(btn_valider!=null)	{btn_valider.setTextColor(Color.parseColor("#FFFFFF"));}
			}
				
		}else if(requestCode == 1200){
			// Any other result from the confirmation screen leaves this screen open.
			if(resultCode ==  1201 ){		
				// on signale à l'activité appelante qu'un changement a été apporté aux données
				this.sendTrame = false;
				
				// 1201 is forwarded so the calling screen knows the data changed.
				setResult(1201);
				finish();
			}
		}
	}
	
	
	/**
	 * Tente de parser l'intention courante pour en extraite le paramètre passé
	 */
	private String getBundleString(String s_bundle){
		// Stays "" when there is no intent or no extras; Bundle.getString returns null when the
		// key is missing.
		String rep = "";
		
		intent = getIntent();
		if(intent != null){
			bundle = intent.getExtras();
			if(bundle != null){
				rep = bundle.getString(s_bundle);
			}
		}
		return rep;
	}
}
