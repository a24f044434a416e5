/*
 * Robolectric tests for the article detail screen InformationInfoActivity and the comment screen,
 * run against the shared TestServer. The first test goes from the list through the detail, likes,
 * the comment screen and back, and it hands the detail's result to the list by hand. The second
 * test posts a comment and checks the count on a fresh list. The third test opens two detail
 * screens from the same stale item to check that the server counts only one like. Stored counts
 * are read or asserted on the server so that earlier changes to the store do not skew them.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.InformationActivityTest.openTab;
import static com.solsavan.healthbutler.InformationActivityTest.row;
import static com.solsavan.healthbutler.InformationActivityTest.text;
import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.solsavan.healthbutler.entity.Information;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.AbaseApi;
import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
public class InformationInfoActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Test
	public void articleIsMarkedReadCountedLikedOnceAndCommented() {
		TestServer.login("zhangsan");
		Store st = TestServer.get().store();
		InformationActivity host = Robolectric.buildActivity(InformationActivity.class).setup().get();
		ListView list = openTab(host.getWindow().getDecorView(), 1);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.view_red).getVisibility());
		list.performItemClick(row(list, 0), 0, 0);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(InformationInfoActivity.class.getName(), open.getComponent().getClassName());
		// The read mark is written on the server as soon as the row is tapped, before the detail
		// screen is even built.
		waitUntil(() -> AbaseApi.isRead(st, "zhangsan", "102", "y01"));

		// The detail screen is built from the intent the list started, so it gets the same extras
		// the list sent.
		InformationInfoActivity info = Robolectric.buildActivity(InformationInfoActivity.class, open).setup().get();
		// Opening the article makes the server add a readpoints row for zhangsan with ftype "102";
		// the wait covers that asynchronous call.
		waitUntil(() -> AbaseApi.row(st, "readpoints", "userid", "zhangsan", "ftype", "102") != null);
		WebView web = info.findViewById(R.id.webView_content);
		assertEquals("<p>早睡早起，午间小憩二十分钟。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals("7", text(info.getWindow().getDecorView(), R.id.tv_dzAmount));
		info.findViewById(R.id.view_dz).performClick();
		// The like goes to the server, and the count rises from 7 to 8 only after the success
		// toast.
		waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("8", text(info.getWindow().getDecorView(), R.id.tv_dzAmount));
		info.findViewById(R.id.view_dz).performClick();
		// This is asserted without waiting, so a second tap on the same screen is refused at once.
		assertEquals("您已经点赞过", ShadowToast.getTextOfLatestToast());

		info.findViewById(R.id.btn_comment).performClick();
		Intent comment = shadowOf(info).getNextStartedActivity();
		InformationInfoCommentActivity c = Robolectric.buildActivity(InformationInfoCommentActivity.class, comment).setup().get();
		assertEquals("春季养生从睡眠开始", text(c.getWindow().getDecorView(), R.id.tv_name));

		info.findViewById(R.id.btn_back).performClick();
		// Robolectric does not deliver results by itself. Passing the detail's result code and
		// intent to the host is what makes the list clear the red mark and show "赞 8".
		shadowOf(host).receiveResult(open, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.view_red).getVisibility());
		assertEquals("赞 8", text(row(list, 0), R.id.tv_praise));
	}

	@Test
	public void aCommentShowsAndRaisesTheArticlesCountOnReload() {
		TestServer.login("lisi");
		// The comment count is read before posting, so the expected value is pls + 1 whatever
		// earlier tests added.
		int pls = ((Number) TestServer.get().store().find("infos", "xxid", "y02").get("pls")).intValue();
		// Only the id and title are filled in; the comment screen needs no more to post to y02.
		Information item = new Information("y02", "办公室久坐的五个小动作", "", "", "", "", "", "", "", "", "", "", "", "");
		InformationInfoCommentActivity c = Robolectric.buildActivity(InformationInfoCommentActivity.class,
				new Intent().putExtra("information", item)).setup().get();
		((EditText) c.findViewById(R.id.et_comment)).setText("每小时起来走走");
		c.findViewById(R.id.btn_send).performClick();
		ListView comments = c.findViewById(R.id.listView);
		waitUntil(() -> comments.getCount() == 1);
		// A comment row renders as the poster's display name, a space, a non-empty stamp, a
		// newline and the text.
		assertTrue(comments.getItemAtPosition(0).toString().matches("李四 .+\n每小时起来走走"));

		InformationActivity host = Robolectric.buildActivity(InformationActivity.class).setup().get();
		ListView list = openTab(host.getWindow().getDecorView(), 1);
		// Row 1 of column 1 is y02, whose count now comes from the server on a fresh load.
		assertEquals("评论 " + (pls + 1), text(row(list, 1), R.id.tv_comment));
	}

	@Test
	public void theServerRefusesASecondLikeFromAnOldList() {
		TestServer.login("001");
		Information item = new Information("n05", "心理健康讲座通知", "<p>讲座</p>", "2017-03-05", "4", "1", "1", "",
				"admin", "健康管家", "0", "1", "1", "0");
		// Each pass builds a new detail screen from the same item, whose like count is 4. The
		// first like succeeds and shows 5; the second is refused by the server and keeps showing
		// the item's 4.
		for (int i = 0; i < 2; i++) {
			InformationInfoActivity info = Robolectric.buildActivity(InformationInfoActivity.class,
					new Intent().putExtra("informaiton", item)).setup().get();
			info.findViewById(R.id.view_dz).performClick();
			String msg = i == 0 ? "点赞成功" : "您已经点赞过";
			waitUntil(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(i == 0 ? "5" : "4", text(info.getWindow().getDecorView(), R.id.tv_dzAmount));
		}
		// The stored count rose only once, from the refused second like.
		assertEquals(5, ((Number) TestServer.get().store().find("infos", "xxid", "n05").get("dzs")).intValue());
	}
}
