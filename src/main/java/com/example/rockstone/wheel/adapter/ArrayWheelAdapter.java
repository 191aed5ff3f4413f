/*
 * Wraps the given array as it is, so later changes to it show at the next rebuild. The context is
 * not kept.
 */
package com.example.rockstone.wheel.adapter;

import android.content.Context;

/**
 * The items of a wheel, shown as their text.
 */
public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
