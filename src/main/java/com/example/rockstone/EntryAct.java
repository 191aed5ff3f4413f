/*
 * Shows a pull-to-refresh list of the stored user's invitation records with status "7", twenty per
 * page. onCreate shows a progress dialog and starts a background thread that runs getData, which
 * appends parsed rows to listMap. The thread then posts to inHandler, which binds the
 * SimpleAdapter on the main thread, runs onLoad and closes the dialog. Pulling down or up goes
 * through onRefresh and onLoadMore, which reset or advance noticeOffset, call getData again and
 * notify the adapter. onLoad keeps the empty label and the load-more switch in step by comparing
 * listMap.size() with noticeTotal.
 */
package com.example.rockstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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

/**
 * 状态为 7 的邀请记录列表
 */
public class EntryAct extends Activity implements IXListViewListener {

	private XListView worklistitem;
	/**
	 * Backing list shared by getData and the adapter; the adapter holds this same instance, so
	 * rows are added or cleared in place rather than the list being replaced.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	private Handler handler1;
	private String cuserid;
	private MyWebServiceHelper helper = new MyWebServiceHelper();
	private SimpleAdapter simpleAdapter = null;
	private ImageLoader imageLoader;
	/**
	 * Row count the server reports in "total"; compared with listMap.size() to decide whether more
	 * pages remain.
	 */
	private int noticeTotal;
	/**
	 * Zero-based page index; getData asks for 20 rows starting at noticeOffset * 20, so page 2
	 * starts at row 40.
	 */
	private int noticeOffset;
	private TextView noData;
	private SharedPreferences settings;
	Dialog progressdialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrypager_layout);
		settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
		// Falls back to an empty id when nothing was saved under "cuserid".
		cuserid = settings.getString("cuserid", "");// 获取用户id
		imageLoader = new ImageLoader(this);
		showProgress();
		progressdialog.show();
		ImageView gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EntryAct.this.finish();
			}
		});

		// Created on the main thread and used to run refresh and load-more work one second after
		// the gesture.
		handler1 = new Handler();
		fillWorkListItem();
	}

	private void fillWorkListItem() {
		noData = (TextView) findViewById(R.id.noData);
		worklistitem = (XListView) findViewById(R.id.entrydetail);
		worklistitem.setPullLoadEnable(true);
		worklistitem.setXListViewListener(this);
		// getData runs off the main thread; the adapter is bound only later, when inHandler
		// receives message 1. getData catches its own exceptions, so a fetch that fails inside it
		// still ends in message 1 with whatever rows were added.
		new Thread() {
			public void run() {
				try {
					getData();
					inHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					inHandler.sendEmptyMessage(0);
				}
			}
		}.start();
		/**
		 * 自定义自定义适配器 要呈现的数据、 xml视图、 xml中的组件 list的id ，设置图片
		 */
		simpleAdapter = new SimpleAdapter(this, listMap,
				R.layout.confirmentry_detail_layout, new String[] {
						"companyname", "salary", "jproperty", "jobname",
						"aptitudecheck", "applytype", "shopimage", "jobid" },
				new int[] { R.id.tv_companyname, R.id.tv_salary,
						R.id.tv_jproperty, R.id.tv_jobname,
						R.id.img_resumestate, R.id.tv_applytype,
						R.id.userheadimg, R.id.tv_jobid }) {

			// SimpleAdapter routes String values bound to an ImageView here. Only the head image
			// is loaded, through ImageLoader with a default drawable; the Integer badge goes
			// through the int overload instead.
			public void setViewImage(ImageView v, String imagepath) {

				if (v.getId() == R.id.userheadimg)
					imageLoader.DisplayImage(imagepath, v,
							R.drawable.c_the_default);
			}

			public View getView(final int position, View convertView,
					ViewGroup parent) {

				// Listeners are set again on every call because super.getView may hand back a
				// recycled row.
				View view = super.getView(position, convertView, parent);

				Button btn_view = (Button) view.findViewById(R.id.btn_view);
				final Button btn_doc = (Button) view.findViewById(R.id.btn_doc);
				final TextView tv_jobid = (TextView) view
						.findViewById(R.id.tv_jobid);

				btn_view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(EntryAct.this,
								EmployActivity.class);
						// The job id is read back from the row's bound tv_jobid text rather than
						// from listMap.
						intent.putExtra("jobid", tv_jobid.getText().toString());
						intent.putExtra("cuserid", cuserid);
						startActivity(intent);
					}
				});

				btn_doc.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SimpleToast simpleToast = new SimpleToast(
								EntryAct.this, "此功能正在完善");
						simpleToast.setGravity(Gravity.CENTER, 0, 0);
						simpleToast.show();
					}
				});
				return view;
			}
		};
	}

	private void getData() {
		try {
			JSONObject searchJson = new JSONObject();
			searchJson.put("cuserid", cuserid);
			searchJson.put("status", "7");
			// Paging is by offset and count: offset 1 requests rows 20 to 39.
			String result = helper.getInvitationByID(searchJson.toString(),
					(noticeOffset) * 20, 20);
			// A null or empty reply leaves listMap and noticeTotal unchanged.
			if (result == null || "".equals(result)) {
				return;
			}
			JSONObject jsonObject = new JSONObject(result);
			JSONArray datalistArray = jsonObject.getJSONArray("datas");
			noticeTotal = jsonObject.getInt("total");
			for (int i = 0; i < datalistArray.length(); i++) {
				JSONObject oneObject = datalistArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("jobid", oneObject.getString("jobid"));
				map.put("jobname", oneObject.getString("jobname"));
				map.put("jproperty", oneObject.getString("jproperty"));
				String salaryVal = oneObject.getString("salary");
				// Trims the value and turns separators into dashes, so " 3000;5000 " becomes
				// "3000-5000元".
				salaryVal = salaryVal.trim().replace(";", "-");
				map.put("salary", salaryVal + "元");
				map.put("companyname", oneObject.getString("companyname"));
				// Any applytype other than "manual" is labelled as automatic.
				if (oneObject.getString("applytype").equals("manual")) {
					map.put("applytype", "手动申请");
				} else {
					map.put("applytype", "自动申请");
				}
				// SimpleAdapter binds an Integer as an image resource; 0 clears the badge a reused row
				// may still show.
				if (oneObject.getString("aptitudecheck").equals("0")) {
					map.put("aptitudecheck", 0);
				} else {
					map.put("aptitudecheck", R.drawable.c_verification_ico);
				}
				map.put("bcid", oneObject.getString("bcid"));
				map.put("shopimage", oneObject.getString("shopimage"));
				listMap.add(map);
			}
		} catch (Exception err) {
			System.out.println("  error :" + err.getMessage());
		}
	}

	@Override
	public void onRefresh() {
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Refresh starts over from page 0 and clears the rows before fetching, so old and
				// new pages are never mixed.
				noticeOffset = 0;
				listMap.clear();
				getData();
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
				// Fetches only when the next page starts inside the total. With 45 rows at offset
				// 1, 40 < 45 fetches rows 40 to 44; at offset 2, 60 < 45 fails and only onLoad
				// runs.
				if ((noticeOffset + 1) * 20 < noticeTotal) {
					noticeOffset += 1;
					getData();
					simpleAdapter.notifyDataSetChanged();
				}
				// Called whether or not a page was fetched, so the footer spinner always stops.
				onLoad();

			}
		}, 1000);
	}

	private void onLoad() {
		Date curDate = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		// Both indicators are stopped because one method serves both refresh and load-more.
		worklistitem.stopRefresh();
		worklistitem.stopLoadMore();
		worklistitem.setRefreshTime(df.format(curDate));
		if (listMap.size() == 0) {
			noData.setVisibility(View.VISIBLE);
			worklistitem.setPullLoadEnable(false);
		} else {
			// With 45 of 45 rows loaded, pulling up is turned off. An empty list also turns it off
			// and shows noData.
			if (listMap.size() >= noticeTotal) {
				noData.setVisibility(View.GONE);
				worklistitem.setPullLoadEnable(false);
			} else {
				noData.setVisibility(View.GONE);
				worklistitem.setPullLoadEnable(true);
			}
		}
	}

	// 数据加载结束后绑定适配器并关闭进度框
	private Handler inHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 arrives after the first fetch, and the adapter is set only then, so the
			// list first appears already holding the parsed rows. Any other value just closes the
			// dialog.
			switch (msg.what) {
			case 1:
				worklistitem.setAdapter(simpleAdapter);
				simpleAdapter.notifyDataSetChanged();
				onLoad();
				progressdialog.dismiss();
				break;
			case 0:
				progressdialog.dismiss();
				break;
			default:
				progressdialog.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// a screen closed while loading takes its progress dialog with it
		progressdialog.dismiss();
		super.onDestroy();
	}

	private void showProgress() {
		// Builds the dialog only once; requestWindowFeature must come before setContentView or
		// Android throws.
		if (progressdialog == null) {
			progressdialog = new Dialog(this,
					R.style.ask_mess_dialog_style);
			progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressdialog.setContentView(R.layout.precisionbar_dialog);
			progressdialog.setCanceledOnTouchOutside(false);
		}
	}
}
