/*
 * Lists the user's health risk assessment reports from the server page by page, opens a report's
 * file on tap and marks it read. init sets pull-to-refresh listeners and an adapter over hraList,
 * then requests page 1. A header pull resets page to 1 and replaces the rows, and a footer pull
 * raises page and appends. Every reply goes through parsegetHealthRiskAssessmentData, which may
 * also show a re-login dialog. A tap opens a LoadProgressDialog for the report's path and sends a
 * read request, whose success reloads the rows.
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
import com.solsavan.healthbutler.adapter.HealthRiskAssessmentAdapter;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.entity.HealthRiskAssessment;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.PullToRefreshView;
import com.solsavan.healthbutler.view.ReLoginDialog;
import com.solsavan.healthbutler.whgresp.reportdetial.popupwin.LoadProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康风险评估报告
 */
public class HealthRiskAssessmentActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "HealthRiskAssessmentActivity";
    private Button btnBack;
    private ListView hraListView;
    private PullToRefreshView pullToRefreshView;
    private HealthRiskAssessmentAdapter hraAdapter;
    /**
     * The same list instance is given to the adapter, so rows are changed here and then shown
     * through notifyDataSetChanged.
     */
    private List<HealthRiskAssessment> hraList;
    private ReLoginDialog reLoginDialog;
    /**
     * 1-based page number. It is raised before an append request and lowered again when that
     * request fails or returns no rows, a non-success reply or unparsable JSON, so it points back
     * at the last page that held data.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.solsavan.healthbutler.R.layout.activity_health_risk_assessment);
        setGui();
        init();
    }

    @Override
    public void setGui() {
        btnBack = (Button) findViewById(R.id.btn_back);
        hraListView = (ListView) findViewById(R.id.listView);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
    }

    @Override
    public void init() {
        Tool.translucentStatusNavigationBar(this, R.color.mainColor);
        context = this;
        Tool.statisticsCollection("1.51",null);
        hraListView.setOnItemClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        pullToRefreshView.onHeaderRefreshComplete();
        btnBack.setOnClickListener(this);
        hraList = new ArrayList<HealthRiskAssessment>();
        hraAdapter = new HealthRiskAssessmentAdapter(context, hraList);
        hraListView.setAdapter(hraAdapter);
        getHealthRiskAssessmentData(page, false);
        AppContext.getInstance().pushTask(new WeakReference<BaseActivity>(this));
    }

    /**
     * The "page" parameter hides the field of the same name. An append sends it as "pagemax", with
     * a page size of "pagecount" 20; a reload asks for pages 1 to page at once.
     */
    private void getHealthRiskAssessmentData(int page, final boolean isAdd) {
        RequestParams params = new RequestParams();
        params.put("authtoken", MainActivity.userToken);
        params.put("method", "myriskassessmentlist");
        params.put("type", "myreport");
        // Example: with the field at 2, a footer pull makes it 3 and sends pagemax 3 and pagecount
        // "20". A later reload with page 3 sends pagemax 1 and pagecount "60", so rows 1–60 come
        // back in one reply.
        params.put("pagemax", isAdd ? page : 1);
        params.put("pagecount", String.valueOf(isAdd ? 20 : 20 * page));
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Parsing runs first. Then both header and footer are completed, since the reply
                // does not tell which pull started the request.
                parsegetHealthRiskAssessmentData(new String(responseBody), isAdd);
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onFooterRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (isAdd) {
                    // An unqualified page here would name the parameter, so the field is reached
                    // through the outer instance.
                    HealthRiskAssessmentActivity.this.page--;
                }
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onFooterRefreshComplete();
                Tool.DisplayToast_Long(context, getString(R.string.error_service));
            }
        });
    }

    private void parsegetHealthRiskAssessmentData(String result, boolean isAdd) {
        // Logs the whole reply at error level on every response.
        Log.e(TAG, result.trim());
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result.trim());
            String signValue = jsonObject.getString("sign").trim();
            // A sign of "1" only shows the re-login dialog. Parsing goes on below, so rows can
            // still load behind it.
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            // An exact, case-sensitive match against "true" after trimming.
            if (jsonObject.getString("success").trim().equals("true")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    // The clear waits until the reply holds rows, so an empty reload keeps the old
                    // rows on screen.
                    if (!isAdd) {
                        hraList.clear();
                    }
                    // Each row needs all six keys. If one is missing, JSONException jumps to the
                    // catch: rows added before it stay in hraList, page is lowered for an append,
                    // and an error toast shows.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject healthRiskAssessmentObject = jsonArray.getJSONObject(i);
                        String id = healthRiskAssessmentObject.getString("id");
                        String path = healthRiskAssessmentObject.getString("path");
                        String jf = healthRiskAssessmentObject.getString("jf");
                        String cssj = healthRiskAssessmentObject.getString("cssj");
                        String dj = healthRiskAssessmentObject.getString("dj");
                        String readed = healthRiskAssessmentObject.getString("readed");
                        HealthRiskAssessment hra = new HealthRiskAssessment(id, path, jf, cssj, dj, readed);
                        hraList.add(hra);
                    }
                    hraAdapter.notifyDataSetChanged();
                } else {
                    if (isAdd) {
                        page--;
                    }
                    Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
                }
            } else {
                if (isAdd) {
                    page--;
                }
                Tool.DisplayToast_Long(context, jsonObject.getString("msg").trim());
            }
        } catch (JSONException e) {
            if (isAdd) {
                page--;
            }
            Tool.DisplayToast_Long(context, getString(R.string.error_service));
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes hraList directly, because the adapter was built on that same list.
        HealthRiskAssessment hra = hraList.get(position);
        String pdfurl = hra.getPath();
        // Takes the text after the last "/", e.g. "…/r/abc.pdf" gives "abc.pdf". With no "/",
        // lastIndexOf gives -1 and the whole path is kept.
        String filename = pdfurl.substring(pdfurl.lastIndexOf("/") + 1);
        // The dialog receives the remote path, a local path under /sdcard/HealthButler/ built from
        // that name, and the report id.
        LoadProgressDialog loadprogressdialog = new LoadProgressDialog(HealthRiskAssessmentActivity.this,
                hra.getPath(), "/sdcard/HealthButler/" + filename, hra.getId());
        loadprogressdialog.show();
        String fid = hra.getId();
        // The read mark is sent at once, while the download dialog is still open.
        submitRedPoint(fid);
    }

    private void submitRedPoint(String fid) {
        RequestParams params = new RequestParams();
        params.put("authtoken", MainActivity.userToken);
        params.put("method", "read");
        params.put("type", "abase");
        params.put("ftype", "601");
        params.put("fid", fid);
        params.put("from","Android");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseSubmitRedPoint(new String(responseBody));
                // Reloads every page loaded so far without appending, so after the read mark the
                // list holds the same rows with fresh read state.
                getHealthRiskAssessmentData(page,false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure there is no reload, so read state on screen stays as it was.
                Tool.DisplayToast_Long(context, getString(R.string.error_service));
            }
        });
    }

    private void parseSubmitRedPoint(String result) {
        Log.e(TAG, result.trim());
        try {
            // Only checks that the reply parses as JSON; its content is ignored. The caller
            // reloads the list even if this parse fails.
            new JSONObject(result.trim());
        } catch (JSONException e) {
            Tool.DisplayToast_Long(context, getString(R.string.error_service));
            e.printStackTrace();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Raised before the request. It is lowered again if that page turns out empty or fails.
        page++;
        getHealthRiskAssessmentData(page, true);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull drops back to a single page, so the next append asks for page 2.
        page = 1;
        getHealthRiskAssessmentData(page, false);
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
}
