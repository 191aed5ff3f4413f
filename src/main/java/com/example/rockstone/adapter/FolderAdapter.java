/*
 * Lists the albums held in ImageFileActivity.contentList, reading that shared static list afresh
 * for every count and row. Each row shows an album's name, its picture count and its first picture
 * as the cover. A tap first copies the album's pictures into ShowAllPhotoActivity.dataList, so
 * that list is in place before the photo screen starts, and then closes this screen.
 */
package com.example.rockstone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rockstone.ImageFileActivity;
import com.example.rockstone.R;
import com.example.rockstone.ShowAllPhotoActivity;
import com.example.rockstone.util.ImageBucket;
import com.example.rockstone.util.ImageItem;

import java.util.ArrayList;

/**
 * The album folders of ImageFileActivity.contentList. A tap opens the folder's pictures in
 * ShowAllPhotoActivity and closes the folder list.
 */
public class FolderAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and to start the next screen; it must be an Activity, because a tap
	 * casts it and calls finish.
	 */
	private Context mContext;

	public FolderAdapter(Context c) {
		mContext = c;
	}

	@Override
	public int getCount() {
		return ImageFileActivity.contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return ImageFileActivity.contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_folder, null);
		}
		// Final so that the click listener reads this row's album; each bind sets a new listener,
		// so a recycled row opens the album it now shows.
		final ImageBucket bucket = ImageFileActivity.contentList.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.file_image);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView count = (TextView) convertView.findViewById(R.id.filenum);
		name.setText(bucket.bucketName);
		count.setText(bucket.imageList.size() + "");
		// An empty album has no first item to read, so the cover is left as it is.
		if (bucket.imageList.size() > 0) {
			image.setImageBitmap(bucket.imageList.get(0).getBitmap());
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new list, so changes made on the photo screen leave the bucket's own list
				// unchanged.
				ShowAllPhotoActivity.dataList = new ArrayList<ImageItem>(bucket.imageList);
				Intent intent = new Intent(mContext, ShowAllPhotoActivity.class);
				intent.putExtra("folderName", bucket.bucketName);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}
		});
		return convertView;
	}
}
