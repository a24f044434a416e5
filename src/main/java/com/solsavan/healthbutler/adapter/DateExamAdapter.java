/*
 * Backs a list of exam dates where each row shows the date, a limit figure and a taken figure from
 * a DateExam, plus a checkbox. Checked state lives in the static isSelected map keyed by row
 * position, not in the views. getView sets each recycled checkbox from the map, and a click
 * rewrites the map and redraws the list, so at most one row stays checked.
 */
package com.solsavan.healthbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.entity.DateExam;

import java.util.HashMap;
import java.util.List;

public class DateExamAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Public static, so it is shared by every instance and can be read without an adapter
	 * reference; each constructor replaces it through init.
	 */
	public static HashMap<Integer,Boolean> isSelected = new HashMap<Integer,Boolean>();//存放复选框选中状态
	private List<DateExam> dateExams;
	private String number;
	
	public DateExamAdapter(List<DateExam> dateExams,Context context,String number) {
		this.dateExams = dateExams;
		this.context = context;
		this.number = number;
		init();
	}
	/**
	 * Rebuilds the map with one false entry per current item; the constructor calls it, so
	 * creating any adapter resets the shared selection.
	 */
	public void init(){
		isSelected = new HashMap<Integer,Boolean>();
		  for (int i = 0; i < dateExams.size(); i++) {   
		   isSelected.put(i, false);    
		  } 
	}
	/**
	 * Clears the backing list in place, so the caller's list empties too, then redraws so no rows
	 * show.
	 */
	public void removeAll(){
		if(dateExams != null){
			dateExams.clear();
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dateExams.size();
	}

	@Override
	public Object getItem(int position) {
		return dateExams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
			ViewHolder viewHolder;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_date_exam, null);
				viewHolder.tv_date_exam = (TextView) convertView.findViewById(R.id.tv_date_exam);
				viewHolder.tv_already_number = (TextView) convertView.findViewById(R.id.tv_already_number);
				viewHolder.tv_limiting_number = (TextView) convertView.findViewById(R.id.tv_limiting_number);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag(); 
			}
			DateExam dateExam = dateExams.get(position);
			viewHolder.tv_date_exam.setText(dateExam.getFdate());
			viewHolder.tv_limiting_number.setText(dateExam.getFlimidatenums());
			viewHolder.tv_already_number.setText(dateExam.getFnums());
			
			// 根据isSelected来设置checkbox的选中状况  
			viewHolder.checkBox.setChecked(isSelected.get(position) == null ? false : isSelected.get(position)); 
			// A click toggles the box on screen first, but notifyDataSetChanged then redraws every
			// box from the map, so the map is what counts.
			viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 重新设置Map集合
					boolean isCheck = Boolean.TRUE.equals(isSelected.get(position)) ? false : true;

					// The new value is computed before every key is reset, and only the clicked
					// row gets it; e.g. with row 1 checked, clicking row 2 leaves only 2 true, and
					// clicking row 2 again leaves none.
					for (Integer p : isSelected.keySet()) {
						isSelected.put(p, false);
					}
					isSelected.put(position, isCheck);
					notifyDataSetChanged();
				}
			});
			return convertView;
	}
	
	
	private class ViewHolder{
		private TextView tv_date_exam;
		private TextView tv_already_number;
		private TextView tv_limiting_number;
		private CheckBox checkBox;
	}
}
