/*
 * Base for fragments that load rootView themselves and then call setGui and init.
 */
package com.solsavan.healthbutler.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 碎片基类：子类在 onCreateView 中自己加载 rootView，再 setGui、init
 */
public abstract class BaseFragment extends Fragment {

	protected View rootView;

	protected Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs after the fragment is attached, so getActivity() is not null here.
		context = getActivity();
	}

	/** 查找控件 */
	public abstract void setGui();

	/** 设置监听并加载数据 */
	public abstract void init();
}
