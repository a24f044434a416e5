/*
 * Opens the sport prescription screen from the person row and reads the list inside each phase tab
 * once its fragment has a view. The first test checks the single item of the energizing tab and,
 * after a tap on the second tab, the two items of the main phase. The second test adds a server
 * record whose second action carries only Fmid, then expects the action before it still listed and
 * the connection-failure toast shown. It removes the record in finally, so other tests see the
 * seeded data.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.MyReportActivityTest.open;
import static com.solsavan.healthbutler.MyReportActivityTest.person;
import static com.solsavan.healthbutler.MyReportActivityTest.text;
import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavan.healthbutler.fragment.EnergizingPhaseFragment;
import com.solsavan.healthbutler.fragment.MainPhaseFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SportPrescriptionActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/**
	 * Returns null until a fragment of the given class exists and its view has been created, so
	 * callers wait on it instead of asserting at once; the first matching fragment wins.
	 */
	private static ListView phase(SportPrescriptionActivity a, Class<?> tab) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f) && f.getView() != null) {
				return f.getView().findViewById(R.id.listView_sport);
			}
		}
		return null;
	}

	@Test
	public void showsTheEnergizingAndTheMainPhaseInTwoTabs() {
		TestServer.login("001");
		SportPrescriptionActivity a = open(SportPrescriptionActivity.class, person(R.id.row_sport));
		// The fragment and its rows fill in asynchronously, so the wait covers both the view and
		// the one expected row.
		waitUntil(() -> phase(a, EnergizingPhaseFragment.class) != null && phase(a, EnergizingPhaseFragment.class).getChildCount() == 1);
		ListView energizing = phase(a, EnergizingPhaseFragment.class);
		assertEquals("快走", text(energizing.getChildAt(0), R.id.tv_sport_des));
		assertEquals("频率：3-5次　时间：20-30分钟　强度：中等", text(energizing.getChildAt(0), R.id.tv_sport_detail));

		// The first child of the tab strip holds the tab labels; index 1 is the main phase tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals("主阶段", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		waitUntil(() -> phase(a, MainPhaseFragment.class) != null && phase(a, MainPhaseFragment.class).getChildCount() == 2);
		ListView main = phase(a, MainPhaseFragment.class);
		assertEquals("哑铃推举", text(main.getChildAt(0), R.id.tv_sport_des));
		assertEquals("阻抗运动（健康）", text(main.getChildAt(0), R.id.tv_sport_action));
		assertEquals("慢跑", text(main.getChildAt(1), R.id.tv_sport_des));
	}

	@Test
	public void anActionLackingAKeyKeepsTheActionsBeforeItAndSaysSo() {
		TestServer.login("001");
		List<Map<String, Object>> phases = TestServer.get().store().table("movephases");
		// Takes the second action of the seeded stateid 2 record, which the assert below expects
		// to read 慢跑, as the good first action of the added record.
		Object run = ((List<?>) TestServer.get().store().find("movephases", "stateid", "2").get("action")).get(1);
		// The second action has only Fmid, so reading it is expected to fail after the first
		// action has been added.
		Map<String, Object> added = StubServer.map("userid", "001", "stateid", "2", "action", List.of(run, StubServer.map("Fmid", "m9")));
		phases.add(added);
		try {
			SportPrescriptionActivity a = open(SportPrescriptionActivity.class, person(R.id.row_sport));
			waitUntil(() -> phase(a, EnergizingPhaseFragment.class) != null);
			((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
			// Three rows means the two seeded main phase items plus the added record's first
			// action; the failed second action adds nothing.
			waitUntil(() -> phase(a, MainPhaseFragment.class) != null && phase(a, MainPhaseFragment.class).getChildCount() == 3);
			assertEquals("慢跑", text(phase(a, MainPhaseFragment.class).getChildAt(2), R.id.tv_sport_des));
			assertEquals("服务器连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		} finally {
			// The table belongs to the server shared by the whole JVM, so the added record is
			// removed even when an assert fails.
			phases.remove(added);
		}
	}
}
