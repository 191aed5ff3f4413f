/*
 * Shows the onboarding details for the job in the "jobid" extra and the user in "cuserid".
 * getEmployInfo's JSON reply fills the company, job, salary, entry date, place and contact.
 */
package com.example.rockstone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * 入职详情：某个职位的入职时间、地点和联系人
 */
public class EmployActivity extends Activity {
	private MyWebServiceHelper helper = new MyWebServiceHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.employ_layout);
		String jobid = getIntent().getStringExtra("jobid");
		String cuserid = getIntent().getStringExtra("cuserid");
		ImageView gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 没有入职信息时服务返回 "0"，解析失败，各项保持空白
		try {
			// Salary arrives as "min;max" and shows as a range, so "3000;5000" becomes
			// "3000-5000元". getString stops at the first missing key, leaving the later fields
			// blank.
			JSONObject info = new JSONObject(helper.getEmployInfo(cuserid, jobid));
			((TextView) findViewById(R.id.tv_companyname)).setText(info.getString("companyname"));
			((TextView) findViewById(R.id.tv_jobname)).setText(info.getString("jobname"));
			((TextView) findViewById(R.id.tv_salary)).setText(info.getString("salary").replace(";", "-") + "元");
			((TextView) findViewById(R.id.tv_entrydate)).setText("入职时间:" + info.getString("entrydate"));
			((TextView) findViewById(R.id.tv_address)).setText("入职地点:" + info.getString("address"));
			((TextView) findViewById(R.id.tv_linkname)).setText("联系人:" + info.getString("bname"));
			((TextView) findViewById(R.id.tv_linkphone)).setText("联系电话:" + info.getString("phonenum"));
		} catch (Exception e) {
			System.out.println("error :" + e.getMessage());
		}
	}
}
