/*
 * Shows one chat group and lets the user manage it. Startup reads a group id, a server id and a
 * group record from the launching intent, falling back to DemoHelper lookups for the record and
 * the server id. It then looks up the chat SDK group and builds the screen only when that lookup
 * succeeds. The SDK supplies the group name, the owner and the message-blocking state, refreshed
 * on a worker thread. A server API reached through HttpUtil loads members and performs transfer,
 * exit, dissolve and removal. Confirmations and pickers run through startActivityForResult, and
 * onActivityResult dispatches their answers by request code.
 */
package com.solsavan.healthbutler.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseExpandGridView;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.DemoHelper;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.bean.EaseGroup;
import com.solsavan.healthbutler.bean.GroupMember;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group detail screen with two modes, picked by whether serverID is empty. With no serverID the
 * grid lists the SDK member id strings and uses MemberAdapter2. Otherwise it lists GroupMember
 * objects loaded over HTTP and uses MembersAdapter. Each mode only initialises its own list: memberIds
 * or members, never both.
 */
public class EaseGroupDetailActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "EaseGroupDetailActivity";
    /**
     * Public, unlike the other request codes; the minus cell in MembersAdapter starts the removal
     * picker with it, and the result's "del" extra is passed to removeMembers.
     */
    public static final int REQUEST_CODE_CUT = 3;
    /**
     * Both exit codes start ExitGroupDialog, so only the request code tells onActivityResult
     * whether to leave the group or dissolve it.
     */
    private static final int REQUEST_CODE_EXIT = 1;
    private static final int REQUEST_CODE_EXIT_DELETE = 2;
    /**
     * The add picker is recognised by this request code together with a result code of 35 rather
     * than RESULT_OK.
     */
    private static final int REQUEST_CODE_ADD = 4;
    private static final int REQUEST_CHANGE_GROUP_INFO = 35;

    /**
     * Chat SDK group id, used for SDK calls and the local conversation lookup; serverID is the id
     * sent as "groupid" in every HTTP request.
     */
    private String groupID;
    private String serverID;
    /**
     * Assigned once in onCreate, which finishes the activity when it is null, so every later use
     * dereferences it without a check.
     */
    private EMGroup group;
    private MembersAdapter mAdapter;
    private MemberAdapter2 mAdapter2;

    private TextView group_ID;
    private TextView groupName;
    private RelativeLayout clearHis;
    private RelativeLayout editInfo;
    private RelativeLayout exGroup;
    private EaseSwitchButton switchButton;
    private ProgressDialog progressDialog;
    private RelativeLayout sw_layout;
    private EaseExpandGridView gridView;
    /**
     * Only filled in id mode: the SDK member ids with "1" and "2" appended as the add and remove
     * cells.
     */
    private List<String> memberIds;
    /**
     * Only filled in server mode: loaded members followed by addCell and minusCell, which must
     * stay the last two entries.
     */
    private List<GroupMember> members;//群成员对象
    private EaseGroup serverGroup;

    private Button exit;
    private Button delete;
    private ProgressBar progressBar;
    private Dialog exDialog;
    private String managerID;
    /**
     * Placeholder rows are kept as fields so each reload in getGroupMembers can append the same
     * two instances after the fresh members.
     */
    private GroupMember addCell;
    private GroupMember minusCell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_group_detail);

        // The server id may be absent from the intent; it is filled from DemoHelper below, and if
        // still empty the screen runs in id mode.
        serverID = getIntent().getStringExtra("serverId");
        groupID = getIntent().getStringExtra("groupId");
        serverGroup = (EaseGroup) getIntent().getSerializableExtra("group");
        // With no group record in the intent, the record is looked up by the SDK group id; the log
        // line below reads its fields straight away.
        if(serverGroup == null){
            serverGroup = DemoHelper.getInstance().getEaseGroup(groupID);
        }

        ELog.e(TAG, serverGroup.groupID + "---" + serverGroup.serverID);

        if(TextUtils.isEmpty(serverID)){
            serverID = DemoHelper.getInstance().getServerID(groupID);
        }
        ELog.e(TAG, serverID + "---" + groupID);

        // 获取群组对象
        group = EMClient.getInstance().groupManager().getGroup(groupID);
        if (group != null) {
            ELog.e(TAG, group.getGroupName() + "--" + group.getOwner() + "--" + group.getDescription());
            // updateGroup starts before initView, yet its UI runnable uses switchButton and exit;
            // it is safe because runOnUiThread from a worker thread posts to the main queue, which
            // runs only after onCreate returns and initView has assigned the views.
            updateGroup();
            initView();
            setUpView();
        } else {
            Tool.DisplayToast_Short(EaseGroupDetailActivity.this, "group not found");
            finish();
        }
    }

    private void updateGroup() {
        // getGroupFromServer blocks on the network, so it runs on a plain thread and the view
        // changes are posted back with runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().groupManager().getGroupFromServer(groupID);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            EMLog.d(TAG, "group msg is blocked:" + group.isMsgBlocked());
                            // A blocked group shows the switch on, which is the state
                            // toggleSwitchButton reads to decide whether to block or unblock.
                            if (group.isMsgBlocked()) {
                                switchButton.openSwitch();
                            } else {
                                switchButton.closeSwitch();
                            }
                            //群主显示删除按钮，不是群主显示退出按钮
                            ELog.e(TAG, "group owner" + group.getOwner());
                            // The owner sees the dissolve button instead of the exit button; for
                            // anyone else both keep their layout visibility.
                            if (group.getOwner().equals(AppContext.getInstance().getChatUid())) {
                                exit.setVisibility(View.GONE);
                                delete.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void initView() {
        group_ID = (TextView) findViewById(R.id.group_ID);
        groupName = (TextView) findViewById(R.id.group_name);
        clearHis = (RelativeLayout) findViewById(R.id.clear_all_history);
        editInfo = (RelativeLayout) findViewById(R.id.rl_change_group_name);
        exGroup = (RelativeLayout) findViewById(R.id.exchange_group);
        sw_layout = (RelativeLayout) findViewById(R.id.rl_switch_block_groupmsg);
        switchButton = (EaseSwitchButton) findViewById(R.id.switch_btn);
        exit = (Button) findViewById(R.id.btn_exit_grp);
        delete = (Button) findViewById(R.id.btn_exitdel_grp);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        gridView = (EaseExpandGridView) findViewById(R.id.gridview);

        // The placeholders are told apart from real members only by these avatar values, which
        // MembersAdapter checks before treating the avatar as an image path.
        addCell = new GroupMember();
        addCell.avatar = "1";
        minusCell = new GroupMember();
        minusCell.avatar = "2";
        if(TextUtils.isEmpty(serverID)){
            // The two sentinel ids are appended to the SDK member list so MemberAdapter2 renders
            // the add and remove cells after the members.
            memberIds = group.getMembers();
            memberIds.add("1");
            memberIds.add("2");
        }else{
            // Server mode starts with just the two placeholder cells; getGroupMembers replaces the
            // list once the server answers.
            members = new ArrayList<>();
            //默认的两个用来加减成员的item
            members.add(addCell);
            members.add(minusCell);
        }
    }

    private void setUpView() {
        // The shown group number comes from the group record, not from serverID.
        group_ID.setText("群号:"+serverGroup.groupID);
        groupName.setText(group.getGroupName());
        clearHis.setOnClickListener(this);
        editInfo.setOnClickListener(this);
        exGroup.setOnClickListener(this);
        sw_layout.setOnClickListener(this);
        // Editing info and transferring are owner-only, so their rows are hidden for other users;
        // the listeners stay attached.
        if (!group.getOwner().equals(AppContext.getInstance().getChatUid())) {
            editInfo.setVisibility(View.GONE);
            exGroup.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(serverID)){
            mAdapter2 = new MemberAdapter2(memberIds,this);
            gridView.setAdapter(mAdapter2);
        }else{
            mAdapter = new MembersAdapter(this,members);
            gridView.setAdapter(mAdapter);
            // The request starts only after the adapter is attached, so the notifyDataSetChanged
            // in its callback redraws this grid.
            getGroupMembers();
        }

        // The grid-level listener does nothing; add and remove actions come from the click
        // listeners MembersAdapter puts on its own cells.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    private void getGroupMembers() {
        // Asks the server for the member list of serverID on behalf of the current chat uid.
        RequestParams params = new RequestParams();
        params.put("method","groupuser");
        params.put("type","im");
        params.put("uid", AppContext.getInstance().getChatUid());
        params.put("groupid",serverID);
        // loopj delivers these callbacks on the thread that created the handler, here the main
        // thread, so views and the members list are touched directly.
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The progress bar is hidden on success and on failure, whatever the reply
                // contains.
                progressBar.setVisibility(View.INVISIBLE);
                String jsonStr = new String(bytes);
                ELog.e(TAG,jsonStr);
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // A reply without a "success" key throws JSONException, which is only printed,
                    // so the grid keeps its current rows.
                    if(json.getString("success").equals("true")){
                        List<GroupMember> temp = new ArrayList<>();
                        JSONArray array = json.getJSONArray("data");
                        for(int k = 0;k<array.length();k++){
                            GroupMember member = new GroupMember();
                            JSONObject o = array.getJSONObject(k);
                            // optString turns a missing field into an empty string, so a member
                            // without "nickname" is labelled by uid in MembersAdapter.
                            member.uid = o.optString("uid");
                            member.nickName = o.optString("nickname");
                            member.role = o.optString("role");
                            member.avatar = o.optString("avatar");

                            temp.add(member);
                        }
                        // An empty data array leaves the list as it was. With three members
                        // returned the list becomes five rows: the three members, then add and
                        // minus.
                        if(temp.size()>0){
                            // Clearing in place keeps the same list object that MembersAdapter
                            // holds, so notifyDataSetChanged sees the new rows.
                            members.clear();
                            members.addAll(temp);
                            //添加用来加减成员的item
                            members.add(addCell);
                            members.add(minusCell);
                            mAdapter.notifyDataSetChanged();
                        }
                    }else{
                        Tool.DisplayToast_Short(EaseGroupDetailActivity.this,"群成员加载失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                progressBar.setVisibility(View.INVISIBLE);
                Tool.DisplayToast_Short(EaseGroupDetailActivity.this,"群成员加载失败,请检查网络设置");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the four rows registered in setUpView reach here; the exit and dissolve buttons and
        // back use the View-parameter methods below.
        switch (view.getId()) {
            case R.id.clear_all_history://清空聊天群聊信息
                clearGroupHistory();
                break;
            case R.id.rl_change_group_name:
                changeGroupInfo();//修改群信息
                break;
            case R.id.exchange_group:
                exchangeGroup();//转让群
                break;
            case R.id.rl_switch_block_groupmsg:
                toggleSwitchButton();//屏蔽与非屏蔽群消息
                break;
        }
    }

    private void changeGroupInfo() {
        startActivityForResult(new Intent(EaseGroupDetailActivity.this, EaseEditGroupInfo.class).putExtra("group",serverGroup),REQUEST_CHANGE_GROUP_INFO);
    }

    private void clearGroupHistory() {
        ELog.e(TAG,"clear his ---"+groupID);
        // There may be no local conversation yet, in which case nothing is cleared but the toast
        // is still shown.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupID, EMConversation.EMConversationType.GroupChat);
        if (conversation != null) {
            conversation.clearAllMessages();//清空聊天记录
        }
        Toast.makeText(this, R.string.messages_are_empty, Toast.LENGTH_SHORT).show();
    }

    private void exchangeGroup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EaseGroupDetailActivity.this);
        final EditText editText = new EditText(EaseGroupDetailActivity.this);
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to full-screen edit mode in
        // landscape.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE);
        editText.setSingleLine(true);
        editText.setBackgroundResource(R.drawable.edit_bg);
        editText.setPadding(10,0,0,0);
        editText.setHint("请输入接受者聊天账号");
        builder.setTitle("转让给(请谨慎操作!):").setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is sent as typed, even when empty; the server reply decides whether the
                // transfer happens.
                String toUser = editText.getText().toString();
                exUser(toUser);
            }
        });
        builder.setView(editText);
        // The dialog is kept in a field; cancelling or touching outside closes it without a
        // request.
        exDialog = builder.create();
        exDialog.setCanceledOnTouchOutside(true);
        exDialog.setCancelable(true);
        exDialog.show();
    }

    private void exUser(String toUser) {
        RequestParams params = new RequestParams();
        params.put("method","transfergroup");
        params.put("type","im");
        params.put("uid",AppContext.getInstance().getChatUid());
        params.put("groupid",serverID);
        // "to" names the chat account of the new owner.
        params.put("to",toUser);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String jsonStr = new String(bytes);
                ELog.e(TAG,jsonStr);
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // Success only shows a toast; the owner-only rows and buttons on this screen
                    // are not updated.
                    if(json.getString("success").equals("true")){
                        Tool.DisplayToast_Short(EaseGroupDetailActivity.this,"转让成功");
                    }else{
                        // getString throws if "msg" is missing, which is only printed; an empty
                        // msg shows nothing.
                        String msg = json.getString("msg");
                        if(!TextUtils.isEmpty(msg)){
                            Tool.DisplayToast_Short(EaseGroupDetailActivity.this,msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Tool.DisplayToast_Short(EaseGroupDetailActivity.this,"转让失败,请检查您的网络设置");
            }
        });
    }

    //屏蔽与非屏蔽群消息
    private void toggleSwitchButton(){
        // The current switch state picks the direction: on means blocked, so a tap unblocks, and
        // off means a tap blocks.
        if (switchButton.isSwitchOpen()) {
            //关闭消息屏蔽
            if(progressDialog == null){
                progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(getString(R.string.Is_unblock));
            progressDialog.show();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Blocking SDK call, so it runs off the main thread; the switch flips only
                        // after it returns, and on failure it keeps its old state.
                        EMClient.getInstance().groupManager().unblockGroupMessage(groupID);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                switchButton.closeSwitch();
                                progressDialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), R.string.remove_group_of, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();
        } else {
            //启用消息屏蔽
            String st3 = getResources().getString(R.string.group_is_blocked);
            final String st4 = getResources().getString(R.string.group_of_shielding);
            EMLog.d(TAG, "change to block group msg");
            if(progressDialog == null){
                progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(st3);
            progressDialog.show();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMClient.getInstance().groupManager().blockGroupMessage(groupID);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                switchButton.openSwitch();
                                progressDialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), st4, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();
        }

    }

    //退出群聊
    public void exitGroup(View  view){
        // Public with a single View parameter, the signature android:onClick needs; the group is
        // left only if the dialog returns RESULT_OK.
        startActivityForResult(new Intent(this, ExitGroupDialog.class),REQUEST_CODE_EXIT);
    }

    //解散群
    public void exitDeleteGroup(View view){
        // Same confirmation dialog as exitGroup, with the dissolve hint passed under
        // "deleteToast"; the different request code routes the answer to deleteGroup.
        startActivityForResult(new Intent(this, ExitGroupDialog.class).putExtra("deleteToast",getString(R.string.dissolution_group_hint)),REQUEST_CODE_EXIT_DELETE);
    }

    private void deleteGroup() {
        // Dissolving is requested from the server only; no SDK group call is made here.
        ELog.e(TAG,"---del groupid--"+serverID);
        final String st5 = getResources().getString(R.string.Dissolve_group_chat_tofail);
        RequestParams params = new RequestParams();
        params.put("method","delgroup");
        params.put("type","im");
        params.put("uid",AppContext.getInstance().getChatUid());
        params.put("groupid",serverID);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // onActivityResult showed this dialog before the request, so both callbacks
                // dismiss it.
                progressDialog.dismiss();
                String jsonStr = new String(bytes);
                ELog.e(TAG,jsonStr);
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    if(json.getString("success").equals("true")){
                        // RESULT_OK tells the caller the group no longer exists before this screen
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        Tool.DisplayToast_Short(EaseGroupDetailActivity.this,"群解散失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Tool.DisplayToast_Short(EaseGroupDetailActivity.this,st5);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * The add picker answers 35 with "users"; otherwise only RESULT_OK results are acted on.
     * The progress dialog is prepared before the switch so
     * the exit and dissolve cases can show it straight away.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both strings are read up front and used only by the exit and dissolve cases below.
        final String st2 = getResources().getString(R.string.is_quit_the_group_chat);
        final String st3 = getResources().getString(R.string.chatting_is_dissolution);

        // The picker returns its chosen ids joined by commas, so "a,b" becomes ["a","b"]; they are
        // added through the SDK on a worker thread, and only on success is the member list
        // reloaded on the main thread; failures are only printed.
        if (requestCode == REQUEST_CODE_ADD && resultCode == 35) {
            final String[] users = data.getStringExtra("users").split(",");
            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMClient.getInstance().groupManager().addUsersToGroup(groupID, users);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                getGroupMembers();
                            }
                        });
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // A cancelled confirmation or picker leaves the result code other than RESULT_OK, so none
        // of these actions run.
        if (resultCode == RESULT_OK) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            switch (requestCode) {
                case REQUEST_CODE_EXIT://退出群
                    progressDialog.setMessage(st2);
                    progressDialog.show();
                    // The progress message is set per case because the same dialog serves exit,
                    // dissolve and the block switch.
                    exitGrop();
                    break;
                case REQUEST_CODE_EXIT_DELETE://解散群
                    progressDialog.setMessage(st3);
                    progressDialog.show();
                    deleteGroup();
                    break;
                case REQUEST_CODE_CUT:
                    //去除群成员
                    removeMembers(data.getStringExtra("del"));
                    break;
                case REQUEST_CHANGE_GROUP_INFO:
                    //更改群信息
                    String gName = data.getStringExtra("groupname");
                    String gDes = data.getStringExtra("description");
                    String gMax = data.getStringExtra("maxusers");

                    // Only the in-memory group record changes; the group name view keeps the SDK
                    // name set in setUpView, and the record goes to later EaseEditGroupInfo and
                    // picker launches.
                    serverGroup.groupName = gName;
                    serverGroup.desc = gDes;
                    serverGroup.maxUser = gMax;

                    break;
            }
        }
    }

    /**
     * This uses the same "exitgroup" method as exitGrop, and the added friendid parameter names
     * the members to remove, joined by ",". The REQUEST_CODE_CUT result that leads here only comes from the minus
     * cell of MembersAdapter, so members is set. MemberAdapter2 attaches no click listeners.
     */
    private void removeMembers(final String del) {
        ELog.e(TAG,"remove -- "+ del);
        RequestParams params = new RequestParams();
        params.put("method","exitgroup");
        params.put("type","im");
        params.put("uid",AppContext.getInstance().getChatUid());
        params.put("groupid",serverID);
        params.put("friendid",del);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The member list changes only after the server confirms; on failure the grid
                // stays as it was.
                String jsonStr = new String(bytes);
                ELog.e(TAG,jsonStr);
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    if(json.getString("success").equals("true")){
                        Tool.DisplayToast_Short(EaseGroupDetailActivity.this,"移除成功");
                        // An explicit iterator lets matching rows be removed during the loop
                        // without a ConcurrentModificationException.
                        Iterator<GroupMember> it = members.iterator();
                        while(it.hasNext()){
                            GroupMember m = it.next();
                            // the add/remove placeholder items have no uid
                            if(m.uid != null && Arrays.asList(del.split(",")).contains(m.uid)){
                                it.remove();
                                // The refresh runs once per removed row; a member not matched here
                                // stays visible even though the server removed it.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        Tool.DisplayToast_Short(EaseGroupDetailActivity.this,"移除失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Tool.DisplayToast_Short(EaseGroupDetailActivity.this,"移除失败,请检查网络设置");
            }
        });
    }


    /**
     * 退出群组
     */
    public void exitGrop() {
        //同步http先
        RequestParams params = new RequestParams();
        // The server is told first; the SDK leaveGroup runs only after the server reports success.
        params.put("method","exitgroup");
        params.put("type","im");
        params.put("uid",AppContext.getInstance().getChatUid());
        params.put("groupid",serverID);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The dialog shown by onActivityResult is dismissed before parsing, so a parse
                // error cannot leave it showing.
                progressDialog.dismiss();
                String jsonStr = new String(bytes);
                ELog.e(TAG,jsonStr);
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    if(json.getString("success").equals("true")){
                        Tool.DisplayToast_Short(EaseGroupDetailActivity.this,"退出成功");

                        // This screen and the chat screen behind it close at once, while the SDK
                        // leave runs on its own thread and its result is only logged.
                        finish();
                        ChatActivity.activityInstance.finish();
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    EMClient.getInstance().groupManager().leaveGroup(groupID);
                                    ELog.e(TAG,"exit group success");
                                } catch (HyphenateException e) {
                                    ELog.e(TAG,"exit group failed");
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }else{
                        Tool.DisplayToast_Short(EaseGroupDetailActivity.this,"退出失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                progressDialog.dismiss();
                Tool.DisplayToast_Short(EaseGroupDetailActivity.this,"退出失败,请检查网络设置");
            }
        });
    }

    /**
     * View-parameter signature for android:onClick; closes without setting a result.
     */
    public void back(View view) {
        finish();
    }


    /**
     * Inner class, so it reads the activity's group and serverGroup for the owner check and the
     * picker extras.
     */
    class MembersAdapter extends BaseAdapter {

        private Context ctxt;
        private List<GroupMember> data;
        private LayoutInflater inflater;
        public MembersAdapter(Context c, List<GroupMember> list){
            this.ctxt = c;
            this.data = list;
            inflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated each time and convertView is ignored, so the visibility and
            // click listener set on one cell never carry over to another.
            View view = inflater.inflate(R.layout.ease_grid_groups, null);

            ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
            TextView name = (TextView) view.findViewById(R.id.name);
            GroupMember member = data.get(position);

            // A member with a null avatar gets the default image; the avatar values "1" and "2"
            // mark the add and remove placeholders.
            if(member.avatar != null){
                if(member.avatar.equals("1")){
                    avatar.setImageResource(R.drawable.em_smiley_add_btn);
                    name.setVisibility(View.INVISIBLE);
                    // For a non-owner the placeholder is made invisible rather than gone, so it
                    // still takes up its grid cell.
                    if (!group.getOwner().equals(AppContext.getInstance().getChatUid())) {
                        view.setVisibility(View.INVISIBLE);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(EaseGroupDetailActivity.this, EaseCheckPersonActivity.class);
                            intent.putExtra("group", serverGroup);
                            // The picker answers with result code 35 and a "users" extra, which
                            // onActivityResult sends to the SDK.
                            startActivityForResult(intent, REQUEST_CODE_ADD);
                        }
                    });

                }else if(member.avatar.equals("2")){
                    avatar.setImageResource(R.drawable.em_smiley_minus_btn);
                    name.setVisibility(View.INVISIBLE);
                    if (!group.getOwner().equals(AppContext.getInstance().getChatUid())) {
                        view.setVisibility(View.INVISIBLE);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(EaseGroupDetailActivity.this, EaseCheckPersonActivity.class);
                            // Mode "cut" opens the picker for removal. Its result comes back as
                            // REQUEST_CODE_CUT with the uids, joined by ",", under "del".
                            intent.putExtra("mode", "cut");
                            intent.putExtra("group", serverGroup);
                            startActivityForResult(intent, REQUEST_CODE_CUT);
                        }
                    });
                }else{
                    view.setVisibility(View.VISIBLE);
                    avatar.setVisibility(View.VISIBLE);
                    // Any other avatar value is handed to Tool.displayImage as the image to load
                    // into this cell.
                    Tool.displayImage(ctxt,member.avatar,avatar);

                    name.setVisibility(View.VISIBLE);
                    // An empty nickname, which optString gives for a missing field, falls back to
                    // the uid.
                    name.setText(TextUtils.isEmpty(member.nickName)?member.uid:member.nickName);
                }
            }else{
                view.setVisibility(View.VISIBLE);
                avatar.setVisibility(View.VISIBLE);
                avatar.setImageResource(R.drawable.em_default_avatar);

                name.setVisibility(View.VISIBLE);
                // Same label rule as the row above for members whose avatar is null.
                name.setText(TextUtils.isEmpty(member.nickName)?member.uid:member.nickName);
            }

            return view;
        }

    }

    /**
     * MemberAdapter2 reads the activity's memberIds field rather than datas. In the one place it is
     * constructed both refer to the same list. Its cells get no click listeners, so members cannot
     * be added or removed in this mode.
     */
    class MemberAdapter2 extends BaseAdapter {

        private Context ctxt;
        private List<String> datas;
        private LayoutInflater inflater;
        public MemberAdapter2(List<String> datas, Context ctxt){
            this.datas = datas;
            this.ctxt = ctxt;
            inflater = LayoutInflater.from(ctxt);
        }

        @Override
        public int getCount() {
            // Counts memberIds rather than datas; both name the list passed in from setUpView.
            return memberIds.size();
        }

        @Override
        public Object getItem(int position) {
            return memberIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Like MembersAdapter, a fresh view is inflated for every position.
            View view = inflater.inflate(R.layout.ease_grid_groups, null);
            ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
            TextView name = (TextView) view.findViewById(R.id.name);

            String uid = memberIds.get(position);

            // The ids "1" and "2" appended in initView draw the add and remove images; for
            // non-owners the cell is hidden but keeps its place.
            if(uid.equals("1")){
                avatar.setImageResource(R.drawable.em_smiley_add_btn);
                name.setVisibility(View.INVISIBLE);
                if (!group.getOwner().equals(AppContext.getInstance().getChatUid())) {
                    view.setVisibility(View.INVISIBLE);
                }

            }else if(uid.equals("2")){
                avatar.setImageResource(R.drawable.em_smiley_minus_btn);
                name.setVisibility(View.INVISIBLE);
                if (!group.getOwner().equals(AppContext.getInstance().getChatUid())) {
                    view.setVisibility(View.INVISIBLE);
                }
            }else{
                view.setVisibility(View.VISIBLE);
                avatar.setVisibility(View.VISIBLE);
                // In id mode only the uid is known, so EaseUserUtils supplies both the avatar and
                // the nickname for it.
                EaseUserUtils.setUserAvatar(ctxt,uid,avatar);

                name.setVisibility(View.VISIBLE);
                EaseUserUtils.setUserNick(uid,name);
            }

            return view;
        }

    }
}
