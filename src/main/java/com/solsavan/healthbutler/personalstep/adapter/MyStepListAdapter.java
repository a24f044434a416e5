/*
 * Turns a list of personal rank rows into ListView items. For each row, getView fills in the rank,
 * name, unit name and count, and adds 分 to the count when unitType is 1 or 步 otherwise.
 * setUnitType only stores the value, so rows already on screen change only after the adapter is
 * refreshed.
 */
package com.solsavan.healthbutler.personalstep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.personalstep.bean.MyStepRankModel;

import java.util.List;

/**
 * 个人排名列表：名次、姓名、单位、步数（unitType 为 1 时为积分）
 */
public class MyStepListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must not be null: getCount and getItem call it directly.
	 */
	private List<MyStepRankModel> list;
	private int unitType = 0;

	public MyStepListAdapter(Context context, List<MyStepRankModel> list) {
		this.context = context;
		this.list = list;
	}

	public void setUnitType(int unitType) {
		this.unitType = unitType;
	}

	@Override
	public int getCount() {
		return list.size();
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
		// A recycled row already holds the mystep_item layout, so inflating happens only for new
		// rows and every field is overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mystep_item, parent, false);
		}
		MyStepRankModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.sort_tv)).setText(model.getFsort());
		((TextView) convertView.findViewById(R.id.name_tv)).setText(model.getFname());
		((TextView) convertView.findViewById(R.id.unit_tv)).setText(model.getFdwname());
		((TextView) convertView.findViewById(R.id.count_tv)).setText(model.getFcount()
				+ (unitType == 1 ? "分" : "步"));
		return convertView;
	}
}
