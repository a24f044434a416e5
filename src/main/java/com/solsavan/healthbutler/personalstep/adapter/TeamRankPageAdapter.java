/*
 * Gives a ViewPager one TeamRankFragment per page along with its tab title. titles[i] labels
 * pages.get(i). getCount uses only the list size, so the array needs at least that many entries.
 */
package com.solsavan.healthbutler.personalstep.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solsavan.healthbutler.personalstep.fragment.TeamRankFragment;

import java.util.List;

/**
 * 排名页面的适配器，标题与页面一一对应
 */
public class TeamRankPageAdapter extends FragmentPagerAdapter {

	private String[] titles;
	private List<TeamRankFragment> pages;

	public TeamRankPageAdapter(FragmentManager fm, String[] titles, List<TeamRankFragment> pages) {
		super(fm);
		this.titles = titles;
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		// The page count comes from the fragment list alone, so getPageTitle indexes titles with
		// positions below this size.
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
