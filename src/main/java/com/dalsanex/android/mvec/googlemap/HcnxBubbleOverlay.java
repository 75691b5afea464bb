/*
 * Concrete bubble overlay backed by a list of HcnxOverlayItem, with the marker drawable centred on
 * each point by boundCenter.
 */
package com.dalsanex.android.mvec.googlemap;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;

import java.util.ArrayList;

public class HcnxBubbleOverlay extends BubbleItemOverlay<HcnxOverlayItem> {

  private ArrayList<HcnxOverlayItem> m_overlays = new ArrayList<HcnxOverlayItem>();

  public HcnxBubbleOverlay(Drawable defaultMarker, MapView mapView) {
    super(boundCenter(defaultMarker), mapView);
  }
  
  public void addOverlay(HcnxOverlayItem overlay) {
    m_overlays.add(overlay);
    // populate must follow each add so that ItemizedOverlay re-reads size and createItem.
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
  protected boolean onBubbleTap(int index, final HcnxOverlayItem item) {
	  // Bubble taps are accepted with no further action.
	  return true;
  }
}
