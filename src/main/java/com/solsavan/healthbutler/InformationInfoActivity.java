/*
 * Shows one information item passed in through the intent and lets the user like it. init reads
 * the item, fires a fire-and-forget point request and shows the stored like state and count. It
 * then renders the content either by loading it as a URL in a JavaScript-enabled WebView or as
 * inline HTML. Tapping the like area sends an eventappdz request; on success parseData bumps the
 * count, swaps the icon and marks both isPraised and the item as liked. Leaving by the back button
 * or the back key returns isPraised to the caller as the isParise extra.
 */
package com.solsavan.healthbutler;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.entity.Information;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.ReLoginDialog;
import com.solsavan.healthbutler.view.WaitingDialog;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationInfoActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "InformationInfoActivity";
	private Information information;

	private TextView tvTitle;
	private TextView tvDate;
	private TextView tvAmount;
	private ImageView imageDz;
	private View viewDz;

	private WebView webViewContent;
	private ScrollView scrollView;

	private Button btnBack;
	private Button btnShare;
	private Button btnCollect;
	private Button btnComment;

	private ReLoginDialog reLoginDialog;
	private WaitingDialog dialog;

	private View view;
	private View titleView;
	
	/**
	 * Becomes true only after a like succeeds on this screen, and is returned to the caller on
	 * exit.
	 */
	private Boolean isPraised=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_info);

		setGui();
		init();
		
		AppContext.getInstance().pushTask(new WeakReference<>(this));
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnCollect = (Button) findViewById(R.id.btn_collect);
		btnShare = (Button) findViewById(R.id.btn_share);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvDate = (TextView) findViewById(R.id.tv_date);
		webViewContent = (WebView) findViewById(R.id.webView_content);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		titleView = findViewById(R.id.title);

		view = findViewById(R.id.viewInfo);

		viewDz = findViewById(R.id.view_dz);
		tvAmount = (TextView) findViewById(R.id.tv_dzAmount);
		imageDz = (ImageView) findViewById(R.id.img_dz);

		btnComment = (Button) findViewById(R.id.btn_comment);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void init() {
		context = this;
		// The extra key is spelled informaiton, so the sender must use that exact spelling; if the
		// extra is absent, information is null and the next line fails.
		information = (Information) getIntent().getSerializableExtra("informaiton");
		
		// The response is only logged, so a failed point request never changes the screen.
		pointOperation(information.getId());

		// A value of 1, after trimming, means the item is already liked, so the filled thumb icon
		// is shown.
		if (information.getIsPraise().trim().equals("1")) {
			imageDz.setImageResource(R.drawable.encyclopedia_thumb_ok);
		}
		tvAmount.setText(information.getPraiseAmount());

		dialog = new WaitingDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		// Only cancelling by a touch outside is disabled; the back key can still close this
		// dialog.
		dialog.setMsg("正在加载中……");

		btnComment.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		viewDz.setOnClickListener(this);
		btnCollect.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		tvTitle.setText(information.getTitle());
		tvDate.setText(information.getDate());

		// 设置只有title
		tvTitle.setVisibility(View.GONE);
		tvDate.setVisibility(View.GONE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		view.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);

		// A link value of 1 means the content field holds a URL; any other value treats the
		// content as an HTML document.
		if (information.getLink().equals("1")) {
			dialog.show();
			webViewContent.loadUrl(information.getContent());
			WebSettings wSet = webViewContent.getSettings();
			wSet.setJavaScriptEnabled(true);
			webViewContent.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					
					// Dismisses the dialog that was shown before loadUrl once the page has loaded.
					dialog.dismiss();
				}
			});
		} else {
			webViewContent.loadDataWithBaseURL(null, information.getContent(), "text/html", "UTF-8", null);

			webViewContent.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Any link tapped in the inline HTML is opened by whichever app handles
					// ACTION_VIEW for it, not in this WebView.
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return true;
				}
			});
		}
	}
	
	/**
	 * Sends the item id with method point; ftype and the other fields are the same on every call.
	 */
	private void pointOperation(String informationId) {
		RequestParams params = new RequestParams();
		params.put("method", "point");
		params.put("type", "abase");
		params.put("authtoken", MainActivity.userToken);
		params.put("ftype", "102");
		params.put("fid", informationId);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.e(TAG, "onSuccess:" + new String(responseBody));
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// a failed request may come without a body
				Log.e(TAG, "onSuccess:" + (responseBody == null ? "" : new String(responseBody)));
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back:
			intent=new Intent();
			intent.putExtra("isParise", isPraised);
			// The caller reads isParise to learn whether a like was added here.
			setResult(RESULT_OK, intent);
			
			finish();

			break;
		case R.id.btn_comment:
			intent= new Intent();
			// The comment screen receives the item under the key information, which is spelled
			// differently from the key init reads.
			intent.putExtra("information", information);
			intent.setClass(context, InformationInfoCommentActivity.class);
			startActivity(intent);

			break;
		case R.id.view_dz:
			// Checks the item's own flag, which parseData sets to 1 after a successful like, so a
			// second tap here only shows a toast.
			if (information.getIsPraise().trim().equals("1")) {
				Tool.DisplayToast_Long(context, "您已经点赞过");
			} else {
				praiseInfo();
			}

			break;

			default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The result is set before super so it is in place when the default back handling finishes
		// the activity; other keys pass straight through.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			
			Intent intent=new Intent();
			intent.putExtra("isParise", isPraised);
			setResult(RESULT_OK, intent);
			
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Shows the wait dialog, which either callback dismisses; a successful response is handled by
	 * parseData.
	 */
	private void praiseInfo() {
		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("method", "eventappdz");
		params.put("type", "eventcode");
		params.put("ftid", information.getId());
		params.put("ftype", "2");
		params.put("fmsg", "咨询的点赞");
		params.put("fvaluetype", "1");

		dialog.show();

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dialog.dismiss();
				parseData(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismiss();
				Tool.DisplayToast_Long(context, "点赞失败");
			}
		});
	}

	/**
	 * A sign of 1 opens the re-login dialog, and parsing continues. On success the shown count is
	 * the item's stored amount plus one, so "5" becomes 6, while the stored amount itself is left
	 * unchanged. A missing key or bad JSON ends in the failure toast.
	 */
	private void parseData(String result) {
		Log.e(TAG, "点赞返回数据：" + result);
		try {
			JSONObject jsonObject = new JSONObject(result.trim());

			String signValue = jsonObject.getString("sign").trim();
			if (signValue != null && signValue.equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}

			if (jsonObject.getString("success").trim().equals("true")) {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));

				tvAmount.setText(String.valueOf(Integer.valueOf(information.getPraiseAmount()) + 1));
				imageDz.setImageResource(R.drawable.encyclopedia_thumb_ok);
				isPraised=true;
				// Updating the item's flag sends later taps on the like area to the already-liked
				// branch.
				information.setIsPraise("1");
			} else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			Tool.DisplayToast_Long(context, "点赞失败");
			e.printStackTrace();
		}
	}
}
