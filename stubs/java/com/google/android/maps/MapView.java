package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Google Maps v1 add-on (a renderer): keeps overlays, centre and child views pinned to points; draws a plain frame and the overlays. */
public class MapView extends ViewGroup {
	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * Only map mode exists here, so onLayout pins every child to its point; the add-on also
		 * has MODE_VIEW.
		 */
		public static final int MODE_MAP = 0;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public int mode = MODE_MAP;
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}

	/** Pixels per microdegree (zoom level 12). */
	private static final double SCALE = (256 << 12) / 360e6;
	GeoPoint center = new GeoPoint(0, 0);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() { return controller; }
	public List<Overlay> getOverlays() { return overlays; }

	/**
	 * Linear in microdegrees here, unlike the add-on's Mercator projection, which it exposes
	 * through getProjection().
	 */
	Point toPixels(GeoPoint p) {
		return new Point((int) (getWidth() / 2 + (p.getLongitudeE6() - center.getLongitudeE6()) * SCALE),
				(int) (getHeight() / 2 - (p.getLatitudeE6() - center.getLatitudeE6()) * SCALE));
	}

	GeoPoint fromPixels(int x, int y) {
		return new GeoPoint((int) (center.getLatitudeE6() - (y - getHeight() / 2) / SCALE),
				(int) (center.getLongitudeE6() + (x - getWidth() / 2) / SCALE));
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		measureChildren(widthSpec, heightSpec);
		setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Rect out = new Rect();
		for(int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			LayoutParams lp = (LayoutParams) v.getLayoutParams();
			Point p = toPixels(lp.point);
			Gravity.apply(lp.alignment, v.getMeasuredWidth(), v.getMeasuredHeight(), new Rect(p.x, p.y, p.x, p.y), out);
			v.layout(out.left, out.top, out.right, out.bottom);
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		c.drawColor(0xFFEFEBE0);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		c.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
		for(Overlay o : overlays) o.draw(c, this, false);
	}

	/** A tap goes to the overlays, topmost first, until one takes it. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// A drag or pinch neither pans nor zooms here; only a lifted finger counts, as a tap on
		// the overlays.
		if(e.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = fromPixels((int) e.getX(), (int) e.getY());
			for(int i = overlays.size() - 1; i >= 0; i--)
				if(overlays.get(i).onTap(p, this)) break;
		}
		return true;
	}
}
