/*
 * Shows the device's image albums in a grid. AlbumHelper is initialised with the application
 * context, and its bucket list is stored in the static contentList before a FolderAdapter is
 * attached to the grid. Cancel clears Bimp's shared selection before closing, while the back arrow
 * and back key close it without clearing.
 */
package com.example.rockstone;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rockstone.adapter.FolderAdapter;
import com.example.rockstone.util.AlbumHelper;
import com.example.rockstone.util.Bimp;
import com.example.rockstone.util.ImageBucket;

import java.util.List;

public class ImageFileActivity extends Activity {
	public static List<ImageBucket> contentList;
	private TextView bt_cancel;
	private AlbumHelper helper;
	private ImageView bt_return;
	private FolderAdapter folderAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_image_file);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		// contentList is static and is replaced on every creation, and it is set before the
		// adapter is built.
		contentList = helper.getImagesBucketList(true);
		bt_cancel = (TextView) findViewById(R.id.cancel);
		bt_cancel.setOnClickListener(new CancelListener());
		GridView gridView=(GridView) findViewById(R.id.fileGridView);
		
		bt_return= (ImageView) findViewById(R.id.goBackImage);
		bt_return.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				ImageFileActivity.this.finish();
			}
		});
		
		folderAdapter = new FolderAdapter(this);
		gridView.setAdapter(folderAdapter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		// Returns true for every key, so no key reaches the default handling; only back has an
		// effect.
		return true;
	}
	
	
	
	/**
	 * Cancelling discards every bitmap selected so far in Bimp.tempSelectBitmap, unlike the back
	 * arrow.
	 */
	private class CancelListener implements OnClickListener {
		public void onClick(View v) {
			   Bimp.tempSelectBitmap.clear();
				ImageFileActivity.this.finish();
		}
	}
}
