/*
 * Screen showing the installed version name. When it is launched with the extra xinban equal to
 * "1", it also shows the new version name from the intent and builds an UpdateManager with the
 * intent's downloadPath, calling its checkUpdateInfo right away. Any other xinban value leaves the
 * update line as laid out.
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.utils.UpdateManager;

/**
 * 版本更新页面
 * 
 */
public class VersionUpdateActivity extends BaseActivity {
	private  TextView versionName_tv = null;
	private  TextView version_tv = null;
	private UpdateManager mUpdateManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_versionupdate);
		((TextView) findViewById(R.id.title_name)).setText("版本更新");
		ImageView xz_return = (ImageView) findViewById(R.id.xz_return);
		xz_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		versionName_tv = (TextView) findViewById(R.id.versionName_tv);
		version_tv = (TextView) findViewById(R.id.version_tv);
		Intent intent = getIntent();
		// xinban decides whether an update is offered; it is compared as a string, and "1" is the
		// only value that triggers one.
		String versionString = intent.getStringExtra("xinban");
		String downloadPath,versionname;
		versionname = intent.getStringExtra("versionName");
		try {
			// Wrapped because getVersionName can throw; on failure the stack trace is printed and
			// the label keeps its layout text.
			versionName_tv.setText("当前版本:"+"v"+getVersionName());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (versionString.equals("1")) {//需要更新
			//版本更新
			downloadPath = intent.getStringExtra("downloadPath");
			version_tv.setText("版本更新"+":"+versionname);
			 mUpdateManager = new UpdateManager(VersionUpdateActivity.this,downloadPath);
			 mUpdateManager.checkUpdateInfo();
		}
	}
	
	private String getVersionName() throws Exception {
		// 获取当前应用的版本名
		PackageManager packageManager = getPackageManager();
		// Flags of 0 ask for basic package info, which is enough to read versionName.
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		return version;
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
