/*
 * A support Fragment with package-private pager, adapter and indicator fields and a public tag;
 * onCreateView returns null, so the fragment supplies no view and shows no interface of its own.
 */
package com.dalsanex.android.mvec.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.PageIndicator;

public class PlaceDetailsFragment extends Fragment 
{

	ViewPager mPager;

	PlaceSlidesFragmentAdapter mAdapter;
	
	PageIndicator mIndicator;

	public static final String TAG = "detailsFragment";

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){ return null; }
	
  
}
