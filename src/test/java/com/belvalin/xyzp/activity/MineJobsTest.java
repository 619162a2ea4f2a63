/*
 * Robolectric tests of the "mine" page and the screens it opens, each run against the stub
 * server's user record 10001 read through me(). Tests seed that record inside
 * synchronized(StubServer.class) blocks before opening a screen. They then compare list rows,
 * badges and toasts with the record, and check the record again after reading messages,
 * unfollowing or sending feedback. The rows and indexOf helpers find rows by a text fragment, so
 * lookups do not depend on row positions. The file also covers the version update flow, the share
 * chooser, the WeChat callback screen and how MainActivity forwards scan results.
 */
package com.belvalin.xyzp.activity;

import static com.belvalin.xyzp.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.belvalin.xyzp.wxapi.WXEntryActivity;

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

import java.util.ArrayList;
import java.util.List;

/** 我的页：投递、面试邀请、消息、关注、设置/反馈/分享，微信应答，扫码结果 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * Changes made to this object are what the screens load afterwards, which is how the tests
	 * seed data.
	 */
	static JSONObject me() throws Exception {
		return user("id", "10001");
	}

	/** 列表每行显示的文字 */
	static List<String> rows(ListView lv) {
		List<String> r = new ArrayList<String>();
		// Has no null-adapter guard, so callers wait for the adapter to fill before calling it.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) r.add(row(lv, i));
		return r;
	}

	static int indexOf(List<String> rows, String part) {
		// A substring match that returns the first hit or -1, so a fragment shared by two rows
		// picks the earlier one.
		for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(part)) return i;
		return -1;
	}

	@Test
	public void myDeliveriesShowEachTabAndRefuseExpiredOnes() throws Exception {
		WDTDActivity a = open(mine(), R.id.mine_mytoudi, WDTDActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.resultlist);
		assertTrue(Ui.waitFor(() -> lv.getAdapter().getCount() > 0));
		List<String> jobs = rows(lv);
		int java = indexOf(jobs, "Java开发工程师"), sale = indexOf(jobs, "销售代表");
		// Each row's text joins job, company, kind and status, so one contains check per field is
		// enough.
		assertTrue(jobs.get(java), jobs.get(java).contains("重庆云帆科技有限公司") && jobs.get(java).contains("全职") && jobs.get(java).contains("进入面试"));
		assertTrue(jobs.get(sale), jobs.get(sale).contains("已失效") && jobs.get(sale).contains("未通过筛选"));
		// 已过期的职位不能打开
		lv.performItemClick(null, sale, 0);
		assertEquals("此职位已失效", ShadowToast.getTextOfLatestToast());
		lv.performItemClick(null, java, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(FulltimedetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the job id as the string extra "id".
		assertEquals("1", detail.getStringExtra("id"));
		int[] tabs = {R.id.radio1, R.id.radio2, R.id.radio3};
		String[] shown = {"云帆科技“启航计划”校招项目", "云帆科技2027校园宣讲会", "2027届春季大型双选会"};
		// For each tab, the wait needs the tab's item present and the previous tab's item gone
		// (the Java job for the first tab), so a stale list cannot pass; for t=1 it waits for the
		// talk and for the project row to vanish.
		for (int t = 0; t < 3; t++) {
			a.findViewById(tabs[t]).performClick();
			String want = shown[t], gone = t == 0 ? "Java开发工程师" : shown[t - 1];
			assertTrue(want, Ui.waitFor(() -> indexOf(rows(lv), want) >= 0 && indexOf(rows(lv), gone) < 0));
		}
		// 招聘会页：已结束的招聘会显示失效并拒绝打开
		List<String> fairs = rows(lv);
		// The fair tab must show one row per zphDeliveries entry in the record.
		assertEquals(me().getJSONArray("zphDeliveries").length(), fairs.size());
		int ended = indexOf(fairs, "嘉陵大学冬季校园招聘会");
		assertTrue(fairs.get(ended).contains("已失效"));
		lv.performItemClick(null, ended, 0);
		assertEquals("此招聘会已失效", ShadowToast.getTextOfLatestToast());
	}

	static String unread(JSONObject u, String list) throws Exception {
		int n = 0;
		// optBoolean treats a missing "read" as false, so entries without the flag count as
		// unread; two unread out of three gives "2".
		for (int i = 0; i < u.getJSONArray(list).length(); i++) if (!u.getJSONArray(list).getJSONObject(i).optBoolean("read")) n++;
		return String.valueOf(n);
	}

	/** 角标：数目为 0 时隐藏，否则显示数目 */
	static boolean badge(TextView tv, String n) {
		// For "0" only the GONE state is checked; any other count needs VISIBLE and exactly that
		// text.
		return "0".equals(n) ? tv.getVisibility() == View.GONE : tv.getVisibility() == View.VISIBLE && n.contentEquals(tv.getText());
	}

	@Test
	public void invitationsPageByTenAndOpenInDetail() throws Exception {
		JSONArray inv = me().getJSONArray("invites");
		// Ids are "9" plus the current array length, so each added invite gets a distinct id, and
		// the last digit of each send time is i, so the last one added is the newest.
		synchronized (StubServer.class) {// 企业发来 10 封更新的邀请
			for (int i = 0; i < 10; i++) {
				inv.put(new JSONObject().put("id", "9" + inv.length()).put("companyid", "2").put("content", "请来面试 " + i)
						.put("sendtime", "2027-01-01 09:00:0" + i).put("read", false));
			}
		}
		MSYQActivity a = open(mine(), R.id.tv_faceinvate, MSYQActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.resultlist);
		// The first page holds exactly ten rows.
		assertTrue(Ui.waitFor(() -> lv.getAdapter().getCount() == 10));
		// The invite added last (i=9) comes first, so rows are ordered newest first, and the older
		// seeded invite is not on page one.
		assertTrue(rows(lv).get(0), rows(lv).get(0).startsWith("来自长江银行重庆分行的面试邀请 2027-01-01 09:00:09 请来面试 9"));
		assertEquals(-1, indexOf(rows(lv), "Java开发工程师面试"));
		// 第二页接在后面
		pullUp(lv);
		// The second page is appended: with 13 invites the list grows to 13, and with 25 it stops
		// at 20.
		assertTrue(Ui.waitFor(() -> lv.getAdapter().getCount() == Math.min(20, inv.length())));
		int seed = indexOf(rows(lv), "Java开发工程师面试");
		// The older seeded invite lands at index 10 or later, that is, on the second page.
		assertTrue(seed >= 10);
		lv.performItemClick(null, seed, 0);
		// The detail screen is built from the intent the row click started, and its title names
		// the sending company.
		XXTZDetailActivity d = Robolectric.buildActivity(XXTZDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("来自重庆云帆科技有限公司的面试邀请", ((TextView) d.findViewById(R.id.detail_title)).getText().toString());
	}

	@Test
	public void messageCountsMatchTheServerAndOpeningReadsThem() throws Exception {
		JSONObject u = me();
		synchronized (StubServer.class) {// 服务器发来一条新消息
			u.getJSONArray("messages").put(new JSONObject().put("id", "m1").put("messagetype", "投递反馈").put("content", "企业已查看您的简历")
					.put("sendtime", "2027-02-01 08:00:00").put("read", false));
		}
		// The expected badge values are taken from the record before the page loads.
		String invites = unread(u, "invites"), messages = unread(u, "messages");
		MainActivity main = mine();
		TextView inv = (TextView) main.findViewById(R.id.me_invatenum_tv), msg = (TextView) main.findViewById(R.id.me_num_tv);
		assertTrue(Ui.waitFor(() -> badge(inv, invites) && badge(msg, messages)));
		View dot = main.findViewById(R.id.four_main).findViewById(R.id.xz_me_num_iv);// 底栏“我的”上的红点
		assertTrue(Ui.waitFor(() -> dot.getVisibility() == View.VISIBLE));
		main.findViewById(R.id.mine_mynotice).performClick();
		assertEquals(View.GONE, msg.getVisibility());// 还没处理别的消息（晚到的数目）就已隐藏
		XzMessageActivity a = next(main, XzMessageActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.youji_listview);
		assertTrue(Ui.waitFor(() -> lv.getAdapter().getCount() > 0));
		assertEquals("投递反馈 2027-02-01 08:00:00 企业已查看您的简历", rows(lv).get(0));
		// Opening the message list marks every message in the record as read.
		assertEquals("0", unread(u, "messages"));
	}

	/** 长按一行（长按已处理，松手不再点开这一行），在确认框里点 which */
	static void longPress(ListView lv, int row, int which) {
		// The listener is called directly and must return true; a consumed long press keeps the
		// release from also opening the row.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, row));
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认取消关注吗？", shadowOf(d).getMessage().toString());
		// Toasts are cleared so that a later toast check sees only this button's result.
		ShadowToast.reset();
		d.getButton(which).performClick();
	}

	static boolean follows(String type, String id) throws Exception {
		return count(me(), "follows", "type", type, "objectid", id) > 0;
	}

	@Test
	public void followsListEachKindAndUnfollowRemovesTheRow() throws Exception {
		String[] types = {"1", "2", "3"};
		synchronized (StubServer.class) {// 用户早先关注过的
			// Adds a follow for each type only when it is missing, so repeated runs do not create
			// duplicates.
			for (String t : types) if (!follows(t, "2")) me().getJSONArray("follows").put(new JSONObject().put("type", t).put("objectid", "2"));
		}
		MyfollowActivity a = open(mine(), R.id.mine_myfollow, MyfollowActivity.class);
		int[] tabs = {R.id.radio_careertalk, R.id.radio_company, R.id.radio_ZPH};
		int[] lists = {R.id.PulllistView_myfollow_careertalk, R.id.listView_myfollow_company, R.id.listView_myfollow_zph};
		String[] names = {"长江银行重庆分行校园宣讲会", "长江银行重庆分行", "IT互联网行业专场招聘会"};
		for (int t = 0; t < 3; t++) {
			click(a, tabs[t]);
			int list = lists[t];
			String name = names[t];
			// The list view for a tab may not exist until that tab is shown, so the wait first
			// checks that it is present.
			assertTrue(name, Ui.waitFor(() -> a.findViewById(list) != null && indexOf(rows((ListView) a.findViewById(list)), name) >= 0));
			ListView lv = (ListView) a.findViewById(list);
			int n = lv.getAdapter().getCount();
			// Only the first tab also tries Cancel, which must leave both the row and the stored
			// follow untouched.
			if (t == 0) {
				// 点取消：行和关注都留着
				longPress(lv, indexOf(rows(lv), name), DialogInterface.BUTTON_NEGATIVE);
				assertEquals(n, lv.getAdapter().getCount());
				assertTrue(follows("1", "2"));
			}
			longPress(lv, indexOf(rows(lv), name), DialogInterface.BUTTON_POSITIVE);
			assertTrue(toast("取消关注成功"));
			// Confirming removes exactly one row, and the follow disappears from the record.
			assertEquals(n - 1, lv.getAdapter().getCount());
			assertEquals(-1, indexOf(rows(lv), name));
			assertFalse(follows(types[t], "2"));
		}
	}

	@Test
	public void settingsVersionCheckHandsANewerVersionToTheUpdateScreen() throws Exception {
		JSONObject v = StubServer.data().getJSONObject("version");
		MainActivity main = mine();
		// 服务器上的版本不比本机新：版本页只显示当前版本
		SetupActivity setup = open(main, R.id.mine_mysetup, SetupActivity.class);
		// Opening settings from the mine page finishes the main activity.
		assertTrue(main.isFinishing());
		// With no newer version, the "no new version" view shows and the new-version hint stays
		// hidden.
		assertTrue(Ui.waitFor(() -> setup.findViewById(R.id.setup_wuxinbanben).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, setup.findViewById(R.id.setup_xinbanbentishi).getVisibility());
		VersionUpdateActivity same = open(setup, R.id.setup_banbengengxin, VersionUpdateActivity.class);
		assertEquals("当前版本:v1.0", ((TextView) same.findViewById(R.id.versionName_tv)).getText().toString());
		assertEquals("已是最新版本", ((TextView) same.findViewById(R.id.version_tv)).getText().toString());
		// 发布 2.0 后再查：提示新版本，版本页交给 UpdateManager 提示更新
		synchronized (StubServer.class) {
			v.put("versionCode", 2).put("versionName", "2.0");
		}
		try {
			// A new SetupActivity is built so that its version check sees the raised code.
			SetupActivity setup2 = Robolectric.buildActivity(SetupActivity.class).setup().get();
			assertTrue(Ui.waitFor(() -> setup2.findViewById(R.id.setup_xinbanbentishi).getVisibility() == View.VISIBLE));
			VersionUpdateActivity up = open(setup2, R.id.setup_banbengengxin, VersionUpdateActivity.class);
			assertEquals("版本更新:2.0", ((TextView) up.findViewById(R.id.version_tv)).getText().toString());
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本，是否立即更新？", shadowOf(d).getMessage().toString());
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();// 立即更新：下载完交给安装程序
			assertTrue(Ui.waitFor(() -> shadowOf(up).peekNextStartedActivity() != null));
			// The started intent carries the Android package-archive MIME type, that is, an
			// install request for the downloaded file.
			assertEquals("application/vnd.android.package-archive", shadowOf(up).getNextStartedActivity().getType());
		} finally {
			v.put("versionCode", 1).put("versionName", "1.0");
		}
	}

	@Test
	public void feedbackChecksItsLengthThenIsStored() throws Exception {
		ResumeZwjsActivity a = open(mine(), R.id.mine_mysuggestions, ResumeZwjsActivity.class);
		assertEquals("意见反馈", ((TextView) a.findViewById(R.id.title_name)).getText().toString());
		EditText et = (EditText) a.findViewById(R.id.self_introduction);
		// Four characters including the spaces are still rejected as too short.
		et.setText(" 很好 ");
		a.findViewById(R.id.common_achieve_id).performClick();
		assertEquals("请输入4个字以上的意见反馈", ShadowToast.getTextOfLatestToast());
		// 201 copies of one character, built from a zero-filled char array, put the text one over
		// the 200 limit.
		et.setText(new String(new char[201]).replace('\0', '好'));
		a.findViewById(R.id.common_achieve_id).performClick();
		assertEquals("请输入200个字以下的意见反馈", ShadowToast.getTextOfLatestToast());
		// The nanoTime suffix makes the content unique, so the last stored feedback can be matched
		// to this run.
		String text = "希望增加更多实习岗位 " + System.nanoTime();
		et.setText(text);
		a.findViewById(R.id.common_achieve_id).performClick();
		assertTrue(Ui.waitFor(a::isFinishing));
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		JSONArray fb = StubServer.data().getJSONArray("feedbacks");
		JSONObject last = fb.getJSONObject(fb.length() - 1);
		assertEquals(text, last.getString("content"));
		// The feedback is stored under user id "20001", not the record id "10001".
		assertEquals("20001", last.getString("userid"));
	}

	@Test
	public void shareOpensTheSystemSheetWithTheDownloadPage() throws Exception {
		MainActivity main = mine();
		String page = StubServer.data().getJSONObject("version").getString("downloadPage");
		// 下载页地址到了，分享行才把它带给分享页
		Intent toShare = startWhen(main, R.id.mine_myshare, i -> page.equals(i.getStringExtra("url")));
		ShareListSetActivity a = Robolectric.buildActivity(ShareListSetActivity.class, toShare).setup().get();
		assertEquals(page, ((TextView) a.findViewById(R.id.share_item_right_text)).getText().toString());
		a.findViewById(R.id.share_item).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real SEND intent in EXTRA_INTENT, and the shared text is checked
		// there.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("向您推荐校园招聘客户端，下载地址： " + page, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void weChatAnswerClosesTheEntryScreen() {
		// errCode 0 is the success case; the toast joins token, user name and result URL with
		// "==".
		Intent ok = new Intent().putExtra("errCode", 0).putExtra("token", "tk1").putExtra("userName", "wx_zhang").putExtra("resultUrl", "yct://ok");
		WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, ok).setup().get();
		assertEquals("tk1==wx_zhang==yct://ok", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// 用户取消（-2）、被拒绝（-4）：不提示，页面也关掉
		for (int code : new int[] {-2, -4}) {
			// The reset makes the zero toast count refer to this code only.
			ShadowToast.reset();
			WXEntryActivity b = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", code)).setup().get();
			assertTrue(b.isFinishing());
			assertEquals(0, ShadowToast.shownToastCount());
		}
	}

	@Test
	public void qrScanResultIsHandedToTheResultScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clears the intents started during setup so the checks see only those from
		// onActivityResult.
		shadowOf(main).clearNextStartedActivities();
		// 取消扫描：什么也不打开
		main.onActivityResult(200, Activity.RESULT_CANCELED, new Intent().putExtra("result", "x"));
		assertNull(shadowOf(main).getNextStartedActivity());
		String url = "http://www.campus-hire.example:1580/yct/zph.html?id=1";
		// Request code 200 with a URL result opens the result screen, which loads the URL itself
		// into its web view.
		main.onActivityResult(200, Activity.RESULT_OK, new Intent().putExtra("result", url));
		QrResultActivity q = Robolectric.buildActivity(QrResultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(url, shadowOf((WebView) q.findViewById(R.id.webview_qrresult)).getLastLoadedUrl());
		// A plain-text result is loaded into the web view as data, not as a URL.
		main.onActivityResult(200, Activity.RESULT_OK, new Intent().putExtra("result", "签到码 A-102"));
		QrResultActivity t = Robolectric.buildActivity(QrResultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("签到码 A-102", shadowOf((WebView) t.findViewById(R.id.webview_qrresult)).getLastLoadDataWithBaseURL().data);
	}
}
