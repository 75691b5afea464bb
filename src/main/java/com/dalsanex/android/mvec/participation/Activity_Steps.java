/*
 * Runs a one-screen participation flow gated by the `step` field: scan a product barcode, show a
 * six-character code, photograph a till receipt, then send. Each button listener checks `step`
 * before acting. onActivityResult moves the flow forward when a launched screen reports back under
 * request codes 1100 (scan), 1300 (camera) or 1200 (next screen). The step goes from STEP_SCAN to
 * STEP_MQODE on a scan result of 1101, to STEP_PHOTO on the code button, and to STEP_VALID once
 * the photo yields a non-empty Base64 string. onResume starts a view timer, and onPause sends a
 * timed analytics record on a background thread unless sendTrame was cleared.
 */
package com.dalsanex.android.mvec.participation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.dalsanex.android.mvec.zbar.Activity_ZbarVerifyBarcodeMultiple;
import com.dalsanex.android.mvec.zbar.Activity_ZbarVerifyBarcodeSimple;
import com.dalsanex.android.photo.HcnxPicture;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Participer Classe
 */
public class Activity_Steps extends Activity {
	/**
	 * Log tag, set in onCreate from the class's toString.
	 */
	private String TAG;
	private Bundle bundle;
	private Intent intent;
	private Context context;
	private Typeface tf_medium;
	/**
	 * Decides whether onPause sends analytics. onResume sets it true, a 1201 result from the send
	 * screen sets it false, and onPause sets it back to true after one skipped send.
	 */
	private Boolean sendTrame;
	private BitmapFactory.Options options;
	private Uri imageUri;
	/**
	 * mqode comes from the Datas singleton, or "" when that is null. It is displayed only when it
	 * is exactly six characters long.
	 */
	private String mqode, idOffer;
	private String activityName;
	/**
	 * Last user action reported by onPause. onResume resets it to EVENT_EXTERNAL and each button
	 * overwrites it before leaving the screen.
	 */
	private String buttonName;
    private Hcnx_Analytics analytics;
    /**
     * Millisecond times. beginning is taken in onResume, end inside the onPause thread, and both
     * are passed to getViewDuration.
     */
    private long beginning, end;
	private Timestamp beginningTime, endTime;
	private User user;
	private Datas datas;
	private Offer offer;
	
	// Controles de l'UI
	private Button btn_envoyer, btn_annuler, btn_scan, btn_mqode, btn_ticket;
	private TextView tv_scan1, tv_scan2, tv_titre_mqode;
	private TextView tv_mqode1, tv_mqode2, tv_mqode3, tv_mqode4, tv_mqode5, tv_mqode6;
	private TextView tv_ticket_instruction1, tv_ticket_instruction2;
	private TextView tv_ticket_instruction_entourez;
	private TextView tv_ticket_instruction_recopiez;
	private TextView tv_ticket_instruction_prenez;
	private TextView tv_ticket_avez_vous;
	private ImageView iv_scan, iv_ticket, iv_pastille_2; 
	private RelativeLayout rl_ticket;
	
	// Texte colorée
	private String text;
	
	// Constants de la photo
	private final String DESCRIPTION_PICTURE = "MVEC Picture";
	/**
	 * Used as BitmapFactory.Options.inSampleSize, so the receipt photo is decoded at reduced size
	 * before encoding.
	 */
	private final int SAMPLE_SIZE = 7;
	/**
	 * Passed as the quality argument to HcnxPicture.convertPictureToBase64.
	 */
	private final int QUALITY = 60;
	
	// Etapes de cette classe
	private final int STEP_SCAN = 1;
	/**
	 * Step values are only ever compared for equality, never ordered, so the flow relies on the
	 * explicit assignments rather than on the numbers.
	 */
	private final int STEP_MQODE = 2;
	private final int STEP_PHOTO = 4;
	private final int STEP_VALID = 5;
	/**
	 * Stays 0 until initComponent sets STEP_SCAN. Until then every listener's step check fails and
	 * no button acts.
	 */
	private int step = 0;

	/**
	 * Analytics payload. onResume resets it to the offer id on each visit, and the send button
	 * appends the code to it.
	 */
	private String eventDatas = "";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Tag used by every debug log in this class.
		TAG = Activity_Steps.class.toString();
		setContentView(R.layout.participation_participer);
        // Records a TestFlight checkpoint named after this class on each creation.
        TestFlight.passCheckpoint(getClass().toString());

       /**
         * Typeface
         */
        tf_medium = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd_Medium.otf");

        // Initialisation des références vers les controles de l'UI
        btn_annuler = (Button) findViewById(R.id.Participation_Participer_BlocScanner_Button_Annuler);
        tv_scan1 = (TextView) findViewById(R.id.Participation_Participer_BlocScanner_TV_Codebarre1);
        tv_scan2 = (TextView) findViewById(R.id.Participation_Participer_BlocScanner_TV_Codebarre2);
        btn_scan = (Button) findViewById(R.id.Participation_Participer_BlocScanner_Button_Scanner);
        iv_scan = (ImageView) findViewById(R.id.Participation_Participer_BlocScanner_IV_Codebarre);
		tv_titre_mqode = (TextView) findViewById(R.id.Participation_Participer_BlocMqode_Titre);
        tv_mqode1 = (TextView) findViewById(R.id.Participation_Participer_BlocMqode_TV_Mqode1);
        tv_mqode2 = (TextView) findViewById(R.id.Participation_Participer_BlocMqode_TV_Mqode2);
        tv_mqode3 = (TextView) findViewById(R.id.Participation_Participer_BlocMqode_TV_Mqode3);
        tv_mqode4 = (TextView) findViewById(R.id.Participation_Participer_BlocMqode_TV_Mqode4);
        tv_mqode5 = (TextView) findViewById(R.id.Participation_Participer_BlocMqode_TV_Mqode5);
        tv_mqode6 = (TextView) findViewById(R.id.Participation_Participer_BlocMqode_TV_Mqode6);
        btn_mqode = (Button) findViewById(R.id.Participation_Participer_BlocScanner_Button_Generer_Mqode);
        rl_ticket = (RelativeLayout) findViewById(R.id.Participation_Participer_RL_BlocMonTicket);
        tv_ticket_instruction1 = (TextView) findViewById(R.id.Participation_Participer_BlocMonTicket_TV_Ticket);
        tv_ticket_instruction2 = (TextView) findViewById(R.id.Participation_Participer_BlocMonTicket_TV_De_Caisse);
        iv_ticket = (ImageView) findViewById(R.id.Participation_Participer_BlocMonTicket_IV_Ticket);
        btn_ticket = (Button) findViewById(R.id.Participation_Participer_BlocMonTicket_Button_Photo);
        tv_ticket_instruction_entourez = (TextView) findViewById(R.id.Participation_Participer_BlocMonTicket_TV_Entourez);
        tv_ticket_instruction_recopiez = (TextView) findViewById(R.id.Participation_Participer_BlocMonTicket_TV_Recopiez);
        tv_ticket_instruction_prenez = (TextView) findViewById(R.id.Participation_Participer_BlocMonTicket_TV_Prenez);
        iv_pastille_2 = (ImageView) findViewById(R.id.Participation_Participer_BlocMonTicket_IV_Puce);
        tv_ticket_avez_vous = (TextView) findViewById(R.id.Participation_Participer_BlocMonTicket_TV_Avez_Vous);
        btn_envoyer = (Button) findViewById(R.id.Participation_Participer_Button_Envoyer);
        
        // Récupération du mqode
        datas = Datas.getInstance();
        // With no Datas instance, mqode falls back to "" and the offer stays null, so the scan
        // button does nothing.
        if (datas != null) 
        	mqode = datas.getMqode();
        else 
        	mqode = "";
        
        // Récupération de offerid si celui-ci existe
    	idOffer = getBundleString("OfferId");
    	
    	// Récupération de l'offre
    	if (idOffer != null && datas != null) {
    		// The offer's screen list decides which scanner opens. This loop only logs the entries
    		// in debug builds.
    		offer = datas.getOffer(idOffer);
    		if (offer != null) {
    			ArrayList<String> listeEcrans = offer.getListeEcran();
    			if (listeEcrans != null) {
    				for (int i = 0; i < listeEcrans.size(); i++) 
    					if (Config.HCNX_DEBUG == true) Log.i(TAG, "ecran : " + listeEcrans.get(i));
    			}
    		}
    	}
    	
        // Initialisation des autres composants graphiques
    	initComponent();
        
    	// Action du bouton annuler/Retour
        actionBtnReturn();
        
        // Action du bouton SCAN
        actionBtnScan();
        
        // Action du bouton MQODE
        actionBtnMqode();
        
        // Action du bouton Prendre Ticket
        actionBtnTicket();
        
        // Action du bouton Envoyer
        actionBtnEnvoyer();
        
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here drops any ", MQode" suffix appended during a previous visit.
        eventDatas = idOffer;
        activityName = Config_hcnx_tracker.VIEW_PARTICIPATION_STEPS;
        // Default action for a pause not caused by a button, such as leaving the app. Clicks
        // overwrite it before the screen is left.
        buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
        // Start of the viewed period that onPause measures.
        beginningTime = new Timestamp(System.currentTimeMillis());
        beginning = beginningTime.getTime();
        sendTrame = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(sendTrame){
            // The analytics request runs off the UI thread. The thread reads the shared fields
            // when it runs, not when it is created.
            Thread thread = new Thread(new Runnable(){
                public void run() {
                    endTime = new Timestamp(System.currentTimeMillis());
                    end = endTime.getTime();
                    // Duration comes from Hcnx_Analytics.getViewDuration using the resume and
                    // pause times.
                    int duration = Hcnx_Analytics.getViewDuration(beginning, end);
                    try{
                        if (analytics != null){
                            if (user != null){
                            	if (datas != null){
                            		// Sent only when analytics, user and datas are all non-null.
                            		// Member id, notification token and coordinates are passed as
                            		// strings.
                            		analytics.hcnxStatRequest(activityName, buttonName, eventDatas, duration, String.valueOf(user.getIdMemb()), user.getNotificationsToken(), String.valueOf(datas.getLatitude()), String.valueOf(datas.getLongitude()));
                            	}else if (Config.HCNX_DEBUG)
                            		Log.i(TAG, "datas is null");
                            }else if (Config.HCNX_DEBUG)
                                Log.i(TAG, "user is null");
                        }else if (Config.HCNX_DEBUG)
                            Log.i(TAG, "analytics is null");
                    }catch (Exception e) {
                        // Any failure of the request is swallowed and only logged in debug builds.
                        if (Config.HCNX_DEBUG)
                            Log.i(TAG, e.getMessage());
                    }
                }
            });
            thread.start();
        }else{
            // Skips this one send (the flow finished with 1201) and re-arms for the next pause.
            sendTrame = true;
        }
    }
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Lets onPause report the exit as a back press rather than an external event.
		buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
        // Reports 1202 to the caller, the same code as the cancel button.
        setResult(1202);
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	/**
	 * Initialise les composants
	 */
	private void initComponent() {
        // analytics and user are fetched here for onPause. If either is null, onPause only logs.
        analytics = Hcnx_Analytics.getInstance(this);
        user = User.getInstance();
        setFonts();
        // Opens the flow at the scan step.
        step = STEP_SCAN;
	}
	
	/**
	 * Change la police de la vue
	 * Attention à ne pas faire doublon entre la balise xml et la fonction
	 */
	private void setFonts() {
		// Each control is null-checked, so an id missing from the layout leaves that control in
		// its XML font instead of crashing.
		if (btn_annuler != null) btn_annuler.setTypeface(tf_medium);
		if (tv_scan1 != null) tv_scan1.setTypeface(tf_medium);
		if (tv_scan2 != null) tv_scan2.setTypeface(tf_medium);
		if (tv_titre_mqode != null) tv_titre_mqode.setTypeface(tf_medium);
		if (tv_mqode1 != null) tv_mqode1.setTypeface(tf_medium);
		if (tv_mqode2 != null) tv_mqode2.setTypeface(tf_medium);
		if (tv_mqode3 != null) tv_mqode3.setTypeface(tf_medium);
		if (tv_mqode4 != null) tv_mqode4.setTypeface(tf_medium);
		if (tv_mqode5 != null) tv_mqode5.setTypeface(tf_medium);
		if (tv_mqode6 != null) tv_mqode6.setTypeface(tf_medium);
		if (btn_mqode != null) btn_mqode.setTypeface(tf_medium);
		if (tv_ticket_instruction1 != null) tv_ticket_instruction1.setTypeface(tf_medium);
		if (tv_ticket_instruction2 != null) tv_ticket_instruction2.setTypeface(tf_medium);
		if (tv_ticket_instruction_entourez != null) tv_ticket_instruction_entourez.setTypeface(tf_medium);
		if (tv_ticket_instruction_recopiez != null) tv_ticket_instruction_recopiez.setTypeface(tf_medium);
		if (tv_ticket_instruction_prenez != null) tv_ticket_instruction_prenez.setTypeface(tf_medium);
		if (tv_ticket_avez_vous != null) tv_ticket_avez_vous.setTypeface(tf_medium);
		if (btn_ticket != null) btn_ticket.setTypeface(tf_medium);
		if (btn_envoyer != null) btn_envoyer.setTypeface(tf_medium);
	}
	
    /**
     * Bouton retour
     */
    private void actionBtnReturn() {
    	if (btn_annuler != null) {
	        btn_annuler.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// Same exit path as the hardware back button: action name, result 1202,
	            	// finish, slide-out animation.
	            	buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
	                setResult(1202);
	                finish();
	                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	            }
	        });
    	}
    }
    
    /**
     * Bouton SCAN
     */
    private void actionBtnScan() {
    	if (btn_scan != null) {
    		btn_scan.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Acts only at the scan step. After a successful scan the step moves on, so
    				// later taps are ignored.
    				if (step == STEP_SCAN) {
    					// The first entry of the offer's screen list chooses the scanner: "1"
    					// opens the simple one, "2" the multiple one. Any other value, an empty
    					// list or a null offer does nothing.
    					if (offer != null && offer.getListeEcran() != null && offer.getListeEcran().size() > 0) {
		    				if ("1".equals(offer.getListeEcran().get(0))) {
			    				buttonName = Config_hcnx_tracker.EVENT_PARTICIPATION_STEP_SCAN;
								intent = new Intent(context, Activity_ZbarVerifyBarcodeSimple.class);
								intent.putExtra("scanMode", "mode_simple");
								intent.putExtra("OfferId", idOffer);
								intent.putExtra("requestMode", "mode_participation");
				                // Result comes back under request code 1100. onActivityResult
				                // treats 1101 as a valid barcode and 1102 as a failure.
				                startActivityForResult(intent, 1100);
				               overridePendingTransition(R.anim.slide_in_from_bottom_400, R.anim.fadeout_1000);
		    				} else if ("2".equals(offer.getListeEcran().get(0))) {
			    				buttonName = Config_hcnx_tracker.EVENT_PARTICIPATION_STEP_SCAN;
								intent = new Intent(context, Activity_ZbarVerifyBarcodeMultiple.class);
								// Both scanner screens receive scanMode "mode_simple" and
								// requestMode "mode_participation".
								intent.putExtra("scanMode", "mode_simple");
								intent.putExtra("OfferId", idOffer);
								intent.putExtra("requestMode", "mode_participation");
				                startActivityForResult(intent, 1100);
				               overridePendingTransition(R.anim.slide_in_from_bottom_400, R.anim.fadeout_1000);
		    				}
    					}
	                }
    			}
	        });
		}
    }
    
    /**
     * Génère la mqode s'il y a lieu d'être
     */
    private void generateMqode() {
    	// Reads step, so callers must set STEP_MQODE first, as onActivityResult does.
    	if (step == STEP_MQODE) {
        	// Requires exactly six characters, one per box. For example "AB12CD" fills the boxes
        	// with A, B, 1, 2, C, D. Any other length leaves the boxes blank.
        	if (mqode != null && !"".equals(mqode) && mqode.length() == 6) {
    			if (tv_mqode1 != null) tv_mqode1.setText(""+mqode.charAt(0));
    			if (tv_mqode2 != null) tv_mqode2.setText(""+mqode.charAt(1));
    			if (tv_mqode3 != null) tv_mqode3.setText(""+mqode.charAt(2));
    			if (tv_mqode4 != null) tv_mqode4.setText(""+mqode.charAt(3));
    			if (tv_mqode5 != null) tv_mqode5.setText(""+mqode.charAt(4));
    			if (tv_mqode6 != null) tv_mqode6.setText(""+mqode.charAt(5));
    			if (btn_mqode != null) btn_mqode.setBackgroundResource(R.drawable.bouton);
        	}
    	}
    }
    
    /**
     * Bouton mqode
     */
    private void actionBtnMqode() {
    	if (btn_mqode != null) {
	        btn_mqode.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	    			// Tapping the code button at the code step activates the receipt block and
	    			// advances to the photo step. Taps at other steps are ignored.
	    			if (step == STEP_MQODE) {
	    				if (rl_ticket != null) rl_ticket.setBackgroundResource(R.drawable.bloc_etape2_actif2);
	    				if (iv_pastille_2 != null) iv_pastille_2.setImageResource(R.drawable.icone_etape2_on);
	    				if (iv_ticket != null) iv_ticket.setImageResource(R.drawable.picto_ticketcaisse_on);
	    				if (tv_ticket_instruction1 != null) tv_ticket_instruction1.setTextColor(getResources().getColor(R.color.Blue_text_k1));
	    				if (tv_ticket_instruction2 != null) tv_ticket_instruction2.setTextColor(getResources().getColor(R.color.Blue_text_k1));
	    				if (tv_ticket_instruction_entourez != null) tv_ticket_instruction_entourez.setTextColor(getResources().getColor(R.color.Blue_text_k1));
	    				// Html.fromHtml turns the font tags into colour spans. The SPANNABLE
	    				// buffer type keeps the spans in the TextView.
	    				text = "<font color='#0e859a'><b>&#8226;</b></font><font color='#ee2a57'> Entourez </font><font color='#0e859a'>le produit acheté sur votre ticket de caisse</font>";
	    				if (tv_ticket_instruction_entourez != null) tv_ticket_instruction_entourez.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
	    				if (tv_ticket_instruction_recopiez != null) tv_ticket_instruction_recopiez.setTextColor(getResources().getColor(R.color.Blue_text_k1));
	    				text = "<font color='#0e859a'><b>&#8226;</b></font><font color='#ee2a57'> Recopiez </font><font color='#0e859a'>votre M-Qode à côté du produit</font>";
	    				if (tv_ticket_instruction_recopiez != null) tv_ticket_instruction_recopiez.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
	    				if (tv_ticket_instruction_prenez != null) tv_ticket_instruction_prenez.setTextColor(getResources().getColor(R.color.Blue_text_k1));
	    				text = "<font color='#0e859a'><b>&#8226;</b> Prenez votre ticket de caisse en photo : le ticket doit être </font><font color='#ee2a57'>entier</font><font color='#0e859a'> (même s'il est long) et </font><font color='#ee2a57'>lisible</font>";
	    				if (tv_ticket_instruction_prenez != null) tv_ticket_instruction_prenez.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
	    				if (btn_ticket != null) btn_ticket.setBackgroundResource(R.drawable.bouton);
	    				// Makes the photo button clickable. Its listener still requires STEP_PHOTO
	    				// or STEP_VALID.
	    				if (btn_ticket != null) btn_ticket.setClickable(true);
	    				// From here the photo button works and the code button no longer does
	    				// anything.
	    				step = STEP_PHOTO;
	    			}
	            }
	        });
    	}
    }
    
    /**
     * Bouton Prendre Ticket
     */
    private void actionBtnTicket() {
    	if (btn_ticket != null) {
	        btn_ticket.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	    			// Also allowed at STEP_VALID so the receipt can be photographed again after a
	    			// first success.
	    			if (step == STEP_PHOTO || step == STEP_VALID) {
	    			    // The returned URI is kept in a field because onActivityResult reads it to
	    			    // find the captured image.
	    			    imageUri = HcnxPicture.takePicture(context, DESCRIPTION_PICTURE);
	    				if (imageUri != null) {
	    					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    		            // EXTRA_OUTPUT asks the camera to write the full image to that URI
	    		            // instead of returning a thumbnail.
	    		            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	    		            if (intent != null) {
	    		            	// The label tells a first shot from a retake. After a successful
	    		            	// photo, onActivityResult switches the label to the second string,
	    		            	// so later taps report EVENT_PARTICIPATION_STEP_PHOTO2.
	    		            	if (btn_ticket.getText().toString().equals(getString(R.string.Participation_Participer_Bouton_Photo)))
	    		            		buttonName = Config_hcnx_tracker.EVENT_PARTICIPATION_STEP_PHOTO;
	    		            	else
	    		            		buttonName = Config_hcnx_tracker.EVENT_PARTICIPATION_STEP_PHOTO2;
	    		            	// Result arrives under request code 1300. Only RESULT_OK is
	    		            	// processed.
	    		            	startActivityForResult(intent, 1300);
	    		            	overridePendingTransition(R.anim.slide_in_from_bottom_400, R.anim.fadeout_1000);
	    		            } else if (Config.HCNX_DEBUG == true) Log.i(TAG, "MODE_TAKE_PICTURE, intent is null");
	    				} else if (Config.HCNX_DEBUG == true) Log.i(TAG, "imageUri is null");
	    			}
	            }
	        });
    	}
    }
    
    /**
     * Bouton Envoyer
     */
    private void actionBtnEnvoyer() {
       	if (btn_envoyer != null) {
	        btn_envoyer.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	    			// Send works only after a receipt photo has been stored.
	    			if (step == STEP_VALID) {
	    				buttonName = Config_hcnx_tracker.EVENT_PARTICIPATION_STEP_SEND;
	    				// With offer id "42" and code "AB12CD", eventDatas becomes "42, MQode :
	    				// AB12CD". A null id is concatenated as the text "null".
	    				eventDatas += ", MQode : " + mqode;
	    				intent = new Intent(context, Activity_Valide_IbanBic.class);
	    		        intent.putExtra("OfferId", idOffer);
	    		        // A 1201 result from this screen ends the flow in onActivityResult.
	    		        startActivityForResult(intent, 1200);
			        	overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	    			}
	            }
	        });
       	}
    }
    
	/**
	 * Récupère un extra de l'intent
	 * @param s_bundle
	 * @return String du bundle
	 */
    private String getBundleString(String s_bundle) {
    	// Default returned when there is no intent or no extras.
    	String rep = "";
		intent = getIntent();
		if (intent != null) {
    		bundle = intent.getExtras();
    		if (bundle != null)
    			rep = bundle.getString(s_bundle);
		}
		return rep;
    }
    
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        super.onActivityResult(requestCode, resultCode, data);
        // quality and base64_tc_picture are filled only on the camera branch.
        int quality = 0;
        String base64_tc_picture = "";
        if (Config.HCNX_DEBUG == true) Log.i(TAG, "Activity_Steps requestCode="+requestCode+"resultCode="+resultCode);
        // Scan result: 1101 unlocks the code step, 1102 shows an error toast, and any other code,
        // such as a cancel, changes nothing.
        if (requestCode == 1100) {
        	if (resultCode == 1101) {
    			if (iv_scan != null) iv_scan.setImageResource(R.drawable.picto_codebarre_check);
    			if (tv_scan1 != null) tv_scan1.setText(getString(R.string.Participation_Participer_Texte_Scanner_Codebarre_Valide1));
    			if (tv_scan2 != null) tv_scan2.setText(getString(R.string.Participation_Participer_Texte_Scanner_Codebarre_Valide2));
    			if (tv_scan1 != null) tv_scan1.setVisibility(View.VISIBLE);
				if (tv_titre_mqode != null) tv_titre_mqode.setTextColor(Color.parseColor("#0e859a"));
				if (tv_mqode1 != null) tv_mqode1.setBackgroundResource(R.drawable.fond_cartouche_on_participation);
				if (tv_mqode2 != null) tv_mqode2.setBackgroundResource(R.drawable.fond_cartouche_on_participation);
				if (tv_mqode3 != null) tv_mqode3.setBackgroundResource(R.drawable.fond_cartouche_on_participation);
				if (tv_mqode4 != null) tv_mqode4.setBackgroundResource(R.drawable.fond_cartouche_on_participation);
				if (tv_mqode5 != null) tv_mqode5.setBackgroundResource(R.drawable.fond_cartouche_on_participation);
				if (tv_mqode6 != null) tv_mqode6.setBackgroundResource(R.drawable.fond_cartouche_on_participation);
				if (btn_mqode != null) btn_mqode.setBackgroundResource(R.drawable.bouton);
				if (btn_mqode != null) btn_mqode.setClickable(true);
				// Step is set before generateMqode because that method checks it.
				step = STEP_MQODE;
				generateMqode();
			} else if (resultCode == 1102)
				Toast.makeText(context, getString(R.string.offers_list_offer_detail_verify_barcode_ko), Toast.LENGTH_LONG).show();
        } else if (requestCode == 1300) {
        	// A cancelled capture leaves the step and UI untouched.
        	if (resultCode == RESULT_OK) {
        		try {
    	        	if (Config.HCNX_DEBUG == true) Log.i(TAG, "uri : " + imageUri);
    	        	if (imageUri != null) {
    	        	    // Resolves the camera's content URI to a file path that the Base64
    	        	    // conversion reads.
    	        	    String path = HcnxPicture.convertImageUriToFile(imageUri, this);
    	        	    if (Config.HCNX_DEBUG == true) Log.i(TAG, "path : " + path);
                        options = new BitmapFactory.Options();
                        options.inSampleSize = SAMPLE_SIZE;
                        quality = QUALITY;
                        // Decodes the image at the subsampled size and encodes it at the set
                        // quality into a Base64 string.
                        if (path != null && !"".equals(path) && options != null)
                        	base64_tc_picture = HcnxPicture.convertPictureToBase64(path, options, quality);
                        else if (Config.HCNX_DEBUG == true) Log.i(TAG, "path is null or/and options");
    	        	} else if (Config.HCNX_DEBUG == true) Log.i(TAG, "imageUri is null");
    	            // Only a non-empty encoding is stored in Datas and unlocks sending. Otherwise
    	            // the step stays where it was.
    	            if (base64_tc_picture != null && !"".equals(base64_tc_picture)) {
    	                datas.setPicture(base64_tc_picture);
        				if (iv_ticket != null) iv_ticket.setImageResource(R.drawable.picto_ticketcaisse_check);
    					if (btn_ticket != null) btn_ticket.setText(getString(R.string.Participation_Participer_Bouton_Photo2));
    					if (btn_envoyer != null) btn_envoyer.setBackgroundResource(R.drawable.bouton);
    					if (btn_envoyer != null) btn_envoyer.setClickable(true);
    					if (btn_envoyer != null) btn_envoyer.setTextColor(Color.parseColor("#ffffff"));
    					if (rl_ticket != null) rl_ticket.setBackgroundResource(R.drawable.bloc_etape2_actif);
    					if (tv_ticket_avez_vous != null) tv_ticket_avez_vous.setTextColor(getResources().getColor(R.color.Blue_text_k1));
    					if (tv_ticket_avez_vous != null) tv_ticket_avez_vous.setVisibility(View.VISIBLE);
    					// Enables the send button's listener. A retake repeats this branch and
    					// replaces the stored picture.
    					step = STEP_VALID;
    				} else if (Config.HCNX_DEBUG == true) Log.i(TAG, "s_picture=null");
    			} catch (Exception e) {
        			// Any exception during conversion or storage is only logged. The step does not
        			// advance.
        			if (Config.HCNX_DEBUG == true) Log.i(TAG, "getBytes() ", e);
    			}
        	}
        } else if (requestCode == 1200) {
	        // 1201 means the next screen completed the participation. Analytics is skipped for
	        // this exit, and 1201 is passed back to the caller before finishing.
	        if (resultCode == 1201){
	        	sendTrame = false;
	        	setResult(1201);
	            finish();
	        }
        }
    }
}
