/*
 * Shows another user's profile, fetched by id through MyWebServiceHelper, and caches that user's
 * head image under a folder on external storage. onCreate reads the login flag from shared
 * preferences and the "userid" extra, then readUserInfo parses the JSON reply into the text views,
 * masks the phone number and downloads the image through saveFile only when no cached copy exists.
 * isInAlbumDir keeps every image path inside ALBUM_PATH. contactOnclik sends users who are not
 * logged in to LoginAct, and otherwise opens a call/SMS dialog or a chat; onActivityResult rereads
 * the login flag when request 101 returns.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.rockstone.chatActivity.ChatActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class PeopledetailAct extends Activity {
	private SharedPreferences settings;
	private ImageView userhead_img;
	private String userheadname;
	private TextView tv_username;
	private TextView tv_userInfo;
	private TextView tv_country;
	private TextView tv_ceducation;
	private TextView tv_experience;
	private TextView tv_skill_tag;//技能标签
	private TextView tv_phonenum;
	private TextView tv_declaration;//宣言
	private TextView tv_jobstatus;//在职状况
	private TextView tv_regist_date;//注册时间
	private TextView tv_jobintention;//意向行业
	private TextView tv_birthday;//生日
	private TextView tv_cintroduction;//个人介绍
	private TextView tv_cmaritalstatus;//婚恋状况
	
	/**
	 * Equals "exist" only when preferences say the user is logged in; a missing key gives
	 * "notexist".
	 */
	private String isLogin = "";
	private String userid;
	/**
	 * Unmasked phone number; stays empty until readUserInfo finds one, and call, SMS and chat all
	 * build on it.
	 */
	private String tochatphone="";
	private MyWebServiceHelper helper = new MyWebServiceHelper();
	/**
	 * Ends with a slash, so a bare file name is appended directly to form a full path.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/down_yuantou/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peopledetail);
		settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
		isLogin = settings.getString("cmobexorno", "notexist");
		userid = getIntent().getStringExtra("userid");
		
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_userInfo = (TextView) findViewById(R.id.tv_userInfo);
		tv_country = (TextView) findViewById(R.id.tv_country);
		tv_ceducation = (TextView) findViewById(R.id.tv_ceducation);
		tv_experience = (TextView) findViewById(R.id.tv_experience);
		tv_skill_tag = (TextView) findViewById(R.id.tv_skill_tag);
		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		userhead_img = (ImageView)findViewById(R.id.userheadimg);
		
		tv_declaration = (TextView)findViewById(R.id.tv_declaration);
		tv_jobstatus = (TextView)findViewById(R.id.tv_jobstatus);
		tv_regist_date = (TextView)findViewById(R.id.tv_regist_date);
		tv_jobintention = (TextView)findViewById(R.id.tv_jobintention);
		tv_birthday = (TextView)findViewById(R.id.tv_birthday);
		tv_cintroduction = (TextView)findViewById(R.id.tv_cintroduction);
		tv_cmaritalstatus = (TextView)findViewById(R.id.tv_cmaritalstatus);
		
		
		// Without a usable "userid" extra nothing is loaded and every view keeps its layout text.
		if (userid != null
				&& !"".equals(userid)) {
			readUserInfo(userid);
		}
	}

	public void gobackclick(View view) {
		finish();
	}

	private void readUserInfo(String userid) {
		String userinfostr = helper.getCuserinfoById(userid);
		// Null, empty, literal "null" and "0" replies count as no user; userheadname then stays
		// null, so the image step below is skipped too.
		if (userinfostr != null && !userinfostr.equals("")
				&& !userinfostr.equals("null") && !userinfostr.equals("0")) {
			try {
				JSONObject userinfojs = new JSONObject(userinfostr);
				userheadname = userinfojs.optString("userheadimg");
				tv_username.setText(userinfojs.optString("cname"));
				// optString gives "" for a missing key and "null" for a JSON null, hence both
				// checks; {"cheight":""} leaves "--".
				String cheight="--";
				if (userinfojs.optString("cheight")!=null && !userinfojs.optString("cheight").equals("null") &&!userinfojs.optString("cheight").equals("")) {
					cheight = userinfojs.optString("cheight");
				}
				String cweight="--";
				if (userinfojs.optString("cweight")!=null && !userinfojs.optString("cweight").equals("null") && !userinfojs.optString("cweight").equals("")) {
					cweight = userinfojs.optString("cweight");
				}
				
				// getString throws when "cage" is missing, jumping to the catch and leaving every
				// later field unset; csex "男", cage 25, cheight 175 and no cweight give "男,25岁,
				// 身高175cm,体重--kg".
				tv_userInfo.setText(userinfojs.optString("csex") + ","
						+ userinfojs.getString("cage") +"岁, 身高"
						+ cheight + "cm" + ",体重"
						+ cweight + "kg");
			
				
				tv_country.setText(userinfojs.optString("hometown"));
				
				// Same rule as height: missing, empty or "null" values show "--"; this repeats for
				// the fields below.
				tv_ceducation.setText(userinfojs.optString("ceducation")!=null&&!userinfojs.optString("ceducation").equals("")&&!userinfojs.optString("ceducation").equals("null")?userinfojs.optString("ceducation"):"--");
				tv_experience.setText(userinfojs.optString("cexperience")!=null&&!userinfojs.optString("cexperience").equals("")&&!userinfojs.optString("cexperience").equals("null")?userinfojs.optString("cexperience"):"--");
				tv_regist_date.setText(userinfojs.optString("regestdate"));
				tv_declaration.setText(userinfojs.optString("declaration"));
				
				tv_jobstatus.setText(userinfojs.optString("jobstatus")!=null&&!userinfojs.optString("jobstatus").equals("")&&!userinfojs.optString("jobstatus").equals("null")?userinfojs.optString("jobstatus"):"--");
				tv_skill_tag.setText(userinfojs.optString("skillslabel")!=null&&!userinfojs.optString("skillslabel").equals("")&&!userinfojs.optString("skillslabel").equals("null")?userinfojs.optString("skillslabel"):"--");
				tv_jobintention.setText(userinfojs.optString("jobintention")!=null&&!userinfojs.optString("jobintention").equals("")&&!userinfojs.optString("jobintention").equals("null")?userinfojs.optString("jobintention"):"--");
				
				// The equals test is the one that excludes an empty value.
				if (userinfojs.optString("ctermobnum")!=""&&!"".equals(userinfojs.optString("ctermobnum"))) {
					// Keeps the unmasked number for the chat id, calls and texts; only the
					// displayed text is masked.
					tochatphone=userinfojs.optString("ctermobnum");
					// substring(0, 7) needs at least seven characters, so "13812345678" shows as
					// "1381234XXXX"; a shorter number throws into the catch after tochatphone is
					// already set.
					String ctermobnum = userinfojs.optString("ctermobnum")
							.substring(0, 7) + "XXXX";
					tv_phonenum.setText(ctermobnum);
				}
				
				// The label is shown even when the birthday is empty.
				tv_birthday.setText("出生年月:"+userinfojs.optString("birthday"));
				tv_cintroduction.setText(userinfojs.optString("cintroduction")!=null&&!userinfojs.optString("cintroduction").equals("")&&!userinfojs.optString("cintroduction").equals("null")?userinfojs.optString("cintroduction"):"--");
				tv_cmaritalstatus.setText(userinfojs.optString("cmaritalstatus")!=null&&!userinfojs.optString("cmaritalstatus").equals("")&&!userinfojs.optString("cmaritalstatus").equals("null")?userinfojs.optString("cmaritalstatus"):"--");

			} catch (Exception e) {
				System.out.println(" error  :" + e.getMessage());
			}
		}

		// Names such as "../x" that resolve outside the album folder are refused here, before any
		// download or file access.
		if (userheadname!=null&&!userheadname.equals("") && !userheadname.equals("null")
				&& isInAlbumDir(userheadname)) {
			File sdcardheadimg = new File(ALBUM_PATH + userheadname);
			// A cached file is reused as is, so the server is only asked for images not yet saved.
			if (!sdcardheadimg.exists()) {
				try {
					String headimgstr = helper.downLoadHeadImg(userheadname);
					JSONObject sbobj = new JSONObject(headimgstr);
					String headmgbuf = sbobj.optString("dowmhdbuffer");
					try {
						// decodeByteArray returns null for bytes that are not an image; saveFile
						// then fails and the inner catch logs it, as it does saveFile's
						// IOException.
						byte[] buffer = Base64.decode(headmgbuf);
						Bitmap bm = BitmapFactory.decodeByteArray(buffer, 0,
								buffer.length);
						saveFile(bm, userheadname);
					} catch (Exception e) {
						System.out.println("readuserheadimg :" + e.getMessage());
					}
				} catch (JSONException e) {
					System.out.println("readuserheadimg error : "
							+ e.getMessage());
				}
			}

			// Checked again because the download may have failed; then the view keeps its default
			// image and gets no click listener.
			if (sdcardheadimg.exists()) {
				try {
					Bitmap sdcardbm = BitmapFactory.decodeFile(ALBUM_PATH
							+ userheadname);
					Drawable drawable = new BitmapDrawable(sdcardbm);
					userhead_img.setImageDrawable(drawable);
					userhead_img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(PeopledetailAct.this,ShowPostMessagePicAct.class);
							// Passes the cached file's full path to the picture viewer.
							intent.putExtra("fromtype", 3);
							intent.putExtra("imgPath", ALBUM_PATH + userheadname);
							startActivity(intent);
						}
					});

				} catch (Exception e) {
					System.out.println("error  :" + e.getMessage());
				}
			}

		}
	}

	/**
	 * Canonical paths resolve ".." and links; "a.jpg" maps into the folder and passes, while
	 * "../b.jpg" maps to its parent and fails. Appending the separator also rejects the folder
	 * itself and siblings like "down_yuantou2".
	 */
	private static boolean isInAlbumDir(String fileName) {
		try {
			String base = new File(ALBUM_PATH).getCanonicalPath();
			String target = new File(ALBUM_PATH + fileName).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// Repeats the path check so any caller, not only readUserInfo, stays confined to the album
		// folder.
		if (fileName == null || !isInAlbumDir(fileName)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			// mkdir creates only the last level and its result is ignored; if it fails, opening
			// the stream throws FileNotFoundException to the caller.
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// Always writes JPEG at quality 80 whatever extension the name carries.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}
	
	
	/**
	 * Shared click handler for the call_tv and IM_iv views; a user who is not logged in goes to
	 * LoginAct with request 101 and must tap again after returning.
	 */
	public void contactOnclik(View view) {
		if (!isLogin.equals("exist")) {
			Intent intent = new Intent(PeopledetailAct.this, LoginAct.class);
			startActivityForResult(intent, 101);
		} else {
			if (view.getId() == R.id.call_tv) {// 拨打电话
				final Dialog dialog = new Dialog(PeopledetailAct.this,
						R.style.Dialog_Fullscreen);
				dialog.setContentView(R.layout.contact_bterm_dialog);
				dialog.show();
				// 使dialog从下部弹出，或作其他位置设置
				Window mWindow = dialog.getWindow();
				mWindow.setWindowAnimations(R.style.popWindow_animation);
				mWindow.setGravity(Gravity.BOTTOM);
				mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
				// 设置点击dialog外部不可关闭dialog
				dialog.setCanceledOnTouchOutside(false);

				
				TextView tv_joblinkphone = (TextView) dialog
						.findViewById(R.id.tv_joblinkphone);
				// The dialog shows the masked text from tv_phonenum, while its buttons use the
				// unmasked tochatphone.
				tv_joblinkphone.setText(tv_phonenum.getText());
				LinearLayout im_cancel = (LinearLayout) dialog
						.findViewById(R.id.ly_cancel);
				im_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				TextView tv_call = (TextView) dialog
						.findViewById(R.id.tv_call);// 拨打电话
				TextView tv_message = (TextView) dialog
						.findViewById(R.id.tv_message);// 发送短信
				
				// One listener serves both buttons by view id; neither branch dismisses the
				// dialog.
				OnClickListener onClickListener = new OnClickListener(){
					@Override
					public void onClick(View v) {
						if(v.getId()==R.id.tv_call){
							// ACTION_VIEW on a tel: URI opens the dialer with the number filled in
							// rather than placing the call.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+tochatphone)));
						}else if(v.getId()==R.id.tv_message){
							startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+tochatphone)));
						}
					}
					
				};
				
				tv_call.setOnClickListener(onClickListener);
				tv_message.setOnClickListener(onClickListener);
				
			} else if (view.getId() == R.id.IM_iv) {// 发IM
				// userid only gates the chat; the chat id itself comes from the phone, e.g.
				// "13812345678" gives "c13812345678".
				if (userid!=null && !userid.equals("")&&!userid.equals("null")) {
					Intent intent = new Intent(PeopledetailAct.this,
							ChatActivity.class);
					intent.putExtra("chatType", 1);

					intent.putExtra("userId", "c"+this.tochatphone);
					startActivity(intent);
				}else{

					SimpleToast simpleToast = new SimpleToast(
							PeopledetailAct.this, "该联系人暂未开通在线聊天功能，请选择其他联系方式");
					simpleToast.setGravity(Gravity.CENTER, 0, 0);
					simpleToast.show();
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 101 is handled, and the flag is reread whatever resultCode is, so a login
		// saved to preferences is seen even when LoginAct returns without RESULT_OK.
		switch (requestCode) {
		case 101:// 登录返回
			settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
			isLogin = settings.getString("cmobexorno", "notexist");
			break;
		}
	}
	
	
	
}
