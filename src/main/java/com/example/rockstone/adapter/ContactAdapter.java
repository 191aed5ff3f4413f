/*
 * Binds User rows for the contacts list and adds a search filter and a fast-scroll section index.
 * Two lists split the work. userList is the caller's full list, and shownList is the adapter's
 * backing list, so getItem and getCount see only shownList. notifyDataSetChanged copies userList
 * into shownList before redrawing. The filter replaces shownList with its matches and redraws
 * through the superclass, which skips that copy. getSections rebuilds the letter index from the
 * rows now shown.
 */
package com.example.rockstone.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.rockstone.R;
import com.example.rockstone.domain.User;

/**
 * The rows of the contacts tab: a section letter over the first friend of each section, the name, the
 * phone number and a count badge. It shows the rows of the list it is given; the search filter shows, in a
 * list of its own, the rows whose name or number holds the typed text, and an empty text brings every row
 * back. The given list stays whole, and each change to it shows every row again.
 */
public class ContactAdapter extends ArrayAdapter<User> implements SectionIndexer {
	private int res;
	// every row: the list the caller holds
	private List<User> userList;
	// the rows shown, refreshed from userList whenever the list changes other than by the filter
	private List<User> shownList;
	/**
	 * Parallel lists: sections[i] is a header letter and sectionPositions[i] is the first shown
	 * row with it. getSections rebuilds both.
	 */
	private List<String> sections = new ArrayList<String>();
	private List<Integer> sectionPositions = new ArrayList<Integer>();
	private LayoutInflater layoutInflater;
	private Filter filter;

	public ContactAdapter(Context context, int resource, List<User> objects) {
		// The backing list is a copy, so filtering never removes rows from the caller's list.
		this(context, resource, objects, new ArrayList<User>(objects));
	}

	private ContactAdapter(Context context, int resource, List<User> objects, List<User> shown) {
		super(context, resource, shown);
		res = resource;
		userList = objects;
		shownList = shown;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout parameters in the row's XML are not
			// applied.
			convertView = layoutInflater.inflate(res, null);
		}
		TextView headerTv = (TextView) convertView.findViewById(R.id.header);
		TextView nameTv = (TextView) convertView.findViewById(R.id.name);
		TextView phoneTv = (TextView) convertView.findViewById(R.id.phonenum);
		TextView unreadTv = (TextView) convertView.findViewById(R.id.unread_msg_number);
		User user = getItem(position);
		String header = user.getHeader();
		// A header shows only on the first row of a run. Example: rows with headers A, A, B show
		// the letter on rows 0 and 2, which relies on rows with the same header being next to each
		// other.
		if (!TextUtils.isEmpty(header) && (position == 0 || !header.equals(getItem(position - 1).getHeader()))) {
			headerTv.setVisibility(View.VISIBLE);
			headerTv.setText(header);
		} else {
			headerTv.setVisibility(View.GONE);
		}
		// A row whose username is total_friends is a summary row, not a friend.
		if ("total_friends".equals(user.getUsername())) {
			// the friend count stands in the unread count of this row
			nameTv.setText(getContext().getString(R.string.total_friends, user.getUnreadMsgCount()));
			unreadTv.setVisibility(View.GONE);
		} else {
			// The nick takes precedence over the username when it is set.
			nameTv.setText(user.getNick() != null ? user.getNick() : user.getUsername());
			unreadTv.setVisibility(user.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
			// The text is set even when hidden, so a reused row always carries the current count.
			unreadTv.setText(String.valueOf(user.getUnreadMsgCount()));
		}
		// setText(null) empties the view, so a reused row drops an old number.
		phoneTv.setVisibility(user.getPhonenumber() != null ? View.VISIBLE : View.GONE);
		phoneTv.setText(user.getPhonenumber());
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Any call, including the caller's after it changes its list, discards the current filter
		// result and shows every row.
		shownList.clear();
		shownList.addAll(userList);
		super.notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence prefix) {
					List<User> found = new ArrayList<User>();
					for (User user : userList) {
						// Matches the typed text as a case-sensitive substring of the username or
						// phone number; nick is not searched. An empty prefix keeps every row.
						if (TextUtils.isEmpty(prefix) || user.getUsername().contains(prefix)
								|| (user.getPhonenumber() != null && user.getPhonenumber().contains(prefix))) {
							found.add(user);
						}
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// publishResults runs on the main thread, so shownList changes only there,
					// while performFiltering reads userList on a worker thread.
					shownList.clear();
					shownList.addAll((List<User>) results.values);
					// the rows found stay shown: only the list's own change shows every row again
					ContactAdapter.super.notifyDataSetChanged();
				}
			};
		}
		return filter;
	}

	@Override
	public Object[] getSections() {
		// Rebuilt on every call from the rows shown, so it follows the current filter. A letter is
		// recorded once, at the first row that has it.
		sections.clear();
		sectionPositions.clear();
		for (int i = 0; i < getCount(); i++) {
			String header = getItem(i).getHeader();
			if (!TextUtils.isEmpty(header) && !sections.contains(header)) {
				sections.add(header);
				sectionPositions.add(i);
			}
		}
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Reads the positions from the last getSections call, so section must be below the number
		// of sections returned there.
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Refreshes the index first, then walks to the last section that starts at or before
		// position. Example: with sections starting at 0, 4 and 9, position 6 stops at section 1.
		// With no sections it returns 0.
		getSections();
		int section = 0;
		while (section + 1 < sectionPositions.size() && sectionPositions.get(section + 1) <= position) {
			section++;
		}
		return section;
	}
}
