/*
 * Displays one group passed in the "group" extra and lets the user ask to join it. onCreate fills
 * in the name, creator and description from that EaseGroup. It hides the join button when
 * GroupsActivity.grouplist already holds the group. addToGroup refuses publicState "3" or "4" with
 * a toast. Otherwise it calls the group manager on a background thread behind a progress dialog:
 * "2" sends an application, any other state joins directly. Results return through runOnUiThread,
 * and a direct join also sends a local "action_group_changed" broadcast.
 */
package com.solsavan.healthbutler.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.bean.EaseGroup;
import com.solsavan.healthbutler.util.Tool;

public class GroupSimpleDetailActivity extends BaseActivity {


	private TextView tv_name;
	private TextView tv_admin;
	private Button btn_add_group;
	private TextView tv_introduction;
	private ProgressBar progressBar;
	private EaseGroup groupInfo;
	/**
	 * Copied in onCreate; the join code reads groupInfo.serverID directly instead.
	 */
	private String serverID;//群聊serverid
	/**
	 * Local broadcasts stay inside this app's process.
	 */
	private LocalBroadcastManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = LocalBroadcastManager.getInstance(this);
		setContentView(R.layout.em_activity_group_simle_details);
		tv_name = (TextView) findViewById(R.id.name);
		tv_admin = (TextView) findViewById(R.id.tv_admin);
		btn_add_group = (Button) findViewById(R.id.btn_add_to_group);
		tv_introduction = (TextView) findViewById(R.id.tv_introduction);
		progressBar = (ProgressBar) findViewById(R.id.loading);

		groupInfo = (EaseGroup) getIntent().getSerializableExtra(
				"group");
		serverID = groupInfo.serverID;
		if (groupInfo != null) {
			showGroupDetail(groupInfo);
		}
	}
	
	/**
	 * 加入到群聊
	 * 
	 * @param v
	 */
	public void addToGroup(View v) {
		//如果是私有群,需要群内人员邀请才能申请加入
		if(groupInfo.publicState.equals("3")||groupInfo.publicState.equals("4")){
			Tool.DisplayToast_Short(this, "该群为私有群,只能通过群内人员邀请才能进入!");
			return;
		}
		// The strings are resolved on the UI thread and made final so the background runnable can
		// capture them.
		final String st1 = getResources().getString(
				R.string.Is_sending_a_request);
		final String st2 = getResources().getString(R.string.Request_to_join);
		final String st3 = getResources().getString(
				R.string.send_the_request_is);
		final String st4 = getResources().getString(
				R.string.Join_the_group_chat);
		final String st5 = getResources().getString(
				R.string.Failed_to_join_the_group_chat);
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The group manager calls block, so they run off the UI thread; every dialog and view
		// change goes back through runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				try {
					//对此群进行权限判断，如果该群需申请，或者验证，则调用加入群组申请方法
					if(groupInfo.publicState.equals("2")){
						//申请加入公开群
						EMClient.getInstance().groupManager().applyJoinToGroup(groupInfo.serverID, st2);
					}else{
						//加入群组
						EMClient.getInstance().groupManager().joinGroup(groupInfo.serverID);
					}		
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							// Tests the same state again so the toast matches the call that was
							// made.
							if(groupInfo.publicState.equals("2")){
								//申请加入
								Toast.makeText(GroupSimpleDetailActivity.this, st3, Toast.LENGTH_SHORT).show();
							}else{
								//直接成功
								Toast.makeText(GroupSimpleDetailActivity.this, st4, Toast.LENGTH_SHORT).show();
								
								//通知刷新群列表
								Intent intent = new Intent();
								intent.setAction("action_group_changed");
								// The extras carry the key 1 and the group's server id for
								// whatever receives the action.
								intent.putExtra("groupkey", 1);
								intent.putExtra("groupid", groupInfo.serverID);
								manager.sendBroadcast(intent);
							}
							// Disabled after either kind of success, so this screen cannot send a
							// second request.
							btn_add_group.setEnabled(false);
						}
					});
				} catch (final Exception e) {
					// Any exception dismisses the dialog and adds its message to the failure text.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(GroupSimpleDetailActivity.this,
									st5 + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();

	}

	/**
	 * 显示群组信息
	 * 
	 * @param group
	 */
	private void showGroupDetail(EaseGroup group) {
		// No fetch is needed because the group came with the intent, so the spinner is hidden at
		// once.
		progressBar.setVisibility(View.INVISIBLE);
	
		// grouplist is only created in GroupsActivity.initView, and contains() uses
		// EaseGroup.equals.
		if (GroupsActivity.grouplist.contains(group)) {
			// 如果我已经在群里
			btn_add_group.setVisibility(View.GONE);
		}
		
		//设置群详情
		tv_name.setText(group.groupName);
		tv_admin.setText(group.createor);
		tv_introduction.setText(group.desc);
	}

	/**
	 * 返回Icon
	 */
	@Override
	public void back(View view) {
		finish();
	}

}
