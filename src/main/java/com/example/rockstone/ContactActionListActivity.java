/*
 * Shows a paged, pull-to-refresh list of jobs for the stored user's contacts, fetched 20 at a time
 * from the web service. onCreate loads the first page on a worker thread and posts to inHandler,
 * which attaches the adapter on the main thread. Later refresh and load-more requests run through
 * mHandler after a one-second delay. getData appends normalized rows to joblist, the list behind
 * the adapter. onLoad then uses the joblist size and the server total to decide whether the empty
 * label and the load-more footer are shown. Tapping a row opens job details; tapping a row's
 * contact area opens contact details.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.autoListView.XListView.IXListViewListener;
import com.example.rockstone.tools.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactActionListActivity extends Activity implements
		IXListViewListener {
	/**
	 * Created once by showProgress and shown before the first load; dismissed by inHandler or
	 * onDestroy.
	 */
	Dialog progressdialog;
	private XListView joblistView;
	private SharedPreferences settings;
	private String cuserid;
	private TextView noData;
	private MyWebServiceHelper myhelper = new MyWebServiceHelper();
	private List<Map<String, String>> joblist = new ArrayList<Map<String, String>>();
	/**
	 * A page number, not a row index: getData asks for rows starting at offset * 20.
	 */
	public int offset = 0;
	/**
	 * The server's row count for the whole result, compared with the joblist size and with the
	 * start of the next page.
	 */
	public int total = 0;
	Map<String, String> newSearchPar = new HashMap<String, String>();// 搜索条件

	private SimpleAdapter simpleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the main thread, so the refresh and load-more runnables run there too.
		mHandler = new Handler();
		settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
		// Empty when no user id is stored, and still sent as the query's cuserid.
		cuserid = settings.getString("cuserid", "");
		imageLoader=new ImageLoader(this);
		showProgress();
		progressdialog.show();
		initView();
		// The first fetch runs off the main thread; only the handler touches views.
		new Thread() {
			public void run() {
				try {
					getData();
					inHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					inHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
	
	private void initView() {
		setContentView(R.layout.contactactionlist);
		
		noData = (TextView) findViewById(R.id.noData);
		joblistView = (XListView) findViewById(R.id.joblistview);
		joblistView.setPullLoadEnable(true);
		joblistView.setXListViewListener(this);
		joblistView.setFootText();

		// 生成适配器的Item和动态数组对应的元素
		simpleAdapter = new SimpleAdapter(this, joblist,// 数据源
				R.layout.contactactionlistitem,// ListItem的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "jobid", "jobname", "jproperty",
						"recruitmentnum", "welfare", "salary", "companyname",
						"aptitudecheck", "contactname", "shopimage", "linkbuid" },
				new int[] { R.id.jobid, R.id.tvpostion, R.id.tvfulltime,
						R.id.recruitmentnum, R.id.welfare, R.id.salary,
						R.id.tv_company, R.id.yanText, R.id.contactname,
						R.id.headimg, R.id.linkbuid }) {
			// Keys and view ids pair up by position, so "aptitudecheck" fills the yanText view
			// that this method reads.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView yanTextView = (TextView) view
						.findViewById(R.id.yanText);
				ImageView yanImageView = (ImageView) view
						.findViewById(R.id.yanimg);
				// The text "1" shows the badge image; getData's default "0" hides it.
				if (yanTextView.getText().toString().equals("1")) {
					yanImageView.setVisibility(View.VISIBLE);
				} else {
					yanImageView.setVisibility(View.GONE);
				}
				// The jobid view carries each row's job id for both click handlers.
				final TextView tv_jobid = (TextView) view.findViewById(R.id.jobid);
				LinearLayout ll_contact_detail = (LinearLayout) view.findViewById(R.id.ll_contact_detail);
				ll_contact_detail.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(ContactActionListActivity.this, ContactDetailAct.class);
						intent.putExtra("jobid", tv_jobid.getText().toString());
						startActivity(intent);
					}
				});

				return view;

			}

			@Override
			public void setViewImage(ImageView v, String imagepath) {

				// Only headimg loads through ImageLoader, with c_the_default as the placeholder;
				// other image views keep their layout state.
				if (v.getId() == R.id.headimg) {
					imageLoader.DisplayImage(imagepath, v,R.drawable.c_the_default);
				}

			}
		};

		// A row tap opens job details, passing MainActivity's static coordinates as strings.
		joblistView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView jobidText = (TextView) view.findViewById(R.id.jobid);
				Intent intent = new Intent(ContactActionListActivity.this,
						JobDetailedActivity.class);
				intent.putExtra("jobid", jobidText.getText().toString());
				intent.putExtra("longitude", String.valueOf(MainActivity.mylongitude));
				intent.putExtra("latitude", String.valueOf(MainActivity.mylatitude));
				ContactActionListActivity.this.startActivity(intent);
			}
		});
	}

	private  Handler inHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Reached only if an exception escapes getData's own try block; the list then stays
			// without an adapter.
			case 0:
				progressdialog.dismiss();
				break;
			case 1:
				// getData catches its own exceptions, so a failed first load also arrives here and
				// onLoad shows noData for the empty list.
				joblistView.setAdapter(simpleAdapter);
				simpleAdapter.notifyDataSetChanged();
				onLoad();
				progressdialog.dismiss();
				break;

			default:
				progressdialog.dismiss();
				break;
			}

		}
	};

	private void getData() {
		try {
			Map map = new HashMap();
			map.put("cuserid", cuserid);
			JSONObject obj = new JSONObject(map);
			// For example, offset 2 requests 20 rows starting at row 40; the filter object holds
			// only cuserid.
			String reString = myhelper.getContactJobList(obj.toString(), offset * 20, 20);
			// An empty reply or "0" adds no rows and leaves total unchanged.
			if (reString != null && !reString.equals("") && !reString.equals("0")) {
				JSONObject jsObject = new JSONObject(reString);
				total = jsObject.getInt("total");
				JSONArray jsarray = jsObject.getJSONArray("datas");
				if (jsarray != null && jsarray.length() > 0) {
					for (int i = 0; i < jsarray.length(); i++) {
						Map<String, String> onejob = new HashMap<String, String>();
						JSONObject oneobject = jsarray.getJSONObject(i);

						onejob.put("jobid", oneobject.optString("jobid"));
						onejob.put("jobname", oneobject.optString("jobname"));
						onejob.put("jproperty",
								oneobject.optString("jproperty"));
						// A field that is empty or the text "null" gets a default: recruitment
						// count "1", welfare "--", salary and company "", aptitudecheck "0".
						onejob.put("recruitmentnum",
								oneobject.optString("recruitmentnum") != null
										&& !oneobject
												.optString("recruitmentnum")
												.equals("")
										&& !oneobject
												.optString("recruitmentnum")
												.equals("null") ? oneobject
										.optString("recruitmentnum") : "1");
						// Semicolon-separated welfare items are rejoined with "、".
						onejob.put(
								"welfare",
								oneobject.optString("welfare") != null
										&& !oneobject.optString("welfare")
												.equals("")
										&& !oneobject.optString("welfare")
												.equals("null") ? oneobject
										.optString("welfare").replace(";", "、")
										: "--");
						// A range such as "3000;5000" becomes "3000-5000元".
						onejob.put(
								"salary",
								oneobject.optString("salary") != null
										&& !oneobject.optString("salary")
												.equals("")
										&& !oneobject.optString("salary")
												.equals("null") ? oneobject
										.optString("salary").replace(";", "-")
										+ "元" : "");
						onejob.put(
								"companyname",
								oneobject.optString("companyname") != null
										&& !oneobject.optString("companyname")
												.equals("")
										&& !oneobject.optString("companyname")
												.equals("null") ? oneobject
										.optString("companyname") : "");
						onejob.put(
								"aptitudecheck",
								oneobject.optString("aptitudecheck") != null
										&& !oneobject
												.optString("aptitudecheck")
												.equals("")
										&& !oneobject
												.optString("aptitudecheck")
												.equals("null") ? oneobject
										.optString("aptitudecheck") : "0");
						onejob.put("contactname",
								oneobject.optString("linkman"));
						onejob.put("linkbuid",
								oneobject.optString("linkbuid"));
						// The map is already in the list when shopimage is added, and the value
						// still appears because the list holds that same map.
						joblist.add(onejob);
						onejob.put("shopimage",
								oneobject.optString("shopimage"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}


	/**
	 * The View parameter gives this method the signature a layout onClick attribute needs; it
	 * closes the screen.
	 */
	public void gobackclick(View view) {
		finish();
	}

	/**
	 * Resets to page 0 and empties joblist before fetching, so the list shows only fresh rows.
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				offset = 0;
				joblist.clear();
				getData();
				simpleAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Fetches only when the next page starts below total. With total 45, offset 1
				// gives 40 < 45 and loads rows 40–59; at offset 2, 60 < 45 fails and nothing is
				// fetched.
				if ((offset + 1) * 20 < total) {
					offset++;
					getData();
					simpleAdapter.notifyDataSetChanged();
				}
				// Called even when nothing was fetched, so the footer's loading state still ends.
				onLoad();
			}
		}, 1000);
	}

	private Handler mHandler;

	/**
	 * Ends both pull animations, stamps the refresh time, and turns off load-more once joblist
	 * holds total rows or none.
	 */
	private void onLoad() {
		joblistView.stopRefresh();
		joblistView.stopLoadMore();
		Date now = new Date();

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

		joblistView.setRefreshTime(df.format(now));

		// An empty list shows the noData label and turns off load-more.
		if (joblist.size() == 0) {
			noData.setVisibility(View.VISIBLE);
			joblistView.setPullLoadEnable(false);
		} else {
			if (joblist.size() >= total) {
				noData.setVisibility(View.GONE);
				joblistView.setPullLoadEnable(false);
			} else {
				noData.setVisibility(View.GONE);
				joblistView.setPullLoadEnable(true);
			}
		}

	}

	private ImageLoader imageLoader;

	
	@Override
	protected void onDestroy() {
		// a screen closed while loading takes its progress dialog with it
		progressdialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Built only once; touches outside the dialog do not cancel it.
	 */
	private void showProgress() {
		if (progressdialog == null) {
			progressdialog = new Dialog(this, R.style.ask_mess_dialog_style);
			progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressdialog.setContentView(R.layout.precisionbar_dialog);
			progressdialog.setCanceledOnTouchOutside(false);
		}
	}

}
