/*
 * Binds health-risk assessment reports to item_report rows that show the test time, a score and
 * grade line, and a red dot for unread entries. Each bind looks the views up again with
 * findViewById and rewrites all three, so recycled rows carry nothing over.
 */
package com.solsavan.healthbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.entity.HealthRiskAssessment;

import java.util.List;

/**
 * 健康风险评估报告列表：测试时间、评分、等级，未读的显示红点
 */
public class HealthRiskAssessmentAdapter extends BaseAdapter {

	private Context context;
	private List<HealthRiskAssessment> hraList;

	public HealthRiskAssessmentAdapter(Context context, List<HealthRiskAssessment> hraList) {
		this.context = context;
		this.hraList = hraList;
	}

	@Override
	public int getCount() {
		return hraList.size();
	}

	@Override
	public Object getItem(int position) {
		return hraList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_report, null);
		}
		HealthRiskAssessment hra = hraList.get(position);
		((TextView) convertView.findViewById(R.id.tv_report_time)).setText("测试时间：" + hra.getCssj());
		((TextView) convertView.findViewById(R.id.tv_report_info)).setText("评分：" + hra.getJf() + "　等级：" + hra.getDj());
		// Only a readed value of exactly "1" hides the dot; null or any other value shows it.
		convertView.findViewById(R.id.view_report_red_point).setVisibility("1".equals(hra.getReaded()) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
