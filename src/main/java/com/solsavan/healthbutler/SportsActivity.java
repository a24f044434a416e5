/*
 * Shows the user's cumulative totals for one selected sport and links to the challenge list, group
 * ranking, run screen and history. Three image slots carry string tags "1", "2" and "3";
 * img_sport_type3 is the selected slot. Tapping slot 1 or 2 swaps its tag with slot 3's, redraws
 * both icons, updates the button and title text, and fetches again. The selected tag minus one
 * indexes ftype to get the sport code sent to the server and to the ranking screen.
 */
package com.solsavan.healthbutler;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.base.IBaseActivity;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.ReLoginDialog;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： 健康赛事界面
 */
public class SportsActivity extends IBaseActivity implements View.OnClickListener {
	@ViewInject(R.id.view_challenge_action)
	private View view_challenge_action;
	@ViewInject(R.id.img_sport_type1)
	private ImageView img_sport_type1;
	@ViewInject(R.id.img_sport_type2)
	private ImageView img_sport_type2;
	@ViewInject(R.id.img_sport_type3)
	private ImageView img_sport_type3;
	@ViewInject(R.id.btn_run)
	private Button btn_run;
	@ViewInject(R.id.tv_sports_type)
	private TextView tv_sports_type;// 运动记录标题
	@ViewInject(R.id.view_group_ranking)
	private View view_group_ranking;
	// 最下方
	@ViewInject(R.id.tv_today_mileage)
	private TextView tv_today_mileage;// 今日里程
	@ViewInject(R.id.tv_amount_distance)
	private TextView tv_amount_distance;
	@ViewInject(R.id.tv_accumul_hour)
	private TextView tv_accumul_hour;
	@ViewInject(R.id.tv_accumul_count)
	private TextView tv_accumul_count;
	/**
	 * Indexed by selected tag minus one: tag "1" gives "3", tag "2" gives "1", tag "3" gives "2".
	 */
	private String[] ftype = { "3", "1", "2" };
	private ReLoginDialog reLoginDialog;

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

	@Override
	public void initParms(Bundle mbundle) {

	}

	@Override
	public int bindLayout() {
		return R.layout.activity_sports;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		// Registers this screen in the app's task list through a weak reference, so the list does
		// not keep it alive.
		AppContext.getInstance().pushTask(new WeakReference<>(this));
		img_sport_type1.setOnClickListener(this);
		img_sport_type2.setOnClickListener(this);
		img_sport_type3.setOnClickListener(this);
		// 设置tag
		img_sport_type1.setTag("1");
		img_sport_type2.setTag("2");
		img_sport_type3.setTag("3");
		view_challenge_action.setOnClickListener(this);
		view_group_ranking.setOnClickListener(this);
		btn_run.setOnClickListener(this);
	}

	@Override
	public void actResume() {
		// Fetches on every actResume call, not just once, so the totals are re-read each time.
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("type", "MotionStatAPI");
		params.put("action", "GetPersonInTotalSort");
		// Example: selected tag "1" gives ftype[0], which is "3".
		params.put("ftype", ftype[Integer.valueOf((String) img_sport_type3.getTag()) - 1]);
		params.put("authtoken", MainActivity.userToken);
		showProgressDialog(false, false);
		HttpUtil.get1(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeProgressDialog();
				parseData(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeProgressDialog();
			}
		});
	}

	/**
	 * A "sign" of "1" shows the re-login dialog and skips the totals. Otherwise "success" decides
	 * between filling the four totals and toasting "msg". A missing "sign" throws and ends up in
	 * the catch.
	 */
	private void parseData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			String signValue = jsonObject.getString("sign").trim();
			if (signValue != null && signValue.equals("1")) {
				reLoginDialog = new ReLoginDialog(this);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			} else {
				if (Boolean.parseBoolean(jsonObject.getString("success"))) {
					jsonObject.optString("FUID").trim();
					jsonObject.optString("FUNAME").trim();
					String FLC = jsonObject.optString("FLC").trim();// 总里程
					String FSJ = jsonObject.optString("FSJ").trim();// 时间
					String FCS = jsonObject.optString("FCS").trim();// 次数
					String FTODAYLC = jsonObject.optString("FTODAYLC").trim();// 今日里程
					tv_today_mileage.setText(FTODAYLC);
					// Only the total distance gets the 公里 suffix; the other values are shown as
					// received.
					tv_amount_distance.setText(FLC + "公里");
					tv_accumul_hour.setText(FSJ);
					tv_accumul_count.setText(FCS);

				} else {
					Tool.DisplayToast_Short(this, jsonObject.getString("msg"));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void actDestroy() {

	}

	/**
	 * 查看历史运动
	 * 
	 * @param v
	 */
	public void goHistory(View v) {
		// Passes the run button's current text (骑, 走 or 跑) as "type", so the history follows the
		// selected sport.
		startActivity(new Intent(SportsActivity.this, ExHistoryActivity.class).putExtra("type", btn_run.getText().toString()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_sport_type1:
			// Swap example: with tags 1, 2, 3, tapping slot 1 leaves slot 1 with "3" and slot 3
			// with "1". Slot 1 then shows the running icon, slot 3 shows bike1, the button reads
			// 骑, and the fetch sends "3".
			String a1 = (String) img_sport_type1.getTag();
			String b1 = (String) img_sport_type3.getTag();
			Log.e(TAG, "A1=" + a1 + ";B1=" + b1);
			img_sport_type1.setTag(b1);
			img_sport_type3.setTag(a1);
			// Side slots use the plain drawables; the selected slot uses the variants ending in 1.
			if (Integer.valueOf((String) img_sport_type1.getTag()) == 1) {
				img_sport_type1.setImageResource(R.drawable.bike);
			} else if (Integer.valueOf((String) img_sport_type1.getTag()) == 2) {
				img_sport_type1.setImageResource(R.drawable.step);
			} else if (Integer.valueOf((String) img_sport_type1.getTag()) == 3) {
				img_sport_type1.setImageResource(R.drawable.running);
			}
			if (Integer.valueOf((String) img_sport_type3.getTag()) == 1) {
				img_sport_type3.setImageResource(R.drawable.bike1);
				btn_run.setText("骑");
				tv_sports_type.setText("骑行记录");
			} else if (Integer.valueOf((String) img_sport_type3.getTag()) == 2) {
				img_sport_type3.setImageResource(R.drawable.step1);
				btn_run.setText("走");
				tv_sports_type.setText("健走记录");
			} else if (Integer.valueOf((String) img_sport_type3.getTag()) == 3) {
				img_sport_type3.setImageResource(R.drawable.running1);
				btn_run.setText("跑");
				tv_sports_type.setText("跑步记录");
			}
			// Reloads the totals for the newly selected sport.
			getData();
			break;
		// Same swap and redraw as slot 1, using slot 2.
		case R.id.img_sport_type2:
			String a2 = (String) img_sport_type2.getTag();
			String b2 = (String) img_sport_type3.getTag();
			Log.e(TAG, "A2=" + a2 + ";B2=" + b2);
			img_sport_type2.setTag(b2);
			img_sport_type3.setTag(a2);
			if (Integer.valueOf((String) img_sport_type2.getTag()) == 1) {
				img_sport_type2.setImageResource(R.drawable.bike);
			} else if (Integer.valueOf((String) img_sport_type2.getTag()) == 2) {
				img_sport_type2.setImageResource(R.drawable.step);
			} else if (Integer.valueOf((String) img_sport_type2.getTag()) == 3) {
				img_sport_type2.setImageResource(R.drawable.running);
			}
			if (Integer.valueOf((String) img_sport_type3.getTag()) == 1) {
				img_sport_type3.setImageResource(R.drawable.bike1);
				btn_run.setText("骑");
				tv_sports_type.setText("骑行记录");
			} else if (Integer.valueOf((String) img_sport_type3.getTag()) == 2) {
				img_sport_type3.setImageResource(R.drawable.step1);
				btn_run.setText("走");
				tv_sports_type.setText("健走记录");
			} else if (Integer.valueOf((String) img_sport_type3.getTag()) == 3) {
				img_sport_type3.setImageResource(R.drawable.running1);
				btn_run.setText("跑");
				tv_sports_type.setText("跑步记录");
			}
			getData();
			break;
		case R.id.view_challenge_action:
			Intent intent = new Intent();
			intent.setClass(this, SportsActionActivity.class);
			startActivity(intent);
			break;
		case R.id.view_group_ranking:
			intent = new Intent();
			intent.setClass(this, SportsRankingActivity.class);
			// Passes the ftype code of the selected slot, not its tag.
			intent.putExtra("sportsType", ftype[Integer.valueOf((String) img_sport_type3.getTag()) - 1]);
			startActivity(intent);
			break;
		case R.id.btn_run:
			Intent intent1 = new Intent(this, RunActivity.class);
			// RunActivity gets the button text, the same value goHistory passes.
			intent1.putExtra("type", btn_run.getText().toString());
			startActivity(intent1);
			break;
		}
	}

}
