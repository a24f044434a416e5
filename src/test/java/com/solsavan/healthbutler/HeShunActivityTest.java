/*
 * Robolectric test that drives HeShunActivity against the shared TestServer. It logs in as "001"
 * and waits for the card to load, then checks its texts and that the details button opens
 * heshun.html. Next it rewrites the server's first "convenience" row in place into an image card
 * with discount "9" and webaddress "null", and taps the refresh item. It then checks that the
 * image shows instead of the message and that details now gives a toast. Last, it walks the call
 * dialog through to a tel: intent.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.InformationActivityTest.text;
import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;

import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
public class HeShunActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Test
	public void cardShowsRefreshesAndOffersDetailsAndTheCall() throws Exception {
		TestServer.login("001");
		HeShunActivity a = Robolectric.buildActivity(HeShunActivity.class).setup().get();
		View v = a.getWindow().getDecorView();
		// The card is fetched asynchronously, so nothing below may be asserted until the discount
		// text has arrived; "8.5折" is the discount in the stored data.
		waitUntil(() -> "8.5折".equals(text(v, R.id.tv_discount_price)));
		assertEquals("福利特权", text(v, R.id.title_tv));
		assertEquals("和顺便民卡", text(v, R.id.tv_message));
		assertEquals("凭警官证在合作商户消费享受折扣", text(v, R.id.tv_read_me2));
		a.findViewById(R.id.btn_show_info).performClick();
		assertEquals(TestServer.get().baseUrl() + "files/info/heshun.html", shadowOf(a).getNextStartedActivity().getDataString());

		// the server's card becomes an image without details
		Map<String, Object> card = TestServer.get().store().table("convenience").get(0);
		// The snapshot is taken before any edit so that the finally block can put the old values
		// back. The store is shared by every test class that uses TestServer.
		Map<String, Object> old = Store.copy(card);
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/files/info/heshun.png"));
		try {
			card.put("success", "1");
			card.put("message", Base64.getEncoder().encodeToString(png));
			card.put("url", TestServer.get().baseUrl() + "files/info/none.png?v=1");
			card.put("discount", "9");
			card.put("webaddress", "null");
			a.findViewById(R.id.menu1_tv).performClick();
			// The edited row only reaches the screen through this refresh, and "9折" is the sign
			// that the new values have been applied.
			waitUntil(() -> "9折".equals(text(v, R.id.tv_discount_price)));
		} finally {
			// Restoring right after the refresh is enough, because the view already holds what it
			// loaded; the assertions below read the view, not the server.
			card.putAll(old);
		}
		ImageView image = a.findViewById(R.id.image);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_message).getVisibility());
		// A BitmapDrawable 4 pixels wide proves that an image was actually decoded and set, not
		// just that the view was made visible.
		assertEquals(4, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		a.findViewById(R.id.btn_show_info).performClick();
		// With webaddress set to "null", the details button gives this toast instead of starting
		// an activity.
		assertEquals("没有详情", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.tv_call).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		// The dialog shows the number first, and only its bnt2 button starts the dial intent
		// checked next.
		assertEquals("10000000000", text(call.getWindow().getDecorView(), R.id.tv_message));
		call.findViewById(R.id.bnt2).performClick();
		assertEquals("tel:10000000000", shadowOf(a).getNextStartedActivity().getDataString());
	}
}
