/*
 * Robolectric tests for keyword search and internship management, run against StubServer. Search
 * tests log in through the home screen's search icon, submit keywords with the keyboard send
 * action, and check results per category button, page growth on pull-up and the stored keyword
 * history shown when the field is tapped. Internship tests each create a fresh student with
 * student(), which appends a school's jobs, applications and a user to the stub's live data so
 * tests don't share records, then open SxMainActivity and follow its intents into the detail,
 * search, company job list and assessment pages. Results are handed back with Ui.back, and
 * server-side effects are checked by reading the user's records from StubServer.data().
 */
package com.belvalin.xyzp.activity;

import static com.belvalin.xyzp.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 搜索与实习管理 */
@RunWith(RobolectricTestRunner.class)
public class SearchSxJobsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	// ---- 搜索 ----

	/** 首页 → 搜索图标 → 登录 → SearchActivity */
	static SearchActivity search() {
		// Logging out first makes the search icon pass through login before SearchActivity opens.
		logout();
		return next(login(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.map_turn, "13800000000"), SearchActivity.class);
	}

	static void type(Activity a, String kw) {
		EditText e = (EditText) a.findViewById(R.id.searchview);
		e.setText(kw);
		// The text is set before the send action, so the submit sees the new keyword.
		e.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	@Test
	public void searchListsTalksAndOpensDetail() {
		SearchActivity s = search();
		ListView lv = (ListView) s.findViewById(R.id.resultlist);
		type(s, "山城大学");
		assertTrue(Ui.waitFor(() -> lv.getCount() == 2));
		assertEquals("云帆科技2027校园宣讲会 山城大学 2027-03-10 14:00 山城大学第一教学楼101", row(lv, 0));
		// A null view is enough for the item listener; position 1 is the second talk, whose detail
		// page must then load its title.
		lv.performItemClick(null, 1, 0);
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(XuanjiangDetailActivity.class.getName(), i.getComponent().getClassName());
		XuanjiangDetailActivity x = Robolectric.buildActivity(XuanjiangDetailActivity.class, i).setup().get();
		assertTrue(Ui.waitFor(() -> Ui.texts(x).contains("长江银行重庆分行校园宣讲会")));
	}

	/** 每一类按同一关键字各查各的；职位每行点开它自己类型的详情 */
	@Test
	public void eachKindSearchesItsOwnList() {
		SearchActivity s = search();
		ListView lv = (ListView) s.findViewById(R.id.resultlist);
		type(s, "云帆");
		assertTrue(Ui.waitFor(() -> lv.getCount() == 1 && row(lv, 0).contains("云帆科技2027校园宣讲会")));
		// The same keyword is searched again under each category: radio1 lists campus projects,
		// radio3 companies and radio2 jobs.
		s.findViewById(R.id.radio1).performClick();
		assertTrue(Ui.waitFor(() -> lv.getCount() == 1 && row(lv, 0).contains("云帆科技“启航计划”校招项目")));
		s.findViewById(R.id.radio3).performClick();
		assertTrue(Ui.waitFor(() -> lv.getCount() == 1 && row(lv, 0).contains("重庆云帆科技有限公司")));
		lv.performItemClick(null, 0, 0);
		Intent c = shadowOf(s).getNextStartedActivity();
		assertEquals(CompanyhomeActivity.class.getName(), c.getComponent().getClassName());
		// The company row passes its id "1" to the company home.
		assertEquals("1", c.getStringExtra("id"));
		s.findViewById(R.id.radio2).performClick();
		assertTrue(Ui.waitFor(() -> lv.getCount() == 3 && row(lv, 0).contains("Java开发工程师")));
		type(s, "银行");// 柜员（全职）、会计实习生（实习）、管培生（见习）
		assertTrue(Ui.waitFor(() -> lv.getCount() == 3 && row(lv, 0).contains("柜员")));
		lv.performItemClick(null, 0, 0);
		assertEquals(FulltimedetailActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		// Position 2 is the noviciate job, so it opens the noviciate detail with id "8".
		lv.performItemClick(null, 2, 0);
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(NoviciatedetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("8", i.getStringExtra("id"));
		// 每页 7 条，上拉接着下一页；重选类别、键盘或历史里的新关键字都从第一页查起
		type(s, "有限公司");
		// Pages hold 7 rows: the first query gives 7, and a pull-up appends the 3 remaining
		// matches for 10.
		assertTrue(Ui.waitFor(() -> lv.getCount() == 7));
		pullUp(lv);
		assertTrue(Ui.waitFor(() -> lv.getCount() == 10));
		s.findViewById(R.id.radio2).performClick();
		// Choosing the category again restarts at page 1, so the list drops back to 7 rather than
		// growing.
		assertTrue(Ui.waitFor(() -> lv.getCount() == 7));
		pullUp(lv);
		type(s, "银行");
		assertTrue(Ui.waitFor(() -> lv.getCount() == 3));
		type(s, "有限公司");
		assertTrue(Ui.waitFor(() -> lv.getCount() == 7));
		pullUp(lv);
		// Tapping the field swaps the list to history; row 1 is the bank keyword, and clicking it
		// runs that search from page 1.
		s.findViewById(R.id.searchview).performClick();
		assertEquals("银行", row(lv, 1));
		lv.performItemClick(null, 1, 0);
		assertTrue(Ui.waitFor(() -> lv.getCount() == 3 && row(lv, 0).contains("柜员")));
	}

	/** 搜过的关键字存为历史，下次打开搜索点输入框再给出；点一条重新搜，“清空历史记录”清掉全部 */
	@Test
	public void historyIsOfferedAgainAndCleared() {
		SearchActivity s = search();
		ListView lv = (ListView) s.findViewById(R.id.resultlist);
		type(s, "云帆");
		assertTrue(Ui.waitFor(() -> lv.getCount() == 1));
		// The padded keyword is expected back trimmed in the history below.
		type(s, " 银行 ");
		assertTrue(Ui.waitFor(() -> row(lv, 0).contains("长江银行重庆分行校园宣讲会")));
		type(s, "云帆");
		assertTrue(Ui.waitFor(() -> row(lv, 0).contains("云帆科技2027校园宣讲会")));
		s.finish();
		SearchActivity s2 = open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.map_turn, SearchActivity.class);
		ListView lv2 = (ListView) s2.findViewById(R.id.resultlist);
		s2.findViewById(R.id.searchview).performClick();
		// The expected order fits new keywords going to the top while a repeated one keeps its
		// place: the first keyword, then the trimmed bank keyword above it, and the repeat changes
		// nothing; the clear entry comes last.
		assertEquals(List.of("银行", "云帆", "清空历史记录"), List.of(row(lv2, 0), row(lv2, 1), row(lv2, 2)));
		assertEquals(3, lv2.getCount());
		lv2.performItemClick(null, 0, 0);
		assertEquals("银行", ((EditText) s2.findViewById(R.id.searchview)).getText().toString());
		assertTrue(Ui.waitFor(() -> row(lv2, 0).contains("长江银行重庆分行校园宣讲会")));
		s2.findViewById(R.id.searchview).performClick();
		// Position 2 is the clear-history entry; the list empties and stays empty when the field
		// is tapped again.
		lv2.performItemClick(null, 2, 0);
		assertEquals(0, lv2.getCount());
		s2.findViewById(R.id.searchview).performClick();
		assertEquals(0, lv2.getCount());
	}

	/** 空关键字不搜也不记；查无结果时列表为空，关键字照样记入历史 */
	@Test
	public void emptyKeywordDoesNothingAndNoMatchShowsEmptyList() {
		SearchActivity s = search();
		ListView lv = (ListView) s.findViewById(R.id.resultlist);
		type(s, "   ");
		// The absence of a search can't be polled for, so a fixed wait comes before checking that
		// no adapter was ever set.
		Ui.settle(300);// 不该有回答：等一会儿再看
		assertNull(lv.getAdapter());
		s.findViewById(R.id.searchview).performClick();
		assertNull(lv.getAdapter());
		type(s, "火星公司");
		assertTrue(Ui.waitFor(() -> lv.getAdapter() != null));
		// A search with no match still sets an adapter, with zero rows, and the keyword still goes
		// into history.
		assertEquals(0, lv.getCount());
		s.findViewById(R.id.searchview).performClick();
		assertEquals("火星公司", row(lv, 0));
	}

	// ---- 实习管理 ----

	static int seq;

	/** 新学生，在一所新学校，企业1在该校有 n 个实习岗位；apply 为他已有申请的状态（每个岗位一个）。返回 {手机号, 首个岗位id} */
	static String[] student(int n, String... apply) throws Exception {
		// Job ids are "77", the counter and a two-digit index, e.g. counter 3 gives 77300 and
		// 77301; the first is returned, and application i points at job i.
		String no = String.valueOf(++seq), school = "s" + no, job = "77" + no + "00";
		JSONArray jobs = StubServer.data().getJSONArray("sxjobs"), ap = new JSONArray();
		for (int i = 0; i < n; i++) {
			// Job creation dates fall by one day per index, so job 0 is the newest.
			jobs.put(new JSONObject().put("id", "77" + no + String.format("%02d", i)).put("companyid", "1").put("schoolid", school)
					.put("jobname", "实习岗" + no + "-" + i).put("jobrequired", "要求" + i).put("jobgender", "0").put("jobnumber", "2")
					.put("jobcreatedate", "2026-11-" + String.format("%02d", 28 - i) + " 09:00:00").put("jobplaceread", "大学城"));
		}
		for (int i = 0; i < apply.length; i++) {
			ap.put(new JSONObject().put("applyid", "88" + no + i).put("sxjobid", "77" + no + String.format("%02d", i))
					.put("applystatus", apply[i]).put("applydate", "2026-12-01 10:00:00"));
		}
		// The counter is zero-padded to four digits to complete the phone number used as username.
		String phone = "1770000" + String.format("%04d", seq);
		// The user links to the new school and the application list built above; tests add further
		// records to this object later.
		StubServer.data().getJSONArray("users").put(new JSONObject().put("id", "6" + no).put("username", phone).put("objectid", "5" + no)
				.put("pwd", "e10adc3949ba59abbe56e057f20f883e").put("name", "实习生" + no).put("school", school).put("sxapply", ap));
		return new String[] {phone, job};
	}

	static JSONObject applyOf(String phone, int i) throws Exception {
		// Reads the stub's live record, so changes made by the app through the server become
		// visible here.
		return user("username", phone).getJSONArray("sxapply").getJSONObject(i);
	}

	/** 首页 → 实习岗位 → 登录 → 回首页再点实习岗位 → SxMainActivity，等数据到达 */
	static SxMainActivity sxMain(String phone) {
		logout();
		// Login leads back to MainActivity, and only the second sxgw click opens SxMainActivity;
		// layout is forced because ListView.getChildAt returns nothing until children are laid
		// out.
		MainActivity main = next(login(laidOut(home()), R.id.sxgw, phone), MainActivity.class);
		SxMainActivity a = open(laidOut(main), R.id.sxgw, SxMainActivity.class);
		// The search bar turning visible marks the arrival of the page data; the layout pass after
		// it builds the group rows.
		assertTrue(Ui.waitFor(() -> a.findViewById(R.id.xz_sx_main_search).getVisibility() == View.VISIBLE));
		layout(a.getWindow().getDecorView());
		return a;
	}

	static MainActivity laidOut(MainActivity main) {
		layout(main.getWindow().getDecorView());
		return main;
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** 实习主页列出本校企业的实习岗位；点开一个岗位申请，回来后显示这条申请和它的状态 */
	@Test
	public void applyForInternshipFromMainPage() throws Exception {
		String[] st = student(2);
		SxMainActivity a = sxMain(st[0]);
		// A student with no applications sees neither the application list nor the current
		// application bar.
		assertFalse(shown(a, R.id.sx_main_applylist));
		assertFalse(shown(a, R.id.sx_main_applynow));
		ListView groups = (ListView) a.findViewById(R.id.sx_main_joblist_groupbycompany);
		View g = groups.getChildAt(0);
		assertEquals("重庆云帆科技有限公司", ((TextView) g.findViewById(R.id.sx_main_joblist_companyname)).getText().toString());
		ListView jobs = (ListView) g.findViewById(R.id.sx_main_joblist_groupbycompany);
		assertEquals(2, jobs.getCount());
		jobs.performItemClick(null, 0, 0);
		// The detail page is started for a result, so it is built by hand from that intent.
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		SxJobdetailActivity d = Robolectric.buildActivity(SxJobdetailActivity.class, i).setup().get();
		assertEquals("实习岗" + seq + "-0", text(d, R.id.job_detail_jobname));
		assertEquals("申请岗位", text(d, R.id.job_detail_throw_sx));
		d.findViewById(R.id.job_detail_toudi_LinearL).performClick();
		assertTrue(Ui.waitFor(() -> text(d, R.id.job_detail_throw_sx).equals("撤销申请")));
		// Status "0" shows as applied; the other tests use "1" passed, "2" rejected, "3" withdrawn
		// and "4" signed.
		assertEquals("0", applyOf(st[0], 0).getString("applystatus"));
		click(d, R.id.back_detail);
		// Leaving the detail returns its result to the main page, which then reloads and shows the
		// new application.
		back(d, a);
		assertTrue(Ui.waitFor(() -> shown(a, R.id.sx_main_applynow)));
		assertEquals("实习岗" + seq + "-0", text(a, R.id.sx_myapply_jobname));
		assertEquals("已申请", text(a, R.id.sx_myapply_stutas));
		assertTrue(shown(a, R.id.sx_apply_cancle));
		// An application row is job name, status, company and the first ten characters of the
		// application date.
		assertEquals("实习岗" + seq + "-0 已申请 重庆云帆科技有限公司 " + applyOf(st[0], 0).getString("applydate").substring(0, 10),
				row((ListView) a.findViewById(R.id.sx_main_applylistView), 0));
	}

	/** 撤销进行中的申请：服务端状态变为已撤销，当前申请栏收起，列表里显示“已撤销” */
	@Test
	public void withdrawChangesTheState() throws Exception {
		String[] st = student(2, "0");
		SxMainActivity a = sxMain(st[0]);
		assertEquals("已申请", text(a, R.id.sx_myapply_stutas));
		a.findViewById(R.id.sx_apply_cancle).performClick();
		assertTrue(Ui.waitFor(() -> !shown(a, R.id.sx_main_applynow)));
		assertEquals("3", applyOf(st[0], 0).getString("applystatus"));
		assertEquals("撤销成功，您可以重新申请实习岗位了！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(row((ListView) a.findViewById(R.id.sx_main_applylistView), 0).contains("已撤销"));
	}

	/** 当前申请栏显示最后一条未被拒、未撤销的申请；被拒、已通过都不能撤销 */
	@Test
	public void currentApplicationSkipsRejectedOnes() throws Exception {
		// Job 0 has a passed application and job 1 a rejected one; the bar shows the passed one,
		// without a withdraw button.
		String phone = student(3, "1", "2")[0];
		JSONArray jobs = StubServer.data().getJSONArray("sxjobs");// 本校另四家企业各一个岗位
		// Copies this student's last job under four new ids and companies 2 to 5, giving five
		// company groups for the same school.
		for (int c = 2; c <= 5; c++) jobs.put(new JSONObject(jobs.getJSONObject(jobs.length() - 1).toString()).put("id", "79" + seq + c).put("companyid", String.valueOf(c)));
		SxMainActivity a = sxMain(phone);
		ListView groups = (ListView) a.findViewById(R.id.sx_main_joblist_groupbycompany);
		assertEquals(5, groups.getCount());
		assertTrue(full(groups));// 页面往下滚就能看到每家企业
		assertEquals("实习岗" + seq + "-0", text(a, R.id.sx_myapply_jobname));
		assertEquals("已通过", text(a, R.id.sx_myapply_stutas));
		assertFalse(shown(a, R.id.sx_apply_cancle));
		ListView lv = (ListView) a.findViewById(R.id.sx_main_applylistView);
		// The second space-separated field of each application row is its status.
		assertEquals(List.of("已通过", "被拒绝"), List.of(row(lv, 0).split(" ")[1], row(lv, 1).split(" ")[1]));
	}

	/** 详情页：已通过的申请只提示；人数已满先确认；已有进行中的申请时服务端拒绝再申请 */
	@Test
	public void detailChecksStatusAndHeadCount() throws Exception {
		String[] st = student(2, "1");
		// The id of this student's second job, one more than the first, e.g. 77401 after 77400.
		String full = String.valueOf(Long.parseLong(st[1]) + 1);
		String[] other = student(0);
		// A second student's open application with job capacity set to 1 makes that job full.
		user("username", other[0]).getJSONArray("sxapply").put(new JSONObject().put("applyid", "99" + seq).put("sxjobid", full).put("applystatus", "0"));
		for (int i = 0; i < StubServer.data().getJSONArray("sxjobs").length(); i++) {
			JSONObject x = StubServer.data().getJSONArray("sxjobs").getJSONObject(i);
			if (x.getString("id").equals(full)) x.put("jobnumber", "1");
		}
		SxMainActivity a = sxMain(st[0]);
		((ListView) a.findViewById(R.id.sx_main_applylistView)).performItemClick(null, 0, 0);
		SxJobdetailActivity d = Robolectric.buildActivity(SxJobdetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("已通过", text(d, R.id.job_detail_throw_sx));
		d.findViewById(R.id.job_detail_toudi_LinearL).performClick();
		assertEquals("已通过学校审核", ShadowToast.getTextOfLatestToast());
		// The first company group's inner list, where position 1 is the full job.
		ListView jobs = (ListView) ((ListView) a.findViewById(R.id.sx_main_joblist_groupbycompany)).getChildAt(0).findViewById(R.id.sx_main_joblist_groupbycompany);
		jobs.performItemClick(null, 1, 0);
		SxJobdetailActivity d2 = Robolectric.buildActivity(SxJobdetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("1人", text(d2, R.id.job_persons_number));
		d2.findViewById(R.id.job_detail_toudi_LinearL).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前申请人数已超过岗位需求人数，确认投递？", shadowOf(dlg).getMessage().toString());
		// Confirming sends the application; the stub refuses it because this student already holds
		// one, and the button keeps its apply text.
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Ui.waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals("您已有进行中的实习申请，请先撤销")));
		assertEquals("申请岗位", text(d2, R.id.job_detail_throw_sx));
	}

	/** 实习岗位搜索：按关键字列出本校岗位，上拉翻页，新关键字从头搜；空关键字不搜；从结果申请后，结果“1”一路带回主页并刷新 */
	@Test
	public void searchInternshipsAndApply() throws Exception {
		// Eight jobs give one page of 7 and a second page of 1.
		String[] st = student(8);
		SxMainActivity a = sxMain(st[0]);
		a.findViewById(R.id.sx_gotosearch).performClick();
		Intent si = shadowOf(a).getNextStartedActivityForResult().intent;
		SxSearchActivity s = Robolectric.buildActivity(SxSearchActivity.class, si).setup().get();
		ListView lv = (ListView) s.findViewById(R.id.resultlist);
		type(s, " ");
		Ui.settle(300);// 不该有回答：等一会儿再看
		assertEquals(0, lv.getCount());
		type(s, "实习岗" + seq + "-");
		assertTrue(Ui.waitFor(() -> lv.getCount() == 7));
		pullUp(lv);
		assertTrue(Ui.waitFor(() -> lv.getCount() == 8));
		type(s, "没有的岗位");
		assertTrue(Ui.waitFor(() -> lv.getCount() == 0));
		type(s, "实习岗" + seq + "-2");
		assertTrue(Ui.waitFor(() -> lv.getCount() == 1));
		// The day of job 2 is 28 minus its index, and the place is the one set by student().
		assertEquals("实习岗" + seq + "-2 2026-11-26 重庆云帆科技有限公司 大学城", row(lv, 0));
		type(s, "实习岗" + seq + "-");
		assertTrue(Ui.waitFor(() -> lv.getCount() == 7));
		pullUp(lv);
		// The pull-up before this click leaves the list at 8 rows; position 2 is job 2, which the
		// main page must show as current at the end.
		lv.performItemClick(null, 2, 0);
		Intent di = shadowOf(s).getNextStartedActivityForResult().intent;
		SxJobdetailActivity d = Robolectric.buildActivity(SxJobdetailActivity.class, di).setup().get();
		d.findViewById(R.id.job_detail_toudi_LinearL).performClick();
		assertTrue(Ui.waitFor(() -> text(d, R.id.job_detail_throw_sx).equals("撤销申请")));
		click(d, R.id.back_detail);
		back(d, s);
		// Returning from the detail reloads the results from page 1, so the count is 7 again with
		// no duplicated rows.
		assertTrue(Ui.waitFor(() -> lv.getCount() == 7));// 从第一页重新列出，没有重复的行
		// Cancel hands the result back to the main page, which refreshes its current application.
		click(s, R.id.cancel);
		back(s, a);
		assertTrue(Ui.waitFor(() -> shown(a, R.id.sx_main_applynow)));
		assertEquals("实习岗" + seq + "-2", text(a, R.id.sx_myapply_jobname));
	}

	/** 企业岗位多于 3 个时主页整行列出 3 个并给“更多”；“更多”里每页 10 个，上拉加载下一页 */
	@Test
	public void companyJobsPageByTen() throws Exception {
		// With eleven jobs the main page group shows only three and a more link; the full list
		// then loads ten, and a pull-up appends the eleventh.
		SxMainActivity a = sxMain(student(11)[0]);
		View g = ((ListView) a.findViewById(R.id.sx_main_joblist_groupbycompany)).getChildAt(0);
		ListView jobs = (ListView) g.findViewById(R.id.sx_main_joblist_groupbycompany);
		assertEquals(3, jobs.getCount());
		assertTrue(full(jobs));
		g.findViewById(R.id.sx_moreL).performClick();
		SxjoblistgroupbycompanyActivity c = next(a, SxjoblistgroupbycompanyActivity.class);
		ListView lv = (ListView) c.findViewById(R.id.listView_fulltime);
		assertTrue(Ui.waitFor(() -> lv.getCount() == 10));
		assertEquals("实习岗" + seq + "-0", row(lv, 0).split(" ")[0]);
		pullUp(lv);
		assertTrue(Ui.waitFor(() -> lv.getCount() == 11));
		// The job with index 10 is the only row on the second page.
		assertEquals("实习岗" + seq + "-10", row(lv, 10).split(" ")[0]);
	}

	/** 签约后可写实习评价：少于 4 个字、多于 200 个字都不提交；保存后带回“1”，主页刷新出这条评价 */
	@Test
	public void assessmentIsCheckedSavedAndShown() throws Exception {
		// A signed application with one earlier assessment for company 1 lets the assessment list
		// and add button show.
		String[] st = student(1, "4");
		user("username", st[0]).put("assessments", new JSONArray().put(new JSONObject().put("companyid", "1").put("content", "早先的评价").put("assessmentdate", "2026-12-01")));
		SxMainActivity a = sxMain(st[0]);
		assertEquals("已签约", text(a, R.id.sx_myapply_stutas));
		assertTrue(shown(a, R.id.sx_main_assessmentlist));
		ListView lv = (ListView) a.findViewById(R.id.sx_main_assessmentlistView);
		assertEquals(1, lv.getCount());
		a.findViewById(R.id.sx_apply_assessment_add).performClick();
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		SxAssessmentAddActivity e = Robolectric.buildActivity(SxAssessmentAddActivity.class, i).setup().get();
		assertEquals("重庆云帆科技有限公司", text(e, R.id.sx_main_joblist_companyname));
		EditText et = (EditText) e.findViewById(R.id.self_introduction);
		// The spaces pad the text to four characters, yet it is rejected, so the minimum length
		// ignores the surrounding spaces.
		et.setText(" 很好 ");
		e.findViewById(R.id.common_achieve_id).performClick();
		assertEquals("请输入4个字以上的投诉内容", ShadowToast.getTextOfLatestToast());
		// 201 characters is one over the maximum.
		et.setText("好".repeat(201));
		e.findViewById(R.id.common_achieve_id).performClick();
		assertEquals("请输入200个字以下的投诉内容", ShadowToast.getTextOfLatestToast());
		et.setText("带教老师认真负责");
		e.findViewById(R.id.common_achieve_id).performClick();
		// A valid save finishes the page and sets result "1", which makes the main page reload its
		// assessments.
		assertTrue(Ui.waitFor(e::isFinishing));
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", shadowOf(e).getResultIntent().getStringExtra("result"));
		back(e, a);
		assertTrue(Ui.waitFor(() -> lv.getCount() == 2));
		assertTrue(row(lv, 1).contains(" 带教老师认真负责"));
		assertTrue(full(lv));// 每条评价都整条显示
		// The new assessment is stored second in the user's record, under the company of the
		// signed job.
		assertEquals("1", user("username", st[0]).getJSONArray("assessments").getJSONObject(1).getString("companyid"));
	}
}
