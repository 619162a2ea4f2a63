/*
 * Congratulates the user on registering, naming the account from the user held by
 * ManagApplication. Either of its two buttons closes the screen.
 */
package com.belvalin.xyzp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.quicknews.ManagApplication;

/**
 * 注册成功页：注册后已自动登录，显示账号，按钮回到应用
 */
public class RegisterSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_registersuccess);
		((TextView) findViewById(R.id.tv)).setText("恭喜您，账号" + ManagApplication.getUser_2().getUsername() + "注册成功！");
		// The back and next buttons share this one listener, and both just finish this screen,
		// returning to the screen below it.
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.xz_return).setOnClickListener(back);
		findViewById(R.id.next).setOnClickListener(back);
	}
}
