/*
 * Shows a step ranking with a period selector. Each change of the radio group first notifies an
 * optional callback, then swaps a fresh fragment into rank_content: a ranking list for day, week
 * or month, or a year view. A static instance field exposes the live screen to other code from
 * initParms until actDestroy clears it. The week choice is selected and displayed before the
 * listener is attached.
 */
package com.solsavan.healthbutler.personalstep;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.base.IBaseFragmentAcitvity;
import com.solsavan.healthbutler.personalstep.fragment.StepsYearFrag;
import com.solsavan.healthbutler.personalstep.fragment.TeamRankFragment;

/**
 * 步数排名：按日、周、月、年排列单位，年分去年、今年两页
 */
public class TeamRankActivity2 extends IBaseFragmentAcitvity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Cleared in actDestroy only while it still points to this object, so destroying an older
	 * screen does not clear a newer one that already replaced it.
	 */
	public static TeamRankActivity2 instance;

	public interface OnTeamRankCallBack {
		void onDateCheckedChanged(RadioGroup group, int checkedId);

		void onFrankListener(View v);
	}

	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.datetype_rg)
	private RadioGroup datetype_rg;

	/**
	 * Optional, and skipped while null. It is never cleared here, so a registered callback stays
	 * for the life of this screen.
	 */
	private OnTeamRankCallBack callBack;

	public void setOnTeamRankCallBack(OnTeamRankCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void initParms(Bundle parms) {
		instance = this;
	}

	@Override
	public int bindLayout() {
		return R.layout.teamrank_actl;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		// title_tv and datetype_rg are filled by injection before this hook runs, so they can be
		// used here.
		title_tv.setText("步数排名");
		findViewById(R.id.back_ly).setOnClickListener(this);
		// check() 会通知监听两次，所以先选中再设监听，默认的周排名直接显示
		datetype_rg.check(R.id.week_rb);
		datetype_rg.setOnCheckedChangeListener(this);
		// Called by hand because the listener was attached after check(); otherwise the default
		// week page would never be shown.
		onCheckedChanged(datetype_rg, R.id.week_rb);
	}

	/** 日 1、周 2、月 3 为一页排名，年 4 为年记录的两页 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (callBack != null) {
			callBack.onDateCheckedChanged(group, checkedId);
		}
		Fragment fragment;
		switch (checkedId) {
			case R.id.day_rb:
				// The second argument is the period code: 1 for day here, 3 for month, 2 for week.
				fragment = TeamRankFragment.newInstance(0, 1);
				break;
			case R.id.month_rb:
				fragment = TeamRankFragment.newInstance(0, 3);
				break;
			case R.id.year_rb:
				fragment = StepsYearFrag.newInstance(null);
				break;
			// Week and any unexpected id both land here, so an unknown id shows the weekly
			// ranking.
			default:
				fragment = TeamRankFragment.newInstance(0, 2);
				break;
		}
		// Each change builds a new fragment that replaces the old one, so no ranking state is kept
		// between switches.
		getSupportFragmentManager().beginTransaction().replace(R.id.rank_content, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		// back_ly is the only view registered with this listener, so any click closes the screen.
		finish();
	}

	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

	@Override
	public void actResume() {
	}

	@Override
	public void actDestroy() {
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}
}
