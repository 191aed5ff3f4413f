/*
 * Lets the user pick one of six report reasons for an item named by the "poruidstr" and
 * "pustylestr" extras and sends it to the server. Tapping a reason row clears all six check marks
 * with initCheck, shows that row's mark, and stores the row's text under "complain" in map, so the
 * last tap wins. doSubmitClick has the View-parameter signature Android uses for layout onClick
 * handlers. It refuses to send until a reason is stored, then posts the reason with the ids and
 * the saved token, and closes the screen when the server returns a known result code.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Report extends Activity {
	private ImageView gobackimg;
	private RelativeLayout rl_complain_value0;
	private RelativeLayout rl_complain_value1;
	private RelativeLayout rl_complain_value2;
	private RelativeLayout rl_complain_value3;
	private RelativeLayout rl_complain_value4;
	private RelativeLayout rl_complain_value5;
	private SharedPreferences settings;
	private TextView tv_complainid0;
	private TextView tv_complainid1;
	private TextView tv_complainid2;
	private TextView tv_complainid3;
	private TextView tv_complainid4;
	private TextView tv_complainid5;
	private TextView tv_text0;
	private TextView tv_text1;
	private TextView tv_text2;
	private TextView tv_text3;
	private TextView tv_text4;
	private TextView tv_text5;

	/**
	 * Read from the intent extras, so null when the caller left them out; sent unchanged.
	 */
	private String poruid;
	private String pustyle;

	private MyWebServiceHelper myHelper = new MyWebServiceHelper();
	/**
	 * Holds only the key "complain"; an empty map means no reason has been chosen yet.
	 */
	private Map<String, Object> map = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup runs inside this try; an exception is only printed, leaving the screen partly
		// wired.
		try {
			setContentView(R.layout.report_layout);
			this.settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
			Intent intent = getIntent();
			this.poruid = intent.getStringExtra("poruidstr");
			this.pustyle = intent.getStringExtra("pustylestr");
			this.gobackimg = (ImageView) findViewById(R.id.gobackimg);
			this.gobackimg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Report.this.finish();
				}
			});
			this.tv_complainid0 = (TextView) findViewById(R.id.tv_complainid0);
			this.tv_complainid1 = (TextView) findViewById(R.id.tv_complainid1);
			this.tv_complainid2 = (TextView) findViewById(R.id.tv_complainid2);
			this.tv_complainid3 = (TextView) findViewById(R.id.tv_complainid3);
			this.tv_complainid4 = (TextView) findViewById(R.id.tv_complainid4);
			this.tv_complainid5 = (TextView) findViewById(R.id.tv_complainid5);
			this.tv_text0 = (TextView) findViewById(R.id.tv_txt0);
			this.tv_text1 = (TextView) findViewById(R.id.tv_txt1);
			this.tv_text2 = (TextView) findViewById(R.id.tv_txt2);
			this.tv_text3 = (TextView) findViewById(R.id.tv_txt3);
			this.tv_text4 = (TextView) findViewById(R.id.tv_txt4);
			this.tv_text5 = (TextView) findViewById(R.id.tv_txt5);
			this.rl_complain_value0 = (RelativeLayout) findViewById(R.id.rl_complain_value0);
			this.rl_complain_value0.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Report.this.initCheck();
					Report.this.tv_complainid0.setVisibility(View.VISIBLE);
					// Stores the CharSequence that getText returns, replacing any earlier choice.
					Report.this.map.put("complain", Report.this.tv_text0.getText());
				}
			});
			this.rl_complain_value1 = (RelativeLayout) findViewById(R.id.rl_complain_value1);
			this.rl_complain_value1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Report.this.initCheck();
					Report.this.tv_complainid1.setVisibility(View.VISIBLE);
					Report.this.map.put("complain", Report.this.tv_text1.getText());
				}
			});
			this.rl_complain_value2 = (RelativeLayout) findViewById(R.id.rl_complain_value2);
			this.rl_complain_value2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Report.this.initCheck();
					Report.this.tv_complainid2.setVisibility(View.VISIBLE);
					Report.this.map.put("complain", Report.this.tv_text2.getText());
				}
			});
			this.rl_complain_value3 = (RelativeLayout) findViewById(R.id.rl_complain_value3);
			this.rl_complain_value3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Report.this.initCheck();
					Report.this.tv_complainid3.setVisibility(View.VISIBLE);
					Report.this.map.put("complain", Report.this.tv_text3.getText());
				}
			});
			this.rl_complain_value4 = (RelativeLayout) findViewById(R.id.rl_complain_value4);
			this.rl_complain_value4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Report.this.initCheck();
					Report.this.tv_complainid4.setVisibility(View.VISIBLE);
					Report.this.map.put("complain", Report.this.tv_text4.getText());
				}
			});
			this.rl_complain_value5 = (RelativeLayout) findViewById(R.id.rl_complain_value5);
			this.rl_complain_value5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Report.this.initCheck();
					Report.this.tv_complainid5.setVisibility(View.VISIBLE);
					Report.this.map.put("complain", Report.this.tv_text5.getText());
				}
			});
		} catch (Exception e) {
			System.out.println("error  :" + e.getMessage());
		}
	}

	/**
	 * Hides every mark so that only the row tapped next shows one.
	 */
	public void initCheck() {
		this.tv_complainid0.setVisibility(View.GONE);
		this.tv_complainid1.setVisibility(View.GONE);
		this.tv_complainid2.setVisibility(View.GONE);
		this.tv_complainid3.setVisibility(View.GONE);
		this.tv_complainid4.setVisibility(View.GONE);
		this.tv_complainid5.setVisibility(View.GONE);
	}
	
	public void doSubmitClick(View v) {
		// Blocks sending until a reason row has been tapped.
		if (this.map.isEmpty()) {
			SimpleToast stt = new SimpleToast(this, "请选择举报原因");
			stt.setGravity(Gravity.CENTER, 0, 0);
			stt.show();
			return;
		}
		try {
			int cottemp;
			JSONObject obj = new JSONObject();
			SharedPreferences tokenSettings = getSharedPreferences("tokenID", MODE_PRIVATE);
			obj.put("poruid", this.poruid);
			obj.put("rptype", this.map.get("complain"));
			obj.put("pustyle", this.pustyle);
			// Token comes from the "tokenID" preferences, "" if none has been saved.
			obj.put("tokenid", tokenSettings.getString("token", ""));
			cottemp = this.myHelper.addReportInfo(obj.toString());
			// 0 means the report was sent and 1 means it was already reported; both close the
			// screen. Any other value leaves the screen open with no message.
			if (cottemp == 0) {
				SimpleToast stt = new SimpleToast(this, "已发送至不良内容举报中心");
				stt.setGravity(Gravity.CENTER, 0, 0);
				stt.show();
				finish();
			} else if (cottemp == 1) {
				SimpleToast stt = new SimpleToast(this, "本条信息已经举报过，请勿重复提交");
				stt.setGravity(Gravity.CENTER, 0, 0);
				stt.show();
				finish();
			}
		} catch (JSONException e) {
			System.out.println("error  :" + e.getMessage());
		}
	}
}
