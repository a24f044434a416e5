/*
 * Robolectric tests for LoginActivity against the shared TestServer. They cover logging in and
 * remembering the login, refusing bad input, the trial account, the forced update download, the
 * forgot-password request, the two server check boxes, the exit dialog, and ReLoginDialog's way
 * back to the login screen. awaitStarted and awaitToast poll because login and the other server
 * calls finish asynchronously. Tests that change the server store undo the change in finally.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solsavan.healthbutler.util.LoginService;
import com.solsavan.healthbutler.view.ReLoginDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	private static LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void type(Activity a, String user, String pwd) {
		((EditText) a.findViewById(R.id.userName_et)).setText(user);
		((EditText) a.findViewById(R.id.password_et)).setText(pwd);
	}

	private static Intent awaitStarted(Activity a) {
		final Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the lambda keeps it in a
		// one-element array instead of calling it again afterwards.
		waitUntil(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		return started[0];
	}

	private static void awaitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginOpensMainAndTheUserComesBack() {
		LoginActivity a = open();
		type(a, "zhangsan", "888888");
		((CheckBox) a.findViewById(R.id.zddl_cb)).setChecked(true);
		a.findViewById(R.id.login_bnt).performClick();
		Intent main = awaitStarted(a);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertNotNull(TestServer.get().store().userByToken(main.getStringExtra("userToken")));
		// A successful login starts MainActivity with a token the server knows and finishes the
		// login screen.
		assertTrue(a.isFinishing());
		assertEquals("u002", AppContext.getInstance().getChatUid());

		LoginActivity again = open();
		assertEquals("zhangsan", ((EditText) again.findViewById(R.id.userName_et)).getText().toString());
		assertEquals("888888", ((EditText) again.findViewById(R.id.password_et)).getText().toString());

		again.findViewById(R.id.login_bnt).performClick();
		awaitStarted(again);
		// After logging in from the prefilled screen, a newly opened screen shows an empty
		// password.
		assertEquals("", ((EditText) open().findViewById(R.id.password_et)).getText().toString());
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() {
		LoginActivity a = open();
		// The user name is checked before the password, so "x" is never looked at here.
		type(a, "", "x");
		a.findViewById(R.id.login_bnt).performClick();
		assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
		// A password of a single space is refused as empty.
		type(a, "zhangsan", " ");
		a.findViewById(R.id.login_bnt).performClick();
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());

		type(a, "zhangsan", "wrong");
		a.findViewById(R.id.login_bnt).performClick();
		awaitToast("密码错误！");
		// The forgot-password link shows after a wrong password, and the screen stays open.
		assertEquals(View.VISIBLE, a.findViewById(R.id.wjmm_tv).getVisibility());
		assertFalse(a.isFinishing());
	}

	@Test
	public void trialLoginUsesAccount001() {
		LoginActivity a = open();
		a.findViewById(R.id.tyzh_tv).performClick();
		awaitStarted(a);
		// The trial link logs in as "001" and saves that name under "userName" in the "userData"
		// preferences.
		assertEquals("001", a.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("userName", null));
		assertEquals("u001", AppContext.getInstance().getChatUid());
	}

	@Test
	public void oldVersionOffersTheUpdateDownload() {
		// A minimum version of "V9.0" is above the app's own, so login answers with the update
		// offer; the finally block puts back "V1.0" for the other tests.
		TestServer.get().store().put("minVersion", "V9.0");
		try {
			LoginActivity a = open();
			type(a, "001", "123");
			a.findViewById(R.id.login_bnt).performClick();
			awaitToast("当前版本过低，请更新版本！");
			Dialog update = ShadowDialog.getLatestDialog();
			assertTrue(update.isShowing());
			// The dialog's bnt2 starts the download; the install intent arrives only after the
			// file is written, and a non-zero length proves that it was.
			update.findViewById(R.id.bnt2).performClick();
			assertEquals("开始更新", ShadowToast.getTextOfLatestToast());
			Intent install = awaitStarted(a);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertTrue(new File(install.getData().getPath()).length() > 0);
		} finally {
			TestServer.get().store().put("minVersion", "V1.0");
		}
	}

	@Test
	public void forgotPasswordAsksTheServer() {
		LoginActivity a = open();
		type(a, "", "");
		a.findViewById(R.id.wjmm_tv).performClick();
		// With no user name typed, the request is refused on the spot, without a server call.
		assertEquals("没有输入用户名", ShadowToast.getTextOfLatestToast());
		type(a, "zhangsan", "");
		a.findViewById(R.id.wjmm_tv).performClick();
		awaitToast("密码已发送到邮箱 zhangsan@example.com");
	}

	@Test
	public void serverBoxesExcludeEachOtherAndAreRemembered() {
		LoginActivity a = open();
		CheckBox beta = a.findViewById(R.id.checkBox);
		CheckBox inside = a.findViewById(R.id.checkBox1);
		beta.setChecked(true);
		inside.setChecked(true);
		// Ticking the second box unticks the first, so at most one of them is checked.
		assertFalse(beta.isChecked());
		a.findViewById(R.id.tyzh_tv).performClick();
		// With checkBox1 ticked, LoginService reports server number 2, and the tick is still there
		// on the next open.
		assertEquals(2, LoginService.getHttpUrlNo(a));
		awaitStarted(a);
		assertTrue(((CheckBox) open().findViewById(R.id.checkBox1)).isChecked());
	}

	@Test
	public void backAndExitAskBeforeClosing() {
		LoginActivity a = open();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key does not finish at once; it shows a dialog, and bnt1 cancels it.
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.bnt1).performClick();
		assertFalse(a.isFinishing());
		a.findViewById(R.id.exit_bnt).performClick();
		// The exit button brings up the same dialog object, so its bnt2 is clicked without
		// fetching the latest dialog again.
		exit.findViewById(R.id.bnt2).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void reLoginDialogReturnsToTheLoginScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Showing the dialog from MainActivity and confirming with bnt2 starts LoginActivity.
		new ReLoginDialog(main).setMsg("登录已过期，请重新登录").show();
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt2).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}
}
