/*
 * One shared helper keeps a folder map that is filled from the media store on first request and
 * kept until a refresh. init must supply a context before the first getImagesBucketList, because
 * the query runs through that context. Folders keep the order in which their first picture came
 * from the query. Each picture is filed under its bucket display name.
 */
package com.example.rockstone.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the phone's pictures from the media store, grouped by album folder.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private Context context;
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * The folders, read again from the media store when refresh is true or nothing was read yet.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// Clearing first means a refresh drops folders whose pictures are gone and never adds the
		// same pictures twice.
		if (refresh || bucketList.isEmpty()) {
			bucketList.clear();
			Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
							MediaStore.Images.Media.DATA }, null, null, null);
			// A null cursor leaves the map empty, so the next call queries again even without
			// refresh.
			if (cur != null) {
				while (cur.moveToNext()) {
					String name = cur.getString(1);
					ImageBucket bucket = bucketList.get(name);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = name;
						bucketList.put(name, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = cur.getString(0);
					item.imagePath = cur.getString(2);
					bucket.imageList.add(item);
				}
				cur.close();
			}
		}
		// A new list is returned each time, so callers may reorder it without affecting the map.
		// The buckets inside are the same objects the map holds.
		return new ArrayList<ImageBucket>(bucketList.values());
	}
}
