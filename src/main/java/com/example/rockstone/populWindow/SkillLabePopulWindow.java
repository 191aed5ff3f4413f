/*
 * Lets the user check several labels, add new ones and confirm. The labels live in a mutable copy
 * of items that the adapter shows, so an added label appears in the list at once. The ListView's
 * checked states are the selection, and confirm reads them back by position. The add entry is
 * expected to be last, because new labels are inserted just before the end of the list. Cancel
 * closes without reporting, and so does a touch outside the popup.
 */
package com.example.rockstone.populWindow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.rockstone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A multi-choice label popup (type names the field: "industry" or "skilllable"). The labels in
 * current (";"-joined) start checked. A last item "+添加" asks for a new label, which is added
 * before it and checked. "确定" reports the checked labels joined with ";" and closes the popup.
 */
public class SkillLabePopulWindow extends PopupWindow {
	/**
	 * This is the text of the list entry that opens the input dialog; that entry is never
	 * selectable.
	 */
	private static final String ADD = "+添加";
	/**
	 * The context is kept because inputLabel builds its dialog from it after the constructor has
	 * returned.
	 */
	private Context context;
	private List<String> labels;
	private ArrayAdapter<String> adapter;
	private ListView list;

	public interface LableSelectListener {
		public void refreshActivity(String relParm);
	}

	public SkillLabePopulWindow(Context context, final LableSelectListener listener, String[] items, String type,
			String current) {
		super(LayoutInflater.from(context).inflate(R.layout.skill_labe_popwindow, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		// Arrays.asList is fixed-size, so a copy is needed: inputLabel adds to this list, and the
		// adapter shows it directly.
		labels = new ArrayList<String>(Arrays.asList(items));
		list = (ListView) getContentView().findViewById(R.id.lv_items);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, labels);
		list.setAdapter(adapter);
		if (current != null && current.length() > 0) {
			// Each ";"-separated part is checked only if it is listed, and unknown parts are
			// ignored. For example, "A;B" with only A among the items checks just A.
			for (String label : current.split(";")) {
				if (labels.indexOf(label) >= 0) {
					list.setItemChecked(labels.indexOf(label), true);
				}
			}
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In multiple-choice mode the add entry toggles like any other row. It is
				// unchecked again before the dialog opens, which keeps it out of the confirmed
				// result.
				if (ADD.equals(labels.get(position))) {
					list.setItemChecked(position, false);
					inputLabel();
				}
			}
		});
		getContentView().findViewById(R.id.cancelText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		getContentView().findViewById(R.id.okText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds "a;b;c" from the checked rows in list order. If nothing is checked, the
				// listener gets "".
				String result = "";
				for (int i = 0; i < labels.size(); i++) {
					if (list.isItemChecked(i)) {
						result = result.equals("") ? labels.get(i) : result + ";" + labels.get(i);
					}
				}
				listener.refreshActivity(result);
				dismiss();
			}
		});
	}

	/**
	 * Asks for a new label in the input dialog. An empty or listed one, or one holding the separator
	 * ";", is not added.
	 */
	private void inputLabel() {
		final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
		dialog.setContentView(R.layout.input_skill_labe_layout);
		((TextView) dialog.findViewById(R.id.tv_title)).setText("请输入标签");
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final EditText skillText = (EditText) dialog.findViewById(R.id.skillText);
		dialog.findViewById(R.id.cancelText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.okText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String label = skillText.getText().toString().trim();
				// Refusing ";" keeps the confirmed result splittable by the same separator that
				// current uses. Refusing a listed label avoids two rows with the same text.
				if (label.length() > 0 && label.indexOf(";") < 0 && labels.indexOf(label) < 0) {
					// Inserting at size-1 puts the label before the add entry, so [A, B, +添加]
					// becomes [A, B, C, +添加]. The new label then sits at size-2, which is the row
					// checked once the adapter has been told about the change.
					labels.add(labels.size() - 1, label);
					adapter.notifyDataSetChanged();
					list.setItemChecked(labels.size() - 2, true);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
