package com.dalsanex.android.mvec.participation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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

/**
 * Confirmation screen. The validate button finishes it with result 1201. A stats frame is sent on
 * every pause.
 */
public class Activity_Participation_Ok extends Activity {

	/** texte concernant la participation de l'utilisateur **/
	private TextView tv_instructions;

	/** texte de confirmation sous reserve **/
	private TextView tv_ok;

	/** bouton valider **/
	private Button btn_valider;

	/**
	 * typeface définissant la police d'écriture des textView et du bouton
	 */
	private Typeface tf_medium;

	/**
	 * id de l'offre à laquelle l'utilisateur souhaite participer
	 */
	private String idOffer;

	private Intent intent;

	private Bundle bundle;

	/** Timestamp sql du commencement de la vue **/
	private Timestamp beginningTime;

	/** Timestamp sql de la fin de la vue **/
	private Timestamp endTime;

	/** variable correspondant au debut de la vue en milliseconde **/
	private long beginning;

	/** variable correspondant a la fin de la vue en milliseconde **/
	private long end;

	/** LOG **/
	private String TAG;

	/** datas hcnx analytics **/
	private String activityName;

	private String buttonName;

	private String eventDatas = "";

	private User user;

	private Hcnx_Analytics analytics;

	private Datas datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TAG = Activity_Participation_Ok.class.toString();

		setContentView(R.layout.participation_enregistre);
		
		TestFlight.passCheckpoint(getClass().toString());

		tf_medium = Typeface.createFromAsset(getAssets(),
				"fonts/FuturaStd_Medium.otf");

		tv_instructions = (TextView) findViewById(R.id.Participation_Enregistre_TV_Votre_Participation);
		tv_ok = (TextView) findViewById(R.id.Participation_Enregistre_TV_Sous_Reserve);
		btn_valider = (Button) findViewById(R.id.Participation_Enregistre_Button_Je_Retourne);

		idOffer = getBundleString("OfferId");

		initComponent();

		actionBtnValider();

	}

	
	@Override
	protected void onResume() {
		super.onResume();

		activityName = Config_hcnx_tracker.VIEW_PARTICIPATION_CONFIRM;
		buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		// Appends instead of assigning, so after two resumes with offer "42" the field holds
		// "4242".
		eventDatas = eventDatas + idOffer;

		beginningTime = new Timestamp(System.currentTimeMillis());
		beginning = beginningTime.getTime();

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unlike Activity_Elements, there is no flag here, so every pause sends a frame, including
		// the one that comes from finish().
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				// The end time is taken when the thread runs, which is slightly after the pause.
				endTime = new Timestamp(System.currentTimeMillis());
				end = endTime.getTime();

				int viewDuration = Hcnx_Analytics.getViewDuration(beginning,
						end);

				// Any failure in the request is swallowed and logged only in debug builds.
				try {
					if (analytics != null) {
						if (user != null) {
							if (datas != null)
								analytics.hcnxStatRequest(activityName,
										buttonName, eventDatas, viewDuration,
										String.valueOf(user.getIdMemb()),
										user.getNotificationsToken(),
										String.valueOf(datas.getLatitude()),
										String.valueOf(datas.getLongitude()));
							else if (Config.HCNX_DEBUG)
								Log.i(TAG, "datas is null");
						} else if (Config.HCNX_DEBUG)
							Log.i(TAG, "user is null");
					} else if (Config.HCNX_DEBUG)
						Log.i(TAG, "analytics is null");
				} catch (Exception e) {
					if (Config.HCNX_DEBUG)
						Log.i(TAG, e.getMessage());
				}

			}
		});
		t.start();

	}

	
	///
	/// Methodes privees
	///
	

	private void initComponent() {
		user = User.getInstance();
		analytics = Hcnx_Analytics.getInstance(this);
		datas = Datas.getInstance();

		setFonts();
	}

	/**
	 * méthod définissant les typeFaces des différents elements de la vue
	 */
	private void setFonts() {
		if (tv_instructions != null)
			tv_instructions.setTypeface(tf_medium);
		if (tv_ok != null)
			tv_ok.setTypeface(tf_medium);
		if (btn_valider != null)
			btn_valider.setTypeface(tf_medium);
	}

	/**
	 * methode geerant les actions lors du clic du bouton valider
	 */
	private void actionBtnValider() {
		if (btn_valider != null)
			btn_valider.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Config.HCNX_DEBUG)
						Log.i(TAG, "clic on btn valider");

					// Set before finish() so the frame sent from onPause reports the validate
					// event.
					buttonName = Config_hcnx_tracker.EVENT_PARTICIPATION_VALID;

					// 1201 is one of the result codes Activity_Elements forwards to its own caller
					// before finishing.
					setResult(1201);
					finish();

					overridePendingTransition(R.anim.slide_in_from_left,
							R.anim.slide_out_to_right);

				}
			});
	}

	/**
	 * methode servant à récuperer une valeur passée en extra, ou une chaine
	 * vide s'il n'y a pas d'extras
	 * 
	 * @param s_bundle
	 */
	private String getBundleString(String s_bundle) {

		// Returns "" only when there is no intent or no extras. A bundle without the key gives
		// null.
		String rep = "";
		intent = getIntent();
		if (intent != null) {
			bundle = intent.getExtras();
			if (bundle != null)
				rep = bundle.getString(s_bundle);
		}

		return rep;
	}

}
