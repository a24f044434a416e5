/*
 * Host screen for the collective ranking, titled 集体排名, that adds
 * MyIntegralTeamRankFragment.newInstance(0, 2) into rank_content of the shared rank_host_actl
 * layout. Like the personal ranking host, it publishes itself in the static instance field from
 * initParms to actDestroy. It also holds a single OnTeamRankCallBack registered through
 * setOnTeamRankCallBack.
 */
package com.solsavan.healthbutler.whgresp.myintegral;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.base.IBaseFragmentAcitvity;
import com.solsavan.healthbutler.whgresp.myintegral.fragment.MyIntegralTeamRankFragment;

/**
 * 集体排名：各级单位的积分排名
 */
public class MyIntegralTeamRankActivity extends IBaseFragmentAcitvity implements View.OnClickListener {

	public static MyIntegralTeamRankActivity instance;

	/**
	 * Two hooks, one for a RadioGroup selection change and one for a view click.
	 */
	public interface OnTeamRankCallBack {
		void onDateCheckedChanged(RadioGroup group, int checkedId);

		void onFrankListener(View v);
	}

	@ViewInject(R.id.title_tv)
	private TextView title_tv;

	private OnTeamRankCallBack callBack;

	/**
	 * Overwrites the single field, so only the latest registration is kept.
	 */
	public void setOnTeamRankCallBack(OnTeamRankCallBack callBack) {
		this.callBack = callBack;
	}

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
		title_tv.setText("集体排名");
		findViewById(R.id.back_ly).setOnClickListener(this);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.rank_content, MyIntegralTeamRankFragment.newInstance(0, 2)).commit();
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
