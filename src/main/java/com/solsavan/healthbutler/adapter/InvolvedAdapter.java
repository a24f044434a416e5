/*
 * Fills a grid of participants with one name per cell, taken from getFVARCHAR2 of each Police
 * entry.
 */
package com.solsavan.healthbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.entity.Police;

import java.util.List;

/**
 * 参与人员表格：每格一个姓名
 */
public class InvolvedAdapter extends BaseAdapter {

	private Context context;
	private List<Police> polices;

	public InvolvedAdapter(Context context, List<Police> polices) {
		this.context = context;
		this.polices = polices;
	}

	@Override
	public int getCount() {
		return polices.size();
	}

	@Override
	public Object getItem(int position) {
		return polices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_involved, null);
		}
		((TextView) convertView).setText(polices.get(position).getFVARCHAR2());
		return convertView;
	}
}
