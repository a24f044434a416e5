/*
 * Shows each unit's rank, name, points and distance in item_sports_rank rows, for the list that
 * SportsRankingActivity builds. The list is held by reference, so rows appear once the activity
 * appends to it and calls notifyDataSetChanged.
 */
package com.solsavan.healthbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.entity.SportsUnitRank;

import java.util.List;

/**
 * 单位排名：名次、单位、积分、里程
 */
public class SportsUnitRankActionBaseAdapter extends BaseAdapter {

	private List<SportsUnitRank> ranks;
	private Context context;

	public SportsUnitRankActionBaseAdapter(List<SportsUnitRank> ranks, Context context) {
		this.ranks = ranks;
		this.context = context;
	}

	@Override
	public int getCount() {
		return ranks.size();
	}

	@Override
	public Object getItem(int position) {
		return ranks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sports_rank, null);
		}
		SportsUnitRank rank = ranks.get(position);
		((TextView) convertView.findViewById(R.id.tv_rank)).setText(rank.getFSORT());
		((TextView) convertView.findViewById(R.id.tv_name)).setText(rank.getFUNAME());
		((TextView) convertView.findViewById(R.id.tv_sub)).setText("积分 " + rank.getFSCORE());
		((TextView) convertView.findViewById(R.id.tv_value)).setText(rank.getFVALUE() + "KM");
		return convertView;
	}
}
