/*
 * Lists the people of one unit by points. setGui titles the screen with the unit name from the
 * serializable extra mystepmodel and binds a MyStepListAdapter in unit mode to listdata. init then
 * posts the pid extra and the user token as the unitpersonsort event. A successful reply is parsed
 * into MyStepRankModel rows and appended to listdata; otherwise the server's msg, or a service
 * error on failure, is toasted.
 */
package com.solsavan.healthbutler.whgresp.myintegral;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.personalstep.adapter.MyStepListAdapter;
import com.solsavan.healthbutler.personalstep.bean.MyStepRankModel;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.JacksonJsonUtil;
import com.solsavan.healthbutler.util.Tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 单位的积分排名：单位（extra pid）里的人按积分排名，行同积分排行（extra mystepmodel 为所点的一行）
 */
public class UnitMyIntegrlRankActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared with the adapter, so replies add rows to this same list and notify the adapter rather
	 * than replacing the list.
	 */
	private List<MyStepRankModel> listdata = new ArrayList<MyStepRankModel>();
	private MyStepListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unitmyintegrlrank_actl);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		// setGui must run before init, because the response callback uses the adapter created
		// here.
		MyStepRankModel model = (MyStepRankModel) getIntent().getSerializableExtra("mystepmodel");
		((TextView) findViewById(R.id.title_tv)).setText(model.getFdwname());
		adapter = new MyStepListAdapter(this, listdata);
		adapter.setUnitType(1);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
	}

	@Override
	public void init() {
		findViewById(R.id.back_ly).setOnClickListener(this);
		RequestParams params = new RequestParams();
		params.put("pid", getIntent().getStringExtra("pid"));
		params.put("authtoken", MainActivity.userToken);
		HttpUtil.post(params, "eventcode", "unitpersonsort", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// success is compared as a string, so the list fills only when that field
					// reads exactly true.
					if (json.getString("success").equals("true")) {
						String data = json.getJSONArray("data").toString();
						// The data array is re-serialised and mapped to a MyStepRankModel array; a
						// parse error lands in the catch and leaves the list as it was.
						listdata.addAll(Arrays.asList((MyStepRankModel[]) JacksonJsonUtil.jsonToBean(data, MyStepRankModel[].class)));
						adapter.notifyDataSetChanged();
					} else {
						Tool.DisplayToast_Short(context, json.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Tool.DisplayToast_Short(context, getString(R.string.error_service));
			}
		});
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
