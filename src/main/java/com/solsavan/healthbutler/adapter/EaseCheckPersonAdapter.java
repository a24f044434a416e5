/*
 * Lists contacts, each with a checkbox, and keeps the checked state in the public sel array,
 * indexed by row position, for callers to read. The state is kept in sel rather than in the views
 * because rows are recycled and would otherwise carry another row's tick.
 */
package com.solsavan.healthbutler.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.util.Tool;

import java.util.List;

/**
 * 带勾选框的联系人列表，sel[i] 为第 i 行是否勾选
 */
public class EaseCheckPersonAdapter extends BaseAdapter {

	private List<EaseUser> data;
	private Context context;
	private LayoutInflater inflater;
	public boolean[] sel;

	public EaseCheckPersonAdapter(List<EaseUser> data, Context context) {
		this.data = data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The array has one slot for each contact present at construction and is not resized if
		// data changes later.
		sel = new boolean[data.size()];
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.em_row_contact_with_checkbox, parent, false);
		}
		EaseUser user = data.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick());
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		// Setting the default avatar first means a recycled row does not keep the previous
		// contact's picture.
		avatar.setImageResource(R.drawable.em_default_avatar);
		Tool.displayImage(context, user.getAvatar(), avatar);
		// 复用的行先去掉旧监听，再按本行的状态勾选
		CheckBox box = (CheckBox) convertView.findViewById(R.id.checkbox);
		// Without this line, setChecked would fire the listener left over from the row's earlier
		// position and overwrite that position's entry in sel.
		box.setOnCheckedChangeListener(null);
		box.setChecked(sel[position]);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// position is captured on each bind, so the flag is written to the row currently
				// shown.
				sel[position] = isChecked;
			}
		});
		return convertView;
	}
}
