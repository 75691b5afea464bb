/*
 * Lets the member change their password: both fields must be filled and equal before the confirmed
 * value is sent to the profile web service on a worker thread. On success, the User singleton and
 * the local database take the new password, a profile snapshot goes to analytics, a toast is shown
 * and the screen closes. onResume stamps the start time and sets the default exit event. onPause
 * sends a view-duration stat on a background thread, using whichever event label the back, return
 * or validate paths last wrote into buttonName.
 */
package com.dalsanex.android.mvec.universe_profile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.beans.UserTmp;
import com.dalsanex.android.mvec.database.Database;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;
import com.dalsanex.android.mvec.webservices.ws.SetProfileMembre;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;

public class Activity_Profile_Modif_Pass extends Activity {
	
	private Context context;
	private Typeface tf_medium;
	private EditText et_pass;
	private EditText et_conf_pass;
	private Button btn_return;
	private Button btn_validate;
	private TextView titre1;
	private TextView titre2;
	private TextView tv_pass;
	private TextView tv_conf_pass;
	private Dialog progressDialog;
	private User user;
	private UserTmp usertmp;
	private Datas datas;
	private K1_WS_Status ws_status;
	private String TAG;
	/**
	 * Event label sent by onPause; onResume resets it to EVENT_EXTERNAL, and each exit path
	 * overwrites it before the activity pauses.
	 */
	private String buttonName;
	private String activityName;
	/**
	 * Millisecond timestamps bracketing the visible period; onPause turns them into the reported
	 * duration.
	 */
	private long beginning;
	private long end;	
	private Timestamp beginningTime;
	private Timestamp endTime;
	/**
	 * Always sent empty; nothing in this screen fills it.
	 */
	private String eventDatas = "";
	private Hcnx_Analytics analytics;
	private InputMethodManager imm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		// Class.toString yields "class " followed by the full class name, which becomes the log
		// tag.
		this.TAG = Activity_Profile_Modif_Pass.class.toString();
		this.imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		setContentView(R.layout.mon_compte_modifier_password);
		TestFlight.passCheckpoint(this.getClass().toString());
		
		//Fonts
		this.tf_medium = Typeface.createFromAsset(getAssets(),"fonts/FuturaStd_Medium.otf");
		
		this.btn_return = (Button)findViewById(R.id.Compte_Modify_Password_Button_Return);
		this.btn_validate = (Button)findViewById(R.id.Compte_Modify_Password_Button_Valide);
		this.titre1 = (TextView)findViewById(R.id.Compte_Modify_Password_TextView_Title1);
		this.titre2 = (TextView)findViewById(R.id.Compte_Modify_Password_TextView_Title2);
		this.tv_pass = (TextView)findViewById(R.id.Compte_Modify_Password_TextView_1);
		this.et_pass = (EditText)findViewById(R.id.Compte_Modify_Password_EditText_1);
		this.tv_conf_pass = (TextView)findViewById(R.id.Compte_Modify_Password_TextView_2);
		this.et_conf_pass = (EditText)findViewById(R.id.Compte_Modify_Password_EditText_2);
		
		this.user = User.getInstance();
		// UserTmp is built from the User singleton and is the object the web service serializes,
		// so the new password is staged there rather than on User.
		this.usertmp = UserTmp.getInstance(this.user);
		this.datas = Datas.getInstance();
		this.analytics = Hcnx_Analytics.getInstance(this);
        
		// Click listeners must be attached after the views are looked up, since each setup method
		// skips a null button.
		this.initComponents();
		this.actionBtnReturn();
		this.actionBtnValidate();
		this.hideKeyboard();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(Config.HCNX_DEBUG)Log.i(this.TAG,"onResume");
		// Set on every resume so that returning from another screen restarts both the timer and
		// the default event label.
		this.activityName = Config_hcnx_tracker.VIEW_PROFILE_MODIF_PASSWORD;
		this.buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		this.beginningTime = new Timestamp(System.currentTimeMillis());
		this.beginning = this.beginningTime.getTime();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Runs off the main thread so the network stat call never blocks the pause.
		Thread thread = new Thread(new Runnable(){
		    @Override
		    public void run() {
		    	endTime = new Timestamp(System.currentTimeMillis());
		    	end = endTime.getTime();
				// Duration spans from the last onResume to this pause, because beginning is only
				// set in onResume.
				int duration = Hcnx_Analytics.getViewDuration(beginning, end);
		    	try {
		    		// Any missing singleton only logs in debug mode and sends nothing; exceptions
		    		// from the request are likewise only logged.
		    		if(analytics != null) {
		    			if(user != null) {
		    				if(datas != null) {
		    					analytics.hcnxStatRequest(activityName, buttonName, eventDatas, duration, String.valueOf(user.getIdMemb()), user.getNotificationsToken(), String.valueOf(datas.getLatitude()) ,String.valueOf(datas.getLongitude()));	
		    				}
		    				else if(Config.HCNX_DEBUG)Log.i(TAG, "datas is null");
		    			}
		    			else if(Config.HCNX_DEBUG)Log.i(TAG, "user is null");
		    		}
		    		else if(Config.HCNX_DEBUG)Log.i(TAG, "analytics is null");		    		
		    	}
		    	catch(Exception e){
		    		if(Config.HCNX_DEBUG)Log.i(TAG, e.getMessage());		    		
		    	}
		    }
		});
		thread.start();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Written after the super call, but still before onPause reads it, so the stat reports the
		// back-button exit.
		this.buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
	}
	
	private void initComponents() {
		this.setFonts();
	}	
	
	private void setFonts() {	
		if(this.btn_validate != null) this.btn_validate.setTypeface(tf_medium);
		if(this.titre1 != null) this.titre1.setTypeface(tf_medium);
		if(this.titre2 != null) this.titre2.setTypeface(tf_medium);
		if(this.tv_pass != null) {
			// A trailing space separates each label from its field.
			this.tv_pass.setText(getString(R.string.password)+" ");
			this.tv_pass.setTypeface(tf_medium);
		}
		if(this.et_pass != null) this.et_pass.setTypeface(tf_medium);
		if(this.tv_conf_pass != null) {
			this.tv_conf_pass.setText(getString(R.string.password_confirm)+" ");
			this.tv_conf_pass.setTypeface(tf_medium);
		}
		if(this.et_conf_pass != null) this.et_conf_pass.setTypeface(tf_medium);
	}
	
	private void actionBtnReturn() {
		if(this.btn_return != null) {
			this.btn_return.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					hideKeyboard();
					buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON; 
					// The caller receives result code 501 on this explicit return, distinct from
					// the validate path, which sets no result.
					setResult(501);
					finish();
					}
				});
		}
	}
	
	private void actionBtnValidate() {
		if(this.btn_validate != null) {
			this.btn_validate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					hideKeyboard();
					if(et_pass != null && et_conf_pass != null) {
						// Example: "abc" and "" gives the required-fields toast; "abc" and "abd"
						// gives the mismatch toast; "abc" and "abc" proceeds to the request.
						if(!"".equals(et_pass.getText().toString()) && !"".equals(et_conf_pass.getText().toString())) {
							if(et_pass.getText().toString().equals(et_conf_pass.getText().toString())) {
								// Already true once both fields are non-empty, so the length toast
								// below is not reached by this check.
								if(et_conf_pass.getText().toString().length() >= 1) {
									// The confirmed password goes into usertmp only now.
									getDatas();
									// The dialog is dismissed by the worker thread in every
									// outcome through the final runOnUiThread.
									progressDialog = ProgressDialog.show(context, "", getString(R.string.progress_dialog_wait));
									Thread thread = new Thread(new Runnable(){
								        @Override
								        public void run() {
								        	// The blocking request runs here, off the UI thread;
								        	// its status decides success.
								        	ws_status = WebServices.setProfilMemb(1, datas.getLanguage(), usertmp);
								        	if(Config.HCNX_DEBUG)Log.i(TAG,"ws status id:"+ws_status.getStatus_id()+", label:"+ws_status.getStatus_label());
								        	if(ws_status.getStatus_id() == K1_WS_Status.NO_ERROR) {
									        	if(user != null) {
									        		// The new password is read back from usertmp, the
									        		// value getDatas staged, so User, the database and
									        		// the request all use the same string.
									        		String new_pass = usertmp.getNewPassMemb();
									        		user.setPassMemb(new_pass);
									        		Database.getInstance(context).updateUser(user.getIdMemb(), user.getEmailMemb(), new_pass);
									        		// Both password fields of usertmp are blanked before
									        		// the XML is built, so the analytics payload carries
									        		// empty password values.
									        		usertmp.setNewPassMemb("");
									        		usertmp.setPassMemb("");
									        		try {
														// The XML declaration is stripped so only the
														// element content is passed to hcnxSetProfile.
														String xml_datas = SetProfileMembre.build_Xml_Trame(usertmp).replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>","");
														if(analytics != null && datas != null) {
											        		analytics.hcnxSetProfile(user.getIdMemb(),user.getNotificationsToken(),xml_datas);
											        	}
													} catch (Exception e) {
														if(Config.HCNX_DEBUG)Log.e(TAG,e.getMessage());
													} finally {
														// Runs even if building or sending fails, leaving
														// the new password as usertmp's current one for
														// later requests.
														usertmp.setPassMemb(new_pass);
													}
									        	}
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Toast.makeText(context, getString(R.string.update_profile_ok), Toast.LENGTH_LONG).show();
													}
												});
												// Set before finish so the pause report labels this
												// exit as a password change.
												buttonName = Config_hcnx_tracker.EVENT_PROFILE_MODIF_PASS;
												finish();
								        	}
								        	else {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Toast.makeText(context, getString(R.string.error_communication), Toast.LENGTH_LONG).show();
													}
												});								        		
								        	}
								        	// Runs after either branch, so the progress dialog
								        	// never stays open.
								        	runOnUiThread(new Runnable(){
												@Override
												public void run() {
													progressDialog.dismiss();
												}
									        });
								        }
									});							
									thread.start();
								}
								else {
									// The click already runs on the UI thread, so these
									// runOnUiThread calls post the toast and do not move work off
									// a thread.
									Activity_Profile_Modif_Pass.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(context, context.getString(R.string.error_length_pass), Toast.LENGTH_LONG).show();
										}
									});
								}
							}
							else {
								Activity_Profile_Modif_Pass.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, context.getString(R.string.error_confirm_pass), Toast.LENGTH_LONG).show();
									}
								});
							}
						}
						else {
							Activity_Profile_Modif_Pass.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, context.getString(R.string.error_champs_requis), Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}
			});
		}
	}
	
	private void getDatas() {
		if(this.et_pass != null && this.et_conf_pass != null) {
			// Only the confirmation field is read; the earlier equality check makes it identical
			// to the first field.
			usertmp.setNewPassMemb(this.et_conf_pass.getText().toString());
		}
	}
	
	private void hideKeyboard() {
		// Each field's window token is used so the keyboard hides whichever field held focus.
		if(this.et_pass != null) imm.hideSoftInputFromWindow(this.et_pass.getWindowToken(),0);
		if(this.et_conf_pass != null) imm.hideSoftInputFromWindow(this.et_conf_pass.getWindowToken(),0);
	}
}
