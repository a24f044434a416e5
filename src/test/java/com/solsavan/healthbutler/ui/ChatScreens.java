package com.solsavan.healthbutler.ui;

import com.solsavan.healthbutler.AppContext;
import com.hyphenate.easeui.domain.EaseUser;
import java.util.Set;
import java.util.HashSet;
import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.TestServer;
import com.solsavan.healthbutler.bean.EaseGroup;
import com.solsavan.healthbutler.ui.easefragment.AddrListFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shared steps of the chat screens' tests. */
class ChatScreens {

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The intent the activity started next, after waiting for it; checks its target. */
	static Intent started(Activity a, Class<?> target) {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(target.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Hands the finished screen's result to the screen that started it with request. */
	static void answer(Activity finished, Activity caller, Intent request) {
		waitUntil(finished::isFinishing);
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	static void awaitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The shown texts of the given view of every row, as the adapter draws them. */
	static List<String> texts(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView text = list.getAdapter().getView(i, null, list).findViewById(id);
			if (text.getVisibility() == View.VISIBLE) out.add(text.getText().toString());
		}
		return out;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Ticks the shown picker rows of the given names and saves. */
	static void pick(EaseCheckPersonActivity picker, int rows, String... names) {
		ListView list = picker.findViewById(R.id.listView);
		waitUntil(() -> list.getChildCount() == rows);
		for (int i = 0; i < rows; i++) {
			View row = list.getChildAt(i);
			String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
			if (List.of(names).contains(name)) row.findViewById(R.id.checkbox).performClick();
		}
		picker.findViewById(R.id.save).performClick();
	}

	/** Signs the user in and opens the chat home once it lists the friends. */
	static ActivityController<EaseMainActivity> home(String userid) {
		TestServer.loginChat(userid);
		ActivityController<EaseMainActivity> c = Robolectric.buildActivity(EaseMainActivity.class).setup();
		// an earlier test's load may still land, even after this one: wait for exactly this user's
		// friends, loading them again now and then
		Set<String> mine = new HashSet<>();
		for (Map<String, Object> f : TestServer.get().store().filter("friends", "uid", AppContext.getInstance().getChatUid())) {
			mine.add((String) f.get("friendid"));
		}
		int[] polls = {0};
		waitUntil(() -> {
			Set<String> shown = new HashSet<>();
			for (EaseUser u : AddrListFragment.content) {
				shown.add(u.getUsername());
			}
			if (!shown.equals(mine) && ++polls[0] % 50 == 0) c.pause().resume();
			return shown.equals(mine);
		});
		return c;
	}

	/** Signs 001 in, opens the chat home (which loads the friends) and from it the groups list. */
	static ActivityController<GroupsActivity> groups() {
		return groups("001");
	}

	static ActivityController<GroupsActivity> groups(String userid) {
		EaseMainActivity home = home(userid).get();
		home.findViewById(R.id.row_groups).performClick();
		ActivityController<GroupsActivity> c = Robolectric.buildActivity(GroupsActivity.class, started(home, GroupsActivity.class)).setup();
		ListView list = c.get().findViewById(R.id.list);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		return c;
	}

	/** Taps the group of the given number in the groups list and opens the chat it starts. */
	static ChatActivity chat(GroupsActivity groups, String groupId) {
		ListView list = groups.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((EaseGroup) list.getItemAtPosition(i)).groupID.equals(groupId)) list.performItemClick(null, i, i);
		return open(ChatActivity.class, started(groups, ChatActivity.class));
	}

	/** The chat of the group and its 详情 screen, once its members are shown. */
	static EaseGroupDetailActivity detail(ChatActivity chat) {
		chat.findViewById(R.id.detail).performClick();
		EaseGroupDetailActivity d = open(EaseGroupDetailActivity.class, started(chat, EaseGroupDetailActivity.class));
		waitUntil(() -> d.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		return d;
	}

	static Map<String, Object> group(String groupId) {
		return TestServer.get().store().find("groups", "groupid", groupId);
	}

	/** Pulls the layout down by hand until it refreshes. */
	static void swipeDown(SwipeRefreshLayout v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 400; y += 30)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		assertTrue(v.isRefreshing());
		// the layout calls its listener when the spinner's animation has run, which Robolectric's
		// animations don't report; so the test calls it, as the end of that animation would
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(v, "mListener")).onRefresh();
	}
}
