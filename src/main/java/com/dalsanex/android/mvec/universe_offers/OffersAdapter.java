/*
 * Shows a list of offers as two-column rows plus full-width title rows, and sends each tap to the
 * offer detail screen or to registered listeners. Entries are stored flat in pairs, so row n reads
 * entries 2n (left) and 2n+1 (right). getView inflates one of two layouts by row type and binds
 * both cells. It tags each cell's background with a side-and-parity string and each text view with
 * an id or type. The touch listener reads those tags back to highlight the pressed cell and to
 * launch the detail activity on release. The row itself carries its position as a tag, and onClick
 * turns that into an OffersAdapterListener callback.
 */
package com.dalsanex.android.mvec.universe_offers;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.Config_hcnx_tracker;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Offer;
import com.dalsanex.android.mvec.tutorial.Activity_Tutorial;
import com.dalsanex.android.util.lib_common.Hcnx_ImageLoader;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Acts as both the list adapter and the click listener for every row view it returns, so onClick
 * relies on getView having stored an Integer position tag on the row.
 */
public class OffersAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Log tag built from the class name; every debug log in this class goes through
     * Config.HCNX_DEBUG first.
     */
    private String TAG = OffersAdapter.class.toString();

    /**
     * Tag values written onto a cell background in getView and compared in itemTouchListener, so
     * the strings must stay identical in both places; they encode side (left/right) and row
     * parity.
     */
    public static final String ALIGN_LEFT_PAIR = "left0";
    public static final String ALIGN_LEFT_IMPAIR = "left1";
    public static final String ALIGN_RIGHT_PAIR = "right0";
    public static final String ALIGN_RIGHT_IMPAIR = "right1";

    public static final String MODE_BOTTOM = "mode_bottom";
    public static final String MODE_STORE = "mode_store";
    public static final String MODE_TOP = "mode_top";

    /**
     * Only TYPE_TITLE (0) and TYPE_OFFER (1) are ever returned by getItemViewType, and
     * TYPE_OFFER_MODR shares the value 1, which is why the offer case in getView is reached
     * through TYPE_OFFER_MODR.
     */
    public static final int TYPE_SEPARATOR = 1;
    public static final int TYPE_OFFER = 1;
    public static final int TYPE_OFFER_MODR = 1;
    public static final int TYPE_OFFER_TRADE = 2;
    public static final int TYPE_TITLE = 0;

    /**
     * Evaluates to 2, matching the two view types 0 and 1; a ListView needs every returned view
     * type to be below this count.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR +1;
    public static final int TYPE_ITEM = 0 ; 

    /**
     * Loaded once in the constructor and reused for every text view bound in getView.
     */
    private Typeface tf_medium;
    
    
    
    /**
     * View fields here and below are reassigned on each getView or touch event and only hold the
     * views of the last row or cell handled; they carry no state between calls.
     */
    private RelativeLayout item2, background1,background2,item_empty;

    private TextView titre, reduction, date, date1, date2, reduction1, reduction2, titre_offre1,titre_offre2; 

    private TextView TV_Comment_Faire;
    
    private LinearLayout fond_date,fond_date1,fond_date2,LL_Comment_Faire;

    private ImageView arrow, arrow1, arrow2, image_date, img_date1, img_date2, logo_favorite_left, logo_favorite_right;
    private ImageView logo1;
    private ImageView logo2;



    /**
     * Flat backing list: row n uses entries 2n and 2n+1, so its size should stay even for every
     * entry to be shown.
     */
    private ArrayList<Offer> mData = new ArrayList<Offer>();
    private ArrayList<OffersAdapterListener> mListListener = new ArrayList<OffersAdapterListener>();

    private LayoutInflater mInflater;
    /**
     * Holds the left index of each pair added through addSeparatorItem.
     */
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
    /**
     * Created once per adapter; getView passes it each logo path with the entry's flat index.
     */
    private Hcnx_ImageLoader imageLoader;
    private Activity mActivity;
    private Intent intent;
    private Boolean BOOL = true;

    /**
     * Needs an Activity rather than a plain Context because the adapter starts activities from the
     * title row's help link and from cell touches.
     */
    public OffersAdapter(Activity aContext) {
        this.mActivity = aContext;
        mInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The second argument is a fixed label handed to the loader.
        imageLoader = new Hcnx_ImageLoader(this.mActivity, "Ma Vie En Couleur");
        // Reads the font file from the app assets; a missing asset would make construction fail
        // rather than a later bind.
        tf_medium = Typeface.createFromAsset(mActivity.getApplicationContext().getAssets(), "fonts/FuturaStd_Medium.otf");
    }

    /**
     * Appends one entry; two successive calls fill the left and right cell of one row. With 5
     * entries getCount returns 2 and the fifth entry is not displayed until a sixth arrives. The
     * type argument is not stored.
     */
    public void add(Offer item, int type){
        mData.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * Adds the same entry twice so a title fills a whole row and the following offers stay aligned
     * in pairs.
     */
    public void addSeparatorItem(final Offer item) {
        if (mData != null && mSeparatorsSet != null) {
            // With 4 entries already stored, the title lands at indexes 4 and 5, and size - 2 = 4
            // is recorded below.
            mData.add(item);
            mData.add(item);
            // save separator position
            mSeparatorsSet.add(mData.size() - 2);
            notifyDataSetChanged();
        }
    }


    /**
     * Takes a row index. The row's left entry decides the layout for the whole row: a title, or
     * an offer of either type.
     */
    @Override
    public int getItemViewType(int position) {
        // Reads the left entry through getItem (flat index 2 * position); any type other than
        // TYPE_TITLE maps to TYPE_OFFER, so the result is always 0 or 1.
        return getItem(position).getType() == TYPE_TITLE ? TYPE_TITLE : TYPE_OFFER;
        
    }

    /**
     * Must cover every value getItemViewType can return, or recycled views of the wrong layout
     * could be handed back.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    /**
     * Integer division: one row per pair, so an odd trailing entry is dropped from the count.
     */
    @Override
    public int getCount() {
        
        return mData.size()/2;
    }

    /**
     * Returns the left entry of the row, which for a title row is the title itself and for an
     * offer row is the left offer only.
     */
    @Override
    public Offer getItem(int position) {
        return mData.get(position * 2);
    }

    /**
     * The row position doubles as the id; ids are not stable across insertions.
     */
    @Override
    public long getItemId(int position) {
        return position;

    }
    
    
    
    /**
     * Binds row position: left entry at 2 * position, right entry at 2 * position + 1. A recycled
     * convertView is reused as-is, which is only correct because getItemViewType keeps title and
     * offer layouts apart.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        int indexLeft = position * 2;
        int indexRight = indexLeft + 1;

        // Even rows, including 0, get false and odd rows get true. For row 3, left is drawn with
        // offre0 and tagged ALIGN_LEFT_PAIR, right with offre1 and ALIGN_RIGHT_PAIR. Row 2 swaps
        // both, so the two backgrounds alternate from row to row.
        Boolean bool = false;

        if(position == 0)
        {
            bool = false;
        }
        else if(position%2 == 0)
        {
            bool = false;
        }
        else
        {
            bool = true;
        }
        
        // Decides both which layout to inflate and which binding branch runs below.
        int type = getItemViewType(position);

        if(Config.HCNX_DEBUG)
            Log.i(TAG, "getView, position : " + position + ", indexLeft : " + indexLeft + ", indexRight : " + indexRight + ", type=" + type + ", convertView : " + convertView + ", parent : " + parent);
        // Inflates only when there is no view to recycle; the layout chosen must contain every id
        // the matching branch below looks up.
        if (v == null) {
            switch (type) {
            case TYPE_TITLE:
                v = mInflater.inflate(R.layout.les_offres_liste_title, null);
                break;
            case TYPE_OFFER_MODR:
                v = mInflater.inflate(R.layout.les_offres_liste_item, null);
                break;
            case 4:
                v = mInflater.inflate(R.layout.les_offres_liste_item, null);
                break;
            }
        }
        // Binding runs on every call, including recycled views, so every visible attribute of a
        // cell is set again from the current entries.
        switch (type) {
            case TYPE_TITLE:
                
                
                // Title rows read only the left entry, since addSeparatorItem stored the same
                // entry on both sides.
                titre = (TextView) v.findViewById(R.id.Les_Offres_Liste_RL_TV_liste_titre);
                LL_Comment_Faire = (LinearLayout) v.findViewById(R.id.Les_Offres_Liste_LL_comment_faire);
                TV_Comment_Faire = (TextView) v.findViewById(R.id.Les_Offres_Liste_TV_comment_faire);

                titre.setEnabled(false);
                
                if (titre != null)
                    titre.setText(mData.get(indexLeft).getTitreOperation());

                if( titre != null)
                    titre.setTypeface(tf_medium);
                
                if(TV_Comment_Faire != null)
                    TV_Comment_Faire.setTypeface(tf_medium);
                
                // A new listener is attached on every bind of a title row and replaces the
                // previous one; it records the tracking event name before opening the tutorial
                // activity.
                LL_Comment_Faire.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // GA
                        Activity_Offers_List.buttonName = Config_hcnx_tracker.EVENT_LIST_OFFERS_TUTO;
                        
                        intent = new Intent(mActivity, Activity_Tutorial.class);
                        if (intent != null && mActivity != null)
                            mActivity.startActivity(intent);
                    }


                });
               
                break;
            case TYPE_OFFER_MODR:
            case 4:
                // The background view is what receives touches; its tag tells itemTouchListener
                // which side's child views to look up.
                background1 = (RelativeLayout)v.findViewById(R.id.Les_Offres_Liste_Item_Left_Background);
                if(background1 != null)
                {
                    // The off drawable set here must match the one itemTouchListener restores for
                    // the same tag, since it rebuilds the choice from the tag alone.
                    if(bool)
                    {
                        if(Config.HCNX_DEBUG) Log.i(TAG, "offre : " + mData.get(indexLeft).getTitreOperation() + " à gauche sur une ligne paire");
                        background1.setBackgroundResource(R.drawable.fond_timbre_offre0_off);
                        background1.setTag(ALIGN_LEFT_PAIR);
                    }
                    else
                    {
                        if(Config.HCNX_DEBUG) Log.i(TAG, "offre : " + mData.get(indexLeft).getTitreOperation() + " à gauche sur une ligne impaire");
                        background1.setBackgroundResource(R.drawable.fond_timbre_offre1_off);
                        background1.setTag(ALIGN_LEFT_IMPAIR);
                    }
                }
                
                if(background1 != null)
                {
                    // The same listener instance serves every left and right cell; all per-cell
                    // context comes from the view and its tags.
                    background1.setOnTouchListener(itemTouchListener);
                }
                else
                {
                    if(Config.HCNX_DEBUG) Log.i(TAG, "background1 is null");
                }
                
                logo1 = (ImageView)v.findViewById(R.id.Les_Offres_Liste_Item_Left_Logo);

                String path;
                if (mData.get(indexLeft).getPathVisuelListeOffreOperation().contains("@"))
                    path = "https://" + mData.get(indexLeft).getPathVisuelListeOffreOperation().substring(mData.get(indexLeft).getPathVisuelListeOffreOperation().indexOf("@") + 1, mData.get(indexLeft).getPathVisuelListeOffreOperation().length());
                else
                    path = mData.get(indexLeft).getPathVisuelListeOffreOperation();
                
                
                if(logo1 != null)
                {
                    if(Config.HCNX_DEBUG) Log.i(TAG, "path : " + path);
                    // The computed path is stored on the logo view before the image loader is
                    // called with it.
                    logo1.setTag(path);
                }
                
                // An empty path skips loading, so a recycled logo keeps whatever the loader last
                // put there.
                if (logo1 != null && imageLoader != null && !"".equals(path)) {
                    imageLoader.DisplayImage(path, indexLeft, mActivity, logo1);
                }
                
                logo_favorite_left = (ImageView)v.findViewById(R.id.Les_Offres_Liste_Item_Left_favorite);
                
                if(logo_favorite_left != null)
                {
                    // Only the value 1 counts as favourite; any other value shows the off icon.
                    if(mData.get(indexLeft).getFavori() == 1)
                    {
                        logo_favorite_left.setImageResource(R.drawable.shopping_list_favorite_on);
                    }
                    else
                    {
                        logo_favorite_left.setImageResource(R.drawable.shopping_list_favorite_off);
                    }
                }
                
                titre_offre1 = (TextView)v.findViewById(R.id.Les_Offres_Liste_Item_Left_Titre);
                if( titre_offre1 != null)
                {
                    titre_offre1.setTypeface(tf_medium);
                }
                if(titre_offre1 != null)
                {
                    titre_offre1.setText(mData.get(indexLeft).getTitreOperation());
                }
                if(titre_offre1 != null)
                {
                    // The offer id is stored as a String; itemTouchListener casts this tag to
                    // String, so changing its type would break the cast there.
                    titre_offre1.setTag("" + mData.get(indexLeft).getIdOperation());
                }

                reduction1  = (TextView)v.findViewById(R.id.Les_Offres_Liste_Item_Left_Reduction);
                if( reduction1 != null)
                {
                    reduction1  .setTypeface(tf_medium);
                }
                if(reduction1 != null)
                {
                    reduction1.setText(mData.get(indexLeft).getAccrocheOperation());
                }
                if(reduction1 != null)
                {
                    // Stored as the entry's Integer type; itemTouchListener casts it back to
                    // Integer and sends it as the "OffreType" extra.
                    reduction1.setTag(mData.get(indexLeft).getType());
                }

                fond_date1 = (LinearLayout)v.findViewById(R.id.Les_Offres_Liste_Item_Left_LL_Date);
                if( fond_date1 != null)
                {
                    fond_date1.setBackgroundResource(R.drawable.corner_radius_0e859a);
                }
                
                date1 = (TextView)v.findViewById(R.id.Les_Offres_Liste_Item_Left_LL_TV);
                if( date1 != null)
                {
                    date1.setTypeface(tf_medium);
                }
                if( date1 != null)
                {
                    // The remaining-time text is computed by Activity_Offers_Detail from the
                    // offer's end value.
                    date1.setText(Activity_Offers_Detail.getDateDiffString(mData.get(indexLeft).getFinOperation()));
                }

                img_date1 = (ImageView)v.findViewById(R.id.Les_Offres_Liste_Item_Left_LL_IV);
                if( img_date1 != null)
                {
                    img_date1.setBackgroundResource(R.drawable.icone_sablier_off);
                }

                arrow1   = (ImageView)v.findViewById(R.id.Les_Offres_Liste_Item_Left_Arrow);
                if( arrow1 != null)
                {
                    arrow1.setBackgroundResource(R.drawable.fleche_off);
                }

                // Container of the right cell, toggled against item_empty once the right title is
                // bound.
                item2 = (RelativeLayout)v.findViewById(R.id.Les_Offres_Liste_Item_Right);

                background2 = (RelativeLayout)v.findViewById(R.id.Les_Offres_Liste_Item_Right_Background);
                // Parity logic mirrors the left cell with the drawables swapped, so in each row
                // the two cells use different backgrounds.
                if(background2 != null)
                {
                    if(bool)
                    {
                        if(Config.HCNX_DEBUG) Log.i(TAG, "offre : " + mData.get(indexRight).getTitreOperation() + " à droite sur une ligne paire");
                        background2.setBackgroundResource(R.drawable.fond_timbre_offre1_off);
                        background2.setTag(ALIGN_RIGHT_PAIR);
                    }
                    else
                    {
                        if(Config.HCNX_DEBUG) Log.i(TAG, "offre : " + mData.get(indexRight).getTitreOperation() + " à droite sur une ligne impaire");
                        background2.setBackgroundResource(R.drawable.fond_timbre_offre0_off);
                        background2.setTag(ALIGN_RIGHT_IMPAIR);
                    }
                }
                
                if(background2 != null)
                {
                    background2.setOnTouchListener(itemTouchListener);
                }
                else
                {
                    if(Config.HCNX_DEBUG) Log.i(TAG, "background2 is null");
                }
                
                logo2 = (ImageView)v.findViewById(R.id.Les_Offres_Liste_Item_Right_Logo);

             
                String path2;
                // Same "@" rewrite as the left logo, applied to the right entry.
                if (mData.get(indexRight).getPathVisuelListeOffreOperation().contains("@"))
                    path2 = "https://" + mData.get(indexRight).getPathVisuelListeOffreOperation().substring(mData.get(indexRight).getPathVisuelListeOffreOperation().indexOf("@") + 1, mData.get(indexRight).getPathVisuelListeOffreOperation().length());
                else
                    path2 = mData.get(indexRight).getPathVisuelListeOffreOperation();

                
                if(logo2 != null)
                {
                    if(Config.HCNX_DEBUG) Log.i(TAG, "path : " + path2);
                    logo2.setTag(path2);
                }

                if (logo2 != null && imageLoader != null && !"".equals(path2)) {
                    imageLoader.DisplayImage(path2, indexRight, mActivity, logo2);
                }

                
                logo_favorite_right = (ImageView)v.findViewById(R.id.Les_Offres_Liste_Item_Right_favorite);
                if(logo_favorite_right != null)
                {
                    if(mData.get(indexRight).getFavori() == 1)
                    {
                        logo_favorite_right.setImageResource(R.drawable.shopping_list_favorite_on);
                    }
                    else
                    {
                        logo_favorite_right.setImageResource(R.drawable.shopping_list_favorite_off);
                    }
                }
                
                
                titre_offre2 = (TextView)v.findViewById(R.id.Les_Offres_Liste_Item_Right_Titre);
                if( titre_offre2 != null)
                {
                    titre_offre2.setTypeface(tf_medium);
                }
                if(titre_offre2 != null)
                {
                    titre_offre2.setText(mData.get(indexRight).getTitreOperation());
                }
                if(titre_offre2 != null)
                {
                    titre_offre2.setTag("" + mData.get(indexRight).getIdOperation());
                }

                reduction2  = (TextView)v.findViewById(R.id.Les_Offres_Liste_Item_Right_Reduction);
                if( reduction2  != null)
                {
                    reduction2  .setTypeface(tf_medium);
                }
                if(reduction2 != null)
                {
                    reduction2.setText(mData.get(indexRight).getAccrocheOperation());
                }
                if(reduction2 != null)
                {
                    reduction2.setTag(mData.get(indexRight).getType());
                }
                
                date2 = (TextView)v.findViewById(R.id.Les_Offres_Liste_Item_Right_LL_TV);
                if( date2 != null)
                {
                    date2.setTypeface(tf_medium);
                }
                if( date2 != null)
                {
                    date2.setText(Activity_Offers_Detail.getDateDiffString(mData.get(indexRight).getFinOperation()));
                }
                
                img_date2 = (ImageView)v.findViewById(R.id.Les_Offres_Liste_Item_Right_LL_IV);
                if( img_date2 != null)
                {
                    img_date2.setBackgroundResource(R.drawable.icone_sablier_off);
                }

                fond_date2 = (LinearLayout)v.findViewById(R.id.Les_Offres_Liste_Item_Right_LL_Date);
                if( fond_date2 != null)
                {
                    fond_date2.setBackgroundResource(R.drawable.corner_radius_0e859a);
                }
                
                arrow2   = (ImageView)v.findViewById(R.id.Les_Offres_Liste_Item_Right_Arrow);
                if( arrow2 != null)
                {
                    arrow2.setBackgroundResource(R.drawable.fleche_off);
                }

                // Placeholder shown instead of the right cell when there is no right offer to
                // display.
                item_empty = (RelativeLayout)v.findViewById(R.id.Les_Offres_Liste_Item_Right_empty);
                
                // The right cell counts as empty when its bound title text is empty, so an entry
                // with an empty title acts as padding for an odd row.
                if(titre_offre2 != null && item2 != null && item_empty  != null)
                {
                    if("".equals(titre_offre2.getText().toString()))
                    {
                        item_empty.setVisibility(View.VISIBLE);
                        item2.setVisibility(View.GONE);
                    }
                    else
                    {
                        item_empty.setVisibility(View.GONE);
                        item2.setVisibility(View.VISIBLE);
                    }
                }
                
                if(BOOL)
                {
                    BOOL = false;
                }
                else
                {
                    BOOL = true;
                }

                break;

            default :
                Log.i(TAG,"DEFAULT");
            break;
        }
        
        // The position tag is read back as an Integer in onClick; setting any other tag type on
        // the row would make that cast fail.
        if (v != null)
        {
            v.setTag(position);
            v.setOnClickListener(this);
        }
        return v;
    }


    /**
     * Turns a row click into a listener callback carrying the row's left entry and its position.
     */
    @Override
    public void onClick(View v) {
        // Relies on getView having tagged the row with an Integer position.
        Integer pos = (Integer)v.getTag();
        if(Config.HCNX_DEBUG) Log.i(TAG, "onclick position=" + pos);

        Offer offer = getItem(pos) ;
        if(offer==null && Config.HCNX_DEBUG)
            Log.i(TAG, "store " + pos + " null");
        
        // Looks the entry up again from the position instead of reusing offer.
        this.sendListener(this.getItem(pos),pos);
    }





    /**
     * Listeners are kept in registration order and are not checked for duplicates, so adding one
     * twice delivers each click twice.
     */
    public void addListener(OffersAdapterListener aListener) {
        this.mListListener.add(aListener);
    }

       /**
        * Walks the list from the end, so the most recently added listener is notified first.
        */
       private void sendListener( Offer aOffer, int position) {
        for (int i=mListListener.size()-1; i>=0; i--) {
            mListListener.get(i).onClickItem(aOffer, position);
        }
    }
    /**
     * Handles touches on one cell background: pressing switches that cell to its on colours and
     * drawables, releasing restores the off look and opens the offer detail screen, and any other
     * action only restores the off look.
     */
    View.OnTouchListener itemTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            
            String offerId = "";
            int name = -1;
            
            String position = "";
            
            if(Config.HCNX_DEBUG) Log.i(TAG, "view v : " + v + ", tag : " + v.getTag());
            // The tag set in getView names the side and parity of the touched cell.
            position = (String)v.getTag();
            
            
            // The child views are looked up inside the touched background, using the id set of its
            // side.
            if(ALIGN_LEFT_PAIR.equals(position) || ALIGN_LEFT_IMPAIR.equals(position))
            {
                titre = (TextView) v.findViewById(R.id.Les_Offres_Liste_Item_Left_Titre);
                reduction = (TextView) v.findViewById(R.id.Les_Offres_Liste_Item_Left_Reduction);
                date = (TextView)v.findViewById(R.id.Les_Offres_Liste_Item_Left_LL_TV);
                arrow = (ImageView)v.findViewById(R.id.Les_Offres_Liste_Item_Left_Arrow);
                fond_date = (LinearLayout)v.findViewById(R.id.Les_Offres_Liste_Item_Left_LL_Date);
                image_date = (ImageView)v.findViewById(R.id.Les_Offres_Liste_Item_Left_LL_IV);
            }
            else if(ALIGN_RIGHT_PAIR.equals(position) || ALIGN_RIGHT_IMPAIR.equals(position))
            {
                titre = (TextView) v.findViewById(R.id.Les_Offres_Liste_Item_Right_Titre);
                reduction = (TextView) v.findViewById(R.id.Les_Offres_Liste_Item_Right_Reduction);
                date = (TextView)v.findViewById(R.id.Les_Offres_Liste_Item_Right_LL_TV);
                arrow = (ImageView)v.findViewById(R.id.Les_Offres_Liste_Item_Right_Arrow);
                fond_date = (LinearLayout)v.findViewById(R.id.Les_Offres_Liste_Item_Right_LL_Date);
                image_date = (ImageView)v.findViewById(R.id.Les_Offres_Liste_Item_Right_LL_IV);
            }
            else
            {
                // With an unknown tag all lookups are cleared, so offerId stays empty and name
                // stays -1 for this event.
                titre = null;
                reduction = null;
                date = null;
                arrow = null;
                fond_date = null;
                image_date = null;
            }
            
            
            
            // Values come from the tags written in getView: titre carries the offer id string,
            // reduction carries the Integer type.
            if(titre != null)
                offerId = (String)titre.getTag();
            
            // Unboxing this tag assumes getView stored a non-null Integer there.
            if(reduction != null)
                name = (Integer)reduction.getTag();
            
            if(titre == null)
                if(Config.HCNX_DEBUG) Log.i(TAG, "titre is null");
            if(reduction == null)
                if(Config.HCNX_DEBUG) Log.i(TAG, "reduction is null");
            if(date == null)
                if(Config.HCNX_DEBUG) Log.i(TAG, "date is null");
            if(arrow == null)
                if(Config.HCNX_DEBUG) Log.i(TAG, "arrow is null");
            
            
            // Visual changes happen only when all child views were found; the release case still
            // launches the detail screen regardless.
            switch (event.getAction()) {

                // Press state: applies the on drawables and colours to the touched cell.
                case MotionEvent.ACTION_DOWN:
                    if(titre != null && titre != null && reduction != null && date!= null && fond_date != null && image_date != null && arrow != null)
                    {
                        // RIGHT_PAIR and LEFT_IMPAIR are exactly the tags whose off background in
                        // getView was offre1, so the same test picks offre1 for their on state.
                        if(ALIGN_RIGHT_PAIR.equals(position) || ALIGN_LEFT_IMPAIR.equals(position))
                        {
                            v.setBackgroundResource(R.drawable.fond_timbre_offre1_on);
                        }
                        else
                        {
                            v.setBackgroundResource(R.drawable.fond_timbre_offre0_on);
                        }
                        titre.setTextColor(Color.parseColor("#ffffff"));
                        reduction.setTextColor(Color.parseColor("#11a4ca"));
                        reduction.setBackgroundResource(R.drawable.corner_radius_ffffff);
                        date.setTextColor(Color.parseColor("#11a4ca"));
                        image_date.setBackgroundResource(R.drawable.icone_sablier_on);
                        fond_date.setBackgroundResource(R.drawable.corner_radius_ffffff);
                        arrow.setBackgroundResource(R.drawable.fleche_on);
                    }
                    break;

                // Release restores the off look and then opens the detail screen even when the
                // finger moved off the cell.
                case MotionEvent.ACTION_UP:
                    if(titre != null && titre != null && reduction != null && date!= null && fond_date != null && image_date != null && arrow != null)
                    {
                        if(ALIGN_RIGHT_PAIR.equals(position) || ALIGN_LEFT_IMPAIR.equals(position))
                        {
                            v.setBackgroundResource(R.drawable.fond_timbre_offre1_off);
                        }
                        else
                        {
                            v.setBackgroundResource(R.drawable.fond_timbre_offre0_off);
                        }
                        titre.setTextColor(Color.parseColor("#035e6e"));
                        reduction.setTextColor(Color.parseColor("#ffffff"));
                        reduction.setBackgroundResource(R.drawable.corner_radius_035e6e);
                        date.setTextColor(Color.parseColor("#ffffff"));
                        image_date.setBackgroundResource(R.drawable.icone_sablier_off);
                        fond_date.setBackgroundResource(R.drawable.corner_radius_0e859a);
                        arrow.setBackgroundResource(R.drawable.fleche_off);
                    }
                    
                    //GA
                    Activity_Offers_List.buttonName = Config_hcnx_tracker.EVENT_LIST_OFFERS_ITEM;
                    // The offer id is also recorded for the tracking event sent from the list
                    // activity.
                    Activity_Offers_List.eventDatas = offerId;
                    
                    // The detail screen receives the id from the title tag and the type from the
                    // reduction tag under "OfferId" and "OffreType".
                    Intent intent = new Intent(mActivity, Activity_Offers_Detail.class);
                    intent.putExtra("OfferId", offerId);
                    intent.putExtra("OffreType", name);
                    mActivity.startActivity(intent);
                    break;


                // Other actions such as move or cancel restore the off look without opening
                // anything.
                default :
                    if(titre != null && titre != null && reduction != null && date!= null && fond_date != null && image_date != null && arrow != null)
                    {
                        if(ALIGN_RIGHT_PAIR.equals(position) || ALIGN_LEFT_IMPAIR.equals(position))
                        {
                            v.setBackgroundResource(R.drawable.fond_timbre_offre1_off);
                        }
                        else
                        {
                            v.setBackgroundResource(R.drawable.fond_timbre_offre0_off);
                        }
                        titre.setTextColor(Color.parseColor("#035e6e"));
                        reduction.setTextColor(Color.parseColor("#ffffff"));
                        reduction.setBackgroundResource(R.drawable.corner_radius_035e6e);
                        date.setTextColor(Color.parseColor("#ffffff"));
                        image_date.setBackgroundResource(R.drawable.icone_sablier_off);
                        fond_date.setBackgroundResource(R.drawable.corner_radius_0e859a);
                        arrow.setBackgroundResource(R.drawable.fleche_off);
                    }
                    break;
            }
        
            // Returning true consumes the gesture, so this listener handles the whole touch
            // sequence for the cell.
            return true;
        }
    };

    /**
     * Callback for row clicks; position is the row index, not the flat index of the entry in the
     * backing list.
     */
    public interface OffersAdapterListener {
        public void onClickItem(Offer offer, int position);
    }
}
