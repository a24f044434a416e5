/*
 * Robolectric tests of the points-ranking and team-ranking screens opened from
 * MyIntegralActivity2, run against the shared TestServer store. open taps a row, checks that the
 * started Intent names the expected class, and builds that class from the same Intent so its
 * extras pass through. Ranking rows are read as "name points分" strings. The tests edit a user's
 * points or step between unit levels, which AppContext.integralcurRank records.
 */
package com.solsavan.healthbutler.whgresp.myintegral;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static com.solsavan.healthbutler.personalstep.TeamRankActivity2Test.pullDown;
import static com.solsavan.healthbutler.personalstep.TeamRankActivity2Test.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyIntegralActivity2Test {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Before
	public void login() {
		TestServer.login("001");
		// The team test leaves this static at 3, so each test resets it to level 1 first.
		AppContext.integralcurRank = 1;
	}

	/** Opens 我的积分, taps the row and opens the screen it starts. */
	private static <T extends Activity> T open(int row, Class<T> screen) {
		Activity home = Robolectric.buildActivity(MyIntegralActivity2.class).setup().get();
		home.findViewById(row).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void pointsRankingReloadsAndOpensTheUnitsPeople() {
		Activity a = open(R.id.integralrank_tv, MyIntegralRankActivity.class);
		View root = a.findViewById(R.id.rank_content);
		// There is one ranking row per user in the store.
		waitUntil(() -> rows(root).size() == TestServer.get().store().table("users").size());
		assertEquals("体验用户", rows(root).get(0).split(" ")[0]);

		Map<String, Object> zhangsan = TestServer.get().store().user("zhangsan");
		Object points = zhangsan.get("points");
		// 100000 puts 张三 on top after the pull-down reload, and his old points are put back after
		// the check.
		zhangsan.put("points", 100000);
		pullDown(root);
		waitUntil(() -> rows(root).get(0).equals("张三 100000分"));
		zhangsan.put("points", points);

		ListView list = ((PullToRefreshListView) root.findViewById(R.id.rank_pullrlistv)).getRefreshableView();
		// The view for adapter position 2 is clicked as position 2 with id 2, and its unit must be
		// U1.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent unit = shadowOf(a).getNextStartedActivity();
		assertEquals("U1", unit.getStringExtra("pid"));
		Activity b = Robolectric.buildActivity(UnitMyIntegrlRankActivity.class, unit).setup().get();
		assertEquals("长沙市公安局", ((TextView) b.findViewById(R.id.title_tv)).getText().toString());
		ListView people = b.findViewById(R.id.listView);
		waitUntil(() -> people.getCount() == 3);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			View row = people.getAdapter().getView(i, null, people);
			shown.append(((TextView) row.findViewById(R.id.name_tv)).getText()).append(((TextView) row.findViewById(R.id.count_tv)).getText()).append(' ');
		}
		// Names and counts run together with one space after each person, in falling points order:
		// 100, 50, 20.
		assertEquals("体验用户100分 李四50分 张三20分 ", shown.toString());
	}

	@Test
	public void teamRankingChangesLevel() {
		Activity a = open(R.id.teamrank_tv, MyIntegralTeamRankActivity.class);
		View root = a.findViewById(R.id.rank_content);
		waitUntil(() -> rows(root).size() == 2);
		assertEquals("长沙市公安局", rows(root).get(0).split(" ")[0]);
		a.findViewById(R.id.previous_ly).performClick();
		// At level 1 there is no higher unit, so the previous button only shows this toast.
		assertEquals("你已经没有上一级 单位了", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.next_ly).performClick();
		waitUntil(() -> rows(root).get(0).startsWith("长沙市公安局交警支队 "));
		assertEquals(2, AppContext.integralcurRank);
		a.findViewById(R.id.previous_ly).performClick();
		waitUntil(() -> rows(root).get(0).startsWith("长沙市公安局 "));

		// Three next presses go to level 2 and then level 3. The third press stays on 交警支队一大队, and
		// the level stays at 3.
		for (String unit : new String[]{"长沙市公安局交警支队 ", "交警支队一大队 ", "交警支队一大队 "}) {
			a.findViewById(R.id.next_ly).performClick();
			waitUntil(() -> rows(root).get(0).startsWith(unit));
		}
		assertEquals(3, AppContext.integralcurRank);
	}
}
