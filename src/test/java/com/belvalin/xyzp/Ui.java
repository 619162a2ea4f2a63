/*
 * Static helpers shared by the tests and the launcher, built around driving Robolectric's main
 * looper by hand. waitFor idles the looper and polls a condition every 50 ms for up to 10 s, and
 * most other helpers wait through it. Screen reading walks the view tree. Navigation reads the
 * next started intent from a shadow activity and builds the target activity from it. Account
 * helpers reset the static user and the saved preferences, and the count helpers read the stub
 * server's data directly to check what requests stored.
 */
package com.belvalin.xyzp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.stub.StubServer;
import com.belvalin.xyzp.activity.LoginActivity;
import com.belvalin.xyzp.activity.MainActivity;
import com.belvalin.xyzp.bean.User;
import com.belvalin.xyzp.countdowntime.UserSharedPreferences;
import com.belvalin.xyzp.quicknews.ManagApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** 测试与启动器共用：等网络回调到达主线程，像用户那样点、输入、读屏幕，登录，选择，读替身服务器存下的。 */
public final class Ui {

	private Ui() {
	}

	/** 反复让主线程处理消息，直到条件成立或超时（10 秒）。 */
	public static boolean waitFor(BooleanSupplier done) {
		// The deadline uses wall-clock time because replies come from real network threads; idling
		// the looper alone would not let them arrive.
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			// Idling comes before the check, so a condition made true by an already posted message
			// is seen on the first pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failure instead of rethrowing, so callers that
				// assert the result then fail.
				return false;
			}
		}
		return false;
	}

	/** 让网络回答到达：等待一段时间，其间一直处理主线程消息。 */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		// Because waitFor stops after 10 s, settle(15000) returns after about 10 s; values up to
		// 10000 wait the full time.
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	/** 屏幕上可见的文字，按视图树顺序。 */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Skips INVISIBLE and GONE views together with their whole subtree, so text inside a
		// hidden container is never reported.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Whitespace-only text is dropped and the rest is trimmed, so a label of two spaces
			// adds nothing.
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** 列表第 i 行（不算表头）显示的文字，以空格隔开 */
	public static String row(ListView lv, int i) {
		List<String> out = new ArrayList<String>();
		// Adding the header count makes i = 0 the first data row: with one header, row(lv, 0) asks
		// the adapter for position 1. Passing null as the convertView builds a new row view on
		// each call.
		collect(lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv), out);
		return String.join(" ", out);
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString().trim();
	}

	public static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** 点一个视图（只认这之后的提示），让主线程处理完 */
	public static <T extends Activity> T click(T a, int id) {
		// Resetting first means toast() and login() see only messages caused by this click.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// A single idle runs what the click posted on the main thread; network replies may still
		// be pending afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** 点一下，返回它启动的界面（晚到的回答还没处理，不会抢先） */
	private static Intent press(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// No idle here, so the returned intent is the one the click started, before any late reply
		// can start another screen.
		return shadowOf(a).getNextStartedActivity();
	}

	/** 等到（上次点击后）出过提示 s */
	public static boolean toast(String s) {
		return waitFor(() -> ShadowToast.showedToast(s));
	}

	/** 打开 from 刚启动的界面（须是 c） */
	public static <T extends Activity> T next(Activity from, Class<T> c) {
		return build(shadowOf(from).getNextStartedActivity(), c);
	}

	private static <T extends Activity> T build(Intent i, Class<T> c) {
		// Fails early when the started intent targets a different class than expected.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** 点 id，打开它启动的界面 */
	public static <T extends Activity> T open(Activity from, int id, Class<T> c) {
		return build(press(from, id), c);
	}

	/** done 关闭后把它的结果交回打开它的 to */
	public static void back(Activity done, Activity to) {
		// Waits until done has finished, then hands its result code and data to to, matched by the
		// intent that started done.
		assertTrue(waitFor(done::isFinishing));
		shadowOf(to).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** 在登录页输入并点登录，等到登录的回答：登录页关闭或出了提示 */
	public static boolean login(LoginActivity page, String phone, String pwd) {
		type(page, R.id.et_username, phone);
		type(page, R.id.et_password, pwd);
		click(page, R.id.btn_login);
		// Either outcome ends the wait. Because click cleared the toasts, only a toast from this
		// attempt counts. Returns false if neither happens within 10 s.
		return waitFor(() -> page.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
	}

	/** 点 from 的 id 打开登录页，以 phone/123456 登录，返回已关闭的登录页 */
	public static LoginActivity login(Activity from, int id, String phone) {
		LoginActivity page = open(from, id, LoginActivity.class);
		assertTrue(login(page, phone, "123456") && page.isFinishing());
		return page;
	}

	/** 以种子账号 phone/123456 登录（登录页 toflag 13），返回登录后打开的主界面 */
	public static MainActivity login(String phone) {
		// The built main activity is not kept; only its setup side effect is needed before the
		// login page starts.
		Robolectric.buildActivity(MainActivity.class).setup();// 设置服务器地址
		LoginActivity page = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("toflag", "13")).setup().get();
		assertTrue(login(page, phone, "123456") && page.isFinishing());
		return next(page, MainActivity.class);
	}

	/** 打开应用，等首页列出招聘会 */
	public static MainActivity home() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = (ListView) m.findViewById(R.id.listview);
		// More than one row is required because the header row is counted too, so a count of 1
		// means no fairs have arrived yet.
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1));
		return m;
	}

	/** 以种子用户登录，打开主界面的“我的”页 */
	public static MainActivity mine() {
		return click(login("13800000000"), R.id.four_main);
	}

	/** 应用重新启动：静态的登录用户回到初始（未登录），保存的登录还在 */
	public static void restart() {
		// A user with every field empty is the not-logged-in state. Preferences are left alone, so
		// the next MainActivity can restore the saved login.
		ManagApplication.setUser(new User("", "", "", "", "", "", "", "", ""));
	}

	/** 未登录，也没有保存的登录 */
	public static void logout() {
		restart();
		UserSharedPreferences.clearInfo(RuntimeEnvironment.getApplication());
	}

	/** 点 id，直到它启动界面时带齐 ready 要的数据（网络回答已到），返回那个 Intent */
	public static Intent startWhen(Activity from, int id, Predicate<Intent> ready) {
		Intent[] i = {null};
		// Clicks again on each poll, because a click made before the reply arrives may start the
		// screen without its data. The array lets the lambda keep the last intent for the return,
		// and the assert fails if no ready intent appears within 10 s.
		assertTrue(waitFor(() -> (i[0] = press(from, id)) != null && ready.test(i[0])));
		return i[0];
	}

	/** 点筛选行 row（等到选择页拿到非空的码表），在各级列表依次点第几行或名为某字的行，结果交回 from */
	public static void pick(Activity from, int row, Object... choice) {
		// Ready means the "list" extra is absent or has items; an empty list means the code table
		// has not loaded yet.
		Intent i = startWhen(from, row, x -> {
			List<?> l = (List<?>) x.getSerializableExtra("list");
			return l == null || !l.isEmpty();
		});
		Activity p;
		try {
			// The picker class is read from the intent, so the same helper serves one-, two- and
			// three-level pickers.
			p = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// choice[k] drives level k, so at most three choices can be given.
		int[] lists = {R.id.oneLevellist, R.id.twoLevellist, R.id.threeLevellist};
		for (int k = 0; k < choice.length; k++) {
			ListView lv = (ListView) p.findViewById(lists[k]);
			// For a String choice, scans rows until one whose map "name" equals it; for an Integer
			// choice the scan is skipped and the number itself is the row.
			int n = 0;
			while (choice[k] instanceof String && !choice[k].equals(((Map<?, ?>) lv.getAdapter().getItem(n)).get("name"))) n++;
			shadowOf(lv).performItemClick(choice[k] instanceof Integer ? (Integer) choice[k] : n);
			// Idling lets the click fill the next level's list before that list is read.
			shadowOf(Looper.getMainLooper()).idle();
		}
		back(p, from);
	}

	/** 像手机屏幕那样排版 */
	public static void layout(View v) {
		View root = v.getRootView();
		// A height of 1600 px leaves room for the 800 px touch points that pullUp uses.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 1600);
	}

	/** 排版后列表的每一行都整行显示在列表里，没有被列表的高度截掉 */
	public static boolean full(ListView lv) {
		layout(lv);
		int n = lv.getChildCount();
		// True only when every item has a child view and the last child ends inside the list's
		// height; with 5 items but only 4 children it is false.
		return n == lv.getCount() && lv.getChildAt(n - 1).getBottom() <= lv.getHeight();
	}

	/** 滚到列表底，手指往上拉后松手；等这次加载的回答到了（底部不再显示“加载中”） */
	public static boolean pullUp(ListView lv) {
		layout(lv);
		// Layout runs again after setSelection so the list is actually positioned at its last row
		// before the drag begins.
		lv.setSelection(lv.getCount() - 1);
		layout(lv);
		View p = (View) lv.getParent();
		long t = SystemClock.uptimeMillis();
		// Drags on the list's parent from y 800 up to 0 in 40 px steps (20 moves), then releases.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 800, 0));
		for (int y = 760; y >= 0; y -= 40) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
		TextView state = (TextView) p.findViewById(R.id.loadstate_tv);
		String loading = p.getContext().getString(R.string.loading);
		// Right after release the footer must already show the loading text; otherwise no load was
		// triggered.
		assertEquals(loading, state.getText().toString());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);// 列表松手后过一会儿才去取下一页
		// Done once the footer shows anything other than the loading text, which means this load's
		// reply has been handled.
		return waitFor(() -> !loading.contentEquals(state.getText()));
	}

	/** 替身服务器里 key 为 value 的用户 */
	public static JSONObject user(String key, String value) throws Exception {
		// Returns the first user in the stub's "users" array whose key matches, or null when none
		// does.
		JSONArray us = StubServer.data().getJSONArray("users");
		for (int i = 0; i < us.length(); i++) {
			if (value.equals(us.getJSONObject(i).optString(key))) return us.getJSONObject(i);
		}
		return null;
	}

	/** 用户的 list（关注、投递等）里各键等于所给值（键, 值, 键, 值...）的条数 */
	public static int count(JSONObject u, String list, String... kv) throws Exception {
		JSONArray a = u.optJSONArray(list);
		int n = 0;
		for (int i = 0; a != null && i < a.length(); i++) {
			boolean all = true;
			// kv holds keys at even indices and values at odd ones: count(u, "follows", "type",
			// "1", "objectid", "2") counts items with type 1 and objectid 2. Values are compared
			// as strings through optString, and a missing list gives 0.
			for (int k = 0; k < kv.length; k += 2) all &= kv[k + 1].equals(a.getJSONObject(i).optString(kv[k]));
			n += all ? 1 : 0;
		}
		return n;
	}
}
