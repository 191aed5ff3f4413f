package com.example.rockstone;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.autoListView.XListView.IXListViewListener;
import com.example.rockstone.tools.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 为我推荐：按登录用户推荐职位，分页，点击进入职位详细。
 */
public class RecommendWorkActivty extends Activity implements IXListViewListener {

	private XListView worklistView;
	private SimpleAdapter simpleAdapter;
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	private MyWebServiceHelper myhelper = new MyWebServiceHelper();
	private Handler mHandler = new Handler();
	private String objstr;
	private String longitude = String.valueOf(MainActivity.mylongitude);
	private String latitude = String.valueOf(MainActivity.mylatitude);
	private int offset = 0;
	private int pagesize = 20;
	private int total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_list_layout);
		((TextView) findViewById(R.id.tv_title)).setText("为我推荐");
		findViewById(R.id.gobackimg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			JSONObject obj = new JSONObject();
			obj.put("cuserid", getSharedPreferences("hunttingjobinfo", 0).getString("cuserid", ""));
			obj.put("longitude", longitude);
			obj.put("latitude", latitude);
			objstr = obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		worklistView = (XListView) findViewById(R.id.worklistview);
		worklistView.setPullLoadEnable(true);
		worklistView.setXListViewListener(this);
		simpleAdapter = WorkListActivity.jobAdapter(this, listMap, new ImageLoader(this));
		worklistView.setAdapter(simpleAdapter);
		worklistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WorkListActivity.openJob(RecommendWorkActivty.this, view, longitude, latitude);
			}
		});
		getData();
		onLoad();
	}

	private void getData() {
		total = WorkListActivity.addJobRows(myhelper.getRecommendJob(objstr, offset * pagesize, pagesize), listMap, total);
		simpleAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				offset = 0;
				listMap.clear();
				getData();
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if ((offset + 1) * pagesize < total) {
					offset++;
					getData();
				}
				onLoad();
			}
		}, 1000);
	}

	private void onLoad() {
		worklistView.stopRefresh();
		worklistView.stopLoadMore();
		worklistView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		findViewById(R.id.noData).setVisibility(listMap.size() == 0 ? View.VISIBLE : View.GONE);
		worklistView.setPullLoadEnable(listMap.size() < total);
	}
}
