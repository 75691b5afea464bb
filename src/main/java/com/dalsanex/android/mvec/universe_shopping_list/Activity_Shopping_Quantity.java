/*
 * Edits the quantity and unit of one shopping-list product through an on-screen keypad and sends
 * the result to the server. onCreate binds the views, then initComponent loads the product from
 * the Shopping singleton using the id passed in the launching Intent and fills the label, quantity
 * and unit fields. The keypad has two modes, toggled by btn_4_1: in MODE_PAD the keys append
 * digits to the quantity; in MODE_UNITE they pick a unit by its index in the shared unit list.
 * Validation gathers the displayed values into an UpdateProduit_AsyncTask. Separately, onResume
 * and onPause time the visit and report it, with the last recorded button event, to Hcnx_Analytics
 * on a background thread.
 */
package com.dalsanex.android.mvec.universe_shopping_list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Product;
import com.dalsanex.android.mvec.beans.Shopping;
import com.dalsanex.android.mvec.beans.Unite;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.webservices.async_task.UpdateProduit_AsyncTask;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;
import java.util.ArrayList;

public class Activity_Shopping_Quantity extends Activity {

	/**
	 * Set in onCreate to the class's toString() value, so log lines carry the fully qualified name
	 * prefixed with "class ".
	 */
	private String TAG;

	/**
	 * Loaded once from assets in onCreate; medium is the default face, and heavy marks whichever
	 * field (quantity or unit) the keypad is currently editing.
	 */
	private Typeface tf_medium, tf_heavy;

	private TextView title, tv_label, tv_quantity, tv_unite;
	/**
	 * Keypad keys named by row and column; rows 1 to 3 plus btn_4_2 double as the ten unit-choice
	 * keys (indexes 0 to 9) in MODE_UNITE, and btn_4_1 is the mode toggle.
	 */
	private Button btn_1_1, btn_1_2, btn_1_3, btn_2_1, btn_2_2, btn_2_3,
			btn_3_1, btn_3_2, btn_3_3, btn_4_1, btn_4_2, btn_validate,
			btn_return, logo_erase;
	/**
	 * The erase key is a layout rather than a Button, so it gets a click listener but no typeface
	 * or text changes.
	 */
	private RelativeLayout btn_4_3;

	private Bundle bundle;
	private String id_product;
	private Product product;
	/**
	 * Holds MODE_PAD or MODE_UNITE; every keypad listener branches on it, and only the btn_4_1
	 * listener changes it after initComponent sets MODE_PAD.
	 */
	private int mode;

	private Shopping shopping;
	/**
	 * Shared unit list from Shopping; position i is bound to the i-th unit key, so its order
	 * decides which key picks which unit.
	 */
	private ArrayList<Unite> unite_list;
	private Intent intent;

	private static final int MODE_PAD = 0;
	private static final int MODE_UNITE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned first so every later log call in this activity has a tag.
		TAG = Activity_Shopping_Quantity.class.toString();

		setContentView(R.layout.shopping_quantity);
		// ACTIVATE TEST-FLIGHT
		TestFlight.passCheckpoint(this.getClass().toString());

		tf_medium = Typeface.createFromAsset(getAssets(),
				"fonts/FuturaStd_Medium.otf");
		tf_heavy = Typeface.createFromAsset(getAssets(),
				"fonts/FuturaStd_Heavy.otf");

		btn_return = (Button) findViewById(R.id.Shopping_Quantity_Button_Return);

		title = (TextView) findViewById(R.id.Shopping_Quantity_TextView_Title);
		tv_label = (TextView) findViewById(R.id.Shopping_Quantity_TextView_product_name);
		tv_quantity = (TextView) findViewById(R.id.Shopping_Quantity_EditText_product_quantity);
		tv_unite = (TextView) findViewById(R.id.Shopping_Quantity_EditText_product_unite);

		btn_1_1 = (Button) findViewById(R.id.Shopping_Quantity_LL_pad_row_1_col_1);
		btn_1_2 = (Button) findViewById(R.id.Shopping_Quantity_LL_pad_row_1_col_2);
		btn_1_3 = (Button) findViewById(R.id.Shopping_Quantity_LL_pad_row_1_col_3);
		btn_2_1 = (Button) findViewById(R.id.Shopping_Quantity_LL_pad_row_2_col_1);
		btn_2_2 = (Button) findViewById(R.id.Shopping_Quantity_LL_pad_row_2_col_2);
		btn_2_3 = (Button) findViewById(R.id.Shopping_Quantity_LL_pad_row_2_col_3);
		btn_3_1 = (Button) findViewById(R.id.Shopping_Quantity_LL_pad_row_3_col_1);
		btn_3_2 = (Button) findViewById(R.id.Shopping_Quantity_LL_pad_row_3_col_2);
		btn_3_3 = (Button) findViewById(R.id.Shopping_Quantity_LL_pad_row_3_col_3);
		btn_4_1 = (Button) findViewById(R.id.Shopping_Quantity_LL_pad_row_4_col_1);
		btn_4_2 = (Button) findViewById(R.id.Shopping_Quantity_LL_pad_row_4_col_2);
		btn_4_3 = (RelativeLayout) findViewById(R.id.Shopping_Quantity_LL_pad_row_4_col_3);

		logo_erase = (Button) findViewById(R.id.Shopping_Quantity_btn_errase);

		btn_validate = (Button) findViewById(R.id.button_Infos_Banc_Supp);

		// Must be fetched before initComponent, which looks up the product through it; the
		// listeners wired afterwards also rely on the views found above.
		shopping = Shopping.getInstance();

		// initComponent runs before the listeners are attached, so mode, product and unite_list
		// are already set by the time any click can arrive.
		initComponent();
		actionBtnReturn();
		actionBtnValidete();
		actionBtnPad();
	}

//////////////////////////////////////////////////////////
	/* HCNX TRACKER API */
	private Hcnx_Analytics analytics;
	private User user;
	private Datas datas;

	private String activityName;
	/**
	 * Records what ended the visit: onResume resets it to the external event, and the return,
	 * validate and back actions overwrite it, so onPause reports whichever happened last.
	 */
	private String buttonName;
	/**
	 * Never reassigned in this class, so every stat request sends an empty event payload.
	 */
	private String eventDatas="";
	
	/**
	 * Start and end of the visit; beginning is taken in onResume and end in the onPause thread,
	 * giving the duration that is reported.
	 */
	private Timestamp beginningTime, endTime;
	private long beginning, end;

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting here means a visit that resumes after a previous validate or back press starts
		// again as an external event.
		activityName = Config_hcnx_tracker.VIEW_SHOPLIST_QUANTITY;
		buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		beginningTime = new Timestamp(System.currentTimeMillis());
		beginning = beginningTime.getTime();
	}

	@Override
	protected void onPause() {
		super.onPause();
		/* TRACK HCNX-ANALYTICS */
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Runs on the background thread, so the end time is taken when the thread
				// executes, slightly after onPause returns.
				endTime = new Timestamp(System.currentTimeMillis());
				end = endTime.getTime();
				int view_duration = Hcnx_Analytics.getViewDuration(beginning,
						end);

				try {
					// Each of analytics, user and datas is required; if one is missing nothing is
					// sent and, in debug builds, the missing one is logged.
					if (analytics != null) {
						if (user != null) {
							if (datas != null) {
								analytics.hcnxStatRequest(activityName, buttonName,
										eventDatas, view_duration,
										String.valueOf(user.getIdMemb()),
										user.getNotificationsToken(),
										String.valueOf(datas.getLatitude()),
										String.valueOf(datas.getLongitude()));
							} else if (Config.HCNX_DEBUG) {
								Log.i(TAG, "datas is null");
							}
						} else if (Config.HCNX_DEBUG) {
							Log.i(TAG, "user is null");
						}
					} else if (Config.HCNX_DEBUG) {
						Log.i(TAG, "analytics is null");
					}
				} catch (Exception e) {
					// Any failure in the stat request is swallowed so it can never crash the
					// activity; the message is logged only when HCNX_DEBUG is on.
					if (Config.HCNX_DEBUG) {
						Log.i(TAG, e.getMessage());
					}
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		// Marks the visit as ended by the back key so the pending onPause report carries that
		// event instead of the external one.
		super.onBackPressed();
		buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
	}
//////////////////////////////////////////////////////////
	
	private void initComponent() {

		// Singletons used by the onPause analytics thread; they are captured here because onCreate
		// always runs before the first onPause.
		user = User.getInstance();
		datas = Datas.getInstance();
		analytics = Hcnx_Analytics.getInstance(this);
		
		// Applies the medium face everywhere first; the lines below then override the quantity
		// field with the heavy face, so this call must stay before them.
		setFonts();

		intent = getIntent();
		if (intent != null) {

			bundle = intent.getExtras();
			if (bundle != null) {
				// The product id travels under this extra key; if the Intent or its extras are
				// missing, id_product stays null and no product is loaded.
				id_product = bundle.getString("position_product_list");

				if (id_product == null) {
					if (Config.HCNX_DEBUG) {
						Log.i(TAG, "id_product is null");
					}
				}
			}
		}

		mode = MODE_PAD;

		// A null or empty id leaves product null, so the fields keep their layout text and
		// validation sends empty strings for the product's own values.
		if (id_product != null && !"".equals(id_product)) {
			product = shopping.getProduct(id_product);
		}

		if (tv_label != null && product != null) {
			tv_label.setText(product.getLabel());
		}

		if (tv_quantity != null && product != null) {
			// The quantity is stored as text, and the keypad later edits this text directly.
			tv_quantity.setText(product.getQuantity());
		}
		// Starting in MODE_PAD, the quantity is highlighted in teal with the heavy face and the
		// unit is dimmed grey; the btn_4_1 toggle swaps these two styles.
		if (tv_quantity != null) {
			tv_quantity.setTextColor(Color.parseColor("#0e859a"));
		}
		if (tv_quantity != null) {
			tv_quantity.setTypeface(tf_heavy);
		}

		if (tv_unite != null && product != null) {
			tv_unite.setText(product.getSymbol_unite());
		}
		if (tv_unite != null) {
			tv_unite.setTextColor(Color.parseColor("#4A4A4A"));
		}
		if (tv_unite != null) {
			tv_unite.setTypeface(tf_medium);
		}

		// Read after the product lookup; unit mode indexes this list by key position.
		unite_list = shopping.getUnite_list();
	}

	/**
	 * Covers the title, the three text fields, the eleven keypad Buttons and the validate button;
	 * the return button, the erase logo and the btn_4_3 layout keep their layout fonts.
	 */
	private void setFonts() {

		if (title != null) {
			title.setTypeface(tf_medium);
		}
		if (tv_label != null) {
			tv_label.setTypeface(tf_medium);
		}
		if (tv_quantity != null) {
			tv_quantity.setTypeface(tf_medium);
		}
		if (tv_unite != null) {
			tv_unite.setTypeface(tf_medium);
		}
		if (btn_1_1 != null) {
			btn_1_1.setTypeface(tf_medium);
		}
		if (btn_1_2 != null) {
			btn_1_2.setTypeface(tf_medium);
		}
		if (btn_1_3 != null) {
			btn_1_3.setTypeface(tf_medium);
		}
		if (btn_2_1 != null) {
			btn_2_1.setTypeface(tf_medium);
		}
		if (btn_2_2 != null) {
			btn_2_2.setTypeface(tf_medium);
		}
		if (btn_2_3 != null) {
			btn_2_3.setTypeface(tf_medium);
		}
		if (btn_3_1 != null) {
			btn_3_1.setTypeface(tf_medium);
		}
		if (btn_3_2 != null) {
			btn_3_2.setTypeface(tf_medium);
		}
		if (btn_3_3 != null) {
			btn_3_3.setTypeface(tf_medium);
		}
		if (btn_4_1 != null) {
			btn_4_1.setTypeface(tf_medium);
		}
		if (btn_4_2 != null) {
			btn_4_2.setTypeface(tf_medium);
		}
		if (btn_validate != null) {
			btn_validate.setTypeface(tf_medium);
		}
	}

	private void actionBtnReturn() {
		if (btn_return != null) {
			btn_return.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sets the event before finish so the analytics report sent from onPause names
					// the return button.
					buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
					
					finish();
				}
			});
		}
	}

	private void actionBtnValidete() {
		if (btn_validate != null) {
			btn_validate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds the seven arguments for the update task; each value starts from the
					// stored product and is then replaced by what the screen shows, so user edits
					// win over the stored values.
					buttonName = Config_hcnx_tracker.EVENT_SHOPLIST_QUANTITY_VALIDATE;
					
					String id_product = "";
					String label_product = "";
					String quantity_product = "";
					String id_category = "";
					String id_unite = "";
					String raye = "";
					// Always "1" here and passed as the last task argument.
					String finish_after_update = "1";

					if (product == null) {
						if (Config.HCNX_DEBUG) {
							Log.i(TAG, "onClick btn validate => product is null");
						}
					}

					if (product != null) {
						id_product = product.getId_product();
					}

					if (product != null) {
						label_product = product.getLabel();
					}
					// The label view is never edited in this activity, so this normally resends
					// the label set by initComponent.
					if (tv_label != null) {
						label_product = tv_label.getText().toString();

						if (label_product == null) {
							label_product = "";
						}
					} else {
						if (Config.HCNX_DEBUG) {
							Log.i(TAG, "tv_label is null");
						}
					}

					if (product != null) {
						quantity_product = product.getQuantity();
					}
					// An empty quantity, which cannot come from the erase key since it writes "0",
					// is also sent as "0".
					if (tv_quantity != null) {
						quantity_product = tv_quantity.getText().toString();

						if ("".equals(quantity_product) || quantity_product == null) {
							quantity_product = "0";
						}
					} else {
						if (Config.HCNX_DEBUG) {
							Log.i(TAG, "tv_quantity is null");
						}
					}

					if (product != null) {
						id_category = product.getId_category();
					}

					if (product != null) {
						id_unite = product.getId_unite();
					}
					// The displayed unit symbol is mapped back to a unit id through Shopping; an
					// empty symbol, left by erasing in unit mode, is sent as "0".
					if (tv_unite != null && shopping != null) {
						String unite = tv_unite.getText().toString();

						if (unite != null && !"".equals(unite)) {
							id_unite = shopping.getUnite(unite);
						} else {
							id_unite = "0";
						}
					} else {
						if (Config.HCNX_DEBUG) {
							Log.i(TAG, "shopping is null or tv_unite is null");
						}
					}

					// Sent as "1" or "0"; with no product it stays "" like the other product-only
					// fields.
					if (product != null) {
						if (product.getRaye()) {
							raye = "1";
						} else {
							raye = "0";
						}
					}

					// Argument order matters: id, label, quantity, category id, unit id, raye
					// flag, then finish_after_update.
					new UpdateProduit_AsyncTask(Activity_Shopping_Quantity.this)
							.execute(id_product, label_product,
									quantity_product, id_category, id_unite,
									raye, finish_after_update);
				}
			});
		}
	}

	private void actionBtnPad() {
		if (btn_1_1 != null) {
			btn_1_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every unit-capable key follows this pattern: in pad mode it appends its
					// digit string; in unit mode it shows the symbol of the unit at its own index,
					// and does nothing when the list is shorter than that index.
					if (mode == MODE_PAD) {
						updateQuantity(getString(R.string.shopping_quantity_pad_1));
					} else if (mode == MODE_UNITE) {
						// Key 1 picks index 0, key 2 index 1, and so on up to btn_4_2, which picks
						// index 9.
						if (tv_unite != null && unite_list.size() > 0) {
							tv_unite.setText((unite_list.get(0)).getSymbol());
						}
					}
				}
			});
		}

		if (btn_1_2 != null) {
			btn_1_2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mode == MODE_PAD) {
						updateQuantity(getString(R.string.shopping_quantity_pad_2));
					} else if (mode == MODE_UNITE) {
						if (unite_list.size() > 1) {
							tv_unite.setText((unite_list.get(1)).getSymbol());
						}
					}
				}
			});
		}

		if (btn_1_3 != null) {
			btn_1_3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mode == MODE_PAD) {
						updateQuantity(getString(R.string.shopping_quantity_pad_3));
					} else if (mode == MODE_UNITE) {
						if (unite_list.size() > 2) {
							tv_unite.setText((unite_list.get(2)).getSymbol());
						}
					}
				}
			});
		}

		if (btn_2_1 != null) {
			btn_2_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mode == MODE_PAD) {
						updateQuantity(getString(R.string.shopping_quantity_pad_4));
					} else if (mode == MODE_UNITE) {
						if (unite_list.size() > 3) {
							tv_unite.setText((unite_list.get(3)).getSymbol());
						}
					}
				}
			});
		}

		if (btn_2_2 != null) {
			btn_2_2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mode == MODE_PAD) {
						updateQuantity(getString(R.string.shopping_quantity_pad_5));
					} else if (mode == MODE_UNITE) {
						if (unite_list.size() > 4) {
							tv_unite.setText((unite_list.get(4)).getSymbol());
						}
					}
				}
			});
		}

		if (btn_2_3 != null) {
			btn_2_3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mode == MODE_PAD) {
						updateQuantity(getString(R.string.shopping_quantity_pad_6));
					} else if (mode == MODE_UNITE) {
						if (unite_list.size() > 5) {
							tv_unite.setText((unite_list.get(5)).getSymbol());
						}
					}
				}
			});
		}

		if (btn_3_1 != null) {
			btn_3_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mode == MODE_PAD) {
						updateQuantity(getString(R.string.shopping_quantity_pad_7));
					} else if (mode == MODE_UNITE) {
						if (unite_list.size() > 6) {
							tv_unite.setText((unite_list.get(6)).getSymbol());
						}
					}
				}
			});
		}

		if (btn_3_2 != null) {
			btn_3_2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mode == MODE_PAD) {
						updateQuantity(getString(R.string.shopping_quantity_pad_8));
					} else if (mode == MODE_UNITE) {
						if (unite_list.size() > 7) {
							tv_unite.setText((unite_list.get(7)).getSymbol());
						}
					}
				}
			});
		}

		if (btn_3_3 != null) {
			btn_3_3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mode == MODE_PAD) {
						updateQuantity(getString(R.string.shopping_quantity_pad_9));
					} else if (mode == MODE_UNITE) {
						if (unite_list.size() > 8) {
							tv_unite.setText((unite_list.get(8)).getSymbol());
						}
					}
				}
			});
		}

		if (btn_4_1 != null) {
			btn_4_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sizes are in scaled pixels; unit labels use the smaller size so longer names
					// fit.
					final float TEXT_SIZE_MODE_UNITE = 14;
					final float TEXT_SIZE_MODE_PAD = 20;

					if (mode == MODE_PAD) {
						
						// Switching to unit mode: the unit field takes the highlight, and each
						// unit key is relabelled with the unit's label (the field itself later
						// shows the symbol).
						mode = MODE_UNITE;

						if (tv_quantity != null) {
							tv_quantity.setTextColor(Color.parseColor("#4A4A4A"));
						}
						if (tv_quantity != null) {
							tv_quantity.setTypeface(tf_medium);
						}

						if (tv_unite != null) {
							tv_unite.setTextColor(Color.parseColor("#0E859A"));
						}
						if (tv_unite != null) {
							tv_unite.setTypeface(tf_heavy);
						}

						// Only keys with a matching unit are relabelled; with, say, four units,
						// keys from btn_2_2 on keep their digit labels but ignore clicks in this
						// mode.
						if (btn_1_1 != null && unite_list.size() > 0) {
							btn_1_1.setText((unite_list.get(0)).getLabel());
							btn_1_1.setTextSize(TEXT_SIZE_MODE_UNITE);
						}
						if (btn_1_2 != null && unite_list.size() > 1) {
							btn_1_2.setText((unite_list.get(1)).getLabel());
							btn_1_2.setTextSize(TEXT_SIZE_MODE_UNITE);
						}
						if (btn_1_3 != null && unite_list.size() > 2) {
							btn_1_3.setText((unite_list.get(2)).getLabel());
							btn_1_3.setTextSize(TEXT_SIZE_MODE_UNITE);
						}
						if (btn_2_1 != null && unite_list.size() > 3) {
							btn_2_1.setText((unite_list.get(3)).getLabel());
							btn_2_1.setTextSize(TEXT_SIZE_MODE_UNITE);
						}
						if (btn_2_2 != null && unite_list.size() > 4) {
							btn_2_2.setText((unite_list.get(4)).getLabel());
							btn_2_2.setTextSize(TEXT_SIZE_MODE_UNITE);
						}
						if (btn_2_3 != null && unite_list.size() > 5) {
							btn_2_3.setText((unite_list.get(5)).getLabel());
							btn_2_3.setTextSize(TEXT_SIZE_MODE_UNITE);
						}
						if (btn_3_1 != null && unite_list.size() > 6) {
							btn_3_1.setText((unite_list.get(6)).getLabel());
							btn_3_1.setTextSize(TEXT_SIZE_MODE_UNITE);
						}
						if (btn_3_2 != null && unite_list.size() > 7) {
							btn_3_2.setText((unite_list.get(7)).getLabel());
							btn_3_2.setTextSize(TEXT_SIZE_MODE_UNITE);
						}
						if (btn_3_3 != null && unite_list.size() > 8) {
							btn_3_3.setText((unite_list.get(8)).getLabel());
							btn_3_3.setTextSize(TEXT_SIZE_MODE_UNITE);
						}

						// The toggle key shows the alternate text in the large size while in unit
						// mode and the normal text in the small size in pad mode.
						if (btn_4_1 != null) {
							btn_4_1.setText(getString(R.string.shopping_quantity_pad_10_bis));
							btn_4_1.setTextSize(TEXT_SIZE_MODE_PAD);
						}

						if (btn_4_2 != null && unite_list.size() > 9) {
							btn_4_2.setText((unite_list.get(9)).getLabel());
							btn_4_2.setTextSize(TEXT_SIZE_MODE_UNITE);
						}

						// Hides the erase icon while in unit mode, where the erase key clears the
						// unit instead of a digit.
						if (logo_erase != null) {
							logo_erase
									.setBackgroundResource(android.R.color.transparent);
						}

					} else if (mode == MODE_UNITE) {
						
						// Switching back to pad mode restores the quantity highlight and the digit
						// labels from resources, whatever units had been shown.
						mode = MODE_PAD;

						if (tv_quantity != null) {
							tv_quantity.setTextColor(Color.parseColor("#0E859A"));
						}
						if (tv_quantity != null) {
							tv_quantity.setTypeface(tf_heavy);
						}
						if (tv_unite != null) {
							tv_unite.setTextColor(Color.parseColor("#4A4A4A"));
						}
						if (tv_unite != null) {
							tv_unite.setTypeface(tf_medium);
						}

						if (btn_1_1 != null) {
							btn_1_1.setText(getString(R.string.shopping_quantity_pad_1));
							btn_1_1.setTextSize(TEXT_SIZE_MODE_PAD);
						}
						if (btn_1_2 != null) {
							btn_1_2.setText(getString(R.string.shopping_quantity_pad_2));
							btn_1_2.setTextSize(TEXT_SIZE_MODE_PAD);
						}
						if (btn_1_3 != null) {
							btn_1_3.setText(getString(R.string.shopping_quantity_pad_3));
							btn_1_3.setTextSize(TEXT_SIZE_MODE_PAD);
						}
						if (btn_2_1 != null) {
							btn_2_1.setText(getString(R.string.shopping_quantity_pad_4));
							btn_2_1.setTextSize(TEXT_SIZE_MODE_PAD);
						}
						if (btn_2_2 != null) {
							btn_2_2.setText(getString(R.string.shopping_quantity_pad_5));
							btn_2_2.setTextSize(TEXT_SIZE_MODE_PAD);
						}
						if (btn_2_3 != null) {
							btn_2_3.setText(getString(R.string.shopping_quantity_pad_6));
							btn_2_3.setTextSize(TEXT_SIZE_MODE_PAD);
						}
						if (btn_3_1 != null) {
							btn_3_1.setText(getString(R.string.shopping_quantity_pad_7));
							btn_3_1.setTextSize(TEXT_SIZE_MODE_PAD);
						}
						if (btn_3_2 != null) {
							btn_3_2.setText(getString(R.string.shopping_quantity_pad_8));
							btn_3_2.setTextSize(TEXT_SIZE_MODE_PAD);
						}
						if (btn_3_3 != null) {
							btn_3_3.setText(getString(R.string.shopping_quantity_pad_9));
							btn_3_3.setTextSize(TEXT_SIZE_MODE_PAD);
						}

						if (btn_4_1 != null) {
							btn_4_1.setText(getString(R.string.shopping_quantity_pad_10));
							btn_4_1.setTextSize(TEXT_SIZE_MODE_UNITE);
						}
						if (btn_4_2 != null) {
							btn_4_2.setText(getString(R.string.shopping_quantity_pad_11));
							btn_4_2.setTextSize(TEXT_SIZE_MODE_PAD);
						}

						// Restores the erase key's icon for digit deletion.
						if (logo_erase != null) {
							logo_erase
									.setBackgroundResource(R.drawable.shopping_quantity_button_return);
						}
					}

				}
			});
		}

		if (btn_4_2 != null) {
			btn_4_2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Bottom-row digit key; in unit mode it is the tenth unit key, reached only
					// when the list holds more than nine units.
					if (mode == MODE_PAD) {
						updateQuantity(getString(R.string.shopping_quantity_pad_11));
					} else if (mode == MODE_UNITE) {
						if (unite_list.size() > 9) {
							tv_unite.setText((unite_list.get(9)).getSymbol());
						}
					}
				}
			});
		}

		if (btn_4_3 != null) {
			btn_4_3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// In pad mode erase drops the last character of the quantity, and never leaves
					// the field empty.
					if (mode == MODE_PAD) {

						String quantity = "";
						if (tv_quantity != null) {
							quantity = tv_quantity.getText().toString();
						}
						try {
							// "123" becomes "12"; a single character such as "7", or an empty
							// field, becomes "0".
							if (quantity.length() > 1) {
								quantity = quantity.substring(0,
										quantity.length() - 1);
							} else {
								quantity = "0";
							}
						} catch (IndexOutOfBoundsException exception) {
							quantity = "0";
						}

						if (tv_quantity != null) {
							tv_quantity.setText(quantity);
						}
					} else if (mode == MODE_UNITE) {
						// In unit mode erase clears the unit symbol, which validation then sends
						// as unit id "0".
						if (tv_unite != null) {
							tv_unite.setText("");
						}
					}
				}
			});
		}
	}

	/**
	 * Appends a keypad string to the displayed quantity, treating a lone "0" as empty so that a
	 * new digit replaces it instead of making a leading zero.
	 */
	private void updateQuantity(String param) {
		if (tv_quantity != null) {
			String quantity = tv_quantity.getText().toString();
			if (quantity != null) {

				// For example "0" plus "5" gives "5", while "12" plus "3" gives "123"; no length
				// limit is applied.
				if ("0".equals(quantity)) {
					tv_quantity.setText(param);
				} else {
					tv_quantity.setText(quantity + param);
				}
			} else {
				if (Config.HCNX_DEBUG) {
					Log.i(TAG, "quantity is null");
				}
			}

		} else {
			if (Config.HCNX_DEBUG) {
				Log.i(TAG, "tv_quantity is null");
			}
		}
	}
}
