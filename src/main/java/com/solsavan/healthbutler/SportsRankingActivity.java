/*
 * Shows a ranking of units for one sport type, which the launching Intent passes under
 * "sportsType". IBaseActivity fixes the order of steps: initParms reads the type, the layout is
 * inflated and the annotated views are injected, and then initWidgetView binds the adapter and
 * calls getData. The response is parsed into unitRanks, which is the same list the adapter reads,
 * so appending rows and calling notifyDataSetChanged refreshes the screen.
 */
package com.solsavan.healthbutler;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.adapter.SportsUnitRankActionBaseAdapter;
import com.solsavan.healthbutler.base.IBaseActivity;
import com.solsavan.healthbutler.constant.ParameterValueConstant;
import com.solsavan.healthbutler.entity.SportsUnitRank;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： 团体排名（一种运动的单位排名，运动类型由 "sportsType" 传入）
 */
public class SportsRankingActivity extends IBaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.listView)
	private ListView listView;

	private String sportsType;
	/**
	 * The adapter holds this list by reference, so it has to be changed in place; assigning a new
	 * list would leave the adapter showing the old one.
	 */
	private List<SportsUnitRank> unitRanks = new ArrayList<SportsUnitRank>();
	private SportsUnitRankActionBaseAdapter adapter;

	@Override
	public RequestParams appVisitStatisticsParms() {
		// Returning null makes the base class send no visit-statistics request.
		return null;
	}

	@Override
	public int getStatusBarTintResource() {
		// Zero tells the base class to skip status bar tinting.
		return 0;
	}

	@Override
	public void initParms(Bundle mbundle) {
		// This runs before any view exists, and the Intent must carry extras, because a null
		// bundle makes this line throw.
		sportsType = mbundle.getString("sportsType");
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_sports_list;
	}

	@Override
	public View bindView() {
		// Returning null makes the base class inflate bindLayout() instead.
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		title_tv.setText("团体排名");
		back_ly.setOnClickListener(this);
		adapter = new SportsUnitRankActionBaseAdapter(unitRanks, this);
		listView.setAdapter(adapter);
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("type", ParameterValueConstant.MOTIONSTATAPI);
		params.put("action", ParameterValueConstant.GETUNITSORT);
		params.put("ftype", sportsType);
		params.put("authtoken", MainActivity.userToken);
		// Neither back nor a tap outside closes the dialog, so it stays up until one of the two
		// callbacks below closes it.
		showProgressDialog(false, false);
		HttpUtil.get1(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeProgressDialog();
				// The body is decoded with the platform default charset before it is parsed.
				parseData(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeProgressDialog();
				Tool.DisplayToast_Short(SportsRankingActivity.this, getString(R.string.error_service));
			}
		});
	}

	private void parseData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// Parsing the text of "success" accepts a JSON true or the string "true" in any case;
			// any other value shows the server's "msg" as a toast.
			if (Boolean.parseBoolean(jsonObject.getString("success"))) {
				JSONArray jsonArray = jsonObject.getJSONArray("Data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					// Rows are appended to whatever the list already holds. If a field is missing,
					// the loop throws, and the rows already added stay in the list without
					// notifyDataSetChanged being called.
					unitRanks.add(new SportsUnitRank(item.getString("FUID"), item.getString("FUNAME"),
							item.getString("FVALUE"), item.getString("FSORT"), item.getString("FSCORE")));
				}
				adapter.notifyDataSetChanged();
			} else {
				Tool.DisplayToast_Short(this, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged: no message appears and the list keeps its current
			// contents.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// back_ly is the only view given this listener, so any click closes the screen.
		finish();
	}

	@Override
	public void actResume() {
	}

	@Override
	public void actDestroy() {
	}
}
