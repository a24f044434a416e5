/*
 * Application base that keeps weak references to registered activities so that all of them can be
 * finished at once.
 */
package com.solsavan.healthbutler.base;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类：记录打开的界面，以便一次关闭
 */
public abstract class BaseAppContext extends Application {

	private final List<WeakReference<? extends Activity>> tasks = new ArrayList<WeakReference<? extends Activity>>();

	public void pushTask(WeakReference<? extends Activity> task) {
		tasks.add(task);
	}

	/** Finishes every registered activity that is still alive and forgets them all. */
	public void removeAll() {
		for (WeakReference<? extends Activity> task : tasks) {
			Activity activity = task.get();
			// Entries whose activity has been collected, or is already finishing, are skipped.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// This is the only place entries are dropped; pushTask only ever adds.
		tasks.clear();
	}

	public abstract void exitApp();
}
