/*
 * Shows the personal ranking of a challenge in item_sports_rank rows: rank, name, unit name and
 * distance. The unit ranking uses the same layout, but its secondary line holds points where this
 * one holds the unit name.
 */
package com.solsavan.healthbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.entity.SportsPersonRank;

import java.util.List;

/**
 * 挑战活动个人排名：名次、姓名、单位、里程
 */
public class SportsPersonRankBaseAdapter extends BaseAdapter {

	private Context context;
	private List<SportsPersonRank> ranks;

	public SportsPersonRankBaseAdapter(Context context, List<SportsPersonRank> ranks) {
		this.context = context;
		this.ranks = ranks;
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
		SportsPersonRank rank = ranks.get(position);
		((TextView) convertView.findViewById(R.id.tv_rank)).setText(rank.getFSORT());
		((TextView) convertView.findViewById(R.id.tv_name)).setText(rank.getFUNAME());
		((TextView) convertView.findViewById(R.id.tv_sub)).setText(rank.getFUNITNAME());
		((TextView) convertView.findViewById(R.id.tv_value)).setText(rank.getFVALUE() + "KM");
		return convertView;
	}
}
