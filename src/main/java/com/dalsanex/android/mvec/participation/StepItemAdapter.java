/*
 * Feeds a list with step rows, each showing an image resource and a message in the medium Futura
 * font. Callers append Items with addItem, and getCount, getItem and getView read them back by
 * position. getView inflates participation_etape_item only when no recycled view is given, then
 * binds that row's image and text.
 */
package com.dalsanex.android.mvec.participation;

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

import java.util.ArrayList;

public class StepItemAdapter extends BaseAdapter {
	
	private final String TAG = StepItemAdapter.class.toString();

	/**
	 * Type d'item
	 */
	private static final Integer ITEM = 1;
	
	private ArrayList<Item> mDatas;
	private Context mContext;
	private Typeface tf_medium;
	private LayoutInflater mInflater;
	
	/**
	 * Shared across getView calls; these fields hold the views of the row bound most recently.
	 */
	private ImageView img_item;
	private TextView img_string;
	
	public StepItemAdapter(Context c) {
		this.mContext = c;
		mDatas = new ArrayList<Item>();
		this.tf_medium = Typeface.createFromAsset(mContext.getAssets(), "fonts/FuturaStd_Medium.otf");
		
		if (mContext != null) {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}
	
	
	public static class Item {
		private Integer drawable;
		private String message;
		private Integer type;
		
		public Item(Integer i, String s){
			this.drawable = i;
			this.message = s;
			this.type = ITEM;
		}
		
		public Integer getDrawable(){
			return this.drawable;
		}
		
		public String getMessage(){
			return this.message;
		}
		
		public Integer getType(){
			return this.type;
		}
	}
	
	
	public void addItem(Item it){
		if(this.mDatas != null){
			this.mDatas.add(it);
		}
	}
	
	
	@Override
	public int getCount() {
		return this.mDatas.size();
	}

	
	@Override
	public Item getItem(int position) {
		// A position past the end gives null, but a negative position still reaches get and
		// throws.
		if(this.mDatas!=null && position < this.mDatas.size() ){
			return this.mDatas.get(position);
		}
		return null;
	}

	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		int type = this.mDatas.get(position).getType();
		
		if(Config.HCNX_DEBUG)	{Log.i(TAG, "Item : "+this.mDatas.get(position).getMessage()+", type="+this.mDatas.get(position).getType()+", position="+position);}
		
		// A recycled view is reused as it is, since all rows share one layout.
		if (v == null){
			if(type == ITEM){
				v = this.mInflater.inflate(R.layout.participation_etape_item, null);
			} 
		}

		this.img_item = (ImageView) v.findViewById(R.id.IV_Item_Etape);
		this.img_string = (TextView) v.findViewById(R.id.TV_Item_Etape);
				
		if(this.img_item !=null && this.mDatas != null)	this.img_item.setImageResource(this.mDatas.get(position).getDrawable());
		if(this.img_string !=null)	{
			this.img_string.setText(this.mDatas.get(position).getMessage());
			this.img_string.setTypeface(tf_medium);
		}
		
		// Stores the row position on the image view; rebinding a recycled row overwrites it.
		img_item.setTag(position);
		
		return v;
	}

}
