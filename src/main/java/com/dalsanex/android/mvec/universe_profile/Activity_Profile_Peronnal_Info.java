/*
 * Edits the signed-in member's personal profile: title, name, pseudo, email, mobile, address,
 * acceptance of the terms (CGU) and four opt-in toggles. onCreate binds the views, fetches the
 * User, UserTmp and Datas singletons, fills the form from User and registers click handlers that
 * flip the form state held in fields. Validation runs on a worker thread, which checks the input,
 * copies the form into usertmp through getDatas, sends it with setProfilMemb, then re-identifies
 * the member before finishing with result 701. onResume stamps a start time and onPause sends the
 * view duration, with the last recorded buttonName, to Hcnx_Analytics on another thread.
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class Activity_Profile_Peronnal_Info extends Activity
{

	/**
	 * Reused for the Intent that opens the password screen; the CGU screen builds its own local
	 * Intent instead.
	 */
	private Intent intent;
	/**
	 * Form state mirrored by the checkbox and background drawables. getDatas turns the four opt-in
	 * flags into "1" or "0", and validation refuses to send while cgu is false. All start false
	 * until setComponents reads the user.
	 */
	private Boolean cgu = false, info_sms = false, info_email = false, notif_sms = false, notif_email = false;
	/**
	 * 0 means no title is chosen, 1 selects the Mr radio and 2 the Mme radio. checkInfos accepts
	 * only 1 or 2, and getDatas writes "2" for 2 and "1" otherwise.
	 */
	private int civilite;
	/**
	 * Source for the prefilled values and for the fields the form cannot edit, such as id, birth
	 * date, IBAN and BIC.
	 */
	private User user;
	/**
	 * Working profile that getDatas fills and that is passed to the profile web service and to the
	 * identification call.
	 */
	private UserTmp usertmp;
	/**
	 * Supplies the language for the web service calls and the latitude and longitude sent with the
	 * view statistic.
	 */
	private Datas datas;
	private Typeface tf_medium;
	private InputMethodManager imm;
	private Context context;
	private String TAG;
	/**
	 * beginningTime and beginning are set in onResume; endTime and end are set in onPause, and the
	 * pair goes to getViewDuration.
	 */
	private Timestamp beginningTime;
	private Timestamp endTime;
	private long beginning;
	private long end;
	/**
	 * Shown when Validate is clicked and dismissed from the worker thread through runOnUiThread
	 * once the validation run ends.
	 */
	private Dialog progressDialog;
	private Hcnx_Analytics analytics;
	/**
	 * activityName is fixed to the personal profile view in onResume. buttonName is reset there to
	 * EVENT_EXTERNAL and then overwritten by whichever tracked action runs last.
	 */
	private String activityName;
	private String buttonName;
	/**
	 * Sent as the event data in onPause; nothing in this class changes it from the empty string.
	 */
	private String eventDatas = "";
	/**
	 * Holds the most recent web service result. The same field is reused for the profile update
	 * and then for the identification call.
	 */
	private K1_WS_Status ws_status;

	// Elements graphiques
	private Button btn_return, btn_validate, btn_modifier_pass;
	/**
	 * The two title radios and the CGU checkbox are ImageViews whose drawable is swapped by hand
	 * to show their state.
	 */
	private ImageView iv_civilite_mr, iv_civilite_mme, iv_cgu;

	private EditText et_nom, et_prenom, et_pseudo, et_mobile, et_email, et_res_bat, et_numero, et_voie, et_cp, et_ville, et_pays;
	private TextView titre1, titre2, tv_civilite, tv_civilite_mr, tv_civilite_mme, tv_nom, tv_prenom, tv_pseudo, tv_mobile, tv_email, tv_res_bat,
	        tv_numero, tv_voie, tv_cp, tv_ville, tv_pays, tv_instruction1, tv_instruction1_sms, tv_instruction1_email, tv_instruction2,
	        tv_instruction2_sms, tv_instruction2_email, tv_cgu_ok, tv_read_cgu,
	        tv_msg_end;
	/**
	 * Each layout acts as a toggle button for one opt-in, with its background showing whether the
	 * flag is on or off.
	 */
	private RelativeLayout rl_info_sms, rl_info_email, rl_notif_sms, rl_notif_email;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Kept so anonymous listeners and worker threads can build Toasts and the progress dialog
		// without qualifying the outer instance.
		context = this;
		TAG = Activity_Profile_Peronnal_Info.class.toString();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The font is loaded once here and applied to the labels, fields and buttons by setFonts.
		tf_medium = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd_Medium.otf");
		// The layout must be set before the findViewById calls below, or every lookup returns
		// null.
		setContentView(R.layout.mon_compte_modifier_compte);
		// TestFlight
		TestFlight.passCheckpoint(getClass().toString());

		// Debut initialisation des elements graphiques
		btn_return = (Button) findViewById(R.id.Compte_Modification_Button_Return);
		btn_validate = (Button) findViewById(R.id.Compte_Modification_Button_Valide);
		titre1 = (TextView) findViewById(R.id.Compte_Modification_TextView_Title1);
		titre2 = (TextView) findViewById(R.id.Compte_Modification_TextView_Title2);
		tv_civilite = (TextView) findViewById(R.id.textViewCivilite_Compte_Modification);
		iv_civilite_mr = (ImageView) findViewById(R.id.imageViewCivilite_Compte_Modification_Mr);
		tv_civilite_mr = (TextView) findViewById(R.id.textViewCivilite_Compte_Modification_Mr);
		iv_civilite_mme = (ImageView) findViewById(R.id.imageViewCivilite_Compte_Modification_Mme);
		tv_civilite_mme = (TextView) findViewById(R.id.textViewCivilite_Compte_Modification_Mme);
		tv_nom = (TextView) findViewById(R.id.textViewNom_Compte_Modification);
		et_nom = (EditText) findViewById(R.id.editTextNom_Compte_Modification);
		tv_prenom = (TextView) findViewById(R.id.textViewPrenom_Compte_Modification);
		et_prenom = (EditText) findViewById(R.id.editTextPrenom_Compte_Modification);
		tv_pseudo = (TextView) findViewById(R.id.textViewPseudo_Compte_Modification);
		et_pseudo = (EditText) findViewById(R.id.editTextPseudo_Compte_Modification);
		tv_email = (TextView) findViewById(R.id.textViewEmail_Compte_Modification);
		et_email = (EditText) findViewById(R.id.editText_Compte_Modification_Email);
		tv_mobile = (TextView) findViewById(R.id.textViewMobile_Compte_Modification);
		et_mobile = (EditText) findViewById(R.id.editTextMobile_Compte_Modification);
		tv_res_bat = (TextView) findViewById(R.id.textViewResBat_Compte_Modification);
		et_res_bat = (EditText) findViewById(R.id.editText_Compte_Modification_ResBat);
		tv_numero = (TextView) findViewById(R.id.textViewNumero_Compte_Modification);
		et_numero = (EditText) findViewById(R.id.editTextNumero_Compte_Modification);
		tv_voie = (TextView) findViewById(R.id.textViewVoie_Compte_Modification);
		et_voie = (EditText) findViewById(R.id.editTextVoie_Compte_Modification);
		tv_cp = (TextView) findViewById(R.id.textViewCp_Compte_Modification);
		et_cp = (EditText) findViewById(R.id.editTextCp_Compte_Modification);
		tv_ville = (TextView) findViewById(R.id.textViewVille_Compte_Modification);
		et_ville = (EditText) findViewById(R.id.editTextVille_Compte_Modification);
		tv_pays = (TextView) findViewById(R.id.textViewPays_Compte_Modification);
		et_pays = (EditText) findViewById(R.id.editTextPays_Compte_Modification);
		btn_modifier_pass = (Button) findViewById(R.id.button_Compte_Modification_changePass);
		tv_instruction1 = (TextView) findViewById(R.id.textViewMessage_Received_Msg_Compte_Modification);
		tv_instruction1_sms = (TextView) findViewById(R.id.textViewSms_Infos_Compte_Modification);
		tv_instruction1_email = (TextView) findViewById(R.id.textViewMail_Infos_Compte_Modification);
		tv_instruction2 = (TextView) findViewById(R.id.textViewMessage_Notifs_Msg_Compte_Modification);
		tv_instruction2_sms = (TextView) findViewById(R.id.textViewSms_Notifs_Compte_Modification);
		tv_instruction2_email = (TextView) findViewById(R.id.textViewMail_Notifs_Compte_Modification);
		iv_cgu = (ImageView) findViewById(R.id.Compte_Modification_ImageView_CGU);
		tv_cgu_ok = (TextView) findViewById(R.id.Compte_Modification_TextView_CGU_Ok);
		tv_read_cgu = (TextView) findViewById(R.id.Compte_Modification_TextView_Read_CGU);
		tv_msg_end = (TextView) findViewById(R.id.textView_Compte_Modification_Msg_End);
		rl_info_sms = (RelativeLayout) findViewById(R.id.Compte_Modification_RL_Infos_Sms);
		rl_info_email = (RelativeLayout) findViewById(R.id.Compte_Modification_RL_Infos_Email);
		rl_notif_sms = (RelativeLayout) findViewById(R.id.Compte_Modification_RL_Notifs_Sms);
		rl_notif_email = (RelativeLayout) findViewById(R.id.Compte_Modification_RL_Notifs_Email);
		// Fin initialisation des elements graphiques

		// Debut inititalisation des donnees
		datas = Datas.getInstance();
		// The data singletons are fetched before initComponents because setComponents reads user
		// to prefill the form and usertmp is later filled by getDatas.
		user = User.getInstance();
		usertmp = UserTmp.getInstance(user);
		// Fin initialisation des donnees

		// Debut initialisation hcnx_tracker
		analytics = Hcnx_Analytics.getInstance(this);
		// Fin initialisation hcnx_tracker

		// Debut initialisation des polices + elements graphiques + actions
		initComponents();
		// Handlers are registered after setComponents, so a first click toggles from the state
		// loaded from the user rather than from the defaults.
		actionBtnReturn();
		actionBtnValidate();
		actionBtnModifPass();
		actionBtnCivilite();
		actionCgu();
		actionLireCGU();
		actionBtnOptinInfoSms();
		actionBtnOptinInfoEmail();
		actionBtnOptinNotifSms();
		actionBtnOptinNotifEmail();
		// Fin initialisation des polices + elements graphiques + actions

	}

	@Override
	protected void onStart()
	{
		// Closes any soft keyboard that opened as the screen became visible.
		super.onStart();

		// clean some elements
		if (Config.HCNX_DEBUG)
		{
			Log.i(TAG, "hidekeyboard oncreate");
		}
		hideKeyboard();

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// debut hcnx tracker
		if (Config.HCNX_DEBUG)
		{
			Log.i(TAG, "onResume ");
		}
		// The singletons are fetched again on each resume, so validation and onPause use the
		// current instances. The form fields themselves are not refilled; only onCreate does that.
		user = User.getInstance();
		usertmp = UserTmp.getInstance(user);
		// Debut initialisation des donnees hcnx_tracker
		activityName = Config_hcnx_tracker.VIEW_PROFILE_PERSONAL;
		// The default event is EXTERNAL. A back press, the return button, password, CGU or a
		// successful save overwrites it before onPause reports it.
		buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		// Start of the view timing; onPause measures the duration from this value.
		beginningTime = new Timestamp(System.currentTimeMillis());
		beginning = beginningTime.getTime();
		// Fin initialisation des donnees hcnx_tracker
		// fin hcnx tracker
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// debut hcnx tracker
		Thread thread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{

				endTime = new Timestamp(System.currentTimeMillis());
				end = endTime.getTime();
				// The duration is computed from beginning, taken in the last onResume, and end,
				// taken just above.
				int duration = Hcnx_Analytics.getViewDuration(beginning, end);
				try
				{
					// Each missing piece, whether analytics, user or datas, skips the request and
					// only logs in debug builds.
					if (analytics != null)
					{
						if (user != null)
						{
							if (datas != null)
							{
								// Sends the view name, last event, empty event data, duration,
								// member id, notification token and coordinates, all as strings.
								analytics.hcnxStatRequest(activityName, buttonName, eventDatas, duration, String.valueOf(user.getIdMemb()),
								        user.getNotificationsToken(),
								        String.valueOf(datas.getLatitude()), String.valueOf(datas.getLongitude()));
							}
							else
							{
								if (Config.HCNX_DEBUG)
								{
									Log.i(TAG, "datas is null");
								}
							}
						}
						else
						{
							if (Config.HCNX_DEBUG)
							{
								Log.i(TAG, "user is null");
							}
						}
					}
					else
					{
						if (Config.HCNX_DEBUG)
						{
							Log.i(TAG, "analytics is null");
						}
					}
				}
				catch (Exception e)
				{
					// Any exception from the request is swallowed; its message is logged only when
					// HCNX_DEBUG is on.
					if (Config.HCNX_DEBUG)
					{
						Log.i(TAG, e.getMessage());
					}
				}

			}
		});

		thread.start();
		// fin hcnx tracker
	}

	@Override
	public void onBackPressed()
	{
		// super.onBackPressed only asks the activity to finish. onPause runs after this method
		// returns, so it still reports the back-button event set below.
		super.onBackPressed();

		// debut hcnx tracker
		buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
		// fin hcnx tracker
	}

	/*******************************************************************
	 * 
	 * 
	 * GESTION DE LA PAGE
	 * 
	 * 
	 *******************************************************************/
	private void initComponents()
	{
		// Labels and typefaces are applied first, then the values read from user.
		setFonts();
		setComponents();
	}

	/**
	 * Each view is null-checked before styling. Label texts are rebuilt from their string resource
	 * with a trailing space appended, for example the civilite string followed by " ".
	 */
	private void setFonts()
	{

		if (btn_validate != null)
		{
			btn_validate.setTypeface(tf_medium);
		}

		if (titre1 != null)
		{
			titre1.setTypeface(tf_medium);
		}

		if (titre2 != null)
		{
			titre2.setTypeface(tf_medium);
		}

		if (tv_civilite != null)
		{
			tv_civilite.setText(getString(R.string.civilite) + " ");
			tv_civilite.setTypeface(tf_medium);
		}

		if (tv_civilite_mr != null)
		{
			tv_civilite_mr.setTypeface(tf_medium);
		}

		if (tv_civilite_mme != null)
		{
			tv_civilite_mme.setTypeface(tf_medium);
		}

		if (tv_nom != null)
		{
			tv_nom.setTypeface(tf_medium);
			tv_nom.setText(getString(R.string.nom) + " ");
		}

		if (et_nom != null)
		{
			et_nom.setTypeface(tf_medium);
		}

		if (tv_prenom != null)
		{
			tv_prenom.setTypeface(tf_medium);
			tv_prenom.setText(getString(R.string.prenom) + " ");
		}

		if (et_prenom != null)
		{
			et_prenom.setTypeface(tf_medium);
		}

		if (tv_pseudo != null)
		{
			tv_pseudo.setTypeface(tf_medium);
			tv_pseudo.setText(getString(R.string.pseudo) + " ");
		}

		if (et_pseudo != null)
		{
			et_pseudo.setTypeface(tf_medium);
		}

		if (tv_email != null)
		{
			tv_email.setTypeface(tf_medium);
			tv_email.setText(getString(R.string.email) + " ");
		}

		if (et_email != null)
		{
			et_email.setTypeface(tf_medium);
		}

		if (tv_mobile != null)
		{
			tv_mobile.setTypeface(tf_medium);
			tv_mobile.setText(getString(R.string.mobile) + " ");
		}

		if (et_mobile != null)
		{
			et_mobile.setTypeface(tf_medium);
		}

		if (tv_res_bat != null)
		{
			tv_res_bat.setTypeface(tf_medium);
			tv_res_bat.setText(getString(R.string.res_bat) + " ");
		}

		if (et_res_bat != null)
		{
			et_res_bat.setTypeface(tf_medium);
		}

		if (tv_numero != null)
		{
			tv_numero.setTypeface(tf_medium);
			tv_numero.setText(getString(R.string.numero) + " ");
		}

		if (et_numero != null)
		{
			et_numero.setTypeface(tf_medium);
		}

		if (tv_voie != null)
		{
			tv_voie.setTypeface(tf_medium);
			tv_voie.setText(getString(R.string.voie) + " ");
		}

		if (et_voie != null)
		{
			et_voie.setTypeface(tf_medium);
		}

		if (tv_cp != null)
		{
			tv_cp.setTypeface(tf_medium);
			tv_cp.setText(getString(R.string.cp) + " ");
		}

		if (et_cp != null)
		{
			et_cp.setTypeface(tf_medium);
		}

		if (tv_ville != null)
		{
			tv_ville.setTypeface(tf_medium);
			tv_ville.setText(getString(R.string.ville) + " ");
		}

		if (et_ville != null)
		{
			et_ville.setTypeface(tf_medium);
		}

		if (tv_pays != null)
		{
			tv_pays.setTypeface(tf_medium);
			tv_pays.setText(getString(R.string.pays) + " ");
		}

		if (et_pays != null)
		{
			et_pays.setTypeface(tf_medium);
		}

		if (btn_modifier_pass != null)
		{
			btn_modifier_pass.setTypeface(tf_medium);
		}

		if (tv_instruction1 != null)
		{
			tv_instruction1.setTypeface(tf_medium);
		}

		if (tv_instruction1_sms != null)
		{
			tv_instruction1_sms.setTypeface(tf_medium);
		}

		if (tv_instruction1_email != null)
		{
			tv_instruction1_email.setTypeface(tf_medium);
		}

		if (tv_instruction2 != null)
		{
			tv_instruction2.setTypeface(tf_medium);
		}

		if (tv_instruction2_sms != null)
		{
			tv_instruction2_sms.setTypeface(tf_medium);
		}

		if (tv_instruction2_email != null)
		{
			tv_instruction2_email.setTypeface(tf_medium);
		}

		if (tv_cgu_ok != null)
		{
			tv_cgu_ok.setTypeface(tf_medium);
		}

		if (tv_read_cgu != null)
		{
			tv_read_cgu.setTypeface(tf_medium);
			// The read-CGU text is wrapped in <u> tags and parsed with Html.fromHtml so it shows
			// underlined, like a link.
			tv_read_cgu.setText(Html.fromHtml("<u>" + getString(R.string.Compte_Modification_Read_CGU) + "</u>"));
		}

		if (tv_msg_end != null)
		{
			tv_msg_end.setTypeface(tf_medium);
		}
	}

	/**
	 * If user is null nothing is filled: civilite stays 0, all flags stay false, and checkInfos
	 * and the CGU check refuse validation.
	 */
	private void setComponents()
	{

		// on recupere les donnees de l'utilisateur
		if (user != null)
		{
			// civilite
			if (iv_civilite_mr != null && iv_civilite_mme != null)
			{
				// A title of "1" selects Mr and "2" selects Mme. Any other value, including null,
				// clears both radios and sets civilite to 0, so validation fails until the user
				// picks one.
				if ("1".equals(user.getTitreMemb()))
				{
					iv_civilite_mr.setImageResource(R.drawable.radio_on);
					iv_civilite_mme.setImageResource(R.drawable.radio_off);
					civilite = 1;
				}
				else if ("2".equals(user.getTitreMemb()))
				{
					iv_civilite_mr.setImageResource(R.drawable.radio_off);
					iv_civilite_mme.setImageResource(R.drawable.radio_on);
					civilite = 2;
				}
				else
				{
					iv_civilite_mr.setImageResource(R.drawable.radio_off);
					iv_civilite_mme.setImageResource(R.drawable.radio_off);
					civilite = 0;
				}
			}

			// Info compte
			if (et_nom != null)
			{
				et_nom.setText(user.getNomMemb());
			}

			if (et_prenom != null)
			{
				et_prenom.setText(user.getPrenomMemb());
			}

			if (et_pseudo != null)
			{
				et_pseudo.setText(user.getPseudoMemb());
			}

			if (et_email != null)
			{
				et_email.setText(user.getEmailMemb());
			}

			if (et_mobile != null)
			{
				et_mobile.setText(user.getTelephoneMemb());
			}

			if (et_res_bat != null)
			{
				et_res_bat.setText(user.getResidenceBatimentAdresse());
			}

			if (et_numero != null)
			{
				et_numero.setText(user.getNumeroAdresse());
			}

			if (et_voie != null)
			{
				et_voie.setText(user.getTypeVoieAdresse());
			}

			if (et_cp != null)
			{
				et_cp.setText(user.getCpAdresse());
			}

			if (et_ville != null)
			{
				et_ville.setText(user.getVilleAdresse());
			}

			if (et_pays != null)
			{
				et_pays.setText(user.getPaysAdresse());
			}

			// cgu
			cgu = true;
			// The terms box is shown as accepted for an existing user; validation passes this
			// check unless the user unticks it.
			if (iv_cgu != null)
			{
				iv_cgu.setImageResource(R.drawable.checkbox_on);
			}

			// optin info sms
			if ("1".equals(user.getOptinInfoSmsMemb()))
			{
				info_sms = true;
				// Only the string "1" turns an opt-in on. Any other value, including null, shows
				// it off and leaves the flag false.
				rl_info_sms.setBackgroundResource(R.drawable.fond_optin_on);
			}
			else
			{
				info_sms = false;
				rl_info_sms.setBackgroundResource(R.drawable.fond_optin_off);
			}

			// optin info email
			if ("1".equals(user.getOptinInfoMailMemb()))
			{
				info_email = true;
				rl_info_email.setBackgroundResource(R.drawable.fond_optin_on);
			}
			else
			{
				info_email = false;
				rl_info_email.setBackgroundResource(R.drawable.fond_optin_off);
			}

			// optin notif sms
			if ("1".equals(user.getOptinNotifSmsMemb()))
			{
				notif_sms = true;
				rl_notif_sms.setBackgroundResource(R.drawable.fond_optin_on);
			}
			else
			{
				notif_sms = false;
				rl_notif_sms.setBackgroundResource(R.drawable.fond_optin_off);
			}

			// optin notif email
			if ("1".equals(user.getOptinNotifMailMemb()))
			{
				notif_email = true;
				rl_notif_email.setBackgroundResource(R.drawable.fond_optin_on);
			}
			else
			{
				notif_email = false;
				rl_notif_email.setBackgroundResource(R.drawable.fond_optin_off);
			}

		}
	}

	/*******************************************************************
	 * 
	 * 
	 * ACTION ON CLICK
	 * 
	 * 
	 *******************************************************************/

	private void actionBtnReturn()
	{
		// Each action method registers a handler only if its view was found in the layout.
		if (btn_return != null)
		{

			btn_return.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The keyboard is hidden before leaving so it does not stay open over the
					// previous screen.
					hideKeyboard();

					// debut hcnx tracker
					buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
					// fin hcnx tracker

					setResult(201);
					// The caller receives result 201 for this exit, unlike the 701 sent after a
					// successful save.
					finish();
				}
			});

		}
	}

	private void actionBtnValidate()
	{
		if (btn_validate != null)
		{
			btn_validate.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					hideKeyboard();

					// The dialog is created on the UI thread before the worker starts. The dismiss
					// call at the end of run sits outside every branch, so it is reached on each
					// normal exit.
					progressDialog = ProgressDialog.show(context, "", getString(R.string.progress_dialog_wait));
					// The checks and web calls run off the UI thread. Every Toast is posted back
					// with runOnUiThread, because the worker cannot touch views.
					Thread thread = new Thread(new Runnable()
					{
						public void run()
						{
							// If either field is missing, the worker skips all checks and only
							// dismisses the dialog.
							if (et_email != null && et_mobile != null)
							{

								// on controle les champs requis
								if (checkInfos())
								{
									if (et_email != null)
									{
										// Checks run in order: required fields, email format,
										// mobile format, then CGU. The first failure shows its own
										// Toast and stops the save.
										if (checkEmail(et_email.getText().toString()))
										{
											if (checkMobile(et_mobile.getText().toString()))
											{
												// on recupere les datas du profil
												getDatas();

												// getDatas has already copied the form into usertmp
												// when the CGU flag is tested. If cgu is true,
												// setProfilMemb sends usertmp with 1 and the
												// language.
												if (cgu)
												{
													// appel du WS
													ws_status = WebServices.setProfilMemb(1, datas.getLanguage(), usertmp);
													if (Config.HCNX_DEBUG)
													{
														Log.i(TAG, "status=" + ws_status.getStatus_id() + ", label=" + ws_status.getStatus_label());
													}
													// NO_ERROR leads to analytics and re-identification.
													// ERROR_ACCOUNT_EXIST shows the account-exists
													// message, and any other status shows the
													// communication error.
													if (ws_status.getStatus_id() == K1_WS_Status.NO_ERROR)
													{
														try
														{
															// statistique hcnx
															String xml_datas = SetProfileMembre.build_Xml_Trame(usertmp);
															// The XML declaration is stripped so only the
															// profile frame goes into the analytics call.
															xml_datas = xml_datas.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");

															if (Config.HCNX_DEBUG)
															{
																Log.w(TAG, "xml_datas = " + xml_datas);
															}

															// datas is checked here although the analytics call
															// does not use it.
															if (analytics != null && user != null && datas != null)
															{
																analytics.hcnxSetProfile(user.getIdMemb(), user.getNotificationsToken(), xml_datas);
															}

														}
														catch (Exception e)
														{
															// A failure while building or sending the statistic
															// only logs; the save still goes on to
															// identification.
															if (Config.HCNX_DEBUG)
															{
																Log.e(TAG, e.getMessage());
															}
														}

														// test identification
														if (user != null)
														{
															// Identification uses the email and password now
															// held in usertmp, with "1" and the notification
															// token, and overwrites ws_status. If user is null
															// the call is skipped, and ws_status keeps the
															// NO_ERROR from the update.
															ws_status = WebServices.getPortailIdentfication(1, datas.getLanguage(), context, usertmp.getEmailMemb(), usertmp.getPassMemb(), "1", user.getNotificationsToken());
														}
														if (Config.HCNX_DEBUG)
														{
															Log.i(TAG, "status=" + ws_status.getStatus_id() + ", label=" + ws_status.getStatus_label());
														}
														// Only a second NO_ERROR shows the success Toast and
														// finishes. If identification fails, no message is
														// shown, the dialog is dismissed and the screen
														// stays open.
														if (ws_status.getStatus_id() == K1_WS_Status.NO_ERROR)
														{
															// on affiche le message
															runOnUiThread(new Runnable()
															{
																public void run()
																{
																	Toast.makeText(context, getString(R.string.update_profile_ok), Toast.LENGTH_LONG).show();
																}
															});

															// debut hcnx tracker
															buttonName = Config_hcnx_tracker.EVENT_PROFILE_PERSONNAL_SAVE;
															// fin hcnx tracker

															ActivityCode.code = 102;

															// Before finishing, the event becomes the
															// profile-save event and ActivityCode.code is set to
															// 102; the caller then receives result 701.
															setResult(701);
															finish();
														}
													}
													else if (ws_status.getStatus_id() == K1_WS_Status.ERROR_ACCOUNT_EXIST)
													{

														runOnUiThread(new Runnable()
														{
															public void run()
															{
																Toast.makeText(context, (getString(R.string.error_account_exist)), Toast.LENGTH_LONG).show();
															}
														});

													}
													else
													{
														runOnUiThread(new Runnable()
														{
															public void run()
															{
																Toast.makeText(context, (getString(R.string.error_communication)), Toast.LENGTH_LONG).show();
															}
														});
													}
												}
												else
												{
													runOnUiThread(new Runnable()
													{
														public void run()
														{
															Toast.makeText(context, (getString(R.string.Compte_Modification_Alert_CGU)), Toast.LENGTH_LONG).show();
														}
													});

												}

											}
											else
											{
												runOnUiThread(new Runnable()
												{
													public void run()
													{
														Toast.makeText(context, (getString(R.string.error_mobile)), Toast.LENGTH_LONG).show();
													}
												});

											}
										}
										else
										{
											runOnUiThread(new Runnable()
											{
												public void run()
												{
													Toast.makeText(context, (getString(R.string.error_email_format)), Toast.LENGTH_LONG).show();
												}
											});

										}
									}
								}
								else
								{
									runOnUiThread(new Runnable()
									{
										public void run()
										{
											Toast.makeText(context, (getString(R.string.error_champs_requis)), Toast.LENGTH_LONG).show();
										}
									});

								}
							}

							runOnUiThread(new Runnable()
							{
								public void run()
								{
									// Runs after every branch above, so the wait dialog closes
									// whether the save succeeded, failed validation or hit a web
									// service error.
									progressDialog.dismiss();
								}
							});

						}
					});
					thread.start();

				}
			});
		}
	}

	private void actionBtnModifPass()
	{
		if (btn_modifier_pass != null)
		{

			btn_modifier_pass.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					hideKeyboard();

					// debut hcnx tracker
					buttonName = Config_hcnx_tracker.EVENT_PROFILE_PERSONNAL_PASS;
					// fin hcnx tracker

					intent = new Intent(Activity_Profile_Peronnal_Info.this, Activity_Profile_Modif_Pass.class);
					// The password screen is started with request code 500; this class handles no
					// returned result.
					startActivityForResult(intent, 500);
				}
			});

		}
	}

	private void actionBtnCivilite()
	{
		// The image and its text label share one handler behaviour, so tapping either one selects
		// the same title. Selecting a title always sets civilite to 1 or 2, after which checkInfos
		// no longer fails on the title.
		if (iv_civilite_mr != null && iv_civilite_mme != null)
		{
			iv_civilite_mr.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					hideKeyboard();
					iv_civilite_mr.setImageResource(R.drawable.radio_on);
					iv_civilite_mme.setImageResource(R.drawable.radio_off);
					civilite = 1;
				}
			});

			iv_civilite_mme.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					hideKeyboard();
					iv_civilite_mr.setImageResource(R.drawable.radio_off);
					iv_civilite_mme.setImageResource(R.drawable.radio_on);
					civilite = 2;
				}
			});

			// Label handlers are registered only inside this branch because they update both radio
			// images, which must exist.
			if (tv_civilite_mr != null && tv_civilite_mme != null)
			{
				tv_civilite_mr.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						hideKeyboard();
						iv_civilite_mr.setImageResource(R.drawable.radio_on);
						iv_civilite_mme.setImageResource(R.drawable.radio_off);
						civilite = 1;
					}
				});

				tv_civilite_mme.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						hideKeyboard();
						iv_civilite_mr.setImageResource(R.drawable.radio_off);
						iv_civilite_mme.setImageResource(R.drawable.radio_on);
						civilite = 2;
					}
				});
			}

		}
	}

	private void actionCgu()
	{
		if (iv_cgu != null)
		{
			// Each tap flips cgu and swaps the checkbox image so the two stay in step.
			iv_cgu.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					hideKeyboard();

					if (cgu == false)
					{
						iv_cgu.setImageResource(R.drawable.checkbox_on);
						cgu = true;
					}
					else
					{
						iv_cgu.setImageResource(R.drawable.checkbox_off);
						cgu = false;
					}
				}
			});
		}

		if (tv_cgu_ok != null)
		{
			tv_cgu_ok.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					hideKeyboard();

					// The label flips the flag only when the checkbox image exists, so the flag
					// never changes without its drawable.
					if (iv_cgu != null)
					{
						if (cgu == false)
						{
							iv_cgu.setImageResource(R.drawable.checkbox_on);
							cgu = true;
						}
						else
						{
							iv_cgu.setImageResource(R.drawable.checkbox_off);
							cgu = false;
						}
					}
				}
			});
		}
	}

	private void actionLireCGU()
	{
		if (tv_read_cgu != null)
		{
			tv_read_cgu.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					hideKeyboard();

					// debut hcnx tracker
					buttonName = Config_hcnx_tracker.EVENT_PROFILE_PERSONNAL_READ_CGU;
					// fin hcnx tracker

					final Intent intent = new Intent(context, Activity_Informations.class);
					// 1600 is passed both as the "requestCode" extra and as the
					// startActivityForResult code.
					intent.putExtra("requestCode", 1600);
					startActivityForResult(intent, 1600);
				}
			});

		}
	}

	private void actionBtnOptinInfoSms()
	{

		if (rl_info_sms != null)
		{
			// Each tap flips info_sms and its background; getDatas later sends it as "1" or "0".
			rl_info_sms.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					hideKeyboard();

					if (info_sms == false)
					{
						rl_info_sms.setBackgroundResource(R.drawable.fond_optin_on);
						info_sms = true;
					}
					else
					{
						rl_info_sms.setBackgroundResource(R.drawable.fond_optin_off);
						info_sms = false;
					}
				}
			});

		}
	}

	private void actionBtnOptinInfoEmail()
	{

		if (rl_info_email != null)
		{
			// Same toggle pattern for the email information opt-in.
			rl_info_email.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					hideKeyboard();

					if (info_email == false)
					{
						rl_info_email.setBackgroundResource(R.drawable.fond_optin_on);
						info_email = true;
					}
					else
					{
						rl_info_email.setBackgroundResource(R.drawable.fond_optin_off);
						info_email = false;
					}
				}
			});

		}
	}

	private void actionBtnOptinNotifSms()
	{

		if (rl_notif_sms != null)
		{
			// Same toggle pattern for the SMS notification opt-in.
			rl_notif_sms.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					hideKeyboard();

					if (notif_sms == false)
					{
						rl_notif_sms.setBackgroundResource(R.drawable.fond_optin_on);
						notif_sms = true;
					}
					else
					{
						rl_notif_sms.setBackgroundResource(R.drawable.fond_optin_off);
						notif_sms = false;
					}
				}
			});

		}
	}

	private void actionBtnOptinNotifEmail()
	{

		if (rl_notif_email != null)
		{
			// Same toggle pattern for the email notification opt-in.
			rl_notif_email.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					hideKeyboard();

					if (notif_email == false)
					{
						rl_notif_email.setBackgroundResource(R.drawable.fond_optin_on);
						notif_email = true;
					}
					else
					{
						rl_notif_email.setBackgroundResource(R.drawable.fond_optin_off);
						notif_email = false;
					}
				}
			});

		}
	}

	/*******************************************************************
	 * 
	 * 
	 * GESTION DES DONNEES
	 * 
	 * 
	 *******************************************************************/

	private void getDatas()
	{

		// Copies the editable fields and flags into usertmp. Values the form does not edit, such
		// as id, birth date, address id, IBAN, BIC and the brand and store lists, are taken from
		// user so usertmp carries them unchanged. A missing EditText leaves usertmp's previous
		// value for that field.
		if (usertmp != null)
		{
			// id
			usertmp.setIdMemb(user.getIdMemb());

			// civilite
			if (civilite == 2)
			{
				// Both 0 and 1 become "1". On the validation path checkInfos has already ruled out
				// 0.
				usertmp.setTitreMemb("2");
			}
			else
			{
				usertmp.setTitreMemb("1");
			}

			// Info compte
			if (et_nom != null)
			{
				usertmp.setNomMemb(et_nom.getText().toString());
			}

			if (et_prenom != null)
			{
				usertmp.setPrenomMemb(et_prenom.getText().toString());
			}

			// date naissance
			usertmp.setNaissanceMemb(user.getNaissanceMemb());

			if (et_mobile != null)
			{
				usertmp.setTelephoneMemb(et_mobile.getText().toString());
			}

			if (et_email != null)
			{
				usertmp.setEmailMemb(et_email.getText().toString());
			}

			// The flags are encoded as "1" or "0", the same values setComponents tests with
			// "1".equals.
			if (info_sms)
			{
				usertmp.setOptinInfoSmsMemb("1");
			}
			else
			{
				usertmp.setOptinInfoSmsMemb("0");
			}

			if (info_email)
			{
				usertmp.setOptinInfoMailMemb("1");
			}
			else
			{
				usertmp.setOptinInfoMailMemb("0");
			}

			if (notif_sms)
			{
				usertmp.setOptinNotifSmsMemb("1");
			}
			else
			{
				usertmp.setOptinNotifSmsMemb("0");
			}

			if (notif_email)
			{
				usertmp.setOptinNotifMailMemb("1");
			}
			else
			{
				usertmp.setOptinNotifMailMemb("0");
			}

			if (et_pseudo != null)
			{
				usertmp.setPseudoMemb(et_pseudo.getText().toString());
			}

			// adresse
			usertmp.setIdAdresse(user.getIdAdresse());

			if (et_res_bat != null)
			{
				usertmp.setResidenceBatimentAdresse(et_res_bat.getText().toString());
			}

			if (et_numero != null)
			{
				usertmp.setNumeroAdresse(et_numero.getText().toString());
			}

			if (et_voie != null)
			{
				usertmp.setTypeVoieAdresse(et_voie.getText().toString());
			}

			if (et_cp != null)
			{
				usertmp.setCpAdresse(et_cp.getText().toString());
			}

			if (et_ville != null)
			{
				usertmp.setVilleAdresse(et_ville.getText().toString());
			}

			if (et_pays != null)
			{
				usertmp.setPaysAdresse(et_pays.getText().toString());
			}

			// Iban Bic
			usertmp.setIbanMemb(user.getIbanMemb());
			usertmp.setBicMemb(user.getBicMemb());

			// enseignes
			usertmp.setListeEnseignesInformation(user.getListeEnseignesInformation());

			// marques
			usertmp.setListeMarquesInformation(user.getListeMarquesInformation());

		}
	}

	/*******************************************************************
	 * 
	 * 
	 * GESTION INFOS
	 * 
	 * 
	 *******************************************************************/

	private Boolean checkInfos()
	{
		// Requires every listed field to be non-empty and a title to be chosen. Residence, number
		// and street type are optional. Only the exact empty string fails, so a field holding only
		// spaces passes.
		Boolean ok = false;

		if (et_nom != null && et_prenom != null && et_pseudo != null && et_email != null && et_cp != null && et_ville != null && et_pays != null && et_mobile != null && (civilite == 1 || civilite == 2)
		        && !"".equals(et_nom.getText().toString())
		        && !"".equals(et_prenom.getText().toString())
		        && !"".equals(et_pseudo.getText().toString())
		        && !"".equals(et_email.getText().toString())
		        && !"".equals(et_cp.getText().toString())
		        && !"".equals(et_ville.getText().toString())
		        && !"".equals(et_pays.getText().toString())
		        && !"".equals(et_mobile.getText().toString()))
		{
			ok = true;
		}

		return ok;

	}

	public static Boolean checkEmail(String email)
	{

		// matches() requires the whole input to fit Config.PATTERN_EMAIL, not just a part of it.
		return Config.PATTERN_EMAIL.matcher(email).matches();

	}

	public static Boolean checkMobile(String mobile)
	{
		// Null or empty input returns false before the pattern is tried. Otherwise the whole
		// string must match Config.PATTERN_TEL.
		if (mobile != null && !"".equals(mobile))
		{
			return Config.PATTERN_TEL.matcher(mobile).matches();
		}
		else
		{
			return false;
		}
	}

	/*******************************************************************
	 * 
	 * 
	 * AUTRES
	 * 
	 * 
	 *******************************************************************/

	private void hideKeyboard()
	{
		// Relies on imm set in onCreate. It asks the input method to hide the keyboard for each
		// form field's window token, so the keyboard closes whichever field held focus.
		if (Config.HCNX_DEBUG)
		{
			Log.i(TAG, "hidekeyboard");
		}
		if (et_nom != null)
		{
			// Flags 0 requests a plain hide with no extra conditions.
			imm.hideSoftInputFromWindow(et_nom.getWindowToken(), 0);
		}
		else
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(TAG, "et_nom is null");
			}
		}
		if (et_prenom != null)
		{
			imm.hideSoftInputFromWindow(et_prenom.getWindowToken(), 0);
		}
		else
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(TAG, "et_prenom is null");
			}
		}
		if (et_pseudo != null)
		{
			imm.hideSoftInputFromWindow(et_pseudo.getWindowToken(), 0);
		}
		else
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(TAG, "et_pseudo is null");
			}
		}
		if (et_mobile != null)
		{
			imm.hideSoftInputFromWindow(et_mobile.getWindowToken(), 0);
		}
		else
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(TAG, "et_mobile is null");
			}
		}
		if (et_email != null)
		{
			imm.hideSoftInputFromWindow(et_email.getWindowToken(), 0);
		}
		else
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(TAG, "et_email is null");
			}
		}
		if (et_res_bat != null)
		{
			imm.hideSoftInputFromWindow(et_res_bat.getWindowToken(), 0);
		}
		else
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(TAG, "et_res_bat is null");
			}
		}
		if (et_numero != null)
		{
			imm.hideSoftInputFromWindow(et_numero.getWindowToken(), 0);
		}
		else
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(TAG, "et_numero is null");
			}
		}
		if (et_voie != null)
		{
			imm.hideSoftInputFromWindow(et_voie.getWindowToken(), 0);
		}
		else
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(TAG, "et_voie is null");
			}
		}
		if (et_cp != null)
		{
			imm.hideSoftInputFromWindow(et_cp.getWindowToken(), 0);
		}
		else
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(TAG, "et_cp is null");
			}
		}
		if (et_ville != null)
		{
			imm.hideSoftInputFromWindow(et_ville.getWindowToken(), 0);
		}
		else
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(TAG, "et_ville is null");
			}
		}
		if (et_pays != null)
		{
			imm.hideSoftInputFromWindow(et_pays.getWindowToken(), 0);
		}
		else
		{
			if (Config.HCNX_DEBUG)
			{
				Log.i(TAG, "et_pays is null");
			}
		}
	}

}
