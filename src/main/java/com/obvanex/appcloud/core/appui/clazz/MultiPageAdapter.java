package com.obvanex.appcloud.core.appui.clazz;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 多页视图适配器，每页一个现成的 View
 */
public class MultiPageAdapter extends PagerAdapter {

	/**
	 * Views are built by the caller and reused; the adapter only adds them to and removes them
	 * from the container.
	 */
	private ArrayList<View> mViews;

	public MultiPageAdapter(ArrayList<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
