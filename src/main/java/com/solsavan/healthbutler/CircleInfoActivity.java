/*
 * Shows and posts comments for one subject, which is an event by default. subject() supplies the
 * type code, id and name, and subclasses override it to comment on other things. init stores that
 * triple before any request reads it. request sends both the list call and the post call to the
 * same endpoint, and its success handler tells them apart by whether the reply has "data". A list
 * reply replaces the shared comments list behind the adapter, while a post reply clears the input
 * and fetches the list again.
 */
package com.solsavan.healthbutler;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.entity.Circle;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论：活动（extra "circle"，IS_CIRCLE 为 false）的评论，最新的在前；发表评论
 */
public class CircleInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Type code, id and display name at indices 0, 1 and 2; set once in init and read by every
	 * request.
	 */
	private String[] subject;
	private EditText etComment;
	/**
	 * Backing list of the adapter; it is changed in place and followed by notifyDataSetChanged so
	 * the ListView shows the new rows.
	 */
	private List<String> comments = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_info);
		setGui();
		init();
	}

	/** 评论对象：ftype（1 活动，2 资讯）、ID、名称 */
	protected String[] subject() {
		// Assumes the extra is present; without it circle is null and the next line throws.
		Circle circle = (Circle) getIntent().getSerializableExtra("circle");
		return new String[] {"1", circle.getId(), circle.getName()};
	}

	@Override
	public void setGui() {
		etComment = (EditText) findViewById(R.id.et_comment);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, comments);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
	}

	@Override
	public void init() {
		subject = subject();
		((TextView) findViewById(R.id.title_tv)).setText("评论");
		((TextView) findViewById(R.id.tv_name)).setText(subject[2]);
		findViewById(R.id.back_ly).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		// Passing a null message makes this a plain list fetch.
		request("eventapppllist", null);
	}

	@Override
	public void onClick(View v) {
		// Read before the branch; the back button ignores it.
		String text = etComment.getText().toString().trim();
		if (v.getId() == R.id.back_ly) {
			finish();
		} else if (text.length() == 0) {
			Tool.DisplayToast_Short(context, "请输入评论内容");
		} else {
			// Posts the trimmed text; the list is reloaded only after the server accepts it.
			request("eventapppl", text);
		}
	}

	/** 取评论列表，或发表评论 fmsg（成功后清空输入框并重取列表） */
	private void request(String method, String fmsg) {
		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("ftype", subject[0]);
		params.put("ftid", subject[1]);
		params.put("fmsg", fmsg);
		HttpUtil.post(params, "eventcode", method, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// Only the exact string "true" counts as success; any other value shows the
					// server's msg.
					if (!json.getString("success").equals("true")) {
						Tool.DisplayToast_Short(context, json.getString("msg"));
					} else if (json.has("data")) {
						JSONArray data = json.getJSONArray("data");
						// Cleared before refilling so a reload after posting does not duplicate
						// rows.
						comments.clear();
						for (int i = 0; i < data.length(); i++) {
							JSONObject c = data.getJSONObject(i);
							// Each row is the poster's name and date on one line, then the message
							// on the next.
							comments.add(c.getString("fname") + " " + c.getString("fdate") + "\n" + c.getString("fmsg"));
						}
						adapter.notifyDataSetChanged();
					} else {
						etComment.setText("");
						// Fetches the list again so the new comment appears.
						request("eventapppllist", null);
					}
				} catch (JSONException e) {
					// A malformed reply is only logged, and the list keeps its previous rows.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Tool.DisplayToast_Short(context, getString(R.string.error_service));
			}
		});
	}
}
