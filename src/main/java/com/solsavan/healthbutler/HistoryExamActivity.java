/*
 * Shows a history list fetched with method "HospitaldesToPreHistoryList" and opens
 * ExamResultActivity for a tapped row. initWidgetView builds the adapter over historyExams and
 * requests the whole list once. A header pull repeats that request, and a footer pull only ends
 * its own animation, since nothing is paged. A tap stores the row's fdesid and fcomplete in fields
 * and requests "HospitaldesOrderInfo" for that fid. On success the raw reply and both stored
 * values go to ExamResultActivity.
 */
package com.solsavan.healthbutler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.adapter.HistoryExamAdapter;
import com.solsavan.healthbutler.base.IBaseActivity;
import com.solsavan.healthbutler.entity.HistoryExam;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.JacksonJsonUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  历史体检
 */
public class HistoryExamActivity extends IBaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        AdapterView.OnItemClickListener {
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;
    @ViewInject(R.id.pullToRefreshView)
    private PullToRefreshView pullToRefreshView;
    @ViewInject(R.id.listView)
    private ListView listView;
    private List<HistoryExam> historyExams;
    private HistoryExamAdapter historyExamAdapter;
    /**
     * These hold the tapped row while its request is in flight. A second tap before the reply
     * overwrites them, so the intent carries the latest tap's values.
     */
    private String fid = "";
    private String fcomplete = "";

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_history_exam;
    }

    @Override
    public void initParms(Bundle mbundle) {

    }


    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    /**
     * Completes both header and footer, since either pull, or the first load, may have started the
     * request.
     */
    private void hidePullToRefreshView() {
        pullToRefreshView.onHeaderRefreshComplete();
        pullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void initWidgetView(View view) {
        title_tv.setText(getString(R.string.history_exam));
        // Clears the menu label, so the shared title bar shows no menu text on this screen.
        menu1_tv.setText("");
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        back_ly.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        historyExams = new ArrayList<HistoryExam>();
        historyExamAdapter = new HistoryExamAdapter(this, historyExams);
        listView.setAdapter(historyExamAdapter);
        getHistoryExamsData();
    }

    private void getHistoryExamsData() {
        RequestParams params = new RequestParams();
        params.put("authtoken", MainActivity.userToken);
        params.put("method", "HospitaldesToPreHistoryList");
        params.put("type", "tjyy");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                hidePullToRefreshView();
                parseHistoryExamsData(new String(bytes));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                hidePullToRefreshView();
            }
        });
    }

    private void parseHistoryExamsData(String result) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result.trim());
            if (Boolean.parseBoolean(jsonObject.getString("success").trim())) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Jackson maps the "data" array straight to HistoryExam[]. Mapping errors land in
                // the catch for Exception below and leave the shown rows untouched.
                HistoryExam[] historyExamArray = (HistoryExam[]) JacksonJsonUtil.jsonToBean(jsonArray.toString(),
                        HistoryExam[].class);
                // The adapter's removeAll runs before the new rows are added to historyExams, the
                // list the adapter was built on, so each reply replaces the rows rather than
                // adding to them.
                historyExamAdapter.removeAll();
                historyExams.addAll(Arrays.asList(historyExamArray));
                historyExamAdapter.notifyDataSetChanged();
            } else {
                // On a non-success reply the server's "msg" is shown and the current rows stay.
                Tool.DisplayToast_Short(this, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ly:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // There is no paging here, so a footer pull just stops its indicator.
        pullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        getHistoryExamsData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the listView id are handled; clicks from any other parent are ignored.
        switch (parent.getId()) {
            case R.id.listView:
                fid = historyExams.get(position).getFdesid();
                fcomplete = historyExams.get(position).getFcomplete();
                getOptionalResult(fid);
                break;
            default:
                break;
        }
    }

    private void getOptionalResult(String fid) {
        RequestParams rp = new RequestParams();
        rp.put("method", "HospitaldesOrderInfo");
        rp.put("authtoken", MainActivity.userToken);
        rp.put("type", "tjyy");
        rp.put("fid", fid);
        // Progress is shown for the order-info request and closed in both callbacks.
        showProgressDialog(false, false);
        HttpUtil.get(rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgressDialog();
                parseGetOptionalResult(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgressDialog();
            }
        });
    }

    private void parseGetOptionalResult(String result) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result.trim());
            // Unlike the list parse, "success" is not trimmed here, so a value with spaces around
            // "true" counts as false.
            if (Boolean.parseBoolean(jsonObject.getString("success"))) {
                Intent intent = new Intent();
                intent.setClass(HistoryExamActivity.this, ExamResultActivity.class);
                // The trimmed reply is passed on unparsed as a string extra, together with the fid
                // and fcomplete stored at tap time.
                intent.putExtra("result", result.trim());
                intent.putExtra("fid", fid);
                intent.putExtra("fcomplete", fcomplete);
                startActivity(intent);
            } else {
                Tool.DisplayToast_Long(HistoryExamActivity.this, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
