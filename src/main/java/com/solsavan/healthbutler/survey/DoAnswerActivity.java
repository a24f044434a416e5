package com.solsavan.healthbutler.survey;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.survey.bean.QuestionModel;
import com.solsavan.healthbutler.survey.bean.SurveyTypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题：显示问卷说明和题目
 */
public class DoAnswerActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvExplain;
	private ListView listView;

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
		listView = (ListView) findViewById(R.id.listView);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void init() {
		((TextView) findViewById(R.id.title_tv)).setText("问卷调查");
		findViewById(R.id.back_ly).setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		tvExplain.setText(((SurveyTypeModel) bundle.getSerializable("surmodel")).getExplain());
		List<QuestionModel> questions = (List<QuestionModel>) bundle.getSerializable("questionList");
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < questions.size(); i++) {
			items.add((i + 1) + "、" + questions.get(i).getFtitle() + "\n" + questions.get(i).getFoptions());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
