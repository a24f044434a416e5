/*
 * Shows one tab of a paged activity list, filtered by the tab's id, with pull-to-refresh and
 * load-more. newInstance stores the TabCode in the arguments, and onCreate reads it back. tabCode
 * must be set before onCreateView, which dereferences it. Each onCreateView inflates the view, and
 * init rebuilds the list and adapter and loads page 1. parseGetData builds Action objects from
 * each JSON item and may show a re-login dialog. A tap opens ActionInfoActivity for a result and
 * records a statistics event. Any return from that screen reloads page 1.
 */
package com.solsavan.healthbutler.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.ActionInfoActivity;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.adapter.ActionAdapter;
import com.solsavan.healthbutler.base.BaseFragment;
import com.solsavan.healthbutler.constant.ParameterValueConstant;
import com.solsavan.healthbutler.constant.RequestCodeConstant;
import com.solsavan.healthbutler.entity.Action;
import com.solsavan.healthbutler.entity.TabCode;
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

/**
 * @category 活动
 * 
 */
public class ActionFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {
	private static final String TAG = "ActionFragment";
	/**
	 * The id is passed to Integer.parseInt for the adapter, the detail extra and statistics, so it
	 * must be a numeric string. The name is only logged.
	 */
	private TabCode tabCode;

	private PullToRefreshView pullToRefreshView;
	private ListView listView;

	/**
	 * A new dialog is built for each reply whose sign is "1".
	 */
	private ReLoginDialog reLoginDialog;

	/**
	 * This list is shared with actionAdapter and is replaced on every init.
	 */
	private List<Action> actions;
	private ActionAdapter actionAdapter;

	// 请求网络数据的页码(第page页)
	private int page = 1;

	/**
	 * The TabCode goes into the arguments bundle rather than a field, so onCreate can read it back
	 * after the framework recreates the fragment.
	 */
	public static ActionFragment newInstance(TabCode tabCode) {
		Log.e("ActionFragment", "ID:" + tabCode.getId() + ",Name:" + tabCode.getName());
		ActionFragment actionFragment = new ActionFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("tabCode", tabCode);
		actionFragment.setArguments(bundle);
		return actionFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments, tabCode stays null and onCreateView throws NullPointerException, so
		// instances must come from newInstance.
		if (args != null) {
			tabCode = (TabCode) args.getSerializable("tabCode");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("ActionFragment", tabCode.getName() + ":" + tabCode.getId());
		// The view is inflated afresh on every call, and init rebuilds the list and the adapter.
		// The request then starts again from the first page.
		rootView = inflater.inflate(R.layout.fragment_action, null);
		setGui();
		init();
		return rootView;
	}

	@Override
	public void setGui() {
		// Only looks up views. Listeners and the adapter are attached in init, which therefore has
		// to run after this.
		pullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pullToRefreshView);
		listView = (ListView) rootView.findViewById(R.id.listView);
	}

	@Override
	public void init() {
		// context is set here, not in onCreate, so it is ready before the first request and before
		// any tap handler runs.
		context = getActivity();
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(this);

		actions = new ArrayList<Action>();
		
		// parseInt throws NumberFormatException on a non-numeric tab id.
		actionAdapter = new ActionAdapter(actions, context, Integer.parseInt(tabCode.getId()));
		listView.setAdapter(actionAdapter);

		// The fragment instance can outlive its view, so page is reset to match the freshly
		// emptied list.
		page = 1;
		getData(page, false);
	}

	/**
	 * The request is sent with no waiting dialog; only the pull indicators show progress. The tab
	 * id is sent as status.
	 */
	private void getData(int page, final boolean isAdd) {

		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("method", "eventappquery1");
		params.put("pagemax", Integer.toString(page));

		params.put("pagecount", ParameterValueConstant.PAGE_COUNT);
		params.put("status", tabCode.getId());
		params.put("type", "eventcode");

		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();

				// Both indicators are closed before parsing, whichever gesture started the
				// request.
				parseGetData(new String(responseBody), isAdd);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				// 如果为上拉加载，但是请求失败，则页码-1
				if (isAdd) {
					// This steps the stored field back, not the parameter, so the page stays on
					// the last page loaded.
					ActionFragment.this.page--;
				}
			};
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("ActionFragment", "onResume");
	}

	private void parseGetData(String result, boolean isAdd) {
		
		// The tab name, tab id and full reply are logged together, so a reply can be traced to its
		// tab.
		Log.e("ActionFragment", tabCode.getName() + ":" + tabCode.getId() + ";result:" + result);

		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// sign为"1"时提示重新登录
			String signValue = jsonObject.getString("sign").trim();
			if(signValue != null && signValue.equals("1")){
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			String successValue = jsonObject.getString("success").trim();
			if (successValue.equals("true")) {
				JSONArray jsonData = jsonObject.getJSONArray("data");

				if (jsonData.length() > 0) {
					// Clearing waits until a non-empty page has arrived, so a refresh replaces the
					// items and a load-more appends to them.
					if (!isAdd) {
						actions.clear();
					}

					for (int i = 0; i < jsonData.length(); i++) {
						JSONObject actionObject = jsonData.getJSONObject(i);

						// The keys FVARCHAR1 to 29 and 31 to 34 are each required, 33 in all, and
						// FVARCHAR30 is not read. A missing key aborts the whole page through
						// JSONException, so no item of that reply is added.
						String fVARCHAR1 = actionObject.getString("FVARCHAR1");
						String fVARCHAR2 = actionObject.getString("FVARCHAR2");
						String fVARCHAR3 = actionObject.getString("FVARCHAR3");
						String fVARCHAR4 = actionObject.getString("FVARCHAR4");
						String fVARCHAR5 = actionObject.getString("FVARCHAR5");
						String fVARCHAR6 = actionObject.getString("FVARCHAR6");
						String fVARCHAR7 = actionObject.getString("FVARCHAR7");
						String fVARCHAR8 = actionObject.getString("FVARCHAR8");
						String fVARCHAR9 = actionObject.getString("FVARCHAR9");
						String fVARCHAR10 = actionObject.getString("FVARCHAR10");
						String fVARCHAR11 = actionObject.getString("FVARCHAR11");
						String fVARCHAR12 = actionObject.getString("FVARCHAR12");
						String fVARCHAR13 = actionObject.getString("FVARCHAR13");
						String fVARCHAR14 = actionObject.getString("FVARCHAR14");
						String fVARCHAR15 = actionObject.getString("FVARCHAR15");
						String fVARCHAR16 = actionObject.getString("FVARCHAR16");
						String fVARCHAR17 = actionObject.getString("FVARCHAR17");
						String fVARCHAR18 = actionObject.getString("FVARCHAR18");
						String fVARCHAR19 = actionObject.getString("FVARCHAR19");
						String fVARCHAR20 = actionObject.getString("FVARCHAR20");
						String fVARCHAR21 = actionObject.getString("FVARCHAR21");
						String fVARCHAR22 = actionObject.getString("FVARCHAR22");
						String fVARCHAR23 = actionObject.getString("FVARCHAR23");
						String fVARCHAR24 = actionObject.getString("FVARCHAR24");
						String fVARCHAR25 = actionObject.getString("FVARCHAR25");
						String fVARCHAR26 = actionObject.getString("FVARCHAR26");
						String FVARCHAR27 = actionObject.getString("FVARCHAR27");
						String FVARCHAR28 = actionObject.getString("FVARCHAR28");
						String FVARCHAR29 = actionObject.getString("FVARCHAR29");

						String FVARCHAR31 = actionObject.getString("FVARCHAR31");
						String FVARCHAR32 = actionObject.getString("FVARCHAR32");
						String FVARCHAR33 = actionObject.getString("FVARCHAR33");
						String FVARCHAR34 = actionObject.getString("FVARCHAR34");

						// The 33 values are passed in key order, so the constructor's parameter
						// order must match it.
						Action action = new Action(fVARCHAR1, fVARCHAR2, fVARCHAR3, fVARCHAR4, fVARCHAR5, fVARCHAR6, fVARCHAR7, fVARCHAR8, fVARCHAR9, fVARCHAR10, fVARCHAR11, fVARCHAR12, fVARCHAR13, fVARCHAR14, fVARCHAR15, fVARCHAR16, fVARCHAR17, fVARCHAR18, fVARCHAR19, fVARCHAR20, fVARCHAR21, fVARCHAR22, fVARCHAR23,
								fVARCHAR24, fVARCHAR25, fVARCHAR26, FVARCHAR27, FVARCHAR28, FVARCHAR29, FVARCHAR31, FVARCHAR32, FVARCHAR33, FVARCHAR34);

						actions.add(action);
					}
					actionAdapter.notifyDataSetChanged();
				}
				else {
					// 如果为上拉加载，但是服务器未返回数据，则页码-1
					if (isAdd) {
						page--;
					} else {
						actions.clear();  // 刷新后已没有活动
						actionAdapter.notifyDataSetChanged();
					}
					Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
				}

			}
			else {
				// The server message is shown, and msg must be present or JSONException sends
				// control to the catch path.
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}

		}
		catch (JSONException e) {
			// 如果为上拉加载，但是数据解析失败，则页码-1
			if (isAdd) {
				page--;
			}
			// A parse failure shows a service-error toast rather than the no-more-data one.
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.listView:
				Intent intent = new Intent(context, ActionInfoActivity.class);
				// The position indexes actions directly, because actionAdapter is built on that
				// same list.
				intent.putExtra("action", actions.get(position));
				intent.putExtra("tabCodeId", Integer.parseInt(tabCode.getId()));
				// The request code links to onActivityResult. The result code is not checked
				// there, so any return from the detail screen reloads the list.
				startActivityForResult(intent, RequestCodeConstant.ACTION_TO_ACTION_INFO);
				// fVARCHAR6 is the same field that ActionContentVideoFragment sends as the request
				// id.
				statisticsCollection(actions.get(position).getfVARCHAR6(), Integer.parseInt(tabCode.getId()));

				break;
			default:
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从活动详情返回后，刷新数据
		if (requestCode == RequestCodeConstant.ACTION_TO_ACTION_INFO) {
			// The page is reset to 1 and the header indicator shown, so the reply replaces the
			// list rather than appending to it.
			page = 1;
			pullToRefreshView.headerRefreshing();
			getData(page, false);
		}
		
	}

	/**
	 * Maps tab ids 1, 2 and 3 to one statistics code each; for example, tab 2 records "4.12" with
	 * the item id. Any other id records nothing.
	 */
	private void statisticsCollection(String id, int tabCodeId) {

		if (tabCodeId == 1) {
			Tool.statisticsCollection("4.11", id);
		}
		else if (tabCodeId == 2) {
			Tool.statisticsCollection("4.12", id);
		}
		else if (tabCodeId == 3) {
			Tool.statisticsCollection("4.13", id);
		}
		
	}

	// 上拉加载
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The footer indicator closes at once instead of waiting for the response. Pre-increment
		// stores and requests the next page: page 2 asks for 3, and an empty, unparsable or failed
		// reply steps it back to 2.
		pullToRefreshView.onFooterRefreshComplete();
		getData(++page, true);
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 下拉刷新,数据页码始终为第一页
		page = 1;
		// isAdd is false, so a non-empty reply clears and replaces the list, and an empty one
		// empties it.
		getData(page, false);
	}

}
