/*
 * Shows one hard-coded job on a detail screen. getData builds a single JobDetail, and init gives
 * the list to an adapter that the custom layout bl draws. The back icon closes the screen and the
 * company logo opens CompanyhomeActivity.
 */
package com.belvalin.xyzp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.AdapterForLinearLayout;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.bean.JobDetail;
import com.belvalin.xyzp.view.LinearLayoutwithAdapter;

import java.util.ArrayList;

public class MatchmedetailActivity extends BaseActivity {

	private AdapterForLinearLayout adapter;
	private ArrayList<JobDetail> contents;
	private ImageView back;
	LinearLayoutwithAdapter bl;
	private ImageView company;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_job_detailmain);
		bl =(LinearLayoutwithAdapter)findViewById(R.id.job_detail_LinearLayout);
		// bl must be found first because init sets the adapter on it, and getData must run before
		// init because init builds the adapter from contents.
		getData();
		init();
	}

	private void getData() {
		// Adds a line break after each full-width semicolon, so items 1 to 3 each end their own
		// line and item 4 ends with the full stop.
		String practice_job_describe="1.本科及以上学历, 工作经验5年以上，有客户关系处理实际工作经验；2.对客户及客户关系工作有深刻理解和自己的见解，具有较强的管理能力；3.责任心、执行力、创新能力强，能独当一面，承受较大工作压力；4.有大型企业或政府部门相关工作经历的优先。"
		.replace("；", "；\n");
		contents = new ArrayList<JobDetail>();
		
		JobDetail jobdetail = new JobDetail();
		
		// The list holds exactly this one entry, so the layout shows a single job.
		jobdetail.setJob_detail_describe(practice_job_describe);
		jobdetail.setJob_company_name("交通银行股份有限公司");
		jobdetail.setJob_name("商务客户经理");
		jobdetail.setJob_pay("8k-10k");
		jobdetail.setJob_pay_measure("元/月");
		jobdetail.setJob_persons_number("10人");
		jobdetail.setJob_put_organization("交通银行股份有限公司");
		jobdetail.setJob_sex_limit("不限");
		jobdetail.setJob_type("全职");
		jobdetail.setJob_working_address("北京华信大厦A座");
		jobdetail.setJob_working_time("周一至周五（节假日休息）");
		jobdetail.setJob_working_city("北京");
		contents.add(jobdetail);
	}
	
	public void init() {
		adapter = new AdapterForLinearLayout(this, contents);
		bl.setAdapter(adapter);
		
		/*
		 *点击标题栏左上方的按钮，关闭当前页面
		 * */
		back=(ImageView)findViewById(R.id.back_detail);
		back.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View arg0)
			{
				MatchmedetailActivity.this.finish();
			}	
		});
		company=(ImageView)findViewById(R.id.job_detail_company_logo);
		company.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View arg0)
			{
				// Uses the startActivity(Class) form, which the standard Activity does not have,
				// so it comes from BaseActivity; no job data is passed to the company screen.
				startActivity(CompanyhomeActivity.class);
			}	
		});
	}
}
