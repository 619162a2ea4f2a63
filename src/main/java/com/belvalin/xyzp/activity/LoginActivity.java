/*
 * Signs a user in and then sends them to a screen chosen by the caller. The login button checks
 * that both fields are non-empty and posts the name and password, Base64-encoded by Base64Util, to
 * the login endpoint. On a successful response it builds a User, stores it in ManagApplication and
 * in the auto-login preferences, then routes on the "toflag" extra. Returning from registration
 * with flag "1" logs the user in from the result extras and opens RegisterSuccessActivity instead.
 */
package com.belvalin.xyzp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.belvalin.xyzp.bean.User;
import com.belvalin.xyzp.countdowntime.UserSharedPreferences;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Base64Util;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	
	/**
	 * Matched in onActivityResult to recognise a return from RegisterActivity.
	 */
	private	final	static	int STATE_SELECTREGISTER = 11;
	
	private EditText	et_username	= null;
	private EditText	et_password	= null;
	private LinearLayout	btn_login	= null;
	/**
	 * Read from the launching intent. It picks the screen to open or the result to return after
	 * login. When it is null or empty, the activity only finishes.
	 */
	private	String toflag ="";
	
	/**
	 * The launching intent is kept so that toflag 9 and 10 can hand it back as the activity
	 * result.
	 */
	private Intent getIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_login);
		getIntent = getIntent();
		toflag = getIntent.getStringExtra("toflag");
		initView();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("登录");
		
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (LinearLayout) findViewById(R.id.btn_login);
		
		ImageView	xzReturn	=	(ImageView) findViewById(R.id.xz_return);
		xzReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow starts MainActivity and does not finish this activity.
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
		
		TextView toRegisterTV	=	(TextView) findViewById(R.id.toRegister);
		toRegisterTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent	intent	=	new Intent();
				intent.setClass(getApplicationContext(), RegisterActivity.class);
				startActivityForResult(intent, STATE_SELECTREGISTER);
			}
		});
		
		TextView togetBackTV	=	(TextView) findViewById(R.id.togetbackpwd);
		togetBackTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent	intent	=	new Intent();
				intent.setClass(LoginActivity.this, GetBackPWDActivity.class);
				startActivity(intent);
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String etusernameVal = getStr(et_username);
				String etpasswordVal = getStr(et_password);

				// Only the trimmed value is checked, so a field with just spaces counts as empty.
				// The untrimmed values are what loginSubmit sends.
				if (etusernameVal != null && !"".equals(etusernameVal.trim())) {
					if (etpasswordVal != null
							&& !"".equals(etpasswordVal.trim())) {
						//验证成功，请求网络
						loginSubmit();
					} else {
						toast("请输入密码");
					}
				} else {
					toast("请输入用户名");
				}

			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		//用户注册页返回
		if(resultCode == Activity.RESULT_OK && requestCode == STATE_SELECTREGISTER){
		
			/**跳转到注册成功页面**/
			String flag = data.getStringExtra("flag");
			// Registration success is signalled by flag "1". num, type and ermaUrl are left empty,
			// as in the normal login path.
			if(flag != null && !"".equals(flag) && "1".equals(flag)){
				String num = "";
				String head = data.getStringExtra("head");
				String type = "";
				String ermaUrl = "";
				String name = data.getStringExtra("nickname");
				String id = data.getStringExtra("userId");
				String phone = data.getStringExtra("username");
				String objectid = data.getStringExtra("objectId");
				String school = data.getStringExtra("schoolId");
				User u = new User(phone,num,type,head,ermaUrl,name,id,objectid,school);
				ManagApplication.setUser(u);
				// The auto-login state is saved, and the "autoLand" flag in the config preferences
				// is also set to true here. The password login path below does not write that flag
				// itself.
				UserSharedPreferences.autoLand(LoginActivity.this, true, u);
				toast("登录成功");
				SharedPreferences	sp	=	UserSharedPreferences.initConfig(LoginActivity.this);
				sp.edit().putBoolean("autoLand", true).commit();
				// Links later analytics events to this user id.
				MobclickAgent.onProfileSignIn(id);
				
				Intent	intent	=	new Intent();
				intent.setClass(this, RegisterSuccessActivity.class);
				startActivity(intent);
				// Finishing removes the login screen from the back stack after it moves on to the
				// success screen.
				finish();
			}
		}
		
	}
	
	private void loginSubmit() {

		String etusernameVal = getStr(et_username);
		String etpasswordVal = getStr(et_password);
		
		RequestParams params = new RequestParams();
		// The name and the password go through two different Base64Util helpers before being sent.
		params.put("loginName", Base64Util.encodeString(etusernameVal));
		params.put("pwd", Base64Util.encodePwdString(etpasswordVal));
		ManagApplication.getApp().getPost(LoginActivity.this,
				"/appPerson/phoneLogin", params, new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							// If "object" is missing, optJSONObject returns null and the next line
							// throws. The catch only prints the error, no user is stored and the
							// screen stays open.
							JSONObject jsonObjectData = jsonObject.optJSONObject("object");
							String head = jsonObjectData.optString("head");
							String num = "";
							String type = "";
							String ermaUrl = "";
							String name = jsonObjectData.optString("name");
							String id = jsonObjectData.optString("id");
							String phone = jsonObjectData.optString("username");
							String objectid = jsonObjectData.optString("objectid");
							String school = jsonObjectData.optString("school");
							User	u	=	new User(phone,num,type,head,ermaUrl,name,id,objectid,school);
							ManagApplication.setUser(u);
							//登录成功
							UserSharedPreferences.autoLand(LoginActivity.this, true,u);
							
							// The message text comes from the server response, not from a fixed
							// string.
							toast(jsonObject.optString("msg"));
							
							// Every toflag branch ends by finishing this activity. Codes 1 and 2
							// both open EditMyInfoActivity. Codes 9 and 10 return RESULT_OK to the
							// caller instead of starting a screen. An unknown code only finishes.
							if(toflag != null && !"".equals(toflag)) 
							{
								if("1".equals(toflag))
								{
									Intent intent = new Intent();
									intent.setClass(LoginActivity.this, EditMyInfoActivity.class);
									startActivity(intent);
								}
								else if("2".equals(toflag))
	
								{
									Intent intent = new Intent();
									intent.setClass(LoginActivity.this, EditMyInfoActivity.class);
									startActivity(intent);
								}
								else if("3".equals(toflag))
								{
									Intent intent = new Intent();
									intent.setClass(LoginActivity.this, MyResumeActivity.class);
									startActivity(intent);
								}
								else if("4".equals(toflag))
								{
									Intent intent = new Intent();
									intent.setClass(LoginActivity.this, MSYQActivity.class);
									startActivity(intent);
								}
								else if("5".equals(toflag))
								{
									Intent intent = new Intent();
									intent.setClass(LoginActivity.this, WDTDActivity.class);
									startActivity(intent);
								}
								else if("6".equals(toflag))
								{
									Intent intent = new Intent();
									intent.setClass(LoginActivity.this, MyfollowActivity.class);
									startActivity(intent);
								}
								else if("7".equals(toflag))
								{
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(), XzMessageActivity.class);
									startActivity(intent);
								}
								else if("9".equals(toflag))
								{
									// This extra is how a caller can tell code 9 apart from code
									// 10, since both return RESULT_OK.
									getIntent.putExtra("loginFlag", "1");
									setResult(Activity.RESULT_OK, getIntent);
								}
								else if("10".equals(toflag))
								{
									setResult(Activity.RESULT_OK, getIntent);
								}else if("11".equals(toflag))
								{
									Intent intent = new Intent();
									intent.setClass(LoginActivity.this, SearchActivity.class);
									startActivity(intent);
								}else if("12".equals(toflag))
								{
									Intent intent = new Intent();
									intent.setClass(LoginActivity.this, SetupActivity.class);
									startActivity(intent);
								}else if("13".equals(toflag))
								{
									Intent intent = new Intent();
									intent.setClass(LoginActivity.this, MainActivity.class);
									startActivity(intent);
								}
								finish();
							}else {
								finish();
							}
						
						} catch (Exception e) {
							// The finally block dismisses the progress dialog both after a
							// successful login and after a parse failure.
							e.printStackTrace();
						} finally {
							/**功能点三：数据加载完毕，移除对话框**/
							removeProgressDialog();
						}
					}

					@Override
					public void overtime(String msg) {
						// On a timeout or an error, the message is shown and the dialog is
						// dismissed. The fields are kept, so the user can press login again.
						toast(msg);
						removeProgressDialog();
					}

					@Override
					public void onError(String msg) {
						toast(msg);
						removeProgressDialog();
					}
				});
	}
	
	
	@Override
    public void onResume() {
      super.onResume();
      // Reports this screen's session to Umeng analytics, paired with onPause.
      MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
      super.onPause();
      MobclickAgent.onPause(this);
    }
}
