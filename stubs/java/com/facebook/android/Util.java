// Stand-in for the Facebook SDK 3 legacy API (a sign-in service): parses a Graph reply.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) throw new FacebookError(json.getJSONObject("error").optString("message"));
		return json;
	}
}
