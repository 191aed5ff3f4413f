/*
 * Rebuilds all its rows whenever the adapter, the visible count or the current item changes. Each
 * rebuild lays out visibleItems/2 rows on each side of the current one. Rows outside the list stay
 * blank but keep their place, so the current item always sits in the middle. Touching a filled row
 * calls setCurrentItem, which notifies listeners only for a real change.
 */
package com.example.rockstone.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.rockstone.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. It shows the current item in the middle row, with its neighbours
 * above and below; touching a neighbour turns the wheel to it.
 */
public class WheelView extends LinearLayout {
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		adapter = viewAdapter;
		// A shorter list keeps the current item inside it.
		if (currentItem >= adapter.getItemsCount()) {
			// For example, current 7 with a new 5-item list becomes 4.
			currentItem = adapter.getItemsCount() - 1;
		}
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Out-of-range indexes and the current index are ignored, so listeners never hear of a
		// change that did nothing.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		// For example, 5 visible items gives 2 rows each side, so current 0 shows rows -2 to 2
		// with the first two blank. An even count such as 4 still gives 5 rows.
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			TextView row = new TextView(getContext());
			row.setGravity(Gravity.CENTER);
			row.setPadding(0, 6, 0, 6);
			if (i >= 0 && i < adapter.getItemsCount()) {
				final int index = i;
				row.setText(adapter.getItemText(i));
				row.setTextColor(i == currentItem ? Color.parseColor("#ff35ae8f") : Color.GRAY);
				row.setTextSize(i == currentItem ? 20 : 15);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setCurrentItem(index);
					}
				});
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
