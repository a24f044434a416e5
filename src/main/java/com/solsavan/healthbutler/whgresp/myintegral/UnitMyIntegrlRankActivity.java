package com.solsavan.healthbutler.whgresp.myintegral;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.personalstep.bean.MyStepRankModel;

/**
 * 单位的积分排名：显示传来的那一行（extras pid、ftype、mystepmodel）
 */
public class UnitMyIntegrlRankActivity extends BaseActivity implements View.OnClickListener {

	private MyStepRankModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unitmyintegrlrank_actl);
		model = (MyStepRankModel) getIntent().getSerializableExtra("mystepmodel");
		setGui();
		init();
	}

	@Override
	public void setGui() {
		((TextView) findViewById(R.id.title_tv)).setText(model.getFdwname());
		((TextView) findViewById(R.id.sort_tv)).setText(model.getFsort());
		((TextView) findViewById(R.id.name_tv)).setText(model.getFname());
		((TextView) findViewById(R.id.unit_tv)).setText(model.getFdwname());
		((TextView) findViewById(R.id.count_tv)).setText(model.getFcount() + "分");
	}

	@Override
	public void init() {
		findViewById(R.id.back_ly).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
