/*
 * Edits a group's name, description and maximum member count and saves them through the app
 * server. The fields are prefilled from the "group" extra. save() trims the inputs, sends an
 * "updategroup" request and, on success, returns the new values to the caller with RESULT_OK. The
 * waitingDialog inherited from EaseBaseActivity is shown before the request and dismissed in both
 * callbacks.
 */
package com.solsavan.healthbutler.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.bean.EaseGroup;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseEditGroupInfo extends EaseBaseActivity {

    private EditText edit_name, edit_desc, edit_max;
    private static final String TAG = "EaseEditGroupInfo";
    private EaseGroup group;
    private String groupID, serverID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_edit_group_info);
        group = (EaseGroup) getIntent().getSerializableExtra("group");
        initView();
    }

    private void initView() {
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_desc = (EditText) findViewById(R.id.edit_desc);
        edit_max = (EditText) findViewById(R.id.edit_max);
        // Without a group extra the fields start empty.
        if (group != null) {
            edit_name.setText(group.groupName);
            edit_desc.setText(group.desc);
            edit_max.setText(group.maxUser);
        }
    }

    public void save(View v) {
        // Shown before the request is sent; each callback dismisses it first, so even a reply that
        // fails to parse closes the dialog.
        waitingDialog.setMsg("正在保存...");
        waitingDialog.show();
        // The trimmed values are final so the success callback can return exactly what was sent.
        final String name = edit_name.getText().toString().trim();
        final String desc = edit_desc.getText().toString().trim();
        final String max = edit_max.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.put("method", "updategroup");
        params.put("type", "im");
        params.put("uid", AppContext.getInstance().getChatUid());
        // Without a group no groupid is sent, and the server's refusal shows as a failure.
        params.put("groupid", group == null ? null : group.groupID);
        params.put("groupname", name);
        params.put("description", desc);
        // maxusers is sent as typed; no numeric check happens here.
        params.put("maxusers", max);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                waitingDialog.dismiss();
                String result = new String(bytes);
                ELog.e(TAG, result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("success").equals("true")) {
                        Tool.DisplayToast_Short(EaseEditGroupInfo.this, "修改信息成功");
                        Intent intent = new Intent();
                        intent.putExtra("groupname", name);
                        intent.putExtra("description", desc);
                        intent.putExtra("maxusers", max);
                        // The caller gets the new values under the same keys that were used as
                        // request parameters.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Tool.DisplayToast_Short(EaseEditGroupInfo.this, "修改信息失败");
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; the dialog is already closed and no toast
                    // appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Tool.DisplayToast_Short(EaseEditGroupInfo.this, "修改信息失败,请检查您的网络设置");
                waitingDialog.dismiss();
            }
        });
    }

    public void back(View v) {
        finish();
    }
}
