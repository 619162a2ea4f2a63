/*
 * End-to-end tests of the account screens against the stub server: each test clicks through real
 * activities with the Ui helpers and checks toasts, screen text and the users the stub stored. The
 * helpers build on one another. loginPage reaches the login screen from the Mine tab, register
 * fills and submits the register page, and account registers and then logs out to give a fresh
 * number. setup and fromSetup reach the settings screens. Every test starts and ends logged out,
 * and phone numbers come from a counter so each registration uses a new number.
 */
package com.belvalin.xyzp.activity;

import static com.belvalin.xyzp.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.belvalin.stub.StubServer;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.Ui;
import com.belvalin.xyzp.quicknews.ManagApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 账号：注册、登录与退出、找回密码、修改密码与手机号 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	static final String ID = "110105199003071239";
	/**
	 * Seeded from the clock so separate runs start at different numbers; newPhone steps it by one
	 * on each call.
	 */
	static int n = (int) (System.nanoTime() % 100000000);

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	@After// 也不把登录留给别的测试
	public void freshStart() {
		// Clears both the static user and the saved preferences, so no test inherits another
		// test's login.
		logout();
	}

	static String newPhone() {
		// Builds an 11-digit number: n = 42 gives 13900000042.
		return "139" + String.format("%08d", n++ % 100000000);
	}

	/** 打开应用，我的 → 登录页 */
	static LoginActivity loginPage() {
		// While logged out, the Mine tab starts the login page; open asserts that class.
		return open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.four_main, LoginActivity.class);
	}

	/** 登录页 → 注册页，学校搜“嘉陵”选中 */
	static RegisterActivity registerPage(LoginActivity page) {
		RegisterActivity reg = open(page, R.id.toRegister, RegisterActivity.class);
		// Waits for the loading dialog to close, which is when the school table has arrived.
		assertTrue(Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));// 学校表已到
		SelectOneLevelWithsearchActivity pick = open(reg, R.id.et_school, SelectOneLevelWithsearchActivity.class);
		type(pick, R.id.filter_edit, "嘉陵");
		ListView lv = pick.findViewById(R.id.oneLevellist);
		// The search must narrow the list to exactly one school.
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		back(pick, reg);
		assertEquals("嘉陵大学", text(reg, R.id.et_school));
		return reg;
	}

	/** 填好注册页并提交，注册结果交回登录页 */
	static void register(LoginActivity page, String phone, String pwd) {
		RegisterActivity reg = registerPage(page);
		type(reg, R.id.et_pcrcid, ID);
		type(reg, R.id.et_username, phone);
		// The code request must succeed before the stub has a code for this phone.
		click(reg, R.id.btn_huojuyanzhengma_regiter);
		assertTrue(toast("获取验证码成功"));
		// Reads back the code the stub issued for this phone instead of receiving a message.
		type(reg, R.id.et_yanzhengma_register, StubServer.codeOf(phone));
		type(reg, R.id.et_password, pwd);
		((CheckBox) reg.findViewById(R.id.agreementIsCheck)).setChecked(true);
		click(reg, R.id.btn_register);
		// A successful registration closes the register page, and its result goes to the login
		// page.
		back(reg, page);
	}

	/** 新注册一个账号并退出，回到未登录状态 */
	static String account(String pwd) {
		String phone = newPhone();
		register(loginPage(), phone, pwd);
		// Logging out afterwards leaves an account with a known password and no current login.
		quit();
		return phone;
	}

	/** 设置 → 退出当前账号 → 确定 */
	static void quit() {
		click(setup(), R.id.setup_tuichudangqianzhanghao);
		// Confirms the logout dialog through its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** 以 phone/old123 登录，我的 → 设置 → 点 id 打开的界面 */
	static <T extends Activity> T fromSetup(String phone, int id, Class<T> c) {
		// Logs in with old123, so the account must have been made with that password, as
		// account("old123") does in the tests.
		login(loginPage(), phone, "old123");
		return open(setup(), id, c);
	}

	/** 修改密码页：填原密码、新密码两遍，提交 */
	static void change(UpdatePasswordActivity upd, String old, String first, String twice) {
		type(upd, R.id.et_pwd_old, old);
		type(upd, R.id.et_pwd_new_first, first);
		type(upd, R.id.et_password_new_twice, twice);
		click(upd, R.id.btn_updatePWD);
	}

	/** 我的 → 设置（已登录） */
	static SetupActivity setup() {
		// Settings is opened from the Mine tab, so the tab is switched first.
		MainActivity main = click(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.four_main);
		return open(main, R.id.mine_mysetup, SetupActivity.class);
	}

	// 注册
	@Test
	public void registerFromMine() throws Exception {
		String phone = newPhone();
		LoginActivity page = loginPage();
		register(page, phone, "abc12345");
		RegisterSuccessActivity done = next(page, RegisterSuccessActivity.class);
		assertEquals("恭喜您，账号" + phone + "注册成功！", text(done, R.id.tv));
		// The stub stores the school by its id; the school was picked in registerPage.
		assertEquals("2", user("username", phone).getString("school"));// 嘉陵大学
		// 登录页已保存这次登录：再启动，我的 显示新账号
		restart();
		// Only the static user was reset, so showing the phone again proves the login was restored
		// from saved preferences.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.four_main);
		assertEquals(phone, text(main, R.id.tv_username));
	}

	@Test
	public void registerChecksFieldsCodeAndShowsAgreement() throws Exception {
		RegisterActivity reg = registerPage(loginPage());
		// Each submit stops at the first invalid field, so the fields are filled one at a time to
		// reach each message in turn.
		click(reg, R.id.btn_register);
		assertTrue(toast("请输入身份证号码"));
		// Differs from ID only in its last digit and must be rejected as malformed.
		type(reg, R.id.et_pcrcid, "110105199003071230");
		click(reg, R.id.btn_register);
		assertTrue(toast("请输入正确格式的身份证号"));
		type(reg, R.id.et_pcrcid, ID);
		type(reg, R.id.et_username, newPhone());
		type(reg, R.id.et_yanzhengma_register, "123");
		click(reg, R.id.btn_register);
		assertTrue(toast("请输入6位验证码"));
		// Six digits pass the length check. The code itself is only checked after the agreement
		// box, and this one does not match the stub's code.
		type(reg, R.id.et_yanzhengma_register, "000000");
		type(reg, R.id.et_password, "abc12345");
		click(reg, R.id.btn_register);
		assertTrue(toast("您还未同意校园招聘服务平台服务条款"));
		((CheckBox) reg.findViewById(R.id.agreementIsCheck)).setChecked(true);
		click(reg, R.id.btn_register);
		assertTrue(toast("验证码错误"));
		assertFalse(reg.isFinishing());
		// 19 开头的手机号也能取验证码
		type(reg, R.id.et_username, "199" + newPhone().substring(3));
		// The number keeps newPhone's 8 digits but uses the prefix 199.
		click(reg, R.id.btn_huojuyanzhengma_regiter);
		assertTrue(toast("获取验证码成功"));
		// 服务条款页打开服务器上的网页
		WebViewActivity web = open(reg, R.id.toRegister, WebViewActivity.class);
		assertEquals("服务条款", text(web, R.id.title_name));
		String url = shadowOf((WebView) web.findViewById(R.id.content)).getLastLoadedUrl();
		// The page must load exactly the app's configured agreement URL.
		assertEquals(ManagApplication.getApp().getUserAgreementUrl(), url);
	}

	// 登录与退出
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
		// The restored user also carries school id 1 from the saved login.
		assertEquals("1", ManagApplication.getUser_2().getSchoolId());
		quit();
		// quit already logged out; logout also clears saved preferences, so the next launch has
		// nothing to restore.
		logout();
		loginPage();// 再启动：我的 → 登录页
	}

	@Test
	public void loginChecksEmptyFieldsAndPassword() {
		LoginActivity page = loginPage();
		// A username of only a space counts as empty.
		login(page, " ", "123456");
		assertTrue(toast("请输入用户名"));
		login(page, "13800000000", "");
		assertTrue(toast("请输入密码"));
		login(page, "13800000000", "654321");
		assertTrue(toast("用户名或密码错误"));
		// A wrong password leaves the login page open.
		assertFalse(page.isFinishing());
	}

	// 找回密码
	@Test
	public void recoverPassword() {
		// Uses a fresh account so the reset does not change a shared seed user's password.
		String phone = account("old123");
		LoginActivity page = loginPage();
		GetBackPWDActivity get = open(page, R.id.togetbackpwd, GetBackPWDActivity.class);
		type(get, R.id.et_usernamephonexiangguan, phone);
		click(get, R.id.btn_huojuyanzhengma_phone);
		assertTrue(toast("获取验证码成功"));
		type(get, R.id.et_yanzhengma_phone, StubServer.codeOf(phone));
		type(get, R.id.et_password, "new123");
		click(get, R.id.btn_phone);
		assertTrue(toast("重置密码成功"));
		// A successful reset closes the page, and the new password then works on the same login
		// page.
		assertTrue(get.isFinishing());
		login(page, phone, "new123");
		assertTrue(toast("登录成功"));
	}

	@Test
	public void recoverChecksPhoneCodeAndPassword() {
		String phone = account("old123");
		LoginActivity page = loginPage();
		GetBackPWDActivity get = open(page, R.id.togetbackpwd, GetBackPWDActivity.class);
		type(get, R.id.et_usernamephonexiangguan, phone);
		type(get, R.id.et_yanzhengma_phone, "000000");
		// A 5-character password is rejected before the code is checked; with 6 characters, the
		// wrong code is reported next.
		type(get, R.id.et_password, "new12");
		click(get, R.id.btn_phone);
		assertTrue(toast("请输入6位以上20位以内的密码"));
		type(get, R.id.et_password, "new123");
		click(get, R.id.btn_phone);
		assertTrue(toast("验证码错误"));
		assertFalse(get.isFinishing());
	}

	// 修改密码
	@Test
	public void changePassword() {
		String phone = account("old123");
		UpdatePasswordActivity upd = fromSetup(phone, R.id.setup_xiugaimima, UpdatePasswordActivity.class);
		change(upd, "old123", "new123", "new123");
		assertTrue(toast("修改密码成功,请重新登陆"));
		LoginActivity page = next(upd, LoginActivity.class);// toflag 12
		login(page, phone, "new123");
		assertTrue(toast("登录成功"));
		// After this re-login the login page leads back to settings.
		next(page, SetupActivity.class);
	}

	@Test
	public void changePasswordChecksInputAndOldPassword() {
		String phone = account("old123");
		UpdatePasswordActivity upd = fromSetup(phone, R.id.setup_xiugaimima, UpdatePasswordActivity.class);
		// A mismatch, an unchanged password and a wrong old password each give their own message.
		change(upd, "old123", "new123", "new124");
		assertTrue(toast("两次输入的密码不一致！"));
		change(upd, "old123", "old123", "old123");
		assertTrue(toast("新密码与旧密码一致！"));
		change(upd, "bad123", "old123", "old123");
		assertTrue(toast("原密码错误"));
	}

	// 更换手机号
	@Test
	public void changePhone() {
		// phone2 is a new, unused number that the account is moved to.
		String phone = account("old123"), phone2 = newPhone();
		UpdatePhoneActivity upd = fromSetup(phone, R.id.setup_genghuanzhanghao, UpdatePhoneActivity.class);
		type(upd, R.id.et_usernamephonexiangguan, phone2);
		click(upd, R.id.btn_huojuyanzhengma_phone);
		assertTrue(toast("获取验证码成功"));
		type(upd, R.id.et_yanzhengma_phone, StubServer.codeOf(phone2));
		type(upd, R.id.et_password, "old123");
		click(upd, R.id.btn_phone);
		assertTrue(toast("更换手机号码成功"));
		assertTrue(upd.isFinishing());
		restart();// 重新启动后，我的显示新号码
		assertEquals(phone2, text(click(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.four_main), R.id.tv_username));
		// After logging out, the new number logs in with the unchanged password.
		quit();
		LoginActivity page = loginPage();
		login(page, phone2, "old123");
		assertTrue(toast("登录成功"));
	}

	@Test
	public void changePhoneChecksPassword() {
		String phone = account("old123"), phone2 = newPhone();
		UpdatePhoneActivity upd = fromSetup(phone, R.id.setup_genghuanzhanghao, UpdatePhoneActivity.class);
		type(upd, R.id.et_usernamephonexiangguan, phone2);
		type(upd, R.id.et_yanzhengma_phone, "000000");
		type(upd, R.id.et_password, "bad123");
		click(upd, R.id.btn_phone);
		// The code is also wrong, yet the password message appears, so the password is checked
		// first.
		assertTrue(toast("密码错误"));
		assertFalse(upd.isFinishing());
	}
}
