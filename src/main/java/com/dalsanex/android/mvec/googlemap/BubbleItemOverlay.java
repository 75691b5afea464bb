/*
 * Shows one info bubble above whichever marker of this overlay is tapped or given focus, and lets
 * subclasses react to taps on that bubble. onTap stores the index and item, shows the bubble and
 * pans the map to the item's point. The bubble view is built on first use and added to the MapView
 * once. Later showings only replace its layout params, and each showing hides the bubbles of other
 * BubbleItemOverlay instances on the same map.
 */
package com.dalsanex.android.mvec.googlemap;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.dalsanex.android.mvec.R;

import java.util.Iterator;
import java.util.List;

public abstract class BubbleItemOverlay<Item extends HcnxOverlayItem> extends ItemizedOverlay<Item> {

	private MapView	mapView;
	private BubbleView<Item>	bubbleView;
	private final MapController	mapController;
	private View	clickRegion;
	/**
	 * Bottom padding handed to BubbleView. It is read only when the bubble is first built, so
	 * later changes don't move a bubble that already exists.
	 */
	private int viewOffset;
	private Item currentFocusedItem;
	private int currentFocusedIndex;	

	public BubbleItemOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
		this.viewOffset = 0;
		this.mapController = mapView.getController();
	}

	public void setBubbleBottomOffset(int viewOffset) {
		this.viewOffset = viewOffset;
	}

	public int getBubbleBottomOffset() {
		return viewOffset;
	}

	/**
	 * Hook for subclasses, called with the focused index and item when the bubble is tapped; the
	 * touch listener ignores the return value.
	 */
	protected boolean onBubbleTap(int index, Item item) {
		return false;
	}
	
	@Override
	protected final boolean onTap(int index) {
		currentFocusedIndex = index;
		currentFocusedItem = createItem(index);
	    createAndDisplaybubbleOverlay( );
	    mapController.animateTo(currentFocusedItem.getPoint());
	    return true;
	}

	protected BubbleView<Item> createBubbleOverlayView() {
		return new BubbleView<Item>(getMapView().getContext(), getBubbleBottomOffset());
	}

	protected MapView getMapView() {
		return mapView;
	}

	protected void	hideBubble() {
		if (bubbleView!=null) {
			bubbleView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hide the bubbles of the other bubble overlays.
	 */
	private void	hideOtherBubbles(List<Overlay> overlays) {
		for (Iterator<Overlay> iterator = overlays.iterator(); iterator.hasNext();) {
			Object o = iterator.next();
			if (o instanceof BubbleItemOverlay && o != this) {
				((BubbleItemOverlay<?>) o).hideBubble();
			}
		}
	}

	private View.OnTouchListener createBubbleTouchListener() {
		return new View.OnTouchListener() {
			float	startX;
			float	startY;

			public boolean onTouch(View v, android.view.MotionEvent event) {
				final View l = ((View) v.getParent()).findViewById(R.id.bubble_main_layout);
				final Drawable d = l.getBackground();

				boolean result;

				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					int[] states = { android.R.attr.state_pressed };
					if (d.setState(states)) {
						d.invalidateSelf();
					}
					result = true;
					startX = event.getX();
					startY = event.getY();
				} else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
					int[] states = {};
					if (d.setState(states)) {
						d.invalidateSelf();
					}
					result = true;
					double a = Math.abs(startX - event.getX());
					double b = Math.abs(startY - event.getY());
					// The tolerance is 40 pixels on each axis. Down at (100,100) and up at
					// (130,90) gives 30 and 10, which counts as a tap; up at (145,100) gives 45,
					// which does not.
					if (a < 40 && b < 40) {
						onBubbleTap(currentFocusedIndex, currentFocusedItem);
					}
				} else {
					result = false;
				}
				return result;
			}
		};
	}

	@Override
	public Item getFocus() {
		return currentFocusedItem;
	}

	@Override
	public void setFocus(Item item) {
	    currentFocusedItem = item;
        // A null item hides the bubble instead of showing it.
        if (currentFocusedItem==null) {
        	hideBubble();
        }
        else
        	createAndDisplaybubbleOverlay();
	}

	private boolean createAndDisplaybubbleOverlay() {

		boolean	recycled;

		// If our bubble overlay view has not been initialized
		if (bubbleView==null) {
			bubbleView = createBubbleOverlayView();
			clickRegion = (View) bubbleView.findViewById(R.id.bubble_inner_layout);
			clickRegion.setOnTouchListener(createBubbleTouchListener());
			recycled = false;
		} else
			recycled = true;

		bubbleView.setVisibility(View.GONE);
		// We need to "hide" any other open BaloonOverlays [bubble] for other items
		List<Overlay> mapOverlays = mapView.getOverlays();
		// The scan for other bubble overlays is skipped when the map holds at most one overlay.
		if (mapOverlays.size() > 1) {
			hideOtherBubbles(mapOverlays);
		}
		
		if (currentFocusedItem!=null)
			bubbleView.setData(currentFocusedItem);

		GeoPoint point = currentFocusedItem.getPoint();

		MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER);
		
		// MODE_MAP anchors the bubble's bottom centre to the geo point, so the bubble follows that
		// point when the map pans or zooms.
		params.mode = MapView.LayoutParams.MODE_MAP;
		
		bubbleView.setVisibility(View.VISIBLE);
		// A reused view is already a child of the MapView, so only its params change. Adding it
		// again would throw, because a view can have only one parent.
		if (recycled) {
			bubbleView.setLayoutParams(params);
		} else {
			mapView.addView(bubbleView, params);
		}		
		return recycled;
	}
}
