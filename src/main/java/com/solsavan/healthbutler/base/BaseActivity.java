/*
 * Base for screens that set their own content and then call setGui and init. onCreate stores the
 * activity as context and passes a weak reference to it to AppContext.
 */
package com.solsavan.healthbutler.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solsavan.healthbutler.AppContext;

import java.lang.ref.WeakReference;

/**
 * 界面基类：子类在 onCreate 中自己 setContentView、setGui、init
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// With a weak reference, the registry can hold the screen without keeping it alive after
		// it is destroyed.
		AppContext.getInstance().pushTask(new WeakReference<BaseActivity>(this));
	}

	/** 查找控件 */
	public abstract void setGui();

	/** 设置监听并加载数据 */
	public abstract void init();
}
