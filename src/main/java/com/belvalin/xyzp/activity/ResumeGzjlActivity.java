/*
 * Screen for adding or editing one work-experience entry of a resume. onCreate reads the entry's
 * values from the launching intent, and initView fills the form, shows the dates as yyyy年MM月dd日
 * instead of the yyyy-MM-dd form they arrive in, and wires the buttons. The confirm button checks
 * the fields in a fixed order and only then calls submit. submit converts the dates back,
 * Base64-encodes every value and posts them. Both the back button and a successful post finish
 * with RESULT_OK.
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
 * 简历--工作经历
 */
public class ResumeGzjlActivity extends BaseActivity {
	/**
	 * Launching intent, kept so onBack can hand it back as the result data.
	 */
	private Intent getIntent;

	private EditText resume_company_name = null;
	private EditText resume_posi_name = null;
	private EditText startDateTime = null;
	private EditText endDateTime = null;
	private EditText resume_work_desc = null;

	// 开始、结束时间
	private String initStartDateTime = "";
	private String initEndDateTime = "";

	/**
	 * Entry values taken from the launching intent; onCreate turns a missing extra into an empty
	 * string for each of these except resumeId.
	 */
	private String id = "";
	private String resumeId = "";
	private String companyName = "";
	private String positionName = "";
	private String workContent = "";
	/** 返回 */
	private ImageView finishImageView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_me_resumegzjl);
		getIntent=getIntent();
		resumeId=getIntent.getStringExtra("resumeId");
		id = getIntent.getStringExtra("id")==null ? "": getIntent.getStringExtra("id");
		companyName = getIntent.getStringExtra("companyName")==null ? "": getIntent.getStringExtra("companyName");
		positionName = getIntent.getStringExtra("positionName") ==null? "":getIntent.getStringExtra("positionName");
		workContent = getIntent.getStringExtra("workContent") ==null? "":getIntent.getStringExtra("workContent");
		// Dates arrive as yyyy-MM-dd and are rewritten into the display form in initView before
		// being shown.
		initStartDateTime = getIntent.getStringExtra("begintime") ==null? "":getIntent.getStringExtra("begintime");
		initEndDateTime = getIntent.getStringExtra("endtime") ==null? "":getIntent.getStringExtra("endtime");
		initView();
	}

	public void initView() {
		resume_company_name = (EditText) findViewById(R.id.resume_company_name);
		resume_company_name.setText(companyName);
		resume_posi_name = (EditText) findViewById(R.id.resume_posi_name);
		resume_posi_name.setText(positionName);
		resume_work_desc = (EditText) findViewById(R.id.resume_work_desc);
		resume_work_desc.setText(workContent);

		finishImageView = (ImageView) findViewById(R.id.xz_return);
		finishImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.putExtra("result", "1");
				setResult(Activity.RESULT_OK, intent1);
				finish();
			}
		});
		startDateTime = (EditText) findViewById(R.id.inputDate);
		endDateTime = (EditText) findViewById(R.id.inputDate2);

		startDateTime = (EditText) findViewById(R.id.inputDate);
		endDateTime = (EditText) findViewById(R.id.inputDate2);
		
		// Example: "2015-03-01" becomes "2015年03月01日". An empty or malformed value throws
		// ParseException, which is only printed, so the raw string stays in place; both
		// conversions share one try, so a failed start date also leaves the end date unconverted.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat parseSdf=new SimpleDateFormat("yyyy年MM月dd日");
		try {
			initStartDateTime=parseSdf.format(sdf.parse(initStartDateTime));
			initEndDateTime=parseSdf.format(sdf.parse(initEndDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		startDateTime.setText(initStartDateTime);
		endDateTime.setText(initEndDateTime);
		startDateTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is seeded with the date captured at load, not the field's current
				// text, because initStartDateTime is not reassigned after initView; the field
				// itself is passed as the dialog's target.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						ResumeGzjlActivity.this, initStartDateTime, true);
				dateTimePicKDialog.dateTimePicKDialog(startDateTime);
			}
		});
		endDateTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as the start field, seeded with the end date captured at load.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						ResumeGzjlActivity.this, initEndDateTime, true);
				dateTimePicKDialog.dateTimePicKDialog(endDateTime);
			}
		});

		// Confirm button: runs the checks below and submits only when all pass.
		ImageView common_achieve_id = (ImageView) findViewById(R.id.common_achieve_id);
		common_achieve_id.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String companyNameVal = getStr(resume_company_name);
				String positionNameVal = getStr(resume_posi_name);
				String workContentVal = getStr(resume_work_desc);
				String begintime = getStr(startDateTime);
				String endtime = getStr(endDateTime);
				
				// Checks stop at the first failure and show one toast: company name 1–20
				// characters after trimming, position 1–15, both dates chosen, work content 1–100.
				// For example, a 21-character company name shows the company-name toast even if
				// every other field is empty.
				if (StringUtils.hasLength(companyNameVal.trim()) && companyNameVal.trim().length() <= 20) {
					if (StringUtils.hasLength(positionNameVal.trim())&& positionNameVal.trim().length() <= 15) {
						if (begintime == null || "".equals(begintime)||endtime==null||"".equals(endtime))
						{
							toast("请选择工作时间");
						}else {
							if (!StringUtils.hasLength(workContentVal
									.trim())) {
								toast("请输入工作内容");
							} else if (workContentVal.trim().length() > 100) {
								toast("请输入100字以内的工作内容");
							} else {
								// 执行上传
								submit();
							}
						}
					} else {
						toast("请输入15个字以内的担任职务");
					}
				} else {
					toast("请输入20个字以内的公司名称");
				}
			}
		});
	}

	/**
	 * Re-reads the form instead of taking the checked values, so text is posted as typed, without
	 * the trim used during checking.
	 */
	private void submit() {
		showProgressDialog("正在提交");
		String companyNameVal = getStr(resume_company_name);
		String positionNameVal = getStr(resume_posi_name);
		String workContentVal = getStr(resume_work_desc);
		String begintime = getStr(startDateTime);
		String endtime = getStr(endDateTime);

		// Reverses initView's conversion, turning "2015年03月01日" back into "2015-03-01". The
		// assignments come after both parses, so if either date fails to parse, both are sent in
		// their displayed form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat parseSdf=new SimpleDateFormat("yyyy年MM月dd日");
		try {
			Date beginDate=parseSdf.parse(begintime);
			Date endDate=parseSdf.parse(endtime);
			begintime=sdf.format(beginDate);
			endtime=sdf.format(endDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// Every value, dates included, is Base64-encoded before posting.
		params.put("id", Base64Util.encodeString(id));
		params.put("companyName", Base64Util.encodeString(companyNameVal));
		params.put("workposition", Base64Util.encodeString(positionNameVal));
		params.put("workbegintime", Base64Util.encodeString(begintime));
		params.put("workendtime", Base64Util.encodeString(endtime));
		params.put("resume", Base64Util.encodeString(resumeId));
		params.put("workcontent", Base64Util.encodeString(workContentVal));
		// Each callback closes the progress dialog opened at the start of submit; overtime and
		// onError show the message and leave the form open.
		ManagApplication.getApp().getPost(this, "/appPerson/saveWorkexperience", params,
				new AndroidCallBack.HttpCallback() {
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
						// Shows the server's msg field as a toast, then closes the screen.
						try {
							JSONObject jsonObject = new JSONObject(json);
							toast(jsonObject.optString("msg"));
							removeProgressDialog();
							// Returns the launching intent, not one carrying result "1", unlike
							// the back button.
							setResult(Activity.RESULT_OK, getIntent);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Reports the page to Umeng analytics; paired with the call in onPause so the library can time
	 * the visit.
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
