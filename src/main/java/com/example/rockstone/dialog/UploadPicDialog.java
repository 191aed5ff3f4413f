/*
 * Built entirely in its constructor, which sets the title and wires the two choices; each choice
 * dismisses the dialog right after starting its activity.
 */
package com.example.rockstone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.example.rockstone.R;
import com.example.rockstone.tools.Tools;

import java.io.File;

/**
 * Offers the two sources of a new head image and starts the chosen one for the activity's result:
 * the gallery under request 3, or the camera under request 1, which writes its photo to the file
 * the activity reads back, /sdcard/zgsqmg/headimg.jpg.
 */
public class UploadPicDialog extends Dialog {
	/**
	 * The calling activity tells the two results apart by these codes, so they must match the ones
	 * it checks.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_REQUEST_CODE = 3;
	/**
	 * A fixed path, so each camera photo replaces the one before it.
	 */
	private static final String IMG_PATH = "/sdcard/zgsqmg/headimg.jpg";

	public UploadPicDialog(final Activity activity, String title) {
		super(activity, R.style.Dialog_Fullscreen);
		setContentView(R.layout.upload_pic_dialog);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.tv_local_pic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
				// Any image type the picker offers.
				intentFromGallery.setType("image/*");
				activity.startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
				dismiss();
			}
		});
		findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Without storage the camera keeps the photo itself; the activity then says so.
				if (Tools.hasSdcard()) {
					File imgFile = new File(IMG_PATH);
					// Creates the parent folder if it is missing, so the output file has a
					// directory to go in.
					imgFile.getParentFile().mkdirs();
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
				}
				activity.startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				// Dismissed after starting, so the dialog is already gone when the result comes
				// back.
				dismiss();
			}
		});
	}
}
