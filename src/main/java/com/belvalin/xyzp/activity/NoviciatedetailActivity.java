/*
 * Shows one job record fetched from the server by the "id" intent extra, and lets the user save it
 * locally, remove it again, or submit a resume. onCreate reads the extras, binds an empty contents
 * list to the layout adapter through initView, then calls getData, whose success handler fills the
 * shared jobdetail object, appends it to contents and rebinds the adapter. The save toggle uses
 * isIDExist, which is read once from the database in initView and flipped after each successful
 * insert or delete. The back button and the back key both finish with the result extra "1".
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

public class NoviciatedetailActivity extends BaseActivity {
	LinearLayoutwithAdapter bl;
	private AdapterForLinearLayout adapter;// 职位详情适配器
	private ArrayList<JobDetail> contents;// 每层list的容器
	private ImageView back;// 返回键
	private LinearLayout collect_LinearLayout;// 收藏
	private LinearLayout job_detail_toudi_LinearL;// 简历投递
	private String id = "";// 职位的ID值
	private String publish_time = "";// 职位发布时间
	private TextView collect_textview;// 收藏文字
	private MyDbHelper myDbhelp;
	/**
	 * Cached saved state for this job and user, so each tap on the save row decides between delete
	 * and insert without querying the database again.
	 */
	private boolean isIDExist = false;
	/**
	 * The one record this screen fills from the response. The same instance is shown through
	 * contents and passed to insert on save, so a save stores whatever fields the response has set
	 * so far, plus the user id.
	 */
	private JobDetail jobdetail ;
	ManagApplication managApp;
	private String companyid = "";
	private String userid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_job_detailmain);
		bl = (LinearLayoutwithAdapter) findViewById(R.id.job_detail_LinearLayout);
		
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		contents = new ArrayList<JobDetail>();
		myDbhelp = new MyDbHelper(NoviciatedetailActivity.this);
		publish_time= intent.getStringExtra("publish_time");
		// Created before initView because the save listener registered there keeps using this
		// instance.
		jobdetail = new JobDetail();
		// initView has to run first because it creates the adapter and binds it to bl before
		// getData replaces both.
		initView();
		getData();
	}

	// 初始化控件
	private void initView() {
		// 职位详情适配器
		adapter = new AdapterForLinearLayout(NoviciatedetailActivity.this, contents);
		bl.setAdapter(adapter);

		// 返回按钮
		back = (ImageView) findViewById(R.id.back_detail);
		back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("result", "1");
						NoviciatedetailActivity.this.setResult(RESULT_OK, intent);
						NoviciatedetailActivity.this.finish();
					}
				});

		ImageView xz_share = (ImageView) findViewById(R.id.xz_share);
		xz_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ThreeShareUtil.shareContent(NoviciatedetailActivity.this,"见习岗位", null);
			}
		});

		collect_textview = (TextView) findViewById(R.id.job_detail_collect_text);
		
		managApp = new ManagApplication();
		// An empty user id stands for "not logged in" in the checks below and in the save
		// listener.
		userid= ManagApplication.getUser_2().getUserIdOriginal();
		// The lookup is keyed by job id and user id together, so a saved entry belongs to one user
		// only.
		isIDExist = myDbhelp.isIDexist(id,userid);
		// A logged-out user always sees the layout's default text, even if the lookup found a
		// match.
		if (!userid.equals("")) {
			if (isIDExist) {
				collect_textview.setText("已收藏");
			}
		}

		// 收藏按钮的监听
		collect_LinearLayout = (LinearLayout) findViewById(R.id.job_detail_collect_LinearL);
		collect_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(userid.equals("")){
					Toast.makeText(NoviciatedetailActivity.this, "请先登录再收藏职位",
							Toast.LENGTH_SHORT).show();
				}else{
				if (isIDExist) {
					// Deletes by job id and user id, as the lookup above.
					myDbhelp.delete(id, userid);
					Toast.makeText(NoviciatedetailActivity.this, "取消收藏成功",
							Toast.LENGTH_SHORT).show();
					collect_textview.setText("收藏");
					isIDExist = false;
				} else {
					jobdetail.setJob_userId(userid);
					// Only a positive return value counts as saved; any other value leaves
					// isIDExist unchanged and shows the failure toast.
					if (myDbhelp.insert(jobdetail) > 0) {
						Toast.makeText(NoviciatedetailActivity.this, "收藏成功",
								Toast.LENGTH_SHORT).show();
						collect_textview.setText("已收藏");
						isIDExist = true;
					} else {
						Toast.makeText(NoviciatedetailActivity.this, "收藏失败",
								Toast.LENGTH_SHORT).show();
					}
				}}
			}
		});

		// 在线简历投递
		job_detail_toudi_LinearL = (LinearLayout) findViewById(R.id.job_detail_toudi_LinearL);
		job_detail_toudi_LinearL.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// This branch uses checkIsLogin rather than the empty userid test that the
						// save row relies on.
						boolean isLogin = checkIsLogin();
						if (isLogin) {
							toudiResume("2", id);
						} else {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									LoginActivity.class);
							startActivity(intent);
						}

					}

					
				});

	}

	// 职位详情
	private void getData() {
		showProgressDialog("数据加载中");

		// The request carries only the job id. A null id, from a missing extra, is still what gets
		// sent.
		RequestParams paramsjzDetail = new RequestParams();
		paramsjzDetail.put("id", id);
		ManagApplication.getApp().getshoyeChanpinFun(
				this,  "/MobileTerminal/noviciateInfo", paramsjzDetail,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							JSONArray jsonArray = jsonObject
									.getJSONArray("object");

							// Only the first element of "object" is read. An empty array throws
							// here, and the catch block reports the failure.
							JSONObject jsonObjectData = jsonArray
									.getJSONObject(0);
							String name = String.valueOf(jsonObjectData
									.optString("name"));
							// Kept in a field because the logo click listener set below reads it
							// when tapped, not at this point.
							companyid = jsonObjectData.optString("companyid");
							String companyname = jsonObjectData
									.optString("companyname");
							String cityname = jsonObjectData.optString("cityname");
							String logo = jsonObjectData
									.optString("logo");
							String salaryrange = jsonObjectData
									.optString("salaryrange");
							String jobpersonnum = jsonObjectData
									.optString("jobpersonnum");
							String jobPlace = jsonObjectData.optString("jobplace");
							String jobRequire = jsonObjectData
									.optString("jobrequire");
							String jobRequireduties = jsonObjectData.optString("jobduties");	
							String sexrequire = jsonObjectData.optString("sexrequire");
							String shixiaoqiString = jsonObjectData.optString("effectiveendtime");													
							
							jobdetail.setJob_type("见习");
							jobdetail.setCompanylogo(logo);
							jobdetail.setJob_detail_describe(jobRequire);
							jobdetail.setJob_company_name(companyname);
							jobdetail.setJob_name(name);
							jobdetail.setJob_pay(salaryrange);
							// The count gets a fixed unit suffix, so "5" from the server is shown
							// as "5人".
							jobdetail.setJob_persons_number(jobpersonnum + "人");
							jobdetail.setJob_put_organization(companyname);
							jobdetail.setJob_sex_limit(sexrequire);
							jobdetail.setJob_working_address(jobPlace);
							jobdetail.setJob_working_city(cityname);
							// The type id is a fixed constant for every record shown on this
							// screen.
							jobdetail.setJob_typeID("3");
							jobdetail.setPublishdate(publish_time);
							jobdetail.setJob_ID(id);
							jobdetail.setJob_detail_describe_jobduties(jobRequireduties);
							jobdetail.setShixiao(shixiaoqiString);							
							// Each successful response appends the same jobdetail instance. A
							// second response would list it twice.
							contents.add(jobdetail);
							
							// A new adapter is bound so the layout rebuilds its rows from the
							// updated list.
							adapter = new AdapterForLinearLayout(NoviciatedetailActivity.this, contents);
							bl.setAdapter(adapter);
							
							toast(jsonObject.optString("msg"));
							// Dismissed here on success; a parse exception skips this line and is
							// dismissed in the catch below.
							removeProgressDialog();
							
							
							((ImageView) findViewById(R.id.job_detail_company_logo))
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									startActivity(new Intent(NoviciatedetailActivity.this,
											CompanyhomeActivity.class)
											.putExtra("id", companyid));
								}
							});
						} catch (Exception e) {
							// Any parse error, such as a missing "object" key, lands here. The
							// error toast is shown and the progress dialog is closed.
							e.printStackTrace();
							Toast.makeText(NoviciatedetailActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
							removeProgressDialog();
						}
					}
					
					// A network error and a timeout are handled the same way: the server's message
					// is shown and the dialog is closed.
					@Override
					public void onError(String msg) {
						Toast.makeText(NoviciatedetailActivity.this, msg, Toast.LENGTH_SHORT).show();
						removeProgressDialog();
					}
					
					@Override
					public void overtime(String msg) {
						Toast.makeText(NoviciatedetailActivity.this, msg, Toast.LENGTH_SHORT).show();
						removeProgressDialog();
					}
				});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The screen finishes only on the first, non-repeated key-up of the back key, and returns
		// the same result as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_UP) {
			Intent intent = new Intent();
			intent.putExtra("result", "1");
			NoviciatedetailActivity.this.setResult(RESULT_OK, intent);
			NoviciatedetailActivity.this.finish();
		}
		// The superclass still receives the event after finish, so its own back handling also
		// runs.
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Opens the analytics session; the onPause call below closes it.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
