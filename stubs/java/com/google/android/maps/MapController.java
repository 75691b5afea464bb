package com.google.android.maps;

/** Stand-in for the Google Maps v1 add-on: moves its MapView's centre. */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** No animation: the map is centred at once. */
	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
		mapView.invalidate();
	}
}
