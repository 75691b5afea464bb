/*
 * Adapts a list of Product objects to rows of a shopping-list ListView, where each row is either a
 * product or a category separator. getView inflates the layout for the row's type and stores the
 * row's child views in instance fields. It then runs setFonts, initComponents and, for products,
 * actionsButton, which all read those fields, so they must run right after the fields are set for
 * the same row. Alpha mode comes from the Shopping singleton and chooses which variant of a row is
 * visible. Touches on any row are forwarded to registered ProductAdapterOnTouchListener objects,
 * and the row buttons open other activities or start a delete task.
 */
package com.dalsanex.android.mvec.universe_shopping_list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Product;
import com.dalsanex.android.mvec.beans.Shopping;
import com.dalsanex.android.mvec.webservices.async_task.SuppProduit_AsyncTask;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Also acts as the touch listener of every row it builds, so touch handling depends on the
 * position stored in each row's tag.
 */
public class ShoppingListAdapter extends BaseAdapter implements View.OnTouchListener
{
	/**
	 * View type values compared against Product.getType() in getItemViewType and getView; they
	 * must stay 0 and 1 because getViewTypeCount reports 2 types.
	 */
	public final static int TYPE_PRODUCT = 0;
	public final static int TYPE_SEPARATOR = 1;
	
	/**
	 * Returned by getViewTypeCount so the ListView keeps separate recycled views for product and
	 * separator rows.
	 */
	private final static int TYPE_MAX_COUNT = 2;
	
	/**
	 * Callback for any touch event on a row, carrying the row's Product and its adapter position.
	 */
	public interface ProductAdapterOnTouchListener
	{
        void onSwipeItem(Product aProduct, int position, MotionEvent event);
    }
	
    /**
     * Backing list in display order; products and separators share it, and the index is the row
     * position.
     */
    private ArrayList<Product> mData = new ArrayList<Product>();
    /**
     * Listeners are called in reverse order of registration by sendTouchListener.
     */
    private ArrayList<ProductAdapterOnTouchListener> mListOnTouchListener = new ArrayList<ProductAdapterOnTouchListener>();
    
    /**
     * Holds indices recorded by addSeparatorItem; row types are taken from Product.getType(), not
     * from this set.
     */
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
    private LayoutInflater mInflater;
    
    private Activity mActivity;
    /**
     * Set to the activity's toString() in the constructor and used only as the log tag.
     */
    private String TAG;
    
    /**
     * Per-row view references, overwritten on every getView call; the fields for the other row
     * type are set to null so the null-guarded helpers skip them.
     */
    private TextView tv_quantity_on,tv_quantity_off,tv_product_on, tv_product_off,tv_unite_on, tv_unite_off;
    private TextView tv_product_alpha, tv_quantity_alpha, tv_unite_alpha;
    private TextView tv_title_category, tv_title_category_alpha;
    private Button btn_quantity, btn_supp, btn_category;
    private RelativeLayout rl_product_alpha, rl_product_off, rl_product_on;
    
    private LinearLayout ll_background_title_category, ll_category_alpha;
    
    /**
     * Loaded once in the constructor and applied to every text view on each bind.
     */
    private Typeface tf_medium;
    
    /**
     * Refreshed from Shopping.getInstance() in getView so a change of alpha mode shows on the next
     * redraw.
     */
    private Shopping shopping;
    
    /**
     * The activity supplies the inflater and the font asset, and is the context for the intents
     * and the delete task launched from row buttons.
     */
    public ShoppingListAdapter(Activity activity) {
        this.mActivity = activity;
        
        this.mInflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TAG = this.mActivity.toString();
		this.tf_medium = Typeface.createFromAsset(activity.getAssets(), "fonts/FuturaStd_Medium.otf");
		
		shopping = Shopping.getInstance();
    }
    
    /**
     * Appends a row at the end and redraws the list.
     */
    public void add(Product product){ 
        mData.add(product); 
        notifyDataSetChanged();
    }
	
    /**
     * Appends the separator product like add(); it renders as a separator only if its getType()
     * returns TYPE_SEPARATOR.
     */
    public void addSeparatorItem(final Product product) {
    	if(mData != null && mSeparatorsSet != null)
    	{
	    	mData.add(product);
	        // save separator position
	    	mSeparatorsSet.add(mData.size() - 2);
	    	notifyDataSetChanged();
    	}
    }
    
    /**
     * Positions past the end give -1, which matches no case in getView, so no layout is inflated
     * for them.
     */
    @Override
    public int getItemViewType(int position) {
    	if(position < mData.size())
            return mData.get(position).getType();
    	else
    		return -1;
    }
    
    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }
    
    @Override
    public int getCount() { return mData.size();}
    
    /**
     * Throws IndexOutOfBoundsException for a position outside mData.
     */
    @Override
    public Product getItem(int position) {return mData.get(position);}
    
    /**
     * The id is the position, so ids change when rows before it are added.
     */
    @Override
    public long getItemId(int position) {
    	return position;
    }
    
    /**
     * Binds one row: reuse or inflate the layout for the type, capture its child views into
     * fields, fill them, then tag the view with its position for onTouch.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View v = convertView;
    	
    	// Re-read on every bind so initLayouts sees the current alpha flag.
    	shopping = Shopping.getInstance();
    	
    	int type = getItemViewType(position);
    	if (Config.HCNX_DEBUG) Log.i(TAG, "getView, position : " + position 
    			+ ", type=" + type
    			+ " mode_alpha : " + shopping.getBool_alpha()
    			+ ", convertView : " + v
    			+ ", parent : " + parent
    			);
		// A recycled convertView already has the right layout because the ListView only passes
		// views of the same view type.
		if (v == null) {
			switch (type) {
			case TYPE_PRODUCT:
				v = mInflater.inflate(R.layout.shopping_list_item_product,
						null);
				break;
			case TYPE_SEPARATOR:
				v = mInflater.inflate(R.layout.shopping_list_item_category, null);
				break;
			}
		}
		
/*		This allows to toggle rl_product_on and rl_product_off*/ 
        switch (type) {
                // A product layout holds three variants, alpha, off and on, each with label,
                // quantity and unit texts; only the on variant has the buttons.
                case TYPE_PRODUCT:
                		this.rl_product_alpha = (RelativeLayout)v.findViewById(R.id.Shopping_List_RelativeLayout_product_alpha);
                        this.tv_product_alpha = (TextView)v.findViewById(R.id.Shopping_List_RelativeLayout_TextView_product_alpha);
                        this.tv_quantity_alpha = (TextView)v.findViewById(R.id.Shopping_List_RelativeLayout_TextView_quantity_alpha);
                        this.tv_unite_alpha = (TextView)v.findViewById(R.id.Shopping_List_RelativeLayout_TextView_unite_alpha);
                		
                		this.rl_product_off = (RelativeLayout)v.findViewById(R.id.Shopping_List_RelativeLayout_product_off);
                        this.tv_product_off = (TextView)v.findViewById(R.id.Shopping_List_RelativeLayout_TextView_product_off);
                        this.tv_quantity_off = (TextView)v.findViewById(R.id.Shopping_List_RelativeLayout_TextView_quantity_off);
                        this.tv_unite_off = (TextView)v.findViewById(R.id.Shopping_List_RelativeLayout_TextView_unite_off);
                        
                        this.rl_product_on = (RelativeLayout)v.findViewById(R.id.Shopping_List_RelativeLayout_product_on);
                        this.tv_product_on = (TextView)v.findViewById(R.id.Shopping_List_RelativeLayout_TextView_product_on);
                        this.tv_unite_on = (TextView)v.findViewById(R.id.Shopping_List_RelativeLayout_TextView_unite_on);
                        this.tv_quantity_on = (TextView)v.findViewById(R.id.Shopping_List_RelativeLayout_TextView_quantity_on);
                        this.btn_category = (Button)v.findViewById(R.id.Shopping_List_LinearLayout_product_on_Button_Category);
                        this.btn_quantity = (Button)v.findViewById(R.id.Shopping_List_LinearLayout_product_on_Button_Quantity);
                        this.btn_supp = (Button)v.findViewById(R.id.Shopping_List_LinearLayout_product_on_Button_Supp);
                        
                        // Clearing the separator fields keeps initTextes from colouring category
                        // views held over from an earlier separator bind.
                        this.ll_category_alpha = null;
                        this.tv_title_category_alpha = null;
                        
                        this.ll_background_title_category = null;
                        this.tv_title_category = null;
                        
                        this.setFonts();
                        this.initComponents(position);
                        this.actionsButton(position);
                        
                        // The row's getRaye() flag and colour are passed to
                        // Activity_Shopping_List.setStriped_Item, which styles the row.
                        if(this.mData.get(position).getRaye())
                        {
                        	Activity_Shopping_List.setStriped_Item(v, true, this.mData.get(position).getColor());
                        }
                        else
                        {
                        	Activity_Shopping_List.setStriped_Item(v, false, this.mData.get(position).getColor());
                        }
                        
                        break;
                        
                // Separator rows get no button listeners, since actionsButton only runs for
                // products.
                case TYPE_SEPARATOR:
                		// All product fields are cleared so the shared helpers touch only the
                		// category views of this row.
                		this.rl_product_alpha = null;
                        this.tv_product_alpha = null;
                        this.tv_quantity_alpha = null;
                        this.tv_unite_alpha = null;
                		
                		this.rl_product_off = null;
                        this.tv_product_off = null;
                        this.tv_quantity_off = null;
                        this.tv_unite_off = null;
                        
                        this.rl_product_on = null;
                        this.tv_product_on = null;
                        this.tv_unite_on = null;
                        this.tv_quantity_on = null;
                        this.btn_category = null;
                        this.btn_quantity = null;
                        this.btn_supp = null;
                        
                		this.ll_category_alpha = (LinearLayout)v.findViewById(R.id.Shopping_List_LinearLayout_instructions_alpha);
                        this.tv_title_category_alpha = (TextView)v.findViewById(R.id.Shopping_List_LinearLayout_instructions_alpha_TextView);
                        
                		this.ll_background_title_category = (LinearLayout)v.findViewById(R.id.Shopping_List_LinearLayout_instructions_off);
                        this.tv_title_category = (TextView)v.findViewById(R.id.Shopping_List_LinearLayout_instructions_off_TextView);
                        
                        this.setFonts();
                        this.initComponents(position);
                        
                        break;
        // Reached for type -1 or any other unknown type; v stays as the convertView or null.
        default:
        	if (Config.HCNX_DEBUG) Log.i(TAG, "adapter getView() default");
        }
        
        if(v != null)
        {
	        // The tag is the adapter position, read back in onTouch to find the Product.
	        v.setTag(position);
	    	v.setOnTouchListener(this);
        }
		
        return v;
    }
    
    @Override
	public boolean onTouch(View v, MotionEvent event) {
		// The tag was set in getView; a recycled view is retagged with its new position on each
		// bind.
		Integer pos = (Integer) v.getTag();
		final Product p = this.getItem(pos);
		
        // Listeners are told only when a product exists; the event is consumed in every case, so
        // the row itself gets no further touch handling.
        if (p != null) {
        	sendTouchListener(p, pos,  event);
        }
        // Consume the event.
        return true;
	}
    
    /**
     * Listeners accumulate and the same one can be added twice, in which case it is called twice
     * per event.
     */
    public void addOnTouchListener(ProductAdapterOnTouchListener aListener) {
    	mListOnTouchListener.add(aListener);
    }
    
    // Send a notification for all listener
    private void sendTouchListener(Product product, int position, MotionEvent event) {
    	// Iterates from the last registered listener to the first.
    	for (int i = mListOnTouchListener.size()-1; i >= 0; i--) {
    		mListOnTouchListener.get(i).onSwipeItem(product, position, event);
        }
    }
    
    /**
     * Each text view is null-checked because getView nulls the fields of the other row type before
     * calling this.
     */
    private void setFonts()
    {
    	if(this.tv_product_off != null)
    		this.tv_product_off.setTypeface(this.tf_medium);
    	if(this.tv_quantity_off != null)
    		this.tv_quantity_off.setTypeface(this.tf_medium);
    	if(this.tv_unite_off != null)
    		this.tv_unite_off.setTypeface(this.tf_medium);
    	
    	if(this.tv_product_on != null)
    		this.tv_product_on.setTypeface(this.tf_medium);
    	if(this.tv_quantity_on != null)
    		this.tv_quantity_on.setTypeface(this.tf_medium);
    	if(this.tv_unite_on != null)
    		this.tv_unite_on.setTypeface(this.tf_medium);
    	
    	if(this.tv_product_alpha != null)
    		this.tv_product_alpha.setTypeface(this.tf_medium);
    	if(this.tv_quantity_alpha != null)
    		this.tv_quantity_alpha.setTypeface(this.tf_medium);
    	if(this.tv_unite_alpha != null)
    		this.tv_unite_alpha.setTypeface(this.tf_medium);
    	
    	if(this.tv_title_category != null)
    		this.tv_title_category.setTypeface(this.tf_medium);
    	if(this.tv_title_category_alpha != null)
    		this.tv_title_category_alpha.setTypeface(this.tf_medium);
    }
    
    /**
     * Texts must be set before visibility because initLayouts only toggles views that initTextes
     * has already filled.
     */
    private void initComponents(int position)
    {
    	this.initTextes(position);
    	this.initLayouts(position);
    }
    
    /**
     * Writes label, quantity and unit into each variant that is non-null, so all hidden variants
     * hold the same values and switching mode needs no rebind.
     */
    private void initTextes(int position)
    {    	
    	if(this.tv_product_alpha != null) 
    		this.tv_product_alpha.setText(this.mData.get(position).getLabel());
    	if(this.tv_quantity_alpha != null) 
    		this.tv_quantity_alpha.setText(this.mData.get(position).getQuantity());
    	if(this.tv_unite_alpha != null) 
    		this.tv_unite_alpha.setText(this.mData.get(position).getSymbol_unite());
    	
    	if(this.tv_product_off != null) 
    		this.tv_product_off.setText(this.mData.get(position).getLabel());
    	if(this.tv_quantity_off != null) 
    		this.tv_quantity_off.setText(this.mData.get(position).getQuantity());
    	if(this.tv_unite_off != null) 
    		this.tv_unite_off.setText(this.mData.get(position).getSymbol_unite());
    	
    	if(this.tv_product_on != null) 
    		this.tv_product_on.setText(this.mData.get(position).getLabel());
    	if(this.tv_quantity_on != null) 
    		this.tv_quantity_on.setText(this.mData.get(position).getQuantity());
    	if(this.tv_unite_on != null) 
    		this.tv_unite_on.setText(this.mData.get(position).getSymbol_unite());
    	
    	if(this.tv_title_category != null) 
    		this.tv_title_category.setText(this.mData.get(position).getLabel());
    	if(this.tv_title_category_alpha != null) 
    		this.tv_title_category_alpha.setText(this.mData.get(position).getLabel());
    	
    	// A separator's getId_product() is parsed as a colour string; Color.parseColor throws
    	// IllegalArgumentException if it is not one, for example a value like "#FF8800" works.
    	if(ll_background_title_category != null)
    		ll_background_title_category.setBackgroundColor(Color.parseColor(this.mData.get(position).getId_product()));
    	else
    		if (Config.HCNX_DEBUG) Log.i(TAG, "ll_background_title_category is null");
    	
    	// The alpha category header uses the same colour, with its alpha later set to 230 in
    	// initLayouts.
    	if(ll_category_alpha != null)
    		ll_category_alpha.setBackgroundColor(Color.parseColor(this.mData.get(position).getId_product()));
    	else
    		if (Config.HCNX_DEBUG) Log.i(TAG, "ll_category_alpha is null");
    }
    
    // Juste une variante d'affichage permettant de faire apparaitre le quantitatif
    private void initLayouts(int position)
    {
        // Does nothing when the Shopping singleton is null, leaving the visibility of the inflated
        // or recycled layout as it was.
        if(shopping != null)
        {	
	        // Alpha mode shows the alpha variants and hides the off and on variants; otherwise the
	        // off variant and the solid category header are shown.
	        if(shopping.getBool_alpha()) 
	        {
	    		// Background alpha 128 out of 255 makes the alpha row about half transparent.
	    		if(rl_product_alpha != null)
	    			rl_product_alpha.getBackground().setAlpha(128);
	    		if(rl_product_alpha != null)
	    			rl_product_alpha.setVisibility(View.VISIBLE);
	    		if(rl_product_off != null)
	    			rl_product_off.setVisibility(View.GONE);
	    		if(rl_product_on != null)
	    			rl_product_on.setVisibility(View.GONE);
	    			
	    		if(ll_background_title_category != null)
	    			ll_background_title_category.setVisibility(View.GONE);
	    		if(ll_category_alpha != null)
	    			ll_category_alpha.getBackground().setAlpha(230);
	    		if(ll_category_alpha != null)
	    			ll_category_alpha.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	        	// The alpha background is set in both modes, so the value is already in place when
	        	// alpha mode is turned on.
	        	if(rl_product_alpha != null)
	    			rl_product_alpha.getBackground().setAlpha(128);
	        	if(rl_product_alpha != null)
	    			rl_product_alpha.setVisibility(View.GONE);
	    		if(rl_product_off != null)
	    			rl_product_off.setVisibility(View.VISIBLE);
	    		// The on variant, which holds the buttons, is hidden in both modes here, so it
	    		// only shows if other code makes it visible.
	    		if(rl_product_on != null)
	    			rl_product_on.setVisibility(View.GONE);
	    			
	    		if(ll_background_title_category != null)
	    			ll_background_title_category.setVisibility(View.VISIBLE);
	    		if(ll_category_alpha != null)
	    			ll_category_alpha.getBackground().setAlpha(230);
	    		if(ll_category_alpha != null)
	    			ll_category_alpha.setVisibility(View.GONE);
	        }
        }
    }
    
    /**
     * Wires the three buttons of the on variant; called only for product rows, after getView has
     * set the button fields.
     */
    private void actionsButton(int position)
    {
    	if(this.btn_category != null)
    	{
    		// Only the position is captured, so the click reads mData at click time and gets
    		// whatever product is then at that index.
    		final int pos = position;
	    	this.btn_category.setOnClickListener(new View.OnClickListener() {

				// ID de la liste de produit
				@Override
				public void onClick(View v) {
					// Stores which button was pressed in a static field of Activity_Shopping_List
					// before the new activity starts.
					Activity_Shopping_List.buttonName = Config_hcnx_tracker.EVENT_SHOPLIST_BUTTON_CATEGORY;
					final Intent intent = new Intent(mActivity, Activity_Shopping_Category.class);
					// The extra is named position_product_list but carries the product id from
					// getId_product().
					intent.putExtra("position_product_list", mData.get(pos).getId_product());
					mActivity.startActivity(intent);
				}
			});
    	}
    	
    	if(this.btn_quantity != null)
    	{
    		final int pos = position;
        	this.btn_quantity.setOnClickListener(new View.OnClickListener() {

    			// ID de la liste de produit
    			@Override
    			public void onClick(View v) {
    				// Same flow as the category button, but opens Activity_Shopping_Quantity for
    				// the product at the captured position.
    				Activity_Shopping_List.buttonName = Config_hcnx_tracker.EVENT_SHOPLIST_BUTTON_QUANTITY;
    				final Intent intent = new Intent(mActivity, Activity_Shopping_Quantity.class);
        			intent.putExtra("position_product_list", mData.get(pos).getId_product());
        			mActivity.startActivity(intent);
    			}
    		});
    	}
    	
    	if(this.btn_supp != null)
    	{
    		// Unlike the other buttons, the id is captured at bind time, so the delete targets the
    		// product shown when the row was bound.
    		final String id_p = this.mData.get(position).getId_product();
        	this.btn_supp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty or null id is skipped with only a debug log.
					if(id_p != null && !"".equals(id_p))
					{
						if(mActivity != null)
						{
							// getParent() is non-null only when the activity is embedded in a
							// parent activity; outside one, the click does nothing but log.
							if(mActivity.getParent() != null)
							{
								// The product id is passed to the task's execute call, which does
								// the deletion off the UI thread as an AsyncTask.
								SuppProduit_AsyncTask spr = new SuppProduit_AsyncTask(mActivity);
								spr.execute(id_p);
							}
							else
							{
								if (Config.HCNX_DEBUG) Log.i(TAG, "mActivity.getParent() is null");
							}
						}
						else
						{
							if (Config.HCNX_DEBUG) Log.i(TAG, "mActivity is null");
						}
					}
					else
					{
						if (Config.HCNX_DEBUG) Log.i(TAG, "id_p is null");
					}
				}
			});
    	}
    	else
    	{
    		if (Config.HCNX_DEBUG) Log.i(TAG, "btn_supp is null");
    	}
    }
    
}
