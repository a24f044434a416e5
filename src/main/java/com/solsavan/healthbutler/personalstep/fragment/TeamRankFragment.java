/*
 * Loads a paged team ranking from the server's teamsort method and shows the step entries of the
 * teams at the current level in a pull-to-refresh list. getData posts the level string, date type,
 * page position and page number; the HTTP callback parses the JSON into TeamRankModel objects and
 * hands them in a map to handler, which appends them to listdata, filters them by the current
 * level and rebuilds the adapter. The level lives in the static AppContext.curRank, which the
 * previous and next buttons move between 1 and 3 before reloading page 1. Pull-down reloads page 1
 * and pull-up asks for the next page.
 */
package com.solsavan.healthbutler.personalstep.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.base.IBaseFragment;
import com.solsavan.healthbutler.constant.AppConstant;
import com.solsavan.healthbutler.personalstep.TeamRankActivity2;
import com.solsavan.healthbutler.personalstep.adapter.TeamRankListAdapter;
import com.solsavan.healthbutler.personalstep.bean.StepModel;
import com.solsavan.healthbutler.personalstep.bean.TeamRankModel;
import com.solsavan.healthbutler.util.Client;
import com.solsavan.healthbutler.util.JacksonJsonUtil;
import com.solsavan.healthbutler.util.L;
import com.solsavan.healthbutler.util.UtilMethed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 * 【排名的fragment】
 ******************************************************************************/
@SuppressLint("HandlerLeak")
public class TeamRankFragment extends IBaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
        TeamRankActivity2.OnTeamRankCallBack, View.OnClickListener {

    @ViewInject(R.id.rank_pullrlistv)
    private PullToRefreshListView rank_pullrlistv;

    @ViewInject(R.id.previous_ly)
    private LinearLayout previous_ly;

    @ViewInject(R.id.next_ly)
    private LinearLayout next_ly;

    private TeamRankListAdapter tradapter;

    /**
     * listdata accumulates the models of every page loaded since the last reset; steplist is
     * recomputed from all of it after each successful load.
     */
    private List<TeamRankModel> listdata;
    private List<StepModel> steplist;

    /**
     * The page last asked for. Pull-up raises it; a load of page "1" sets it back to 1.
     */
    private int pageNow = 1;
    /**
     * Copy of AppContext.curRank, the level whose teams are listed; it is also the top of the rank
     * string sent to the server.
     */
    private int curRank = 1;

    private TeamRankActivity2 actInstance;

    /**
     * Date type sent as ftype; onCreate replaces it with the argument, which falls back to 0, not
     * 2, when the key is absent.
     */
    public int curdateType = 2;

    private int posValue = 0;

    public static TeamRankFragment instance = null;

    /**
     * Stores both values as arguments so they survive recreation; onCreate reads them back.
     */
    public static TeamRankFragment newInstance(int posValue, int curdateType) {
        TeamRankFragment tempfg = new TeamRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("posValue", posValue);
        bundle.putInt("curdateType", curdateType);
        tempfg.setArguments(bundle);
        return tempfg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            posValue = bundle.getInt("posValue", 0);
            curdateType = bundle.getInt("curdateType", 0);
        }
    }

    @Override
    public void initParms(Bundle mbundle) {
        listdata = new ArrayList<TeamRankModel>();
        steplist = new ArrayList<StepModel>();
        // Arguments carry a zero-based page position, while the server gets a one-based fvalue, so
        // position 0 is sent as 1. The cast requires the host activity to be TeamRankActivity2;
        // any other host throws ClassCastException.
        posValue++;
        curRank = AppContext.curRank;
        actInstance = (TeamRankActivity2) getActivity();
        actInstance.setOnTeamRankCallBack(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.teamrank_fragl;
    }

    /**
     * 过滤frank的数据
     *
     * @param filterfrank
     * @return
     */
    private List<StepModel> filterFrankData(List<TeamRankModel> templist,
                                           String filterfrank) {
        // Returns the steps of every model whose frank matches, page after page, or null when
        // none match or templist is empty.
        List<StepModel> steps = null;
        for (TeamRankModel tempmodel : templist) {
            if (tempmodel != null && tempmodel.getFrank() != null
                    && tempmodel.getFrank().equals(filterfrank)) {
                if (steps == null) {
                    steps = new ArrayList<StepModel>();
                }
                // Steps are appended in listdata order, so entries from later pages follow those
                // of earlier ones.
                steps.addAll(tempmodel.getSteps());
            }
        }
        return steps;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        // 设置监听
        rank_pullrlistv.setOnRefreshListener(this);
        previous_ly.setOnClickListener(this);
        next_ly.setOnClickListener(this);
        // The first load asks for page 1 with 10 rows per page.
        getData(getRankStr(curRank), curdateType + "", posValue + "", "1", "10");
    }

    /**
     * Returns one shared instance built with position 0 and date type 2 on the first call; a
     * non-null bundle then replaces its arguments, so posValue and curdateType only change if
     * onCreate reads them again.
     */
    public static TeamRankFragment newInstance(Bundle mBundle) {
        if (instance == null) {
            instance = newInstance(0, 2);
        }

        if (mBundle != null) {
            instance.setArguments(mBundle);
        }
        return instance;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing before the request keeps page 1 from being appended to the old rows; passing
        // "1" also resets pageNow in getData.
        if (listdata != null) {
            listdata.clear();
        }
        getData(getRankStr(curRank), curdateType + "", posValue + "", "1", "10");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageNow is raised before the request; onFailure lowers it again, so the next pull-up
        // retries the same page.
        pageNow++;
        getData(getRankStr(curRank), curdateType + "", posValue + "", pageNow
                + "", "10");
    }

    /**
     * what-code that marks a ranking response for handler.
     */
    private final int GETDATA = 100006;

    /**
     * Applies a parsed response to the list through a Message, so adapter and view changes run on
     * the thread that created the fragment.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETDATA:
                    Map<String, Object> map1 = (Map<String, Object>) msg.obj;
                    String msgstr = (String) map1.get("msg");
                    String success = (String) map1.get("success");
                    TeamRankModel[] tempModels = (TeamRankModel[]) map1
                            .get("model");
                    // Only a success string that Boolean.parseBoolean reads as true counts;
                    // anything else, including null, takes the error branch, shows msg and drops
                    // all loaded rows.
                    if (Boolean.parseBoolean(success)) {
                        // Rows are appended, then filterFrankData reruns over all of them and
                        // keeps only teams whose frank equals the current level, so with curRank 2
                        // a model with frank "1" is left out; when nothing matches, the adapter
                        // gets null.
                        listdata.addAll(Arrays.asList(tempModels));
                        // 过滤
                        steplist = filterFrankData(listdata, curRank + "");
                        if (TeamRankActivity2.instance != null) {
                            tradapter = new TeamRankListAdapter(
                                    TeamRankActivity2.instance, steplist);
                            rank_pullrlistv.setAdapter(tradapter);
                        }
                    } else {
                        if (TeamRankActivity2.instance != null) {
                            UtilMethed.ShowToast(getActivity(), msgstr);
                        }

                        if (listdata != null) {
                            listdata.clear();
                        }
                    }
                    if (tradapter != null) {
                        tradapter.notifyDataSetChanged();
                    }

                    break;
            }
        }

    };

    private void getData(String rank, String ftype, String fvalue,
                         String pagemax, String pagecount) {
        // Any request for page "1" is a fresh start, so the page counter is reset here rather than
        // in each caller.
        if ("1".equals(pagemax)) {
            pageNow = 1;
        }
        RequestParams params = new RequestParams();
        params.put("rank", rank);
        params.put("ftype", ftype);
        params.put("fvalue", fvalue);
        params.put("pagemax", pagemax);
        params.put("pagecount", pagecount);
        params.put("authtoken", MainActivity.userToken);

        String url = AppConstant.BASE_URL + "?type=inter&method=teamsort";

        // Shows the refresh indicator for loads not started by a pull gesture, such as the first
        // load and the level buttons.
        if (rank_pullrlistv != null && !rank_pullrlistv.isRefreshing()) {
            rank_pullrlistv.setRefreshing();
        }
        if (!actInstance.isFinishing()) {
            actInstance.showProgressDialog(false);
        }

       Client.mClient.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String content = new String(responseBody);
                L.i("-----团队排名的内容->>" + content);
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject object;
                try {
                    object = new JSONObject(content);
                    TeamRankModel[] tempModel = null;
                    String success = object.getString("success");
                    String msg = object.getString("msg");
                    map.put("success", success);
                    map.put("msg", msg);
                    // model is put in the map only on success, and the handler reads it only in
                    // that case.
                    if (Boolean.parseBoolean(success)) {
                        String data = object.getJSONArray("data").toString();
                        tempModel = (TeamRankModel[]) JacksonJsonUtil.jsonToBean(data,
                                TeamRankModel[].class);
                        map.put("model", tempModel);
                    }
                    UtilMethed.SendHandlerMsg(handler, GETDATA, map);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (rank_pullrlistv.isRefreshing()) {
                        rank_pullrlistv.onRefreshComplete();
                    }
                    if (!actInstance.isFinishing()) {
                        actInstance.closeProgressDialog();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (rank_pullrlistv.isRefreshing()) {
                    rank_pullrlistv.onRefreshComplete();
                }
                if (!actInstance.isFinishing()) {
                    actInstance.closeProgressDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Only pages beyond the first were counted up in onPullUpToRefresh, so only those
                // are counted back.
                if (!"1".equals(pagemax)) {
                    pageNow--;
                }
                if (rank_pullrlistv.isRefreshing()) {
                    rank_pullrlistv.onRefreshComplete();
                }
                if (!actInstance.isFinishing()) {
                    actInstance.closeProgressDialog();
                }
            }
        });
    }

    public void getDataByDateValue(String datevalue) {
    }

    @Override
    public void onDateCheckedChanged(RadioGroup group, int checkedId) {
    }

    /**
     * 按当前级别拼接排名串，如 3,2,1
     *
     * @return
     */
    private String getRankStr(int mycurRank) {
        // Counts down from the level to 1, so level 3 gives "3,2,1" and level 1 gives "1". The
        // level must be at least 1: at 0 the buffer is empty and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        StringBuffer result = new StringBuffer();
        for (int i = mycurRank; i > 0; i--) {
            result.append(i + ",");
        }
        return result.substring(0, result.length() - 1);
    }

    @Override
    public void onFrankListener(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previous_ly:
                // The level never goes below 1, which keeps getRankStr from getting 0; the static
                // AppContext value is changed, so fragments initialised later start from the same
                // level.
                if (AppContext.curRank > 1) {
                    AppContext.curRank--;
                    curRank = AppContext.curRank;
                    if (listdata != null) {
                        listdata.clear();
                    }
                    getData(getRankStr(curRank), curdateType + "", posValue + "",
                            "1", "10");
                } else {
                    UtilMethed.ShowToast(getActivity(), "你已经没有上一级 单位了");
                }
                break;
            case R.id.next_ly:
                // The rank rises by one up to 3 and stays at 3 from there.
                if (AppContext.curRank >= 3) {
                    AppContext.curRank = 3;
                } else {
                    AppContext.curRank++;
                }
                // The fragment's copy follows the shared value, and the rows of the old level are
                // dropped before page 1 of the new one is loaded.
                curRank = AppContext.curRank;
                if (listdata != null) {
                    listdata.clear();
                }
                getData(getRankStr(curRank), curdateType + "", posValue + "", "1",
                        "10");
                break;
        }
    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }
}
