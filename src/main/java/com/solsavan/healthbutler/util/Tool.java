/*
 * Static helpers used across screens. Network helpers go through HttpUtil. Images load on a
 * two-thread pool and are set on the main thread through a handler, but only if the view's tag
 * still matches the url. The two once-a-day checks share firstToday, which stores today's yyyyMMdd
 * date under a key in the step preferences file.
 */
package com.solsavan.healthbutler.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.constant.SPConstant;
import com.solsavan.healthbutler.view.PagerSlidingTabStrip;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 工具类
 */
public class Tool {

	/**
	 * At most two image downloads run at once; the others wait in the pool's queue.
	 */
	private static final ExecutorService imageLoader = Executors.newFixedThreadPool(2);
	/**
	 * Bitmaps are posted back to the main thread through this handler, because views may only be
	 * changed there.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void DisplayToast_Long(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void DisplayToast_Short(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 把异常信息转为提示语 */
	public static String exceptionParse(String exception) {
		if (exception == null) {
			return "未知错误";
		}
		// The checks run in order, so the first match wins. For example,
		// "java.net.SocketTimeoutException" matches Timeout, and text with both Timeout and
		// ConnectException gets the timeout message.
		if (exception.contains("Timeout")) {
			return "连接服务器超时，请稍后再试";
		}
		if (exception.contains("ConnectException") || exception.contains("UnknownHost")) {
			return "无法连接服务器，请检查网络";
		}
		if (exception.contains("JSONException")) {
			return "服务器数据有误";
		}
		// Anything unmatched is shown with the raw exception text appended.
		return "网络异常：" + exception;
	}

	/** 功能使用统计，不等待结果 */
	public static void statisticsCollection(String code, String id) {
		RequestParams params = new RequestParams();
		params.put("type", "abase");
		params.put("method", "visit");
		params.put("module", code);
		// A null id is sent as "".
		params.put("fid", id == null ? "" : id);
		params.put("authtoken", MainActivity.userToken);
		// Both callbacks are empty, so failures are ignored and nothing waits on the reply.
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
			}
		});
	}

	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The view is returned at once and the image appears later, if it loads at all.
		displayImage(context, url, imageView);
		return imageView;
	}

	/** 异步加载网络图片 */
	public static void displayImage(Context context, final String url, final ImageView imageView) {
		// An empty url leaves whatever the view already shows, such as a default image set by the
		// caller.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The tag records the latest url asked for this view. A later call for the same view
		// overwrites it, so the earlier load's bitmap is dropped when it arrives.
		imageView.setTag(url);
		imageLoader.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// A null bitmap means the stream did not decode as an image. A tag
							// mismatch means the view was reused for another url in the meantime.
							if (bitmap != null && url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (IOException e) {
					// Network errors are only logged, and the view keeps its current image.
					ELog.e("Tool", e.toString());
				}
			}
		});
	}

	/**
	 * Reads the whole file into memory before encoding it, and an IOException from opening or
	 * reading goes to the caller.
	 */
	public static String encodeBase64File(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		// Base64.DEFAULT wraps the output with line breaks, which the receiver must accept.
		return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
	}

	/** 列表放在滚动视图中时，按所有行设定高度 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// With no adapter the height is left unchanged.
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) is an unspecified measure, so each row reports its natural height for
			// its content.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. For example, 3 rows of 50 px with a 2 px divider give
		// 150 + 2 * 2 = 154 px, and an empty list gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static void setTabsValue(PagerSlidingTabStrip tabs, DisplayMetrics dm) {
		int mainColor = tabs.getContext().getResources().getColor(R.color.mainColor);
		tabs.setShouldExpand(true);
		tabs.setDividerColor(android.graphics.Color.TRANSPARENT);
		// Sizes are given in dp or sp and converted to pixels with the screen's metrics, then
		// truncated to int. For example, 4 dp at density 2 gives 8 px.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(mainColor);
		tabs.setSelectedTextColor(mainColor);
		tabs.setTabBackground(0);
	}

	public static void translucentStatusNavigationBar(Activity activity, int colorRes) {
		// Below API 21 the call is skipped and the bar keeps its default color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
		}
	}

	/** 计步的日期 yyyyMMdd 转为上传的 yyyy-MM-dd */
	public static String toDashedDate(String date) {
		try {
			// An eight-digit yyyyMMdd string comes back as yyyy-MM-dd. Text that fails to parse is
			// returned unchanged.
			return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyyMMdd").parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/** 每天第一次调用时为真 */
	public static boolean isTodayFirst(Context context) {
		// Uses its own fixed key, separate from the per-account keys built below.
		return firstToday(context, SPConstant.RECORD_DATE);
	}

	/** 每个账号每天第一次调用时为真，"" 为当前登录的账号 */
	public static boolean isTodayAndAccount(Context context, String account) {
		if (TextUtils.isEmpty(account)) {
			// An empty account is replaced by the saved user name from the userData preferences.
			account = context.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("userName", "");
		}
		// One key per account, so each account gets its own first call of the day.
		return firstToday(context, SPConstant.RECORD_ACCOUNT + "_" + account);
	}

	/** 今天还没有记下 key 时记下并返回真 */
	private static boolean firstToday(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SPConstant.SP_STEP, Context.MODE_PRIVATE);
		// Compared as a yyyyMMdd string in the device's time zone, so a new day starts at local
		// midnight.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		if (today.equals(sp.getString(key, ""))) {
			// Every later call on the same day returns false here without writing.
			return false;
		}
		// commit writes before returning, so a call right after this one already sees today's
		// date.
		sp.edit().putString(key, today).commit();
		return true;
	}
}
