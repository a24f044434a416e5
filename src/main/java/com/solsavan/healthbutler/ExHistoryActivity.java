/*
 * Loads the user's monthly exercise statistics from the server once and shows them for one
 * exercise mode at a time. onCreate reads the "type" extra to pick the starting mode, shows a
 * waiting dialog and starts the request. parseData turns each entry of the reply's Data array into
 * a RunHis and stores it in his_foot, his_run or his_bike by its FMTYPE, then calls showWayDatas
 * with WAY. showLable fills the header with the chosen RunHis's totals and rebuilds one
 * ExHisFragment page per month behind a PagerSlidingTabStrip. The checkWay popup later switches
 * between the stored RunHis objects without a new request.
 */
package com.solsavan.healthbutler;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.bean.RunHis;
import com.solsavan.healthbutler.bean.RunHisInfo;
import com.solsavan.healthbutler.bean.RunHisMonth;
import com.solsavan.healthbutler.bean.RunHisTotal;
import com.solsavan.healthbutler.fragment.ExHisFragment;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.SystemBarTintManager;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.PagerSlidingTabStrip;
import com.solsavan.healthbutler.view.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExHistoryActivity extends FragmentActivity {
	private LinearLayout content;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private Context mContext;
	/**
	 * Current pages, handed by reference to each new MyPagerAdapter. showLable clears this list
	 * and refills it for every mode shown.
	 */
	private List<Fragment> fragments=new ArrayList<Fragment>();
	/**
	 * These codes match the FMTYPE strings "1", "2" and "3" that parseData uses to sort the reply.
	 */
	private static final int WAY_FOOT=1;
	private static final int WAY_RUN=2;
	private static final int WAY_BIKE=3;
	/**
	 * Mode shown once parsing finishes. It stays WAY_RUN when the intent's type matches none of
	 * the three cases.
	 */
	private int WAY=WAY_RUN;
	private PopupWindow window;
	private ImageView check;
	private TextView title;
	private TextView totalDis;
	private TextView totalTime;
	private TextView totalTimes;
	/**
	 * Each stays null until the reply holds an entry with the matching FMTYPE.
	 */
	private RunHis his_run;
	private RunHis his_foot;
	private RunHis his_bike;
	private static final String TAG="ExHistoryActivity";
	private WaitingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBarTintManager tintManager=new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.drawable.immersivebg);
		setContentView(R.layout.activity_ex_history);
		dm = getResources().getDisplayMetrics();
		// The dialog is dismissed in the failure callback, after a parse, and on a JSON error.
		dialog=new WaitingDialog(this);
		dialog.setMsg("加载中...");
		dialog.show();
		initView();
		// Compared against single characters. With no match, WAY keeps its default while the icon
		// and title keep their layout values.
		String type=getIntent().getStringExtra("type");
		if (type.equals("跑")) {
			WAY=WAY_RUN;
			check.setImageResource(R.drawable.ex_w_run);
			title.setText("运动统计(跑步)");
		}else if(type.equals("走")){
			WAY=WAY_FOOT;
			check.setImageResource(R.drawable.ex_w_foot);
			title.setText("运动统计(健走)");
		}else if(type.equals("骑")){
			WAY=WAY_BIKE;
			check.setImageResource(R.drawable.ex_w_bick);
			title.setText("运动统计(骑行)");
		}
		// setTabsValue and the failure toast read mContext. It is set here, before the request is
		// started.
		mContext = this;
		getHttpData();
	}
	private void initView(){
		totalDis=(TextView) findViewById(R.id.ex_total_km);
		totalTime=(TextView) findViewById(R.id.ex_his_time);
		totalTimes=(TextView) findViewById(R.id.ex_his_times);
		check=(ImageView) findViewById(R.id.ex_check);
		content = (LinearLayout) findViewById(R.id.content);
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		title=(TextView) findViewById(R.id.title);
	}
	
	/*选择方式*/
	public void checkWay(View v){
		if (window!= null&&window.isShowing()) {
			window.dismiss();
		} else {
			if (window== null) {
				window= new PopupWindow(this);
				View contentView= View.inflate(this,R.layout.layout_pop1, null);
				LinearLayout run=(LinearLayout) contentView.findViewById(R.id.ex_run);
				LinearLayout bick=(LinearLayout) contentView.findViewById(R.id.ex_bick);
				LinearLayout foot=(LinearLayout) contentView.findViewById(R.id.ex_foot);
				// Each option redraws from already parsed data, closes the popup and sets the
				// matching icon and title.
				foot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showWayDatas(WAY_FOOT);
						window.dismiss();
						check.setImageResource(R.drawable.ex_w_foot);
						title.setText("运动统计(健走)");
					}
				});
				run.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showWayDatas(WAY_RUN);
						window.dismiss();
						check.setImageResource(R.drawable.ex_w_run);
						title.setText("运动统计(跑步)");
					}
				});
				bick.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showWayDatas(WAY_BIKE);
						window.dismiss();
						check.setImageResource(R.drawable.ex_w_bick);
						title.setText("运动统计(骑行)");
					}
				});
				window.setWidth((int) getResources().getDimension(R.dimen.popup_his));
				window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				window.setContentView(contentView);
				window.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.touming));
			
			}
			// Anchored under the mode icon, shifted 10 px left and 10 px down.
			window.showAsDropDown(check, -10, 10);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (window!=null&&window.isShowing()) {
			window.dismiss();
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * A code other than the three constants does nothing.
	 */
	private void showWayDatas(int way){
		switch (way) {
		case WAY_FOOT:
			 showLable(his_foot);
			break;
		case WAY_RUN:
			 showLable(his_run);
			 break;
		case WAY_BIKE:
			 showLable(his_bike);
			 break;
		}
	}
	
	private void showLable(RunHis his){
		// A mode the reply has no entry for is not shown.
		if (his == null) {
			return;
		}
		// The old pages are removed and the transaction is run at once. FragmentPagerAdapter looks
		// up existing fragments by a tag built from the pager id and position. Without this, the
		// new adapter would reattach the previous mode's fragments instead of the new ones.
		FragmentManager fm=getSupportFragmentManager();
		if (fragments.size()>0) {
			FragmentTransaction ft=fm.beginTransaction();
			for (Fragment f:fragments) {
				ft.remove(f);
			}
			ft.commit();
			fm.executePendingTransactions();
		}
		fragments.clear();
		// 统计头部
		totalDis.setText(his.FTLC);
		totalTime.setText("总时间"+his.FTSJ+"小时");
		totalTimes.setText("总次数"+his.FTJLS+"次");
		//标题头
		String dates[]=his.FMONTHS.split(",");
		tabs.setOnClickRange(dates.length);
		// 详细数据
		for (int i=0;i<his.infos.size();i++) {
			ExHisFragment fragment=new ExHisFragment();
			RunHisInfo info=his.infos.get(i);
			Bundle bundle=new Bundle();
			bundle.putSerializable("info", info);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		// A fresh adapter per call makes getCount and titles follow the new mode's months.
		MyPagerAdapter pagerAdapter=new MyPagerAdapter(getSupportFragmentManager(), dates, fragments);
		pager.setAdapter(pagerAdapter);
		tabs.setViewPager(pager);
		// Every mode change starts on the first tab.
		tabs.setCurrPage(0);
		setTabsValue();
	}
	
	/**
	 * Tab styling is applied again after each setViewPager call.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab 指示器Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(mContext.getResources().getColor(R.color.mainColor));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(mContext.getResources().getColor(R.color.mainColor));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}
	
	/**
	 * Titles decide the page count and labels. The fragment list supplies the page at the same
	 * index.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter  {
		private String[] title;
		private FragmentManager fm;
		private List<Fragment> fragments;

		public MyPagerAdapter(FragmentManager fm,String[] title,List<Fragment> fragments) {
			super(fm);
			this.fm=fm;
			this.title=title;
			this.fragments=fragments;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// An empty title array yields "", though getCount is then 0.
			return title.length>0?title[position]:"";
		}
		@Override
		public int getCount() {
			return title.length;
		}
		@Override
		public Fragment getItem(int position) {
			// An empty fragment list makes every page null.
			return fragments.size()>0?fragments.get(position):null;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		@Override
		public int getItemPosition(Object object) {
			// Reports every page as changed, so the pager drops and recreates its pages whenever
			// the data set is refreshed.
			return POSITION_NONE;
		}
	}
	
	/*获取数据*/
	private void getHttpData() {
		// The server chooses the call from type and action. The user is identified by the token
		// that MainActivity holds in a static field.
		RequestParams params = new RequestParams();
		params.put("type", "MotionStatAPI");
		params.put("action", "GetPersonMonthData");
		params.put("authtoken", MainActivity.userToken);
		HttpUtil.get1(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset before parsing.
				String result=new String(responseBody);
				ELog.e(TAG, result);
				parseData(result);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Only the dialog is closed. No message is shown and the pager stays empty.
				dialog.dismiss();
			}
		});
	}
	/*解析数据*/
	private void parseData(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// getString returns a JSON boolean true as "true", so either form passes. A missing
			// key throws JSONException, which the catch below handles.
			if (object.getString("success").equals("true")) {
				JSONArray data = object.getJSONArray("Data");
				// One element per exercise mode. A later element with the same FMTYPE replaces an
				// earlier one.
				for (int i = 0; i < data.length(); i++) {
					RunHis his = new RunHis();
					JSONObject info = data.getJSONObject(i);
					String FMONTHS = info.optString("FMONTHS");
					String FMTYPE = info.optString("FMTYPE");
					String FTJLS = info.optString("FTJLS");
					String FTLC = info.optString("FTLC");
					String FTSJ = info.optString("FTSJ");
					ArrayList<RunHisInfo> hisInfos = new ArrayList<RunHisInfo>();
					// Each Detail element becomes one RunHisInfo holding its MonthList records and
					// its MonthTotal entries.
					JSONArray details = info.optJSONArray("Detail");
					for (int j = 0; j < details.length(); j++) {
						RunHisInfo hisInfo = new RunHisInfo();
						JSONObject detail = details.getJSONObject(j);
						String hisFMLC = detail.optString("FMLC");
						String hisFMONTH = detail.optString("FMONTH");
						String hisFMTYPE = detail.optString("FMTYPE");
						String hisFTJLS = detail.optString("FTJLS");
						String hisFTLC = detail.optString("FTLC");
						JSONArray monthList = detail.optJSONArray("MonthList");
						ArrayList<RunHisMonth> monthes = new ArrayList<RunHisMonth>();
						for (int k = 0; k < monthList.length(); k++) {
							RunHisMonth month = new RunHisMonth();
							JSONObject monthItem = monthList.getJSONObject(k);
							// optString returns "" for a missing key, so absent fields become
							// empty strings rather than failing the parse.
							String itemFDATE=monthItem.optString("FDATE");
							String itemFGPS=monthItem.optString("FGPS");
							// Some server keys map to other field names: FGISIMGURL goes to FIMG,
							// FTOTALMILEAGE to FLC and FTIMECN to FTIMECN.
							String itemFIMG=monthItem.optString("FGISIMGURL");
							String itemFLATITUDE=monthItem.optString("FLATITUDE");
							String itemFLC=monthItem.optString("FTOTALMILEAGE");
							String itemFLONGITUDE=monthItem.optString("FLONGITUDE");
							String itemFMAPRANK=monthItem.optString("FMAPRANK");
							String itemFMODE=monthItem.optString("FMODE");
							String itemFMODESTATUS=monthItem.optString("FMODESTATUS");
							String itemFSJ=monthItem.optString("FTIMECN");
							String itemFSTATUS=monthItem.optString("FSTATUS");
							String itemFTIP=monthItem.optString("FTIP");
							String itemFTIME=monthItem.optString("FTIME");
							String itemFCALORIE = monthItem.optString("FCALORIE");
							String itemFSTARTTIME = monthItem.optString("FSTARTTIME");//开始时间
							String itemFENDTIME = monthItem.optString("FENDTIME");//结束时间
							String itemFREASON = monthItem.optString("FREASON");//结束原因
							String itemFPEISPEED = monthItem.optString("FPEISPEED");//配速
							month.FDATE = itemFDATE;
							month.FIMG = itemFIMG;
							month.FGPS = itemFGPS;
							month.FLATITUDE = itemFLATITUDE;
							month.FLC = itemFLC;
							month.FLONGITUDE = itemFLONGITUDE;
							month.FMAPRANK = itemFMAPRANK;
							month.FMODE = itemFMODE;
							month.FMODESTATUS = itemFMODESTATUS;
							month.FTIMECN = itemFSJ;
							month.FSTATUS = itemFSTATUS;
							month.FTIP = itemFTIP;
							month.FTIME = itemFTIME;
							month.FCALORIE = itemFCALORIE;
							month.FSTARTTIME = itemFSTARTTIME;
							month.FENDTIME = itemFENDTIME;
							month.FREASON = itemFREASON;
							month.FPEISPEED = itemFPEISPEED;
							monthes.add(month);
						}
						JSONArray totalList = detail.optJSONArray("MonthTotal");
						ArrayList<RunHisTotal> totals = new ArrayList<RunHisTotal>();
						for (int m = 0; m < totalList.length(); m++) {
							JSONObject total = totalList.getJSONObject(m);
							RunHisTotal totalItem = new RunHisTotal();
							String itemFDAY = total.optString("FDAY");
							String itemFMONTH = total.optString("FMONTH");
							String itemFMTYPE = total.optString("FMTYPE");
							String itemFTLC = total.optString("FTLC");
							totalItem.FDAY = itemFDAY;
							totalItem.FMONTH = itemFMONTH;
							totalItem.FMTYPE = itemFMTYPE;
							totalItem.FTLC = itemFTLC;
							totals.add(totalItem);
						}
						hisInfo.FMLC = hisFMLC;
						hisInfo.FMONTH = hisFMONTH;
						hisInfo.FMTYPE = hisFMTYPE;
						hisInfo.FTJLS = hisFTJLS;
						hisInfo.FTLC = hisFTLC;
						hisInfo.months = monthes;
						hisInfo.totals = totals;
						hisInfos.add(hisInfo);
					}
					his.FMONTHS = FMONTHS;
					his.FMTYPE = FMTYPE;
					his.FTJLS = FTJLS;
					his.FTLC = FTLC;
					his.FTSJ = FTSJ;
					his.infos = hisInfos;
					// FMTYPE values outside "1" to "3" are parsed but never stored or shown.
					if (FMTYPE.equals("1")) {
						his_foot=his;
					}else if(FMTYPE.equals("2")){
						his_run=his;
					}else if(FMTYPE.equals("3")){
						his_bike=his;
					}
				}
				ELog.e(TAG,"showWayDatas");
				// Uses the mode picked in onCreate. A mode the reply lacks leaves the header and
				// pager untouched.
				showWayDatas(WAY);
				dialog.dismiss();
			} else {
				// The server answered but reported failure. The user gets a short toast.
				Tool.DisplayToast_Short(mContext, "加载失败");
				dialog.dismiss();
			}
		} catch (JSONException e) {
			// Modes stored before the error stay in their fields, but nothing is displayed because
			// showWayDatas is skipped.
			e.printStackTrace();
			dialog.dismiss();
		}
	}
	/**
	 * Closes the screen without any cleanup.
	 */
	public void back(View v){
		finish();
	}
	
}
