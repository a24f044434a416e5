/*
 * Lists the user's family relations from the server page by page, with pull-down to reload and
 * pull-up to load more. The first onCreateView builds the view and calls init, which attaches the
 * adapter and both pull listeners and then requests page 1. Each request goes through
 * HttpUtil.get, and its success callback hands the body to parseGetAllFamilyMembersData, which
 * replaces or appends rows in the shared fmList depending on isAdd. The page field is shared by
 * both pull directions: a header pull resets it to 1, a footer pull advances it, and a failed or
 * empty footer load moves it back.
 */
package com.solsavan.healthbutler.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.adapter.FamilyMemberAdapter;
import com.solsavan.healthbutler.base.BaseFragment;
import com.solsavan.healthbutler.constant.ParameterValueConstant;
import com.solsavan.healthbutler.entity.FamilyMember;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.PullToRefreshView;
import com.solsavan.healthbutler.view.ReLoginDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭成员的所有成员
 */
public class FamilyMembersAllFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
    private static final String TAG="FamilyMembersAllFragment";
    private ListView fmlistView;
    private List<FamilyMember> fmList;
    private FamilyMemberAdapter fmAdapter;
    /**
     * The page number is 1-based. It is moved forward before a footer request and moved back when
     * that request fails or yields nothing.
     */
    private int page = 1;
    /** 上下拉刷新 */
    private PullToRefreshView pullToRefreshView;
    /**
     * A new dialog is created for each response that asks for a new login; the field keeps only
     * the latest one.
     */
    private ReLoginDialog reLoginDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and sets up the view, so the loaded rows and the current
        // page survive later calls. The kept view is detached from its previous container below
        // because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_family_members, null);
            setGui();
            init();
        }
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setGui() {
        fmlistView= (ListView) rootView.findViewById(R.id.listView);
        pullToRefreshView=(PullToRefreshView) rootView.findViewById(R.id.pullToRefreshView);
    }

    @Override
    public void init() {
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);

        fmList=new ArrayList<FamilyMember>();
        fmAdapter=new FamilyMemberAdapter(context,fmList);
        fmlistView.setAdapter(fmAdapter);

        // The first load asks for page 1 with isAdd false, so data that arrives replaces the list
        // content.
        getAllFamilyMembersData(page, false);
    }

    /**
     * 获取所有家庭成员数据
     */
    private  void getAllFamilyMembersData(int page,final boolean isAdd){
        RequestParams params=new RequestParams();
        params.put("authtoken", MainActivity.userToken);
        params.put("method", "getmyrelationlist");
        params.put("type", "family");
        params.put("pagemax", page);
        params.put("pagecount", ParameterValueConstant.PAGE_COUNT);

        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform's default charset.
                String result=new String(responseBody);
                parseGetAllFamilyMembersData(result,isAdd);

                // Both pull indicators are ended whichever pull started the request, since the
                // callback does not know which one it was.
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onFooterRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if(isAdd){
                    // The method parameter page hides the field, so the field must be reached
                    // through FamilyMembersAllFragment.this. Only an append moved the page
                    // forward, so only an append steps it back; e.g. a failed pull-up asking for
                    // page 3 returns the field to 2.
                    FamilyMembersAllFragment.this.page--;
                }
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onFooterRefreshComplete();
                Tool.DisplayToast_Long(context, context.getString(R.string.error_service));
            }
        });
    }

    /**
     * 解析所有家庭成员的数据
     */
    private void parseGetAllFamilyMembersData(String result, boolean isAdd) {
        Log.e(TAG, result.trim());
        try {
            JSONObject jsonObject=new JSONObject(result.trim());
            // A missing "sign" or "success" key throws JSONException and ends in the catch below
            // as a service error.
            String signValue=jsonObject.getString("sign").trim();
            // When sign is "1", a dialog asking for a new login is shown with the message from
            // "msg", but parsing still goes on to the success check below.
            if(signValue != null && signValue.equals("1")){
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            String success=jsonObject.getString("success").trim();
            if(success.equals("true")){
                JSONArray jsonArray=jsonObject.getJSONArray("data");
                if(jsonArray.length() > 0){
                    // Rows are cleared only once a reload actually brings data, so a pull-down
                    // that returns an empty page keeps the old rows and shows the no-more-data
                    // toast.
                    if (!isAdd) fmList.clear();
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject familyMemberObject=jsonArray.getJSONObject(i);
                        String id=familyMemberObject.getString("fid");
                        String code=familyMemberObject.getString("code");
                        String name=familyMemberObject.getString("name");
                        String relationname=familyMemberObject.getString("relationname");
                        String status=familyMemberObject.getString("status");
                        String statusname=familyMemberObject.getString("statusname");
                        String auditdate=familyMemberObject.getString("auditdate");
                        String createdate=familyMemberObject.getString("createdate");
                        // Arguments follow the constructor's order, in which statusname comes
                        // before auditdate and status comes last, not the order in which the keys
                        // are read.
                        FamilyMember fm=new FamilyMember(id,code,name,relationname,statusname,auditdate,createdate,status);
                        fmList.add(fm);
                    }
                    fmAdapter.notifyDataSetChanged();
                }else {
                    // An empty page while loading more steps page back to the last page that had
                    // data, so the next pull-up asks for the same page number again.
                    if(isAdd){
                        this.page--;
                    }
                    Tool.DisplayToast_Long(context, context.getString(R.string.no_more_data));
                }
            }else {
                if(isAdd){
                    this.page--;
                }
                Tool.DisplayToast_Long(context, jsonObject.getString("msg").trim());
            }
        } catch (JSONException e) {
            if(isAdd){
                this.page--;
            }
            Tool.DisplayToast_Long(context, context.getString(R.string.error_service));
            e.printStackTrace();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // page is raised before the request, e.g. from 1 to 2, and lowered again by the failure
        // callback or the parser if that page fails or comes back empty.
        getAllFamilyMembersData(++page, true);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A reload starts again from page 1, and once data arrives it replaces the whole list.
        page = 1;
        getAllFamilyMembersData(page, false);
    }
}
