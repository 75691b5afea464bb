/*
 * Sends one request, with no arguments, that calls WebServices.supprProduitsRayes for the
 * signed-in member, while a cancellable progress dialog is shown. The Datas and User singletons
 * are captured in onPreExecute on the UI thread and read in doInBackground. On NO_ERROR,
 * onPostExecute refreshes the shopping-list screen through updateViaSynchTask. Any other status
 * only closes the dialog.
 */
package com.dalsanex.android.mvec.webservices.async_task;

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

public class SuppProduitRayes_AsyncTask extends AsyncTask<Void, Integer, K1_WS_Status>{

	private Datas datas;
	private User user;
    private K1_WS_Status ws_status;
    private String TAG = SuppProduitRayes_AsyncTask.class.toString();
	private Context mContext;
	private Dialog progressDialog;
	
	public SuppProduitRayes_AsyncTask(Context context){
		mContext = context;
	}
	
	@Override
	protected void onPreExecute() {
		if (Config.HCNX_DEBUG) {Log.i(TAG,"onPreExecute");}
		super.onPreExecute();
		    datas = Datas.getInstance();
		    user = User.getInstance();
		    
		    progressDialog=ProgressDialog.show(mContext, "",
					  mContext.getString(R.string.shopping_list_remove_striped_product_progress));
		  if(progressDialog!=null){
				progressDialog.setCancelable(true);
			}
	}
	
	@Override
	protected K1_WS_Status doInBackground(Void... params) {
		if (Config.HCNX_DEBUG) {Log.i(TAG,"doInBackground");}
        if (datas!=null && user!=null){
        	ws_status=WebServices.supprProduitsRayes(1, datas.getLanguage(),user.getIdMemb(), user.getPassMemb());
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
