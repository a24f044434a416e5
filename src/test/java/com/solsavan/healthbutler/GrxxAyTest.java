/*
 * Exercises the profile screen against two users in the stub server. Before each test both user
 * records are snapshotted and user 001 is logged in; after the test each live record is cleared
 * and refilled from its snapshot, so edits made through the screen do not leak into other tests.
 * Helpers open the screen and wait for the profile, type into the input dialog and confirm it, and
 * read the result the screen sets when it closes.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
public class GrxxAyTest {

	/**
	 * An instance field is enough, because JUnit creates a fresh test object for every test
	 * method.
	 */
	private final Map<String, Map<String, Object>> saved = new HashMap<>();

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Before
	public void keepUsers() {
		for (String id : new String[]{"001", "zhangsan"}) {
			saved.put(id, Store.copy(TestServer.get().store().user(id)));
		}
		TestServer.login("001");
	}

	@After
	public void restoreUsers() {
		for (Map.Entry<String, Map<String, Object>> e : saved.entrySet()) {
			Map<String, Object> user = TestServer.get().store().user(e.getKey());
			// The store's own map is refilled in place, so it keeps its identity, and any key
			// added during the test is dropped by clear.
			user.clear();
			user.putAll(e.getValue());
		}
	}

	/** Opens the screen as the person centre does and waits for the profile. */
	private static Grxx_Ay open() {
		Grxx_Ay a = Robolectric.buildActivity(Grxx_Ay.class).setup().get();
		// The nickname field stays empty until the profile reply arrives, so non-empty text means
		// the load has finished.
		waitUntil(() -> text(a, R.id.nc_tv).length() > 0);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the row, types into the input dialog and confirms. */
	private static void input(Activity a, int row, String value) {
		a.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_value)).setText(value);
		dialog.findViewById(R.id.bnt2).performClick();
	}

	private static boolean isUpdate(Activity a) {
		ShadowActivity shadow = shadowOf(a);
		assertEquals(1004, shadow.getResultCode());
		assertTrue(a.isFinishing());
		// The default of true means a missing extra reads as true, so assertFalse can pass only
		// when the screen sets the flag to false itself.
		return shadow.getResultIntent().getBooleanExtra("isUpdate", true);
	}

	@Test
	public void personCentreOpensTheProfileWithTheDefaultAvatarBySex() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("userToken", MainActivity.userToken);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		main.findViewById(R.id.tab_person).performClick();
		waitUntil(() -> main.findViewById(R.id.row_grxx) != null);
		main.findViewById(R.id.row_grxx).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Grxx_Ay.class.getName(), started.intent.getComponent().getClassName());
		// The request code of a start from a support fragment carries the fragment index in its
		// upper 16 bits, so the mask leaves 1004.
		assertEquals(1004, started.requestCode & 0xffff);

		Grxx_Ay a = open();
		assertEquals("体验者", text(a, R.id.nc_tv));
		assertEquals("每天一万步", text(a, R.id.gxqm_tv));
		assertEquals("男", text(a, R.id.xb_et));
		assertEquals("13800000001", text(a, R.id.lxfs_et));
		assertEquals("0001", text(a, R.id.jybh_et));
		assertEquals("体验用户", text(a, R.id.edit_userName));
		assertEquals("湘A12345", text(a, R.id.tv_carNo));
		// The default avatar is chosen by sex: this male profile gets the man drawable, and the
		// second user below gets the woman drawable.
		assertEquals(R.drawable.man, shadowOf(a.findViewById(R.id.tx_iv).getBackground()).getCreatedFromResId());
		a.findViewById(R.id.back_layout).performClick();
		assertFalse(isUpdate(a));

		TestServer.login("zhangsan");
		Grxx_Ay b = open();
		assertEquals(R.drawable.woman, shadowOf(b.findViewById(R.id.tx_iv).getBackground()).getCreatedFromResId());
	}

	@Test
	public void nickSignatureAndPlateChangeThroughTheInputDialog() {
		Grxx_Ay a = open();
		// Blank or whitespace-only input is rejected with a toast before anything is sent.
		input(a, R.id.nc_layout, " ");
		assertEquals("昵称不能为空!", ShadowToast.getTextOfLatestToast());
		input(a, R.id.nc_layout, "跑步达人");
		waitUntil(() -> "跑步达人".equals(text(a, R.id.nc_tv)));
		assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());

		input(a, R.id.gxqm_layout, "  ");
		assertEquals("个性签名不能为空!", ShadowToast.getTextOfLatestToast());
		input(a, R.id.gxqm_layout, "坚持就是胜利");
		waitUntil(() -> "坚持就是胜利".equals(text(a, R.id.gxqm_tv)));

		input(a, R.id.view_carNumber, "");
		assertEquals("车牌号不能为空!", ShadowToast.getTextOfLatestToast());
		input(a, R.id.view_carNumber, "湘B54321");
		waitUntil(() -> "湘B54321".equals(text(a, R.id.tv_carNo)));
		assertEquals("车牌号修改成功", ShadowToast.getTextOfLatestToast());

		// A second screen reloads from the server, which proves the edits were saved and not only
		// shown.
		Grxx_Ay again = open();
		assertEquals("跑步达人", text(again, R.id.nc_tv));
		assertEquals("坚持就是胜利", text(again, R.id.gxqm_tv));
		assertEquals("湘B54321", text(again, R.id.tv_carNo));

		// Leaving with the back key must also set the result, and after the edits the flag is
		// true.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(isUpdate(a));
	}

	@Test
	public void phoneNumbersMustBeMobileNumbers() {
		Grxx_Ay a = open();
		// Both "12345" (too short) and "1381234567a" (contains a letter) are rejected as mobile
		// numbers.
		input(a, R.id.view_phoneNumber1, "12345");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		input(a, R.id.view_phoneNumber1, "13712345678");
		waitUntil(() -> "13712345678".equals(text(a, R.id.lxfs_et)));

		input(a, R.id.view_phoneNumber2, "1381234567a");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		input(a, R.id.view_phoneNumber2, "13812345678");
		waitUntil(() -> "13812345678".equals(text(a, R.id.tv_phoneNo2)));
		assertEquals("电话号码2添加成功", ShadowToast.getTextOfLatestToast());
		// The store holds both numbers, so the first field maps to lxfs and the second to lxfs2.
		assertEquals("13712345678", TestServer.get().store().user("001").get("lxfs"));
		assertEquals("13812345678", TestServer.get().store().user("001").get("lxfs2"));
	}

	@Test
	public void albumPictureBecomesTheAvatar() throws Exception {
		Grxx_Ay a = open();
		View menu = a.findViewById(R.id.bottomMenu_layout);
		a.findViewById(R.id.tx_layout).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		a.findViewById(R.id.xztp_btn).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// The sample PNG is written into the app's cache so that Uri.fromFile names a readable
		// file, which receiveResult then feeds back as the album pick.
		File picture = new File(a.getCacheDir(), "avatar.png");
		byte[] png = Files.readAllBytes(new File("stubs/server/data/files/home/ad1.png").toPath());
		Files.write(picture.toPath(), png);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, menu.getVisibility());
		assertTrue(((ImageView) a.findViewById(R.id.tx_iv)).getDrawable() instanceof BitmapDrawable);
		String stored = (String) TestServer.get().store().user("001").get("headimage");
		// The stored headimage is Base64 that decodes to exactly the picked bytes.
		assertTrue(Arrays.equals(png, Base64.decode(stored, Base64.DEFAULT)));
	}
}
