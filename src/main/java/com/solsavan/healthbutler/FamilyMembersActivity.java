/*
 * Hosts the all-members fragment in a container, with a colored status bar and a back button that
 * finishes the screen.
 */
package com.solsavan.healthbutler;

import android.os.Bundle;
import android.view.View;

import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.fragment.FamilyMembersAllFragment;
import com.solsavan.healthbutler.util.Tool;

/**
 * 家庭成员：放置所有成员列表
 */
public class FamilyMembersActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_members);

		setGui();
		init();
		// On recreation the fragment manager restores the fragment it already holds, so adding it
		// only on first creation avoids stacking a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_family, new FamilyMembersAllFragment()).commit();
		}
	}

	@Override
	public void setGui() {
	}

	@Override
	public void init() {
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
