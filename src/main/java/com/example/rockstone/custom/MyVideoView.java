/*
 * A VideoView with only the two standard constructors and no behavior of its own.
 */
package com.example.rockstone.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video player of the post screens.
 */
public class MyVideoView extends VideoView {
	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
