package com.belvalin.xyzp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.stub.StubServer;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.Ui;
import com.belvalin.xyzp.quicknews.ManagApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/** J14 招聘会、J15 宣讲会、J16 校招项目 */
@RunWith(RobolectricTestRunner.class)
public class FairTalkProjectJobsTest {
	static final String PAGES = "http://www.campus-hire.example:1580/yct/resource/zph_html5/";
	static final String ME = "13800000140";// 本测试专用的种子用户（id 10140，山城大学）

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	// ---- J14 招聘会 ----

	@Test
	public void fairListsFromHomeWithPagingAndFilters() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView home = (ListView) m.findViewById(R.id.listview);
		assertTrue(Ui.waitFor(() -> home.getCount() == 4));// 表头 + 每页3场
		assertEquals("04/10 星期六 [人才市场]IT互联网行业专场招聘会 举办地点:重庆人才大厦三楼", row(home, 1));
		pullUp(m, R.id.refresh_view);
		assertTrue(Ui.waitFor(() -> home.getCount() == 5));
		assertEquals("11/20 星期五 [校园]嘉陵大学冬季校园招聘会 举办地点:嘉陵大学学生活动中心", row(home, 4));

		m.findViewById(R.id.zph_more_textview).performClick();
		ZphlistNewActivity zl = next(m, ZphlistNewActivity.class);
		ListView lv = (ListView) zl.findViewById(R.id.zph_xq_listview);
		assertTrue(Ui.waitFor(() -> lv.getCount() == 4));
		Ui.settle(300);
		// 有来源的标题前缀 [来源] 着色，没有来源的不着色
		assertEquals(1, spans(lv, 0));
		assertEquals("01/05 星期二 成渝地区网络招聘会 举办地点:网络", row(lv, 2));
		assertEquals(0, spans(lv, 2));

		zl.findViewById(R.id.xz_zph_selectarea).performClick();
		pick(zl, 0, 2);// 重庆市 → 沙坪坝区
		assertTrue(Ui.waitFor(() -> lv.getCount() == 1));
		assertEquals("沙坪坝区", text(zl, R.id.zph_xq_area));
		assertEquals("03/18 星期四 [校园]2027届春季大型双选会 举办地点:山城大学体育馆", row(lv, 0));
		zl.findViewById(R.id.zph_xq_selectleixing).performClick();
		pick(zl, 3);// 网络招聘会：沙坪坝区没有
		assertTrue(Ui.waitFor(() -> lv.getCount() == 0));
		assertEquals("网络招聘会", text(zl, R.id.zph_leixing_select));
	}

	@Test
	public void fairPageAndItsJavaScriptBridge() throws Exception {
		ManagApplication.getUser_2().clearUserInfo();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView home = (ListView) m.findViewById(R.id.listview);
		assertTrue(Ui.waitFor(() -> home.getCount() > 1));
		shadowOf(home).performItemClick(1);
		Zph_newActivity zn = next(m, Zph_newActivity.class);
		WebView wv = (WebView) zn.findViewById(R.id.webview_zphdetailnew);
		assertEquals(PAGES + "ZPH1/ZPH/JobFairweb_new.html?fieldrecruitmentid=2&mailmessage=0&shouye=1&devicesource=android", url(wv));
		assertEquals("招聘会详情", text(zn, R.id.zph_bar_title));
		zn.findViewById(R.id.zph_share).performClick();
		assertTrue(shared(zn).contains("分享了招聘会"));

		call(wv, "htmlgototype", "1");// 网页转到招聘简章
		assertEquals("招聘简章", text(zn, R.id.zph_bar_title));
		assertEquals(View.GONE, zn.findViewById(R.id.zph_share).getVisibility());
		call(wv, "fenxiang", "招聘会");
		assertTrue(shared(zn).contains("分享了招聘会"));
		call(wv, "companyIdToJava", "1");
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
		for (Object[] a : new Object[][] {{zq2, wq2}, {zq, wq}, {zn, wv}}) {
			call((WebView) a[1], "finishActivity");
			assertTrue(((Activity) a[0]).isFinishing());
		}
	}

	@Test
	public void mySchoolFairsSendTheLoggedInUser() {
		login("13800000000");
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		inSchoolTab(m, R.id.sxh).performClick();
		XqzphActivity xq = next(m, XqzphActivity.class);
		ListView lv = (ListView) xq.findViewById(R.id.zph_xq_listview);
		assertTrue(Ui.waitFor(() -> lv.getCount() == 1));// 只有本校（山城大学）的招聘会
		assertEquals("2027届春季大型双选会 举办时间:2027-03-18 09:00:00至2027-03-18 16:00:00 举办地点:山城大学体育馆", row(lv, 0));
		Ui.settle(300);
		shadowOf(lv).performItemClick(0);
		WebView wv = (WebView) next(xq, Zph_newActivity.class).findViewById(R.id.webview_zphdetailnew);
		assertEquals(PAGES + "ZPH1/ZPH/JobFairweb_new.html?fieldrecruitmentid=1&mailmessage=1&userid=10001&shouye=1&devicesource=android", url(wv));
		xq.findViewById(R.id.zph_xq_selectleixing).performClick();
		pick(xq, 2);// 行业专场
		assertTrue(Ui.waitFor(() -> lv.getCount() == 0));
		assertEquals("行业专场", text(xq, R.id.zph_leixing_select));
	}

	@Test
	public void fairDetailAndMessagePagesStartedWithTheirExtras() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		ManagApplication.getUser_2().clearUserInfo();
		ZphDetailActivity zd = Robolectric.buildActivity(ZphDetailActivity.class,
				new Intent().putExtra("zphid", "3").putExtra("mailmessage", "1")).setup().get();
		WebView wd = (WebView) zd.findViewById(R.id.webview_zphlist);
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
		zm = Robolectric.buildActivity(Zph_message.class, toMessage).setup().get();
		zm.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));// 返回键：结果码 1
		assertEquals(1, shadowOf(zm).getResultCode());
		assertTrue(zm.isFinishing());
	}

	// ---- J15 宣讲会 ----

	@Test
	public void talksFromHomeWithFiltersAndDetail() {
		ManagApplication.getUser_2().clearUserInfo();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.xjh).performClick();
		XuanjianghuiActivity xj = next(m, XuanjianghuiActivity.class);
		ListView lv = (ListView) xj.findViewById(R.id.resultlist);
		assertTrue(Ui.waitFor(() -> lv.getCount() == 3));
		assertEquals("渝新电子专场宣讲会 嘉陵大学 2027-03-15 19:00 嘉陵大学学术报告厅", row(lv, 0));
		Ui.settle(300);
		xj.findViewById(R.id.xz_xjh_selectschool).performClick();
		pick(xj, 1);// 学校来自本地库：山城大学
		assertTrue(Ui.waitFor(() -> lv.getCount() == 2));
		assertEquals("山城大学", text(xj, R.id.school));
		xj.findViewById(R.id.xz_xjh_selectcompanyproperty).performClick();
		pick(xj, 2);// 民营企业
		assertTrue(Ui.waitFor(() -> lv.getCount() == 1));
		assertEquals("民营企业", text(xj, R.id.companychoice));

		shadowOf(lv).performItemClick(0);
		XuanjiangDetailActivity d = next(xj, XuanjiangDetailActivity.class);
		assertTrue(Ui.waitFor(() -> "云帆科技2027校园宣讲会".equals(text(d, R.id.name))));
		assertEquals("2027-03-10 14:00-16:00 沙坪坝区 山城大学第一教学楼101",
				text(d, R.id.time) + " " + text(d, R.id.city) + " " + text(d, R.id.location));
		d.findViewById(R.id.xz_sharex).performClick();
		assertTrue(shared(d).startsWith("宣讲会"));
		// 未登录：关注、投递都先去登录
		d.findViewById(R.id.myfollow_checked).performClick();
		next(d, LoginActivity.class);
		d.findViewById(R.id.toudisume_linearlayout).performClick();
		next(d, LoginActivity.class);
	}

	@Test
	public void mySchoolTalkFollowUnfollowAndDeliver() throws Exception {
		login(ME);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		inSchoolTab(m, R.id.xjh).performClick();
		XQXuanjianghuiActivity xq = next(m, XQXuanjianghuiActivity.class);
		ListView lv = (ListView) xq.findViewById(R.id.resultlist);
		assertTrue(Ui.waitFor(() -> lv.getCount() == 2));// 本校两场
		Ui.settle(300);
		xq.findViewById(R.id.xz_xjh_selectschool).performClick();
		pick(xq, 2, 1, 2);// 专业：管理学 → 工商管理类 → 会计学
		assertTrue(Ui.waitFor(() -> lv.getCount() == 1));
		assertEquals("会计学", text(xq, R.id.school));
		assertEquals("长江银行重庆分行校园宣讲会 山城大学 2027-03-12 10:00 山城大学图书馆报告厅", row(lv, 0));

		shadowOf(lv).performItemClick(0);
		XuanjiangDetailActivity d = next(xq, XuanjiangDetailActivity.class);
		TextView follow = (TextView) d.findViewById(R.id.xjh_myfollowtext);
		assertTrue(Ui.waitFor(() -> "查询成功".equals(ShadowToast.getTextOfLatestToast()) && "关注".equals(follow.getText().toString())));
		Ui.settle(200);// 关注状态的查询也已回来
		d.findViewById(R.id.myfollow_checked).performClick();
		assertTrue(Ui.waitFor(() -> "已关注".equals(follow.getText().toString()) && "关注成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(stored("follows", "1", "objectid", "2"));
		d.findViewById(R.id.myfollow_checked).performClick();
		assertTrue(Ui.waitFor(() -> "关注".equals(follow.getText().toString()) && "取消关注成功".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(stored("follows", "1", "objectid", "2"));

		d.findViewById(R.id.toudisume_linearlayout).performClick();
		assertTrue(Ui.waitFor(() -> "投递成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(stored("deliveries", "4", "objid", "2"));
		d.findViewById(R.id.toudisume_linearlayout).performClick();
		assertTrue(Ui.waitFor(() -> "您已投递过，请勿重复投递".equals(ShadowToast.getTextOfLatestToast())));
	}

	// ---- J16 校招项目 ----

	@Test
	public void projectsFromHomeWithFilterAndDetail() {
		ManagApplication.getUser_2().clearUserInfo();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.xzxm).performClick();
		XZXMActivity xz = next(m, XZXMActivity.class);
		ListView lv = (ListView) xz.findViewById(R.id.resultlist);
		assertTrue(Ui.waitFor(() -> lv.getCount() == 5));
		assertEquals("知行教育储备教师招募 成都市 2030-09-01 00:00:00至2030-12-31 23:59:59", row(lv, 0));
		Ui.settle(300);
		xz.findViewById(R.id.selectcompany).performClick();
		pick(xz, 1);// 国有企业
		assertTrue(Ui.waitFor(() -> lv.getCount() == 1));
		assertEquals("国有企业", text(xz, R.id.companychoice));

		shadowOf(lv).performItemClick(0);
		XZdetailActivity d = next(xz, XZdetailActivity.class);
		assertTrue(Ui.waitFor(() -> "长江银行“青苗”管培生项目".equals(text(d, R.id.name))));
		assertEquals("工商管理 会计学", text(d, R.id.subjecttips1) + " " + text(d, R.id.subjecttips2));
		assertEquals("10-01 00:00\n至12-31 23:59", text(d, R.id.step1));
		assertEquals("2027-03-25", text(d, R.id.step2));
		assertEquals("2027-04-10", text(d, R.id.step3));
		d.findViewById(R.id.xz_share).performClick();
		assertTrue(shared(d).startsWith("校招项目"));
		d.findViewById(R.id.apply).performClick();// 未登录先去登录
		next(d, LoginActivity.class);
	}

	@Test
	public void applyChecksTheApplicationWindowAndRepeats() throws Exception {
		login(ME);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.xzxm).performClick();
		XZXMActivity xz = next(m, XZXMActivity.class);
		ListView all = (ListView) xz.findViewById(R.id.resultlist);
		assertTrue(Ui.waitFor(() -> all.getCount() == 5));
		String[] expect = {"尚未开始网申", "网申时间已过"};// 第一行 2030 年才开始，最后一行已截止
		int[] rows = {0, 4};
		for (int k = 0; k < 2; k++) {
			shadowOf(all).performItemClick(rows[k]);
			XZdetailActivity d = next(xz, XZdetailActivity.class);
			assertTrue(Ui.waitFor(() -> text(d, R.id.name).length() > 0));
			d.findViewById(R.id.apply).performClick();
			assertEquals(expect[k], ShadowToast.getTextOfLatestToast());
		}

		inSchoolTab(m, R.id.xz).performClick();
		XQXZXMActivity xq = next(m, XQXZXMActivity.class);
		ListView lv = (ListView) xq.findViewById(R.id.resultlist);
		assertTrue(Ui.waitFor(() -> lv.getCount() == 2));// 面向本校的两个项目
		Ui.settle(300);
		xq.findViewById(R.id.selectmajor).performClick();
		pick(xq, 1, 1, 2);// 工学 → 计算机类 → 软件工程
		assertTrue(Ui.waitFor(() -> lv.getCount() == 1));
		assertEquals("软件工程", text(xq, R.id.major));
		shadowOf(lv).performItemClick(0);
		XZdetailActivity d = next(xq, XZdetailActivity.class);
		assertTrue(Ui.waitFor(() -> "云帆科技“启航计划”校招项目".equals(text(d, R.id.name))));
		assertEquals("计算机科学与技术 软件工程 电子信息工程",
				text(d, R.id.subjecttips1) + " " + text(d, R.id.subjecttips2) + " " + text(d, R.id.subjecttips3));
		d.findViewById(R.id.apply).performClick();
		assertTrue(Ui.waitFor(() -> "投递成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(stored("deliveries", "3", "objid", "1"));
		d.findViewById(R.id.apply).performClick();
		assertTrue(Ui.waitFor(() -> "您已投递过，请勿重复投递".equals(ShadowToast.getTextOfLatestToast())));
	}

	// ---- 辅助 ----

	/** 在登录页输入种子账号登录（密码都是 123456） */
	static void login(String phone) {
		Robolectric.buildActivity(MainActivity.class).setup();// 设置服务器地址
		LoginActivity la = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) la.findViewById(R.id.et_username)).setText(phone);
		((EditText) la.findViewById(R.id.et_password)).setText("123456");
		la.findViewById(R.id.btn_login).performClick();
		assertTrue(Ui.waitFor(la::isFinishing));
	}

	/** 切到“我的学校”页，取它表头里的视图 */
	static View inSchoolTab(MainActivity m, int id) {
		m.findViewById(R.id.two_main).performClick();
		Ui.settle(300);
		ViewGroup pager = (ViewGroup) m.findViewById(R.id.view_pager);
		return pager.getChildAt(pager.getChildCount() - 1).findViewById(id);
	}

	static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** 打开刚启动的选择页，依次点各级列表的行，再把结果交回 */
	@SuppressWarnings("unchecked")
	static void pick(Activity from, int... rows) {
		Intent i = shadowOf(from).getNextStartedActivity();
		Activity p;
		try {
			p = Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		int[] lists = {R.id.oneLevellist, R.id.twoLevellist, R.id.threeLevellist};
		for (int k = 0; k < rows.length; k++) {
			shadowOf((ListView) p.findViewById(lists[k])).performItemClick(rows[k]);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(p.isFinishing());
		shadowOf(from).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	/** 上拉到底：松手后列表过 2 秒加载下一页 */
	static void pullUp(Activity a, int id) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 2400);
		View p = a.findViewById(id);
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
		for (int y = 560; y >= 200; y -= 40) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	/** 列表第 pos 行显示的文字 */
	static String row(ListView lv, int pos) {
		StringBuilder sb = new StringBuilder();
		texts(lv.getAdapter().getView(pos, null, lv), sb);
		return sb.toString().trim();
	}

	static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(' ');
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
	}

	/** 招聘会行标题上的着色段数 */
	static int spans(ListView lv, int pos) {
		CharSequence t = ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.xz_zph_title)).getText();
		return t instanceof Spanned ? ((Spanned) t).getSpans(0, t.length(), ForegroundColorSpan.class).length : 0;
	}

	/** 分享面板里的文字 */
	static String shared(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	static String url(WebView wv) {
		return shadowOf(wv).getLastLoadedUrl();
	}

	/** 像网页那样调用 "demo" 接口的方法 */
	static void call(WebView wv, String name, String... args) throws Exception {
		Object o = shadowOf(wv).getJavascriptInterface("demo");
		for (Method m : o.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				m.invoke(o, (Object[]) args);
				return;
			}
		}
		fail("网页接口没有 " + name);
	}

	/** 服务器为本测试用户记下的关注/投递里有没有这个对象 */
	static boolean stored(String list, String type, String key, String id) throws Exception {
		JSONArray users = StubServer.data().getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (!ME.equals(u.optString("username"))) continue;
			JSONArray a = u.optJSONArray(list);
			for (int k = 0; a != null && k < a.length(); k++) {
				if (type.equals(a.getJSONObject(k).optString("type")) && id.equals(a.getJSONObject(k).optString(key))) return true;
			}
		}
		return false;
	}
}
