/*
 * Lets the member view, edit, check and clear the IBAN and BIC held on the shared User singleton,
 * then sends any change to the profile webservice. onCreate loads the widgets, takes the stored
 * IBAN/BIC as the baseline for change detection and wires the listeners. The validate button picks
 * validate() or validate_less_setprofile() from the "requestCode" extra. Both run the checks on a
 * worker thread and, when both fields pass, may call setProfile, which copies User into UserTmp,
 * sends it and, if the server accepts it, updates User and finishes with result 301. onResume
 * records a start time and onPause sends a view-duration stat carrying the buttonName and
 * eventDatas that the click handlers set beforehand.
 */
package com.dalsanex.android.mvec.universe_profile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.beans.UserTmp;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;
import com.dalsanex.android.mvec.webservices.ws.SetProfileMembre;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;

public class Activity_Profile_Banc_Info extends Activity{
		
	//TAGUE CONSTANTE UTILE POUR LE LOG
	private String TAG;
	
	/**
	 * Holds the activity itself so that listeners and worker threads can build toasts and progress
	 * dialogs from it.
	 */
	private Context context;
	
	//VARIABLES NECESSAIRE A L'ANALYTICS
	private Hcnx_Analytics analytics;
	/**
	 * View name and exit event sent with the analytics stat in onPause; buttonName is reset to the
	 * external-exit event on each resume and overwritten by the back, delete and save paths.
	 */
	private String activityName;
	private String buttonName;
	/**
	 * Text of saved IBAN/BIC that setProfile appends with "+=", so repeated saves in one instance
	 * concatenate.
	 */
	private String eventDatas="";
	/**
	 * onResume sets the start and the onPause thread sets the end; their millisecond values are
	 * passed to getViewDuration.
	 */
	private Timestamp beginningTime;
	private Timestamp endTime;
	private long beginning;
	private long end;
	
	//PROGRESSDIALOG
	private Dialog progressDialog;
	
	//WORKING OBJECTS
	private ImageView checkbox;
	/**
	 * Views looked up in onCreate; most uses are null-guarded because findViewById returns null
	 * for an id absent from the layout.
	 */
	private Button btn_return, btn_validate, btn_supp_infos;
	private TextView titre1, titre2, tv_iban, tv_bic;
	private TextView ssl_title, ssl_text, info;
	private EditText et_iban, et_bic;
	
	//MANAGES INTENTS
	private Intent intent;
	/**
	 * Extras of the launching intent, read only through getBundleString.
	 */
	private Bundle bundle;
	
	//MANAGES FONTS
	private Typeface tf_heavy, tf_medium;
	
	//MANAGES KEYBOARD
	private InputMethodManager imm;
	
	//OBJETS METIERS AI
	private String IBAN="", BIC="";
	/**
	 * IBAN and BIC hold the last accepted values (seeded from User, updated when a focus-loss
	 * check passes or a field is emptied), and the checks compare the fields against them so an
	 * unchanged value skips validation; the two validity flags are written from both the UI thread
	 * and worker threads and decide whether the profile is sent; bool_checkbox mirrors the opt-in
	 * image and becomes "1" or "0" in getDatas.
	 */
	private Boolean Iban_valide=false, Bic_Valide=false, bool_checkbox=false;
	private User user;
	/**
	 * Working copy filled by getDatas and sent to the webservice, so User itself changes only
	 * after the server accepts.
	 */
	private UserTmp usertmp;
	/**
	 * Latest webservice status, written by both setProfile and checkIban.
	 */
	private K1_WS_Status ws_status;
	/**
	 * Datas singleton supplying the language for webservice calls, the location for analytics and
	 * the flag checkIban reads back.
	 */
	private Datas datas;
	/**
	 * "participation" or "profile" selects the validation path; any other value, or null, makes
	 * the validate button only log.
	 */
	private String requestCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the content view must be set before findViewById, the fonts loaded
		// before initComponents applies them, and the singletons fetched before the listeners that
		// use them.
		super.onCreate(savedInstanceState);
		
		//SET LE CONTEXT DE L'ACTIVITY
		this.context=this;
		
		//INITIALISATION DE LA VARIABLE TAGUE
		this.TAG=Activity_Profile_Banc_Info.class.toString();
		
		//INITIALISATION DE L'IMM
		imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		//RECUPERATION VALEUR DE RETOUR DE ACTIVITY
		requestCode=getBundleString("requestCode");
		
		//SET THE CONTENT VIEW
		setContentView(R.layout.mon_compte_infos_bancaires);
		
		//PASSE UN CHECKPOINT DE LA PAGE
    	TestFlight.passCheckpoint(this.getClass().toString());
		
    	//SET LA POLICE
    	tf_medium = Typeface.createFromAsset(this.getAssets(), "fonts/FuturaStd_Medium.otf");
		tf_heavy = Typeface.createFromAsset(this.getAssets(), "fonts/FuturaStd_Heavy.otf");
		
		//RECUPERATION DES WIDGETS
		btn_return=(Button)findViewById(R.id.Compte_Infos_Banc_Button_Return);
		btn_validate=(Button)findViewById(R.id.Compte_Infos_Banc_Button_Valide);
		
		titre1=(TextView)findViewById(R.id.Compte_Infos_Banc_TextView_Title1);
		titre2=(TextView)findViewById(R.id.Compte_Infos_Banc_TextView_Title2);
		tv_iban=(TextView)findViewById(R.id.Compte_Infos_Banc_TextView_Iban);
		et_iban=(EditText)findViewById(R.id.Compte_Infos_Banc_EditText_Iban);
		tv_bic=(TextView)findViewById(R.id.Compte_Infos_Banc_TextView_Bic);
		et_bic=(EditText)findViewById(R.id.Compte_Infos_Banc_EditText_Bic);
		ssl_title=(TextView)findViewById(R.id.Compte_Infos_Infos_SSL_title);
		ssl_text=(TextView)findViewById(R.id.Compte_Infos_Infos_SSL_text);
		
		info=(TextView)findViewById(R.id.Compte_Infos_Banc_TextView_checkbox);
		checkbox=(ImageView)findViewById(R.id.Compte_Infos_Banc_ImageView_checkbox);
		
		btn_supp_infos=(Button)findViewById(R.id.button_Infos_Banc_Supp);
		
		//INITIALISATION DES OBJETS METIER
		user=User.getInstance();
		usertmp=UserTmp.getInstance(user);
		
		// Baseline values for change detection; when User is null they stay "".
		if(user!=null){
			this.IBAN=user.getIbanMemb();
			this.BIC=user.getBicMemb();
		}
		
		//SET les valeurs des iban et bic comme etant valide      			
		this.Iban_valide=true;
		// Both flags start true because the stored values count as already accepted.
		this.Bic_Valide=true;
				
		datas=Datas.getInstance();
		
		analytics=Hcnx_Analytics.getInstance(this);
		
		//METHODES PERSONNELLES
		initComponents();
		// Listeners are registered only after the widgets and singletons exist, since each handler
		// reads them.
		actionBtnReturn();
		actionBtnValidate();
		actionBtnCheckBox();
		actionBtnSuppIbanBic();
		hideKeyboard();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(Config.HCNX_DEBUG)
			Log.i(this.TAG, "onResume");
		
		//UPDATE VARIABLES NECESSAIRE A L'ANALYTICS
		this.activityName=Config_hcnx_tracker.VIEW_PROFILE_BANCKING;
		// Default exit event; onBackPressed, the return button, delete and a successful save
		// replace it before onPause reads it.
		this.buttonName=Config_hcnx_tracker.EVENT_EXTERNAL;		
		this.beginningTime=new Timestamp(System.currentTimeMillis());
		this.beginning=this.beginningTime.getTime();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
				
				// The stat is sent from a background thread so pausing is not held up by the
				// request; it is sent only when analytics, user and datas are all non-null,
				// otherwise the missing one is logged.
				new Thread(new Runnable(){
					public void run() {
						endTime=new Timestamp(System.currentTimeMillis());
						end=endTime.getTime();
						
						int duration=Hcnx_Analytics.getViewDuration(beginning, end);
						
						try{
							if(analytics!=null){
								if(user!=null){
									if(datas!=null){
										analytics.hcnxStatRequest(activityName, buttonName, eventDatas, duration, String.valueOf(user.getIdMemb()), user.getNotificationsToken(), String.valueOf(datas.getLatitude()), String.valueOf(datas.getLongitude()));
									}
									else{
										if(Config.HCNX_DEBUG)
											Log.i(TAG, "datas is null");
									}
								}
								else{
									if(Config.HCNX_DEBUG)
										Log.i(TAG, "user is null");
								}
							}
							else{
								if(Config.HCNX_DEBUG)
									Log.i(TAG, "analytics is null");
							}
						}
						catch(Exception e){
							// Any failure of the stat call is swallowed and only logged in debug
							// builds.
							if(Config.HCNX_DEBUG)
								Log.i(TAG, e.getMessage());	
						}
					}

				}).start();		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		if(Config.HCNX_DEBUG)
			Log.i(this.TAG, "onBackPressed");

		// Assigned after super.onBackPressed(); onPause, where the value is read, runs later.
		this.buttonName=Config_hcnx_tracker.EVENT_BACK_BUTTON;
	}

	
	/**
	 * setFonts runs first; then the fields are filled from User and the opt-in box is drawn from
	 * User's stored flag.
	 */
	private void initComponents(){
		//ON SET LES POLICES
		setFonts();
		
		//ON RAFRANCHIT LES ET
		if (et_iban!=null && et_bic!=null){
			// One shared listener checks whichever field loses focus and tells them apart by view
			// id.
			et_iban.setOnFocusChangeListener(editTextFocusListener);
			et_bic.setOnFocusChangeListener(editTextFocusListener);
			
			if(user!=null){
				et_iban.setText(user.getIbanMemb());
				et_bic.setText(user.getBicMemb());
			}
		}
		
		//ON CASE ALE CHECKBOX
		if(user!=null){
			// Only "1" ticks the box; any other value, null included, leaves it unticked.
			if("1".equals(user.getOptinIbanBic())){
				checkbox.setImageResource(R.drawable.checkbox_on);
				bool_checkbox=true;
			}
			else{
				checkbox.setImageResource(R.drawable.checkbox_off);
				bool_checkbox=false;
			}
		}
		
		// In the participation flow the delete button is hidden, leaving validate as the only
		// action.
		if(btn_supp_infos!=null && requestCode!=null){
			if("participation".equals(requestCode)){
				btn_supp_infos.setVisibility(View.GONE);
			}
		}
		
		if(ssl_text!=null){
			// Wraps the localized text in an <i> tag so Html.fromHtml renders it in italics.
			ssl_text.setText(Html.fromHtml("<i>" + getString(R.string.Compte_Infos_Banc_ssl_text)+ "</i>"));
		}
	}
	
	private void setFonts(){
		if(btn_validate!=null)
			btn_validate.setTypeface(tf_medium);
		if(titre1!=null)
			titre1.setTypeface(tf_medium);
		if(titre2!=null)
			titre2.setTypeface(tf_medium);
		if(tv_iban!=null){
			// The trailing space separates the label from the field text.
			tv_iban.setText(this.getString(R.string.iban) + " ");
			tv_iban.setTypeface(tf_medium);
		}
		if(et_iban!=null)
			et_iban.setTypeface(tf_medium);
		if(tv_bic!=null){
			tv_bic.setText(this.getString(R.string.bic) + " ");
			tv_bic.setTypeface(tf_medium);
		}
		if(et_bic!=null)
			et_bic.setTypeface(tf_medium);
		if(ssl_title!=null)
			ssl_title.setTypeface(tf_heavy);
		if(ssl_text!=null)
			ssl_text.setTypeface(tf_medium);
		if(info!=null)
			info.setTypeface(tf_medium);
		if(btn_supp_infos!=null)
			btn_supp_infos.setTypeface(tf_medium);
	}
	
	private void actionBtnReturn(){
		if(btn_return!=null){
			btn_return.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					//ON FERMER LE CLAVIER QUAND ON QUITTE L'ACTIVITY
					hideKeyboard();
					
					if(Config.HCNX_DEBUG) 
						Log.i(TAG, "onBackPressed");
					
					buttonName=Config_hcnx_tracker.EVENT_BACK_BUTTON;
					
					// Same result code 301 as a successful save, so the caller receives 301 both
					// ways.
					setResult(301);
					finish();
				}
			});
		}
	}
	
	private void actionBtnValidate(){
		if(btn_validate!=null){
			btn_validate.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// "participation" validates without requiring the opt-in box; "profile"
					// validates only when the box is ticked and otherwise shows a toast asking for
					// it.
					if(requestCode!=null){
						if("participation".equals(requestCode)){
							validate_less_setprofile();
						}
						else if("profile".equals(requestCode)){
							if(bool_checkbox){
								validate();
							}
							else{
								Toast.makeText(context, getString(R.string.Compte_Infos_Banc_msg),Toast.LENGTH_LONG).show();
							}
						}
						else{
							if(Config.HCNX_DEBUG)
								Log.i(TAG, "requestCode!=EXTRA_PROFILE && requestCode!=EXTRA_PARTICIPATION");
						}
					}
					else{
						if(Config.HCNX_DEBUG)
							Log.i(TAG, "requestCode is null");
					}
				}
			});
		}
		else{
			if(Config.HCNX_DEBUG)
				Log.i(TAG, "btn_validate is null");
		}
	}
	
	private void actionBtnCheckBox(){
		if(checkbox!=null){
			checkbox.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// The image and the flag are switched together so that getDatas sends what the
					// user sees.
					if(bool_checkbox){
						checkbox.setImageResource(R.drawable.checkbox_off);
						bool_checkbox=false;
					}
					else{
						checkbox.setImageResource(R.drawable.checkbox_on);
						bool_checkbox=true;
					}
				}
			});
		}
	}
	
	private void actionBtnSuppIbanBic(){
		if(btn_supp_infos!=null){
			btn_supp_infos.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Delete clears both fields and unticks the box, then reuses validate();
					// emptied fields count as valid there, so setProfile sends an empty IBAN and
					// BIC with opt-in "0".
					buttonName=Config_hcnx_tracker.EVENT_PROFILE_BACKING_DELETE;
					
					if(et_iban!=null){
						et_iban.setText("");
					}
					if(et_bic!=null){
						et_bic.setText("");
					}
					if(checkbox!=null){
						checkbox.setImageResource(R.drawable.checkbox_off);
					}
					bool_checkbox=false;
					
					validate();
				}
			});
		}
	}
	
	/**
	 * The dialog is shown on the UI thread; the checks and setProfile's blocking network call run
	 * on the worker, which dismisses the dialog at the end.
	 */
	private void validate(){
		progressDialog=ProgressDialog.show(context, "",getString(R.string.progress_dialog_wait));
		
		new Thread(new Runnable(){
			public void run() {
				//ferme le clavier
				hideKeyboard();

				if(et_iban!=null){
				
					// Example: baseline "" and field "" counts as valid with no request; a
					// changed, non-empty value goes to checkIban; a value changed to empty counts
					// as valid.
					if(!IBAN.equals(et_iban.getText().toString())){//si il y a une modification de l'iban, alors on le teste, sinon on est content :p
						if(!"".equals(et_iban.getText().toString())){//si le champs est remplis alors on test son validitee
							Iban_valide=checkIban(et_iban.getText().toString());
							if(!Iban_valide){
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(context,getString(R.string.error_iban), Toast.LENGTH_LONG).show();
									}
								});
							}
						}
						else{//le champs n'est pas remplis du coup on considere que c'est ok
							Iban_valide=true;
						}
					}
					else{
						Iban_valide=true;
					}
				}
				else{
					// A missing field counts as invalid, which blocks the save.
					Iban_valide=false;
				}
				
				if(et_bic!=null){
	
					if(!BIC.equals(et_bic.getText().toString())){//si il y a une modification du bic, alors on test sa validite, sinon on est content :p
						if(!"".equals(et_bic.getText().toString())){//si le champs est remplis alors on test son validitee
							Bic_Valide=checkBic(et_bic.getText().toString());
							if(!Bic_Valide){				
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(context,getString(R.string.error_bic), Toast.LENGTH_LONG).show();
									}
								});
							}
						}
						else{//si le champ n'est pas remplis en considere que ce bon
							Bic_Valide=true;
						}
					}
					else{//on est content car les 2 bics sont simmilarix :p
						Bic_Valide=true;
					}
				}
				else{
					Bic_Valide=false;
				}
				
				// Both flags must pass; otherwise the toasts from the checks are the only feedback
				// and the screen stays open.
				if(Iban_valide && Bic_Valide){//alors tout s'est bien passe et on sauvegarde avant de quitter
					setProfile();
				}
				
				// Runs whether or not the profile was sent.
				runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
					}
				});
			}
			
		}).start();
	}

	
	/**
	 * Same checks as validate(), but the profile is sent only when the opt-in box is ticked;
	 * whenever both pass, the entered values are also stored in Datas and the activity finishes.
	 */
	private void validate_less_setprofile(){
		progressDialog=ProgressDialog.show(context, "",getString(R.string.progress_dialog_wait));
		
		new Thread(new Runnable(){
			public void run() {
				//ferme le clavier
				hideKeyboard();

				if(et_iban!=null){
				
					if(!IBAN.equals(et_iban.getText().toString())){//si il y a une modification de l'iban, alors on le teste, sinon on est content :p
						if(!"".equals(et_iban.getText().toString())){//si le champs est remplis alors on test son validitee
							Iban_valide=checkIban(et_iban.getText().toString());
							if(!Iban_valide){
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(context,getString(R.string.error_iban), Toast.LENGTH_LONG).show();
									}
								});
							}
						}
						else{//le champs n'est pas remplis du coup on considere que c'est ok
							Iban_valide=true;
						}
					}
					else{
						Iban_valide=true;
					}
				}
				else{
					Iban_valide=false;
				}
				
				if(et_bic!=null){
	
					if(!BIC.equals(et_bic.getText().toString())){//si il y a une modification du bic, alors on test sa validite, sinon on est content :p
						if(!"".equals(et_bic.getText().toString())){//si le champs est remplis alors on test son validitee
							Bic_Valide=checkBic(et_bic.getText().toString());
							if(!Bic_Valide){				
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(context,getString(R.string.error_bic), Toast.LENGTH_LONG).show();
									}
								});
							}
						}
						else{//si le champ n'est pas remplis en considere que ce bon
							Bic_Valide=true;
						}
					}
					else{//on est content car les 2 bics sont simmilarix :p
						Bic_Valide=true;
					}
				}
				else{
					Bic_Valide=false;
				}
				
				if(Iban_valide && Bic_Valide){//alors tout s'est bien passe et on sauvegarde avant de quitter
					if(bool_checkbox){
						setProfile();
					}
					
					// Keeps the entered values available through the Datas singleton even when no
					// profile update was sent.
					if(datas!=null){
						if(et_iban!=null){
							datas.setIban_valide(et_iban.getText().toString());
						}
						if(et_bic!=null){
							datas.setBic(et_bic.getText().toString());
						}
					}
					else{
						if(Config.HCNX_DEBUG)
							Log.i(TAG, "datas is null");
					}
					
					finish();
				}
				else{
					// After a failed check the screen closes only when both fields are empty;
					// otherwise it stays so the user can correct them.
					if("".equals(et_iban.getText().toString()) && "".equals(et_bic.getText().toString())){
						finish();
					}
				}
				
				runOnUiThread(new Runnable() {
					public void run() {
						progressDialog.dismiss();
					}
				});
			}
			
		}).start();
	}
	
	/**
	 * Called from the validation worker threads, so the synchronous webservice call stays off the
	 * UI thread; the UI work is posted through runOnUiThread.
	 */
	private void setProfile(){
		//ajout des valeurs au profil temporaire
		getDatas();
				
		//envoi du profil temporaire au webservice
		ws_status=WebServices.setProfilMemb(1, datas.getLanguage(), usertmp);

		if(Config.HCNX_DEBUG)
			Log.i(TAG, "status="+ws_status.getStatus_id()+", label="+ws_status.getStatus_label());
			
		// On success the profile XML is also sent to analytics; an exception there is only logged
		// and does not stop the User update.
		if(ws_status.getStatus_id()==K1_WS_Status.NO_ERROR){
			try{
				//recuperation de la trame xml
				String xml_datas= SetProfileMembre.build_Xml_Trame(usertmp);
				
				if(analytics!=null){
					if(user!=null){
						if(datas!=null){
							analytics.hcnxSetProfile(user.getIdMemb(), user.getNotificationsToken(), xml_datas);
						}
					}
				}
			}
			catch(Exception e){
				if(Config.HCNX_DEBUG)
					Log.e(TAG, e.getMessage());
			}
		
			// User is updated only after the server accepted the change; the activity then
			// finishes with result 301.
			runOnUiThread(new Runnable() {
				public void run() {
					//Update de l'objet metier User
					if(user!=null){
						if(et_iban!=null && et_bic!=null){
							user.setIbanMemb(et_iban.getText().toString());
							user.setBicMemb(et_bic.getText().toString());
							// Copies the opt-in that getDatas derived from the checkbox.
							user.setOptinIbanBic(usertmp.getOptinIbanBic());
						}
					}
					
					eventDatas+="IBAN : " + user.getIbanMemb() + ", BIC : " + user.getBicMemb();
		
					buttonName=Config_hcnx_tracker.EVENT_PROFILE_PERSONNAL_SAVE;
					
					Toast.makeText(context,getString(R.string.update_profile_ok), Toast.LENGTH_LONG).show();
					setResult(301);
					finish();
				}
			});
		}	
		else if(ws_status.getStatus_id()==K1_WS_Status.ERROR_ACCOUNT_EXIST){
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context,getString(R.string.error_account_exist), Toast.LENGTH_LONG).show();
				}
			});
		}
		else{
			// Any other status is reported as a communication error.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context,getString(R.string.error_communication), Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	/**
	 * The webservice result comes back through the Datas singleton's valide field, which is reset
	 * to "" after reading so a stale "1" cannot approve the next IBAN; true only for NO_ERROR plus
	 * "1", true for "" without a request, false with a toast for null.
	 */
	private Boolean checkIban(String iban){
		Boolean retour=false;
		if(iban!=null){
			if(!"".equals(iban)){
				//validation de l'iban par le webservice
				ws_status=WebServices.getValidateIban(1, datas.getLanguage(), iban);

				if(Config.HCNX_DEBUG)
					Log.i(TAG, "ws status id:"+ws_status.getStatus_id()+", label:"+ws_status.getStatus_label());
					
				if(ws_status.getStatus_id()==K1_WS_Status.NO_ERROR){
				
					//ON AFFICHE UN MESSAGE COMME QUL L'IBAN A ETE VALIDE OU NON
					Datas _datas=Datas.getInstance();
					if("1".equals(_datas.getValide())){
						_datas.setValide("");
						runOnUiThread(new Runnable(){
							public void run() {
								Toast.makeText(context,getString(R.string.iban_ok),Toast.LENGTH_LONG).show();
							}
						});
						retour=true;
					}
					else{
						_datas.setValide("");
						runOnUiThread(new Runnable(){
							public void run() {
								Toast.makeText(context,getString(R.string.error_iban),Toast.LENGTH_LONG).show();
							}
						});
					}
				}	
				else{
					// A failed request leaves retour false, so the IBAN counts as invalid.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context,getString(R.string.error_communication), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
			else{
				retour=true;
			}
		}
		else{
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context,getString(R.string.error_communication), Toast.LENGTH_LONG).show();
				}
			});
		}

		return retour;
	}
	
	/**
	 * A local check: matches() requires the whole string to fit Config.PATTERN_BIC; "" returns
	 * true, null returns false without a toast, and each non-empty check shows an ok or error
	 * toast.
	 */
	private Boolean checkBic(String bic){
		Boolean retour=false;
		if(bic!=null){
			if(!"".equals(bic)){
				retour=Config.PATTERN_BIC.matcher(bic).matches();
				if(!retour){
					runOnUiThread(new Runnable(){
						public void run() {
							Toast.makeText(context,context.getString(R.string.error_bic),Toast.LENGTH_LONG).show();
						}
					});
				}
				else{
					runOnUiThread(new Runnable(){
						public void run() {
							Toast.makeText(context,context.getString(R.string.bic_ok),Toast.LENGTH_LONG).show();
						}
					});
				}
			}
			else{
				retour=true;
			}
		}
		return retour;
	}
	
	/**
	 * Copies the unchanged profile fields from User so a complete profile is sent, then takes
	 * IBAN, BIC and opt-in from the screen.
	 */
	private void getDatas(){
		if(usertmp!=null){
			//ajout des infos metiers ne changeant pas
			usertmp.setIdMemb(user.getIdMemb());
			usertmp.setTitreMemb(user.getTitreMemb());
			usertmp.setNomMemb(user.getNomMemb());
			usertmp.setPrenomMemb(user.getPrenomMemb());
			usertmp.setNaissanceMemb(user.getNaissanceMemb());
			usertmp.setTelephoneMemb(user.getTelephoneMemb());
			usertmp.setEmailMemb(user.getEmailMemb());
			usertmp.setOptinInfoSmsMemb(user.getOptinInfoSmsMemb());
			usertmp.setOptinInfoMailMemb(user.getOptinInfoMailMemb());
			usertmp.setOptinNotifSmsMemb(user.getOptinNotifSmsMemb());
			usertmp.setOptinNotifMailMemb(user.getOptinNotifMailMemb());
			usertmp.setPseudoMemb(user.getPseudoMemb());
			
			usertmp.setIdAdresse(user.getIdAdresse());
			usertmp.setResidenceBatimentAdresse(user.getResidenceBatimentAdresse());
			usertmp.setNumeroAdresse(user.getNumeroAdresse());
			usertmp.setTypeVoieAdresse(user.getTypeVoieAdresse());
			usertmp.setCpAdresse(user.getCpAdresse());
			usertmp.setVilleAdresse(user.getVilleAdresse());
			usertmp.setPaysAdresse(user.getPaysAdresse());
			
			//ajout des infos iban/bic
			if(et_iban!=null)
				usertmp.setIbanMemb(et_iban.getText().toString());
			if(et_bic!=null)
				usertmp.setBicMemb(et_bic.getText().toString());
			// The opt-in is sent as "1" when ticked and "0" otherwise.
			if(bool_checkbox){
				usertmp.setOptinIbanBic("1");
			}
			else{
				usertmp.setOptinIbanBic("0");
			}
			
			//ajout des enseignes/marques informations
			usertmp.setListeEnseignesInformation(user.getListeEnseignesInformation());
			usertmp.setListeMarquesInformation(user.getListeMarquesInformation());
		}
	}
	
	/**
	 * Acts only on focus loss. A changed IBAN is checked on a worker thread behind a progress
	 * dialog, while the BIC, being a regex check, is checked inline; an emptied field resets its
	 * baseline to "".
	 */
	private View.OnFocusChangeListener editTextFocusListener = new View.OnFocusChangeListener(){
		public void onFocusChange(View view, boolean hasfocus) {
			Log.i(TAG, "view : "+view+", hasFocus : "+hasfocus);
			if(view!=null){
				Log.i(TAG, "view id : "+view.getId());
				Log.i(TAG, "editText Iban id : "+R.id.Compte_Infos_Banc_EditText_Iban);
				if(view.getId()==R.id.Compte_Infos_Banc_EditText_Iban){
					if(!hasfocus){
						if(et_iban!=null){
							if(!"".equals(et_iban.getText().toString())){
								if(!IBAN.equals(et_iban.getText().toString())){
										
									progressDialog=ProgressDialog.show(context, "",getString(R.string.progress_dialog_wait));
										
									new Thread(new Runnable(){
										public void run() {
											Iban_valide=checkIban(et_iban.getText().toString());
											if(Iban_valide){
												// Updating the baseline makes a later validate treat
												// this value as unchanged and skip the webservice.
												IBAN=et_iban.getText().toString();
											}
											progressDialog.dismiss();
										}
									}).start();
								}
								else{
									Iban_valide=true;
								}
							}
							else{
								IBAN=et_iban.getText().toString();
								Iban_valide=true;
							}
						}
						else{
							Iban_valide=false;
						}
					}
				}
				else if(view.getId()==R.id.Compte_Infos_Banc_EditText_Bic){
					if(!hasfocus){
						if(et_bic!=null){
							if(!"".equals(et_bic.getText().toString())){
								if(!BIC.equals(et_bic.getText().toString())){
									// The regex check is cheap enough to run directly in the
									// listener on the UI thread.
									Bic_Valide=checkBic(et_bic.getText().toString());
									if(Bic_Valide){
										BIC=et_bic.getText().toString();
									}							
								}
								else{
									Bic_Valide=true;
								}
							}
							else{
								BIC=et_bic.getText().toString();
								Bic_Valide=true;
							}
						}
						else{
							Bic_Valide=false;
						}
					}
				}
			}
		}
	};
	
		
	/**
	 * Hides the soft keyboard for the window of each field; called at startup, on return and at
	 * the start of the validation threads.
	 */
	private void hideKeyboard(){
		if(et_iban!=null)
			imm.hideSoftInputFromWindow(et_iban.getWindowToken(), 0);
		if(et_bic!=null)
			imm.hideSoftInputFromWindow(et_bic.getWindowToken(), 0);
	}
	//RECUPERE UNE STRING VENANT DE L'INTENT
	private String getBundleString(String s_bundle){
		// Returns "" when there is no intent or extras; a bundle that lacks the key returns null
		// from getString, which is why requestCode is null-checked.
		String rep="";
		intent=getIntent();
		if(intent!=null){
			bundle=intent.getExtras();
			if(bundle!=null){
				rep=bundle.getString(s_bundle);
			}
		}
		return rep;
	}
}
