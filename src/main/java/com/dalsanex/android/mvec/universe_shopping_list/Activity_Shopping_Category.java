/*
 * Lets the user pick a category for one shopping-list product and save it. onCreate reads the
 * product id from the "position_product_list" extra and builds a list with a header showing the
 * product and a footer; initComponents looks the product up in the Shopping singleton, fills the
 * adapter with its categories and marks the product's current one. Tapping a row stores its id in
 * id_category and moves the check mark, and the validate button sends the product with that
 * category through UpdateProduit_AsyncTask. onResume and onPause time the visit and report it
 * together with buttonName, which records how the screen was used or left.
 */
package com.dalsanex.android.mvec.universe_shopping_list;

import static com.dalsanex.android.mvec.Config.HCNX_DEBUG;

import android.app.Activity;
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

import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Category;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Product;
import com.dalsanex.android.mvec.beans.Shopping;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.webservices.async_task.UpdateProduit_AsyncTask;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;
import java.util.ArrayList;

public class Activity_Shopping_Category extends Activity implements CategoryAdapter.CategoryAdapterOnClickListener {
	
	private Context				context;
	private View				header, footer;
	private String				TAG;
	private ListView			lv;
	private CategoryAdapter		category_adapter;
	private Button				btn_return, btn_validate;
	private TextView			tv_title, tv_label, tv_unite, tv_quantity;
	private Bundle				bundle;
	private Shopping			shopping;
	private Intent				intent;
	private Typeface			tf_medium;
	/**
	 * id_category starts as the product's own category, is overwritten by each tapped row, and is
	 * the value sent on validate.
	 */
	private String				product_id, id_category;
	private Product				product;
	private ArrayList<Category>	category_list;
	private User				user;
	private Datas				datas;
	private Hcnx_Analytics		analytics;
	
	// Tracking variables
	private String				activityName;
	/**
	 * Set to EVENT_EXTERNAL on each onResume and overwritten by back or validate, so the report
	 * from onPause says which action came last.
	 */
	private String				buttonName;
	private String				eventDatas	= "";
	private Timestamp			beginningTime, endTime;
	private long				beginning, end;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		TAG = Activity_Shopping_Category.class.toString();
		
		// Recuperation de l'identifiant du produit selectionné
		intent = Activity_Shopping_Category.this.getIntent();
		if (intent != null) {
			bundle = intent.getExtras();
			if (bundle != null) {
				// If the extra is missing, product_id stays null, initComponents leaves product
				// null, the header stays empty and validate does nothing.
				product_id = bundle.getString("position_product_list");
			}
		}
		
		setContentView(R.layout.shopping_category);
		
		TestFlight.passCheckpoint(getClass().toString());
		
		tf_medium = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd_Medium.otf");
		
		lv = (ListView) findViewById(R.id.Shopping_Category_ListView);
		// Inflated with no parent, so its views are looked up on header rather than on the
		// activity.
		header = LayoutInflater.from(context).inflate(R.layout.shopping_category_header, null);
		if (lv != null && header != null) {
			lv.addHeaderView(header);
		}
		btn_return = (Button) header.findViewById(R.id.Shopping_Category_Button_Return);
		tv_title = (TextView) header.findViewById(R.id.Shopping_Category_TextView_Title);
		tv_label = (TextView) header.findViewById(R.id.Shopping_Category_TextView_product_name);
		tv_unite = (TextView) header.findViewById(R.id.Shopping_Category_EditText_product_unite);
		tv_quantity = (TextView) header.findViewById(R.id.Shopping_Category_EditText_product_quantity);
		
		footer = LayoutInflater.from(context).inflate(R.layout.shopping_category_footer, null);
		if (lv != null && footer != null) {
			lv.addFooterView(footer);
		}
		btn_validate = (Button) findViewById(R.id.Shopping_Category_Button_Validate);
		
		shopping = Shopping.getInstance();
		// Created before initComponents, which fills it and attaches it to the list.
		category_adapter = new CategoryAdapter((Activity) this.context);
		
		// initComponents must run first because it loads the product that the validate listener
		// reads when clicked.
		initComponents();
		actionBtnReturn();
		actionBtnValidate();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		/* Start tracking */
		activityName = Config_hcnx_tracker.VIEW_SHOPLIST_CATEGORY;
		buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		beginningTime = new Timestamp(System.currentTimeMillis());
		beginning = beginningTime.getTime();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// End tracking
		new Thread(new Runnable() {
			@Override
			public void run() {
				endTime = new Timestamp(System.currentTimeMillis());
				end = endTime.getTime();
				int duration = Hcnx_Analytics.getViewDuration(beginning, end);
				
				try {
					if (analytics != null) {
						if (user != null) {
							if (datas != null) {
								// The stat is sent only when analytics, user and datas are all
								// present; otherwise the gap is only logged in debug builds.
								analytics.hcnxStatRequest(activityName, buttonName, eventDatas, duration, String.valueOf(user.getIdMemb()),
										user.getNotificationsToken(), String.valueOf(datas.getLatitude()), String.valueOf(datas.getLongitude()));
							}
							else {
								if (HCNX_DEBUG) Log.i(TAG, "datas is null");
							}
						}
						else {
							if (HCNX_DEBUG) Log.i(TAG, "user is null");
						}
					}
					else {
						if (HCNX_DEBUG) Log.i(TAG, "analytics is null");
					}
				}
				catch (Exception e) {
					// Any failure in the request is swallowed and logged only in debug builds.
					if (HCNX_DEBUG) Log.i(TAG, e.getMessage());
				}
			}
		}).start();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Set after super.onBackPressed has started finishing, but onPause runs later, so the
		// report still sees EVENT_BACK_BUTTON.
		buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
	}
	
	private void initComponents() {
		user = User.getInstance();
		datas = Datas.getInstance();
		analytics = Hcnx_Analytics.getInstance(this);
		
		// Initialisation des polices d'écritures
		setFonts();
		
		// A null or empty id skips the lookup entirely.
		if (shopping != null && product_id != null && !"".equals(product_id)) {
			product = shopping.getProduct(product_id);
		}
		else {
			product = null;
		}
		
		if (product != null) {
			if (tv_label != null) {
				tv_label.setText(product.getLabel());
			}
			if (tv_quantity != null) {
				tv_quantity.setText(product.getQuantity());
			}
			if (tv_unite != null) {
				tv_unite.setText(product.getSymbol_unite());
			}
			id_category = product.getId_category();
		}
		if (category_adapter != null && product != null) {
			// Tells the adapter which category is currently selected, so that category is the one
			// shown as checked.
			category_adapter.setCategory(product.getId_category());
		}
		if (shopping != null) {
			category_list = shopping.getShopping_list();
			if (category_list != null && category_adapter != null) {
				for (int i = 0; i < category_list.size(); i++) {
					if (HCNX_DEBUG) Log.i(TAG, "categiorie n°" + i + ", " + category_list.get(i).getLabel() + ", couleur : " + category_list.get(i).getColor());
					// Added in shopping-list order, so adapter positions match the indices of
					// category_list.
					category_adapter.add(category_list.get(i));
				}
				if (lv != null && category_adapter != null) {
					lv.setAdapter(category_adapter);
					// Registers this activity so that row taps reach onClickItem.
					category_adapter.addOnClickListener(this);
					category_adapter.notifyDataSetChanged();
				}
			}
		}
		
	}
	
	/** Attribution de la police d'écriture principale */
	private void setFonts() {
		if (tv_title != null) {
			tv_title.setTypeface(tf_medium);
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
		if (btn_validate != null) {
			btn_validate.setTypeface(tf_medium);
		}
		if (tv_title != null) {
			tv_title.setTypeface(tf_medium);
		}
	}
	
	private void actionBtnReturn() {
		if (btn_return != null) {
			btn_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonName = Config_hcnx_tracker.EVENT_BACK_BUTTON;
					finish();
				}
			});
		}
	}
	
	private void actionBtnValidate() {
		if (btn_validate != null) {
			btn_validate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// valide is always "1"; raye is "1" or "0" depending on product.getRaye().
					String raye, valide = "1";
					buttonName = Config_hcnx_tracker.EVENT_SHOPLIST_CATEGORY_VALIDATE;
					if (product == null) {
						return;
					}
					if (product.getRaye()) {
						raye = "1";
					}
					else {
						raye = "0";
					}
					
					// Sends the product's stored fields except for the category, which comes from
					// id_category and may differ from the product's own. The product object itself
					// is not changed here.
					new UpdateProduit_AsyncTask(context).execute(new String[] {
							product.getId_product(), product.getLabel(),
							product.getQuantity(), id_category, product.getId_unite(),
							raye, valide
					});
				}
			});
		}
	}
	
	@Override
	public void onClickItem(Category category, int position, View v) {
		ImageView iv_c;
		int nb = 0;
		if (HCNX_DEBUG) Log.i(TAG, "position : " + position + ", category : " + category.getLabel());
		id_category = category.getId_category();
		
		// Allumage du chek
		if (category_adapter != null) {
			nb = category_adapter.getCount();
			// Keeps the adapter's selection in step with the tap so that rows rebuilt later show
			// the right mark.
			category_adapter.setCategory(id_category);
		}
		
		// Rows are found by an integer tag equal to their position; rows not attached to the list
		// return null and are skipped.
		for (int i = 0; i < nb; i++) {
			v = lv.findViewWithTag(i);
			if (v != null) {
				iv_c = (ImageView) v.findViewById(R.id.Shopping_Category_Item_Coche);
				if (iv_c != null) {
					iv_c.setVisibility(View.GONE);
				}
			}
		}
		// Only the tapped row is then marked, giving a single visible check.
		v = lv.findViewWithTag(position);
		if (v != null) {
			iv_c = (ImageView) v.findViewById(R.id.Shopping_Category_Item_Coche);
			if (iv_c != null) {
				iv_c.setVisibility(View.VISIBLE);
			}
		}
	}
}
