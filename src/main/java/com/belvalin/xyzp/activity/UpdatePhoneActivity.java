/*
 * Screen that switches the account to a new phone number in two steps. The code button validates
 * the number, starts the 120-second TimeCount countdown and calls getCode, which posts the number
 * with type 1 to /appPerson/registerCode. The submit button validates the number, then the
 * 6-character code, then the 6 to 20 character password, and getBackpwd posts the user id, number,
 * encoded password and code to /appPerson/bdPhone. On success the in-memory user takes the new
 * number as its username, is saved for auto-login, and the screen finishes with RESULT_OK using
 * the Intent it was started with.
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.bean.User;
import com.belvalin.xyzp.countdowntime.UserSharedPreferences;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Base64Util;

/**
 * 更换手机号页面
 * 
 */
public class UpdatePhoneActivity extends BaseActivity {
	private EditText et_username = null;
	private EditText et_password = null;
	private EditText et_yanzhengma = null;
	private TextView yanzhengma = null;
	private TextView tishi = null;
	private LinearLayout btn_register = null;
	private LinearLayout btn_huojuyanzhengma = null;
    /**
     * Countdown that locks the code button after a request; it is created once in initView and
     * started by each valid press of the code button.
     */
    private TimeCount time;
    /**
     * Launch Intent, kept so the success callback can hand it back through setResult.
     */
    private Intent getIntent;
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_phonexiangguan);
		getIntent = getIntent();
		initView();
	}
	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("更换手机号");
		ImageView xz_return = (ImageView) findViewById(R.id.xz_return);
		xz_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {finish();}
		});
    // 120000 ms in total with 1000 ms ticks gives a label counting down from about 120 seconds.
    time = new TimeCount(120000, 1000);// 构造CountDownTimer对象
		tishi = (TextView) findViewById(R.id.textView_tishi_phone);
		tishi.setVisibility(View.VISIBLE);
		
		et_username = (EditText) findViewById(R.id.et_usernamephonexiangguan);
		et_username.setHint("请输入新手机号");
		et_password = (EditText) findViewById(R.id.et_password);
		et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma_phone);
		yanzhengma = (TextView) findViewById(R.id.textView_huojuyanzhengma_phone);
		btn_huojuyanzhengma = (LinearLayout) findViewById(R.id.btn_huojuyanzhengma_phone);
		btn_huojuyanzhengma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String usernameVal = getStr(et_username);
				if (usernameVal == null || "".equals(usernameVal.trim())) {
					toast("请输入新手机号");
					// 判断手机号是否合法
				} else if (usernameVal.trim().length() != 11| !isMobileNO(usernameVal)) {
					toast("请输入正确格式的手机号");
				} else {
					// The countdown starts before the request is sent, so the button stays locked
					// for the full period even if the request times out or fails.
					time.start();
					getCode();
				}
			}
		});
		btn_register = (LinearLayout) findViewById(R.id.btn_phone);
		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String usernameVal = getStr(et_username);
				String passwordVal = getStr(et_password);
				String yanzhengmaString = getStr(et_yanzhengma);
				// Checks run in order and stop at the first failure: number first, then the code,
				// then the password.
				if (usernameVal == null || "".equals(usernameVal.trim())) {
					toast("请输入手机号");
				} else if (usernameVal.trim().length() != 11| !isMobileNO(usernameVal)) {
					toast("请输入正确格式的手机号");
				} else if (yanzhengmaString == null || "".equals(yanzhengmaString.trim())) {
					toast("请输入验证码");
					// 判断验证码长度
				} else if (yanzhengmaString.trim().length() != 6) {
					// Only the length of the trimmed code is checked, so "12345" is rejected and
					// "123456" goes on to the password checks.
					toast("请输入6位验证码");
				} else if (passwordVal == null || "".equals(passwordVal.trim())) {
					toast("请输入密码");
					// 判断密码是否合法
				} else if (passwordVal.trim().length() < 6
						|| passwordVal.trim().length() > 20) {
					toast("请输入6位以上20位以内的密码");
				} else {
					// Reached only when all the fields above are valid.
					getBackpwd();
				}
			}
		});
	}
	// 判断手机号合法性
	public static boolean isMobileNO(String mobiles) {
		// A 1, then one digit from 3 to 9, then nine more digits, 11 in all; matches() needs the
		// whole string to fit, so "13812345678" passes and "12812345678" fails. The untrimmed
		// input is tested, so leading or trailing spaces make it fail.
		String telRegex = "[1][3456789]\\d{9}";
		// Null or empty input returns false before matches() is called.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
	/**
	 * CountDownTimer类,有两个参数,一个是总的时间,一个是计时的时间间隔 第一个参数表示总的时间 第二个参数表示计时的时间间隔
	 */
	// 倒计时显示
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button is made clickable again and gets a retry label
			// and its normal background.
			yanzhengma.setText("重新获取验证码");
			btn_huojuyanzhengma.setClickable(true);
			btn_huojuyanzhengma.setBackgroundResource(R.drawable.xz_mytoudi_passed);
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick disables the button and shows whole seconds left by integer division, so
			// 119500 ms shows 119.
			btn_huojuyanzhengma.setClickable(false);//防止重复点击
			yanzhengma.setText(millisUntilFinished / 1000 + "秒后重新获取");
			btn_huojuyanzhengma.setBackgroundResource(R.drawable.xzdetailstapb);
		}
	}
//获取验证码
		private void getCode() {
			showProgressDialog("正在提交");
			String usernameVal = getStr(et_username).trim();
			RequestParams params = new RequestParams();
			// The phone number and the type are encoded with encodeString, while passwords go
			// through encodePwdString.
			params.put("phone", Base64Util.encodeString(usernameVal));
			params.put("type", Base64Util.encodeString("1"));
			ManagApplication.getApp().getPost(this, "/appPerson/registerCode",
					params, new AndroidCallBack.HttpCallback() {
						public void onBack(String json) {
							try {
									// The reply body is not read; reaching onBack is treated as
									// success.
									toast("获取验证码成功");
							} catch (Exception e) {
							} finally {
								removeProgressDialog();
							}
						}
						public void overtime(String msg) {
							toast(msg);
							removeProgressDialog();
						}
						public void onError(String msg) {
							toast(msg);
							removeProgressDialog();
						}
					});
		}
	//手机绑定
	private void getBackpwd() {
		showProgressDialog("正在提交");
		// Declared final because the success callback reads usernameVal to update the stored user.
		final String usernameVal = getStr(et_username).trim();
		final String passwordVal = getStr(et_password).trim();
		String yanzhengmaString = getStr(et_yanzhengma).trim();
		RequestParams params = new RequestParams();
		params.put("userId", ManagApplication.getUser_2().getUserId());
		params.put("phone", Base64Util.encodeString(usernameVal));
		params.put("password", Base64Util.encodePwdString(passwordVal));
		params.put("bdCode", Base64Util.encodeString(yanzhengmaString));
		ManagApplication.getApp().getPost(this, "/appPerson/bdPhone",
				params, new AndroidCallBack.HttpCallback() {
					public void onBack(String json) {
						try {
								toast("更换手机号码成功");
							// The shared user object takes the new number as its username and is
							// then saved through UserSharedPreferences.autoLand with true.
							User user = ManagApplication.getUser_2();
							user.setUsername(usernameVal);
							UserSharedPreferences.autoLand(UpdatePhoneActivity.this, true, user);
							// Hands the launch Intent back with RESULT_OK so the calling screen
							// learns the number changed.
							setResult(RESULT_OK,getIntent);
							finish();
						} catch (Exception e) {
						} finally {
							removeProgressDialog();
						}
					}
					public void overtime(String msg) {
						toast(msg);
						removeProgressDialog();
					}
					public void onError(String msg) {
						toast(msg);
						removeProgressDialog();
					}
				});
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
