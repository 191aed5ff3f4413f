/*
 * Grid adapter over one folder's ImageItems. Each cell shows the item's bitmap, and when
 * selectedDataList contains the item it checks the toggle and shows the choosedbt marker. Toggle
 * clicks go to OnItemClickListener with the position, the new checked state and the marker button.
 * The adapter only reads selectedDataList, so the listener keeps it in step with the toggles, and
 * a redraw rebuilds every cell from that list.
 */
package com.example.rockstone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.example.rockstone.R;
import com.example.rockstone.util.ImageItem;

import java.util.ArrayList;

/**
 * The pictures of one album folder, each with a toggle; a picture in the selection shows checked and
 * marked. Toggling reports to the listener.
 */
public class AllPictureGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ImageItem> dataList;
	/**
	 * Held by reference; membership is tested with contains, which uses ImageItem equals.
	 */
	private ArrayList<ImageItem> selectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}

	public AllPictureGridViewAdapter(Context c, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
		mContext = c;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Views are reused, so every setting below, the listener included, runs on each call
			// and replaces what the cell held for its previous position.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image_view);
		final ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.toggle_button);
		final Button chooseBt = (Button) convertView.findViewById(R.id.choosedbt);
		ImageItem item = dataList.get(position);
		image.setImageBitmap(item.getBitmap());
		boolean selected = selectedDataList.contains(item);
		toggle.setChecked(selected);
		// After a click the toggle flips itself, but the marker and the selection list change only
		// if the listener changes them.
		chooseBt.setVisibility(selected ? View.VISIBLE : View.GONE);
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// isChecked is read after the click has flipped the toggle, so it is the new
					// state.
					mOnItemClickListener.onItemClick(toggle, position, toggle.isChecked(), chooseBt);
				}
			}
		});
		return convertView;
	}
}
