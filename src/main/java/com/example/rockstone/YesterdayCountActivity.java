/*
 * Shows three counts for the logged-in user from a single countYesterday call. The stored cuserid
 * goes in, and the reply's applyCount, browseCount and contactCount fill the three text views.
 */
package com.example.rockstone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * 昨日统计：昨天申请的职位、浏览的职位和联系企业的次数
 */
public class YesterdayCountActivity extends Activity {
	private MyWebServiceHelper helper = new MyWebServiceHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yesterday_count_layout);
		// With no stored id, an empty string is sent and the reply decides what shows.
		String cuserid = getSharedPreferences("hunttingjobinfo", 0).getString("cuserid", "");
		ImageView gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 失败时服务返回 "1"，解析失败，各项保持空白
		try {
			// The call's reply string is awaited inside onCreate on the UI thread. If a later key
			// is missing, the views filled before it keep their new text.
			JSONObject count = new JSONObject(helper.countYesterday(cuserid));
			((TextView) findViewById(R.id.tv_applycount)).setText("申请职位:" + count.getString("applyCount") + "个");
			((TextView) findViewById(R.id.tv_browsecount)).setText("浏览职位:" + count.getString("browseCount") + "个");
			((TextView) findViewById(R.id.tv_contactcount)).setText("联系企业:" + count.getString("contactCount") + "次");
		} catch (Exception e) {
			System.out.println("error :" + e.getMessage());
		}
	}
}
