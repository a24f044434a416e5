/*
 * Loads the sport prescription once and shows it as two swipeable tabs. init sends the request,
 * and only a successful reply makes showPhases attach the pager adapter and bind the tab strip, so
 * until then the pager is empty. Both fragments receive the whole data array as the same JSON
 * string.
 */
package com.solsavan.healthbutler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.fragment.EnergizingPhaseFragment;
import com.solsavan.healthbutler.fragment.MainPhaseFragment;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.PagerSlidingTabStrip;
import com.solsavan.healthbutler.view.ReLoginDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动处方：动力阶段与主阶段两个标签，两者拿到同一次回复的各阶段数据
 */
public class SportPrescriptionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Its length sets the page count and its order the tab titles: position 0 is the energizing
	 * phase and position 1 the main phase.
	 */
	private static final String[] TITLES = {"动力阶段", "主阶段"};

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_prescription);

		setGui();
		init();
	}

	@Override
	public void setGui() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
	}

	@Override
	public void init() {
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		findViewById(R.id.btn_back).setOnClickListener(this);

		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("method", "Intermovelist");
		params.put("type", "inter");
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody).trim());
					// sign "1" means the session has expired; a re-login dialog is shown and no
					// pages are built.
					if (jsonObject.getString("sign").trim().equals("1")) {
						new ReLoginDialog(context).setMsg(jsonObject.getString("msg")).show();
					} else if (jsonObject.getString("success").trim().equals("true")) {
						// The data array is passed on as text rather than parsed here.
						showPhases(jsonObject.getJSONArray("data").toString());
					} else {
						Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					// A reply without sign or success, or whose data is not an array, ends here
					// with the service error and no pages.
					Tool.DisplayToast_Long(context, getString(R.string.error_service));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}

	private void showPhases(final String phaseData) {
		// FragmentPagerAdapter keeps the fragments it creates in the fragment manager and calls
		// getItem only for pages it has not created yet.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Any position other than 0 gets the main phase; with a count of 2, that is only
				// position 1.
				return position == 0 ? EnergizingPhaseFragment.newInstance(phaseData) : MainPhaseFragment.newInstance(phaseData);
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
		// Bound after setAdapter so the strip has pages and titles to show.
		tabs.setViewPager(pager);
		Tool.setTabsValue(tabs, getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
