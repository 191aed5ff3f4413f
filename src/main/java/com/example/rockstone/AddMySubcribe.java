/*
 * Form for adding or editing one subscription condition. With an "operation" extra, fillSubcribe
 * loads that condition through getSubById; without one, save adds a new condition. Tapping the
 * address starts SelectPointActivity with request 1, and onActivityResult stores the address and
 * coordinates it returns. save requires a job name, sends the JSON to add or modify, and returns
 * RESULT_OK.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * 添加或修改一条订阅条件。修改时 "operation" 带订阅 id；添加时带 "cuserid"。工作地点在地图上选。
 */
public class AddMySubcribe extends Activity {
	private MyWebServiceHelper myWebServiceHelper = new MyWebServiceHelper();
	private EditText et_subjob;
	private EditText et_salary_min;
	private EditText et_salary_max;
	private EditText et_welfare;
	private TextView tv_address;
	private CheckBox cb_autoapply;
	private String cuserid;
	private String subid;// 修改时的订阅 id，添加时为 null
	/**
	 * Coordinates are kept as strings and stay "" until a map pick returns or an existing
	 * condition is loaded.
	 */
	private String latitude = "";
	private String longitude = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_subscribe_layout);
		// 两种方式都从登录信息里取用户 id：修改时只带了订阅 id
		cuserid = getSharedPreferences("hunttingjobinfo", 0).getString("cuserid", "");
		CharSequence operation = getIntent().getCharSequenceExtra("operation");
		subid = operation == null ? null : operation.toString();
		et_subjob = (EditText) findViewById(R.id.et_subjob);
		et_salary_min = (EditText) findViewById(R.id.et_salary_min);
		et_salary_max = (EditText) findViewById(R.id.et_salary_max);
		et_welfare = (EditText) findViewById(R.id.et_welfare);
		tv_address = (TextView) findViewById(R.id.tv_address);
		cb_autoapply = (CheckBox) findViewById(R.id.cb_autoapply);
		ImageView gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 选择工作地点
		tv_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(AddMySubcribe.this, SelectPointActivity.class), 1);
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		if (subid != null) {
			fillSubcribe();
		}
	}

	/** 修改时载入原来的条件 */
	private void fillSubcribe() {
		try {
			JSONObject sub = new JSONObject(myWebServiceHelper.getSubById(subid));
			et_subjob.setText(sub.getString("subjob"));
			// Salary is stored as "min;max", so "3000;5000" fills 3000 and 5000. A value without
			// ";" fills only the minimum.
			String[] salary = sub.getString("salary").split(";");
			et_salary_min.setText(salary[0]);
			et_salary_max.setText(salary.length > 1 ? salary[1] : "");
			et_welfare.setText(sub.getString("welfare"));
			tv_address.setText(sub.getString("address"));
			latitude = sub.getString("latitude");
			longitude = sub.getString("longitude");
			// The auto-apply box is ticked only when subaddtype is exactly "1".
			cb_autoapply.setChecked("1".equals(sub.getString("subaddtype")));
		} catch (Exception e) {
			// On any failure, such as a reply that is not JSON or lacks a key, the fields filled
			// before it keep their values and the rest keep their defaults.
			System.out.println("error :" + e.getMessage());
		}
	}

	private void save() {
		// Only the job name is required; salary, welfare and address may all be empty.
		if (et_subjob.getText().toString().trim().equals("")) {
			SimpleToast simpleToast = new SimpleToast(this, "请输入职位名称");
			simpleToast.setGravity(Gravity.CENTER, 0, 0);
			simpleToast.show();
			return;
		}
		try {
			JSONObject sub = new JSONObject();
			sub.put("cuserid", cuserid);
			sub.put("subjob", et_subjob.getText().toString().trim());
			// Written back in the same "min;max" form that fillSubcribe splits, so a minimum of
			// "3000" and an empty maximum give "3000;".
			sub.put("salary", et_salary_min.getText().toString() + ";" + et_salary_max.getText().toString());
			sub.put("welfare", et_welfare.getText().toString());
			sub.put("address", tv_address.getText().toString());
			sub.put("latitude", latitude);
			sub.put("longitude", longitude);
			sub.put("subaddtype", cb_autoapply.isChecked() ? "1" : "0");
			// A null subid means a new condition. An edit sends the same object plus "id".
			if (subid == null) {
				myWebServiceHelper.addSubcribeCondtion(sub.toString());
			} else {
				sub.put("id", subid);
				myWebServiceHelper.modifySubcribeCondtion(sub.toString());
			}
			// RESULT_OK is sent once the helper call returns without throwing. If an exception is
			// thrown, the screen stays open and no result is set.
			setResult(RESULT_OK);
			finish();
		} catch (Exception e) {
			System.out.println("error :" + e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 地图选点返回 201，带地址和经纬度
		if (requestCode == 1 && resultCode == 201) {
			tv_address.setText(data.getStringExtra("address"));
			// A missing extra defaults to 0, which is stored as "0.0".
			latitude = String.valueOf(data.getDoubleExtra("latitude", 0));
			longitude = String.valueOf(data.getDoubleExtra("longitude", 0));
		}
	}
}
