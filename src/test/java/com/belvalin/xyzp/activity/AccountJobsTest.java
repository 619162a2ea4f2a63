package com.belvalin.xyzp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.stub.StubServer;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.Ui;
import com.belvalin.xyzp.bean.User;
import com.belvalin.xyzp.quicknews.ManagApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** 账号：注册（J2）、登录与退出（J3）、找回密码（J4）、修改密码与手机号（J5） */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	static final String ID = "110105199003071239";
	static int n = (int) (System.nanoTime() % 100000000);
	static Intent last, regIntent;// 最近打开的界面、注册页的 Intent

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	@After// 也不把登录留给别的测试
	public void freshStart() {
		restart();
	}

	/** 应用重新启动：静态的登录用户回到初始（未登录） */
	static void restart() {
		ManagApplication.setUser(new User("", "", "", "", "", "", "", "", ""));
	}

	static String newPhone() {
		return "139" + String.format("%08d", n++ % 100000000);
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		ShadowToast.reset();// 只认这次点击之后的提示
		a.findViewById(id).performClick();
		Ui.waitFor(() -> true);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean toast(String s) {
		return Ui.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 打开 from 刚启动的界面（须是 cls） */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		last = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), last.getComponent().getClassName());
		return Robolectric.buildActivity(cls, last).setup().get();
	}

	/** 把 done 的结果交回 to */
	static void back(Activity done, Intent started, Activity to) {
		shadowOf(to).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** 打开应用，我的 → 登录页 */
	static LoginActivity loginPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.four_main);
		return next(main, LoginActivity.class);
	}

	static void login(LoginActivity page, String phone, String pwd) {
		type(page, R.id.et_username, phone);
		type(page, R.id.et_password, pwd);
		click(page, R.id.btn_login);
		assertTrue(Ui.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));// 登录的结果（或输入检查）已提示
	}

	/** 登录页 → 注册页，学校搜“嘉陵”选中 */
	static RegisterActivity registerPage(LoginActivity page) {
		click(page, R.id.toRegister);
		RegisterActivity reg = next(page, RegisterActivity.class);
		regIntent = last;
		assertTrue(Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		click(reg, R.id.et_school);
		SelectOneLevelWithsearchActivity pick = next(reg, SelectOneLevelWithsearchActivity.class);
		type(pick, R.id.filter_edit, "嘉陵");
		ListView lv = pick.findViewById(R.id.oneLevellist);
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		back(pick, last, reg);
		assertEquals("嘉陵大学", text(reg, R.id.et_school));
		return reg;
	}

	/** 填好注册页并提交，注册结果交回登录页 */
	static void register(LoginActivity page, String phone, String pwd) {
		RegisterActivity reg = registerPage(page);
		type(reg, R.id.et_pcrcid, ID);
		type(reg, R.id.et_username, phone);
		click(reg, R.id.btn_huojuyanzhengma_regiter);
		assertTrue(toast("获取验证码成功"));
		type(reg, R.id.et_yanzhengma_register, StubServer.codeOf(phone));
		type(reg, R.id.et_password, pwd);
		((CheckBox) reg.findViewById(R.id.agreementIsCheck)).setChecked(true);
		click(reg, R.id.btn_register);
		assertTrue(Ui.waitFor(reg::isFinishing));
		back(reg, regIntent, page);
	}

	/** 新注册一个账号并退出，回到未登录状态 */
	static String account(String pwd) {
		String phone = newPhone();
		register(loginPage(), phone, pwd);
		logout();
		return phone;
	}

	/** 设置 → 退出当前账号 → 确定 */
	static void logout() {
		click(setup(), R.id.setup_tuichudangqianzhanghao);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static JSONObject stored(String phone) throws Exception {
		JSONArray us = StubServer.data().getJSONArray("users");
		for (int i = 0; i < us.length(); i++) {
			if (phone.equals(us.getJSONObject(i).optString("username"))) return us.getJSONObject(i);
		}
		return null;
	}

	/** 我的 → 设置（已登录） */
	static SetupActivity setup() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.four_main);
		click(main, R.id.mine_mysetup);
		return next(main, SetupActivity.class);
	}

	// J2 注册
	@Test
	public void registerFromMine() throws Exception {
		String phone = newPhone();
		LoginActivity page = loginPage();
		register(page, phone, "abc12345");
		RegisterSuccessActivity done = next(page, RegisterSuccessActivity.class);
		assertEquals("恭喜您，账号" + phone + "注册成功！", text(done, R.id.tv));
		assertEquals("2", stored(phone).getString("school"));// 嘉陵大学
		// 登录页已保存这次登录：再启动，我的 显示新账号
		restart();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.four_main);
		assertEquals(phone, text(main, R.id.tv_username));
	}

	@Test
	public void registerChecksFieldsCodeAndShowsAgreement() throws Exception {
		RegisterActivity reg = registerPage(loginPage());
		click(reg, R.id.btn_register);
		assertTrue(toast("请输入身份证号码"));
		type(reg, R.id.et_pcrcid, "110105199003071230");
		click(reg, R.id.btn_register);
		assertTrue(toast("请输入正确格式的身份证号"));
		type(reg, R.id.et_pcrcid, ID);
		type(reg, R.id.et_username, "13800000000");
		click(reg, R.id.btn_huojuyanzhengma_regiter);
		assertTrue(toast("该手机号已注册"));// 服务器拒绝发验证码
		type(reg, R.id.et_username, newPhone());
		type(reg, R.id.et_yanzhengma_register, "123");
		click(reg, R.id.btn_register);
		assertTrue(toast("请输入6位验证码"));
		type(reg, R.id.et_yanzhengma_register, "000000");
		type(reg, R.id.et_password, "abc12345");
		click(reg, R.id.btn_register);
		assertTrue(toast("您还未同意校园招聘服务平台服务条款"));
		((CheckBox) reg.findViewById(R.id.agreementIsCheck)).setChecked(true);
		click(reg, R.id.btn_register);
		assertTrue(toast("验证码错误"));
		assertFalse(reg.isFinishing());
		// 服务条款页打开服务器上的网页
		click(reg, R.id.toRegister);
		WebViewActivity web = next(reg, WebViewActivity.class);
		assertEquals("服务条款", text(web, R.id.title_name));
		String url = shadowOf((WebView) web.findViewById(R.id.content)).getLastLoadedUrl();
		assertEquals(ManagApplication.getApp().getUserAgreementUrl(), url);
		assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("服务条款"));
	}

	// J3 登录与退出
	@Test
	public void loginRestoreAndLogout() {
		LoginActivity page = loginPage();
		login(page, "13800000000", "123456");
		assertTrue(toast("登录成功"));
		MainActivity main = next(page, MainActivity.class);// toflag 13
		click(main, R.id.four_main);
		assertEquals("13800000000", text(main, R.id.tv_username));
		// 下次启动恢复登录
		restart();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(again, R.id.four_main);
		assertEquals("13800000000", text(again, R.id.tv_username));
		assertEquals("1", ManagApplication.getUser_2().getSchoolId());
		logout();
		restart();
		loginPage();// 再启动：我的 → 登录页
	}

	@Test
	public void loginChecksEmptyFieldsAndPassword() {
		LoginActivity page = loginPage();
		login(page, " ", "123456");
		assertTrue(toast("请输入用户名"));
		login(page, "13800000000", "");
		assertTrue(toast("请输入密码"));
		login(page, "13800000000", "654321");
		assertTrue(toast("用户名或密码错误"));
		assertFalse(page.isFinishing());
	}

	// J4 找回密码
	@Test
	public void recoverPassword() {
		String phone = account("old123");
		LoginActivity page = loginPage();
		click(page, R.id.togetbackpwd);
		GetBackPWDActivity get = next(page, GetBackPWDActivity.class);
		type(get, R.id.et_usernamephonexiangguan, phone);
		click(get, R.id.btn_huojuyanzhengma_phone);
		assertTrue(toast("获取验证码成功"));
		type(get, R.id.et_yanzhengma_phone, StubServer.codeOf(phone));
		type(get, R.id.et_password, "new123");
		click(get, R.id.btn_phone);
		assertTrue(toast("重置密码成功"));
		assertTrue(get.isFinishing());
		login(page, phone, "old123");
		assertTrue(toast("用户名或密码错误"));
		login(page, phone, "new123");
		assertTrue(toast("登录成功"));
	}

	@Test
	public void recoverChecksPhoneCodeAndPassword() {
		String phone = account("old123");
		LoginActivity page = loginPage();
		click(page, R.id.togetbackpwd);
		GetBackPWDActivity get = next(page, GetBackPWDActivity.class);
		type(get, R.id.et_usernamephonexiangguan, newPhone());
		click(get, R.id.btn_huojuyanzhengma_phone);
		assertTrue(toast("该手机号尚未注册"));
		type(get, R.id.et_usernamephonexiangguan, phone);
		type(get, R.id.et_yanzhengma_phone, "000000");
		type(get, R.id.et_password, "new12");
		click(get, R.id.btn_phone);
		assertTrue(toast("请输入6位以上20位以内的密码"));
		type(get, R.id.et_password, "new123");
		click(get, R.id.btn_phone);
		assertTrue(toast("验证码错误"));
		assertFalse(get.isFinishing());
	}

	// J5 修改密码
	@Test
	public void changePassword() {
		String phone = account("old123");
		login(loginPage(), phone, "old123");
		SetupActivity set = setup();
		click(set, R.id.setup_xiugaimima);
		UpdatePasswordActivity upd = next(set, UpdatePasswordActivity.class);
		type(upd, R.id.et_pwd_old, "old123");
		type(upd, R.id.et_pwd_new_first, "new123");
		type(upd, R.id.et_password_new_twice, "new123");
		click(upd, R.id.btn_updatePWD);
		assertTrue(toast("修改密码成功,请重新登陆"));
		LoginActivity page = next(upd, LoginActivity.class);// toflag 12
		login(page, phone, "old123");
		assertTrue(toast("用户名或密码错误"));
		login(page, phone, "new123");
		assertTrue(toast("登录成功"));
		next(page, SetupActivity.class);
	}

	@Test
	public void changePasswordChecksInputAndOldPassword() {
		String phone = account("old123");
		login(loginPage(), phone, "old123");
		SetupActivity set = setup();
		click(set, R.id.setup_xiugaimima);
		UpdatePasswordActivity upd = next(set, UpdatePasswordActivity.class);
		type(upd, R.id.et_pwd_old, "old123");
		type(upd, R.id.et_pwd_new_first, "new123");
		type(upd, R.id.et_password_new_twice, "new124");
		click(upd, R.id.btn_updatePWD);
		assertTrue(toast("两次输入的密码不一致！"));
		type(upd, R.id.et_pwd_new_first, "old123");
		type(upd, R.id.et_password_new_twice, "old123");
		click(upd, R.id.btn_updatePWD);
		assertTrue(toast("新密码与旧密码一致！"));
		type(upd, R.id.et_pwd_old, "bad123");
		click(upd, R.id.btn_updatePWD);
		assertTrue(toast("原密码错误"));
	}

	// J5 更换手机号
	@Test
	public void changePhone() {
		String phone = account("old123"), phone2 = newPhone();
		login(loginPage(), phone, "old123");
		SetupActivity set = setup();
		click(set, R.id.setup_genghuanzhanghao);
		UpdatePhoneActivity upd = next(set, UpdatePhoneActivity.class);
		type(upd, R.id.et_usernamephonexiangguan, phone2);
		click(upd, R.id.btn_huojuyanzhengma_phone);
		assertTrue(toast("获取验证码成功"));
		type(upd, R.id.et_yanzhengma_phone, StubServer.codeOf(phone2));
		type(upd, R.id.et_password, "old123");
		click(upd, R.id.btn_phone);
		assertTrue(toast("更换手机号码成功"));
		assertTrue(upd.isFinishing());
		logout();
		LoginActivity page = loginPage();
		login(page, phone, "old123");
		assertTrue(toast("用户名或密码错误"));
		login(page, phone2, "old123");
		assertTrue(toast("登录成功"));
	}

	@Test
	public void changePhoneChecksTakenPhoneAndPassword() {
		String phone = account("old123"), phone2 = newPhone();
		login(loginPage(), phone, "old123");
		SetupActivity set = setup();
		click(set, R.id.setup_genghuanzhanghao);
		UpdatePhoneActivity upd = next(set, UpdatePhoneActivity.class);
		type(upd, R.id.et_usernamephonexiangguan, "13800000000");
		click(upd, R.id.btn_huojuyanzhengma_phone);
		assertTrue(toast("该手机号已被绑定"));
		type(upd, R.id.et_usernamephonexiangguan, phone2);
		type(upd, R.id.et_yanzhengma_phone, "000000");
		type(upd, R.id.et_password, "bad123");
		click(upd, R.id.btn_phone);
		assertTrue(toast("密码错误"));
		assertFalse(upd.isFinishing());
	}
}
