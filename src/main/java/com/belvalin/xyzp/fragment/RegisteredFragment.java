/*
 * First registration step: the user enters a phone number, which is trimmed and must be non-empty
 * and exactly 11 characters before RegistereSecondsFragment is started with it as the "phone"
 * extra. A clear icon beside the field empties it and is shown only while the field has text.
 */
package com.belvalin.xyzp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.utils.SimpleTextWatcher;

/**
 * 注册第一个Fragment
 *
 */
public class RegisteredFragment extends BaseFragment implements View.OnClickListener{

	private EditText re_username=null;
	private View re_clear_username=null;
	private LinearLayout btn_lestone=null;
	private String phone ="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registered);
		initView();
	}
	
	private void initView(){
		re_username=(EditText) findViewById(R.id.re_username);
		re_clear_username=findViewById(R.id.re_clear_username);
		btn_lestone=(LinearLayout) findViewById(R.id.btn_lestone);
		re_clear_username.setOnClickListener(this);
		btn_lestone.setOnClickListener(this);
		// The watcher hides the clear icon whenever the field becomes empty, including after a
		// clear tap.
		re_username.addTextChangedListener(mUserNameWatcher);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.re_clear_username://点击一键清除帐号
			re_username.getText().clear();
			re_username.requestFocus();
			break;
		case R.id.btn_lestone://点击进行下一个
			phone = re_username.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "手机号码不能为空!",Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the length is checked, so any 11 characters left after trimming pass, while 10
			// or 12 are rejected.
			if(phone.length() != 11){
				Toast.makeText(this, "手机号码不正确!",Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent=new Intent(this,RegistereSecondsFragment.class);
			// The key "phone" must match the one RegistereSecondsFragment reads from its extras.
			intent.putExtra("phone", phone);
			startActivity(intent);
			break;
		}
	}
	private final TextWatcher mUserNameWatcher = new SimpleTextWatcher() {
		
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			re_clear_username.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE:View.VISIBLE);
		}
		
	};

}
