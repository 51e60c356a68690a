/*
 * Pages over a fixed list of views built in advance. instantiateItem adds the view for a position
 * to the container and returns that same view as the page key, isViewFromObject matches by
 * identity, and destroyItem removes the view again so it can be re-added later.
 */
package com.dorsadex.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器：每页显示列表中的一个View
 */
public class SimpleViewPagerAdapter extends PagerAdapter {

	/**
	 * The list is held by reference; if its contents change, notifyDataSetChanged must be called
	 * on this adapter.
	 */
	private List<View> mListViews;

	public SimpleViewPagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// The returned key is the view itself, which is what isViewFromObject compares against.
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
