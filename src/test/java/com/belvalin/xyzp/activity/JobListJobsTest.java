package com.belvalin.xyzp.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvalin.stub.StubServer;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.Ui;
import com.belvalin.xyzp.bean.Position;
import com.belvalin.xyzp.fragment.JZitems;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** J8–J13：全职、实习、见习、兼职、与我匹配、收藏，各从主界面走一遍 */
@RunWith(RobolectricTestRunner.class)
public class JobListJobsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	// ---- 用户的操作 ----

	static MainActivity main() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Ui.settle(300);
		return m;
	}

	/** 种子账号（密码 123456）：23 号简历完整，24 号没填求职意向和教育经历 */
	static void login(String phone) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_username)).setText(phone);
		((EditText) a.findViewById(R.id.et_password)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		toast("登录成功");
	}

	static void toast(String t) {
		assertTrue(t, Ui.waitFor(() -> t.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
	}

	static <T extends Activity> T open(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void see(Activity a, String t) {
		assertTrue(t, Ui.waitFor(() -> Ui.texts(a).contains(t)));
	}

	/** 列表里的职位名 */
	static List<String> names(ListView lv) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			r.add(o instanceof Position ? ((Position) o).getJob() : ((JZitems) o).getTitle());
		}
		return r;
	}

	static void shows(ListView lv, String... want) {
		Ui.waitFor(() -> names(lv).equals(asList(want)));
		assertEquals(asList(want), names(lv));
	}

	/** 点筛选行，在选择页依次点各级的 names，把选择页的结果交回 */
	static void pick(Activity host, int row, String... names) {
		host.findViewById(row).performClick();
		Intent i = shadowOf(host).getNextStartedActivity();
		Class<? extends Activity> c = i.getComponent().getClassName().endsWith("OneLevelActivity")
				? SelectOneLevelActivity.class : SelectThreeLevelActivity.class;
		Activity p = Robolectric.buildActivity(c, i).setup().get();
		int[] lists = {R.id.oneLevellist, R.id.twoLevellist, R.id.threeLevellist};
		for (int k = 0; k < names.length; k++) {
			ListView lv = (ListView) p.findViewById(lists[k]);
			for (int n = 0; n < lv.getAdapter().getCount(); n++) {
				if (names[k].equals(((Map<?, ?>) lv.getAdapter().getItem(n)).get("name"))) {
					shadowOf(lv).performItemClick(n);
					break;
				}
			}
			Ui.settle(50);
		}
		assertTrue(p.isFinishing());
		shadowOf(host).receiveResult(i, Activity.RESULT_OK, shadowOf(p).getResultIntent());
	}

	/** 手指在列表上往上拉（先滚到底），松手后等加载 */
	static void pullUp(ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		Ui.settle(100);
		android.view.View p = (android.view.View) lv.getParent();
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 700, 0));
		for (int y = 680; y >= 0; y -= 20) {
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 0, 0));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
	}

	/** 服务器为该用户记下的投递条数 */
	static int deliveries(String userId, String type, String jobId) throws Exception {
		synchronized (StubServer.class) {
			int n = 0;
			for (int i = 0; i < StubServer.data().getJSONArray("users").length(); i++) {
				JSONObject u = StubServer.data().getJSONArray("users").getJSONObject(i);
				for (int k = 0; userId.equals(u.optString("id")) && u.has("deliveries") && k < u.getJSONArray("deliveries").length(); k++) {
					JSONObject d = u.getJSONArray("deliveries").getJSONObject(k);
					if (type.equals(d.optString("type")) && jobId.equals(d.optString("objid"))) n++;
				}
			}
			return n;
		}
	}

	/** 我的学校 → 与我匹配页 */
	static ListView matchTab(MainActivity main) {
		main.findViewById(R.id.joinTV).performClick();
		MyschoolnewActivity s = open(main, MyschoolnewActivity.class);
		((RadioGroup) s.findViewById(R.id.radioGroup1)).getChildAt(3).performClick();
		Ui.settle(300);
		return (ListView) s.findViewById(R.id.listView_matchme);
	}

	// ---- 各项工作 ----

	@Test
	public void fullTimeJobs() throws Exception {
		MainActivity main = main();
		login("13800000023");
		main.findViewById(R.id.qzgw).performClick();
		FulltimeActivity ft = open(main, FulltimeActivity.class);
		ListView lv = (ListView) ft.findViewById(R.id.listView_fulltime);
		shows(lv, "Java开发工程师", "Android开发工程师", "柜员", "销售代表");
		pick(ft, R.id.xz_select_job_payrange, "3000-5000");
		shows(lv, "柜员", "销售代表");
		assertEquals("3000-5000", text(ft, R.id.job_pay));
		shadowOf(lv).performItemClick(0);
		FulltimedetailActivity d = open(ft, FulltimedetailActivity.class);
		see(d, "重庆市渝中区解放碑营业部");
		d.findViewById(R.id.job_detail_toudi_LinearL).performClick();
		toast("投递成功");
		assertEquals(1, deliveries("10023", "2", "3"));
		d.findViewById(R.id.xz_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(d).getNextStartedActivity().getAction());
		d.findViewById(R.id.job_detail_company_logo).performClick();
		see(open(d, CompanyhomeActivity.class), "长江银行重庆分行");
	}

	@Test
	public void internshipPosts() {
		main();
		// 清单里声明了，应用里没有入口：直接打开
		PracticeActivity p = Robolectric.buildActivity(PracticeActivity.class).setup().get();
		ListView lv = (ListView) p.findViewById(R.id.listView_practice);
		shows(lv, "软件测试实习生", "会计实习生", "嵌入式开发实习生");
		pick(p, R.id.xz_select_job_Schoolmajor, "管理学", "工商管理类", "不限");
		shows(lv, "会计实习生");
		assertEquals("工商管理类", text(p, R.id.job_schoolmajor));
		shadowOf(lv).performItemClick(0);
		see(open(p, PracticedetailActivity.class), "协助整理凭证和报表。");
	}

	@Test
	public void traineePosts() {
		MainActivity main = main();
		main.findViewById(R.id.jxgw).performClick();
		NoviciateActivity n = open(main, NoviciateActivity.class);
		ListView lv = (ListView) n.findViewById(R.id.listView_noviciate);
		shows(lv, "管培生（见习）", "电子工程师见习岗", "新媒体运营见习岗");
		pick(n, R.id.xz_select_jobtypeL, "技术", "硬件", "不限");
		shows(lv, "电子工程师见习岗");
		shadowOf(lv).performItemClick(0);
		see(open(n, NoviciatedetailActivity.class), "协助完成产品硬件测试。");
	}

	@Test
	public void partTimeJobs() throws Exception {
		MainActivity main = main();
		login("13800000023");
		main.findViewById(R.id.jzxx).performClick();
		JZXXActivity jz = open(main, JZXXActivity.class);
		ListView lv = (ListView) jz.findViewById(R.id.resultlist);
		shows(lv, "初中数学家教", "超市周末促销员", "餐厅服务员（月结）");
		pick(jz, R.id.salarylayout, "日结");
		shows(lv, "初中数学家教", "超市周末促销员");
		pick(jz, R.id.jobtypelayout, "促销");
		shows(lv, "超市周末促销员");
		assertEquals("促销", text(jz, R.id.jobtype));
		shadowOf(lv).performItemClick(0);
		JZDetailActivity d = open(jz, JZDetailActivity.class);
		see(d, "023-67770002");
		assertEquals("120元/天", text(d, R.id.salary));
		d.findViewById(R.id.toudiResume).performClick();
		toast("投递成功");
		assertEquals(1, deliveries("10023", "1", "12"));
	}

	@Test
	public void jobsMatchedToMe() {
		MainActivity main = main();
		login("13800000023");
		main.findViewById(R.id.two_main).performClick();
		Ui.settle(300);
		main.findViewById(R.id.yuwopipei).performClick();
		MatchmeActivity m = open(main, MatchmeActivity.class);
		ListView lv = (ListView) m.findViewById(R.id.listView_matchme);
		// 会计学专业匹配财务类岗位，求职意向嵌入式匹配硬件类岗位
		shows(lv, "会计实习生", "管培生（见习）", "电子工程师见习岗", "嵌入式开发实习生", "柜员", "销售代表");
		pick(m, R.id.xz_select_job_payrange, "3000-5000");
		shows(lv, "管培生（见习）", "嵌入式开发实习生", "柜员", "销售代表");
		shadowOf(lv).performItemClick(0);
		see(open(m, NoviciatedetailActivity.class), "轮岗学习银行各项业务。");

		ListView tab = matchTab(main);
		shows(tab, "会计实习生", "管培生（见习）", "电子工程师见习岗", "嵌入式开发实习生", "柜员", "销售代表");
		shadowOf(tab).performItemClick(4);
		see(open((Activity) tab.getContext(), FulltimedetailActivity.class), "办理柜面业务，服务客户。");

		see(Robolectric.buildActivity(MatchmedetailActivity.class).setup().get(), "商务客户经理");
	}

	@Test
	public void collectedJobs() {
		MainActivity main = main();
		login("13800000023");
		main.findViewById(R.id.qzgw).performClick();
		FulltimeActivity ft = open(main, FulltimeActivity.class);
		ListView lv = (ListView) ft.findViewById(R.id.listView_fulltime);
		shows(lv, "Java开发工程师", "Android开发工程师", "柜员", "销售代表");
		shadowOf(lv).performItemClick(1);
		FulltimedetailActivity d = open(ft, FulltimedetailActivity.class);
		see(d, "负责公司移动端应用的开发与维护。");
		d.findViewById(R.id.job_detail_collect_LinearL).performClick();
		toast("收藏成功");
		assertEquals("已收藏", text(d, R.id.job_detail_collect_text));

		main.findViewById(R.id.four_main).performClick();
		Ui.settle(300);
		main.findViewById(R.id.mine_myconllent).performClick();
		CollectionpositionActivity c = open(main, CollectionpositionActivity.class);
		ListView cl = (ListView) c.findViewById(R.id.listView_collection_position);
		shows(cl, "Android开发工程师");
		shadowOf(cl).performItemClick(0);
		FulltimedetailActivity again = open(c, FulltimedetailActivity.class);
		see(again, "负责公司移动端应用的开发与维护。");
		assertEquals("已收藏", text(again, R.id.job_detail_collect_text));
	}
}
