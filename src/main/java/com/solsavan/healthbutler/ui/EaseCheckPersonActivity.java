/*
 * Lets the user tick people from a list and hands the choice back to the calling screen, in one of
 * two modes chosen by the "mode" extra. In "cut" mode it loads the group's members from the
 * server, leaves out the user's own chat uid, shows them with CheckPersonAdapter2, and returns the
 * ticked uids under "del" with RESULT_OK. Otherwise it lists the contacts held in
 * AddrListFragment.content with CheckPersonAdapter, keeps people already in the group ticked, and
 * returns only newly ticked uids under "users" with result code 35. Each adapter records ticks in
 * its sel array, indexed by position in the shared data list, and save reads that array back.
 */
package com.solsavan.healthbutler.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.bean.EaseGroup;
import com.solsavan.healthbutler.ui.easefragment.AddrListFragment;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.HttpUtil;
import com.solsavan.healthbutler.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseCheckPersonActivity extends Activity {

    private ListView listView;
    /**
     * data is the list both adapters display and whose positions the sel arrays index; selected is
     * used only in add mode and is refilled at save time.
     */
    private List<EaseUser> data, selected;
    private CheckPersonAdapter mAdapter;
    private static final String TAG = "EaseCheckPersonActivity";
    /**
     * Set from the "mode" extra; it decides which adapter is used and which branch save() takes.
     */
    private boolean isCut = false;
    /**
     * Null in cut mode and when creating a new group; both readers check isCreatingNewGroup before
     * touching it.
     */
    private List<String> existMembers;//群聊已存在的人
    private CheckPersonAdapter2 mAdapter2;
    private EaseGroup serverGroup;
    /**
     * Holds the group's serverID, used for the chat-service lookup; it stays null when no group
     * extra was passed, which selects new-group mode.
     */
    private String groupID;
    /**
     * True only when not in cut mode and no group was passed; then nobody is treated as an
     * existing member.
     */
    protected boolean isCreatingNewGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_check_person);
        initView();
        setUpView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
    }

    private void setUpView() {
        // The group extra is optional; without it groupID stays null.
        serverGroup = (EaseGroup) getIntent().getSerializableExtra("group");
        if (serverGroup != null) {
            groupID = serverGroup.serverID;
        }
        String mode = getIntent().getStringExtra("mode");
        // TextUtils.isEmpty guards the equals call, so a missing mode extra falls through to the
        // add branch.
        if (!TextUtils.isEmpty(mode) && mode.equals("cut")) {
            /**移除群成员*/
            isCut = true;
            // data starts empty here and is filled only when the member request succeeds.
            data = new ArrayList<>();
            getMembers();
        } else {
            /**添加群成员*/
            if (groupID == null) {
                /**新建群聊*/
                isCreatingNewGroup = true;
            } else {
                /**添加群成员*/
                EMGroup group = EMClient.getInstance().groupManager().getGroup(groupID);
                // null when the chat service does not know the group or cannot be reached
                existMembers = group != null ? group.getMembers() : new ArrayList<String>();//获取群已有成员
            }
            data = new ArrayList<>();
            selected = new ArrayList<>();

            // With no contacts no adapter is created, so mAdapter stays null and the list shows
            // nothing.
            if (AddrListFragment.content != null && AddrListFragment.content.size() > 0) {
                // The list is copied into a new ArrayList; the EaseUser objects themselves are
                // shared with AddrListFragment.content.
                data.addAll(AddrListFragment.content);
                mAdapter = new CheckPersonAdapter(data, this);
                listView.setAdapter(mAdapter);
            }
        }
    }

    /**
     * Runs asynchronously and touches data and the list only inside the success callback.
     */
    private void getMembers() {
        /**移除群成员 获取所有成员*/
        RequestParams params = new RequestParams();
        params.put("method", "groupuser");
        params.put("type", "im");
        params.put("uid", AppContext.getInstance().getChatUid());
        // Sends the group's groupID field, whereas the chat-service lookup in setUpView uses its
        // serverID.
        params.put("groupid", serverGroup.groupID);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                ELog.e(TAG, result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("success").equals("true")) {
                        List<EaseUser> temp = new ArrayList<>();
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            String uid = o.optString("uid");
                            String nickName = o.optString("nickname");
                            String avatar = o.optString("avatar");
                            EaseUser user = new EaseUser(uid);
                            user.setAvatar(avatar);
                            user.setNick(nickName);
                            // The current user's own entry is skipped, so it never appears in the
                            // removal list.
                            if (!uid.equals(AppContext.getInstance().getChatUid()))
                                temp.add(user);
                        }
                        // If nobody but the user is in the group, no adapter is set and
                        // getDelString later returns an empty string.
                        if (temp.size() > 0) {
                            // Clearing and refilling keeps the same list object that
                            // CheckPersonAdapter2 receives, so positions in its sel array match
                            // data.
                            data.clear();
                            data.addAll(temp);
                            // The adapter sizes its sel array from data in its constructor, which
                            // is why it is built only after data is filled.
                            mAdapter2 = new CheckPersonAdapter2(data, EaseCheckPersonActivity.this);
                            listView.setAdapter(mAdapter2);
                        }
                    } else {
                        Tool.DisplayToast_Short(EaseCheckPersonActivity.this, "群成员加载失败");
                    }
                } catch (JSONException e) {
                    Tool.DisplayToast_Short(EaseCheckPersonActivity.this, "群成员加载失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Tool.DisplayToast_Short(EaseCheckPersonActivity.this, "群成员加载失败,请检查网络设置");
            }
        });
    }

    /**
     * Closes the screen without setting a result, so the caller gets RESULT_CANCELED.
     */
    public void back(View v) {
        finish();
    }

    /**
     * Both branches return comma-separated uids with the trailing comma cut off.
     */
    public void save(View v) {
        if (isCut) {
            /**移除*/
            Intent intent = new Intent();
            intent.putExtra("del", getDelString());
            setResult(RESULT_OK, intent);
            finish();
        } else {

            // selected is rebuilt from the tick array on each save; with an empty contact list it
            // stays empty and an empty users string is returned.
            if (data.size() > 0) {
                selected.clear();
                selected.addAll(getSelectUser());
            }
            String s = "";


            for (int i = 0; i < selected.size(); i++) {
                String temp = selected.get(i).getUsername();

                // When adding to an existing group, uids already in existMembers are skipped; e.g.
                // ticked a and b with a already a member gives "b,".
                if (isCreatingNewGroup) {
                    /**创建群聊*/
                    s += selected.get(i).getUsername() + ",";
                } else {
                    /**添加成员*/
                    if (!existMembers.contains(temp)) {
                        s += selected.get(i).getUsername() + ",";
                    }
                }
            }
            ELog.e(TAG, s);
            Intent intent = new Intent();
            // An empty string is passed through unchanged; otherwise the last character, the
            // trailing comma, is removed, turning "b," into "b".
            if (TextUtils.isEmpty(s)) {
                intent.putExtra("users", s);
            } else {
                intent.putExtra("users", s.substring(0, s.length() - 1));
            }
            // Add mode answers with result code 35 rather than RESULT_OK, which the caller has to
            // check for.
            setResult(35, intent);
            finish();
        }
    }

    /**
     * Joins the uids of rows ticked in CheckPersonAdapter2, in list order, with commas; e.g. ticks
     * at positions 0 and 2 of [a, b, c] give "a,c".
     */
    public String getDelString() {
        // No removal list yet (not loaded, load failed, or no one but the user): nothing is ticked.
        if (mAdapter2 == null) {
            return "";
        }
        // sel has the length data had when the adapter was built, and data is not changed after
        // that point, so each index is valid in data.
        boolean[] sel = mAdapter2.sel;
        String s = "";
        for (int i = 0; i < sel.length; i++) {
            if (sel[i]) {
                s += data.get(i).getUsername() + ",";
            }
        }
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        return s.substring(0, s.length() - 1);
    }

    /**
     * Collects the contacts whose box is ticked in CheckPersonAdapter, including existing members
     * that getView forced to ticked.
     */
    public List<EaseUser> getSelectUser() {
        List<EaseUser> temp = new ArrayList<>();
        // Expects mAdapter to have been built in setUpView; its sel indexes match positions in
        // data.
        boolean[] sel = mAdapter.sel;
        for (int i = 0; i < sel.length; i++) {
            if (sel[i]) {
                temp.add(data.get(i));
            }
        }
        return temp;
    }

    /**
     * Tick list for add mode; rows of existing group members are shown ticked, and their sel entry
     * is set to true on every bind.
     */
    public class CheckPersonAdapter extends BaseAdapter {

        private List<EaseUser> data;
        private Context context;
        private LayoutInflater inflater;
        /**
         * One flag per row, sized once at construction; read by getSelectUser.
         */
        public boolean[] sel;

        public CheckPersonAdapter(List<EaseUser> data, Context context) {
            this.data = data;
            this.context = context;
            inflater = LayoutInflater.from(context);
            sel = new boolean[data.size()];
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Rows are recycled through the Holder tag, so every bound field is reset below for
            // the new position.
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.em_row_contact_with_checkbox, null);
                holder.box = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            EaseUser user = data.get(position);
            holder.name.setText(TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick());
            // A null avatar falls back to the default image; an empty string still goes to
            // Tool.displayImage.
            if (user.getAvatar() != null) {
                Tool.displayImage(context, user.getAvatar(), holder.avatar);
            } else {
                holder.avatar.setImageResource(R.drawable.em_default_avatar);
            }

            // A recycled row first drops its old listener and shows this row's own tick.
            holder.box.setOnCheckedChangeListener(null);
            holder.box.setChecked(sel[position]);
            // Existing members are ticked again each time the row is bound, so a row that scrolls
            // back into view shows ticked even if the user cleared it; save skips these uids
            // either way.
            if (!isCreatingNewGroup && existMembers.contains(user.getUsername())) {
                holder.box.setChecked(true);
                sel[position] = true;
                ELog.e(TAG, "contain");
            }


            // The listener is attached only after the state is set, so the setChecked calls above
            // do not write back into sel.
            holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // position is captured per bind, so a recycled box updates the row it
                    // currently shows.
                    sel[position] = isChecked;

                }
            });

            return convertView;
        }

        class Holder {
            ImageView avatar;
            TextView name;
            CheckBox box;
        }
    }

    /**
     * Tick list for cut mode; same row layout as CheckPersonAdapter but with no pre-ticked rows,
     * and its sel is read by getDelString.
     */
    public class CheckPersonAdapter2 extends BaseAdapter {

        private List<EaseUser> data;
        private Context context;
        private LayoutInflater inflater;
        public boolean[] sel;

        public CheckPersonAdapter2(List<EaseUser> data, Context context) {
            this.data = data;
            this.context = context;
            inflater = LayoutInflater.from(context);
            sel = new boolean[data.size()];
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.em_row_contact_with_checkbox, null);
                holder.box = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            EaseUser user = data.get(position);
            holder.name.setText(TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick());
            if (user.getAvatar() != null) {
                Tool.displayImage(context, user.getAvatar(), holder.avatar);
            } else {
                holder.avatar.setImageResource(R.drawable.em_default_avatar);
            }

            // Detaching the old listener before setChecked keeps a recycled box from writing its
            // new state into the previous row's sel entry.
            holder.box.setOnCheckedChangeListener(null);
            holder.box.setChecked(sel[position]);
            holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sel[position] = isChecked;
                }
            });

            return convertView;
        }

        class Holder {
            ImageView avatar;
            TextView name;
            CheckBox box;
        }
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
