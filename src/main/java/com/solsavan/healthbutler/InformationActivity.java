/*
 * Builds a tabbed screen of information categories fetched from the server. onCreate binds views
 * in setGui, then init prepares a blocking wait dialog and empty lists and sends an asynchronous
 * firstinfo request through HttpUtil. When the response arrives, parseGetHomeInfo turns each
 * catalog entry into an InformationFragment and a TabCode, appending both to parallel lists in the
 * same order. Those lists are handed by reference to MyPagerAdapter, which backs the ViewPager,
 * and the tab strip is then bound to the pager and styled.
 */
package com.solsavan.healthbutler;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.entity.TabCode;
import com.solsavan.healthbutler.fragment.InformationFragment;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.PagerSlidingTabStrip;
import com.solsavan.healthbutler.view.ReLoginDialog;
import com.solsavan.healthbutler.view.WaitingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "InformationActivity";
	private Button btnBack;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;

	private List<Fragment> fragments;
	private DisplayMetrics dm;
	private ReLoginDialog reLoginDialog;
	private WaitingDialog waitingDialog;

	/**
	 * Tab titles kept index-aligned with fragments: entry i here describes fragment i, and the
	 * adapter relies on that.
	 */
	private List<TabCode> tabCodes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);

		// setGui must run first because it assigns context and the views that init uses for the
		// dialog and the back listener.
		setGui();

		init();
	}

	@Override
	public void setGui() {
		context = this;

		btnBack = (Button) findViewById(R.id.btn_back);

		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
	}

	@Override
	public void init() {
		dm = getResources().getDisplayMetrics();

		waitingDialog = new WaitingDialog(context);
		// Neither a touch outside nor the back key can close the dialog, so it stays up until a
		// request callback dismisses it.
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);
		waitingDialog.setMsg("请稍等……");

		// Both lists must exist before getHomeInfo, because the response handler appends to them.
		tabCodes = new ArrayList<TabCode>();
		fragments = new ArrayList<Fragment>();

		btnBack.setOnClickListener(this);

		// Returns at once; the tabs appear only later, when the response is parsed.
		getHomeInfo();
		
		AppContext.getInstance().pushTask(new WeakReference<>(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();

			break;

		default:
			break;
		}
	}

	private void getHomeInfo() {
		RequestParams params = new RequestParams();
		params.put("method", "firstinfo");
		params.put("type", "info");
		params.put("pagecount", "");
		params.put("pagemax", "");
		params.put("authtoken", MainActivity.userToken);

		// Shown before sending; each of the two callbacks dismisses it, so the screen unblocks on
		// both success and failure.
		waitingDialog.show();

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				waitingDialog.dismiss();
				// The body is decoded with the platform default charset.
				parseGetHomeInfo(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				waitingDialog.dismiss();
				Tool.DisplayToast_Long(context, error.toString());
			}
		});
	}

	/**
	 * Reads sign, success, msg and catalog from the response. Any missing key or malformed JSON
	 * raises JSONException, which is shown as a toast. A sign of 1 opens the re-login dialog, but
	 * parsing continues, so tabs may still be built.
	 */
	private void parseGetHomeInfo(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());

			String signValue = jsonObject.getString("sign").trim();
			if (signValue != null && signValue.equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}

			if (jsonObject.getString("success").equals("true")) {
				JSONArray jsonArray = jsonObject.getJSONArray("catalog");
				// An empty catalog leaves the pager without an adapter and shows no message.
				if (jsonArray.length() > 0) {
					tabs.setOnClickRange(jsonArray.length());

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject homeInfoObject = jsonArray.getJSONObject(i);
						// Two TabCode objects are built per entry: the fragment gets the raw name
						// and the tab list gets it trimmed, so a title of " News " shows as "News"
						// on the tab.
						InformationFragment informationFragment = InformationFragment
								.newInstance(new TabCode(homeInfoObject.getString("lmid"), homeInfoObject.getString("lmmc"),
										homeInfoObject.getString("lmlb")));
						fragments.add(informationFragment);

						tabCodes.add(new TabCode(homeInfoObject.getString("lmid"),
								homeInfoObject.getString("lmmc").trim(), homeInfoObject.getString("lmlb")));
					}

					Log.e("InformationActivity", "pager:" + pager);

					// The adapter stores these same list objects, so getCount reads tabCodes while
					// getItem reads fragments; their sizes agree because the loop appends to both
					// together.
					MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), tabCodes);
					pagerAdapter.setmFragments(fragments);
					pager.setAdapter(pagerAdapter);
					// The strip is bound after setAdapter and styled afterwards, so it works with
					// a pager that already has its pages.
					tabs.setViewPager(pager);

					setTabsValue();
				}
			} else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();

			Tool.DisplayToast_Long(context, e.toString());

			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Converts sizes to pixels with the screen metrics, and the int cast truncates: at density 1.5
	 * the 1dip underline becomes 1px and the 4dip indicator becomes 6px.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(context.getResources().getColor(R.color.mainColor));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(context.getResources().getColor(R.color.mainColor));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}

	/**
	 * Serves pages from two caller-owned lists; setmFragments must be called before the pager asks
	 * for items, or getItem has no list to read.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private List<TabCode> tabCodes;
		private List<Fragment> mFragments;

		public MyPagerAdapter(FragmentManager fm, List<TabCode> tabCodes) {
			super(fm);

			this.tabCodes = tabCodes;
		}

		public List<Fragment> getmFragments() {
			return mFragments;
		}

		public void setmFragments(List<Fragment> mFragments) {
			this.mFragments = mFragments;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from the trimmed names in tabCodes.
			return tabCodes.get(position).getName();
		}

		@Override
		public int getCount() {
			return tabCodes.size();
		}

		@Override
		public Fragment getItem(int position) {
			return this.mFragments.get(position);
		}
	}
}
