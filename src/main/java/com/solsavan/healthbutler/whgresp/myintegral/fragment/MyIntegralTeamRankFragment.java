/*
 * Shows a team ranking that covers levels 1 up to curRank, which is limited to 1–3. The level is
 * mirrored in AppContext.integralcurRank, so onClick changes carry over to later instances.
 * getData posts the rank list built by getRankStr, the date type, posValue and a fixed first page
 * of 10. The handler appends the TeamRankModel results and builds a new TeamRankListAdapter from
 * the steps of the model whose frank matches curRank. The previous and next buttons reach the
 * level logic in two ways: directly through onClick, and through the host activity's
 * onFrankListener callback. initWidgetView must run before any getData call, because it sets
 * actInstance, which getData uses.
 */
package com.solsavan.healthbutler.whgresp.myintegral.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.base.IBaseFragment;
import com.solsavan.healthbutler.constant.AppConstant;
import com.solsavan.healthbutler.personalstep.adapter.TeamRankListAdapter;
import com.solsavan.healthbutler.personalstep.bean.StepModel;
import com.solsavan.healthbutler.personalstep.bean.TeamRankModel;
import com.solsavan.healthbutler.util.Client;
import com.solsavan.healthbutler.util.JacksonJsonUtil;
import com.solsavan.healthbutler.util.UtilMethed;
import com.solsavan.healthbutler.whgresp.myintegral.MyIntegralTeamRankActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集体排名的Frament
 * */
public class MyIntegralTeamRankFragment extends IBaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
		MyIntegralTeamRankActivity.OnTeamRankCallBack, View.OnClickListener {
	/**
	 * Current level, read in initParms from AppContext.integralcurRank; it selects both the
	 * requested ranks and the steps that are shown.
	 */
	private int curRank=1;// 表示当前的排行那一级
	/**
	 * Zero-based position from the arguments; initParms turns it into the value sent as fvalue.
	 */
	private int posValue = 0;
	/**
	 * Sent as ftype. It is 2 when there are no arguments, but 0 when arguments exist without the
	 * key.
	 */
	public int curdateType = 2;
	public static MyIntegralTeamRankFragment instance;
	@ViewInject(R.id.rank_pullrlistv)
	private PullToRefreshListView rank_pullrlistv;
	@ViewInject(R.id.previous_ly)
	private LinearLayout previous_ly;
	@ViewInject(R.id.next_ly)
	private LinearLayout next_ly;
	private TeamRankListAdapter tradapter;
	private List<TeamRankModel> listdata;// 排名的数据
	/** 导入使用的activity */
	private MyIntegralTeamRankActivity actInstance;

	public static MyIntegralTeamRankFragment newInstance(int posValue,int curdateType) {
		MyIntegralTeamRankFragment myIntegralTeamRankFragment = new MyIntegralTeamRankFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("posValue", posValue);
		bundle.putInt("curdateType", curdateType);
		myIntegralTeamRankFragment.setArguments(bundle);
		return myIntegralTeamRankFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 从fragment的arguments中获取值
		Bundle bundle = getArguments();// 获取bundle
		if (bundle != null) {
			posValue = bundle.getInt("posValue", 0);
			curdateType = bundle.getInt("curdateType", 0);
		}
	}

	@Override
	public void initParms(Bundle mbundle) {
		listdata = new ArrayList<TeamRankModel>();
		// Moves the position up by one, so argument 0 is sent as fvalue "1".
		posValue += 1;
		curRank=AppContext.integralcurRank;
	}

	@Override
	public int bindLayout() {
		return R.layout.teamrank_fragl;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		previous_ly.setOnClickListener(this);
		next_ly.setOnClickListener(this);
		rank_pullrlistv.setOnRefreshListener(this);
		actInstance = (MyIntegralTeamRankActivity) getActivity();
		// Registers this fragment so that the activity's date and level events reach
		// onDateCheckedChanged and onFrankListener.
		actInstance.setOnTeamRankCallBack(this);
		// Requests data only when no rows are loaded yet.
		if (listdata != null && listdata.size() == 0) {
			getData(getRankStr(curRank), curdateType + "", posValue + "", "1", "10");
		}
	}

	/**
	 * Returns the shared instance, created once with position 0 and date type 2; it replaces the
	 * arguments only when mBundle is non-null.
	 */
	public static MyIntegralTeamRankFragment newInstance(Bundle mBundle) {
		if (instance == null) {
			instance = newInstance(0,2);
		}
		if (mBundle != null) {
			instance.setArguments(mBundle);
		}
		return instance;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (listdata != null) {
			listdata.clear();
		}
		
		// Reloads the current level from page 1, after clearing the rows so the response is not
		// appended to stale data.
		getData(getRankStr(curRank), curdateType + "", posValue + "", "1", "10");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * 请求数据
	 * 
	 * @param pagemax
	 *            第几页
	 * @param pagecount
	 *            每页的数据个数
	 * */
	private void getData(String rank, String ftype, String fvalue,
			String pagemax, String pagecount) {
		RequestParams params = new RequestParams();
		params.put("rank", rank);
		params.put("ftype", ftype);
		params.put("fvalue", fvalue);
		params.put("pagemax", pagemax);
		params.put("pagecount", pagecount);
		params.put("authtoken", MainActivity.userToken);
		String url = AppConstant.BASE_URL + "?type=eventcode&method=teamsort";
		if (rank_pullrlistv!=null && !rank_pullrlistv.isRefreshing()) {
			rank_pullrlistv.setRefreshing();
		}
		// The progress dialog is shown only while the host activity is not finishing.
		if (!actInstance.isFinishing()) {
			actInstance.showProgressDialog(false);
		}
		Client.mClient.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String content = new String(responseBody);
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					JSONObject jsonObject = new JSONObject(content);
					String success = jsonObject.getString("success");
					String msg = jsonObject.getString("msg");
					map.put("success", success);
					map.put("msg", msg);
					// For any value other than "true", no "model" entry is put; the handler then
					// shows msg and clears the rows.
					if (Boolean.parseBoolean(success)) {
						String data = jsonObject.getJSONArray("data")
								.toString();
						TeamRankModel[] tempModel = (TeamRankModel[]) JacksonJsonUtil.jsonToBean(data, TeamRankModel[].class);
						map.put("model", tempModel);
					}
					// A JSON error such as a missing key stops the message here; onFinish still
					// ends the refresh state.
					UtilMethed.SendHandlerMsg(handler, 100006, map);
				
				}catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				
					// A conversion error closes the indicator and the dialog here; onFinish closes
					// them as well.
					if (rank_pullrlistv.isRefreshing()) {
						rank_pullrlistv.onRefreshComplete();
					}
					if (!actInstance.isFinishing()) {
						actInstance.closeProgressDialog();
					}
				}
				
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if (rank_pullrlistv.isRefreshing()) {
					rank_pullrlistv.onRefreshComplete();
				}
				if (!actInstance.isFinishing()) {
					actInstance.closeProgressDialog();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (rank_pullrlistv.isRefreshing()) {
					rank_pullrlistv.onRefreshComplete();
				}
				if (!actInstance.isFinishing()) {
					actInstance.closeProgressDialog();
				}
			}
		});
		
	}
		

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100006:
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				String msgstr = (String) map.get("msg");
				String success = (String) map.get("success");
				TeamRankModel[] tempModels = (TeamRankModel[]) map
						.get("model");
				if (Boolean.parseBoolean(success)) {
					listdata.addAll(Arrays.asList(tempModels));
					
					// Only the step list of the model whose frank equals the current level is
					// shown, not every row in listdata. For example, with curRank 2 the model with
					// frank "2" is used.
					List<StepModel> steplist=filterFrankData(listdata,curRank+"");
					// With no activity instance, tradapter keeps its previous value, which may be
					// null, so an older list may be shown again.
					if(MyIntegralTeamRankActivity.instance!=null){
						tradapter = new TeamRankListAdapter(
								MyIntegralTeamRankActivity.instance, steplist);
						tradapter.setUnitType(1);
					}
				} else {
					if(MyIntegralTeamRankActivity.instance!=null){
						UtilMethed.ShowToast(getActivity(), msgstr);
					}
					// On failure, unlike the personal ranking, the rows are cleared.
					if(listdata!=null){
						listdata.clear();
					}
				}
				// The adapter is set after each response, whichever branch ran.
				rank_pullrlistv.setAdapter(tradapter);
				if (tradapter != null) {
					tradapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};

	/**
	 * 
	 * 更改列表信息
	 */
	public void getDataByDateValue(String datevalue) {
		
	}
	

	@Override
	public void onDateCheckedChanged(RadioGroup group, int checkedId) {
	}

	
	/**
	 * Returns the steps of the first non-null model whose frank equals filterfrank, or null when
	 * none matches.
	 */
	private List<StepModel> filterFrankData(List<TeamRankModel> templist,String filterfrank){
		List<StepModel> steps=null;
		for (TeamRankModel tempmodel : templist) {
			if(tempmodel!=null && tempmodel.getFrank()!=null  && tempmodel.getFrank().equals(filterfrank)){
				steps=tempmodel.getSteps();
					break;
			}
		}
		
		return steps;
	};
	/**
	 * 从第一名到curRank显示数据
	 * */
	private String getRankStr(int mycurRank){
			// Lists the levels from mycurRank down to 1, so 3 gives "3,2,1". A value of 0 or less
			// leaves the buffer empty, and the substring call then throws.
			StringBuffer result=new StringBuffer();
			for (int i = mycurRank; i >0; i--) {
				result.append(i+",");
			}
		
		return result.substring(0, result.length()-1);
		
	}
	@Override
	public void onFrankListener(View v) {
		// Changes only this fragment's curRank; unlike onClick, it leaves
		// AppContext.integralcurRank as it was.
		switch (v.getId()) {
		case R.id.previous_ly: // 上一个排名等级
			// Level 1 is the lowest: the user sees a toast and no request is made.
			if(curRank>1){
				curRank--;
				if (listdata != null) {
					listdata.clear();
				}
				getData(getRankStr(curRank), curdateType + "", posValue + "", "1", "10");
			}else{
				UtilMethed.ShowToast(getActivity() , "你已经没有上一级 单位了");
			}
			
			break;
		case R.id.next_ly:// 下一个排名等级
			// The level is capped at 3, but a reload still happens when it is already 3.
			if(curRank>=3){
				curRank=3;
			}else{
				curRank++;
			}
			if (listdata != null) {
				listdata.clear();
			}
			getData(getRankStr(curRank), curdateType + "", posValue + "", "1", "10");
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.previous_ly: // 上一个排名等级
			// Updating the shared AppContext level first keeps other instances, which read it in
			// initParms, on the same level.
			if(AppContext.integralcurRank>1){
				AppContext.integralcurRank--;
				this.curRank=AppContext.integralcurRank;
				if (listdata != null) {
					listdata.clear();
				}
				getData(getRankStr(curRank), curdateType + "", posValue + "", "1", "10");
			}else{
				UtilMethed.ShowToast(getActivity() , "你已经没有上一级 单位了");
			}
			
			break;
		case R.id.next_ly:// 下一个排名等级
			// Same cap at 3 as in onFrankListener; the reload always runs.
			if(AppContext.integralcurRank>=3){
				AppContext.integralcurRank=3;
			}else{
				AppContext.integralcurRank++;
			}
			this.curRank=AppContext.integralcurRank;
			if (listdata != null) {
				listdata.clear();
			}
			getData(getRankStr(curRank), curdateType + "", posValue + "", "1", "10");
			
			break;
		}
	}
	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}
}
