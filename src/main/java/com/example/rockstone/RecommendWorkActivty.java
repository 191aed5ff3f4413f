/*
 * Reuses the paged job list of WorkListActivity and only replaces its query. initQuery builds a
 * JSON of the stored cuserid and the current MainActivity coordinates, and fetch sends it to
 * getRecommendJob one page at a time.
 */
package com.example.rockstone;

import org.json.JSONObject;

/**
 * 为我推荐：按登录用户推荐职位，分页，点击进入职位详细。
 */
public class RecommendWorkActivty extends WorkListActivity {

	private String objstr;

	@Override
	protected String initQuery() {
		// Set before the list is built so that opening a job passes on these same coordinates.
		longitude = String.valueOf(MainActivity.mylongitude);
		latitude = String.valueOf(MainActivity.mylatitude);
		try {
			JSONObject obj = new JSONObject();
			obj.put("cuserid", getSharedPreferences("hunttingjobinfo", 0).getString("cuserid", ""));
			obj.put("longitude", longitude);
			obj.put("latitude", latitude);
			objstr = obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "为我推荐";
	}

	@Override
	protected String fetch(int offset, int pagesize) {
		return myhelper.getRecommendJob(objstr, offset, pagesize);
	}
}
