/*
 * Shows the images in dataList as a checkable grid and lets the user build a selection of up to
 * Bimp.max items, at most one of them a GIF. The working selection tempdataList starts as the
 * items of Bimp.tempSelectBitmap that have a non-empty image id. The OK button copies it back into
 * Bimp.tempSelectBitmap, while cancel clears that list. Both static lists are passed to the
 * adapter, and a "data.broadcast.action" broadcast redraws the grid.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.rockstone.adapter.AllPictureGridViewAdapter;
import com.example.rockstone.util.Bimp;
import com.example.rockstone.util.ImageItem;

import java.util.ArrayList;

public class ShowAllPhotoActivity extends Activity {
	private TextView headTitle;
	private ImageView back;
	private TextView cancel;
	private Button okButton;
	private Intent intent;
	private ProgressBar progressBar;
	private GridView gridView;
	private AllPictureGridViewAdapter gridImageAdapter;
	/**
	 * Static, so its contents outlive this activity; the grid shows whatever it holds when the
	 * adapter is built.
	 */
	public static ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();
	/**
	 * Cleared and rebuilt in init on every onCreate, so no selection from an earlier instance is
	 * kept.
	 */
	public static ArrayList<ImageItem> tempdataList = new ArrayList<ImageItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_show_all_photo);
		back = (ImageView) findViewById(R.id.goback);
		cancel = (TextView) findViewById(R.id.cancel);
		okButton = (Button) findViewById(R.id.ok_button);
		headTitle = (TextView)findViewById(R.id.showallphoto_headtitle);
		intent = getIntent();
		String folderName = intent.getStringExtra("folderName");
		// Names longer than 8 characters keep their first 9 plus an ellipsis, e.g. a 12-character
		// name shows 9 characters and "..."; a missing folderName extra throws here.
		if (folderName.length() > 8) {
			folderName = folderName.substring(0, 9) + "...";
		}
		headTitle.setText(folderName);

		cancel.setOnClickListener(new CancelListener());
		// The back listener keeps this Intent, so ImageFileActivity is started with the same
		// extras.
		back.setOnClickListener(new BackListener(intent));
		init();
		initListener();

		isShowOkBt();
	}
	
	/**
	 * Created with the instance but registered only in init and unregistered in onDestroy;
	 * onReceive needs gridImageAdapter, which the same init call sets.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			gridImageAdapter.notifyDataSetChanged();
		}
	};

	private void init() {

		IntentFilter filter = new IntentFilter("data.broadcast.action");  
		registerReceiver(broadcastReceiver, filter); 
		progressBar = (ProgressBar) findViewById(R.id.showallphoto_progressbar);
		progressBar.setVisibility(View.GONE);

		tempdataList.clear();
		if (Bimp.tempSelectBitmap.size() > 0) {
			for (ImageItem imgItem : Bimp.tempSelectBitmap) {
				// Items without an image id are left out of the working selection and so are lost
				// if OK is pressed.
				if (imgItem.getImageId()!=null && !"".equals(imgItem.getImageId())) {
					tempdataList.add(imgItem);
				}
			}
		}
		gridView = (GridView) findViewById(R.id.showallphoto_myGrid);
		gridImageAdapter = new AllPictureGridViewAdapter(this, dataList, tempdataList);
		gridView.setAdapter(gridImageAdapter);

	}

	private void initListener() {

		gridImageAdapter.setOnItemClickListener(new AllPictureGridViewAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(final ToggleButton toggleButton, int position, boolean isChecked,
							Button chooseBt) {
						// When the selection is already full, a new check is undone by unticking
						// the toggle and hiding its mark, leaving tempdataList unchanged.
						if (tempdataList.size() >= Bimp.max && isChecked) {
							chooseBt.setVisibility(View.GONE);
							toggleButton.setChecked(false);
							Toast.makeText(ShowAllPhotoActivity.this,
									R.string.only_choose_num, 200).show();
							return;
						}

						if (isChecked) {
							// The extension is the text after the last dot, compared
							// case-sensitively, so photo.gif counts but photo.GIF does not; a path
							// without a dot compares the whole path.
							if (dataList.get(position).getImagePath()
									.substring(
											dataList.get(position).getImagePath().lastIndexOf(".") + 1)
									.equals("gif")) {
								// Only one GIF may be selected; a second is refused the same way
								// as a full selection.
								if (isGif()) {
									chooseBt.setVisibility(View.GONE);
									toggleButton.setChecked(false);
									Toast.makeText(ShowAllPhotoActivity.this,
											R.string.only_gif_num, 200).show();
								} else {
									chooseBt.setVisibility(View.VISIBLE);
									tempdataList.add(dataList.get(position));
									okButton.setText(getString(R.string.finish) + "(" +
											tempdataList.size() + "/" + Bimp.max + ")");
								}
							} else {
								chooseBt.setVisibility(View.VISIBLE);
								tempdataList.add(dataList.get(position));
								okButton.setText(getString(R.string.finish) + "(" +
										tempdataList.size() + "/" + Bimp.max + ")");
							}
						} else {
							chooseBt.setVisibility(View.GONE);
							// Removes the first element equal to the item at this position.
							tempdataList.remove(dataList.get(position));
							okButton.setText(getString(R.string.finish) + "(" +
									tempdataList.size() + "/" + Bimp.max + ")");
						}
						// Recomputes the OK button's label and enabled state for the new size.
						isShowOkBt();
					}
				});

		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The shared list is rebuilt from the working selection, replacing its previous
				// contents.
				Bimp.tempSelectBitmap.clear();
				if (tempdataList.size() > 0) {
					for (ImageItem imgItem : tempdataList) {
						Bimp.tempSelectBitmap.add(imgItem);
					}
				}

				finish();
			}
		});
	}

	private boolean isGif() {
		// True as soon as one selected path has the gif extension, by the same rule as the click
		// handler.
		if (tempdataList.size() > 0) {
			for (ImageItem imgItem : tempdataList) {
				if (imgItem.getImagePath()
						.substring(imgItem.getImagePath().lastIndexOf(".") + 1).equals("gif")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 显示OK按钮
	 */
	public void isShowOkBt() {

		// Both branches show the same count, e.g. the finish string followed by (3/9) for 3
		// selected and a Bimp.max of 9; they differ only in being pressed, clickable and white.
		if (tempdataList.size() > 0) {
			okButton.setText(getString(R.string.finish) + "(" + tempdataList.size()
					+ "/" + Bimp.max + ")");
			okButton.setPressed(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.WHITE);
		} else {
			okButton.setText(getString(R.string.finish) + "(" + tempdataList.size()
					+ "/" + Bimp.max + ")");
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen and reopens ImageFileActivity with the incoming Intent, like the
		// back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

			intent.setClass(ShowAllPhotoActivity.this,
					ImageFileActivity.class);
			startActivity(intent);
		}
		// Every key returns false, so none is reported as handled here.
		return false;
	}

	/**
	 * 取消按钮的监听
	 *
	 */
	private class CancelListener implements View.OnClickListener {// 取消按钮的监听
		public void onClick(View v) {
			// Cancel empties the shared selection itself, not just the working copy, before
			// closing.
			Bimp.tempSelectBitmap.clear();
			finish();

		}

	}

	/**
	 * 返回按钮监听
	 * 
	 */
	private class BackListener implements View.OnClickListener {// 返回按钮监听
		Intent intent;

		public BackListener(Intent intent) {
			this.intent = intent;
		}

		public void onClick(View v) {
			intent.setClass(ShowAllPhotoActivity.this, ImageFileActivity.class);
			// ImageFileActivity is started before finish, the reverse of the order in onKeyDown.
			startActivity(intent);
			finish();
		}

	}
	
	@Override  
    protected void onRestart() {  
        // Refreshes the OK button on return to this screen, since the static selection may have
        // changed meanwhile.
        isShowOkBt();  
        super.onRestart();  
    }  

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in init.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
}
