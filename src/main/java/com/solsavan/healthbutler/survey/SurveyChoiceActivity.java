/*
 * Lists the user's questionnaires and opens one to answer. onResume reloads the list through
 * getquestionlist every time the screen is shown. That includes coming back from DoAnswerActivity,
 * so completion marks stay current. The list fills two lists, ids and titles, that share row
 * indices. Tapping a row fetches getquestiondetail for that id, turns "data" into QuestionModel
 * objects and builds a SurveyTypeModel from the top-level fields. It then starts DoAnswerActivity
 * with the Bundle keys that screen reads.
 */
package com.solsavan.healthbutler.survey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.base.BaseActivity;
import com.solsavan.healthbutler.survey.bean.QuestionModel;
import com.solsavan.healthbutler.survey.bean.SurveyTypeModel;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.JacksonJsonUtil;
import com.solsavan.healthbutler.util.Tool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 健康小微调查：问卷列表，标出未完成的，点击答题
 */
public class SurveyChoiceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;

	/**
	 * ids.get(i) is the server id for row i. titles is the adapter's backing list, so the two
	 * lists are always cleared and filled together.
	 */
	private List<String> ids = new ArrayList<String>();
	private List<String> titles = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sports_list);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.title_tv)).setText(getTitle());
		findViewById(R.id.back_ly).setOnClickListener(this);
		// The adapter wraps titles itself, so changes to titles show after notifyDataSetChanged,
		// with no new adapter needed.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Runs on every resume, not just on first creation, so the list reflects any survey finished
	 * meanwhile.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		RequestParams params = new RequestParams();
		params.put("method", "getquestionlist");
		params.put("type", "question");
		params.put("authtoken", MainActivity.userToken);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONArray data = new JSONObject(new String(responseBody)).getJSONArray("data");
					// Clearing first keeps repeated resumes from adding duplicate rows.
					ids.clear();
					titles.clear();
					for (int i = 0; i < data.length(); i++) {
						JSONObject item = data.getJSONObject(i);
						ids.add(item.getString("fid"));
						// For example, ftitle "饮食" with iscomp "1" becomes the row "饮食（已完成）"; any
						// other iscomp value is marked 未完成.
						titles.add(item.getString("ftitle") + (item.getString("iscomp").equals("1") ? "（已完成）" : "（未完成）"));
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Tool.DisplayToast_Short(context, getString(R.string.error_service));
			}
		});
	}

	/** 取问卷题目，同活动详情的问卷按钮 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes ids directly because ids and the adapter's titles are filled in the
		// same loop.
		final String questionId = ids.get(position);
		RequestParams params = new RequestParams();
		params.put("method", "getquestiondetail");
		params.put("type", "question");
		params.put("authtoken", MainActivity.userToken);
		params.put("fquestionnameid", questionId);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The body and the success value are trimmed before parsing.
					// Boolean.parseBoolean accepts only "true" (in any case), so any other value
					// shows msg and stops.
					JSONObject jsonObject = new JSONObject(new String(responseBody).trim());
					if (!Boolean.parseBoolean(jsonObject.getString("success").trim())) {
						Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
						return;
					}
					// "data" is itself a JSON string holding an array. Copying it into an
					// ArrayList gives a Serializable list for the Bundle below.
					List<QuestionModel> list = new ArrayList<QuestionModel>(Arrays.asList((QuestionModel[]) JacksonJsonUtil
							.jsonToBean(jsonObject.getString("data"), QuestionModel[].class)));
					// "1" means done; DoAnswerActivity then shows the answers read-only.
					boolean finished = jsonObject.getString("iscomp").trim().equals("1");
					SurveyTypeModel surveyTypeModel = new SurveyTypeModel();
					surveyTypeModel.setFid(questionId);
					surveyTypeModel.setStatus(finished ? "1" : "0");
					// Always "1" on this path.
					surveyTypeModel.setIsclosed("1");
					surveyTypeModel.setExplain(jsonObject.getString("explain"));
					// The count comes from the parsed questions, not from the server: five items
					// give "5".
					surveyTypeModel.setQuestioncount(String.valueOf(list.size()));
					surveyTypeModel.setQuestiontype(jsonObject.getString("qtype"));
					surveyTypeModel.setTotalpoints(jsonObject.getString("totalpoints"));
					surveyTypeModel.setIsshowrightkey(jsonObject.getString("isshowrightkey"));
					surveyTypeModel.setIsshowresult(jsonObject.getString("isshow"));

					Bundle bundle = new Bundle();
					// These keys must match what DoAnswerActivity reads in init and submit.
					bundle.putBoolean("is_finish", finished);
					// false, so DoAnswerActivity sends no factivityid for surveys opened from this
					// list.
					bundle.putBoolean("is_action", false);
					bundle.putString("question_id", questionId);
					bundle.putSerializable("questionList", (Serializable) list);
					bundle.putSerializable("surmodel", surveyTypeModel);
					startActivity(new Intent(context, DoAnswerActivity.class).putExtras(bundle));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Tool.DisplayToast_Short(context, getString(R.string.error_service));
			}
		});
	}

	/**
	 * Only back_ly is registered with this listener, so every click closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
