/*
 * Serves a FragmentPagerAdapter from a caller-held fragment list: position i gets the list's i-th
 * fragment, and the page count is the list size.
 */
package com.example.rockstone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page a community channel, each page the channel's fragment.
 */
public class CommunityPageFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragmentList;

	public CommunityPageFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		// Held by reference, so the caller's later changes to the list reach getItem and getCount.
		fragmentList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
