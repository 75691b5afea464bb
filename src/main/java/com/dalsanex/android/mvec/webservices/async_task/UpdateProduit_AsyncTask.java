/*
 * Sends one shopping-list product update to the web service on a background thread while a
 * progress dialog is shown, then refreshes the shopping list on success. onPreExecute, on the UI
 * thread, fetches the Datas and User singletons and opens the dialog. doInBackground passes the
 * language, the member credentials and six product fields to WebServices.updateProduit and stores
 * the status. onPostExecute closes the dialog and, on NO_ERROR, triggers the list refresh and can
 * finish the calling Activity.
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
import com.dalsanex.android.mvec.beans.Shopping;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.universe_shopping_list.Activity_Shopping_List;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;

/**
 * Mise a jour d'un produit de la liste de courses
 */

public class UpdateProduit_AsyncTask extends AsyncTask<String, Integer, K1_WS_Status> {

	private Dialog progressDialog;
	private User user;
	private Datas datas;
	private Shopping shopping;
	private Context mContext;
	private String TAG = UpdateProduit_AsyncTask.class.toString();
	/**
	 * Stays "0" until doInBackground copies the seventh parameter into it; onPostExecute finishes
	 * the Activity only when it is "1".
	 */
	private String finish_after_update = "0";
	
	private K1_WS_Status ws_status;
	
	public UpdateProduit_AsyncTask(Context context)
	{
		mContext = context;
	}
	
	 protected void onPreExecute() {
		 if (Config.HCNX_DEBUG) Log.i(TAG,"onPreExecute");
		 
		 super.onPreExecute();
		 
		 // The singletons are read here on the UI thread, and doInBackground checks them for null
		 // before taking credentials from them.
		 datas = Datas.getInstance();
		 user = User.getInstance();
		 
		 progressDialog = ProgressDialog.show(mContext, "", mContext.getString(R.string.shopping_list_update_product_progress));
		 // Back press can dismiss the dialog, but no cancel listener is set, so the request keeps
		 // running.
		 if (progressDialog!=null) progressDialog.setCancelable(true);
	 }
	 
	 /**
	  * Expects at least seven strings in the order listed below; a shorter array throws
	  * ArrayIndexOutOfBoundsException at params[6] even with debug logging off.
	  */
	 @Override
	protected K1_WS_Status doInBackground(String... params) {
		// String... params : id_produit, libelle_produit, quantite, id_categorie, id_unite, raye, finish_after_update
		
		if (Config.HCNX_DEBUG) Log.i(TAG,"doInBackground, id_produit : " +params[0]);
		if (Config.HCNX_DEBUG) Log.i(TAG,"doInBackground, libelle_produit : " +params[1]);
		if (Config.HCNX_DEBUG) Log.i(TAG,"doInBackground, quantite : " +params[2]);
		if (Config.HCNX_DEBUG) Log.i(TAG,"doInBackground, id_categorie : " +params[3]);
		if (Config.HCNX_DEBUG) Log.i(TAG,"doInBackground, id_unite : " +params[4]);
		if (Config.HCNX_DEBUG) Log.i(TAG,"doInBackground, raye : " +params[5]);
		if (Config.HCNX_DEBUG) Log.i(TAG,"doInBackground, finish_after_update : " +params[6]);
		
		String product_id = params[0];
		String product_label = params[1];
		String product_quantity = params[2];
		String category_id  = params[3];
		String product_unite_id = params[4];
		String raye  = params[5];
		
		finish_after_update = params[6];
		
    	if (datas !=null && user !=null)
    	{
    		// Proxy WS Update produit caddie
    		
    		ws_status = WebServices.updateProduit(1, datas.getLanguage(), user.getIdMemb(), user.getPassMemb(), product_id, product_label, product_quantity, category_id, product_unite_id, raye);
    		
    	}
    	else
    	{
    		// With no Datas or User, debug builds report 101 "Parameter is null" and other builds
    		// report 103 "Http error", so the status is always non-null for the check below.
    		if (Config.HCNX_DEBUG) ws_status = new K1_WS_Status(101, "Parameter is null");
    		else ws_status = new K1_WS_Status(103, "Http error");
    	}
    	
    	if (ws_status.getStatus_id()==K1_WS_Status.NO_ERROR)
    	{
    		
    		shopping = Shopping.getInstance();
    		
    		
    	}
    	
    	
		return ws_status;
	}

	@Override
	protected void onPostExecute(K1_WS_Status result) {
		if (progressDialog!=null) progressDialog.dismiss();
		
		//reafficher la liste des courses 
		
		if (ws_status.getStatus_id() == K1_WS_Status.NO_ERROR)
		{
			// Mise a jour indicateur liste de courses, s'il est affiche
			
			Activity_Shopping_List.updateViaSynchTask();
			
			// Only the exact string "1" closes the screen, and mContext must then be an Activity
			// or the cast throws ClassCastException.
			if ("1".equals(finish_after_update))
			{
				((Activity)mContext).finish();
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
