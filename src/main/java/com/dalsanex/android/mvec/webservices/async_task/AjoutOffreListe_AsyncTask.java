/*
 * Adds an offer to the signed-in member's list through WebServices.ajoutOffreListe, with a
 * cancellable wait dialog shown while the request runs. onPreExecute, on the UI thread, captures
 * the Datas and User singletons and opens the dialog, and doInBackground reads those fields
 * afterwards. onPostExecute closes the dialog and, only on NO_ERROR, updates the offer detail
 * screen and shows a toast. Any other status closes the dialog without any message.
 */
package com.dalsanex.android.mvec.webservices.async_task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.universe_offers.Activity_Offers_Detail;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;

public class AjoutOffreListe_AsyncTask extends AsyncTask<String, Integer, K1_WS_Status>{

	private Datas datas;
	private User user;
    private K1_WS_Status ws_status;
    private String TAG = AjoutOffreListe_AsyncTask.class.toString();
	private Context mContext;
	private Dialog progressDialog;
	
	public AjoutOffreListe_AsyncTask(Context context){
		mContext = context;
	}
	
	@Override
	protected void onPreExecute() {
		if (Config.HCNX_DEBUG) {Log.i(TAG,"onPreExecute");}
		super.onPreExecute();
		    datas = Datas.getInstance();
		    user = User.getInstance();
		    progressDialog = ProgressDialog.show(mContext, "",
					  mContext.getString(R.string.progress_dialog_wait));
		  if(progressDialog!=null){
				progressDialog.setCancelable(true);
			}
	}
	
	@Override
	protected K1_WS_Status doInBackground(String... label) {
		if (Config.HCNX_DEBUG) {Log.i(TAG,"doInBackground, label : " + label);}
		
		String offer_id=label[0];
		String offer_type=label[1];
        if (datas!=null && user!=null && offer_id!=null && offer_type!=null){
        	ws_status=WebServices.ajoutOffreListe(1, datas.getLanguage(), user.getIdMemb(), user.getPassMemb(), offer_id, offer_type);
        }else{
        	if(Config.HCNX_DEBUG){
        		ws_status=new K1_WS_Status(K1_WS_Status.ERROR_PARAMETERS,K1_WS_Status .LABEL_ERROR_PARAMETERS);
        	}else{
        		ws_status=new K1_WS_Status(K1_WS_Status.ERROR_HTTP,K1_WS_Status .LABEL_ERROR_HTTP);
        	}
        }
		return ws_status;
	}
	
	
	@Override
	protected void onPostExecute(K1_WS_Status ws_status) {
		super.onPostExecute(ws_status);
		
		if(progressDialog!=null){
			progressDialog.dismiss();
		}		
		
		if(ws_status.getStatus_id()==K1_WS_Status.NO_ERROR){
			// false here, and true in the removal task, sets the add/remove button to match the
			// offer's new list state.
			Activity_Offers_Detail.updateButtonAddRemoveOffer(false);
			// 1: offer is in the favourites
			Activity_Offers_Detail.updateFavouriteOffer(1);
			Toast.makeText(mContext, mContext.getString(R.string.shopping_list_offer_added), Toast.LENGTH_LONG).show();
		}
		
	}
	

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	@Override
	protected void onCancelled(K1_WS_Status result) {
		super.onCancelled(result);
	}

}
