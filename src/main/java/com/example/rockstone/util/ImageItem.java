/*
 * Holds the id and file path read from the media store, and decodes the whole file into a bitmap
 * lazily.
 */
package com.example.rockstone.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One picture of the phone's albums, as the picker lists and selects it.
 */
public class ImageItem {
	public String imageId;
	public String imagePath;
	private Bitmap bitmap;

	public String getImageId() {
		return imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * Decoded from the file on first use and kept.
	 */
	public Bitmap getBitmap() {
		if (bitmap == null) {
			// A failed decode stays null, so the next call tries again.
			bitmap = BitmapFactory.decodeFile(imagePath);
		}
		return bitmap;
	}
}
