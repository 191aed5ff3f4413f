/*
 * Lists the signed-in user's applications with status "2", 20 per page. The first page is fetched
 * on a background thread, and inHandler then attaches the adapter and calls onLoad on the main
 * thread. Later refreshes and load-more calls run getData on the main thread after a one-second
 * delay, sharing listMap, noticeOffset and noticeTotal with it. Each row keeps its job id in a
 * text view that the click handler reads back to open InterviewNoticeAct.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
 * 面试通知：状态为 2（邀请面试）的申请记录，点一行查看该职位的面试邀请
 */
public class InterviewAct extends Activity implements IXListViewListener {

	private XListView worklistitem;
	/**
	 * Rows are appended by getData. The first fill happens on the worker thread before any adapter
	 * is attached to the list.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	private Handler handler1;
	private String cuserid;
	private MyWebServiceHelper helper = new MyWebServiceHelper();
	private SimpleAdapter simpleAdapter = null;
	private ImageLoader imageLoader;
	/**
	 * noticeTotal is the last reply's "total". noticeOffset is the page index, and page n asks
	 * from row n * 20.
	 */
	private int noticeTotal;
	private int noticeOffset;
	private TextView noData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interview_layout);
		SharedPreferences settings = getSharedPreferences("hunttingjobinfo", MODE_PRIVATE);
		cuserid = settings.getString("cuserid", "");// 获取用户id
		imageLoader = new ImageLoader(this);
		ImageView gobackimg = (ImageView) findViewById(R.id.gobackimg);
		gobackimg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InterviewAct.this.finish();
			}
		});
		handler1 = new Handler();
		noData = (TextView) findViewById(R.id.noData);
		worklistitem = (XListView) findViewById(R.id.interviewlist);
		worklistitem.setPullLoadEnable(true);
		worklistitem.setXListViewListener(this);
		simpleAdapter = new SimpleAdapter(this, listMap, R.layout.interview_item,
				new String[] { "jobname", "companyname", "salary", "shopimage", "jobid" },
				new int[] { R.id.tv_jobname, R.id.tv_companyname, R.id.tv_salary, R.id.userheadimg, R.id.tv_jobid }) {
			// Overrides SimpleAdapter's image binding so the "shopimage" address is loaded through
			// ImageLoader, with c_the_default as the placeholder.
			public void setViewImage(ImageView v, String imagepath) {
				imageLoader.DisplayImage(imagepath, v, R.drawable.c_the_default);
			}
		};
		// 点一行：打开这个职位的面试邀请，职位 id 从行里读回
		worklistitem.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView tv_jobid = (TextView) view.findViewById(R.id.tv_jobid);
				Intent intent = new Intent(InterviewAct.this, InterviewNoticeAct.class);
				intent.putExtra("jobid", tv_jobid.getText().toString());
				startActivity(intent);
			}
		});
		new Thread() {
			public void run() {
				getData();
				// The handler ignores the message code and only reacts to the message arriving.
				inHandler.sendEmptyMessage(1);
			}
		}.start();
	}

	private void getData() {
		try {
			JSONObject searchJson = new JSONObject();
			searchJson.put("cuserid", cuserid);
			searchJson.put("status", "2");
			// Page n is requested from row n * 20 with size 20, so page 2 starts at row 40.
			String result = helper.getInvitationByID(searchJson.toString(), noticeOffset * 20, 20);
			JSONObject jsonObject = new JSONObject(result);
			JSONArray datalistArray = jsonObject.getJSONArray("datas");
			noticeTotal = jsonObject.getInt("total");
			for (int i = 0; i < datalistArray.length(); i++) {
				JSONObject oneObject = datalistArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("jobid", oneObject.getString("jobid"));
				map.put("jobname", oneObject.getString("jobname"));
				map.put("companyname", oneObject.getString("companyname"));
				// "3000;5000" becomes "3000-5000元"; surrounding spaces are trimmed first.
				map.put("salary", oneObject.getString("salary").trim().replace(";", "-") + "元");
				map.put("shopimage", oneObject.getString("shopimage"));
				listMap.add(map);
			}
		} catch (Exception err) {
			// A failure keeps the rows added before it and leaves noticeTotal at its previous
			// value.
			System.out.println("  error :" + err.getMessage());
		}
	}

	@Override
	public void onRefresh() {
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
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
				// With noticeTotal 30, page 0 moves to 1 because 20 < 30. At page 1, the test 40 <
				// 30 fails, so no further request is made.
				if ((noticeOffset + 1) * 20 < noticeTotal) {
					noticeOffset += 1;
					getData();
					simpleAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 1000);
	}

	private void onLoad() {
		worklistitem.stopRefresh();
		worklistitem.stopLoadMore();
		worklistitem.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()));
		noData.setVisibility(listMap.size() == 0 ? View.VISIBLE : View.GONE);
		// Load-more is offered only while some rows are shown and fewer than the total, for
		// example 20 of 30.
		worklistitem.setPullLoadEnable(listMap.size() > 0 && listMap.size() < noticeTotal);
	}

	// 数据加载结束后绑定适配器
	private Handler inHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Attaching the adapter here, after the worker's getData, means the list first binds
			// to an already filled listMap.
			worklistitem.setAdapter(simpleAdapter);
			onLoad();
		}
	};
}
