/*
 * Two-level drill-down from district to street within one city, ending in a job search. The
 * district field decides the level: when it is empty, showAreas asks getJobCountByDistrict, and
 * once set it asks getJobCountByStreet for that district. A tap at district level stores the name
 * and reloads. A tap at street level packs city, district, street, job type, coordinates and
 * address into searchJson and opens WorkListActivity. Subclasses override only jproperty to change
 * the job type.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜全职：先选区县，再选街道（都带职位数），然后列出该街道的职位。
 */
public class SearchfullJobActivity extends Activity {

	private MyWebServiceHelper myhelper = new MyWebServiceHelper();
	private List<Map<String, String>> areaList = new ArrayList<Map<String, String>>();
	private SimpleAdapter areaAdapter;
	private TextView areaText;
	private String city;
	private String address;
	private String mylongitude;
	private String mylatitude;
	// 为空时在选区县，否则在选这个区县的街道
	private String district = "";

	/**
	 * 职位性质，搜兼职时为"兼职"。
	 */
	protected String jproperty() {
		return "全职";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_job_layout);
		Bundle extras = getIntent().getExtras();
		// Callers must supply extras; without them getExtras gives null and this line throws.
		city = extras.getString("city");
		address = extras.getString("address");
		// 经纬度可能是 double 也可能是 String
		mylongitude = String.valueOf(extras.get("mylongitude"));
		mylatitude = String.valueOf(extras.get("mylatitude"));
		((TextView) findViewById(R.id.tv_title)).setText("搜" + jproperty());
		areaText = (TextView) findViewById(R.id.tv_area);
		findViewById(R.id.gobackimg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView areaListView = (ListView) findViewById(R.id.lv_area);
		// The name and count keys of each row map to the two text views of area_item.
		areaAdapter = new SimpleAdapter(this, areaList, R.layout.area_item, new String[] { "name", "count" }, new int[] {
				R.id.tv_areaname, R.id.tv_jobcount });
		areaListView.setAdapter(areaAdapter);
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// showAreas fills areaList in the adapter's order, so position maps straight to
				// it.
				String name = areaList.get(position).get("name");
				if (district.equals("")) {
					// Switches to street level; within this screen nothing sets district back to
					// empty.
					district = name;
					showAreas();
				} else {
					try {
						JSONObject search = new JSONObject();
						search.put("city", city);
						search.put("district", district);
						search.put("street", name);
						search.put("jproperty", jproperty());
						search.put("longitude", mylongitude);
						search.put("latitude", mylatitude);
						search.put("address", address);
						// district is kept, so returning to this screen still lists the same
						// district's streets.
						Intent intent = new Intent(SearchfullJobActivity.this, WorkListActivity.class);
						intent.putExtra("searchJson", search.toString());
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		showAreas();
	}

	private void showAreas() {
		// The title shows the city alone at district level and the city plus district at street
		// level.
		areaText.setText(district.equals("") ? city : city + " " + district);
		// Cleared first so a failed request leaves an empty list and the no-data view, rather than
		// the previous level's rows.
		areaList.clear();
		try {
			JSONObject param = new JSONObject();
			param.put("city", city);
			param.put("district", district);
			param.put("jproperty", jproperty());
			// The reply string is awaited inside this call, which both callers make on the UI
			// thread.
			String reply = district.equals("") ? myhelper.getJobCountByDistrict(param.toString()) : myhelper
					.getJobCountByStreet(param.toString());
			JSONArray areas = new JSONArray(reply);
			for (int i = 0; i < areas.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", areas.getJSONObject(i).getString("name"));
				// Example: a count of 5 shows as 5个职位.
				map.put("count", areas.getJSONObject(i).getString("count") + "个职位");
				areaList.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		areaAdapter.notifyDataSetChanged();
		findViewById(R.id.noData).setVisibility(areaList.size() == 0 ? View.VISIBLE : View.GONE);
	}
}
