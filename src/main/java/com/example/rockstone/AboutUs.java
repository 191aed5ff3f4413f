/*
 * Shows the about screen with the installed version and a back icon that closes it. The version
 * line reads "version" followed directly by this package's versionName, with no space between
 * them.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** 关于我们: what the app is for, with the installed version. */
public class AboutUs extends Activity {

	private ImageView gobackimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_layout);

		TextView versiontext = (TextView) findViewById(R.id.versiontext);
		try {
			// If the package manager cannot find this package, the exception is only printed and
			// the version text keeps whatever the layout gave it.
			versiontext.setText("version" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
