/*
 * Second registration step: takes the phone number from the launching intent's "phone" extra, lets
 * the user request a verification code for it, then submits the code and a password to register.
 * Tapping re_time starts a 60-step countdown on that button and posts a registerCode request.
 * Tapping btn_regist checks the code and a 6–20 character password, then posts a register request.
 * A response whose respcode is "1" toasts the server message and opens MainActivity; any other
 * response only toasts the message. The phone, code and password fields carry values from onClick
 * into the request builders.
 */
package com.belvalin.xyzp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.activity.MainActivity;
import com.belvalin.xyzp.countdowntime.CountDownButtonHelper;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.SimpleTextWatcher;

import org.json.JSONObject;

/**
 * 注册第二个fragment
 *
 */
public class RegistereSecondsFragment extends BaseFragment implements View.OnClickListener{

	private Button re_time=null;
	private EditText yan_password=null;
	private EditText yan_username=null;
	private LinearLayout btn_regist=null;
	private View yan_clear_password=null;
	private TextView login_zhuce=null;
	/**
	 * Set once in initView from the intent extra; sent as phone in the code request and as
	 * username in the register request.
	 */
	private String phone ="";//电话
	/**
	 * Refilled from yan_username on each register tap, trimmed.
	 */
	private String code ="";//验证码
	private String password ="";//密码
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerseconds);
		initView();
	}
	
	private void initView(){
		// getExtras() must be non-null and hold "phone"; RegisteredFragment puts an 11-character
		// trimmed value there.
		phone = getIntent().getExtras().getString("phone");
		re_time = (Button) findViewById(R.id.re_time);
		btn_regist=(LinearLayout) findViewById(R.id.btn_regist);
		yan_username=(EditText) findViewById(R.id.yan_username);
		yan_password=(EditText) findViewById(R.id.yan_password);
		yan_clear_password=findViewById(R.id.yan_clear_password);
		login_zhuce=(TextView) findViewById(R.id.login_zhuce);
		login_zhuce.setText("注 册");
		yan_clear_password.setOnClickListener(this);
		re_time.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
		// The watcher shows the clear icon only while the password field has text, so it hides
		// again after a clear tap empties the field.
		yan_password.addTextChangedListener(mUserNameWatcher);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.re_time://发送验证码
			// A new helper is made on each tap and started before the code request is sent, so the
			// countdown runs whether or not the request succeeds.
			CountDownButtonHelper helper=new CountDownButtonHelper(re_time, "发送验证码", 60, 1);
			helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
				@Override
				public void finish() {
					
				}
			});
			helper.start();
			getQueryTpTypeList();
			break;
		case R.id.yan_clear_password://点击一键清除密码
			yan_password.getText().clear();
			yan_password.requestFocus();
			break;
		case R.id.btn_regist://点击进行注册
			// Code and password are read when the button is tapped and trimmed, so leading and
			// trailing spaces don't count toward the length check.
			code = yan_username.getText().toString().trim();
			password = yan_password.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "验证号码不能为空!",Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "密码不能为空!",Toast.LENGTH_SHORT).show();
				return;
			}
			// Both bounds are inclusive: 6 or 20 characters pass, while 5 or 21 fail and focus
			// returns to the password field.
			if((password.length()<6)||(password.length()>20)){
				toast("用户密码6-20位!");
				yan_password.requestFocus();
				return;
			}
			// Reached only after all three checks pass; the request reads the code and password
			// fields just set above.
			getResitPost();
			break;
		}
	
	}
	
	//验证码
	public void getQueryTpTypeList() {
		RequestParams params = new RequestParams();
		// The form is method=registerCode plus the phone; the reply is only parsed and printed.
		params.put("method", "registerCode");
		params.put("phone",phone);
		ManagApplication.getApp().getPost(RegistereSecondsFragment.this, "", params,new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {// 返回的数据
				try {
					JSONObject object = new JSONObject(json);
					System.out.println(object);
				} catch (Exception e) {
				}
			}

			@Override
			public void onError(String error) {// 请求错误
			}

			@Override
			public void overtime(String msg) {// 请求服务器超时

			}
		});
	}
	// 点击注册发送的数据
	public void getResitPost(){
		RequestParams mp = new RequestParams();
		// The phone number is sent as the username.
		mp.put("method", "register");
		mp.put("username",phone);
		mp.put("password",password);
		mp.put("code",code);
		ManagApplication.getApp().getPost(RegistereSecondsFragment.this,"", mp, new AndroidCallBack.HttpCallback(){
			@Override
			public void onBack(String content) {
				 try {
					 JSONObject obj =new JSONObject(content);
					String mess= obj.optString("respmessage");
					// respcode is compared as a string, so a missing respcode or any value other
					// than "1" takes the else branch and only toasts the message.
					if(obj.optString("respcode").equals("1")){
						toast(mess);
						Intent intent = new Intent();
						/***返回主界面***/
						intent.setClass(RegistereSecondsFragment.this,
								MainActivity.class);
						// With CLEAR_TOP, if a MainActivity is already in the task, the activities
						// above it, including these registration screens, are finished.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}else{toast(mess);}
					
				} catch (Exception e) {
					
				}
			}
			@Override
			  public void onError(String error) {// 请求错误
			}
			@Override
			public void overtime(String msg) {// 请求超时
			}
		});
		
	}
	
private final TextWatcher mUserNameWatcher = new SimpleTextWatcher() {
		
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			yan_clear_password.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE:View.VISIBLE);
		}
		
	};

}
