/*
 * Shows a questionnaire whose data arrives in the intent extras "surmodel", "questionList",
 * "is_finish", "is_action" and "question_id". init builds one RadioGroup per question inside
 * llQuestions and pre-checks any saved answer. When the survey counts as finished, options are
 * disabled and the submit button is hidden. Otherwise submit walks the groups in question order,
 * requires one checked button in each, joins the option texts with commas and posts them to
 * question/submitquestion. A "true" success sets RESULT_OK and closes the screen.
 */
package com.solsavan.healthbutler.survey;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.survey.bean.QuestionModel;
import com.solsavan.healthbutler.survey.bean.SurveyTypeModel;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题：每题选一个选项后提交；已完成的问卷只显示所选答案
 */
public class DoAnswerActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvExplain;
	private LinearLayout llQuestions;
	private View btnSubmit;

	private SurveyTypeModel surveyTypeModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_answer);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		tvExplain = (TextView) findViewById(R.id.tv_explain);
		llQuestions = (LinearLayout) findViewById(R.id.ll_questions);
		btnSubmit = findViewById(R.id.btn_submit);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void init() {
		((TextView) findViewById(R.id.title_tv)).setText("问卷调查");
		findViewById(R.id.back_ly).setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		surveyTypeModel = (SurveyTypeModel) bundle.getSerializable("surmodel");
		// Finished if either the caller says so or the model's status is "1"; either one makes the
		// screen read-only.
		boolean finished = bundle.getBoolean("is_finish") || "1".equals(surveyTypeModel.getStatus());
		tvExplain.setText(surveyTypeModel.getExplain());
		// Unchecked cast: the caller must put a Serializable List of QuestionModel under
		// "questionList".
		List<QuestionModel> questions = (List<QuestionModel>) bundle.getSerializable("questionList");
		// 每题一个 RadioGroup：第一项是题干，其后是选项
		for (int i = 0; i < questions.size(); i++) {
			RadioGroup group = new RadioGroup(this);
			TextView title = new TextView(this);
			title.setText((i + 1) + "、" + questions.get(i).getFtitle());
			// The title TextView is the group's first child. It is not a RadioButton, so it never
			// counts as a checked answer.
			group.addView(title);
			// Options are split on runs of whitespace, so "A B  C" gives three buttons A, B and C.
			// A string that begins with whitespace yields an empty first option.
			for (String option : questions.get(i).getFoptions().split("\\s+")) {
				RadioButton button = new RadioButton(this);
				button.setText(option);
				button.setEnabled(!finished);
				group.addView(button);
				// Checking the button after addView lets the group record it as the checked child.
				// submit later reads that through getCheckedRadioButtonId. A button is checked
				// only when its text exactly equals fanswer.
				button.setChecked(option.equals(questions.get(i).getFanswer()));
			}
			llQuestions.addView(group);
		}
		// Hiding submit for finished surveys means the submit button can only be pressed when the
		// options are editable.
		btnSubmit.setVisibility(finished ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only back_ly and btnSubmit get this listener, so any other view here is the back button.
		if (v == btnSubmit) {
			submit();
		} else {
			finish();
		}
	}

	/** 提交答案：问卷ID、活动问卷的活动ID、各题所选选项（逗号分隔） */
	private void submit() {
		StringBuilder answers = new StringBuilder();
		// Children are the groups added in init, in question order, so answer i in the result
		// belongs to question i+1.
		for (int i = 0; i < llQuestions.getChildCount(); i++) {
			RadioGroup group = (RadioGroup) llQuestions.getChildAt(i);
			// With nothing checked, the id is -1 (View.NO_ID), and findViewById returns null for
			// it.
			RadioButton checked = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
			if (checked == null) {
				// Stops at the first unanswered question, and nothing is sent.
				Tool.DisplayToast_Short(context, "请回答第" + (i + 1) + "题");
				return;
			}
			// A comma goes before every answer except the first, so three answers A, C, B become
			// "A,C,B".
			answers.append(i == 0 ? "" : ",").append(checked.getText());
		}
		RequestParams params = new RequestParams();
		params.put("authtoken", MainActivity.userToken);
		params.put("fquestionnameid", surveyTypeModel.getFid());
		// The activity id is sent only for surveys opened from an activity; SurveyChoiceActivity
		// passes is_action false, so it is never sent from there.
		if (getIntent().getBooleanExtra("is_action", false)) {
			params.put("factivityid", getIntent().getStringExtra("question_id"));
		}
		params.put("fanswers", answers.toString());
		HttpUtil.post(params, "question", "submitquestion", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					Tool.DisplayToast_Short(context, jsonObject.getString("msg"));
					// success is compared as the string "true". For any other value, the msg toast
					// is shown and the screen stays open for another try.
					if (jsonObject.getString("success").equals("true")) {
						setResult(RESULT_OK);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Tool.DisplayToast_Short(context, getString(R.string.error_service));
			}
		});
	}
}
