/*
 * Turns one level's list of unit rankings into ListView items, showing rank, unit and count. The
 * count gets 分 when unitType is 1 and 步 otherwise. A null list shows as an empty list rather than
 * failing. setUnitType affects only rows drawn after it is called.
 */
package com.solsavan.healthbutler.personalstep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.personalstep.bean.StepModel;

import java.util.List;

/**
 * 单位排名列表：名次、单位、步数（unitType 为 1 时为积分）
 */
public class TeamRankListAdapter extends BaseAdapter {

	private Context context;
	/** 没有该级的数据时为 null，显示为空列表 */
	private List<StepModel> list;
	private int unitType = 0;

	public TeamRankListAdapter(Context context, List<StepModel> list) {
		this.context = context;
		this.list = list;
	}

	public void setUnitType(int unitType) {
		this.unitType = unitType;
	}

	@Override
	public int getCount() {
		// Returning 0 for a null list means the ListView never asks getView or getItem for a
		// position, so those methods need no null check of their own.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new rows are inflated; a recycled row keeps its teamrank_item layout and gets
			// every field rewritten below.
			convertView = LayoutInflater.from(context).inflate(R.layout.teamrank_item, parent, false);
		}
		StepModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.sort_tv)).setText(model.getFsort());
		((TextView) convertView.findViewById(R.id.name_tv)).setText(model.getFname());
		((TextView) convertView.findViewById(R.id.count_tv)).setText(model.getFcount()
				+ (unitType == 1 ? "分" : "步"));
		return convertView;
	}
}
