package com.example.rockstone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/** Shows the software licence and service agreement that registration asks the user to accept. */
public class AgreementAct extends Activity {

	private ImageView gobackimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement_layout);

		gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
