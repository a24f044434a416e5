/*
 * Downloads an APK in the background and then opens the system installer for it. doInBackground
 * streams the url into fileName.apk in the app's external files folder and returns that file, or
 * null on any exception. onPostExecute then either shows a toast that starts with title, or starts
 * an install view intent.
 */
package com.solsavan.healthbutler.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版安装包并打开安装界面
 */
public class ApkDownLoad extends AsyncTask<Void, Integer, File> {

	private final Context context;
	private final String url;
	private final String fileName;
	private final String title;

	public ApkDownLoad(Context context, String url, String fileName, String title) {
		// Only the application context is kept, so the task does not hold an activity while it
		// runs.
		this.context = context.getApplicationContext();
		this.url = url;
		this.fileName = fileName;
		this.title = title;
	}

	@Override
	protected File doInBackground(Void... voids) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			InputStream in = conn.getInputStream();
			// An existing file with the same name is overwritten.
			File file = new File(context.getExternalFilesDir(null), fileName + ".apk");
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			ELog.e(title, e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		// A null file means the download failed. title is also used as the log tag above.
		if (file == null) {
			Toast.makeText(context, title + "失败", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Required because the intent is started from the application context, not from an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
