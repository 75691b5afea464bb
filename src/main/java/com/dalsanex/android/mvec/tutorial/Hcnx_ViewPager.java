/*
 * A ViewPager subclass that adds no behaviour; the two-argument constructor is the one that layout
 * inflation calls.
 */
package com.dalsanex.android.mvec.tutorial;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The tutorial's pager, declared in the tutorial layout.
 */
public class Hcnx_ViewPager extends ViewPager {

	public Hcnx_ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
