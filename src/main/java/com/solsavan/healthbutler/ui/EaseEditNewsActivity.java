/*
 * Edits one existing post that arrives as the serialized "content" extra. The post's images fill a
 * grid, its text fills the edit box, and its stored public state picks the spinner entry. Choosing
 * the spinner's last entry opens a person picker, and the picked uid is kept until send. send
 * posts the edited text, the comma-joined image URLs, the spinner position and the picked uid. On
 * a reply whose success field is "true", it returns RESULT_OK and closes.
 */
package com.solsavan.healthbutler.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.bean.DynamicContent;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseEditNewsActivity extends EaseBaseActivity {

	private static final String TAG = "EaseEditNewsActivity";
	private EditText words;
	private Spinner state;
	private GridView gridView;
	private DynamicContent content;
	private EaseGridSimpleAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present: setUpView reads content.links without a null check, so a
		// missing extra throws NullPointerException.
		content = (DynamicContent) getIntent().getSerializableExtra("content");
		setContentView(R.layout.activity_ease_edit_news);
		initView();
		setUpView();
	}

	private void setUpView() {

		// With no images the grid is hidden and mAdapter is never created, so it stays null.
		if (content.links != null && content.links.size() > 0) {
			mAdapter = new EaseGridSimpleAdapter(content.links, mContext);
			gridView.setAdapter(mAdapter);
		} else {
			gridView.setVisibility(View.GONE);
		}
		words.setText(content.msg);
		ELog.e(TAG, content.publicstate + "");
		// The stored publicstate is used directly as a spinner position, and send reads the
		// position back as the state, so both must use the same numbering.
		state.setSelection(content.publicstate);
		state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// With three spinner entries, total is 3 and only position 2 opens the picker.
				int total = state.getAdapter().getCount();
				// the last entry means "visible to chosen people": pick them
				if (position == total - 1) {
					Intent intent = new Intent(mContext,
							EaseCheckPerson_NewActivity.class);
					startActivityForResult(intent, REQUEST_CODE_CHECKPERSON);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Ties the picker launch in setUpView to its branch in onActivityResult.
	 */
	public static final int REQUEST_CODE_CHECKPERSON = 8;

	/**
	 * check_uid is sent as "users" by send and stays null until the picker returns RESULT_OK with
	 * data.
	 */
	private String check_uid, check_nick;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves any earlier selection in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CHECKPERSON:
				if (data != null) {
					check_uid = data.getStringExtra("uid");
					check_nick = data.getStringExtra("nick");
				}
				break;
			default:
				break;
			}
		}
	}

	private void initView() {
		words = (EditText) findViewById(R.id.edit_words);
		gridView = (GridView) findViewById(R.id.edit_noScrollgridview);
		state = (Spinner) findViewById(R.id.new_openState);
	}

	public void send(View v) {
		// The dialog is shown before validation, so the empty-text branch must hide it again.
		showWaitDialog("正在发布...");
		String words = this.words.getText().toString();
		// Only empty text is refused; text of spaces alone passes and is sent.
		if (TextUtils.isEmpty(words)) {
			hideWaitDialog();
			Tool.DisplayToast_Short(mContext, "说点儿什么吧...");
		} else {
			String links = null;
			StringBuilder builder = new StringBuilder();
			// Joins the image URLs with commas, e.g. ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg", with
			// no trailing comma; with no images, links stays null.
			if (content.links != null && content.links.size() > 0) {
				for (int i = 0; i < content.links.size(); i++) {
					if (i == content.links.size() - 1) {
						builder.append(content.links.get(i));
					} else {
						builder.append(content.links.get(i));
						builder.append(",");
					}
				}
				links = builder.toString();
			}
			ELog.e(TAG, links);
			// The selected spinner position itself is sent as the state value.
			int state = this.state.getSelectedItemPosition();
			String users = check_uid;
			RequestParams params = new RequestParams();
			params.put("method", "updatemsg");
			params.put("type", "im");
			params.put("uid", AppContext.getInstance().getChatUid());
			params.put("msgid", content.id);
			params.put("msg", words);
			params.put("state", state);
			params.put("links", links);
			params.put("users", users);

			HttpUtil.post(params, "im", "updatemsg",
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							hideWaitDialog();
							// Decodes the body with the platform default charset.
							String result = new String(responseBody);
							ELog.e(TAG, result);
							try {
								JSONObject o = new JSONObject(result);
								// getString throws JSONException when "success" is missing; the
								// catch only prints it, so the dialog is already gone but no toast
								// appears.
								if (o.getString("success").equals("true")) {
									Tool.DisplayToast_Short(mContext, "修改成功");
									// RESULT_OK tells the launching screen that the edit was
									// saved.
									setResult(RESULT_OK);
									finish();
								} else {
									String msg = o.optString("msg");
									Tool.DisplayToast_Short(mContext, "修改失败"
											+ msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							hideWaitDialog();
							Tool.DisplayToast_Short(mContext, "修改失败,请检查您的网络设置");
						}
					});
		}

	}

	public void back(View v) {
		finish();
	}

	/**
	 * Read-only grid that shows each URL in the list as an image through Tool.displayImage.
	 */
	class EaseGridSimpleAdapter extends BaseAdapter {
		private ArrayList<String> data;
		private LayoutInflater inflater;
		private Context ctxt;

		public EaseGridSimpleAdapter(ArrayList data, Context ctxt) {
			this.data = data;
			this.ctxt = ctxt;
			this.inflater = LayoutInflater.from(ctxt);
		}

		@Override
		public int getCount() {
			// A null list shows as an empty grid instead of throwing.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data != null ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a cell only when there is no recycled view, and caches its ImageView in the
			// tag so recycled cells skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = ((ImageView) convertView
						.findViewById(R.id.item_grida_image));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every bind loads the image again, because a recycled cell may still show the URL of
			// its earlier position.
			String url = data.get(position);
			Tool.displayImage(ctxt, url, holder.image);
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}
}
