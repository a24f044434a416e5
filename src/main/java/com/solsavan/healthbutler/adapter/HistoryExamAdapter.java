/*
 * Shows past physical exams, one report_item row each, with the date range and the hospital. The
 * list is held by reference, so removeAll empties the caller's own list and then asks the view to
 * redraw.
 */
package com.solsavan.healthbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.entity.HistoryExam;

import java.util.List;

/**
 * 历史体检列表：体检日期与医院
 */
public class HistoryExamAdapter extends BaseAdapter {

	private Context context;
	private List<HistoryExam> historyExams;

	public HistoryExamAdapter(Context context, List<HistoryExam> historyExams) {
		this.context = context;
		this.historyExams = historyExams;
	}

	/**
	 * 清空调用方的列表本身
	 */
	public void removeAll() {
		historyExams.clear();
		// This tells the ListView that the count is now 0, so the list redraws empty.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return historyExams.size();
	}

	@Override
	public Object getItem(int position) {
		return historyExams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.report_item, null);
		}
		HistoryExam historyExam = historyExams.get(position);
		((TextView) convertView.findViewById(R.id.tjrq_tv)).setText(historyExam.getFtjstartdate() + " 至 " + historyExam.getFtjenddate());
		((TextView) convertView.findViewById(R.id.tjyy_tv)).setText(historyExam.getFhospitalname());
		return convertView;
	}
}
