/*
 * Shows a paged list of information items for one category, whose TabCode arrives in the fragment
 * arguments. Pages come from the server through HttpUtil: a header pull reloads page 1 and
 * replaces the list, and a footer pull appends the next page. The informations list is shared with
 * InformationAdapter and is changed in place before each notifyDataSetChanged. Tapping an item
 * opens its content either in an external viewer or in InformationInfoActivity for a result. It
 * also sends a read mark and a statistic for the item. currentPosition and goVideo carry the
 * tapped row until the result or the next onResume updates it.
 */
package com.solsavan.healthbutler.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.InformationInfoActivity;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.adapter.InformationAdapter;
import com.solsavan.healthbutler.base.BaseFragment;
import com.solsavan.healthbutler.constant.ParameterValueConstant;
import com.solsavan.healthbutler.constant.RequestCodeConstant;
import com.solsavan.healthbutler.entity.Information;
import com.solsavan.healthbutler.entity.TabCode;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.PullToRefreshView;
import com.solsavan.healthbutler.view.ReLoginDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = "InformationFragment";
	private ListView listView;
	private ImageView imgTop;
	private InformationAdapter informationAdapter;
	/**
	 * 1-based page number, sent as "pagemax". A footer pull advances it before the request, and
	 * it is stepped back when that request fails or brings nothing.
	 */
	private int page = 1;
	private PullToRefreshView pullToRefreshView;
	private List<Information> informations;
	private TabCode tabCode;
	private ReLoginDialog reLoginDialog;
	/**
	 * Index of the last tapped row. onActivityResult and onResume use it to update that item.
	 */
	private int currentPosition;
	/**
	 * Set when an item was opened through ACTION_VIEW. onResume uses it once to mark that item
	 * read, then clears it.
	 */
	private boolean goVideo = false;

	/**
	 * Stores the tab under "tabCode", where onCreate reads it back. init calls tabCode.getId()
	 * without a null check, so the fragment relies on having this argument.
	 */
	public static InformationFragment newInstance(TabCode tabCode) {
		InformationFragment fragment = new InformationFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("tabCode", tabCode);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			tabCode = (TabCode) bundle.getSerializable("tabCode");
			ELog.e(TAG, "code -->" + tabCode);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation. Only the first pass builds it and
		// loads; later passes reuse it and reload only if an earlier load left the list empty.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.fragment_information_info,
					null);

			setGui();

			init();

		} else {

			if (informations != null && informations.size() == 0) {
				pullToRefreshView.headerRefreshing();
				getInformation(page, false);
			}
		}

		// The cached view may still be attached to its previous container, and a view with a
		// parent cannot be added to another one.
		ViewGroup root = (ViewGroup) rootView.getParent();
		if (root != null) {
			root.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void setGui() {
		listView = (ListView) rootView.findViewById(R.id.listView_information);

		imgTop = (ImageView) rootView.findViewById(R.id.img_top);

		pullToRefreshView = (PullToRefreshView) rootView
				.findViewById(R.id.pullToRefreshView);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void init() {
		// The adapter holds this same list instance, so later code fills it in place instead of
		// replacing it.
		informations = new ArrayList<Information>();
		informationAdapter = new InformationAdapter(context, informations,
				tabCode.getId());
		listView.setAdapter(informationAdapter);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		getInformation(page, false);
	}

	/**
	 * 获取咨询信息
	 */
	private void getInformation(int page, final boolean isAdd) {
		RequestParams params = new RequestParams();
		params.put("method", "infolist");
		params.put("type", "info");
		params.put("authtoken", MainActivity.userToken);
		params.put("cid", tabCode.getId());
		params.put("pagemax", Integer.toString(page));
		params.put("pagecount", ParameterValueConstant.PAGE_COUNT);
		// Both callbacks stop both indicators, because which one started the request is not
		// tracked.
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				parseGetInformation(new String(responseBody), isAdd);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// A failure stops the indicators and steps back an append. No message is shown.
				if (isAdd) {
					InformationFragment.this.page -= 1;
				}
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}

		});
	}

	/**
	 * The response carries "sign", "success", "msg" and "data". A sign of "1" shows the relogin
	 * dialog but parsing still goes on. Non-empty data replaces the list on a reload and is
	 * appended on a footer pull. Empty data, a false success or bad JSON steps the page back on an
	 * append, or hides the banner on a reload. For example, at page 2 a footer pull sends page 3;
	 * if that comes back empty, page returns to 2 and no_more_data is shown. A reload with empty
	 * data keeps the old items in the list.
	 */
	private void parseGetInformation(String result, boolean isAdd) {
		Log.e(TAG, tabCode.getName() + ":" + tabCode.getId() + ";资讯信息:" + result);
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			String signValue = jsonObject.getString("sign").trim();
			if (signValue != null && signValue.equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}

			String success = jsonObject.getString("success").trim();
			if (success.equals("true")) {
				JSONArray infoJsonArray = jsonObject.getJSONArray("data");
				if (infoJsonArray.length() > 0) {
					if (!isAdd) {
						informations.clear();
					}
					for (int i = 0; i < infoJsonArray.length(); i++) {
						JSONObject informationJsonObject = infoJsonArray
								.getJSONObject(i);
						String id = informationJsonObject.getString("xxid");
						String title = informationJsonObject.getString("xxmc");
						String content = informationJsonObject
								.getString("xxnr");
						String date = informationJsonObject.getString("xxsj");
						String praiseAmount = informationJsonObject
								.getString("dzs");
						// The collect and share counts are fixed at "1" and are not read from the
						// response.
						String collectAmount = "1";
						String shareAmount = "1";
						String imgTop = informationJsonObject.getString("ftp");
						String senderId = informationJsonObject
								.getString("fbrid");
						String senderName = informationJsonObject
								.getString("fbr");
						String isPraise = informationJsonObject
								.getString("dzbs");
						String commentAmount = informationJsonObject
								.getString("pls");
						String readed = informationJsonObject
								.getString("readed");
						String link = informationJsonObject.getString("link");
						Information information = new Information(id, title,
								content, date, praiseAmount, collectAmount,
								shareAmount, imgTop, senderId, senderName,
								isPraise, commentAmount, readed, link);

						informations.add(information);
					}

					// The banner uses the ftp image of the list's first item. After an append this
					// is still the first item of page 1.
					if (!informations.get(0).getImgTop().trim().equals("")
							&& informations.get(0).getImgTop().trim() != null) {// 加载顶部广告图
						imgTop.setVisibility(View.VISIBLE);
						Log.e(TAG, "url="
								+ informations.get(0).getImgTop().trim());
						Tool.displayImage(context, informations.get(0)
								.getImgTop().trim(), imgTop);
					} else {
						imgTop.setVisibility(View.GONE);
					}

					informationAdapter.notifyDataSetChanged();
					Tool.setListViewHeightBasedOnChildren(listView);

				} else {
					if (isAdd) {
						this.page -= 1;
					} else {
						imgTop.setVisibility(View.GONE);
					}
					Tool.DisplayToast_Long(context,
							context.getString(R.string.no_more_data));
				}
			} else {
				if (isAdd) {
					this.page -= 1;
				} else {
					imgTop.setVisibility(View.GONE);
				}
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			if (isAdd) {
				this.page -= 1;
			} else {
				imgTop.setVisibility(View.GONE);
			}
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Only the pull view from this layout triggers a load.
		switch (view.getId()) {
		case R.id.pullToRefreshView:
			// page is advanced before the request. It is undone on an empty or failed page.
			page++;
			getInformation(page, true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.pullToRefreshView:
			page = 1;
			getInformation(page, false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes informations directly, because the adapter shows that list in the
		// same order.
		Information information = informations.get(position);
		switch (parent.getId()) {
		case R.id.listView_information:
			String fid = information.getId();
			Intent intent = new Intent();
			intent.putExtra("informaiton", information);
			// The video tab, or an lmlb of "2", treats the item's content as a URI for the system
			// viewer, with no result returned; goVideo lets onResume mark it read. Other items go
			// to InformationInfoActivity under the extra key "informaiton" and come back through
			// onActivityResult.
			if (tabCode.getId().trim().equals("video")
					|| tabCode.getLmlb().equals("2")) {

				// 调用系统自带的播放器
				Intent myIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(information.getContent()));
				startActivity(myIntent);
				goVideo = true;
				Log.e(TAG, "InformationVideoActivitystr==");
				currentPosition = position;
			} else {
				intent.setClass(context, InformationInfoActivity.class);
				currentPosition = position;
				startActivityForResult(intent, RequestCodeConstant.REQUEST_CODE);
				Log.e(TAG, "InformationInfoActivity==");
			}
			// Both branches report the statistic and send the read mark.
			statisticsCollection(information.getId());
			submitRedPoint(fid);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestCodeConstant.REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// On RESULT_OK the item is always marked read. When the "isParise" extra is true,
				// the item is also flagged praised and its count is raised by one, for example
				// "12" becomes "13".
				boolean isPraised = data.getBooleanExtra("isParise", false);
				informations.get(currentPosition).setReaded("1");
				if (isPraised) {
					informations.get(currentPosition).setIsPraise("1");
					informations.get(currentPosition).setPraiseAmount(
							String.valueOf(Integer.valueOf(informations
									.get(currentPosition).getPraiseAmount()) + 1));
				}
				informationAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (goVideo) {
			informations.get(currentPosition).setReaded("1");
			informationAdapter.notifyDataSetChanged();
			goVideo = false;
		}
	}

	/**
	 * 提交小红点
	 * 
	 * @param fid
	 */
	private void submitRedPoint(String fid) {
		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("method", "read");
		params.put("type", "abase");
		params.put("ftype", "102");
		params.put("fid", fid);
		params.put("from", "Android");
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				parseSubmitRedPoint(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Tool.DisplayToast_Long(context, context.getString(R.string.error_service));
			}

		});
	}

	/**
	 * 解析提交小红点
	 * 
	 * @param result
	 */
	private void parseSubmitRedPoint(String result) {
		Log.e(TAG, result.trim());
		try {
			// The object is built only to check that the response parses; nothing from it is used.
			new JSONObject(result.trim());
		} catch (JSONException e) {
			Tool.DisplayToast_Long(context, context.getString(R.string.error_service));
			e.printStackTrace();
		}
	}

	/**
	 * 资讯统计接口
	 */
	private void statisticsCollection(String fId) {
		if (tabCode.getName().trim().equals("新闻")) {// 新闻
			Tool.statisticsCollection("3.10", fId);
		} else if (tabCode.getName().trim().equals("讲堂")) {// 讲堂
			Tool.statisticsCollection("3.20", fId);
		} else if (tabCode.getName().trim().equals("典型")) {// 典型
			Tool.statisticsCollection("3.30", fId);
		} else if (tabCode.getName().trim().equals("养生")) {// 养生
			Tool.statisticsCollection("3.40", fId);
		} else if (tabCode.getName().trim().equals("膳食")) {// 膳食
			Tool.statisticsCollection("3.50", fId);
		} else if (tabCode.getName().trim().equals("运动")) {// 运动
			Tool.statisticsCollection("3.60", fId);
		} else if (tabCode.getName().trim().equals("家庭")) {// 家庭
			Tool.statisticsCollection("3.70", fId);
		} else if (tabCode.getName().trim().equals("心理")) {// 心理
			Tool.statisticsCollection("3.80", fId);
		}
	}
}
