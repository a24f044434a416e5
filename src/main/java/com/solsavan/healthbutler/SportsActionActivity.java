/*
 * Lists challenge events and opens a detail screen for the tapped one. bindLayout supplies the
 * layout, and initWidgetView uses the annotated views, so they must be injected before it runs.
 * initWidgetView wires the list and starts getData, which fetches with a progress dialog.
 * parseData then fills two parallel lists: the events, kept for taps, and their labels, shown by
 * the adapter, so a row's position indexes both.
 */
package com.solsavan.healthbutler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.base.IBaseActivity;
import com.solsavan.healthbutler.constant.ParameterValueConstant;
import com.solsavan.healthbutler.entity.SportsAction;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： 挑战活动列表，点击进入活动详情
 */
public class SportsActionActivity extends IBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.listView)
	private ListView listView;

	/**
	 * Parallel to titles: entry i is the event whose label is at titles index i.
	 */
	private List<SportsAction> sportsActions = new ArrayList<SportsAction>();
	private List<String> titles = new ArrayList<String>();
	/**
	 * Wraps titles, so rows change only through that list plus notifyDataSetChanged.
	 */
	private ArrayAdapter<String> adapter;

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

	@Override
	public void initParms(Bundle mbundle) {
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_sports_list;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		title_tv.setText("挑战活动");
		back_ly.setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("type", ParameterValueConstant.MOTIONSTATAPI);
		params.put("action", ParameterValueConstant.GETACTIVITYLIST);
		params.put("authtoken", MainActivity.userToken);
		// The dialog is closed in both the success and failure callbacks.
		showProgressDialog(false, false);
		HttpUtil.get1(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeProgressDialog();
				// The body is decoded with the platform's default charset.
				parseData(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeProgressDialog();
				Tool.DisplayToast_Short(SportsActionActivity.this, getString(R.string.error_service));
			}
		});
	}

	private void parseData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// parseBoolean ignores case, so "TRUE" also counts as success and any other text
			// counts as failure.
			if (Boolean.parseBoolean(jsonObject.getString("success"))) {
				// This reply's array sits under "Data" with a capital D.
				JSONArray jsonArray = jsonObject.getJSONArray("Data");
				// Rows are appended to whatever the lists already hold, not replaced.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					// A missing field throws; the catch then skips notifyDataSetChanged, so rows
					// added before it are in the lists but the adapter is not told.
					SportsAction sportsAction = new SportsAction(item.getString("FEVEID"), item.getString("FTITLE"),
							item.getString("FTITLEIMG"), item.getString("FCONTENT"), item.getString("FSTATUS"),
							item.getString("FLC"), item.getString("FRS"));
					sportsActions.add(sportsAction);
					// Example: status "1" gives the title followed by （进行中）, and any other status
					// gives the title followed by （已结束）.
					titles.add(sportsAction.getFTITLE() + (sportsAction.getFSTATUS().equals("1") ? "（进行中）" : "（已结束）"));
				}
				adapter.notifyDataSetChanged();
			} else {
				Tool.DisplayToast_Short(this, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes sportsActions because each event and its label were added at the
		// same index.
		startActivity(new Intent(this, SportsActionInfoActivity.class).putExtra("sportsAction", sportsActions.get(position)));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void actResume() {
	}

	@Override
	public void actDestroy() {
	}
}
