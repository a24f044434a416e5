/*
 * Shows one activity's details on three tabbed pages and offers comment and survey buttons. init
 * reads the Action and tab id from the intent, sends an eventappquery2 request and sets up the
 * pager. The reply arrives later in parseGetData, which stores the survey id and decides whether
 * the survey button shows. Tapping that button sends getquestiondetail with the stored id.
 * parseQuestionIsFinish turns that reply into a question list and a SurveyTypeModel and opens
 * DoAnswerActivity. The waiting dialog is shared by the survey request and onDestroy.
 */
package com.solsavan.healthbutler;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.adapter.MyPagerAdapter;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.entity.Action;
import com.solsavan.healthbutler.entity.Circle;
import com.solsavan.healthbutler.entity.TabCode;
import com.solsavan.healthbutler.fragment.ActionContentFragment;
import com.solsavan.healthbutler.fragment.ActionContentVideoFragment;
import com.solsavan.healthbutler.fragment.ActionInformationFragment;
import com.solsavan.healthbutler.survey.DoAnswerActivity;
import com.solsavan.healthbutler.survey.bean.QuestionModel;
import com.solsavan.healthbutler.survey.bean.SurveyTypeModel;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.JacksonJsonUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.PagerSlidingTabStrip;
import com.solsavan.healthbutler.view.ReLoginDialog;
import com.solsavan.healthbutler.view.WaitingDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情页
 */
public class ActionInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag; the raw detail reply is written under it at error level.
     */
    private final String TAG = getClass().getSimpleName();

    private Action action;

    private Button btnBack;
    private Button btnQuestion;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private Button btnComment;

    private List<TabCode> tabCodes;
    private List<Fragment> fragments;
    private MyPagerAdapter adapter;

    /**
     * Which list this screen was opened from, taken from the "tabCodeId" extra with a default of
     * 1. Values 1 and 3 always keep the survey button hidden.
     */
    private int tabCodeId;

    /**
     * Survey id taken from FVARCHAR24 of the first data entry in the detail reply. It is null
     * until that reply has been parsed.
     */
    private String questionId;

    private DisplayMetrics dm;
    private WaitingDialog dialog;
    private ReLoginDialog reLoginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_action_info);

        setGui();

        init();

    }

    @Override
    public void setGui() {
        btnBack = (Button) findViewById(R.id.btn_back);
        // 发起调查按钮
        btnQuestion = (Button) findViewById(R.id.btn_question);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // 评论按钮
        btnComment = (Button) findViewById(R.id.btn_comment);
    }

    @Override
    public void init() {
        context = this;

        dialog = new WaitingDialog(context);
        dialog.setMsg("正在加载中……");

        // The Action extra must be present. getData and the comment button read its fields
        // straight away, so a missing extra fails with a NullPointerException.
        action = (Action) getIntent().getSerializableExtra("action");
        tabCodeId = getIntent().getIntExtra("tabCodeId", 1);

        // The request only starts here. Its reply is handled later in parseGetData, after the rest
        // of init has finished on the main thread.
        getData();

        btnBack.setOnClickListener(this);
        btnQuestion.setOnClickListener(this);
        btnComment.setOnClickListener(this);

        dm = getResources().getDisplayMetrics();

        tabCodes = new ArrayList<>();
        fragments = new ArrayList<>();

        tabCodes.add(new TabCode("1", "活动内容"));
        tabCodes.add(new TabCode("2", "视频列表"));
        tabCodes.add(new TabCode("3", "活动资讯"));

        fragments.add(new ActionContentFragment());
        fragments.add(new ActionContentVideoFragment());
        fragments.add(new ActionInformationFragment());

        adapter = new MyPagerAdapter(getSupportFragmentManager(), tabCodes, fragments);

        pager.setAdapter(adapter);
        tabs.setOnClickRange(tabCodes.size());
        tabs.setViewPager(pager);
        Tool.setTabsValue(tabs, dm);

        AppContext.getInstance().pushTask(new WeakReference<>(this));

        // Applied again after the detail reply in parseGetData, because that reply may make the
        // button visible.
        setQuestionVisibility();
    }

    /**
     * 根据活动查看发起调查按钮
     */
    private void setQuestionVisibility() {
        // This only hides the button. For tabCodeId 2 it leaves whatever visibility parseGetData
        // or the layout set.
        switch (tabCodeId) {
            case 1:
                btnQuestion.setVisibility(View.GONE);
                break;
            case 3:
                btnQuestion.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void getData() {
        RequestParams params = new RequestParams();

        // The action's fVARCHAR6 is sent here as fpid, and later as factivityid and question_id.
        params.put("authtoken", MainActivity.userToken);
        params.put("method", "eventappquery2");
        params.put("fpid", action.getfVARCHAR6());
        params.put("type", "eventcode");

        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The bytes are decoded with the platform default charset.
                parseGetData(new String(responseBody));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                Tool.DisplayToast_Long(context, getString(R.string.error_service));

            }
        });

    }

    /**
     * 解析活动详情信息
     */
    private void parseGetData(String result) {
        Log.e(TAG, "详情=" + result);

        try {
            JSONObject jsonObject = new JSONObject(result.trim());

            // A missing sign or success key throws JSONException. That exception is caught below
            // and only printed, so the button state stays unchanged.
            String signValue = jsonObject.getString("sign").trim();
            if (signValue != null) {
                // A sign of "1" opens the re-login dialog with the server message, but parsing
                // still goes on to the success check.
                if (signValue.equals("1")) {
                    reLoginDialog = new ReLoginDialog(context);
                    reLoginDialog.setMsg(jsonObject.getString("msg"));
                    reLoginDialog.show();
                }
            }
            if (jsonObject.getString("success").trim().equals("true")) {
                JSONArray jsonData = jsonObject.getJSONArray("data");
                if (jsonData.length() > 0) {
                    questionId = jsonData.getJSONObject(0).getString("FVARCHAR24").trim();
                    Log.e(TAG, "questionId" + questionId);

                    // Example: FVARCHAR24 "q9" with tabCodeId 2 leaves the button visible, while
                    // tabCodeId 3 makes setQuestionVisibility hide it again. An empty value or the
                    // text "null" hides it for every tab.
                    if (questionId.equals("null") || (questionId == null) || (questionId.equals(""))) {
                        btnQuestion.setVisibility(View.GONE);
                    } else {
                        btnQuestion.setVisibility(View.VISIBLE);
                        setQuestionVisibility();
                    }

                }
            } else {
                // On failure only the server message is shown; questionId stays null.
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_question:
                // Depends on questionId from parseGetData. parseGetData makes the button visible
                // only when that id was non-empty.
                getQuestionIsFinish();
                break;
            case R.id.btn_comment:
                intent = new Intent();// 创建Intent对象
                intent.putExtra("IS_CIRCLE", false);
                // The action's fVARCHAR6, fVARCHAR7 and fVARCHAR17 fill the Circle. The twelfth
                // argument is "1" and the rest are empty strings.
                intent.putExtra("circle", new Circle(action.getfVARCHAR6(), action.getfVARCHAR7(), "", "", "", "", "", "", "", "", "", "1", "", "", action.getfVARCHAR17()));
                intent.setClass(context, CircleInfoActivity.class);
                startActivity(intent);


                break;
            default:
                break;
        }
    }

    /**
     * 获取问题是否具备完成资格
     */
    private void getQuestionIsFinish() {
        RequestParams params = new RequestParams();

        params.put("method", "getquestiondetail");
        params.put("type", "question");
        params.put("authtoken", MainActivity.userToken);
        params.put("fquestionnameid", questionId);
        params.put("factivityid", action.getfVARCHAR6());

        // Shown before the request and dismissed in both callbacks, so a reply of either kind
        // clears it. A failure shows no message.
        dialog.show();

        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // onDestroy clears the dialog, and the reply may come after it.
                if (dialog != null) {
                    dialog.dismiss();
                }
                parseQuestionIsFinish(new String(responseBody), questionId);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void parseQuestionIsFinish(String result, String id) {

        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // Boolean.parseBoolean ignores case, so "True" also counts as success. Any other text
            // leads to the msg toast.
            if (Boolean.parseBoolean(jsonObject.getString("success").trim())) {
                List<QuestionModel> list = new ArrayList<QuestionModel>();
                QuestionModel[] tempModel = (QuestionModel[]) JacksonJsonUtil.jsonToBean(
                        jsonObject.getString("data"),
                        QuestionModel[].class);
                list.addAll(Arrays.asList(tempModel));

                SurveyTypeModel surveyTypeModel = new SurveyTypeModel();
                surveyTypeModel.setFid(id);
                // Status starts at "0" and is overwritten by the iscomp check below.
                surveyTypeModel.setStatus("0");
                surveyTypeModel.setIsclosed("1");
                surveyTypeModel.setExplain(jsonObject.getString("explain"));
                // The count is the number of parsed questions; for example, a data array of 5
                // entries gives "5".
                surveyTypeModel.setQuestioncount(String.valueOf(list.size()));
                surveyTypeModel.setQuestiontype(jsonObject.getString("qtype"));
                surveyTypeModel.setTotalpoints(jsonObject
                        .getString("totalpoints"));
                surveyTypeModel.setIsshowrightkey(jsonObject
                        .getString("isshowrightkey"));
                surveyTypeModel.setIsshowresult(jsonObject.getString("isshow"));

                Bundle bundle = new Bundle();

                // An iscomp of "1" marks the survey as already done, giving status "1" and
                // is_finish true. Any other value gives status "0" and is_finish false.
                if (jsonObject.getString("iscomp").trim().equals("1")) {
                    surveyTypeModel.setStatus("1");
                    bundle.putBoolean("is_finish", true);
                } else {
                    surveyTypeModel.setStatus("0");
                    bundle.putBoolean("is_finish", false);
                }

                Intent intent = new Intent(context,
                        DoAnswerActivity.class);
                bundle.putBoolean("is_action", true);
                // question_id carries the action's fVARCHAR6, while the survey id from questionId
                // goes into the model as fid.
                bundle.putString("question_id", action.getfVARCHAR6());
                bundle.putInt("status", 2);
                // The list is an ArrayList, which is serializable, so the cast holds.
                bundle.putSerializable("questionList", (Serializable) list);
                bundle.putSerializable("surmodel", surveyTypeModel);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is set to null only when it was showing. The callbacks' null check covers
        // that case.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
