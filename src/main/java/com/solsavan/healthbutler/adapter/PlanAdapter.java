/*
 * Lists intervention plans in item_plan rows that show the person, date, content name and score,
 * with a button that opens PlanInfoActivity for that plan. Rows are recycled through a ViewHolder
 * in the tag, and the button's listener is replaced on every bind. The plan's fields reach the
 * detail screen as separate Intent extras, not as the object itself.
 */
package com.solsavan.healthbutler.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solsavan.healthbutler.PlanInfoActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.entity.InterventionPlan;

import java.util.List;

/**
 * 干预方案列表：每行显示对象、日期、内容和评分，“详情”打开计划详情
 */
public class PlanAdapter extends BaseAdapter {

	private Context context;
	private List<InterventionPlan> planList;

	public PlanAdapter(Context context, List<InterventionPlan> planList) {
		this.context = context;
		this.planList = planList;
	}

	@Override
	public int getCount() {
		return planList.size();
	}

	@Override
	public Object getItem(int position) {
		return planList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_plan, null);
			viewHolder.tvPerson = (TextView) convertView.findViewById(R.id.tv_plan_person);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_plan_date);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_plan_content);
			viewHolder.tvScore = (TextView) convertView.findViewById(R.id.tv_plan_score);
			viewHolder.btnInfo = (Button) convertView.findViewById(R.id.btn_plan_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// plan is final so the click listener can capture it. Each bind captures the plan of the
		// row shown, so a recycled button never opens a plan shown earlier in that row.
		final InterventionPlan plan = planList.get(position);
		viewHolder.tvPerson.setText(plan.getFplanusername());
		viewHolder.tvDate.setText(plan.getFplandate());
		viewHolder.tvContent.setText(plan.getFmaincontentname());
		viewHolder.tvScore.setText("评分：" + plan.getFscore());
		viewHolder.btnInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PlanInfoActivity.class);
				intent.putExtra("planPerson", plan.getFplanusername());
				intent.putExtra("planDate", plan.getFplandate());
				// The content name travels under the key "planState", so the detail screen has to
				// read it by that key.
				intent.putExtra("planState", plan.getFmaincontentname());
				intent.putExtra("planRemark", plan.getFremark());
				intent.putExtra("planScore", plan.getFscore());
				// context should be an Activity, because starting an activity from another kind of
				// context without the new-task flag throws.
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView tvPerson;
		private TextView tvDate;
		private TextView tvContent;
		private TextView tvScore;
		private Button btnInfo;
	}
}
