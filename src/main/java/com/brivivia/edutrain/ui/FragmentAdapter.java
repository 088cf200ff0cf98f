/*
 * Serves the given Fragments to a ViewPager, one page per list entry in list order.
 */
package com.brivivia.edutrain.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager的页卡适配器：每页一个Fragment
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> list;

	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		// The caller's list is kept as it is, so the page count follows that list.
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
