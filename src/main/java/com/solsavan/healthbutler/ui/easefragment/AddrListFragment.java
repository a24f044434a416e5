/*
 * Shows the friend list. Each onResume starts a thread that fetches all contact ids from the chat
 * server and looks up each user's display info. Back on the UI thread, it replaces the static
 * content list and refreshes ContactAdapter, which is backed by that same list. Tapping a row
 * opens FriendDetailsActivity with that user's name and isfriend set to true.
 */
package com.solsavan.healthbutler.ui.easefragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.ui.FriendDetailsActivity;
import com.solsavan.healthbutler.util.ELog;
import com.solsavan.healthbutler.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录：我的好友，每次显示时重新加载；点一个好友看其资料
 */
public class AddrListFragment extends Fragment {

	private static final String TAG = "AddrListFragment";

	/** 好友列表，选人界面也用它 */
	public static List<EaseUser> content = new ArrayList<EaseUser>();

	protected ListView listView;
	private ContactAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_addr_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.list);
		// The adapter wraps content directly, so changes to content appear after
		// notifyDataSetChanged.
		adapter = new ContactAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's username, not its displayed nick, is what identifies the friend on the
				// next screen.
				startActivity(new Intent(getActivity(), FriendDetailsActivity.class)
						.putExtra("userId", adapter.getItem(position).getUsername()).putExtra("isfriend", true));
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads every time the screen comes back, so friends added or removed elsewhere appear
		// without a manual refresh.
		loadContacts();
	}

	private void loadContacts() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Built off the UI thread into a local list, so content, which the adapter
					// reads, is only changed on the UI thread.
					final List<EaseUser> friends = new ArrayList<EaseUser>();
					// A blocking network call. Any exception here or in the lookups is caught
					// below and only logged, and the old list stays on screen.
					for (String uid : EMClient.getInstance().contactManager().getAllContactsFromServer()) {
						friends.add(EaseUserUtils.getUserInfo(uid));
					}
					// The fragment may have been detached while the fetch ran; in that case the
					// result is dropped.
					if (getActivity() == null) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The contents are replaced in place rather than by assigning a new
							// list, because the adapter holds this exact list object.
							content.clear();
							content.addAll(friends);
							adapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					// Failures are logged only, with no message to the user.
					ELog.e(TAG, e.toString());
				}
			}
		}).start();
	}

	class ContactAdapter extends ArrayAdapter<EaseUser> {

		ContactAdapter() {
			// Resource id 0 is passed because getView inflates its own row layout.
			super(getActivity(), 0, content);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is supplied; a recycled row is
				// refilled below.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_contact, parent, false);
			}
			EaseUser user = getItem(position);
			((TextView) convertView.findViewById(R.id.name)).setText(TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick());
			ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
			// The default avatar is set first, so a recycled row does not keep the previous user's
			// picture while the new one loads. It also stays when the avatar url is empty.
			avatar.setImageResource(R.drawable.em_default_avatar);
			Tool.displayImage(getContext(), user.getAvatar(), avatar);
			return convertView;
		}
	}
}
