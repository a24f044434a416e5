/*
 * Host screen for the all-user points ranking. bindLayout inflates rank_host_actl, and
 * initWidgetView titles it 积分排行 and adds a MyIntegralRankFrag built with argument 0 into
 * rank_content. The static instance field refers to the live screen from initParms until
 * actDestroy, which clears it only while it still points here, so a newer instance keeps its
 * reference.
 */
package com.solsavan.healthbutler.whgresp.myintegral;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.base.IBaseFragmentAcitvity;
import com.solsavan.healthbutler.whgresp.myintegral.fragment.MyIntegralRankFrag;

/**
 * 积分排行：所有人的积分排名
 */
public class MyIntegralRankActivity extends IBaseFragmentAcitvity implements View.OnClickListener {

	public static MyIntegralRankActivity instance;

	@ViewInject(R.id.title_tv)
	private TextView title_tv;

	@Override
	public void initParms(Bundle parms) {
		instance = this;
	}

	@Override
	public int bindLayout() {
		return R.layout.rank_host_actl;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		title_tv.setText("积分排行");
		findViewById(R.id.back_ly).setOnClickListener(this);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.rank_content, MyIntegralRankFrag.newInstance(0)).commit();
	}

	@Override
	public void onClick(View v) {
		// back_ly is the only view given this listener, so any click finishes the screen.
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
