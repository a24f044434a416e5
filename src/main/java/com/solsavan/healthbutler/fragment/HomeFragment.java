/*
 * Builds the app's home screen from one cached view, wires its tiles to a single click handler,
 * and fills the widgets from several asynchronous HTTP requests. init starts the requests:
 * birthday reminder, function tiles, ad images, red-point counts, air quality and weather. Each
 * response handler passes the body to a matching parse method, which writes into the view fields
 * that setGui looked up, so setGui must run before init. onResume re-reads today's steps from
 * StepStore, refreshes the function tiles and broadcasts step uploads. homeFunctions and the ad
 * lists are filled by the parsers and read later by the click handlers.
 */
package com.solsavan.healthbutler.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.DemoHelper;
import com.solsavan.healthbutler.Discovery_Ay;
import com.solsavan.healthbutler.EncyclopediaActivity;
import com.solsavan.healthbutler.HeShunActivity;
import com.solsavan.healthbutler.InformationActivity;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.MyMedicalActivity;
import com.solsavan.healthbutler.MyReportActivity;
import com.solsavan.healthbutler.NoticesBirthdayReminderInfoActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.SportsActivity;
import com.solsavan.healthbutler.base.BaseFragment;
import com.solsavan.healthbutler.entity.ADInfo;
import com.solsavan.healthbutler.entity.HomeFunction;
import com.solsavan.healthbutler.entity.HomeImageData;
import com.solsavan.healthbutler.survey.SurveyChoiceActivity;
import com.solsavan.healthbutler.todaysport.TodaySportActivity;
import com.solsavan.healthbutler.todaysport.counttodaysteps.StepStore;
import com.solsavan.healthbutler.ui.EaseMainActivity;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.util.UtilMethed;
import com.solsavan.healthbutler.view.CycleViewPager;
import com.solsavan.healthbutler.view.ReLoginDialog;
import com.solsavan.healthbutler.view.WaitingDialog;
import com.solsavan.healthbutler.whgresp.myintegral.MyIntegralActivity2;
import com.solsavan.healthbutler.whgresp.opinionsolicit.SolicitOpinionActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own View.OnClickListener: every clickable widget registered in init goes to the one
 * onClick, which branches on the view id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "HomeFragment";
    private Button btnHealthyCircle; //健康圈
    private Button btnNotice;//通知公告
    private Button btnMyMedical;//我的病历
    private Button btnEncyclopedia;//科普百科
    private Button btnMyReport;//我的报告
    private Button btnQuestionnaire;//健康小微调查-问卷
    private Button btnSolicitOpinion;//提建议
    private Button btnService;//会享服务
    private Button btnHandStore;//手点会享
    private Button btnGroupBuy;//团购特惠
    private Button btnMyPoint;//我的积分
    private Button btnBenefitService;
    private TextView watchsteps_tv;//现在再看。。。文字
    private TextView mystepstoday_tv;//计步数字
    private View view_today_step;
    private TextView tvCity;//城市
    private TextView tvWeatherInfo;//天气信息
    private TextView tvTemperature;//气温
    private TextView tvPollutionIndex;//空气质量指数
    private TextView tvPollutionLevel;//污染状况
    private TextView tvConsultRedPoint;//咨询红点
    private TextView tvConsultRedPointCount;//咨询红点数字
    private TextView tvSurveyRedPoint;//调查红点
    private TextView tvSurveyRedPointCount;//调查红点数字
    private TextView tvMyReportRedPoint;//我的报告红点
    private TextView tvMyReportRedPointCount;//我的报告红点数字
    private TextView tvHandStoreRed;//手点会享红点
    private TextView tvGroupBuyRed;//团购特惠红点
    private TextView tvBenefitServiceRed;
    private TextView tvServiceRed;//会享服务红点
    private BDLocation bdLocation;
    /**
     * Filled by parseFunctionData in server order. Index 0 is read as the hand-store tile, 1 as
     * group buy, 2 as benefit service and 3 as service. The click handlers for tiles 0, 1 and 3
     * only act when the list holds exactly four entries.
     */
    private List<HomeFunction> homeFunctions;
    private WaitingDialog waitingDialog;
    private List<HomeImageData> imageDatas;//获得图片数据

    /**
     * Assigned in initTodaySteps and read again by onResume and getSevenDayData, so initTodaySteps
     * has to run before either of those reads.
     */
    private StepStore store;//获取首页步数
    private ReLoginDialog reLoginDialog;
    private LinearLayout llBirthdayReminder;

    /**
     * Carousel pages built in parseGetImageList, with a copy of the last ad placed first and a
     * copy of the first ad placed last, so the pager can wrap in both directions.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    /**
     * Ad descriptors parallel to views. Each one's type holds the click-through link that
     * mAdCycleViewListener opens.
     */
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    /**
     * Found through the activity's FragmentManager rather than rootView, because the carousel is a
     * framework fragment. findFragmentById returns null if no fragment with that id is attached.
     */
    private CycleViewPager cycleViewPager;
    private ImageView img_default;
    private LinearLayout view_images;

    /**
     * Inflates and initialises the layout only the first time, then reuses rootView on later calls
     * so the widgets and pending requests are not rebuilt.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, null);
            setGui();
            init();
        }
        // A view that still has a parent cannot be added to a new container: addView throws
        // IllegalStateException. So the cached rootView is detached from any earlier container
        // before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Reassigned on every onCreateView, so the static field points at the most recently
        // created HomeFragment that outside code can reach.
        instance = this;
        return rootView;
    }

    public static HomeFragment instance;

    /**
     * Looks up every widget from rootView into the fields that init and the parse methods use. It
     * has no null checks, so each id must exist in fragment_home.
     */
    @Override
    public void setGui() {
        btnHealthyCircle = (Button) rootView.findViewById(R.id.btn_healthyCircle);
        mystepstoday_tv = (TextView) rootView.findViewById(R.id.mystepstoday_tv);
        btnNotice = (Button) rootView.findViewById(R.id.btn_notice);
        btnMyPoint = (Button) rootView.findViewById(R.id.btn_my_point);
        btnMyMedical = (Button) rootView.findViewById(R.id.btn_myMedical);
        btnEncyclopedia = (Button) rootView.findViewById(R.id.btn_encyclopedia);
        btnMyReport = (Button) rootView.findViewById(R.id.btn_myReport);
        btnQuestionnaire = (Button) rootView.findViewById(R.id.btn_questionnaire);
        btnSolicitOpinion = (Button) rootView.findViewById(R.id.btn_solicitOpinion);
        btnService = (Button) rootView.findViewById(R.id.btn_service);
        tvServiceRed = (TextView) rootView.findViewById(R.id.tv_service_red);
        btnHandStore = (Button) rootView.findViewById(R.id.btn_handStore);
        tvHandStoreRed = (TextView) rootView.findViewById(R.id.tv_handStore_red);
        btnGroupBuy = (Button) rootView.findViewById(R.id.btn_groupBuy);
        tvGroupBuyRed = (TextView) rootView.findViewById(R.id.tv_groupBuy_red);
        btnBenefitService = (Button) rootView.findViewById(R.id.btn_benefitService);
        tvBenefitServiceRed = (TextView) rootView.findViewById(R.id.tv_benefitService_red);

        tvWeatherInfo = (TextView) rootView.findViewById(R.id.tv_weatherInfo);
        tvTemperature = (TextView) rootView.findViewById(R.id.tv_temperature);
        tvPollutionIndex = (TextView) rootView.findViewById(R.id.tv_pollutionIndex);
        tvPollutionLevel = (TextView) rootView.findViewById(R.id.tv_pollutionLevel);
        watchsteps_tv = (TextView) rootView.findViewById(R.id.watchsteps_tv);
        view_today_step = rootView.findViewById(R.id.view_today_step);

        tvCity = (TextView) rootView.findViewById(R.id.tv_city);
        tvConsultRedPoint = (TextView) rootView.findViewById(R.id.tv_consult_red_point);
        tvConsultRedPointCount = (TextView) rootView.findViewById(R.id.tv_consult_red_point_count);

        tvSurveyRedPoint = (TextView) rootView.findViewById(R.id.tv_questionnaire_red_point);
        tvSurveyRedPointCount = (TextView) rootView.findViewById(R.id.tv_questionnaire_red_point_count);

        tvMyReportRedPoint = (TextView) rootView.findViewById(R.id.tv_report_red_point);
        tvMyReportRedPointCount = (TextView) rootView.findViewById(R.id.tv_report_red_point_count);

        llBirthdayReminder = (LinearLayout) rootView.findViewById(R.id.ll_birthday_reminder);
        llBirthdayReminder.setSelected(true);//文字跑马灯要设置这句代码

        cycleViewPager = (CycleViewPager) getActivity().getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        img_default = (ImageView) rootView.findViewById(R.id.img_default);
        view_images = (LinearLayout) rootView.findViewById(R.id.view_images);
    }

    //获取首页今日步数
    private void initTodaySteps() {
        // Shows the first element of StepStore's temp array as today's count. For example, a
        // getTemp result starting with 3520 shows "3520步". Any exception is swallowed, which
        // leaves the previous text in place.
        try {
            store = StepStore.getInstance();
            int[] steps = store.getTemp();
            if (null != mystepstoday_tv) {
                mystepstoday_tv.setText(steps[0] + "步");
            }
        } catch (Exception e) {
        }
    }



    /**
     * 刷新首页今日步数显示
     */
    public void refreshTodayData(String todaysteps) {
        // Called from outside through the static instance with an already formatted number. The
        // null check covers a call that arrives before setGui has run.
        if (null != mystepstoday_tv) {
            mystepstoday_tv.setText(todaysteps + "步");
        }
    }

    /**
     * Sets context first because the dialog and later toasts need it. The waiting dialog is built
     * before getWeatherPollutionLevel, which shows it. The requests are started before the
     * listeners are set, which is safe because their results only arrive later through callbacks.
     */
    @Override
    public void init() {
        context = getActivity();

        view_today_step.setOnClickListener(this);
        imageDatas = new ArrayList<HomeImageData>();
        // A fresh BDLocation with no fix yet, so the city used below is fixed in code rather than
        // taken from it.
        bdLocation = new BDLocation();
        waitingDialog = new WaitingDialog(context);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);
        waitingDialog.setMsg("请稍等……");
        getBirthdayReminderData();
        homeFunctions = new ArrayList<HomeFunction>();
        functionUpdate();

        //获取图片集合
        getImageList();

        getRedPointData();
        bdLocation.getCity();
        //先设置为长沙
        getWeatherPollutionLevel("长沙");
        getWeatherInfo("changsha");

        btnHealthyCircle.setOnClickListener(this);
        btnNotice.setOnClickListener(this);
        btnMyPoint.setOnClickListener(this);
        btnMyMedical.setOnClickListener(this);
        btnEncyclopedia.setOnClickListener(this);
        btnMyReport.setOnClickListener(this);
        btnQuestionnaire.setOnClickListener(this);
        btnSolicitOpinion.setOnClickListener(this);
        btnService.setOnClickListener(this);
        btnHandStore.setOnClickListener(this);
        btnGroupBuy.setOnClickListener(this);
        btnBenefitService.setOnClickListener(this);

        watchsteps_tv.setOnClickListener(this);
        llBirthdayReminder.setOnClickListener(this);
        rootView.findViewById(R.id.btn_chat).setOnClickListener(this);
    }


    //获取广告图片
    private void getImageList() {
        // Requests the ad picture list. A failed request is ignored, so the default image and
        // carousel keep whatever visibility the layout gives them.
        RequestParams requestParams = new RequestParams();
        requestParams.put("method", "getadvertpiclist");
        requestParams.put("type", "login");
        requestParams.put("authtoken", MainActivity.userToken);
        HttpUtil.get(requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseGetImageList(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Turns the ad list response into carousel pages. Any parse failure, an unsuccessful response
     * or an empty data array shows img_default and hides view_images.
     */
    private void parseGetImageList(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // Boolean.parseBoolean is true only for "true" in any letter case, so any other
            // success value takes the default-image branch.
            if (Boolean.parseBoolean(jsonObject.getString("success").trim())) {
                JSONArray dataArray = jsonObject.getJSONArray("data");//获得图片数据
                // Read before the array is checked, so a response without fshowtime throws
                // JSONException and falls back to the default image even when pictures are
                // present.
                String fshowtime = jsonObject.getString("fshowtime");//获得图片停留时间
                if (dataArray.length() > 0) {
                    // imageDatas is rebuilt from this response. It is only cleared when the new
                    // array has entries, so an empty array leaves the old list in place.
                    imageDatas.clear();
                    JSONObject imageObject;
                    HomeImageData homeImageData;
                    for (int j = 0; j < dataArray.length(); j++) {
                        imageObject = dataArray.getJSONObject(j);
                        String fid = imageObject.getString("fid");
                        Log.i("fid", fid);
                        String flink = imageObject.getString("flink");
                        Log.i("flink", flink);
                        String fpicname = imageObject.getString("fpicname");
                        Log.i("fpicname", fpicname);
                        String fpicpath = imageObject.getString("fpicpath");
                        Log.i("fpicpath", fpicpath);
                        homeImageData = new HomeImageData(fid, flink, fpicname, fpicpath);
                        imageDatas.add(homeImageData);//创建图片集合
                    }
                    // Maps each picture into an ADInfo: fpicpath becomes the url, fpicname the
                    // content and flink the type. The click listener reads the type as the link to
                    // open.
                    int i = 0;
                    ADInfo info = null;
                    for (i = 0; i < imageDatas.size(); i++) {
                        info = new ADInfo();
                        info.setUrl(imageDatas.get(i).getFpicpath());
                        info.setContent(imageDatas.get(i).getFpicname());
                        info.setType(imageDatas.get(i).getFlink());
                        infos.add(info);
                    }

                    // 将最后一个ImageView添加进来
                    views.add(Tool.getImageView(context, infos.get(infos.size() - 1).getUrl()));
                    for (i = 0; i < infos.size(); i++) {
                        views.add(Tool.getImageView(context, infos.get(i).getUrl()));
                    }

                    // 将第一个ImageView添加进来
                    views.add(Tool.getImageView(context, infos.get(0).getUrl()));

                    // 设置循环，在调用setData方法前调用
                    cycleViewPager.setCycle(true);

                    // 设置轮播
                    cycleViewPager.setData(views, infos, mAdCycleViewListener);

                    if (imageDatas.size() > 1) {//多于一张图时才自动轮播
                        cycleViewPager.setWheel(true);
                    }
                    // 设置轮播时间
                    cycleViewPager.setTime(Integer.valueOf(fshowtime) * 1000);
                    // 设置圆点指示图标组居中显示
                    cycleViewPager.setIndicatorCenter();
                    img_default.setVisibility(View.GONE);
                    view_images.setVisibility(View.VISIBLE);
                } else {
                    img_default.setVisibility(View.VISIBLE);
                    view_images.setVisibility(View.GONE);
                }
            } else {
                img_default.setVisibility(View.VISIBLE);
                view_images.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            img_default.setVisibility(View.VISIBLE);
            view_images.setVisibility(View.GONE);
            e.printStackTrace();
        } catch (Exception e) {
            img_default.setVisibility(View.VISIBLE);
            view_images.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // Adds nothing beyond the superclass.
        super.onStart();
    }

    //--------------------------------------------------手点会享、团购特惠 ----------------------------------------------------------------
    //更新手点会享、团购特惠
    private void functionUpdate() {
        // Fetches the four function tiles. It is called from init and again on every onResume, so
        // tile titles and red dots follow the server each time the screen comes back.
        RequestParams params = new RequestParams();
        params.put("method", "firstlinklist");
        params.put("type", "friendlylink");
        params.put("authtoken", MainActivity.userToken);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseFunctionData(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    private void parseFunctionData(String result) {
        // Parses the tile list into homeFunctions and then binds the first four entries to their
        // buttons.
        Log.e(TAG, "parseFunctionData:" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            String success = jsonObject.getString("success");
            // Requires success to equal "true" exactly after trimming, which is stricter than the
            // ad parser's case-insensitive test.
            if (success.trim().equals("true")) {
                JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                if (jsonArrayData.length() > 0) {
                    // Cleared only when the new array is non-empty. If a getString for any of the
                    // seven keys throws partway through, the parse stops with only the entries
                    // read so far.
                    homeFunctions.clear();
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONObject jsonFunction = jsonArrayData.getJSONObject(i);
                        String fid = jsonFunction.getString("fid");
                        String fname = jsonFunction.getString("fname");
                        String fstatus = jsonFunction.getString("fstatus");
                        String link = jsonFunction.getString("link");
                        String remark = jsonFunction.getString("remark");
                        String readed = jsonFunction.getString("readed");
                        String ywid = jsonFunction.getString("ywid");
                        homeFunctions.add(new HomeFunction(fid, fname, fstatus, link, remark, readed, ywid));
                    }
                    // Binds tiles by position. A readed value above 0 hides the red dot, and "0"
                    // shows it. With fewer than four entries, get throws IndexOutOfBoundsException
                    // at the first missing index: the inner catch keeps the tiles already set and
                    // leaves the rest unchanged. The benefit-service dot is hidden whatever its
                    // readed value.
                    try {
						btnHandStore.setText(homeFunctions.get(0).getFname()); //手点会享
                        tvHandStoreRed.setVisibility(Integer.valueOf(homeFunctions.get(0).getReaded()) > 0 ? View.GONE : View.VISIBLE);
                        btnGroupBuy.setText(homeFunctions.get(1).getFname());//团购特惠
                        tvGroupBuyRed.setVisibility(Integer.valueOf(homeFunctions.get(1).getReaded()) > 0 ? View.GONE : View.VISIBLE);
                        btnBenefitService.setText(homeFunctions.get(2).getFname());//福利特权
                        tvBenefitServiceRed.setVisibility(View.GONE);//福利特权
                        btnService.setText(homeFunctions.get(3).getFname());//会享服务
                        tvServiceRed.setVisibility(Integer.valueOf(homeFunctions.get(3).getReaded()) > 0 ? View.GONE : View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

//    -----------------------------------------------手点会享、团购特惠 end  -------------------------------------------------------------


    @Override
    public void onResume() {
        // initTodaySteps must come first because it assigns store, which the next lines read. The
        // distance is steps times 0.68f: 1000 steps give about 680, sent as "680" after the int
        // cast in updateStepService.
        super.onResume();
        initTodaySteps();//获取首页步数
        functionUpdate();
        int[] steps = store.getTemp();
        double stepDistance = (steps[0]) * 0.68f; //计算步行距离
        updateStepService(steps[0],stepDistance);//上传步数数据
    }

    /**
     * 走步数和走步距离数据上传
     */
    private void updateStepService(int currentSteps,double distance) {
        //先获取用户运动7天内的步数
        if (Tool.isTodayFirst(getActivity())) {
            // Uploads steps through a broadcast to the receiver named in the action. When
            // Tool.isTodayFirst is true, it sends the seven-day history as {"Intermovestep":[...]}
            // with isSeven true. When Tool.isTodayAndAccount is true, it sends a second broadcast
            // with an empty history and isSeven false. Both broadcasts can go out in one call.
            // Fjourney is the truncated distance as text, Fsteps is an int extra, and the calorie
            // and fat fields are empty strings.
            String sevenDataJson = "{\"Intermovestep\":" + getSevenDayData()+ "}";
            Intent intent = new Intent();
            intent.setAction("com.solsavan.healthbutler.receiver.SteppUploadingReceiver");
            intent.putExtra("sevenDataJson", sevenDataJson);
            intent.putExtra("Fjourney", "" + (int)distance);
            intent.putExtra("Fconsumekcal", "");
            intent.putExtra("Fsteps", currentSteps);
            intent.putExtra("Fburnfat", "");
            // Fremark joins the MAC address reported by MainActivity.instance and the phone info
            // with an underscore, so MainActivity.instance must be set before onResume reaches
            // this line.
            intent.putExtra("Fremark",MainActivity.instance.getLocalMacAddress() + "_" + UtilMethed.getCreatePhoneInfo());
            intent.putExtra("isSeven", true);
            getActivity().sendBroadcast(intent);
        }

        if (Tool.isTodayAndAccount(getActivity(),"")) {
            Intent intent = new Intent();
            intent.setAction("com.solsavan.healthbutler.receiver.SteppUploadingReceiver");
            intent.putExtra("sevenDataJson", "");
            intent.putExtra("Fjourney", "" + (int)distance);
            intent.putExtra("Fconsumekcal", "");
            intent.putExtra("Fsteps", currentSteps);
            intent.putExtra("Fburnfat", "");
            intent.putExtra("Fremark",MainActivity.instance.getLocalMacAddress() + "_" + UtilMethed.getCreatePhoneInfo());
            intent.putExtra("isSeven", false);
            intent.setAction("com.solsavan.healthbutler.receiver.SteppUploadingReceiver");
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * 返回7天数据的JSON字符串
     */
    public String getSevenDayData(){
        // Builds JSON array text by hand from StepStore's per-day maps. j counts maps, so a comma
        // goes before every object after the first. i counts keys within one map, so a comma goes
        // before every pair after the first. An empty list gives "[]".
        List<HashMap<String, Object>> hashMaps = store.getEveryDay();
        Log.e(TAG, "集合："+hashMaps.size());
        String stepCount = "[";
        int i = 0;
        int j=0;
        for (Map<String,Object> m : hashMaps) {
            if(++j>1){//大于1条数据以上
                stepCount+=",{";
            }else{
                stepCount+="{";
            }
            i = 0;
            for (String k : m.keySet()) {
                i++;
                String key=k;
                // Every value in the maps must be a String, or this cast throws
                // ClassCastException. Key order follows the map's keySet, so field order in the
                // output is not fixed.
                String value=(String) m.get(k);
                // Four keys are renamed to the upload field names. The date is also reformatted
                // through Tool.toDashedDate.
                if(k.trim().equals("date")){
                    key="\"Fexamtime\"";
                    value=Tool.toDashedDate(value);
                }else if(k.equals("account")){
                    key="\"Fpersonid\"";
                }else if(k.equals("fremark")){
                    key="\"Fremark\"";
                }else if(k.equals("step")){
                    key="\"Fsteps\"";
                }
                
                // Each value is written in quotes without escaping. For example, one map with step
                // "1200" gives [{"Fsteps":"1200"}], followed by its other pairs.
                if(i>1){
                    stepCount+=","+key+":\""+value+"\"" ;
                }else{
                    stepCount+=key+":\""+value+"\"";
                }
            }
            stepCount+="}";
        }
        stepCount+="]";
        Log.e(TAG, "stepSevenCount:"+stepCount);
        return stepCount;
    }

    /**
     * 调阅小红点方法的回调方法。
     *
     * @param result 返回的json格式的字符串
     */
    public void parseGetRedPointData(String result) {
        // Reads the red-point counts. A sign of "1" opens a re-login dialog with the server's msg,
        // but parsing still continues. A missing sign, success, data, code, count or name key
        // throws JSONException, which is shown as a long toast.
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            String signValue = jsonObject.getString("sign").trim();
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            String success = jsonObject.getString("success");
            if (success.equals("true")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    // The five report codes start at "0", so a code absent from the response adds
                    // nothing to the combined My Report count below.
                    String riskAssessmentRedCount = "0";//风险评估
                    String fitnessAssessmentCount = "0";//健身效能
                    String physicalTestReportCount = "0";//我的体检报告
                    String asanasPostureCount = "0";//体式体位
                    String bmiCount = "0";//BMI

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject redPointObject = jsonArray.getJSONObject(i);
                        String code = redPointObject.getString("code").trim();
                        String count = redPointObject.getString("count").trim();
                        // The name is read and discarded, but getString still makes the key
                        // required for each entry.
                        redPointObject.getString("name").trim();
                        if (code.equals("10")) {//咨询红点
                            if (count.equals("0")) {
                                tvConsultRedPoint.setVisibility(View.GONE);
                            } else {
                                tvConsultRedPoint.setVisibility(View.VISIBLE);
                            }

                            // Counts above 99 are capped in the text: 150 shows "99+" and 42 shows
                            // "42". Visibility is decided separately by comparing the text with
                            // "0".
                            if (Integer.valueOf(count) > 99) {
                                tvConsultRedPointCount.setText("99+");
                            } else {
                                tvConsultRedPointCount.setText(count);
                            }
                        } else if (code.equals("40")) {//调查
                            if (count.equals("0")) {
                                tvSurveyRedPoint.setVisibility(View.GONE);
                            } else {
                                tvSurveyRedPoint.setVisibility(View.VISIBLE);
                            }
                            if (Integer.valueOf(count) > 99) {
                                tvSurveyRedPointCount.setText("99+");
                            } else {
                                tvSurveyRedPointCount.setText(count);
                            }
                        } else if (code.equals("601")) {//风险评估红点
                            riskAssessmentRedCount = count;
                        } else if (code.equals("602")) {//健身效能红点
                            fitnessAssessmentCount = count;
                        } else if (code.equals("603")) {//我的体检报告红点
                            physicalTestReportCount = count;
                        } else if (code.equals("604")) {//体式体位红点数字
                            asanasPostureCount = count;
                        }else if (code.equals("605")) {//BMI红点数字
                            bmiCount = count;
                        }

                    }

                    //我的报告总的红点数
                    String myReportRedPointCount = String.valueOf(Integer.valueOf(riskAssessmentRedCount) + Integer.valueOf(fitnessAssessmentCount) + Integer.valueOf(physicalTestReportCount) + Integer.valueOf(asanasPostureCount)+Integer.valueOf(bmiCount));
                    Log.e("我的报告总红点数", myReportRedPointCount);
                    // The My Report badge sums codes 601 to 605. For example, 601 = 2, 603 = 1 and
                    // the rest absent give "3", so the dot shows with "3". A total of 120 shows
                    // "99+".
                    if (myReportRedPointCount.equals("0")) {
                        tvMyReportRedPoint.setVisibility(View.GONE);
                    } else {
                        tvMyReportRedPoint.setVisibility(View.VISIBLE);
                    }
                    if (Integer.valueOf(myReportRedPointCount) > 99) {
                        tvMyReportRedPointCount.setText("99+");
                    } else {
                        tvMyReportRedPointCount.setText(myReportRedPointCount);
                    }
                }
            } else {
                // An unsuccessful response shows the server's msg as a toast and leaves every
                // badge unchanged.
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Tool.DisplayToast_Long(context, e.toString());
            Log.e(TAG, e.toString());
        }
    }

    //点击咨询、调查、我的报告的时候调用，更新红点数字
    public void getRedPointData() {
        // Fetches all red-point counts in one request. It is called from init and from
        // onActivityResult after the consult, survey or My Report screens return.
        RequestParams params = new RequestParams();
        params.put("method", "redcount");
        params.put("type", "abase");
        params.put("authtoken", MainActivity.userToken);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseGetRedPointData(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }


    //首页中获取天气污染等级信息
    private void getWeatherPollutionLevel(String city) {
        // The city label is set immediately, before any response arrives. URLDecoder.decode leaves
        // a plain name unchanged unless it contains '%' or '+'. The waiting dialog blocks the
        // screen until either callback dismisses it.
        tvCity.setText(city);
        RequestParams params = new RequestParams();
        try {
            params.put("city", URLDecoder.decode(city, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        waitingDialog.show();
        HttpUtil.getWeatherPollutionLevel(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                waitingDialog.dismiss();
                parseGetWeatherPollutionLevel(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                waitingDialog.dismiss();
            }
        });
    }

    /**
     * errNum "0" is the success case, and only then are the AQI and level shown. Any other value
     * leaves both text views unchanged.
     */
    private void parseGetWeatherPollutionLevel(String result) {
        Log.e(TAG, "GetWeatherPollutionLevel==" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            String errNum = jsonObject.getString("errNum");
            if (errNum.equals("0")) {
                JSONObject retData = jsonObject.getJSONObject("retData");
                String aqi = retData.getString("aqi");
                tvPollutionIndex.setText(aqi);
                String level = retData.getString("level");
                tvPollutionLevel.setText(level);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public  void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the request code that the notice, questionnaire and My Report launches use, so
        // returning from any of them refreshes the badges.
        if (requestCode == 10) {//返回资讯，调查，我的报告回来的刷新事件
            getRedPointData();
        }
    }

    /**
     * Logs in to the chat service with the id and token kept in AppContext, then opens
     * EaseMainActivity. Work on views and activities inside the callbacks is posted with
     * runOnUiThread. The waiting dialog stays up from the start of login until one of the outcomes
     * dismisses it.
     */
    private void  loginHuanXin(){
        final String chatUid = AppContext.getInstance().getChatUid();
        final String chatToken = AppContext.getInstance().getChatToken();
        ELog.e(TAG, chatUid + "---" + chatToken);

        waitingDialog.show();

        EMClient.getInstance().login(chatUid, chatToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                AppContext.huanxinLogined=true;
                EaseUser user = EaseUserUtils.getUserInfo(chatUid);
                ELog.e(TAG, "--nick in easeclient--" + user.getNick());
                ELog.e(TAG, "--nick in APPContext--" + AppContext.currentUserNick);
                boolean updatenick = true;
                // The nickname is only pushed when the chat profile's nick differs from
                // AppContext.currentUserNick. If the update returns false, the user sees the
                // init-failure toast and the chat screen is not opened.
                if (!user.getNick().equals(AppContext.currentUserNick)) {
                    updatenick = DemoHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(
                            AppContext.currentUserNick);
                }
                if (updatenick) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            waitingDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(context,EaseMainActivity.class);
                            startActivity(intent);
                        }
                    });

                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Tool.DisplayToast_Short(getActivity(), "初始化失败");
                            waitingDialog.dismiss();
                        }
                    });
                }

            }

            @Override
            public void onError(int code, final String error) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tool.DisplayToast_Short(context,"登录失败"+error);
                        if (waitingDialog.isShowing()) {
                            waitingDialog.dismiss();
                        }

                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case either starts an activity or handles a function tile. Only the notice,
        // questionnaire and My Report screens use startActivityForResult with 10, so only they
        // trigger a badge refresh on return.
        switch (v.getId()) {
            case R.id.ll_birthday_reminder://生日提醒
            {
                Intent intent = new Intent();
                intent.setClass(context, NoticesBirthdayReminderInfoActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.view_today_step://显示今天步数点击进入
            {
                Intent intent = new Intent();
                intent.setClass(context, SportsActivity.class);
                startActivity(intent);

            }
            break;
            case R.id.watchsteps_tv://现在再看。。。文字
            {
                Intent intent = new Intent();
                intent.setClass(context, TodaySportActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.btn_notice://资讯
            {
                Intent intent = new Intent();
                intent.setClass(context, InformationActivity.class);
                startActivityForResult(intent,10);
            }
            break;
            case R.id.btn_encyclopedia:
            {// 科普百科
                Intent intent = new Intent();
                intent.setClass(context, EncyclopediaActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.btn_healthyCircle://健康圈
            {
                Intent intent = new Intent();
                intent.setClass(context, Discovery_Ay.class);
                startActivity(intent);
            }
            break;
            case R.id.btn_questionnaire://调查
            {
                Intent intent = new Intent(context, SurveyChoiceActivity.class);
                startActivityForResult(intent,10);
            }
            break;
            case R.id.btn_my_point: //我的积分
                UtilMethed.GotoSomeWhereActivityNofinish(getActivity(), MyIntegralActivity2.class);
                break;
            case R.id.btn_myMedical:
            { // 病历
                Intent intent = new Intent();
                intent.setClass(context, MyMedicalActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.btn_myReport: //我的报告
            {
                Intent intent = new Intent();
                intent.setClass(context, MyReportActivity.class);
                startActivityForResult(intent,10);
            }
            break;
            case R.id.btn_solicitOpinion: //提建议
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_action", false);
                UtilMethed.GotoSomeWhereActivityNofinish(getActivity(), SolicitOpinionActivity.class, bundle);
                break;
            case R.id.btn_handStore://手点会享
            {
                tvHandStoreRed.setVisibility(View.GONE);
                // The local dot is hidden before anything else. The read report goes to the server
                // before the status check, so a disabled tile is still marked read. Only fstatus
                // "1" opens the link in an ACTION_VIEW activity; other statuses, or a list that
                // does not hold four entries, show the same toast.
                if (homeFunctions.size() == 4) {
                    hideRedPoint(homeFunctions.get(0).getYwid());
                    String status = homeFunctions.get(0).getFstatus();
                    if (status.trim().equals("1")) {
                        // Each tile passes its own label to Tool.statisticsCollection before
                        // opening its link.
                        Tool.statisticsCollection("1.01", null);
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(homeFunctions.get(0).getLink()));
                        startActivity(myIntent);
                    } else {
                        Tool.DisplayToast_Long(context, "商务洽谈中，敬请期待……");
                    }
                } else {
                    Tool.DisplayToast_Long(context, "商务洽谈中，敬请期待……");
                }
            }
            break;
            case R.id.btn_groupBuy://团购特惠
            {
                tvGroupBuyRed.setVisibility(View.GONE);
                if (homeFunctions.size() == 4) {
                    hideRedPoint(homeFunctions.get(1).getYwid());
                    String status = homeFunctions.get(1).getFstatus();
                    if (status.trim().equals("1")) {
                        Tool.statisticsCollection("1.02", null);
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(homeFunctions.get(1).getLink()));
                        startActivity(myIntent);
                    } else {
                        Tool.DisplayToast_Long(context, "商务洽谈中，敬请期待……");
                    }
                } else {
                    Tool.DisplayToast_Long(context, "商务洽谈中，敬请期待……");
                }
            }
            break;
            case R.id.btn_chat://聊天
                loginHuanXin();
                break;
            case R.id.btn_benefitService://福利特权
            {
                // Unlike the other function tiles, benefit service ignores homeFunctions and
                // always opens HeShunActivity.
                Intent intent = new Intent();
                intent.setClass(context, HeShunActivity.class);
                startActivity(intent);
            }

            break;
            case R.id.btn_service://会享服务
            {
                tvServiceRed.setVisibility(View.GONE);
                if (homeFunctions.size() == 4) {
                    hideRedPoint(homeFunctions.get(3).getYwid());
                    String status = homeFunctions.get(3).getFstatus();
                    if (status.trim().equals("1")) {
                        Tool.statisticsCollection("1.04", null);
                        // The service tile first shows the server's remark in a dialog the user
                        // cannot cancel. The link opens only after the positive button is pressed,
                        // reading entry 3 again at that moment.
                        new AlertDialog.Builder(context)
                                .setMessage(homeFunctions.get(3).getRemark())
                                .setTitle("温馨提醒")
                                .setCancelable(false)
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(homeFunctions.get(3).getLink()));
                                                startActivity(myIntent);
                                            }
                                        })
                                .show();
                    } else {
                        Tool.DisplayToast_Long(context, "商务洽谈中，敬请期待……");
                    }
                } else {
                    Tool.DisplayToast_Long(context, "商务洽谈中，敬请期待……");
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Reports a tile as read using its ywid and a fixed ftype. The response is only logged, so the
     * local dot state never depends on it.
     */
    private void hideRedPoint(String ywid) {
        RequestParams params = new RequestParams();
        params.put("authtoken", MainActivity.userToken);
        params.put("method", "read");
        params.put("type", "abase");
        params.put("ftype", "701");
        params.put("fid", ywid);
        params.put("from", "android");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("点击红点返回数据onSuccess", new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("点击红点返回数据onSuccess", error.toString());
            }
        });
    }

    /**
     * Requests current weather by city pinyin. Failures are ignored, so the labels keep their
     * layout text.
     */
    private void getWeatherInfo(String cityPinyin) {
        RequestParams params = new RequestParams();
        params.put("citypinyin", cityPinyin);
        HttpUtil.getWeatherinfo(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseGetWeatherInfo(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Every key read here must be present: getString throws on a missing key. The fields before
     * weather are read first, so a missing city, date or altitude leaves both weather and
     * temperature unchanged. Only weather and temp are displayed, with a degree sign after temp.
     */
    private void parseGetWeatherInfo(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            JSONObject retData = jsonObject.getJSONObject("retData");
            String city = retData.getString("city");
            String pinyin = retData.getString("pinyin");
            String citycode = retData.getString("citycode");
            String date = retData.getString("date");
            String time = retData.getString("time");
            String postCode = retData.getString("postCode");
            String longitude = retData.getString("longitude");
            String latitude = retData.getString("latitude");
            String altitude = retData.getString("altitude");

            String weather = retData.getString("weather");
            tvWeatherInfo.setText(weather);
            String temp = retData.getString("temp");
            tvTemperature.setText(temp + "°");
            String l_tmp = retData.getString("l_tmp");
            String h_tmp = retData.getString("h_tmp");
            String WD = retData.getString("WD");
            String WS = retData.getString("WS");
            String sunrise = retData.getString("sunrise");
            String sunset = retData.getString("sunset");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //生日提醒
    private void getBirthdayReminderData() {
        // Asks whether to show the birthday banner. This is the only request in the class that
        // shows a toast on network failure.
        RequestParams params = new RequestParams();
        params.put("authtoken", MainActivity.userToken);
        params.put("method", "getbirthdayreminder");
        params.put("type", "login");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseGetBirthdayReminderData(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Tool.DisplayToast_Long(context, context.getString(R.string.error_service));
            }
        });
    }

    /**
     * sign "1" opens the re-login dialog but parsing continues. A flag of 1 shows the banner, and
     * any other number hides it. A non-numeric flag such as "" throws NumberFormatException, which
     * also hides it.
     */
    private void parseGetBirthdayReminderData(String result) {
        Log.e(TAG, result.trim());
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            String signValue = jsonObject.getString("sign").trim();
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }

            String flag = jsonObject.getString("flag");
            Log.e(TAG, "生日提醒flag：" + flag);
            try {
                if (Integer.valueOf(flag) == 1) {
                    llBirthdayReminder.setVisibility(View.VISIBLE);
                } else {
                    llBirthdayReminder.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                llBirthdayReminder.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens an ad's link when its page is tapped. Nothing opens unless cycling is on and the
     * ADInfo type, which holds the ad's flink, is non-empty.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        //onImageClick - 单击图片时，回调
        //position -当前点击的图片对应页面pager中的下标
        //imageview -当前被点击的图片控件
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // isCycle is true once parseGetImageList has called setCycle(true) for a successful ad
            // list.
            if (cycleViewPager.isCycle()) {
                //广告文字说明在info中对应是getContent；点击图片拿到的广告链接在info中对应的是getType
                if (!TextUtils.isEmpty(info.getType())) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getType()));
                    startActivity(myIntent);
                }
            }

        }

    };


}
