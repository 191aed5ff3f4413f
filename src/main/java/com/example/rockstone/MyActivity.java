/*
 * A profile-page Fragment that shows a signed-in user's statistics, profile-completion percentage
 * and avatar, and opens other screens from its rows and icons. onActivityCreated reads the user id
 * and phone number from preferences, shows a blocking progress dialog, binds views and click
 * handlers, and loads the avatar and the completion and recommendation values synchronously
 * through MyWebServiceHelper. getData then fetches the statistics JSON on a background thread and
 * posts it to getdataHandler, which fills the counters through setData and dismisses the dialog.
 * Results from the setup and profile-edit screens come back through onActivityResult.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class MyActivity extends Fragment {
	/**
	 * Local cache folder for avatar images; a file here is named by the server's avatar name, and
	 * readuserheadimg downloads only when that file is absent.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/down_yuantou/"; // 设置路径
	private TextView tvinterviewcountText, usernameText, browsejobText,
			tvapplycountText, tvmessagecountText, tventrycountText,
			tvcontactcount, tvmysubcribe;
	private RelativeLayout perfectInfoRel, browsejobRel, bcrelationRel,
			interviewRel, entryRel, broadcastRel, rl_entry_notice,
			rl_yesterday_count, rl_contectedjob,rl_raise;
	private ImageView userhead_im, refreshPage;
	private TextView completePercentageText, tv_browsecount, tv_recommed,
			tv_sharecount;
	/**
	 * Shared by calls on the UI thread (initviewdata, avatar loading, onActivityResult) and by the
	 * background thread in getData.
	 */
	private MyWebServiceHelper myhelper = new MyWebServiceHelper();
	View vw;
	private String userheadname;
	private ImageView setupImg = null, missediv, img_open_fans;
	private LinearLayout collectionBtn, ll_plurality;
	private Activity myact;
	/**
	 * Both are overwritten from preferences in onActivityCreated, where a missing id becomes the
	 * empty string rather than "0".
	 */
	private String cuserid = "0", phonenum = "";
	private SharedPreferences settings;
	/**
	 * Created and shown in precisionBar; every message handled by getdataHandler dismisses it.
	 */
	private Dialog bar;
	public Map<String, Object> map = new HashMap<String, Object>();
	
	/**
	 * Built with the callback-only constructor, so it uses the looper of the thread that
	 * constructs the fragment, and the views are touched there rather than on getData's worker
	 * thread. what 1 carries the response under "resultstr"; what 0 and any other value only close
	 * the dialog.
	 */
	private Handler getdataHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				bar.dismiss();
				break;
			case 1:
				String resu = msg.getData().getString("resultstr");
				setData(resu);
				bar.dismiss();
				break;
			default:
				bar.dismiss();
				break;
			}
			return false;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for later use by listeners and by getData's thread. vw is the root that initView
		// searches for its views.
		myact = getActivity();
		vw = inflater.inflate(R.layout.my_layout, container, false);

		return vw;
	}

	/* 定义接口 */
	public interface FOneBtnClickListener {
		void onFOneBtnClick();
	}

	/**
	 * Forwards to the host activity only when it implements FOneBtnClickListener; otherwise the
	 * call does nothing. It is reached when the setup screen returns result 202.
	 */
	public void onPubClick() {
		if (getActivity() instanceof FOneBtnClickListener) {
			((FOneBtnClickListener) getActivity()).onFOneBtnClick();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The id and phone number must be loaded first, because initView, initviewdata and getData
		// all send them to the server.
		settings = myact.getSharedPreferences("hunttingjobinfo", Context.MODE_PRIVATE);
		cuserid = settings.getString("cuserid", "");
		phonenum = settings.getString("cmobilenum", "");
		// The dialog must exist before getData starts, since the handler dismisses it. initView
		// must run before initviewdata because it looks up the text views that initviewdata fills.
		precisionBar();
		initView();
		initviewdata();
		getData(); // 加载统计数据
	}

	/**
	 * Finds every view under vw and attaches listeners. Each row or icon starts another screen,
	 * passing cuserid where that screen needs it, and some also log a Baidu Mobstat event with a
	 * count of 1. The method ends by loading the avatar.
	 */
	private void initView() {
		refreshPage = (ImageView) vw.findViewById(R.id.refreshPage);
		// Reloads the completion percentage, the statistics and the user name. The toast appears
		// at once, before getData's background result arrives, and the progress dialog is not
		// shown again.
		refreshPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initviewdata();
				getData(); // 加载统计数据
				getheadimagename();
				SimpleToast simpleToast = new SimpleToast(getActivity(), "刷新成功");
				simpleToast.setGravity(Gravity.CENTER, 0, 0);
				simpleToast.show();
			}
		});

		browsejobText = (TextView) vw.findViewById(R.id.tvcheckcount);
		tvapplycountText = (TextView) vw.findViewById(R.id.tvapplycount);
		tvcontactcount = (TextView) vw.findViewById(R.id.tvcontactcount);
		tvinterviewcountText = (TextView) vw.findViewById(R.id.tvinterviewcount);
		rl_contectedjob = (RelativeLayout) vw.findViewById(R.id.rl_contectedjob);
		rl_contectedjob.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(myact, ContactActionListActivity.class);
				startActivity(intent);
			}
		}) ;
		
		tvmessagecountText = (TextView) vw.findViewById(R.id.tvmessagecount);
		tventrycountText = (TextView) vw.findViewById(R.id.tventrycount);
		userhead_im = (ImageView) vw.findViewById(R.id.userhead_img);
		usernameText = (TextView) vw.findViewById(R.id.usernameText);
		tv_browsecount = (TextView) vw.findViewById(R.id.tv_browsecount);
		tv_recommed = (TextView) vw.findViewById(R.id.tv_recommed);
		tv_sharecount = (TextView) vw.findViewById(R.id.tv_sharecount);
		completePercentageText = (TextView) vw
				.findViewById(R.id.tvpercentcount);
		setupImg = (ImageView) vw.findViewById(R.id.setupImg);
		setupImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent stintent = new Intent(myact, SetupAct.class);
				// Request code 201 is matched in onActivityResult, where result 202 from the setup
				// screen triggers onPubClick.
				startActivityForResult(stintent, 201);
			}
		});

		// getView() returns the same root as vw here, because onActivityCreated runs after
		// onCreateView has returned it.
		tvmysubcribe = (TextView) getView().findViewById(R.id.tvmysubcribe);
		tvmysubcribe.setOnClickListener(new View.OnClickListener() {// 我的订阅

					@Override
					public void onClick(View v) {
						StatService.onEvent(getActivity(), "mysubcribe_id",
								"我的订阅", 1);
						Intent mysubcribeInt = new Intent(myact,
								MySubcribes.class);
						mysubcribeInt.putExtra("cuserid", cuserid);
						startActivity(mysubcribeInt);
					}
				});

		collectionBtn = (LinearLayout) vw.findViewById(R.id.collectionBtn);
		collectionBtn.setOnClickListener(new View.OnClickListener() {// 我的收藏
					@Override
					public void onClick(View v) {
						StatService.onEvent(getActivity(), "mycollection_id",
								"我的收藏", 1);
						Intent intent = new Intent(getActivity(),
								CollectionJobActivity.class);
						intent.putExtra("userid", cuserid);
						// The coordinates are read from MainActivity's static fields when the
						// button is clicked and are sent as strings.
						intent.putExtra("longitude", String.valueOf(MainActivity.mylongitude));
						intent.putExtra("latitude", String.valueOf(MainActivity.mylatitude));
						startActivity(intent);
					}
				});

		ll_plurality = (LinearLayout) vw.findViewById(R.id.ll_plurality);
		ll_plurality.setOnClickListener(new View.OnClickListener() {// 兼职

					public void onClick(View arg0) {
						try {
							StatService.onEvent(getActivity(), "jianzi_id",
									"兼职", 1);
							// The part-time list receives its filters as one JSON string under
							// "searchJson": address, the job property and the two coordinates as
							// strings.
							JSONObject jsobject = new JSONObject();
							jsobject.put("address", MainActivity.myAddress);
							jsobject.put("jproperty", "兼职");
							jsobject.put("longitude", String.valueOf(MainActivity.mylongitude));
							jsobject.put("latitude", String.valueOf(MainActivity.mylatitude));
							Intent intent = new Intent(getActivity(),
									WorkListActivity.class);
							intent.putExtra("searchJson", jsobject.toString());
							startActivity(intent);
						} catch (Exception e) {
						}
					}
				});

		broadcastRel = (RelativeLayout) vw.findViewById(R.id.broadcastRel);
		broadcastRel.setOnClickListener(new View.OnClickListener() {//公告

					@Override
					public void onClick(View v) {
						StatService.onEvent(getActivity(), "notice_id", "通知",
								1);
						Intent intent = new Intent(getActivity(),
								InterviewAct.class);
						startActivity(intent);
					}
				});

		perfectInfoRel = (RelativeLayout) vw.findViewById(R.id.perfectInfoRel);
		// The same listener serves the info row, the avatar and the name, so all three open the
		// profile editor with request 205.
		perfectInfoRel.setOnClickListener(perfectListener);
		userhead_im.setOnClickListener(perfectListener);
		usernameText.setOnClickListener(perfectListener);
		browsejobRel = (RelativeLayout) vw.findViewById(R.id.browsejobRel);
		browsejobRel.setOnClickListener(new View.OnClickListener() {//浏览信息
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								BrowsejobActivity.class);
						intent.putExtra("userid", cuserid);
						intent.putExtra("longitude", String.valueOf(MainActivity.mylongitude));
						intent.putExtra("latitude", String.valueOf(MainActivity.mylatitude));
						startActivity(intent);
					}
				});

		bcrelationRel = (RelativeLayout) vw.findViewById(R.id.bcrelationRel);
		bcrelationRel.setOnClickListener(new View.OnClickListener() {//申请记录
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ApplyJobListActivity.class);
						intent.putExtra("userid", cuserid);
						intent.putExtra("longitude", String.valueOf(MainActivity.mylongitude));
						intent.putExtra("latitude", String.valueOf(MainActivity.mylatitude));
						// Started with request code 204; onActivityResult has no branch for 204,
						// so no counter is refreshed when this screen closes.
						startActivityForResult(intent, 204);
					}
				});

		interviewRel = (RelativeLayout) vw.findViewById(R.id.interviewRel);
		interviewRel.setOnClickListener(new View.OnClickListener() {//面试通知
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								InterviewAct.class);
						startActivity(intent);
					}
				});

		entryRel = (RelativeLayout) vw.findViewById(R.id.entryRel);
		entryRel.setOnClickListener(new View.OnClickListener() {//入职信息
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								EntryAct.class);
						startActivity(intent);
					}
				});

		rl_entry_notice = (RelativeLayout) vw.findViewById(R.id.rl_entry_notice);
		rl_entry_notice.setOnClickListener(new OnClickListener() {//入职通知
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(),
								EntryNoticeAct.class);
						startActivity(intent);
					}
				});

		// 查看昨天招聘情况
		rl_yesterday_count = (RelativeLayout) vw
				.findViewById(R.id.rl_yesterday_count);//查看昨日统计
		rl_yesterday_count.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StatService.onEvent(getActivity(), "yesterday_id", "昨日统计", 1);//统计，昨日统计，个数
				Intent intent = new Intent(getActivity(),
						YesterdayCountActivity.class);
				startActivity(intent);

			}
		});
		
		//加薪风暴
		rl_raise=(RelativeLayout) vw.findViewById(R.id.rl_raise);
		rl_raise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				StatService.onEvent(getActivity(), "laosao_id", "加薪风暴", 1);
				Intent intent=new Intent(getActivity(), RaisestormActivity.class);
				intent.putExtra("userid", cuserid);
				startActivity(intent);
			}
		});

		missediv = (ImageView) vw.findViewById(R.id.missediv);
		missediv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StatService.onEvent(getActivity(), "miss_id", "我的窝", 1);
				Intent intent = new Intent(getActivity(),
						MyTribuneActivity.class);
				startActivity(intent);
			}
		});
		img_open_fans = (ImageView) vw.findViewById(R.id.img_open_fans);
		img_open_fans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						PersonalTribuneActivity.class);
				intent.putExtra("cuserid", cuserid);
				startActivity(intent);
			}
		});
		readuserheadimg();// 加载个人中心上的个人头像
	}

	/**
	 * Request 205 makes onActivityResult reload the completion percentage and, when the editor
	 * returns them, the new avatar path and name.
	 */
	private OnClickListener perfectListener = new OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), PerfectinfoAct.class);
			intent.putExtra("userid", cuserid);
			startActivityForResult(intent, 205);
		}
	};

	/**
	 * Takes the statistics JSON that getData fetched. Null or empty input changes nothing.
	 * getString throws JSONException when a key is missing, so the fields already set keep their
	 * new text and the rest keep their old text.
	 */
	public void setData(String objstr) {
		try {
			if (objstr != null && !objstr.equals("")) {
				JSONObject jsonObject = new JSONObject(objstr);
				tvinterviewcountText.setText(jsonObject.getString("interviewCount"));
				tvmessagecountText.setText(jsonObject
						.getString("recruitmentnoticeCount"));// 通知
				tventrycountText.setText(jsonObject.getString("entryCount"));// 待入职
				browsejobText.setText(jsonObject // 浏览量
						.getString("browseCountSum"));
				tvapplycountText.setText(jsonObject// 申请量
						.getString("applyCount"));
				// Only these two counters are wrapped in labels. The other fields show the bare
				// value from the server.
				tv_browsecount.setText("今日被浏览:"
						+ jsonObject.getString("browseCount") + "次");
				tv_sharecount.setText("分享的职位成功入职:"
						+ jsonObject.getString("countshareapply") + "人");
				tvcontactcount.setText(jsonObject// jiaoliuriji
						.getString("contactCount"));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// On first display this runs right after onActivityCreated's own call, so both server
		// queries are made twice.
		initviewdata();
		Log.w("Baidu Mobstat", "MyActivity.OnResume()");
		StatService.onPageStart(getActivity(), "我的"); // 监控页面启动
	}

	/**
	 * Makes two synchronous server calls on the calling thread. A percentage of null or "0" shows
	 * as blank text; for example, "75" is shown as "75".
	 */
	private void initviewdata() {
		// 设置个人信息完善度
		String infocompletePer = myhelper.cuserInfoPercentage(cuserid);
		completePercentageText.setText(infocompletePer == null
				|| infocompletePer.equals("0") ? "" : infocompletePer);
		// 被作为推荐人数
		String remcount = myhelper.countRecommend(phonenum);
		// String concatenation turns a null count into the text "null" inside the label.
		tv_recommed.setText("被作为推荐人:" + remcount + "次");

	}

	/**
	 * getheadimagename fills userheadname first. A null or empty name, or the literal "null",
	 * leaves the default image in place.
	 */
	private void readuserheadimg() {
		getheadimagename();
		if (userheadname != null && !userheadname.equals("")
				&& !userheadname.equals("null")) {
			File sdcardheadimg = new File(ALBUM_PATH + userheadname);
			if (!sdcardheadimg.exists()) {
				try {
					// The server answers with JSON whose "dowmhdbuffer" field holds the image
					// bytes in Base64. These are decoded to a Bitmap and written into the cache
					// folder through saveFile.
					String headimgstr = myhelper
							.downLoadHeadImg(userheadname); // 从服务器上面获取
															// 获取内容
					JSONObject headimg = new JSONObject(headimgstr);
					String headmgbuf = headimg.getString("dowmhdbuffer"); // 获取
																			// 文件流
					try {
						byte[] buffer = Base64.decode(headmgbuf);
						Bitmap bm = BitmapFactory.decodeByteArray(buffer, 0,
								buffer.length); // 转化为Bitmap
						saveFile(bm, userheadname); // 保存到文件中
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			// exists() checks the disk again, so a file written by the download branch above is
			// shown on the same pass.
			if (sdcardheadimg.exists()) {
				try {
					Bitmap sdcardbm = BitmapFactory.decodeFile(ALBUM_PATH
							+ userheadname);
					Drawable drawable = new BitmapDrawable(sdcardbm);
					userhead_im.setImageDrawable(drawable);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches the user record by cuserid and stores its "userheadimg" value for readuserheadimg. A
	 * missing key throws inside the try, so the name and image fields keep their previous values.
	 */
	private void getheadimagename() {
		try {
			String userinfostr = myhelper.getCuserinfoById(cuserid);
			if (userinfostr != null && !userinfostr.equals("")
					&& !userinfostr.equals("null")) {
				JSONObject userinfojs = new JSONObject(userinfostr);
				userheadname = userinfojs.getString("userheadimg");
				// An empty cname, or the literal "null", is shown as "--".
				usernameText.setText(userinfojs.getString("cname") == null
						|| userinfojs.getString("cname").equals("")
						|| userinfojs.getString("cname").equals("null") ? "--"
						: userinfojs.getString("cname"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 80 under ALBUM_PATH + fileName and replaces any
	 * existing file of that name. IOException goes to the caller.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			// mkdir creates only the last folder level, so this needs the external storage root to
			// exist already.
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * Dispatches on the request code. Only the 201 branch also checks resultCode; the 203 and 205
	 * branches run for any result, including a cancel.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("nnnnnnnnnnnnnnnnnnnnnnnnnnnnn");
		if (requestCode == 201 && resultCode == 202) {
			onPubClick();
		}
		// Reloads the browse count synchronously through the helper and shows it as a plain
		// integer.
		if (requestCode == 203) {
			int browsejobcount = myhelper.countBrowsejobByUserId(cuserid);
			browsejobText.setText(String.valueOf(browsejobcount));
		}
		if (requestCode == 205) {
			if (requestCode == 205) { // 个人信息完善度
				String infocompletePer = myhelper.cuserInfoPercentage(cuserid);
				completePercentageText.setText(infocompletePer == null
						|| infocompletePer.equals("0") ? "" : infocompletePer);
			}
			// The editor's extras are optional. The name is updated only when a non-empty avatar
			// path is also present, and the image is read from ALBUM_PATH + userheadpath.
			if (data != null) {
				String userheadpath = data.getStringExtra("userheadpath");
				String cusername = data.getStringExtra("cusername");
				if (userheadpath != null && !userheadpath.equals("")) {
					Bitmap cebm = BitmapFactory.decodeFile(ALBUM_PATH
							+ userheadpath);
					Drawable drawable = new BitmapDrawable(cebm);
					userhead_im.setImageDrawable(drawable);
					if (cusername != null && !cusername.equals("")) {
						usernameText.setText(cusername);
					}
				}
			}
		}
	}

	// 显示加载进度条
	public void precisionBar() {
		// Uses the custom dialog style without a title; touching outside does not close it, so it
		// waits for getdataHandler to dismiss it.
		bar = new Dialog(getActivity(), R.style.ask_mess_dialog_style);
		bar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bar.setContentView(R.layout.precisionbar_dialog);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}

	/**
	 * Runs the statistics request on a new thread each time it is called, using the token stored
	 * under "token" in the "tokenID" preferences (empty if absent). The result reaches the UI only
	 * through getdataHandler.
	 */
	private void getData() {
		new Thread() {
			public void run() {
				Message message = new Message();
				SharedPreferences settings = myact.getSharedPreferences(
						"tokenID", Context.MODE_PRIVATE);
				String resultstr = myhelper.getResumestateByCuserid(cuserid,
						settings.getString("token", ""));

				Bundle bundle = new Bundle();
				bundle.putString("resultstr", resultstr);
				// A null or empty response, or the literal "0", counts as failure.
				if (resultstr == null || resultstr.equals("")
						|| resultstr.equals("0")) { // 失败加载
					// On failure the thread sleeps 15 times for 300 ms, about 4.5 seconds, before
					// it sends what 0. The dialog therefore stays up that long.
					for (int i = 0; i < 15; i++) {
						SystemClock.sleep(300);
						if (i == 15) {
							bar.dismiss();
							break;
						}
					}
					message.what = 0;
				} else {
					message.what = 1;
					message.setData(bundle);
				}
				// The message is posted to the handler's thread, so setData runs there and not on
				// this worker thread.
				getdataHandler.sendMessage(message);
			};
		}.start();
	}

	public void onPause() {
		Log.w("Baidu Mobstat", "MyActivity.onPause()");
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so the two calls are
		// recorded as a pair.
		StatService.onPageEnd(getActivity(), "我的");
	}
}
