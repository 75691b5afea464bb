/*
 * Backs a list of shopping categories, each row showing the category's label on its own background
 * colour, with a check mark on the selected category. Categories are appended with add, which
 * refreshes the list. getView fills a row, stores its position as the view's tag and makes the
 * adapter its click listener, so onClick can read the position back and pass the category to every
 * registered listener.
 */
package com.dalsanex.android.mvec.universe_shopping_list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Category;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter implements View.OnClickListener {

	// DECLARATION ATTRIBUTS
	private Activity 							mActivity;
	private LayoutInflater 						mInflater;
	/**
	 * Compared with each category's id in initLayouts to decide where the check mark shows;
	 * setCategory changes it but does not itself refresh the rows.
	 */
	private String								id_category = "";

	//Composants
	private Typeface							tf_medium = null;
	/**
	 * These three view fields are overwritten on each getView call and hold only the row being
	 * filled, so they must be looked up before setFonts and initComponents run.
	 */
	private TextView							tv_label = null;
	private RelativeLayout						rl_background = null;
	private ImageView							iv_coche = null;

	//Données
	private ArrayList<Category> 				mData = new ArrayList<Category>();
	private ArrayList<CategoryAdapterOnClickListener> mListOnClickListener = new ArrayList<CategoryAdapterOnClickListener>();
	private String								TAG;

	public interface CategoryAdapterOnClickListener {
		void onClickItem(Category category, int position, View v);
	}

	public CategoryAdapter(Activity activity) {
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TAG = mActivity.toString();
		tf_medium = Typeface.createFromAsset(mActivity.getAssets(), "fonts/FuturaStd_Medium.otf");
	}
	
	public void setCategory(String idCategory){
		id_category = idCategory;
	}

	public void add(Category category) {
		mData.add(category);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Category getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (Config.HCNX_DEBUG)Log.i(TAG, "getView, position : " + position + ", convertView : " + convertView + ", parent : " + parent);

		if (v == null) {
			// Inflated only when no row is given for reuse; a recycled row keeps its old content
			// until initComponents rewrites the label, colour and check mark.
			v = mInflater.inflate(R.layout.shopping_category_item, null);
		}

		tv_label 					= (TextView)v.findViewById(R.id.Shopping_Category_Item_TextView);
		rl_background 				= (RelativeLayout)v.findViewById(R.id.Shopping_Category_Item_Background);
		iv_coche					= (ImageView)v.findViewById(R.id.Shopping_Category_Item_Coche);

		setFonts();
		initComponents(position);

		if (v != null) {
			// The tag holds this row's current position and is refreshed on each reuse; onClick
			// unboxes it to find the category.
			v.setTag(Integer.valueOf(position));
			v.setOnClickListener(this);
		}

		return v;
	}

	@Override
	public void onClick(View v) {

		Integer pos = (Integer) v.getTag();
		Category category = getItem(pos);

		if (category != null) {
			sendClickListener(category, pos, v);
		}
	}

	public void addOnClickListener(CategoryAdapterOnClickListener aListener) {
		mListOnClickListener.add(aListener);
	}

	private void sendClickListener(Category category, int position, View v) {
		// Listeners are notified in reverse order of registration, the last one added first.
		for (int i = mListOnClickListener.size()-1; i>=0 ; i--) {				
			mListOnClickListener.get(i).onClickItem(category, position, v);
		}
	}
	
	/**
	 * Methode d'initialisation de la police des composants
	 */
	private void setFonts() {
		if (tv_label != null) 				tv_label.setTypeface(tf_medium);

	}

	private void initComponents(int position) {
		initTextes(position);
		initLayouts(position);
	}

	private void initTextes(int position) {

		if (tv_label != null) {
			tv_label.setText(mData.get(position).getLabel());
		}
	}

	private void initLayouts(int position) {

		String color = mData.get(position).getColor();

		// Color.parseColor throws IllegalArgumentException for a string that is neither a #RRGGBB
		// or #AARRGGBB value nor a known colour name.
		if (rl_background != null) rl_background.setBackgroundColor(Color.parseColor(color));

		if (iv_coche != null){

			if(mData.get(position).getId_category().equals(id_category))
				iv_coche.setVisibility(View.VISIBLE);
			else
				iv_coche.setVisibility(View.GONE);
		}

	}
}
