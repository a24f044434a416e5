/*
 * Downloads a file from url into a local path while showing progress, then opens it as a PDF. The
 * constructor resolves the path and binds the progress views. show displays the dialog and starts
 * an AsyncTask whose background loop copies the stream in 8 KB chunks and publishes a percentage,
 * which the UI thread writes to the bar and label. On completion the dialog dismisses itself and
 * either toasts a failure or fires an ACTION_VIEW intent for the file.
 */
package com.solsavan.healthbutler.whgresp.reportdetial.popupwin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 报告下载对话框：把报告PDF下载到指定路径并显示进度，下载完成后打开
 */
public class LoadProgressDialog extends Dialog {

	private final Activity activity;
	private final String url;
	private final File file;
	private final ProgressBar pbLoad;
	private final TextView tvProgress;

	/**
	 * @param id 报告编号
	 */
	public LoadProgressDialog(Activity activity, String url, String savePath, String id) {
		super(activity, R.style.dialog);
		this.activity = activity;
		this.url = url;
		// /sdcard 是外部存储的旧路径，按外部存储目录解析
		this.file = savePath.startsWith("/sdcard/")
				? new File(Environment.getExternalStorageDirectory(), savePath.substring("/sdcard/".length()))
				: new File(savePath);
		// Non-cancelable, so only onPostExecute closes the dialog once the download ends.
		setContentView(R.layout.dialog_load_progress);
		setCancelable(false);
		pbLoad = (ProgressBar) findViewById(R.id.pb_load);
		tvProgress = (TextView) findViewById(R.id.tv_load_progress);
	}

	@Override
	public void show() {
		super.show();
		new AsyncTask<Void, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... voids) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					// Creates any missing folders so the output stream can open the file.
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int done = 0;
					for (int n; (n = in.read(buffer)) != -1; ) {
						out.write(buffer, 0, n);
						done += n;
						// When the server sends no length, getContentLength returns -1 and the bar
						// stays at 0; for example, length 200000 after 100000 bytes gives 50.
						publishProgress(length > 0 ? done * 100 / length : 0);
					}
					out.close();
					in.close();
					return true;
				} catch (Exception e) {
					ELog.e("LoadProgressDialog", e.toString());
					return false;
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				pbLoad.setProgress(values[0]);
				tvProgress.setText(values[0] + "%");
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				dismiss();
				if (!ok) {
					Tool.DisplayToast_Long(activity, "报告下载失败");
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				activity.startActivity(intent);
			}
		}.execute();
	}
}
