/*
 * Shows the actions of one exercise-prescription phase, one item_inter_sport_phase row each. An
 * fmaction of "1" picks the aerobic wording and any other value picks the resistance wording; an
 * fmstate of "1" labels the row 健康 and any other value labels it 患者. The imgs field is JSON array
 * text that supplies at most one picture, and rows without a picture hide the image view.
 */
package com.solsavan.healthbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.entity.InterSporPhase;
import com.solsavan.healthbutler.util.Tool;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * 运动处方某一阶段的动作：有氧运动显示频率、时间与强度，阻抗运动显示组数、运动量与间歇
 */
public class InterventionSportPhaseAdapter extends BaseAdapter {

	private Context context;
	private List<InterSporPhase> list;

	public InterventionSportPhaseAdapter(Context context, List<InterSporPhase> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_inter_sport_phase, null);
		}
		InterSporPhase p = list.get(position);
		String state = "1".equals(p.getFmstate()) ? "健康" : "患者";
		String detail;
		if ("1".equals(p.getFmaction())) {
			((TextView) convertView.findViewById(R.id.tv_sport_action)).setText("有氧运动（" + state + "）");
			detail = "频率：" + p.getFmgroups() + "-" + p.getFmgroupsmax() + "次　时间：" + p.getFmgroupsvalue() + "-"
					+ p.getFmgroupsmaxvalue() + p.getFmunit() + "　强度：" + p.getFmstrength();
		} else {
			((TextView) convertView.findViewById(R.id.tv_sport_action)).setText("阻抗运动（" + state + "）");
			detail = "建议组数：" + p.getFmgroups() + "　目标组数：" + p.getFmgroupsmax() + "　运动量：" + p.getFmgroupsvalue() + "-"
					+ p.getFmgroupsmaxvalue() + p.getFmunit() + "　组间间歇：" + p.getFmgrouprest();
		}
		((TextView) convertView.findViewById(R.id.tv_sport_detail)).setText(detail);
		((TextView) convertView.findViewById(R.id.tv_sport_des)).setText(p.getFmdes());
		// imgs 为图片地址数组的JSON文本，空串表示没有图片，只显示第一张
		ImageView image = (ImageView) convertView.findViewById(R.id.img_sport);
		// Clears the picture a recycled row may still hold before this row's image is decided.
		image.setImageDrawable(null);
		String url = null;
		try {
			// An empty string becomes "[]". imgs must not be null, because length() is called on
			// it.
			JSONArray imgs = new JSONArray(p.getImgs().length() > 0 ? p.getImgs() : "[]");
			if (imgs.length() > 0) {
				url = imgs.getString(0);
			}
		} catch (JSONException e) {
			// Malformed text leaves url null, so the image view is hidden instead of the row
			// failing.
			e.printStackTrace();
		}
		image.setVisibility(url == null ? View.GONE : View.VISIBLE);
		// For ["a.jpg","b.jpg"], url is "a.jpg", and that is the only image passed on.
		Tool.displayImage(context, url, image);
		return convertView;
	}
}
