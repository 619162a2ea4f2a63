/*
 * Shows one full-time job posting whose id arrives in the launching Intent, and lets the user
 * favourite or unfavourite it in a local table, share it, apply to it, or open the posting
 * company's page. onCreate prepares the shared list and a single JobDetail, wires the buttons in
 * initView, then calls getData; the request's callback fills that same JobDetail and rebinds the
 * list view. Favouriting stores the JobDetail as filled at tap time, and getData fills it only
 * once the response has been parsed. Leaving through the back button or the back key returns
 * "result"="1" with RESULT_OK.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.AdapterForLinearLayout;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.bean.JobDetail;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.onkeyshare.ThreeShareUtil;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.MyDbHelper;
import com.belvalin.xyzp.utils.Options;
import com.belvalin.xyzp.view.LinearLayoutwithAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

/**
 * 全职岗位详情
 */
public class FulltimedetailActivity extends BaseActivity {
	/**
	 * Backing list for the adapter; getData appends the parsed job to it.
	 */
	private ArrayList<JobDetail> contents;
	private AdapterForLinearLayout adapter ;
	/**
	 * Job id from the Intent extra "id"; it is used for the request, the favourites lookup and the
	 * application.
	 */
	private String id="";
	/**
	 * Filled from the response's "companyid" and passed to the company page when the logo is
	 * tapped.
	 */
	private String companyid= "";
	private ImageView back;
	/**
	 * Whether this id is already saved for the current user; the collect button flips it, so the
	 * next tap does the opposite.
	 */
	private boolean isIDExist=false;;
	LinearLayoutwithAdapter bl;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private KJBitmap kjb = new KJBitmap();
	private MyDbHelper myDbhelp;
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
    private LinearLayout collect_LinearLayout,job_detail_toudi_LinearL;
	private String userid="";
	private TextView collect_textview;
	/**
	 * The single JobDetail shared by the list and the favourites insert.
	 */
	private JobDetail jobdetail;
    ManagApplication managApp;
	/**
	 * Copied into the JobDetail because getData reads no publish time from the response.
	 */
	private String publish_time;
	private ImageView company;
	protected DisplayImageOptions options;
		
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_job_detailmain);
		bl = (LinearLayoutwithAdapter) findViewById(R.id.job_detail_LinearLayout);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		options = Options.getListOptions();
		publish_time = intent.getStringExtra("publish_time");
		// Both image caches are emptied on every open, so images are fetched again rather than
		// served from cache.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
		contents = new ArrayList<JobDetail>();
		jobdetail = new JobDetail();
		myDbhelp = new MyDbHelper(this);
		// Views and listeners are set up first, then getData fills contents asynchronously.
		initView();
		getData();
	}
    
	private void initView() {
		adapter = new AdapterForLinearLayout(FulltimedetailActivity.this,
				contents);
		bl.setAdapter(adapter);
		 //返回按钮
        back=(ImageView)findViewById(R.id.back_detail);
        back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("result", "1");
				setResult(RESULT_OK, intent);
				finish();
			}});
		    
        ImageView xz_share = (ImageView) findViewById(R.id.xz_share);
        xz_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ThreeShareUtil.shareContent(FulltimedetailActivity.this, "全职岗位", null);
			}
		});
        
      //收藏和取消收藏
        collect_textview=(TextView)findViewById(R.id.job_detail_collect_text);
        managApp = new ManagApplication();
        // An empty userid means no one is logged in, and the collect handler checks for that.
        userid = managApp.getUser_2().getUserIdOriginal();
		// The local lookup runs even without a user, but the saved label is shown only when a user
		// is logged in.
		isIDExist=myDbhelp.isIDexist(id, userid);
		if(!userid.equals("")&&isIDExist){
			collect_textview.setText("已收藏");
		}
	  collect_LinearLayout=(LinearLayout)findViewById(R.id.job_detail_collect_LinearL);
	  collect_LinearLayout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (userid.equals("")) {
				Toast.makeText(FulltimedetailActivity.this, "请先登录再收藏职位",
						Toast.LENGTH_SHORT).show();
				return;
			}else{	
				// If the job is saved, its row is deleted; otherwise the JobDetail is tagged with
				// the user and inserted. An insert return above 0 counts as success, and the flag
				// and label change only then.
				if(isIDExist){
					myDbhelp.delete(id, userid);
					Toast.makeText(FulltimedetailActivity.this, "取消收藏成功",
							Toast.LENGTH_SHORT).show();
					collect_textview.setText("收藏");
					isIDExist=false;
				}else{
					jobdetail.setJob_userId(userid);	
	        		if(myDbhelp.insert(jobdetail)>0){
	        			Toast.makeText(FulltimedetailActivity.this, "收藏成功",
	        					Toast.LENGTH_SHORT).show();
	        			collect_textview.setText("已收藏");
	        			isIDExist=true;
	        		}else{
	        			Toast.makeText(FulltimedetailActivity.this, "收藏失败",
	        					Toast.LENGTH_SHORT).show();
	        		}		        							        		
				}								
			}	
		}
	});
    
    //投递      
    job_detail_toudi_LinearL=(LinearLayout)findViewById(R.id.job_detail_toudi_LinearL);
    job_detail_toudi_LinearL.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			boolean isLogin = checkIsLogin();
			if(isLogin){
				toudiResume("2",id);//2为全职 
			}else{
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}			
		}
	});
 }
	private void getData() {
		showProgressDialog("数据加载中");
		RequestParams paramsjzDetail = new RequestParams();	
	    paramsjzDetail.put("id", id);
	    // Posts the id to the full-time job endpoint; all three callbacks dismiss the progress
	    // dialog shown above.
	    ManagApplication.getApp().getshoyeChanpinFun(this, "/MobileTerminal/fullTimeJobInfo", paramsjzDetail, 
	            new AndroidCallBack.HttpCallback() {
		@Override
		public void onBack(String json) {
			try {
		    JSONObject jsonObject = new JSONObject(json);
		    // 接受包体内容
		    JSONArray jsonArray = jsonObject.getJSONArray("object");
		    // Only the first element of "object" is read; a missing or empty array throws into the
		    // catch, which shows a load-failure toast.
		    JSONObject jsonObjectData = jsonArray.getJSONObject(0);
		    // optString yields an empty string for absent keys, so missing fields become blanks
		    // rather than errors.
		    String name = String.valueOf(jsonObjectData.optString("name"));
		    String companyname = jsonObjectData.optString("companyname");
		    String cityname = jsonObjectData.optString("cityname");
		    String sexrequire = jsonObjectData.optString("sexrequire");
		    companyid =jsonObjectData.optString("companyid");
		    String logo = jsonObjectData.optString("logo");    
		    String salaryrange = jsonObjectData.optString("salaryrange");
		    String jobpersonnum = jsonObjectData.optString("jobpersonnum");		    
		    String jobPlace = jsonObjectData.optString("jobplace");
		    String jobRequire = jsonObjectData.optString("jobrequire");	
		    String jobRequireduties = jsonObjectData.optString("jobduties");
		    String shixiaoqiString = jsonObjectData.optString("effectiveendtime");
		    jobdetail.setJob_ID(id);
		    jobdetail.setJob_type("全职");
		    jobdetail.setCompanylogo(logo);
		    //职位描述
		    jobdetail.setJob_detail_describe(jobRequire);
		    //公司名称
		    jobdetail.setJob_company_name(companyname);
            //岗位
		    jobdetail.setJob_name(name);
		 
		    //薪资
		    jobdetail.setJob_pay(salaryrange);
		    // For example, "5" becomes "5人"; a missing count gives just "人".
		    jobdetail.setJob_persons_number(jobpersonnum+"人");
		    jobdetail.setJob_put_organization(companyname);
		    jobdetail.setJob_sex_limit(sexrequire);
		    jobdetail.setJob_type("全职");
		    jobdetail.setJob_working_address(jobPlace);
		    jobdetail.setJob_working_city(cityname);
		    jobdetail.setJob_typeID("1");//1:全职
		    jobdetail.setPublishdate(publish_time);
		    jobdetail.setJob_detail_describe_jobduties(jobRequireduties);
		    jobdetail.setShixiao(shixiaoqiString);
		    // A new adapter is built over contents and bound, so the list renders the filled job.
		    contents.add(jobdetail);
		    adapter = new AdapterForLinearLayout(FulltimedetailActivity.this,
					contents);
			bl.setAdapter(adapter);
			// Shows the server's "msg", which is empty when the key is absent.
			toast(jsonObject.optString("msg"));
			removeProgressDialog();
			
			//点击公司logo进入公司主页
			ImageView post_job_company_logo = (ImageView) findViewById(R.id.job_detail_company_logo);
			// The logo listener is attached only after a successful parse, so companyid is already
			// set when it fires.
			post_job_company_logo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(FulltimedetailActivity.this, CompanyhomeActivity.class).putExtra("id", companyid));
				}
			});
			
			}catch (Exception e) {
				e.printStackTrace();
				removeProgressDialog();
				Toast.makeText(FulltimedetailActivity.this, "数据加载失败",
						Toast.LENGTH_SHORT).show();
				
			}
			}

			// On error or timeout the server message is shown and the list stays empty.
			@Override
			public void onError(String msg) {
				Toast.makeText(FulltimedetailActivity.this, msg,
						Toast.LENGTH_SHORT).show();
				removeProgressDialog();
			}

			@Override
			public void overtime(String msg) {
				Toast.makeText(FulltimedetailActivity.this, msg,
						Toast.LENGTH_SHORT).show();
				removeProgressDialog();
			}
		});
	}
    
	 @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {
			// Only the first press of the back key (repeat count 0) returns the result and
			// finishes; super is still called.
			if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
		 	{     
		 		Intent intent = new Intent();
				intent.putExtra("result", "1");
				setResult(RESULT_OK, intent);
				finish();
		 	}
			return super.onKeyUp(keyCode, event);
		}
	 
	 @Override  
	    public void onResume() {  
	        super.onResume();  
	        MobclickAgent.onResume(this);       //友盟统计
	    }  
	    @Override  
	    public void onPause() {  
	        super.onPause();  
	        MobclickAgent.onPause(this);  	//友盟统计
	    } 
	 
	}
