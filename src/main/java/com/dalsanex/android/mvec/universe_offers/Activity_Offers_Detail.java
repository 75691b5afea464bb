/*
 * Shows the detail screen for one offer. It reads the offer id and type from the launching intent
 * and takes the Offer from the shared Datas singleton. A background thread then refreshes the
 * offer from a web service, and initComponents fills the views on the UI thread; initComponents
 * also runs on every resume. Buttons open the map, barcode-check, info, email-share and
 * participation screens, and onActivityResult turns their handled results into a toast, a reload,
 * or closing this screen with the same code. The public static buttonName keeps the last user
 * action, which onPause sends along with the time spent on screen.
 */
package com.dalsanex.android.mvec.universe_offers;

import static com.dalsanex.android.mvec.Config.HCNX_DEBUG;
import static com.dalsanex.android.mvec.Config_hcnx_tracker.EVENT_BACK_BUTTON;
import static com.dalsanex.android.mvec.Config_hcnx_tracker.EVENT_DETAIL_OFFER_BARCODE;
import static com.dalsanex.android.mvec.Config_hcnx_tracker.EVENT_DETAIL_OFFER_INFOS;
import static com.dalsanex.android.mvec.Config_hcnx_tracker.EVENT_DETAIL_OFFER_PARTICIPATE;
import static com.dalsanex.android.mvec.Config_hcnx_tracker.EVENT_DETAIL_OFFER_SHARE_EMAIL;
import static com.dalsanex.android.mvec.Config_hcnx_tracker.EVENT_DETAIL_OFFER_SHARE_FACEBBOK;
import static com.dalsanex.android.mvec.Config_hcnx_tracker.EVENT_DETAIL_OFFER_SHARE_TWITTER;
import static com.dalsanex.android.mvec.Config_hcnx_tracker.EVENT_DETAIL_OFFER_STORE;
import static com.dalsanex.android.mvec.Config_hcnx_tracker.EVENT_EXTERNAL;
import static com.dalsanex.android.mvec.Config_hcnx_tracker.VIEW_OFFER_DETAIL;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsanex.android.google_analytics.HcnxGoogleTracker;
import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Offer;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.participation.Activity_Elements;
import com.dalsanex.android.mvec.universe_profile.Activity_Profile_Login;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;
import com.dalsanex.android.mvec.webservices.async_task.AjoutOffreListe_AsyncTask;
import com.dalsanex.android.mvec.webservices.async_task.SuppOffreListe_AsyncTask;
import com.dalsanex.android.mvec.zbar.Activity_ZbarVerifyBarcodeSimple;
import com.dalsanex.android.social_network.twitter.HcnxTwitter;
import com.dalsanex.android.util.lib_common.Hcnx_AndroidApplications;
import com.dalsanex.android.util.lib_common.Hcnx_Bitmap;
import com.dalsanex.android.util.lib_common.Hcnx_Cache;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;
import java.util.Date;

/**
 * CutPasteId is suppressed because rl_participation and rl_jen_profite are looked up with the same
 * view id, so both fields point at one layout: the first gets the click listener and the second
 * has its visibility switched per offer type.
 */
@SuppressLint("CutPasteId")
public class Activity_Offers_Detail extends Activity {

	/***** ATTRIBUTS -- BEGIN ***************************************************/

	// DEBUG
	private String TAG;

	// CONTEXTE & INTENT
	private Context context;
	/**
	 * Reused for the launching intent read by the bundle helpers and for every outgoing Intent, so
	 * it only ever holds the most recent one.
	 */
	private Intent intent;
	private Bundle bundle;
	/**
	 * Written by the worker threads of getOfferDetail and getMqode and read by the UI runnables
	 * they post, so each status stays here until the next call replaces it.
	 */
	private K1_WS_Status ws_status;

	// COMPOSANTS
	private Button btn_return;
	private Button btn_share;
	private RelativeLayout btn_map;
	private RelativeLayout btn_scan;
	private RelativeLayout btn_info;
	private RelativeLayout btn_map_2;
	private RelativeLayout btn_info_2;

	private LinearLayout ll_3_buttons;
	private LinearLayout ll_2_buttons;

	private TextView tv_twitter;
	private TextView tv_facebook;
	private TextView tv_email;
	private RelativeLayout rl_btn_tw;
	private RelativeLayout rl_btn_fb;
	private RelativeLayout rl_btn_email;
	private RelativeLayout rl_share;

	private RelativeLayout rl_participation;
	private RelativeLayout rl_offre_dispo;

	private TextView tv_reduction;
	private TextView tv_date1;
	private TextView tv_date2;
	private TextView tv_offres_dispo1;
	private TextView tv_offres_dispo2;

	private RelativeLayout rl_jen_profite;
	private TextView tv_go_participation1;
	private TextView tv_go_participation2;
	private RelativeLayout rl_remboursement;
	private TextView tv_remboursement_caisse1;
	private TextView tv_remboursement_caisse2;

	private TextView tv_modalite;

	private TextView tv_toutes_offres_dispo;

	private TextView tv_map_1_1;
	private TextView tv_map_1_2;
	private TextView tv_ean_1_1;
	private TextView tv_ean_1_2;
	private TextView tv_infos_1_1;
	private TextView tv_infos_1_2;

	private TextView tv_map_2_1;
	private TextView tv_map_2_2;
	private TextView tv_infos_2_1;
	private TextView tv_infos_2_2;

	private Typeface tf_medium;

	// IMAGEVIEWS
	private ImageView iv;

	// PROGRESSBAR & PROGRESSDIALOG
	private ProgressBar HcnxProgressBar;
	private ProgressDialog progressDialog;

	// USER & DATAS
	private User user;
	/**
	 * Singleton store that offer lookups, the request language and the reported latitude and
	 * longitude are all read from.
	 */
	private Datas datas;
	/**
	 * Static so that updateFavouriteOffer can change the favourite flag without an instance. It is
	 * looked up again from datas in onCreate, in initComponents and after a successful detail
	 * fetch.
	 */
	private static Offer offer;
	private String idUser;
	private String idOffer;
	/**
	 * Taken from the OffreType extra and passed on to the map screen. initComponents lays out only
	 * types 1 and 4; any other value leaves the layout as inflated.
	 */
	private Integer idOfferType;
	/**
	 * Static so that updateButtonAddRemoveOffer can swap its drawable from outside an instance;
	 * onCreate must have assigned it first.
	 */
	private static Button btn_add_remove_offer;

	// Social Network
	private HcnxGoogleTracker tracker;
	private HcnxTwitter hcnxTwitter;
	/**
	 * App name handed to the installed-app check before a Twitter share is attempted.
	 */
	private final String APP_TWITTER = "Twitter";
	private String twitter_message = "";
	/**
	 * Mirrors whether rl_share is shown. It starts false, so the first tap on the share button
	 * opens the panel.
	 */
	private Boolean share_visible = false;

	// HCNX_TRACKER
	private Hcnx_Analytics analytics;
	private Timestamp beginningTime;
	private Timestamp endTime;
	/**
	 * Epoch milliseconds taken in onResume and in the pause report; the time between them is the
	 * view duration that onPause sends.
	 */
	private long beginning;
	private long end;
	/**
	 * Last action label. onResume resets it to EVENT_EXTERNAL and each button overwrites it, so
	 * the value read in onPause names whatever the user did last before leaving.
	 */
	public static String buttonName;
	private String activityName;
	private String eventDatas = "";

	// BITMAP
	private Bitmap bitmap;
	/**
	 * Picture cache obtained through getInstance; getOfferDetail reads it and fills it, keyed by
	 * the picture path.
	 */
	private Hcnx_Cache hcnxCache;

	// HANDLER
	private Handler mHandler = new Handler();

	// CONSTANTS
	private static final long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000;

	/***** ATTRIBUTS -- END ****************************************************/

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	//
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	/***** LIFECYCLE -- BEGIN *************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. The ids are read from the intent before the offer lookup, and every
		// view is found before getOfferDetail starts its thread and before the listeners are
		// attached, because both the fetch and the listeners use those fields.
		super.onCreate(savedInstanceState);

		// context
		context = this;

		// TAG DEBUG
		TAG = Activity_Offers_Detail.class.toString();

		// Datas
		datas = Datas.getInstance();

		// User
		user = User.getInstance();

		// HCNX_TRACKER
		analytics = Hcnx_Analytics.getInstance(this);

		// user id
		if (user != null) {
			idUser = user.getIdMemb();
		} else {
			if (HCNX_DEBUG)
				Log.i(TAG, "idUser is null");
			// "0" stands for a missing user; getMqode treats the same value as not logged in.
			idUser = "0";
		}

		twitter_message = getString(R.string.message_twitter);

		// GET OFFER ID
		idOffer = getBundleString("OfferId");
		// Bundle.getInt gives 0 when the OffreType key is missing, so -1 appears only when the
		// intent carries no extras at all.
		idOfferType = getBundleInteger("OffreType");

		// GET OFFER OBJECT FROM DATAS
		if (idOffer != null && !"".equals(idOffer)) {
			if (datas != null) {
				offer = datas.getOffer(idOffer);
			} else {
				if (HCNX_DEBUG)
					Log.i(TAG, "datas is null");
			}
		}

		// CONTENT VIEW
		setContentView(R.layout.les_offres_description);
		TestFlight.passCheckpoint(this.getClass().toString());

		// FONT
		tf_medium = Typeface.createFromAsset(getAssets(),
				"fonts/FuturaStd_Medium.otf");

		// BUTTONS
		btn_return = (Button) findViewById(R.id.Offre_Description_Bouton_Retour);
		btn_add_remove_offer = (Button) findViewById(R.id.Offre_Description_Bouton_Liste);
		btn_share = (Button) findViewById(R.id.Offre_Description_Bouton_Partager);
		rl_share = (RelativeLayout) findViewById(R.id.Offre_Description_RL_Partage);

		rl_btn_tw = (RelativeLayout) findViewById(R.id.Offre_Description_RL_Twitter);
		rl_btn_fb = (RelativeLayout) findViewById(R.id.Offre_Description_RL_Facebook);
		rl_btn_email = (RelativeLayout) findViewById(R.id.Offre_Description_RL_Email);

		btn_map = (RelativeLayout) findViewById(R.id.Offre_Description_RL_Bouton_Trouver);
		btn_scan = (RelativeLayout) findViewById(R.id.Offre_Description_RL_Bouton_CodeBarre);
		btn_info = (RelativeLayout) findViewById(R.id.Offre_Description_RL_Bouton_Plus_Dinfos);

		ll_3_buttons = (LinearLayout) findViewById(R.id.Offre_Description_LL_Bouton_Bas_3);

		btn_map_2 = (RelativeLayout) findViewById(R.id.Offre_Description_RL_Bouton_Trouver_2);
		btn_info_2 = (RelativeLayout) findViewById(R.id.Offre_Description_RL_Bouton_Plus_Dinfos_2);

		ll_2_buttons = (LinearLayout) findViewById(R.id.Offre_Description_LL_Bouton_Bas_2);

		rl_offre_dispo = (RelativeLayout) findViewById(R.id.Offre_Description_RL_Offres_Dispo);

		// IMAGEVIEW
		iv = (ImageView) findViewById(R.id.Offre_Description_IV_Photo_Produit);

		// PROGRESSBAR
		HcnxProgressBar = (ProgressBar) findViewById(R.id.HcnxProgressBar);

		// AFFICHAGE CARTOUCHE INFO OFFRE
		rl_participation = (RelativeLayout) findViewById(R.id.Offre_Description_RL_Jen_Profite);

		tv_twitter = (TextView) findViewById(R.id.Offre_Description_TV_Twitter);
		tv_facebook = (TextView) findViewById(R.id.Offre_Description_TV_Facebook);
		tv_email = (TextView) findViewById(R.id.Offre_Description_TV_Email);

		tv_reduction = (TextView) findViewById(R.id.Offre_Description_TV_Cartouche_Offre);

		// DATE
		tv_date1 = (TextView) findViewById(R.id.Offre_Description_TV_Cartouche_Jours_Restant);
		tv_date2 = (TextView) findViewById(R.id.Offre_Description_TV_Cartouche_Avant_Fin);

		// OFFRES DISPO
		tv_offres_dispo1 = (TextView) findViewById(R.id.Offre_Description_TV_Cartouche_Offre_Dispo);
		tv_offres_dispo2 = (TextView) findViewById(R.id.Offre_Description_TV_Cartouche_Nombre_Offre_Dispo);

		rl_jen_profite = (RelativeLayout) findViewById(R.id.Offre_Description_RL_Jen_Profite);

		tv_go_participation1 = (TextView) findViewById(R.id.Offre_Description_TV_Jen_Profite);
		tv_go_participation2 = (TextView) findViewById(R.id.Offre_Description_TV_Jen_Profite_Scanner);
		rl_remboursement = (RelativeLayout) findViewById(R.id.Offre_Description_RL_remboursement);

		tv_remboursement_caisse1 = (TextView) findViewById(R.id.Offre_Description_TV_remboursement);
		tv_remboursement_caisse2 = (TextView) findViewById(R.id.Offre_Description_TV_remboursement_Scanner);

		tv_modalite = (TextView) findViewById(R.id.Offre_Description_TV_Offre_Explication);

		tv_toutes_offres_dispo = (TextView) findViewById(R.id.Offre_Description_TV_Offres_Dispo_Texte);

		tv_map_1_1 = (TextView) findViewById(R.id.Offre_Description_TV_Bouton_Trouver_Magasin);
		tv_map_1_2 = (TextView) findViewById(R.id.Offre_Description_TV_Bouton_Trouver);
		tv_ean_1_1 = (TextView) findViewById(R.id.Offre_Description_TV_Bouton_Verifier);
		tv_ean_1_2 = (TextView) findViewById(R.id.Offre_Description_TV_Bouton_Verifier2);
		tv_infos_1_1 = (TextView) findViewById(R.id.Offre_Description_TV_Bouton_Plus_Dinfos);
		tv_infos_1_2 = (TextView) findViewById(R.id.Offre_Description_TV_Bouton_Plus_Dinfos2);

		tv_map_2_1 = (TextView) findViewById(R.id.Offre_Description_TV_Bouton_Trouver_Magasin_2);
		tv_map_2_2 = (TextView) findViewById(R.id.Offre_Description_TV_Bouton_Trouver_2);
		tv_infos_2_1 = (TextView) findViewById(R.id.Offre_Description_TV_Bouton_Plus_Dinfos_2);
		tv_infos_2_2 = (TextView) findViewById(R.id.Offre_Description_TV_Bouton_Plus_Dinfos2_2);

		hcnxTwitter = new HcnxTwitter(context);

		// GET INSTANCE OF CACHE
		hcnxCache = Hcnx_Cache.getInstance(context, "Ma Vie En Couleur");

		// The offer id rides on both info buttons as their tag; their listeners read it back with
		// getTag rather than from the field.
		btn_info.setTag(idOffer);
		btn_info_2.setTag(idOffer);

		// GET OFFER DETAIL FROM WS
		getOfferDetail();

		// CLIC SURE LE BOUTON SHARE
		actionBtnShare();

		// CLIC SURE LE BOUTON DE FACEBOOK
		actionBtnFacebook();

		// CLIC SUR LE BOUTON DE TWITTER
		actionBtnTwitter();

		// CLIC SUR LE BOUTON D'EMAIL
		actionBtnEmail();

		// CLIC SUR LE BOUTON RETOUR
		actionBtnReturn();

		// CLIC SUR LE BOUTON MAP
		actionBtnMap();

		// CLIC SUR LE BOUTON SCANNER
		actionBtnScan();

		// CLIC SUR LE BOUTON INFO
		actionBtnInfo();

		// CLIC SUR LE BOUTON OFFFRES DISPONIBLES
		actionBtnOffresDispo();

		// CLIC SUR LE BOUTON PARTICIPATOIN
		actionBtnParticipation();

		// Tracker google analytics
		try {
			// Any exception while building the tracker leaves it null. Every later use checks for
			// null, so the screen still works without analytics.
			tracker = new HcnxGoogleTracker(this, "UA-XXXXXXXX-X", false,
					false);
		} catch (Exception e) {
			if (HCNX_DEBUG)
				Log.i(TAG, e.getMessage());
			tracker = null;
		}

		// Generate event
		if (tracker != null) {
			if (idOffer != null && !"".equals(idOffer)) {
				// One display event is recorded per creation, and only when an offer id is known.
				tracker.generateEvent("Offre", "Affichage", idOffer);
			} else {
				if (HCNX_DEBUG)
					Log.i(TAG, "idOffer is null");
			}
		} else {
			if (HCNX_DEBUG)
				Log.i(TAG, "tracker is null");
		}
	}

	/**
	 * initComponents runs on every resume, so the views are redrawn from the current offer each
	 * time the screen comes back. The tracking label is then reset and the timer restarted, so
	 * onPause measures only this visible stretch.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// init attributes
		initComponents();

		// HCNX_TRACKER
		activityName = VIEW_OFFER_DETAIL;
		buttonName = EVENT_EXTERNAL;
		eventDatas = idOffer;

		beginningTime = new Timestamp(System.currentTimeMillis());
		beginning = beginningTime.getTime();
	}

	/**
	 * The report is sent from a new thread so the request stays off the UI thread. It reads
	 * beginning from onResume plus the shared labels, needs analytics, user and datas all non-null
	 * (otherwise it only logs), and drops any exception after logging it.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				endTime = new Timestamp(System.currentTimeMillis());
				end = endTime.getTime();
				int duration = Hcnx_Analytics.getViewDuration(beginning, end);

				try {
					if (analytics != null) {
						if (user != null) {
							if (datas != null) {
								analytics.hcnxStatRequest(activityName,
										buttonName, eventDatas, duration,
										String.valueOf(user.getIdMemb()),
										user.getNotificationsToken(), String
												.valueOf(datas.getLatitude()),
										String.valueOf(datas.getLongitude()));
							} else {
								if (HCNX_DEBUG)
									Log.i(TAG, "datas is null");
							}
						} else {
							if (HCNX_DEBUG)
								Log.i(TAG, "user is null");
						}
					} else {
						if (HCNX_DEBUG)
							Log.i(TAG, "analytics is null");
					}
				} catch (Exception e) {
					if (HCNX_DEBUG)
						Log.i(TAG, e.getMessage());
				}
			}
		});

		thread.start();
	}

	/**
	 * Replaces the label so the pause report names the back button instead of the default external
	 * label.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		buttonName = EVENT_BACK_BUTTON;
	}

	/**
	 * Ends the tracker session started in onCreate; skipped when the tracker failed to build and
	 * was left null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (tracker != null)
			tracker.stopSession();
	}

	/***** LIFECYCLE -- END ****************************************************/

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	//
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	/***** HELPERS -- BEGIN ***************************************************/

	// INIT ALL COMPONENTS
	private void initComponents() {
		// Typeface
		setFonts();

		// GET OFFER OBJECT FROM DATAS
		if (datas != null) {
			// Looks the offer up again, then fills the info panel by type. Type 1 shows the
			// three-button row and the participate panel; type 4 shows the two-button row and the
			// refund panel. It ends by setting the list button's drawable from the favourite flag
			// and attaching its click listener, and each call replaces the previous listener.
			offer = datas.getOffer(idOffer);
		}

		if (offer != null) {
			switch (idOfferType) {
			case 1: // reduction
				if (tv_reduction != null)
					tv_reduction.setText(offer.getAccrocheOperation());
				if (tv_date1 != null)
					tv_date1.setText(getDateDiffString(offer
							.getFinOperation()));
				if (tv_offres_dispo1 != null && tv_offres_dispo2 != null) {
					// A remaining count of -1 means unlimited: the first text shows the unlimited
					// label and the second is hidden. A count of 25 shows "25" followed by the
					// available-offers label.
					if (offer.getNbParticipationRestant() != -1) {
						tv_offres_dispo1.setText("" + offer.getNbParticipationRestant());
						tv_offres_dispo2.setText(getString(R.string.Offre_Description_Cartouche_Offre_Dispo));
					} else {
						tv_offres_dispo1.setText(getString(R.string.Offre_Description_Cartouche_Offre_Dispo_unlimited));
						tv_offres_dispo2.setVisibility(View.GONE);
					}
				}
				if (tv_modalite != null)
					tv_modalite.setText(offer.getModaliteOperation());

				if (rl_offre_dispo != null)
					rl_offre_dispo.setVisibility(View.GONE);
				if (ll_3_buttons != null)
					ll_3_buttons.setVisibility(LinearLayout.VISIBLE);
				if (ll_2_buttons != null)
					ll_2_buttons.setVisibility(LinearLayout.GONE);
				if (rl_remboursement != null)
					rl_remboursement.setVisibility(RelativeLayout.GONE);
				if (rl_jen_profite != null)
					rl_jen_profite.setVisibility(RelativeLayout.VISIBLE);
				break;

			case 4: // remboursement
				if (tv_reduction != null)
					tv_reduction.setText(offer.getAccrocheOperation());
				if (tv_date1 != null)
					tv_date1.setText(getDateDiffString(offer
							.getFinOperation()));
				if (tv_offres_dispo1 != null && tv_offres_dispo2 != null) {
					if (offer.getNbParticipationRestant() != -1) {
						tv_offres_dispo1.setText("" + offer.getNbParticipationRestant());
						tv_offres_dispo2.setText(getString(R.string.Offre_Description_Cartouche_Offre_Dispo));
					} else {
						tv_offres_dispo1.setText(getString(R.string.Offre_Description_Cartouche_Offre_Dispo_unlimited));
						tv_offres_dispo2.setVisibility(View.GONE);
					}
				}
				if (tv_modalite != null)
					tv_modalite.setText(offer.getModaliteOperation());

				if (rl_offre_dispo != null)
					rl_offre_dispo.setVisibility(View.GONE);
				if (ll_3_buttons != null)
					ll_3_buttons.setVisibility(LinearLayout.GONE);
				if (ll_2_buttons != null)
					ll_2_buttons.setVisibility(LinearLayout.VISIBLE);
				if (rl_remboursement != null)
					rl_remboursement.setVisibility(RelativeLayout.VISIBLE);
				if (rl_jen_profite != null)
					rl_jen_profite.setVisibility(RelativeLayout.GONE);
				break;
			default:
				break;
			}
		}
		
		if (offer != null) {
			if (HCNX_DEBUG)
				Log.i(TAG, "favori : " + offer.getFavori());
			// A favourite flag of 1 means the offer is already in the list, so the remove drawable
			// is shown; any other value shows the add drawable.
			if (offer.getFavori() == 1) {
				updateButtonAddRemoveOffer(false);
			} else {
				updateButtonAddRemoveOffer(true);
			}
		}
		
		if (btn_add_remove_offer != null) {
			btn_add_remove_offer
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							// Taps with no user or no offer do nothing. A connected user toggles
							// list membership: the remove task starts when favori is 1 and the add
							// task otherwise, each given the operation id and type as strings. A
							// guest gets the login popup instead.
							if (user != null && offer != null) {
								if (user.isConnected()) {
									if (offer.getFavori() == 1) {
										if (HCNX_DEBUG)
											Log.i(TAG, "user connected : remove the offer from the shopping list");

										SuppOffreListe_AsyncTask async = new SuppOffreListe_AsyncTask(context);
										async.execute(new String[] {String.valueOf(offer.getIdOperation()),String.valueOf(offer.getType())});
									} else {
										if (HCNX_DEBUG)
											Log.i(TAG, "user connected : add the offer to the shopping list");

										AjoutOffreListe_AsyncTask async = new AjoutOffreListe_AsyncTask(context);
										async.execute(new String[] {String.valueOf(offer.getIdOperation()),String.valueOf(offer.getType())});
									}
								} else {
									String s_title = getString(R.string.popup_title_information);
									String s_instruction = getString(R.string.popup_instruction_login);

									String s_button_left = getString(R.string.popup_button_close);
									OnClickListener listenerLeft = new OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									};

									String s_button_right = getString(R.string.popup_button_login);
									OnClickListener listenerRight = new OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// This login is started without a request code, unlike
											// the one from getMqode, so coming back from it does
											// not trigger a reload.
											intent = new Intent(context, Activity_Profile_Login.class);
											startActivity(intent);
											overridePendingTransition(R.anim.slide_in_from_bottom_400, R.anim.fadeout_1000);
										}
									};

									displayPopup(context, s_title, s_instruction, s_button_left, listenerLeft, s_button_right, listenerRight);
								}
							}
						}
					});
		}
	}
	
	/**
	 * true selects the add drawable and false the remove one; btn_add_remove_offer must already
	 * have been assigned by onCreate.
	 */
	public static void updateButtonAddRemoveOffer(Boolean bool) {
		if (bool) {
			btn_add_remove_offer.setBackgroundResource(R.drawable.shopping_list_add_offer);
		} else {
			btn_add_remove_offer.setBackgroundResource(R.drawable.shopping_list_remove_offer);
		}
	}
	
	/**
	 * Only 0 and 1 are stored, so favori keeps to the two states initComponents checks; other
	 * values and a missing offer are ignored.
	 */
	public static void updateFavouriteOffer(int favorite) {
		if (offer != null) {
			if (favorite == 1 || favorite == 0) {
				offer.setFavori(favorite);
			}
		}
	}

	// //////////////////////////////////////////////////
	// ON ACTIVITY RESULT
	// //////////////////////////////////////////////////
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches by request code. For 1100 (barcode check), 1101 and 1102 show the ok or ko
		// toast. For 100 (login from getMqode), 102 reloads the offer, redraws it and retries
		// participation. For 1200 (participation) and 1700 (email share), 1201 or 1701 closes this
		// screen and passes the same code back. Request 900 from the map screen and any other code
		// are ignored.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1100) {
			if (resultCode == 1101) {
				Toast.makeText(context, getString(R.string.offers_list_offer_detail_verify_barcode_ok), Toast.LENGTH_LONG).show();
			} else if (resultCode == 1102) {
				Toast.makeText(context, getString(R.string.offers_list_offer_detail_verify_barcode_ko), Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == 100) {
			if (resultCode == 102) {
				getOfferDetail();
				initComponents();
				// Participation is tried again after the reload, so the request that first asked
				// for login carries on.
				getMqode();
			}
		} else if (requestCode == 1200) {
			if (resultCode == 1201) {
				setResult(1201);
				finish();
			}
		} else if (requestCode == 1700) {
			if (resultCode == 1701) {
				setResult(1701);
				finish();
			}
		}
	}

	/**
	 * <POUR CALCULER LE NOMBRE DE JOUR RESTANT AVANT LA FIN DE L'OFFRE>
	 *
	 * @param s_date_fin
	 *            : Date de fin de promotion
	 * @return diff : Le nombre de jour(s) restant avant la fin de l'offre
	 */
	public static String getDateDiffString(String s_date_fin) {
		// Expects exactly 10 characters, with the day at positions 0-1, the month at 3-4 and the
		// year at 6-9; null, empty or any other length gives "". The parts build a Date for the
		// day after the end day, the days from today are counted, clamped at 0 and suffixed with
		// "jrs".
		Date dateFin = null;
		int i_annne_fin = 0;
		int i_mois_fin = 0;
		int i_jour_fin = 0;
		int diff = 0;
		String s_day_fin = "";
		String s_month_fin = "";
		String s_year_fin = "";

		if (s_date_fin != null && !"".equals(s_date_fin)) {
			Date dateToday = new Date();

			if (HCNX_DEBUG)
				Log.i("TOTO", "******");

			if (HCNX_DEBUG)
				Log.i("TOTO", "date aujourd'hui : " + dateToday.toGMTString());

			if (HCNX_DEBUG)
				Log.i("TOTO", "date aujourd'hui timestamp : " + dateToday.getTime());

			if (HCNX_DEBUG)
				Log.i("TOTO", "******");

			if (HCNX_DEBUG)
				Log.i("TOTO", "date fin string : *" + s_date_fin + "*");

			if (HCNX_DEBUG)
				Log.i("TOTO", "date fin length : *" + s_date_fin.length() + "*");

			if (s_date_fin.length() == 10) {
				// jour
				s_day_fin = s_date_fin.substring(0, 2);
				i_jour_fin = 0;

				// mois
				s_month_fin = s_date_fin.substring(3, 5);
				i_mois_fin = 0;

				// Annee
				s_year_fin = s_date_fin.substring(6, 10);
				i_annne_fin = 0;

				// test si le jour est inferieur a 10
				if ("0".equals(s_day_fin.substring(0, 1))) {
					s_day_fin = s_day_fin.substring(1, 2);
				}

				// test si le mois est inferieur a 10
				if ("0".equals(s_month_fin.substring(0, 1))) {
					s_month_fin = s_month_fin.substring(1, 2);
				}

				try {
					i_jour_fin = Integer.parseInt(s_day_fin);
					// Adding one makes the end the midnight after the last day. With the end on
					// day 9, dateFin falls on day 10, so on day 9 itself the result is 1 rather
					// than 0.
					i_jour_fin++;
				} catch (NumberFormatException e1) {
					if (HCNX_DEBUG)
						Log.i("TOTO", "NumberFormatException : " + e1.getMessage());
				}

				try {
					i_mois_fin = Integer.parseInt(s_month_fin);
					// Date months are zero-based, so a month of 03 becomes 2.
					i_mois_fin--;
				} catch (NumberFormatException e1) {
					if (HCNX_DEBUG)
						Log.i("TOTO", "NumberFormatException : " + e1.getMessage());
					// an unreadable month makes the whole date invalid
					i_mois_fin = -1;
				}

				// gestion de l'annee
				try {
					i_annne_fin = Integer.parseInt(s_year_fin);
					// Date years count from 1900, so the four-digit year minus 1900 is the offset
					// the constructor expects.
					i_annne_fin -= 1900;
				} catch (NumberFormatException e1) {
					if (HCNX_DEBUG)
						Log.i("TOTO", "NumberFormatException : " + e1.getMessage());
				}

				// A 0 left in the day or year means that part did not parse (a year of 1900 also
				// ends up here), and -1 marks a bad month; any of these gives "".
				if (i_jour_fin != 0 && i_mois_fin != -1 && i_annne_fin != 0) {

					// The three-argument constructor builds local midnight of that day and rolls
					// overflow forward, so day 32 becomes a day in the next month.
					dateFin = new Date(i_annne_fin, i_mois_fin, i_jour_fin);

					if (HCNX_DEBUG)
						Log.i("TOTO", "date fin GMT : " + dateFin.toGMTString());

					if (HCNX_DEBUG)
						Log.i("TOTO", "date fin timestamp : " + dateFin.getTime());

					diff = Activity_Offers_Detail.getSignedDiffInDays(dateToday,dateFin);
					// An ended offer shows 0 instead of a negative count.
					if (diff < 0) {
						diff = 0;
					}
					return diff + "jrs";
				} else {
					return "";
				}
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Drops the time of day: it takes the date's local year, month and day and returns that day's
	 * UTC midnight in milliseconds, so two dates on the same calendar day map to the same value.
	 */
	private static long getDateToLong(java.util.Date aDate) {
		return java.util.Date.UTC(aDate.getYear(), aDate.getMonth(),
				aDate.getDate(), 0, 0, 0);
	}

	/**
	 * Subtracts the two day starts and divides by MILLISECS_PER_DAY (24*60*60*1000 = 86,400,000).
	 * Both values are UTC midnights, so the quotient is a whole number of days: 259,200,000 ms
	 * gives 3, and the result is negative when endDate is earlier.
	 */
	public static int getSignedDiffInDays(java.util.Date beginDate,
			java.util.Date endDate) {
		long beginMS = getDateToLong(beginDate);
		long endMS = getDateToLong(endDate);
		long diff = (endMS - beginMS) / (MILLISECS_PER_DAY);
		return (int) diff;
	}

	/**
	 * Applies the medium font loaded in onCreate to each text view; the null checks skip any view
	 * missing from the layout.
	 */
	private void setFonts() {
		if (tv_twitter != null)
			tv_twitter.setTypeface(tf_medium);
		if (tv_facebook != null)
			tv_facebook.setTypeface(tf_medium);
		if (tv_email != null)
			tv_email.setTypeface(tf_medium);

		if (tv_reduction != null)
			tv_reduction.setTypeface(tf_medium);
		if (tv_date1 != null)
			tv_date1.setTypeface(tf_medium);
		if (tv_date2 != null)
			tv_date2.setTypeface(tf_medium);
		if (tv_offres_dispo1 != null)
			tv_offres_dispo1.setTypeface(tf_medium);
		if (tv_offres_dispo2 != null)
			tv_offres_dispo2.setTypeface(tf_medium);
		if (tv_go_participation1 != null)
			tv_go_participation1.setTypeface(tf_medium);
		if (tv_go_participation2 != null)
			tv_go_participation2.setTypeface(tf_medium);
		if (tv_remboursement_caisse1 != null)
			tv_remboursement_caisse1.setTypeface(tf_medium);
		if (tv_remboursement_caisse2 != null)
			tv_remboursement_caisse2.setTypeface(tf_medium);

		if (tv_modalite != null)
			tv_modalite.setTypeface(tf_medium);

		if (tv_toutes_offres_dispo != null)
			tv_toutes_offres_dispo.setTypeface(tf_medium);

		if (tv_map_1_1 != null)
			tv_map_1_1.setTypeface(tf_medium);
		if (tv_map_1_2 != null)
			tv_map_1_2.setTypeface(tf_medium);
		if (tv_ean_1_1 != null)
			tv_ean_1_1.setTypeface(tf_medium);
		if (tv_ean_1_2 != null)
			tv_ean_1_2.setTypeface(tf_medium);
		if (tv_infos_1_1 != null)
			tv_infos_1_1.setTypeface(tf_medium);
		if (tv_infos_1_2 != null)
			tv_infos_1_2.setTypeface(tf_medium);

		if (tv_map_2_1 != null)
			tv_map_2_1.setTypeface(tf_medium);
		if (tv_map_2_2 != null)
			tv_map_2_2.setTypeface(tf_medium);
		if (tv_infos_2_1 != null)
			tv_infos_2_1.setTypeface(tf_medium);
		if (tv_infos_2_2 != null)
			tv_infos_2_2.setTypeface(tf_medium);
	}

	/***** HELPERS -- END *****************************************************/

	/***** ACTION -- BEGIN ***************************************************/

	private void actionBtnShare() {
		// Each action method is called once from onCreate and attaches one click listener; a
		// button missing from the layout gets no listener.
		if (btn_share != null) {
			btn_share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (HCNX_DEBUG)
						Log.i(TAG, "click on btn share");

					// Toggles the share panel and keeps share_visible in step with its visibility.
					if (share_visible) {
						rl_share.setVisibility(RelativeLayout.GONE);
						share_visible = false;
					} else {
						rl_share.setVisibility(RelativeLayout.VISIBLE);
						share_visible = true;
					}
				}
			});
		} else {
			if (HCNX_DEBUG)
				Log.i(TAG, "btn share is null");
		}
	}

	/**
	 * Logs a share event when the tracker, offer and id are all present. It then always sets the
	 * tracking label and opens a fixed sharer web link in a viewer app; the link carries no offer
	 * id.
	 */
	private void actionBtnFacebook() {
		if (rl_btn_fb != null) {
			rl_btn_fb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (HCNX_DEBUG)
						Log.i(TAG, "click on btn_fb");

					// Generate event
					if (tracker != null) {
						if (offer != null) {
							if (idOffer != null && !"".equals(idOffer)) {
								tracker.generateEvent("Offre",
										"Partage Facebook", idOffer);
								if (HCNX_DEBUG)
									Log.i(TAG,
											"tracker clic on facebook button ok");
							} else {
								if (HCNX_DEBUG)
									Log.i(TAG, "idOffer is null");
							}
						} else {
							if (HCNX_DEBUG)
								Log.i(TAG, "offer is null");
						}
					} else {
						if (HCNX_DEBUG)
							Log.i(TAG, "tracker is null");
					}

					// HCNX_TRACKER
					buttonName = EVENT_DETAIL_OFFER_SHARE_FACEBBOK;
					Uri uri = Uri.parse("https://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2Fwww.offers-app.example%2Fappli");
					intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);

				}
			});
		}
	}

	/**
	 * Publishes only when an app matching APP_TWITTER is found and otherwise shows an error toast.
	 * The analytics event is generated in both cases, but buttonName changes only when publishing.
	 */
	private void actionBtnTwitter() {
		if (rl_btn_tw != null) {
			rl_btn_tw.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (HCNX_DEBUG)
						Log.i(TAG, "click on btn_tw");

					boolean is_twitter_installed;
					is_twitter_installed = Hcnx_AndroidApplications.checkInstalledApp(context, APP_TWITTER);

					if (is_twitter_installed) {
						// HCNX_TRACKER
						buttonName = EVENT_DETAIL_OFFER_SHARE_TWITTER;
						hcnxTwitter.publishMessage(twitter_message);

					} else {
						Toast.makeText(context, getString(R.string.error_twitter), Toast.LENGTH_LONG).show();
					}

					// Generate event
					if (tracker != null) {
						if (offer != null) {
							if (idOffer != null && !"".equals(idOffer)) {
								tracker.generateEvent("Offre",
										"Partage Twitter", idOffer);
								if (HCNX_DEBUG)
									Log.i(TAG,
											"tracker clic on twitter button ok");
							} else {
								if (HCNX_DEBUG)
									Log.i(TAG, "idOffer is null");
							}
						} else {
							if (HCNX_DEBUG)
								Log.i(TAG, "offer is null");
						}
					} else {
						if (HCNX_DEBUG)
							Log.i(TAG, "tracker is null");
					}
				}
			});
		}
	}

	/**
	 * Opens the email share screen with request 1700; when it answers 1701, onActivityResult
	 * closes this screen as well.
	 */
	private void actionBtnEmail() {
		if (rl_btn_email != null) {
			rl_btn_email.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (HCNX_DEBUG)
						Log.i(TAG, "click on btn_email");

					if (offer != null) {
						// HCNX_TRACKER
						buttonName = EVENT_DETAIL_OFFER_SHARE_EMAIL;
						intent = new Intent(context,Activity_Offers_Share_Email.class);
						intent.putExtra("OfferId", idOffer);
						startActivityForResult(intent, 1700);
					} else {
						if (HCNX_DEBUG)
							Log.i(TAG, "offer is null");
					}
				}
			});
		}
	}

	/**
	 * The back-button label is set before finish so the pause report names it.
	 */
	private void actionBtnReturn() {
		if (btn_return != null) {
			btn_return.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// HCNX_TRACKER
					buttonName = EVENT_BACK_BUTTON;
					finish();
				}
			});
		}
	}

	/**
	 * The map buttons in the three-button and two-button rows open the same map screen with the
	 * offer id and type; their request 900 has no handling in onActivityResult.
	 */
	private void actionBtnMap() {
		if (btn_map != null) {
			btn_map.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (HCNX_DEBUG)
						Log.i(TAG, "click on btn_map");

					if (offer != null) {
						// HCNX_TRACKER
						buttonName = EVENT_DETAIL_OFFER_STORE;
						intent = new Intent(context, Activity_Offers_Map.class);
						intent.putExtra("OfferId", idOffer);
						intent.putExtra("OffreType", idOfferType);
						startActivityForResult(intent, 900);
					} else {
						if (HCNX_DEBUG)
							Log.i(TAG, "offer is null");
					}
				}
			});
		}

		if (btn_map_2 != null) {
			btn_map_2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (HCNX_DEBUG)
						Log.i(TAG, "click on btn_map");

					if (offer != null) {
						// HCNX_TRACKER
						buttonName = EVENT_DETAIL_OFFER_STORE;
						intent = new Intent(context, Activity_Offers_Map.class);
						intent.putExtra("OfferId", idOffer);
						intent.putExtra("OffreType", idOfferType);
						startActivityForResult(intent, 900);
					} else {
						if (HCNX_DEBUG)
							Log.i(TAG, "offer is null");
					}
				}
			});
		}
	}

	/**
	 * Starts the barcode checker in simple mode with request 1100, whose 1101 and 1102 results
	 * become toasts; the slide-in transition is applied right after starting it.
	 */
	private void actionBtnScan() {
		if (btn_scan != null) {
			btn_scan.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (HCNX_DEBUG)
						Log.i(TAG, "click on btn_scan");

					if (offer != null) {
						// HCNX_TRACKER
						buttonName = EVENT_DETAIL_OFFER_BARCODE;
						intent = new Intent(context, Activity_ZbarVerifyBarcodeSimple.class);
						intent.putExtra("scanMode", "mode_simple");
						intent.putExtra("OfferId", idOffer);
						intent.putExtra("requestMode", "mode_detail");
						startActivityForResult(intent, 1100);
						overridePendingTransition(R.anim.slide_in_from_bottom_400, R.anim.fadeout_1000);
					} else {
						if (HCNX_DEBUG)
							Log.i(TAG, "offer is null");
					}

				}
			});
		}
	}

	/**
	 * Both info buttons send the offer id stored in their tag by onCreate.
	 */
	private void actionBtnInfo() {
		if (btn_info != null) {
			btn_info.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (HCNX_DEBUG)
						Log.i(TAG, "click on btn_info");

					if (offer != null) {
						// HCNX_TRACKER
						buttonName = EVENT_DETAIL_OFFER_INFOS;
						intent = new Intent(context, Activity_Offers_Infos.class);
						intent.putExtra("OfferId", (String) v.getTag()); 
						startActivity(intent);
					} else {
						if (HCNX_DEBUG)
							Log.i(TAG, "offer is null");
					}
				}
			});
		}

		if (btn_info_2 != null) {
			btn_info_2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (HCNX_DEBUG)
						Log.i(TAG, "click on btn_info");

					if (offer != null) {
						// HCNX_TRACKER
						buttonName = EVENT_DETAIL_OFFER_INFOS;
						intent = new Intent(context, Activity_Offers_Infos.class);
						intent.putExtra("OfferId", (String) v.getTag()); 
						startActivity(intent);
					} else {
						if (HCNX_DEBUG)
							Log.i(TAG, "offer is null");
					}
				}
			});
		}
	}

	/**
	 * Only logs; initComponents hides this panel for both handled offer types.
	 */
	private void actionBtnOffresDispo() {
		if (rl_offre_dispo != null) {
			rl_offre_dispo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (HCNX_DEBUG)
						Log.i(TAG, "click on btn_offres_dispo");
				}
			});
		}
	}

	/**
	 * Participation goes through getMqode, which checks for a logged-in user before calling the
	 * service.
	 */
	private void actionBtnParticipation() {
		if (rl_participation != null) {
			rl_participation.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (HCNX_DEBUG)
						Log.i(TAG, "click on btn_participation");

					if (offer != null) {
						// HCNX_TRACKER
						buttonName = EVENT_DETAIL_OFFER_PARTICIPATE;
						getMqode();
					} else {
						if (HCNX_DEBUG)
							Log.i(TAG, "offer is null");
					}
				}
			});
		}
	}

	/**
	 * Runs on a new thread and does nothing unless an offer is already loaded, since the offer's
	 * type is sent with the request. On an error status it hides the progress bar on the UI
	 * thread. On success it looks the offer up again, takes its picture from the cache or loads
	 * and caches it, then posts initComponents and the image to mHandler.
	 */
	private void getOfferDetail() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				if (offer != null) {

					// Get offer detail from webservice
					ws_status = WebServices.getListeOffreDetail(
							1,
							datas.getLanguage(),
							idOffer,
							String.valueOf(offer.getType())
						);

					if (HCNX_DEBUG)
						Log.i(TAG, "ws_status id:" + ws_status.getStatus_id()
								+ "label:" + ws_status.getStatus_label());

					// Display message in log & toastbox
					if (ws_status.getStatus_id() != K1_WS_Status.NO_ERROR) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.w(TAG, "getOfferDetail");
								HcnxProgressBar.setVisibility(View.GONE);
								if (HCNX_DEBUG)
									Toast.makeText(context,
											"id:" + ws_status.getStatus_id()
													+ ", label:"
													+ ws_status.getStatus_label(),
											Toast.LENGTH_LONG).show();
							}
						});
					} else {

						if (datas != null) {
							offer = datas.getOffer(idOffer);
							
							if (HCNX_DEBUG)
								Log.i(TAG, "idOffer:" + idOffer + "modalit\u00ef\u00bf\u00bds : " + offer.getModaliteOperation());
							
							// A null or empty picture path skips image loading, and the image view
							// keeps what the layout gave it.
							if (offer.getPathVisuelPresentationOperation() != null && !"".equals(offer.getPathVisuelPresentationOperation())) {

								if (HCNX_DEBUG)
									Log.i(TAG, offer.getPathVisuelPresentationOperation());

								// The picture path is the cache key, so Hcnx_Bitmap is asked for
								// the picture only on a cache miss, and only a non-null result is
								// stored.
								bitmap = hcnxCache.getBitmap(offer.getPathVisuelPresentationOperation());

								if (bitmap == null) {
									if (HCNX_DEBUG)
										Log.i(TAG, "L'image n'est pas dans le cache");

									bitmap = Hcnx_Bitmap.getBitmap(context, offer.getPathVisuelPresentationOperation(), bitmap);

									if (bitmap != null && hcnxCache != null) {
										hcnxCache.putBitmap(offer.getPathVisuelPresentationOperation(), bitmap);
									}
								}
							} else {
								if (HCNX_DEBUG)
									Log.i(TAG, "url is null or empty");
							}
						}

						// modify UI
						if (mHandler != null) {
							// mHandler was created with the activity on the main thread, so the
							// posted runnable runs there, where views may be changed.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									initComponents();
									// init imageview at offer detail
									if (bitmap != null) {
										iv.setImageBitmap(bitmap);
									} else {
										if (HCNX_DEBUG)
											Log.i(TAG, "bitmap is null");
									}
									// The spinner is hidden on the success path here and on the
									// error path above.
									HcnxProgressBar.setVisibility(View.GONE);
								}
							});
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Reads idUser again from user, which must be non-null here. A real id starts a non-cancelable
	 * progress dialog and a thread that calls getMQode. Success opens the elements screen, a
	 * participation error shows a toast, any other status is only logged in debug, and the dialog
	 * is dismissed at the end in every case. Without an id the login popup appears instead.
	 */
	private void getMqode() {
		// get user id from user
		idUser = user.getIdMemb();

		// "0" is the value onCreate uses for a missing user, so it counts as logged out just like
		// null or empty.
		if (idUser != null && !"".equals(idUser) && !"0".equals(idUser)) {
			// add progressdialog
			progressDialog = ProgressDialog.show(context, "", getString(R.string.progress_dialog_verify));
			// Cannot be cancelled, so the user cannot act again while the request runs; the worker
			// thread dismisses it.
			progressDialog.setCancelable(false);

			// get MQode from webservice
			new Thread(new Runnable() {
				@Override
				public void run() {
					ws_status = WebServices.getMQode(1,
							datas.getLanguage(), idUser, idOffer);
					if (ws_status.getStatus_id() == K1_WS_Status.NO_ERROR) {
						// The elements screen is started with request 1200, so a 1201 answer
						// closes this screen too.
						intent = new Intent(context, Activity_Elements.class);
						intent.putExtra("OfferId", idOffer);
						startActivityForResult(intent, 1200);
						overridePendingTransition(R.anim.slide_in_from_right,
								R.anim.slide_out_to_left);
					} else if (ws_status.getStatus_id() == K1_WS_Status.ERROR_PARTICIPATION) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, getString(R.string.error_participation), Toast.LENGTH_LONG).show();
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (HCNX_DEBUG)
									Log.i(TAG,"status id : " + ws_status.getStatus_id()+ ", status label" + ws_status.getStatus_label());
								if (HCNX_DEBUG)
									Toast.makeText(context,"status id : "+ ws_status.getStatus_id()+ ", status label"+ ws_status.getStatus_label(),Toast.LENGTH_LONG).show();
							}
						});
					}

					// stop progress dialog
					progressDialog.dismiss();
				}
			}).start();
		} else {
			if (HCNX_DEBUG)
				Log.i(TAG, "user non loguï¿½");

			String s_title = getString(R.string.popup_title_information);
			String s_instruction = getString(R.string.popup_instruction_login);
			
			String s_button_left = getString(R.string.popup_button_close);
			OnClickListener listenerLeft = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			};
			
			String s_button_right = getString(R.string.popup_button_login);
			OnClickListener listenerRight = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					intent = new Intent(context, Activity_Profile_Login.class);
					// Request 100 lets onActivityResult reload the offer and retry participation
					// once login answers 102.
					startActivityForResult(intent, 100);
					overridePendingTransition(R.anim.slide_in_from_bottom_400, R.anim.fadeout_1000);
				}
			};
			
			displayPopup(context, s_title, s_instruction, s_button_left, listenerLeft, s_button_right, listenerRight);
		}
	}
	
	
	/**
	 * Returns "" when there is no intent or no extras; otherwise it returns Bundle.getString for
	 * the key, which is null when the key is absent. Also updates the intent and bundle fields.
	 */
	private String getBundleString(String s_bundle) {
		String rep = "";
		
		intent = getIntent();
		if (intent != null) {
			bundle = intent.getExtras();
			
			if (bundle != null) {
				rep = bundle.getString(s_bundle);
			}
		}
		return rep;
	}
	
	/**
	 * Defaults to -1 only when there are no extras; with extras present, a missing key reads as 0
	 * from Bundle.getInt.
	 */
	private Integer getBundleInteger(String s_bundle) {
		Integer rep = -1;
		
		intent = getIntent();
		if (intent != null) {
			bundle = intent.getExtras();
			
			if (bundle != null) {
				rep = bundle.getInt(s_bundle);
			}
		}
		return rep;
	}

	/**
	 * The left label and listener go on the positive button and the right ones on the negative.
	 * Both callers pass close on the left and login on the right.
	 */
	private void displayPopup(Context context, String s_title, String s_instruction, 
			String s_button_left, DialogInterface.OnClickListener listenerLeft, 
			String s_button_right, DialogInterface.OnClickListener listenerRight) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(s_title);
		alertDialog.setMessage(s_instruction);

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, s_button_left, listenerLeft);
		
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, s_button_right, listenerRight);

		alertDialog.show();
	}
	/***** ACTION -- END ******************************************************/
}
