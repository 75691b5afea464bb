package com.google.android.maps;

import android.graphics.Canvas;

/** Stand-in for the Google Maps v1 add-on: a layer that MapView draws and hands taps to. */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
