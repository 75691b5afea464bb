/*
 * Backs the reimbursement ListView with an in-memory list of Participation objects, filled one at
 * a time through add. getView binds each item to a mes_remboursements_item row: it picks a
 * background by position, loads the logo through Hcnx_ImageLoader, shows the title and offer text,
 * and picks the status colour and icon from the status id. Each row is tagged with its position
 * and uses the adapter as its click listener. onClick maps the tag back to the item and forwards
 * it to the registered ParticipationsAdapterListeners.
 */
package com.dalsanex.android.mvec.universe_profile;

import android.app.Activity;
import android.content.Context;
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
import com.dalsanex.android.mvec.beans.Participation;
import com.dalsanex.android.util.lib_common.Hcnx_ImageLoader;

import java.util.ArrayList;

public class ParticipationsAdapter extends BaseAdapter implements View.OnClickListener {
	public interface ParticipationsAdapterListener{
		public void onClickItem(Participation participation, int position);
	}
	/**
	 * Listeners are kept in registration order; sendListener calls them from last to first.
	 */
	private ArrayList<ParticipationsAdapterListener> mListListener = new ArrayList<ParticipationsAdapterListener>();
	private Activity mActivity;
	private String TAG;
	private LayoutInflater mInflater;
	/**
	 * Only grows through add; nothing here removes or replaces items.
	 */
	private ArrayList<Participation> mData;

	private Hcnx_ImageLoader imageLoader;


	/**
	 * Shared scratch references that every getView call overwrites; after binding they only point
	 * at the views of the last row bound, so they are not per-row holders.
	 */
	private RelativeLayout rl;
	private ImageView logo;
	private TextView title;
	private RelativeLayout background;
	private TextView reduction;
	private TextView statut;
	private ImageView iv;
	private Typeface tf_medium;
	private ImageView icone;

	public ParticipationsAdapter(Activity activity) {
		this.mActivity = activity;
		this.mInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mData = new ArrayList<Participation>();
		TAG = mActivity.toString();

		imageLoader = new Hcnx_ImageLoader(mActivity, "Ma Vie En Couleur");
		tf_medium = Typeface.createFromAsset(mActivity.getAssets(),"fonts/FuturaStd_Medium.otf");
	}

	/**
	 * Notifies on every call, so adding n items triggers n data-set refreshes.
	 */
	public void add(final Participation participation) {
		mData.add(participation);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Participation getItem(int pos) {
		return mData.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The id is just the position, so ids shift if the list order changes.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup viewGroup) {
		if(Config.HCNX_DEBUG){
			Log.i(TAG,"getView, position : "+pos+", convertView : "+convertView+", parent : "+viewGroup);
		}
		// A recycled row is reused as is; inflation happens only when the ListView has none to
		// give.
		View v = convertView;

		//si la vue est vide on la crée
		if (v == null) {
			v = mInflater.inflate(R.layout.mes_remboursements_item, null);
			if(Config.HCNX_DEBUG){
				Log.i(TAG,"v="+v);
			}
		}

		if(v!=null){
			rl = (RelativeLayout)v.findViewById(R.id.Mes_Remboursements);
			if(rl!=null){
				// With three items, position 0 gets the top background, 1 the middle one and 2 the
				// bottom one; a single item gets the combined top_bottom background.
				if(this.mData.size()>1){
					if(pos==0)
						rl.setBackgroundResource(R.drawable.fond_timbre_7_top);
					else if(pos==this.mData.size()-1)
						rl.setBackgroundResource(R.drawable.fond_timbre_7_bottom);
					else
						rl.setBackgroundResource(R.drawable.fond_timbre_7);
				}
				else{
					rl.setBackgroundResource(R.drawable.fond_timbre_7_top_bottom);
				}
			}
			logo = (ImageView)v.findViewById(R.id.Mes_Remboursements_Item_IV_Produit);
			if(logo!=null){
				logo.setTag(mData.get(pos).getPathLogoParticipation());
			}
			if(logo!=null){
				// The position and activity are passed along with the logo path and the target
				// view.
				imageLoader.DisplayImage(mData.get(pos).getPathLogoParticipation(), pos, mActivity, logo);
			}
			title = (TextView)v.findViewById(R.id.Mes_Remboursements_Item_TV_Nom_Produit);
			if(title!=null){
				title.setText(mData.get(pos).getTitreOffre());
			}
			if(title!=null){
				title.setTypeface(tf_medium);
			}
			reduction = (TextView)v.findViewById(R.id.Mes_Remboursements_Item_Cartouche_TV_Rembourse_En_Cours);
			if(reduction!=null){
				reduction.setText(mData.get(pos).getAccrocheOffre());
			}
			if(reduction!=null){
				reduction.setTypeface(tf_medium);
			}
			background = (RelativeLayout)v.findViewById(R.id.Mes_Remboursements_Item_RL_Cartouche_En_Cours);

			// Status ids "1", "3" and "2" choose the in-progress, validated and refused
			// backgrounds; any other id leaves whatever background the inflated or recycled row
			// already had.
			if("1".equals(mData.get(pos).getIdStatutParticipation())){
				if(background!=null)
					background.setBackgroundResource(R.drawable.cartouche_encours);
			}else if("3".equals(mData.get(pos).getIdStatutParticipation())){
				if(background!=null)
					background.setBackgroundResource(R.drawable.cartouche_valide);
			}else if("2".equals(mData.get(pos).getIdStatutParticipation())){
				if(background!=null)
					background.setBackgroundResource(R.drawable.cartouche_refuse);
			}

			icone = (ImageView)v.findViewById(R.id.Mes_Remboursements_Item_Cartouche_IV_Icone_En_Cours);
			// The icon follows the same id mapping, and other ids also keep the row's previous
			// icon.
			if("1".equals(mData.get(pos).getIdStatutParticipation())){
				if(icone!=null)
					icone.setImageResource(R.drawable.icone_encours);
			}else if("3".equals(mData.get(pos).getIdStatutParticipation())){
				if(icone!=null)
					icone.setImageResource(R.drawable.icone_valide);
			}else if("2".equals(mData.get(pos).getIdStatutParticipation())){
				if(icone!=null)
					icone.setImageResource(R.drawable.icone_refuse);
			}

			iv = (ImageView)v.findViewById(R.id.Mes_Remboursements_Item_Cartouche_IV_Bottom);
			if(iv!=null){
				// The bottom image is hidden only on the last row, so three items show it on
				// positions 0 and 1.
				if(pos==this.mData.size()-1)
					iv.setVisibility(View.GONE);
				else
					iv.setVisibility(View.VISIBLE);
			}

			statut = (TextView)v.findViewById(R.id.Mes_Remboursements_Item_Cartouche_TV_Icone_En_Cours);
			if(statut!=null){
				statut.setText(mData.get(pos).getStatutParticipation());
			}
			if(statut!=null){
				statut.setTypeface(tf_medium);
			}
			// The position tag is what onClick reads to find the item, since the row view itself
			// carries no data.
			v.setTag(Integer.valueOf(pos));
			v.setOnClickListener(this);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		Integer pos = (Integer)v.getTag();
		if(Config.HCNX_DEBUG){
			Log.i(TAG,"onclick position="+pos);
		}
		// getItem reads the ArrayList directly, so a null here only comes from a null added
		// earlier; it is logged but still forwarded.
		Participation participation = getItem(pos);
		if(participation==null){
			if(Config.HCNX_DEBUG){
				Log.i(TAG,"store " + pos+" null");
			}
		}

		sendListener(getItem(pos), pos);
	}

	public void addListener(ParticipationsAdapterListener aListener){
		mListListener.add(aListener);
	}

	private void sendListener(Participation aStore, int position){
		// Walks the listeners from the last registered to the first.
		for(int i=mListListener.size()-1;i>=0;--i){
			mListListener.get(i).onClickItem(aStore, position);
		}
	}
}
