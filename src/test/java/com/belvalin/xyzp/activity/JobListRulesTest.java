/*
 * Robolectric tests that drive the job list and detail screens against the in-process StubServer.
 * They check that filters narrow the full-time list, that pulling up appends a second page, that a
 * second delivery is refused, that collections are listed, marked expired and removed per user,
 * that logged-out users are routed to login, and that an incomplete resume yields no matches. All
 * tests read and write the one StubServer data set. The paging test trims the job array it grows
 * in a finally block; the collection test leaves its collections in place.
 */
package com.belvalin.xyzp.activity;

import static com.belvalin.xyzp.Ui.*;
import static com.belvalin.xyzp.activity.JobListJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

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

/** 岗位列表与详情所依的规则：筛选、翻页、投递、收藏、未登录、简历不全 */
@RunWith(RobolectricTestRunner.class)
public class JobListRulesTest {

	/**
	 * StubServer.start runs once for the class, before the first test, so every test works on the
	 * same stub data.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void filtersNarrowTheLists() {
		MainActivity main = login("13800000023");
		FulltimeActivity ft = open(main, R.id.qzgw, FulltimeActivity.class);
		ListView lv = (ListView) ft.findViewById(R.id.listView_fulltime);
		shows(lv, "Java开发工程师", "Android开发工程师", "柜员", "销售代表");
		// Picking 技术 / 软件开发 / 不限 keeps only the two development jobs. Pay range 8000-12000 then
		// leaves only Android, and setting pay back to 不限 restores Java, so the filters combine
		// and each can be cleared on its own.
		pick(ft, R.id.xz_select_jobtypeL, "技术", "软件开发", "不限");
		shows(lv, "Java开发工程师", "Android开发工程师");
		pick(ft, R.id.xz_select_job_payrange, "8000-12000");
		shows(lv, "Android开发工程师");
		pick(ft, R.id.xz_select_job_payrange, "不限");
		shows(lv, "Java开发工程师", "Android开发工程师");
	}

	@Test
	public void pullUpAppendsTheNextPage() throws Exception {
		// The stub's jobs array is grown in place; its original length is kept so the finally
		// block can trim back to exactly the seeded rows.
		JSONArray jobs = StubServer.data().getJSONArray("jobs");
		int before = jobs.length();
		try {
			// The shared array is edited while holding the StubServer.class lock, so the edit
			// cannot interleave with other code that holds the same lock.
			synchronized (StubServer.class) {
				for (int i = 1; i <= 8; i++) {
					// Eight older jobs with ids 901 to 908 and dates 2026-01-01 to 2026-01-08 are
					// added; with the four seeded full-time jobs that makes 12 rows.
					jobs.put(new JSONObject().put("id", "90" + i).put("type", "1").put("name", "旧岗位" + i).put("companyid", "1")
							.put("salaryid", "1").put("time", "2026-01-0" + i + " 09:00:00"));
				}
			}
			MainActivity main = home();
			FulltimeActivity ft = open(main, R.id.qzgw, FulltimeActivity.class);
			ListView lv = (ListView) ft.findViewById(R.id.listView_fulltime);
			// The first page holds 10 rows, newest first: the 4 seeded jobs, then 旧岗位8 down to
			// 旧岗位3, so index 9 is 旧岗位3.
			assertTrue(Ui.waitFor(() -> lv.getCount() == 10));
			assertEquals("旧岗位3", names(lv).get(9));
			// Pulling up must append rather than replace: the count reaches 12, row 0 is still
			// Java, and 旧岗位1 ends up last at index 11.
			pullUp(lv);
			assertTrue(Ui.waitFor(() -> lv.getCount() == 12));
			assertEquals("Java开发工程师", names(lv).get(0));
			assertEquals("旧岗位1", names(lv).get(11));
		} finally {
			// Removing at index before, repeatedly, drops only the added rows, and it runs even if
			// an assertion failed after they were added.
			synchronized (StubServer.class) {
				while (jobs.length() > before) jobs.remove(before);
			}
		}
	}

	@Test
	public void deliveringTwiceIsRefused() throws Exception {
		MainActivity main = login("13800000023");
		NoviciateActivity n = open(main, R.id.jxgw, NoviciateActivity.class);
		ListView lv = (ListView) n.findViewById(R.id.listView_noviciate);
		shows(lv, "管培生（见习）", "电子工程师见习岗", "新媒体运营见习岗");
		// Row 2 is 新媒体运营见习岗; the detail text confirms the right job opened before delivering.
		shadowOf(lv).performItemClick(2);
		NoviciatedetailActivity d = next(n, NoviciatedetailActivity.class);
		see(d, "撰写推文，策划线上活动。");
		click(d, R.id.job_detail_toudi_LinearL);
		assertTrue(toast("投递成功"));
		// The second click must be rejected, and user 10023 must hold exactly one delivery with
		// type 2 and objid 10, so a repeat adds no record.
		click(d, R.id.job_detail_toudi_LinearL);
		assertTrue(toast("您已投递过，请勿重复投递"));
		assertEquals(1, count(user("id", "10023"), "deliveries", "type", "2", "objid", "10"));
	}

	@Test
	public void collectListsUncollectRemovesExpiredStaysShut() {
		// The other seeded user collects Java first, so the end of the test can show that one
		// user's uncollect leaves another user's collection intact.
		FulltimeActivity of = open(login("13800000024"), R.id.qzgw, FulltimeActivity.class);// 王同学也收藏 Java开发工程师
		ListView ol = (ListView) of.findViewById(R.id.listView_fulltime);
		shows(ol, "Java开发工程师", "Android开发工程师", "柜员", "销售代表");
		shadowOf(ol).performItemClick(0);
		FulltimedetailActivity od = next(of, FulltimedetailActivity.class);
		see(od, "Java开发工程师");
		click(od, R.id.job_detail_collect_LinearL);
		assertTrue(toast("收藏成功"));
		MainActivity main = login("13800000023");
		FulltimeActivity ft = open(main, R.id.qzgw, FulltimeActivity.class);
		ListView lv = (ListView) ft.findViewById(R.id.listView_fulltime);
		shows(lv, "Java开发工程师", "Android开发工程师", "柜员", "销售代表");
		// The expired job can still be collected from its detail page, just like a live one.
		for (int row : new int[] {0, 3}) {// 销售代表 2026-11-30 已过期
			shadowOf(lv).performItemClick(row);
			FulltimedetailActivity d = next(ft, FulltimedetailActivity.class);
			see(d, names(lv).get(row));// 详情已到
			click(d, R.id.job_detail_collect_LinearL);
			assertTrue(toast("收藏成功"));
		}
		CollectionpositionActivity c = Robolectric.buildActivity(CollectionpositionActivity.class).setup().get();
		ListView cl = (ListView) c.findViewById(R.id.listView_collection_position);
		shows(cl, "Java开发工程师", "销售代表");
		// Row 1 of the collection list is the expired job: its view shows the shixiao_LinearLayout
		// marker, and clicking it starts no activity.
		View expired = cl.getAdapter().getView(1, null, cl);
		assertEquals(View.VISIBLE, expired.findViewById(R.id.shixiao_LinearLayout).getVisibility());
		shadowOf(cl).performItemClick(1);
		assertNull(shadowOf(c).getNextStartedActivity());
		shadowOf(cl).performItemClick(0);
		FulltimedetailActivity d = next(c, FulltimedetailActivity.class);
		click(d, R.id.job_detail_collect_LinearL);
		assertTrue(toast("取消收藏成功"));
		click(d, R.id.back_detail);
		// After Java is uncollected, the already open list must no longer contain it when
		// returning from detail.
		back(d, c);// 回到收藏列表：这一行已不在
		shows(cl, "销售代表");
		click(d, R.id.job_detail_collect_LinearL);// 再收藏：存下列表交给详情页的日期
		// Collecting again places Java after 销售代表, as the rebuilt list below shows.
		assertTrue(toast("收藏成功"));
		SearchActivity s = open(main, R.id.map_turn, SearchActivity.class);// 从搜索收藏兼职：也存下日期
		s.findViewById(R.id.radio2).performClick();
		// The part-time tab (radio2) searched for 家教 must yield exactly one result.
		SearchSxJobsTest.type(s, "家教");
		ListView sl = (ListView) s.findViewById(R.id.resultlist);
		assertTrue(Ui.waitFor(() -> sl.getCount() == 1));
		sl.performItemClick(null, 0, 0);
		JZDetailActivity j = next(s, JZDetailActivity.class);
		see(j, "初中数学家教");
		click(j, R.id.collection_linearlayout);
		assertTrue(toast("收藏成功"));
		// A freshly built list shows collection order, with the part-time job added last.
		c = Robolectric.buildActivity(CollectionpositionActivity.class).setup().get();
		ListView jl = (ListView) c.findViewById(R.id.listView_collection_position);
		shows(jl, "销售代表", "Java开发工程师", "初中数学家教");
		shadowOf(jl).performItemClick(2);// 兼职详情取消收藏，按手机返回键回到列表
		j = next(c, JZDetailActivity.class);
		click(j, R.id.collection_linearlayout);
		assertTrue(toast("取消收藏成功"));
		// Both the down and up events of the back key are dispatched, so the activity sees a
		// complete key press.
		j.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		j.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		back(j, c);
		shows(jl, "销售代表", "Java开发工程师");
		// Switching back to the other user and rebuilding the list shows only Java, so collections
		// are kept per user.
		login("13800000024");// 李同学取消的收藏，王同学的还在
		c = Robolectric.buildActivity(CollectionpositionActivity.class).setup().get();
		shows((ListView) c.findViewById(R.id.listView_collection_position), "Java开发工程师");
	}

	@Test
	public void loggedOutUserIsSentToLogin() {
		// Browsing works without a login, but collecting only toasts and delivering opens
		// LoginActivity; the same collect rule is then checked on the internship and part-time
		// detail pages.
		logout();
		MainActivity main = home();
		FulltimeActivity ft = open(main, R.id.qzgw, FulltimeActivity.class);
		ListView lv = (ListView) ft.findViewById(R.id.listView_fulltime);
		shows(lv, "Java开发工程师", "Android开发工程师", "柜员", "销售代表");
		shadowOf(lv).performItemClick(0);
		FulltimedetailActivity d = next(ft, FulltimedetailActivity.class);
		click(d, R.id.job_detail_collect_LinearL);
		assertTrue(toast("请先登录再收藏职位"));
		open(d, R.id.job_detail_toudi_LinearL, LoginActivity.class);

		PracticeActivity p = Robolectric.buildActivity(PracticeActivity.class).setup().get();
		ListView pl = (ListView) p.findViewById(R.id.listView_practice);
		shows(pl, "软件测试实习生", "会计实习生", "嵌入式开发实习生");
		shadowOf(pl).performItemClick(0);
		PracticedetailActivity pd = next(p, PracticedetailActivity.class);
		click(pd, R.id.job_detail_collect_LinearL);
		assertTrue(toast("请先登录再收藏职位"));

		JZXXActivity jz = open(main, R.id.jzxx, JZXXActivity.class);
		ListView jl = (ListView) jz.findViewById(R.id.resultlist);
		shows(jl, "初中数学家教", "超市周末促销员", "餐厅服务员（月结）");
		shadowOf(jl).performItemClick(0);
		JZDetailActivity jd = next(jz, JZDetailActivity.class);
		see(jd, "***********");// 未登录看不到电话
		// The call button opens login with toflag "10" in its intent.
		assertEquals("10", open(jd, R.id.btncall, LoginActivity.class).getIntent().getStringExtra("toflag"));
	}

	@Test
	public void incompleteResumeGetsNoMatches() {
		MainActivity main = login("13800000024");
		// The match tab must show the resume prompt, hide the match view and make the pay filter
		// unclickable.
		ListView tab = matchTab(main);
		MyschoolnewActivity s = (MyschoolnewActivity) tab.getContext();
		assertTrue(Ui.waitFor(() -> s.findViewById(R.id.match_me_tocst).getVisibility() == View.VISIBLE));
		assertEquals("请先完善简历（求职意向、教育经历），再为您匹配岗位", text(s, R.id.match_me_tocst));
		assertEquals(View.GONE, s.findViewById(R.id.View_matchme).getVisibility());
		assertFalse(s.findViewById(R.id.xz_select_job_payrange).isClickable());
	}
}
