/*
 * Shows a list of offers in two sections, an optional info banner above it, and a tappable footer
 * that opens Activity_Offers_BR. On create, and on resume when Datas says the lists must be
 * downloaded, it shows a progress layout and fetches the banner text and two offer lists on a
 * background thread. It then rebuilds the adapter on the UI thread from the lists held by the
 * Datas singleton. The Datas download flag records whether the last fetch succeeded, which decides
 * whether a later resume refetches or only redraws. On pause it sends a view-duration statistic
 * using the static buttonName and eventDatas that clicks set while the screen is shown.
 */
package com.dalsanex.android.mvec.universe_offers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Offer;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Implements OffersAdapter.OffersAdapterListener so that every adapter built in updateView reports
 * item clicks back to onClickItem.
 */
public class Activity_Offers_List extends Activity implements OffersAdapter.OffersAdapterListener {

	private Context context;
	private String TAG;

	private ListView list_view;
	private TextView tv_titre_modr;
	private TextView tv_titre_trade;
	private RelativeLayout background;
	private Intent intent;
	private TextView tv_1;
	private TextView tv_2;

	private String activityName;
	/**
	 * buttonName and eventDatas are static, so they are shared by every instance. Clicks and the
	 * footer touch overwrite them, and onPause reads them when it sends the statistic. eventDatas
	 * keeps the last clicked offer id, because nothing here resets it.
	 */
	public static String buttonName;
	public static String eventDatas = "";

	private Hcnx_Analytics analytics;

	private User user;
	private Datas datas;

	private TextView tv_titre1;

	private TextView tv_titre2;

	private LayoutInflater mInflater;

	/**
	 * Copied from Datas in updateView. updateTitle also reads these lists, so they keep their
	 * previous contents when datas is null.
	 */
	private ArrayList<Offer> liste_offres_modr;
	private ArrayList<Offer> liste_offres_trade;
	private RelativeLayout layout_progress_bar;
	private RelativeLayout layout_list_view;

	private RelativeLayout message_infos_layout;
	private ImageView message_infos_cross;
	private TextView message_infos_title;
	private TextView message_infos_msg;
	/**
	 * beginning is stamped in onResume and end in onPause. The pair gives the time spent on screen
	 * that is passed to getViewDuration.
	 */
	private Timestamp beginningTime;
	private Timestamp endTime;
	private long beginning;
	private long end;

	private Typeface tf_medium;

	ImageView arrow1;
	ImageView arrow2;

	ImageView logo1;
	ImageView logo2;
	ImageView img_date1;
	ImageView img_date2;

	LinearLayout fond_date1;
	LinearLayout fond_date2;

	TextView titre_offre1;
	TextView titre_offre2;
	TextView date1;
	TextView date2;
	TextView reduction1;
	TextView reduction2;

	View v;
	RelativeLayout item1;
	RelativeLayout item2;
	RelativeLayout item_empty;

	RelativeLayout background1;
	RelativeLayout background2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		TAG = Activity_Offers_List.class.toString();
		setContentView(R.layout.les_offres_liste);

		// TestFlight
		TestFlight.passCheckpoint(getClass().toString());

		// These lookups must run before initComponents, which uses list_view and the two layouts
		// to attach the header and footer and to switch the progress display.
		message_infos_layout = (RelativeLayout) findViewById(R.id.Les_Offres_Liste_RL_Information);
		message_infos_cross = (ImageView) findViewById(R.id.Les_Offres_Liste_RL_Information_RL_IV_croix);
		message_infos_title = (TextView) findViewById(R.id.Les_Offres_Liste_RL_Information_RL_TV);
		message_infos_msg = (TextView) findViewById(R.id.Les_Offres_Liste_RL_Information_TV);

		layout_progress_bar = (RelativeLayout) findViewById(R.id.Les_Offres_Liste_RL_RL);
		layout_list_view = (RelativeLayout) findViewById(R.id.Les_Offres_Liste_RL_RL_liste);
		list_view = (ListView) findViewById(R.id.Les_Offres_Liste_RL_RL_liste_LV_modr);

		// The font is loaded once here and applied by setFonts to whichever text views exist at
		// that moment.
		tf_medium = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd_Medium.otf");

		datas = Datas.getInstance();
		user = User.getInstance();
		analytics = Hcnx_Analytics.getInstance(this);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Only logged. displayProgressBar and hideProgressBar null-check the layout themselves.
		if (layout_progress_bar == null) {
			Log.e(TAG, "progress bar is null");
		}

		// initComponents already starts one fetch. onResume runs right after onCreate and starts
		// its own fetch when the Datas download flag is true.
		initComponents();
		actionCroix();

	}

	@Override
	protected void onResume() {
		super.onResume();

		if(Config.HCNX_DEBUG) Log.i(TAG, "onResume()");
		
		// The singletons are read again on every resume, so the fields the background threads use
		// point at the current instances.
		datas = Datas.getInstance();
		user = User.getInstance();
		analytics = Hcnx_Analytics.getInstance(this);

		// ---------------------------------------------
		// Statistics tracking
		// ---------------------------------------------

		activityName = Config_hcnx_tracker.VIEW_OFFERS_LIST;
		// Resets the tracked button to the external event on each resume. If no click happens
		// before the next pause, the view is reported as reached from outside.
		Activity_Offers_List.buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;

		beginningTime = new Timestamp(System.currentTimeMillis());
		beginning = beginningTime.getTime();

		// A true flag means the last fetch failed or was never done, so the screen shows the
		// progress bar and downloads again. Otherwise the cached lists are redrawn. On the main
		// thread, runOnUiThread runs the Runnable at once.
		if (datas != null) {
			if (datas.getDownloadLists()) {
				displayProgressBar();
				getMessageInfo_ListOffres();
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						updateView();
					}
				});
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// The statistic is sent on a new thread so the pause does not wait on the network. It
		// reads the fields as they are when the thread runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				endTime = new Timestamp(System.currentTimeMillis());
				end = endTime.getTime();

				int duration = Hcnx_Analytics.getViewDuration(beginning, end);

				// Any exception from the statistic request is swallowed and only its message is
				// logged in debug builds.
				try {
					if (analytics != null) {
						if (user != null) {
							if (datas != null) {
								analytics.hcnxStatRequest(activityName,
										buttonName, eventDatas, duration, String
												.valueOf(user.getIdMemb()),
										user.getNotificationsToken(),
										String.valueOf(datas.getLatitude()), String
												.valueOf(datas.getLongitude()));
							} else {
								if(Config.HCNX_DEBUG) Log.i(TAG, "datas is null");
							}
						} else {
							if(Config.HCNX_DEBUG) Log.i(TAG, "user is null");
						}
					} else {
						if(Config.HCNX_DEBUG) Log.i(TAG, "analytics is null");
					}
				} catch (Exception e) {
					if(Config.HCNX_DEBUG) Log.i(TAG, e.getMessage());
				}
			}

		}).start();
	}

	/**
	 * The header and footer are inflated before setFonts so that their text views are already
	 * assigned when the font is applied. The progress layout is shown before the fetch thread
	 * starts, and that thread hides it later.
	 */
	private void initComponents() {

		addHeaderToListView();
		addFooterToListView();
		setFonts();
		displayProgressBar();
		getMessageInfo_ListOffres();
	}

	/**
	 * Every view is null-checked because this runs both before and after the header and footer
	 * views are looked up.
	 */
	private void setFonts() {
		if (message_infos_title != null)
			message_infos_title.setTypeface(tf_medium);
		if (message_infos_msg != null)
			message_infos_msg.setTypeface(tf_medium);

		if (tv_titre1 != null)
			tv_titre1.setTypeface(tf_medium);
		if (tv_titre2 != null)
			tv_titre2.setTypeface(tf_medium);
		if (tv_1 != null)
			tv_1.setTypeface(tf_medium);
		if (tv_2 != null)
			tv_2.setTypeface(tf_medium);
		if (tv_titre_modr != null)
			tv_titre_modr.setTypeface(tf_medium);
		if (tv_titre_trade != null)
			tv_titre_trade.setTypeface(tf_medium);
	}

	/**
	 * The banner is hidden when either the title or the message equals the empty string, and shown
	 * with both texts otherwise. For example, a title with an empty message hides it. A null value
	 * does not equal "" and so takes the show branch.
	 */
	private void updateMessageInfo() {
		if (datas != null) {
			if ("".equals(datas.getMessageInfoLibelleTitre())
					|| "".equals(datas.getMessageInfoLibelleMessage())) {
				if (message_infos_layout != null)
					message_infos_layout.setVisibility(View.GONE);
			} else {
				// mettre à jour le message
				if (message_infos_layout != null
						&& message_infos_msg != null
						&& message_infos_title != null) {
					message_infos_layout.setVisibility(View.VISIBLE);
					message_infos_msg.setText(datas.getMessageInfoLibelleMessage());
					message_infos_title.setText(datas.getMessageInfoLibelleTitre());
				}
			}
		}
	}

	/**
	 * The cross only hides the layout. The next successful message fetch calls updateMessageInfo,
	 * which can show the banner again.
	 */
	private void actionCroix() {
		if (message_infos_cross != null) {
			message_infos_cross.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (message_infos_layout != null)
						message_infos_layout.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Steps run in order on one background thread: the banner message, then the list fetched with
	 * parameter "1", and then, only if that succeeded, the list fetched with "4". UI changes are
	 * posted back with runOnUiThread. updateView reads the resulting lists from Datas, not from
	 * ws_status.
	 */
	private void getMessageInfo_ListOffres() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				K1_WS_Status ws_status = null;

				// msg_infos
				ws_status = WebServices.getMessageInfo(1, datas.getLanguage());
				// A failed message fetch leaves the banner as it is but does not stop the offer
				// fetches below.
				if (ws_status.getStatus_id() == K1_WS_Status.NO_ERROR) {
					runOnUiThread(new Runnable() {
						public void run() {
							updateMessageInfo();
						}
					});
				}

				// liste d'offres pour le user
				if (user != null) {

					ws_status = WebServices.getListeOffres(
							1, datas.getLanguage(),
							user.getIdMemb(),
							String.valueOf(1));

					// The second list is requested only after the first succeeds. Its result
					// decides the download flag and the view update.
					if (ws_status.getStatus_id() == K1_WS_Status.NO_ERROR) {

						ws_status = WebServices.getListeOffres(
								1,
								datas.getLanguage(), user.getIdMemb(),
								String.valueOf(4));

						// The progress layout is hidden as soon as the second call returns,
						// whatever its status.
						runOnUiThread(new Runnable() {
							public void run() {
								hideProgressBar();
							}
						});

						// Success clears the flag, so the next onResume redraws the cached lists
						// instead of downloading them again.
						if (ws_status.getStatus_id() == K1_WS_Status.NO_ERROR) {

							if (datas != null)
								datas.setDownloadLists(false);

							runOnUiThread(new Runnable() {
								public void run() {
									updateView();
									hideProgressBar();
								}
							});
						} else {
							// On failure the flag is set so the next resume retries, yet
							// updateView still runs so whatever lists Datas holds are shown. The
							// status is toasted only in debug builds.
							if (datas != null)
								datas.setDownloadLists(true);

							final int id = ws_status.getStatus_id();
							final String label = ws_status.getStatus_label();

							runOnUiThread(new Runnable() {
								public void run() {
									updateView();
									if(Config.HCNX_DEBUG) Toast.makeText(context,
											"status : id=" + id + ", label="
													+ label, Toast.LENGTH_LONG)
											.show();
								}
							});
						}

					} else {

						// When the first list fails, updateView is not called, so the list area
						// shows any adapter already set. Debug builds toast the raw status, and
						// others show the generic communication error.
						if (datas != null)
							datas.setDownloadLists(true);

						final int id = ws_status.getStatus_id();
						final String label = ws_status.getStatus_label();

						runOnUiThread(new Runnable() {
							public void run() {
								hideProgressBar();
								if(Config.HCNX_DEBUG) Toast.makeText(context,
										"status : id=" + id + ", label=" + label,
										Toast.LENGTH_LONG).show();
								else Toast.makeText(context,
										getString(R.string.error_communication),
										Toast.LENGTH_LONG).show();
							}
						});
					}
				}

				else {
					if(Config.HCNX_DEBUG) Log.i(TAG, "user is null");
				}
			}
		}).start();

	}

	/**
	 * Builds a new adapter on every call rather than updating the existing one, so repeated
	 * resumes replace the list contents completely.
	 */
	private void updateView() {

		if (datas != null) {
			liste_offres_modr = datas.getListe_offres_modr();
			liste_offres_trade = datas.getListe_offres_trade();
		} else {
			if(Config.HCNX_DEBUG) Log.i(TAG, "datas is null");
		}

		// ----------------------
		// header
		// ----------------------

		updateTitle();

		// ----------------------
		// liste
		// ----------------------

		if (list_view != null) {
			if (liste_offres_modr != null) {

				if(Config.HCNX_DEBUG) Log.i(TAG, "liste offres modr, size : "
						+ liste_offres_modr.size());

				// Each section starts with a separator Offer of type 0 whose title is the section
				// heading. The first section's separator is added even when its list is empty.
				OffersAdapter offersAdapter = new OffersAdapter(this);

				Offer offer_title_modr = new Offer();
				offer_title_modr.setType(0);
				offer_title_modr
						.setTitreOperation(getString(R.string.Offres_Liste_Titre_modr));
				offersAdapter.addSeparatorItem(offer_title_modr);

				// offers are added two by two, padding with an empty offer
				for (int i = 0; i < liste_offres_modr.size(); i++) {

					offersAdapter.add(liste_offres_modr.get(i), 1);
					if(Config.HCNX_DEBUG) Log.i(TAG, "offerAdapter add : " + i + " "
							+ liste_offres_modr.get(i).getTitreOperation());

					i++;
					if (i < liste_offres_modr.size()) {
						offersAdapter.add(liste_offres_modr.get(i), 1);
						if(Config.HCNX_DEBUG) Log.i(TAG, "offerAdapter add : " + i + " "
								+ liste_offres_modr.get(i).getTitreOperation());
					} else {
						Offer offer = new Offer();
						offer.setType(1);
						offer.setTitreOperation("");
						offersAdapter.add(offer, 1);
						if(Config.HCNX_DEBUG) Log.i(TAG, "offerAdapter add : " + i + " "
								+ offer.getTitreOperation());
					}
				}

				// The second section, with its separator, is added only when the list is non-null
				// and non-empty. It uses type 4 for both real and padding offers.
				if (liste_offres_trade != null) {

					if (liste_offres_trade.size() > 0) {

						Offer offer_title_trade = new Offer();
						offer_title_trade.setType(0);
						offer_title_trade
								.setTitreOperation(getString(R.string.Offres_Liste_Titre_trade));
						offersAdapter.addSeparatorItem(offer_title_trade);

						for (int i = 0; i < liste_offres_trade.size(); i++) {

							offersAdapter.add(liste_offres_trade.get(i), 4);
							if(Config.HCNX_DEBUG) Log.i(TAG, "offerAdapter add : " + i
									+ " "
									+ liste_offres_trade.get(i)
											.getTitreOperation());

							i++;
							if (i < liste_offres_trade.size()) {
								offersAdapter
										.add(liste_offres_trade.get(i), 4);
								if(Config.HCNX_DEBUG) Log.i(TAG, "offerAdapter add : " + i
										+ " "
										+ liste_offres_trade.get(i)
												.getTitreOperation());
							} else {
								Offer offer = new Offer();
								offer.setType(4);
								offer.setTitreOperation("");
								offersAdapter.add(offer, 4);
								if(Config.HCNX_DEBUG) Log.i(TAG, "offerAdapter add : " + i
										+ " " + offer.getTitreOperation());
							}
						}
					}

				} else {
					if(Config.HCNX_DEBUG) Log.i(TAG, "liste_offres_trade is null");
				}

				// The listener is attached to each new adapter, because the previous adapter and
				// its listener are dropped with the old list.
				list_view.setAdapter(offersAdapter);
				offersAdapter.addListener(this);

			} else {
				if(Config.HCNX_DEBUG) Log.i(TAG, "liste_offres_modr is null");
			}

		}
	}

	/**
	 * Only records the click for the statistic sent in onPause. Any navigation happens outside
	 * this method.
	 */
	@Override
	public void onClickItem(Offer offer, int position) {
		if(Config.HCNX_DEBUG) Log.i(TAG, "position : " + position + ", offre : "
				+ offer.getTitreOperation());
		Activity_Offers_List.buttonName = Config_hcnx_tracker.EVENT_LIST_OFFERS_ITEM;
		Activity_Offers_List.eventDatas = offer.getIdOperation() + "";

	}

	/**
	 * The header is added as not selectable, and its two title views are taken from it for
	 * setFonts and updateTitle.
	 */
	private void addHeaderToListView() {
		if (mInflater != null) {

			// main view items
			View header = mInflater.inflate(R.layout.les_offres_liste_header,
					null);

			// add header to list_view
			if (header != null && list_view != null)
				list_view.addHeaderView(header, null, false);

			// titres
			if (header != null)
				tv_titre1 = (TextView) header
						.findViewById(R.id.Les_Offres_Liste_RL_RL_liste_titre1);
			if (header != null)
				tv_titre2 = (TextView) header
						.findViewById(R.id.Les_Offres_Liste_RL_RL_liste_titre2);

			// setFonts runs here and again in initComponents after the footer exists. Repeating it
			// is harmless because it only sets the typeface.
			setFonts();

		}

	}

	/**
	 * The footer is added as not selectable. Its touch handling replaces a click listener.
	 */
	private void addFooterToListView() {

		if (list_view != null) {
			// main view items
			View footer = mInflater.inflate(R.layout.les_offres_liste_br, null);

			// add footer to list_view
			if (footer != null && list_view != null)
				list_view.addFooterView(footer, null, false);

			// texts
			tv_1 = (TextView) footer
					.findViewById(R.id.Les_Offres_Liste_Item_Left_Text1);
			tv_2 = (TextView) footer
					.findViewById(R.id.Les_Offres_Liste_Item_Left_Text2);

			if (footer != null)
				background = (RelativeLayout) footer
						.findViewById(R.id.Les_Offres_Liste_Item_Br_background);

			// The listener returns true for every event, so it consumes the touch and draws the
			// pressed state by hand. ACTION_DOWN switches to the "on" look, and ACTION_UP restores
			// the "off" look and opens Activity_Offers_BR.
			if (background != null) {
				background.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						TextView tv1 = (TextView) v
								.findViewById(R.id.Les_Offres_Liste_Item_Left_Text1);
						TextView tv2 = (TextView) v
								.findViewById(R.id.Les_Offres_Liste_Item_Left_Text2);
						ImageView iv = (ImageView) v
								.findViewById(R.id.Les_Offres_Liste_Br_IV_Arrow);

						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if (tv1 != null && tv2 != null && iv != null) {
								tv1.setTextColor(Color.parseColor("#ffffff"));
								tv2.setTextColor(Color.parseColor("#ffffff"));
								iv.setImageResource(R.drawable.fleche_on);
								v.setBackgroundResource(R.drawable.fond_item_br_on);
							}
							break;
						case MotionEvent.ACTION_UP:
							if (tv1 != null && tv2 != null && iv != null) {
								tv1.setTextColor(Color.parseColor("#0d869b"));
								tv2.setTextColor(Color.parseColor("#0d869b"));
								iv.setImageResource(R.drawable.fleche_off);
								v.setBackgroundResource(R.drawable.fond_item_br_off);

								Activity_Offers_List.buttonName = Config_hcnx_tracker.EVENT_LIST_OFFERS_REDUCTION;

								intent = new Intent(Activity_Offers_List.this,
										Activity_Offers_BR.class);
								startActivityForResult(intent, 1000);
							}
							break;

						// ACTION_MOVE and ACTION_CANCEL both land here, so any finger movement
						// after the press already restores the "off" look. A later ACTION_UP still
						// starts the activity.
						default:
							if (tv1 != null && tv2 != null && iv != null) {
								tv1.setTextColor(Color.parseColor("#0d869b"));
								tv2.setTextColor(Color.parseColor("#0d869b"));
								iv.setImageResource(R.drawable.fleche_off);
								v.setBackgroundResource(R.drawable.fond_item_br_off);
							}
							break;
						}
						return true;
					}
				}); // end OnTouchListener
			}

		}
	}

	/**
	 * Counts only the real offers, not the separators or padding rows. For example, 3 offers in
	 * the first list and 2 in the second give "5 " followed by the title string.
	 */
	private void updateTitle() {

		int nb = 0;

		if (liste_offres_modr != null) {
			nb += liste_offres_modr.size();
		}

		if (liste_offres_trade != null) {
			nb += liste_offres_trade.size();
		}

		if (tv_titre2 != null)
			tv_titre2.setText(nb
					+ " "
					+ getString(R.string.Offres_Liste_Titre2));
	}

	/**
	 * Exact inverse of displayProgressBar: the progress layout is hidden and the list layout
	 * shown. Each is null-checked.
	 */
	private void hideProgressBar() {

		if(Config.HCNX_DEBUG) Log.i(TAG, "fct hide progress bar");

		if (layout_progress_bar != null) {
			layout_progress_bar.setVisibility(View.GONE);
			if(Config.HCNX_DEBUG) Log.i(TAG, "hide progress bar");
		}

		if (layout_list_view != null) {
			layout_list_view.setVisibility(View.VISIBLE);
			if(Config.HCNX_DEBUG) Log.i(TAG, "display list view");
		}
	}

	/**
	 * Hides the list layout while the progress layout is visible, so a stale list is not shown
	 * during a download.
	 */
	private void displayProgressBar() {

		if(Config.HCNX_DEBUG) Log.i(TAG, "fct display progress bar");

		if (layout_progress_bar != null) {
			layout_progress_bar.setVisibility(View.VISIBLE);
			if(Config.HCNX_DEBUG) Log.i(TAG, "display progress bar");
		}

		if (layout_list_view != null) {
			layout_list_view.setVisibility(View.GONE);
			if(Config.HCNX_DEBUG) Log.i(TAG, "hide list view");
		}
	}

}
