/*
 * Searches chat groups by keyword and opens a group's detail screen when a row is tapped. search
 * sends a "searchgroup" GET through HttpUtil with the chat uid and the trimmed keyword. A valid
 * reply rebuilds two lists, groups and names, then refreshes the adapter that shows names. A tap
 * takes the group at the same position from groups, so the two lists must stay index-aligned.
 */
package com.solsavan.healthbutler.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.bean.EaseGroup;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加群：按关键字搜群，点一个群看简介并加入
 */
public class EaseAddGroupActivity extends BaseActivity {

	private static final String TAG = "EaseAddGroupActivity";

	private EditText keyword;
	/**
	 * Kept in step with names: entry i here is the group whose name is entry i there, and both are
	 * only filled together in the success callback.
	 */
	private final List<EaseGroup> groups = new ArrayList<EaseGroup>();
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ease_add_group);
		keyword = (EditText) findViewById(R.id.edit_keyword);
		ListView listView = (ListView) findViewById(R.id.list);
		// The adapter is given the names list itself, so clearing and refilling names and then
		// calling notifyDataSetChanged is how the rows update.
		adapter = new ArrayAdapter<String>(this, R.layout.group_list_item, R.id.group_name, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes groups directly, which works only because names, which the list
				// shows, is built in the same order. The EaseGroup goes in as an Intent extra, so
				// it must be Serializable or Parcelable.
				startActivity(new Intent(EaseAddGroupActivity.this, GroupSimpleDetailActivity.class).putExtra("group",
						groups.get(position)));
			}
		});
	}

	/** 搜索 */
	public void search(View view) {
		RequestParams params = new RequestParams();
		params.put("method", "searchgroup");
		params.put("type", "im");
		params.put("uid", AppContext.getInstance().getChatUid());
		params.put("keyword", keyword.getText().toString().trim());
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String result = new String(bytes);
				ELog.e(TAG, result);
				try {
					JSONObject object = new JSONObject(result);
					// Any success value other than the string "true" counts as failure and keeps
					// the previous results on screen. A missing key throws JSONException, which is
					// caught below.
					if (!object.getString("success").equals("true")) {
						Tool.DisplayToast_Short(EaseAddGroupActivity.this, "搜索失败");
						return;
					}
					JSONArray array = object.getJSONArray("data");
					// Both lists are cleared only after the reply has been accepted, so a failed
					// search leaves the old results in place.
					groups.clear();
					names.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						EaseGroup group = new EaseGroup();
						// optString gives "" for a missing field, so an incomplete entry still
						// yields a row instead of aborting the whole parse.
						group.groupID = o.optString("groupid");
						group.serverID = o.optString("serverid");
						group.groupName = o.optString("groupname");
						group.createor = o.optString("createor");
						group.desc = o.optString("desc");
						group.publicState = o.optString("publicstate");
						groups.add(group);
						names.add(group.groupName);
					}
					adapter.notifyDataSetChanged();
					// An empty data array still refreshes the list, which is now blank, and then
					// tells the user that nothing matched.
					if (groups.isEmpty()) {
						Tool.DisplayToast_Short(EaseAddGroupActivity.this, "没有找到相关的群");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				// On a network failure the lists are left untouched and only a toast is shown.
				Tool.DisplayToast_Short(EaseAddGroupActivity.this, "搜索失败,请检查网络设置");
			}
		});
	}
}
