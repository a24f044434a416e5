/*
 * Shows the contacts from AddrListFragment.content with tick boxes and returns the ticked ones to
 * the caller with RESULT_OK. save() walks the adapter's sel flags by position against users and
 * builds two extras: "uid", the ticked uids joined by commas, and "nick", each ticked nickname
 * prefixed with "@" and run together.
 */
package com.solsavan.healthbutler.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.easeui.domain.EaseUser;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.adapter.EaseCheckPersonAdapter;
import com.solsavan.healthbutler.ui.easefragment.AddrListFragment;
import com.solsavan.healthbutler.util.ELog;

import java.util.ArrayList;
import java.util.List;

public class EaseCheckPerson_NewActivity extends Activity {

    private ListView listView;
    private List<EaseUser> users = new ArrayList<>();
    private EaseCheckPersonAdapter mAdapter;

    private static final String TAG = "EaseCheckPerson_NewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_check_person_new);
        // The shared contact list is copied once here; changes made to it later do not show until
        // the screen is opened again.
        users.addAll(AddrListFragment.content);

        listView = (ListView) findViewById(R.id.news_check_list);
        mAdapter = new EaseCheckPersonAdapter(users, this);
        listView.setAdapter(mAdapter);
    }

    public void save(View v) {
        StringBuilder builder_uid = new StringBuilder();
        StringBuilder builder_nick = new StringBuilder();
        String uids = null;
        String nicks = null;
        // sel entries are read by position and assumed to line up with users.
        boolean[] sel = mAdapter.sel;
        for (int i = 0; i < sel.length; i++) {
            if (sel[i]) {
                EaseUser user = users.get(i);
                builder_uid.append(user.getUsername());
                builder_uid.append(",");

                // Nicknames get no separator; e.g. ticking users a and b with nicks X and Y gives
                // "@X@Y" while the uids give "a,b".
                builder_nick.append("@");
                builder_nick.append(user.getNick());
            }
        }
        // Only the uid builder has a trailing comma to drop; with nothing ticked, both extras stay
        // null rather than empty.
        if (builder_uid.length() > 0) {
            builder_uid.deleteCharAt(builder_uid.length() - 1);
            uids = builder_uid.toString();
            ELog.e(TAG, uids);
        }
        if (builder_nick.length() > 0) {
            nicks = builder_nick.toString();
            ELog.e(TAG, nicks);
        }

        Intent intent = new Intent();
        intent.putExtra("uid", uids);
        intent.putExtra("nick", nicks);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void back(View v) {
        finish();
    }
}
