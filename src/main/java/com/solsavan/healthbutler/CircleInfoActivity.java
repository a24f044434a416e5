package com.solsavan.healthbutler;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.entity.Circle;

/**
 * 圈子详情（活动评论）：显示传来的圈子名称
 */
public class CircleInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_info);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		tvName = (TextView) findViewById(R.id.tv_name);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.title_tv)).setText("评论");
		findViewById(R.id.back_ly).setOnClickListener(this);
		tvName.setText(((Circle) getIntent().getSerializableExtra("circle")).getName());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
