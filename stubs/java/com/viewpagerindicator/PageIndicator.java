// ViewPagerIndicator replacement: an indicator that follows a ViewPager.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Lacks the library's setViewPager(ViewPager), setCurrentItem and notifyDataSetChanged.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view, int initialPosition);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
