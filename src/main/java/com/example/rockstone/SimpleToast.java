/*
 * Builds a toast with a custom layout whose text box is 80% of the screen width. The context must
 * be an Activity, because it is cast to one to read display metrics and to get a layout inflater.
 * The two constructors build the same view and differ only in duration.
 */
package com.example.rockstone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

@SuppressLint("NewApi")
public class SimpleToast extends Toast{

	private Activity activity;
	
	/**
	 * Shown for the short duration.
	 */
	public SimpleToast(Context context,String textStr) {
		super(context);
		activity = (Activity)context;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
		// On a 1080-pixel-wide screen the box is (int)(1080*0.8) = 864 pixels wide, with its
		// height fitted to the text.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)((width)*0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
		View layout = activity.getLayoutInflater().inflate(R.layout.simpletoast, null);
		setView(layout);
		LinearLayout toastMain = (LinearLayout)layout.findViewById(R.id.toastMain);
		toastMain.setLayoutParams(params);
		TextView tView = (TextView)layout.findViewById(R.id.tishi);
		tView.setText(textStr);
		setDuration(SimpleToast.LENGTH_SHORT);
	}
	/**
	 * Same view as the first constructor, shown for the long duration.
	 */
	public SimpleToast(Context context,String textStr,int timeLength) {
		super(context);
		activity = (Activity)context;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)((width)*0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
		View layout = activity.getLayoutInflater().inflate(R.layout.simpletoast, null);
		setView(layout);
		LinearLayout toastMain = (LinearLayout)layout.findViewById(R.id.toastMain);
		toastMain.setLayoutParams(params);
		TextView tView = (TextView)layout.findViewById(R.id.tishi);
		tView.setText(textStr);
		setDuration(SimpleToast.LENGTH_LONG);
	}
	

}
