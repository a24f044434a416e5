/*
 * Shows selectable rows built from string maps, each giving a checkbox state under "selected" and
 * two texts under "tjrq" and "yymc". The checkbox only mirrors the map: this adapter attaches no
 * click handling, so any change to selection must be written into the maps by other code and the
 * list redrawn.
 */
package com.solsavan.healthbutler.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solsavan.healthbutler.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DuiBiSelect_BAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

	private Activity activity;

	public DuiBiSelect_BAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();

	}

	public DuiBiSelect_BAdapter(Activity activity, ArrayList<HashMap<String, String>> listData) {
		this(activity);
		this.listData = listData;
		
	}
	
	
	/**
	 * Swaps the data list without calling notifyDataSetChanged, so the caller must trigger the
	 * redraw.
	 */
	public void setListData(ArrayList<HashMap<String, String>> listData) {
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position < listData.size()) {
			HashMap<String, String> dataSet = listData.get(position);

			View view = null;
			if (convertView == null) {
				view = inflater.inflate(R.layout.duibi_select_item, null);

			} else {
				view = convertView;
			}
			CheckBox select_cb		 = (CheckBox) view.findViewById(R.id.select_cb);
			// Only the exact string "1" checks the box; a missing key or any other value unchecks
			// it, which also clears state left on a recycled row.
			if ("1".equals(dataSet.get("selected"))) {
				select_cb.setChecked(true);
			} else {
				select_cb.setChecked(false);
			}
			
			TextView tjrq_tv = (TextView) view.findViewById(R.id.tjrq_tv);
			tjrq_tv.setText(dataSet.get("tjrq"));
			
			TextView tjyy_tv = (TextView) view.findViewById(R.id.tjyy_tv);
			tjyy_tv.setText(dataSet.get("yymc"));

			convertView = view;
		}
		return convertView;
	}

}
