/*
 * Chat home screen. The groups and news rows use this activity as their click listener, and
 * onClick opens GroupsActivity or EaseNewsActivity according to the clicked row's id.
 */
package com.solsavan.healthbutler.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.solsavan.healthbutler.R;

/**
 * 聊天首页：群组、动态入口与通讯录（AddrListFragment）
 */
public class EaseMainActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ease_main);
		findViewById(R.id.row_groups).setOnClickListener(this);
		findViewById(R.id.row_news).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views with any other id fall through the switch and do nothing.
		switch (v.getId()) {
			case R.id.row_groups:
				startActivity(new Intent(this, GroupsActivity.class));
				break;
			case R.id.row_news:
				startActivity(new Intent(this, EaseNewsActivity.class));
				break;
		}
	}

	/**
	 * Takes a View so it can serve as a click handler, and just closes the screen.
	 */
	public void back(View view) {
		finish();
	}
}
