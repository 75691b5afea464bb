package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for the Google Maps v2 SDK. */
public final class CameraUpdateFactory {
	public static CameraUpdate newLatLng(LatLng latLng) { return new CameraUpdate(latLng, Float.NaN); }
	public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(null, zoom); }
}
