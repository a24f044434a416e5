/*
 * Shows one plan's details, taken from the Intent extras "planPerson", "planDate", "planState",
 * "planRemark" and "planScore", with no server call. init puts the four text values into their
 * TextViews and turns the score string into the rating bar value. The back button finishes the
 * screen.
 */
package com.solsavan.healthbutler;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.util.Tool;

import java.lang.ref.WeakReference;

/**
 * 计划详情
 */
public class PlanInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private Button btnBack;
	
	private TextView tvPlanPerson, tvPlanDate, tvPlanState, tvPlanRemark;
	private RatingBar ratingBar;
	
	/**
	 * Copies of the Intent extras, read once in init.
	 */
	private String planPerson, planDate, planState, planRemark, planScore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_info);
		
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		tvPlanPerson = (TextView) findViewById(R.id.tv_plan_planPerson);
		tvPlanDate = (TextView) findViewById(R.id.tv_plan_planDate);
		tvPlanState = (TextView) findViewById(R.id.tv_plan_planState);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar_planInfo);
		tvPlanRemark = (TextView) findViewById(R.id.tv_plan_planRemark);
		
	}

	@Override
	public void init() {
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		context = this;
		
		planPerson = getIntent().getStringExtra("planPerson");
		planDate = getIntent().getStringExtra("planDate");
		planState = getIntent().getStringExtra("planState");
		planRemark = getIntent().getStringExtra("planRemark");
		planScore = getIntent().getStringExtra("planScore");
		
		// The text values are shown exactly as passed; a missing extra leaves that TextView empty.
		tvPlanPerson.setText(planPerson);
		tvPlanDate.setText(planDate);
		tvPlanState.setText(planState);
		tvPlanRemark.setText(planRemark);
		
		// 部分数据为空，设置为“0”
		try {
			float score;
			// An empty string or the literal text "null" becomes 0, so such a plan shows no
			// rating.
			if(planScore.equals("") || planScore.equals("null")){
				score = 0;
			}else{
				// Example: "3.5" sets a rating of 3.5; text such as "abc" throws
				// NumberFormatException, which is caught below and leaves the rating bar as the
				// layout sets it.
				score = Float.valueOf(planScore);
			}
			
			ratingBar.setRating(score);
            Log.e("计划评分", score+"");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		btnBack.setOnClickListener(this);
		
		// Registers this activity with the app-wide holder through a weak reference.
		AppContext.getInstance().pushTask(new WeakReference<PlanInfoActivity>(this));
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
