/*
 * Full-screen single-choice list of the 34 names in PROVINCES. The constructor builds the list and
 * pre-checks the entry equal to current. On a tap it hands the tapped name to
 * ProvinceListener.refreshActivity and dismisses the dialog.
 */
package com.example.rockstone;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;

/**
 * Picks a province-level region as the hometown. The current one is shown checked; touching a
 * region reports it through the listener and closes the dialog.
 */
public class ProvinceDialog extends Dialog {
	private static final String[] PROVINCES = { "北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江",
			"上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆",
			"四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门" };

	public interface ProvinceListener {
		public void refreshActivity(String relParm);
	}

	public ProvinceDialog(Context context, final ProvinceListener listener, String current) {
		super(context, R.style.Dialog_Fullscreen);
		setContentView(R.layout.province_dialog);
		ListView list = (ListView) findViewById(R.id.lv_items);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, PROVINCES));
		// This is an exact string match, so a current value that is not in the list, or is null,
		// gives -1. In that case nothing is checked and the list stays at the top.
		int selected = Arrays.asList(PROVINCES).indexOf(current);
		if (selected >= 0) {
			list.setItemChecked(selected, true);
			list.setSelection(selected);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter shows PROVINCES in order, so position indexes the same array.
				listener.refreshActivity(PROVINCES[position]);
				dismiss();
			}
		});
	}
}
