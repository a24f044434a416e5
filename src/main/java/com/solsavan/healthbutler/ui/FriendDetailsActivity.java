/*
 * Shows another chat user's profile, and from it lets the user chat, send a friend request or edit
 * the friend's remark. It reads the user id and two flags from the launching intent and decides
 * whether the add-friend button replaces the details layout. It then fetches the profile from the
 * server and fills the views. The friend check trusts the intent flag first and otherwise looks
 * the id up in AddrListFragment.content. A positive lookup also sets the isFriend field, which
 * later decides whether the edit link appears. After the remark editor returns, RESULT_OK reloads
 * the profile and DEL_CODE closes this screen as well.
 */
package com.solsavan.healthbutler.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.ui.easefragment.AddrListFragment;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendDetailsActivity extends Activity {

	private static final String TAG = "FriendDetailsActivity";

	private ImageView avater;// 好友头像
	private TextView nick;// 好友昵称
	private TextView ID;// ID
	private TextView chick;// 签名
	private TextView date;// 时间
	private TextView type;
	private TextView num;

	private ProgressBar bar;// 进度条
	private Button btn;// 加为好友按钮
	private Button btn_chat;//发送信息
	private LinearLayout layout;// 详细内容布局
	private TextView more;// 编辑好友信息

	private String uid;// 好友的ID
	private String nickName;// 好友的备注
	/**
	 * onActivityResult treats this result code from the edit screen as a deletion and finishes
	 * this activity too.
	 */
	public static final int DEL_CODE = 8;// 删除好友返回码
	/**
	 * Starts from the "isfriend" extra; the isFriend() lookup can only raise it to true, never
	 * lower it.
	 */
	private boolean isFriend = false;// 是否是好友
	/**
	 * Set from the "see" extra; when true the chat button is hidden.
	 */
	private boolean seeMode = false;

	// 请求码
	private static final int REQUEST_CODE = 0X90;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_details);
		// The "userId" extra is required: setUpView calls uid.equals directly.
		uid = getIntent().getStringExtra("userId");
		isFriend = getIntent().getBooleanExtra("isfriend", false);
		seeMode = getIntent().getBooleanExtra("see", false);
		// initView must run first, because setUpView writes into the views it looks up.
		initView();
		setUpView();
	}

	private void initView() {
		avater = (ImageView) findViewById(R.id.friend_avater);
		nick = (TextView) findViewById(R.id.friend_nick);
		ID = (TextView) findViewById(R.id.friend_id);
		chick = (TextView) findViewById(R.id.friend_chick);
		date = (TextView) findViewById(R.id.friend_time);
		type = (TextView) findViewById(R.id.friend_type);
		num = (TextView) findViewById(R.id.friend_num);
		bar = (ProgressBar) findViewById(R.id.progressBar);
		layout = (LinearLayout) findViewById(R.id.friend_layout);
		btn = (Button) findViewById(R.id.add_friend);
		btn_chat = (Button) findViewById(R.id.start_chat);
		more = (TextView) findViewById(R.id.more);
	}
	
	/**
	 * 查询通讯录中是否已有该好友，有则同时记录到isFriend
	 */
	private boolean isFriend(){
		boolean friend = true;
		// contains() compares with EaseUser.equals, so a new EaseUser built from uid is enough as
		// the probe.
		EaseUser user = new EaseUser(uid);
		if(AddrListFragment.content.contains(user)){
			isFriend = true;
		}else{
			friend = false;
		}
		return friend;
	}

	/**
	 * 判断此条目是否已经添加，以决定是否显示加入好友按钮
	 */
	private void setUpView() {
		ID.setText("ID:" + uid);
		// The add button replaces the details layout only when all three checks fail: the intent
		// flag, the own-id check and the contact-list lookup. For example, opening your own chat
		// id never shows the add button.
		if (!isFriend) {
			if (!uid.equals(AppContext.getInstance().getChatUid())) {
				if(!isFriend()){
					layout.setVisibility(View.GONE);
					btn.setVisibility(View.VISIBLE);
				}
				
			}
		}
		if(seeMode){
			btn_chat.setVisibility(View.GONE);
		}
		// The profile is requested whatever the friend status, so details load even when the
		// layout is hidden.
		getFriendInfo();
	}

	/**
	 * 获取好友信息
	 */
	public void getFriendInfo() {
		RequestParams params = new RequestParams();
		params.put("method", "getfriendinfo");
		params.put("type", "im");
		params.put("friendid", uid);
		params.put("uid", AppContext.getInstance().getChatUid());
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Any request failure closes the screen after the toast, so a half-filled page
				// never stays open.
				bar.setVisibility(View.GONE);
				Tool.DisplayToast_Short(FriendDetailsActivity.this, "好友信息获取失败,请检查网络设置");
				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				bar.setVisibility(View.GONE);
				// For friends the edit link appears as soon as any successful HTTP response
				// arrives, before the body is parsed.
				if(isFriend)
				more.setVisibility(View.VISIBLE);
				String result = new String(responseBody);
				ELog.e(TAG, result);
				try {
					JSONObject obj = new JSONObject(result);
					// Only a "success" value equal to the string "true" fills the views; anything
					// else just shows a toast and keeps the layout defaults.
					if (obj.get("success").equals("true")) {
						JSONObject o = obj.getJSONObject("data");
						String time = o.optString("date");// 用户注册时间
						String nickname = o.optString("nickname");// 昵称
						String path = o.optString("avatar");// 头像路径
						String utype = o.optString("utype");// 用户类型
						String policenumber = o.optString("policenumber");// 执法编码
						String signature = o.optString("signature");// 个性签名
						
						// Kept so more() can hand the current remark to the edit screen; it stays
						// null until a load has succeeded.
						nickName = nickname;
						
						date.setText(time);
						nick.setText("(" + nickname + ")");
						Tool.displayImage(FriendDetailsActivity.this, path,
								avater);

						// Every utype other than "2" is labelled as an ordinary user.
						if (utype.equals("2")) {
							type.setText("咨询师");
						} else {
							type.setText("一般用户");
						}
						num.setText(policenumber);
						// An empty signature keeps the text from the layout.
						if (!TextUtils.isEmpty(signature))
							chick.setText(signature);

					} else {
						Tool.DisplayToast_Short(FriendDetailsActivity.this, "好友信息获取失败");
					}
				} catch (JSONException e) {
					// Parse errors are only printed; the spinner is already hidden and any fields
					// set so far stay.
					e.printStackTrace();
				}
			}

		});
	}
	
	/**
	 * 点击进入聊天
	 * @param v
	 */
	public void startChat(View v){
 		 Intent intent = new Intent(FriendDetailsActivity.this, ChatActivity.class);
 		 // All extras of the launching intent go unchanged to the chat screen. This screen then
 		 // closes, so Back from chat skips it.
 		 Bundle bundle = getIntent().getExtras(); 
 		 intent.putExtras(bundle); 
		 startActivity(intent);
		 finish();
	}

	/**
	 * 点击加入好友
	 * 
	 * @param v
	 */
	public void addFriend(View v) {
		// 跳转到填写验证消息界面
		Intent intent = new Intent(FriendDetailsActivity.this, AddContactActivity.class);
		intent.putExtra("uid",uid);
		startActivity(intent);
	}

	/**
	 * 编辑备注
	 * 
	 * @param v
	 */
	public void more(View v) {
		// 跳转到编辑好友界面
		Intent intent = new Intent(FriendDetailsActivity.this, EaseEditFriendActivity.class);
		intent.putExtra("friendid",uid);
		intent.putExtra("nickname", nickName);
		
		// REQUEST_CODE lets onActivityResult tell this editor's result apart.
		startActivityForResult(intent, REQUEST_CODE);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, and result codes other than the two below, are ignored.
		if(requestCode == REQUEST_CODE){
			if(resultCode == RESULT_OK){
				//更新内容
				getFriendInfo();
			}else if(resultCode == DEL_CODE){
				finish();
			}
		}
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}

}
