/*
 * Shows a paged feed of the current chat user's posts and lets the user reload it, page through
 * it, comment, reply, edit and delete entries. refreshUI fetches a page with a "mymsglist" request
 * and parses the JSON into DynamicContent items, each holding its ReplyComment children. It fills
 * the shared news list, which the adapter renders in place. The adapter's callbacks record the
 * target post and reply mode (commentDynamic, child, replyChild) before commitComment sends the
 * text; on success, refreshList appends the comment locally. currPage is shared state:
 * pull-to-refresh and a successful edit reset it to 1, reaching the bottom raises it, and failed
 * or empty loads roll it back. A connectivity receiver, registered in onCreate and unregistered in
 * onDestroy, toggles the offline error view.
 */
package com.solsavan.healthbutler.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.adapter.EaseDynamicAdapter;
import com.solsavan.healthbutler.adapter.EaseDynamicAdapter.AvatarClickListener;
import com.solsavan.healthbutler.adapter.EaseDynamicAdapter.CommentListener;
import com.solsavan.healthbutler.adapter.EaseDynamicAdapter.EditNewListener;
import com.solsavan.healthbutler.adapter.EaseDynamicAdapter.ReplyListener;
import com.solsavan.healthbutler.bean.DynamicContent;
import com.solsavan.healthbutler.bean.ReplyComment;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseNewsActivity extends EaseBaseActivity {
	private static final String TAG = "EaseNewsActivity";
	private SwipeRefreshLayout layout;
	private ListView listView;
	/**
	 * Same list instance given to the adapter in setUpView; it is only mutated in place followed
	 * by notifyDataSetChanged, so it must not be reassigned after the adapter is built.
	 */
	private List<DynamicContent> news;// 动态列表
	private EaseDynamicAdapter mAdapter;
	private TextView error;
	// 网络状态广播接收器
	private ConnectionReceiver receiver;
	// 当前的网络类型
	private boolean wifi = false, gprs = false;
	private boolean netAvailable = true;
	// 评论框
	private RelativeLayout layout_comment;
	private Button commit_comment;
	private EditText comment_content;
	protected InputMethodManager inputMethodManager;
	/**
	 * Used both when starting the edit screen and when matching its result in onActivityResult.
	 */
	public static final int REQUEST_CODE_EDIT_NEW = 9;// 编辑文章的requetcode
	private PopupWindow window;
	/**
	 * Sent as "pagecount", the number of rows requested per page.
	 */
	private static final int PAGE_COUNT = 10;// 每次请求的行数
	/**
	 * Set by the adapter callbacks; commitComment reads it to decide whether to prefix the message
	 * with the reply target.
	 */
	private boolean replyChild = false;// 是回复父级还是子级
	private ReplyComment child;
	private DynamicContent commentDynamic;// 被评论的新闻
	/**
	 * Joins the sender's nick, the replied-to nick and the text, e.g. "Ann" + CLIP + "Bob" + CLIP
	 * + "hi" gives "Ann-c-Bob-c-hi".
	 */
	private static final String CLIP = "-c-";
	// 分页
	private int currPage = 1;
	private boolean more = false;
	private LinearLayout load_more;
	private PullToRefreshView pullToRefreshView;
	/**
	 * Written by onScroll on every scroll callback and read by onScrollStateChanged to decide
	 * whether to load the next page.
	 */
	private boolean isBottom = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		// Fetched before any view is touched because hideSoftKeyboard dereferences it directly.
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// onReceive runs on the main thread, so it cannot run before onCreate returns and initView
		// has assigned the error view it updates.
		registerReceivers();
		initView();
		// Must come after initView, since it wires listeners onto the views found there and
		// triggers the first load.
		setUpView();
	}

	private void initView() {
		layout = (SwipeRefreshLayout) findViewById(R.id.pullToRefreshView);
		listView = (ListView) findViewById(R.id.news_list);
		error = (TextView) findViewById(R.id.show_error);
		load_more = (LinearLayout) findViewById(R.id.load_more);
		// 评论框
		layout_comment = (RelativeLayout) findViewById(R.id.layout_comment);
		commit_comment = (Button) findViewById(R.id.commit_comment);
		comment_content = (EditText) findViewById(R.id.comment_content);
	}

	/**
	 * 显示评论布局
	 * 
	 */
	private void showCommentLayout(boolean show) {
		if (show) {
			layout_comment.setVisibility(View.VISIBLE);
		} else {
			layout_comment.setVisibility(View.GONE);

		}
	}

	/**
	 * 收起软键盘
	 */
	@Override
	protected void hideSoftKeyboard() {
		// Skips the call when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN; otherwise
		// it needs a focused view to supply the window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void setUpView() {
		layout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull always restarts from page 1, and refreshUI(false) replaces the list
				// rather than appending.
				currPage = 1;
				refreshUI(false);
			}
		});
		news = new ArrayList<DynamicContent>();
		mAdapter = new EaseDynamicAdapter(news, this);
		 // Any touch on the list closes the comment box, the keyboard and an open popup; returning
		 // false leaves scrolling and item clicks unaffected.
		 listView.setOnTouchListener(new View.OnTouchListener() {  
		         @Override  
		         public boolean onTouch(View v,MotionEvent event) {  
		        	 showCommentLayout(false);
		        	 hideSoftKeyboard();
		        	 if (window != null && window.isShowing()) {
		        		 window.dismiss();
		        	 }
		             return false;  
		         }  
		     });  
		// 滑动到底部的响应事件
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only once scrolling settles with the last row visible;
				// refreshUI undoes the increment if the load fails or returns nothing, e.g. 2
				// becomes 3 and then returns to 2.
				if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					currPage ++;
					refreshUI(true);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row is on screen, e.g. first visible 5 plus 5 visible rows
				// equals 10 total.
				isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		mAdapter.setCommentListener(new CommentListener() {

			@Override
			public void newComment(View v, DynamicContent content) {
				comment_content.requestFocus();
				comment_content.setHint("");
				// Clears reply mode so commitComment posts the plain text as a top-level comment
				// on this post.
				replyChild = false;
				showCommentLayout(true);
				startComment(content);
				ELog.e(TAG, "startComment");
			}

		});
		mAdapter.setListener(new EditNewListener() {

			@Override
			public void editListener(View v, DynamicContent content) {
				ELog.e(TAG, "showPopupWindow");
				// The edit button toggles the menu: a second tap closes the open popup instead of
				// opening another.
				if (window != null && window.isShowing()) {
					window.dismiss();

				} else {
					showPopupWindow(v, content);
				}
			}
		});
		mAdapter.setReplyListener(new ReplyListener() {

			@Override
			public void reply(View v, ReplyComment item,
					DynamicContent content) {
				showCommentLayout(true);
				// The hint shows the replied-to nickname, and replyChild(content, item) stores it
				// for the message prefix.
				comment_content.setHint("回复:" + item.nickname);
				replyChild = true;
				replyChild(content, item);
			}
		});
		// 跳转到该用户的动态页面
		mAdapter.setAvatarClickListener(new AvatarClickListener() {

			@Override
			public void onAvatarClick(View v, DynamicContent content) {
				// Opens the author's feed, passing the post's uid as "friendid".
				startActivity(new Intent(mContext,
						EaseFriendDynamicActivity.class).putExtra("friendid",
						content.uid));
			}
		});
		listView.setAdapter(mAdapter);
		commit_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commitComment();
			}
		});

		// 进入页面时加载第一页
		layout.setRefreshing(true);
		// Loads page 1 on entry while the refresh spinner is already showing; the response handler
		// turns the spinner off.
		refreshUI(false);
	}

	/**
	 * 使用菜单格式的时候
	 * 
	 * @param v
	 */
	private void showPopupWindow(View v, final DynamicContent content) {

		// A new popup is built on every call and kept in the field so the list's touch listener
		// and the toggle can dismiss it.
		window = new PopupWindow();
		View view = View.inflate(mContext, R.layout.ease_edit_comment_item,
				null);
		ListView list = (ListView) view.findViewById(R.id.comment_edit_list);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				window.dismiss();
				// Row 0 of the menu edits and row 1 deletes; any other position only closes the
				// popup.
				switch (position) {
				case 0:
					editDynamic(content);
					break;
				case 1:
					deleteDynamic(content);
					break;
				}
			}
		});
		// PopupWindow.setWidth takes pixels, so the menu is 200 px wide regardless of screen
		// density.
		window.setWidth(200);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(view);
		window.showAsDropDown(v);

	}

	/**
	 * 删除动态
	 * 
	 * @param content
	 */
	private void deleteDynamic(final DynamicContent content) {
		ELog.e(TAG, "删除动态" + content.id);
		RequestParams params = new RequestParams();
		params.put("method", "delmsg");
		params.put("type", "im");
		params.put("uid", AppContext.getInstance().getChatUid());
		params.put("msgid", content.id);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				ELog.e(TAG, result);
				try {
					JSONObject obj = new JSONObject(result);
					// getString throws when "success" is absent; the catch below then only prints
					// the stack trace, and no toast appears.
					if (obj.getString("success").equals("true")) {
						Tool.DisplayToast_Short(mContext, "删除成功");
						// 从列表中刷新
						news.remove(content);
						mAdapter.notifyDataSetChanged();
					} else {
						String msg = obj.optString("msg");
						if (TextUtils.isEmpty(msg)) {
							Tool.DisplayToast_Short(mContext, "删除失败");

						} else {
							Tool.DisplayToast_Short(mContext, msg);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Tool.DisplayToast_Short(mContext, "删除失败,请检查您的网络设置");
			}
		});

	}

	/**
	 * 编辑动态
	 * 
	 * @param content
	 */
	private void editDynamic(DynamicContent content) {
		ELog.e(TAG, "修改动态" + content.id);
		// 修改动态先跳转到编辑页面，如果成功了，然后从listitem中修改好后再从adapter集合中修改，然后再刷新
		Intent intent = new Intent(this, EaseEditNewsActivity.class);
		// Putting DynamicContent into an extra requires it to be Serializable or Parcelable.
		intent.putExtra("content", content);
		// The result is handled in onActivityResult, which reloads page 1 when the editor returns
		// RESULT_OK.
		startActivityForResult(intent, REQUEST_CODE_EDIT_NEW);
	}

	/**
	 * 新的评论
	 * 
	 * @param content
	 */
	private void startComment(DynamicContent content) {
		commentDynamic = content;
	}

	/**
	 * 回复子级评论
	 * 
	 * @param content
	 */
	private void replyChild(DynamicContent content, ReplyComment item) {

		commentDynamic = content;
		child = item;
	}

	/**
	 * 提交发表的评论，主级或者次级
	 * 
	 */
	private void commitComment() {
		// The wait dialog is shown before validation, so every exit path below has to call
		// hideWaitDialog.
		showWaitDialog("正在提交...");
		String msg = comment_content.getText().toString();
		if (TextUtils.isEmpty(msg)) {
			hideWaitDialog();
			Tool.DisplayToast_Short(mContext, "说点儿什么吧!");
		} else {
			if (replyChild) {// 回复子级
				// In reply mode, the outgoing text is built from the current user's nick, the nick
				// from the last reply tap and the typed text, joined by CLIP.
				msg = AppContext.currentUserNick + CLIP + child.nickname + CLIP
						+ msg;
			}
			// Final copy for the callback; it holds the prefixed text so the locally appended
			// comment matches what was sent.
			final String tempMsg = msg;
			// commentDynamic must already have been set by the newComment or reply callback before
			// the send button is used.
			String msgid = commentDynamic.id;
			RequestParams params = new RequestParams();
			params.put("method", "replymsg");
			params.put("type", "im");
			params.put("uid", AppContext.getInstance().getChatUid());
			params.put("msg", msg);
			params.put("msgid", msgid);
			HttpUtil.get(params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// The dialog and keyboard are dismissed on both success and failure responses.
					hideWaitDialog();
					hideSoftKeyboard();
					String result = new String(responseBody);
					ELog.e(TAG, result);
					try {
						JSONObject obj = new JSONObject(result);
						if (obj.getString("success").equals("true")) {
							Tool.DisplayToast_Short(mContext, "回复成功");
							// 模拟刷新数据
							comment_content.setText("");
							showCommentLayout(false);
							// Appends the sent comment locally instead of reloading the page,
							// which keeps the current page and scroll position.
							refreshList(tempMsg);
						} else {
							String msg = obj.optString("msg");
							if (TextUtils.isEmpty(msg)) {
								Tool.DisplayToast_Short(mContext, "回复失败");
							} else {
								Tool.DisplayToast_Short(mContext, msg);
							}
						}
					} catch (JSONException e) {
						Tool.DisplayToast_Short(mContext, "回复失败");
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					hideWaitDialog();
					hideSoftKeyboard();
					Tool.DisplayToast_Short(mContext, "回复失败,请检查网络设置");
				}
			});
		}
	}

	/**
	 * 动态添加评论，不用从网络重新获取
	 * 
	 * @param msg
	 */
	private void refreshList(String msg) {
		ReplyComment comment = new ReplyComment();
		comment.uid = AppContext.getInstance().getChatUid();
		comment.nickname = AppContext.currentUserNick;
		comment.msg = msg;
		// The index is looked up before the children list is modified; set then writes the same
		// object back at that position.
		int index = news.indexOf(commentDynamic);
		// refreshUI stores children in reverse of the server's order, so a new local comment goes
		// at the end of that reversed list.
		commentDynamic.children.add(comment);
		news.set(index, commentDynamic);
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * 刷新UI
	 * 
	 * @param more是否加载更多，如果是点击刷新，那么为false
	 */
	private void refreshUI(final boolean more) {
		RequestParams params = new RequestParams();
		params.put("method", "mymsglist");
		params.put("type", "im");
		params.put("uid", AppContext.getInstance().getChatUid());
		params.put("pagecount", PAGE_COUNT);
		// The page number is sent as "pagemax", starting at 1.
		params.put("pagemax", currPage);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Both loading indicators are cleared first, whatever the outcome.
				load_more.setVisibility(View.GONE);
				layout.setRefreshing(false);
				String result = new String(responseBody);
				ELog.e(TAG, result);
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("success").equals("true")) {
						JSONArray array = obj.getJSONArray("data");
						// An empty or missing page leads to the toast branch below instead of
						// touching the list.
						if (array != null && array.length() > 0) {
							List<DynamicContent> temp = new ArrayList<DynamicContent>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject o = array.getJSONObject(i);
								String avatar = o.optString("avatar");
								int approval = o.optInt("approval");
								String date = o.optString("date");
								int hits = o.optInt("hits");
								String id = o.optString("id");
								String msg = o.optString("msg");
								int publicstate = o.optInt("publicstate");
								int type = o.optInt("type");
								String uid = o.optString("uid");
								String nickname = o.optString("nickname");
								// getJSONArray throws if "links" or "children" is missing; the
								// catch then discards the whole page and shows the last-page
								// toast.
								JSONArray links = o.getJSONArray("links");
								ArrayList<String> urls = new ArrayList<String>();
								if (links.length() > 0) {
									for (int j = 0; j < links.length(); j++) {
										String link = links.optString(j);
										urls.add(link);
									}
								}

								JSONArray replies = o.getJSONArray("children");
								ArrayList<ReplyComment> childrens = new ArrayList<ReplyComment>();
								if (replies.length() > 0) {
									// Iterates from the last reply to the first, so server order
									// [a, b, c] is stored as [c, b, a].
									for (int n = replies.length() - 1; n >= 0; n--) {
										JSONObject reply = replies
												.getJSONObject(n);
										String c_id = reply.optString("id");
										String c_msg = reply.optString("msg");
										String c_uid = reply.optString("uid");
										String c_nickname = reply
												.optString("nickname");
										ReplyComment child = new ReplyComment();
										child.id = c_id;
										child.msg = c_msg;
										child.nickname = c_nickname;
										child.uid = c_uid;
										childrens.add(child);
									}
								}

								DynamicContent content = new DynamicContent();
								content.avatar = avatar;
								content.approval = approval;
								content.date = date;
								content.hits = hits;
								content.id = id;
								content.msg = msg;
								content.publicstate = publicstate;
								content.type = type;
								content.uid = uid;
								content.nickname = nickname;
								content.links = urls;
								content.children = childrens;
								temp.add(content);

							}

							// Paging appends to the existing rows; a refresh clears the list first
							// so stale rows disappear.
							if (more) {
								news.addAll(temp);
							} else {
								news.clear();
								news.addAll(temp);
							}
							mAdapter.notifyDataSetChanged();
						} else {
							if (news.size() > 0) {
								Tool.DisplayToast_Short(mContext, "最后一页了");
							}else {
								Tool.DisplayToast_Short(mContext, "暂无动态");
							}
							// Rolls back the increment from the scroll listener so the same page
							// is requested again on the next scroll to the bottom.
							if (more) currPage--;
						}

					} else {
						Tool.DisplayToast_Short(mContext, "请求列表失败");
						if (more) currPage--;
					}
				} catch (JSONException e) {
					// Malformed JSON is reported with the same last-page message as an empty page.
					Tool.DisplayToast_Short(mContext, "最后一页了");
					if (more) currPage--;
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				load_more.setVisibility(View.GONE);
				layout.setRefreshing(false);
				// Network failure also restores currPage for a paging request; a refresh leaves it
				// at 1.
				if (more) currPage--;
				Tool.DisplayToast_Short(mContext, "请求列表失败,请检查网络设置");
			}
		});

	}

	/**
	 * 跳转到发布页面
	 * 
	 * @param v
	 */
	public void addNew(View v) {
		startActivity(new Intent(mContext, PublishedActivity.class));
	}

	/**
	 * 跳转到设置网络页面
	 * 
	 * @param v
	 */
	public void setNetWork(View v) {
		// Opens the system wireless settings screen.
		Intent intent = new Intent(
				android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 编辑页面提交成功后刷新列表 **/
		if (resultCode == RESULT_OK) {
			// Only RESULT_OK results are handled, and only the edit request code triggers a
			// reload.
			switch (requestCode) {

			case REQUEST_CODE_EDIT_NEW:
				// After an edit, the feed restarts from page 1 and replaces the list so the
				// changed post shows.
				currPage = 1;
				refreshUI(false);
				break;

			default:
				break;

			}
		}
	}

	private void registerReceivers() {
		receiver = new ConnectionReceiver();
		IntentFilter netFilter = new IntentFilter();
		// Listens for CONNECTIVITY_ACTION broadcasts, which arrive when network connectivity
		// changes.
		netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, netFilter);
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the receiver holds the activity through its
		// outer reference.
		unregisterReceiver(receiver);
	}

	class ConnectionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			ConnectivityManager cm = (ConnectivityManager) EaseNewsActivity.this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeInfo = cm.getActiveNetworkInfo();
			// A null or unavailable active network shows the error view; the wifi/gprs flags are
			// left unchanged in this case.
			if (activeInfo == null || !activeInfo.isAvailable()) {
				// 当前没有可用的网络连接
				error.setVisibility(View.VISIBLE);
				netAvailable = false;
			} else {
				// 有可用的网络
				netAvailable = true;
				NetworkInfo mobile_Info = cm
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifi_Info = cm
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Mobile is checked first, so if both mobile and wifi report connected, gprs is
				// set; if neither is connected, the error view and flags stay as they were.
				if (mobile_Info != null && mobile_Info.isConnected()) {
					// 当前使用的 2G/3G 网络
					error.setVisibility(View.GONE);
					gprs = true;
					wifi = false;
				} else if (wifi_Info != null && wifi_Info.isConnected()) {
					// 当前使用的 WIFI 网络
					error.setVisibility(View.GONE);
					gprs = false;
					wifi = true;
				}
			}
		}
	}
}
