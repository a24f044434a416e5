/*
 * Shows the signed-in user's physical test reports in a pull-to-refresh list filled from a paged
 * server query. init wires the listeners, binds ptrAdapter to ptrList and requests the first page.
 * A pull down resets page to 1 and replaces the list, and a pull up raises page and appends. Both
 * go through getPhysicalTestReportData, whose reply parsePhysicalTestReportData turns into rows
 * before notifying the adapter. Tapping a row opens its detail screen and sends a read marker, and
 * a successful marker reloads pages 1 to page so the list's red dots match the server.
 */
package com.solsavan.healthbutler;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.adapter.PhysicalTestReportAdapter;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.entity.PhysicalTestReport;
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
 * 体测报告
 */
public class PhysicalTestReportActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {
	
	/**
	 * Tag for the Log.e calls that dump every raw server reply.
	 */
	private static final String TAG = "PhysicalTestReportActivity";
	
	private Button btnBack;
	
	private ListView ptrListView;
	/**
	 * Backing list shared with ptrAdapter: reloads replace its contents and load-more appends to
	 * it, so each change is followed by notifyDataSetChanged.
	 */
	private List<PhysicalTestReport> ptrList;
	private PhysicalTestReportAdapter ptrAdapter;
	
	private PullToRefreshView pullToRefreshView;
	/**
	 * 1-based page number sent as "pagemax". A load-more request raises it first, and it is
	 * lowered again when that request fails or its page brings no rows, an error reply or
	 * unparsable JSON.
	 */
	private int page = 1;
	
	/**
	 * Created anew for each reply whose sign is "1"; the field keeps only the latest dialog.
	 */
	private ReLoginDialog reLoginDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setGui must run before init, because init attaches listeners and the adapter to the
		// views that setGui looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_physical_test_report);
		
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		ptrListView = (ListView) findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
	}

	@Override
	public void init() {
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		// Set before the adapter and the first request, because the adapter and every response
		// toast use it.
		context = this;
		
		Tool.statisticsCollection("1.53",null);
		
		ptrListView.setOnItemClickListener(this);
		
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		
		btnBack.setOnClickListener(this);
		
		ptrList = new ArrayList<PhysicalTestReport>();
		ptrAdapter = new PhysicalTestReportAdapter(ptrList, context);
		ptrListView.setAdapter(ptrAdapter);
		
		// The first load runs with page 1 and isAdd false, so one request of 20 rows fills the
		// empty list.
		getPhysicalTestReportData(page, false);
		
		// Registers this activity with the app-wide holder through a weak reference, so the holder
		// alone does not keep it alive.
		AppContext.getInstance().pushTask(new WeakReference<PhysicalTestReportActivity>(this));
	}
	
	/**
	 * 获取体检报告数据
	 */
	private void getPhysicalTestReportData(int page, final boolean isAdd){
		// Fetches one page of 20 reports and appends it when isAdd is true. When it is false, pages
		// 1 to page come in one request and replace the list.
		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("method", "myphysicaltestlist");
		params.put("type", "myreport");
		params.put("pagemax", isAdd ? page : 1);
		// Page 3 of an append covers rows 41 to 60; a reload at page 3 covers rows 1 to 60.
		params.put("pagecount", String.valueOf(isAdd ? 20 : 20 * page));
		
		HttpUtil.get(params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The reply bytes are decoded with the platform default charset before parsing.
				parsePhysicalTestReportData(new String(responseBody), isAdd);
				
				// Both indicators are completed on every reply, because the handler does not know
				// which gesture started the request.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Only an append raised page beforehand, so only an append rolls it back; a reload
				// leaves it as it is.
				if(isAdd){
					PhysicalTestReportActivity.this.page--;
				}
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}
	
	/**
	 * 解析体检报告数据
	 * @param result
	 */
	private void parsePhysicalTestReportData(String result, boolean isAdd){
		Log.e(TAG, result.trim());
		
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			
			// A reply without "sign" throws here and goes to the catch block, so its data is not
			// read even when present.
			String signValue = jsonObject.getString("sign").trim();
			// A sign of "1" shows the re-login dialog, but parsing goes on, so one reply can both
			// prompt and fill the list.
			if(signValue != null && signValue.equals("1")){
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			
			if(jsonObject.getString("success").trim().equals("true")){
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				
				if(jsonArray.length() > 0){
					// Clearing waits for a non-empty page, so a reload that returns no rows leaves
					// the old rows on screen.
					if(!isAdd){
						ptrList.clear();
					}

					// Each of the seven keys is read with getString, so a row missing any key
					// throws and the catch block runs, rolling page back for an append.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject physicalTestReportObject = jsonArray.getJSONObject(i);

						String personid = physicalTestReportObject.getString("personid");
						String pc = physicalTestReportObject.getString("pc");
						String jddbms = physicalTestReportObject.getString("jddbms");
						String standard = physicalTestReportObject.getString("standard");
						String dbms = physicalTestReportObject.getString("dbms");
						String cssj = physicalTestReportObject.getString("cssj");
						String readed = physicalTestReportObject.getString("readed");
						
						PhysicalTestReport ptr = new PhysicalTestReport(personid, pc, jddbms, standard, dbms, cssj, readed);
						
						ptrList.add(ptr);
					}
					ptrAdapter.notifyDataSetChanged();
				}else{
					// Example: a pull up raised page from 2 to 3, page 3 came back empty, and page
					// returns to 2 so the next pull asks for page 3 again.
					if(isAdd){
						page--;
					}
					
					Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
				}
			} else {
				if(isAdd){
					page--;
				}
				
				// The server's own message is shown when success is not "true".
				Tool.DisplayToast_Long(context, jsonObject.getString("msg").trim());
			}
		} catch (JSONException e) {
			if(isAdd){
				page--;
			}
			
			// Unparsable JSON or a missing key ends here with the generic service error.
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
		getPhysicalTestReportData(page, false);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 上拉加载
		page++;
		// The page is raised before the request, and it is rolled back if nothing new arrives.
		getPhysicalTestReportData(page, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes ptrList directly, so the list and the adapter must hold the same
		// rows.
		PhysicalTestReport ptr = ptrList.get(position);
		
        switch (parent.getId()) {
		case R.id.listView:
			Intent intent = new Intent();
			// The detail screen gets only the report's "pc" value as its key.
			intent.putExtra("pc", ptr.getPc());
			intent.setClass(context, PhysicalFitnessAndBenchmarkReportInfoActivity.class);
			startActivity(intent);
			
			String fpc = ptr.getPc();
			Log.e(TAG, "fpc:"+fpc);
			// The read marker is sent after the detail screen is started; the list reload happens
			// in its success callback.
			submitRedPoint(fpc);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 提交已阅读红点
	 * @param fpc 当前被点的PC
	 */
	private void submitRedPoint(String fpc){
		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("method", "read");
		params.put("type", "abase");
		params.put("ftype", "603");
		// fid carries the tapped report's pc value, which identifies what was read.
		params.put("fid", fpc);
		params.put("from", "Android");
		
		HttpUtil.get(params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The reload uses the current page with isAdd false, so it replaces the list with
				// pages 1 to page. With page 3 loaded, rows 1 to 60 remain.
				parseSubmitRedPoint(new String(responseBody));
				// 重新加载体测报告列表(为了更新列表中的红点)
				getPhysicalTestReportData(page, false);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure only a toast is shown and the list is not reloaded, so the row keeps
				// its unread mark.
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}
	
	/**
	 * 解析提交已阅读红点的返回数据
	 * @param result
	 */
	private void parseSubmitRedPoint(String result){
		Log.e(TAG, result.trim());
		
		try {
			// The reply is only checked to be valid JSON; its fields are not used.
			@SuppressWarnings("unused")
			JSONObject jsonObject = new JSONObject(result.trim());
		} catch (JSONException e) {
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
	}
}
