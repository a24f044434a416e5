/*
 * Prepares an exercise session. It reads the exercise kind from the launching intent, loads
 * per-kind limits from the server into Conf, and lets the user change the kind through a popup and
 * switch between free and challenge mode. Challenge plans are chosen in CheckExModeActivity and
 * come back through onActivityResult, which stores the plan type, value and id in fields. Start
 * runs a countdown in which a Timer thread posts a tick each second to uiHandler. On the main
 * thread the handler updates the digits and then launches RunningActivity with the mode, method
 * and plan, and the distance it returns is shown here.
 */
package com.solsavan.healthbutler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.util.Conf;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.WaitingDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunActivity extends Activity implements OnClickListener {

    private static final String TAG               = "RunActivity";
    /**
     * Request codes tell the two child screens apart in onActivityResult: 2 for the running
     * screen, 3 for the challenge-plan picker.
     */
    private static final int    REQUEST_CODE_RUN  = 2;
    private static final int    REQUEST_CODE_MODE = 3;
    /**
     * Display word for the current kind, inserted into titles such as "预备" + runMode; it is
     * changed together with EX_METHOD on every kind switch.
     */
    String                runMode                   = "跑步";                                       //运动方式（跑，骑，走）
    /**
     * Values of FIRE_MODE, passed to the running screen under the "fire" key.
     */
    private static final int    MODE_FIRE         = 0;
    private static final int    MODE_FREE         = 1;
    /**
     * Static, so this and the other static plan fields keep their values across instances of this
     * activity within the process; init sets FIRE_MODE back to free mode, as the screen opens in it.
     */
    private static int          FIRE_MODE         = MODE_FREE;                                    //模式：是否是挑战模式
    private static int          EX_METHOD         = RunActivity.METHOD_RUN;                       //运动方式 ，默认为跑

    /**
     * Holds PLAN_DIS or PLAN_TIME once a challenge plan has been picked, and 0 before any pick; it
     * is sent to the running screen as "type".
     */
    private static int          EX_PLAN          = 0;                                             //当前的挑战计划
    /**
     * The plan's number from the picker's "data" extra, shown as kilometres or minutes; -1 before
     * any pick. It is sent as "data".
     */
    private static int          EX_PLAN_POSITION = -1;                                            //当前的挑战计划
    private static int          PLAN_DIS         = 1;
    private static int          PLAN_TIME        = 2;
    /**
     * Codes the picker returns in its "type" extra; onActivityResult translates them into PLAN_DIS
     * or PLAN_TIME.
     */
    private static final int    EX_TYPE_DIS      = 0;
    private static final int    EX_TYPE_TIME     = 1;

    /**
     * Exercise-kind codes, sent to the picker as "mode" and to the running screen as "method";
     * their values match the server's FTYPE codes handled in getMoveRank.
     */
    private static final int    METHOD_FOOT       = 1;
    private static final int    METHOD_RUN        = 2;
    private static final int    METHOD_BICK       = 3;

    private ImageView           check;
    private PopupWindow         window;
    private RelativeLayout      content;
    private TextView            title;
    private LinearLayout        mode_show;
    private LinearLayout        mode_free;
    private LinearLayout        mode_fire;

    private TextView            show_mode;
    private TextView            show_distence;
    private TextView            show_mode_free;
    private TextView            show_mode_fire;
    private TextView            showTimer;

    /**
     * Set to "自由" or "挑战" whenever FIRE_MODE is set to free or challenge.
     */
    private String              currentMode       = "自由";
    /**
     * True while the mode option rows are expanded, so the next tap on the mode row collapses them
     * instead.
     */
    private boolean             isFireShowing     = false;
    /**
     * Challenge id from the picker's "id" extra; it stays null until a plan is picked and is
     * forwarded as "fireid".
     */
    private String              fireId;

    private Timer               timer;
    /**
     * Countdown value; each tick shows it and then decrements it.
     */
    private int                 time              = 3;

    private WaitingDialog       dialog;

    private Handler             uiHandler         = new Handler() {

                                                      @Override
                                                      public void handleMessage(Message msg) {
                                                          // Trace after start sets "3" and time 3: the tick at
                                                          // 0 ms shows 3 and sets time to 2, the ticks at 1 s
                                                          // and 2 s show 2 and 1, leaving time at 0; the tick
                                                          // at 3 s shows "GO", and the tick at 4 s sees "GO"
                                                          // and launches the running screen.
                                                          switch(msg.what){
                                                              case 0x01:
                                                                  if(showTimer.getText().toString().equals("GO")){
                                                                      goRunningUI();
                                                                      // Cancelling and nulling the timer lets startTimer
                                                                      // build a fresh one on the next start, because it
                                                                      // only creates a timer when the field is null.
                                                                      timer.cancel();
                                                                      timer = null;
                                                                  }else if(time == 0){
                                                                      showTimer.setText("GO");
                                                                  }else{
                                                                      showTimer.setText(String.valueOf(time));
                                                                      time--;
                                                                  }

                                                          }
                                                      };

                                                  };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up its views.
        setContentView(R.layout.activity_run);
        init();
    }

    private void init() {
        // The expected values are "骑", "走" or "跑". Any other value leaves the layout's icon and
        // title and the default runMode, and EX_METHOD keeps whatever its static value already
        // was.
        String type = getIntent().getStringExtra("type");
        showTimer = (TextView) findViewById(R.id.ex_start_timer);
        title = (TextView) findViewById(R.id.ex_run_title);
        check = (ImageView) findViewById(R.id.checkMode);
        content = (RelativeLayout) findViewById(R.id.content);
        mode_free = (LinearLayout) findViewById(R.id.ex_mode_free);
        mode_fire = (LinearLayout) findViewById(R.id.ex_mode_fire);
        show_mode = (TextView) findViewById(R.id.ex_show_mode_show);
        mode_show = (LinearLayout) findViewById(R.id.ex_mode_show);
        mode_free.setOnClickListener(this);
        mode_fire.setOnClickListener(this);
        mode_show.setOnClickListener(this);
        show_mode_free = (TextView) findViewById(R.id.ex_show_mode_free);
        show_mode_fire = (TextView) findViewById(R.id.ex_show_mode_fire);
        show_distence = (TextView) findViewById(R.id.ex_distence);

        if (type.equals("骑")) {
            check.setImageResource(R.drawable.ex_w_bick);
            title.setText("预备骑行(自由模式)");
            runMode = "骑行";
            EX_METHOD = METHOD_BICK;
        } else if (type.equals("走")) {
            check.setImageResource(R.drawable.ex_w_foot);
            title.setText("预备健走(自由模式)");
            runMode = "健走";
            EX_METHOD = METHOD_FOOT;
        } else if (type.equals("跑")) {
            check.setImageResource(R.drawable.ex_w_run);
            title.setText("预备跑步(自由模式)");
            runMode = "跑步";
            EX_METHOD = METHOD_RUN;
        }
        FIRE_MODE = MODE_FREE;

        // 加载各运动方式的配置数据
        dialog = new WaitingDialog(this);
        dialog.setMsg("加载中...");
        dialog.show();
        getMoveRank();
    }

    /**
     * Fetches the limits for each kind and copies them into the static Conf fields, which are read
     * elsewhere. A server-reported failure or a transport failure shows a toast and closes the
     * screen. A JSON error only prints the stack trace and leaves the screen open with Conf
     * unchanged.
     */
    private void getMoveRank() {
        RequestParams params = new RequestParams();
        params.put("type", "MotionAPI");
        params.put("action", "GetMoveRank");
        params.put("authtoken", MainActivity.userToken);
        HttpUtil.get1(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                String result = new String(responseBody);
                Log.e(TAG, result);

                try {
                    JSONObject object = new JSONObject(result);
                    // "success" is compared as a string; getString throws JSONException when the
                    // key is absent, which lands in the catch below.
                    if (object.getString("success").equals("true")) {
                        JSONArray array = object.optJSONArray("Data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            String FTYPE = o.optString("FTYPE");
                            // FTYPE "1", "2" and "3" match METHOD_FOOT, METHOD_RUN and
                            // METHOD_BICK. Entries with any other FTYPE are skipped, and missing
                            // fields become empty strings through optString.
                            if (FTYPE.equals("1")) {
                                Conf.FOOT_MAX = o.optString("MAX");
                                Conf.FOOT_MIN = o.optString("MIN");
                                Conf.FOOT_MINDIS = o.optString("FMINDIS");
                                Conf.FOOT_MINTIME = o.optString("FMINTIME");
                            } else if (FTYPE.equals("2")) {
                                Conf.RUN_MAX = o.optString("MAX");
                                Conf.RUN_MIN = o.optString("MIN");
                                Conf.RUN_MINDIS = o.optString("FMINDIS");
                                Conf.RUN_MINTIME = o.optString("FMINTIME");
                            } else if (FTYPE.equals("3")) {
                                Conf.BICK_MAX = o.optString("MAX");
                                Conf.BICK_MIN = o.optString("MIN");
                                Conf.BICK_MINDIS = o.optString("FMINDIS");
                                Conf.BICK_MINTIME = o.optString("FMINTIME");
                            }
                        }
                    } else {
                        Tool.DisplayToast_Short(RunActivity.this, "初始化失败,请重试");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                Tool.DisplayToast_Short(RunActivity.this, "初始化失败,请重试");
                finish();
            }
        });
    }

    /*
    选择运动的方式（跑，骑，走）
     */
    public void checkMode(View v) {
        // Toggles the kind popup: a tap while it is showing closes it. It is built on the first
        // open only and reused afterwards.
        if (window != null && window.isShowing()) {
            window.dismiss();
        } else {
            if (window == null) {
                window = new PopupWindow(this);
                View contentView = View.inflate(this, R.layout.layout_pop, null);
                ImageView run = (ImageView) contentView.findViewById(R.id.ex_run);
                ImageView bick = (ImageView) contentView.findViewById(R.id.ex_bick);
                ImageView foot = (ImageView) contentView.findViewById(R.id.ex_foot);
                // Each of the three kind listeners sets the icon, title, runMode and EX_METHOD,
                // closes the popup, and resets the labels and FIRE_MODE to free mode. As a result,
                // a challenge picked for the previous kind is no longer active.
                foot.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        check.setImageResource(R.drawable.ex_w_foot);
                        title.setText("预备健走(自由模式)");
                        runMode = "健走";
                        EX_METHOD = METHOD_FOOT;
                        window.dismiss();
                        show_mode.setText("自由模式");
                        show_mode_fire.setText("挑战模式");
                        show_mode_free.setText("自由模式");
                        FIRE_MODE = MODE_FREE;
                    }
                });
                run.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        check.setImageResource(R.drawable.ex_w_run);
                        title.setText("预备跑步(自由模式)");
                        runMode = "跑步";
                        EX_METHOD = METHOD_RUN;
                        window.dismiss();
                        show_mode.setText("自由模式");
                        show_mode_fire.setText("挑战模式");
                        show_mode_free.setText("自由模式");
                        FIRE_MODE = MODE_FREE;
                    }
                });
                bick.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        check.setImageResource(R.drawable.ex_w_bick);
                        title.setText("预备骑行(自由模式)");
                        runMode = "骑行";
                        EX_METHOD = METHOD_BICK;
                        window.dismiss();
                        show_mode.setText("自由模式");
                        show_mode_fire.setText("挑战模式");
                        show_mode_free.setText("自由模式");
                        FIRE_MODE = MODE_FREE;
                    }
                });

                // Width comes from a dimension resource, and the height wraps the three icons.
                window.setWidth((int) getResources().getDimension(R.dimen.popup_run));
                window.setHeight(LayoutParams.WRAP_CONTENT);
                window.setContentView(contentView);
                window.setBackgroundDrawable(getResources().getDrawable(R.drawable.touming));
            }

            // Shown relative to the content layout, next to the right edge of the kind icon and 10
            // px below its vertical middle.
            window.showAtLocation(content, Gravity.NO_GRAVITY, (int) (check.getX() + check.getWidth()), (int) (check.getY() + check.getHeight() / 2 + 10));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A touch that reaches the activity, one no view consumed, closes an open popup; the event
        // still goes on to the default handling.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        return super.onTouchEvent(event);
    }

    public void showMap(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as leaving the picker with back, is ignored, so the earlier mode
        // and plan remain.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RUN:
                    // An empty or missing distance keeps the value already displayed.
                    String distence = data.getStringExtra("distence");
                    if (!TextUtils.isEmpty(distence)) {
                        show_distence.setText(distence);
                    }
                    break;
                case REQUEST_CODE_MODE:
                    show_mode.setText("挑战模式");
                    mode_fire.setVisibility(View.GONE);
                    mode_free.setVisibility(View.GONE);
                    currentMode = "挑战";
                    FIRE_MODE = MODE_FIRE;
                    // Both extras default to -1 when absent. For example, type 0 and data 5 give
                    // EX_PLAN = PLAN_DIS and the label "5公里(距离挑战)". A type that is neither 0 nor 1
                    // leaves EX_PLAN unchanged and the label at "挑战模式".
                    int type = data.getIntExtra("type", -1);
                    int position = data.getIntExtra("data", -1);
                     fireId = data.getStringExtra("id");
                    ELog.e(TAG,"挑战id ----"+fireId);
                    EX_PLAN_POSITION = position;
                    if (type == EX_TYPE_DIS) {
                        EX_PLAN = PLAN_DIS;
                        show_mode.setText(position + "公里(距离挑战)");
                        title.setText("预备" + runMode);
                    } else if (type == EX_TYPE_TIME) {
                        EX_PLAN = PLAN_TIME;
                        show_mode.setText(position + "分钟(计时挑战)");
                        title.setText("预备" + runMode);
                    }
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Resetting time and the label restarts the count even if a timer is already running, since
     * startTimer then adds no second timer.
     */
    public void start(View v) {
        time = 3;
        showTimer.setText("3");
        showTimer.setVisibility(View.VISIBLE);
        startTimer();
    }

    private void goRunningUI() {
        Bundle bundle = new Bundle();
        // In free mode "type" and "data" still carry whatever the last challenge left, or 0 and -1
        // if none was picked.
        bundle.putInt("fire", FIRE_MODE);
        bundle.putInt("method", EX_METHOD);
        bundle.putInt("type", EX_PLAN);
        bundle.putInt("data", EX_PLAN_POSITION);
        bundle.putString("fireid", fireId);
        startActivityForResult(new Intent(this, RunningActivity.class).putExtras(bundle), REQUEST_CODE_RUN);
        // The countdown is hidden so it is gone when this screen returns.
        showTimer.setVisibility(View.GONE);
    }

    /**
     * The TimerTask runs on the timer's own thread, so it only posts a message; views are changed
     * in uiHandler on the main thread. The first tick comes at once, then one every 1000 ms.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    uiHandler.sendEmptyMessage(0x01);
                }
            }, 0l, 1000l);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background thread from posting further ticks once the screen is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Closes the screen without setting a result.
     */
    public void cancel(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Handles taps on the three mode rows.
        switch (v.getId()) {
            case R.id.ex_mode_show:
                // The first tap expands the options: only the challenge row while the label reads
                // "自由模式", otherwise both rows. The next tap hides both rows.
                if (!isFireShowing) {
                    if (show_mode.getText().toString().equals("自由模式")) {
                        mode_fire.setVisibility(View.VISIBLE);
                    } else {
                        mode_fire.setVisibility(View.VISIBLE);
                        mode_free.setVisibility(View.VISIBLE);
                    }
                    isFireShowing = true;
                } else {
                    mode_fire.setVisibility(View.GONE);
                    mode_free.setVisibility(View.GONE);
                    isFireShowing = false;
                }
                break;
            // Switches back to free mode at once and restores the "(自由模式)" suffix in the title.
            case R.id.ex_mode_free:
                show_mode.setText("自由模式");
                title.setText("预备" + runMode + "(自由模式)");
                mode_fire.setVisibility(View.GONE);
                mode_free.setVisibility(View.GONE);
                currentMode = "自由";
                FIRE_MODE = MODE_FREE;
                isFireShowing = false;
                break;
            case R.id.ex_mode_fire:
                // Only opens the picker with the current kind; the mode changes in
                // onActivityResult once a plan returns with RESULT_OK.
                startActivityForResult(new Intent(this, CheckExModeActivity.class).putExtra("mode", EX_METHOD), REQUEST_CODE_MODE);
                isFireShowing = false;
                break;
            default:
                break;
        }
    }

    /**
     * Mode 0 swaps the labels of the two option rows. It uses the challenge row's current label to
     * decide whether to return to free mode or switch to challenge and open the picker. Other
     * values of mode do nothing.
     */
    public void clickMode(int mode) {
        switch (mode) {
            case 0: //show挑战
                mode_fire.setVisibility(View.GONE);
                if (show_mode_fire.getText().toString().equals("自由模式")) {
                    show_mode_free.setText("自由模式");
                    show_mode_fire.setText("挑战模式");
                    currentMode = "自由";
                    FIRE_MODE = MODE_FREE;
                } else {
                    show_mode_fire.setText("自由模式");
                    show_mode_free.setText("挑战模式");
                    currentMode = "挑战";
                    FIRE_MODE = MODE_FIRE;
                    // The mode is set to challenge before the plan is chosen. If the picker is
                    // cancelled, FIRE_MODE stays MODE_FIRE while EX_PLAN keeps its old value.
                    startActivityForResult(new Intent(this, CheckExModeActivity.class).putExtra("mode", EX_METHOD), REQUEST_CODE_MODE);

                }
                isFireShowing = false;
                break;
            case 1:
                // Mode 1 expands the challenge row on the first call. On the next call it
                // collapses the row and sets the mode from that row's label: "自由模式" selects
                // challenge and opens the picker, and anything else selects free.
                if (isFireShowing) {
                    mode_fire.setVisibility(View.GONE);
                    if (show_mode_fire.getText().toString().equals("自由模式")) {
                        startActivityForResult(new Intent(this, CheckExModeActivity.class).putExtra("mode", EX_METHOD), REQUEST_CODE_MODE);
                        currentMode = "挑战";
                        FIRE_MODE = MODE_FIRE;
                    } else {
                        currentMode = "自由";
                        FIRE_MODE = MODE_FREE;
                    }
                    isFireShowing = false;
                } else {
                    mode_fire.setVisibility(View.VISIBLE);
                    isFireShowing = true;
                }
                break;
        }
    }
}
