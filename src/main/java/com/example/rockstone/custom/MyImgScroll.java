/*
 * A ViewPager that pages through the given views and steps forward on a timer, with a row of dots
 * marking the current page. start must run before anything else. It stores the views and dot
 * resources, inflates one dot per view into ovalLayout, and sets the adapter and page listener.
 * With more than one view, it also posts a repeating step that wraps from the last page to the
 * first.
 */
package com.example.rockstone.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The home banner: a pager over the given views that moves on by itself every period, with one dot a
 * page in ovalLayout, the current page's dot focused.
 */
public class MyImgScroll extends ViewPager {

	private List<View> items;
	private LinearLayout ovalLayout;
	private int focusedId;
	private int normalId;
	private int ovalViewId;
	private Handler handler = new Handler();

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * ovalLayoutId is the layout inflated for each dot, and ovalLayoutItemId is the view inside it
	 * that gets the background. focusedId and normalId are the two backgrounds, and scrollTime is
	 * in milliseconds.
	 */
	public void start(Activity activity, List<View> imgList, final int scrollTime, LinearLayout ovalLayout,
			int ovalLayoutId, int ovalLayoutItemId, int focusedId, int normalId) {
		this.items = imgList;
		this.ovalLayout = ovalLayout;
		this.ovalViewId = ovalLayoutItemId;
		this.focusedId = focusedId;
		this.normalId = normalId;
		// Old dots are removed first, so calling start again leaves one dot per view.
		ovalLayout.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			ovalLayout.addView(activity.getLayoutInflater().inflate(ovalLayoutId, null));
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(items.get(position));
				return items.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showOval(position);
			}
		});
		showOval(0);
		if (items.size() > 1) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// For example with 3 views, page 2 goes to (2 + 1) % 3 = 0, back to the first
					// page.
					setCurrentItem((getCurrentItem() + 1) % items.size());
					// The step posts itself again, so it repeats every scrollTime milliseconds.
					handler.postDelayed(this, scrollTime);
				}
			}, scrollTime);
		}
	}

	private void showOval(int position) {
		for (int i = 0; i < ovalLayout.getChildCount(); i++) {
			// Goes over every dot, so the only dot with the focused background is the one at
			// position.
			ovalLayout.getChildAt(i).findViewById(ovalViewId).setBackgroundResource(i == position ? focusedId : normalId);
		}
	}
}
