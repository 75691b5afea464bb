package com.dalsanex.android.mvec.participation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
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
 * Lists what the user needs before taking part in an offer. Starts Activity_Steps with request
 * code 1200 and passes its 1201 or 1202 result back to its own caller.
 */
public class Activity_Elements extends Activity {

	private Context context;

	/** bouton participer a cette offre */
	private Button btn_j_y_vais;

	/** bouton retour **/
	private Button btn_return;

	/** titre de l'activité **/
	private TextView tv_titre;

	/**
	 * textView contenant un message pour prévenir l'utilisateur de se munir des
	 * éléments
	 */
	private TextView tv_instructions;

	/**
	 * textView contenant les éléments à fournir lors de la participation à
	 * l'offre
	 * **/
	private TextView tv_message_fin;

	/** contenant l'ensemble des élements nécessaires pour participer à l'offre **/
	private GridView gridview;

	/** typeface pour les différents textView et boutons */
	private Typeface tf_medium;

	private User user;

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

	private Hcnx_Analytics analytics;

	private Datas datas;

	/**
	 * envoi de la trame hcnx analytics dans le onPause
	 */
	private Boolean sendTrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		TAG = Activity_Elements.class.toString();

		setContentView(R.layout.participation_profitez_offre);
		
		TestFlight.passCheckpoint(getClass().toString());

		tf_medium = Typeface.createFromAsset(getAssets(),
				"fonts/FuturaStd_Medium.otf");

		btn_return = (Button) findViewById(R.id.Participation_Profitez_Offre_Bouton_Retour);
		btn_j_y_vais = (Button) findViewById(R.id.Participation_Profitez_Offre_Button_Jy_Vais);

		tv_titre = (TextView) findViewById(R.id.Participation_Profitez_Offre_TV_Titre);
		tv_instructions = (TextView) findViewById(R.id.Participation_Profitez_Offre_TV_Avant_Commencer);
		tv_message_fin = (TextView) findViewById(R.id.Participation_Profitez_Offre_TV_Message_fin);

		gridview = (GridView) findViewById(R.id.gridView);

		// récupération de l'extra passé avec le bundle
		idOffer = getBundleString("OfferId");

		initComponent();

		actionBtnReturn();
		actionBtnJyvais();

	}

	@Override
	protected void onResume() {
		super.onResume();

		activityName = Config_hcnx_tracker.VIEW_PARTICIPATION_ELEMENTS;
		buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		// This is the offer id from the extras and is null when the "OfferId" extra is absent.
		eventDatas = idOffer;

		beginningTime = new Timestamp(System.currentTimeMillis());
		beginning = beginningTime.getTime();

		// Re-armed on every resume, so the next pause sends a frame unless onActivityResult clears
		// the flag first.
		sendTrame = true;

	}

	@Override
	protected void onPause() {
		super.onPause();

		// When the flag is false, exactly one frame is skipped and the flag is set back to true.
		if (sendTrame) {
			// The stat request runs on its own thread, not the UI thread. It reads fields the UI
			// thread may change later, so it reports the values seen when it runs.
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {

					endTime = new Timestamp(System.currentTimeMillis());
					end = endTime.getTime();

					// The duration runs from the beginning stamped in onResume to now.
					int viewDuration = Hcnx_Analytics.getViewDuration(
							beginning, end);

					// Any failure in the request is swallowed and logged only in debug builds.
					try {
						if (analytics != null) {
							if (user != null) {
								if (datas != null)
									analytics.hcnxStatRequest(activityName,
											buttonName, eventDatas,
											viewDuration,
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
		} else
			sendTrame = true;

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// onPause runs after this returns, so the frame it sends still carries the back button
		// event.
		buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;

		this.overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	///
	/// Methodes privees
	///

	/**
	 * initialiser le user hcnx notificaitons + analytics
	 * 
	 */
	private void initComponent() {
		user = User.getInstance();
		analytics = Hcnx_Analytics.getInstance(this);

		datas = Datas.getInstance();

		setFonts();
		initGridView();

	}

	/**
	 * définir les polices d'écriture des différents elements de la vue
	 **/
	private void setFonts() {
		if (btn_j_y_vais != null)
			btn_j_y_vais.setTypeface(tf_medium);
		if (tv_titre != null)
			tv_titre.setTypeface(tf_medium);
		if (tv_instructions != null)
			tv_instructions.setTypeface(tf_medium);
		if (tv_message_fin != null)
			tv_message_fin.setTypeface(tf_medium);
	}

	/**
	 * définir le contenu de la GridView
	 */
	private void initGridView() {

		StepItemAdapter mAdapter = new com.dalsanex.android.mvec.participation.StepItemAdapter(
				this);

		mAdapter.addItem(new StepItemAdapter.Item(R.drawable.icone_caddie,
				getString(R.string.Participation_Profitez_Offre_VotreProduit)));

		mAdapter.addItem(new StepItemAdapter.Item(R.drawable.icone_ticket,
				getString(R.string.Participation_Profitez_Offre_VoteTicket)));

		mAdapter.addItem(new StepItemAdapter.Item(R.drawable.icone_iban,
				getString(R.string.Participation_Profitez_Offre_VoteRib)));

		mAdapter.addItem(new StepItemAdapter.Item(R.drawable.icone_stylo,
				getString(R.string.Participation_Profitez_Offre_UnStylo)));

		gridview.setAdapter(mAdapter);

	}

	/**
	 * action à réaliser au clic du bouton return
	 */
	private void actionBtnReturn() {
		if (btn_return != null)
			btn_return.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Set before finish() so the frame sent from onPause reports the back button.
					buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;

					finish();

					overridePendingTransition(R.anim.slide_in_from_left,
							R.anim.slide_out_to_right);
				}
			});
	}

	/**
	 * methode lancée lors du clic du bouton j'y vais
	 */
	private void actionBtnJyvais() {
		if (btn_j_y_vais != null)
			btn_j_y_vais.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Set before the next activity starts, so the pause frame reports this button.
					buttonName = Config_hcnx_tracker.EVENT_PARTICIPATION_ELEMENTS_GO;

					intent = new Intent(context, Activity_Steps.class);
					intent.putExtra("OfferId", idOffer);
					// Request code 1200 is what onActivityResult matches to recognise the return
					// from Activity_Steps.
					startActivityForResult(intent, 1200);

					// lancement de l'activité en mode slide
					overridePendingTransition(R.anim.slide_in_from_right,
							R.anim.slide_out_to_left);
				}
			});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (Config.HCNX_DEBUG)
			Log.i(TAG, "Activity_Elements requestCode=" + requestCode
					+ "resultCode=" + resultCode);

		// retour de l'activité activity_steps
		if (requestCode == 1200) {

			// Both 1201 and 1202 close this screen and forward the same code upward. No frame is
			// sent for this screen on the way out.
			if (resultCode == 1201) {

				// on ne renvoi pas la trame hcnx analytics lors du onPause
				sendTrame = false;

				setResult(1201);
				finish();
			} else if (resultCode == 1202) {

				sendTrame = false;

				setResult(1202);
				finish();
			}

		} else if (requestCode == 700) {

			if (resultCode == 1202) {
				if (Config.HCNX_DEBUG)
					Log.i(TAG, "result ko");

			}

		}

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
