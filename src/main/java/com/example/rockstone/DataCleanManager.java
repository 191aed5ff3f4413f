/*
 * Measures and empties the app's internal cache folder and, when external storage is mounted, its
 * external cache folder too. Both operations walk the folder tree recursively: getFolderSize sums
 * file lengths and getFormatSize turns the sum into a unit string, while deleteDir removes
 * contents from the bottom up.
 */
package com.example.rockstone;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/** The app's cache folders (internal, and external when the card is mounted): their size, and emptying them. */
public class DataCleanManager {

	/** The size of both cache folders, like "0KB", "12.5KB" or "3.02MB". */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	/** Deletes what both cache folders hold; the folders themselves stay. */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		// A subfolder's children are deleted before the subfolder itself, because File.delete
		// removes only empty directories.
		for (File child : dir.listFiles()) {
			if (child.isDirectory()) {
				deleteDir(child);
			}
			child.delete();
		}
	}

	private static long getFolderSize(File file) {
		long size = 0;
		if (file == null || !file.exists()) {
			return size;
		}
		for (File child : file.listFiles()) {
			// Only file lengths are added; directory entries contribute just the sizes of what
			// they contain.
			size += child.isDirectory() ? getFolderSize(child) : child.length();
		}
		return size;
	}

	/**
	 * Bytes are shown in KB below 1024 KB, in MB below 1024 MB, and in GB otherwise. Values are
	 * rounded half-up to two places with trailing zeros dropped, so 12800 bytes shows as 12.5KB
	 * and 3170000 bytes as 3.02MB.
	 */
	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1024) {
			return new BigDecimal(kiloByte).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "KB";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1024) {
			return new BigDecimal(megaByte).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "MB";
		}
		return new BigDecimal(megaByte / 1024).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "GB";
	}
}
