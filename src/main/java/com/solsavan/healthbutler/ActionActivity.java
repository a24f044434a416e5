/*
 * Shows the user's activities as three swipeable tabs. onCreate loads the layout. setGui then
 * stores the back button, pager and tab strip, and init reads them, so setGui must run first. init
 * builds matching lists of tab codes and fragments and hands both to the pager adapter. It then
 * binds the tab strip to the pager and opens the tab the caller asked for.
 */
package com.solsavan.healthbutler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.solsavan.healthbutler.adapter.MyPagerAdapter;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.entity.TabCode;
import com.solsavan.healthbutler.fragment.ActionFragment;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.PagerSlidingTabStrip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动
 */
public class ActionActivity extends BaseActivity implements View.OnClickListener
{
	private Button btnBack;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;

	private List<TabCode> tabCodes;
	private List<Fragment> fragments;
	private MyPagerAdapter adapter;

	private DisplayMetrics dm;
	/**
	 * Index of the page to open first, read from the "position" extra. It is 0, the first tab,
	 * when the extra is absent.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_action);

		setGui();

		init();
	}

	@Override
	public void setGui()
	{
		btnBack = (Button)findViewById(R.id.btn_back);
		pager = (ViewPager)findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip)findViewById(R.id.tabs);
	}

	@Override
	public void init()
	{
		context = this;

		position = getIntent().getIntExtra("position", 0);
		dm = getResources().getDisplayMetrics();

		btnBack.setOnClickListener(this);

		tabCodes = new ArrayList<>();
		fragments = new ArrayList<>();

		// Entry i of tabCodes and entry i of fragments form one page, so both lists must be filled
		// in the same order. Each fragment is built from its own tab code.
		tabCodes.add(new TabCode("1", "待参加活动"));
		tabCodes.add(new TabCode("2", "已参加活动"));
		tabCodes.add(new TabCode("3", "所有的活动"));

		tabs.setOnClickRange(tabCodes.size());

		fragments.add(ActionFragment.newInstance(tabCodes.get(0)));
		fragments.add(ActionFragment.newInstance(tabCodes.get(1)));
		fragments.add(ActionFragment.newInstance(tabCodes.get(2)));

		adapter = new MyPagerAdapter(getSupportFragmentManager(), tabCodes, fragments);

		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		pager.setCurrentItem(position);
		Tool.setTabsValue(tabs, dm);

		// Registers this screen with the application object through a weak reference, so the
		// registry alone does not keep a finished screen in memory.
		AppContext.getInstance().pushTask(new WeakReference<>(this));
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn_back:
			finish();
			break;

		}
	}

}
