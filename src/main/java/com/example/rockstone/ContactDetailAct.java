/*
 * Shows the contact for the job in the "jobid" extra. getLinkInfo's JSON reply fills the company,
 * job, address, contact name and phone, the last three with label prefixes.
 */
package com.example.rockstone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * 联系人详情：联系过的职位的联系人和电话
 */
public class ContactDetailAct extends Activity {
	private MyWebServiceHelper helper = new MyWebServiceHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail_layout);
		String jobid = getIntent().getStringExtra("jobid");
		ImageView gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 职位不存在时服务返回 "0"，解析失败，各项保持空白
		try {
			// getString throws at the first missing key, so fields set before it keep their text
			// and the ones after it stay as the layout has them.
			JSONObject info = new JSONObject(helper.getLinkInfo(jobid));
			((TextView) findViewById(R.id.tv_companyname)).setText(info.getString("companyname"));
			((TextView) findViewById(R.id.tv_jobname)).setText(info.getString("jobname"));
			((TextView) findViewById(R.id.tv_address)).setText("地址:" + info.getString("shopaddress"));
			((TextView) findViewById(R.id.tv_linkname)).setText("联系人:" + info.getString("linkman"));
			((TextView) findViewById(R.id.tv_linkphone)).setText("联系电话:" + info.getString("linkphone"));
		} catch (Exception e) {
			System.out.println("error :" + e.getMessage());
		}
	}
}
