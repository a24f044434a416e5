package com.solsavan.healthbutler;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.entity.Information;

/**
 * 资讯评论：标题栏和传入的资讯（extra "information"）
 */
public class InformationInfoCommentActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private TextView tvTitle;
	private TextView tvDate;
	private TextView tvComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_info_comment);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvComment = (TextView) findViewById(R.id.tv_comment);
	}

	@Override
	public void init() {
		Information information = (Information) getIntent().getSerializableExtra("information");
		tvTitle.setText(information.getTitle());
		tvDate.setText(information.getDate());
		tvComment.setText("评论 " + information.getCommentAmount());
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
