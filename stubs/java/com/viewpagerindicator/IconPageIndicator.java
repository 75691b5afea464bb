// ViewPagerIndicator replacement: one ImageView per page (the adapter's icon), the current one selected;
// follows the ViewPager and forwards its page changes.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {
	private final LinearLayout icons;
	private ViewPager.OnPageChangeListener listener;

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		icons = new LinearLayout(context);
		addView(icons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		view.setOnPageChangeListener(this);
		// A pager without an adapter fails here with a NullPointerException, where the library
		// throws an IllegalStateException.
		IconPagerAdapter adapter = (IconPagerAdapter) view.getAdapter();
		icons.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(adapter.getIconResId(i));
			icons.addView(icon);
		}
		view.setCurrentItem(initialPosition);
		select(initialPosition);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Selecting never scrolls the strip to bring the icon into view, unlike the library, which
	 * animates to it.
	 */
	private void select(int position) {
		for (int i = 0; i < icons.getChildCount(); i++) icons.getChildAt(i).setSelected(i == position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		if (listener != null) listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) listener.onPageScrollStateChanged(state);
	}
}
