/*
 * Runs one walking, running or cycling session on an AMap map and hands the result to
 * ExDetailsActivity. Settings come from the launching intent's extras. Two chronometers count the
 * time, and location fixes arrive every 2 seconds. onLocationChanged filters each fix by accuracy,
 * a speed cap and a 15 m minimum step, then draws the green track, adds up metres and calories,
 * and checks a distance challenge; a Timer ends a time challenge. The flags running, finish and
 * success decide whether fixes are used, what the two buttons do and whether Back works. rangeTime
 * carries the counted milliseconds across pauses and background stops. The finish path runs
 * through goDetails, which checks time, distance and pace before leaving.
 */
package com.solsavan.healthbutler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.solsavan.healthbutler.bean.RunInfo;
import com.solsavan.healthbutler.util.Conf;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import widget.ExSimpleDialog;

public class RunningActivity extends Activity implements View.OnClickListener,
        LocationSource, AMapLocationListener {
    private static final String TAG = "RunningActivity";
    /**
     * Matched in onActivityResult to copy the returned sended flag into sendInfoToServer.
     */
    private static final int REQUEST_CODE_GET_SEND = 1;
    private Button btn_state, btn_ok;
    private MapView view;
    private AMap aMap;
    private TextView title;
    private TextView distence, speed, power;
    private TextView map_speed, map_power;
    private View clip;
    private Handler handler = new Handler();
    private double sum_cal;
    /**
     * True once a challenge target is met, or when a free session is finished in goDetails; it is
     * forwarded to the details screen.
     */
    private boolean success = false;
    /**
     * running gates fix processing, chronometer rebasing on restart and the Back key; finish marks
     * a challenge as ended, which blocks resuming and skips the unfinished-challenge dialog.
     */
    private boolean running = true, finish = false;
    private Chronometer time;
    private Chronometer map_time;
    /**
     * Set in onCreate and cleared by the first successful fix, which places the start marker and
     * the first anchor.
     */
    private boolean isFirst = false;
    /**
     * Metres travelled, summed only from accepted segments.
     */
    private double sum_distence = 0;
    /**
     * Anchor of the last accepted fix. Every new segment length is measured from here, and it
     * stays null until a fix succeeds.
     */
    private LatLng oldLatLng;
    private LinearLayout map_layout;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private LatLng startLL, endLL;
    private ProgressBar progress;
    private Marker startMarker, endMarker;
    /**
     * These static values are overwritten by initDatas from the intent in every onCreate. For the
     * "fire" extra, 0 means challenge and the default 1 means free.
     */
    private static int FIRE_MODE = 1;
    private static int EX_METHOD = 0;
    private static int EX_PLAN = -1;
    private static int EX_PLAN_POSITION = -1;
    private static int PLAN_DIS = 1;
    private static int PLAN_TIME = 2;
    /**
     * Milliseconds already counted on the chronometer when it was stopped; setting the base to
     * elapsedRealtime minus this resumes the count where it left off.
     */
    private long rangeTime = 0;
    private static final int MODE_FIRE = 0;
    private static final int MODE_FREE = 1;
    private static final int METHOD_FOOT = 1;
    private static final int METHOD_RUN = 2;
    private static final int METHOD_BICK = 3;
    /**
     * Accepted track points, sent as a parcelable list; infos holds the same points as RunInfo
     * latitude and longitude strings.
     */
    private ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
    private ArrayList<RunInfo> infos = new ArrayList<RunInfo>();
    private String fireid;
    private int oldTime = 0;
    private int newTime = 0;
    private String startTime;
    private Vibrator vibrator;
    long[] pattern = {500, 1000, 500, 1000};   // 停止 开启 停止 开启
    private Timer timer;
    /**
     * Challenge targets taken from the "data" extra: kilometres for a distance plan, minutes for a
     * time plan.
     */
    private double totalDistence = 0;
    private int totalTime = 0;
    /**
     * Built as a field on the main thread, so handleMessage runs on the UI thread even though the
     * Timer thread sends the message. It ends a time challenge as met: it stops both clocks and
     * location, then vibrates.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(RunningActivity.this, "挑战时间到了", Toast.LENGTH_SHORT).show();
            btn_ok.setText("完成");
            success = true;
            running = false;
            finish = true;
            time.stop();
            map_time.stop();
            deactivate();
            notifyUser();
        }
    };
    /**
     * Metres per second, set in initDatas. For a method other than 1 to 3 it stays 0, so any fix
     * that moved counts as too fast and is dropped.
     */
    private double MAX_SPEED;
    /**
     * Created once by showCheckDialog and shown again on later calls.
     */
    ExSimpleDialog dialog;
    private TextView showDistence;
    private double oldLen = 0;
    private double newLen = 0;
    /**
     * clipTime counts seconds since the last accepted segment and feeds the pace and calorie
     * values. fastTime counts seconds since the speed-check anchor was last reset.
     */
    private double clipTime = 0;
    private double fastTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running);
        view = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate before init calls getMap on it.
        view.onCreate(savedInstanceState);
        // Set before init, which turns on the location layer, so the first fix is seen as the
        // first.
        isFirst = true;
        init();
        vibrator = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);
    }

    /**
     * 初始化
     */
    private void init() {
        // Session start time, sent as "starttime".
        startTime = Utils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        title = (TextView) findViewById(R.id.ex_run_title);
        clip = findViewById(R.id.ex_run_clip);
        btn_state = (Button) findViewById(R.id.ex_state);
        // Must follow the lookups of title, clip and btn_state, because initDatas sets their text
        // and visibility.
        initDatas();
        if (aMap == null) {
            aMap = view.getMap();
            setUpMap();
        }
        progress = (ProgressBar) findViewById(R.id.ex_progress);
        map_layout = (LinearLayout) findViewById(R.id.map_layout);
        distence = (TextView) findViewById(R.id.ex_distence);
        speed = (TextView) findViewById(R.id.ex_speed);
        time = (Chronometer) findViewById(R.id.ex_timer);
        power = (TextView) findViewById(R.id.ex_power);

        map_speed = (TextView) findViewById(R.id.ex_map_speed);
        map_time = (Chronometer) findViewById(R.id.ex_map_timer);
        map_power = (TextView) findViewById(R.id.ex_map_power);

        btn_ok = (Button) findViewById(R.id.ex_ok);
        btn_state.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        // Chronometer fills %s with its own time text, so the map clock shows "00:" followed by
        // minutes and seconds; both clocks start from now.
        map_time.setFormat("00:%s");
        map_time.setBase(SystemClock.elapsedRealtime());
        time.setBase(SystemClock.elapsedRealtime());
        map_time.start();
        time.start();
    }

    /**
     * 初始化运动相关数据
     */
    private void initDatas() {
        // Expects the intent to carry extras. The keys read are method, fireid, fire, type and
        // data.
        Bundle bundle = getIntent().getExtras();
        EX_METHOD = bundle.getInt("method", 0);
        switch (EX_METHOD) {
            case METHOD_FOOT:
                // The Conf *_MIN value is read as the fastest allowed pace in minutes per km and
                // turned into metres per second. For example, a value of 5 gives 1000 / (5 * 60) ≈
                // 3.33 m/s.
                MAX_SPEED = 1000 / ((Integer
                        .parseInt(Conf.FOOT_MIN) * 60) * 1.0);
                break;
            case METHOD_RUN:
                MAX_SPEED = 1000 / ((Integer
                        .parseInt(Conf.RUN_MIN) * 60) * 1.0);
                break;
            case METHOD_BICK:
                MAX_SPEED = 1000 / ((Integer
                        .parseInt(Conf.BICK_MIN) * 60) * 1.0);
                break;
        }
        ELog.e(TAG, "max speed-->" + MAX_SPEED);
        fireid = bundle.getString("fireid");
        FIRE_MODE = bundle.getInt("fire", 1);
        EX_PLAN = bundle.getInt("type", -1);
        EX_PLAN_POSITION = bundle.getInt("data", -1);
        // Only the title text depends on the mode and plan here; unknown plan or method values
        // leave the title unchanged.
        if (FIRE_MODE == MODE_FIRE) {
            Log.e(TAG, "挑战模式");
            if (EX_PLAN == PLAN_DIS) {
                totalDistence = EX_PLAN_POSITION;
                Log.e(TAG, "挑战模式" + totalDistence + "公里");
                switch (EX_METHOD) {
                    case METHOD_FOOT:
                        title.setText("健走中(" + totalDistence + "公里)");
                        break;
                    case METHOD_RUN:
                        title.setText("跑步中(" + totalDistence + "公里)");
                        break;
                    case METHOD_BICK:
                        title.setText("骑行中(" + totalDistence + "公里)");
                        break;
                }
            } else if (EX_PLAN == PLAN_TIME) {
                totalTime = EX_PLAN_POSITION;
                Log.e(TAG, "挑战模式" + totalTime + "分钟");
                switch (EX_METHOD) {
                    case METHOD_FOOT:
                        title.setText("健走中(" + totalTime + "分钟)");
                        break;
                    case METHOD_RUN:
                        title.setText("跑步中(" + totalTime + "分钟)");
                        break;
                    case METHOD_BICK:
                        title.setText("骑行中(" + totalTime + "分钟)");
                        break;
                }
            }
        } else {
            Log.e(TAG, "自由模式");
            switch (EX_METHOD) {
                case METHOD_FOOT:
                    title.setText("健走中");
                    break;
                case METHOD_RUN:
                    title.setText("跑步中");
                    break;
                case METHOD_BICK:
                    title.setText("骑行中");
                    break;
            }
        }

        // A time challenge hides the pause button, so its clock cannot be stopped by the user. The
        // task fires after totalTime minutes, for example 30 gives 1,800,000 ms. It then sleeps
        // one more second before posting to uiHandler and cancels the Timer.
        if (FIRE_MODE == MODE_FIRE && EX_PLAN == PLAN_TIME) {
            clip.setVisibility(View.GONE);
            btn_state.setVisibility(View.GONE);
            if (timer == null) {
                timer = new Timer();
                Log.e(TAG, "start timer");
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            uiHandler.sendEmptyMessage(0);
                            timer.cancel();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }, totalTime * 60 * 1000);
            }
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // 自定义系统定位小蓝点
        MyLocationStyle myStyle = new MyLocationStyle();
        // A transparent stroke and fill hide the accuracy circle drawn around the location dot.
        myStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myStyle);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // With this activity as the LocationSource, the map calls activate and deactivate, and the
        // fixes shown on the map pass through mListener.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(2);
        aMap.setMyLocationType(1);
        // Starting zoom; the first fix changes it to 15 and centres the camera there.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ex_state:
                // Once a challenge is met, the button only shows a toast.
                if (success) {
                    Toast.makeText(this, "挑战已完成", Toast.LENGTH_SHORT).show();
                } else {
                    // Pausing stores the elapsed time before stopping. For example, with the base
                    // at 100,000 and now at 160,000, rangeTime is 60,000; resuming at 200,000 sets
                    // the base to 140,000, so the clock again reads 01:00. While running is false,
                    // location fixes are ignored.
                    if (running && !finish) {
                        btn_state.setBackgroundResource(R.drawable.ex_start);
                        btn_state.setTextColor(this.getResources().getColor(
                                android.R.color.white));
                        btn_state.setText("继续");
                        rangeTime = SystemClock.elapsedRealtime()
                                - time.getBase();
                        time.stop();
                        map_time.stop();
                        running = false;
                    } else {
                        // A finished challenge cannot be resumed.
                        if (!finish) {
                            btn_state
                                    .setBackgroundResource(R.drawable.ex_stop);
                            btn_state.setTextColor(Color.parseColor("#00aa83"));
                            btn_state.setText("暂停");
                            time.setBase(SystemClock.elapsedRealtime()
                                    - rangeTime);
                            time.start();
                            map_time.setBase(SystemClock.elapsedRealtime()
                                    - rangeTime);
                            map_time.start();
                            running = true;
                        }
                    }
                }
                break;

            case R.id.ex_ok:
                if (FIRE_MODE == MODE_FREE) {//自由模式
                    // rangeTime is taken only while running, so a paused session keeps its stored
                    // value. The notice dialog's continue button rebases the clocks from that
                    // value if goDetails turns the session back.
                    if (running) rangeTime = SystemClock.elapsedRealtime() - time.getBase();
                    goDetails();
                } else {//挑战模式
                    if (success) {
                        goDetails();
                    } else {
                        // An unmet challenge is paused first. goDetails then shows the confirm
                        // dialog because finish is still false, or the notice dialog if the
                        // session is too short.
                        running = false;
                        btn_state.setText("继续");
                        rangeTime = SystemClock.elapsedRealtime() - time.getBase();
                        time.stop();
                        map_time.stop();
                        goDetails();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示运动未完成确认框
     */
    private void showCheckDialog() {
        // Created lazily once; its listener covers both the resume and the end choices.
        if (dialog == null) {
            dialog = new ExSimpleDialog(this);
            dialog.setMsgText("挑战没有完成,确定结束吗?")
                    .setPositiveButton("确定结束").setNegativeButton("继续运动")
                    .setListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // Resumes timing from rangeTime. Location was not stopped, so
                                // fixes are processed again as soon as running is true.
                                case DialogInterface.BUTTON_NEGATIVE: // 继续运动
                                    btn_state.setText("暂停");
                                    time.setBase(SystemClock.elapsedRealtime()
                                            - rangeTime);
                                    map_time.setBase(SystemClock
                                            .elapsedRealtime() - rangeTime);
                                    running = true;
                                    time.start();
                                    map_time.start();
                                    break;
                                // Ends the challenge as not met. Because finish is now true, the
                                // second call to goDetails skips this dialog.
                                case DialogInterface.BUTTON_POSITIVE: // 确定结束
                                    deactivate();
                                    running = false;
                                    finish = true;
                                    success = false;
                                    time.stop();
                                    map_time.stop();
                                    goDetails();
                                    break;
                            }
                        }
                    }).show();
        } else {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 地图截图
     */
    private void saveBitmap() {
        // The screenshot arrives asynchronously. The two-argument callback replaces ex.png in the
        // external storage root with a PNG, then opens the details screen and hides the progress
        // bar. On an IO error the stack trace is printed and none of that happens.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                // save to file;
                Log.e(TAG, "OnMapScreenShotListener");
                File f = new File(Environment.getExternalStorageDirectory(),
                        "ex.png");// 路径
                try {
                    if (f.exists()) {
                        f.delete();
                        f.createNewFile();
                    } else {
                        f.createNewFile();
                    }

                    FileOutputStream out = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                    goDetails();
                    progress.setVisibility(View.GONE);
                    Toast.makeText(RunningActivity.this, "已经保存", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "已经保存");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                Log.e(TAG, "onMapScreenShot(Bitmap arg0)");
            }
        });

    }

    /**
     * Writes the bitmap on a new thread to a file whose name starts with the current milliseconds.
     * The toast and the view change are posted through handler because they must run on the main
     * thread.
     */
    private void saveToFile(final Bitmap tBitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "保存图片");
                File f = new File(Environment.getExternalStorageDirectory(),
                        System.currentTimeMillis()
                                + "ex.png");// 路径
                try {
                    if (f.exists())
                        f.delete();
                    else
                        f.createNewFile();
                    FileOutputStream out = new FileOutputStream(f);
                    tBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RunningActivity.this, "已经保存", Toast.LENGTH_SHORT)
                                    .show();
                            map_layout.setVisibility(View.GONE);
                        }
                    });
                    Log.i(TAG, "已经保存");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns 2 when the seconds passed in or the metres in sum_distence fall below the method's
     * minimum. It returns 0 when the pace in minutes per km lies outside the method's min and max,
     * and 1 otherwise. For a run of 600 s and 2000 m, the pace is 5 and the result is 1 if it lies
     * within the range.
     */
    public int getPeiSpeedResult(int speedMode, double speed, int totalTime) {
        double max = 0d, min = 0d;
        switch (speedMode) {
            case METHOD_FOOT:
                Log.e(TAG, "Conf.FOOT_MINTIME---" + Conf.FOOT_MINTIME);
                if (totalTime < Integer.parseInt(Conf.FOOT_MINTIME)) {
                    peiSpeedReason = "您的运动时间太短了,将无法保存!\n你真的尽力了吗?";
                    return 2;
                }

                Log.e(TAG, "Conf.FOOT_MINDIS---" + Conf.FOOT_MINDIS);
                if (sum_distence < Double.parseDouble(Conf.FOOT_MINDIS)) {
                    peiSpeedReason = "您的运动距离太短了,将无法保存!\n你真的尽力了吗?";
                    return 2;
                }
                max = Double.parseDouble(Conf.FOOT_MAX);
                min = Double.parseDouble(Conf.FOOT_MIN);
                break;
            case METHOD_RUN:
                Log.e(TAG, "Conf.RUN_MINTIME---" + Conf.RUN_MINTIME);
                if (totalTime < Integer.parseInt(Conf.RUN_MINTIME)) {
                    peiSpeedReason = "您的运动时间太短了,将无法保存!\n你真的尽力了吗?";
                    return 2;
                }

                Log.e(TAG, "Conf.RUN_MINDIS---" + Conf.RUN_MINDIS);
                if (sum_distence < Double.parseDouble(Conf.RUN_MINDIS)) {
                    peiSpeedReason = "您的运动距离太短了,将无法保存!\n你真的尽力了吗?";
                    return 2;
                }
                Log.e(TAG, "Confmax---" + Conf.RUN_MAX);
                Log.e(TAG, "Confmin ---" + Conf.RUN_MIN);
                max = Double.parseDouble(Conf.RUN_MAX);
                min = Double.parseDouble(Conf.RUN_MIN);
                break;
            case METHOD_BICK:
                Log.e(TAG, "Conf.BICK_MINTIME---" + Conf.BICK_MINTIME);
                if (totalTime < Integer.parseInt(Conf.BICK_MINTIME)) {
                    peiSpeedReason = "您的运动时间太短了,将无法保存!\n你真的尽力了吗?";
                    return 2;
                }

                Log.e(TAG, "Conf.BICK_MINDIS---" + Conf.BICK_MINDIS);
                if (sum_distence < Double.parseDouble(Conf.BICK_MINDIS)) {
                    peiSpeedReason = "您的运动距离太短了,将无法保存!\n你真的尽力了吗?";
                    return 2;
                }
                max = Double.parseDouble(Conf.BICK_MAX);
                min = Double.parseDouble(Conf.BICK_MIN);
                break;
        }
        Log.e(TAG, "max---" + max);
        Log.e(TAG, "min ---" + min);
        // For an unknown method, max and min stay 0, so any positive pace gives 0. A result of 1
        // leaves the previous peiSpeedReason in place.
        if (speed > max) {
            peiSpeedReason = "平均配速大于当前运动有效范围";
            return 0;
        } else if (speed < min) {
            peiSpeedReason = "平均配速小于当前运动有效范围";
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Last reason set by getPeiSpeedResult, sent as "reason".
     */
    private String peiSpeedReason = "";

    /**
     * 显示配速不合理原因
     */
    private void showNoticeDialog(String msg) {
        // A new dialog is built on each call. Continue resumes timing from rangeTime; quit closes
        // the activity without opening the details screen.
        ExSimpleDialog dialog = new ExSimpleDialog(this);
        dialog.setMsgText(msg).setNegativeButton("继续运动")
                .setPositiveButton("确定退出")
                .setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE: // 继续运动
                                btn_state.setText("暂停");
                                time.setBase(SystemClock.elapsedRealtime()
                                        - rangeTime);
                                map_time.setBase(SystemClock.elapsedRealtime()
                                        - rangeTime);
                                running = true;
                                time.start();
                                map_time.start();
                                break;
                            case DialogInterface.BUTTON_POSITIVE: // 确定退出
                                finish();
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Changed only by onActivityResult and forwarded as "sended".
     */
    private boolean sendInfoToServer = false;

    PolylineOptions options = new PolylineOptions();

    /**
     * 跳转到详情
     */
    public void goDetails() {
        // Pace in minutes per km, from the chronometer text and the summed metres. For example,
        // "10:00" (600 s) over 2500 m gives 10 / 2.5 = 4.0. With no distance it stays 0.
        double peisu = 0;
        int totalTime = Utils.getTotalSeconds(time.getText()
                .toString());
        if (sum_distence != 0) {
            peisu = (((totalTime * 1d) / 60d) / (sum_distence / 1000));
        }
        int result = getPeiSpeedResult(EX_METHOD, peisu,
                totalTime);
        ELog.e(TAG, EX_METHOD + "====" + peisu + "-------result-----" + result);
        // The validity check comes before the challenge check, so a session that is too short is
        // turned back even when a challenge is still unfinished.
        if (result == 2) {
            showNoticeDialog(peiSpeedReason);
            return;
        }
        if (FIRE_MODE == MODE_FIRE && !finish) {
            showCheckDialog();
            return;
        }

        // A free session that passes the checks always counts as a success.
        if (FIRE_MODE == MODE_FREE) {//自由模式
            success = true;
            running = false;
            time.stop();
        }
        Bundle bundle = new Bundle();
        // A track with no accepted segment gets the current anchor, so the details screen receives
        // at least one entry.
        if (latLngs.size() == 0) {
            latLngs.add(oldLatLng);
        }
        bundle.putInt("way", EX_METHOD);
        bundle.putInt("fire", FIRE_MODE);
        bundle.putString("fireid", fireid);
        bundle.putInt("mode", EX_PLAN);//挑战方法
        bundle.putBoolean("success", success);
        bundle.putDouble("distence", sum_distence);
        bundle.putString("starttime", startTime);
        Toast.makeText(this, "配速--->" + peisu, Toast.LENGTH_SHORT).show();
        bundle.putString("speed", getDistence(peisu));
        bundle.putString("time", time.getText().toString());
        bundle.putString("power", power.getText().toString());

        bundle.putString("infos", "["
                + Utils.convertObjectToString(infos) + "]");

        bundle.putParcelableArrayList("latlns", latLngs);
        bundle.putBoolean("sended", sendInfoToServer);
        // A result of 2 has already returned above, so only 1 or 0 can be sent here.
        bundle.putInt("result", result == 1 ? 1 : 0);
        bundle.putString("reason", peiSpeedReason);
        startActivity(new Intent(RunningActivity.this, ExDetailsActivity.class)
                .putExtras(bundle));
        // The caller receives the distance in km with at most two decimals; for example, 1500 m is
        // sent as "1.5". Both the result and the new screen are set up before this activity
        // finishes.
        setResult(RESULT_OK, new Intent().putExtra("distence", getDistence(sum_distence / 1000)));
        finish();
    }

    private void uploadData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply for REQUEST_CODE_GET_SEND updates the flag.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GET_SEND:
                    sendInfoToServer = data.getBooleanExtra("sended", false);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        view.onResume();
        // activate creates a client only when none exists, so resuming does not start a second
        // one. After deactivate, the next resume starts location again.
        activate(mListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client, the pending Timer and any running vibration along with the
        // map.
        deactivate();
        mListener = null;
        view.onDestroy();
        if (timer != null) timer.cancel();
        time.stop();
        map_time.stop();
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        view.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stores elapsed time so onRestart can rebase both chronometers. Time spent in the
        // background is not counted. A paused or finished session keeps its stopped time.
        if (running) {
            rangeTime = SystemClock.elapsedRealtime() - time.getBase();
            time.stop();
            map_time.stop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a session that was running when it stopped is rebased with the rangeTime saved in
        // onStop.
        if (running) {
            time.setBase(SystemClock.elapsedRealtime() - rangeTime);
            map_time.setBase(SystemClock.elapsedRealtime() - rangeTime);
            time.start();
            map_time.start();//重新开始
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener is replaced on every call, but the client and its options are built only
        // when there is none: high accuracy, continuous, GPS first, every 2000 ms.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 连续定位,GPS优先,每2秒一次
            mLocationOption.setOnceLocation(false);
            mLocationOption.setGpsFirst(true);
            mLocationOption.setInterval(2000);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Nulling the client lets a later activate build a new one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 连接oldLatLng与newLatLng
     */
    private void setUpMap(LatLng oldData, LatLng newData) {
        // One geodesic polyline is added for each accepted segment.
        aMap.addPolyline(new PolylineOptions()
                .add(oldData, newData).geodesic(true).color(Color.GREEN));
    }

    /**
     * Labels AMap location type codes for the debug toast; codes other than 1, 2, 4, 5, 6 and 7
     * keep the default label.
     */
    public String getLocationType(int code) {
        String msg = "未知结果";
        switch (code) {
            case 1:
                msg = "GPS定位结果";
                break;
            case 2:
                msg = "前次定位结果";
                break;
            case 4:
                msg = "缓存定位结果";
                break;
            case 5:
                msg = "wifi定位结果";
                break;
            case 6:
                msg = "基站定位结果";
                break;
            case 7:
                msg = "离线定位结果";
                break;
        }
        return msg;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // While paused or finished, fixes are dropped entirely, including the map's own location
        // dot.
        if (!running) {
            return;
        }
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                LatLng newLatLng = Utils.getLocationLatLng(amapLocation);
                Log.e("Amap", amapLocation.getLatitude() + ","
                        + amapLocation.getLongitude());

                // The first fix only anchors the track. It then runs on with an anchor equal to
                // itself, so no segment is drawn.
                if (isFirst) {
                    addStartMarker(newLatLng);
                    // 改变地图中心点，zoom为15
                    CameraUpdate cu = CameraUpdateFactory.changeLatLng(newLatLng);
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                    aMap.moveCamera(cu);
                    oldLatLng = newLatLng;
                    latLngs.add(oldLatLng);
                    isFirst = false;
                }

                // Each fix adds 2 seconds to match the 2000 ms interval, whether or not it is
                // accurate or accepted.
                clipTime += 2;
                fastTime += 2;
                // Fixes with an accuracy of 50 m or worse are skipped, but the time they add still
                // counts.
                if (amapLocation.getAccuracy() < 50f) {
                    if (oldLatLng.latitude != newLatLng.latitude
                            || oldLatLng.longitude != newLatLng.longitude) {
                        Log.e("Amap", oldLatLng.latitude + ","
                                + newLatLng.latitude + "," + oldLatLng.longitude
                                + "," + newLatLng.longitude);
                        double len = AMapUtils.calculateLineDistance(
                                oldLatLng, newLatLng);

                        // Pace in minutes per km since the last accepted segment. For example, 10
                        // s over 40 m gives (10/60) / 0.04 ≈ 4.17. Values above 10 show one
                        // decimal. It is displayed even when the fix is then dropped.
                        double tempSpeed = (clipTime / 60)
                                / (len / 1000);
                        String showSpeed;
                        if (tempSpeed > 10) {
                            showSpeed = String
                                    .format("%.1f", tempSpeed);
                        } else {
                            showSpeed = String
                                    .format("%.2f", tempSpeed);
                        }
                        speed.setText(showSpeed);
                        map_speed.setText(showSpeed);
                        // From here on `speed` is this local metres-per-second value, not the
                        // speed TextView field. Example: 30 m since the anchor, with fastTime 10,
                        // gives 3.0 m/s. A fix faster than MAX_SPEED is dropped before oldLatLng
                        // moves, and fastTime keeps growing. The next fix is then judged against
                        // the same anchor over a longer time.
                        double speed = len / fastTime * 1.0;
                        if (speed > MAX_SPEED) {
                            // 即时配速过快
                            Toast.makeText(this, "fast speed--" + speed, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        } else if (len >= 15) {
                            // The speed window restarts only after a segment that passes the cap
                            // and is at least 15 m long.
                            fastTime = 0;
                        }

                        // Moves under 15 m are skipped without moving oldLatLng, so small steps
                        // add up against the same anchor until they reach 15 m. fastTime and
                        // clipTime both keep counting from that anchor.
                        if (len < 15) {// 距离太小,不更新
                            return;
                        }
                        // 画轨迹
                        setUpMap(oldLatLng, newLatLng);

                        saveInfo(amapLocation);
                        addEndMarker(newLatLng);
                        // Passes clipTime-based pace scaled by 400. For 10 s over 50 m that is
                        // (10/60) / 50 * 400 ≈ 1.33, and getCal adds 65 * (10/3600) * (30/1.33) ≈
                        // 4.06. getCal reads clipTime, so this must run before clipTime is reset
                        // below.
                        String calPower = getCal((clipTime / 60) / len * 400);
                        power.setText(calPower);
                        map_power.setText(calPower);
                        Toast.makeText(
                                this,
                                getLocationType(amapLocation.getLocationType()) + ",速度:"
                                        + String.format("%.2f", speed) + ",精度:" + amapLocation.getAccuracy(), Toast.LENGTH_SHORT)
                                .show();
                        clipTime = 0;
                        sum_distence += len;

                        // A distance challenge is met when the total exceeds the target in metres;
                        // a 3 km target needs more than 3000 m. After that, running is false, so
                        // later fixes are ignored.
                        if (FIRE_MODE == MODE_FIRE && EX_PLAN == PLAN_DIS) {
                            if (sum_distence > (totalDistence * 1000)) {
                                success = true;
                                running = false;
                                finish = true;
                                btn_ok.setText("完成");
                                time.stop();
                                map_time.stop();
                                notifyUser();
                            }
                        }
                        Log.e(TAG, "dis" + sum_distence);
                        // Totals under 5 m are shown as zero.
                        if ((sum_distence / 1000) < 0.005) {//小于五米
                            distence.setText("0.00");

                        } else {
                            distence.setText(String.format("%.2f",
                                    (sum_distence / 1000)));
                        }
                        // The anchor moves only after a segment is accepted.
                        oldLatLng = newLatLng;
                    }
                }
            } else {
                // Failures are always logged, but shown only before the first successful fix.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                if (isFirst) {
                    Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 添加起点
     */
    private void addStartMarker(LatLng ll) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(ll);
        markerOptions.visible(true);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.ex_mark_start));
        markerOptions.icon(bitmapDescriptor);
        // The start marker is placed once, on the first fix.
        startMarker = aMap.addMarker(markerOptions);
    }

    /**
     * 添加终点
     */
    private void addEndMarker(LatLng ll) {
        // Only one end marker exists at a time; each accepted segment replaces it.
        if (endMarker != null)
            endMarker.destroy();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(ll);
        markerOptions.visible(true);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.ex_mark_end));
        markerOptions.icon(bitmapDescriptor);
        endMarker = aMap.addMarker(markerOptions);
    }

    /**
     * 计算消耗能量
     */
    public String getCal(double speed) {
        // Adds this segment's calories to the running total, over the segment's time clipTime.
        // Example: 10 s with speed 3.33 gives 65 * (10 / 3600) * 9 ≈ 1.63 added to sum_cal.
        double cal = 65
                * (clipTime / 3600.0)
                * (30 / speed * 1) * 1;
        sum_cal += cal;
        // Returns the running total, not the segment's share; anything below 0.005 shows as
        // "0.00".
        if (sum_cal < 0.005) {
            return "0.00";
        } else {
            return String.format("%.2f", sum_cal);
        }
    }


    private void notifyUser() {
        // Repeat index -1 plays the pattern once.
        vibrator.vibrate(pattern, -1);
    }

    /**
     * 保存轨迹,跳转时固化
     */
    public void saveInfo(AMapLocation amapLocation) {
        // Adds the point to both lists, then refits the camera to every point so far with 10 px
        // padding. That work grows with the length of the track.
        latLngs.add(Utils.getLocationLatLng(amapLocation));// 保存轨迹坐标

        RunInfo info = new RunInfo();
        info.setFLATITUDE(amapLocation.getLatitude() + "");
        info.setFLONGITUDE(amapLocation.getLongitude() + "");
        infos.add(info);
        Log.e(TAG, "size--" + latLngs.size());
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngs) {
            builder.include(latLng);
        }
        LatLngBounds lb = builder.build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(lb, 10));
    }

    public void showMap(View v) {
        // Shows the map overlay; back hides it again.
        map_layout.setVisibility(View.VISIBLE);
    }

    private String getDistence(double len) {
        // Up to two decimals with trailing zeros dropped: 2.0 becomes "2" and 1.5 stays "1.5".
        DecimalFormat format = new DecimalFormat("#.##");
        return format.format(len);
    }

    public void back(View v) {
        map_layout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the session is running, so it must be paused or finished first.
        if (!running) {
            super.onBackPressed();
        }
    }
}
