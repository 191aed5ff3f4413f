/*
 * Shows a job interview invitation. On creation it reads the user id from the "hunttingjobinfo"
 * preferences and the job id from the launching intent, and fetches the matching invitation from
 * MyWebServiceHelper as a JSON string. It fills the layout's text views from that string, and the
 * back image just finishes the activity.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * 面试邀请通知
 * 
 */
public class InterviewNoticeAct extends Activity {

	private TextView tvcname, tvcontent, tvaddress, tvlinkname, tvlinkphone,
			tvdate;
	// 标题栏
	private TextView tv_title;
	private String flag;

	private MyWebServiceHelper helper = new MyWebServiceHelper();
	private SharedPreferences settings;
	private String cuserid = "0";
	private String jobid = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.interview_notice);

		settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
		// A missing preference yields "", which replaces the "0" initial value; LoginAct writes
		// this key after a successful login.
		cuserid = settings.getString("cuserid", "");

		// getStringExtra returns null when the launcher passed no "jobid" extra, so jobid is then
		// null rather than "0".
		jobid = getIntent().getStringExtra("jobid");

		tvcname = (TextView) findViewById(R.id.cname);
		tvcontent = (TextView) findViewById(R.id.content);
		tvaddress = (TextView) findViewById(R.id.address);
		tvlinkname = (TextView) findViewById(R.id.linkname);
		tvlinkphone = (TextView) findViewById(R.id.linkphone);
		tvdate = (TextView) findViewById(R.id.date);
		tv_title = (TextView) findViewById(R.id.tv_title);

		String objstr = helper.getInvitaByCon(cuserid, jobid);
		if (objstr != null) {
			// Null, empty or "0" replies count as no invitation, and every view keeps its layout
			// text.
			if (!objstr.equals("") && !objstr.equals("0")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(objstr);
					// Blank names and the literal text "null" both show " -- "; a name such as "
					// Acme " is shown trimmed as "Acme".
					tvcname
							.setText((jsonObject.optString("cname") != null)
									&& !jsonObject.optString("cname").trim()
											.equals("")
									&& !jsonObject.optString("cname").trim()
											.equals("null") ? jsonObject.getString("cname")
									.trim()
									: " -- ");
					// getString throws when a key is absent, which jumps to the catch; views
					// already set stay set and later ones keep their layout text.
					String date = jsonObject.getString("invitationdate");
					String condition = "感谢您对我们公司的信任与支持,您的应聘资料经审核符合我公司面试要求,请您与"
							+ date
							+ "至我公司面试。如不能前来,请提前电话通知我们。";
					tvcontent.setText(condition);
					tvaddress.setText(jsonObject.getString("address"));
					tvlinkname.setText(jsonObject.getString("bname"));
					tvlinkphone
							.setText((jsonObject.optString("phonenum") != null)
									&& !jsonObject.optString("phonenum").equals(
											"")
									&& !jsonObject.optString("phonenum").equals(
											"null") ? jsonObject
									.optString("phonenum") : " -- ");
					tvdate.setText(date);
				} catch (Exception e) {
					System.out.println("error :" + e.getMessage());
				}
			}
		}

		ImageView gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
