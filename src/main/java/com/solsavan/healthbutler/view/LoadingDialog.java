/*
 * Waiting dialog that, when cancelled, calls cancel(true) on the AsyncTask last given to
 * setAsyncTask. This asks the task to stop and may interrupt its running thread.
 */
package com.solsavan.healthbutler.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * 加载对话框：取消时一并取消所属任务
 */
public class LoadingDialog extends WaitingDialog {

	private AsyncTask asyncTask;

	public LoadingDialog(Context context) {
		super(context);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (asyncTask != null) {
					asyncTask.cancel(true);
				}
			}
		});
	}

	public void setAsyncTask(AsyncTask asyncTask) {
		this.asyncTask = asyncTask;
	}
}
