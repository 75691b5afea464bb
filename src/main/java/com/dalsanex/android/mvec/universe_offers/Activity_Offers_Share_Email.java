/*
 * Lets the user send an offer to an email address. onCreate binds the views, applies the asset
 * font and reads the offer id from the "OfferId" intent extra. The validate button checks the
 * typed address against Config.PATTERN_EMAIL, then calls WebServices.shareOperation on a worker
 * thread; the reply's status decides the toast, and on NO_ERROR the activity sets result 1701 and
 * finishes. Separately, onResume starts a view timer and onPause sends one tracking request on its
 * own thread, carrying the static buttonName and the eventDatas string that the handlers overwrite
 * or extend before the screen pauses.
 */
package com.dalsanex.android.mvec.universe_offers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;

public class Activity_Offers_Share_Email extends Activity
{
	/********************* VARIABLES **********************/
	private String TAG;
	
	// CONTEXT 
	private Context context;
	private Bundle bundle;
	private Intent intent;
	private InputMethodManager imm;
	
	// LAYOUT
	private Typeface tf_medium;
	private Button btn_valider;
	private Button btn_return;
	private TextView tv_titre;
	private TextView tv_instruction;
	private TextView tv_email_hint;
	private EditText et_email;
	
	// WS
	private K1_WS_Status ws_status;
	
	// DIALOG
	private Dialog progressDialog;
	
	// TRACKING
	public static String buttonName;
	/**
	 * Set in onResume to the tracked view name; onPause sends it with a duration computed from
	 * beginning and end, both epoch milliseconds taken from the Timestamp fields below.
	 */
	private String activityName;
	private Timestamp beginningTime;
	private Timestamp endTime;
	private long beginning;
	private long end;
	private Hcnx_Analytics analytics;
	
	// SINGLETON
	private Datas datas;
	private User user;
	
	// DATAS
	private String id_offre = "";
	
	/**
	 * Tracking payload: onResume sets it to the offer id, a successful share appends the address,
	 * and the tracking thread resets it to the offer id after sending.
	 */
	private String eventDatas = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		context = this;
		
		TAG = Activity_Offers_Share_Email.class.toString();
		
		// LAYOUT
		setContentView(R.layout.les_offres_share_email);
		TestFlight.passCheckpoint(getClass().toString());
		
		tf_medium = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd_Medium.otf");
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 

		btn_return = (Button)findViewById(R.id.Offre_Share_Email_Bouton_Retour);
		btn_valider = (Button)findViewById(R.id.Offre_Share_Email_Bouton_Valider);
		tv_titre = (TextView)findViewById(R.id.Offre_Share_Email_TV_Titre);
		tv_instruction = (TextView)findViewById(R.id.Offre_Share_Email_TV_Instructions);
		tv_email_hint = (TextView)findViewById(R.id.Offre_Share_Email_LL_TV);
		et_email = (EditText)findViewById(R.id.Offre_Share_Email_LL_ET);
		
		// SINGLETON
		datas = Datas.getInstance();
		user = User.getInstance();
		
		// tracking
		analytics = Hcnx_Analytics.getInstance(this);
		
		// COMPONENT
		initComponent();
		
		// BTN
		actionBtnReturn();
		actionBtnValider();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		activityName = Config_hcnx_tracker.VIEW_OFFER_DETAIL_SHARE_EMAIL;
		// Default name for leaving the screen; the back handlers and a successful share overwrite
		// it before onPause sends it, and since the field is static every instance sees the last
		// value written.
		buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		
		eventDatas = id_offre;
		
		beginningTime = new Timestamp(System.currentTimeMillis());
		// Start of the view timer; each resume restarts it, so each tracking request covers one
		// visible period.
		beginning = beginningTime.getTime();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// The request runs on a new thread, so onPause returns without waiting for it; endTime is
		// taken inside that thread, slightly after the pause itself.
		Thread hcnx_analytics_thread = new Thread(new Runnable() {
			
			@Override
			public void run() 
			{
				endTime = new Timestamp(System.currentTimeMillis());
				end = endTime.getTime();
					
				int duration = Hcnx_Analytics.getViewDuration(beginning, end);
				
				try
				{
					// When analytics, user or datas is null the request is skipped and, in debug
					// builds, the null one is logged.
					if(analytics != null)
					{
						if(user != null)
						{
							if(datas != null)
							{
								analytics.hcnxStatRequest(activityName, 
										buttonName, 
										eventDatas,
										duration,
										String.valueOf(user.getIdMemb()), 
										user.getNotificationsToken(), 
										String.valueOf(datas.getLatitude()), 
										String.valueOf(datas.getLongitude()));	
								
								// Drops any address appended by a share once the payload has been
								// sent.
								eventDatas = id_offre;
							}
							else
							{
								if(Config.HCNX_DEBUG)Log.i(TAG, "datas is null");
							}
						}
						else
						{
							if(Config.HCNX_DEBUG)Log.i(TAG, "user is null");
						}
					}
					else
					{
						if(Config.HCNX_DEBUG)Log.i(TAG, "analytics is null");
					}
				}
				catch (Exception e) 
				{
					if(Config.HCNX_DEBUG)Log.i(TAG, e.getMessage());
				}
				
			}
		});
		
		hcnx_analytics_thread.start();
	}
	
	@Override
	public void onBackPressed() 
	{
		// super.onBackPressed() only asks the activity to finish; onPause runs after this method
		// returns, so the tracking request still sees the back-button name.
		super.onBackPressed();
		buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
	}
	
	private void initComponent()
	{
		setFonts();
		
		getBundle();
		
		// The label gets the email string plus a trailing space.
		if(tv_email_hint !=null)
			tv_email_hint.setText(getString(R.string.email)+" ");
	}
	
	private void getBundle()
	{
		intent = getIntent();
		
		if(intent != null)
		{
			bundle = intent.getExtras();
			if(bundle != null)
			{
				// With extras present but no "OfferId" key, Bundle.getString returns null and
				// id_offre becomes null; with no extras at all it keeps its empty default.
				id_offre = bundle.getString("OfferId");
			}
			else
			{
				if(Config.HCNX_DEBUG)Log.i(TAG,"bundle is null");	
			}
		}
		else
		{
			if(Config.HCNX_DEBUG)Log.i(TAG,"intent is null");	
		}
	}
	
	private void setFonts()
	{
		if(btn_valider !=null)
			btn_valider.setTypeface(tf_medium);
		if(tv_titre !=null)
			tv_titre.setTypeface(tf_medium);
		if(tv_instruction !=null)
			tv_instruction.setTypeface(tf_medium);
		if(tv_email_hint !=null)
			tv_email_hint.setTypeface(tf_medium);
		if(et_email !=null)
			et_email.setTypeface(tf_medium);
	}
	
	private void actionBtnReturn()
	{
		if(btn_return !=null)
		{
			btn_return.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					// Named before finish() so the onPause tracking request records the
					// back-button event.
					buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
					finish();
				}
			});
		}
	}
	
	private void actionBtnValider()
	{
		if(btn_valider !=null)
		{
			btn_valider.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					// An address that fails the pattern only shows a format-error toast; no
					// request is made.
					if(checkEmail(et_email.getText().toString()))
					{
						hideKeyboard();
						
						// Shown here on the UI thread and dismissed by the worker after the reply,
						// whichever the outcome.
						progressDialog = ProgressDialog.show(context,"",getString(R.string.progress_dialog_wait));
						
						Thread ws_share_offer = new Thread(new Runnable() {
							
							@Override
							public void run() 
							{
								// The call is kept off the UI thread; it reads the address from
								// the field again and the language from the Datas singleton.
								ws_status = WebServices.shareOperation(1,datas.getLanguage(),et_email.getText().toString());
								
								if(Config.HCNX_DEBUG)Log.i(TAG, "ws status id:" + ws_status.getStatus_id() + ", label:" + ws_status.getStatus_label());
								
								if(ws_status.getStatus_id()==K1_WS_Status.NO_ERROR)
								{
									// buttonName and eventDatas are updated before finish() so the
									// following onPause request reports the share: offer id "42"
									// and a typed address A give "42, Email : A".
									buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
									
									eventDatas += ", Email : " + et_email.getText().toString();
									
									// Toasts are shown from the UI thread, so both outcomes post
									// through runOnUiThread.
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() 
										{
											Toast.makeText(context, getString(R.string.share_email_ok), Toast.LENGTH_LONG).show();
										}
									});
									
									// Result 1701 tells the launching activity the share
									// succeeded; on failure no result is set and the screen stays
									// open for another try.
									setResult(1701);
									finish();
								}
								else
								{
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() 
										{
											Toast.makeText(context, getString(R.string.error_communication), Toast.LENGTH_LONG).show();
										}
									});
								}

								progressDialog.dismiss();
							}
						});
						
						ws_share_offer.start();
					}
					else
					{
						Toast.makeText(context, getString(R.string.error_email_format), Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
	
	/**
	 * matches() requires the whole string to fit the pattern, not just a part of it; the result is
	 * autoboxed to Boolean.
	 */
	public static Boolean checkEmail(String email) {
		return Config.PATTERN_EMAIL.matcher(email).matches();
	}
	
	private void hideKeyboard()
	{
		// Hides the soft keyboard opened for the field; flag 0 sets no hide restrictions.
		if(et_email != null)
			imm.hideSoftInputFromWindow(et_email.getWindowToken(),0);
		else
			if(Config.HCNX_DEBUG)Log.i(TAG,"password is null");
	}
}
