package com.dalsanex.android.mvec.universe_offers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Offer;
import com.dalsanex.android.mvec.beans.User;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;

/** ********************************************************************************************************************
 * L'activité Activity_Offers_Infos permet d'afficher les infos supplémentaires d'une offre
 ******************************************************************************************************************** */
public class Activity_Offers_Infos extends Activity
{
	// instance
	private static String TAG = Activity_Offers_Infos.class.toString();

	// xml components
	private Button btn_return;
	private TextView tv_titre;
	private TextView tv_contenu_titre;
	private TextView tv_contenu;

	// datas
	private String idOffer;
	private Offer offer;
	
	// core
	private User user;
	private Datas datas;
	private Hcnx_Analytics analytics;
	
	// fonts
	private Typeface tf_medium;
	
	// bundle activity
	private Intent intent;
	private Bundle bundle;
	
	// tracking
	private String activityName;
	private String buttonName;
	private String eventDatas = "";
	private Timestamp beginningTime;
	private Timestamp endTime;
	private long beginning;
	private long end;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// récupère l'id de l'offre
		idOffer = getBundleString("OfferId");
		
		// récupére les instances
		user = User.getInstance();
		analytics = Hcnx_Analytics.getInstance(this);
		datas = Datas.getInstance();
		// Without Datas the offer stays null, and initComponent then leaves the texts unset.
		if (datas != null)
			offer = datas.getOffer(idOffer);

		// initialise la vue
		setContentView(R.layout.les_offres_description_plus_dinfos);

		// signale un checkpoint à TestFlight
		TestFlight.passCheckpoint(getClass().toString());
		
		/** ************************************************************************************************************
		 * definition des styles
		 ************************************************************************************************************ */
		tf_medium = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd_Medium.otf");
		
		// recupere les composants xml
		btn_return = (Button)findViewById(R.id.Offre_Description_Plus_Dinfos_Bouton_Retour);
		tv_titre = (TextView)findViewById(R.id.Offre_Description_Plus_Dinfos_TV_Titre);
		tv_contenu_titre = (TextView)findViewById(R.id.Offre_Description_Plus_Dinfos_TV_Contenu_Titre);
		tv_contenu = (TextView)findViewById(R.id.Offre_Description_Plus_Dinfos_TV_Contenu);
		
		// initialise les composants de la classe
		initComponent();
		
		// action button return
		actionBtnReturn();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// récupere les element du tracker
		activityName = Config_hcnx_tracker.VIEW_OFFER_DETAIL_INFOS;
		// This is reset on every resume, so a back press from an earlier visit is not reported
		// again. The back handlers overwrite it before onPause sends it.
		buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		// The offer id is sent as the event data, even when it is empty.
		this.eventDatas = idOffer;
		
		// récupere le temps de lancement de l'ecran
		this.beginningTime = new Timestamp(System.currentTimeMillis());
		this.beginning = this.beginningTime.getTime();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// lance le thread pour l'analytic
		new Thread(new Runnable() { public void run() {
			endTime = new Timestamp(System.currentTimeMillis());
			end = endTime.getTime();
			// The duration spans from the last onResume to this pause.
			int duration = Hcnx_Analytics.getViewDuration(beginning, end);
			try
			{
				if (analytics != null)
				{
					if (user != null)
					{
						if (datas != null)
							{
								// envoie la requete au serveur
								analytics.hcnxStatRequest(activityName, buttonName, eventDatas, duration, String.valueOf(user.getIdMemb()), user.getNotificationsToken(), String.valueOf(datas.getLatitude()), String.valueOf(datas.getLongitude()));
							}
						else if (Config.HCNX_DEBUG)
							Log.i(TAG, "datas is null");
					}
					else if (Config.HCNX_DEBUG)
						Log.i(TAG, "user is null");
				}
				else if (Config.HCNX_DEBUG)
					Log.i(TAG, "analytics is null");
			}
			catch (Exception e)
			{
				if (Config.HCNX_DEBUG)
					Log.i(TAG, e.getMessage());
			}
		}}).start();
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		
		// This still comes before the report: finishing only schedules the pause, and onPause runs
		// after this method returns.
		buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
	}
	
	/**
	 * Fonction qui permet d'initialiser les fonts/datas/listener des composants 
	 */
	private void initComponent()
	{
		// initialise les typeface des composants 
		setFonts();

		// initialisation des boutons / des textviews / bitmaps / datas
		if (offer != null)
		{
			tv_contenu_titre.setText(offer.getTitreOperation());
			// convertit les retours à la ligne en html
			String text = offer.getModalitesCompleteOperation();
			// HTML ignores plain newlines, so each one becomes <br/> before Html.fromHtml.
			if (text != null)
				text = text.replaceAll("\n", "<br/>");
			if (text != null && tv_contenu != null)
				tv_contenu.setText(Html.fromHtml(text));
		}
	}
	
	/**
	 * Cette fonction permet de définir les fonts utilisé pour l'écran.
	 */
	private void setFonts()
	{ 
		if (tv_titre != null)
			tv_titre.setTypeface(tf_medium);
		if (tv_contenu_titre != null)
			tv_contenu_titre.setTypeface(tf_medium);
		if (tv_contenu != null)
			tv_contenu.setTypeface(tf_medium);
	}
	
	/**
	 * Cette fonction permet de créer le listener de clique pour le bouton retour
	 */
	private void actionBtnReturn()
	{
		if (btn_return != null)
			btn_return.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// recupere l'evenement
					buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
					
					// ferme l'activité
					finish();
				}
			});
	}
	
	/**
	 * cette fonction permet de récupérer une string passée en bundle
	 * @param s_bundle nom du bundle
	 */
	private String getBundleString(String s_bundle)
	{
		// With no intent or no extras this gives "". A missing key gives whatever getString
		// returns, so the offer id may be empty or null.
		String rep = "";
		intent = getIntent();
		if (intent != null)
		{
			bundle = intent.getExtras();
			if (bundle != null)
				rep = bundle.getString(s_bundle);
		}
		return rep;
	}
}
