/*
 * Looks a URL up in a soft-reference cache; on a hit it fills the tag and returns the bitmap at
 * once. On a miss it returns null and starts a new thread for that call. The downloaded bitmap is
 * cached, put into the tag and handed to the callback on the main thread. Soft references let the
 * system reclaim cached bitmaps, after which the URL is downloaded again.
 */
package com.example.rockstone.util;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

/**
 * 按标记异步加载图片：缓存里有就直接返回；没有就返回 null，后台下载好后放进标记，在主线程回调。
 */
public class AsyncImageLoader {
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	/** 图片下载好后的回调 */
	public interface ImageCallBack {
		public void obtainImage(TagInfo ret_info);
	}

	public Bitmap loadBitmapByTag(final TagInfo tag, final ImageCallBack callBack) {
		final String url = tag.getUrl();
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(url);
			// A reference whose bitmap has been reclaimed counts as a miss.
			if (ref != null && ref.get() != null) {
				tag.setBitmap(ref.get());
				return ref.get();
			}
		}
		new Thread() {
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(url);
				// A failed download never calls back, so the caller keeps whatever it was showing.
				if (bitmap == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						tag.setBitmap(bitmap);
						callBack.obtainImage(tag);
					}
				});
			}
		}.start();
		return null;
	}

	/** 下载并解码一张图片，失败返回 null */
	private static Bitmap loadImageFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
