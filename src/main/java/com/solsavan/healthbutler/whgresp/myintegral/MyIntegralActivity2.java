/*
 * Menu screen titled 我的积分 whose three clickable views share one onClick. The back view finishes
 * the screen, and the other two start MyIntegralRankActivity or MyIntegralTeamRankActivity through
 * UtilMethed.GotoSomeWhereActivityNofinish, which leaves this screen on the back stack. onCreate
 * sets the layout before setGui and init, because both look views up in it.
 */
package com.solsavan.healthbutler.whgresp.myintegral;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.util.UtilMethed;

/**
 * 我的积分：进入积分排行、集体排名
 */
public class MyIntegralActivity2 extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myintegral_actl);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		((TextView) findViewById(R.id.title_tv)).setText("我的积分");
	}

	@Override
	public void init() {
		findViewById(R.id.back_ly).setOnClickListener(this);
		findViewById(R.id.integralrank_tv).setOnClickListener(this);
		findViewById(R.id.teamrank_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_ly:
				finish();
				break;
			case R.id.integralrank_tv:
				UtilMethed.GotoSomeWhereActivityNofinish(this, MyIntegralRankActivity.class);
				break;
			case R.id.teamrank_tv:
				UtilMethed.GotoSomeWhereActivityNofinish(this, MyIntegralTeamRankActivity.class);
				break;
		}
	}
}
