/*
 * Screen that changes the signed-in user's password. The submit button checks the three fields in
 * a fixed order and shows a toast for the first rule that fails. Only when every check passes does
 * register() send the user id and the old and new passwords to /appPerson/updPwdForApp, with both
 * passwords encoded by Base64Util.encodePwdString. A successful reply opens LoginActivity with the
 * extra toflag=12 and clears the user both in memory and in shared preferences. A timeout or error
 * shows the returned message, and each of the three callbacks removes the progress dialog opened
 * before the request.
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.countdowntime.UserSharedPreferences;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Base64Util;

/**
 * 修改密码页面
 * 
 */
public class UpdatePasswordActivity extends BaseActivity {
	private EditText et_password_old = null;
	private EditText et_password_new_first = null;
	private EditText et_password_new_second = null;
	private LinearLayout btn_Updatepwd = null;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_xiugaimima);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("修改密码");
		et_password_old = (EditText) findViewById(R.id.et_pwd_old);
		et_password_new_first = (EditText) findViewById(R.id.et_pwd_new_first);
		et_password_new_second = (EditText) findViewById(R.id.et_password_new_twice);
		ImageView xz_return = (ImageView) findViewById(R.id.xz_return);
		xz_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_Updatepwd = (LinearLayout) findViewById(R.id.btn_updatePWD);
		btn_Updatepwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwdOld = getStr(et_password_old);
				String pwdNewFirst = getStr(et_password_new_first);
				String pwdNewSecond = getStr(et_password_new_second);
				// The checks run top to bottom and stop at the first failure, so an empty old
				// password is reported before anything about the new ones.
				if (pwdOld == null || "".equals(pwdOld.trim())) {
					toast("请输入原密码");
				} else if (pwdNewFirst == null
						|| "".equals(pwdNewFirst.trim())) {
					toast("请输入新密码");
				} else if (pwdNewSecond == null
						|| "".equals(pwdNewSecond.trim())) {
					toast("请再次输入新密码");
				} else if (pwdNewFirst.trim().length() < 6
						|| pwdNewFirst.trim().length() > 20) {
					// Length is counted after trimming: " abcde " trims to 5 characters and is
					// rejected, while any 6 to 20 character value passes.
					toast("请输入6位以上20位以内的新密码");
				} else if (!pwdNewFirst.equals(pwdNewSecond)) {
					// This comparison and the same-as-old check below use the untrimmed text, so
					// they compare exactly what was typed.
					toast("两次输入的密码不一致！");
				} else if (pwdNewFirst.equals(pwdOld)){
					toast("新密码与旧密码一致！");
				}else {
					register();
				}
			}
		});
	}
	// 修改密码请求
	private void register() {
		// The fields are read again here rather than passed in, and both passwords are trimmed
		// before encoding, so surrounding spaces are not sent.
		showProgressDialog("正在提交");
		String pwd_old = getStr(et_password_old).trim();
		String pwd_new = getStr(et_password_new_first).trim();
		RequestParams params = new RequestParams();
		params.put("userId", ManagApplication.getUser_2().getUserId());
		params.put("pwd", Base64Util.encodePwdString(pwd_old));
		params.put("newPwd", Base64Util.encodePwdString(pwd_new));
		ManagApplication.getApp().getPost(this, "/appPerson/updPwdForApp",
				params, new AndroidCallBack.HttpCallback() {
					public void onBack(String json) {
						try {
							removeProgressDialog();
							toast("修改密码成功,请重新登陆");
							// The login screen is started before the stored user is cleared, and
							// both happen only when the request reaches onBack.
							startActivity(new Intent(UpdatePasswordActivity.this,LoginActivity.class).putExtra("toflag", "12"));
							ManagApplication.getUser_2().clearUserInfo();
                            UserSharedPreferences.clearInfo(UpdatePasswordActivity.this);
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
		// Umeng analytics needs onResume and onPause paired, so each visible period of this screen
		// is timed.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
