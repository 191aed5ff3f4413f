/*
 * A single static check of the external storage state.
 */
package com.example.rockstone.tools;

import android.os.Environment;

/**
 * Small device checks.
 */
public class Tools {

	/** Whether the external storage is mounted, so photos can be stored on it. */
	public static boolean hasSdcard() {
		// MEDIA_MOUNTED means mounted with read and write access. A read-only or missing card
		// gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
