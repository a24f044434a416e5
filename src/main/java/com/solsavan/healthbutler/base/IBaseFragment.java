/*
 * Builds a fragment's view through fixed abstract hooks. The subclass first gets the arguments
 * bundle, then supplies either a ready view or a layout id. xUtils then fills its @ViewInject
 * fields, and the widget setup hook runs last.
 */
package com.solsavan.healthbutler.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.loopj.android.http.RequestParams;

/**
 * 模板碎片基类：initParms → 布局 → 注入控件 → initWidgetView
 */
public abstract class IBaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initParms(getArguments());
		View view = bindView();
		// A null from bindView means the layout id from bindLayout is inflated instead.
		if (view == null) {
			view = inflater.inflate(bindLayout(), container, false);
		}
		// Injection must come before initWidgetView, which may use the injected fields.
		ViewUtils.inject(this, view);
		initWidgetView(view);
		return view;
	}

	public abstract void initParms(Bundle mbundle);

	public abstract int bindLayout();

	public abstract View bindView();

	public abstract void initWidgetView(View view);

	/** 访问统计参数，null 为不统计 */
	public abstract RequestParams appVisitStatisticsParms();
}
