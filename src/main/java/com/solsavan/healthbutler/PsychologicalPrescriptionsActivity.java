/*
 * Shows a screen with a back button, a list and a pull-to-refresh view, but no adapter or data
 * source is attached. The list therefore stays empty, the pull callbacks only end their
 * indicators, and row taps do nothing.
 */
package com.solsavan.healthbutler;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.view.PullToRefreshView;

import java.lang.ref.WeakReference;

/**
 * 心理处方
 */
public class PsychologicalPrescriptionsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {
	private Button btnBack;
	
	private ListView listView;
	
	private PullToRefreshView pullToRefreshView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psychological_prescriptions);
		
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		listView = (ListView) findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
	}

	@Override
	public void init() {
		context = this;
		
		// The listener is attached, but onItemClick has no body.
		listView.setOnItemClickListener(this);
		btnBack.setOnClickListener(this);
		
		// The pull callbacks below load nothing; they only complete their indicators.
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		
		// Registers this activity with the app-wide holder through a weak reference.
		AppContext.getInstance().pushTask(new WeakReference<PsychologicalPrescriptionsActivity>(this));
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes this screen.
		if (v.getId() == R.id.btn_back) finish();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 下拉进行刷新
		pullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 上拉加载
		pullToRefreshView.onFooterRefreshComplete();
	}

	/**
	 * Taps are received but do nothing, and the list has no adapter or rows.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
