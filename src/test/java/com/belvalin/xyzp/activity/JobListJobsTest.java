/*
 * Robolectric tests that walk each job list from the main screen against a stub server: full-time,
 * internship, trainee, part-time, matched-to-me and collected jobs. Each test logs in or goes home
 * through the statically imported Ui helpers and opens a list screen. It waits for the exact
 * titles, narrows the list with a picker, then clicks a row and checks the detail screen. Where a
 * test delivers or collects, it reads the stub server's user record back to prove the action was
 * stored. The small helpers wrap the waiting and list reading that every test repeats.
 */
package com.belvalin.xyzp.activity;

import static com.belvalin.xyzp.Ui.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.belvalin.stub.StubServer;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.Ui;
import com.belvalin.xyzp.bean.Position;
import com.belvalin.xyzp.fragment.JZitems;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 全职、实习、见习、兼职、与我匹配、收藏，各从主界面走一遍 */
@RunWith(RobolectricTestRunner.class)
public class JobListJobsTest {

	/**
	 * Runs once before any test in the class, so every login, list and delivery request has a
	 * backend to answer.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	// ---- 用户的操作 ----

	static void see(Activity a, String t) {
		// Polls until t is among the activity's texts, and uses t itself as the failure message so
		// a missing text names itself.
		assertTrue(t, Ui.waitFor(() -> Ui.texts(a).contains(t)));
	}

	/** 列表里的职位名 */
	static List<String> names(ListView lv) {
		List<String> r = new ArrayList<String>();
		// The adapter check sits in the loop condition so a list that has not received data yet
		// yields an empty result instead of throwing, which lets shows keep polling.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			// A Position row gives its job name; any other row is cast to JZitems for its title,
			// so a third item type would throw ClassCastException.
			r.add(o instanceof Position ? ((Position) o).getJob() : ((JZitems) o).getTitle());
		}
		return r;
	}

	/** 选择页某一级列着的名字 */
	static List<Object> levelNames(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		List<Object> r = new ArrayList<Object>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each picker item is a map whose visible label is under "name"; there is no
			// null-adapter guard, so this must only run once the level list is filled.
			r.add(((Map<?, ?>) lv.getAdapter().getItem(i)).get("name"));
		}
		return r;
	}

	/**
	 * Waits for the exact ordered title list, then asserts again so that a timeout reports the
	 * expected and actual lists instead of a bare false.
	 */
	static void shows(ListView lv, String... want) {
		Ui.waitFor(() -> names(lv).equals(asList(want)));
		assertEquals(asList(want), names(lv));
	}

	/** 我的学校 → 与我匹配页 */
	static ListView matchTab(MainActivity main) {
		// Opens the school page and clicks the fourth radio button (index 3); the matched list
		// only exists after that click, hence the wait before it is returned.
		MyschoolnewActivity s = open(main, R.id.joinTV, MyschoolnewActivity.class);
		((RadioGroup) s.findViewById(R.id.radioGroup1)).getChildAt(3).performClick();
		assertTrue(Ui.waitFor(() -> s.findViewById(R.id.listView_matchme) != null));
		return (ListView) s.findViewById(R.id.listView_matchme);
	}

	// ---- 各项工作 ----

	@Test
	public void fullTimeJobs() throws Exception {
		MainActivity main = login("13800000023");
		FulltimeActivity ft = open(main, R.id.qzgw, FulltimeActivity.class);
		ListView lv = (ListView) ft.findViewById(R.id.listView_fulltime);
		shows(lv, "Java开发工程师", "Android开发工程师", "柜员", "销售代表");
		// The 3000-5000 pay range drops the two developer jobs and keeps the other two in order;
		// the chosen range is echoed in the job_pay label.
		pick(ft, R.id.xz_select_job_payrange, "3000-5000");
		shows(lv, "柜员", "销售代表");
		assertEquals("3000-5000", text(ft, R.id.job_pay));
		shadowOf(lv).performItemClick(0);
		FulltimedetailActivity d = next(ft, FulltimedetailActivity.class);
		see(d, "重庆市渝中区解放碑营业部");
		click(d, R.id.job_detail_toudi_LinearL);
		assertTrue(toast("投递成功"));
		// Checked on the server side: user record 10023 must hold exactly one delivery with type
		// "2" and objid "3", so a duplicate submission fails the count.
		assertEquals(1, count(user("id", "10023"), "deliveries", "type", "2", "objid", "3"));
		click(d, R.id.xz_share);
		// Sharing hands off to the system chooser rather than to a specific app.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(d).getNextStartedActivity().getAction());
		see(open(d, R.id.job_detail_company_logo, CompanyhomeActivity.class), "长江银行重庆分行");
	}

	@Test
	public void internshipPosts() {
		home();
		// 清单里声明了，应用里没有入口：直接打开
		PracticeActivity p = Robolectric.buildActivity(PracticeActivity.class).setup().get();
		ListView lv = (ListView) p.findViewById(R.id.listView_practice);
		shows(lv, "软件测试实习生", "会计实习生", "嵌入式开发实习生");
		// The three values walk the three-level major picker: category, subcategory, then "不限" for
		// the last level, leaving only the accounting intern.
		pick(p, R.id.xz_select_job_Schoolmajor, "管理学", "工商管理类", "不限");
		shows(lv, "会计实习生");
		assertEquals("工商管理类", text(p, R.id.job_schoolmajor));
		// 再打开专业：停在上次选的 管理学 → 工商管理类
		Activity again = Robolectric.buildActivity(SelectThreeLevelActivity.class, startWhen(p, R.id.xz_select_job_Schoolmajor, x -> true)).setup().get();
		assertTrue(levelNames(again, R.id.twoLevellist).contains("工商管理类"));
		assertTrue(levelNames(again, R.id.threeLevellist).contains("会计学"));
		shadowOf(lv).performItemClick(0);
		see(next(p, PracticedetailActivity.class), "协助整理凭证和报表。");
	}

	@Test
	public void traineePosts() {
		MainActivity main = home();
		NoviciateActivity n = open(main, R.id.jxgw, NoviciateActivity.class);
		ListView lv = (ListView) n.findViewById(R.id.listView_noviciate);
		shows(lv, "管培生（见习）", "电子工程师见习岗", "新媒体运营见习岗");
		// Same three-level walk for job type: technology, hardware, then any, which leaves only
		// the electronics trainee post.
		pick(n, R.id.xz_select_jobtypeL, "技术", "硬件", "不限");
		shows(lv, "电子工程师见习岗");
		shadowOf(lv).performItemClick(0);
		see(next(n, NoviciatedetailActivity.class), "协助完成产品硬件测试。");
	}

	@Test
	public void partTimeJobs() throws Exception {
		MainActivity main = login("13800000023");
		JZXXActivity jz = open(main, R.id.jzxx, JZXXActivity.class);
		ListView lv = (ListView) jz.findViewById(R.id.resultlist);
		shows(lv, "初中数学家教", "超市周末促销员", "餐厅服务员（月结）");
		// Daily pay removes the monthly-paid restaurant job; the job-type filter then narrows the
		// list to the promoter.
		pick(jz, R.id.salarylayout, "日结");
		shows(lv, "初中数学家教", "超市周末促销员");
		pick(jz, R.id.jobtypelayout, "促销");
		shows(lv, "超市周末促销员");
		assertEquals("促销", text(jz, R.id.jobtype));
		shadowOf(lv).performItemClick(0);
		JZDetailActivity d = next(jz, JZDetailActivity.class);
		see(d, "023-67770002");
		assertEquals("120元/天", text(d, R.id.salary));
		click(d, R.id.toudiResume);
		assertTrue(toast("投递成功"));
		// A part-time delivery is stored with type "1" and objid "12", unlike the type "2"
		// delivery in the full-time test.
		assertEquals(1, count(user("id", "10023"), "deliveries", "type", "1", "objid", "12"));

		// 未登录看详情，从投递简历登录回来再拨打电话：拨的是号码，不是打码的星号
		logout();
		// After logout, a fresh home screen opens the list; row 1 is the same promoter job, whose
		// detail is now first shown to a logged-out user.
		JZXXActivity out = open(home(), R.id.jzxx, JZXXActivity.class);
		ListView ol = (ListView) out.findViewById(R.id.resultlist);
		shows(ol, "初中数学家教", "超市周末促销员", "餐厅服务员（月结）");
		shadowOf(ol).performItemClick(1);
		JZDetailActivity masked = next(out, JZDetailActivity.class);
		see(masked, "120元/天");
		// The login is started from the deliver-resume button, so the same detail page comes back
		// logged in before the call button is pressed.
		login(masked, R.id.toudiResume, "13800000023");
		click(masked, R.id.btncall);
		assertEquals("tel:023-67770002", shadowOf(masked).getNextStartedActivity().getDataString());
	}

	@Test
	public void jobsMatchedToMe() {
		MainActivity main = login("13800000023");
		click(main, R.id.two_main);
		// The second tab builds its content after the click, so the matched-jobs entry must exist
		// before it can be opened.
		assertTrue(Ui.waitFor(() -> main.findViewById(R.id.yuwopipei) != null));
		MatchmeActivity m = open(main, R.id.yuwopipei, MatchmeActivity.class);
		ListView lv = (ListView) m.findViewById(R.id.listView_matchme);
		// 会计学专业匹配财务类岗位，求职意向嵌入式匹配硬件类岗位
		shows(lv, "会计实习生", "管培生（见习）", "电子工程师见习岗", "嵌入式开发实习生", "柜员", "销售代表");
		pick(m, R.id.xz_select_job_payrange, "3000-5000");
		// The 3000-5000 range keeps four of the six matched jobs.
		shows(lv, "管培生（见习）", "嵌入式开发实习生", "柜员", "销售代表");
		// The list mixes job kinds, and each row opens the detail screen of its own kind; row 0
		// here is a trainee post.
		shadowOf(lv).performItemClick(0);
		see(next(m, NoviciatedetailActivity.class), "轮岗学习银行各项业务。");

		ListView tab = matchTab(main);
		shows(tab, "会计实习生", "管培生（见习）", "电子工程师见习岗", "嵌入式开发实习生", "柜员", "销售代表");
		// Row 4 is a full-time job; the starting activity comes from the list's context because
		// matchTab returns only the list.
		shadowOf(tab).performItemClick(4);
		see(next((Activity) tab.getContext(), FulltimedetailActivity.class), "办理柜面业务，服务客户。");
	}

	@Test
	public void collectedJobs() {
		MainActivity main = login("13800000023");
		FulltimeActivity ft = open(main, R.id.qzgw, FulltimeActivity.class);
		ListView lv = (ListView) ft.findViewById(R.id.listView_fulltime);
		shows(lv, "Java开发工程师", "Android开发工程师", "柜员", "销售代表");
		shadowOf(lv).performItemClick(1);
		FulltimedetailActivity d = next(ft, FulltimedetailActivity.class);
		see(d, "负责公司移动端应用的开发与维护。");
		click(d, R.id.job_detail_collect_LinearL);
		assertTrue(toast("收藏成功"));
		assertEquals("已收藏", text(d, R.id.job_detail_collect_text));

		// Clicking the fourth bottom tab returns the activity, and the collection row is opened
		// from it.
		CollectionpositionActivity c = open(click(main, R.id.four_main), R.id.mine_myconllent, CollectionpositionActivity.class);
		ListView cl = (ListView) c.findViewById(R.id.listView_collection_position);
		shows(cl, "Android开发工程师");
		shadowOf(cl).performItemClick(0);
		FulltimedetailActivity again = next(c, FulltimedetailActivity.class);
		see(again, "负责公司移动端应用的开发与维护。");
		// A new detail instance opened from the collection must still read as collected.
		assertEquals("已收藏", text(again, R.id.job_detail_collect_text));
	}
}
