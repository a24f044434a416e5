/*
 * Binds each Action in the supplied list to an item_action row that shows its image, name, date,
 * unit, a pair of head counts and its points. Rows are recycled through a ViewHolder kept in the
 * view's tag, and every field is rewritten on each bind, so a reused row keeps nothing from its
 * previous item. The caller holds the list, changes it and then calls notifyDataSetChanged.
 */
package com.solsavan.healthbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.entity.Action;
import com.solsavan.healthbutler.util.Tool;

import java.util.List;

/**
 * 活动列表：图片、名称、日期、主办单位、参加/限制人数、参与积分
 */
public class ActionAdapter extends BaseAdapter {

	private List<Action> actions;
	private Context context;
	private int tabCodeId;

	public ActionAdapter(List<Action> actions, Context context, int tabCodeId) {
		this.actions = actions;
		this.context = context;
		this.tabCodeId = tabCodeId;
	}

	@Override
	public int getCount() {
		return actions.size();
	}

	@Override
	public Object getItem(int position) {
		return actions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the place in the list, not the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The child views are looked up only when a row is first inflated; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_action, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img_action);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tvPoint = (TextView) convertView.findViewById(R.id.tv_point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Action action = actions.get(position);
		Tool.displayImage(context, action.getfVARCHAR21(), holder.img);
		holder.tvName.setText(action.getfVARCHAR7());
		holder.tvDate.setText(action.getfVARCHAR14());
		holder.tvUnit.setText(action.getfVARCHAR10());
		// Joins two values with a slash and the 人 suffix, so 12 and 50 give "12/50人"; a null value
		// prints as "null".
		holder.tvNumber.setText(action.getfVARCHAR18() + "/" + action.getfVARCHAR17() + "人");
		holder.tvPoint.setText(action.getFVARCHAR29() + "积分");
		return convertView;
	}

	private static class ViewHolder {
		ImageView img;
		TextView tvName;
		TextView tvDate;
		TextView tvUnit;
		TextView tvNumber;
		TextView tvPoint;
	}
}
