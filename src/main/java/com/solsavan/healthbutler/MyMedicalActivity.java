/*
 * Shows three server lists on one screen: examination reports, medication records and bookable
 * exam dates. init gives each ListView an adapter over its own backing list, then getList fills
 * each list in place. The three requests run independently, so their replies may arrive in any
 * order. Because the lists sit inside a scroll view, each is resized to fit its rows after a
 * refresh. A button opens the exam history.
 */
package com.solsavan.healthbutler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.adapter.DateExamAdapter;
import com.solsavan.healthbutler.adapter.DrugUsingRecordAdapter;
import com.solsavan.healthbutler.adapter.ExaminationReportAdapter;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.entity.DateExam;
import com.solsavan.healthbutler.entity.DrugUsingRecord;
import com.solsavan.healthbutler.entity.ExaminationReport;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.JacksonJsonUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.ReLoginDialog;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的病历：体检记录、用药记录、可选的体检日期，以及体检预约记录
 */
public class MyMedicalActivity extends BaseActivity implements View.OnClickListener {

	private ListView lvReport, lvDrug, lvDate;
	private List<ExaminationReport> reports = new ArrayList<ExaminationReport>();
	private List<DrugUsingRecord> drugs = new ArrayList<DrugUsingRecord>();
	private List<DateExam> dates = new ArrayList<DateExam>();
	/**
	 * Kept as a field because getList must reset its selection after the date list is refilled;
	 * the other adapters are reached through their ListView.
	 */
	private DateExamAdapter dateAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_medical);

		setGui();
		init();
	}

	@Override
	public void setGui() {
		lvReport = (ListView) findViewById(R.id.listView_report);
		lvDrug = (ListView) findViewById(R.id.listView_drug);
		lvDate = (ListView) findViewById(R.id.listView_date);
	}

	@Override
	public void init() {
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_history_exam).setOnClickListener(this);

		ExaminationReportAdapter reportAdapter = new ExaminationReportAdapter(context, reports);
		lvReport.setAdapter(reportAdapter);
		DrugUsingRecordAdapter drugAdapter = new DrugUsingRecordAdapter(context, drugs);
		lvDrug.setAdapter(drugAdapter);
		dateAdapter = new DateExamAdapter(dates, context, "");
		lvDate.setAdapter(dateAdapter);

		// type selects the service area and method selects the call; for example, "myreport" with
		// "mymereportlist" loads the reports.
		getList("myreport", "mymereportlist", ExaminationReport[].class, reports, lvReport);
		getList("inter", "Interusedruglist", DrugUsingRecord[].class, drugs, lvDrug);
		getList("tjyy", "HospitaldesDateList", DateExam[].class, dates, lvDate);
	}

	/**
	 * 取一个列表，回复的 data 整体转为实体后替换原有行；列表在滚动视图中，按行数定高
	 */
	private <T> void getList(String type, String method, final Class<T[]> cls, final List<T> list, final ListView listView) {
		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("method", method);
		params.put("type", type);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody).trim());
					// sign is checked first: "1" means the session has expired, and a re-login
					// dialog is shown instead of reading success.
					if (jsonObject.getString("sign").trim().equals("1")) {
						new ReLoginDialog(context).setMsg(jsonObject.getString("msg")).show();
					} else if (jsonObject.getString("success").trim().equals("true")) {
						// The whole data array is converted at once; cls.cast checks the type
						// again, so a mismatch throws and ends in the catch below.
						T[] rows = cls.cast(JacksonJsonUtil.jsonToBean(jsonObject.getJSONArray("data").toString(), cls));
						list.clear();
						// Rows are replaced, not appended: with 3 old rows and a reply of 2, the
						// list ends with 2, and an empty reply empties it.
						list.addAll(Arrays.asList(rows));
						// Comparing references tells which of the three calls this reply belongs
						// to.
						if (listView == lvDate) {
							// 重新填充后须重置选中状态
							dateAdapter.init();
						}
						((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
						// Runs after the notify, so the height is measured from the new rows.
						Tool.setListViewHeightBasedOnChildren(listView);
					} else {
						Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					Tool.DisplayToast_Long(context, getString(R.string.error_service));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_history_exam:
			startActivity(new Intent(context, HistoryExamActivity.class));
			break;
		default:
			break;
		}
	}
}
