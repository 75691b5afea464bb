/*
 * Supplies the tutorial pages to a pager. getItem makes a Page that holds only its position, and
 * the Page looks up its image and text in the two static arrays. getCount comes from IMAGES alone,
 * so IMAGES and TEXTS must keep the same length and order.
 */
package com.dalsanex.android.mvec.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsanex.android.mvec.R;
import com.viewpagerindicator.IconPagerAdapter;

/**
 * The tutorial pages: one image and one text each, with the same indicator icon for every page.
 */
public class PlaceSlidesFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	/**
	 * Index i of IMAGES pairs with index i of TEXTS, so a new page needs an entry in both.
	 */
	private static final int[] IMAGES = { R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3, R.drawable.tutorial_4 };
	private static final int[] TEXTS = { R.string.tutorial_1, R.string.tutorial_2, R.string.tutorial_3, R.string.tutorial_4 };

	public PlaceSlidesFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// The position travels in the fragment's arguments rather than a constructor, because
		// arguments are restored when the system recreates the fragment.
		Bundle args = new Bundle();
		args.putInt("position", position);
		Fragment page = new Page();
		page.setArguments(args);
		return page;
	}

	@Override
	public int getCount() {
		return IMAGES.length;
	}

	@Override
	public int getIconResId(int index) {
		return R.drawable.tutorial_indicator;
	}

	/**
	 * A tutorial page: the page's image above its text.
	 */
	public static class Page extends PlaceDetailsFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// A position beyond either array's length would throw here; this is why the two arrays
			// must match getCount.
			int position = getArguments().getInt("position");
			TextView page = new TextView(getActivity());
			page.setGravity(Gravity.CENTER);
			// The second of the four compound-drawable slots is the top one, so the image sits
			// above the text.
			page.setCompoundDrawablesWithIntrinsicBounds(0, IMAGES[position], 0, 0);
			page.setText(TEXTS[position]);
			return page;
		}
	}
}
