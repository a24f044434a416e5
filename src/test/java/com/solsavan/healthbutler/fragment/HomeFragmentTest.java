/*
 * Starts MainActivity as after login and checks the home tab: steps, weather and air read-outs,
 * the shortcut buttons and their dots, the red-point counts, the rotating adverts, the screens
 * each entry opens, answering a survey, and the birthday banner. Expected values are read from the
 * same server store the app queries, through AbaseApi and HomeApi, rather than written out. Each
 * test that changes the store or a handler first queues a Runnable in undo, and restore() runs
 * them after the test, so the server shared by the JVM starts each test with its seeded data.
 * start() waits until four read-outs have text before a test looks at the screen.
 */
package com.solsavan.healthbutler.fragment;

import static com.solsavan.healthbutler.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solsavan.healthbutler.ActionInfoActivityTest;
import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.MainActivity;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.TestServer;
import com.solsavan.healthbutler.survey.DoAnswerActivity;
import com.solsavan.healthbutler.survey.SurveyChoiceActivity;
import com.solsavan.healthbutler.todaysport.counttodaysteps.StepStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.AbaseApi;
import stub.server.HomeApi;
import stub.server.Store;
import stub.server.StubServer;

/** The 首页 tab, reached as after login: MainActivity shows it first. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	private static final String APP = "com.solsavan.healthbutler.";
	/**
	 * JUnit makes a new instance for each test, so the list starts empty each time, and its
	 * entries run in the order they were added.
	 */
	private final List<Runnable> undo = new ArrayList<>();
	/**
	 * The last activity built by start(); tests pause and resume it through this controller.
	 */
	private ActivityController<MainActivity> controller;

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Before
	public void login() {
		TestServer.login("001");
		// Store.copy snapshots user 001 so edits such as the birthday test's are put back; read
		// marks of type 701 for 001 are also cleared, so a shortcut's dot shows again in later
		// tests.
		final Map<String, Object> saved = Store.copy(store().user("001"));
		undo.add(() -> store().user("001").putAll(saved));
		undo.add(() -> store().table("reads").removeIf(m -> "701".equals(m.get("ftype")) && "001".equals(m.get("userid"))));
	}

	@After
	public void restore() {
		for (Runnable r : undo) {
			r.run();
		}
	}

	private static Store store() {
		return TestServer.get().store();
	}

	private MainActivity start() {
		// MainActivity gets the token in its intent as well as through the static field that
		// login() set.
		Intent login = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("userToken", MainActivity.userToken);
		controller = Robolectric.buildActivity(MainActivity.class, login).setup();
		MainActivity main = controller.get();
		waitUntil(() -> text(main, R.id.tv_temperature).length() > 0 && text(main, R.id.tv_pollutionLevel).length() > 0
				&& text(main, R.id.btn_service).length() > 0 && text(main, R.id.tv_report_red_point_count).length() > 0);
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Adds n unread rows to the table counted for the red-point code, removed after the test. */
	private void addUnread(String code, int n) {
		// Each CODES row is used as [0] code, [2] table, [3] key column and [4] user column or
		// null; for the matching code, n rows with unique keys from nextId are added and each one
		// is queued for removal.
		for (String[] counted : AbaseApi.CODES) {
			for (int i = 0; counted[0].equals(code) && i < n; i++) {
				final Map<String, Object> row = StubServer.map(counted[3], "t" + code + "_" + store().nextId());
				if (counted[4] != null) {
					row.put(counted[4], "001");
				}
				store().table(counted[2]).add(row);
				undo.add(() -> store().table(counted[2]).remove(row));
			}
		}
	}

	private static String badge(int count) {
		// Counts above 99 show as 99+, so 120 gives 99+ and 5 gives 5.
		return count > 99 ? "99+" : String.valueOf(count);
	}

	private static int reports() {
		int n = 0;
		// The report badge sums the unread counts of the five report codes 601 to 605.
		for (String code : new String[]{"601", "602", "603", "604", "605"}) {
			n += AbaseApi.unread(store(), "001", code);
		}
		return n;
	}

	private static String nextStarted(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// Explicit intents are compared by class name; link intents have no component, so their
		// action and data are compared instead.
		return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getDataString();
	}

	@Test
	public void homeShowsStepsWeatherShortcutsAndRedPoints() {
		// 120 unread rows of code 10 push the consult badge past 99.
		addUnread("10", 120);
		MainActivity main = start();
		assertTrue(((RadioButton) main.findViewById(R.id.tab_home)).isChecked());
		// The step read-out is StepStore's first value followed by 步.
		assertEquals(StepStore.getInstance().getTemp()[0] + "步", text(main, R.id.mystepstoday_tv));
		Map<String, Object> weather = store().find(HomeApi.WEATHER, "pinyin", "changsha");
		Map<String, Object> aqi = store().find(HomeApi.AQI, "city", "长沙");
		assertEquals("长沙", text(main, R.id.tv_city));
		assertEquals(weather.get("weather"), text(main, R.id.tv_weatherInfo));
		assertEquals(weather.get("temp") + "°", text(main, R.id.tv_temperature));
		assertEquals(aqi.get("aqi"), text(main, R.id.tv_pollutionIndex));
		assertEquals(aqi.get("level"), text(main, R.id.tv_pollutionLevel));

		List<Map<String, Object>> links = store().table(HomeApi.LINKS);
		// The shortcut buttons take their names, in order, from the first four link rows.
		int[] buttons = {R.id.btn_handStore, R.id.btn_groupBuy, R.id.btn_benefitService, R.id.btn_service};
		for (int i = 0; i < 4; i++) {
			assertEquals(links.get(i).get("fname"), text(main, buttons[i]));
		}
		assertEquals(View.VISIBLE, shown(main, R.id.tv_handStore_red));
		assertEquals(View.GONE, shown(main, R.id.tv_benefitService_red));

		assertEquals("99+", text(main, R.id.tv_consult_red_point_count));
		assertEquals(View.VISIBLE, shown(main, R.id.tv_consult_red_point));
		int surveys = AbaseApi.unread(store(), "001", "40");
		assertEquals(badge(surveys), text(main, R.id.tv_questionnaire_red_point_count));
		// The expectation follows whatever the store holds: zero unread surveys hide the dot and
		// shows no count.
		assertEquals(surveys == 0 ? View.GONE : View.VISIBLE, shown(main, R.id.tv_questionnaire_red_point));
		assertEquals(badge(reports()), text(main, R.id.tv_report_red_point_count));
	}

	@Test
	public void aReportCodeLeftOutOfTheRedCountsCountsAsNone() {
		// The one-element array lets the lambda call the handler it replaces, which on() returns
		// only after the lambda has been made.
		final StubServer.Handler[] counts = new StubServer.Handler[1];
		counts[0] = TestServer.get().on("abase/redcount", r -> {
			Map<?, ?> reply = (Map<?, ?>) counts[0].handle(r);
			((List<?>) reply.get("data")).removeIf(c -> "605".equals(((Map<?, ?>) c).get("code")));
			return reply;
		});
		undo.add(() -> TestServer.get().on("abase/redcount", counts[0]));
		assertEquals(badge(reports()), text(start(), R.id.tv_report_red_point_count));
	}

	@Test
	public void adsTurnAndOpenTheirLinksOrTheDefaultImageShows() {
		List<Map<String, Object>> ads = store().table(HomeApi.ADVERTS);
		final List<Map<String, Object>> seeded = new ArrayList<>(ads);
		undo.add(() -> {
			store().table(HomeApi.ADVERTS).clear();
			store().table(HomeApi.ADVERTS).addAll(seeded);
		});
		// adShowTime in the store gives the interval the pager waits before turning to the next
		// page.
		Duration showTime = Duration.ofSeconds(Integer.parseInt(String.valueOf(store().get("adShowTime"))));

		MainActivity main = start();
		waitUntil(() -> shown(main, R.id.view_images) == View.VISIBLE);
		assertEquals(View.GONE, shown(main, R.id.img_default));
		ViewPager pager = main.findViewById(R.id.cycle_view_pager);
		// The pager starts on item 1, and one interval later it is on item 2.
		assertEquals(1, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(showTime);
		assertEquals(2, pager.getCurrentItem());
		// The second advert's view is found by the picture path set as its tag, not by its child
		// index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (ads.get(1).get("fpicpath").equals(pager.getChildAt(i).getTag())) {
				pager.getChildAt(i).performClick();
			}
		}
		assertEquals(Intent.ACTION_VIEW + " " + ads.get(1).get("flink"), nextStarted(main));

		// With one advert left, the pager stays on item 1 through two intervals.
		ads.remove(1);
		MainActivity one = start();
		waitUntil(() -> shown(one, R.id.view_images) == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(showTime.multipliedBy(2));
		assertEquals(1, ((ViewPager) one.findViewById(R.id.cycle_view_pager)).getCurrentItem());

		ads.clear();
		MainActivity none = start();
		// With no adverts, half a second is enough for the default image to replace the pager.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, shown(none, R.id.img_default));
		assertEquals(View.GONE, shown(none, R.id.view_images));
	}

	@Test
	public void shortcutsOpenTheirLinksAndLoseTheirDots() {
		MainActivity main = start();
		List<Map<String, Object>> links = store().table(HomeApi.LINKS);
		main.findViewById(R.id.btn_handStore).performClick();
		// Tapping a shortcut opens its link and hides its dot at once; the read mark then reaches
		// the store as type 701 with the link's ywid.
		assertEquals(Intent.ACTION_VIEW + " " + links.get(0).get("link"), nextStarted(main));
		assertEquals(View.GONE, shown(main, R.id.tv_handStore_red));
		waitUntil(() -> AbaseApi.readIds(store(), "001", "701").contains(links.get(0).get("ywid")));
		final Object name = links.get(0).get("fname");
		undo.add(() -> links.get(0).put("fname", name));
		links.get(0).put("fname", "会享商城");
		// Pause and resume reload the links, as the new name shows, and the dot stays hidden
		// because the read mark is stored.
		controller.pause().resume();
		waitUntil(() -> "会享商城".equals(text(main, R.id.btn_handStore)));
		assertEquals(View.GONE, shown(main, R.id.tv_handStore_red));
		assertEquals(View.VISIBLE, shown(main, R.id.tv_groupBuy_red));

		main.findViewById(R.id.btn_groupBuy).performClick();
		// The group-buy shortcut only shows a toast and starts nothing.
		assertEquals("商务洽谈中，敬请期待……", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.btn_service).performClick();
		AlertDialog remark = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(links.get(3).get("remark"), shadowOf(remark).getMessage().toString());
		// The service shortcut first shows the link's remark and opens the link only after the
		// positive button.
		remark.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_VIEW + " " + links.get(3).get("link"), nextStarted(main));

		main.findViewById(R.id.btn_benefitService).performClick();
		assertEquals(APP + "HeShunActivity", nextStarted(main));
	}

	@Test
	public void everyEntryOpensItsScreen() {
		MainActivity main = start();
		Object[][] entries = {
				{R.id.btn_encyclopedia, "EncyclopediaActivity"}, {R.id.btn_healthyCircle, "Discovery_Ay"},
				{R.id.btn_my_point, "whgresp.myintegral.MyIntegralActivity2"}, {R.id.btn_myMedical, "MyMedicalActivity"},
				{R.id.view_today_step, "SportsActivity"}, {R.id.watchsteps_tv, "todaysport.TodaySportActivity"},
				{R.id.ll_birthday_reminder, "NoticesBirthdayReminderInfoActivity"}};
		for (Object[] entry : entries) {
			main.findViewById((Integer) entry[0]).performClick();
			assertEquals(APP + entry[1], nextStarted(main));
		}
		main.findViewById(R.id.btn_solicitOpinion).performClick();
		Intent opinion = shadowOf(main).getNextStartedActivity();
		assertEquals(APP + "whgresp.opinionsolicit.SolicitOpinionActivity", opinion.getComponent().getClassName());
		assertEquals(false, opinion.getExtras().get("is_action"));

		// 资讯, 调查 and 我的报告 open for a result; coming back reloads the red points
		Object[][] counted = {
				{R.id.btn_notice, "InformationActivity", "10", R.id.tv_consult_red_point_count},
				{R.id.btn_questionnaire, "survey.SurveyChoiceActivity", "40", R.id.tv_questionnaire_red_point_count},
				{R.id.btn_myReport, "MyReportActivity", "601", R.id.tv_report_red_point_count}};
		for (Object[] entry : counted) {
			main.findViewById((Integer) entry[0]).performClick();
			ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(APP + entry[1], started.intent.getComponent().getClassName());
			// A request code started from a support fragment carries the fragment's index in its
			// upper 16 bits, so only the lower 16 bits are compared with 10.
			assertEquals(10, started.requestCode & 0xffff);
			// One more unread row is added before the result arrives, so the reload must show the
			// raised count; for 601 the expected value is the sum over all five report codes.
			addUnread((String) entry[2], 1);
			String expected = badge("601".equals(entry[2]) ? reports() : AbaseApi.unread(store(), "001", (String) entry[2]));
			shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
			waitUntil(() -> expected.equals(text(main, (Integer) entry[3])));
		}
	}

	@Test
	public void answeringASurveyFromTheListLowersTheCount() {
		// Answers and read marks for survey sv2 are removed afterwards, so the answered survey
		// counts as unread again in later tests.
		undo.add(() -> store().table("surveyAnswers").removeIf(m -> "001".equals(m.get("userid")) && "sv2".equals(m.get("fquestionnameid"))));
		undo.add(() -> store().table("reads").removeIf(m -> "001".equals(m.get("userid")) && "sv2".equals(m.get("fid"))));
		MainActivity main = start();
		final int before = AbaseApi.unread(store(), "001", "40");
		waitUntil(() -> badge(before).equals(text(main, R.id.tv_questionnaire_red_point_count)));
		main.findViewById(R.id.btn_questionnaire).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		ActivityController<SurveyChoiceActivity> choice = Robolectric.buildActivity(SurveyChoiceActivity.class, started).setup();
		ListView list = choice.get().findViewById(R.id.listView);
		waitUntil(() -> list.getCount() == store().table("surveys").size());
		assertEquals("饮食习惯调查（未完成）", list.getItemAtPosition(0));
		// performItemClick needs a row view, so one is built from the adapter because the list may
		// not be laid out.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(choice.get()).getNextStartedActivity()) != null);
		assertFalse(next[0].getBooleanExtra("is_action", true));
		DoAnswerActivity answer = Robolectric.buildActivity(DoAnswerActivity.class, next[0]).setup().get();
		ActionInfoActivityTest.answer(answer, 2, 0);
		// The answer screen finishing shows that the answer was handled before the list is
		// reloaded.
		waitUntil(answer::isFinishing);
		// Pause and resume make the survey list reload and show the survey as done.
		choice.pause().resume();
		waitUntil(() -> "饮食习惯调查（已完成）".equals(list.getItemAtPosition(0)));
		// Even a cancelled result makes home reload its counts, which lowers the survey badge by
		// one.
		shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
		waitUntil(() -> badge(before - 1).equals(text(main, R.id.tv_questionnaire_red_point_count)));
	}

	@Test
	public void chatButtonLogsInAndOpensTheChatHome() {
		MainActivity main = start();
		main.findViewById(R.id.btn_chat).performClick();
		final Intent[] started = new Intent[1];
		// The chat login completes off the main thread, so the test polls for the started screen.
		waitUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(APP + "ui.EaseMainActivity", started[0].getComponent().getClassName());
		assertTrue(AppContext.huanxinLogined);
	}

	@Test
	public void birthdayBannerShowsForTheUserOrAFamilyMember() {
		// MonthDay.toString gives --MM-dd, so substring(2) leaves MM-dd, and a birthday in any
		// year with that suffix falls on today.
		String today = MonthDay.now().toString().substring(2);
		// a seeded member of the family area
		final Map<String, Object> wife = store().find("familymembers", "fid", "f1");
		final Object birthday = wife.get("birthday");
		wife.put("birthday", "1988-" + today);
		undo.add(() -> wife.put("birthday", birthday));
		MainActivity main = start();
		waitUntil(() -> shown(main, R.id.ll_birthday_reminder) == View.VISIBLE);
		main.findViewById(R.id.ll_birthday_reminder).performClick();
		assertEquals(APP + "NoticesBirthdayReminderInfoActivity", nextStarted(main));

		// With the family member's birthday put back, a birthday on the user record alone must
		// still show the banner.
		wife.put("birthday", birthday);
		store().user("001").put("birthday", "1985-" + today);
		MainActivity mine = start();
		waitUntil(() -> shown(mine, R.id.ll_birthday_reminder) == View.VISIBLE);
	}
}
