/*
 * Posts a text update with a visibility choice. The spinner's selected position is sent as the
 * state, and picking its last entry opens EaseCheckPerson_NewActivity. That activity's "uid"
 * result is stored in check_uid and sent as users. send validates the text, shows the waiting
 * dialog and posts "addmsg" through HttpUtil.post. Both callbacks close the dialog, and only a
 * "true" success finishes the screen.
 */
package com.solsavan.healthbutler.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布动态：文字、谁可以看（部分好友可见时选人），经 "addmsg" 发布
 */
public class PublishedActivity extends EaseBaseActivity {

	private static final String TAG = "PublishedActivity";
	/**
	 * Request code for the person picker; onActivityResult accepts a result only when it carries
	 * this code.
	 */
	public static final int REQUEST_CODE_CHECKPERSON = 8;
	private EditText words;
	private Spinner state;
	/** 选中的人，逗号分隔；未选时为 null */
	private String check_uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_published);
		words = (EditText) findViewById(R.id.edit_words);
		state = (Spinner) findViewById(R.id.new_openState);
		// Android also fires onItemSelected for the spinner's initial position, so the picker
		// would open at start only if that position were the last entry.
		state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 最后一项“部分好友可见”：选人
				if (position == state.getAdapter().getCount() - 1) {
					// mContext stands in for the activity inside this listener; the picker's
					// result comes back to this activity's onActivityResult.
					startActivityForResult(new Intent(mContext,
							EaseCheckPerson_NewActivity.class), REQUEST_CODE_CHECKPERSON);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or one that returns no data leaves check_uid as it was, possibly
		// null, while the spinner stays on the last entry.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHECKPERSON && data != null) {
			check_uid = data.getStringExtra("uid");
		}
	}

	public void send(View v) {
		String words = this.words.getText().toString();
		// Only empty text is refused. The text is not trimmed, so whitespace alone is sent as is.
		if (TextUtils.isEmpty(words)) {
			Tool.DisplayToast_Short(mContext, "说点儿什么吧...");
			return;
		}
		showWaitDialog("正在发布...");
		RequestParams params = new RequestParams();
		params.put("method", "addmsg");
		params.put("type", "im");
		params.put("uid", AppContext.getInstance().getChatUid());
		params.put("msg", words);
		// The raw position number is what is sent, so its meaning depends on the order of the
		// spinner entries. For example, the first entry sends 0.
		params.put("state", state.getSelectedItemPosition());
		// Sent with every post, whatever the state, and null until a pick has returned a list.
		params.put("users", check_uid);

		// The request goes to the base URL with type and method in the query string, and the same
		// fields are also sent in the body.
		HttpUtil.post(params, "im", "addmsg", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hideWaitDialog();
				String result = new String(responseBody);
				ELog.e(TAG, result);
				try {
					JSONObject o = new JSONObject(result);
					// A reply without success throws JSONException, which is caught below. The
					// dialog is already closed at that point and the screen stays open.
					if (o.getString("success").equals("true")) {
						Tool.DisplayToast_Short(mContext, "发布成功");
						finish();
					} else {
						// The server's msg, or "" if it is absent, is appended to the failure
						// toast.
						Tool.DisplayToast_Short(mContext, "发布失败" + o.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Network failure keeps the screen and the typed text so the user can send again.
				hideWaitDialog();
				Tool.DisplayToast_Short(mContext, "发布失败,请检查您的网络设置");
			}
		});
	}
}
