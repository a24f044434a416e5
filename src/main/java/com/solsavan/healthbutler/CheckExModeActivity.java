/*
 * Lets the user pick a challenge amount for a sport mode chosen by the caller. A radio group
 * switches the shared type field between distance and time, and showAmounts rebuilds the list from
 * KM or MINUTES for that type. A list tap reads the same field to pick the array, so the row shown
 * and the value returned come from the same array. The result carries the type, the amount, and an
 * id joined from mode, type and amount.
 */
package com.solsavan.healthbutler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * 选择挑战：距离挑战（公里）或计时挑战（分钟）及其数量。
 * 以 "mode"（1 健走 2 跑步 3 骑行）启动；选中后返回 RESULT_OK 与 "type"（0 距离 1 计时）、
 * "data"（公里数或分钟数）、"id"（挑战ID：方式-类型-数量），返回键则不选
 */
public class CheckExModeActivity extends Activity {

	private static final int TYPE_DIS = 0;
	private static final int TYPE_TIME = 1;
	/**
	 * KM and MINUTES line up with list positions: row i of the shown list is entry i of the array
	 * for the current type.
	 */
	private static final int[] KM = {1, 3, 5, 10};
	private static final int[] MINUTES = {10, 20, 30, 60};
	/**
	 * Indexed directly by mode; index 0 is blank, and a mode outside 0..3 throws in onCreate.
	 */
	private static final String[] NAMES = {"", "健走", "跑步", "骑行"};

	private int mode;
	private int type = TYPE_DIS;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_ex_mode);
		// Defaults to mode 2 when the caller passes no mode.
		mode = getIntent().getIntExtra("mode", 2);
		((TextView) findViewById(R.id.ex_check_title)).setText(NAMES[mode] + "挑战");
		list = (ListView) findViewById(R.id.ex_check_list);
		((RadioGroup) findViewById(R.id.ex_check_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				type = checkedId == R.id.ex_check_time ? TYPE_TIME : TYPE_DIS;
				showAmounts();
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int amount = (type == TYPE_DIS ? KM : MINUTES)[position];
				setResult(RESULT_OK, new Intent().putExtra("type", type).putExtra("data", amount)
						.putExtra("id", mode + "-" + type + "-" + amount));
				finish();
			}
		});
		// Fills the list before any radio change, using the initial distance type.
		showAmounts();
	}

	private void showAmounts() {
		int[] amounts = type == TYPE_DIS ? KM : MINUTES;
		String[] labels = new String[amounts.length];
		for (int i = 0; i < amounts.length; i++) {
			labels[i] = amounts[i] + (type == TYPE_DIS ? "公里" : "分钟");
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
	}

	public void back(View v) {
		// Finishes without setResult, so the caller receives no selection.
		finish();
	}
}
