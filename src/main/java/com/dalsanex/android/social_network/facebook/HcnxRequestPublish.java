/*
 * Publishes a batch of Facebook requests in the background while a progress dialog is shown, then
 * toasts whether they succeeded. The superclass gets an empty request array, and this class keeps
 * its own RequestBatch. doInBackground runs that batch on the supplied HttpURLConnection or, when
 * that is null, through the batch itself. onPreExecute opens the dialog and doInBackground records
 * any exception and the rslt flag. onPostExecute reads both, marks failure if any Response carries
 * an error, and dismisses the dialog.
 */
package com.dalsanex.android.social_network.facebook;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.RequestBatch;
import com.facebook.Response;

import java.net.HttpURLConnection;
import java.util.List;

/**
*
* Asynchronous task  which executes the request and publish it to facebook.
*
*
*/

public class HcnxRequestPublish extends RequestAsyncTask {
  
    private static final String TAG = RequestAsyncTask.class.getCanonicalName();
    private final HttpURLConnection connection;
    private Exception exception;
    private RequestBatch requests;
    private static final Boolean DEBUG = true;
    private ProgressDialog dialog;
    private Context mContext;
    private Boolean rslt = true;
    /**
     * Constructor that sends all requests passed in as argument, using a custom HttpURLConnection. The
     * requests will be executed when execute is invoked as part of the task.
     *
     * @param connection the pre-configured HttpURLConnection to execute the Requests on
     * @param requests   the requests to execute
     */
    public HcnxRequestPublish(HttpURLConnection connection,RequestBatch requests, Context mContext) {
    	// The superclass is given no requests; the batch actually sent is held in the requests
    	// field and used by the overridden doInBackground.
    	super(new Request[0]);
        this.requests = requests;
        this.connection = connection;
        this.mContext = mContext;
    }

    /**
     * Constructor that sends all requests passed in as argument. THe requests will be executed when
     * execute is invoked as part of the task.
     *
     * @param requests the requests to execute
     */
    public HcnxRequestPublish(Context mContext, Request... requests) {
        this(null, new RequestBatch(requests),mContext);
    }

 
    @Override
    protected void onPostExecute(List<Response> result) {
        super.onPostExecute(result);

        // A null result occurs only when doInBackground caught an exception, which is reported
        // below instead; a single response with an error is enough to report failure.
        if (exception == null && result != null) {
            for (Response response : result) {
                if (response.getError() != null) {
                    rslt = false;
                }
            }
        }

        if (exception != null) {
            if (DEBUG) {
                Log.d(TAG, String.format("onPostExecute: exception encountered during request: %s", exception.getMessage()));
            }
            Toast.makeText(mContext, "Message Failed", Toast.LENGTH_SHORT).show();
        } else if (!rslt) {
            Toast.makeText(mContext, "Message Failed", Toast.LENGTH_SHORT).show();
        } else {
            // We have a valid result.
            Toast.makeText(mContext, "Message Published", Toast.LENGTH_SHORT).show();
        }
        // Relies on onPreExecute having created the dialog, so the task must be started through
        // execute.
        dialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = ProgressDialog.show(mContext , "", "Patientez svp", true, true);
    }

    @Override
    protected List<Response> doInBackground(Void... params) {
        try {
        	// Reset to true at the start of each run; it turns false only on an exception here or
        	// on an error response in onPostExecute.
        	rslt = true;
        	if(DEBUG)Log.i(TAG,"Resultat : " + rslt.toString());
            return this.connection == null ? this.requests.executeAndWait() : Request.executeConnectionAndWait(connection, requests);
        } catch (Exception e) {
            this.exception = e;
            rslt = false;
            return null;
        }
    }

    /* Methode qui permet de savoir si le POST c'est bien déroulé ou pas*/
    public Boolean getBoolean(){
    	return rslt;
    }
    
}
