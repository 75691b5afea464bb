/*
 * Fetches the units list for the current language through WebServices.getUnites, using only the
 * Datas singleton captured in onPreExecute. No dialog is shown and no Context is needed, and
 * onPostExecute does nothing with the returned status.
 */
package com.dalsanex.android.mvec.webservices.async_task;

import android.os.AsyncTask;
import android.util.Log;

import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;

public class GetUnites_AsyncTask  extends AsyncTask <Void, Integer, K1_WS_Status> {

   	/**
   	 * Set once in doInBackground and returned as is.
   	 */
   	private K1_WS_Status ws_status = null; 
	private Datas datas;
    private String TAG = GetUnites_AsyncTask.class.toString();

    
    @Override
	protected void onPreExecute() {
		if (Config.HCNX_DEBUG) {Log.i(TAG,"onPreExecute");}
		super.onPreExecute();
		    datas=Datas.getInstance();
	}
	
   
	@Override
	protected K1_WS_Status doInBackground(Void... params) {
		if (Config.HCNX_DEBUG) {Log.i(TAG,"doInBackground");}	
        if (datas!=null){
    		ws_status=WebServices.getUnites(1, datas.getLanguage());
        }else if (Config.HCNX_DEBUG){
     		ws_status=new K1_WS_Status(K1_WS_Status.ERROR_PARAMETERS,K1_WS_Status.LABEL_ERROR_PARAMETERS);
        }else{
    		ws_status=new K1_WS_Status(K1_WS_Status.ERROR_HTTP,K1_WS_Status.LABEL_ERROR_HTTP);	
    	}
        return ws_status;
	}
	
	
	@Override
	protected void onPostExecute(K1_WS_Status ws_status) {
		super.onPostExecute(ws_status);
		
		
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
