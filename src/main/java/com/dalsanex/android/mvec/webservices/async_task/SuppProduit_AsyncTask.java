/*
 * Removes one product from the member's shopping list through WebServices.supprProduit, showing
 * the cancellable progress dialog on the parent of the given activity. onPreExecute captures the
 * Datas and User singletons on the UI thread, and doInBackground uses them with the product id. On
 * NO_ERROR, onPostExecute refreshes the shopping-list screen and flags Datas so the lists are
 * downloaded again. Any other status only closes the dialog.
 */
package com.dalsanex.android.mvec.webservices.async_task;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.universe_shopping_list.Activity_Shopping_List;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;

public class SuppProduit_AsyncTask extends AsyncTask<String, Integer, K1_WS_Status>{

	private Datas datas;
	private User user;
    private K1_WS_Status ws_status;
    private String TAG = SuppProduit_AsyncTask.class.toString();
	private Context mContext;
	private Dialog progressDialog;
	
	/**
	 * The given context must be an Activity, because it is cast before getParent is called; the
	 * null check only logs in debug builds and does not stop the cast.
	 */
	public SuppProduit_AsyncTask(Context context){
		if (Config.HCNX_DEBUG) {
			if (context==null)Log.i(TAG,"context is null");
		}
		
		// the dialog is shown on the parent activity
		mContext = ((Activity) context).getParent();
	}
	
	@Override
	protected void onPreExecute() {
		if (Config.HCNX_DEBUG) {Log.i(TAG,"onPreExecute");}
		super.onPreExecute();
		    datas = Datas.getInstance();
		    user = User.getInstance();
		    
		    progressDialog=ProgressDialog.show(mContext, "",
					  mContext.getString(R.string.shopping_list_remove_product_progress));
		  if(progressDialog!=null){
				progressDialog.setCancelable(true);
			}
	}
	
	@Override
	protected K1_WS_Status doInBackground(String... id_produit) {
		if (Config.HCNX_DEBUG) {Log.i(TAG,"doInBackground, id_produit : " + id_produit[0]);}
        if (datas!=null && user!=null){
        	ws_status=WebServices.supprProduit(1, datas.getLanguage(), user.getIdMemb(), user.getPassMemb(), id_produit[0]);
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
		
		//Updating Interface
		if(ws_status.getStatus_id()==K1_WS_Status.NO_ERROR){
			Activity_Shopping_List.updateViaSynchTask();
			if(datas!=null){
				// Setting this flag after a successful removal is the one step this task adds
				// beyond the screen refresh.
				datas.setDownloadLists(true);
			}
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
