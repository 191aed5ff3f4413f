/*
 * Shows a full-width, focusable single-choice list over items, with the entry equal to current
 * checked and scrolled into view. Touching an entry hands its text to the listener, then closes
 * the popup.
 */
package com.example.rockstone.populWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.rockstone.R;
import com.example.rockstone.dialog.PositionSelectedDialog;

import java.util.Arrays;

/**
 * A single-choice list popup for one profile field (type names the field, such as "sex" or
 * "height"). The current value is shown checked; touching an item reports its text through the
 * listener and closes the popup. Touching outside closes it without a choice.
 */
public class AgeSelectPopulWindow extends PopupWindow {

	public AgeSelectPopulWindow(Context context, final PositionSelectedDialog.PositionSelectListener listener,
			final String[] items, String type, String current) {
		super(LayoutInflater.from(context).inflate(R.layout.select_list_layout, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The transparent background works with setOutsideTouchable so that an outside touch
		// closes the popup without reporting anything.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		ListView list = (ListView) getContentView().findViewById(R.id.lv_items);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items));
		// indexOf compares with equals, so current must match an item exactly. A null or unlisted
		// current gives -1, and then nothing starts checked.
		int selected = Arrays.asList(items).indexOf(current);
		if (selected >= 0) {
			list.setItemChecked(selected, true);
			list.setSelection(selected);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter shows the same array in the same order, so position indexes items
				// directly and the reported text is always one of them.
				listener.refreshActivity(items[position]);
				dismiss();
			}
		});
	}
}
