/*
 * Shows the signed-in member's name, email, participation count and Base64-encoded photo, and
 * opens one of four sub-screens or logs out after a confirmation dialog. onCreate binds the views
 * and click listeners, and onResume refreshes the displayed data, starts a view timer and posts a
 * check that closes the screen when the user is no longer connected. Each click writes the shared
 * static buttonName before leaving. onPause then sends one analytics hit on a background thread
 * with that name, the elapsed time, member id, notification token and location. The sendTrame flag
 * suppresses that hit when the screen closes itself for a disconnected user.
 */
package com.dalsanex.android.mvec.universe_profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.ActivityCode;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.beans.UserTmp;
import com.dalsanex.android.mvec.database.Database;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;

public class Activity_Profile_Home extends Activity {

	private TextView nom_prenom;
	private TextView email;
	private Button btn_deconnect;
	private ImageView image;
	private RelativeLayout mesRemb;
	private RelativeLayout mesInfosPerso;
	private RelativeLayout mesInfosBanc;
	private RelativeLayout mesHabAchats;
	private TextView tv_remb;
	private TextView tv_cartouche_number;
	private TextView tv_infos_perso;
	private TextView tv_infos_banc;
	private TextView tv_hab_achats;
	/**
	 * Shared singleton read for every displayed value and for the analytics hit; it is fetched
	 * once in onCreate and never re-fetched.
	 */
	private User user;
	private Context context;
	/**
	 * Reused for every outgoing navigation Intent, replacing the launching Intent obtained in
	 * onCreate.
	 */
	private Intent intent;
	private Typeface tf_medium;
	//printer log
	private String TAG;
	//hcnx tracker
	private Hcnx_Analytics analytics;
	private Datas datas;
	private String activityName;
	/**
	 * Static, so every instance shares one value; onResume resets it to the external-event name,
	 * and each exit path overwrites it before onPause reads it.
	 */
	public static String buttonName;
	/**
	 * Stays empty in this class, so every hit carries an empty event payload.
	 */
	private String eventDatas="";
	
	private Timestamp beginningTime;
	private Timestamp endTime;
	/**
	 * Epoch milliseconds captured in onResume; onPause measures the view duration from here.
	 */
	private long beginning;
	private long end;
	/**
	 * Set true on each resume and set false only by the disconnect check, so onPause skips exactly
	 * the visit that closed itself.
	 */
	private Boolean sendTrame;
	
	/**
	 * Created with the activity on the main thread, so posted runnables run on the UI thread after
	 * onResume returns.
	 */
	private Handler handler = new Handler();
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context=this;
		//log printer
		TAG = Activity_Profile_Home.class.toString();

		//intent
		intent = getIntent();

		//police 
		tf_medium = Typeface.createFromAsset(getAssets(),"fonts/FuturaStd_Medium.otf");

		//vue 
		setContentView(R.layout.mon_compte_connecte);
		
		//test flight

		TestFlight.passCheckpoint(getClass().toString());


		//ressources
		nom_prenom = (TextView)findViewById(R.id.textView_Compte_Connecte_Encart_Nom);
		email = (TextView)findViewById(R.id.textView_Compte_Connecte_Encart_Mail);
		btn_deconnect = (Button)findViewById(R.id.Compte_Connecte_RL_Encart_Button);
		image =(ImageView)findViewById(R.id.Image_View_Perso);
		tv_remb = (TextView)findViewById(R.id.textView_Compte_Connecte_Remboursements);
		tv_cartouche_number= (TextView)findViewById(R.id.textView_Compte_Connection_Cartouche);
		tv_infos_perso=(TextView)findViewById(R.id.textView_Compte_Connecte_Infos_Persos);
		tv_infos_banc=(TextView)findViewById(R.id.textView_Compte_Connecte_Infos_Bancaires);
		tv_hab_achats=(TextView)findViewById(R.id.textView_Compte_Connecte_Habitudes_Achats);

		mesRemb =(RelativeLayout)findViewById(R.id.Compte_Connection_RL_Button_Remboursement);
		mesInfosPerso =(RelativeLayout)findViewById(R.id.Compte_Connection_RL_Button_Infos_Persos);
		mesInfosBanc =(RelativeLayout)findViewById(R.id.Compte_Connection_RL_Button_Infos_Bancaires);
		mesHabAchats =(RelativeLayout)findViewById(R.id.Compte_Connection_RL_Button_Habitudes_Achats);


		user=User.getInstance();

		//tracker
		analytics=Hcnx_Analytics.getInstance(this);
		datas =Datas.getInstance();

		// Runs here and again in onResume, so text and photo are refreshed whenever the screen
		// returns from a sub-screen.
		initComponents();

		actionBtnDeconnect();
		actionBtnMesRemb();
		actionBtnMesInfosPerso();
		actionBtnMesInfosBanc();
		actionBtnMesHabAchats();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(Config.HCNX_DEBUG){Log.i(TAG, "onResume Activity_Profile_Home");}
		// Tracking fields are reset on every resume, so a click from an earlier visit cannot leak
		// into this visit's hit.
		activityName = Config_hcnx_tracker.VIEW_PROFILE_RESUME;
		buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		beginningTime= new Timestamp(System.currentTimeMillis());
		beginning = beginningTime.getTime();
		sendTrame = true;
		initComponents();
		if (handler!=null){
			// Posted rather than run inline, so the connection check happens after onResume
			// completes and finish() is not called from inside the resume callback.
			handler.post( 
					new Runnable() { 
						public void run() { 
							if (user!=null){
								if (!user.isConnected()){
									sendTrame=false;
									if(Config.HCNX_DEBUG){Log.i(TAG, "user : isConnected : "+user.isConnected());}
									if(Config.HCNX_DEBUG){Log.i(TAG, "go to activity Profile Main");}
									// Tags this activity's own Intent with the result code before
									// closing, for whatever inspects it afterwards.
									getIntent().putExtra("RESULT_CODE", "ACTIVITY_PROFILE_MAIN");
									finish();
								}else{
									if(Config.HCNX_DEBUG){Log.i(TAG, "user : isConnected : "+user.isConnected());}
								}
							} 
						}	 
					}
					);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// A false flag means this pause comes from the self-finish in onResume, so no hit is sent
		// and the flag is re-armed for the next visit.
		if(sendTrame){
			new Thread(new Runnable() {
				public void run() {
					// The end time is taken inside the thread, so duration includes the short
					// delay before the thread starts.
					endTime= new Timestamp(System.currentTimeMillis());
					end = endTime.getTime();
					// For example, beginning=1000 and end=6500 gives a 5500 ms span handed to
					// getViewDuration, which turns it into the int duration sent.
					int duration = Hcnx_Analytics.getViewDuration(beginning, end);
					try{
						if (analytics!=null){
							if (user!=null){
								if (datas!=null){
									// Every value is sent as a string; the location comes from the
									// shared Datas singleton at the moment of sending.
									analytics.hcnxStatRequest(activityName, buttonName, eventDatas, duration, String.valueOf(user.getIdMemb()), user.getNotificationsToken(),String.valueOf(datas.getLatitude()), String.valueOf(datas.getLongitude()));						
								}else{
									if(Config.HCNX_DEBUG){Log.i(TAG, "datas is null");}
								}
							}else{
								if(Config.HCNX_DEBUG){Log.i(TAG, "user is null");}
							}
						}else{
							if(Config.HCNX_DEBUG){Log.i(TAG, "analytics is null");}
						}
					}catch(Exception e){
						if(Config.HCNX_DEBUG){Log.i(TAG, e.getMessage());}
					}
				}
			}).start();
		}else{
			sendTrame=true;
		}
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super, but onPause runs later in the lifecycle, so the back-press name is
		// still what gets reported.
		buttonName = Config_hcnx_tracker.EVENT_APP_END_OK;
	}

	
	/**
	 * Views missing from the layout come back null from findViewById, so each one is guarded.
	 */
	private void setFonts(){

		if (nom_prenom!=null)nom_prenom.setTypeface(tf_medium);
		if (email!=null)email.setTypeface(tf_medium);

		if (btn_deconnect!=null)btn_deconnect.setTypeface(tf_medium);

		if (tv_remb!=null)tv_remb.setTypeface(tf_medium);
		if (tv_cartouche_number!=null)tv_cartouche_number.setTypeface(tf_medium);
		if (tv_infos_perso!=null)tv_infos_perso.setTypeface(tf_medium);
		if (tv_infos_banc!=null)tv_infos_banc.setTypeface(tf_medium);
		if (tv_hab_achats!=null)tv_hab_achats.setTypeface(tf_medium);
	}


	private void initComponents(){

		setFonts();

		// Every field update checks both the view and the user, so a missing singleton leaves the
		// layout text unchanged.
		if (tv_cartouche_number != null) if (user!=null) tv_cartouche_number.setText(user.getNbParticipations());
		if (nom_prenom!=null) if (user!=null) nom_prenom.setText(user.getPrenomMemb()+" "+user.getNomMemb());
		if (email!=null) if (user!=null) email.setText(user.getEmailMemb());

		if (image!=null) if (user!=null){
			final Thread t = new Thread(new Runnable() { 
				public void run() {
					// The worker thread only hands the decode back to the UI thread, where
					// setImageBitmap must run.
					runOnUiThread(new Runnable() {
						public void run() {
							if(Config.HCNX_DEBUG){
								Log.i(Activity_Profile_Home.class.toString(), "base64="+user.getPhotoMemb());
							}
							Bitmap bm=null;
							
							try{								
								// Base64.decode throws IllegalArgumentException on malformed
								// input; that case is caught below and leaves bm null.
								byte[] bytes = Base64.decode(user.getPhotoMemb(), Base64.NO_WRAP );
								if(Config.HCNX_DEBUG){
									Log.i(Activity_Profile_Home.class.toString(), "bytes[] : ="+bytes.toString());
								}
								if(Config.HCNX_DEBUG){
									Log.i(Activity_Profile_Home.class.toString(), "bytes[] length="+bytes.length);
								}
								// decodeByteArray returns null when the bytes are not a
								// recognisable image, which also ends in the null branch.
								bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
							}catch(IllegalArgumentException e){
								if(Config.HCNX_DEBUG){
									Log.i(Activity_Profile_Home.class.toString(), "illegalArgumentException : "+e.getMessage());
								}
							}
							// On a null bitmap, whatever image the view already shows is kept.
							if(bm!=null){
								image.setImageBitmap(bm);
							}else{
								if(Config.HCNX_DEBUG){
									Log.i(Activity_Profile_Home.class.toString(), "bm photo profil is null");
								}
							}
						}

					});
				}          
			});
			t.start();
		}
	}

	private void  actionBtnDeconnect(){
		// The dialog is built on each click, so the string resources are read fresh each time.
		if (btn_deconnect!=null) btn_deconnect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//display popup
				String s_title = getString(R.string.popup_deconnection_title_information);
				String s_instruction = getString(R.string.popup_deconnection_instruction);
				String s_button_left = getString(R.string.popup_deconnection_button_no);
				DialogInterface.OnClickListener listenerLeft = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The "no" choice only dismisses the dialog; nothing is reset.
						dialog.cancel();
					}
				};
				String s_button_right = getString(R.string.popup_deconnection_button_yes);
				// The "yes" choice does the full logout: it records the logout event, resets both
				// user singletons, clears the stored user row and closes the parent activity.
				DialogInterface.OnClickListener listenerRight = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						runOnUiThread(new Runnable() {
							public void run() {
								//tracker
								buttonName = Config_hcnx_tracker.EVENT_PROFILE_RESUME_LOGOUT;
								//user
								User.raz();
								if(Config.HCNX_DEBUG){Log.e(TAG,"Token : "+user.getNotificationsToken());}
								UserTmp.raz();
								if(Config.HCNX_DEBUG){Log.e(TAG,"Token TMP : "+user.getNotificationsToken());}
								
								//database
								Database database = Database.getInstance(context);
								if (database!=null){
									// Overwrites the persisted user with "0" and two empty
									// strings.
									database.updateUser("0", "", "");
								}
								// The same code is stored in the static ActivityCode and set as
								// the parent's result before the parent is finished, so it is in
								// place before the parent closes.
								ActivityCode.code=152;
								((Activity) context).getParent().setResult(152);
								((Activity) context).getParent().finish();
							}
						});
					}
				};
				// Showing Alert Message
				displayPopup(getParent(), s_title, s_instruction, s_button_left,listenerLeft, s_button_right, listenerRight);
			}
		});
	}

	private void actionBtnMesRemb() {
		if(mesRemb!=null){ mesRemb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buttonName = Config_hcnx_tracker.EVENT_PROFILE_RESUME_RB;
				
				// Started without a request code, so no result comes back from this screen.
				intent = new Intent(context, Activity_Profile_Remboursements_Liste.class);
				startActivity(intent);
			}
		});
		}
	}


	private void actionBtnMesInfosPerso()
	{
		if(mesInfosPerso!=null){
			mesInfosPerso.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					buttonName = Config_hcnx_tracker.EVENT_PROFILE_RESUME_PERSONAL_INFOS;
					
					intent = new Intent(Activity_Profile_Home.this,Activity_Profile_Peronnal_Info.class);
					// Each result-returning sub-screen gets its own request code (200, 300, 400),
					// so their results can be told apart.
					startActivityForResult(intent,200);
				}

			}); 
		}
	}

	private void actionBtnMesInfosBanc() {
		if(mesInfosBanc!=null){
			mesInfosBanc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonName = Config_hcnx_tracker.EVENT_PROFILE_RESUME_BANCKING_INFOS;
					
					intent = new Intent(Activity_Profile_Home.this,Activity_Profile_Banc_Info.class);
					// The extra "requestCode"="profile" tells the banking screen which caller
					// opened it.
					intent.putExtra("requestCode", "profile");
					startActivityForResult(intent,300);
				}
			});
		}
	}

	private void actionBtnMesHabAchats() {
		if(mesHabAchats!=null){
			mesHabAchats.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonName = Config_hcnx_tracker.EVENT_PROFILE_RESUME_HABS;
					
					intent = new Intent(Activity_Profile_Home.this,Activity_Profile_Habitudes_Achats.class);
					startActivityForResult(intent,400);
				}
			});
		}
	}


	/**
	 * The context passed in is the parent activity from the logout listener, so the dialog is
	 * attached to the parent window.
	 */
	private void displayPopup(Context context,String s_title,String s_instruction,String s_button_left,DialogInterface.OnClickListener listenerLeft,String s_button_right,DialogInterface.OnClickListener listenerRight){
		// Showing Alert Message 
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(s_title);
		alertDialog.setMessage(s_instruction);
		// The left ("no") label goes on the positive slot and the right ("yes") label on the
		// negative slot; each listener stays paired with its own label.
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,s_button_left,listenerLeft);
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, s_button_right,listenerRight);
		alertDialog.show();
	}
}
