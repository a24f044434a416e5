/*
 * Template base activity that fixes the setup order: register with AppContext, read the Intent
 * extras, build and set the content view, inject the annotated fields, tint the status bar, call
 * initWidgetView, and then send an optional visit-statistics request. Subclasses fill in each step
 * through the abstract hooks and share one waiting dialog that is created on first use.
 */
package com.solsavan.healthbutler.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.SystemBarTintManager;
import com.solsavan.healthbutler.view.WaitingDialog;

import java.lang.ref.WeakReference;

/**
 * 模板界面基类：initParms → 布局 → 注入控件 → initWidgetView
 */
public abstract class IBaseActivity extends FragmentActivity {

	/**
	 * Holds the simple name of the runtime subclass, not of this base class.
	 */
	protected String TAG = getClass().getSimpleName();

	private WaitingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().pushTask(new WeakReference<IBaseActivity>(this));
		// getExtras() returns null when the Intent has no extras, so subclasses must allow for
		// that.
		initParms(getIntent().getExtras());
		View view = bindView();
		if (view == null) {
			view = getLayoutInflater().inflate(bindLayout(), null);
		}
		setContentView(view);
		// Injection comes after setContentView so the annotated fields find their views, and
		// before initWidgetView, which uses them.
		ViewUtils.inject(this);
		// A nonzero resource turns tinting on, and 0 leaves the default bar.
		if (getStatusBarTintResource() != 0) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(getStatusBarTintResource());
		}
		initWidgetView(view);
		RequestParams statistics = appVisitStatisticsParms();
		if (statistics != null) {
			// The response is ignored whether the request succeeds or fails.
			HttpUtil.get(statistics, new com.loopj.android.http.AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] body) {
				}

				@Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] body, Throwable error) {
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		actResume();
	}

	@Override
	protected void onDestroy() {
		// The dialog is closed first so it does not outlive the window it belongs to.
		closeProgressDialog();
		actDestroy();
		super.onDestroy();
	}

	public void showProgressDialog(boolean cancelable, boolean canceledOnTouchOutside) {
		if (progressDialog == null) {
			progressDialog = new WaitingDialog(this);
			progressDialog.setMsg("请稍等……");
		}
		// The flags are applied again on each call, so the latest caller's choice holds even for a
		// dialog already on screen.
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		// Nothing is shown while the activity is finishing, and a dialog that is already up is not
		// shown again.
		if (!isFinishing() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void showProgressDialog(boolean cancelable) {
		showProgressDialog(cancelable, false);
	}

	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 状态栏颜色，0 为默认 */
	public abstract int getStatusBarTintResource();

	public abstract void initParms(Bundle parms);

	public abstract int bindLayout();

	public abstract View bindView();

	public abstract void initWidgetView(View view);

	public abstract void actResume();

	public abstract void actDestroy();

	/** 访问统计参数，null 为不统计 */
	public abstract RequestParams appVisitStatisticsParms();
}
