/*
 * Form for submitting a complaint-style assessment text about one company, whose id and name come
 * from the "id" and "companyname" extras. The save icon checks that the trimmed text is 4 to 200
 * characters long. It then posts the user id, the Base64-encoded company id and the URL-encoded
 * text to the server, and on a reply finishes with result code 1 and "result"="1". The return icon
 * finishes with RESULT_OK and "result"="2", so callers can tell a submission from a plain exit.
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Base64Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SxAssessmentAddActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText TextView_me_Position = null;
	private TextView companyname = null;
	
	private ImageView common_save = null;
	
	private String objectId = null;
	

	private ImageView finishImageView = null;
	
	private String ziwojiashaoString = null;
	private String companyid = null;
	private String companyName = null;
	
	private int fromtag = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_sx_assessment_add);
		Intent intent = this.getIntent();
		
		TextView_me_Position = (EditText) this.findViewById(R.id.self_introduction);
		companyid = intent.getStringExtra("id");
		companyName = intent.getStringExtra("companyname");
		inteView();
		
	}
	
	
	/**
	 * Empty override; the return icon is handled in onClick instead.
	 */
	@Override
	public void doBack(View v) {
	}
	
	private void inteView(){
		finishImageView = (ImageView) findViewById(R.id.xz_return);
		finishImageView.setOnClickListener(this);
		
		common_save = (ImageView) findViewById(R.id.common_achieve_id);
		common_save.setOnClickListener(this); 
		
		companyname = (TextView)findViewById(R.id.sx_main_joblist_companyname);
		companyname.setText(companyName);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xz_return:
			Intent intent = new Intent();
			intent.putExtra("result", "2");  
			this.setResult(RESULT_OK, intent);
			finish();
			this.finish();
			break;
		case R.id.common_achieve_id:
			ziwojiashaoString= TextView_me_Position.getText().toString().trim();
			// length counts UTF-16 chars after trimming, so "  abc  " becomes 3 and is rejected;
			// lengths 4 to 200 inclusive pass.
			if(ziwojiashaoString.length()<4){
				toast("请输入4个字以上的投诉内容");
				break;
			}
			if(ziwojiashaoString.length()>200){
				toast("请输入200个字以下的投诉内容");
				break;
			}
			registerSubmit(ziwojiashaoString);
			break;
	
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// onKeyUp usually delivers ACTION_UP, not ACTION_DOWN, so this branch may
			// never run. The back key then ends without the "2" result.
			if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
				String result = "2";
				Intent intent = new Intent();
				intent.putExtra("result", result);    
				this.setResult(RESULT_OK, intent);
				this.finish();
			}
			break;

		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	public void registerSubmit(String zwjString) {
		showProgressDialog("正在提交");
		RequestParams params = new RequestParams();
		params.put("userId", ManagApplication.getUser_2().getUserId());
		// Only the company id is Base64-encoded; the user id is sent as stored.
		params.put("companyId", Base64Util.encodeString(companyid));
		try {
			// If the charset is unsupported, the content parameter is left out and the request
			// still goes out.
			params.put("content", URLEncoder.encode(zwjString, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
		    e1.printStackTrace();
		}
		ManagApplication.getApp().getPost(this, "/appPerson/addSxAssessment", params, new AndroidCallBack.HttpCallback() {

			@Override
			public void onBack(String json) {
				try {
					// Any reply that reaches onBack is treated as success; the JSON body is not
					// inspected.
					toast("保存成功！");
					removeProgressDialog();
					Intent intent = new Intent();
					intent.putExtra("result", "1");    
					// Result code 1 differs from the RESULT_OK (-1) used by the return icon, so
					// the caller sees two distinct codes as well as different "result" extras.
					SxAssessmentAddActivity.this.setResult(1, intent);
					SxAssessmentAddActivity.this.finish();
				}catch (Exception e) {
				} finally {
					removeProgressDialog();
				}
			}

			@Override
			public void overtime(String msg) {
				// On a timeout or error the dialog is removed and the form stays open for another
				// try.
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
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
