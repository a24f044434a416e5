/*
 * Displays family members with code, status badge, name, relation, creation date and audit date.
 * The trimmed status string decides two things: status "1" gets a green badge and shows the audit
 * date, while any other value gets a red badge and a fixed Chinese notice in place of the audit
 * date.
 */
package com.solsavan.healthbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.entity.FamilyMember;

import java.util.List;

public class FamilyMemberAdapter extends BaseAdapter{

	private Context context;
	private List<FamilyMember> fmList;
	
	/**
	 * Keeps the list by reference; rows read it on each getView.
	 */
	public FamilyMemberAdapter(Context context,
			List<FamilyMember> fmList) {
		this.context = context;
		this.fmList = fmList;
	}

	@Override
	public int getCount() {
		return fmList.size();
	}

	@Override
	public Object getItem(int position) {
		return fmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_all_family_members, null);
				viewHolder.tvCode = (TextView) convertView.findViewById(R.id.tv_familyCode);
				viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_familyStatus);
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_familyName);
				viewHolder.tvRelation = (TextView) convertView.findViewById(R.id.tv_familyRelation);
				viewHolder.tvCreatedate = (TextView) convertView.findViewById(R.id.tv_familyCreatedate);
				viewHolder.tvAuditdate = (TextView) convertView.findViewById(R.id.tv_familyAuditdate);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag(); 
			}
			FamilyMember fm = fmList.get(position);
			viewHolder.tvCode.setText(fm.getCode());
			// Trimmed once and reused by both checks, so surrounding spaces like " 1 " still count
			// as status 1.
			String memberStatus = fm.getStatus().trim();
			// Both branches set the badge text from getStatusname; only the background differs,
			// and setting it on every bind keeps recycled rows from keeping the old colour.
			if (memberStatus.equals("1")) {
				viewHolder.tvStatus.setBackgroundResource(R.drawable.family_member_status_green);
				viewHolder.tvStatus.setText(fm.getStatusname());
			}else {
				viewHolder.tvStatus.setBackgroundResource(R.drawable.family_member_status_red);
				viewHolder.tvStatus.setText(fm.getStatusname());
			}
			viewHolder.tvName.setText(fm.getName());
			viewHolder.tvRelation.setText(fm.getRelationname());
			viewHolder.tvCreatedate.setText(fm.getCreatedate());
	        if (memberStatus.equals("1")) {
	        	viewHolder.tvAuditdate.setText(fm.getAuditdate());
			}else {
				// Shown instead of an audit date, saying the member has not been reviewed yet.
				viewHolder.tvAuditdate.setText("该成员还未审核");
			}
			return convertView;
	}
	
	private class ViewHolder{
		private TextView tvCode;
		private TextView tvStatus;
		private TextView tvName;
		private TextView tvRelation;
		private TextView tvCreatedate;
		private TextView tvAuditdate;
	}
}
