/*
 * Robolectric tests of the event detail screen, opened through ActionActivityTest.openDetail as
 * user 001 against TestServer. The tests read and change its store tables and restore them in
 * finally blocks. They cover the shown fields and participant dialog, signing up with a points
 * charge or a refusal, signing in and out by scanned QR text, star rating, the video tab and its
 * paging, the survey flow including a screen recreated mid-request, and posting comments.
 */
package com.solsavan.healthbutler;

import static com.solsavan.healthbutler.ActionActivityTest.clickRow;
import static com.solsavan.healthbutler.ActionActivityTest.openDetail;
import static com.solsavan.healthbutler.ActionActivityTest.pull;
import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.solsavan.healthbutler.survey.DoAnswerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.AbaseApi;
import stub.server.Store;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActionInfoActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Before
	public void login() {
		TestServer.login("001");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Any toast of the test, as the detail's video tab may toast right after. */
	private static void awaitToast(String text) {
		// showedToast checks every toast of the test, not only the latest, so a later toast cannot
		// hide the expected one.
		waitUntil(() -> ShadowToast.showedToast(text));
	}

	private static Intent started(Activity a, Class<?> screen) {
		// Takes the next started intent and fails unless it targets the given class.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Taps the sign button, types the text into the scanner stand-in and hands its result back. */
	private static void scan(ActionInfoActivity a, String text) {
		// The sign button starts CaptureActivity, its et_data text is confirmed with btn_ok, and
		// the capture's result code and intent go back to the detail as its activity result.
		a.findViewById(R.id.btn_sign_in_out).performClick();
		Intent capture = started(a, CaptureActivity.class);
		CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
		((EditText) c.findViewById(R.id.et_data)).setText(text);
		c.findViewById(R.id.btn_ok).performClick();
		assertTrue(c.isFinishing());
		shadowOf(a).receiveResult(capture, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	@Test
	public void detailShowsTheEventAndItsParticipants() {
		ActionInfoActivity a = openDetail(3, "羽毛球友谊赛");
		waitUntil(() -> text(a, R.id.tv_address).equals("市体育馆"));
		assertEquals("羽毛球友谊赛", text(a, R.id.tv_actionName));
		assertEquals("局机关", text(a, R.id.tv_workUnit));
		assertEquals("2026-06-10 14:00 至 17:00", text(a, R.id.tv_date));
		// The joined count and the limit are checked together as joined/limit.
		assertEquals("1/16", text(a, R.id.tv_joinNo) + "/" + text(a, R.id.tv_astrictNo));
		assertEquals(4.0f, ((RatingBar) a.findViewById(R.id.ratingBar_SI)).getRating(), 0.01);
		assertEquals("1", text(a, R.id.tv_personNo));
		// The description is loaded as HTML data, so the test checks the data given to
		// loadDataWithBaseURL.
		assertEquals("<p>双打比赛。</p>", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
		assertEquals("200", text(a, R.id.tv_point_participants));
		assertEquals("局工会", text(a, R.id.tv_sponsors));
		assertEquals("2026-06-01", text(a, R.id.tv_apply_date));
		// My points must match the store's current value for user 001, which other tests here
		// change and restore.
		assertEquals(String.valueOf(TestServer.get().store().user("001").get("points")), text(a, R.id.tv_point_my));
		// view_registerSign and btn_question stay hidden for this event when it is opened from tab
		// 3.
		assertEquals(View.GONE, a.findViewById(R.id.view_registerSign).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_question).getVisibility());

		// Tapping the first participant opens a dialog with the unit and the name on two lines.
		clickRow(a.findViewById(R.id.gridView), 0);
		Dialog who = ShadowDialog.getLatestDialog();
		assertEquals("单位：长沙市公安局交警支队\n姓名：张三", ((TextView) who.findViewById(R.id.tv_message)).getText().toString());
	}

	@Test
	public void signUpPaysThePointsAndTooFewPointsAreRefused() {
		Map<String, Object> user = TestServer.get().store().user("001");
		// The original balance is kept to check the charge and to restore it in finally.
		Object points = user.get("points");
		List<Map<String, Object>> events = TestServer.get().store().table("events");
		Map<String, Object> free = StubServer.map("FVARCHAR6", "ev8", "FVARCHAR7", "读书分享会");
		try {
			ActionInfoActivity a = openDetail(1, "健步走大赛");
			waitUntil(() -> text(a, R.id.tv_address).equals("湘江风光带"));
			View apply = a.findViewById(R.id.btn_apply_Score);
			apply.performClick();
			Dialog confirm = ShadowDialog.getLatestDialog();
			// The confirmation names the 10-point charge and the current balance before anything
			// changes.
			assertEquals("报名将扣除10积分，您现有" + points + "积分，请确认是否报名？",
					((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
			// bnt2 is the dialog's action button, as in ReLoginDialog, where it carries 重新登录.
			confirm.findViewById(R.id.bnt2).performClick();
			awaitToast("报名成功");
			assertFalse(apply.isEnabled());
			// The stored balance drops by exactly 10; for example, 500 becomes 490.
			assertEquals(((Number) points).intValue() - 10, ((Number) user.get("points")).intValue());

			// With 100 points against the 200 the badminton event needs, sign-up is refused and
			// the button stays enabled for another try.
			user.put("points", 100);
			ActionInfoActivity dear = openDetail(1, "羽毛球友谊赛");
			waitUntil(() -> text(dear, R.id.tv_address).equals("市体育馆"));
			dear.findViewById(R.id.btn_apply_Score).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.bnt2).performClick();
			awaitToast("积分不足：报名需要200积分，您现有100积分");
			assertTrue(dear.findViewById(R.id.btn_apply_Score).isEnabled());

			// an event without participation points asks before signing up, as any other does
			events.add(free);
			ActionInfoActivity none = openDetail(1, "读书分享会");
			waitUntil(() -> text(none, R.id.tv_actionName).equals("读书分享会"));
			none.findViewById(R.id.btn_apply_Score).performClick();
			// Without a points value, the message drops the charge figure but still shows the
			// balance of 100 set above.
			assertEquals("报名将扣除积分，您现有100积分，请确认是否报名？",
					((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
		} finally {
			events.remove(free);
			user.put("points", points);
			// Deletes the ev1 sign-up made by the first step, so later tests can join that event
			// again.
			TestServer.get().store().table("eventUsers").removeIf(r -> "ev1".equals(r.get("eventid")) && "001".equals(r.get("userid")));
		}
	}

	@Test
	public void signInByQrCodeChecksTheCode() {
		ActionInfoActivity a = openDetail(1, "太极拳培训");
		waitUntil(() -> text(a, R.id.tv_address).equals("机关大院"));
		View sign = a.findViewById(R.id.btn_sign_in_out);
		assertEquals("签到", ((TextView) sign).getText().toString());
		// A code whose title and id belong to another event is rejected at once, so the latest
		// toast is checked without waiting.
		scan(a, "{\"title\":\"健步走大赛\",\"id\":\"ev1\",\"code\":\"in-ev1\"}");
		assertEquals("此二维码无效！", ShadowToast.getTextOfLatestToast());
		// The title and id match but the code is wrong, so the test waits for the refusal toast
		// and the button stays enabled.
		scan(a, "{\"title\":\"太极拳培训\",\"id\":\"ev4\",\"code\":\"in-ev3\"}");
		awaitToast("此二维码无效！");
		assertTrue(sign.isEnabled());
		// A matching code signs in and disables the button.
		scan(a, "{\"title\":\"太极拳培训\",\"id\":\"ev4\",\"code\":\"in-ev4\"}");
		awaitToast("签到成功");
		assertFalse(sign.isEnabled());
	}

	@Test
	public void attendedEventIsRatedWithStarsAndSignedOut() {
		ActionInfoActivity a = openDetail(2, "岳麓山登山");
		waitUntil(() -> text(a, R.id.tv_address).equals("岳麓山东门"));
		TextView score = a.findViewById(R.id.btn_apply_Score);
		// On an attended event the apply button reads 评分.
		assertEquals("评分", score.getText().toString());
		score.performClick();
		Dialog grade = ShadowDialog.getLatestDialog();
		RatingBar stars = grade.findViewById(R.id.ratingBar);
		TextView label = grade.findViewById(R.id.tv_grade);
		// The label starts at 非常满意 and follows the stars; for example, 3 gives 一般 and 1 gives 不满意.
		assertEquals("非常满意", label.getText().toString());
		stars.setRating(3);
		assertEquals("一般", label.getText().toString());
		stars.setRating(1);
		assertEquals("不满意", label.getText().toString());
		grade.findViewById(R.id.bnt2).performClick();
		awaitToast("评分成功");
		assertFalse(score.isEnabled());
		// The stored score is the string 1.0, for the single star picked last.
		assertEquals("1.0", TestServer.get().store().filter("eventUsers", "userid", "001").stream()
				.filter(r -> "ev2".equals(r.get("eventid"))).findFirst().get().get("score"));

		// After rating, the sign button reads 签出, and an out- code signs the user out.
		assertEquals("签出", text(a, R.id.btn_sign_in_out));
		scan(a, "{\"title\":\"岳麓山登山\",\"id\":\"ev2\",\"code\":\"out-ev2\"}");
		awaitToast("签出成功");
		assertFalse(a.findViewById(R.id.btn_sign_in_out).isEnabled());
	}

	@Test
	public void videoTabPlaysTheTappedVideo() {
		ActionInfoActivity a = openDetail(3, "岳麓山登山");
		ViewPager pager = a.findViewById(R.id.pager);
		// The video list is page 1 of the detail's own pager.
		ListView videos = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.listView);
		waitUntil(() -> videos.getCount() == 1);
		clickRow(videos, 0);
		InformationVideoActivity play = Robolectric.buildActivity(InformationVideoActivity.class,
				started(a, InformationVideoActivity.class)).setup().get();
		assertEquals("登山活动集锦", text(play, R.id.title_tv));
		String uri = shadowOf((VideoView) play.findViewById(R.id.video_view)).getVideoURIString();
		// The played URI is the server base URL joined with the row's relative path.
		assertEquals(TestServer.get().baseUrl() + "files/event/video.mp4", uri);

		// a pull down reloads the first page of 20, a pull up adds the next page below it
		List<Map<String, Object>> rows = TestServer.get().store().table("eventVideos");
		List<Map<String, Object>> more = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			// Copies of the first row with ids v2 to v21 make 21 rows, one more than a page.
			more.add(Store.copy(rows.get(0)));
			more.get(i).put("xxid", "v" + (i + 2));
		}
		rows.addAll(more);
		try {
			pull((View) videos.getParent(), 400);
			// The drag down reloads only the first page, 20 of the 21 rows.
			waitUntil(() -> videos.getCount() == 20);
			videos.setSelection(19);
			waitUntil(() -> videos.getLastVisiblePosition() == 19);
			pull((View) videos.getParent(), -400);
			// The drag up at the end appends the one remaining row.
			waitUntil(() -> videos.getCount() == 21);
		} finally {
			rows.removeAll(more);
		}
	}

	@Test
	public void theSurveyStillOpensWhenTheDetailIsRecreatedWhileItLoads() {
		ActionInfoActivity a = openDetail(2, "岳麓山登山");
		waitUntil(() -> a.findViewById(R.id.btn_question).getVisibility() == View.VISIBLE);
		// the reply comes late, so the screen is recreated while the request is in flight
		StubServer.Handler[] detail = new StubServer.Handler[1];
		// on returns the handler it replaces, and the array keeps it so the lambda can delegate to
		// it after a one-second sleep and finally can put it back.
		detail[0] = TestServer.get().on("question/getquestiondetail", r -> {
			Thread.sleep(1000);
			return detail[0].handle(r);
		});
		try {
			a.findViewById(R.id.btn_question).performClick();
			// The screen is recreated while the request is pending, and the reply must still start
			// DoAnswerActivity.
			a.recreate();
			waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
			started(a, DoAnswerActivity.class);
		} finally {
			TestServer.get().on("question/getquestiondetail", detail[0]);
		}
	}

	/** Picks the given option of each question in turn and taps submit. */
	public static void answer(DoAnswerActivity a, int... options) {
		// Child 0 of each question view is skipped, so option 0 taps child 1; passing fewer
		// options than there are questions leaves the later ones unanswered.
		ViewGroup questions = a.findViewById(R.id.ll_questions);
		for (int q = 0; q < options.length; q++) {
			((ViewGroup) questions.getChildAt(q)).getChildAt(options[q] + 1).performClick();
		}
		a.findViewById(R.id.btn_submit).performClick();
	}

	private static DoAnswerActivity openSurvey(ActionInfoActivity a) {
		a.findViewById(R.id.btn_question).performClick();
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		// A survey opened from an event carries is_action set to true.
		assertTrue(next[0].getBooleanExtra("is_action", false));
		return Robolectric.buildActivity(DoAnswerActivity.class, next[0]).setup().get();
	}

	@Test
	public void surveyIsAnsweredThenShownReadOnlyAndTheEventTakesComments() {
		Store store = TestServer.get().store();
		ActionInfoActivity a = openDetail(2, "岳麓山登山");
		waitUntil(() -> a.findViewById(R.id.btn_question).getVisibility() == View.VISIBLE);
		try {
			// the same survey answered for another event leaves this one's open
			store.table("surveyAnswers").add(Map.of("userid", "001", "fquestionnameid", "sv1", "factivityid", "ev1", "fanswers", "A.满意,A.每月"));
			DoAnswerActivity answer = openSurvey(a);
			assertEquals(View.VISIBLE, answer.findViewById(R.id.btn_submit).getVisibility());
			assertEquals("请对本次登山活动做出评价。", text(answer, R.id.tv_explain));
			answer(answer, 1);
			// Answering only question 1 is refused with a toast that names question 2.
			assertEquals("请回答第2题", ShadowToast.getTextOfLatestToast());
			answer(answer, 1, 2);
			waitUntil(answer::isFinishing);
			assertTrue(ShadowToast.showedToast("提交成功"));
			Map<String, Object> row = AbaseApi.row(store, "surveyAnswers", "userid", "001", "fquestionnameid", "sv1", "factivityid", "ev2");
			// Options 1 and 2 are stored for ev2 as B.一般 and C.每年, joined by a comma.
			assertEquals("B.一般,C.每年", row.get("fanswers"));

			DoAnswerActivity done = openSurvey(a);
			// On reopening, child 2 (option 1 after the offset of one) must be checked and
			// disabled, with submit hidden.
			RadioButton picked = (RadioButton) ((ViewGroup) ((ViewGroup) done.findViewById(R.id.ll_questions)).getChildAt(0)).getChildAt(2);
			assertEquals("B.一般", picked.getText().toString());
			assertTrue(picked.isChecked());
			assertFalse(picked.isEnabled());
			assertEquals(View.GONE, done.findViewById(R.id.btn_submit).getVisibility());
		} finally {
			// Removes this user's sv1 answers and reads rows, so the survey is open again for
			// later tests.
			store.table("surveyAnswers").removeIf(r -> "001".equals(r.get("userid")) && "sv1".equals(r.get("fquestionnameid")));
			store.table("reads").removeIf(r -> "001".equals(r.get("userid")) && "sv1".equals(r.get("fid")));
		}

		a.findViewById(R.id.btn_comment).performClick();
		CircleInfoActivity circle = Robolectric.buildActivity(CircleInfoActivity.class,
				started(a, CircleInfoActivity.class)).setup().get();
		assertEquals("岳麓山登山", text(circle, R.id.tv_name));
		circle.findViewById(R.id.btn_send).performClick();
		// Sending empty text is refused with a toast.
		assertTrue(ShadowToast.showedToast("请输入评论内容"));
		ListView comments = circle.findViewById(R.id.listView);
		for (String say : new String[] {"风景很好", "下次再来"}) {
			((EditText) circle.findViewById(R.id.et_comment)).setText(say);
			circle.findViewById(R.id.btn_send).performClick();
			// Each new comment must appear first, with its text after a line break.
			waitUntil(() -> comments.getCount() > 0 && comments.getItemAtPosition(0).toString().endsWith("\n" + say));
		}
		assertEquals(2, comments.getCount());
		// The older comment ends up second, prefixed with 体验用户 and a name.
		assertTrue(comments.getItemAtPosition(1).toString().matches("体验用户 .+\n风景很好"));
	}
}
