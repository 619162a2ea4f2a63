/*
 * Robolectric tests for editing the personal info and resume sections of seeded user 10001,
 * reached from the Mine screen. They cover validation toasts, date pickers, an avatar picked from
 * a faked gallery, what is stored in the StubServer data and what is shown on return. A deep copy
 * of the user is taken before each test and written back after, so edits do not reach other tests.
 * Shared helpers open a screen and wait for its data, drive the DatePickerDialog, read the toast
 * after a click, or force one refused save.
 */
package com.belvalin.xyzp.activity;

import static com.belvalin.xyzp.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvalin.stub.StubServer;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.Ui;
import com.belvalin.xyzp.quicknews.ManagApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** 编辑个人信息、简历：以种子用户登录，从"我的"进入 */
@RunWith(RobolectricTestRunner.class)
public class ResumeJobsTest {
	/**
	 * Deep copy of user 10001, written by keep and put back by restore.
	 */
	static JSONObject kept;

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** 种子用户的资料在测试后复原，别的测试仍看到原样 */
	@Before
	public void keep() throws Exception {
		// Round-tripping through toString builds an independent copy, so later edits to the live
		// user object do not change it.
		kept = new JSONObject(user().toString());
	}

	@After
	public void restore() throws Exception {
		JSONArray a = StubServer.data().getJSONArray("users");
		// The whole entry is replaced by index, so every field a test touched, nested resume data
		// included, returns to the kept copy.
		for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).optString("id").equals("10001")) a.put(i, kept);
	}

	static JSONObject user() throws Exception {
		return Ui.user("id", "10001");
	}

	static String resume(String k) {
		try {
			// opt(k).toString() gives the stored value as text; a list becomes its JSON string, so
			// callers can use contains. A missing key makes opt return null, and the resulting
			// exception is caught, returning "".
			return user().getJSONObject("resume").opt(k).toString();
		} catch (Exception e) {
			return "";
		}
	}

	static String toastAfter(Activity a, int id) {
		click(a, id);
		// No waiting happens, so only toasts raised during the click itself are seen.
		return ShadowToast.getTextOfLatestToast();
	}

	/** 服务器找不到这份简历时，保存被拒：页面留着并提示原因，不把"1"交回我的简历 */
	static void saveRefused(Activity a) throws Exception {
		JSONObject u = user();
		// The real objectid is kept and put back after the check, so the caller's next save click
		// on the same page can succeed.
		String objectId = u.getString("objectid");
		u.put("objectid", "0");
		click(a, R.id.common_achieve_id);
		assertTrue(Ui.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(a.isFinishing());
		u.put("objectid", objectId);
	}

	/** 点头像进编辑页，等资料载入 */
	static EditMyInfoActivity editInfo(MainActivity m, String name) {
		EditMyInfoActivity e = open(m, R.id.image_icon, EditMyInfoActivity.class);
		// The nickname field reaching the expected name marks that the profile has loaded.
		assertTrue(Ui.waitFor(() -> text(e, R.id.me_nickname_id).equals(name)));
		return e;
	}

	static MyResumeActivity myResume() {
		MyResumeActivity r = open(mine(), R.id.tv_myresume, MyResumeActivity.class);
		// At least one education row marks that the resume has finished loading.
		assertTrue(Ui.waitFor(() -> ((ListView) r.findViewById(R.id.jyjllist)).getAdapter().getCount() > 0));
		return r;
	}

	/** 点开日期框，选定日期后按确定 */
	static void pickDate(Activity a, int id, int y, int m, int d) {
		a.findViewById(id).performClick();
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so callers pass calendar months and m - 1
		// converts them; for example, 9 becomes 8 for September.
		dp.updateDate(y, m - 1, d);
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs pending main-thread work before the caller reads the field.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editMyInfoSavesAvatarDateAndIdCard() throws Exception {
		MainActivity m = mine();
		EditMyInfoActivity e = editInfo(m, "张同学");
		// After picking 2022-09-01 below, both this display and the stored schoolintime
		// "2022-09-01 00:00:00" must follow.
		assertEquals("2023年09月01日", text(e, R.id.inputDate));
		// 种子里的身份证号校验码不对
		assertEquals("请输入正确格式的身份证号", toastAfter(e, R.id.common_achieve_id));
		// 学校选择页的列表来自本地库
		click(e, R.id.schoolLinearLayout);
		// Clicking the school row starts an activity whose "list" extra must be non-empty.
		assertFalse(((java.util.List<?>) shadowOf(e).getNextStartedActivity().getSerializableExtra("list")).isEmpty());

		type(e, R.id.me_nickname_id, "张小明");
		// This 18-digit number passes the ID check where the seeded one does not.
		type(e, R.id.me_pcrc_id, "500106200301011239");
		pickDate(e, R.id.inputDate, 2022, 9, 1);
		assertEquals("2022年09月01日", text(e, R.id.inputDate));
		// 头像：选图页从相册取一张
		SelectPicActivity pic = open(e, R.id.my_icon_id, SelectPicActivity.class);
		click(pic, R.id.btn_pick_photo);
		Intent gallery = shadowOf(pic).getNextStartedActivity();
		Uri photo = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The gallery result is faked: an 8×8 PNG is registered under a content Uri and returned
		// as the picked photo, so the uploaded avatar can later be recognized by its width of 8.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);// 一张 8×8 的图
		shadowOf(pic.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(pic).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
		back(pic, e);

		click(e, R.id.common_achieve_id);
		assertTrue(toast("保存成功"));
		JSONObject u = user();
		assertEquals("张小明", u.getString("name"));
		assertEquals("2022-09-01 00:00:00", u.getString("schoolintime"));
		// The save must also update the in-memory user held by ManagApplication, not only the
		// server record.
		assertEquals("张小明", ManagApplication.getUser_2().getNickname());

		// 再打开，显示的是服务端存下的
		EditMyInfoActivity again = editInfo(m, "张小明");
		assertEquals("500106200301011239", text(again, R.id.me_pcrc_id));
		assertEquals("2022年09月01日", text(again, R.id.inputDate));
		ImageView icon = (ImageView) again.findViewById(R.id.my_icon_id);// 头像是上传的那张
		assertTrue(Ui.waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 8));

		// 从我的简历进来，按手机的返回键：结果也交回我的简历
		EditMyInfoActivity fromResume = open(myResume(), R.id.common_achieve_id, EditMyInfoActivity.class);
		fromResume.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		fromResume.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("1", shadowOf(fromResume).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void idCardAndInfoChecks() {
		EditMyInfoActivity info = editInfo(mine(), "张同学");
		// Each invalid value is fixed before the next check, so every toast comes from one rule:
		// an empty name, an empty ID, a 17-digit ID, then a bad email.
		type(info, R.id.me_nickname_id, "");
		assertEquals("姓名不能为空", toastAfter(info, R.id.common_achieve_id));
		type(info, R.id.me_nickname_id, "张同学");
		type(info, R.id.me_pcrc_id, "");
		assertEquals("请输入身份证号码", toastAfter(info, R.id.common_achieve_id));
		type(info, R.id.me_pcrc_id, "50010620030101123");
		assertEquals("请输入正确格式的身份证号", toastAfter(info, R.id.common_achieve_id));
		type(info, R.id.me_pcrc_id, "500106200301011239");
		type(info, R.id.me_email_id, "zhang@");
		assertEquals("请输入正确的邮箱", toastAfter(info, R.id.common_achieve_id));
	}

	@Test
	public void resumeJobIntentionThroughPickers() throws Exception {
		MyResumeActivity r = myResume();
		// 公开与否、求职意向各由一个回答填上
		assertTrue(Ui.waitFor(() -> text(r, R.id.gongkaiTextview).equals("公开") && text(r, R.id.mubiaodidian_Xianshi).equals("目标地点：沙坪坝区")));
		// Index 2 on the status picker yields 暂不找工作; toggling public then shows 保密 and stores pub
		// as "0".
		pick(r, R.id.qiuzhizhuangtai_LinearLayout, 2);
		assertTrue(Ui.waitFor(() -> text(r, R.id.xz_me_qiuzhizhuangtai).equals("暂不找工作")));
		click(r, R.id.gongkaiLinearLayout_anniu);
		assertTrue(Ui.waitFor(() -> text(r, R.id.gongkaiTextview).equals("保密")));
		assertEquals("0", resume("pub"));
		ResumeQzyxActivity q = open(r, R.id.qzyxXianshi, ResumeQzyxActivity.class);
		assertEquals("沙坪坝区", text(q, R.id.TextView_me_mubiaodidian));
		pick(q, R.id.RelativeLayout_me_daogangshijian, 0);
		pick(q, R.id.RelativeLayout_me_mubiaodidian, 0, 1);
		// Picker indexes walk nested levels; for example, 1, 0, 0 reaches 会计 for the target
		// function.
		pick(q, R.id.RelativeLayout_me_mubiaozhineng, 1, 0, 0);
		assertEquals("随时到岗", text(q, R.id.TextView_me_daogangshijian));
		assertEquals("渝中区", text(q, R.id.TextView_me_mubiaodidian));
		assertEquals("会计", text(q, R.id.TextView_me_mubiaozhineng));
		saveRefused(q);
		// After the refused save, a real save click closes the editor and the stored objective
		// must contain 20101.
		click(q, R.id.common_achieve_id);
		back(q, r);
		assertTrue(resume("objective").contains("20101"));
		assertTrue(Ui.waitFor(() -> text(r, R.id.mubiaozhineng_Xianshi).equals("目标职能：会计")));
		assertEquals("到岗时间：随时到岗", text(r, R.id.daogangshijianXianshi));
		assertEquals("目标地点：渝中区", text(r, R.id.mubiaodidian_Xianshi));
		assertEquals("工作性质：全职", text(r, R.id.gongzuoxingzhiXianshi));// 没改的保持
	}

	@Test
	public void selfIntroductionNeedsFourToTwoHundredChars() throws Exception {
		MyResumeActivity r = myResume();
		ResumeZwjsActivity z = open(r, R.id.ziwojieshaozhanshi_LinearLayout, ResumeZwjsActivity.class);
		assertEquals(text(r, R.id.xz_me_myselfdesc), text(z, R.id.self_introduction));
		// The spaces around 你好 do not make the text long enough for the 4-character minimum.
		type(z, R.id.self_introduction, " 你好 ");
		assertEquals("请输入4个字以上的自我介绍", toastAfter(z, R.id.common_achieve_id));
		// A char[201] filled with 字 gives a 201-character string, one over the 200 limit.
		type(z, R.id.self_introduction, new String(new char[201]).replace('\0', '字'));
		assertEquals("请输入200个字以下的自我介绍", toastAfter(z, R.id.common_achieve_id));
		// The page stays open after the too-long rejection.
		assertFalse(z.isFinishing());
		type(z, R.id.self_introduction, "热爱编程");
		saveRefused(z);
		click(z, R.id.common_achieve_id);
		back(z, r);
		assertEquals("热爱编程", resume("myselfdesc"));
		assertTrue(Ui.waitFor(() -> text(r, R.id.xz_me_myselfdesc).equals("热爱编程")));
	}

	@Test
	public void resumeEditorsSaveAndShowOnReturn() {
		MyResumeActivity r = myResume();
		// 教育经历
		ResumeJyjlActivity j = open(r, R.id.addjyjlL, ResumeJyjlActivity.class);
		type(j, R.id.resume_school_name, "嘉陵大学");
		type(j, R.id.resume_presl_name, "计算机科学");
		// School and major are filled but no degree is chosen, so the degree toast comes first,
		// then the date toast.
		assertEquals("请选择学历", toastAfter(j, R.id.common_achieve_id));
		pick(j, R.id.xz_me_education, 3);// 0 是"不限"
		assertEquals("硕士", text(j, R.id.me_education));
		assertEquals("请选择就读时间", toastAfter(j, R.id.common_achieve_id));
		pickDate(j, R.id.inputDate, 2027, 9, 1);
		pickDate(j, R.id.inputDate2, 2030, 6, 30);
		type(j, R.id.resume_presl_desc, "研究方向为分布式系统。");
		click(j, R.id.common_achieve_id);
		back(j, r);
		assertTrue(resume("educationList").contains("嘉陵大学"));
		ListView edu = (ListView) r.findViewById(R.id.jyjllist);
		assertTrue(Ui.waitFor(() -> edu.getAdapter().getCount() == 2));
		// getItem(1) is the new entry after the seeded one; its text joins the start and end dates
		// with 至.
		assertTrue(edu.getAdapter().getItem(1).toString().contains("2027-09-01至2030-06-30"));

		// 工作经历
		ResumeGzjlActivity g = open(r, R.id.addgzjlL, ResumeGzjlActivity.class);
		type(g, R.id.resume_company_name, "山城软件有限公司");
		type(g, R.id.resume_posi_name, "测试实习生");
		// The dates are checked before the work content, as the order of the two toasts shows.
		assertEquals("请选择工作时间", toastAfter(g, R.id.common_achieve_id));
		pickDate(g, R.id.inputDate, 2026, 1, 5);
		pickDate(g, R.id.inputDate2, 2026, 2, 20);
		assertEquals("请输入工作内容", toastAfter(g, R.id.common_achieve_id));
		type(g, R.id.resume_work_desc, "编写接口测试用例。");
		click(g, R.id.common_achieve_id);
		back(g, r);
		assertTrue(resume("workexperienceList").contains("山城软件有限公司"));
		ListView work = (ListView) r.findViewById(R.id.workhistorylist);
		assertTrue(Ui.waitFor(() -> work.getAdapter().getCount() == 2));
		assertTrue(work.getAdapter().getItem(1).toString().contains("2026-01-05至2026-02-20"));

		// 奖励证书
		ResumeJlzsActivity c = open(r, R.id.addjlzsL, ResumeJlzsActivity.class);
		type(c, R.id.resume_zs_name, "全国大学英语六级证书啊");
		assertEquals("请选择时间", toastAfter(c, R.id.common_achieve_id));
		pickDate(c, R.id.inputDate, 2025, 12, 20);
		type(c, R.id.resume_zs_desc, "");
		// An empty description is rejected with the 50-character message, so a description is
		// required.
		assertEquals("请输入50个字以内的证书描述", toastAfter(c, R.id.common_achieve_id));
		type(c, R.id.resume_zs_desc, "成绩520分。");
		click(c, R.id.common_achieve_id);
		back(c, r);
		assertTrue(resume("rewardcertificateList").contains("六级"));
		ListView zs = (ListView) r.findViewById(R.id.jianglizslist);
		assertTrue(Ui.waitFor(() -> zs.getAdapter().getCount() == 2));
		assertTrue(zs.getAdapter().getItem(1).toString().contains("2025-12-20"));
		assertTrue(full(edu) && full(work) && full(zs));// 滚动页里每条都整条显示
	}
}
