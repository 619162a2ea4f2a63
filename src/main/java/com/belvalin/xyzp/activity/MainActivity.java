/*
 * Hosts the main screen: four bottom tab layouts swap four fragments in and out of the
 * R.id.view_pager container, creating each fragment the first time it is shown and hiding the
 * others in the same transaction. onCreate restores a saved login from preferences and builds the
 * views, showing tab one. It then starts two server requests, a download-link fetch and a version
 * check that may hand off to UpdateManager, and copies an asset image to external storage on a
 * background thread. Each onResume re-reads the "from" extra and, for a logged-in user, fetches
 * invite and message counts into messageNum and invateNum and toggles a badge. Tabs two to four
 * need a login; without one they open LoginActivity for a result.
 */
package com.belvalin.xyzp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.viewpagerindicator.IconTabPageIndicator;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.bean.Configuration;
import com.belvalin.xyzp.bean.ShareInfo;
import com.belvalin.xyzp.bean.User;
import com.belvalin.xyzp.countdowntime.UserSharedPreferences;
import com.belvalin.xyzp.fragment.MineFragment;
import com.belvalin.xyzp.fragment.MySchoolFragment_new;
import com.belvalin.xyzp.fragment.RczxKxFragment;
import com.belvalin.xyzp.fragment.RecommendedFragment;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.UpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Request code used with startActivityForResult when a user who is not logged in taps tab two,
	 * three or four.
	 */
	public static final int STATE_JOININMYSCHOOL = 0xb;

	private boolean is_closed = false;
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	private IconTabPageIndicator mIndicator;
	private ViewPager mViewPager;
	private UpdateManager mUpdateManager;
	private static final String TEST_FILE_NAME = "Universal Image Loader @#&=+-_.,!()~'%20.png";
	/**
	 * Request code whose RESULT_OK result, with data, is forwarded to QrResultActivity in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE = 0xc8;// 二维码扫描回调
	private FrameLayout ly_content;
	private LinearLayout onetabLayout = null;
	private LinearLayout twotabLayout = null;
	private LinearLayout threetabLayout = null;
	private LinearLayout fourtabLayout = null;
	private ImageView onetabImageView = null;
	private ImageView twotabImageView = null;
	private ImageView threetabImageView = null;
	private ImageView fourtabImageView = null;
	private TextView onetabTextView = null;
	private TextView twotabTextView = null;
	private TextView threetabTextView = null;
	private TextView fourtabTextView = null;
	/**
	 * Static, but reassigned in onCreate and again at the start of every showFragment call.
	 */
	private static FragmentManager fMgr;
	/**
	 * Field numbers do not match tab numbers: fragment4 (RczxKxFragment) is shown for index 3 and
	 * fragment3 (MineFragment) for index 4.
	 */
	private RecommendedFragment fragment1;
	private MySchoolFragment_new fragment2;
	private RczxKxFragment fragment4;
	private MineFragment fragment3;
	private RadioGroup rg;
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private RadioButton rb4;
	private RadioButton rb5;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	/**
	 * Time of the last unconsumed back-key release; onKeyUp compares against it for the two-second
	 * exit window.
	 */
	private long mExitTime;
	/**
	 * Extra from the current intent; only the value "setup" changes behaviour, forcing tab one in
	 * onResume.
	 */
	private String from = "";
	/**
	 * Counts written by the onResume response and copied into the bundle that showFragment builds.
	 */
	private int messageNum = 0;
	private int invateNum = 0;

	public int getMessageNum() {
		return messageNum;
	}

	public void setMessageNum(int messageNum) {
		this.messageNum = messageNum;
	}

	public int getInvateNum() {
		return invateNum;
	}

	public void setInvateNum(int invateNum) {
		this.invateNum = invateNum;
	}

	Context context;

	@SuppressLint("SdCardPath")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_byc);
		fMgr = getSupportFragmentManager();
		context = this.getApplicationContext();
		// Null when the launching intent carries no "from" extra.
		from = getIntent().getStringExtra("from");
		new Configuration()
				.setWebUrl("http://www.campus-hire.example:1580/yct");
		readConfig();
		// initViews already shows tab one, so fragment1 exists before any network callback runs.
		initViews();
		getdata();
		// 将测试图片复制到SD卡
		File testImageOnSdCard = new File("/mnt/sdcard", TEST_FILE_NAME);
		// The copy runs only when the file is absent, so once it succeeds later launches skip it.
		if (!testImageOnSdCard.exists()) {
			copyTestImageToSdCard(testImageOnSdCard);
		}
		getVersionWeb();
	}

	/**
	 * Rebuilds the User only when "autoLand" is true. openId, openType and onlineKey are set to
	 * empty strings, and the stored "head" value doubles as the picture. onActivityResult calls
	 * this again after the phone-number update screen returns OK.
	 */
	private void readConfig() {
		// 读取配置信息
		SharedPreferences sp = UserSharedPreferences.initConfig(this);
		if (sp.getBoolean("autoLand", false)) {
			// 用户信息
			String openId = "";
			String openType = "";
			String head = sp.getString("head", "");
			String openPic = head;
			String onlineKey = "";
			String nickname = sp.getString("nickname", "");
			String userId = sp.getString("userId", "");
			String openName = sp.getString("name", "");
			String objectId = sp.getString("objectId", "");
			String schoolId = sp.getString("schoolId", "");
			User user2 = new User(openName, openId, openType, openPic, onlineKey,
					nickname, userId, objectId, schoolId);
			ManagApplication.setUser(user2);
			//JPush的别名设置
			ManagApplication.getUser_2().getUserId();
			// The alias is "user" followed by getUserIdOriginal(). The callback treats result code
			// 0 as success and only logs it.
			JPushInterface.setAlias(this, "user"+ManagApplication.getUser_2().getUserIdOriginal(), new TagAliasCallback() {
				
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
					if(arg0==0){
						//设置别名成功
						System.out.println(arg1+"别名初始化成功");
					}
				}
			});
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		applyScrollListener();
		from = getIntent().getStringExtra("from");
		// The null and empty checks run before equals, so a missing extra skips this branch. Only
		// the exact value "setup" resets the highlights and shows tab one.
		if(from != null && !from.equals("") && from.equals("setup")){
			setSelected();
			onetabImageView.setSelected(true);
			onetabTextView.setSelected(true);
			showFragment(1);
		}
		// Looked up on every resume and declared final so the response callback below can change
		// its visibility.
		final ImageView xz_me_num_iv  = (ImageView) findViewById(R.id.xz_me_num_iv);
		boolean isLogin = checkIsLogin();
		if (isLogin) {
			ManagApplication.getUser_2().getNickname();
			ManagApplication.getUser_2().getUsername();
			ManagApplication.getUser_2().getHead();
			
			// Sends userId and expects a JSON "object" holding invateNum and messageNum as
			// strings.
			RequestParams paramsMeAllNum = new RequestParams();
			paramsMeAllNum.put("userId",
					ManagApplication.getUser_2().getUserId());
			ManagApplication.getApp().getPost(MainActivity.this,
					"/appPerson/invateAndMessage", paramsMeAllNum,
					new AndroidCallBack.HttpCallback() {
						@Override
						public void onBack(String json) {
							try {
								JSONObject jsonObjectData = new JSONObject(json)
										.optJSONObject("object");
								String invateNum = jsonObjectData
										.optString("invateNum");
								// A count is stored only when its string is all digits. For
								// example, "3" sets 3, while "-1" or "" leaves the previous value.
								if(invateNum != null && !invateNum.equals("") && isNumeric(invateNum)){
									setInvateNum(Integer.valueOf(invateNum));
								}
								// The badge is shown if either count is above zero and hidden only
								// when both parse to exactly 0. A string parseInt rejects throws
								// into the catch below, which skips the remaining checks and
								// leaves the badge as it was.
								if (Integer.parseInt(invateNum) > 0) {
									xz_me_num_iv.setVisibility(View.VISIBLE);
								}
										
								String messageNum = jsonObjectData
										.optString("messageNum");
								if(messageNum != null && !messageNum.equals("") && isNumeric(messageNum)){
								setMessageNum(Integer.valueOf(messageNum));
								}
								if (Integer.parseInt(messageNum) > 0) {
									xz_me_num_iv.setVisibility(View.VISIBLE);
								}
								if (Integer.parseInt(invateNum) == 0
										&& Integer.parseInt(messageNum) == 0) {
									xz_me_num_iv.setVisibility(View.GONE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(String msg) {
							Toast.makeText(MainActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void overtime(String msg) {
							Toast.makeText(MainActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			xz_me_num_iv.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only when Character.isDigit accepts every character. An empty string loops zero
	 * times and returns true, a sign or decimal point returns false, and null throws. Each
	 * character is printed to standard output as it is checked.
	 */
	public static boolean isNumeric(String str){ 
		for (int i = 0; i < str.length(); i++){ 
				System.out.println(str.charAt(i)); 
				if (!Character.isDigit(str.charAt(i))){
					return false; 
				}
		} 
		return true; 
	} 
	
	/**
	 * Request code checked in onActivityResult; a RESULT_OK reply re-runs readConfig to reload the
	 * stored user.
	 */
	private static final int STATE_UpdatePhone = 1;// 更新手机号码

	/**
	 * Shows xz_head when the URI is empty or loading fails, caches the image in memory and on
	 * disk, and decodes it as RGB_565, which uses two bytes per pixel and has no alpha.
	 */
	private void showImg(String imgUrl, ImageView view) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置图片Uri为空或是错误的时候显示的图片/res/drawable/ImageView
				.showImageOnFail(R.drawable.xz_head)
				.showImageForEmptyUri(R.drawable.xz_head)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(imgUrl, view, options);
	}

	/**
	 * Logged in means a user object exists and its userId is neither null nor empty; tab clicks
	 * and onResume both rely on this test.
	 */
	private boolean checkIsLogin() {
		boolean isLogin = ManagApplication.getUser_2() != null
				&& ManagApplication.getUser_2().getUserId() != null
				&& !"".equals(ManagApplication.getUser_2().getUserId()) ? true
				: false;
		return isLogin;
	}

	private void initFragment() {
		showFragment(1);
	}

	private void applyScrollListener() {
	}

	private void setListener() {
		onetabLayout.setOnClickListener(this);
		twotabLayout.setOnClickListener(this);
		threetabLayout.setOnClickListener(this);
		fourtabLayout.setOnClickListener(this);
	}

	// 两次点击返回键退出程序
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The first back release shows a toast and records the time. A second one within 2000 ms
		// ends the activity and the process. Example: first press at 10000 ms, second at 11500 ms
		// gives a difference of 1500, so the app exits; a second press at 12500 ms gives 2500, so
		// the toast shows again and the timer resets. Returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
				onBackPressed();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Hides every existing fragment first, then shows the requested one or adds it on first use,
	 * so exactly one is visible after commit. An index outside 1 to 4 leaves all of them hidden.
	 * The count bundle is attached only when MineFragment is created, so later count changes do
	 * not reach an existing instance's arguments.
	 */
	public void showFragment(int index) {
		fMgr = getSupportFragmentManager();
		FragmentTransaction ft = fMgr.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("messageNum", String.valueOf(getMessageNum()));
		bundle.putString("invateNum", String.valueOf(getInvateNum()));
		hideFragments(ft);
		switch (index) {
		case 1:
			if (fragment1 != null) {
				ft.show(fragment1);
			} else {
				fragment1 = new RecommendedFragment();
				ft.add(R.id.view_pager, fragment1);
			}
			break;
		case 2:
			if (fragment2 != null) {
				ft.show(fragment2);
			} else {
				fragment2 = new MySchoolFragment_new();
				ft.add(R.id.view_pager, fragment2);
			}
			break;
		case 3:
			if (fragment4 != null) {
				ft.show(fragment4);
			} else {
				fragment4 = new RczxKxFragment();
				ft.add(R.id.view_pager, fragment4);
			}
			break;
		case 4:
			if (fragment3 != null) {
				ft.show(fragment3);
			} else {
				fragment3 = new MineFragment();
				fragment3.setArguments(bundle);
				ft.add(R.id.view_pager, fragment3);

			}
			break;

		}

		ft.commit();
	}

	@SuppressLint("SdCardPath")
	private void dealBottomButtonsClickEvent() {

	}

	/**
	 * Streams the asset to the target file in 8192-byte chunks on a new thread so onCreate does
	 * not block. The finally block flushes and closes both streams. An IOException is only logged
	 * through L.w.
	 */
	private void copyTestImageToSdCard(final File testImageOnSdCard) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = getAssets().open(TEST_FILE_NAME);
					FileOutputStream fos = new FileOutputStream(testImageOnSdCard);
					byte[] buffer = new byte[8192];
					int read;
					try {
						while ((read = is.read(buffer)) != -1) {
							fos.write(buffer, 0, read);
						}
					} finally {
						fos.flush();
						fos.close();
						is.close();
					}
				} catch (IOException e) {
					L.w("Can't copy test image onto SD card");
				}
			}
		  }).start();
	}

	// 页面跳转监听
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checked before the data null test, so an update reply with no data still reloads the
		// user.
		if (resultCode == Activity.RESULT_OK && requestCode == STATE_UpdatePhone) {
			readConfig();
		}
		// 如果RESULT_OK（-1表示操作成功），这个值是前面设置setResult函数使用的
		if (null != data) {
			switch (requestCode) {
			case REQUEST_CODE:
				// 这里的requestCode是前面startActivityForResult函数使用的整数值
				switch (resultCode) {
				case Activity.RESULT_OK:
					data.setClass(MainActivity.this, QrResultActivity.class);
					startActivity(data);
					break;
				case Activity.RESULT_CANCELED:
					break;
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 开始检测版本更新
	public void getVersionWeb() {
		// Compares the server's versionCode with the installed one. For example, installed 5 and
		// server 6 creates an UpdateManager with downloadPath and calls checkUpdateInfo, while
		// server 5 does nothing. A missing versionCode reads as 0 through optInt and never
		// triggers an update. Any exception, including a missing "object", is swallowed without a
		// message.
		RequestParams params = new RequestParams();
		ManagApplication.getApp().getPost(MainActivity.this,
				"/appPerson/queryVerConfiguration?typeVer=1", params,
				new AndroidCallBack.HttpCallback() {				
					@Override
					public void onBack(String json) {
						try {
							JSONObject rootJson = new JSONObject(json)
									.getJSONObject("object");
							int versionCode = rootJson.optInt("versionCode");
							rootJson.optString("versionName");
							String downloadPath = rootJson.optString("downloadPath");
							Configuration c = new Configuration();
							c.setDownloadUrl(downloadPath);
							if (getVersionCode() < versionCode) {
								mUpdateManager = new UpdateManager(MainActivity.this,downloadPath);
								// 检查软件更新
								mUpdateManager.checkUpdateInfo();
							}
						} catch (Exception e) {

						}
					}
				
					@Override
					public void onError(String msg) {
						Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT)
								.show();
					}
				
					@Override
					public void overtime(String msg) {
						Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
	/*
	 * 获取APP下载链接
	 */
	private void getdata() {
		// Posts through getshoyeChanpinFun rather than getPost and reads the "object" string as
		// the download URL, passing it to setUrlString on a new ShareInfo.
		RequestParams paramsPayrange = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(MainActivity.this,
				"/MobileTerminal/appDownLoad", paramsPayrange,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						String url;
						try {
							url = new JSONObject(json).optString("object");
							ShareInfo siInfo = new ShareInfo();
							siInfo.setUrlString(url);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void overtime(String msg) {
						// Unlike the other callbacks, a timeout here shows a fixed message instead
						// of the one passed in.
						Toast.makeText(MainActivity.this, "网络连接超时",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 * @throws Exception
	 */
	private int getVersionCode() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// Reads the installed versionCode. A NameNotFoundException from getPackageInfo propagates
		// to the catch in getVersionWeb.
		int version = packInfo.versionCode;
		return version;
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume so the analytics session is paired.
		MobclickAgent.onPause(this);
	}

	/**
	 * Must run after setContentView because every lookup reads the inflated layout. It binds the
	 * fragment container and the four tabs, registers this activity as their click listener, marks
	 * tab one selected and shows its fragment.
	 */
	private void initViews() {
		ly_content = (FrameLayout) findViewById(R.id.view_pager);
		onetabLayout = (LinearLayout) findViewById(R.id.one_main);
		twotabLayout = (LinearLayout) findViewById(R.id.two_main);
		threetabLayout = (LinearLayout) findViewById(R.id.three_main);
		fourtabLayout = (LinearLayout) findViewById(R.id.four_main);
		onetabImageView = (ImageView) findViewById(R.id.main_tab_oneImage);
		twotabImageView = (ImageView) findViewById(R.id.main_tab_twoImage);
		threetabImageView = (ImageView) findViewById(R.id.main_tab_threeImage);
		fourtabImageView = (ImageView) findViewById(R.id.main_tab_fourImage);
		onetabTextView = (TextView) findViewById(R.id.main_tab_oneText);
		twotabTextView = (TextView) findViewById(R.id.main_tab_twoText);
		threetabTextView = (TextView) findViewById(R.id.main_tab_threeText);
		fourtabTextView = (TextView) findViewById(R.id.main_tab_fourText);
		setListener();
		// 初始化Fragment信息
		onetabImageView.setSelected(true);//默认选中
		onetabTextView.setSelected(true);
		showFragment(1);
	}

	/**
	 * Skips fragments that were never created, which matches the create-on-first-use pattern in
	 * showFragment.
	 */
	public void hideFragments(FragmentTransaction ft) {
		if (fragment1 != null) {
			ft.hide(fragment1);
		}
		if (fragment2 != null) {
			ft.hide(fragment2);
		}
		if (fragment4 != null) {
			ft.hide(fragment4);
		}
		if (fragment3 != null) {
			ft.hide(fragment3);
		}
	}

	/*
	 * 设置Fragment的点击初始化状态setSelected()
	 */
	private void setSelected() {
		// Clears the selected state of all four icons and labels; each caller then selects the
		// chosen tab's pair, so only one tab stays highlighted.
		onetabImageView.setSelected(false);
		onetabTextView.setSelected(false);
		twotabTextView.setSelected(false);
		twotabImageView.setSelected(false);
		threetabTextView.setSelected(false);
		threetabImageView.setSelected(false);
		fourtabTextView.setSelected(false);
		fourtabImageView.setSelected(false);
	}

	/*
	 * 刷新主页界面
	 */
	private void refresh() {
		// The new MainActivity gets an intent without extras, so its "from" is null.
		finish();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	// 各个Fragment的监控点击事件
	@Override
	public void onClick(View v) {
		// Tab one opens without a login check. The other tabs switch only when checkIsLogin passes
		// and otherwise start LoginActivity with request code STATE_JOININMYSCHOOL.
		switch (v.getId()) {
		case R.id.one_main:
			setSelected();
			onetabImageView.setSelected(true);
			onetabTextView.setSelected(true);
			showFragment(1);
			break;
		case R.id.two_main:
			if (checkIsLogin()) {
				setSelected();
				twotabTextView.setSelected(true);
				twotabImageView.setSelected(true);
				showFragment(2);
			} else {
				Intent intent = new Intent();
				// Every gated tab passes the same "toflag" value "13" to LoginActivity.
				intent.putExtra("toflag", "13");
				intent.setClass(MainActivity.this, LoginActivity.class);
				startActivityForResult(intent, STATE_JOININMYSCHOOL);
			}
			break;
		case R.id.three_main:
			if (checkIsLogin()) {
				setSelected();
				threetabTextView.setSelected(true);
				threetabImageView.setSelected(true);
				showFragment(3);

			} else {
				Intent intent = new Intent();
				intent.putExtra("toflag", "13");
				intent.setClass(MainActivity.this, LoginActivity.class);
				startActivityForResult(intent, STATE_JOININMYSCHOOL);
			}
			break;
		case R.id.four_main:
			if (checkIsLogin()) {
				setSelected();
				fourtabTextView.setSelected(true);
				fourtabImageView.setSelected(true);
				showFragment(4);
			} else {
				Intent intent = new Intent();
				intent.putExtra("toflag", "13");
				intent.setClass(MainActivity.this, LoginActivity.class);
				startActivityForResult(intent, STATE_JOININMYSCHOOL);
			}
			break;

		}
	}

}
