/*
 * Edits one friend's remark and an allow setting, or deletes the friend, through the app server.
 * The friend's id and current nickname come from the intent, and the remark field starts out
 * holding that nickname. save() sends "updatefriend" and finishes with RESULT_OK on success.
 * delete() sends "delfriend" and also clears local data. When the server refuses or the network
 * fails, the screen stays open and shows a toast.
 */
package com.solsavan.healthbutler.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.db.InviteMessgeDao;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseEditFriendActivity extends Activity {

    private EditText mark;
    /**
     * friendID is sent with both requests and also keys the local conversation and invite-message
     * cleanup.
     */
    private String friendID, nick;
    private static final String TAG = "EaseEditFriendActivity";
    /**
     * Flipped by the click listener below; its state is read only when saving.
     */
    private EaseSwitchButton allow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_edit_friend);
        friendID = getIntent().getStringExtra("friendid");
        nick = getIntent().getStringExtra("nickname");
        initView();
        setUpView();
    }

    private void setUpView() {
        mark.setText(nick);
    }

    private void initView() {
        mark = (EditText) findViewById(R.id.mark);
        allow = (EaseSwitchButton) findViewById(R.id.allow_btn);
        allow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (allow.isSwitchOpen()) allow.closeSwitch(); else allow.openSwitch();
            }
        });
    }

    /**
     * The server delete runs first. The local conversation and invite messages are removed only
     * after the server reports success. Result code DEL_CODE tells the caller the friend was deleted,
     * which is distinct from save()'s RESULT_OK.
     */
    public void delete(View v) {
        /**删除*/
        RequestParams params = new RequestParams();
        params.put("method", "delfriend");
        params.put("type", "im");
        params.put("uid", AppContext.getInstance().getChatUid());
        params.put("friendid", friendID);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                ELog.e(TAG, result);
                try {
                    JSONObject object = new JSONObject(result);
                    // The success field must equal the string "true"; any other value shows the
                    // failure toast, and a parse error caught below leaves the screen open
                    // silently.
                    if (object.get("success").equals("true")) {
                        // Passing true to deleteConversation also deletes the stored messages of
                        // that conversation.
                        EMClient.getInstance().chatManager().deleteConversation(friendID, true);
                        InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(EaseEditFriendActivity.this);
                        inviteMessgeDao.deleteMessage(friendID);
                        Tool.DisplayToast_Short(EaseEditFriendActivity.this, "删除成功");
                        setResult(FriendDetailsActivity.DEL_CODE);
                        finish();
                    } else {
                        Tool.DisplayToast_Short(EaseEditFriendActivity.this, "删除失败");
                    }
                } catch (Exception e) {
                    // Any exception here, including one from the local cleanup, is only printed;
                    // no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Tool.DisplayToast_Short(EaseEditFriendActivity.this, "删除失败,请检查网络设置");
            }
        });
    }

    public void back(View v) {
        finish();
    }

    public void save(View v) {
        /**修改*/
        RequestParams params = new RequestParams();
        params.put("method", "updatefriend");
        params.put("type", "im");
        params.put("uid", AppContext.getInstance().getChatUid());
        params.put("friendid", friendID);
        params.put("remark", mark.getText().toString());
        // The value is inverted: an open switch sends "0" and a closed one sends "1".
        params.put("allow", allow.isSwitchOpen() ? "0" : "1");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                String result = new String(bytes);
                ELog.e(TAG, result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.get("success").equals("true")) {
                        Tool.DisplayToast_Short(EaseEditFriendActivity.this, "更新成功");
                        // No data is returned; the caller learns only that the update succeeded.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Tool.DisplayToast_Short(EaseEditFriendActivity.this, "更新失败");
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, so the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Tool.DisplayToast_Short(EaseEditFriendActivity.this, "更新失败,请检查网络设置");
            }
        });
    }
}
