/*
 * Shows the shopping list's sign-in screen, with a title, two instructions and buttons that open
 * the profile login and subscription screens. onCreate binds the views and sets their font, loads
 * the user, data and analytics singletons, then wires the buttons. onResume starts a view timer
 * and, through a posted check, finishes the screen with the list screen as its result if the user
 * is already connected. onPause sends one analytics record with the time on screen, the button
 * name and the user's id, token and position, except on the pause that follows that automatic
 * finish. The static buttonName field is shared state that the click handlers write and onPause
 * reads.
 */
package com.dalsanex.android.mvec.universe_shopping_list;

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
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Login;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Subscription;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;

public class Activity_Shopping_Home extends Activity {

	// DECLARATION ATTRIBUTS
	private Intent						intent = null;
	private Context						context = null;
	private Typeface					tf_medium = null;

	//Composants
	private TextView					tv_title=null;
	private TextView					tv_instruction_1=null;
	private TextView					tv_instruction_2=null;
	private Button						button_connection = null;
	private Button						button_subscription = null;


	//Datas
	private String 						TAG = Activity_Shopping_Home.class.toString();
	/**
	 * Created with the activity on the main thread, so it posts to the main looper; onResume posts
	 * its connection check through it.
	 */
	private Handler						handler = new Handler();
	private User						user = null;
	private Datas						datas = null;

	//Statistique
	private Hcnx_Analytics				analytics = null;
	private String						activityName;
	/**
	 * Public and static, so its value outlives this instance; onResume resets it to the external
	 * event, and each button click overwrites it before the following onPause reports it.
	 */
	public static String				buttonName;
	private String						eventDatas = "";
	/**
	 * False only between the automatic finish in onResume and the next onPause, so that pause
	 * sends no analytics record; onPause then sets it back to true.
	 */
	private Boolean						send_trame = true;
	private long						beginning = 0;
	private Timestamp					beginningTime = null;
	private Timestamp					endTime = null;
	private long						end = 0;

	/**
	 * Methode de creation de l'activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		intent	= getIntent();
		context = this;
		
		
		// Must be loaded before initComponents, whose setFonts applies it to the five bound views.
		tf_medium = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd_Medium.otf");

		setContentView(R.layout.shopping_connection);

		TestFlight.passCheckpoint(getClass().toString());
		
		tv_title 				= (TextView)findViewById(R.id.shopping_connection_TV_Tilte);
		tv_instruction_1		= (TextView)findViewById(R.id.shopping_connection_TV_instruction_1);
		tv_instruction_2		= (TextView)findViewById(R.id.shopping_connection_TV_instruction_2);
		button_connection		= (Button)findViewById(R.id.shopping_connection_Button_connection);
		button_subscription		= (Button)findViewById(R.id.shopping_connection_Button_subscription);

		// Fills the user, datas and analytics fields that the posted check in onResume and the
		// record sent in onPause both read.
		initComponents();

		actionBtnLogin();

		actionSubscription();
	}

	/**
	 * Methode de reprise de l'activity
	 */
	protected void onResume() {
		super.onResume();	
		if(Config.HCNX_DEBUG)Log.i(TAG, "onResume Activity_Shopping_Home");
		
		activityName = Config_hcnx_tracker.VIEW_SHOPLIST_CONNECTION;
		buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;

		// Start of the view timer; onPause passes this start and the pause time to
		// Hcnx_Analytics.getViewDuration.
		beginningTime = new Timestamp(System.currentTimeMillis());
		beginning = beginningTime.getTime();

		if(handler != null){
			// Runs on the main thread after onResume has returned. For a connected user it puts
			// RESULT_CODE with the list screen's id on this activity's own intent before finish(),
			// so the hosting group can read it when this child finishes.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (user != null) {

						if (user.isConnected()) {
							if(Config.HCNX_DEBUG)Log.i(TAG, "user : isConnected : " + user.isConnected());
							if(Config.HCNX_DEBUG)Log.i(TAG, "go to activity Shopping List");

							send_trame = false;
							getIntent().putExtra("RESULT_CODE", "ACTIVITY_SHOPPING_LIST");
							finish();

						} else {
							if(Config.HCNX_DEBUG)Log.i(TAG, "user : isConnected : " + user.isConnected());
						}
					}	
				}
			});
		}

	}

	/**
	 * Methode d'arret de l'activity
	 */
	protected void onPause() {
		super.onPause();

		if (send_trame == true) {

			// The request runs on a new background thread. It sends nothing when the analytics,
			// user or data singleton is null, and only logs that case in debug builds; any
			// exception it throws is caught and logged.
			new Thread(new Runnable() {

				@Override
				public void run() {

					endTime = new Timestamp(System.currentTimeMillis());
					end = endTime.getTime();

					int duration = Hcnx_Analytics.getViewDuration(beginning, end);


					try {

						if (analytics != null) {

							if (user != null) {

								if (datas != null) {

									analytics.hcnxStatRequest(activityName, buttonName, eventDatas, duration, String.valueOf(user.getIdMemb()), user.getNotificationsToken(), String.valueOf(datas.getLatitude()), String.valueOf(datas.getLongitude()));

								}

								else if (Config.HCNX_DEBUG) Log.i(TAG, "datas is null");

							}

							else if (Config.HCNX_DEBUG) Log.i(TAG, "user is null");

						}		

						else if (Config.HCNX_DEBUG) Log.i(TAG, "analytics is null");

					} catch (Exception e) {
						if (Config.HCNX_DEBUG) Log.i(TAG, e.getMessage());
					}
				}
			}).start();
		}
		else 
			send_trame = true;
	}

	/**
	 * Methode d'initialisation des composants
	 */
	private void initComponents() {
		setFonts();
		user = User.getInstance();
		datas = Datas.getInstance();
		analytics = Hcnx_Analytics.getInstance(this);
	}

	/**
	 * Methode d'initialisation de la police des composants
	 */
	private void setFonts() {
		if (tv_title != null) 				tv_title.setTypeface(tf_medium);
		if (tv_instruction_1 != null) 		tv_instruction_1.setTypeface(tf_medium);
		if (tv_instruction_2 != null) 		tv_instruction_2.setTypeface(tf_medium);
		if (button_connection != null) 		button_connection.setTypeface(tf_medium);
		if (button_subscription != null) 	button_subscription.setTypeface(tf_medium);

	}

	/**
	 * Action du bouton de connexion
	 */
	private void actionBtnLogin() {
		if (button_connection != null) {
			button_connection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(Config.HCNX_DEBUG)Log.i(TAG, "clic on btn_login");
					buttonName = Config_hcnx_tracker.EVENT_SHOPLIST_CONNECTION_CONNECT;
					// Both buttons reuse the intent field and request code 100.
					intent = new Intent(context, Activity_Profile_Login.class);
					startActivityForResult(intent, 100);
				}
			});
		}
	}

	private void actionSubscription() {
		if (button_subscription != null) {
			button_subscription.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(Config.HCNX_DEBUG)Log.i(TAG, "clic on btn_subscription");
					buttonName = Config_hcnx_tracker.EVENT_SHOPLIST_CONNECTION_CREATE;
					intent = new Intent(context, Activity_Profile_Subscription.class);
					startActivityForResult(intent, 100);
				}
			});
		}
	}
}
