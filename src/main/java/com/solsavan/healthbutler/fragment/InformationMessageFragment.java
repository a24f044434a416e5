/*
 * Builds a swipeable set of information categories. On first view it fetches the catalog with
 * method "firstinfo" while a modal waiting dialog is shown. Each catalog entry (lmid, lmmc)
 * becomes a TabCode and an InformationFragment, kept at the same index in two parallel lists.
 * MyPagerAdapter takes its titles and count from tabCodes and its pages from fragments, and the
 * tab strip is then bound to the pager and styled. If the view is rebuilt while the catalog is
 * still empty, the request is repeated.
 */
package com.solsavan.healthbutler.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.base.BaseFragment;
import com.solsavan.healthbutler.entity.TabCode;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.PagerSlidingTabStrip;
import com.solsavan.healthbutler.view.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationMessageFragment extends BaseFragment implements View.OnClickListener{

	private static final String TAG="InformationActivity";
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private WaitingDialog waitingDialog;
	/**
	 * Parallel to fragments: index i of both lists comes from the same catalog entry. getCount
	 * uses this list's size while getItem indexes fragments, so the two lists must stay the same
	 * length.
	 */
	private List<TabCode> tabCodes;
	private List<Fragment> fragments;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and loaded once and reused afterwards. Reuse refetches only when no
		// tabs were built.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.fragment_information_message, null);

			setGui();

			init();

		} else {
			if (tabCodes != null && tabCodes.size() == 0) {
				getHomeInfo();
			}
		}

		ViewGroup root = (ViewGroup) rootView.getParent();
		if (root != null) {
			root.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setGui() {
		// The context is set here because init builds the waiting dialog from it.
		context = getActivity();
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
	}

	@Override
	public void init() {
		dm = getResources().getDisplayMetrics();
		// The dialog cannot be cancelled by the user; both HTTP callbacks dismiss it.
		waitingDialog = new WaitingDialog(context);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);
		waitingDialog.setMsg("请稍等……");
		tabCodes = new ArrayList<TabCode>();
		fragments = new ArrayList<Fragment>();
		getHomeInfo();
	}
	/**
	 * 获取首页信息
	 */
	private void getHomeInfo(){
		RequestParams params=new RequestParams();
		params.put("method", "firstinfo");
		params.put("type", "info");
		// The paging parameters are sent empty for this request.
		params.put("pagecount", "");
		params.put("pagemax", "");
		params.put("authtoken", MainActivity.userToken);
		waitingDialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				waitingDialog.dismiss();
				parseGetHomeInfo(new String(responseBody));
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				waitingDialog.dismiss();
				Tool.DisplayToast_Long(context, error.toString());
			}
			
		});
	}
	/**
	 * 解析首页信息
	 * @param result
	 */
	private void parseGetHomeInfo(String result){
		try {
			JSONObject jsonObject=new JSONObject(result.trim());
			String success=jsonObject.getString("success");
			if(success.equals("true")){
				JSONArray jsonArray=jsonObject.getJSONArray("catalog");
				if(jsonArray.length()>0){
				
					// The tab strip receives the entry count before the pages are built.
					tabs.setOnClickRange(jsonArray.length());
					
					for(int i=0;i<jsonArray.length();i++){
						JSONObject homeInfoObject=jsonArray.getJSONObject(i);
						// Two separate TabCode objects are built from the same lmid and lmmc: one
						// becomes the page's argument, and the other goes into tabCodes for the
						// titles.
						InformationFragment homeInfoFragment=InformationFragment.newInstance(new TabCode(homeInfoObject.getString("lmid"), homeInfoObject.getString("lmmc")));
						fragments.add(homeInfoFragment);
						tabCodes.add(new TabCode(homeInfoObject.getString("lmid"), homeInfoObject.getString("lmmc")));
					}
					
					Log.e(TAG, "pager:"+pager);
					// The child fragment manager is used because the pages are nested inside this
					// fragment.
					MyPagerAdapter myPagerAdapter=new MyPagerAdapter(getChildFragmentManager(), tabCodes);
					myPagerAdapter.setmFragments(fragments);
					pager.setAdapter(myPagerAdapter);
					tabs.setViewPager(pager);
					setTabsValue();
				}
			}else{
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tool.DisplayToast_Long(context, e.toString());
			Log.e(TAG, e.toString());
		}
	}
    
	/**
	 * Serves titles from tabCodes and pages from mFragments by position. setmFragments must be
	 * called before the pager asks for items.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private List<TabCode> tabCodes;
		private List<Fragment> mFragments;

		public List<Fragment> getmFragments() {
			return mFragments;
		}

		public void setmFragments(List<Fragment> mFragments) {
			this.mFragments = mFragments;
		}

		public MyPagerAdapter(FragmentManager fm, List<TabCode> tabCodes) {
			super(fm);
			this.tabCodes = tabCodes;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabCodes.get(position).getName();
		}

		@Override
		public int getCount() {
			return tabCodes.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}
	}
	
	/**
	 * Sizes are converted to pixels with the screen metrics. At a density of 2.0, the 1dp
	 * underline becomes 2 px and the 4dp indicator becomes 8 px; the 16sp text follows the scaled
	 * density in the same way.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的  
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的  
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度  
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm)); 
        // 设置Tab Indicator的高度  
        tabs.setIndicatorHeight( (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm)); 
        // 设置Tab标题文字的大小  
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色  
        tabs.setIndicatorColor(context.getResources().getColor(R.color.mainColor));
        // 设置选中Tab文字的颜色  
        tabs.setSelectedTextColor(context.getResources().getColor(R.color.mainColor));
        // 取消点击Tab时的背景色  
        tabs.setTabBackground(0);
	}
	
}
