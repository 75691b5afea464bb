// Stand-in for the Facebook SDK 3 (a sign-in service): requests are kept in Request.sent, not sent.
package com.facebook;

import android.os.Bundle;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class Request {
	/** Every request "executed", in order; a test may read it. */
	public static final List<Request> sent = new ArrayList<Request>();
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
	}

	public String getGraphPath() {
		return graphPath;
	}

	public Bundle getParameters() {
		return parameters;
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	/**
	 * The connection is ignored here; the SDK sends the batch over it.
	 */
	public static List<Response> executeConnectionAndWait(HttpURLConnection connection, RequestBatch requests) {
		return requests.executeAndWait();
	}
}
