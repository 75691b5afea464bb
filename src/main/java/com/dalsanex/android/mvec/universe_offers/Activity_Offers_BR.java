/*
 * Shows a discount-voucher offer screen that displays one of three panels, depending on the
 * current member's sign-in and opt-in state, and records how the user left the screen for
 * analytics. onCreate binds the views and singletons, and initComponent chooses the panel; each
 * button handler stores an event name in the static buttonName before it navigates. onResume marks
 * the start time, and onPause sends the view duration and that event name on a background thread.
 * The "yes" panel sends a profile update and swaps panels once the server accepts it, while
 * returning from login or sign-up re-runs initComponent.
 */
package com.dalsanex.android.mvec.universe_offers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.beans.UserTmp;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Login;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Subscription;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;

public class Activity_Offers_BR extends Activity {

	private Context 				context;
	/**
	 * Holds the class's toString value, which is "class " followed by the fully qualified class
	 * name, and is used as the log tag.
	 */
	private String 					TAG;
	private User 					user;
	private Datas 					datas;
	/**
	 * Only one of these three panels is visible at a time: connect for anonymous users, say-yes
	 * for members without opt-in, and go for opted-in members.
	 */
	private RelativeLayout 			rl_je_me_connecte, rl_je_dis_oui, rl_j_y_vais;
	private Button 					btn_return, btn_je_me_connecte, btn_je_cree_compte, btn_je_dis_oui, btn_j_y_vais;
	private TextView 				tv_titre1, tv_titre2, 
									tv_j_y_vais1, tv_j_y_vais2, 
									tv_je_dis_oui1, tv_je_dis_oui2, tv_je_dis_oui3, tv_je_dis_oui3bis, tv_je_dis_oui4, 
									tv_je_me_connecte1, tv_je_me_connecte2, tv_je_me_connecte3, tv_je_me_connecte3bis, tv_je_me_connecte3bisbis, tv_je_me_connecte4;
	private Typeface				tf_medium;
	private Intent 					intent;
	private Hcnx_Analytics			analytics;
	/**
	 * Assigned in setProfile and dismissed from the UI thread when that method's background work
	 * finishes.
	 */
	private Dialog 					progressDialog;
	
	private String 					activityName;
	/**
	 * Static, so it is shared by every instance of this screen; click handlers and back handling
	 * overwrite it so that the next onPause reports how the user left.
	 */
	public static String 			buttonName;
	/**
	 * Always sent empty; no code in this class changes it.
	 */
	private String 					eventDatas = "";
	private Timestamp				beginningTime,endTime;
	/**
	 * Epoch milliseconds from onResume and onPause, passed to Hcnx_Analytics.getViewDuration to
	 * compute the reported view time.
	 */
	private long					beginning,end;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.context = this;
		this.TAG = Activity_Offers_BR.class.toString();
		
		// The layout must be set before any findViewById call below, or every lookup would return
		// null.
		setContentView(R.layout.les_offres_bons_reduction);
		
		TestFlight.passCheckpoint(getClass().toString());
		
		this.tf_medium = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd_Medium.otf");
		
		this.btn_return 				= (Button)findViewById(R.id.Offre_Bons_Reduction_Bouton_Retour);
		
		this.tv_titre1 					= (TextView)findViewById(R.id.Offre_Bons_Reduction_TV_Titre1);
		this.tv_titre2 					= (TextView)findViewById(R.id.Offre_Bons_Reduction_TV_Titre2);
		
		this.rl_j_y_vais 				= (RelativeLayout)findViewById(R.id.Offre_Bons_Reduction_RL_Contenu_Jy_Vais);
		this.tv_j_y_vais1 				= (TextView)findViewById(R.id.Offre_Bons_Reduction_TV_Contenu_Faire_Plein_Jy_Vais);
		this.tv_j_y_vais2 				= (TextView)findViewById(R.id.Offre_Bons_Reduction_TV_Contenu_Imprimer_Jy_Vais);
		this.btn_j_y_vais 				= (Button)findViewById(R.id.Offre_Bons_Reduction_Bouton_Jy_Vais);
		
		this.rl_je_dis_oui 				= (RelativeLayout)findViewById(R.id.Offre_Bons_Reduction_RL_Contenu_Dis_Oui);
		this.tv_je_dis_oui1 			= (TextView)findViewById(R.id.Offre_Bons_Reduction_TV_Contenu_Faire_Plein_Dis_Oui);
		this.tv_je_dis_oui2 			= (TextView)findViewById(R.id.Offre_Bons_Reduction_TV_Contenu_Imprimer_Dis_Oui);
		this.tv_je_dis_oui3 			= (TextView)findViewById(R.id.Offre_Bons_Reduction_TV_Contenu_Creer_Dis_Oui);
		this.tv_je_dis_oui3bis 			= (TextView)findViewById(R.id.Offre_Bons_Reduction_TV_Contenu_Creer_Dis_Oui2);
		this.tv_je_dis_oui4 			= (TextView)findViewById(R.id.Offre_Bons_Reduction_TV_Contenu_Jusqua_Dis_Oui);
		this.btn_je_dis_oui 			= (Button)findViewById(R.id.Offre_Bons_Reduction_Bouton_Dis_Oui);
		
		this.rl_je_me_connecte 			= (RelativeLayout)findViewById(R.id.Offre_Bons_Reduction_RL_Contenu_Connecte);
		this.tv_je_me_connecte1 		= (TextView)findViewById(R.id.Offre_Bons_Reduction_TV_Contenu_Faire_Plein_Connecte);
		this.tv_je_me_connecte2 		= (TextView)findViewById(R.id.Offre_Bons_Reduction_TV_Contenu_Imprimer_Connecte);
		this.tv_je_me_connecte3 		= (TextView)findViewById(R.id.Offre_Bons_Reduction_TV_Contenu_Creer_Connecte);
		this.tv_je_me_connecte3bis 		= (TextView)findViewById(R.id.Offre_Bons_Reduction_TV_Contenu_Creer_Connecte2);
		this.tv_je_me_connecte3bisbis 	= (TextView)findViewById(R.id.Offre_Bons_Reduction_TV_Contenu_Creer_Connecte3);
		this.tv_je_me_connecte4 		= (TextView)findViewById(R.id.Offre_Bons_Reduction_TV_Contenu_Jusqua_Connecte);
		this.btn_je_me_connecte 		= (Button)findViewById(R.id.Offre_Bons_Reduction_Bouton_Connecte);
		this.btn_je_cree_compte			= (Button)findViewById(R.id.Offre_Bons_Reduction_Bouton_Creer_Compte);
		
		this.user = User.getInstance();
		this.datas = Datas.getInstance();
	
		// The analytics singleton is taken from this activity's context.
		this.analytics = Hcnx_Analytics.getInstance(this);
		
		// Panel visibility depends on the views and on user being bound, so this must run after
		// all lookups above.
		initComponent();
		
		actionBtnReturn();
		actionBtnJemeconnecte();
		actionBtnJecreeuncompte();
		actionBtnJedisoui();
		actionBtnJyvais();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Resetting buttonName to the external event on every resume means that a pause not caused
		// by one of this screen's buttons is reported as external.
		this.activityName = Config_hcnx_tracker.VIEW_OFFERS_BR;
		Activity_Offers_BR.buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		
		// Each resume starts a new timing window, so the duration sent in onPause covers only the
		// latest visible span.
		this.beginningTime = new Timestamp(System.currentTimeMillis());
		this.beginning = beginningTime.getTime();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The stat request runs off the main thread, likely because it may do network work; it
		// reads beginning, buttonName and the singletons at run time.
		new Thread(new Runnable() {
			public void run() {
				endTime = new Timestamp(System.currentTimeMillis());
				end = endTime.getTime();
				int duration = Hcnx_Analytics.getViewDuration(beginning,end);
				try {
					if(analytics!=null) {
						if(user!=null) {
							if(datas!=null) {
								// Sent only when analytics, user and datas are all non-null; the
								// member id and coordinates are converted to strings for the
								// request.
								analytics.hcnxStatRequest(activityName, buttonName, eventDatas, duration,String.valueOf(user.getIdMemb()),user.getNotificationsToken(),String.valueOf(datas.getLatitude()),String.valueOf(datas.getLongitude()));
							}
							else if(Config.HCNX_DEBUG) Log.i(TAG,"datas is null");
						}
						else if(Config.HCNX_DEBUG) Log.i(TAG,"user is null");
					}
					else if(Config.HCNX_DEBUG) Log.i(TAG,"analytics is null");
				} catch (Exception e) {
					// Any failure in the request is swallowed and only logged in debug builds, so
					// it never reaches the activity.
					if(Config.HCNX_DEBUG) Log.i(TAG,e.getMessage());
				}
			}
		}).start();
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        // Overrides the event name for the stat that onPause sends when the screen closes after a
        // back press.
        Activity_Offers_BR.buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
    }
	
	/**
	 * Chooses the visible panel from the User singleton. For example, member id "0" or "" shows
	 * the connect panel; id "42" with mail opt-in "0" and SMS opt-in "1" shows the go panel; id
	 * "42" with both opt-ins "0" shows the say-yes panel.
	 */
	private void initComponent() {
		
		setFonts();
		
		if (this.rl_je_me_connecte == null) { Log.i(TAG, "rl_je_me_connecte is null"); }
		if (this.rl_je_dis_oui == null) { Log.i(TAG, "rl_je_dis_oui is null"); }
		if (this.rl_j_y_vais == null) { Log.i(TAG, "rl_j_y_vais is null"); }
		
		// The user is re-read here instead of relying on the field, so calls from onActivityResult
		// see the member state after login or sign-up.
		this.user = User.getInstance();
		
		if (this.user != null) {
			
			if ("0".equals(this.user.getIdMemb()) || "".equals(this.user.getIdMemb())) {
				
				if (Config.HCNX_DEBUG) Log.i(TAG, "id user :" + this.user.getIdMemb());
				
				if (this.rl_je_me_connecte != null) { this.rl_je_me_connecte.setVisibility(View.VISIBLE); }
				if (this.rl_je_dis_oui != null) { this.rl_je_dis_oui.setVisibility(View.GONE); }
				if (this.rl_j_y_vais != null) { this.rl_j_y_vais.setVisibility(View.GONE); }
				
			} else {
				
				// Either channel's opt-in being "1" is enough to count the member as opted in.
				if ("1".equals(this.user.getOptinInfoMailMemb()) || "1".equals(this.user.getOptinInfoSmsMemb())) {

					if (Config.HCNX_DEBUG) Log.i(TAG, "optins  : mail : " + this.user.getOptinInfoMailMemb() + ", sms : " + this.user.getOptinInfoSmsMemb());
					
					if (this.rl_je_me_connecte != null) { this.rl_je_me_connecte.setVisibility(View.GONE); }
					if (this.rl_je_dis_oui != null) { this.rl_je_dis_oui.setVisibility(View.GONE); }
					if (this.rl_j_y_vais != null) { this.rl_j_y_vais.setVisibility(View.VISIBLE); }
					
				} else {

					if (Config.HCNX_DEBUG) Log.i(TAG, "optins  : mail : " + this.user.getOptinInfoMailMemb() + ", sms : " + this.user.getOptinInfoSmsMemb());
					
					if (this.rl_je_me_connecte != null) { this.rl_je_me_connecte.setVisibility(View.GONE); }
					if (this.rl_je_dis_oui != null) { this.rl_je_dis_oui.setVisibility(View.VISIBLE); }
					if (this.rl_j_y_vais != null) { this.rl_j_y_vais.setVisibility(View.GONE); }
				}
			}
		} else {
			if (Config.HCNX_DEBUG) Log.i(TAG, "user is null");
		}
	}
	
	/**
	 * Applies the medium font to every text view; the null checks skip any view the layout does
	 * not contain.
	 */
	private void setFonts() {
		if (this.tv_titre1 != null) 				{ this.tv_titre1 				.setTypeface(this.tf_medium); }
		if (this.tv_titre2 != null) 				{ this.tv_titre2 				.setTypeface(this.tf_medium); }
		if (this.tv_j_y_vais1 != null) 				{ this.tv_j_y_vais1 			.setTypeface(this.tf_medium); }
		if (this.tv_j_y_vais2 != null) 				{ this.tv_j_y_vais2 			.setTypeface(this.tf_medium); }
		if (this.tv_je_dis_oui1 != null) 			{ this.tv_je_dis_oui1 			.setTypeface(this.tf_medium); }
		if (this.tv_je_dis_oui2 != null) 			{ this.tv_je_dis_oui2 			.setTypeface(this.tf_medium); }
		if (this.tv_je_dis_oui3 != null) 			{ this.tv_je_dis_oui3 			.setTypeface(this.tf_medium); }
		if (this.tv_je_dis_oui4 != null) 			{ this.tv_je_dis_oui4 			.setTypeface(this.tf_medium); }
		if (this.tv_je_me_connecte1 != null) 		{ this.tv_je_me_connecte1 		.setTypeface(this.tf_medium); }
		if (this.tv_je_me_connecte2 != null) 		{ this.tv_je_me_connecte2 		.setTypeface(this.tf_medium); }
		if (this.tv_je_me_connecte3 != null) 		{ this.tv_je_me_connecte3 		.setTypeface(this.tf_medium); }
		if (this.tv_je_me_connecte3bis != null) 	{ this.tv_je_me_connecte3bis 	.setTypeface(this.tf_medium); }
		if (this.tv_je_me_connecte3bisbis != null) 	{ this.tv_je_me_connecte3bisbis .setTypeface(this.tf_medium); }
		if (this.tv_je_me_connecte4 != null) 		{ this.tv_je_me_connecte4 		.setTypeface(this.tf_medium); }
		if (this.tv_je_dis_oui3bis != null) 		{ this.tv_je_dis_oui3bis 		.setTypeface(this.tf_medium); }
	}
	
	private void actionBtnReturn() {
		if (this.btn_return != null) {
			this.btn_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Activity_Offers_BR.buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
					// Closing the screen triggers onPause, which reports the back-button event set
					// on the line above.
					finish();
				}
			});
		}
	}
	
	private void actionBtnJedisoui() {
		if (this.btn_je_dis_oui != null) {
			this.btn_je_dis_oui.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Activity_Offers_BR.buttonName = Config_hcnx_tracker.EVENT_LIST_OFFER_BR_YES;
					setProfile();
				}
			});
		}
	}
	
	/**
	 * Opts the member into mail information by sending a profile update; the progress dialog stays
	 * up until the background thread finishes.
	 */
	private void setProfile(){
		progressDialog = ProgressDialog.show(context, "","" + getString(R.string.progress_dialog_wait));
		new Thread(new Runnable() {
			public void run() {						
				
				user = User.getInstance();
				
				// The update is built on a UserTmp copy taken from user, and the in-memory user
				// changes only after the server reports success.
				UserTmp usertmp = UserTmp.getInstance(user);
				usertmp.setOptinInfoMailMemb("1");
				
				// This is a blocking web-service call, which is why it runs on the worker thread
				// and not the UI thread.
				K1_WS_Status ws_status = WebServices.setProfilMemb(1, datas.getLanguage(), usertmp);
				
				if (Config.HCNX_DEBUG) Log.i(TAG, "status="+ws_status.getStatus_id()+", label="+ws_status.getStatus_label());
				
				// On success the local opt-in matches what was sent, so a later initComponent
				// would also choose the go panel.
				if (ws_status.getStatus_id() == K1_WS_Status.NO_ERROR) { 

					if (user != null) {
						user.setOptinInfoMailMemb("1");
					}
					
					// View changes are posted to the UI thread because Android views may only be
					// touched from the main thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (rl_je_me_connecte != null) { rl_je_me_connecte.setVisibility(View.GONE); }
							if (rl_je_dis_oui != null) { rl_je_dis_oui.setVisibility(View.GONE); }
							if (rl_j_y_vais != null) { rl_j_y_vais.setVisibility(View.VISIBLE); }
						} });
						
					
				} else if (ws_status.getStatus_id() == K1_WS_Status.ERROR_ACCOUNT_EXIST) {
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast toast = Toast.makeText(context, getString(R.string.error_account_exist), Toast.LENGTH_LONG);
							toast.show();
						} });

				} else {
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast toast = Toast.makeText(context, getString(R.string.error_communication), Toast.LENGTH_LONG);
							toast.show();
						} });

				}
				
				// The dismissal is posted after the outcome branch, so it runs for success and for
				// both error cases.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progressDialog.dismiss();
					} });
				
			}
		}).start();
	}
	
	private void actionBtnJyvais() {
		if (this.btn_j_y_vais != null) {
			this.btn_j_y_vais.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Activity_Offers_BR.buttonName = Config_hcnx_tracker.EVENT_LIST_OFFER_BR_GO;
					// The intent is stored in the shared field and opens the offer page in
					// whatever app handles ACTION_VIEW for that URI.
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://www.offers-site.example/bons-de-reduction"));
					startActivity(intent);
				}
			});
		}
	}
	
	private void actionBtnJemeconnecte() {
		if (this.btn_je_me_connecte != null) {
			this.btn_je_me_connecte.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Activity_Offers_BR.buttonName = Config_hcnx_tracker.EVENT_LIST_OFFER_BR_CONNECT;
					intent = new Intent(Activity_Offers_BR.this, Activity_Profile_Login.class);
					// Request code 100 is matched in onActivityResult; only result code 102 from
					// the login screen refreshes the panels.
					startActivityForResult(intent, 100);
				}				
			});
		}
	}
	
	private void actionBtnJecreeuncompte() {
		if (this.btn_je_cree_compte != null) {
			this.btn_je_cree_compte.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Activity_Offers_BR.buttonName = Config_hcnx_tracker.EVENT_LIST_OFFER_BR_CREATE;
					intent = new Intent(Activity_Offers_BR.this, Activity_Profile_Subscription.class);
					// Request code 700 is matched in onActivityResult; only result code 701 from
					// the subscription screen refreshes the panels.
					startActivityForResult(intent, 700);
				}				
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 100) {
			if (resultCode == 102) {
				initComponent();
			}
		} else if (requestCode == 700) { // Code de retour de la création du profil
			if (resultCode == 701) { // Création du profil
				initComponent();
			}
			
		}
	}
}
