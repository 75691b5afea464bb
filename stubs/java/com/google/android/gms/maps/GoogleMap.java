package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Google Maps v2 SDK (a renderer): keeps markers, camera and settings; SupportMapFragment draws them. */
public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface CancelableCallback {
		void onFinish();
		void onCancel();
	}

	View view;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private LatLng target = new LatLng(0, 0);
	private float zoom = 2;
	private boolean myLocationEnabled;
	private int mapType = MAP_TYPE_NORMAL;

	public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
	public boolean isMyLocationEnabled() { return myLocationEnabled; }
	public void setMapType(int type) { mapType = type; }
	public int getMapType() { return mapType; }
	/**
	 * getTarget, getZoom and getMarkers are helpers found only here; the SDK reads the camera
	 * through getCameraPosition.
	 */
	public LatLng getTarget() { return target; }
	public float getZoom() { return zoom; }
	public List<MarkerOptions> getMarkers() { return markers; }

	/**
	 * Returns nothing here; the SDK returns a Marker.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
		changed();
	}

	public void clear() {
		markers.clear();
		changed();
	}

	/** The device's last known fix, as the real map's own location layer would have it. */
	public Location getMyLocation() {
		if(!myLocationEnabled || view == null) return null;
		LocationManager lm = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
		Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return l != null ? l : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	public void moveCamera(CameraUpdate update) {
		if(update.target != null) target = update.target;
		if(!Float.isNaN(update.zoom)) zoom = update.zoom;
		changed();
	}

	/** No animation: the camera moves at once, then the callback is told. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if(callback != null) callback.onFinish();
	}

	private void changed() {
		if(view != null) view.invalidate();
	}
}
