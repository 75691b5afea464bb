/*
 * Passes the point, title and snippet to the base map item and keeps one extra string. Only the
 * constructor sets that string, and getUrlLogo reads it back.
 */
package com.dalsanex.android.hcnx_elements.googlemap;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/** A map item whose bubble also shows a logo downloaded from urlLogo. */
public class HcnxOverlayItem extends OverlayItem {
	private String urlLogo;

	public HcnxOverlayItem(GeoPoint point, String title, String snippet, String urlLogo) {
		super(point, title, snippet);
		this.urlLogo = urlLogo;
	}

	public String getUrlLogo() {
		return urlLogo;
	}
}
