/*
 * Lists intervention plans with status "0" in a pull-to-refresh list loaded in pages of
 * ParameterValueConstant.PAGE_COUNT rows. init binds planAdapter to planList and requests page 1.
 * A pull down resets page to 1 and replaces the list with that page, and a pull up raises page and
 * appends the next one. getData sends the request and parseGetData turns the "data" array into
 * InterventionPlan rows, rolling page back when an append brings nothing. Tapping a row does
 * nothing.
 */
package com.solsavan.healthbutler;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.adapter.PlanAdapter;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.constant.ParameterValueConstant;
import com.solsavan.healthbutler.entity.InterventionPlan;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.PullToRefreshView;
import com.solsavan.healthbutler.view.ReLoginDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方案
 */
public class PlanActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {
	
	private static final String TAG = "PlanActivity";
	
	private Button btnBack;
	
	private ListView listView;
	/**
	 * Backing list of planAdapter; reloads replace its contents and load-more appends, and
	 * notifyDataSetChanged follows each change.
	 */
	private List<InterventionPlan> planList;
	private PlanAdapter planAdapter;
	
	private PullToRefreshView pullToRefreshView;
	/**
	 * 1-based page sent as "pagemax". It is raised before a load-more request and lowered again
	 * when that request fails or its page yields nothing or fails to parse.
	 */
	private int page = 1;
	
	private ReLoginDialog reLoginDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan);
		
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		listView = (ListView) findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
	}

	@Override
	public void init() {
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		context = this;
		
		Tool.statisticsCollection("2.80", null);
		
		btnBack.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		
		planList = new ArrayList<InterventionPlan>();
		planAdapter = new PlanAdapter(context, planList);
		listView.setAdapter(planAdapter);
		
		// The first load asks for page 1 without appending.
		getData(page, false);
		
		AppContext.getInstance().pushTask(new WeakReference<PlanActivity>(this));
	}
	
	/**
	 * 获取数据
	 */
	private void getData(int page, final boolean isAdd){
		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("method", "Interplaninterlist");
		params.put("type", "inter");
		// pagemax is the page as given and pagecount is fixed, so a reload after a pull down
		// fetches only the first page.
		params.put("pagemax", page);
		params.put("pagecount", ParameterValueConstant.PAGE_COUNT);
		params.put("status", "0");
		
		HttpUtil.get(params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decodes the reply with the platform default charset and parses it.
				parseGetData(new String(responseBody), isAdd);
				
				// Both indicators are completed, since either gesture may have started the
				// request.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Only an append raised page, so only an append rolls it back.
				if(isAdd){
					PlanActivity.this.page--;
				}
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}
	
	/**
	 * 解析数据
	 * @param result
	 */
	private void parseGetData(String result, boolean isAdd){
		Log.e(TAG, result.trim());
		
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			
			// A missing "sign" key throws and jumps to the catch block; a sign of "1" shows the
			// re-login dialog while parsing continues.
			String signValue = jsonObject.getString("sign").trim();
			if(signValue != null && signValue.equals("1")){
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			
			if(jsonObject.getString("success").trim().equals("true")){
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				
				if(jsonArray.length() > 0){
					// The list is cleared only once a reload brings rows, so an empty reload keeps
					// the old rows.
					if(!isAdd){
						planList.clear();
					}

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject planObject = jsonArray.getJSONObject(i);

						// Keys are capitalised, and the remark comes from "Fcfremark"; a row
						// missing any key throws and the catch block runs.
						String finterplanid = planObject.getString("Finterplanid");
						String fplanuserid = planObject.getString("Fplanuserid");
						String fplanusername = planObject.getString("Fplanusername");
						String fplandate = planObject.getString("Fplandate");
						String fmaincontentname = planObject.getString("Fmaincontentname");
						String fremark = planObject.getString("Fcfremark");
						String fscore = planObject.getString("Fscore").trim();
						String readed = planObject.getString("readed");
						
						Log.e(TAG, "计划说明为："+fmaincontentname);
						
						// The plan is built from the eight values read above, with null in every
						// other constructor position.
						InterventionPlan plan = new InterventionPlan(finterplanid, fplanuserid, fplanusername, fplandate, null, null, fmaincontentname, null, null, null, null, null, null, null, null, null, null, null, null, fremark, readed, fscore);
						
						planList.add(plan);
					}
					planAdapter.notifyDataSetChanged();
				}else{
					// Example: page went from 1 to 2 for a pull up, page 2 came back empty, and
					// page drops to 1 so the next pull retries page 2.
					if(isAdd){
						page--;
					}
					
					Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
				}
			} else {
				if(isAdd){
					page--;
				}
				
				Tool.DisplayToast_Long(context, jsonObject.getString("msg").trim());
			}
		} catch (JSONException e) {
			// A parse failure during an append also undoes the page increment.
			if(isAdd){
				page--;
			}
			
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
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
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 下拉进行刷新
		page = 1;
		getData(page, false);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 上拉加载
		page++;
		// The page is raised before the request, and it is rolled back when nothing new
		// arrives.
		getData(page, true);
	}

	/**
	 * Row taps are received but open nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
