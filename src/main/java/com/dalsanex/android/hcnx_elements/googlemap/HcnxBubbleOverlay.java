/*
 * Concrete bubble overlay backed by an in-memory list. addOverlay appends items, and the base
 * class reads them back by index through createItem and size. A tap on a bubble is reported as
 * handled with no further action.
 */
package com.dalsanex.android.hcnx_elements.googlemap;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;

import java.util.ArrayList;

@SuppressWarnings("hiding")
public class HcnxBubbleOverlay extends BubbleItemOverlay<HcnxOverlayItem> {

    private ArrayList<HcnxOverlayItem> m_overlays = new ArrayList<HcnxOverlayItem>();
    
    public HcnxBubbleOverlay(Drawable defaultMarker, MapView mapView) {
        // boundCenter sets the marker's bounds so that its centre, not its bottom, sits on the
        // item's point.
        super(boundCenter(defaultMarker), mapView);
    }

    public void addOverlay(HcnxOverlayItem overlay) {
        m_overlays.add(overlay);
        // populate must follow each addition so the overlay reads size and createItem again;
        // without it, new items are neither drawn nor tappable.
        populate();
    }

    @Override
    protected HcnxOverlayItem createItem(int i) {
        return m_overlays.get(i);
    }

    @Override
    public int size() {
        return m_overlays.size();
    }
    
    @Override
    protected boolean onBubbleTap(int index, HcnxOverlayItem item) {
        // you could do custom action here instead, e.g. launching a new activity
    	return true;
    }
}
