/*
 * Shows one sports activity, read from the launch bundle under "sportsAction", with two ranking
 * lists: people and units. initParms must store the activity before initWidgetView fills the
 * header, HTML body and totals, builds the two tabs, and starts the person-ranking request. Each
 * request shows the shared WaitingDialog and calls HttpUtil.get1 with a MotionStatAPI action. The
 * matching parse method appends rows to the list that backs an adapter, then refreshes and resizes
 * that ListView. Switching tabs swaps which ListView is visible. The unit list is fetched only the
 * first time its tab is opened while that list is empty.
 */
package com.solsavan.healthbutler;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.adapter.SportsPersonRankBaseAdapter;
import com.solsavan.healthbutler.adapter.SportsUnitRankActionBaseAdapter;
import com.solsavan.healthbutler.base.IBaseFragmentAcitvity;
import com.solsavan.healthbutler.entity.SportsAction;
import com.solsavan.healthbutler.entity.SportsPersonRank;
import com.solsavan.healthbutler.entity.SportsUnitRank;
import com.solsavan.healthbutler.fragment.SportsActionPersonRankFragment;
import com.solsavan.healthbutler.fragment.SportsActionUnitRankFragment;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： 活动详情界面
 */
public class SportsActionInfoActivity extends IBaseFragmentAcitvity implements View.OnClickListener {
	// 返回按钮
	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;
	@ViewInject(R.id.img_bg)
	private ImageView img_bg;
	@ViewInject(R.id.tv_sports_action)
	private TextView tv_sports_action;
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;// 页面标题
	@ViewInject(R.id.listView_unit)
	private ListView listView_unit;
	@ViewInject(R.id.listView_person)
	private ListView listView_person;
	@ViewInject(R.id.webView)
	private WebView webView;
	@ViewInject(R.id.menu1_tv)
	private TextView menu1_tv;
	@ViewInject(R.id.view_person_data)
	private View view_person_data;
	// 底部导航条程序
	private FragmentTabHost mTabHost;
	// 定义一个布局
	private LayoutInflater mLayoutInflater;

	// 定义数组来存放Fragment界面
	@SuppressWarnings("rawtypes")
	private Class mFragmentArray[] = { SportsActionPersonRankFragment.class, SportsActionUnitRankFragment.class, };

	// Tab选项卡的文字
	private String mTextArray[];

	/**
	 * Shared by both loads: each request shows it and each success or failure callback dismisses
	 * it.
	 */
	private WaitingDialog dialog;

	public static SportsActionInfoActivity instance;

	// 个人数据
	@ViewInject(R.id.tv_my_rank)
	private TextView tv_my_rank;
	@ViewInject(R.id.tv_my_mileage)
	private TextView tv_my_mileage;
	@ViewInject(R.id.tv_my_degree)
	private TextView tv_my_degree;
	@ViewInject(R.id.tv_amount_mileage)
	private TextView tv_amount_mileage;
	@ViewInject(R.id.tv_challenge_number)
	private TextView tv_challenge_number;// 参加人数

	// 数据
	private List<SportsUnitRank> sportsUnitRanks;
	/**
	 * Each adapter wraps the list declared beside it; the parse methods append to that list in
	 * place and then call notifyDataSetChanged.
	 */
	private SportsUnitRankActionBaseAdapter rankBaseAdapter;
	private List<SportsPersonRank> personRanks;
	private SportsPersonRankBaseAdapter personRankBaseAdapter;

	/**
	 * Reused on each pass of the tab-building loop; it ends up holding only the last tab's spec.
	 */
	private TabHost.TabSpec tabSpec;

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

	@Override
	public void initParms(Bundle mbundle) {
		// initWidgetView reads this field right away, so this must run first; without the key the
		// field stays null.
		sportsAction = (SportsAction) mbundle.getSerializable("sportsAction");
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_sports_action_info;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		// Kept in a static field so other classes can reach the open activity; actDestroy clears
		// it.
		instance = this;
		title_tv.setText("活动");
		menu1_tv.setText("");
		dialog = new WaitingDialog(this);
		dialog.setMsg(getString(R.string.pull_to_refresh_footer_refreshing_label));
		back_ly.setOnClickListener(this);
		Tool.displayImage(this, sportsAction.getFTITLEIMG(), img_bg);// 图片
		tv_sports_action.setText(sportsAction.getFTITLE());
		// The activity's HTML body is rendered as UTF-8 text/html with no base URL.
		webView.loadDataWithBaseURL(null, sportsAction.getFCONTENT(), "text/html", "UTF-8", null);// html
		// Only the exact string "1" shows 进行中; any other status shows 已结束.
		tv_status.setText(sportsAction.getFSTATUS().equals("1") ? "进行中" : "已结束");
		mLayoutInflater = LayoutInflater.from(this);
		// Indexed in step with mFragmentArray below, so the array resource needs at least two
		// entries.
		mTextArray = getResources().getStringArray(R.array.sports_action_info_tab);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup has to come before addTab; the tab fragments go into R.id.realtabcontent.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		tv_amount_mileage.setText(sportsAction.getFLC());// 总里程
		tv_challenge_number.setText(sportsAction.getFRS());// 总人数
		int count = mFragmentArray.length;

		// Builds one tab per fragment class, with no arguments. The tab's tag is its label text,
		// which onTabChanged copies into the page title.
		for (int i = 0; i < count; i++) {
			tabSpec = mTabHost.newTabSpec(mTextArray[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, mFragmentArray[i], null);
			mTabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
		}
		// 个人排名
		personRanks = new ArrayList<SportsPersonRank>();
		personRankBaseAdapter = new SportsPersonRankBaseAdapter(this, personRanks);
		listView_person.setAdapter(personRankBaseAdapter);
		// The person tab is the one shown first, so its data is loaded now; the unit list waits
		// until its tab is opened.
		getDataPerson();
		// 单位排名
		sportsUnitRanks = new ArrayList<SportsUnitRank>();
		rankBaseAdapter = new SportsUnitRankActionBaseAdapter(sportsUnitRanks, this);
		listView_unit.setAdapter(rankBaseAdapter);

		// Both ranking lists live in this activity's layout, and the listener shows one at a time.
		// The personal summary block is visible only on tab 0.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				Log.e(TAG, "tabId=" + tabId);
				Log.e(TAG, "mTabHost.getId();" + mTabHost.getCurrentTab());
				title_tv.setText(tabId);
				if (mTabHost.getCurrentTab() == 0) {
					listView_unit.setVisibility(View.GONE);
					listView_person.setVisibility(View.VISIBLE);
					view_person_data.setVisibility(View.VISIBLE);
					// Fetches again only while the list is empty. A failed or empty first load is
					// retried on returning to the tab, but a loaded list is never reloaded.
					if (personRanks.size() == 0) {
						getDataPerson();
					}

				} else if (mTabHost.getCurrentTab() == 1) {
					listView_person.setVisibility(View.GONE);
					listView_unit.setVisibility(View.VISIBLE);
					view_person_data.setVisibility(View.GONE);
					if (sportsUnitRanks.size() == 0) {
						getDataUnit();
					}
				}

			}
		});

	}

	/**
	 * Asks for page 1, up to 50 rows, of unit rankings for this activity's FEVEID.
	 */
	private void getDataUnit() {
		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("type", "MotionStatAPI");
		params.put("action", "GetActivityUnitSort");
		params.put("activityid", sportsAction.getFEVEID());
		params.put("pagesize", "50");
		params.put("curpage", "1");
		dialog.show();
		HttpUtil.get1(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Dismissed before parsing, so a parse error cannot leave the dialog on screen.
				dialog.dismiss();
				parseGetDataUnit(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismiss();
				Tool.DisplayToast_Long(SportsActionInfoActivity.this, getString(R.string.error_service));
			}
		});

	}

	/**
	 * Expects "success" as the text "true" (any case) and "Data" as an array of unit rows. Rows
	 * are appended, so a second call would duplicate them. Missing row fields become empty strings
	 * through optString.
	 */
	private void parseGetDataUnit(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			if (Boolean.parseBoolean(jsonObject.getString("success"))) {
				JSONArray jsonArray = jsonObject.optJSONArray("Data");				
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						String FUID = item.optString("FUID");// 单位ID
						String FUNAME = item.optString("FUNAME");// 单位名称
						String FVALUE = item.optString("FVALUE");// 总数
						String FSORT = item.optString("FSORT");// 排名
						String FSCORE = item.optString("FSCORE");// 积分
						SportsUnitRank unitRank = new SportsUnitRank(FUID, FUNAME, FVALUE, FSORT, FSCORE);
						sportsUnitRanks.add(unitRank);
					}
					rankBaseAdapter.notifyDataSetChanged();
					// Run after notifyDataSetChanged so the height is recomputed from the new
					// rows.
					Tool.setListViewHeightBasedOnChildren(listView_unit);

				}
			} else {
				// getString throws if "msg" is absent, which lands in the catch below.
				Tool.DisplayToast_Long(this, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request shape as getDataUnit but for the person ranking; its failure toast is short
	 * rather than long.
	 */
	private void getDataPerson() {
		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("type", "MotionStatAPI");
		params.put("action", "GetPersonInActivitySort");
		params.put("activityid", sportsAction.getFEVEID());
		params.put("pagesize", "50");
		params.put("curpage", "1");
		dialog.show();
		HttpUtil.get1(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dialog.dismiss();
				parseGetDataPerson(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismiss();
				Tool.DisplayToast_Short(SportsActionInfoActivity.this, getString(R.string.error_service));
			}
		});

	}

	/**
	 * Here "Data" is an object holding the "PersonSort" array and the user's own rank, mileage and
	 * contribution. A missing "success" reads as "" and counts as false.
	 */
	private void parseGetDataPerson(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			if (Boolean.parseBoolean(jsonObject.optString("success"))) {
				// Throws if "Data" is not an object, which skips the personal summary as well as
				// the list.
				JSONObject dataObject = jsonObject.getJSONObject("Data");
				JSONArray jsonArray = dataObject.optJSONArray("PersonSort");
				String FMYGXD = dataObject.optString("FMYGXD");// 贡献度
				String FMYSORT = dataObject.optString("FMYSORT");// 排序
				String FMYVALUE = dataObject.optString("FMYVALUE");// 里程
				// 我的数据
				tv_my_rank.setText("我当前排名" + FMYSORT);
				tv_my_mileage.setText("已完成" + FMYVALUE + "KM");
				tv_my_degree.setText("贡献度" + FMYGXD + "%");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						// Every key is required here. A missing one throws JSONException, which
						// ends the loop partway; rows added before it stay in personRanks and are
						// shown.
						String FUID = item.getString("FUID").trim();// 用户ID
						String FUNAME = item.getString("FUNAME").trim();// 用户名
						String FVALUE = item.getString("FVALUE").trim();// 里程
						String FHIMG = item.getString("FHIMG").trim();// 头像
						String FNC = item.getString("FNC").trim();// 昵称
						String FSEX = item.getString("FSEX").trim();// 性别
						String FUNITID = item.getString("FUNITID").trim();// 单位ID
						String FUNITNAME = item.getString("FUNITNAME").trim();// 单位名称
						String FSORT = item.getString("FSORT").trim();// 排名
						SportsPersonRank personRank = new SportsPersonRank(FUID, FUNAME, FVALUE, FHIMG, FNC, FSEX, FUNITID, FUNITNAME, FSORT);
						personRanks.add(personRank);
					}
					personRankBaseAdapter.notifyDataSetChanged();
					Tool.setListViewHeightBasedOnChildren(listView_person);
				}
			} else {
				Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
			}

		} catch (JSONException e) {
			// Refreshes the adapter so rows added before the failing item appear.
			personRankBaseAdapter.notifyDataSetChanged();
			e.printStackTrace();
		}
	}

	@Override
	public void actResume() {

	}

	@Override
	public void actDestroy() {
		// Cleared only if it still points at this object, so a newer instance that already
		// replaced it keeps its reference.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Overwritten on each getTabItemView call, so after setup they refer to the last tab's views.
	 */
	private View view;
	private TextView textView;

	/**
	 * 该方法自定义了选项卡的实现
	 * 
	 * @param index
	 * @return
	 */
	private View getTabItemView(int index) {
		// Inflated without a parent; the tab host attaches it when it is used as the indicator.
		view = mLayoutInflater.inflate(R.layout.tab_sports_item_view, null);
		textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextArray[index]);
		return view;
	}

	@Override
	public void onClick(View v) {
		// back_ly is the only view registered with this listener.
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			break;
		}
	}

	public SportsAction sportsAction;
}
