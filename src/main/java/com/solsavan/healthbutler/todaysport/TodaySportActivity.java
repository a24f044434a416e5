/*
 * Shows today's step count for the logged-in account and links to the step ranking. The count is
 * read from StepStore in onResume, so it is current each time the screen comes back. It is not
 * updated while the screen stays open. teamrank_tv opens TeamRankActivity2 and leaves this screen
 * on the back stack.
 */
package com.solsavan.healthbutler.todaysport;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.personalstep.TeamRankActivity2;
import com.solsavan.healthbutler.todaysport.counttodaysteps.StepStore;
import com.solsavan.healthbutler.util.UtilMethed;

/**
 * 今日运动：今天的步数，进入步数排名
 */
public class TodaySportActivity extends BaseActivity implements View.OnClickListener {

	private TextView todaysteps_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todaysport_actl);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		((TextView) findViewById(R.id.title_tv)).setText("今日运动");
		todaysteps_tv = (TextView) findViewById(R.id.todaysteps_tv);
	}

	@Override
	public void init() {
		findViewById(R.id.back_ly).setOnClickListener(this);
		findViewById(R.id.teamrank_tv).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getTemp()[0] is today's total under the current account, so 3500 shows as "3500步". A day
		// with no record shows "0步".
		todaysteps_tv.setText(StepStore.getInstance().getTemp()[0] + "步");
	}

	@Override
	public void onClick(View v) {
		// Only back_ly and teamrank_tv are registered with this listener.
		switch (v.getId()) {
			case R.id.back_ly:
				finish();
				break;
			case R.id.teamrank_tv:
				UtilMethed.GotoSomeWhereActivityNofinish(this, TeamRankActivity2.class);
				break;
		}
	}
}
