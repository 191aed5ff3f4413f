/*
 * Shows a paged list of users fetched from MyWebServiceHelper.getMyFansPostlist, five rows per
 * page, for the user id passed in the intent, with the stored user id as the viewer. onCreate
 * shows a progress dialog and binds an adapter over an empty listMap. It then starts a background
 * thread whose result reaches the main thread through handle, which parses it into listMap and
 * builds the adapter again. Pull-to-refresh and load-more come through the XListView listener and
 * fetch on handler1 after a one-second delay, sharing offset, total and listMap with the first
 * load. Each row's button changes a follow state locally and reports it through judgeAddFans, or
 * opens the login screen when no user id is stored.
 */
package com.example.rockstone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.tools.ImageLoader;
import com.example.rockstone.util.AsyncImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFansTribuneActivity extends Activity implements XListView.IXListViewListener {
	private XListView worklistitem;
	/**
	 * Rows shared by the parser, the adapter and the paging code; each map holds string values
	 * keyed by the JSON field names.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	private Dialog bar;
	private MyWebServiceHelper helper = new MyWebServiceHelper();
	private Handler handler1;
	private boolean isnone = false;
	private SimpleAdapter simpleAdapter = null;
	/**
	 * Zero-based page index; a request starts at row offset * 5, so page 2 starts at row 10.
	 */
	private int offset;
	/**
	 * Row count from the last parsed response; load-more stops once the next page would start at
	 * or past it.
	 */
	private int total;
	private SharedPreferences settings;
	/**
	 * Id of the signed-in user from preferences; an empty string means no one is signed in, and
	 * row button taps then open the login screen.
	 */
	private String curren_userid;
	/**
	 * Id of the user whose list is shown, taken from the intent extra "cuserid".
	 */
	private String cuserid;

	private TextView tv_tz_title;
	private ImageLoader imageLoader;
	private TextView noData; // 无数据提示

	HashMap<String, Bitmap> imgCache;
	AsyncImageLoader loader;

	@SuppressLint("HandlerLeak")
	private Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String resultStr = msg.getData().getString("resultstr");
				// The rows are parsed before the adapter is built again over listMap.
				getData(resultStr);
				fillWorkListItem();// 显示数据
				simpleAdapter.notifyDataSetChanged();
				bar.dismiss();
				break;
			case 0:
				bar.dismiss();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytribunepager_layout);
		settings = getSharedPreferences("hunttingjobinfo", Context.MODE_PRIVATE);
		// The progress dialog is shown before the fetch starts and is dismissed only when handle
		// gets a message.
		precisionBar();
		imgCache = new HashMap<String, Bitmap>();
		loader = new AsyncImageLoader();

		curren_userid = settings.getString("cuserid", "");
		cuserid = getIntent().getStringExtra("cuserid");
		tv_tz_title = (TextView) findViewById(R.id.tv_tz_title);
		tv_tz_title.setText("关注");

		// 创建一个ImageLoader
		imageLoader = new ImageLoader(this);
		worklistitem = (XListView) findViewById(R.id.mytribunedetail);
		worklistitem.setPullLoadEnable(true);

		worklistitem.setXListViewListener(this);
		noData = (TextView) findViewById(R.id.noData);

		// 返回
		ImageView gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		handler1 = new Handler();
		// An adapter is bound before the first fetch, so the refresh and load-more callbacks
		// always have a simpleAdapter to notify.
		fillWorkListItem();
		runData();
	}

	/**
	 * 子线程
	 */
	private void runData() {
		// Fetches the first page (start offset * 5, five rows) off the main thread after a
		// half-second wait. It hands the text to handle, and any exception, including one from the
		// service call, becomes a what 0 message.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();

				try {
					Thread.sleep(500);
					String reString = helper.getMyFansPostlist(cuserid,
							curren_userid, offset * 5, 5);
					message.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("resultstr", reString);
					message.setData(bundle);
					handle.sendMessage(message);
				} catch (Exception e) {
					message.what = 0;
					handle.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * 填充数据
	 */
	private void fillWorkListItem() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// A new adapter is built on each call over the same listMap, so rows already parsed are
		// kept; the key array and the view id array pair up by position.
		simpleAdapter = new SimpleAdapter(this, listMap,
				R.layout.communityfansitems, new String[] { "nickname", "cage",
						"csex", "userheadimg", "status", "ctuid" }, new int[] {
						R.id.tv_nickname, R.id.tv_cage, R.id.img_csex,
						R.id.userhead_img, R.id.tv_status, R.id.tv_cuserid }) {

			@Override
			public void setViewImage(ImageView v, String imagepath) {
				// Only the head image view is loaded: the stored file name is appended to the
				// head-image folder URL, and ImageLoader shows user_head until the image arrives.
				if (v.getId() == R.id.userhead_img) {
					String urlString = "http://203.0.113.10:8081/headimgfile/"
							+ imagepath;
					imageLoader.DisplayImage(urlString, v,
							R.drawable.user_head);
				}
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				final TextView csex = (TextView) view
						.findViewById(R.id.img_csex);
				final TextView cage = (TextView) view.findViewById(R.id.tv_cage);
				final TextView status = (TextView) view.findViewById(R.id.tv_status);
				final TextView optView = (TextView) view.findViewById(R.id.tv_open_detial);
				final TextView cuid = (TextView) view.findViewById(R.id.tv_cuserid);
				
				// A null sex view falls to the else branch, so any text other than "男" gets the
				// female icon.
				if (csex != null && "男".equals(csex.getText().toString())) {
					cage.setBackgroundResource(R.drawable.sex_m_icon);
				} else {
					cage.setBackgroundResource(R.drawable.sex_f_icon);
				}
				
				// Every branch sets visibility, so a recycled row that was hidden for status 3 is
				// shown again. Status 1 gives concerned, 2 gives each_other and 3 hides the
				// button; anything else, including an empty status, gives myfans.
				if(status != null && "1".equals(status.getText().toString())){
					optView.setBackgroundResource(R.drawable.concerned);
					optView.setVisibility(View.VISIBLE);
				}else if(status != null && "2".equals(status.getText().toString())){
					optView.setBackgroundResource(R.drawable.each_other);
					optView.setVisibility(View.VISIBLE);
				}else if(status != null && "3".equals(status.getText().toString())){
					optView.setVisibility(View.GONE);
				}else{
					optView.setBackgroundResource(R.drawable.myfans);
					optView.setVisibility(View.VISIBLE);
				}
				optView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String result = status.getText().toString();
						// The new status goes into listMap too, so a later rebind shows it. Status 1
						// or 2 turns to 0; any other value turns to 1.
						if(curren_userid != null && !"".equals(curren_userid)){
							if("1".equals(result) || "2".equals(result)){
								optView.setBackgroundResource(R.drawable.myfans);
								status.setText("0");
							}else{
								status.setText("1");
								optView.setBackgroundResource(R.drawable.concerned);
							}
							listMap.get(position).put("status", status.getText().toString());
							// The row's user id is read from the bound tv_cuserid view; the
							// service call's return value is not used.
							helper.judgeAddFans(curren_userid, cuid.getText().toString());
						}else{
							Intent intent = new Intent(MyFansTribuneActivity.this, LoginAct.class);
							startActivityForResult(intent, 929);
						}
					}
				});
				// Tapping the head image opens that user's personal page with the row's id.
				ImageView openDetail = (ImageView) view.findViewById(R.id.userhead_img);
				openDetail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(MyFansTribuneActivity.this, PersonalTribuneActivity.class);
						intent.putExtra("cuserid", cuid.getText().toString());
						startActivity(intent);
					}
				});
				return view;

			}
		};
		worklistitem.setAdapter(simpleAdapter);
	}

	/**
	 * 数据处理
	 */
	private void getData(String reString) {
		try {
			// A null, empty or "1" response adds no rows and leaves total unchanged.
			if (reString != null && !reString.equals("") && !reString.equals("1")) {

				JSONObject jsObject = new JSONObject(reString);
				// Parsed rows are appended, so a refresh must clear listMap first; optString gives
				// an empty string for a missing field.
				total = jsObject.getInt("total");
				JSONArray jsarray = jsObject.getJSONArray("datas");
				if (jsarray != null && jsarray.length() > 0) {
					for (int i = 0; i < jsarray.length(); i++) {
						Map<String, Object> onejob = new HashMap<String, Object>();
						JSONObject oneobject = jsarray
								.getJSONObject(i);
						onejob.put("nickname", oneobject.optString("nickname"));
						onejob.put("cage", oneobject.optString("cage"));
						onejob.put("csex", oneobject.optString("csex"));

						onejob.put("userheadimg",
								oneobject.optString("userheadimg"));
						onejob.put("hometown", oneobject.optString("hometown"));
						onejob.put("ctuid", oneobject.optString("ctuid"));
						onejob.put("status", oneobject.optString("status"));

						listMap.add(onejob);
					}
				}
			}
		} catch (Exception e) {
			// A parse failure is only printed; rows added before it stay in listMap.
			System.out.println(" error :" + e.getMessage());
		}
	}

	@Override
	public void onRefresh() {
		// Runs on handler1 after one second: page 0 is fetched again into a cleared listMap, and
		// onLoad then ends the pull animation.
		handler1.postDelayed(new Runnable() {

			@Override
			public void run() {
				offset = 0;
				listMap.clear();
				String reString = helper.getMyFansPostlist(cuserid,
						curren_userid, offset * 5, 5);
				getData(reString);
				simpleAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1000);

	}

	@Override
	public void onLoadMore() {
		handler1.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Fetches only while the next page starts before total. With total 12 and offset
				// 1, 10 < 12, so page 2 loads from row 10; next time 15 < 12 fails and only onLoad
				// runs.
				if ((offset + 1) * 5 < total) {
					offset++;
					String reString = helper.getMyFansPostlist(cuserid,
							curren_userid, offset * 5, 5);
					getData(reString);
					simpleAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 1000);
	}

	/**
	 * 数据加载
	 */
	private void onLoad() {
		Date now = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		worklistitem.stopRefresh();
		worklistitem.stopLoadMore();
		worklistitem.setRefreshTime(df.format(now));
		// An empty list shows noData and disables load-more, and a full list disables it too. For
		// example, 12 rows with total 12 turns load-more off, while 10 rows keeps it on.
		if (listMap.size() == 0) {
			noData.setVisibility(View.VISIBLE);
			worklistitem.setPullLoadEnable(false);
		} else if (listMap.size() >= total) {
			noData.setVisibility(View.GONE);
			worklistitem.setPullLoadEnable(false);
		} else {
			noData.setVisibility(View.GONE);
			worklistitem.setPullLoadEnable(true);
		}
	}

	/**
	 * 进度条
	 */
	public void precisionBar() {
		bar = new Dialog(this, R.style.ask_mess_dialog_style);
		bar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bar.setContentView(R.layout.precisionbar_dialog);
		bar.setCanceledOnTouchOutside(true);
		bar.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login screen opened with 929 may have stored the user's id.
		curren_userid = settings.getString("cuserid", "");
	}
}
