/*
 * Tests the 动态 feed: loading, pull-to-refresh, paging to the end, comments and nested replies,
 * editing a post's viewers and deleting it, a friend's own feed, and the image viewer. Each test
 * reaches the feed from 001's chat home. Rows are found by post text through the adapter, scrolled
 * into view and then clicked. Paging is driven by touch drags after scrolling to the last row.
 * TestServer.failing makes chosen endpoints fail, so the tests can check failure toasts and that
 * later pages still load without duplicates.
 */
package com.solsavan.healthbutler.ui;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static com.solsavan.healthbutler.ui.ChatScreens.answer;
import static com.solsavan.healthbutler.ui.ChatScreens.awaitToast;
import static com.solsavan.healthbutler.ui.ChatScreens.home;
import static com.solsavan.healthbutler.ui.ChatScreens.open;
import static com.solsavan.healthbutler.ui.ChatScreens.started;
import static com.solsavan.healthbutler.ui.ChatScreens.text;
import static com.solsavan.healthbutler.ui.ChatScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.TestServer;
import com.solsavan.healthbutler.bean.DynamicContent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EaseNewsActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/** 001's chat home, its 动态 row, and the feed once its first page is shown. */
	private static EaseNewsActivity news() {
		EaseMainActivity home = home("001").get();
		home.findViewById(R.id.row_news).performClick();
		EaseNewsActivity n = open(EaseNewsActivity.class, started(home, EaseNewsActivity.class));
		// The first page arrives asynchronously.
		waitUntil(() -> list(n).getCount() > 0);
		return n;
	}

	private static ListView list(EaseNewsActivity n) {
		return n.findViewById(R.id.news_list);
	}

	private static List<String> msgs(ListView list) {
		List<String> out = new ArrayList<>();
		// Reads msg from every adapter item, not only the visible rows, so off-screen posts are
		// included.
		for (int i = 0; i < list.getCount(); i++) out.add(((DynamicContent) list.getItemAtPosition(i)).msg);
		return out;
	}

	/** The shown row of the post with the given text, scrolled to. */
	private static View row(EaseNewsActivity n, String msg) {
		ListView list = list(n);
		int i = msgs(list).indexOf(msg);
		list.setSelection(i);
		waitUntil(() -> i >= list.getFirstVisiblePosition() && i <= list.getLastVisiblePosition());
		// indexOf gives the adapter position, and the child index is that position minus the first
		// visible one; for example, position 12 with 9 first visible is child 3.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** Drags across the view from y0 to y1 by hand, slowly. */
	private static void drag(View v, int y0, int y1) {
		// All events share the down time t. Ten moves 50 ms apart step evenly from y0 to y1 (200
		// to 230 moves 3 px each), and the up comes at t + 600. The main looper is then idled for
		// one second so scrolling and any loading can run.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int k = 1; k <= 10; k++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * k, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * k / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, y1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Scrolls to the last row and lets the list come to rest there. */
	private static void scrollToEnd(ListView list) {
		int last = list.getCount() - 1;
		list.setSelection(last);
		waitUntil(() -> list.getLastVisiblePosition() == last);
		// setSelection sends no touches, so a short downward drag at the bottom is what asks the
		// list for more.
		drag(list, 200, 230);
	}

	private static void edit(EaseNewsActivity n, String msg, int action) {
		row(n, msg).findViewById(R.id.new_edit).performClick();
		// The edit button opens a popup window whose list holds the actions; action is the item
		// position, with 0 used to edit and 1 to delete below.
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.comment_edit_list);
		menu.performItemClick(null, action, action);
	}

	@Test
	public void theFeedLoadsReloadsOnSwipeAndPagesToTheEnd() {
		EaseNewsActivity n = news();
		ListView list = list(n);
		// The first page holds 10 posts.
		assertEquals(10, list.getCount());
		// Changing the stored text of post 30009 makes the reload visible on screen.
		TestServer.get().store().find("news", "id", "30009").put("msg", "坚持到底");
		ChatScreens.swipeDown(n.findViewById(R.id.pullToRefreshView));
		waitUntil(() -> msgs(list).contains("坚持到底"));
		scrollToEnd(list);
		waitUntil(() -> list.getCount() > 10);
		// A second scroll past the last page only shows the "最后一页了" toast.
		scrollToEnd(list);
		awaitToast("最后一页了");
		// Posts "仅自己可见的日记" and "只给小张看" must not appear in 001's feed.
		assertFalse(msgs(list).contains("仅自己可见的日记") || msgs(list).contains("只给小张看"));
	}

	@Test
	public void aFailedRefreshLeavesTheNextPageToLoadMore() {
		EaseNewsActivity n = news();
		ListView list = list(n);
		// The refresh fails while im/mymsglist is down. The next page must still load, and the
		// count of distinct messages equalling the row count shows that no post was added twice.
		TestServer.failing("im/mymsglist", () -> {
			ChatScreens.swipeDown(n.findViewById(R.id.pullToRefreshView));
			awaitToast("请求列表失败,请检查网络设置");
		});
		scrollToEnd(list);
		waitUntil(() -> list.getCount() > 10);
		assertEquals(list.getCount(), new HashSet<>(msgs(list)).size());

		row(n, "周末一起爬山吧").findViewById(R.id.new_avatar).performClick();
		EaseFriendDynamicActivity f = open(EaseFriendDynamicActivity.class, started(n, EaseFriendDynamicActivity.class));
		ListView posts = f.findViewById(R.id.friend_news_list);
		waitUntil(() -> posts.getCount() > 0);
		int shown = posts.getCount();
		// The same check for the friend feed on im/msglist: after the failed refresh, scrolling to
		// the end reports the last page and adds no rows.
		TestServer.failing("im/msglist", () -> {
			ChatScreens.swipeDown(f.findViewById(R.id.swipe_layout));
			awaitToast("请求列表失败,请检查网络设置");
		});
		scrollToEnd(posts);
		awaitToast("最后一页了");
		assertEquals(shown, posts.getCount());
	}

	@Test
	public void aCommentAndAReplyToAReplyShowAtOnce() {
		EaseNewsActivity n = news();
		row(n, "周末一起爬山吧").findViewById(R.id.new_comment).performClick();
		EditText box = n.findViewById(R.id.comment_content);
		// An empty box is refused with a toast.
		n.findViewById(R.id.commit_comment).performClick();
		awaitToast("说点儿什么吧!");
		box.setText("我也去");
		n.findViewById(R.id.commit_comment).performClick();
		awaitToast("回复成功");
		ListView first = row(n, "周末一起爬山吧").findViewById(R.id.new_comment_list);
		assertEquals(List.of("小李", "体验者"), texts(first, R.id.reply_hfz));
		// Tapping the first comment makes the next comment a reply to its author, shown in the
		// hint.
		first.performItemClick(null, 0, 0);
		assertEquals("回复:小李", box.getHint().toString());
		box.setText("几点出发");
		n.findViewById(R.id.commit_comment).performClick();
		waitUntil(() -> first.getAdapter().getCount() == 3);
		// The row is looked up again after the list grows, rather than reusing the earlier child.
		ListView replies = row(n, "周末一起爬山吧").findViewById(R.id.new_comment_list);
		assertEquals(List.of("小李", "体验者", "体验者"), texts(replies, R.id.reply_hfz));
		// reply_bhfz is filled only on the nested reply.
		assertEquals(List.of("小李"), texts(replies, R.id.reply_bhfz));
		assertEquals("几点出发", texts(replies, R.id.reply_content).get(2));
		List<?> stored = (List<?>) TestServer.get().store().find("news", "id", "30016").get("children");
		// The stored message joins the author, the replied-to name and the text with "-c-".
		assertEquals("体验者-c-小李-c-几点出发", ((Map<?, ?>) stored.get(2)).get("msg"));
	}

	@Test
	public void myPostIsEditedWithChosenViewersThenDeleted() {
		EaseNewsActivity n = news();
		// from page 2: coming back from the edit shows page 1 again
		scrollToEnd(list(n));
		waitUntil(() -> list(n).getCount() > 10);
		edit(n, "早睡早起身体好", 0);
		Intent request = started(n, EaseEditNewsActivity.class);
		EaseEditNewsActivity e = open(EaseEditNewsActivity.class, request);
		((EditText) e.findViewById(R.id.edit_words)).setText("早睡早起精神好");
		((Spinner) e.findViewById(R.id.new_openState)).setSelection(2);
		Intent pick = started(e, EaseCheckPerson_NewActivity.class);
		EaseCheckPerson_NewActivity p = open(EaseCheckPerson_NewActivity.class, pick);
		ListView people = p.findViewById(R.id.news_check_list);
		waitUntil(() -> people.getChildCount() == 2);
		// Ticking the first of the two rows picks u002, the only id later stored in users.
		people.getChildAt(0).findViewById(R.id.checkbox).performClick();
		p.findViewById(R.id.save).performClick();
		answer(p, e, pick);
		e.findViewById(R.id.send).performClick();
		answer(e, n, request);
		waitUntil(() -> msgs(list(n)).contains("早睡早起精神好"));
		assertEquals(List.of("u002"), TestServer.get().store().find("news", "id", "30015").get("users"));

		edit(n, "早睡早起精神好", 0);
		e = open(EaseEditNewsActivity.class, started(n, EaseEditNewsActivity.class));
		// Reopening the editor shows the saved visibility, "部分好友可见", in the spinner.
		assertEquals("部分好友可见", ((Spinner) e.findViewById(R.id.new_openState)).getSelectedItem());
		edit(n, "早睡早起精神好", 1);
		awaitToast("删除成功");
		assertFalse(msgs(list(n)).contains("早睡早起精神好"));
		// Deleting removes post 30015 from the store as well as from the list.
		assertNull(TestServer.get().store().find("news", "id", "30015"));
	}

	@Test
	public void anAvatarOpensThatFriendsFeed() {
		EaseNewsActivity n = news();
		row(n, "周末一起爬山吧").findViewById(R.id.new_avatar).performClick();
		EaseFriendDynamicActivity f = open(EaseFriendDynamicActivity.class, started(n, EaseFriendDynamicActivity.class));
		ListView list = f.findViewById(R.id.friend_news_list);
		waitUntil(() -> list.getCount() > 0);
		// Six posts, all by the friend whose avatar was tapped.
		assertEquals(List.of("小张", "小张", "小张", "小张", "小张", "小张"), texts(list, R.id.new_nickname));
	}

	@Test
	public void anImageOpensTheViewerThatPagesThroughThePostsImages() {
		EaseNewsActivity n = news();
		GridView grid = row(n, "今天跑了五公里").findViewById(R.id.new_gride);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		EaseDisplayImgActivity d = open(EaseDisplayImgActivity.class, started(n, EaseDisplayImgActivity.class));
		assertEquals("1/3", text(d, R.id.display_num));
		// The viewer's image loads asynchronously, so the test waits for it before paging; moving
		// to item 2 then shows "3/3".
		waitUntil(() -> ((ImageView) d.findViewById(R.id.display_img)).getDrawable() != null);
		((ViewPager) d.findViewById(R.id.ease_viewpager)).setCurrentItem(2);
		assertEquals("3/3", text(d, R.id.display_num));
	}

	@Test
	public void publishOpensThePublishScreen() {
		EaseNewsActivity n = news();
		n.findViewById(R.id.add_new).performClick();
		// The only check is that the publish screen was started.
		started(n, PublishedActivity.class);
	}
}
