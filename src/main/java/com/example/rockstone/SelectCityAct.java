/*
 * Shows the city names from the city_list string array. A tap returns the tapped name as extra
 * city with result code 111. The back image finishes without setting a result, so the caller gets
 * RESULT_CANCELED and no data.
 */
package com.example.rockstone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 选择城市：点选后以结果码 111 返回 city。
 */
public class SelectCityAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city_layout);
		findViewById(R.id.gobackimg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView cityList = (ListView) findViewById(R.id.lv_city);
		cityList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(
				R.array.city_list)));
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// simple_list_item_1 makes each row a TextView, so this reads the displayed name
				// itself.
				intent.putExtra("city", ((TextView) view).getText().toString());
				// Callers must check for 111, not RESULT_OK.
				setResult(111, intent);
				finish();
			}
		});
	}
}
