/*
 * Resets a forgotten password in two server steps: request a code for a phone number, then submit
 * the phone, code and new password. Each button validates its input locally before posting, and
 * the code button also starts a 120-second countdown that locks it until the timer finishes.
 * Values are encoded with Base64Util before posting, with a separate method for the password. A
 * successful reset closes the screen.
 */
package com.belvalin.xyzp.activity;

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
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Base64Util;

public class GetBackPWDActivity extends BaseActivity {
	private LinearLayout btn_register =null,btn_huojuyanzhengma=null;
	private EditText et_username=null,et_password=null,
			et_yanzhengma=null;
	private TextView yanzhengma=null,tishi=null;
	/**
	 * One countdown is created in initView and restarted on each code request.
	 */
	private TimeCount time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_phonexiangguan);
		initView();
		
	}
	
	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("找回密码");
		ImageView xz_return = (ImageView) findViewById(R.id.xz_return);
		xz_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 120000 ms total, ticking every 1000 ms, so the label counts whole seconds down from
		// about 120.
		time = new TimeCount(120000, 1000); 
		tishi = (TextView) findViewById(R.id.textView_tishi_phone);
		tishi.setVisibility(View.GONE);
		et_username = (EditText) findViewById(R.id.et_usernamephonexiangguan);
		et_password = (EditText) findViewById(R.id.et_password);
		et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma_phone);
		yanzhengma = (TextView) findViewById(R.id.textView_huojuyanzhengma_phone);
		btn_huojuyanzhengma = (LinearLayout) findViewById(R.id.btn_huojuyanzhengma_phone);
		btn_huojuyanzhengma.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String usernameVal = getStr(et_username);
				if(usernameVal == null || "".equals(usernameVal.trim())){
					toast("请输入手机号");
				}else if(usernameVal.trim().length() != 11 || !isMobileNO(usernameVal)){
					toast("请输入正确格式的手机号");
				}else{
					// The timer starts before the request, so the button stays locked even if the
					// request fails.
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
				// Checks run in this order: phone, code (exactly 6 characters after trimming),
				// then password (6 to 20 after trimming); the first failure shows a toast and
				// stops.
				if(usernameVal == null || "".equals(usernameVal.trim())){
					toast("请输入手机号");
				}else if(usernameVal.trim().length() != 11 || !isMobileNO(usernameVal)){
					toast("请输入正确格式的手机号");
				}else if(yanzhengmaString == null || "".equals(yanzhengmaString.trim())){
					toast("请输入验证码");
				}else if(yanzhengmaString.trim().length() != 6){
					toast("请输入6位验证码");
				}else if(passwordVal == null || "".equals(passwordVal.trim())){
					toast("请输入密码");
				}else if(passwordVal.trim().length() < 6 
						|| passwordVal.trim().length() > 20){
					toast("请输入6位以上20位以内的密码");
				}else{
					getBackpwd();
				}
			}
		});
		
	}
	/** 校验手机号*/
	public static boolean isMobileNO(String mobiles){
	    // The whole string must be 11 digits: "1", then one of 3, 4, 5, 6, 7, 8 or 9, then nine more
	    // digits. Surrounding spaces make the match fail.
	    String telRegex = "[1][3456789]\\d{9}";
		// Null or empty input returns false before the regex runs.
		if (TextUtils.isEmpty(mobiles)) return false; 
	    else  return mobiles.matches(telRegex);
	}
	/**
	 * 验证码倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			yanzhengma.setText("重新获取验证码");
			btn_huojuyanzhengma.setClickable(true);
			btn_huojuyanzhengma.setBackgroundResource(R.drawable.xz_mytoudi_passed);
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick keeps the button unclickable and swaps its background; onFinish restores
			// both.
			btn_huojuyanzhengma.setClickable(false);
			yanzhengma.setText(millisUntilFinished / 1000 + "秒后重新获取");
			btn_huojuyanzhengma.setBackgroundResource(R.drawable.xzdetailstapb);
		}
	}
	private void getCode() {
		showProgressDialog("正在提交");
		// The phone is trimmed here before encoding, so surrounding spaces are not sent.
		String usernameVal = getStr(et_username).trim();
		RequestParams params = new RequestParams();
		params.put("phone", Base64Util.encodeString(usernameVal));
		ManagApplication.getApp().getPost(GetBackPWDActivity.this, "/appPerson/getForgetPasswordCode", params, new AndroidCallBack.HttpCallback() {
			
			@Override
			public void overtime(String msg) {
				toast(msg);
				removeProgressDialog();
			}
			
			@Override
			public void onError(String msg) {
				toast(msg);
				removeProgressDialog();
			}
			
			@Override
			public void onBack(String json) {
				try {
					// Any response that reaches onBack is shown as success; json is not read, and
					// finally dismisses the dialog.
					toast("获取验证码成功");
				} catch (Exception e) {
					return;
				}finally{
					removeProgressDialog();
				}
			}
		});
	}
	private void getBackpwd() {
		showProgressDialog("正在提交");
		String usernameVal = getStr(et_username).trim();
		String passwordVal = getStr(et_password).trim();
		String yanzhengmaString = getStr(et_yanzhengma).trim();
		RequestParams params = new RequestParams();
		params.put("phone", Base64Util.encodeString(usernameVal));
		// The password uses encodePwdString, while the phone and the code use encodeString.
		params.put("newPassword", Base64Util.encodePwdString(passwordVal));
		params.put("forgetCode", Base64Util.encodeString(yanzhengmaString));
		ManagApplication.getApp().getPost(GetBackPWDActivity.this, "/appPerson/forgetSubmit", params, new AndroidCallBack.HttpCallback() {
			
			@Override
			public void overtime(String msg) {
				toast(msg);
				removeProgressDialog();
			}
			
			@Override
			public void onError(String msg) {
				toast(msg);
				removeProgressDialog();
			}
			
			@Override
			public void onBack(String json) {
				try {
					toast("重置密码成功");
					// Finishing returns to the previous screen; the finally block still dismisses
					// the dialog.
					finish();
				} catch (Exception e) {
					return;
				}finally{
					removeProgressDialog();
				}
			}
		});
	}
	
	@Override  
    public void onResume() {  
        super.onResume();  
        MobclickAgent.onResume(this);       //友盟统计
    }  
    @Override  
    public void onPause() {  
        super.onPause();  
        MobclickAgent.onPause(this);  	//友盟统计
    } 
	
}
