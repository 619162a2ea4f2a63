/*
 * Shows the detail of one internship posting and lets the user collect it or apply for it.
 * onCreate reads the job id and publish time from the intent, initView wires the back, share,
 * collect and apply buttons, and getData fetches the posting from
 * "/MobileTerminal/internshipInfo". getData fills the single jobdetail object, which the list
 * adapter shows and the collect button stores through MyDbHelper. Collect state lives in
 * isIDExist: it is seeded from a database lookup and flipped only after an insert or delete.
 * Leaving by the back button or the hardware back key returns result "1" with code -1.
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.AdapterForLinearLayout;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.bean.JobDetail;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.onkeyshare.ThreeShareUtil;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.MyDbHelper;
import com.belvalin.xyzp.view.LinearLayoutwithAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PracticedetailActivity extends BaseActivity{
	
	private ArrayList<JobDetail> contents;
	private AdapterForLinearLayout adapter;	
	private ImageView back;
	private MyDbHelper myDbhelp;
	private LinearLayout job_detail_toudi_LinearL,collect_LinearLayout;// 收藏按钮，和底部投递按钮
	private TextView collect_textview;// 收藏textView
	/**
	 * Mirrors whether a saved row exists for the pair (id, userid); the collect click reads it to
	 * decide between delete and insert.
	 */
	private boolean isIDExist = false;// 判断收藏

	/**
	 * id comes from the intent extra "id"; companyid is set only by a successful getData and is
	 * read by the company-logo click.
	 */
	private String id = "", companyid = "", userid = "",publish_time;// 职位id、公司id、用户id、收藏时显示的时间
	/**
	 * One shared instance: getData fills it, it is added to contents for display, and the collect
	 * click inserts this same object.
	 */
	private JobDetail jobdetail;
	LinearLayoutwithAdapter bl;

	ManagApplication managApp;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.xz_job_detailmain);

		bl = (LinearLayoutwithAdapter) findViewById(R.id.job_detail_LinearLayout);
		// 接收上一个界面的传值
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		contents = new ArrayList<JobDetail>();
		myDbhelp = new MyDbHelper(PracticedetailActivity.this);
		publish_time=intent.getStringExtra("publish_time");
		jobdetail = new JobDetail();

		// Runs after id and myDbhelp are set, because initView queries the database with both to
		// set the collect label.
		initView();
		
		getData();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back_detail);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("result", "1");
				// -1 is the value of Activity.RESULT_OK; the hardware back key in onKeyUp returns
				// the same code and "result" extra.
				setResult(-1, intent);
				finish();
			}
		});

		ImageView xz_share = (ImageView) findViewById(R.id.xz_share);
		xz_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ThreeShareUtil.shareContent(PracticedetailActivity.this, "实习岗位", null);

			}
		});

		collect_textview = (TextView) findViewById(R.id.job_detail_collect_text);
		managApp = new ManagApplication();
		// An empty userid means no logged-in user; both the initial label and the collect click
		// test for "".
		userid=managApp.getUser_2().getUserIdOriginal();
		// The lookup is per user, so a job saved under another user id still shows the default
		// label here.
		isIDExist = myDbhelp.isIDexist(id, userid);
		if (!userid.equals("")) {
			if (isIDExist) {
				collect_textview.setText("已收藏");
			}
		}
		collect_LinearLayout = (LinearLayout) findViewById(R.id.job_detail_collect_LinearL);
		collect_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userid.equals("")) {
					Toast.makeText(PracticedetailActivity.this, "请先登录再收藏职位", Toast.LENGTH_SHORT).show();
				} else {
					if (isIDExist) {// 已经收藏
						// Deletes by job id and userid, as the existence check.
						myDbhelp.delete(id, userid);
						Toast.makeText(PracticedetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
						collect_textview.setText("收藏");
						isIDExist = false;
					} else {// 未收藏
						jobdetail.setJob_userId(userid);
						// Only a positive return from insert counts as success; otherwise a
						// failure toast is shown and isIDExist stays false, so the next tap tries
						// to insert again.
						if (!(myDbhelp.insert(jobdetail) > 0)) {
							Toast.makeText(PracticedetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(PracticedetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
							collect_textview.setText("已收藏");
							isIDExist = true;
						}
					}
				}
			}
		});
		job_detail_toudi_LinearL = (LinearLayout) findViewById(R.id.job_detail_toudi_LinearL);
		job_detail_toudi_LinearL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 投递岗位
				boolean isLogin = checkIsLogin();
				if (isLogin) { // 已经登录则投递岗位
					// "2" marks an internship posting, the same type id that getData stores with
					// setJob_typeID.
					String typeId = "2"; // 2则表示实习岗位
					toudiResume(typeId, id);
				} else { // 否则需要先登录再投递岗位
					Intent intent = new Intent();
					intent.setClass(PracticedetailActivity.this.getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}

			}
		});
	}

	private void getData() {
		// Every path of the callback below (success, parse failure, timeout, error) calls
		// removeProgressDialog, so the dialog never outlives the request.
		showProgressDialog("数据加载中");
		RequestParams paramsjzDetail = new RequestParams();
		paramsjzDetail.put("id", id);
		ManagApplication.getApp().getshoyeChanpinFun(PracticedetailActivity.this, "/MobileTerminal/internshipInfo", paramsjzDetail,
				new AndroidCallBack.HttpCallback() {
					public void onBack(String str) {
						try {
							JSONObject jsonObject = new JSONObject(str);
							JSONArray jsonArray = jsonObject.getJSONArray("object");
							// Only the first element of "object" is read; an empty array throws
							// and lands in the catch below, which dismisses the progress dialog
							// and shows an error.
							JSONObject jsonObjectData = jsonArray.getJSONObject(0);

							// optString yields an empty string for a missing key, so absent fields
							// show as blank rather than throwing.
							String name = String.valueOf(jsonObjectData.optString("name"));// 实习岗位名称
							String companyname = jsonObjectData.optString("companyname");// 公司名称
							String cityname = jsonObjectData.optString("cityname"); // 地区
							String logo = jsonObjectData.optString("logo"); // 公司logo
							String salaryrange = jsonObjectData.optString("salaryrange"); // 薪酬
							String sexrequire = jsonObjectData.optString("sexrequire"); // 性别
							companyid = jsonObjectData.optString("companyid");// 公司id
							String jobpersonnum = jsonObjectData.optString("jobpersonnum");// 招聘人数
							String jobPlace = jsonObjectData.optString("jobplace"); // 实习岗位
																					// 地址
							String jobRequire = jsonObjectData.optString("jobrequire"); // 职位要求
							String jobRequireduties = jsonObjectData.optString("jobduties");// 职位职责
							String shixiaoqiString = jsonObjectData.optString("effectiveendtime");// 实习有效期

							jobdetail.setJob_type("实习");
							jobdetail.setCompanylogo(logo);
							jobdetail.setJob_detail_describe(jobRequire);
							jobdetail.setJob_company_name(companyname);
							jobdetail.setJob_name(name);
							jobdetail.setJob_pay(salaryrange);
							// The count gets a unit suffix, so "5" from the server is displayed as
							// "5人".
							jobdetail.setJob_persons_number(jobpersonnum + "人");
							jobdetail.setJob_put_organization(companyname);
							jobdetail.setJob_sex_limit(sexrequire);
							jobdetail.setJob_working_address(jobPlace);
							jobdetail.setJob_working_city(cityname);
							jobdetail.setJob_typeID("2");
							jobdetail.setPublishdate(publish_time);
							jobdetail.setJob_ID(id);
							jobdetail.setJob_detail_describe_jobduties(jobRequireduties);
							jobdetail.setShixiao(shixiaoqiString);

							// The adapter is rebuilt over contents, which holds the one filled
							// jobdetail.
							contents.add(jobdetail);
							adapter = new AdapterForLinearLayout(PracticedetailActivity.this, contents);
							bl.setAdapter(adapter);

							toast(jsonObject.optString("msg"));
							removeProgressDialog();
							// The logo listener is attached only after a successful parse, so
							// companyid is already filled when CompanyhomeActivity is started with
							// it.
							ImageView job_detail_company_logo = (ImageView) findViewById(R.id.job_detail_company_logo);
							job_detail_company_logo.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									startActivity(new Intent(PracticedetailActivity.this, CompanyhomeActivity.class)
											.putExtra("id", companyid));

								}
							});
						} catch (Exception e) {
							// Catches JSON errors from a malformed body, a missing "object" key or
							// an empty array.
							e.printStackTrace();
							removeProgressDialog();
							Toast.makeText(PracticedetailActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
						}

					}

					// For a timeout or an error, the callback's own message is shown as the toast
					// text.
					public void overtime(String overtimeStr) {
						Toast.makeText(PracticedetailActivity.this, overtimeStr, Toast.LENGTH_SHORT).show();
						removeProgressDialog();
					}

					public void onError(String onErrorStr) {
						Toast.makeText(PracticedetailActivity.this, onErrorStr, Toast.LENGTH_SHORT).show();
						removeProgressDialog();
					}
				});
	}

	/**
	 * Rebinds the adapter over contents and sets a back handler that only finishes, without the
	 * "result" extra that initView's handler returns.
	 */
	public void init() {

		adapter = new AdapterForLinearLayout(PracticedetailActivity.this, contents);
		bl.setAdapter(adapter);

		back = (ImageView) this.findViewById(R.id.back_detail);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		ImageView xz_share = (ImageView) this.findViewById(R.id.xz_share);
		xz_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ThreeShareUtil.shareContent(PracticedetailActivity.this, "实习岗位", null);

			}
		});

	}
	/**
	 * 重写实体手机返回键操作
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Reacts only to the first, non-repeated release of the back key, then still passes the
		// event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_UP) {
			Intent intent = new Intent();
			intent.putExtra("result", "1");
			setResult(-1, intent);
			finish();

		}
		return super.onKeyUp(keyCode, event);
	}
	
	// -------------------------- 友盟 -------------
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session statistics need onResume and onPause to be reported as a pair.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
