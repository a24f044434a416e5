/*
 * Shows a points ranking list for one type value, fetched from the server and refreshed by pulling
 * down. getData posts the type and the user token. The response callback turns the JSON "data"
 * array into MyStepRankModel objects and passes them, with the success flag and message, to the
 * handler as message 100014. The handler then appends them to listdata and redraws through
 * msadapter. The first load in initWidgetView, a pull-down and getDateByValue each clear listdata
 * before requesting again. Tapping a row opens UnitMyIntegrlRankActivity for that row's unit. The
 * host activity must be a MyIntegralRankActivity, because onStart casts getActivity() to it.
 */
package com.solsavan.healthbutler.whgresp.myintegral.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.base.IBaseFragment;
import com.solsavan.healthbutler.constant.AppConstant;
import com.solsavan.healthbutler.personalstep.adapter.MyStepListAdapter;
import com.solsavan.healthbutler.personalstep.bean.MyStepRankModel;
import com.solsavan.healthbutler.util.Client;
import com.solsavan.healthbutler.util.JacksonJsonUtil;
import com.solsavan.healthbutler.util.L;
import com.solsavan.healthbutler.util.UtilMethed;
import com.solsavan.healthbutler.whgresp.myintegral.MyIntegralRankActivity;
import com.solsavan.healthbutler.whgresp.myintegral.UnitMyIntegrlRankActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  个人积分界面中的排行榜
 * */
@SuppressLint("HandlerLeak")
public class MyIntegralRankFrag extends IBaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	/**
	 * Restored from the "posValue" argument and sent as ftype, both in requests and to the detail
	 * screen.
	 */
	private int posValue;// 传递过来的值
	/**
	 * Shared fragment handed out by newInstance(Bundle); it is created once with type 0 and then
	 * reused.
	 */
	public static MyIntegralRankFrag instance;
	@ViewInject(R.id.rank_pullrlistv)
	private PullToRefreshListView rank_pullrlistv;
	private MyStepListAdapter msadapter;
	private List<MyStepRankModel> listdata;

	/**
	 * Stores posValue in the arguments so that onCreate can read it back after the fragment is
	 * recreated.
	 */
	public static MyIntegralRankFrag newInstance(int posValue) {
		MyIntegralRankFrag myIntegralRankFrag = new MyIntegralRankFrag();

		Bundle bundle = new Bundle();
		bundle.putInt("posValue", posValue);
		myIntegralRankFrag.setArguments(bundle);
		return myIntegralRankFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 从fragment的arguments中获取值
		Bundle bundle = getArguments();// 获取bundle
		// Without arguments, posValue keeps its default of 0.
		if (bundle != null) {
			posValue = bundle.getInt("posValue");
		}
	}

	@Override
	public void initParms(Bundle mbundle) {
		listdata = new ArrayList<MyStepRankModel>();
		// The adapter is given this same list object; the handler adds rows to listdata and then
		// calls notifyDataSetChanged.
		msadapter = new MyStepListAdapter(getActivity(), listdata);
		msadapter.setUnitType(1);
	}

	@Override
	public int bindLayout() {
		return R.layout.mystep_fragl;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		rank_pullrlistv.setOnRefreshListener(this);
		rank_pullrlistv.setOnItemClickListener(this);
		// Clearing first stops a rebuilt view from showing the old rows plus the new response.
		if (listdata != null) {
			listdata.clear();
		}
		getData(posValue + "");
	}

	/**
	 * Returns the shared instance and replaces its arguments only when mBundle is non-null; the
	 * new values take effect only when onCreate reads them again.
	 */
	public static MyIntegralRankFrag newInstance(Bundle mBundle) {
		if (instance == null) {
			instance = MyIntegralRankFrag.newInstance(0);
		}
		if (mBundle != null) {
			instance.setArguments(mBundle);
		}
		return instance;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions are one ahead of listdata indices, so tapped position 1 reads listdata[0].
		if (listdata.get(position - 1) != null) {
			MyStepRankModel tempmodel = listdata.get(position - 1);
			Bundle bundle = new Bundle();
			bundle.putString("pid", tempmodel.getFdwid());
			// Always passes posValue, even after getDateByValue loaded a different type.
			bundle.putString("ftype", posValue + "");
			bundle.putSerializable("mystepmodel", tempmodel);
			UtilMethed.GotoSomeWhereActivityNofinish(getActivity(),
					UnitMyIntegrlRankActivity.class, bundle);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (listdata != null) {
			listdata.clear();
		}
		getData(posValue + "");
	}

	/**
	 * Pull-up does nothing, because a single request loads the whole ranking.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * 
	 * 更改列表信息
	 */
	public void getDateByValue(String ftype) {
		// Reloads with a caller-supplied type without storing it, so later pull-downs return to
		// posValue.
		if (listdata != null) {
			listdata.clear();
		}
		getData(ftype);
	}

	/**
	 * 请求数据
	 * */
	private void getData(String ftype) {
		RequestParams params = new RequestParams();
		params.put("ftype", ftype);
		params.put("authtoken", MainActivity.userToken);
		rank_pullrlistv.setRefreshing();
		String url = AppConstant.BASE_URL + "?type=eventcode&method=personunitsort";
		Client.mClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				rank_pullrlistv.setRefreshing();
				((MyIntegralRankActivity) getActivity()).showProgressDialog(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Bytes are decoded with the platform default charset.
				String content = new String(responseBody);
				L.i("-----我的积分排行榜的内容->>" + content);
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					JSONObject jsonObject = new JSONObject(content);
					String success = jsonObject.getString("success");
					String msg = jsonObject.getString("msg");
					map.put("success", success);
					map.put("msg", msg);
					// Only the text "true" (any case) counts as success; for anything else no
					// "model" entry is put, and the handler shows msg instead.
					if (Boolean.parseBoolean(success)) {
						String data = jsonObject.getJSONArray("data")
								.toString();
						MyStepRankModel[] tempModel = (MyStepRankModel[]) JacksonJsonUtil.jsonToBean(data, MyStepRankModel[].class);
						map.put("model", tempModel);
					}
					// The map carries "success", "msg" and, on success, "model".
					UtilMethed.SendHandlerMsg(handler, 100014, map);
				
				}catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				
					// For other errors, such as a failed bean conversion, the spinner and dialog
					// are closed here directly.
					if (rank_pullrlistv.isRefreshing()) {
						rank_pullrlistv.onRefreshComplete();
					}
					((MyIntegralRankActivity) getActivity()).closeProgressDialog();
				}
				
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (rank_pullrlistv.isRefreshing()) {
					rank_pullrlistv.onRefreshComplete();
				}
				if(MyIntegralRankActivity.instance!=null){
					MyIntegralRankActivity.instance.closeProgressDialog();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (rank_pullrlistv.isRefreshing()) {
					rank_pullrlistv.onRefreshComplete();
				}
				// The activity is reached through its static instance, so nothing happens if that
				// instance is null.
				if(MyIntegralRankActivity.instance!=null){
					MyIntegralRankActivity.instance.closeProgressDialog();
				}
			}
		});
	}

	/**
	 * Runs the list updates on the handler's thread, after the network callback has prepared the
	 * data.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100014:
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				String msgstr = (String) map.get("msg");
				String success = (String) map.get("success");
				MyStepRankModel[] tempModels = (MyStepRankModel[]) map
						.get("model");
				// Failure only shows the server message; rows already in listdata are kept.
				if (Boolean.parseBoolean(success)) {
					listdata.addAll(Arrays.asList(tempModels));
				} else {
					UtilMethed.ShowToast(getActivity(), msgstr);
				}
				// The adapter is set again on every response, and the list is then redrawn with
				// the current listdata.
				rank_pullrlistv.setAdapter(msadapter);
				if (msadapter != null) {
					msadapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}
}
