/*
 * Signs a user in with phone number and password. The login button checks the phone format,
 * confirms registration, verifies the credentials and syncs the locally stored push token. It then
 * logs into the Easemob chat service and saves the session in the "hunttingjobinfo" preferences
 * before closing. Other controls open password recovery, start registration for a result, or close
 * the screen.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.example.rockstone.util.Changliang;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAct extends Activity {

	private TextView registsoonvw = null;
	private EditText phonenumet = null;
	private EditText passwordet = null;
	private TextView loadbtn = null;
	private ImageView gobackimg;
	private String inputphone, inputpassword;
	private MyWebServiceHelper myHelper = new MyWebServiceHelper();
	private TextView forgetpwtv;
	private SharedPreferences settings;
	private String cuserid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_layout);

		// A failed connectivity check only shows a long toast; setup continues and the server
		// calls below still run.
		if (!myHelper.isConnectNetWork(LoginAct.this)) {
			Toast simto = Toast.makeText(LoginAct.this,
					R.string.the_current_network, Toast.LENGTH_LONG);
			simto.show();
		}

		settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);

		phonenumet = (EditText) findViewById(R.id.phonenumet);
		passwordet = (EditText) findViewById(R.id.passwordet);

		forgetpwtv = (TextView) findViewById(R.id.forgetpwtv);
		forgetpwtv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentv = new Intent(LoginAct.this,
						ForgotpasswordAct.class);
				startActivity(intentv);
			}
		});

		loadbtn = (TextView) findViewById(R.id.loadbtn);
		loadbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				inputphone = phonenumet.getText().toString().trim();
				inputpassword = passwordet.getText().toString().trim();

				// Input rejected by Changliang.isMobileNO gets the 11-digit toast, and no server
				// call is made.
				if (Changliang.isMobileNO(inputphone)) {

					String referflag = myHelper.cterCheckRegist(inputphone);
					// Only a "1" reply counts as registered; any other value, including null,
					// shows the not-registered toast.
					if ("1".equals(referflag)) {
						try {
							// The credentials go to ctCheUmPd as one JSON string with the keys
							// cusername and cpassword, and a reply of 1 means a match.
							JSONObject rejsonobj = new JSONObject();
							rejsonobj.put("cusername", inputphone);
							rejsonobj.put("cpassword", inputpassword);
							int retfg = myHelper.ctCheUmPd(rejsonobj
									.toString());
							// The user id is fetched before the password result is checked, but it
							// is only written to preferences on the success branch.
							cuserid = myHelper.getCterUseridByPhone(inputphone);
							if (retfg == 1) { // 执行登录
								String result = myHelper
										.getCterUserInfoByPhone(inputphone);

								if (result != null && !"".equals(result)) {
									JSONObject obj = new JSONObject(result);

									// optString gives "" when the reply has no token_id.
									String s = obj.optString("token_id");

									SharedPreferences settingsToken = getSharedPreferences(
											"tokenID", MODE_PRIVATE);
									String token = settingsToken.getString(
											"token", "");

									// The server token is updated only when a local token exists
									// and differs from it. For example, local "abc" against stored
									// "abd" calls updateToken, while an empty local token skips
									// it.
									if (token != null
											&& !"".equals(token)
											&& !token.equals(s)) {
										myHelper.updateToken(inputphone, token);
									}
								}
								
								// The chat login is asynchronous and the callbacks do nothing, so
								// the preferences below are saved whatever the chat result is.
								EMChatManager.getInstance().login("c" + inputphone, inputpassword, new EMCallBack() {//回调
									@Override
									public void onSuccess() {
										
										
									}
									
									@Override
									public void onProgress(int progress, String status) {
										
										
									}
									
									@Override
									public void onError(int code, String message) {
										
									}
								});

								// Other screens such as InterviewNoticeAct read cuserid from this
								// file; commit writes synchronously before the screen closes.
								SharedPreferences.Editor logeditor = settings
										.edit();
								logeditor.putString("cmobexorno", "exist");
								logeditor.putString("cmobilenum", inputphone);
								logeditor.putString("cuserid", cuserid);
								logeditor.commit();
								// finish() does not stop this method, so the print and the group
								// fetch below still run.
								finish();

								System.out
										.println("bbbbb成功登录成功登录成功登录！！！");

								try {
									EMGroupManager.getInstance().getGroupsFromServer();
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(LoginAct.this, "密码输入错误",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// This is reached when building the request or parsing the user info
							// fails; nothing is saved and the screen stays open.
							e.printStackTrace();
						}
					} else {
						Toast.makeText(LoginAct.this, "该手机号尚未注册",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LoginAct.this, "请输入11位正确的手机号码",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		registsoonvw = (TextView) findViewById(R.id.registsoonvw);
		registsoonvw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(LoginAct.this, RegisterAct.class);
				// Request code 201 is the one onActivityResult matches.
				startActivityForResult(intent, 201);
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 201 together with result 201 reacts, by showing a toast and closing this
		// screen; any other pair is ignored.
		switch (requestCode) {
		case 201:
			switch (resultCode) {
			case 201:
				Toast.makeText(this, "注册成功！", Toast.LENGTH_SHORT).show();
				this.finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断用户是按了Back键还是Home键
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
