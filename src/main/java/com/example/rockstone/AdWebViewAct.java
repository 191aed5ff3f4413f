package com.example.rockstone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

/** Shows the page of a home banner entry, whose address arrives in the extra "imgpath". */
public class AdWebViewAct extends Activity {

	private WebView adwebview;
	private ImageView gobackimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adwebview_layout);

		adwebview = (WebView) findViewById(R.id.adwebview);
		adwebview.loadUrl(getIntent().getStringExtra("imgpath"));

		gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
