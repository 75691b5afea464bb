// Stand-in for the Facebook SDK 3 (a sign-in service): runs a RequestBatch (kept, not sent) off the UI thread.
package com.facebook;

import android.os.AsyncTask;

import java.util.List;

public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {
	private final RequestBatch requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = new RequestBatch(requests);
	}

	@Override
	protected List<Response> doInBackground(Void... params) {
		return requests.executeAndWait();
	}
}
