/*
 * Password reset in two taps. The code tap checks the phone format and that the number is
 * registered, then requests a code and keeps the number and the returned code in telnotemp and
 * identcd. The submit tap goes on only while the phone field still matches telnotemp and the typed
 * code matches identcd. It then checks the two passwords and resets the password for the user id
 * looked up by phone. Every helper call runs inside a click handler.
 */
package com.example.rockstone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.rockstone.util.Changliang;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resets a forgotten password: a verification code is sent to a registered phone, and the new password
 * is set once the typed code matches it.
 */
public class ForgotpasswordAct extends Activity {

	private EditText phonenumet;
	private EditText indenticodeet;
	private EditText firinputpwdet;
	private EditText secinputpwdet;
	private TextView getindentcodetv;
	private TextView submittv;
	private ImageView gobackimg;
	/**
	 * Set only together with identcd after a successful code request, so a non-null telnotemp
	 * means identcd is set as well. A later successful request replaces both.
	 */
	private String telnotemp;
	private String identcd;
	private MyWebServiceHelper myHelper = new MyWebServiceHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgotpassword_layout);

		phonenumet = (EditText) findViewById(R.id.phonenumet);
		indenticodeet = (EditText) findViewById(R.id.indenticodeet);
		firinputpwdet = (EditText) findViewById(R.id.firinputpwdet);
		secinputpwdet = (EditText) findViewById(R.id.secinputpwdet);

		getindentcodetv = (TextView) findViewById(R.id.getindentcodetv);
		getindentcodetv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phonenumet.getText().toString().trim();
				if (!Changliang.isMobileNO(phone)) {
					Toast.makeText(ForgotpasswordAct.this, "请输入11位正确的手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only "1" from cterCheckRegist marks a registered number; anything else stops
				// before a code is requested.
				if (!"1".equals(myHelper.cterCheckRegist(phone))) {
					Toast.makeText(ForgotpasswordAct.this, "该手机号尚未注册", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// The reply must be JSON with chlancode "0". Any other code, or a parse error,
					// falls through to the retry toast and keeps any earlier number and code.
					JSONObject jsobj = new JSONObject(myHelper.getIdentifyCode(phone, "c"));
					if ("0".equals(jsobj.getString("chlancode"))) {
						telnotemp = phone;
						identcd = jsobj.getString("identifycode");
						Toast.makeText(ForgotpasswordAct.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(ForgotpasswordAct.this, "接口异常，请重新获取", Toast.LENGTH_SHORT).show();
			}
		});

		submittv = (TextView) findViewById(R.id.submittv);
		submittv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phonenumet.getText().toString().trim();
				String pwdone = firinputpwdet.getText().toString().trim();
				String pwdtwo = secinputpwdet.getText().toString().trim();
				// Editing the phone after the code was sent fails this check even with the right
				// code. The code comparison ignores letter case.
				if (telnotemp == null || !telnotemp.equals(phone)
						|| !identcd.equalsIgnoreCase(indenticodeet.getText().toString().trim())) {
					Toast.makeText(ForgotpasswordAct.this, "手机号与验证码不匹配", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the first password is checked for emptiness; an empty second one then fails
				// the equality check below.
				if ("".equals(pwdone)) {
					Toast.makeText(ForgotpasswordAct.this, "请设置密码!", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!pwdone.equals(pwdtwo)) {
					Toast.makeText(ForgotpasswordAct.this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject obj = new JSONObject();
					// The user id is looked up by phone at submit time rather than kept from the
					// code step.
					obj.put("cuserid", myHelper.getCterUseridByPhone(phone));
					obj.put("cpassword", pwdone);
					// Only "1" counts as a successful reset; any other reply falls through to the
					// failure toast and the screen stays open.
					if ("1".equals(myHelper.cterResetPwd(obj.toString()))) {
						Toast.makeText(ForgotpasswordAct.this, "密码重置成功", Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(ForgotpasswordAct.this, "密码重置失败", Toast.LENGTH_SHORT).show();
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
