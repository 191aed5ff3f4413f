/*
 * Sends the typed feedback and closes on success. The submit tap trims the text, refuses empty
 * input, builds the JSON body and calls addFeedBack on the calling thread. It then shows a toast
 * for the reply, and on failure the screen stays open so the text can be sent again.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈: the typed text is sent with addFeedBack together with the signed-in user's id ("" when
 * nobody is signed in). The helper returns "0" once the call has gone through.
 */
public class FeedbackAct extends Activity {

	private EditText feedbacket;
	private TextView submittv;
	private ImageView gobackimg;
	private SharedPreferences settings;
	private MyWebServiceHelper myHelper = new MyWebServiceHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		// The user id is read from these settings at each submit, so the id current at that moment
		// is sent.
		settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);

		feedbacket = (EditText) findViewById(R.id.feedbacket);
		submittv = (TextView) findViewById(R.id.submittv);
		submittv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input made only of whitespace counts as empty.
				String content = feedbacket.getText().toString().trim();
				if ("".equals(content)) {
					SimpleToast toast = new SimpleToast(FeedbackAct.this, "请输入反馈内容");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				// Starts at "1" so that a JSON error, which skips the call, ends in the failure
				// toast.
				String result = "1";
				try {
					JSONObject obj = new JSONObject();
					obj.put("cuserid", settings.getString("cuserid", ""));
					obj.put("content", content);
					result = myHelper.addFeedBack(obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only the exact reply "0" counts as success.
				if ("0".equals(result)) {
					SimpleToast toast = new SimpleToast(FeedbackAct.this, "提交成功，感谢您的反馈");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					finish();
					return;
				}
				// Any other reply, including null, shows the failure toast and keeps the typed
				// text.
				SimpleToast toast = new SimpleToast(FeedbackAct.this, "提交失败，请检查网络后重试");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});

		gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
