/*
 * Shows one reimbursement entry. onCreate reads its strings from the launching intent's extras,
 * binds the layout's views and fills them, choosing the images, the detail text and the
 * notification button from the status id. onResume stamps a start time and resets the tracking
 * names. Each onPause then starts a background thread that sends one analytics request with the
 * view duration, member id, notification token, latitude and longitude. The back paths and the
 * notification button overwrite buttonName before the activity finishes, so the next request
 * reports that event; the button, for any status but "1", disables the participation through a web
 * service, lowers the member's participation count and finishes with result code 1401.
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
import android.widget.Button;
import android.widget.ImageView;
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

/**
 * D\u00E9tail d'un remboursement de l'univers 'Mes remboursements'.<br/>
 */
public class Activity_Profile_Remboursements_Detail extends Activity
{
    /**
     * Set to the activity itself; the worker thread in actionBtnNotifs uses it to own the progress
     * dialog and the Toast.
     */
    private Context         context;
    private String          TAG;

    /**
     * Shared singletons: datas supplies language and coordinates, user supplies member id,
     * notification token and participation count.
     */
    private Datas           datas;
    private User            user;

    /**
     * Bounds of one visible period: beginning is set in onResume and end in onPause's thread, both
     * in milliseconds since the epoch, and the pair feeds getViewDuration.
     */
    private Timestamp 		beginningTime;
    private Timestamp 		endTime;
    /**
     * Extra tracking payload; stays "" unless a participation id came with the intent.
     */
    private String 			eventDatas = "";
    private String 			activityName;
    private String 			buttonName;
    private long 			beginning;
    private long 			end;

    /**
     * Last reply of disableParticipation, written only by the worker thread.
     */
    private K1_WS_Status    ws_status;
    private Dialog          progressDialog;

    private Hcnx_Analytics  analytics;

    private Intent          intent;
    private Bundle          bundle;

    // Fonts
    private Typeface        tf_medium;

    // Main
    private Button  btn_return;
    private TextView  titre;

    private ImageView image_fond;
    private ImageView logo;
    private TextView  reduction;
    private TextView  statut;
    private TextView  detail1;

    private TextView  detail2;
    private TextView  detail3;

    private TextView  instruction;

    private TextView  tel1;
    private TextView tel2;

    private Button btn_notif;

    // Data
    private String s_detail;
    /**
     * Values copied from the intent extras; each is null when its key is absent and "" when the
     * intent has no extras at all, hence the null checks below.
     */
    private String s_iban;
    private String s_part_id;
    private String s_reduction;
    private String s_statut;
    private String s_statut_id;
    private String s_titre_offre;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        context = this;
        // Holds the class string, e.g. "class
        // com.dalsanex.android.mvec.universe_profile.Activity_Profile_Remboursements_Detail", used
        // as the log tag.
        TAG = Activity_Profile_Remboursements_Detail.this.getClass().toString();
        datas = Datas.getInstance();
        user = User.getInstance();
        
        analytics = Hcnx_Analytics.getInstance(this);
        intent = getIntent();

        // Loaded once from the assets and applied by setFonts to every text view and the
        // notification button.
        tf_medium = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd_Medium.otf");

        // RECUPERATION DES EXTRAS DE L'INTENTION
        s_detail = getBundleString("detail");
        s_iban = getBundleString("iban");
        s_part_id = getBundleString("part_id");
        s_reduction = getBundleString("reduction");
        s_statut = getBundleString("statut");
        s_statut_id = getBundleString("statut_id");
        s_titre_offre = getBundleString("titre_offre");

        // The views below are looked up in this layout, so it has to be set before any
        // findViewById call.
        setContentView(R.layout.mes_remboursements_details);

        TestFlight.passCheckpoint(Activity_Profile_Remboursements_Detail.this.getClass().toString());

        // Main
        btn_return = (Button) findViewById(R.id.Mes_Remboursements_Details_Button_Retour);

        titre = (TextView) findViewById(R.id.Mes_Remboursements_Details_TV_Titre);

        image_fond = (ImageView) findViewById(R.id.Mes_Remboursements_Details_Contenu_Effectue_IV_Cartouche_Effectue);
        logo = (ImageView) findViewById(R.id.Mes_Remboursements_Details_Contenu_Effectue_IV_Icone_Effectue);

        reduction = (TextView) findViewById(R.id.Mes_Remboursements_Details_Contenu_Effectue_TV_Cartouche_Rembourse);
        statut = (TextView) findViewById(R.id.Mes_Remboursements_Details_Contenu_Effectue_TV_Effectue);
        detail1 = (TextView) findViewById(R.id.Mes_Remboursements_Details_Contenu_Effectue_TV_Votre_Virement);
        detail2 = (TextView) findViewById(R.id.Mes_Remboursements_Details_Contenu_Effectue_Suite);
        instruction = (TextView) findViewById(R.id.Mes_Remboursements_Details_Contenu_Effectue_TV_Question);
        tel1 = (TextView) findViewById(R.id.Mes_Remboursements_Details_Contenu_Effectue_TV_Numero_Tel);


        tel2 = (TextView) findViewById(R.id.Mes_Remboursements_Details_Contenu_Effectue_TV_Numero_Gratuit);

        btn_notif = (Button) findViewById(R.id.Mes_Remboursements_Details_Contenu_Effectue_Button_Desactive_Notifs);

        // Filling runs after all lookups so it sees the bound views; the click listeners are
        // attached last.
        initComponents();
        actionBtnReturn();
        actionBtnNotifs();
    }



    /**
     * Active le tracking lorsqu'elle est appel\u00E9e.<br/>
     */
    @Override
    protected void onResume() {
        super.onResume();

        // With no participation id, eventDatas keeps its previous value, initially "".
        if(s_part_id != null){
            eventDatas = s_part_id;
        }

        // Reset on every resume, so an event name set by a back press or the disable button
        // applies only to the pause that follows it; a pause with no such action reports
        // EVENT_EXTERNAL.
        activityName = Config_hcnx_tracker.VIEW_PROFILE_RB_DETAIL;
        buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;

        beginningTime = new Timestamp( System.currentTimeMillis());
        beginning = beginningTime.getTime();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The request runs off the main thread; the thread reads activityName, buttonName,
        // eventDatas and beginning when it runs, not when onPause was called.
        new Thread(new Runnable() {

            @Override
            public void run() {
                endTime = new Timestamp( System.currentTimeMillis());
                end = endTime.getTime();

                int duration = Hcnx_Analytics.getViewDuration(beginning, end);

                // A missing analytics, user or datas skips the request; the reason, like any
                // exception message, is logged only when Config.HCNX_DEBUG is set.
                try {
                    if( analytics != null ) {

                        if( user != null ) {

                            if( datas != null ) {

                                // Member id, latitude and longitude are sent as their
                                // String.valueOf text.
                                analytics.hcnxStatRequest(activityName,
                                        buttonName, eventDatas, duration, String
                                                .valueOf(user.getIdMemb()), user
                                                .getNotificationsToken(), String
                                                .valueOf(datas.getLatitude()),
                                        String.valueOf(datas.getLongitude()));

                            } else {
                                if (Config.HCNX_DEBUG)
                                    android.util.Log.i(TAG, "datas is null");
                            }

                        } else {
                            if (Config.HCNX_DEBUG)
                                android.util.Log.i(TAG, "user is null");
                        }

                    } else {
                        if (Config.HCNX_DEBUG)
                            android.util.Log.i(TAG, "analytics is null");
                    }
                } catch (Exception e) {
                    if (Config.HCNX_DEBUG)
                        android.util.Log.i(TAG, e.getMessage());
                }

            }
        }).start();
    }

    /**
     * Surcharge de la m\u00E9thode 'onBackPressed()' afin de pouvoir enregistrer l'\u00E9v\u00E9nement.<br/>
     * Stat \u00E0 envoyer : activityName / buttonName<br/>
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, but onPause is delivered after this method
        // returns, so setting buttonName afterwards still reaches the request.
        super.onBackPressed();

        buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;

    }



    private void initComponents() {

        setFonts();

        // Title, amount and status are written only when both the view and the extra exist;
        // otherwise the layout's own text stays.
        if(titre != null && s_titre_offre != null){
            titre.setText(s_titre_offre);
        }

        if(reduction != null && s_reduction != null){
            reduction.setText(s_reduction);
        }

        if(statut != null && s_statut != null){
            statut.setText(s_statut);
        }

        if(Config.HCNX_DEBUG) android.util.Log.i(TAG, "detail : "+s_detail);
        // Without a newline the whole detail is the first part and the second part is empty.
        String s_detail_1 = s_detail != null ? s_detail : "";
        String s_detail_2 = "";

        if(s_detail != null && s_detail.contains("\n")){
            // Split at the first newline: the first part is the text before it, the second starts
            // with the newline itself. Example: "A\nB\nC" gives "A" and "\nB\nC", which the
            // replacement turns into "<br/>B<br/>C", so the second block opens with a line break
            // once rendered by Html.fromHtml.
            s_detail_1 = s_detail.substring(0, s_detail.indexOf("\n"));
            s_detail_2 = s_detail.substring(s_detail.indexOf("\n"), s_detail.length());
            s_detail_1 = s_detail_1.replaceAll("\n", "<br/>");
            s_detail_2 = s_detail_2.replaceAll("\n", "<br/>");
        }

        // With no status id, images, details and button keep their layout state.
        if(s_statut_id != null){

            // Status "1": plain detail text, an empty second block, and the button removed from
            // the layout.
            if("1".equals(s_statut_id)){ // STATUT = EN COURS
                image_fond.setImageResource(R.drawable.cartouche_encours_gf);
                logo.setImageResource(R.drawable.icone_encours);

                detail1.setText(s_detail);
                detail2.setText("");

                btn_notif.setVisibility(View.GONE);

            } else if("2".equals(s_statut_id)){ // REFUSE

                // Status "2" is the only branch that renders the two split parts as HTML.
                image_fond.setImageResource(R.drawable.cartouche_refuse_gf);
                logo.setImageResource(R.drawable.icone_refuse);

                detail1.setText(Html.fromHtml(s_detail_1));
                detail2.setText(Html.fromHtml(s_detail_2));

                btn_notif.setVisibility(View.VISIBLE);

            } else if("3".equals(s_statut_id)){ // VALIDE

                image_fond.setImageResource(R.drawable.cartouche_valide_gf);
                logo.setImageResource(R.drawable.icone_valide);

                // Status "3": raw detail text plus one line built as the R.string.iban label, " :
                // " and the IBAN extra.
                detail1.setText(s_detail);
                detail2.setText(getString(R.string.iban) + " : " + s_iban);

                btn_notif.setVisibility(View.VISIBLE);

            } else { // ERREUR
                // Any other id: images set with resource id 0, both texts emptied, button hidden.
                image_fond.setImageResource(0);
                logo.setImageResource(0);

                detail1.setText("");
                detail2.setText("");

                btn_notif.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Associe la typo aux composants de l'activit\u00E9.
     */
    private void setFonts(){
        // Every view is null-checked, so a layout lacking one of these ids only skips that view.
        if(titre != null) titre.setTypeface(tf_medium);
        if(reduction != null) reduction.setTypeface(tf_medium);
        if(statut != null) statut.setTypeface(tf_medium);

        if(detail1 != null) detail1.setTypeface(tf_medium);
        if(detail2 != null) detail2.setTypeface(tf_medium);

        if(instruction != null) instruction.setTypeface(tf_medium);
        if(tel1 != null) tel1.setTypeface(tf_medium);
        if(tel2 != null) tel2.setTypeface(tf_medium);

        if(btn_notif != null) btn_notif.setTypeface(tf_medium);
    }

    /**
     * Action du bouton 'Retour'.<br/>
     * Elle permet de fermer cette activit\u00E9 et de revenir \u00E0 l'activit\u00E9 pr\u00E9c\u00E9dente.<br/>
     * Stat \u00E0 enregistrer : 'EVENT_BACK_BUTTON'<br/>
     */
    private void actionBtnReturn(){

        if(btn_return != null) {
            btn_return.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Set before finish so the onPause that follows reports the back event.
                    Activity_Profile_Remboursements_Detail.this.buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
                    finish();

                }
            });
        }
    }

    private void actionBtnNotifs() {

        if(btn_notif != null) {

            btn_notif.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Clicks in status "1" do nothing; in that state initComponents also hides the
                    // button.
                    if(!"1".equals(s_statut_id)) { // JE NE PEUX PAS ME DESINSCRIRE SI MA PARTICIPATION N'EST PAS VALIDEE


                        // Shown on the UI thread before the worker starts and not cancelable, so
                        // it stays until the worker dismisses it.
                        progressDialog = ProgressDialog.show(context, "", getString(R.string.progress_dialog_wait));
                        progressDialog.setCancelable(false);

                        // The web service call runs off the main thread.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {

                                // On supprime la participation dans la BDD distante
                                if (datas != null && s_part_id != null && user != null) {

                                    // The constant 1 is passed as the first argument, with the
                                    // language from datas and the participation id from the
                                    // intent.
                                    ws_status = WebServices.disableParticipation(1, datas.getLanguage(), s_part_id);

                                    if (ws_status.getStatus_id() == K1_WS_Status.NO_ERROR) { // Si OK

                                        /*
                                         * La participation a \u00E9t\u00E9 supprim\u00E9e de la BDD distante.
                                         * On peut fermer l'activit\u00E9.
                                         */

                                        // On modifie le nombre de participations
                                        int nb_participations = 0;

                                        try {
                                            // An unparseable count leaves 0, so the decrement
                                            // gives -1 and the clamp below stores "0".
                                            nb_participations = Integer.parseInt(user.getNbParticipations());
                                        } catch (NumberFormatException nfe){
                                            // Traitement \u00E0 revoir
                                        }

                                        nb_participations = nb_participations - 1;

                                        // The count is never stored below zero: "3" becomes "2",
                                        // "0" becomes "0".
                                        if (nb_participations >= 0) {
                                            user.setNbParticipations("" + nb_participations);
                                        } else {
                                            user.setNbParticipations("0");
                                        }

                                        // Event name and result code 1401 are set before finish,
                                        // so onPause's request reports the disable event and the
                                        // caller receives 1401.
                                        buttonName = Config_hcnx_tracker.EVENT_REMBOURSEMENT_DETAIL_DISABLE;
                                        setResult(1401);
                                        finish();

                                    } else { // Si NOK

                                        /*
                                         * Si la connexion a \u00E9chou\u00E9, un message s'affiche.
                                         */
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The Toast is posted through runOnUiThread because
                                                // this code runs on the worker thread.
                                                Toast.makeText(context, getString(R.string.error_communication), Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                                // Reached in every case, including when the guard above failed, so
                                // the dialog is dismissed after each attempt.
                                progressDialog.dismiss();

                            } // RUN THREAD
                        }).start();
                    }
                }
            });
        }
    }

    /**
     * R\u00E9cup\u00E8re une valeur String dans les extras de l'intent.<br/>
     *
     * @param element
     * 			Nom de la valeur recherch\u00E9e dans le bundle
     *
     * @return
     * 		- La valeur trouv\u00E9e dans le bundle de l'intent
     * 		- ou une cha\u00EEne vide si l'intent ou le bundle sont nuls
     */
    private String getBundleString(String element){
        // "" is returned when the intent or its extras are missing; a present bundle lacking the
        // key yields null from getString.
        String s_bundle = "";

        // Re-reads the intent and overwrites the intent and bundle fields on every call.
        intent = getIntent();

        if (intent != null) {
            bundle = intent.getExtras();
            if (bundle != null) {
                s_bundle = bundle.getString(element);
            }
        }

        return s_bundle;
    }

}
