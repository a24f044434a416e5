package com.solsavan.healthbutler.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solsavan.healthbutler.entity.TabCode;

import java.util.List;

/**
 * 标签页适配器：第 i 页为 fragments[i]，标题为 tabCodes[i] 的名称
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

	private List<TabCode> tabCodes;
	private List<Fragment> fragments;

	public MyPagerAdapter(FragmentManager fm, List<TabCode> tabCodes, List<Fragment> fragments) {
		super(fm);
		this.tabCodes = tabCodes;
		this.fragments = fragments;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabCodes.get(position).getName();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
