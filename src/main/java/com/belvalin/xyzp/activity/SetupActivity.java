/*
 * Settings screen that links to the password change, phone change and version update screens, and
 * logs the user out after a confirmation dialog. On create it asks the server for the latest
 * version config. It compares the server's versionCode with the installed one to choose between
 * the new-version and no-new-version indicators, and keeps versionName, downloadPath and the
 * xinban flag for the update screen. Those values are filled only by the server callback, so
 * opening the update screen before the reply arrives passes null names and xinban "0". Analytics
 * session calls follow onResume and onPause.
 */
package com.belvalin.xyzp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.countdowntime.UserSharedPreferences;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;

import org.json.JSONObject;

public class SetupActivity extends BaseActivity {
	
	private  final static int REQUEST_CODE = 200;
	
	private LinearLayout xiugamimaLinearLayout = null;
	
	private LinearLayout genghuanzhanghaoLinearLayout = null;
	
	private LinearLayout benbengengxinLinearLayout = null;
	
	private LinearLayout tuichuzhanghaoLinearLayout = null;

	private LinearLayout xinbanbentishi = null;
	private ImageView wuxinbanben = null;

	private String versionName = null;
	private String downloadPath = null;
	/**
	 * Set to "1" once the server reports a higher versionCode than the installed one; otherwise it
	 * stays "0".
	 */
	private String xinban = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_setup);
		xinbanbentishi = (LinearLayout) findViewById(R.id.setup_xinbanbentishi);
		wuxinbanben = (ImageView) findViewById(R.id.setup_wuxinbanben);
		// Issued before initView; the callback touches only the two indicator views found just
		// above, so those must be looked up before the request goes out.
		getVersionWeb();
		initView();
	}

	private void initView() {
		TextView back_name = (TextView) findViewById(R.id.title_name);
		back_name.setText("设置");
		ImageView xz_return = (ImageView) findViewById(R.id.xz_return);
		xz_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts MainActivity without finishing this screen.
				Intent intent = new Intent();
				intent.setClass(SetupActivity.this, MainActivity.class);
				startActivity(intent);

			}
		});
	 xiugamimaLinearLayout = (LinearLayout) findViewById(R.id.setup_xiugaimima);
		xiugamimaLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SetupActivity.this, UpdatePasswordActivity.class);
				startActivity(intent);
			}
		});
	  genghuanzhanghaoLinearLayout = (LinearLayout) findViewById(R.id.setup_genghuanzhanghao);
		genghuanzhanghaoLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent UpdatePhone = new Intent();
				UpdatePhone.setClass(SetupActivity.this, UpdatePhoneActivity.class);
				startActivity(UpdatePhone);
			}
		});
	  benbengengxinLinearLayout = (LinearLayout) findViewById(R.id.setup_banbengengxin);
		benbengengxinLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent UpdateVersion = new Intent();
				UpdateVersion.putExtra("xinban", xinban);
				UpdateVersion.putExtra("versionName", versionName);
				UpdateVersion.putExtra("downloadPath", downloadPath);
				UpdateVersion.setClass(SetupActivity.this, VersionUpdateActivity.class);
				startActivity(UpdateVersion);
			}
		});
	  tuichuzhanghaoLinearLayout = (LinearLayout) findViewById(R.id.setup_tuichudangqianzhanghao);
		tuichuzhanghaoLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(SetupActivity.this)
				.setTitle("温馨提示")
				.setMessage("是否确认退出")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Logout runs in this order: open MainActivity tagged "from"="setup",
						// clear the in-memory user, turn off auto-login in the preferences, clear
						// the stored user info, then mark the analytics profile signed off.
						startActivity(new Intent(SetupActivity.this, MainActivity.class).putExtra(
								"from", "setup"));
						ManagApplication.getUser_2().clearUserInfo();

						ManagApplication.getUser_2();
						SharedPreferences sp = UserSharedPreferences.initConfig(SetupActivity.this);
						// commit writes synchronously, so the flag is stored before clearInfo
						// runs.
						sp.edit().putBoolean("autoLand", false).commit();
						UserSharedPreferences.clearInfo(SetupActivity.this);
						//友盟统计
						MobclickAgent.onProfileSignOff();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//点击取消不做处理
						}
				}).show();
			}
		});

	}
	

	public void callCapture(String characterSet) {
	}

	//获得APP版本
	public void getVersionWeb(){

		RequestParams params = new RequestParams();
		ManagApplication.getApp().getPost(this, "/appPerson/queryVerConfiguration?typeVer=1",params,new AndroidCallBack.HttpCallback() {

			@Override
			public void onBack(String json) {
				try {

					// The reply must hold a JSON object under "object"; if it is missing or the
					// JSON is invalid, the exception is swallowed and both indicators keep their
					// layout state.
					JSONObject rootJson = (new JSONObject(json)).getJSONObject("object");
					// optInt gives 0 when versionCode is absent, so any installed version then
					// counts as current. For example, server 12 against installed 10 shows the
					// new-version hint.
					int versionCode = rootJson.optInt("versionCode");
					versionName = rootJson.optString("versionName");
					downloadPath = rootJson.optString("downloadPath");
					// getVersionCode can throw NameNotFoundException; it lands in the catch below
					// after versionName and downloadPath are already set.
					if(getVersionCode()<versionCode){
						xinban = "1";
						xinbanbentishi.setVisibility(View.VISIBLE);
						wuxinbanben.setVisibility(View.GONE);
					}else{
						xinbanbentishi.setVisibility(View.GONE);
						wuxinbanben.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onError(String msg) {
				// Network errors and timeouts only show the message, and the indicators stay as
				// laid out.
				Toast.makeText(SetupActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void overtime(String msg) {
				Toast.makeText(SetupActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获取当前程序的版本号
	 */
	private int getVersionCode() throws Exception {
		//获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// Flags of 0 request no extra package data; only versionCode is read.
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
		int version = packInfo.versionCode;
		return version;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}
}
