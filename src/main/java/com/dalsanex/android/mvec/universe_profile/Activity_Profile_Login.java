/*
 * Runs a sign-in screen. The email and password are first checked locally for emptiness and
 * format. A background thread then calls the login web service and reports the outcome on the UI
 * thread. On success it marks the shared User singleton as connected and starts
 * GetListeOffres_AsyncTask; on a rejected login it clears that flag and shows a toast. The screen
 * times how long it is visible between onResume and onPause, and onPause sends that duration to
 * Hcnx_Analytics from another thread, together with the last recorded buttonName, the user's id
 * and token and the shared location.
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
import com.dalsanex.android.mvec.webservices.async_task.GetListeOffres_AsyncTask;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;

public class Activity_Profile_Login extends Activity{

	private Button btn_validate, btn_return;
	private TextView title, text_email, text_password, pass_forgotten;
	private EditText email, password;
	private Dialog progressDialog;
	private Context context;
	private Typeface tf_medium;
	private InputMethodManager imm;
	private String TAG;
	/**
	 * Nothing in this class assigns eventDatas after this, so every analytics request sends it
	 * empty.
	 */
	private String eventDatas = "";
	private Hcnx_Analytics analytics;
	/**
	 * Both are reset in each onResume. buttonName then holds whichever action was recorded last,
	 * and the onPause thread reads it when it sends the report.
	 */
	private String activityName, buttonName;
	private Datas datas;
	private User user;
	private Intent intent;
	private Timestamp beginningTime, endTime;
	/**
	 * beginning is set on the UI thread in onResume and end inside the onPause worker thread, so
	 * the measured span runs until that thread starts.
	 */
	private long beginning, end;
	/**
	 * Holds the latest login response; it is written from the worker thread started by the
	 * validate button.
	 */
	private K1_WS_Status ws_status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.TAG = Activity_Profile_Login.class.toString();
		this.intent = getIntent();
		// imm must be obtained before hideKeyboard runs at the end of onCreate and on every click,
		// because hideKeyboard uses it without a null check.
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		tf_medium = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd_Medium.otf");
		datas = Datas.getInstance();
		user = User.getInstance();
		analytics = Hcnx_Analytics.getInstance(this);
		// The views below can only be found after the layout is inflated here; without it
		// findViewById returns null and each setup method would quietly skip its view.
		setContentView(R.layout.mon_compte_identification);

		TestFlight.passCheckpoint(getClass().toString());
		
		btn_validate = (Button)findViewById(R.id.Compte_Identification_RL_Button_Valide);
		btn_return = (Button)findViewById(R.id.Compte_Identification_RL_Button_Return);
		title = (TextView)findViewById(R.id.Compte_Identification_RL_TextView_Title);
		text_email = (TextView)findViewById(R.id.textViewEmail_Compte_Identification);
		email = (EditText)findViewById(R.id.editTextEmail_Compte_Identification);
		text_password = (TextView)findViewById(R.id.textViewPassword_Compte_Identification);
		password = (EditText)findViewById(R.id.editTextPassword_Compte_Identification);
		pass_forgotten = (TextView)findViewById(R.id.Compte_Identification_RL_Forgotten_Password);
		
		setFonts();
		
		actionBtnValidate();
		
		actionBtnReturn();
		
		actionBtnPassForgotten();
		
		hideKeyboard();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Config.HCNX_DEBUG) { Log.i(TAG, "onResume"); }
		this.activityName = Config_hcnx_tracker.VIEW_PROFILE_LOGIN;
		this.buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		// The Timestamp is only used to read back the same value, so beginning equals the current
		// time in milliseconds at resume.
		this.beginningTime = new Timestamp(System.currentTimeMillis());
		this.beginning = this.beginningTime.getTime();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics request is made on a new thread so that it does not run on the UI thread
		// while the screen pauses.
		new Thread(new Runnable() {
			@Override
			public void run() {
				endTime = new Timestamp(System.currentTimeMillis());
				end = endTime.getTime();
				// getViewDuration turns the two millisecond values into the reported duration; for
				// example, a resume at 10000 and a pause at 25000 give a 15000 ms span.
				int duration = Hcnx_Analytics.getViewDuration(beginning, end);
				try	{
					// analytics, user and datas must all be non-null; if any one is missing, the
					// request is skipped and only a debug build logs which one.
					if(analytics != null) {
						if(user != null)
						{
							if(datas != null)
							{
								analytics.hcnxStatRequest(activityName, buttonName, eventDatas, duration, String.valueOf(user.getIdMemb()), user.getNotificationsToken(), String.valueOf(datas.getLatitude()), String.valueOf(datas.getLongitude()));
							}
							else
							{
								if(Config.HCNX_DEBUG) { Log.i(TAG, "datas is null"); }
							}
						}
						else
						{
							if(Config.HCNX_DEBUG) { Log.i(TAG, "user is null"); }
						}
					}
					else
					{
						if(Config.HCNX_DEBUG) { Log.i(TAG, "analytics is null"); }
					}
				} catch (Exception e) {
					if(Config.HCNX_DEBUG) { Log.i(TAG, e.getMessage()); }
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Records the back button as the action that the pending onPause report will carry.
		this.buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
	}

	/**
	 * set Fonts
	 * */
	private void setFonts()
	{
		if(btn_validate != null) { btn_validate.setTypeface(tf_medium); }
		if(title != null) { title.setTypeface(tf_medium); }
		// Html.fromHtml with <i> shows the hint labels in italics, with two spaces kept before the
		// closing tag.
		if(text_email != null) { text_email.setText(Html.fromHtml("<i>" + getString(R.string.login_email_hint) + "  </i>")); text_email.setTypeface(tf_medium); }
		if(email != null) { email.setTypeface(tf_medium); }
		if(text_password != null) { text_password.setText(Html.fromHtml("<i>" + getString(R.string.login_password_hint) + "  </i>")); text_password.setTypeface(tf_medium); }
		if(password != null) { password.setTypeface(tf_medium); }
		// <u> underlines the forgotten-password label; actionBtnPassForgotten makes it clickable.
		if(pass_forgotten != null) { pass_forgotten.setText(Html.fromHtml("<u>" +  getString(R.string.password_forgotten) + "</u>")); pass_forgotten.setTypeface(tf_medium); }
	}

	/**
	 * clic on button Valide
	 * */
	private void actionBtnValidate() 
	{
		if(btn_validate != null)
		{
			btn_validate.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// The keyboard is hidden on every press, including presses that then fail
					// validation.
					hideKeyboard();
					
					// If any of these is null the click does nothing at all, not even a toast.
					if(email != null && password != null && datas != null && user != null)
					{
						// The empty check comes before the format check. For example, an empty
						// email with password "x" shows error_email_pass_vides, not
						// error_email_format.
						if(!"".equals(email.getText().toString()) && !"".equals(password.getText().toString()))
						{
							if(checkEmail(email.getText().toString()))
							{
								// The dialog is shown on the UI thread before the worker starts;
								// the worker dismisses it before it looks at the status.
								progressDialog = ProgressDialog.show(context, "", getString(R.string.progress_dialog_wait));

								new Thread(new Runnable() 
								{	
									@Override
									public void run() 
									{
										// The field text is read when the worker thread runs, not
										// when the button was pressed.
										String login = email.getText().toString();
										String pass = password.getText().toString();
										// This is a blocking call made off the UI thread; its
										// result is kept in ws_status for the checks below.
										ws_status = WebServices.getPortailIdentfication(1, datas.getLanguage(), context, login, pass, "1", user.getNotificationsToken());
										if(Config.HCNX_DEBUG) { Log.i(TAG, "status id:"+ws_status.getStatus_id()+", label:"+ws_status.getStatus_label()); }
										
										runOnUiThread(new Runnable()
										{
											@Override
											public void run() 
											{
												// Dismissal is posted before the status is examined,
												// so the dialog closes whatever the outcome.
												progressDialog.dismiss();
											}
										});		
										
										// There are three outcomes: NO_ERROR, status 1, and any
										// other status. Any other status only shows a
										// communication toast and leaves the user's connected flag
										// as it was.
										if(ws_status.getStatus_id() == K1_WS_Status.NO_ERROR)															// connexion ok
										{
											// Set from the worker thread so that the next onPause
											// report records a validated login.
											buttonName = Config_hcnx_tracker.EVENT_LOGIN_VALIDATE;
											
											runOnUiThread(new Runnable()
											{
												@Override
												public void run() 
												{
													// The flag and the task start are posted to the UI
													// thread together, since AsyncTask.execute must be
													// called from the main thread.
													user.setConnected(true);
													new GetListeOffres_AsyncTask(context).execute(100);
												}
											});
										}
										else if(ws_status.getStatus_id() == 1)						// login / pass unknown
										{
											runOnUiThread(new Runnable()
											{					
												@Override
												public void run() 
												{
													Toast.makeText(context, getString(R.string.error_email_pass), Toast.LENGTH_LONG).show();
													// A rejected login explicitly marks the shared user
													// as disconnected.
													user.setConnected(false);
												}
											});
										}
										else
										{
											runOnUiThread(new Runnable()
											{					
												@Override
												public void run() 
												{
													Toast.makeText(context, getString(R.string.error_communication), Toast.LENGTH_LONG).show();
												}
											});
										}
									}
								}).start();
							}
							else																	// error email format
							{
								// onClick already runs on the UI thread, so runOnUiThread shows
								// this toast right away.
								runOnUiThread(new Runnable()
								{
									@Override
									public void run() 
									{
										Toast.makeText(context, getString(R.string.error_email_format), Toast.LENGTH_LONG).show();
									}
								});
							}
						}
						else																		//  error login/Pass vides
						{
							runOnUiThread(new Runnable() 
							{
								@Override
								public void run() 
								{
									Toast.makeText(context, getString(R.string.error_email_pass_vides), Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}
			});
		}
	}

	/**
	 * clic on button Return
	 * */
	private void actionBtnReturn()
	{
		if(btn_return != null)
		{
			btn_return.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					hideKeyboard();
					buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
					// Returns result code 101 to whichever activity started this one for a result,
					// then closes the screen.
					setResult(101);
					finish();
				}
			});
		}
	}

	/**
	 * clic on button Pass forgotten
	 * */
	private void actionBtnPassForgotten() 
	{
		if(pass_forgotten != null)
		{
			pass_forgotten.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					hideKeyboard();
					// intent starts as the launch Intent from onCreate. After the first click it
					// holds the forgotten-password Intent, so it stays non-null on later clicks.
					if(intent != null)
					{
						buttonName = Config_hcnx_tracker.EVENT_LOGIN_PWD;
						intent = new Intent(context, Activity_Profile_Pass_Forgotten.class);
						// Request code 600 marks this launch in the result that comes back to this
						// activity.
						startActivityForResult(intent, 600);
					}
				}
			});
		}
	}

	/**
	 * Vérification basique et rapide de l'email
	 * @return true or false
	 */
	public static Boolean checkEmail(String email)
	{
		// matches() requires the whole string to fit PATTERN_EMAIL, not just part of it; the
		// result is boxed into a Boolean.
		return Config.PATTERN_EMAIL.matcher(email).matches();   
	} 
	
	/**
	 * hide keyboard
	 * */
	private void hideKeyboard()
	{
		// A null field only produces a debug log, so the other field is still processed.
		if(email != null) { imm.hideSoftInputFromWindow(email.getWindowToken(), 0);	}
		else { if(Config.HCNX_DEBUG) { Log.i(TAG, "login is null"); } }
		if(password != null) { imm.hideSoftInputFromWindow(password.getWindowToken(), 0); }
		else { if(Config.HCNX_DEBUG) { Log.i(TAG, "password is null"); } }
	}
}
