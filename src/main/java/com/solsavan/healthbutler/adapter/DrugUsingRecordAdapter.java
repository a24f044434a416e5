/*
 * Feeds a ListView of medication records, one row per DrugUsingRecord showing its drug name, the
 * problem it targets and its start date. Rows are inflated once and then recycled, with a
 * ViewHolder kept in each row's tag so rebinding skips view lookups.
 */
package com.solsavan.healthbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.entity.DrugUsingRecord;

import java.util.List;

public class DrugUsingRecordAdapter extends BaseAdapter{

	private Context context;
	/**
	 * The list is used as given, not copied, so changes the caller makes show after
	 * notifyDataSetChanged.
	 */
	private List<DrugUsingRecord> drugUsingRecords;
	
	public DrugUsingRecordAdapter(Context context,List<DrugUsingRecord> drugUsingRecords) {
		this.context = context;
		this.drugUsingRecords = drugUsingRecords;
	}

	@Override
	public int getCount() {
		return drugUsingRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return drugUsingRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when the list hands one back, reading its holder from the tag set at
	 * inflation; every call rewrites all three texts, so nothing from the row's previous item
	 * remains.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_drug_using_record, null);
				viewHolder.tvDrugName = (TextView) convertView.findViewById(R.id.tv_drugName);
				viewHolder.tvProblemFocused = (TextView) convertView.findViewById(R.id.tv_problemFocused);
				viewHolder.tvStartDate = (TextView) convertView.findViewById(R.id.tv_startDate);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag(); 
			}
			DrugUsingRecord drugUsingRecord = drugUsingRecords.get(position);
			viewHolder.tvDrugName.setText(drugUsingRecord.getFdrugname());
			viewHolder.tvProblemFocused.setText(drugUsingRecord.getFantiproblem());
			viewHolder.tvStartDate.setText(drugUsingRecord.getFstartdate());
			return convertView;
	}
	
	private class ViewHolder{
		private TextView tvDrugName;
		private TextView tvProblemFocused;
		private TextView tvStartDate;
	}
}
