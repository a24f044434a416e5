/*
 * A screen with a title bar whose title is the activity's label, a back button that finishes it,
 * and a body that lists every Intent extra as key：value.
 */
package com.solsavan.healthbutler.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsavan.healthbutler.R;

/**
 * 只有标题栏的界面：标题是清单中的界面名称，返回键关闭，正文列出调用方传来的内容
 */
public abstract class HomeLeafActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_leaf);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		((TextView) findViewById(R.id.leaf_title)).setText(getTitle());
	}

	@Override
	public void init() {
		findViewById(R.id.leaf_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		StringBuilder text = new StringBuilder();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				// Each extra gets one line, in the Bundle's iteration order, which need not match
				// the order the extras were added; with no extras the body stays empty.
				text.append(key).append("：").append(extras.get(key)).append('\n');
			}
		}
		((TextView) findViewById(R.id.leaf_content)).setText(text);
	}
}
