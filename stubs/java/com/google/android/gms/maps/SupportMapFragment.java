package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/** Stand-in for the Google Maps v2 SDK (a renderer): its map keeps markers and camera; its view draws a plain frame with a dot per marker. */
public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	/**
	 * Never null here; the SDK returns null until the fragment's view is ready.
	 */
	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map.view = new View(getActivity()) {
			private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			@Override
			protected void onDraw(Canvas c) {
				c.drawColor(0xFFEFEBE0);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.GRAY);
				c.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.RED);
				// Pixels per degree at this zoom, around the camera target.
				double s = 256 * Math.pow(2, map.getZoom()) / 360;
				LatLng t = map.getTarget();
				for(MarkerOptions m : map.getMarkers())
					c.drawCircle((float) (getWidth() / 2 + (m.getPosition().longitude - t.longitude) * s),
							(float) (getHeight() / 2 - (m.getPosition().latitude - t.latitude) * s), 6, paint);
			}
		};
		return map.view;
	}
}
