/*
 * Shows the shopping list kept in the Shopping singleton as a pull-to-refresh list, with a header
 * for adding a product and a footer for deleting striped products. getShoppingList fetches the
 * list on a background thread; then, on the UI thread, updateListView flattens the categories into
 * category rows and product rows, and updateTitle shows the product count. A dimmed "alpha" mode,
 * whose flag lives in shopping.getBool_alpha(), swaps header, row and footer controls for their
 * _alpha twins. Tapping a product toggles this mode, while Back and most other taps only turn it
 * off. On ACTION_UP the shared touch listener tells taps from horizontal swipes, and a swipe flips
 * a product's striped look and sends the change through UpdateProduit_AsyncTask. Views, the
 * context and the adapter are held in static fields read by the static helpers and by
 * updateViaSynchTask, so onCreate, which fills them, must run before any of those.
 */
package com.dalsanex.android.mvec.universe_shopping_list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsanex.android.high_tracker.beans.Hcnx_Analytics;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Category;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.Product;
import com.dalsanex.android.mvec.beans.Shopping;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;
import com.dalsanex.android.mvec.webservices.async_task.AjoutProduit_AsyncTask;
import com.dalsanex.android.mvec.webservices.async_task.GetUnites_AsyncTask;
import com.dalsanex.android.mvec.webservices.async_task.SuppProduitRayes_AsyncTask;
import com.dalsanex.android.mvec.webservices.async_task.UpdateProduit_AsyncTask;
import com.markupartist.android.widget.PullToRefreshListView;
import com.testflightapp.lib.TestFlight;

import java.sql.Timestamp;
import java.util.ArrayList;

public class Activity_Shopping_List extends Activity {
	
	/**
	 * Set to this activity in onCreate and cast back to Activity so that its getParent() can serve
	 * as the context for the adapter, toasts, async tasks and title strings; every static method
	 * that reads it needs onCreate to have run.
	 */
	private static Context context = null;
	private static String TAG;
	private static InputMethodManager imm;
	private static ProgressBar hcnx_progress;
	/**
	 * Replaced by a new adapter on each updateListView call; its getCount() is the row count
	 * handed to setAlpha_List everywhere.
	 */
	private static ShoppingListAdapter sh_adapter;
	private static PullToRefreshListView shopping_liste_view;
	
	/**
	 * Each control here has an _alpha twin in the same header or footer; the setAlpha_* methods
	 * show one of the pair and hide the other, so a change to one usually needs the same change to
	 * its twin.
	 */
	private static Button button_delete_raye, button_delete_raye_alpha, button_add, button_add_alpha;
	private static EditText et_new_product, et_new_product_alpha;
	private static LinearLayout layout_add, layout_add_alpha, ll_add, ll_add_alpha;
	private static RelativeLayout layout_edit_new_product, layout_edit_new_product_alpha;
	
	private static Shopping shopping;
	private static View header, footer;
	
	private Typeface tf_medium;
	
	private static TextView title, tv_new_product, tv_new_product_alpha;
	
	//layouts
	private static LinearLayout ll_category, ll_category_alpha;
	/**
	 * Sub-views of a single list row, overwritten by getLayout every time a row is styled; they
	 * only refer to the row passed to the latest getLayout call, so they must be read right after
	 * it.
	 */
	private static RelativeLayout rl_product_alpha, rl_product_off, rl_product_on;
	//images
	private static ImageView iv_striped;
	//textviews
	private static TextView tv_label_alpha, tv_label_on, tv_label_off, tv_quantity_alpha, tv_quantity_on, tv_quantity_off, tv_unite_alpha, tv_unite_on, tv_unite_off;
	
	//swipe padding
	private static int paddingx = 0, initialx = 0, currentx = 0;
	/**
	 * Touch tracking shared by every row: initial* is where ACTION_DOWN landed and padding* is the
	 * offset of the latest ACTION_MOVE from that point. The y values are only reset by the next
	 * ACTION_DOWN, while the x values are also cleared at the end of ACTION_UP.
	 */
	private static int paddingy = 0, initialy = 0, currenty = 0;
	
	public static Boolean bool_alpha = false;
	
	private String eventDatas = "";
	private Hcnx_Analytics analytics;
	private String activityName;
	private Datas datas;
	private Timestamp beginningTime;
	private Timestamp endTime;
	private long beginning;
	private long end;
	private User user;
	/**
	 * False from onCreate until the first onResume ends, so the first resume, which follows
	 * onCreate and its own fetch, does not redraw the list a second time.
	 */
	private Boolean bool_activity_started;
	/**
	 * Event name reported with the view statistic in onPause; onResume resets it to
	 * EVENT_EXTERNAL, and being public static it can be changed without an instance before the
	 * pause is reported.
	 */
	public static String buttonName;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Config.HCNX_DEBUG){Log.i(TAG, "OnCreate");}
		
		context = this;
        TAG = Activity_Shopping_List.class.toString();
		bool_activity_started = false;
		setContentView(R.layout.shopping_list);
		
		TestFlight.passCheckpoint(getClass().toString());
		
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // Loaded from the app assets; setFonts applies it to the header and footer controls, so it
        // has to exist before initComponents runs.
        tf_medium = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd_Medium.otf");            
        
        shopping_liste_view = (PullToRefreshListView) findViewById(android.R.id.list);
        // The header and footer are inflated with the parent activity's context, so this screen
        // expects to run inside another activity. Both are added to the list before updateListView
        // first calls setAdapter, which older ListView versions require.
        header = LayoutInflater.from(getParent()).inflate(R.layout.shopping_list_header, null);
        if(shopping_liste_view != null && header != null){
        	shopping_liste_view.addHeaderView(header);
        }
        
        footer = LayoutInflater.from(getParent()).inflate(R.layout.shopping_list_footer, null);
        if(shopping_liste_view != null && footer != null){
        	shopping_liste_view.addFooterView(footer);
        }
        
        //Header
        title = (TextView) header.findViewById(R.id.Shopping_List_TextView_Title);
        ll_add = (LinearLayout) header.findViewById(R.id.Shopping_List_LinearLayout_instructions);
        button_add = (Button) header.findViewById(R.id.Shopping_List_RelativeLayout_instructions_on_Button);
        layout_add = (LinearLayout) header.findViewById(R.id.Shopping_List_LinearLayout_instructions_off);
        layout_edit_new_product = (RelativeLayout) header.findViewById(R.id.Shopping_List_RelativeLayout_instructions_on);
        
        tv_new_product = (TextView) header.findViewById(R.id.Shopping_List_LinearLayout_instructions_off_TextView);
        et_new_product = (EditText) header.findViewById(R.id.Shopping_List_RelativeLayout_instructions_on_EditText);
        
        // Alpha twins of the header controls above; they live in the same header view, and
        // setAlpha_Header decides which of ll_add and ll_add_alpha is visible.
        ll_add_alpha = (LinearLayout) header.findViewById(R.id.Shopping_List_LinearLayout_instructions_alpha);
        button_add_alpha = (Button) header.findViewById(R.id.Shopping_List_RelativeLayout_instructions_on_Button_alpha);
        layout_add_alpha = (LinearLayout) header.findViewById(R.id.Shopping_List_LinearLayout_instructions_off_alpha);
        layout_edit_new_product_alpha = (RelativeLayout) header.findViewById(R.id.Shopping_List_RelativeLayout_instructions_on_alpha);
        tv_new_product_alpha = (TextView) header.findViewById(R.id.Shopping_List_LinearLayout_instructions_off_TextView_alpha);
        et_new_product_alpha = (EditText) header.findViewById(R.id.Shopping_List_RelativeLayout_instructions_on_EditText_alpha);
        
        // getShoppingList sets this to GONE as soon as the web service answers, whether or not the
        // call succeeded.
        hcnx_progress = (ProgressBar) findViewById(R.id.HcnxProgressBar);
        button_delete_raye = (Button) footer.findViewById(R.id.Shopping_List_Button_Delete_Raye);
        button_delete_raye_alpha = (Button) footer.findViewById(R.id.Shopping_List_Button_Delete_Raye_alpha);
        
        // Shared singletons: datas supplies the language and coordinates, and user supplies the
        // member id, password, token and connection state used by getShoppingList and onPause.
        datas = Datas.getInstance();
        user = User.getInstance();
        
        // initComponents must come first because it sets shopping, which setAlpha_Footer and the
        // fetch callbacks read. The unit fetch is started right after the list request without
        // waiting for it, and the action* calls only attach listeners to the views found above.
        initComponents();
        getShoppingList();
        new GetUnites_AsyncTask().execute();

        actionPullToRefresh();
        actionHeader();
        actionFooter();
		actionLayoutAddProduct();
		actionButtonAddProduct();
		actionEditTextNewProduct();
		actionEditTextNewProductAlpha();
		actionButtonRemoveStripedItem();
		actionButtonRemoveStripedItem_Alpha();
    }
	
	/**
	 * Starts the timing that onPause reports. On every resume after the first, the list and title
	 * are redrawn from the Shopping data already in memory, with no network call.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//tracking
		this.activityName = Config_hcnx_tracker.VIEW_SHOPLIST;
		buttonName = Config_hcnx_tracker.EVENT_EXTERNAL;
		this.beginningTime = new Timestamp(System.currentTimeMillis());
		this.beginning = beginningTime.getTime();
		try{
			if(Config.HCNX_DEBUG){Log.i(TAG, "onResume");}
			if(bool_activity_started){
				if(context != null){
					// The parent activity is the context passed to the redraw; with no parent, the
					// redraw is skipped and only logged.
					if(((Activity) context).getParent() != null){
						updateListView(((Activity) context).getParent());
						updateTitle(((Activity) context).getParent());
					} else {
						if(Config.HCNX_DEBUG){Log.i(TAG, "((Activity)context).getParent() is null");}
					}
				} else {
					// A null context is restored here, but the redraw waits for the next resume.
					context = this;
					if(Config.HCNX_DEBUG){Log.i(TAG, "context is null");}
				}
			}
			bool_activity_started = true;
		} catch (Exception e){
			if(Config.HCNX_DEBUG){Log.e(TAG, "error : " + e.getMessage());}
		}
	}
	
	/**
	 * Measures the time since onResume and sends one view statistic on a new thread, which keeps
	 * the network request off the UI thread. If analytics, user or datas is null, or the request
	 * throws, it only logs when debugging.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Thread th = new Thread(new Runnable() {
			public void run() {
				Activity_Shopping_List.this.endTime = 
						new Timestamp(System.currentTimeMillis());
				Activity_Shopping_List.this.end = 
						Activity_Shopping_List.this.endTime.getTime();
				// getViewDuration turns the two millisecond stamps into an int duration; beginning
				// comes from the latest onResume.
				int duration = Hcnx_Analytics.getViewDuration(Activity_Shopping_List.this.beginning, 
						Activity_Shopping_List.this.end);
				try{
					if(Activity_Shopping_List.this.analytics != null)
					{
						if(Activity_Shopping_List.this.user != null)
						{
							if(Activity_Shopping_List.this.datas != null)
							{
								Activity_Shopping_List.this.analytics.hcnxStatRequest(
										Activity_Shopping_List.this.activityName, 
										Activity_Shopping_List.buttonName, 
										Activity_Shopping_List.this.eventDatas, 
										duration, 
										String.valueOf(Activity_Shopping_List.this.user.getIdMemb()), 
										Activity_Shopping_List.this.user.getNotificationsToken(), 
										String.valueOf(Activity_Shopping_List.this.datas.getLatitude()), 
										String.valueOf(Activity_Shopping_List.this.datas.getLongitude()));
							}
							else 
							{
								if(Config.HCNX_DEBUG)
								{
									Log.i(TAG, "datas is null");
								}
							}
						}
						else 
						{
							if(Config.HCNX_DEBUG)
							{
								Log.i(TAG, "user is null");
							}
						}
					}
					else 
					{
						if(Config.HCNX_DEBUG)
						{
							Log.i(TAG, "analytics is null");
						}
					}
				}catch (Exception e) 
				{
					if(Config.HCNX_DEBUG)
					{
						Log.i(TAG, e.getMessage());
					}
				}
			}
		});
		th.start();
	}
	
	/** Method called when back key is hit */
	@Override
	public void onBackPressed() {
		if(Config.HCNX_DEBUG){Log.i(TAG, "onBackPressed");}
	}
	
	/**
	 * Back is always consumed by returning true, and if alpha mode is on it is turned off for the
	 * header, the add-product editor, every row and the footer. Any other key returns false,
	 * whatever the superclass call returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    super.onKeyDown(keyCode, event);
	    boolean result = false;
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	if(shopping != null){
	        		if(shopping_liste_view != null){
	        			// The count bounds setAlpha_List, which looks rows up by tag 0 to nb-1;
	        			// with no adapter it stays 0 and no rows are touched.
	        			int nb = 0;
	    				if(sh_adapter != null){
	    					nb = sh_adapter.getCount();
	    				}
	        			if(shopping.getBool_alpha()){
	            			setAlpha_Header(false);
	        				setLayoutAddProduct(false);
	            			setAlpha_List(shopping_liste_view, false, nb);
	            			setAlpha_Footer(false);
	            			shopping.setBool_alpha(false);
	            		}
	        		}
	        	}
	            result = true;
	            break;
	        }
	    return result;
	}
	
	/**
	 * Method used to initialize components like typeface and containers (shopping list)
	 */
	private void initComponents(){
		this.analytics = Hcnx_Analytics.getInstance(this);
		shopping = Shopping.getInstance();
		setFonts();
		setAlpha_Header(false);
		setAlpha_Footer(false);
		updateTitle(getParent());
	}
	
	/**
	 * Method used to modify fonts
	 */
	private void setFonts(){
		if(title != null){
			title.setTypeface(tf_medium);
		}
		if(button_add != null){
			button_add.setTypeface(tf_medium);
		}
		
		if(tv_new_product != null){
			tv_new_product.setTypeface(tf_medium);
		}
		if(et_new_product != null){
			et_new_product.setTypeface(tf_medium);
		}
		
		if(button_add_alpha != null){
			button_add_alpha.setTypeface(tf_medium);
		}
		if(tv_new_product_alpha != null){
			tv_new_product_alpha.setTypeface(tf_medium);
		}
		if(et_new_product_alpha != null){
			et_new_product_alpha.setTypeface(tf_medium);
		}
		
		if(button_delete_raye != null){
			button_delete_raye.setTypeface(tf_medium);
		}
		if(button_delete_raye_alpha != null){
			button_delete_raye_alpha.setTypeface(tf_medium);
		}
	}
	
	/**
	 * Method used to update the shopping list displayed on the screen with the new datas
	 * @param context
	 */
	private static void updateListView(Context context){
		
		sh_adapter = new ShoppingListAdapter((Activity) context);
		
		if(shopping != null && sh_adapter != null){
			
				ArrayList<Category> liste = shopping.getShopping_list();
				
				if(liste != null){
					
					for(int i=0;i<liste.size();i++){
						if(liste.get(i) != null){
							if(liste.get(i).getList_product() != null){
								if(liste.get(i).getList_product().size()>0){
									Product p = new Product();
									p.setLabel(liste.get(i).getLabel());
									// The category row is a synthetic Product: its label is the
									// category label and its id_product field holds the category
									// colour; the touch listener treats type 1 as a category.
									p.setId_product(liste.get(i).getColor());
									p.setType(1);
									sh_adapter.add(p);
								
									for(int j=0;j<liste.get(i).getList_product().size();j++){
										p = new Product();
										p = (Product) liste.get(i).getList_product().get(j);
									
										if(p != null){
											// The row reuses the product taken from the category's
											// list and stamps it with the category's colour and
											// id; setStriped_Item later parses this colour, and
											// the swipe handler sends the category id with each
											// update.
											p.setColor(liste.get(i).getColor());
											p.setId_category(liste.get(i).getId_category());
											p.setType(0);
											sh_adapter.add(p);
										} else {if(Config.HCNX_DEBUG){Log.i(TAG, "p is null");}}
									}
								}
							} else {if(Config.HCNX_DEBUG){Log.i(TAG, "liste.get(" + i + ").getList_product() is null");}}
						} else {if(Config.HCNX_DEBUG){Log.i(TAG, "liste.get(" + i + ") is null");}}
					}
					
					//affichage de la liste
					if(shopping_liste_view != null){
						shopping_liste_view.setAdapter(sh_adapter);
					}
					
					//on ajoute l'écouteur
					if(sh_adapter != null){
						// The same static listener is attached to every new adapter, so all rows
						// share its touch state.
						sh_adapter.addOnTouchListener(productAdapterOnTouchListener);
					}
					
					//on notifie que l'adapter a changé pour mettre à jour la liste
					if(sh_adapter != null){
						sh_adapter.notifyDataSetChanged();
					}
					
					// The adapter was just rebuilt, so alpha mode is cleared both on screen and in
					// the Shopping flag, keeping the two in step.
					int nb = 0;
					if(sh_adapter != null){
						nb = sh_adapter.getCount();
					}
					if(shopping_liste_view != null){
						if(shopping != null){
							setAlpha_Header(false);
							setAlpha_List(shopping_liste_view, false, nb);
							setAlpha_Footer(false);
							setLayoutAddProduct(false);
	            		
							shopping.setBool_alpha(false);
						}
					}
				} else {if(Config.HCNX_DEBUG){Log.i(TAG, "liste is null");}}
				
				// Runs even when the category list is null: one or more striped products shows the
				// delete button variant that matches the alpha flag, and zero hides both.
				int nb = shopping.getNbStriped();
					if(nb == 0){
						setMode_BtnDeleteStriped(false);
				} else {
					setMode_BtnDeleteStriped(true);
				}
				
		} else {if(Config.HCNX_DEBUG){Log.i(TAG, "shopping is null");}}
	}
	
	/**
	 * Method used to update the title navbar
	 * @param context
	 */
	private static void updateTitle(Context context){
		if(shopping != null){
			if(title != null){
				if("0".equals(shopping.getNb_products()) || "1".equals(shopping.getNb_products())){
					title.setText(shopping.getNb_products() + " " + context.getString(R.string.shopping_List_title1));
				} else {
					if("".equals(shopping.getNb_products())){
						title.setText("0" + context.getString(R.string.shopping_List_title1));
					} else {
						title.setText(shopping.getNb_products() + " " + context.getString(R.string.shopping_List_title2));
					}
				}
			}
		}
	}
	
	/**
	 * Method used to update the pull to refresh text view 
	 */
	private void updatePullToRefreshMessage(){
		if(shopping_liste_view != null){
			if(shopping != null){
				if(Config.HCNX_DEBUG){Log.i(TAG, "title synchro" + shopping.getSynchro_title());}
				if(Config.HCNX_DEBUG){Log.i(TAG, "update synchro" + shopping.getSynchro_label());}
				shopping_liste_view.setTitleUpdated(shopping.getSynchro_title());
				shopping_liste_view.setLastUpdated(shopping.getSynchro_label());
			}
		}
	}
	
	/**
	 * Method used to update the shopping list displayed on the screen after a synchronization action
	 */
	public static void updateViaSynchTask(){
		updateListView(((Activity) context).getParent());
		updateTitle(((Activity) context).getParent());
	}
	
	/**
	 * Action performed when pull to refresh is trigged, the shopping list is updated with server datas
	 */
	private void actionPullToRefresh(){
		if(shopping_liste_view != null){
			shopping_liste_view.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				public void onRefresh() {
					if(Config.HCNX_DEBUG){Log.i(TAG, "onRefresh, PullToRefresh");}
					getShoppingList();
					getPullToRefreshMessage();
				}
			});
		}
	}
	
	/**
	 * Action performed when the top of the list is clicked
	 */
	private void actionHeader(){
		if(header != null){
			header.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					if(shopping != null){
						if(shopping_liste_view != null){
							int nb = 0;
							if(sh_adapter != null){
								nb = sh_adapter.getCount();
							}
			        		if(shopping.getBool_alpha()){
			        			setAlpha_Header(false);
			        			setLayoutAddProduct(false);
			        			setAlpha_List(shopping_liste_view, false, nb);
			        			setAlpha_Footer(false);
			        			shopping.setBool_alpha(false);
			        		} 
			        	}
			        }
				}
			});
		}
	}
	
	/**
	 * Action performed when the bottom of the list is clicked
	 */
	private void actionFooter(){
		if(footer != null){
			footer.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					if(shopping != null){
						if(shopping_liste_view != null){
							int nb = 0;
							if(sh_adapter != null){
								nb = sh_adapter.getCount();
							}
			        		if(shopping.getBool_alpha()){
			        			setAlpha_Header(false);
			        			setLayoutAddProduct(false);
			        			setAlpha_List(shopping_liste_view, false, nb);
			        			setAlpha_Footer(false);
			        			shopping.setBool_alpha(false);
			        		} 
			        	}
			        }
				}
			});
		}
	}
	
	/**
	 * Action performed on editext view for new product, it replicates the text in the edittext alpha view for new product
	 */
	private void actionEditTextNewProduct(){
		if(et_new_product != null){
			et_new_product.setOnFocusChangeListener(new View.OnFocusChangeListener() {				
				public void onFocusChange(View v, boolean hasFocus) {
					if(et_new_product_alpha != null){ et_new_product_alpha.setText(et_new_product.getText().toString());}
				}
			});
		}
	}
	
	/**
	 * Action performed on editext view for new product (alpha view), when a click is done it changes the mode
	 */
	private void actionEditTextNewProductAlpha(){
		if(et_new_product_alpha != null){
			et_new_product_alpha.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					if(shopping != null){
						if(shopping_liste_view != null){
							int nb = 0;
							if(sh_adapter != null){
								nb = sh_adapter.getCount();
							}
			        		if(shopping.getBool_alpha()){
			        			setAlpha_Header(false);
			        			setLayoutAddProduct(false);
			        			setAlpha_List(shopping_liste_view, false, nb);
			        			setAlpha_Footer(false);
			        			shopping.setBool_alpha(false);
			        		} 
			        	}
			        }
				}
			});
		}
	}
	
	/**
	 * Action performed when delete striped items button is clicked
	 */
	private void actionButtonRemoveStripedItem(){
		if(button_delete_raye != null){
			button_delete_raye.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					if(Config.HCNX_DEBUG){Log.i(TAG, "onClick button_delete_raye");}
					new SuppProduitRayes_AsyncTask(Activity_Shopping_List.this.getParent()).execute();
				}
			});
		}
	}
	
	/**
	 * Action performed when the delete striped items button is clicked (alpha view)
	 */
	private void actionButtonRemoveStripedItem_Alpha(){
		if(button_delete_raye_alpha != null){
			button_delete_raye_alpha.setOnClickListener(new View.OnClickListener() {				
				
				public void onClick(View v) {
					if(shopping != null){
						if(shopping_liste_view != null){
							int nb = 0;
							if(sh_adapter != null){
								nb = sh_adapter.getCount();
							}
			        		if(shopping.getBool_alpha()){
			        			setAlpha_Header(false);
			        			setLayoutAddProduct(false);
			        			setAlpha_List(shopping_liste_view, false, nb);
			        			setAlpha_Footer(false);
			        			shopping.setBool_alpha(false);
			        		} 
			        	}
				    }
				}
			});
		}
	}
	
	/**
	 * Action performed when + label item PRODUCT is clicked
	 */
	private void actionLayoutAddProduct(){
		if(layout_add != null){
			layout_add.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					if(Config.HCNX_DEBUG){Log.i(TAG, "onClick layout_add");}
					setLayoutAddProduct(true);
					if(shopping != null){
						if(shopping_liste_view != null){
							int nb = 0;
							if(sh_adapter != null){
								nb = sh_adapter.getCount();
							}
			        			setAlpha_List(shopping_liste_view, true, nb);
			        			setAlpha_Footer(true);
			        			shopping.setBool_alpha(true);
			        	}
			        }
				}
			});
		}
	}
	
	/**
	 * Action performed when button add product is clicked
	 */
	private void actionButtonAddProduct(){
		if(button_add != null){
			button_add.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					if(Config.HCNX_DEBUG){Log.i(TAG, "onClick button_add");}
					
					String label = "";
					if(et_new_product != null){
						label = et_new_product.getText().toString();
					}
					if(label == null || "".equals(label)){
						Toast.makeText(Activity_Shopping_List.this.getParent(), 
								getString(R.string.shopping_list_add_product_toast_empty), Toast.LENGTH_LONG).show();
					} else {
						new AjoutProduit_AsyncTask(Activity_Shopping_List.this.getParent()).execute(label);
						if(et_new_product != null){ 
							et_new_product.setText(""); 
						}
						setLayoutAddProduct(false);
					}
				}
			});
		}
	}
	
	/**
	 * Method used to call the web services, request connectivity updating first the shopping list
	 */
	private void getShoppingList(){
		if(datas != null && user != null){
			if(Config.HCNX_DEBUG){Log.w(TAG, "USER ID = " + user.getIdMemb());}
			if(user.isConnected()){
				Thread th = new Thread(new Runnable() {
					public void run() {
						final K1_WS_Status ws_Status = WebServices.
								getListeCourses(1, 
											 datas.getLanguage(), 
											 user.getIdMemb(), 
											 user.getPassMemb());
						
						Activity_Shopping_List.this.runOnUiThread(new Runnable() {
							public void run() {
								if(hcnx_progress != null){
									// The progress bar is hidden before the status is checked, so
									// it disappears on success and on error alike.
									hcnx_progress.setVisibility(View.GONE);
								}
							}
						});
						
						// On NO_ERROR the list and title are redrawn, and the pull-to-refresh
						// header gets the synchro label. On any other status, a toast shows the
						// status id, a space and the status label, and the refresh ends with no
						// new label.
						if(ws_Status.getStatus_id() == K1_WS_Status.NO_ERROR){
							Activity_Shopping_List.this.runOnUiThread(new Runnable() {
								public void run() {
									// Tell the PullToRefreshListView that we're done.
									updateListView(((Activity) context).getParent());
									updateTitle(((Activity) context).getParent());
									if(shopping_liste_view != null){ 
										shopping_liste_view.onRefreshComplete(shopping.getSynchro_label());
									}
								}
							});
						} else {
							Activity_Shopping_List.this.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(((Activity) context).getParent(), 
											ws_Status.getStatus_id() + " " + 
											ws_Status.getStatus_label(), 
											Toast.LENGTH_LONG).show();
									if(shopping_liste_view != null){ 
										shopping_liste_view.onRefreshComplete();
									}
								}
							});
						}
					}
				});
				th.start();
			} else {
				if(Config.HCNX_DEBUG){Log.i(TAG, "impossible to get shopping list because of user not connected");}
			}
		} else {
			if(Config.HCNX_DEBUG){Log.i(TAG, "user is null or/and datas is null");}
		}
	}
	
	/**
	 * Method used to call the list of pull to refresh message and update it
	 */
	private void getPullToRefreshMessage(){
		Thread th = new Thread(new Runnable() {
			public void run() {
				final K1_WS_Status ws_Status = WebServices.getMessSynchro(1, Datas.getInstance().getLanguage());
				
				if(ws_Status.getStatus_id() == K1_WS_Status.NO_ERROR){
					Activity_Shopping_List.this.runOnUiThread(new Runnable() {
						public void run() {
							updatePullToRefreshMessage();
						}
					});
				} else {
					Activity_Shopping_List.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(((Activity) context).getParent(), 
									ws_Status.getStatus_id() + " " + 
									ws_Status.getStatus_label(), 
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		});
		th.start();
	}
	
	/**
	 * Method used to set visibilty to the interface 
	 * @param mode
	 */
	private static void setLayoutAddProduct(Boolean mode){
		if(mode){
			showKeyboard();
			if(layout_add != null){layout_add.setVisibility(View.GONE);}
			if(layout_edit_new_product != null){layout_edit_new_product.setVisibility(View.VISIBLE);}
			if(layout_add_alpha != null){layout_add_alpha.setVisibility(View.GONE);}
			if(layout_edit_new_product_alpha != null){layout_edit_new_product_alpha.setVisibility(View.VISIBLE);}
		} else {
			hideKeyboard();
			if(layout_add != null){layout_add.setVisibility(View.VISIBLE);}
			if(layout_edit_new_product != null){layout_edit_new_product.setVisibility(View.GONE);}
			if(layout_add_alpha != null){layout_add_alpha.setVisibility(View.VISIBLE);}
			if(layout_edit_new_product_alpha != null){layout_edit_new_product_alpha.setVisibility(View.GONE);}
		}
	}
	
	/**
	 * Method used to get layouts
	 * @param item
	 */
	private static void getLayout(View item){
		rl_product_alpha = (RelativeLayout) item.findViewById(R.id.Shopping_List_RelativeLayout_product_alpha);
		rl_product_off = (RelativeLayout) item.findViewById(R.id.Shopping_List_RelativeLayout_product_off);
		rl_product_on = (RelativeLayout) item.findViewById(R.id.Shopping_List_RelativeLayout_product_on);
		iv_striped = (ImageView) item.findViewById(R.id.Shopping_List_ImageView_delete);
		tv_label_alpha = (TextView) item.findViewById(R.id.Shopping_List_RelativeLayout_TextView_product_alpha);
		tv_label_off = (TextView) item.findViewById(R.id.Shopping_List_RelativeLayout_TextView_product_off);
		tv_label_on = (TextView) item.findViewById(R.id.Shopping_List_RelativeLayout_TextView_product_on);
		tv_quantity_alpha = (TextView) item.findViewById(R.id.Shopping_List_RelativeLayout_TextView_quantity_alpha);
		tv_quantity_off = (TextView) item.findViewById(R.id.Shopping_List_RelativeLayout_TextView_quantity_off);
		tv_quantity_on = (TextView) item.findViewById(R.id.Shopping_List_RelativeLayout_TextView_quantity_on);
		tv_unite_alpha = (TextView) item.findViewById(R.id.Shopping_List_RelativeLayout_TextView_unite_alpha);
		tv_unite_off = (TextView) item.findViewById(R.id.Shopping_List_RelativeLayout_TextView_unite_off);
		tv_unite_on = (TextView) item.findViewById(R.id.Shopping_List_RelativeLayout_TextView_unite_on);
		ll_category = (LinearLayout) item.findViewById(R.id.Shopping_List_LinearLayout_instructions_alpha);
		ll_category_alpha = (LinearLayout) item.findViewById(R.id.Shopping_List_LinearLayout_instructions_off);
		if(Config.HCNX_DEBUG){
			if(rl_product_alpha == null){Log.i(TAG, "rl_product_alpha is null");}
			if(rl_product_off == null){Log.i(TAG, "rl_product_off is null");}
			if(rl_product_on == null){Log.i(TAG, "rl_product_on is null");}
			if(iv_striped != null){Log.i(TAG, "iv_striped is null");}
			if(tv_label_alpha != null){Log.i(TAG, "tv_label_alpha is null");}
			if(tv_label_off != null){Log.i(TAG, "tv_label_off is null");}
			if(tv_label_on != null){Log.i(TAG, "tv_label_on is null");}
			if(tv_quantity_alpha != null){Log.i(TAG, "tv_quantity_alpha is null");}
			if(tv_quantity_off != null){Log.i(TAG, "tv_quantity_off is null");}
			if(tv_quantity_on != null){Log.i(TAG, "tv_quantity_on is null");}
			if(tv_unite_alpha != null){Log.i(TAG, "tv_unite_alpha is null");}
			if(tv_unite_off != null){Log.i(TAG, "tv_unite_off is null");}
			if(tv_unite_on != null){Log.i(TAG, "tv_unite_on is null");}
			if(ll_category == null){Log.i(TAG, "ll_category is null");}
			if(ll_category_alpha == null){Log.i(TAG, "ll_category_alpha is null");}
		}
	}
	
	/**
	 * Method used to set visibilty to the interface if items are in the alpha view
	 * @param item
	 * @param modeAlpha
	 */
	private static void setAlpha_Item(View item, Boolean modeAlpha){
		if(item!=null){
			getLayout(item);
			if(modeAlpha){
				//on active le mode alpha
				if(rl_product_alpha != null){rl_product_alpha.setVisibility(View.VISIBLE);};
				if(rl_product_off != null){rl_product_off.setVisibility(View.GONE);};
				if(rl_product_on != null){rl_product_on.setVisibility(View.GONE);};
				if(ll_category_alpha != null){ll_category_alpha.setVisibility(View.GONE);};
				if(ll_category != null){ll_category.setVisibility(View.VISIBLE);};
				
			} else {
				//on desactive le mode alpha
				if(rl_product_alpha != null){rl_product_alpha.setVisibility(View.GONE);};
				if(rl_product_off != null){rl_product_off.setVisibility(View.VISIBLE);};
				if(rl_product_on != null){rl_product_on.setVisibility(View.GONE);};
				if(ll_category_alpha != null){ll_category_alpha.setVisibility(View.VISIBLE);};
				if(ll_category != null){ll_category.setVisibility(View.GONE);};
			}
		}
	}
	
	/**
	 * Method used to set visibilty to the interface when an item is switched on or off
	 * @param item
	 * @param mode
	 */
	private static void setMode_Item(View item, Boolean mode){
		if(item!=null){
			getLayout(item);
			if(mode){
				//on active le mode on
				if(rl_product_alpha != null){rl_product_alpha.setVisibility(View.GONE);};
				if(rl_product_off != null){rl_product_off.setVisibility(View.GONE);};
				if(rl_product_on != null){rl_product_on.setVisibility(View.VISIBLE);};
				if(ll_category_alpha != null){ll_category_alpha.setVisibility(View.GONE);};
				if(ll_category != null){ll_category.setVisibility(View.VISIBLE);};
			} else {
				//on desactive le mode on
				if(rl_product_alpha != null){rl_product_alpha.setVisibility(View.GONE);};
				if(rl_product_off != null){rl_product_off.setVisibility(View.VISIBLE);};
				if(rl_product_on != null){rl_product_on.setVisibility(View.GONE);};
				if(ll_category_alpha != null){ll_category_alpha.setVisibility(View.GONE);};
				if(ll_category != null){ll_category.setVisibility(View.VISIBLE);};
			}
		}
	}
	
	/**
	 * Method used to set the visibility of the delete striped items buttons
	 * @param mode
	 */
	private static void setMode_BtnDeleteStriped(Boolean mode){
		if(mode){ 
			if(!shopping.getBool_alpha()){
				if(button_delete_raye != null){button_delete_raye.setVisibility(View.VISIBLE);}
				if(button_delete_raye_alpha != null){button_delete_raye_alpha.setVisibility(View.GONE);}
			} else {
				if(button_delete_raye != null){button_delete_raye.setVisibility(View.GONE);}
				if(button_delete_raye_alpha != null){button_delete_raye_alpha.setVisibility(View.VISIBLE);}
			}
		} else {
			if(button_delete_raye != null){button_delete_raye.setVisibility(View.GONE);}
			if(button_delete_raye_alpha != null){button_delete_raye_alpha.setVisibility(View.GONE);}
		}
	}
	
	/**
	 * Method used to set visibilty to the interface if items are in the alpha view
	 * @param list
	 * @param modeAlpha
	 * @param nb_item
	 */
	private static void setAlpha_List(View list, Boolean modeAlpha, int nb_item){
		if(list != null){
			for(int i=0; i<nb_item ; i++){
				View item = list.findViewWithTag(i);
				if(item != null){
					setAlpha_Item(item, modeAlpha);
					if(Config.HCNX_DEBUG){Log.i(TAG, "item : " + i + " is set to alpha mode");}
				} else {
					if(Config.HCNX_DEBUG){Log.i(TAG, "item is null");}
				}
			}
		} else {
			if(Config.HCNX_DEBUG){Log.i(TAG, "list is null");}
		}
	}
	
	/**
	 * Method used to set visibilty to the interface if header is in the alpha view
	 * @param modeAlpha
	 */
	private static void setAlpha_Header(Boolean modeAlpha){
		if(modeAlpha){ //si mode alpha
			if(ll_add != null){ ll_add.setVisibility(View.GONE); }
			if(ll_add_alpha != null){ ll_add_alpha.setVisibility(View.VISIBLE); }
			if(layout_add_alpha != null){layout_add_alpha.getBackground().setAlpha(128);}
			if(layout_edit_new_product_alpha != null){layout_edit_new_product_alpha.getBackground().setAlpha(128);}
		} else {
			if(ll_add != null){ ll_add.setVisibility(View.VISIBLE); }
			if(ll_add_alpha != null){ ll_add_alpha.setVisibility(View.GONE);}
			if(layout_add_alpha != null){layout_add_alpha.getBackground().setAlpha(128);}
			if(layout_edit_new_product_alpha != null){layout_edit_new_product_alpha.getBackground().setAlpha(128);}
		}
	}
	
	/**
	 * Method used to set visibilty to the interface if footer is in the alpha view
	 * @param modeAlpha
	 */
	private static void setAlpha_Footer(Boolean modeAlpha){
		if(shopping != null){
					
			if(shopping.getNbStriped() == 0){ //si aucun item barré
				if(button_delete_raye != null){button_delete_raye.setVisibility(View.GONE);}
				if(button_delete_raye_alpha != null){button_delete_raye_alpha.setVisibility(View.GONE);}
			} else {							//Si au moins un item barré
				if(modeAlpha){ //si mode alpha
					if(button_delete_raye != null){button_delete_raye.setVisibility(View.GONE);}
					if(button_delete_raye_alpha != null){button_delete_raye_alpha.setVisibility(View.VISIBLE);}
					if(button_delete_raye_alpha != null){button_delete_raye_alpha.getBackground().setAlpha(128);}
				} else {
					if(button_delete_raye != null){button_delete_raye.setVisibility(View.VISIBLE);}
					if(button_delete_raye_alpha != null){button_delete_raye_alpha.setVisibility(View.GONE);}
					if(button_delete_raye_alpha != null){button_delete_raye_alpha.getBackground().setAlpha(128);}
				}
			}
		}
	}
	
	/**
	 * Method used to set visibilty to the interface when an item is striped or unstriped after a swipe
	 * @param item
	 * @param striped
	 * @param color
	 */
	public static void setStriped_Item(View item, Boolean striped, String color){
		if(item!=null){
			getLayout(item);
			//si l'élément est barré, mettre la couleur de catégorie
			if(striped){
				if(iv_striped != null){iv_striped.setVisibility(View.VISIBLE);}
				if(iv_striped != null){iv_striped.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);}
				if(tv_label_alpha != null){tv_label_alpha.setTextColor(Color.parseColor("#858585"));}
				if(tv_label_off != null){tv_label_off.setTextColor(Color.parseColor("#858585"));}
				if(tv_label_on != null){tv_label_on.setTextColor(Color.parseColor("#858585"));}
				
				if(tv_quantity_alpha != null){tv_quantity_alpha.setTextColor(Color.parseColor("#858585"));}
				if(tv_quantity_off != null){tv_quantity_off.setTextColor(Color.parseColor("#858585"));}
				if(tv_quantity_on != null){tv_quantity_on.setTextColor(Color.parseColor("#858585"));}
				
				if(tv_unite_alpha != null){tv_unite_alpha.setTextColor(Color.parseColor("#858585"));}
				if(tv_unite_off != null){tv_unite_off.setTextColor(Color.parseColor("#858585"));}
				if(tv_unite_on != null){tv_unite_on.setTextColor(Color.parseColor("#858585"));}
			
			} else {
				if(iv_striped != null){iv_striped.setVisibility(View.GONE);}
				if(tv_label_alpha != null){tv_label_alpha.setTextColor(Color.parseColor("#4A4A4A"));}
				if(tv_label_off != null){tv_label_off.setTextColor(Color.parseColor("#4A4A4A"));}
				if(tv_label_on != null){tv_label_on.setTextColor(Color.parseColor("#4A4A4A"));}
				
				if(tv_quantity_alpha != null){tv_quantity_alpha.setTextColor(Color.parseColor("#4A4A4A"));}
				if(tv_quantity_off != null){tv_quantity_off.setTextColor(Color.parseColor("#4A4A4A"));}
				if(tv_quantity_on != null){tv_quantity_on.setTextColor(Color.parseColor("#4A4A4A"));}
				
				if(tv_unite_alpha != null){tv_unite_alpha.setTextColor(Color.parseColor("#4A4A4A"));}
				if(tv_unite_off != null){tv_unite_off.setTextColor(Color.parseColor("#4A4A4A"));}
				if(tv_unite_on != null){tv_unite_on.setTextColor(Color.parseColor("#4A4A4A"));}
			}
		}
	}
	
	/**
	 * Method used to hide the keyboard
	 */
	private static void hideKeyboard(){
		if(et_new_product != null){
			imm.hideSoftInputFromWindow(et_new_product.getWindowToken(), 0);
		} else {
			if(Config.HCNX_DEBUG){Log.i(TAG, "login is null");}
		}
	}
	
	/**
	 * Method used to Show the keyboard
	 */
	private static void showKeyboard(){
		if(et_new_product != null){
			et_new_product.requestFocus();
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} else {
			if(Config.HCNX_DEBUG){Log.i(TAG, "login is null");}
		}
	}
	
	// ANONYMOUS CLASS ON TOUCH LISTENER
	/** Listener used when a swipe is detected */
	public static ShoppingListAdapter.ProductAdapterOnTouchListener productAdapterOnTouchListener = new ShoppingListAdapter.ProductAdapterOnTouchListener() {		
        // Called with each touch event of a row, together with its product and position. The
        // gesture is judged on ACTION_UP from the offsets of the last ACTION_MOVE: it is a tap
        // when paddingx is strictly between -75 and 75 and paddingy strictly between -10 and 10,
        // and a swipe when paddingx is above 75 or below -75. A gesture with no ACTION_MOVE keeps
        // both offsets at 0 and counts as a tap.
        public void onSwipeItem(Product product,  final int position, MotionEvent event) {
        	if(Config.HCNX_DEBUG){Log.i(TAG, "onSwipeItem : " + product.getLabel());}
            
        	if(event.getAction() == android.view.MotionEvent.ACTION_DOWN){
    			//start
    			if(Config.HCNX_DEBUG){Log.i(TAG, "ACTION_DOWN");}
    			paddingx = 0;
    			// Offsets are measured from this first touch point until the gesture ends.
    			initialx = (int) event.getX();
    			currentx = (int) event.getX();
    			paddingy = 0;
    			initialy = (int) event.getY();
    			currenty = (int) event.getY();
    		}

    		if(event.getAction() == android.view.MotionEvent.ACTION_MOVE){
    			//intermediate
    			currentx = (int) event.getX();
    			paddingx = currentx -initialx;
    			currenty = (int) event.getY();
    			paddingy = currenty -initialy;
    			if(Config.HCNX_DEBUG){Log.i(TAG, "ACTION_MOVE, padding x:" + paddingx + " y:" + paddingy);}
    		}

    		if(event.getAction() == android.view.MotionEvent.ACTION_UP){
    			//end
    			View item = null;
    			// Example: down at x=100, y=40, with the last move at x=130, y=45, gives paddingx
    			// 30 and paddingy 5, which is a tap. Ending with paddingx at exactly 75 or -75 is
    			// neither a tap nor a swipe, and a short move that drifts 10 or more vertically is
    			// ignored.
    			if(paddingx<75 && paddingx>-75 && paddingy>-10 && paddingy<10){
    				if(Config.HCNX_DEBUG){Log.i(TAG, "on Click Item");}
    				int nb = 0;
    				if(sh_adapter != null){
    					nb = sh_adapter.getCount();
    				}
    				item = shopping_liste_view.findViewWithTag(position);
    				if(shopping_liste_view != null && item != null || shopping != null){
    					if(Config.HCNX_DEBUG){Toast.makeText(((Activity) context).getParent(), "mode alpha : " + shopping.getBool_alpha(), Toast.LENGTH_LONG).show();}
	            		// Tapping a product toggles alpha mode. Leaving it restores the header,
	            		// editor, rows and footer and shows the tapped row's off layout. Entering
	            		// it dims the header, rows and footer; setMode_Item runs after
	            		// setAlpha_List, so the tapped row ends with its on layout rather than the
	            		// alpha one.
	            		if(product.getType() == 0){
	            			if(shopping.getBool_alpha()){
	            				setAlpha_Header(false);
	    	        			setLayoutAddProduct(false);
	    	        			setAlpha_List(shopping_liste_view, false, nb);
	    	        			setAlpha_Footer(false);
	    	        			setMode_Item(item, false);
	    	        			shopping.setBool_alpha(false);
	    	        			if(Config.HCNX_DEBUG){Log.i(TAG, "mode alpha = " + shopping.getBool_alpha());}
	    	        		} else {
	            	        		setAlpha_Header(true);
	            	        		setAlpha_List(shopping_liste_view, true, nb);
	            	        		setAlpha_Footer(true);
	            	        		setMode_Item(item, true);
	            	        		shopping.setBool_alpha(true);
	            	        	if(Config.HCNX_DEBUG){Log.i(TAG, "mode alpha = " + shopping.getBool_alpha());}
	    	        		}
	            		} else if(product.getType() == 1){//s'il s'agit d'une catégorie
	            			if(shopping.getBool_alpha()){
	            				setAlpha_Header(false);
		    	        		setLayoutAddProduct(false);
		    	        		setAlpha_List(shopping_liste_view, false, nb);
		    	        		setAlpha_Footer(false);
		    	        		shopping.setBool_alpha(false);
		    	        		if(Config.HCNX_DEBUG){Log.i(TAG, "mode alpha = " + shopping.getBool_alpha());}
		    	        	}
	            		}
    				}
    			}
    			
    			// A right swipe is ignored in alpha mode and on category rows. For a product, it
    			// flips the row's look based on product.getRaye(): a striped product is drawn
    			// unstriped and sent with desk "0", and an unstriped one is drawn striped and sent
    			// with desk "1".
    			if(paddingx>75){
    				if(Config.HCNX_DEBUG){Log.i(TAG, "swipe > 75");}
    				//si le mode alpha n'est pas activé
    				if(!shopping.getBool_alpha()){
	    				item = shopping_liste_view.findViewWithTag(position);
	    				if(item!=null && product.getType() == 0){
	    					String desk = "";
	    					if(Config.HCNX_DEBUG){Log.i(TAG, "product color : " + product.getColor());}
	    					if(product.getRaye()){ //si l'element est barré
	    						setStriped_Item(item, false, product.getColor());
	    						desk = "0";
	    					} else { //si l'élement n'est pas barré
	    						setStriped_Item(item, true, product.getColor());
	    						desk = "1";
	    					}
	    					// The update carries the product's id, label, quantity, category id
	    					// and unit id, then the new striped value and a final "0"; the row was
	    					// already redrawn before the task was started.
	    					new UpdateProduit_AsyncTask(((Activity) context).getParent()).execute(product.getId_product(), product.getLabel(), 
	    												 product.getQuantity(), product.getId_category(), product.getId_unite(), 
	    												 desk, "0");
	    				}
    				}
    			}
    			
    			// A left swipe does exactly what a right swipe does, so either direction toggles
    			// the striped state.
    			if(paddingx<-75){
    				if(Config.HCNX_DEBUG){Log.i(TAG, "swipe < -75");}
    				//si le mode alpha n'est pas activé
    				if(!shopping.getBool_alpha()){
	    				item = shopping_liste_view.findViewWithTag(position);
	    				if(item!=null && product.getType() == 0){
	    					String desk = "";
	    					if(Config.HCNX_DEBUG){Log.i(TAG, "product color : " + product.getColor());}
	    					if(product.getRaye()){ //si l'element est barré
	    						setStriped_Item(item, false, product.getColor());
	    						desk = "0";
	    					} else { //si l'élement n'est pas barré
	    						setStriped_Item(item, true, product.getColor());
	    						desk = "1";
	    					}
	    					new UpdateProduit_AsyncTask(((Activity) context).getParent()).execute(product.getId_product(), product.getLabel(), 
	    												 product.getQuantity(), product.getId_category(), product.getId_unite(), 
	    												 desk, "0");
	    				}
    				}
    			}
    			//reinitialiser les valeurs
    			paddingx = 0;
    			// Only the x values are cleared here; the y values keep their last values until
    			// the next ACTION_DOWN.
    			initialx = 0;
    			currentx = 0;
    		}
        }
	};
}
