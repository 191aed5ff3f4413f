/*
 * A mutable bean: the caller sets position and url, and AsyncImageLoader fills bitmap when the
 * picture arrives. equals is not overridden, so two tags count as equal only if they are the same
 * object.
 */
package com.example.rockstone.util;

import android.graphics.Bitmap;

/**
 * 列表图片的标记：行的位置、图片地址和下载好的图片。控件用它作 tag，按对象本身比较。
 */
public class TagInfo {
	private int position;
	private String url;
	private Bitmap bitmap;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
