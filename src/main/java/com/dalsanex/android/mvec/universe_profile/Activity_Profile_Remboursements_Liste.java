/*
 * Shows the member's reimbursement participations in a ListView and reports time spent on the
 * screen to the Hcnx tracker. onCreate clears the list and calls getParticipations. That method
 * shows a progress dialog, makes the web-service call on a worker thread, then builds a
 * ParticipationsAdapter and a header row on the UI thread. Item clicks come back through
 * onClickItem, which opens the detail screen with the participation's fields as extras; a 1401
 * result from that screen closes this one too. onResume stamps the start time and a default event
 * name, and onPause sends the duration with whichever event name the last user action set.
 */
package com.dalsanex.android.mvec.universe_profile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.ActivityCode;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Participation;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;
import java.util.ArrayList;

public class Activity_Profile_Remboursements_Liste extends Activity implements ParticipationsAdapter.ParticipationsAdapterListener  {
	/**
	 * Set in onCreate to the class's toString and used for every debug log.
	 */
	private String TAG;
	private Intent intent;
	private ParticipationsAdapter participationsAdapter;
	private ListView liste_remboursements;
	private Context context;
	/**
	 * Created in getParticipations and dismissed at the end of its worker thread, whatever the
	 * web-service status.
	 */
	private Dialog progressDialog;
	private K1_WS_Status ws_status;
	private Datas datas;
	private User user;
	private Button btn_return;
	private TextView title;
	private ImageView iv_liste_top;
	private LayoutInflater mInflater;
	private Typeface tf_medium;
	/**
	 * Holds the list read from the shared Datas singleton after a successful call, not anything
	 * taken from ws_status.
	 */
	private ArrayList<Participation> liste_participations;

	//
	// Donnees pour Hcnx Tracker
	//
	private Timestamp beginningTime;
	private Timestamp endTime;
	/**
	 * beginning is set in onResume and end inside the onPause thread, both in milliseconds;
	 * getViewDuration turns the pair into the reported duration.
	 */
	private long beginning;
	private long end;
	/**
	 * Reset to EVENT_EXTERNAL on every resume, then replaced by the back key, the header return
	 * button or an item click before onPause reads it.
	 */
	private String buttonName;
	private String activityName;
	/**
	 * Starts empty and each item click appends the participation id, so clicks on ids 12 then 7
	 * leave "127".
	 */
	private String eventDatas = "";
	private Hcnx_Analytics analytics;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		TAG = Activity_Profile_Remboursements_Liste.class.toString();
		intent = this.getIntent();
		tf_medium = Typeface.createFromAsset(this.getAssets(),"fonts/FuturaStd_Medium.otf");
		mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.mes_remboursements_liste);

		TestFlight.passCheckpoint(this.getClass().toString());

		datas = Datas.getInstance();
		user = User.getInstance();
		analytics = Hcnx_Analytics.getInstance(this);

		// If the layout has no list with this id, nothing is loaded and setFonts is skipped.
		liste_remboursements = (ListView)this.findViewById(R.id.Mes_Remboursements_Liste_Contenu_RL_Liste_Detail);
		if(liste_remboursements!=null)
		{
			// Reset de la liste d'activite.
			liste_remboursements.setAdapter(null);
			// The header title is only assigned inside the UI runnable that getParticipations
			// posts later, so it gets its typeface there rather than from setFonts.
			getParticipations();
			setFonts();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Config.HCNX_DEBUG){
			Log.i(TAG,"onResume");
		}

		//
		// On recupere l'heure de demarrage de l'activite 
		//
		this.activityName = Config_hcnx_tracker.VIEW_PROFILE_RB_LIST;
		this.buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;		
		// Recorded on each resume, so returning from the detail screen starts a new timing period.
		beginningTime = new Timestamp(System.currentTimeMillis());
		beginning = beginningTime.getTime();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//
		// Thread et fin d'exercice pour l'envoi du tracking Hcnx
		//
		new Thread(new Runnable(){
			public void run() {
				endTime = new Timestamp(System.currentTimeMillis());
				end = endTime.getTime();
				int duration = 0;
				duration = Hcnx_Analytics.getViewDuration(beginning, end);
				// Any exception from the request is swallowed and only logged when HCNX_DEBUG is
				// on.
				try{
					if(analytics!=null){
						if(user!=null){
							// The request is sent only when analytics, user and datas are all
							// non-null; otherwise only a debug log shows which one was missing.
							if(datas!=null)
								analytics.hcnxStatRequest(activityName, buttonName, eventDatas, duration, String.valueOf(user.getIdMemb()), user.getNotificationsToken(), String.valueOf(datas.getLatitude()), String.valueOf(datas.getLongitude()));
							else
							{
								if(Config.HCNX_DEBUG){
									Log.i(TAG,"datas is null");
								}
							}
						}
						else
						{
							if(Config.HCNX_DEBUG){
								Log.i(TAG,"user is null");
							}
						}
					}
					else
					{
						if(Config.HCNX_DEBUG){
							Log.i(TAG,"analytics is null");
						}
					}
				}catch(Exception ex){
					if(Config.HCNX_DEBUG){
						Log.i(TAG,ex.getMessage());
					}
				}
			}}).start();
		//
		// FIN - Thread et fin d'exercice pour l'envoi du tracking Hcnx
		//	
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Assigned after super.onBackPressed; the pause callback runs after this method returns,
		// so the onPause thread still sees the back-button event name.
		this.buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
	}
	
	private void setFonts(){
		if(title!=null){
			title.setTypeface(tf_medium);
		}
	}

	private void getParticipations(){
		// The dialog is cancellable, so the user can dismiss it while the worker thread is still
		// waiting.
		progressDialog = ProgressDialog.show(context, "", this.getString(R.string.progress_dialog_wait));
		progressDialog.setCancelable(true);
		
		new Thread(new Runnable(){
			public void run() {
				// Blocking call on the worker thread, using the current language and member id.
				ws_status = WebServices.getParticipationMembre(1, datas.getLanguage() , user.getIdMemb(), 1) ;
				// Three outcomes: NO_ERROR fills the adapter, ERROR_NO_RESULT shows the header
				// over an empty adapter, and any other status only shows a toast.
				if(ws_status.getStatus_id()==K1_WS_Status.NO_ERROR){
					runOnUiThread(new Runnable(){public void run() {
						
						liste_participations = datas.getListe_participations_offers();
						// Returning here leaves the ListView without an adapter, as onCreate left
						// it.
						if(liste_participations==null)
						{
							return;
						}
						if(liste_remboursements==null)
						{
							return;
						}
						
						participationsAdapter = new ParticipationsAdapter(Activity_Profile_Remboursements_Liste.this);

						// Each add calls notifyDataSetChanged, but the adapter is not attached to
						// the list until the end of this runnable.
						for(int i=0;i<liste_participations.size();i++){
							if(participationsAdapter!=null){
								participationsAdapter.add(liste_participations.get(i));
							}
						}
						// On ajoute l'en-tete de la liste
						if(mInflater!=null)
						{
							// LA LISTE
							View header = mInflater.inflate(R.layout.mes_remboursements_liste_top, null);
							// The header is added before setAdapter, so ListView positions are
							// offset by one while the adapter keeps its own positions in each
							// row's tag.
							liste_remboursements.addHeaderView(header, null, true);

							btn_return = (Button)header.findViewById(R.id.Mes_Remboursements_Liste_Button_Retour);
							if(btn_return!=null){
								btn_return.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The return button tags the tracking event as a back
										// action before closing the screen.
										buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
										finish();
									}
								});
							}
							title = (TextView)header.findViewById(R.id.Mes_Remboursements_Liste_TV_Titre);
							if(title!=null){
								title.setTypeface(tf_medium);
							}
							
							// Image au dessus de la liste 
							iv_liste_top = (ImageView)header.findViewById(R.id.Mes_Remboursements_Liste_Contenu_IV_Top_Liste);
							if(iv_liste_top!=null){
								iv_liste_top.setVisibility(View.VISIBLE);
							}
							// FIN - LA LISTE
						}
						// Ajout du listener sur l'adapteur
						participationsAdapter.addListener(Activity_Profile_Remboursements_Liste.this);

						liste_remboursements.setDividerHeight(-5);
						liste_remboursements.setAdapter(participationsAdapter);
					}});
				}
				else if(ws_status.getStatus_id()==K1_WS_Status.ERROR_NO_RESULT){
					runOnUiThread(new Runnable(){public void run() {
						participationsAdapter = new ParticipationsAdapter(Activity_Profile_Remboursements_Liste.this);
						// On ajoute l'en-tete de la liste
						if(mInflater!=null)
						{
							// LA LISTE
							View header = mInflater.inflate(R.layout.mes_remboursements_liste_top, null);
							liste_remboursements.addHeaderView(header, null, true);

							btn_return = (Button)header.findViewById(R.id.Mes_Remboursements_Liste_Button_Retour);
							if(btn_return!=null){
								btn_return.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
										finish();
									}
								});
							}
							title = (TextView)header.findViewById(R.id.Mes_Remboursements_Liste_TV_Titre);
							if(title!=null){
								title.setTypeface(tf_medium);
							}
							
							// Image au dessus de la liste 
							iv_liste_top = (ImageView)header.findViewById(R.id.Mes_Remboursements_Liste_Contenu_IV_Top_Liste);
							if(iv_liste_top!=null){
								iv_liste_top.setVisibility(View.VISIBLE);
							}
							// FIN - LA LISTE
						}
						liste_remboursements.setAdapter(participationsAdapter);
					}});
				}
				else{
					// On any other status the list keeps no adapter and only the error toast
					// appears.
					runOnUiThread(new Runnable(){public void run() {Toast.makeText(context, getString(R.string.error_communication), Toast.LENGTH_LONG).show();}});
				}
				// Runs after the UI work has been posted, so the dialog may close before the list
				// is filled.
				progressDialog.dismiss();
			}}).start();
	}

	@Override
	public void onClickItem(Participation participation, int position) {
		if(Config.HCNX_DEBUG){
			Log.i(TAG,"Clic on item number "+position);
		}
		// The detail screen receives the participation's fields as extras rather than the
		// Participation object itself.
		intent = new Intent(this,Activity_Profile_Remboursements_Detail.class);
		// On met les informations importantes d'une participation a offre a envoyer
		intent.putExtra("reduction", participation.getAccrocheOffre());
		intent.putExtra("statut", participation.getStatutParticipation());
		intent.putExtra("statut_id", participation.getIdStatutParticipation());
		intent.putExtra("titre_offre", participation.getTitreOffre());
		intent.putExtra("id_offre", participation.getIdOffer());
		intent.putExtra("detail", participation.getDetailParticipation());
		intent.putExtra("part_id", participation.getIdParticipation());
		intent.putExtra("iban", participation.getIban());

		//
		// Informations pour l'envoi a Hcnx Tracker
		//
		this.buttonName = Config_hcnx_tracker.EVENT_REMBOURSEMENT_LIST;
		this.eventDatas = eventDatas+participation.getIdParticipation();
		//
		// FIN - Informations pour l'envoi a Hcnx Tracker
		//
		startActivityForResult(intent,1400);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the detail screen returns 1401, the code is stored in the shared ActivityCode.code
		// and this list closes as well.
		if(requestCode==1400&&resultCode==1401){
			ActivityCode.code = 1401;
			this.finish();
		}
	}
}
