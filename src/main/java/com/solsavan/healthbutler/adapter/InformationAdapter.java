package com.solsavan.healthbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.entity.Information;

import java.util.List;

/**
 * 资讯列表：标题、日期、点赞数、评论数
 */
public class InformationAdapter extends BaseAdapter {

	private Context context;
	private List<Information> informations;
	private String tabCodeId;

	public InformationAdapter(Context context, List<Information> informations, String tabCodeId) {
		this.context = context;
		this.informations = informations;
		this.tabCodeId = tabCodeId;
	}

	@Override
	public int getCount() {
		return informations.size();
	}

	@Override
	public Object getItem(int position) {
		return informations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_information, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvPraise = (TextView) convertView.findViewById(R.id.tv_praise);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Information information = informations.get(position);
		holder.tvTitle.setText(information.getTitle());
		holder.tvDate.setText(information.getDate());
		holder.tvPraise.setText("赞 " + information.getPraiseAmount());
		holder.tvComment.setText("评论 " + information.getCommentAmount());
		return convertView;
	}

	private static class ViewHolder {
		TextView tvTitle;
		TextView tvDate;
		TextView tvPraise;
		TextView tvComment;
	}
}
