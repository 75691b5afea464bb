/*
 * Shows the account entry screen, offering login or account creation; each button launches its own
 * activity for a result with request code 100. On every resume it posts a check of the shared User
 * singleton. If the user is connected, it tags the launch Intent with a RESULT_CODE extra and
 * finishes. As on the login screen, it times its visibility from onResume to onPause and sends the
 * duration from a background thread to Hcnx_Analytics, with the last action held in buttonName.
 */
package com.dalsanex.android.mvec.universe_profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;

public class Activity_Profile_Main extends Activity{

	/**
	 * Class.toString gives "class " followed by the fully qualified name, and that string is used
	 * as the log tag.
	 */
	private String TAG = Activity_Profile_Main.class.toString();
	private Context context;
	private TextView title, instructions;
	private Button btn_login, btn_subscription;
	private Typeface tf_medium;
	/**
	 * Created during field initialisation, so the Handler is bound to the thread that builds the
	 * activity, the main thread; onResume uses it to defer the connected check.
	 */
	private Handler handler = new Handler();
	private String eventDatas = "";
	private Hcnx_Analytics analytics;
	private String activityName;
	/**
	 * buttonName is static, so all instances of this activity share it.
	 */
	public static String buttonName;
	private Datas datas;
	private User user;
	private Timestamp beginningTime, endTime;
	private long beginning, end;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		context = this;
		tf_medium = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd_Medium.otf");
		setContentView(R.layout.mon_compte_connection);

		TestFlight.passCheckpoint(getClass().toString());

		title = (TextView)findViewById(R.id.textViewTitle_compte_connection);
		instructions = (TextView)findViewById(R.id.textView_Compte_Connection_Encart);
		btn_login = (Button)findViewById(R.id.textView_Compte_Connection_Button_Connecte);
		btn_subscription = (Button)findViewById(R.id.textView_Compte_Connection_Button_Inscris);

		setFonts();

		user = User.getInstance();
		analytics = Hcnx_Analytics.getInstance(this);
		datas = Datas.getInstance();

		actionBtnLogin();

		actionSubscription();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Config.HCNX_DEBUG) { Log.i(TAG, "onResume Activity_Profile_Main"); }
		this.activityName = Config_hcnx_tracker.VIEW_PROFILE;
		// Although written through this, the assignment sets the shared static field.
		this.buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		this.beginningTime = new Timestamp(System.currentTimeMillis());
		this.beginning = this.beginningTime.getTime();

		if(handler != null)
		{
			// Posting runs the check after onResume has returned, so finish() is called from a
			// later main-thread message rather than inside the callback.
			handler.post(new Runnable() 
			{	
				@Override
				public void run() 
				{
					// utilisateur connecté : on quitte ce menu vers la vue home profil
					if(user != null)
					{
						// When the user is not connected the screen stays open, and only debug
						// builds log the state.
						if(user.isConnected())
						{
							if(Config.HCNX_DEBUG) { Log.i(TAG, "user : isConnected : "+user.isConnected()); }
							if(Config.HCNX_DEBUG) { Log.i(TAG, "go to activity Profile Home"); }
							// Pivot_Profile reads it from the launch Intent.
							getIntent().putExtra("RESULT_CODE", "ACTIVITY_PROFILE_HOME");
							// Because the check runs on every resume, the screen closes as soon as
							// it becomes visible again with the user connected.
							finish();
						}
						else
						{
							if(Config.HCNX_DEBUG) { Log.i(TAG, "user : isConnected : "+user.isConnected()); }
						}
					}
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The end time is taken inside the worker thread, so the span runs until that
				// thread starts.
				endTime = new Timestamp(System.currentTimeMillis());
				end = endTime.getTime();
				int duration = Hcnx_Analytics.getViewDuration(beginning, end);
				try		{
					// analytics, user and datas must all be non-null; any missing one skips the
					// request and is logged only in debug builds.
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
					if(Config.HCNX_DEBUG) { Log.i(TAG, e.getMessage()); }	}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Records the back press as EVENT_APP_END_OK for the onPause report.
		buttonName = Config_hcnx_tracker.EVENT_APP_END_OK;
	}

	/**
	 * set Fonts
	 * */
	private void setFonts()
	{
		if(title != null) { title.setTypeface(tf_medium); }
		if(instructions != null) { instructions.setTypeface(tf_medium); }
		if(btn_login != null) { btn_login.setTypeface(tf_medium); }
		if(btn_subscription != null) { btn_subscription.setTypeface(tf_medium); }
	}

	/**
	 * clic on button Login
	 * */
	private void actionBtnLogin()
	{
		if(btn_login != null)
		{
			btn_login.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(Config.HCNX_DEBUG) { Log.i(TAG, "clic on btn_login"); }
					// Set before the child starts, so the pause report that follows carries
					// EVENT_LOGIN_LOGIN.
					buttonName = Config_hcnx_tracker.EVENT_LOGIN_LOGIN;
					intent = new Intent(context, Activity_Profile_Login.class);
					// Login and subscription both use request code 100, so a result cannot show by
					// its code which of the two returned.
					startActivityForResult(intent, 100);
				}
			});
		}
	}

	/**
	 * clic on button Subscription
	 * */
	private void actionSubscription()
	{
		if(btn_subscription != null)
		{
			btn_subscription.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(Config.HCNX_DEBUG) { Log.i(TAG, "clic on btn_subscriptoin"); }
					buttonName = Config_hcnx_tracker.EVENT_LOGIN_CREATE_ACCOUNT;
					// Recorded before launch, so the pause report names account creation as the
					// action.
					intent = new Intent(context, Activity_Profile_Subscription.class);
					startActivityForResult(intent, 100);
				}
			});
		}
	}
}
