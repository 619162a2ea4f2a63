/*
 * Robolectric tests that drive the main screen's school tab and the recommended-company, company
 * home, school notice and talent news pages against a StubServer started once for the class. Each
 * test logs in a seeded user through the Ui helpers. It waits with Ui.waitFor for the asynchronous
 * loads, then compares rendered row text, the next started Intent or WebView content with values,
 * some of them computed from StubServer.data(). The static helpers below find a ListView inside a
 * fragment or window, count data rows without headers, click rows by data index, and read the next
 * started activity or the last HTML loaded into a WebView.
 */
package com.belvalin.xyzp.activity;

import static com.belvalin.xyzp.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.belvalin.stub.StubServer;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.Ui;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的学校、企业主页、学校通知、人才资讯 */
@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {
	/**
	 * These are login phone numbers: SEED's school has joined and fills every list, while OTHER
	 * drives the empty-state test at the end.
	 */
	static final String SEED = "13800000000", OTHER = "13800000025";// OTHER：南山科技学院（未入驻），简历空

	/**
	 * Runs once before any test in the class, so every login and data lookup below goes to the
	 * same running stub.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** 主页的「我的学校」页（首页也有 listview、map_turn，只在本页里找） */
	static View school(MainActivity m) {
		// The wait needs both the header and the news list, because the home tab also holds views
		// with the same list and map_turn ids; returning the header's parent keeps later
		// findViewById calls inside the school page.
		click(m, R.id.two_main);
		assertTrue(Ui.waitFor(() -> m.findViewById(R.id.schoolisnot_LinearL) != null && m.findViewById(R.id.listView_kuaixun) != null));
		return (View) m.findViewById(R.id.schoolisnot_LinearL).getParent();
	}

	/** 点第 k 个标签，等那一页的列表有 n 行 */
	static ListView tab(FragmentActivity a, int pager, int k, int n) {
		((RadioGroup) a.findViewById(R.id.radioGroup1)).getChildAt(k).performClick();
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so page k
		// of the given pager is found by this tag once it has been created.
		String tag = "android:switcher:" + pager + ":" + k;
		assertTrue(Ui.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null));
		ListView l = list(a.getSupportFragmentManager().findFragmentByTag(tag).getView());
		// A negative n means any non-empty list is accepted, for pages whose row count isn't fixed
		// (page 3 of the school pager).
		assertTrue(tag, Ui.waitFor(() -> n < 0 ? rows(l) > 0 : rows(l) == n));
		return l;
	}

	/**
	 * Depth-first search that returns the first ListView in child order, or null when the tree has
	 * none.
	 */
	static ListView list(View v) {
		if (v instanceof ListView) return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = list(((ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	static ListView list(Activity a) {
		return list(a.getWindow().getDecorView());
	}

	static int rows(ListView l) {
		// The adapter count includes header views, so they are subtracted; a list with no adapter
		// yet reports zero, which lets waitFor poll before data arrives.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount();
	}

	static void item(ListView l, int i) {
		// Converts a data index to an adapter position by skipping headers, e.g. with one header
		// item 0 is position 1; a fresh row view is built only to hand to the click listener.
		int p = i + l.getHeaderViewsCount();
		l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
	}

	/** 下一个打开的页面：类名和送去的 extra */
	static String started(Activity a, String extra) {
		// The result reads like ".activity.SomeActivity 5"; an extra that was not sent shows as
		// "null", as the empty-state test expects.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i.getComponent().getShortClassName() + " " + i.getStringExtra(extra);
	}

	static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String html(Activity a, int id) {
		WebView w = a.findViewById(id);
		// Gives an empty string until loadDataWithBaseURL has been called, so startsWith and
		// contains checks can poll without a null.
		return shadowOf(w).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void mySchoolTabAndItsSixTabs() throws Exception {
		MainActivity m = login(SEED);
		View sc = school(m);
		ListView news = sc.findViewById(R.id.listView_kuaixun), jobs = sc.findViewById(R.id.listview);
		assertTrue(Ui.waitFor(() -> text(sc, R.id.school_name).equals("山城大学") && rows(news) == 2 && rows(jobs) > 0));
		int mates = 0;
		JSONArray users = StubServer.data().getJSONArray("users");
		// The expected classmate count is the number of seeded users whose school field is "1";
		// three such users would give "(3人)".
		for (int i = 0; i < users.length(); i++) mates += "1".equals(users.getJSONObject(i).optString("school")) ? 1 : 0;
		assertEquals("(" + mates + "人)", text(sc, R.id.school_no));
		// 推荐企业三格，名字按各格的长度截断
		assertEquals("重庆云帆科技有限公司|长江银行重庆分行|成都知行教育..",
				text(sc, R.id.onecompany_name) + "|" + text(sc, R.id.twocompany_name) + "|" + text(sc, R.id.threecompany_name));
		assertEquals("[校园快讯] 我校举办简历制作讲座 12/09", row(news, 0));
		assertTrue(!shown(sc, R.id.match_me_tocst) && !shown(sc, R.id.linear) && shown(sc, R.id.refresh_view));
		// 与我匹配的岗位：每行按自己的类型打开详情
		String[] kind = { "", "Fulltimedetail", "Practicedetail", "Noviciatedetail", "JZDetail" };
		JSONArray all = StubServer.data().getJSONArray("jobs");
		for (int i = 0; i < rows(jobs); i++) {
			item(jobs, i);
			String[] got = started(m, "id").split(" ");
			// Matches the id sent in the intent back to its job record to learn which detail class
			// that row must open.
			for (int j = 0; j < all.length(); j++) {
				if (all.getJSONObject(j).getString("id").equals(got[1])) assertEquals(".activity." + kind[all.getJSONObject(j).getInt("type")] + "Activity", got[0]);
			}
		}

		sc.findViewById(R.id.qiye_tuijian).performClick();
		ListView firms = list(next(m, RecommendcompanyActivity.class));
		assertTrue(Ui.waitFor(() -> rows(firms) == 3));
		assertTrue(row(firms, 2).startsWith("成都知行教育咨询有限公司 成都市 民营企业 教育培训"));

		// 首页 → 加入：六页各列本校的记录
		MyschoolnewActivity s = open(click(m, R.id.one_main), R.id.joinTV, MyschoolnewActivity.class);
		// One array of expected titles per page of the school pager; page 3 expects no fixed
		// titles, so tab only waits for a non-empty list there.
		String[][] want = { { "2027届春季大型双选会" }, { "长江银行重庆分行校园宣讲会", "云帆科技2027校园宣讲会" },
				{ "长江银行“青苗”管培生项目", "云帆科技“启航计划”校招项目" }, {}, { "重庆云帆科技有限公司", "长江银行重庆分行", "成都知行教育咨询有限公司" },
				{ "关于举办2027届春季双选会的通知", "寒假实习申请开放" } };
		for (int k = 0; k < 6; k++) {
			ListView l = tab(s, R.id.school_viewPager, k, k == 3 ? -1 : want[k].length);
			// Padding both sides with spaces makes contains match a whole space-separated field,
			// not part of a longer title.
			for (int i = 0; i < want[k].length; i++) assertTrue(row(l, i), (" " + row(l, i) + " ").contains(" " + want[k][i] + " "));
		}
	}

	@Test
	public void companyHomeShowsTheCompanyItWasStartedWith() {
		MainActivity m = login(SEED);
		View sc = school(m);
		assertTrue(Ui.waitFor(() -> text(sc, R.id.onecompany_name).equals("重庆云帆科技有限公司")));
		sc.findViewById(R.id.onecompany).performClick();
		CompanyhomeActivity c = next(m, CompanyhomeActivity.class);
		assertTrue(Ui.waitFor(() -> html(c, R.id.company_home_introduction_webView).startsWith("云帆科技专注于移动互联网应用开发")));
		String[] want = { "软件测试实习生", "云帆科技2027校园宣讲会", "云帆科技“启航计划”校招项目" };
		ListView talks = null;
		for (int k = 1; k < 4; k++) {
			// Page 0 of the company pager is the introduction, so the loop starts at 1: page 1
			// expects three rows and pages 2 and 3 one each; page 2's list is kept for the pull-up
			// check.
			ListView l = tab(c, R.id.company_viewPager, k, k == 1 ? 3 : 1);
			assertTrue(row(l, 0).startsWith(want[k - 1] + " "));
			talks = k == 2 ? l : talks;
		}
		// 宣讲会上拉加载下一页：没有更多，列表不变
		tab(c, R.id.company_viewPager, 2, 1);
		// Page 2 is selected again before the pull-up; there is no further page, so the single row
		// must remain.
		assertTrue(pullUp(talks));
		assertEquals(1, rows(talks));
	}

	@Test
	public void companyPostsOpenTheDetailOfTheirKind() {
		MainActivity m = login(SEED);
		school(m).findViewById(R.id.qiye_tuijian).performClick();
		RecommendcompanyActivity r = next(m, RecommendcompanyActivity.class);
		ListView all = list(r);
		assertTrue(Ui.waitFor(() -> rows(all) == 3));
		item(all, 2);
		CompanyhomeActivity c = next(r, CompanyhomeActivity.class);
		// Row 2 of the recommended list carries company id "4" into the company home.
		assertEquals("4", c.getIntent().getStringExtra("id"));
		ListView l = tab(c, R.id.company_viewPager, 1, 2);
		// 兼职（类型4）进兼职详情，见习（类型3）进见习详情
		item(l, 0);
		assertEquals(".activity.JZDetailActivity 11", started(c, "id"));
		item(l, 1);
		assertEquals(".activity.NoviciatedetailActivity 10", started(c, "id"));
	}

	@Test
	public void unknownCompanyShowsTheServersMessage() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// The company home is built straight from an intent whose id the stub has no record for,
		// and the server's message is expected as a toast.
		Robolectric.buildActivity(CompanyhomeActivity.class, new Intent().putExtra("id", "999")).setup();
		assertTrue(toast("企业不存在"));
	}

	@Test
	public void schoolNoticeOpensItsDetail() {
		MainActivity m = login(SEED);
		MyschoolnewActivity s = open(m, R.id.joinTV, MyschoolnewActivity.class);
		ListView l = tab(s, R.id.school_viewPager, 5, 2);
		// The notice prompt sits two levels above the list and stays hidden when notices exist.
		assertTrue(!shown((View) l.getParent().getParent(), R.id.xz_xxtz_prompt));
		item(l, 0);
		XXTZDetailActivity d = next(s, XXTZDetailActivity.class);
		assertEquals("关于举办2027届春季双选会的通知|2026-12-08 10:00:00", text(d, R.id.detail_title) + "|" + text(d, R.id.detail_time));
		assertTrue(html(d, R.id.content_xz_xxtz_detail).contains("在体育馆举办春季双选会"));
		// 单独的学校通知页列出同样的通知
		ListView xl = list(Robolectric.buildActivity(XXTZActivity.class).setup().get());
		assertTrue(Ui.waitFor(() -> rows(xl) == 2));
		assertEquals("实习通知 寒假实习申请开放 2026-12-01 09:30:00", row(xl, 1));
	}

	@Test
	public void talentNewsOpensByLinkType() {
		MainActivity m = login(SEED);
		click(m, R.id.three_main);
		assertTrue(Ui.waitFor(() -> m.findViewById(R.id.resultlist) != null));
		ListView l = m.findViewById(R.id.resultlist);
		assertTrue(Ui.waitFor(() -> rows(l) == 3));
		assertTrue(row(l, 0).startsWith("[政策] 2027年重庆市高校毕业生就业政策解读 "));
		// 自定义：详情页显示送来的 HTML
		item(l, 0);
		XqkxDetailActivity d = next(m, XqkxDetailActivity.class);
		assertEquals("人才大市场推荐详情", text(d, R.id.text));
		assertTrue(html(d, R.id.content_xz_xxtz_detail).contains("就业补贴"));
		// 外链接：详情页的网页视图打开链接
		item(l, 2);
		XqkxDetailActivity w = next(m, XqkxDetailActivity.class);
		assertTrue(shown(w.getWindow().getDecorView(), R.id.webview_xqkx));
		assertEquals("http://www.campus-hire.example:1580/yct/resource/fangpian.html",
				shadowOf((WebView) w.findViewById(R.id.webview_xqkx)).getLastLoadedUrl());

		// 我的学校 → 校园快讯更多：本校的资讯，内链接进招聘会页
		school(m).findViewById(R.id.map_turn).performClick();
		XqKxActivity x = next(m, XqKxActivity.class);
		ListView xl = list(x);
		assertTrue(Ui.waitFor(() -> rows(xl) == 2));
		item(xl, 1);
		assertEquals(".activity.Zph_newActivity 1", started(x, "zphid"));
	}

	/** 学校未入驻、简历没填的用户：各页显示空状态与提示 */
	@Test
	public void studentOfAnUnjoinedSchoolSeesTheEmptyStates() {
		MainActivity m = login(OTHER);
		View sc = school(m);
		// For the unjoined school, the recommendation prompt and match message replace the news,
		// matched-job and company sections.
		assertTrue(Ui.waitFor(() -> text(sc, R.id.school_name).equals("南山科技学院") && shown(sc, R.id.recommend_me)
				&& shown(sc, R.id.match_me_tocst) && !shown(sc, R.id.myschool_kuaixun)));
		assertTrue(shown(sc, R.id.linear) && !shown(sc, R.id.refresh_view) && !shown(sc, R.id.recommendcompany));
		assertEquals("请先完善简历（求职意向、教育经历），再为您匹配岗位", text(sc, R.id.match_me_tocst));
		sc.findViewById(R.id.linear).performClick();
		// The match page is opened without an id extra, so started reports "null".
		assertEquals(".activity.MatchmeActivity null", started(m, "id"));

		// Both standalone pages show the xz_xxtz_prompt view when the school has nothing to list.
		XXTZActivity t = Robolectric.buildActivity(XXTZActivity.class).setup().get();
		assertTrue(Ui.waitFor(() -> shown(t.getWindow().getDecorView(), R.id.xz_xxtz_prompt)));
		assertEquals(0, rows(list(t)));
		XqKxActivity x = Robolectric.buildActivity(XqKxActivity.class).setup().get();
		assertTrue(Ui.waitFor(() -> shown(x.getWindow().getDecorView(), R.id.xz_xxtz_prompt)));
	}
}
