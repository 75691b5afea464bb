// ViewPagerIndicator replacement: a pager adapter that gives one icon per page.
package com.viewpagerindicator;

public interface IconPagerAdapter {
	int getIconResId(int index);

	int getCount();
}
