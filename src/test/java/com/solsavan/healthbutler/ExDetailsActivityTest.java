/*
 * Checks that a finished free-mode run leads the details screen to ask whether to submit, uploads
 * exactly one record holding the track and a map image, and refuses any later submission.
 * RunningActivityTest.freeRun supplies the details intent. Rows appended to the stub store's runs
 * table are removed afterwards, even when an assertion fails.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExDetailsActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Test
	public void aFinishedRunIsSubmittedOnceWithItsTrackAndMapShot() throws Exception {
		TestServer.login("001");
		Intent details = RunningActivityTest.freeRun();
		// runs is the store's live list, and the assertions watch it grow, so before marks where
		// this test's rows begin.
		List<Map<String, Object>> runs = TestServer.get().store().table("runs");
		int before = runs.size();
		try {
			ExDetailsActivity e = Robolectric.buildActivity(ExDetailsActivity.class, details).setup().get();
			assertEquals("运动结束", RunActivityTest.text(e, R.id.ex_state));
			assertEquals("自由模式", RunActivityTest.text(e, R.id.ex_mode));
			Dialog ask = ShadowDialog.getLatestDialog();
			assertEquals("您是否要提交本次运动数据?", RunningActivityTest.message(ask));
			ask.findViewById(R.id.ex_dialog_positive).performClick();
			// Idling the main looper runs the posted upload start, so the share tap below happens
			// while the upload is in progress.
			shadowOf(Looper.getMainLooper()).idle();
			// 分享 while the upload is under way sends nothing more
			e.findViewById(R.id.ex_details_share).performClick();
			assertEquals("数据已经提交过了,不要作弊哦!", ShadowToast.getTextOfLatestToast());
			// The upload completes off the test thread, so the success toast is polled for rather
			// than asserted at once.
			waitUntil(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));

			assertEquals(before + 1, runs.size());
			Map<String, Object> run = runs.get(before);
			assertEquals("001", run.get("userid"));
			assertEquals("2", run.get("FMOVTYPE"));
			assertEquals("0.2", run.get("FTOTALMILEAGE"));
			assertEquals("1", run.get("FSTATUS"));
			assertEquals("28.2", run.get("FLATITUDE"));
			assertEquals("112.9", run.get("FLONGITUDE"));
			// The track goes into FGPS unchanged: the stored string must equal the intent's infos
			// extra exactly.
			assertEquals(details.getStringExtra("infos"), run.get("FGPS"));
			// The image URL is served by the stub server, so reading a non-empty body proves the
			// map screenshot was uploaded and not merely named.
			try (InputStream image = new URL((String) run.get("FGISIMGURL")).openStream()) {
				assertTrue(image.readAllBytes().length > 0);
			}

			e.findViewById(R.id.ex_details_share).performClick();
			assertEquals("数据已经提交过了,不要作弊哦!", ShadowToast.getTextOfLatestToast());
		} finally {
			// Only the rows past before are cleared, so the runs table returns to the state other
			// tests expect.
			runs.subList(before, runs.size()).clear();
		}
	}
}
