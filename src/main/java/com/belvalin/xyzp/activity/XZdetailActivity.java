/*
 * Shows one campus recruitment project, fetched by the id passed in the launching intent, and lets
 * a logged-in user apply to it. onCreate binds the views and click handlers in initView, then
 * getData requests the project. The response fills the header, majors, description and three stage
 * dates, and stores the company id and application window in fields. The apply handler later
 * compares those stored window strings with the current time through compareToTime, so its checks
 * only see real values once the response has been parsed. Stage highlighting depends on the moment
 * and isbegin fields, which getData sets while walking the dates in order.
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.onkeyshare.ThreeShareUtil;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Options;
import com.belvalin.xyzp.view.HProgressWebView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

public class XZdetailActivity extends BaseActivity {

	private ImageView iconImageView;
	private TextView nameTV;
	private HProgressWebView detailTV;
	private TextView subjecttips1;
	private TextView subjecttips2;
	private TextView subjecttips3;
	private TextView subjecttips4;
	private TextView subjecttips5;
	private TextView subjecttips6;
	private ImageView shareImageView;
	/**
	 * Project id from the launching intent's "id" extra; it is sent as the request parameter and
	 * as the target of an application.
	 */
	private String id = "";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private KJBitmap kjb = new KJBitmap();
	protected DisplayImageOptions options;
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	 
	private RelativeLayout applyLayout=null;
	 
	/**
	 * Set true only when the current time falls strictly inside the application window.
	 */
	private boolean isApply=false;
 
	private TextView step2;
	private TextView step3;
	private RelativeLayout step1Rl;
	private TextView step1;
	private TextView info = null;
	
	private RelativeLayout step1backgroundLayout;
	private RelativeLayout step2backgroundLayout;
	private RelativeLayout step3backgroundLayout;
	
	private List<String> prlList=null;//专业列表
	private List<String> schoolList = null;
	
	private String companyid="";//公司ID
	
	private String netendtime=""; //网申截止时间
	private String netbegintime=""; //网申开始时间
	
	/**
	 * Stage tracker set in getData. It is 1 at start and after the application window has closed,
	 * 0 while the window is open, and 2 once the written exam time has passed. Only moment 2 lets
	 * the interview stage be highlighted.
	 */
	private int moment = 1;
	/**
	 * Becomes false when the application window has not opened yet; then neither the written exam
	 * nor the interview time is checked against the current time.
	 */
	private boolean isbegin = true;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_xzdetail);
		id = this.getIntent().getStringExtra("id");
		options = Options.getListOptions(); 
		// Empties the universal image loader's memory and disk caches each time this screen is
		// created.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		
		prlList = new ArrayList<String>();
		schoolList = new ArrayList<String>();
		
		initView();
		getData();
	}
	
	private void initView(){
		step1Rl = (RelativeLayout)findViewById(R.id.step1background);
		step1 = (TextView)findViewById(R.id.step1);
		step2 = (TextView)findViewById(R.id.step2);
		step3 = (TextView)findViewById(R.id.step3);
		step1backgroundLayout = (RelativeLayout)findViewById(R.id.step1background);
		step2backgroundLayout = (RelativeLayout)findViewById(R.id.step2background);
		step3backgroundLayout = (RelativeLayout)findViewById(R.id.step3background);
		info = (TextView)findViewById(R.id.info);
		
		iconImageView = (ImageView) findViewById(R.id.icon);
		iconImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// companyid stays empty until getData's response has been parsed, so a tap before
				// then passes an empty id.
				startActivity(new Intent(XZdetailActivity.this,CompanyhomeActivity.class).putExtra("id",companyid));
				
			}
		});
		nameTV = (TextView) findViewById(R.id.name); 
		subjecttips1 = (TextView)findViewById(R.id.subjecttips1);
		subjecttips2= (TextView)findViewById(R.id.subjecttips2);
		subjecttips3= (TextView)findViewById(R.id.subjecttips3);
		subjecttips4= (TextView)findViewById(R.id.subjecttips4);
		subjecttips5= (TextView)findViewById(R.id.subjecttips5);
		subjecttips6= (TextView)findViewById(R.id.subjecttips6);
		ImageView imageView = (ImageView) findViewById(R.id.imageBack);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		shareImageView= (ImageView) findViewById(R.id.xz_share);
		shareImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ThreeShareUtil.shareContent(XZdetailActivity.this, "校招项目", null);
			}
		});
		
		applyLayout=(RelativeLayout) findViewById(R.id.apply);
		applyLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isLogin=checkIsLogin();
 
				if(isLogin){
					Date currDate = new Date(System.currentTimeMillis());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
					String currDateStr = sdf.format(currDate);  //当前系统时间	
					
					// compareToTime returns "3" when its first time is later and "2" when it is
					// earlier. An equal time ("1") passes both checks, so applying is allowed in
					// the exact start and end second.
					String result = compareToTime(netendtime,currDateStr);   //将岗位截止时间与当前时间比较
					String result1 = compareToTime(netbegintime,currDateStr);  //将岗位开始时间与当前系统时间进行比较
					
					if("3".equals(result1)){
					    Toast.makeText(XZdetailActivity.this, "尚未开始网申", Toast.LENGTH_SHORT).show();
					}else{
						if("2".equals(result)){
							Toast.makeText(XZdetailActivity.this, "网申时间已过", Toast.LENGTH_SHORT).show();
						}else{
							toudiResume("3", id);
						}
					}
				}
				
				else{
					// A user who is not logged in is sent to the login screen instead; the window
					// checks are skipped.
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}
				
				
			}
		});
		
		detailTV = (HProgressWebView) findViewById(R.id.content_xzdetaill);
		WebSettings mWebSettings = detailTV.getSettings();
	    mWebSettings.setBuiltInZoomControls(true);
	    mWebSettings.setSupportZoom(true);
	    // setDisplayZoomControls exists from API 11; on older versions the zoom buttons are hidden
	    // through setZoomControlHide instead.
	    if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB){
	    	mWebSettings.setDisplayZoomControls(false);
	    }else{
	    	setZoomControlHide(detailTV);
	    }
	    mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    detailTV.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}
	private void getData(){ 
		// The dialog is removed on every exit path: success, an exception while parsing, error and
		// timeout.
		this.showProgressDialog("数据加载中");
		RequestParams paramsxzDetail = new RequestParams();
		paramsxzDetail.put("id", id);
		ManagApplication.getApp().getshoyeChanpinFun(XZdetailActivity.this, "/MobileTerminal/schoolProject", paramsxzDetail, new AndroidCallBack.HttpCallback() {

			@Override
			public void onBack(String json) {
			try {
				JSONObject rootJsonObject = new JSONObject(json);
				JSONObject jsonObject = rootJsonObject.optJSONObject("object");
				JSONArray jsonArrayPrls = jsonObject.optJSONArray("professionals");
				for(int i=0;i<jsonArrayPrls.length();i++){
					JSONObject prlObject = jsonArrayPrls.optJSONObject(i);
					String professional1="";					
					// Android's optString returns the text "null" for a JSON null, so isNull is
					// checked first to map it to an empty string.
					if(prlObject.isNull("professional1")){
						professional1="";
					}else{
						professional1 = prlObject.optString("professional1");
					}
					String professional2=""; 
					if(prlObject.isNull("professional2")){
						professional2="";
					}else{
						professional2 = prlObject.optString("professional2");
					}
					String professional3 = "";
					if(prlObject.isNull("professional3")){
						professional3="";
					}else{
						professional3 = prlObject.optString("professional3");
					}
					
					// Each entry adds level 3 if it is non-empty, otherwise level 2 if non-empty.
					// Level 1 is added whenever level 2 is empty, so {professional1:"A",
					// professional2:"", professional3:"C"} adds both "C" and "A".
					if(!"".equals(professional3)){
						prlList.add(professional3);	
					}
					if("".equals(professional3) && !"".equals(professional2)){
						prlList.add(professional2);
					}
					if("".equals(professional2) && !"".equals(professional1)){
						prlList.add(professional1)	;
					}	
				}
				
				// Only the first six majors are shown; with fewer, the remaining tip views keep
				// their layout text.
				if(prlList.size()>=1){
					subjecttips1.setText(prlList.get(0));
				}
				if(prlList.size()>=2){
					subjecttips2.setText(prlList.get(1));
				}
				if(prlList.size()>=3){
					subjecttips3.setText(prlList.get(2));
				}
				if(prlList.size()>=4){
					subjecttips4.setText(prlList.get(3));
				}
				if(prlList.size()>=5){
					subjecttips5.setText(prlList.get(4));
				}
				if(prlList.size()>=6){
					subjecttips6.setText(prlList.get(5));
				}
				
				JSONArray jsonSchools = jsonObject.optJSONArray("schools");
				for(int j=0;j<jsonSchools.length();j++){
					JSONObject schoolObject = jsonSchools.optJSONObject(j);
					String s = "";
					if(schoolObject.isNull("schoolname")){
						s = "";
					}else{
						s = schoolObject.optString("schoolname");
					}
					// Schools with a null name are still added, as empty strings.
					schoolList.add(s);
				}
				if(schoolList.size()>0){
					// List.toString gives the bracketed form, such as [A, B]. The view is hidden
					// right after, so this text is set but not shown.
					info.setText("*该信息已通过"+schoolList.toString()+"审核！"+"\n");
				}else{
					info.setText("*该信息由企业自行发布，可向企业资询详细资讯!"+"\n");
				}
				info.setVisibility(View.GONE);
				
				
				JSONArray jsonArray = jsonObject.getJSONArray("schoolProject");
				// Only the first project entry is used. getJSONArray and getJSONObject throw if it
				// is absent, which ends parsing in the catch block with the majors and schools
				// already filled.
				JSONObject jsonObjectData = jsonArray.getJSONObject(0);
				String logo = jsonObjectData.optString("image");//图片
				String title = jsonObjectData.optString("title");//项目名称
				companyid = jsonObjectData.optString("companyid");
				String description = jsonObjectData.optString("description");//项目介绍
				description=description+"<br>";
				if(!jsonObjectData.isNull("content")){
					jsonObjectData.optString("content");		
				}
				SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
				SimpleDateFormat sdfdatecom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    	Resources res=getResources(); 
		    	Drawable drawable = res.getDrawable(R.drawable.xzdetailstapa);
		    	BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
		    	Bitmap bitmap = bitmapDrawable.getBitmap();
				// At most one stage background is set. Step 1 leaves moment at 0, which blocks the
				// later checks. Step 2 is only set while moment stays 1. Step 3 needs moment 2,
				// which is never set when step 2 is highlighted.
				Drawable bd = new BitmapDrawable(getResources(),bitmap);
				Date curDate = new Date(System.currentTimeMillis());				
				netbegintime = jsonObjectData.optString("netbegintime");
				netendtime = jsonObjectData.optString("netendtime");
				// The code needs yyyy-MM-dd HH:mm:ss strings, since they are parsed with that
				// pattern below. Parsing with the shorter pattern stops after the minutes and
				// ignores the seconds, and the result is shown as month-day and time on two lines.
				step1.setText(sdf.format(sdfdate.parse(netbegintime))+"\n至"+sdf.format(sdfdate.parse(netendtime)));
				
				Date datenetbegintime = sdfdatecom.parse(jsonObjectData.optString("netbegintime"));
				Date datenetendtime = sdfdatecom.parse(jsonObjectData.optString("netendtime"));
				// Three cases: not yet open; open, which highlights step 1 and sets moment to 0;
				// or closed or starting at this exact instant, which leaves moment at 1.
				if(datenetbegintime.after(curDate)){  //网申时间未到
					isbegin = false; 
				}else if(datenetbegintime.before(curDate)&&datenetendtime.after(curDate)){
					step1backgroundLayout.setBackground(bd);
					isApply = true;
					moment = 0;
				}

				String writtentime = jsonObjectData.optString("writtentime");
				if(writtentime==null||writtentime.equals("null")||writtentime.equals("")){
				}
				if(writtentime==null||writtentime.equals("null")||writtentime.equals("")){
					step2.setText("待定");
				}else{
					
					// The written exam is checked only after the window has closed. A future exam
					// is highlighted, and a past one moves moment to 2 for the interview check.
					if(isbegin==true&&moment==1){
						Date datewrittentime = sdfdatecom.parse(writtentime);
						if(datewrittentime.after(curDate)){   
							step2backgroundLayout.setBackground(bd);
						}else{
							moment=2;
						}
					}
					
					StringBuffer sb = new StringBuffer(writtentime);
					// Keeps the first 11 characters, the date plus the space after it, so a
					// 19-character timestamp is shown as its date.
					if (sb.length() > 10) {
						sb = sb.delete(11, sb.length());
					}
					writtentime = sb.toString();
					step2.setText(writtentime);
				}
				
				String interviewtime = jsonObjectData.optString("interviewtime");
				boolean haswritetime;
				if(writtentime==null||writtentime.equals("null")||writtentime.equals("")){
					haswritetime = false;
				}else{
					haswritetime = true;
				}
				String key = String.valueOf(haswritetime);
				// When the window has not opened, the interview time is left to the shared
				// handling below.
				if(isbegin==true){
					if(interviewtime==null||interviewtime.equals("null")||interviewtime.equals("")){
						interviewtime = "待定";
					}else{
						if(moment==2){
							Date dateinterviewtime = sdfdatecom.parse(interviewtime);
							if(dateinterviewtime.after(curDate)){
								step3backgroundLayout.setBackground(bd);
							}
						}
						// Parsing with the date-only pattern stops after the day, so the time of
						// day is dropped.
						SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
						Date date = sd.parse(interviewtime);		
						interviewtime = sd.format(date);
						step3.setText(interviewtime);						
					}
					
				}
				
				// This runs whether or not the isbegin branch ran. It turns a null, "null" or empty
				// interview time into "待定". Otherwise it reduces the time to "yyyy-MM-dd", so an
				// already formatted value parses again unchanged.
				if(interviewtime==null||interviewtime.equals("null")||interviewtime.equals("")){
					interviewtime = "待定";
				}
				if(!interviewtime.equals("待定")){
					SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
					Date date = sd.parse(interviewtime);		
					interviewtime = sd.format(date);
				}
				step3.setText(interviewtime);
				// Shows the placeholder drawable while the logo loads and again if loading fails.
				kjb.displayLoadAndErrorBitmap(iconImageView, logo, R.drawable.xz_qiye, R.drawable.xz_qiye);
				nameTV.setText(title);
				// The description is rendered as HTML with a null base URL, and it always ends
				// with the appended <br>.
				detailTV.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
				toast(rootJsonObject.optString("msg"));
				removeProgressDialog();
			} catch (Exception e) {
					e.printStackTrace();
					removeProgressDialog();
				}
			}

			@Override
			public void onError(String s) {
				// The callback's message is shown as is; no fields are changed, so the apply
				// checks keep their empty window strings.
				Toast.makeText(XZdetailActivity.this, s, Toast.LENGTH_SHORT).show();
				removeProgressDialog();
			}

			@Override
			public void overtime(String s) {
				Toast.makeText(XZdetailActivity.this, s, Toast.LENGTH_SHORT).show();
				removeProgressDialog();
			}

		});
		
	}

	//两个时间比较，返回结果为3说明第一个时间比第二个时间晚，为2反之
	private String compareToTime(String s1,String s2){
		// A string that fails to parse leaves its calendar at the instant getInstance created it,
		// and the comparison still runs on that time. Both strings are expected in yyyy-MM-dd
		// HH:mm:ss form.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		String tag="";
		try {
			c1.setTime(df.parse(s1));
			c2.setTime(df.parse(s2));
		} catch (ParseException e) {
			System.err.println("格式不正确");
		}
		// Calendar.compareTo compares the millisecond instants, so two equal strings return "1".
		int result = c1.compareTo(c2);
		if (result == 0){
			System.out.println("c1相等c2");
			tag="1";
		} else if (result < 0){
			System.out.println("c1小于c2");
			tag="2";
		} else
		{
			System.out.println("c1大于c2");
			tag="3";
		}
		
		return tag;
	}
	
 
 

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only requests a garbage collection; the runtime may ignore it.
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		applyScrollListener();
		// Pairs with the MobclickAgent call in onPause so the analytics library can time each
		// visit to this screen.
		MobclickAgent.onResume(this);
	}

	private void applyScrollListener() {
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
