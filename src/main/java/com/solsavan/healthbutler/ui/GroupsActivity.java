/*
 * Lists the current user's chat groups and reloads them from the server on every resume and on
 * each swipe-to-refresh. getGroup requests "mygroup" and parses each JSON entry into an EaseGroup
 * in a temporary list. It then replaces the contents of the static grouplist in place, which is
 * the same list the adapter wraps, and passes it to DemoHelper. Because grouplist is static,
 * GroupSimpleDetailActivity reads it to decide whether the user is already a member. Tapping a row
 * opens ChatActivity in group mode, with the group's server id as the chat id.
 */
package com.solsavan.healthbutler.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.DemoHelper;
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

import widget.ContactItemView;

public class GroupsActivity extends BaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this activity exists.
	 */
	public static GroupsActivity instance;
	public static final String TAG = "GroupsActivity";
	private EaseGroupAdapter mAdapter;
	private ListView groupListView;
	/**
	 * A new list is made in each initView. The adapter must wrap this same object, because
	 * getGroup changes its contents rather than reassigning it.
	 */
	protected static List<EaseGroup> grouplist;

	// 发起群聊
	private ContactItemView createGroup;	//创建群聊

	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_fragment_groups);
		instance = this;
		// inputMethodManager is not declared here, so it comes from BaseActivity.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		
	}
	
	private void initView(){
		createGroup = (ContactItemView) findViewById(R.id.create_group);
		createGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入创建群聊页面
				startActivityForResult(new Intent(GroupsActivity.this, EaseNewGroupActivity.class), 0);
			}
		});
		groupListView = (ListView) findViewById(R.id.list);
		grouplist = new ArrayList<EaseGroup>();
		mAdapter = new EaseGroupAdapter(GroupsActivity.this, grouplist);
		groupListView.setAdapter(mAdapter);
		
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
			}
		});
		//声明事件
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取标识符
				EaseGroup group = (EaseGroup) groupListView
						.getItemAtPosition(position);
				Intent intent = new Intent(GroupsActivity.this,
						ChatActivity.class);
				intent.putExtra("group", group);
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				// The chat id goes under "userId" even for groups; chatType tells ChatActivity
				// which kind it is.
				intent.putExtra("userId", group.serverID);
				startActivityForResult(intent, 0);
			}
		});
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on the first show after onCreate and again after returning from any child screen,
		// so the list is refetched each time.
		refresh();
	}

	/**
	 * 搜索群聊
	 * 
	 * @param view
	 */
	public void add(View view) {
		startActivity(new Intent(this,EaseAddGroupActivity.class));
	}

	/**
	 * 刷新数据
	 */
	private void refresh() {
		getGroup();
	}

	public void getGroup() {
		// Turned on when the request starts and turned off in both callbacks.
		swipeRefreshLayout.setRefreshing(true);
		RequestParams params = new RequestParams();
		params.put("method", "mygroup");
		params.put("type", "im");
		params.put("uid", AppContext.getInstance().getChatUid());
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Tool.DisplayToast_Short(GroupsActivity.this, "加载失败");
				swipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				ELog.e(TAG, result);
				swipeRefreshLayout.setRefreshing(false);
				// Parsing into temp first means a JSON error midway jumps to the catch before
				// grouplist is cleared, leaving the old list shown.
				List<EaseGroup> temp = new ArrayList<EaseGroup>();
				try {
					JSONObject obj = new JSONObject(result);
					// A "success" other than "true" leaves the list unchanged, with no toast.
					if (obj.getString("success").equals("true")) {
						JSONArray array = obj.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject o = array.getJSONObject(i);
							// 开始解析参数
							EaseGroup group = new EaseGroup();
							// optString gives an empty string for a missing key, so absent fields
							// become empty instead of failing the parse.
							String approval = o.optString("approval");
							String createdate = o.optString("createdate");
							String createor = o.optString("createor");
							String desc = o.optString("desc");
							String groupid = o.optString("groupid");
							String groupname = o.optString("groupname");
							String ispublic = o.optString("ispublic");
							String managerid = o.optString("managerid");
							String maxuser = o.optString("maxuser");
							String publicstate = o.optString("publicstate");
							String serverid = o.optString("serverid");
							String sys = o.optString("sys");
							String usernum = o.optString("usernum");
							group.approval = approval;
							group.createdate = createdate;
							group.createor = createor;
							group.desc = desc;
							group.groupID = groupid;
							group.groupName = groupname;
							group.isPublic = ispublic;
							group.managerid = managerid;
							group.maxUser = maxuser;
							group.publicState = publicstate;
							group.serverID = serverid;
							group.sys = sys;
							group.usernum = usernum;

							temp.add(group);
						}
						// An empty array (the user left the last group) empties the list here and in
						// DemoHelper.
						grouplist.clear();
						grouplist.addAll(temp);
						// Must follow the changes to the adapter's backing list so the ListView
						// redraws.
						mAdapter.notifyDataSetChanged();
						//更新群聊信息至DemoHelper
						DemoHelper.getInstance().setGroups(grouplist);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * 返回
	 * @param view
	 */
	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * Built with resource 0 because getView inflates its own row layout; data is the same list
	 * object as grouplist.
	 */
	class EaseGroupAdapter extends ArrayAdapter<EaseGroup> {

		List<EaseGroup> data;

		LayoutInflater inflater;

		public EaseGroupAdapter(Context context, List<EaseGroup> objects) {
			super(context, 0, objects);

			data = objects;
			inflater = LayoutInflater.from(context);

		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Recycled rows keep their Holder in the view tag, so the lookups run once per
			// inflated row.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.group_list_item, null);
				holder = new Holder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.group_avatar);
				holder.name = (TextView) convertView.findViewById(R.id.group_name);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			
			// Only the group name is bound here.
			holder.name.setText(data.get(position).groupName);
			
			return convertView;
		}
		
		class Holder{
			ImageView avatar;
			TextView name;
		}
	}

}
