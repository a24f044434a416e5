/*
 * Shows the outcome of one exercise session as a route on an AMap map and can submit it to the
 * server. If the intent extras hold a "month" record, the screen is a read-only history view
 * filled from that record and its GPS JSON. Otherwise it shows a just-finished session built from
 * individual extras. On the first onResume the route is drawn and, for a new session, a dialog
 * asks whether to submit. Confirming runs saveBitmap, which writes a map screenshot to ex.png, and
 * then upLoadData, which base64-encodes that file and posts it with the session data; sended
 * records the submission and is returned to the caller on back.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.bean.RunHisMonth;
import com.solsavan.healthbutler.bean.RunningData;
import com.solsavan.healthbutler.util.Conf;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.util.UtilMethed;
import com.solsavan.healthbutler.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.ExErrorDialog;

public class ExDetailsActivity extends Activity {

		
	private static final String TAG = "ExDetailsActivity";
	private MapView view;
	private AMap aMap;
	private ArrayList<LatLng> latLngs;
	private Marker endMarker;
	private Marker startMarker;
	/**
	 * Distance in metres, divided by 1000 for display and speed; only RefreshUI sets it, so it
	 * stays 0 in the history view.
	 */
	private double totalDistence;
	private String startTime,endTime;
	private String s_speed,s_time,s_power;
	private TextView distence,start_time,speed,time,power;
	private LinearLayout errorLayout;
	private ProgressBar progress;
	private ImageView showRunMethod;
	private TextView showFinal;
	private String imgString;
	/**
	 * Read from MainActivity.userToken when the activity is constructed, so a later change to that
	 * static field is not seen here.
	 */
	private String token = MainActivity.userToken;
	private String mac;
	/**
	 * The two loaders label 0 differently: setUpUI shows 0 as free mode, RefreshUI shows 0 as
	 * challenge mode, and upLoadData treats 1 as the case that sends FMODE 0.
	 */
	private int fire_Mode;
	/**
	 *  挑战模式 1 自由模式  0
	 */
	private int ex_plan;
	private boolean success = false;
	/**
	 * Set true as soon as an upload starts and reset to false on a failed or unparsable response;
	 * share checks it and back returns it to the caller.
	 */
	private boolean sended = false;
	private String infos;
	/**
	 * A result of 0 marks the data as invalid; it picks the dialog text for new sessions and shows
	 * the error layout in history view.
	 */
	private int ex_type,result;
	private String reason = "";
	private String fireid;
	/**
	 * True when opened with a "month" extra; it suppresses the submit dialog and makes share do
	 * nothing.
	 */
	private boolean showHis = false;
	private TextView state,mode;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ex_details);
		view = (MapView) findViewById(R.id.map);
		// The MapView must get its onCreate with the saved state before init calls getMap on it.
		view.onCreate(savedInstanceState);
		init();
	}
	
	private void init() {
		// aMap is null only on the first call, so the map settings are applied once.
		if (aMap == null) {
			aMap = view.getMap();
			setUpMap();
		}
		progress = (ProgressBar) findViewById(R.id.ex_progress);
		showFinal = (TextView) findViewById(R.id.ex_show_final);
		state = (TextView) findViewById(R.id.ex_state);
		mode = (TextView) findViewById(R.id.ex_mode);
		distence = (TextView) findViewById(R.id.ex_distence);
		start_time = (TextView) findViewById(R.id.ex_start_time);
		speed = (TextView) findViewById(R.id.ex_speed);
		time = (TextView) findViewById(R.id.ex_timer);
		power = (TextView) findViewById(R.id.ex_power);
		errorLayout = (LinearLayout) findViewById(R.id.ex_notice_layout);
		showRunMethod = (ImageView) findViewById(R.id.ex_detail_method);
		Bundle bundle = getIntent().getExtras();
		// The presence of a "month" extra decides between the history view and a new session.
		if (bundle.getSerializable("month") == null) {
			// The end time is taken when the screen opens and is used only when uploading a new
			// session.
			endTime = Utils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
			RefreshUI(bundle);
		}else {
		    this.showHis = true;       
			setUpUI(bundle);
		}
	}
	/**
	 *  历史记录 
	 */
	private void setUpUI(Bundle bundle) {
	    RunHisMonth month = (RunHisMonth) bundle.getSerializable("month");
	    // An empty FMODE defaults to 1; any other text is parsed as an int, and non-numeric text
	    // would throw NumberFormatException.
	    fire_Mode = TextUtils.isEmpty(month.FMODE)?1:Integer.parseInt(month.FMODE);
	    // Any FMODESTATUS other than "0" counts as success.
	    success = month.FMODESTATUS.equals("0")?false:true;
	    s_speed=month.FPEISPEED;
	    s_power=month.FCALORIE;
	    result=TextUtils.isEmpty(month.FSTATUS)?1:Integer.parseInt(month.FSTATUS);
	    reason = month.FREASON;
	    startTime=month.FSTARTTIME;
	    s_time = month.FTIMECN;
	    // The stored distance string is shown as is, because totalDistence is not filled on this
	    // path.
	    distence.setText(month.FLC);
	    start_time.setText(startTime);
	    speed.setText(s_speed);
	    time.setText(s_time);
	    power.setText(s_power);
	    if (fire_Mode==0) {
	    	mode.setText("自由模式");
		}else {
			mode.setText("挑战模式");
		}
	    // A failure shows the failure label in either mode and also reveals showFinal.
	    if (success) {
	    	if (fire_Mode ==0) {
	    		state.setText("运动结束");
			} else {
				state.setText("挑战成功");
			}
		}else {
			state.setText("挑战失败");
			showFinal.setVisibility(View.VISIBLE);
		}
	    infos = month.FGPS;
	    initGPS(infos);
	}
	
	/**
	 * Expects a JSON array whose first element is an array of objects with string fields flatitude
	 * and flongitude, e.g. [[{"flatitude":"30.1","flongitude":"120.2"}]] gives one LatLng(30.1,
	 * 120.2). Empty input leaves latLngs null, so no route is drawn.
	 */
	private void initGPS(String infos) {
		ELog.e(TAG, infos);
		if (!TextUtils.isEmpty(infos)) {
			latLngs= new ArrayList<LatLng>();
			try {
				// Only the first inner array is read; if a JSONException occurs, latLngs keeps the
				// points parsed before it.
				JSONArray array = new JSONArray(infos).getJSONArray(0);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					String flatitude = object.optString("flatitude");
					String flongitude = object.optString("flongitude");
					LatLng latLng = new LatLng(Double.parseDouble(flatitude), Double.parseDouble(flongitude));
					latLngs.add(latLng);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	private void RefreshUI(Bundle bundle) {
		// The route points come ready-made as a parcelable list, so this path never parses the
		// "infos" JSON; it is only kept for upload.
		latLngs = bundle.getParcelableArrayList("latlns");
		fire_Mode = bundle.getInt("fire");
		ex_plan = bundle.getInt("mode");
		success = bundle.getBoolean("success");
		totalDistence = bundle.getDouble("distence");
		startTime = bundle.getString("starttime");
		s_speed = bundle.getString("speed");
		s_time = bundle.getString("time");
		s_power = bundle.getString("power");
		infos = bundle.getString("infos");
		ex_type =bundle.getInt("way");
		sended = bundle.getBoolean("sended");
		fireid = bundle.getString("fireid");
		ELog.e(TAG, "挑战id ----"+fireid);
		Log.e(TAG, infos);
		if (fire_Mode==0) {
			mode.setText("挑战模式");
		}else {
			mode.setText("自由模式");
		}
		if (success) {
		    // On this path fire_Mode 1 is free mode, so success shows "exercise ended" for it and
		    // "challenge succeeded" otherwise.
		    if (fire_Mode==1) {
		    	state.setText("运动结束");
			}else{
				state.setText("挑战成功");
			}
		}else {
			state.setText("挑战失败");
			showFinal.setVisibility(View.VISIBLE);
		}
		// Metres become kilometres with at most two decimals and trailing zeros dropped: 1500
		// gives "1.5", and 1234.5 gives "1.23".
		distence.setText( getDistence(totalDistence/1000));
		start_time.setText(startTime);
		speed.setText(s_speed);
		time.setText(s_time);
		power.setText(s_power);
		result = bundle.getInt("result");
		reason = bundle.getString("reason");
	}
	
	
	
	/**
	 * Switches between the invalid-data notice and the state and mode labels, so only one of the
	 * two is visible.
	 */
	private void showErrorLayout(boolean yes) {
	
		if (yes) {
			errorLayout.setVisibility(View.VISIBLE);
			state.setVisibility(View.GONE);
			mode.setVisibility(View.GONE);
		}else {
			errorLayout.setVisibility(View.GONE);
			state.setVisibility(View.VISIBLE);
			mode.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Draws one green geodesic segment; onResume calls it once for each pair of consecutive
	 * points.
	 */
	private void setUpMap(LatLng oldData,LatLng newData) {    	                                                      
		aMap.addPolyline(new PolylineOptions().
			     add(oldData,newData).
			     geodesic(true).
			     color(Color.GREEN));  
		
    }
    /**
     * Hides the zoom controls and the location button but turns on the my-location layer, starting
     * at zoom level 15.
     */
    private void setUpMap() {
	// 设置有关地图属性
    	aMap.getUiSettings().setZoomControlsEnabled(false);
    	aMap.getUiSettings().setMyLocationButtonEnabled(false);
    	aMap.setMyLocationEnabled(true);
    	aMap.moveCamera(CameraUpdateFactory.zoomTo(15));    } 
    
    //mapView.onResume ()，重新绘制加载地图
    private boolean first = true;
    @Override
    protected void onResume() {
    	super.onResume();
    	view.onResume();
    	
    	if (first) {
    		LatLng oldL = null; 
    		// For points A, B, C this places the start marker at A, draws A–B and B–C, puts the
    		// end marker at C and centres the camera on C; a single point gets both markers on it.
    		if (latLngs !=null&&latLngs.size()>0) {
    			for (int i = 0; i < latLngs.size(); i++) {
    				if (i==0) {
    					oldL = latLngs.get(i);
    					addStartMarker(oldL);
    					
    				}else {
    					LatLng newL = latLngs.get(i);
						setUpMap(oldL, newL);
						oldL = newL;
    				}
    			}
    			addEndMarker(oldL);
    			Log.e(TAG, "moveCamera");
    			CameraUpdate cu = CameraUpdateFactory.changeLatLng(oldL);
    			aMap.moveCamera(cu);
    		}
    		// A new session always gets a dialog on first resume: the invalid-data warning when
    		// result is 0, otherwise a plain submit prompt.
    		if (!showHis) {
    			if (result == 0 ) {
    				String msg = "您本次运动速度异常或GPS偏移，运动数据无效，将不计入排行榜数据和总里程数据，是否保存?";
    				showNoticeDialog(msg);
    			}else{
    				showNoticeDialog("您是否要提交本次运动数据?");
    			}
    		}else{
    			// The history view never prompts; it only shows the error notice when the stored
    			// status is 0.
    			if (result==0) {
    				showErrorLayout(true);
				}
    		}
    		first = false;
    		
		}
    } 
    private void addStartMarker(LatLng ll) {
    	MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(ll);
		markerOptions.visible(true);
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.ex_mark_start));
		markerOptions.icon(bitmapDescriptor);
		startMarker = aMap.addMarker(markerOptions);
    }
    
    private void addEndMarker(LatLng ll) {
    	MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(ll);
		markerOptions.visible(true);
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.ex_mark_end));
		markerOptions.icon(bitmapDescriptor);
		endMarker = aMap.addMarker(markerOptions);
    }
    
	
	
	
    
	//mapView.onPause ()，暂停地图的绘制
    @Override
    protected void onPause() {
    	super.onPause();
    	view.onPause();
    	
    } 

	//mapView.onDestroy ()，销毁地图 
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	view.onDestroy();
    }

	//mapView.onSaveInstanceState (outState)，保存地图当前的状态 
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState); 
    	view.onSaveInstanceState(outState);
    } 
    
    /**
     * "Yes" takes the screenshot-then-upload path; "No" finishes without calling setResult, so the
     * caller receives RESULT_CANCELED.
     */
    private void showNoticeDialog(String msg) {
    	
    	ExErrorDialog dialog = new ExErrorDialog(ExDetailsActivity.this);
    	dialog.setMsgText(msg).setPositiveButton("是").setNegativeButton("否")
    	.setListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					saveBitmap();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					finish();
					break;

				default:
					break;
				}
			}
		}).show();
    }
    
    public void back(View v) {
    	//sended 表示是否已经提交运动数据
    	setResult(RESULT_OK,new Intent().putExtra("sended", sended));
    	finish();
    }
    
    @Override
    public void onBackPressed() {
    	//sended 表示是否已经提交运动数据
    	setResult(RESULT_OK,new Intent().putExtra("sended", sended));
    	super.onBackPressed();
    }
    
    /**
     * Only a new session that has not been sent is submitted; a repeat attempt gets a warning
     * toast instead.
     */
    public void share(View v) {
    	if (!showHis) {
    		if (sended) {
    			Tool.DisplayToast_Short(this, "数据已经提交过了,不要作弊哦!");
    		}else{
    			saveBitmap();
    		}
		}else {
			return;
		}
    }
    
    /**
     * @param way    1 走路 2 跑步 3 骑车
     */
    public int getPeiSpeedResult(int way, double speed) {
   
    	int t = 0;
    	double max = 0.0;
    	double min = 0.0;
    	switch (way) {
		case 1:
			max = Double.parseDouble(Conf.FOOT_MAX);
			min = Double.parseDouble(Conf.FOOT_MIN);
			break;
		case 2:
			max = Double.parseDouble(Conf.RUN_MAX);
			min = Double.parseDouble(Conf.RUN_MIN);
			break;
		case 3:
			max = Double.parseDouble(Conf.BICK_MAX);
			min = Double.parseDouble(Conf.BICK_MIN);
			break;
		default:
			break;
		}
    	
    	if (speed > max) {
    		peiSpeedReason = "平均配速大于有效范围";
		}else if (speed < min) {
			peiSpeedReason = "平均配速小于有效范围";
		}else {
			t = 1;
		}
    	return t;
    }
    
    private String peiSpeedReason = "";
    
    private void upLoadData() {
    	
    	// totalTime comes from the displayed time text, so it follows that text's format rather
    	// than a stored value.
    	int totalTime = Utils.getTotalSeconds(time.getText().toString());
		Double.parseDouble(distence.getText().toString());
		double junsu = 0.00;
		double peisu = 0.00;
		try {
			// Reads the ex.png written by saveBitmap just before; on an IOException imgString and
			// mac keep their previous values, which are null on a first upload.
			imgString = Tool.encodeBase64File(Environment
					.getExternalStorageDirectory().getAbsolutePath() + "/ex.png");
			mac = UtilMethed.getMacAddress(this);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Zero distance is handled first to avoid dividing by it; e.g. 3000 m in 1200 gives junsu
		// = 3 / 20 = 0.15 and peisu = 20 / 3 ≈ 6.67, and peisu is only logged.
		if (totalDistence == 0.00d) {
			junsu = 0.0d;
		} else {
			junsu = (totalDistence/1000) / ((totalTime) * 1.00 / 60.00);
		}
		if (totalDistence == 0.00d) {
			peisu = 0.0d;
		}else {
			peisu = (totalTime)*1.0/60.0/(totalDistence/1000);
		}
		
		ELog.e(TAG, "peisu--->"+peisu);
		
		RunningData data = new RunningData();// 需要提交的运动数据
		data.setFMOVTYPE(this.ex_type);// 运动的类型（1. 走路 2.跑步
										// 3.骑行）
		data.setFTOTALMILEAGE(distence.getText().toString());// 运动的总公里数0.0
		// totalTime / 60 with two decimals, e.g. 1200 gives "20.00"; values of 0.005 or less
		// become "0.00".
		data.setFTIME(((totalTime) * 1.00 / 60.00)*1d> 0.005 ? String.format("%.2f", ((totalTime) * 1.00 / 60.00)*1d) : "0.00");
		// 运动所用的时间
		data.setFTIMECN(time.getText().toString());// 运动时间，中文时间
		data.setFXL("");
		data.setFCALORIE(power.getText().toString());// 运动热量
		data.setFJUNSPEED(String.format("%.2f", junsu));// 平均速度
		data.setFPEISPEED(speed.getText().toString());// 平均配速
		data.setFFROM(1);// 运动方式（0：手动 1：GPS）
		data.setFMARK(mac);// 运动备注
		data.setFSTARTTIME(startTime);// 运动开始时间
		data.setFENDTIME(endTime);// 运动结束时间
		// Requires a non-empty latLngs; the start coordinates are taken from the first route
		// point.
		data.setFLONGITUDE(latLngs.get(0) == null ? "" : latLngs.get(0).longitude + "");// 运动开始位置经度
		data.setFLATITUDE(latLngs.get(0) == null ? "" : latLngs.get(0).latitude + "");// 运动开始位置纬度
		data.setFMAPRANK("16");// 地图精度
		data.setFGISIMGURL(imgString);// 保存图片
		data.setFSTATUS(result);// 运动状态，无效的运动为0
		data.setFREASON(reason);// 配速无效的原因
		ELog.e(TAG, reason);
		// Sends 0 when fire_Mode is 1, otherwise ex_plan, where 1 means challenge and 0 free per
		// its field comment.
		data.setFMODE(fire_Mode == 1?0:this.ex_plan);// 挑战模式


		data.setFMODESTATUS(success?1:0);// 挑战是否成功 ,, 1成功, 0失败
		data.setFTIP("");// 系统给于运动的建议

		data.setFRULEID(TextUtils.isEmpty(fireid) ? "" : fireid);// 挑战ID
		
		String content = Utils.convertObjectToString(data);
		Log.e(TAG, "---->"+content);
		RequestParams params = new RequestParams();
		params.put("type", "MotionAPI");
		params.put("action", "SubmitMotionMove");
		params.put("gps", "");
		params.put("authtoken", token);
		params.put("content", content);
		params.put("FGPS", infos);
		// Set before the request so that a share tap while the request is pending is refused.
		sended = true;
		HttpUtil.post1(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The progress bar is hidden only on an HTTP success, not in onFailure.
				progress.setVisibility(View.GONE);
				String result = new String(responseBody);
				Log.e(TAG, result);
				try {
					JSONObject object = new JSONObject(result);
					// sended, set when the upload started, stays true only when "success" is the
					// string "true". That flag is what blocks a second submission through share.
					if (object.getString("success").equals("true")) {
						sended = true;
						Toast.makeText(ExDetailsActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();
					}else{
						sended = false;
						Toast.makeText(ExDetailsActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					sended = false;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Resetting sended lets the user retry through share after a network error.
				sended = false;
				Toast.makeText(ExDetailsActivity.this, "提交失败!请检查网络设置!", Toast.LENGTH_SHORT).show();
			}
		});
    }
    

    
    private String getDistence(double len) {
    	 DecimalFormat format = new DecimalFormat("#.##");
		return format.format(len);
    }
    
    private void saveBitmap() {
    	// The screenshot arrives asynchronously; only the two-argument callback saves it and
    	// starts the upload.
    	aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() { 	

			@Override
    		public void onMapScreenShot(Bitmap bitmap) {
    		Log.e(TAG, "onMapScreenShot(Bitmap arg0)");

    		}
    		@Override 	
    		public void onMapScreenShot(Bitmap bitmap, int status) {
    			Log.e(TAG, "OnMapScreenShotListener");
    		     File f = new File(Environment
					.getExternalStorageDirectory(),"ex.png"); 
    		     try {
			       // Any earlier ex.png is deleted and recreated so the upload encodes this
			       // session's map.
			       if (f.exists()) { 
			    	f.delete();
					f.createNewFile();
			       }else {
			    	f.createNewFile();
			       }
			       FileOutputStream out = new FileOutputStream(f); 
			       bitmap.compress(Bitmap.CompressFormat.PNG, 90, out); 
			       out.flush();
			       out.close();
			       Log.i(TAG, "已经保存");
			       // The upload starts only after the file is flushed and closed; an IOException
			       // before this point skips it and leaves sended unchanged.
			       upLoadData();
    		} catch (FileNotFoundException e) { 
    		     e.printStackTrace(); 
    		     } catch (IOException e) { 
    		     e.printStackTrace(); 
    		             } 
    		  } 
		});

    		}

    	
}
