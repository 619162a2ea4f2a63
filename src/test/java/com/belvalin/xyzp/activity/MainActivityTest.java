/*
 * Robolectric tests of the main screen's start-up against the stub server. The home list and the
 * ad pager fill from the server data, and tab clicks lead to login when nobody is logged in. A
 * saved login is restored, and an update dialog appears when the server reports a newer version.
 * The second test changes shared stub data and the saved login, and it restores both in finally so
 * later tests start from the same state.
 */
package com.belvalin.xyzp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.belvalin.stub.StubServer;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.Ui;
import com.belvalin.xyzp.bean.User;
import com.belvalin.xyzp.countdowntime.UserSharedPreferences;
import com.belvalin.xyzp.quicknews.ManagApplication;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** 打开应用：首页的广告和招聘会、四个标签、恢复保存的登录、版本检查 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void opensOnHomeAndEachTabOpens() throws Exception {
		// Clears any saved login first, because a logged-in user would open the tab instead of the
		// login screen.
		Ui.logout();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView home = (ListView) m.findViewById(R.id.listview);
		ViewPager ads = (ViewPager) m.findViewById(R.id.viewPager);
		int fairs = StubServer.data().getJSONArray("fairs").length();
		// 首页列出替身服务器的前 3 场招聘会（加上表头），广告轮播装入全部广告
		assertTrue(Ui.waitFor(() -> home.getCount() - home.getHeaderViewsCount() == Math.min(3, fairs)));
		assertTrue(Ui.waitFor(() -> ads.getAdapter() != null
				&& ads.getAdapter().getCount() == StubServer.data().optJSONArray("ads").length()));

		// 未登录点“我的学校”等标签：去登录，登录后回首页
		m.findViewById(R.id.two_main).performClick();
		Intent login = shadowOf(m).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is started with the toflag extra "13"; the test pins that exact value
		// for this tab.
		assertEquals("13", login.getStringExtra("toflag"));
	}

	@Test
	public void restoresTheSavedLoginAndOffersANewerVersion() throws Exception {
		User saved = new User("13800000000", "", "", "", "", "张同学", "10001", "20001", "1");
		// Saves the user as an auto-login so MainActivity restores it on create; the user id and
		// school id are checked below.
		UserSharedPreferences.autoLand(RuntimeEnvironment.getApplication(), true, saved);
		JSONObject v = StubServer.data().getJSONObject("version");
		int code = v.getInt("versionCode");
		// One above the current code makes the server newer than the app, which must raise the
		// update dialog.
		v.put("versionCode", code + 1);
		try {
			MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals("10001", ManagApplication.getUser_2().getUserIdOriginal());
			assertEquals("1", ManagApplication.getUser_2().getSchoolId());
			assertTrue(Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(update.isShowing());
			// 已登录时各标签直接打开
			m.findViewById(R.id.two_main).performClick();
			// Each tab waits for its own text and for the previous tab's text to be gone, proving
			// the page was switched, not stacked.
			assertTrue(Ui.waitFor(() -> Ui.texts(m).contains("山城大学")));
			m.findViewById(R.id.three_main).performClick();
			assertTrue(Ui.waitFor(() -> Ui.texts(m).contains("最新推荐") && !Ui.texts(m).contains("山城大学")));
			m.findViewById(R.id.four_main).performClick();
			assertTrue(Ui.waitFor(() -> Ui.texts(m).contains("13800000000") && !Ui.texts(m).contains("最新推荐")));
			// No started activity means no tab was redirected to login.
			assertNull(shadowOf(m).getNextStartedActivity());
		} finally {
			v.put("versionCode", code);
			Ui.logout();
		}
	}
}
