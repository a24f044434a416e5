/*
 * Lists examination reports as rows of date and hospital, taken from ExaminationReport getters,
 * recycling row views with a ViewHolder held in the view's tag.
 */
package com.solsavan.healthbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.entity.ExaminationReport;

import java.util.List;

public class ExaminationReportAdapter extends BaseAdapter{

	private Context context;
	private List<ExaminationReport> examinationReports;
	
	/**
	 * The list is kept by reference; getCount and getView read it live, so edits to it appear
	 * after notifyDataSetChanged.
	 */
	public ExaminationReportAdapter(Context context,
			List<ExaminationReport> examinationReports) {
		this.context = context;
		this.examinationReports = examinationReports;
	}

	@Override
	public int getCount() {
		return examinationReports.size();
	}

	@Override
	public Object getItem(int position) {
		return examinationReports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates only when no recycled view is supplied; otherwise it reuses the holder and
	 * overwrites both texts.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.report_item, null);
				// report_item's ids are tjrq_tv and tjyy_tv; the first receives the report date
				// and the second the hospital name.
				viewHolder.tvExaminationReport = (TextView) convertView.findViewById(R.id.tjrq_tv);
				viewHolder.tvHospital = (TextView) convertView.findViewById(R.id.tjyy_tv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag(); 
			}
			ExaminationReport examinationReport = examinationReports.get(position);
			viewHolder.tvExaminationReport .setText(examinationReport.getDate());
			viewHolder.tvHospital.setText(examinationReport.getHospital());
			return convertView;
	}
	
	private class ViewHolder{
		private TextView tvExaminationReport;
		private TextView tvHospital;
	}
}
