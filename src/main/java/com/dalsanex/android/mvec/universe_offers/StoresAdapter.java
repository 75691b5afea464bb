/*
 * Feeds a list of Store rows. add appends a store and refreshes the list; getView inflates or
 * reuses a row, fills it with the store's name, street address, postcode and city, distance and a
 * logo loaded through Hcnx_ImageLoader, then tags the row with its position. The adapter is the
 * click listener of every row: a click turns the tag back into a position and Store and passes
 * both to each registered StoresAdapterListener.
 */
package com.dalsanex.android.mvec.universe_offers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Store;
import com.dalsanex.android.util.lib_common.Hcnx_ImageLoader;

import java.util.ArrayList;

public class StoresAdapter extends BaseAdapter implements View.OnClickListener
{
	private ArrayList<Store> mData;
	private LayoutInflater mInflater;
	private Typeface tf_medium;
	private Activity mActivity;
	private String TAG;
	/**
	 * These view fields are overwritten on each getView call and hold only the views of the row
	 * bound last.
	 */
	private TextView enseigne;
	private TextView address;
	private TextView ville;
	private TextView distance;
	private ImageView logo;
	private Hcnx_ImageLoader imageLoader;
    public static final String MODE_STORE = "mode_store";
    public static final String MODE_TOP = "mode_top";
    public static final String MODE_BOTTOM = "mode_bottom";
	
	public StoresAdapter(Activity activity) {
		mActivity = activity;
		mInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mData = new ArrayList<Store>();
		TAG = mActivity.toString();
		imageLoader = new Hcnx_ImageLoader(mActivity, "Ma Vie En Couleur");
		tf_medium = Typeface.createFromAsset(mActivity.getAssets(), "fonts/FuturaStd_Medium.otf");
	}

	/**
	 * Each call notifies the list, so adding n stores one by one triggers n refreshes.
	 */
	public void add(Store city) 
    {
		mData.add(city);
    	notifyDataSetChanged();
    }
    
    /**
     * Returns the mode string of the store at that index; an index outside 0..getCount()-1 throws
     * IndexOutOfBoundsException.
     */
    public String getModeItem(int which)
    {
        return mData.get(which).getMode();	
    }
    
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Store getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
    	if(Config.HCNX_DEBUG)Log.i(TAG, "getView, position : "+position+", convertView : "+convertView+", parent : "+parent);
        View v = convertView;
        // A recycled row is reused as is; only when none is given is a new row inflated, with no
        // parent, so the layout root's params are not applied.
        if (v == null) {
        	v = mInflater.inflate(R.layout.les_offres_magasins_item, null);
        	if(Config.HCNX_DEBUG)Log.i(TAG,"v="+v);
        }

        if (v != null) 
        {
        	enseigne = (TextView) v.findViewById(R.id.Offre_Magasins_Item_TV_Liste_Magasin_Nom);
        	
        	if(enseigne !=null)
        		enseigne.setText(mData.get(position).getNom_enseigne());

            if(enseigne !=null)
            	enseigne.setTypeface(tf_medium);
        	
        	address = (TextView) v.findViewById(R.id.Offre_Magasins_Item_TV_Liste_Magasin_Adresse_Rue);
        	
        	if(address !=null)
        		address.setText(mData.get(position).getAdr_enseigne());

            if(address !=null)
                address.setTypeface(tf_medium);
        	
        	ville = (TextView) v.findViewById(R.id.Offre_Magasins_Item_TV_Liste_Magasin_Adresse_Ville);
        	
        	if(ville !=null)
        		ville.setText(mData.get(position).getCp_enseigne()+" "+mData.get(position).getVille_enseigne());

            if(ville !=null)
                ville.setTypeface(tf_medium);
        	
        	distance = (TextView) v.findViewById(R.id.Offre_Magasins_Item_TV_Liste_Cartouche_Distance);
        	
        	if(distance !=null)
        		distance.setText(mData.get(position).getDistance());

            if(distance !=null)
                distance.setTypeface(tf_medium);
        	
        	logo  = (ImageView) v.findViewById(R.id.Offre_Magasins_Item_IV_Image);
        	
        	// The logo is tagged with its image path before the loader is asked to display that
        	// path.
        	if(logo !=null)
        		logo.setTag(mData.get(position).getPath_img_enseigne());
        	if(logo !=null)
        		imageLoader.DisplayImage(mData.get(position).getPath_img_enseigne(), position,mActivity, logo);

        	// Because rows are recycled, the position tag is rewritten on every bind so a click
        	// maps to the store the row shows now.
        	v.setTag(Integer.valueOf(position));
        	v.setOnClickListener(this);
        }

        return v;
    }

    @Override
    public void onClick(View v) {
    	Integer pos = (Integer)v.getTag();
    	if(Config.HCNX_DEBUG)Log.i(TAG, "onclick position="+pos);
    	Store store = getItem(pos);
    	// A null store is only logged; the listeners are still called with it.
    	if(store == null) {
    		if(Config.HCNX_DEBUG) Log.i(TAG, "store "+pos+" null");
    	}
    	sendListener(getItem(pos),pos);
    }
	
	/**
	 * Registered listeners; a listener added twice is called twice per click.
	 */
	private ArrayList<StoresAdapterListener> mListListener=new ArrayList<StoresAdapter.StoresAdapterListener>();
	public void addListener(StoresAdapterListener aListener) {
		mListListener.add(aListener);
	}

	private void sendListener(Store store,int pos) {
		// Walks the list from the end, so the listener added last is called first: with L0 then L1
		// registered, L1 runs before L0.
		int i = mListListener.size() - 1;
		while (i >= 0) {
			mListListener.get(i).onClickItem(store,pos);
			i--;
		}
	}
	/**
	 * Callback for a row click, given the Store and its position.
	 */
	public interface StoresAdapterListener  {
		public void onClickItem(Store store,int pos) ;
	}
}
