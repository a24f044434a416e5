/*
 * Shows a paged, pull-to-refresh list of video items for one activity, whose Action comes from the
 * hosting screen's "action" intent extra. A tap on an item opens InformationVideoActivity. getData
 * asks for the "videolist" page held in page, and parseGetData turns the JSON reply into
 * Information objects in the list the adapter shows. The view, list and page survive view
 * recreation. onCreate must set context before setGui and init run, and setGui must run before
 * init. init creates the dialog before its first getData, because getData shows that dialog.
 */
package com.solsavan.healthbutler.fragment;

import android.app.Activity;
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
import com.solsavan.healthbutler.InformationVideoActivity;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.adapter.InformationAdapter;
import com.solsavan.healthbutler.base.BaseFragment;
import com.solsavan.healthbutler.constant.ParameterValueConstant;
import com.solsavan.healthbutler.entity.Action;
import com.solsavan.healthbutler.entity.Information;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.PullToRefreshView;
import com.solsavan.healthbutler.view.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 活动资讯(视频)
 *
 */
public class ActionContentVideoFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

	private String TAG = this.getClass().getSimpleName();
	/**
	 * Created in init and shown by every getData call, so calling getData before init would throw
	 * NullPointerException.
	 */
	private WaitingDialog dialog;
	
	private PullToRefreshView pullToRefreshView;
	private ListView listView;
	
	private InformationAdapter informationAdapter;
	/**
	 * The adapter holds this same list, so parseGetData changes it in place and then notifies the
	 * adapter. Replacing the reference would leave the adapter showing a stale list.
	 */
	private List<Information> informations;
	/**
	 * Its fVARCHAR6 value is sent as the request id, so the host intent must carry this extra
	 * before the first request.
	 */
	private Action action;
	
	//请求网络数据的页码(第page页)
	private int page = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// rootView is kept in a field, so only the first call inflates it and loads page 1. Later
		// calls reuse the view with its items and current page.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_action_content_video, null);
			setGui();
			init();
		}else{
			//页面未初始化（没有获取资讯）,则再次初始化
			if(informations != null && informations.size() == 0) {
				pullToRefreshView.headerRefreshing();
				getData(page,false);
			}
		}
		
		// A reused view may still be attached to the container of an earlier onCreateView, and
		// returning it while it has a parent would make the framework throw IllegalStateException
		// on re-adding it.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
		
		return rootView;
	}
	@Override
	public void setGui() {
		listView = (ListView)rootView.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		pullToRefreshView = (PullToRefreshView)rootView.findViewById(R.id.pullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
	}
	@Override
	public void init() {
		// The cast requires the fragment to be attached to an Activity.
		action = (Action) ((Activity) context).getIntent().getSerializableExtra("action");
		informations = new ArrayList<Information>();
		informationAdapter = new InformationAdapter(context, informations, "");
		listView.setAdapter(informationAdapter);
		
		dialog = new WaitingDialog(context);
		dialog.setMsg("请稍等……");
		getData(page,false);
	}
	/**
	 * pagecount is the page size and pagemax the page number, so page 3 is sent as "3". The page
	 * parameter shadows the field.
	 */
	private void getData(int page, final boolean isAdd){
		RequestParams params = new RequestParams();
		params.put("method", "videolist");
		params.put("type", "eventcode");
		params.put("authtoken", MainActivity.userToken);
		params.put("id", action.getfVARCHAR6());
		params.put("pagecount", ParameterValueConstant.PAGE_COUNT);
		params.put("pagemax", Integer.toString(page));
		
		dialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody){
				// Both pull indicators and the dialog are closed on success and on failure alike,
				// so whichever gesture started the request stops. A failure leaves the list
				// unchanged and steps a load-more page back.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				dialog.dismiss();
				
				// The body is decoded with the platform default charset before parsing.
				parseGetData(isAdd, new String(responseBody));
			};
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error){
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				dialog.dismiss();
				//如果为上拉加载，但是请求失败，则页码-1
				if(isAdd) {
					// This uses the field, not the parameter, so a failed load-more takes the
					// stored page back to the last page loaded.
					ActionContentVideoFragment.this.page--;
				}
			};
		});
	}
	/**
	 * Only "success" equal to "true" changes the list: a non-empty "data" fills it, an empty one
	 * empties it unless it is a load-more. A missing key in the response or in any item throws
	 * JSONException and takes the catch path.
	 */
	private void parseGetData(boolean isAdd, String result){
			
		// The whole raw reply is logged at error level.
		Log.e(TAG, result);
		try {
	        JSONObject jsonObject = new JSONObject(result.trim());
			String successValue = jsonObject.getString("success").trim();
			
	        if (successValue.equals("true")) {
				JSONArray jsonArrayVideos = jsonObject.getJSONArray("data");
				if(jsonArrayVideos.length() > 0){
					// A refresh clears the list only once a non-empty page has arrived, so a
					// refresh that returns data replaces the items and a load-more appends to
					// them.
					if(!isAdd) {
						informations.clear();  // 清除掉全部视频信息
					}
					for(int i = 0; i < jsonArrayVideos.length(); i++){
						JSONObject informationJsonObject = jsonArrayVideos.getJSONObject(i);
						String id = informationJsonObject.getString("xxid");
						String title = informationJsonObject.getString("xxmc");
						String content = informationJsonObject.getString("xxnr");
						String date = informationJsonObject.getString("xxsj");
						String praiseAmount = informationJsonObject.getString("dzs");
						
						//收藏数、分享数固定为"1"
						String collectAmount = "1";
						String shareAmount = "1";
						
						String imgTop = informationJsonObject.getString("ftp");
						String senderId = informationJsonObject.getString("fbrid");
						String senderName = informationJsonObject.getString("fbr");
						//点赞状态标识
						String isPraise = informationJsonObject.getString("dzbs");
						String commentAmount = informationJsonObject.getString("pls");
						
						//是否已阅读
						String readed = informationJsonObject.getString("readed");
						String link = informationJsonObject.getString("link");
						
						Information information = new Information(id, title, content,
								date, praiseAmount, collectAmount,
								shareAmount, imgTop, senderId,
								senderName, isPraise,
								commentAmount, readed,link);
						
						informations.add(information);
					}
					informationAdapter.notifyDataSetChanged();
					Tool.setListViewHeightBasedOnChildren(listView);
				}
				else {
					//如果为上拉加载，但是服务器未返回数据，则页码-1
					if(isAdd) {
						page--;
					} else {
						informations.clear();  // 刷新后已没有视频
						informationAdapter.notifyDataSetChanged();
					}
					Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
				}
			}
	        else {
	        	//如果为上拉加载，但是服务器未返回数据，则页码-1
				if(isAdd) {
					page--;
				}
				
				// Any other value of success shows the no-more-data toast, and a load-more steps
				// the page back.
				Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
			}
		}
		catch (JSONException e) {
			//如果为上拉加载，但是服务器未返回数据，则页码-1
			if(isAdd) {
				page--;
			}
			Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
			
			e.printStackTrace();
		}	
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {		
			default :
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position indexes informations directly, because the adapter is built on that same
		// list.
		Information information = informations.get(position);
		switch (parent.getId()) {
			case R.id.listView :
				Intent intent = new Intent();
				// The receiving screen has to read this exact key.
				intent.putExtra("informaiton", information);
				intent.setClass(context, InformationVideoActivity.class);
				Log.e(TAG, "InformationVideoActivitystr==");
				startActivity(intent);
				break;
			default :
				break;
		}
		
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		switch(view.getId()){
			case R.id.pullToRefreshView :
				// The page is increased before the request and stepped back when that page brings
				// nothing, so the stored page is the last page loaded.
				page++;
				getData(page,true);
				break;
			default :
				break;
		}
		
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
		switch(view.getId()){
			case R.id.pullToRefreshView :
				//下拉刷新,数据页码始终为第一页
				page = 1;
				// isAdd is false, so a non-empty reply replaces the list instead of appending to
				// it.
				getData(page,false);
				break;
			default :
				break;
		}
	}
}
