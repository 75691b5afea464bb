package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Google Maps v1 add-on: draws one marker per item; a tap on a marker goes to onTap(index). */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();
	private Item focus;

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	/** Bounds that put the drawable's centre on the item's point. */
	protected static Drawable boundCenter(Drawable d) {
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for(int i = 0; i < size(); i++) items.add(createItem(i));
	}

	protected boolean onTap(int index) {
		return false;
	}

	public Item getFocus() { return focus; }
	public void setFocus(Item item) { focus = item; }

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point t = mapView.toPixels(p);
		for(int i = items.size() - 1; i >= 0; i--) {
			Point m = mapView.toPixels(items.get(i).getPoint());
			if(marker.getBounds().contains(t.x - m.x, t.y - m.y)) return onTap(i);
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// No shadow is drawn here; the add-on draws a marker shadow in the shadow pass.
		if(shadow) return;
		for(Item item : items) {
			Point m = mapView.toPixels(item.getPoint());
			canvas.save();
			canvas.translate(m.x, m.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}
}
