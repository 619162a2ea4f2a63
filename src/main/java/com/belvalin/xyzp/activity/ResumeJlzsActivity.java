/*
 * Screen for adding or editing one award-certificate entry of a resume. onCreate reads the entry
 * from the launching intent, and initView fills the form, shows the date as yyyy年MM月dd日 and wires
 * the buttons. The confirm button checks name, date and description before calling submit. submit
 * converts the date back to yyyy-MM-dd, Base64-encodes the values and posts them. Back and a
 * successful post both finish with RESULT_OK.
 */
package com.belvalin.xyzp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.image.StringUtils;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Base64Util;
import com.belvalin.xyzp.utils.DateTimePickDialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 我的-简历-奖励证书
 */
public class ResumeJlzsActivity extends BaseActivity {
	/**
	 * Entry values from the launching intent; onCreate replaces a missing extra with an empty
	 * string for each of these except resumeId.
	 */
	private String resumeId = "";
	private String id = "";
	private String zsName="";
	private String initDateTime="";
	private String description="";
	/**
	 * Launching intent, kept so onBack can return it as the result data.
	 */
	private Intent getIntent;
	private EditText zsNameEditText = null;
	private EditText timeEditText = null;
	private EditText descriptionEditText = null;
	/** 返回 */
	private ImageView finishImageView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_me_resumejlzs);
		getIntent=getIntent();
		resumeId=getIntent.getStringExtra("resumeId");
		id = getIntent.getStringExtra("id")==null ? "": getIntent.getStringExtra("id");
		zsName = getIntent.getStringExtra("zsName")==null ? "": getIntent.getStringExtra("zsName");
		// The date arrives as yyyy-MM-dd under the extra initDateTime and is reformatted for
		// display in initView.
		initDateTime = getIntent.getStringExtra("initDateTime") ==null? "":getIntent.getStringExtra("initDateTime");
		description = getIntent.getStringExtra("description") ==null? "":getIntent.getStringExtra("description");
		initView();
	}

	private void initView() {
		finishImageView = (ImageView) findViewById(R.id.xz_return);
		finishImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("result", "1");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		zsNameEditText = (EditText) findViewById(R.id.resume_zs_name);
		zsNameEditText.setText(zsName);
		
		timeEditText = (EditText) findViewById(R.id.inputDate);
		descriptionEditText = (EditText) findViewById(R.id.resume_zs_desc);
		descriptionEditText.setText(description);

		// Example: "2016-07-15" displays as "2016年07月15日". An empty or malformed value throws
		// ParseException, which is only printed, so the raw text stays in the field.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat parseSdf=new SimpleDateFormat("yyyy年MM月dd日");
		try {
			initDateTime=parseSdf.format(sdf.parse(initDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		timeEditText.setText(initDateTime);
		timeEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker starts from the date captured at load, not the field's current text,
				// since initDateTime is not reassigned after initView.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						ResumeJlzsActivity.this, initDateTime, true);
				dateTimePicKDialog.dateTimePicKDialog(timeEditText);
			}
		});

		ImageView common_achieve_id = (ImageView) findViewById(R.id.common_achieve_id);
		common_achieve_id.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String zsNameVal = getStr(zsNameEditText);
				String timeVal = getStr(timeEditText);
				String desciprtionVal = getStr(descriptionEditText);
				// The first failing check wins: name 1–16 characters after trimming, a chosen
				// date, then description 1–50 characters after trimming. For example, a
				// 17-character name shows the name toast whatever the other fields hold.
				if (!StringUtils.hasLength(zsNameVal.trim())|| zsNameVal.trim().length() > 16) {
					toast("请输入16个字以内的证书名称");
				} else if (timeVal==null||"".equals(timeVal)) {
					toast("请选择时间");
				} else if (!StringUtils.hasLength(desciprtionVal.trim())|| desciprtionVal.trim().length() > 50) {
					toast("请输入50个字以内的证书描述");
				} else {
					// 提交给服务器
					submit();
				}
			}
		});
	}

	/**
	 * Re-reads the form, posts name and description trimmed, and Base64-encodes each value.
	 */
	private void submit() {
		showProgressDialog("正在提交");
		String zsNameVal = getStr(zsNameEditText);
		String timeVal = getStr(timeEditText);
		String desciprtionVal = getStr(descriptionEditText);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat parseSdf=new SimpleDateFormat("yyyy年MM月dd日");
		// Turns "2016年07月15日" back into "2016-07-15"; if parsing fails, the displayed text is sent
		// as is.
		try {
			Date beginDate = parseSdf.parse(timeVal);
			timeVal=sdf.format(beginDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		RequestParams params=new RequestParams();
		params.put("id", Base64Util.encodeString(id));
		params.put("name", Base64Util.encodeString(zsNameVal.trim()));
		params.put("description", Base64Util.encodeString(desciprtionVal.trim()));
		params.put("time", Base64Util.encodeString(timeVal));
		params.put("resume", Base64Util.encodeString(resumeId));
		// Every callback closes the progress dialog; timeout and error show the message and keep
		// the form open.
		ManagApplication.getApp().getPost(this, "/appPerson/saveRewardcertificate", params, new AndroidCallBack.HttpCallback() {
			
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
					JSONObject jsonObject = new JSONObject(json);
					toast(jsonObject.optString("msg"));
					removeProgressDialog();
					// Returns the launching intent as result data, whereas the back button returns
					// a new intent carrying result "1".
					setResult(Activity.RESULT_OK, getIntent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Umeng analytics page tracking, paired with onPause.
	 */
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
