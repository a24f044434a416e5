/*
 * Robolectric test of the suggestion form, logged in as lisi. Submitting empty text shows a toast
 * and keeps the screen open. Submitting filled text shows 提交成功, finishes the screen and adds a row
 * to the store's opinions table.
 */
package com.solsavan.healthbutler.whgresp.opinionsolicit;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SolicitOpinionActivityTest {

	@Test
	public void aSuggestionIsSentWithItsUserAndAnEmptyOneRefused() {
		TestServer.login("lisi");
		// The is_action extra set here reappears in the stored row checked below.
		SolicitOpinionActivity a = Robolectric.buildActivity(SolicitOpinionActivity.class,
				new Intent().putExtra("is_action", false)).setup().get();
		a.findViewById(R.id.btn_submit).performClick();
		assertTrue(ShadowToast.showedToast("请输入您的建议"));
		assertFalse(a.isFinishing());

		((EditText) a.findViewById(R.id.et_opinion)).setText("食堂增加粗粮");
		a.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> ShadowToast.showedToast("提交成功"));
		assertTrue(a.isFinishing());
		List<Map<String, Object>> rows = TestServer.get().store().table("opinions");
		// Map equality needs exactly these three columns, and the boolean extra is stored as the
		// string "false".
		assertEquals(Map.of("userid", "lisi", "fcontent", "食堂增加粗粮", "is_action", "false"), rows.get(rows.size() - 1));
	}
}
