/*
 * Runs phone-number sign-up: the user enters a mobile number, requests a verification code from
 * the server through MyWebServiceHelper, types the code back, sets a password twice, may name a
 * referrer, and submits. A successful code request saves the number and the returned code in
 * telnotemp and identcd and starts a 60-second TimeCount. Submit goes ahead only when registComit
 * finds that the current fields match those saved values. A Baidu LocationClient started in
 * onCreate, and stopped and restarted by onStop and onStart, fills myloc once; that fix is added
 * to the registration request when present.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.example.rockstone.adapter.SmsContent;
import com.example.rockstone.util.Changliang;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAct extends Activity {
	/**
	 * Static, so every instance shares it; each onCreate replaces it through getMylocation.
	 */
	public static LocationClient mianLocClient;
	private CheckBox agreechebox;
	private TextView agreementtext;
	private String buserid;
	/**
	 * Code from the last successful send; registComit compares the typed code against it.
	 */
	private String identcd;
	private String indentifycode;
	private String phnumtxt;
	private LatLng myloc;
	/**
	 * Status taken from the reply's "chlancode" field, or "" when the request or parsing failed,
	 * so the comparisons below never run on null.
	 */
	private String res;
	/**
	 * Number the last successful code was sent to; paired with identcd.
	 */
	private String telnotemp;
	private TextView getindentcodetv = null;
	private TextView readsecondtv = null;
	private TextView getlinkrecordtv = null;
	private TextView submittv = null;
	private ImageView gobackimg = null;
	private EditText phonumtext = null;
	private EditText indenticodeet = null;
	private EditText tuijianrenet = null;
	private EditText firinputpwdet = null;
	private EditText secinputpwdet = null;
	private TimeCount time = null;
	private SmsContent smsContent = null;
	/**
	 * 1 when cterCheckRegist answered "1", which sends the click to the already-registered
	 * message.
	 */
	private int hdmsg = 0;
	public MyWebServiceHelper myHelper = new MyWebServiceHelper();
	/**
	 * Mirrors the agreement checkbox; submit refuses to register while it is false.
	 */
	private Boolean isselected = false;
	Dialog progressdialog;
	/**
	 * Only the first non-null location fix is kept; later callbacks leave myloc unchanged.
	 */
	boolean isFirstLoc = true;
	public Activity context = null;
	public MyLocationList mainmyListener = new MyLocationList();
	/**
	 * Starts as "0" and is replaced by TelephonyManager.getDeviceId in onCreate; sent with the
	 * referrer check and with registration.
	 */
	String deviceid = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		this.readsecondtv = (TextView) findViewById(R.id.readsecondtv);
		// Stays hidden until TimeCount's first tick swaps it in for the request button.
		this.readsecondtv.setVisibility(View.GONE);
		// Only builds the dialog; submit shows it.
		showProgress();
		getMylocation();
		TelephonyManager phoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		this.deviceid = phoneMgr.getDeviceId();
		this.context = this;
		this.phonumtext = (EditText) findViewById(R.id.phonenumet);
		this.indenticodeet = (EditText) findViewById(R.id.indenticodeet);
		this.tuijianrenet = (EditText) findViewById(R.id.tuijianrenet);
		this.firinputpwdet = (EditText) findViewById(R.id.firinputpwdet);
		this.secinputpwdet = (EditText) findViewById(R.id.secinputpwdet);
		this.getlinkrecordtv = (TextView) findViewById(R.id.getlinkrecordtv);
		this.getlinkrecordtv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onActivityResult checks only resultCode, not this request code 0.
				RegisterAct.this.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
			}
		});
		this.getindentcodetv = (TextView) findViewById(R.id.getindentcodetv);
		this.getindentcodetv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterAct.this.phnumtxt = RegisterAct.this.phonumtext.getText().toString().trim();
				// Stops before any server call when Changliang.isMobileNO rejects the trimmed
				// number.
				if (RegisterAct.this.phnumtxt == null || RegisterAct.this.phnumtxt == "" || !Changliang.isMobileNO(RegisterAct.this.phnumtxt)) {
					Toast.makeText(RegisterAct.this.context, "请输入11位正确的手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				// "1".equals also covers a null reply, so anything other than "1" goes on to
				// request a code.
				String hdmsgflag = RegisterAct.this.myHelper.cterCheckRegist(RegisterAct.this.phnumtxt);
				RegisterAct.this.hdmsg = "1".equals(hdmsgflag) ? 1 : 0;
				if (RegisterAct.this.hdmsg != 1) {
					try {
						String resvtemp = RegisterAct.this.myHelper.getIdentifyCode(RegisterAct.this.phnumtxt, "c");
						// The reply must be JSON holding both "chlancode" and "identifycode"; a
						// missing key or malformed text lands in the catch.
						JSONObject jsobj = new JSONObject(resvtemp);
						RegisterAct.this.res = jsobj.getString("chlancode");
						RegisterAct.this.indentifycode = jsobj.getString("identifycode");
					} catch (Exception e) {
						e.printStackTrace();
						RegisterAct.this.res = "";
					}
					// On "0", start a 60 s countdown ticking every second and only then save the
					// number and code, so a failed request leaves the previous pair in place.
					if (RegisterAct.this.res.equalsIgnoreCase("0")) {
						RegisterAct.this.time = new TimeCount(60000L, 1000L);
						RegisterAct.this.time.start();
						RegisterAct.this.telnotemp = RegisterAct.this.phnumtxt;
						RegisterAct.this.identcd = RegisterAct.this.indentifycode;
						Toast.makeText(RegisterAct.this.context, "验证码发送成功", Toast.LENGTH_SHORT).show();
						return;
					} else if (RegisterAct.this.res.equalsIgnoreCase("101")) {
						Toast.makeText(RegisterAct.this.context, "手机号码错误", Toast.LENGTH_SHORT).show();
						return;
					} else {
						Toast.makeText(RegisterAct.this.context, "接口异常，请重新登录", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Reached only when hdmsg is 1.
				Toast.makeText(RegisterAct.this.context, "此手机号已注册！", Toast.LENGTH_SHORT).show();
			}
		});
		this.submittv = (TextView) findViewById(R.id.submittv);
		this.submittv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order: code match, passwords present and equal, referrer
				// format, referrer-device check, agreement box, then the registration call.
				if (RegisterAct.this.registComit().booleanValue()) {
					String pwdone = RegisterAct.this.firinputpwdet.getText().toString().trim();
					String pwdtwo = RegisterAct.this.secinputpwdet.getText().toString().trim();
					// Catches only the case where both fields are blank; one blank and one filled
					// falls through to the mismatch message.
					if ((pwdone == null || "".equals(pwdone.trim())) && (pwdtwo == null || "".equals(pwdtwo.trim()))) {
						Toast.makeText(RegisterAct.this.context, "请设置密码!", Toast.LENGTH_SHORT).show();
					} else if (pwdone.equalsIgnoreCase(pwdtwo) || pwdone == pwdtwo) {
						String refereenum = RegisterAct.this.tuijianrenet.getText().toString().trim();
						boolean validrefnum = Changliang.isMobileNO(refereenum);
						// An empty referrer is allowed; a non-empty one must pass isMobileNO.
						if (refereenum != null && !refereenum.equals("") && !validrefnum) {
							Toast.makeText(RegisterAct.this.context, "请输入正确的推荐人手机号", Toast.LENGTH_SHORT).show();
							RegisterAct.this.tuijianrenet.findFocus();
							return;
						}
						// Stays "0" when there is no valid referrer, so the check below passes;
						// with one, any checkDevPre answer other than "0" blocks sign-up.
						String chkResult = "0";
						if (validrefnum) {
							try {
								JSONObject checkpreobj = new JSONObject();
								checkpreobj.put("deviceid", RegisterAct.this.deviceid);
								checkpreobj.put("refereephone", refereenum);
								chkResult = RegisterAct.this.myHelper.checkDevPre(checkpreobj.toString());
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
						}
						try {
							if (!chkResult.equals("0")) {
								Toast.makeText(RegisterAct.this.context, "您已经在该设备上把该号码选作推荐人，请更换推荐人手机号！", Toast.LENGTH_SHORT).show();
								return;
							} else if (RegisterAct.this.isselected.booleanValue()) {
								RegisterAct.this.progressdialog.show();
								// Token comes from the "tokenID" preferences, "" if none has been
								// saved.
								SharedPreferences settings = RegisterAct.this.getSharedPreferences("tokenID", MODE_PRIVATE);
								JSONObject obj = new JSONObject();
								obj.put("cregistnum", RegisterAct.this.phnumtxt);
								obj.put("cpassword", pwdone);
								obj.put("crecommbnum", refereenum);
								obj.put("token_id", settings.getString("token", "").toString());
								obj.put("deviceid", RegisterAct.this.deviceid);
								// Coordinates are sent only once a fix has arrived and neither
								// value is exactly 0.0.
								if (RegisterAct.this.myloc != null && RegisterAct.this.myloc.latitude != 0.0d && RegisterAct.this.myloc.longitude != 0.0d) {
									obj.put("latitude", RegisterAct.this.myloc.latitude);
									obj.put("longitude", RegisterAct.this.myloc.longitude);
								}
								String buseridtemp = RegisterAct.this.myHelper.cterphoneRegist(obj.toString());
								// A null, "" or "0" reply counts as failure; any other value is
								// treated as the new user id.
								if (buseridtemp == null || buseridtemp.equals("0") || buseridtemp.equals("")) {
									Toast.makeText(RegisterAct.this.context, "请不要重复注册！", Toast.LENGTH_SHORT).show();
									if (RegisterAct.this.progressdialog.isShowing()) {
										RegisterAct.this.progressdialog.dismiss();
										return;
									}
									return;
								}
								// The dialog is still showing and goes to Changliang.huanxinZhuce
								// together with the context; this class does not dismiss it on
								// this path.
								Changliang.huanxinZhuce("c" + RegisterAct.this.phnumtxt, pwdone, buseridtemp, RegisterAct.this.progressdialog, RegisterAct.this.context);
								return;
							} else {
								Toast.makeText(RegisterAct.this.context, "请勾选阅读并同意软件许可及服务协议", Toast.LENGTH_SHORT).show();
								return;
							}
						} catch (JSONException e2) {
							e2.printStackTrace();
							return;
						}
					} else {
						Toast.makeText(RegisterAct.this.context, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RegisterAct.this.context, "手机号与验证码不匹配", Toast.LENGTH_SHORT).show();
				}
			}
		});
		this.gobackimg = (ImageView) findViewById(R.id.gobackimg);
		this.gobackimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterAct.this.context.finish();
			}
		});
		this.agreechebox = (CheckBox) findViewById(R.id.agreechebox);
		this.isselected = Boolean.valueOf(this.agreechebox.isChecked());
		this.agreechebox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				RegisterAct.this.isselected = Boolean.valueOf(isChecked);
			}
		});
		this.agreementtext = (TextView) findViewById(R.id.agreementtext);
		this.agreementtext.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent IntAgreement = new Intent(RegisterAct.this,AgreementAct.class);
				startActivity(IntAgreement);
			}});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK result is handled as a contact pick.
		if (resultCode == RESULT_OK) {
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			String contactId = cursor.getString(cursor.getColumnIndex("_id"));
			// Queries every phone row belonging to the picked contact id.
			Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
			// Each row overwrites the field, so the last number wins; a contact with no phone rows
			// leaves the field unchanged.
			while (phone.moveToNext()) {
				String strPhoneNumber = phone.getString(phone.getColumnIndex("data1"));
				this.tuijianrenet.setText(strPhoneNumber.trim());
			}
		}
	}

	/**
	 * True only after a successful send and when both the typed number and the typed code equal
	 * the saved ones, ignoring case. The typed number is not trimmed here, so a number entered
	 * with a trailing space fails the match even though the send step trimmed it.
	 */
	public Boolean registComit() {

		Boolean istrue = false;
		String phtemp = this.phonumtext.getText().toString();
		String indtemp = this.indenticodeet.getText().toString();
		if (this.telnotemp != null && this.identcd != null && this.telnotemp.equalsIgnoreCase(phtemp) && this.identcd.equalsIgnoreCase(indtemp)) {
			istrue = true;
		}
		return istrue;
	}

	private void getMylocation() {
		mianLocClient = new LocationClient(getApplicationContext());
		mianLocClient.registerLocationListener(this.mainmyListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Requests updates every 500000 ms; only the first fix is used anyway.
		option.setScanSpan(500000);
		mianLocClient.setLocOption(option);
		mianLocClient.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Restarts updates stopped in onStop; the isStarted check avoids a second start right
		// after onCreate.
		if (mianLocClient != null && !mianLocClient.isStarted()) {
			mianLocClient.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mianLocClient != null) {
			mianLocClient.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mianLocClient != null) {
			mianLocClient.stop();
		}
		// Unregisters the SMS observer that the first countdown tick registered.
		if (this.smsContent != null) {
			getContentResolver().unregisterContentObserver(this.smsContent);
		}
	}

	/**
	 * Hides the request button and shows the remaining seconds while counting, then swaps them
	 * back in onFinish so a new code can be requested.
	 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			RegisterAct.this.getindentcodetv.setVisibility(View.VISIBLE);
			RegisterAct.this.readsecondtv.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			RegisterAct.this.getindentcodetv.setVisibility(View.GONE);
			RegisterAct.this.readsecondtv.setVisibility(View.VISIBLE);
			// Integer division, so 42500 ms left shows 42.
			RegisterAct.this.readsecondtv.setText(millisUntilFinished / 1000 + "秒");
			if (RegisterAct.this.smsContent == null) {
				RegisterAct.this.smsContent = new SmsContent(RegisterAct.this.context, new Handler(), RegisterAct.this.indenticodeet);
				RegisterAct.this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, RegisterAct.this.smsContent);
			}
		}
	}

	/**
	 * Receives location callbacks from mianLocClient and stores the first non-null fix in myloc.
	 */
	private class MyLocationList implements BDLocationListener {
		private MyLocationList() {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				if (location != null && RegisterAct.this.isFirstLoc) {
					RegisterAct.this.isFirstLoc = false;
					RegisterAct.this.myloc = new LatLng(location.getLatitude(), location.getLongitude());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a dialog with no title that cannot be cancelled, only if none exists yet; it is not
	 * shown here.
	 */
	private void showProgress() {
		if (this.progressdialog == null) {
			this.progressdialog = new Dialog(this, R.style.ask_mess_dialog_style);
			this.progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.progressdialog.setContentView(R.layout.precisionbar_dialog);
			this.progressdialog.setCanceledOnTouchOutside(false);
			this.progressdialog.setCancelable(false);
		}
	}
}
