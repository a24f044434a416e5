/*
 * Shows the batch of the selected physical-test report, passed in as the "pc" extra, with a back
 * button that finishes the screen. String concatenation turns a missing extra into the text
 * "null".
 */
package com.solsavan.healthbutler;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsavan.healthbutler.base.BaseActivity;

/**
 * 体测报告详情：显示所选报告的批次
 */
public class PhysicalFitnessAndBenchmarkReportInfoActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_physical_fitness_report_info);

		setGui();
		init();
	}

	@Override
	public void setGui() {
	}

	@Override
	public void init() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_report_pc)).setText("报告批次：" + getIntent().getStringExtra("pc"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
