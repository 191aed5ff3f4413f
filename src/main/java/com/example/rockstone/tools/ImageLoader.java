/*
 * Sets the default image at once, then downloads the picture on a pool of five threads and sets it
 * on the main thread. Downloaded bitmaps go into a static map shared by all loaders, so a repeated
 * URL is shown with no download. A per-view map records the last URL asked for each view. A
 * finished download reaches a view only if the view is still waiting for that URL.
 */
package com.example.rockstone.tools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 网络图片加载：先显示默认图，后台线程按地址下载，下载好的图片缓存在内存里，再显示到控件上。
 */
public class ImageLoader {
	// 下载过的图片，所有加载器共用
	private static Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// 每个控件最后要显示的地址，列表复用控件时旧图不会盖住新图
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService executorService;
	private Handler handler = new Handler(Looper.getMainLooper());
	Context context;

	public ImageLoader(Context context) {
		this.context = context;
		executorService = Executors.newFixedThreadPool(5);
	}

	public void DisplayImage(String url, ImageView imageView, int defaultResId) {
		// The URL is recorded before the cache check. Any download still running for an older URL
		// of this view is then ignored when it finishes.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(defaultResId);
		queuePhoto(url, imageView);
	}

	private void queuePhoto(final String url, final ImageView imageView) {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url);
				// A failed download leaves the default image in place and caches nothing, so the
				// next DisplayImage for that URL tries again.
				if (bmp == null) {
					return;
				}
				memoryCache.put(url, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// For example, a reused row that asked for A and then B records B. When
						// A's result arrives it finds B recorded and is dropped.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	/** 下载并解码一张图片，失败返回 null */
	static Bitmap getBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
