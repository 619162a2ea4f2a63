/*
 * Tests for fairs, talks and campus projects, run against the stub server's seed data. They assert
 * exact row texts, filter labels, loaded page URLs, and the follows and deliveries the stub
 * stored. Lists are read with Ui.row and filtered with Ui.pick, and detail screens are reached by
 * clicking a row and building the next started activity. Pages are driven without a browser: call
 * finds a method by name and argument count on the "demo" JavaScript interface and invokes it as
 * page script would. Some tests log in and others log out first, because the page URLs and the
 * login prompts differ.
 */
package com.belvalin.xyzp.activity;

import static com.belvalin.xyzp.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.stub.StubServer;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.Ui;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** 招聘会、宣讲会、校招项目 */
@RunWith(RobolectricTestRunner.class)
public class FairTalkProjectJobsTest {
	/**
	 * Base of every detail page URL; each test appends the page path and query.
	 */
	static final String PAGES = "http://www.campus-hire.example:1580/yct/resource/zph_html5/";
	static final String ME = "13800000140";// 本测试专用的种子用户（id 10140，山城大学）

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	// ---- 招聘会 ----

	@Test
	public void fairListsFromHomeWithPagingAndFilters() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView home = (ListView) m.findViewById(R.id.listview);
		assertTrue(Ui.waitFor(() -> home.getCount() == 4));// 表头 + 每页3场
		assertEquals("04/10 星期六 [人才市场]IT互联网行业专场招聘会 举办地点:重庆人才大厦三楼", row(home, 0));
		// Loads the second page, which adds one more fair.
		pullUp(home);
		assertTrue(Ui.waitFor(() -> home.getCount() == 5));
		assertEquals("11/20 星期五 [校园]嘉陵大学冬季校园招聘会 举办地点:嘉陵大学学生活动中心", row(home, 3));

		ZphlistNewActivity zl = open(m, R.id.zph_more_textview, ZphlistNewActivity.class);
		ListView lv = (ListView) zl.findViewById(R.id.zph_xq_listview);
		assertTrue(Ui.waitFor(() -> lv.getCount() == 4));
		// 有来源的标题前缀 [来源] 着色，没有来源的不着色
		assertEquals(1, spans(lv, 0));
		assertEquals("01/05 星期二 成渝地区网络招聘会 举办地点:网络", row(lv, 2));
		assertEquals(0, spans(lv, 2));

		pick(zl, R.id.xz_zph_selectarea, 0, 2);// 重庆市 → 沙坪坝区
		assertTrue(Ui.waitFor(() -> lv.getCount() == 1));
		assertEquals("沙坪坝区", text(zl, R.id.zph_xq_area));
		assertEquals("03/18 星期四 [校园]2027届春季大型双选会 举办地点:山城大学体育馆", row(lv, 0));
		pick(zl, R.id.zph_xq_selectleixing, 3);// 网络招聘会：沙坪坝区没有
		assertTrue(Ui.waitFor(() -> lv.getCount() == 0));
		assertEquals("网络招聘会", text(zl, R.id.zph_leixing_select));
	}

	@Test
	public void fairPageAndItsJavaScriptBridge() throws Exception {
		// Logged out, so the fair URL carries mailmessage=0 and no userid.
		logout();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView home = (ListView) m.findViewById(R.id.listview);
		assertTrue(Ui.waitFor(() -> home.getCount() > 1));
		// Position 1 is the first fair, after the header row.
		shadowOf(home).performItemClick(1);
		Zph_newActivity zn = next(m, Zph_newActivity.class);
		WebView wv = (WebView) zn.findViewById(R.id.webview_zphdetailnew);
		assertEquals(PAGES + "ZPH1/ZPH/JobFairweb_new.html?fieldrecruitmentid=2&mailmessage=0&shouye=1&devicesource=android", url(wv));
		assertEquals("招聘会详情", text(zn, R.id.zph_bar_title));
		click(zn, R.id.zph_share);
		assertTrue(shared(zn).contains("分享了招聘会"));

		call(wv, "htmlgototype", "1");// 网页转到招聘简章
		assertEquals("招聘简章", text(zn, R.id.zph_bar_title));
		// The brochure view hides the share button.
		assertEquals(View.GONE, zn.findViewById(R.id.zph_share).getVisibility());
		call(wv, "fenxiang", "招聘会");
		assertTrue(shared(zn).contains("分享了招聘会"));
		call(wv, "companyIdToJava", "1");
		// The company screen receives the id the page script passed.
		assertEquals("1", next(zn, CompanyhomeActivity.class).getIntent().getStringExtra("id"));

		call(wv, "htmlgoto", "3", "2");// 企业来源3 → 面向社会及高校的简章
		Zph_newqiyeActivity zq = next(zn, Zph_newqiyeActivity.class);
		WebView wq = (WebView) zq.findViewById(R.id.webview_zphdetailnew);
		assertEquals(PAGES + "ZPH1/ZPH/job_training_representative_company_new.html?companyid=2&mailmessage=0&shouye=0&devicesource=android", url(wq));
		assertEquals("企业招聘简章", text(zq, R.id.zph_bar_title));
		call(wq, "htmlgoto", "1", "2");
		ZphqiyeActivity zq2 = next(zq, ZphqiyeActivity.class);
		WebView wq2 = (WebView) zq2.findViewById(R.id.webview_zphqitedetail);
		assertEquals(PAGES + "ZPH/job_training.html?companyid=2&mailmessage=0&shouye=1&devicesource=android", url(wq2));
		call(wq2, "companyIdToJava", "2");
		assertEquals("2", next(zq2, CompanyhomeActivity.class).getIntent().getStringExtra("id"));
		// Closes the three screens from the newest back, each through its own page's
		// finishActivity.
		for (Object[] a : new Object[][] {{zq2, wq2}, {zq, wq}, {zn, wv}}) {
			call((WebView) a[1], "finishActivity");
			assertTrue(((Activity) a[0]).isFinishing());
		}
	}

	@Test
	public void mySchoolFairsSendTheLoggedInUser() {
		// Logged in, so the page URL gets mailmessage=1 and the user's id.
		MainActivity m = login("13800000000");
		XqzphActivity xq = next(inSchoolTab(m, R.id.sxh), XqzphActivity.class);
		ListView lv = (ListView) xq.findViewById(R.id.zph_xq_listview);
		assertTrue(Ui.waitFor(() -> lv.getCount() == 1));// 只有本校（山城大学）的招聘会
		assertEquals("2027届春季大型双选会 举办时间:2027-03-18 09:00:00至2027-03-18 16:00:00 举办地点:山城大学体育馆", row(lv, 0));
		shadowOf(lv).performItemClick(0);
		WebView wv = (WebView) next(xq, Zph_newActivity.class).findViewById(R.id.webview_zphdetailnew);
		assertEquals(PAGES + "ZPH1/ZPH/JobFairweb_new.html?fieldrecruitmentid=1&mailmessage=1&userid=10001&shouye=1&devicesource=android", url(wv));
		pick(xq, R.id.zph_xq_selectleixing, 2);// 行业专场
		assertTrue(Ui.waitFor(() -> lv.getCount() == 0));
		assertEquals("行业专场", text(xq, R.id.zph_leixing_select));
	}

	@Test
	public void fairDetailAndMessagePagesStartedWithTheirExtras() throws Exception {
		// A main activity is built first for its setup side effects before the detail page starts.
		Robolectric.buildActivity(MainActivity.class).setup();
		logout();
		ZphDetailActivity zd = Robolectric.buildActivity(ZphDetailActivity.class,
				new Intent().putExtra("zphid", "3").putExtra("mailmessage", "1")).setup().get();
		WebView wd = (WebView) zd.findViewById(R.id.webview_zphlist);
		// The intent asks for mailmessage 1, yet while logged out the loaded URL has 0.
		assertEquals(PAGES + "ZPH/HTML/JobFairweb.html?fieldrecruitmentid=3&mailmessage=0&shouye=1&devicesource=android", url(wd));
		call(wd, "companyIdToJava", "3");
		assertEquals("3", next(zd, CompanyhomeActivity.class).getIntent().getStringExtra("id"));

		login("13800000000");
		Intent toMessage = new Intent().putExtra("id", "1").putExtra("companysource", "1");
		Zph_message zm = Robolectric.buildActivity(Zph_message.class, toMessage).setup().get();
		WebView wm = (WebView) zm.findViewById(R.id.webview_zphqitedetail);
		assertEquals(PAGES + "ZPH/company_message.html?companyID=1&mailmessage=1&userid=10001&shouye=1&devicesource=android", url(wm));
		call(wm, "finishActivity");// 网页关闭：RESULT_OK
		assertEquals(Activity.RESULT_OK, shadowOf(zm).getResultCode());
		assertEquals("1", shadowOf(zm).getResultIntent().getStringExtra("result"));
		// A new instance is built because the first has already finished.
		zm = Robolectric.buildActivity(Zph_message.class, toMessage).setup().get();
		zm.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));// 返回键：结果码 1
		assertEquals(1, shadowOf(zm).getResultCode());
		assertTrue(zm.isFinishing());
	}

	// ---- 宣讲会 ----

	@Test
	public void talksFromHomeWithFiltersAndDetail() {
		logout();
		XuanjianghuiActivity xj = open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.xjh, XuanjianghuiActivity.class);
		ListView lv = (ListView) xj.findViewById(R.id.resultlist);
		assertTrue(Ui.waitFor(() -> lv.getCount() == 3));
		assertEquals("渝新电子专场宣讲会 嘉陵大学 2027-03-15 19:00 嘉陵大学学术报告厅", row(lv, 0));
		pick(xj, R.id.xz_xjh_selectschool, 1);// 学校来自本地库：山城大学
		assertTrue(Ui.waitFor(() -> lv.getCount() == 2));
		assertEquals("山城大学", text(xj, R.id.school));
		pick(xj, R.id.xz_xjh_selectcompanyproperty, 2);// 民营企业
		assertTrue(Ui.waitFor(() -> lv.getCount() == 1));
		assertEquals("民营企业", text(xj, R.id.companychoice));

		shadowOf(lv).performItemClick(0);
		XuanjiangDetailActivity d = next(xj, XuanjiangDetailActivity.class);
		// Detail text arrives over the network, so the test waits for the name before reading the
		// other fields.
		assertTrue(Ui.waitFor(() -> "云帆科技2027校园宣讲会".equals(text(d, R.id.name))));
		assertEquals("2027-03-10 14:00-16:00 沙坪坝区 山城大学第一教学楼101",
				text(d, R.id.time) + " " + text(d, R.id.city) + " " + text(d, R.id.location));
		click(d, R.id.xz_sharex);
		assertTrue(shared(d).startsWith("宣讲会"));
		// 未登录：关注、投递都先去登录
		open(d, R.id.myfollow_checked, LoginActivity.class);
		// Like the follow button above, delivering sends a logged-out user to the login page; open
		// asserts the class.
		open(d, R.id.toudisume_linearlayout, LoginActivity.class);
	}

	@Test
	public void mySchoolTalkFollowUnfollowAndDeliver() throws Exception {
		JSONObject me = user("username", ME);
		// Seeds a follow of talk 2 under the stub's class lock, so the detail page opens already
		// followed. The count check avoids adding a duplicate when the user already has it.
		synchronized (StubServer.class) {// 早先关注过这场宣讲会
			if (!me.has("follows")) me.put("follows", new JSONArray());
			if (count(me, "follows", "type", "1", "objectid", "2") == 0) me.getJSONArray("follows").put(new JSONObject().put("type", "1").put("objectid", "2"));
		}
		XQXuanjianghuiActivity xq = next(inSchoolTab(login(ME), R.id.xjh), XQXuanjianghuiActivity.class);
		ListView lv = (ListView) xq.findViewById(R.id.resultlist);
		assertTrue(Ui.waitFor(() -> lv.getCount() == 2));// 本校两场
		pick(xq, R.id.xz_xjh_selectschool, 2, 1, 2);// 专业：管理学 → 工商管理类 → 会计学
		assertTrue(Ui.waitFor(() -> lv.getCount() == 1));
		assertEquals("会计学", text(xq, R.id.school));
		assertEquals("长江银行重庆分行校园宣讲会 山城大学 2027-03-12 10:00 山城大学图书馆报告厅", row(lv, 0));

		shadowOf(lv).performItemClick(0);
		XuanjiangDetailActivity d = next(xq, XuanjiangDetailActivity.class);
		TextView follow = (TextView) d.findViewById(R.id.xjh_myfollowtext);
		// Requires both the lookup toast and the followed label before the follow button is
		// toggled.
		assertTrue(Ui.waitFor(() -> ShadowToast.showedToast("查询成功") && "已关注".equals(follow.getText().toString())));
		click(d, R.id.myfollow_checked);
		assertTrue(Ui.waitFor(() -> "关注".equals(follow.getText().toString()) && ShadowToast.showedToast("取消关注成功")));
		// The stored follows must track each toggle: 0 after unfollowing, 1 after following again.
		assertEquals(0, count(me, "follows", "type", "1", "objectid", "2"));
		click(d, R.id.myfollow_checked);
		assertTrue(Ui.waitFor(() -> "已关注".equals(follow.getText().toString()) && ShadowToast.showedToast("关注成功")));
		assertEquals(1, count(me, "follows", "type", "1", "objectid", "2"));

		click(d, R.id.toudisume_linearlayout);
		assertTrue(toast("投递成功"));
		// A delivery to a talk is stored with type 4 and the talk's id as objid.
		assertEquals(1, count(me, "deliveries", "type", "4", "objid", "2"));
	}

	// ---- 校招项目 ----

	@Test
	public void projectsFromHomeWithFilterAndDetail() {
		logout();
		XZXMActivity xz = open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.xzxm, XZXMActivity.class);
		ListView lv = (ListView) xz.findViewById(R.id.resultlist);
		assertTrue(Ui.waitFor(() -> lv.getCount() == 5));
		assertEquals("知行教育储备教师招募 成都市 2030-09-01 00:00:00至2030-12-31 23:59:59", row(lv, 0));
		pick(xz, R.id.selectcompany, 1);// 国有企业
		assertTrue(Ui.waitFor(() -> lv.getCount() == 1));
		assertEquals("国有企业", text(xz, R.id.companychoice));

		shadowOf(lv).performItemClick(0);
		XZdetailActivity d = next(xz, XZdetailActivity.class);
		assertTrue(Ui.waitFor(() -> "长江银行“青苗”管培生项目".equals(text(d, R.id.name))));
		assertEquals("工商管理 会计学", text(d, R.id.subjecttips1) + " " + text(d, R.id.subjecttips2));
		// Shows dates without the year, with a line break before the end of the range.
		assertEquals("10-01 00:00\n至12-31 23:59", text(d, R.id.step1));
		assertEquals("2027-03-25", text(d, R.id.step2));
		assertEquals("2027-04-10", text(d, R.id.step3));
		click(d, R.id.xz_share);
		assertTrue(shared(d).startsWith("校招项目"));
		open(d, R.id.apply, LoginActivity.class);// 未登录先去登录
	}

	@Test
	public void applyChecksTheApplicationWindow() throws Exception {
		MainActivity m = login(ME);
		XZXMActivity xz = open(m, R.id.xzxm, XZXMActivity.class);
		ListView all = (ListView) xz.findViewById(R.id.resultlist);
		assertTrue(Ui.waitFor(() -> all.getCount() == 5));
		String[] expect = {"尚未开始网申", "网申时间已过"};// 第一行 2030 年才开始，最后一行已截止
		int[] rows = {0, 4};
		for (int k = 0; k < 2; k++) {
			shadowOf(all).performItemClick(rows[k]);
			XZdetailActivity d = next(xz, XZdetailActivity.class);
			assertTrue(Ui.waitFor(() -> text(d, R.id.name).length() > 0));
			click(d, R.id.apply);
			// click already idled the looper, so the application-window toast is the latest one.
			assertEquals(expect[k], ShadowToast.getTextOfLatestToast());
		}

		// Opens the school tab's project list for the logged-in seed user.
		XQXZXMActivity xq = next(inSchoolTab(m, R.id.xz), XQXZXMActivity.class);
		ListView lv = (ListView) xq.findViewById(R.id.resultlist);
		assertTrue(Ui.waitFor(() -> lv.getCount() == 2));// 面向本校的两个项目
		pick(xq, R.id.selectmajor, 1, 1, 2);// 工学 → 计算机类 → 软件工程
		assertTrue(Ui.waitFor(() -> lv.getCount() == 1));
		assertEquals("软件工程", text(xq, R.id.major));
		shadowOf(lv).performItemClick(0);
		XZdetailActivity d = next(xq, XZdetailActivity.class);
		assertTrue(Ui.waitFor(() -> "云帆科技“启航计划”校招项目".equals(text(d, R.id.name))));
		assertEquals("计算机科学与技术 软件工程 电子信息工程",
				text(d, R.id.subjecttips1) + " " + text(d, R.id.subjecttips2) + " " + text(d, R.id.subjecttips3));
		click(d, R.id.apply);
		assertTrue(toast("投递成功"));
		// A project delivery is stored with type 3 and the project's id.
		assertEquals(1, count(user("username", ME), "deliveries", "type", "3", "objid", "1"));
	}

	// ---- 辅助 ----

	/** 切到“我的学校”页，点它表头里的视图 */
	static MainActivity inSchoolTab(MainActivity m, int id) {
		click(m, R.id.two_main);
		ViewGroup pager = (ViewGroup) m.findViewById(R.id.view_pager);
		// Waits until the last pager child contains the view, then clicks that view.
		assertTrue(Ui.waitFor(() -> pager.getChildAt(pager.getChildCount() - 1).findViewById(id) != null));
		pager.getChildAt(pager.getChildCount() - 1).findViewById(id).performClick();
		return m;
	}

	/** 招聘会行标题上的着色段数 */
	static int spans(ListView lv, int pos) {
		CharSequence t = ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.xz_zph_title)).getText();
		// Plain text has no spans and counts as 0; a title with one coloured source prefix gives
		// 1.
		return t instanceof Spanned ? ((Spanned) t).getSpans(0, t.length(), ForegroundColorSpan.class).length : 0;
	}

	/** 分享面板里的文字 */
	static String shared(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// Sharing must open a chooser; the shared text is in the intent it wraps.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	static String url(WebView wv) {
		// The last URL the WebView was asked to load.
		return shadowOf(wv).getLastLoadedUrl();
	}

	/** 像网页那样调用 "demo" 接口的方法 */
	static void call(WebView wv, String name, String... args) throws Exception {
		Object o = shadowOf(wv).getJavascriptInterface("demo");
		// Matches on name and argument count only, and every argument is passed as a String, so
		// the matched method must take String parameters.
		for (Method m : o.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				// The interface's class may not be public, so access is opened before invoking.
				m.setAccessible(true);
				m.invoke(o, (Object[]) args);
				return;
			}
		}
		// Fails the test when the interface has no such method.
		fail("网页接口没有 " + name);
	}
}
