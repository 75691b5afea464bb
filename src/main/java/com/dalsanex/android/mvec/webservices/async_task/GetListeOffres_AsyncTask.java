/*
 * Downloads the offer lists for offer types 1 and 4, then finishes the hosting activity with a
 * result code chosen by the action number passed to execute. The Datas and User singletons are
 * captured in onPreExecute along with a progress dialog that, unlike in the other tasks, is not
 * made cancelable. doInBackground stores the action in a field that onPostExecute reads back.
 * Action 100 closes the activity with code 102, and 150 signs the user out and closes it with 152.
 * Any other value leaves the activity open, and the request outcome does not change which branch
 * runs.
 */
package com.dalsanex.android.mvec.webservices.async_task;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalsanex.android.mvec.ActivityCode;
import com.dalsanex.android.mvec.Config;
import com.dalsanex.android.mvec.R;
import com.dalsanex.android.mvec.beans.Datas;
import com.dalsanex.android.mvec.beans.User;
import com.dalsanex.android.mvec.beans.UserTmp;
import com.dalsanex.android.mvec.database.Database;
import com.dalsanex.android.mvec.webservices.K1_WS_Status;
import com.dalsanex.android.mvec.webservices.WebServices;

public class GetListeOffres_AsyncTask extends AsyncTask<Integer, Integer, K1_WS_Status>{

	private Datas datas;
	private User user;
    private K1_WS_Status ws_status;
    private String TAG = GetListeOffres_AsyncTask.class.toString();
	private Context mContext;
	private Dialog progressDialog;
	/**
	 * Holds -1 until doInBackground stores the first argument, and -1 matches neither branch in
	 * onPostExecute.
	 */
	private int action=-1;
	
	public GetListeOffres_AsyncTask(Context context){
		mContext = context;
	}
	
	@Override
	protected void onPreExecute() {
		if (Config.HCNX_DEBUG) {Log.i(TAG,"onPreExecute");}
		super.onPreExecute();
		    datas = Datas.getInstance();
		    user = User.getInstance();
		    
		    progressDialog=ProgressDialog.show(mContext, "",
					  mContext.getString(R.string.progress_dialog_wait));
	}
	
	@Override
	protected K1_WS_Status doInBackground(Integer... value_action) {
		action = value_action[0];
		
        if (datas!=null && user!=null){
        	// offer types 1 and 4
        	ws_status=WebServices.getListeOffres(1, datas.getLanguage(), user.getIdMemb(),String.valueOf(1));
        	// ws_status is overwritten, so the status returned is the one from the type 4 request.
        	ws_status=WebServices.getListeOffres(1, datas.getLanguage(), user.getIdMemb(),String.valueOf(4));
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
		
		ws_status.getStatus_id();
		
		// 100: connection request, 150: disconnect request
		if(action==100){
			// The same code goes into both the static ActivityCode.code and the activity result,
			// so code reading either one sees it; mContext must be an Activity for the cast below.
			ActivityCode.code=102;
			((Activity)mContext).setResult(102);
			((Activity)mContext).finish();
		}else if(action==150){
			
			//Disconnect the user
			User.raz();
			// Both in-memory user holders are cleared before the stored user row is reset to "0"
			// and two empty strings.
			UserTmp.raz();
			Database database = Database.getInstance(mContext);
			if(database!=null){
				database.updateUser("0", "", "");
			}
			// 152 is the code used after sign-out, paired with action 150, as 102 is paired with
			// 100.
			ActivityCode.code=152;
			((Activity)mContext).setResult(152);
			((Activity)mContext).finish();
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
