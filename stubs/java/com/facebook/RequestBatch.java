// Stand-in for the Facebook SDK 3 (a sign-in service): executing keeps the requests in Request.sent.
package com.facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestBatch {
	private final List<Request> requests;

	public RequestBatch(Request... requests) {
		this.requests = Arrays.asList(requests);
	}

	public List<Response> executeAndWait() {
		List<Response> responses = new ArrayList<Response>();
		for (Request r : requests) {
			synchronized (Request.sent) {
				Request.sent.add(r);
			}
			responses.add(new Response());
		}
		return responses;
	}
}
