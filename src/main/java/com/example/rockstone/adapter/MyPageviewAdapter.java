/*
 * Serves a fixed list of ready-made views as the pages of a ViewPager, one view per page; the
 * object for each page is the view itself.
 */
package com.example.rockstone.adapter;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 翻页控件的适配器：每页是一个现成的 View。
 */
public class MyPageviewAdapter extends PagerAdapter {
	private List<View> views;

	public MyPageviewAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view is added and then returned as the page object, so isViewFromObject can match
		// the two by identity.
		container.addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
