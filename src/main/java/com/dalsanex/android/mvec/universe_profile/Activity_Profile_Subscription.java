/*
 * Shows a sign-up form prefilled from the shared User, where the member sets a title, contact
 * details, an address, a password, four opt-in switches and acceptance of the terms, then creates
 * the account through WebServices and logs in with the new credentials. onCreate binds the views,
 * loads the singletons and wires one listener per control, and those listeners keep the form state
 * in fields such as civilite, cgu and the opt-in flags. The validate button runs a worker thread
 * that checks the fields in a fixed order and copies them into the shared UserTmp through
 * getDatas. The worker then calls the create service, pushes the profile to analytics and calls
 * the login service, and it reports each outcome with a toast on the UI thread. onResume and
 * onPause time each visit and send the duration, with the last button label, to Hcnx_Analytics.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsanex.android.google_analytics.HcnxGoogleTracker;
import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.ActivityCode;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.beans.UserTmp;
import com.dalsanex.android.mvec.universe_informations.Activity_Informations;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;
import com.dalsanex.android.mvec.webservices.ws.SetProfileMembre;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;

/**
 * Results handed back to the caller: 702 when the return button closes the screen, and 701 after a
 * successful creation and login. The success path also sets the shared ActivityCode.code to 102
 * before finishing.
 */
public class Activity_Profile_Subscription extends Activity {

    private Button btn_return, btn_validate;

    /**
     * Form inputs: setComponents fills them from User, and getDatas copies them back into UserTmp
     * once validation has passed.
     */
    private EditText et_nom, et_prenom, et_pseudo, et_email, et_mobile;
    private EditText et_res_bat, et_numero, et_voie, et_cp, et_ville, et_pays;
    private EditText et_pass1, et_pass2;
    /**
     * The two title labels are extra tap targets for the radio images next to them and select the
     * same values.
     */
    private TextView tv_civilite_mr, tv_civilite_mme;
    /**
     * iv_cgu shows the terms checkbox state, and the two civilite images together act as a two-way
     * radio group.
     */
    private ImageView iv_cgu, iv_civilite_mr, iv_civilite_mme;
    private TextView tv_civilite;
    private TextView tv_instruction1, tv_instruction1_sms, tv_instruction1_email, tv_instruction2,
            tv_instruction2_email, tv_instruction2_sms, tv_cgu_ok, tv_read_cgu;
    /**
     * Tappable opt-in rows whose background, fond_optin_on or fond_optin_off, mirrors the matching
     * Boolean flag below.
     */
    private RelativeLayout rl_info_sms, rl_info_email, rl_notif_sms, rl_notif_email;
    private TextView titre1, tv_pseudo, tv_nom, tv_prenom, tv_email, tv_mobile, tv_msg_end;
    private TextView tv_res_bat, tv_numero, tv_voie, tv_cp, tv_ville, tv_pays, tv_pass1, tv_pass2;

    private Context context;
    private InputMethodManager imm;

    /**
     * Selected title: 1 or 2 after a choice, and 0 when the stored title matched neither.
     * checkInfos rejects 0, and getDatas sends "2" for 2 and "1" for anything else.
     */
    private int civilite;

    /**
     * Shared member singleton, only read by this class, for the prefill, the member id, the
     * notification token and the login guard.
     */
    private User user;
    /**
     * Shared temporary member that getDatas fills and that the create call, the analytics XML and
     * the login call read. It is obtained from the same user instance.
     */
    private UserTmp usertmp;
    /**
     * Status of the last web service call. The validate worker reuses it, first for the create
     * call and then for the login call.
     */
    private K1_WS_Status ws_status;
    /**
     * Shown when validation starts and dismissed on the UI thread once the worker finishes its
     * branch.
     */
    private Dialog progressDialog;

    /**
     * Form state toggled by the listeners. setComponents sets the four opt-ins from User and
     * resets cgu to false, so the terms must be accepted on every visit.
     */
    private Boolean cgu = false, info_sms = false, info_email = false, notif_sms = false, notif_email = false;

    /**
     * Medium font loaded from assets once in onCreate and applied to labels, inputs and buttons by
     * setFonts.
     */
    private Typeface tf_medium;

    private String TAG;

    /**
     * Analytics singleton used both for the visit report in onPause and for the profile push after
     * a successful creation.
     */
    private Hcnx_Analytics analytics;

    /**
     * Shared data singleton that supplies the language for both service calls and the latitude and
     * longitude for the visit report.
     */
    private Datas datas;

    /**
     * Event tracker, left null when its constructor throws, so each use in this class checks for
     * null first.
     */
    private HcnxGoogleTracker tracker;

    /**
     * Visit timing: onResume records the start, and the onPause thread records the end.
     */
    private Timestamp beginningTime;
    private Timestamp endTime;

    /**
     * Millisecond values taken from the two timestamps and passed to
     * Hcnx_Analytics.getViewDuration.
     */
    private long beginning;
    private long end;

    /**
     * activityName names this view in the stats. buttonName records what the user did last or how
     * they left, and it defaults to EVENT_EXTERNAL on every resume.
     */
    private String activityName;
    private String buttonName;

    /**
     * Event payload sent with the visit report. Nothing in this class assigns it, so it is always
     * sent empty.
     */
    private String eventDatas = "";

    /**
     * Binds every view, loads the singletons and wires the listeners. The order matters:
     * setContentView must come before findViewById, user must be set before initComponents because
     * setComponents reads it, and imm must exist before hideKeyboard runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.TAG = Activity_Profile_Subscription.class.toString();
        // Stored so that hideKeyboard, called from every listener, can send hide requests without
        // looking the service up again.
        this.imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.tf_medium = Typeface.createFromAsset(this.getAssets(), "fonts/FuturaStd_Medium.otf");
        this.setContentView(R.layout.mon_compte_inscription);
        // Records a checkpoint named after this class for the test build library.
        TestFlight.passCheckpoint(this.getClass().toString());

        // R.id Button
        this.btn_return = (Button) this.findViewById(R.id.Compte_Inscription_Button_Return);
        this.btn_validate = (Button) this.findViewById(R.id.Compte_Inscription_Button_Valide);

        // R.id TextView
        this.titre1 = (TextView) this.findViewById(R.id.Compte_Inscription_TextView_Title1);
        this.tv_civilite = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Civilite);
        this.iv_civilite_mr = (ImageView) this.findViewById(R.id.Compte_Inscription_IV_Mr);
        this.tv_civilite_mr = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Mr);
        this.iv_civilite_mme = (ImageView) this.findViewById(R.id.Compte_Inscription_IV_Mme);
        this.tv_civilite_mme = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Mme);
        this.tv_nom = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Nom);
        this.et_nom = (EditText) this.findViewById(R.id.Compte_Inscription_ET_Nom);
        this.tv_prenom = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Prenom);
        this.et_prenom = (EditText) this.findViewById(R.id.Compte_Inscription_ET_Prenom);
        this.tv_pseudo = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Pseudo);
        this.et_pseudo = (EditText) this.findViewById(R.id.Compte_Inscription_ET_Pseudo);
        this.tv_email = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Email);
        this.et_email = (EditText) this.findViewById(R.id.Compte_Inscription_ET_Email);
        this.tv_mobile = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Mobile);
        this.et_mobile = (EditText) this.findViewById(R.id.Compte_Inscription_ET_Mobile);
        this.tv_res_bat = (TextView) this.findViewById(R.id.Compte_Inscription_TV_ResBat);
        this.et_res_bat = (EditText) this.findViewById(R.id.Compte_Inscription_ET_ResBat);
        this.tv_numero = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Numero);
        this.et_numero = (EditText) this.findViewById(R.id.Compte_Inscription_ET_Numero);
        this.tv_voie = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Voie);
        this.et_voie = (EditText) this.findViewById(R.id.Compte_Inscription_ET_Voie);
        this.tv_cp = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Cp);
        this.et_cp = (EditText) this.findViewById(R.id.Compte_Inscription_ET_Cp);
        this.tv_ville = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Ville);
        this.et_ville = (EditText) this.findViewById(R.id.Compte_Inscription_ET_Ville);
        this.tv_pays = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Pays);
        this.et_pays = (EditText) this.findViewById(R.id.Compte_Inscription_ET_Pays);
        this.tv_pass1 = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Pass1);
        this.et_pass1 = (EditText) this.findViewById(R.id.Compte_Inscription_ET_Pass1);
        this.tv_pass2 = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Pass2);
        this.et_pass2 = (EditText) this.findViewById(R.id.Compte_Inscription_ET_Pass2);
        this.tv_instruction1 = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Received_Message);
        this.tv_instruction1_sms = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Sms_Infos);
        this.tv_instruction1_email = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Email_Infos);
        this.tv_instruction2 = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Notifs_Message);
        this.tv_instruction2_sms = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Notifs_Sms);
        this.tv_instruction2_email = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Notifs_Email);
        this.iv_cgu = (ImageView) this.findViewById(R.id.Compte_Inscription_IV_CGU);
        this.tv_cgu_ok = (TextView) this.findViewById(R.id.Compte_Inscription_TV_CGU_Ok);
        this.tv_read_cgu = (TextView) this.findViewById(R.id.Compte_Inscription_TV_Read_CGU);
        this.tv_msg_end = (TextView) this.findViewById(R.id.textView_Compte_Inscription_Msg_End);

        // R.id RelativeLayout
        this.rl_info_sms = (RelativeLayout) this.findViewById(R.id.Compte_Inscription_RL_Infos_Sms);
        this.rl_info_email = (RelativeLayout) this.findViewById(R.id.Compte_Inscription_RL_Email_Infos);
        this.rl_notif_sms = (RelativeLayout) this.findViewById(R.id.Compte_Inscription_RL_Notifs_Sms);
        this.rl_notif_email = (RelativeLayout) this.findViewById(R.id.Compte_Inscription_RL_Notifs_Email);

        // The singletons are fetched before initComponents because the prefill reads user. UserTmp
        // is obtained from that same user, and analytics is obtained with this activity.
        this.user = User.getInstance();
        this.usertmp = UserTmp.getInstance(this.user);
        this.datas = Datas.getInstance();
        this.analytics = Hcnx_Analytics.getInstance(Activity_Profile_Subscription.this);

        // Sets fonts and label texts, prefills the fields, then registers one listener per
        // interactive control. The listeners only act later, when the user taps.
        this.initComponents();
        this.actionBtnReturn();
        this.actionBtnValidate();
        this.actionBtnCivilite();
        this.actionCgu();
        this.actionLireCGU();
        this.actionBtnOptinInfoSms();
        this.actionBtnOptinInfoEmail();
        this.actionBtnOptinNotifSms();
        this.actionBtnOptinNotifEmail();

        // Requests that the soft keyboard be hidden for every form field as the screen opens.
        this.hideKeyboard();

        // TRACKER GOOGLE ANALYTICS
        try {
            // Builds the event tracker with a fixed id string and two false flags. Any exception
            // is logged in debug builds and leaves tracker null, which the success path and
            // onDestroy both check.
            this.tracker = new HcnxGoogleTracker(this.context,
                                                 "UA-XXXXXXXX-X",
                                                 false,
                                                 false);
        } catch (Exception e) {
            if (Config.HCNX_DEBUG) {
                Log.i(TAG, e.getMessage());
            }
            this.tracker = null;
        }
        // END TRACKER GOOGLE ANALYTICS
    }

    /**
     * Ends the tracker session only when the tracker was built successfully in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tracker != null) {
            this.tracker.stopSession();
        }
    }

    /**
     * Starts a new timing window and resets both labels on every resume. A label set during a
     * visit therefore only reaches the onPause report for that same visit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Config.HCNX_DEBUG)
            Log.i(TAG, "onResume Activity_Profile_Subscription");
        this.activityName = Config_hcnx_tracker.VIEW_PROFILE_SUBSCRIPTION;
        this.buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;

        this.beginningTime = new Timestamp(System.currentTimeMillis());
        this.beginning = beginningTime.getTime();
    }

    /**
     * Sends the visit report on a new thread so the stats request stays off the UI thread. The
     * thread reads beginning, the labels and the singletons only when it runs.
     */
    @Override
    protected void onPause() {

        super.onPause();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The end time is taken inside the thread, so it also counts the delay before the
                // thread starts. The duration comes from getViewDuration applied to the two
                // millisecond values.
                endTime = new Timestamp(System.currentTimeMillis());
                end = endTime.getTime();

                int duration = Hcnx_Analytics.getViewDuration(beginning, end);

                try {
                    // Each missing dependency stops the report and is only logged in debug builds.
                    // The member id, token, latitude and longitude are all converted to strings
                    // for the request.
                    if (analytics != null) {
                        if (user != null) {
                            if (datas != null) {
                                analytics.hcnxStatRequest(activityName,
                                                          buttonName,
                                                          eventDatas,
                                                          duration,
                                                          String.valueOf(user.getIdMemb()),
                                                          user.getNotificationsToken(),
                                                          String.valueOf(datas.getLatitude()),
                                                          String.valueOf(datas.getLongitude()));
                            } else {
                                if (Config.HCNX_DEBUG) {
                                    Log.i(TAG, "datas is null");
                                }
                            }
                        } else {
                            if (Config.HCNX_DEBUG) {
                                Log.i(TAG, "user is null");
                            }
                        }
                    } else {
                        if (Config.HCNX_DEBUG) {
                            Log.i(TAG, "analytics is null");
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the stats request is swallowed here, after debug logging,
                    // so pausing never fails because of analytics.
                    if (Config.HCNX_DEBUG) {
                        Log.i(TAG, e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Labels the exit as the back button. super finishes the activity first, but the label is
     * still counted because the onPause thread reads buttonName later.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
    }

    // -----------------------------------------------------------------------
    // METHODS
    // -----------------------------------------------------------------------

    private void initComponents() {
        // Fonts and label texts first, then the field values and switch states taken from User.
        this.setFonts();
        this.setComponents();
    }

    /**
     * Applies the medium font to each view the layout provides and sets label texts from string
     * resources with a trailing space appended. Views that are null are skipped one by one.
     */
    private void setFonts() {
        if (this.btn_validate != null)
            this.btn_validate.setTypeface(tf_medium);
        if (this.titre1 != null)
            this.titre1.setTypeface(tf_medium);
        if (this.tv_civilite != null) {
            this.tv_civilite.setText(this.getString(R.string.civilite) + " ");
            this.tv_civilite.setTypeface(tf_medium);
        }
        if (this.tv_civilite_mr != null)
            this.tv_civilite_mr.setTypeface(tf_medium);
        if (this.tv_civilite_mme != null)
            this.tv_civilite_mme.setTypeface(tf_medium);
        if (this.tv_nom != null) {
            this.tv_nom.setTypeface(tf_medium);
            this.tv_nom.setText(this.getString(R.string.nom) + " ");
        }
        if (this.et_nom != null)
            this.et_nom.setTypeface(tf_medium);
        if (this.tv_prenom != null) {
            this.tv_prenom.setTypeface(tf_medium);
            this.tv_prenom.setText(this.getString(R.string.prenom) + " ");
        }
        if (this.et_prenom != null)
            this.et_prenom.setTypeface(tf_medium);
        if (this.tv_pseudo != null) {
            this.tv_pseudo.setTypeface(tf_medium);
            this.tv_pseudo.setText(this.getString(R.string.pseudo) + " ");
        }
        if (this.et_pseudo != null)
            this.et_pseudo.setTypeface(tf_medium);
        if (this.tv_email != null) {
            this.tv_email.setTypeface(tf_medium);
            this.tv_email.setText(this.getString(R.string.email) + " ");
        }
        if (this.et_email != null)
            this.et_email.setTypeface(tf_medium);
        if (this.tv_mobile != null) {
            this.tv_mobile.setTypeface(tf_medium);
            this.tv_mobile.setText(this.getString(R.string.mobile) + " ");
        }
        if (this.et_mobile != null)
            this.et_mobile.setTypeface(tf_medium);
        if (this.tv_res_bat != null) {
            this.tv_res_bat.setTypeface(tf_medium);
            this.tv_res_bat.setText(this.getString(R.string.res_bat) + " ");
        }
        if (this.et_res_bat != null)
            this.et_res_bat.setTypeface(tf_medium);
        if (this.tv_numero != null) {
            this.tv_numero.setTypeface(tf_medium);
            this.tv_numero.setText(this.getString(R.string.numero) + " ");
        }
        if (this.et_numero != null)
            this.et_numero.setTypeface(tf_medium);
        if (this.tv_voie != null) {
            this.tv_voie.setTypeface(tf_medium);
            this.tv_voie.setText(this.getString(R.string.voie) + " ");
        }
        if (this.et_voie != null)
            this.et_voie.setTypeface(tf_medium);
        if (this.tv_cp != null) {
            this.tv_cp.setTypeface(tf_medium);
            this.tv_cp.setText(this.getString(R.string.cp) + " ");
        }
        if (this.et_cp != null)
            this.et_cp.setTypeface(tf_medium);
        if (this.tv_ville != null) {
            this.tv_ville.setTypeface(tf_medium);
            this.tv_ville.setText(this.getString(R.string.ville) + " ");
        }
        if (this.et_ville != null)
            this.et_ville.setTypeface(tf_medium);
        if (this.tv_pays != null) {
            this.tv_pays.setTypeface(tf_medium);
            this.tv_pays.setText(this.getString(R.string.pays) + " ");
        }
        if (this.et_pays != null)
            this.et_pays.setTypeface(tf_medium);
        if (this.tv_pass1 != null) {
            this.tv_pass1.setTypeface(tf_medium);
            this.tv_pass1.setText(this.getString(R.string.password) + " ");
        }
        if (this.et_pass1 != null)
            this.et_pass1.setTypeface(tf_medium);
        if (this.et_pays != null)
            this.et_pays.setTypeface(tf_medium);
        if (this.tv_pass2 != null) {
            this.tv_pass2.setTypeface(tf_medium);
            this.tv_pass2.setText(this.getString(R.string.password_confirm) + " ");
        }
        if (this.et_pass2 != null)
            this.et_pass2.setTypeface(tf_medium);
        if (this.tv_instruction1 != null)
            this.tv_instruction1.setTypeface(tf_medium);
        if (this.tv_instruction1_sms != null)
            this.tv_instruction1_sms.setTypeface(tf_medium);
        if (this.tv_instruction1_email != null)
            this.tv_instruction1_email.setTypeface(tf_medium);
        if (this.tv_instruction2 != null)
            this.tv_instruction2.setTypeface(tf_medium);
        if (this.tv_instruction2_sms != null)
            this.tv_instruction2_sms.setTypeface(tf_medium);
        if (this.tv_instruction2_email != null)
            this.tv_instruction2_email.setTypeface(tf_medium);
        if (this.tv_cgu_ok != null)
            this.tv_cgu_ok.setTypeface(tf_medium);
        if (this.tv_read_cgu != null) {
            this.tv_read_cgu.setTypeface(tf_medium);
            // Wraps the read-terms text in an HTML u tag, so the label is rendered underlined.
            // Tapping it is handled by actionLireCGU.
            this.tv_read_cgu.setText(Html.fromHtml("<u>" + this.getString(R.string.Compte_Modification_Read_CGU)
                                                   + "</u>"));
        }
        if (this.tv_msg_end != null)
            this.tv_msg_end.setTypeface(tf_medium);
    }

    /**
     * Prefills the form from User and does nothing when user is null. Both password fields receive
     * the stored password, so an unchanged stored password already passes the confirmation check.
     */
    private void setComponents() {

        if (this.user != null) {
            if (this.iv_civilite_mr != null && this.iv_civilite_mme != null) {
                // Title codes are strings. "1" turns the first radio on and sets civilite 1, and
                // "2" turns the second on and sets 2. Any other value, null included, turns both
                // off and sets 0, which checkInfos rejects until a title is tapped.
                if ("1".equals(this.user.getTitreMemb())) {
                    this.iv_civilite_mr.setImageResource(R.drawable.radio_on);
                    this.iv_civilite_mme.setImageResource(R.drawable.radio_off);
                    this.civilite = 1;
                } else if ("2".equals(this.user.getTitreMemb())) {
                    this.iv_civilite_mr.setImageResource(R.drawable.radio_off);
                    this.iv_civilite_mme.setImageResource(R.drawable.radio_on);
                    this.civilite = 2;
                } else {
                    this.iv_civilite_mr.setImageResource(R.drawable.radio_off);
                    this.iv_civilite_mme.setImageResource(R.drawable.radio_off);
                    this.civilite = 0;
                }
            }
            if (this.et_nom != null)
                this.et_nom.setText(this.user.getNomMemb());
            if (this.et_prenom != null)
                this.et_prenom.setText(this.user.getPrenomMemb());
            if (this.et_pseudo != null)
                this.et_pseudo.setText(this.user.getPseudoMemb());
            if (this.et_email != null)
                this.et_email.setText(this.user.getEmailMemb());
            if (this.et_mobile != null)
                this.et_mobile.setText(this.user.getTelephoneMemb());
            if (this.et_res_bat != null)
                this.et_res_bat.setText(this.user.getResidenceBatimentAdresse());
            if (this.et_numero != null)
                this.et_numero.setText(this.user.getNumeroAdresse());
            if (this.et_voie != null)
                this.et_voie.setText(this.user.getTypeVoieAdresse());
            if (this.et_cp != null)
                this.et_cp.setText(this.user.getCpAdresse());
            if (this.et_ville != null)
                this.et_ville.setText(this.user.getVilleAdresse());
            if (this.et_pays != null)
                this.et_pays.setText(this.user.getPaysAdresse());
            if (this.et_pass1 != null)
                this.et_pass1.setText(this.user.getPassMemb());
            if (this.et_pass2 != null)
                this.et_pass2.setText(this.user.getPassMemb());

            // gestion des optins
            if ("1".equals(this.user.getOptinInfoSmsMemb())) {
                // Each opt-in is on only for the string "1". Any other value, null included, gives
                // false and the off background.
                this.info_sms = true;
                this.rl_info_sms.setBackgroundResource(R.drawable.fond_optin_on);
            } else {
                this.info_sms = false;
                this.rl_info_sms.setBackgroundResource(R.drawable.fond_optin_off);
            }
            if ("1".equals(this.user.getOptinInfoMailMemb())) {
                this.info_email = true;
                this.rl_info_email.setBackgroundResource(R.drawable.fond_optin_on);
            } else {
                this.info_email = false;
                this.rl_info_email.setBackgroundResource(R.drawable.fond_optin_off);
            }
            if ("1".equals(this.user.getOptinNotifSmsMemb())) {
                this.notif_sms = true;
                this.rl_notif_sms.setBackgroundResource(R.drawable.fond_optin_on);
            } else {
                this.notif_sms = false;
                this.rl_notif_sms.setBackgroundResource(R.drawable.fond_optin_off);
            }
            if ("1".equals(this.user.getOptinNotifMailMemb())) {
                this.notif_email = true;
                this.rl_notif_email.setBackgroundResource(R.drawable.fond_optin_on);
            } else {
                this.notif_email = false;
                this.rl_notif_email.setBackgroundResource(R.drawable.fond_optin_off);
            }

            // CGU
            this.cgu = false;
            // cgu has just been reset to false and the checkbox image is cleared to match, so
            // acceptance is never carried over from the stored profile.
            if (this.iv_cgu != null)
                this.iv_cgu.setImageResource(R.drawable.checkbox_off);
        }
    }

    /**
     * Return button: hides the keyboard, labels the exit for the onPause report, hands result 702
     * to the caller and finishes. No form data is copied or sent on this path.
     */
    private void actionBtnReturn() {
        if (this.btn_return != null) {
            this.btn_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
                    setResult(702);
                    Activity_Profile_Subscription.this.finish();
                }
            });
        }
    }

    /**
     * Validate button: shows a progress dialog on the UI thread, then runs validation and both
     * service calls on a worker thread, because the calls return their status synchronously. Every
     * toast and the final dismissal go back through runOnUiThread.
     */
    private void actionBtnValidate() {
        if (this.btn_validate != null) {
            this.btn_validate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    hideKeyboard();

                    // Empty title with the wait message. The dialog is kept in a field so the
                    // worker thread can dismiss it.
                    progressDialog = ProgressDialog.show(Activity_Profile_Subscription.this.context,
                                                         "",
                                                         Activity_Profile_Subscription.this.getString(R.string.progress_dialog_wait));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Checks run in a fixed order, and the first failure shows its own
                            // toast: required fields and title, email format, both passwords
                            // non-empty, passwords equal, password length, mobile format, then
                            // terms acceptance. Example: passwords "abc" and "abd" pass the empty
                            // check and stop at the equality test with the confirm-password toast.
                            if (et_email != null && et_mobile != null) {
                                if (checkInfos()) {
                                    if (checkEmail(et_email.getText().toString())) {
                                        // If either password field is missing from the layout,
                                        // this branch shows no toast, but the dialog is still
                                        // dismissed at the end.
                                        if (et_pass1 != null && et_pass2 != null) {
                                            if (!"".equals(et_pass1.getText().toString())
                                                && !"".equals(et_pass2.getText().toString())) {
                                                if (et_pass1.getText().toString()
                                                             .equals(et_pass2.getText().toString())) {
                                                    // The minimum accepted password length is one
                                                    // character.
                                                    if (et_pass2.getText().toString().length() >= 1) {
                                                        if (checkMobile(et_mobile.getText().toString())) {
                                                            // récupération du contenu des champs dans User Temp
                                                            getDatas();

                                                            // vérification de la checkboxt CGU
                                                            if (cgu) {
                                                                // ws to POST CREATION ACCOUNT
                                                                ws_status = WebServices.setProfilMemb(1,
                                                                                                      datas.getLanguage(),
                                                                                                      usertmp);
                                                                // setProfilMemb was called with 1, the language from
                                                                // datas and the filled UserTmp. Its status id leads
                                                                // to one of three outcomes: NO_ERROR,
                                                                // ERROR_ACCOUNT_EXIST, or any other value, which is
                                                                // shown as a communication error.
                                                                if (Config.HCNX_DEBUG) {
                                                                    Log.i(TAG,
                                                                          "status=" + ws_status.getStatus_id()
                                                                          + ", label=" + ws_status.getStatus_label());
                                                                }

                                                                // After a successful creation, the profile is pushed
                                                                // to analytics and the member is then logged in with
                                                                // the same email and password. Only a successful
                                                                // login shows the created toast and closes the
                                                                // screen.
                                                                if (ws_status.getStatus_id() == K1_WS_Status.NO_ERROR) {

                                                                    // The analytics push has its own try block, so a
                                                                    // failure there is only logged and does not stop the
                                                                    // login step.
                                                                    try {
                                                                        String xml_datas;
                                                                        // The password is blanked in UserTmp while the XML
                                                                        // is built, so the XML sent to analytics carries an
                                                                        // empty password. The finally block restores it in
                                                                        // every case, and the login call below needs that
                                                                        // because it reads usertmp.getPassMemb().
                                                                        String passMemb = usertmp.getPassMemb();
                                                                        usertmp.setPassMemb("");
                                                                        try {
                                                                            // The XML declaration header is removed from the
                                                                            // built text before it is sent.
                                                                            xml_datas = SetProfileMembre.build_Xml_Trame(usertmp)
                                                                                                        .replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
                                                                                                                 "");
                                                                        } finally {
                                                                            usertmp.setPassMemb(passMemb);
                                                                        }
                                                                        // The profile is sent under the current member id
                                                                        // and notification token from User, not under the
                                                                        // UserTmp id.
                                                                        if (analytics != null
                                                                            && user != null
                                                                            && datas != null) {
                                                                            analytics.hcnxSetProfile(user.getIdMemb(),
                                                                                                     user.getNotificationsToken(),
                                                                                                     xml_datas);
                                                                        }
                                                                    } catch (Exception e) {
                                                                        if (Config.HCNX_DEBUG) {
                                                                            Log.e(TAG, e.getMessage());
                                                                        }
                                                                    }

                                                                    // The login call runs only when user is non-null. It
                                                                    // passes 1, the language, the context, the new
                                                                    // email, the restored password, "1" and the token.
                                                                    // When user is null, ws_status keeps the creation
                                                                    // status, which is NO_ERROR on this path.
                                                                    if (user != null) {
                                                                        // Connexion automatique avec les nouveaux
                                                                        // identifiants
                                                                        ws_status = WebServices.getPortailIdentfication(1,
                                                                                                                        datas.getLanguage(),
                                                                                                                        context,
                                                                                                                        usertmp.getEmailMemb(),
                                                                                                                        usertmp.getPassMemb(),
                                                                                                                        "1",
                                                                                                                        user.getNotificationsToken());
                                                                    }
                                                                    if (Config.HCNX_DEBUG) {
                                                                        Log.i(TAG,
                                                                              "status=" + ws_status.getStatus_id()
                                                                              + ", label=" + ws_status.getStatus_label());
                                                                    }

                                                                    // If the login status is not NO_ERROR, no toast is
                                                                    // shown and the screen stays open; the dialog is
                                                                    // still dismissed below.
                                                                    if (ws_status.getStatus_id() == K1_WS_Status.NO_ERROR) {
                                                                        // toast account created
                                                                        runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                Toast.makeText(Activity_Profile_Subscription.this.context,
                                                                                               Activity_Profile_Subscription.this.getString(R.string.error_account_created),
                                                                                               Toast.LENGTH_LONG)
                                                                                     .show();
                                                                            }
                                                                        });

                                                                        // tracker
                                                                        if (tracker != null && user != null) {
                                                                            // Traque évènement
                                                                            if ("0".equals(usertmp.getIdMemb())) {
                                                                                // The creation event is sent only while the UserTmp
                                                                                // id is still "0", the value getDatas set before the
                                                                                // create call. It carries a category string, an
                                                                                // action string and the member id from User.
                                                                                tracker.generateEvent("Utilisateur",
                                                                                                      "Cr\u00e9ation compte",
                                                                                                      user.getIdMemb());
                                                                            } else {
                                                                                if (Config.HCNX_DEBUG) {
                                                                                    Log.i(TAG,
                                                                                          "L'utilisateur ne cr\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd pas son compte, pas de tracker");
                                                                                }
                                                                            }
                                                                        } else {
                                                                            if (Config.HCNX_DEBUG) {
                                                                                Log.i(TAG, "tracker is null");
                                                                            }
                                                                        }
                                                                        // Marks the visit as a profile save, sets the shared
                                                                        // code to 102 and returns 701 before finishing.
                                                                        // finish is called from the worker thread, and the
                                                                        // dismissal below is still posted afterwards.
                                                                        buttonName = Config_hcnx_tracker.EVENT_PROFILE_PERSONNAL_SAVE;
                                                                        ActivityCode.code = 102;

                                                                        Activity_Profile_Subscription.this.setResult(701);
                                                                        Activity_Profile_Subscription.this.finish();
                                                                    }
                                                                } else if (ws_status.getStatus_id() == K1_WS_Status.ERROR_ACCOUNT_EXIST) {
                                                                    // toast account exist
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            Toast.makeText(Activity_Profile_Subscription.this.context,
                                                                                           Activity_Profile_Subscription.this.getString(R.string.error_account_exist),
                                                                                           Toast.LENGTH_LONG).show();
                                                                        }
                                                                    });
                                                                } else {
                                                                    // toast erreur de communication
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            Toast.makeText(Activity_Profile_Subscription.this.context,
                                                                                           Activity_Profile_Subscription.this.getString(R.string.error_communication),
                                                                                           Toast.LENGTH_LONG).show();
                                                                        }
                                                                    });
                                                                }
                                                            } else {
                                                                // toast accepter CGU
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Toast.makeText(Activity_Profile_Subscription.this.context,
                                                                                       Activity_Profile_Subscription.this.getString(R.string.Compte_Modification_Alert_CGU),
                                                                                       Toast.LENGTH_LONG).show();
                                                                    }
                                                                });
                                                            }
                                                        } else {
                                                            // toast format mobile
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(Activity_Profile_Subscription.this.context,
                                                                                   Activity_Profile_Subscription.this.getString(R.string.error_mobile),
                                                                                   Toast.LENGTH_LONG).show();
                                                                }
                                                            });
                                                        }
                                                    } else {
                                                        // toast longueur mot de passe
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(Activity_Profile_Subscription.this.context,
                                                                               Activity_Profile_Subscription.this.getString(R.string.error_length_pass),
                                                                               Toast.LENGTH_LONG).show();
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    // toast confirmation mot de passe
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(Activity_Profile_Subscription.this.context,
                                                                           Activity_Profile_Subscription.this.getString(R.string.error_confirm_pass),
                                                                           Toast.LENGTH_LONG).show();
                                                        }
                                                    });
                                                }
                                            } else {
                                                // toast champs requis
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(Activity_Profile_Subscription.this.context,
                                                                       Activity_Profile_Subscription.this.getString(R.string.error_champs_requis),
                                                                       Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        }
                                    } else {
                                        // toast format email
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(Activity_Profile_Subscription.this.context,
                                                               Activity_Profile_Subscription.this.getString(R.string.error_email_format),
                                                               Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                } else {
                                    // toast champs requis
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(Activity_Profile_Subscription.this.context,
                                                           Activity_Profile_Subscription.this.getString(R.string.error_champs_requis),
                                                           Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                            // Posted after every branch that completes, including the branches
                            // with no toast and the success path that has already called finish,
                            // so the progress dialog is closed once the worker is done.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    }).start();
                }
            });
        }
    }

    /**
     * Wires the title radio group: the images and their labels both select, 1 for the first and 2
     * for the second, and swap the two radio images. The label listeners are set only when both
     * images exist, and no tap clears the choice back to 0.
     */
    private void actionBtnCivilite() {
        // Ecouteur sur les interrupteur de civilité
        if (this.iv_civilite_mr != null && this.iv_civilite_mme != null) {
            this.iv_civilite_mr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    iv_civilite_mr.setImageResource(R.drawable.radio_on);
                    iv_civilite_mme.setImageResource(R.drawable.radio_off);
                    civilite = 1;
                }
            });
            this.iv_civilite_mme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    iv_civilite_mr.setImageResource(R.drawable.radio_off);
                    iv_civilite_mme.setImageResource(R.drawable.radio_on);
                    civilite = 2;
                }
            });
            // Ecouteur sur les textview des civilités
            if (this.tv_civilite_mr != null && this.tv_civilite_mme != null) {
                this.tv_civilite_mr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard();
                        iv_civilite_mr.setImageResource(R.drawable.radio_on);
                        iv_civilite_mme.setImageResource(R.drawable.radio_off);
                        civilite = 1;
                    }
                });
                this.tv_civilite_mme.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard();
                        iv_civilite_mr.setImageResource(R.drawable.radio_off);
                        iv_civilite_mme.setImageResource(R.drawable.radio_on);
                        civilite = 2;
                    }
                });
            }
        }
    }

    /**
     * Toggles terms acceptance from either the checkbox image or its label. Each tap flips cgu and
     * swaps the image, so the two views share one state, for example off, label tap on, image tap
     * off again.
     */
    private void actionCgu() {
        // gestion CGU
        // Ecouteur sur l'interrupteur CGU
        if (this.iv_cgu != null) {
            this.iv_cgu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    if (!cgu) {
                        iv_cgu.setImageResource(R.drawable.checkbox_on);
                        cgu = true;
                    } else {
                        iv_cgu.setImageResource(R.drawable.checkbox_off);
                        cgu = false;
                    }
                }
            });
        }
        // Ecouteur sur le texte associé à l'interrupteur
        if (this.tv_cgu_ok != null) {
            this.tv_cgu_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    // The label only toggles when the image exists, so cgu cannot change without a
                    // visible checkbox showing it.
                    if (iv_cgu != null) {
                        if (!cgu) {
                            iv_cgu.setImageResource(R.drawable.checkbox_on);
                            cgu = true;
                        } else {
                            iv_cgu.setImageResource(R.drawable.checkbox_off);
                            cgu = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens Activity_Informations for a result with request code 1600, which is also passed as the
     * requestCode extra. It also labels the visit report as reading the terms.
     */
    private void actionLireCGU() {
        // ouverture page CGU
        if (this.tv_read_cgu != null) {
            this.tv_read_cgu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();

                    buttonName = Config_hcnx_tracker.EVENT_PROFILE_PERSONNAL_READ_CGU;

                    Intent intent = new Intent(Activity_Profile_Subscription.this.context, Activity_Informations.class);
                    intent.putExtra("requestCode", 1600);
                    Activity_Profile_Subscription.this.startActivityForResult(intent,
                                                                              1600);
                }
            });
        }
    }

    /**
     * Each opt-in row flips its own flag on every tap and swaps its background between
     * fond_optin_on and fond_optin_off. getDatas later turns each flag into "1" or "0".
     */
    private void actionBtnOptinInfoSms() {
        // gestion des optin
        // interrupteur info Sms
        if (this.rl_info_sms != null) {
            this.rl_info_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    if (!info_sms) {
                        rl_info_sms.setBackgroundResource(R.drawable.fond_optin_on);
                        info_sms = true;
                    } else {
                        rl_info_sms.setBackgroundResource(R.drawable.fond_optin_off);
                        info_sms = false;
                    }
                }
            });
        }
    }

    /**
     * The same toggle pattern for the email information opt-in, stored in info_email.
     */
    private void actionBtnOptinInfoEmail() {
        // interrupteur info Email
        if (this.rl_info_email != null) {
            this.rl_info_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    if (!info_email) {
                        rl_info_email.setBackgroundResource(R.drawable.fond_optin_on);
                        info_email = true;
                    } else {
                        rl_info_email.setBackgroundResource(R.drawable.fond_optin_off);
                        info_email = false;
                    }
                }
            });
        }
    }

    /**
     * The same toggle pattern for the SMS notification opt-in, stored in notif_sms.
     */
    private void actionBtnOptinNotifSms() {
        // interrupteur notif Sms
        if (this.rl_notif_sms != null) {
            this.rl_notif_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    if (!notif_sms) {
                        rl_notif_sms.setBackgroundResource(R.drawable.fond_optin_on);
                        notif_sms = true;
                    } else {
                        rl_notif_sms.setBackgroundResource(R.drawable.fond_optin_off);
                        notif_sms = false;
                    }
                }
            });
        }
    }

    /**
     * The same toggle pattern for the email notification opt-in, stored in notif_email.
     */
    private void actionBtnOptinNotifEmail() {
        // interrupteur notif Email
        if (this.rl_notif_email != null) {
            this.rl_notif_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    if (!notif_email) {
                        rl_notif_email.setBackgroundResource(R.drawable.fond_optin_on);
                        notif_email = true;
                    } else {
                        rl_notif_email.setBackgroundResource(R.drawable.fond_optin_off);
                        notif_email = false;
                    }
                }
            });
        }
    }

    /**
     * Copies the form into the shared UserTmp for the create call. Fields missing from the layout
     * keep whatever UserTmp held before. It is called only after validation has passed, so
     * civilite is 1 or 2 here.
     */
    private void getDatas() {
        if (this.usertmp != null) {

            // The member id is fixed to "0", and the tracker step after login checks for this same
            // value.
            this.usertmp.setIdMemb("0");

            // Title 2 maps to "2", and every other value, 1 included, maps to "1".
            if (civilite == 2)
                this.usertmp.setTitreMemb("2");
            else
                this.usertmp.setTitreMemb("1");

            if (this.et_nom != null)
                this.usertmp.setNomMemb(this.et_nom.getText().toString());
            if (this.et_prenom != null)
                this.usertmp.setPrenomMemb(this.et_prenom.getText().toString());

            // This form does not ask for a birth date, so a fixed date string is always sent.
            this.usertmp.setNaissanceMemb("01/01/1900");

            if (this.et_mobile != null)
                this.usertmp.setTelephoneMemb(this.et_mobile.getText().toString());
            if (this.et_email != null)
                this.usertmp.setEmailMemb(this.et_email.getText().toString());

            // The password is copied only when both fields match, which validation has already
            // checked. Otherwise UserTmp keeps its earlier password.
            if (this.et_pass1 != null && this.et_pass2 != null) {
                if (this.et_pass1.getText().toString().equals(this.et_pass2.getText().toString())) {
                    this.usertmp.setPassMemb(this.et_pass1.getText().toString());
                }
            }

            // Optins
            if (info_sms)
                this.usertmp.setOptinInfoSmsMemb("1");
            else
                this.usertmp.setOptinInfoSmsMemb("0");
            if (info_email)
                this.usertmp.setOptinInfoMailMemb("1");
            else
                this.usertmp.setOptinInfoMailMemb("0");
            if (notif_sms)
                this.usertmp.setOptinNotifSmsMemb("1");
            else
                this.usertmp.setOptinNotifSmsMemb("0");
            if (notif_email)
                this.usertmp.setOptinNotifMailMemb("1");
            else
                this.usertmp.setOptinNotifMailMemb("0");

            if (this.et_pseudo != null)
                this.usertmp.setPseudoMemb(this.et_pseudo.getText().toString());
            // The address id is fixed to "0", the same as the member id above.
            this.usertmp.setIdAdresse("0");
            if (this.et_res_bat != null)
                this.usertmp.setResidenceBatimentAdresse(this.et_res_bat.getText().toString());
            if (this.et_numero != null)
                this.usertmp.setNumeroAdresse(this.et_numero.getText().toString());
            if (this.et_voie != null)
                this.usertmp.setTypeVoieAdresse(this.et_voie.getText().toString());
            if (this.et_cp != null)
                this.usertmp.setCpAdresse(this.et_cp.getText().toString());
            if (this.et_ville != null)
                this.usertmp.setVilleAdresse(this.et_ville.getText().toString());
            if (this.et_pays != null)
                this.usertmp.setPaysAdresse(this.et_pays.getText().toString());
            // The OptinIbanBic value is always "0" when sent from this form.
            this.usertmp.setOptinIbanBic("0");
        }
    }

    /**
     * Matches the whole string against Config.PATTERN_EMAIL, using a full match rather than find.
     * A null argument makes the matcher throw, so the caller passes getText().toString().
     */
    public static Boolean checkEmail(String email) {
        return Config.PATTERN_EMAIL.matcher(email).matches();
    }

    /**
     * Null or empty input returns false before the pattern is used. Otherwise the whole string
     * must match Config.PATTERN_TEL.
     */
    public static Boolean checkMobile(String mobile) {
        if (mobile != null && !"".equals(mobile)) {
            return Config.PATTERN_TEL.matcher(mobile).matches();
        } else {
            return false;
        }
    }

    /**
     * True only when the checked fields exist, civilite is 1 or 2, and name, first name, nickname,
     * email, postcode, city, country and mobile are all non-empty. Residence, number and street
     * are optional. Whitespace counts as content, so " " passes. Example: a member whose stored
     * title was neither "1" nor "2" gets false until a title is tapped.
     */
    private Boolean checkInfos() {
        Boolean res = false;
        if (this.et_nom != null && this.et_prenom != null && this.et_pseudo != null && this.et_email != null
            && this.et_cp != null && this.et_ville != null && this.et_pays != null
            && (this.civilite == 1 || this.civilite == 2) && !"".equals(this.et_nom.getText().toString())
            && !"".equals(this.et_prenom.getText().toString()) && !"".equals(this.et_pseudo.getText().toString())
            && !"".equals(this.et_email.getText().toString()) && !"".equals(this.et_cp.getText().toString())
            && !"".equals(this.et_ville.getText().toString()) && !"".equals(this.et_pays.getText().toString())
            && !"".equals(this.et_mobile.getText().toString())) {
            res = true;
        }
        return res;
    }

    /**
     * Sends a hide request with each non-null field's window token and flag 0. imm must already be
     * set, and onCreate sets it before the first call.
     */
    private void hideKeyboard() {
        if (et_nom != null)
            imm.hideSoftInputFromWindow(et_nom.getWindowToken(), 0);
        if (et_prenom != null)
            imm.hideSoftInputFromWindow(et_prenom.getWindowToken(), 0);
        if (et_pseudo != null)
            imm.hideSoftInputFromWindow(et_pseudo.getWindowToken(), 0);
        if (et_mobile != null)
            imm.hideSoftInputFromWindow(et_mobile.getWindowToken(), 0);
        if (et_email != null)
            imm.hideSoftInputFromWindow(et_email.getWindowToken(), 0);
        if (et_res_bat != null)
            imm.hideSoftInputFromWindow(et_res_bat.getWindowToken(), 0);
        if (et_numero != null)
            imm.hideSoftInputFromWindow(et_numero.getWindowToken(), 0);
        if (et_voie != null)
            imm.hideSoftInputFromWindow(et_voie.getWindowToken(), 0);
        if (et_cp != null)
            imm.hideSoftInputFromWindow(et_cp.getWindowToken(), 0);
        if (et_ville != null)
            imm.hideSoftInputFromWindow(et_ville.getWindowToken(), 0);
        if (et_pays != null)
            imm.hideSoftInputFromWindow(et_pays.getWindowToken(), 0);
        if (et_pass1 != null)
            imm.hideSoftInputFromWindow(et_pass1.getWindowToken(), 0);
        if (et_pass2 != null)
            imm.hideSoftInputFromWindow(et_pass2.getWindowToken(), 0);
    }
}
