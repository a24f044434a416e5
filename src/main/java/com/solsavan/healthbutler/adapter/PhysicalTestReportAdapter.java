/*
 * Binds physical-test reports to item_report rows, the same layout the risk-assessment list uses,
 * showing a test time, a summary line and an unread red dot. The views are looked up on every bind
 * and all three are set, so a recycled row shows only the current report.
 */
package com.solsavan.healthbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.entity.PhysicalTestReport;

import java.util.List;

/**
 * 体测报告列表：测试时间、达标情况与对比描述，未读的显示红点
 */
public class PhysicalTestReportAdapter extends BaseAdapter {

	private List<PhysicalTestReport> ptrList;
	private Context context;

	public PhysicalTestReportAdapter(List<PhysicalTestReport> ptrList, Context context) {
		this.ptrList = ptrList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return ptrList.size();
	}

	@Override
	public Object getItem(int position) {
		return ptrList.get(position);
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
		PhysicalTestReport ptr = ptrList.get(position);
		((TextView) convertView.findViewById(R.id.tv_report_time)).setText("测试时间：" + ptr.getCssj());
		((TextView) convertView.findViewById(R.id.tv_report_info)).setText(ptr.getStandard() + "　" + ptr.getDbms() + "　" + ptr.getJddbms());
		// The dot is hidden only when readed is exactly "1"; null or any other value shows it.
		convertView.findViewById(R.id.view_report_red_point).setVisibility("1".equals(ptr.getReaded()) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
