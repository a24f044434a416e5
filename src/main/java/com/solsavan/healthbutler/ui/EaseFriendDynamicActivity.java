/*
 * Shows a friend's posts as a paged list that grows as the user scrolls. The friend id comes from
 * the "friendid" extra, and without it the screen closes at once. A swipe refresh resets to page 1
 * and replaces the list. Stopping a scroll at the bottom raises the page and appends the next
 * page. Both paths go through refreshUI, which fetches one page and parses each item into a
 * DynamicContent with its image links and replies. It then changes the news list that the adapter
 * shares in place and notifies the adapter.
 */
package com.solsavan.healthbutler.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.adapter.EaseDynamicAdapter;
import com.solsavan.healthbutler.bean.DynamicContent;
import com.solsavan.healthbutler.bean.ReplyComment;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseFriendDynamicActivity extends EaseBaseActivity {
	private static final String TAG = "EaseFriendDynamicActivity";

	/**
	 * Page size sent as "pagecount" with each request.
	 */
	private static final int PAGE_COUNT = 10;
	/**
	 * Set by onScroll whenever the last row is visible and read when scrolling settles.
	 */
	private boolean isBottom = false;
	/**
	 * Raised before a load-more request and lowered again when that request brings no page (an
	 * empty page, a refusal, a parse error or a network failure), so the next scroll asks for the
	 * same page. A refresh sets it to 1 and leaves it there.
	 */
	private int currPage = 1;

	/** 接收intent过来的参数 */
	private String friendid;

	/** 界面刷新 */
	private SwipeRefreshLayout layout;
	/** 正常布局 */
	private ListView listView; // 信息列表
	private EaseDynamicAdapter mAdapter;
	private List<DynamicContent> news;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			friendid = b.getString("friendid", null);
		}

		// No layout is set on this path, so none of the views are ever looked up.
		if (friendid == null) {
			Tool.DisplayToast_Short(this, "friend not found !");
			finish();
		} else {
			setContentView(R.layout.activity_ease_friend_dynamic);
			layout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
			listView = (ListView) findViewById(R.id.friend_news_list);

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Every settle at the bottom requests the next page, even after an earlier
					// "last page" answer.
					if (isBottom && scrollState == SCROLL_STATE_IDLE) {
						currPage++;
						refreshUI(true);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// E.g. firstVisibleItem 5, visibleItemCount 5, totalItemCount 10 gives true.
					// An empty list gives 0 + 0 == 0, which is also true.
					isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
				}
			});

			// The adapter holds this same list instance, and refreshUI changes it in place, so it
			// must not be reassigned.
			news = new ArrayList<DynamicContent>();
			mAdapter = new EaseDynamicAdapter(news, this);
			listView.setAdapter(mAdapter);

			layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// The page is reset before the request so that "pagemax" asks for page 1.
					currPage = 1;
					refreshUI(false);
				}
			});

			refreshUI(false);
			// Shows the refresh spinner for the first load; both callbacks turn it off.
			layout.setRefreshing(true);
		}
	}

	/**
	 * 刷新列表
	 * 
	 * @param more
	 *            if true append the result to list else clear the list then
	 *            append the result
	 */
	private void refreshUI(final boolean more) {

		RequestParams params = new RequestParams();
		params.put("method", "msglist");
		params.put("type", "im");
		params.put("uid", AppContext.getInstance().getChatUid());
		params.put("friendid", friendid);
		params.put("pagecount", PAGE_COUNT);
		// "pagemax" carries the page number and "pagecount" carries the size, e.g. page 2 with
		// size 10.
		params.put("pagemax", currPage);

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The spinner is stopped first, so it stops even when parsing later fails.
				layout.setRefreshing(false);
				String result = new String(responseBody);
				ELog.e(TAG, "" + result);
				try {
					JSONObject o = new JSONObject(result);
					if (o.getString("success").equals("true")) {
						JSONArray data = o.getJSONArray("data");
						// Only a non-empty array is treated as a page; an empty one means there
						// are no more items.
						if (data != null && data.length() > 0) {
							List<DynamicContent> temp = new ArrayList<DynamicContent>();
							for (int i = 0; i < data.length(); i++) {
								JSONObject item = data.getJSONObject(i);
								String head = item.optString("avatar");
								int approval = item.optInt("approval");
								String date = item.optString("date");
								int hits = item.optInt("hits");
								String id = item.optString("id");
								String msg = item.optString("msg");
								int publicstate = item.optInt("publicstate");
								int type = item.optInt("type");
								String user_id = item.optString("uid");
								String user_nick = item.optString("nickname");
								// links and children are read with getJSONArray, so an item
								// without either one throws and drops the whole page into the
								// catch. The other fields fall back to empty or 0.
								JSONArray links = item.getJSONArray("links");
								ArrayList<String> urls = new ArrayList<>();
								if (links.length() > 0) {
									for (int k = 0; k < links.length(); k++) {
										String l = links.optString(k);
										urls.add(l);
									}
								}

								JSONArray childs = item.getJSONArray("children");
								ArrayList<ReplyComment> childrens = new ArrayList<>();
								if (childs.length() > 0) {
									// replies are added in reverse order
									for (int j = childs.length() - 1; j >= 0; j--) {
										JSONObject child = childs
												.getJSONObject(j);
										String c_id = child.optString("id");
										String c_msg = child.optString("msg");
										String c_uid = child.optString("uid");
										String c_nick = child
												.optString("nickname");
										ReplyComment temp_reply = new ReplyComment();
										temp_reply.id = c_id;
										temp_reply.msg = c_msg;
										temp_reply.nickname = c_nick;
										temp_reply.uid = c_uid;
										childrens.add(temp_reply);
									}
								}
								DynamicContent bean = new DynamicContent();
								bean.avatar = head;
								bean.approval = approval;
								bean.date = date;
								bean.hits = hits;
								bean.id = id;
								bean.msg = msg;
								bean.publicstate = publicstate;
								bean.type = type;
								bean.uid = user_id;
								bean.nickname = user_nick;
								bean.links = urls;
								bean.children = childrens;
								temp.add(bean);
							}

							// Load-more appends after the existing rows, while refresh clears them
							// first, so only a full page reply replaces the list.
							if (more) {
								news.addAll(temp);
							} else {
								news.clear();
								news.addAll(temp);
							}
							// Needed because the list was changed in place rather than handed to
							// the adapter again.
							mAdapter.notifyDataSetChanged();
						} else {
							Tool.DisplayToast_Short(mContext, "最后一页了");
							// E.g. at page 2, a scroll raises currPage to 3. If page 3 comes back
							// empty, currPage drops back to 2, and the next bottom scroll asks for
							// page 3 again.
							if (more) currPage--;
						}
					} else {
						Tool.DisplayToast_Short(mContext, "请求列表失败");
						if (more) currPage--;
					}
				} catch (JSONException e) {
					// A parse error shows the same message as an empty page.
					Tool.DisplayToast_Short(mContext, "最后一页了");
					if (more) currPage--;
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				layout.setRefreshing(false);
				// A network failure undoes the page increase just as an empty reply does.
				if (more) currPage--;
				Tool.DisplayToast_Short(mContext, "请求列表失败,请检查网络设置");
			}
		});
	}
}
