package com.dalsanex.android.hcnx_elements.googlemap;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.dalsanex.android.hcnx_elements.R;

import java.util.List;

/**
 * Keeps one reusable bubble view per overlay, anchored to the focused item. Tapping a marker
 * focuses it, shows the bubble and centres the map on it.
 */
public abstract class BubbleItemOverlay <Item extends HcnxOverlayItem> extends ItemizedOverlay<Item> {
    private MapView mapView;
    private BubbleView<Item>  bubbleView;
    private View clickRegion;
    private int viewOffset;
    private final MapController mapController;
    /**
     * Only onTap sets this, not setFocus. onBubbleTap can therefore receive the index of the last
     * tapped item, not the item set by setFocus.
     */
    private int currentFocusedIndex;

    private Item currentFocusedItem;

    /**
     * Create a new BubbleItemOverlay for the specified map view.
     *
     * @param markerDefault The default marker to show for the items
     * @param mapView the map view on which to display the overlay
     */
    public BubbleItemOverlay(Drawable markerDefault, MapView mapView) {
        super(markerDefault);
        this.mapView = mapView;
        viewOffset = 0;
        mapController = mapView.getController();
    }

    /**
     * Set the offset (in pixels) from the bottom of the bubble view to the point
     * of the marker on which it should be anchored. Default is zero.
     * @param pixels number of pixels a view's bottom edge is from the point to be marked
     */
    public void setBubbleBottomOffset(int pixels) {
        // Read only when the bubble is first created. Changing it later does not move a bubble
        // that already exists.
        viewOffset = pixels;
    }

    /**
     * Gets the bottom offset set on this object.
     * @return The bottom offset in pixels.
     */
    public int getBubbleBottomOffset() {
        return viewOffset;
    }

    /**
     * Override this method to perform an action when the bubble is tapped.
     *
     * @param index The index of the item that was tapped
     * @param item the item that was tapped
     * @return true if you handle the tap
     */
    protected boolean onBubbleTap(int index, Item item) {
        // Do nothing, override this
        return false;
    }

    /**
     * Override this method to create your own bubble overlay view.
     * @return a new view to display on tap of a marker
     */
    protected BubbleView<Item> createBubbleOverlayView() {
    	return new BubbleView<Item>(getMapView().getContext(), getBubbleBottomOffset());
    }

    /**
     * Get the map view on which this is displaying.
     */
    protected MapView getMapView() {
        return mapView;
    }

    @Override
    protected final boolean onTap(int index) {
        currentFocusedIndex = index;
        currentFocusedItem = createItem(index);

        createAndDisplaybubbleOverlay();

        // Center on the item
        mapController.animateTo(currentFocusedItem.getPoint());

        return true;
    }

    /**
     * Hide the bubble overlay from view.
     */
    protected void hideBubble() {
        if (bubbleView != null) {
            bubbleView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the bubbles of other BubbleItemOverlay instances so that only one bubble is visible
     * across all overlays.
     */
    private void hideOtherBubbles(List<Overlay> overlays) {
        for (Overlay overlay : overlays) {
            if (overlay instanceof BubbleItemOverlay && overlay != this) {
                ((BubbleItemOverlay) overlay).hideBubble();
            }
        }
    }

    private View.OnTouchListener createBubbleTouchListener() {
        return new View.OnTouchListener() {
            float startX;
            float startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	
                // The pressed state is drawn on the background of bubble_main_layout, found
                // through the parent of the touched view.
                View l =  ((View) v.getParent()).findViewById(R.id.bubble_main_layout);
                Drawable d = l.getBackground();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int[] states = {android.R.attr.state_pressed};
                    // setState returns true only when the drawable's look changed, so it is
                    // redrawn only then.
                    if (d.setState(states)) {
                        d.invalidateSelf();
                    }
                    startX = event.getX();
                    startY = event.getY();
                    // DOWN must be consumed, or the matching UP is not delivered.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    int newStates[] = {};
                    if (d.setState(newStates)) {
                        d.invalidateSelf();
                    }
                    // check for tap (vs. drag)
                    if (Math.abs(startX - event.getX()) < 40 &&
                        Math.abs(startY - event.getY()) < 40) {
                        // call overridden method
                        onBubbleTap(currentFocusedIndex, currentFocusedItem);
                    }
                    return true;
                }
                // MOVE and CANCEL are not consumed. The pressed state is cleared only on UP.
                return false;
            }
        };
    }

    /**
     * Get the currently focused item
     * @return the currently focused item, or null if no item is focused
     */
    @Override
    public Item getFocus() {
        return currentFocusedItem;
    }

    /**
     * Set the focus to the given item. Setting it to null will remove the current focus and hide
     * any bubble that was showing
     * @param item
     */
    @Override
    public void setFocus(Item item) {
        currentFocusedItem = item;

        if (currentFocusedItem == null) {
            hideBubble();
        } else {
            createAndDisplaybubbleOverlay();
        }
    }

    /** Create the bubble view if necessary, and then display it. */
    private boolean createAndDisplaybubbleOverlay() {
        // Returns true when an existing bubble view was reused.
        boolean isRecycled;

        if (bubbleView == null) {
        	bubbleView = createBubbleOverlayView();
            clickRegion = (View) bubbleView.findViewById(R.id.bubble_inner_layout);
            clickRegion.setOnTouchListener(createBubbleTouchListener());
            isRecycled = false;
        } else {
            isRecycled = true;
        }

        // Hidden while it is refilled and repositioned, then shown again below.
        bubbleView.setVisibility(View.GONE);

        List<Overlay> mapOverlays = mapView.getOverlays();
        // With a single overlay there are no other bubbles to hide.
        if (mapOverlays.size() > 1) {
            hideOtherBubbles(mapOverlays);
        }

        if (currentFocusedItem != null) {
        	bubbleView.setData(currentFocusedItem);
        }

        // Callers reach this only with a focused item. onTap sets one from createItem, and
        // setFocus hides the bubble instead when given null.
        GeoPoint point = currentFocusedItem.getPoint();

        MapView.LayoutParams params = new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
                point, MapView.LayoutParams.BOTTOM_CENTER);
        // MODE_MAP anchors the view to the geographic point, so the bubble follows the map when it
        // pans.
        params.mode = MapView.LayoutParams.MODE_MAP;

        bubbleView.setVisibility(View.VISIBLE);

        // A reused view is already a child of the map and only needs new params. It is added to
        // the map only once.
        if (isRecycled) {
        	bubbleView.setLayoutParams(params);
        } else {
            mapView.addView(bubbleView, params);
        }
        return isRecycled;
    }
}
