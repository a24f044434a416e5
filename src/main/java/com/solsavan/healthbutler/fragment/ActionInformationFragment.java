/*
 * Shows the name of the activity handed to the hosting screen, followed by a fixed no-information
 * line.
 */
package com.solsavan.healthbutler.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.base.BaseFragment;
import com.solsavan.healthbutler.entity.Action;

/**
 * @category 活动资讯：显示宿主界面传来的活动名称
 */
public class ActionInformationFragment extends BaseFragment {

	private TextView tvContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_action_information, container, false);
		// setGui must run before init, since init writes into the tvContent that setGui looks up.
		setGui();
		init();
		return rootView;
	}

	@Override
	public void setGui() {
		tvContent = (TextView) rootView.findViewById(R.id.tv_content);
	}

	@Override
	public void init() {
		// Read from the host activity's intent, not from the fragment arguments, so the host must
		// be started with an Action under the key "action".
		Action action = (Action) getActivity().getIntent().getSerializableExtra("action");
		tvContent.setText(action.getfVARCHAR7() + "\n暂无活动资讯");
	}
}
