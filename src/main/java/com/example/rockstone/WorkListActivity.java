/*
 * Paged list of job rows backed by a pull-to-refresh XListView. onCreate asks initQuery for the
 * title, which also loads searchJson and the coordinates, and then loads page 0. fetch returns a
 * raw page string, and addJobRows parses it into listMap and total. Refresh clears the list and
 * reloads page 0, while load-more adds the next page as long as more rows remain. Both end in
 * onLoad, which resets the view and enables load-more only while listMap is shorter than total.
 * Subclasses override initQuery and fetch to change the query.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.rockstone.autoListView.XListView;
import com.example.rockstone.autoListView.XListView.IXListViewListener;
import com.example.rockstone.tools.ImageLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 职位搜索结果：按 searchJson 的条件分页列出职位，点击进入职位详细。
 */
public class WorkListActivity extends Activity implements IXListViewListener {

	private XListView worklistView;
	private SimpleAdapter simpleAdapter;
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	protected MyWebServiceHelper myhelper = new MyWebServiceHelper();
	private ImageLoader imageLoader;
	private Handler mHandler = new Handler();
	private String searchJson;
	/**
	 * Protected so that subclasses can set them in initQuery; both are passed on to the job detail
	 * when a row is opened.
	 */
	protected String longitude = "";
	protected String latitude = "";
	/**
	 * A page index, not a row count: fetch receives offset * pagesize.
	 */
	private int offset = 0;
	private int pagesize = 20;
	/**
	 * Total matching jobs as last reported by the server; it stays 0 until a page parses.
	 */
	private int total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_list_layout);
		imageLoader = new ImageLoader(this);
		((TextView) findViewById(R.id.tv_title)).setText(initQuery());
		findViewById(R.id.gobackimg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		worklistView = (XListView) findViewById(R.id.worklistview);
		// Turned on here and then set by onLoad from the row count, so an empty or complete list
		// hides load-more.
		worklistView.setPullLoadEnable(true);
		worklistView.setXListViewListener(this);
		simpleAdapter = jobAdapter(this, listMap, imageLoader);
		worklistView.setAdapter(simpleAdapter);
		worklistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The job is identified by the text the adapter bound into the row's jobid view.
				openJob(WorkListActivity.this, view, longitude, latitude);
			}
		});
		getData();
		// Called once directly so that the first page also sets the no-data view and the load-more
		// state.
		onLoad();
	}

	/** Reads the search from the extra "searchJson" and returns the title: the job name, else the job type. */
	protected String initQuery() {
		searchJson = getIntent().getStringExtra("searchJson");
		String title = "职位列表";
		try {
			// 经纬度有时是数字有时是字符串，统一按字符串读
			JSONObject search = new JSONObject(searchJson);
			longitude = search.optString("longitude");
			latitude = search.optString("latitude");
			// Example: positionName X titles the list X. With it empty and jproperty 全职, the title
			// is 全职. With both empty it stays 职位列表.
			if (!search.optString("positionName").equals("")) {
				title = search.optString("positionName");
			} else if (!search.optString("jproperty").equals("")) {
				title = search.optString("jproperty");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return title;
	}

	/** One page of jobs, as {total, datas}. */
	protected String fetch(int offset, int pagesize) {
		return myhelper.searchJobByParam(searchJson, offset, pagesize);
	}

	private void getData() {
		// Example: page index 2 with pagesize 20 asks for rows from 40. The parsed rows are
		// appended to listMap, and total takes the server's count, or keeps the old one if the
		// reply is empty or unreadable.
		total = addJobRows(fetch(offset * pagesize, pagesize), listMap, total);
		simpleAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Deferred by one second through mHandler, which was made on the main thread, so the
		// reload and the list changes happen on that thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page index and the rows are reset together; the reply then sets total
				// afresh.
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
				// Example: total 45 and pagesize 20. At index 1, 2*20=40 is below 45, so page 2
				// loads. At index 2, 60 is not below 45, so nothing is fetched and onLoad just
				// stops the footer.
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
		// Load-more stays off once every reported row is in the list; with total 0 it is off too.
		worklistView.setPullLoadEnable(listMap.size() < total);
	}

	/**
	 * 职位行：jobid、jobname、salary、juli、shopname、shopimg，对应 like_job_list_item。
	 */
	static SimpleAdapter jobAdapter(Activity act, List<Map<String, String>> rows, final ImageLoader loader) {
		// The from and to arrays pair by index, so jobid fills R.id.jobid and shopimg fills
		// R.id.headimg.
		return new SimpleAdapter(act, rows, R.layout.like_job_list_item,
				new String[] { "jobid", "jobname", "salary", "juli", "shopname", "shopimg" },
				new int[] { R.id.jobid, R.id.jobname, R.id.salary, R.id.juli, R.id.shopname, R.id.headimg }) {
			@Override
			public void setViewImage(ImageView v, String value) {
				// SimpleAdapter calls this for the ImageView target with the shopimg string, and
				// c_the_default is given to the loader as its default image.
				loader.DisplayImage(value, v, R.drawable.c_the_default);
			}
		};
	}

	/**
	 * 解析 {total, datas:[...]} 追加到 rows，返回 total；没有数据时返回原来的 total。
	 */
	static int addJobRows(String reply, List<Map<String, String>> rows, int total) {
		// A null, empty or "0" reply means no page, so rows and total stay as they were.
		if (reply == null || reply.equals("") || reply.equals("0")) {
			return total;
		}
		try {
			JSONObject all = new JSONObject(reply);
			JSONArray datas = all.getJSONArray("datas");
			for (int i = 0; i < datas.length(); i++) {
				JSONObject one = datas.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("jobid", one.optString("jobid"));
				map.put("jobname", one.optString("jobname"));
				// Example: a salary of 3000;5000 shows as 3000-5000元/月, while an empty salary
				// stays empty with no unit.
				map.put("salary", one.optString("salary").equals("") ? "" : one.optString("salary").replace(";", "-") + "元/月");
				// juli is formatted to two decimals with a default of 0, so 1.5 shows as 距离1.50km.
				map.put("juli", "距离" + new DecimalFormat("0.00").format(one.optDouble("juli", 0)) + "km");
				map.put("shopname", one.optString("shopname"));
				map.put("shopimg", one.optString("shopimg"));
				rows.add(map);
			}
			// If total is missing after the rows were added, the catch returns the old total but
			// the rows stay in the list.
			return all.getInt("total");
		} catch (Exception e) {
			e.printStackTrace();
			return total;
		}
	}

	/**
	 * Opens JobDetailedActivity for a row built by jobAdapter, reading jobid and jobname back from
	 * the row's text views. The extra addBrowsejob is always yes here.
	 */
	static void openJob(Activity act, View row, String longitude, String latitude) {
		Intent intent = new Intent(act, JobDetailedActivity.class);
		intent.putExtra("jobid", ((TextView) row.findViewById(R.id.jobid)).getText().toString());
		intent.putExtra("jobname", ((TextView) row.findViewById(R.id.jobname)).getText().toString());
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		intent.putExtra("addBrowsejob", "yes");
		act.startActivity(intent);
	}
}
