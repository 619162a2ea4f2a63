/*
 * Shows one part-time job fetched from the server by id, and lets the user call the contact, save
 * the job as a favorite in a local database, share it, or submit a resume. onCreate reads the job
 * id and publish time from the intent, wires the views and their click handlers in initView, then
 * calls getData. getData posts the id, fills the views, and copies selected fields into the shared
 * jobdetail. The favorite handler inserts that same jobdetail, so a saved record holds only what
 * the last response set. Calling and resume submission need a login, and returning from the login
 * screen opened by the call button reloads the data.
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.bean.JobDetail;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.onkeyshare.ThreeShareUtil;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.MyDbHelper;
import com.belvalin.xyzp.utils.Options;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

/**
 * 兼职
 */
public class JZDetailActivity extends BaseActivity {






	private TextView titleTV;
	private TextView cityNameTV;
	private TextView areaNameTV;
	private TextView typeTV;
	private TextView salaryTV;
	private TextView sexrequireTV;

	private TextView companyNameTV;
	private TextView worktimeTV;
	private TextView contactpersonTV;
	private TextView contactphoneTV;
	private TextView personnumTV;
	private TextView salarytimeunitTV;
	private TextView descriptionTV;
	private TextView placedetailTV;
	private ImageView iconImageView;
	private LinearLayout collect_LinearLayout;
	private TextView collect_textview;
	private ImageView shareImageView;
	/**
	 * Filled by getData and written to the database when the job is saved as a favorite.
	 */
	private JobDetail jobdetail;
	/**
	 * Job id from the launching intent. It keys the detail request and the favorite rows.
	 */
	private String id="";
	private MyDbHelper myDbhelp;
	/**
	 * Whether a favorite row exists for this id and user. It is read once in initView and then
	 * flipped by each successful add or remove, so the label and the database stay in step.
	 */
	private boolean isIDExist=false;
	private String publish_time;
	ManagApplication managApp;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private KJBitmap kjb = new KJBitmap();
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	/**
	 * Request code for the login screen opened by the call button. onActivityResult matches it to
	 * reload the detail.
	 */
	private static final int STATE_bodadianhua = 1;
	private TextView btncall = null;
	private LinearLayout toudiResume=null;
	private String companyid="";
	private String userid="";
	/**
	 * Set from the response. It stays empty until a response arrives, and the call button does
	 * nothing while it is empty.
	 */
	private String contactphone="";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_jzdetail);
		Intent intent = getIntent();
		id=intent.getStringExtra("id");
		options=Options.getListOptions();
		// Both image caches are cleared on every creation of this screen, so images are loaded
		// again.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		myDbhelp=new MyDbHelper(this);
		// The publish time is not part of the detail response. It comes from the caller, as "time"
		// or as "publish_time", and is stored with a favorite.
		publish_time=intent.hasExtra("time")?intent.getStringExtra("time"):intent.getStringExtra("publish_time");
		jobdetail=new JobDetail();
		initView();
		getData();
	}
	/**
	 * Must run before getData, because the response handler writes into these views and reads
	 * companyid and contactphone set here and there.
	 */
	private void initView() {
		iconImageView = (ImageView) findViewById(R.id.job_parttime_company_logo);
		iconImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// companyid is empty until a response has set it, so a tap before loading passes
				// an empty id.
				startActivity(new Intent(JZDetailActivity.this,CompanyhomeActivity.class).putExtra("id", companyid));
			}
		});
		titleTV = (TextView) findViewById(R.id.title);
		cityNameTV = (TextView) findViewById(R.id.city);
		areaNameTV = (TextView) findViewById(R.id.address);
		typeTV = (TextView) findViewById(R.id.type);

		personnumTV = (TextView) findViewById(R.id.jzaquirednumber);
		salaryTV = (TextView) findViewById(R.id.salary);
		salarytimeunitTV = (TextView) findViewById(R.id.salarytype);
		sexrequireTV = (TextView) findViewById(R.id.jzgender);
		companyNameTV = (TextView) findViewById(R.id.from);
		worktimeTV = (TextView) findViewById(R.id.jzworktime);
		descriptionTV = (TextView) findViewById(R.id.detail);
		placedetailTV = (TextView) findViewById(R.id.workaddress);
		contactpersonTV = (TextView) findViewById(R.id.contact);
		contactphoneTV = (TextView) findViewById(R.id.cell);

		btncall = (TextView) findViewById(R.id.btncall);
		btncall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isLogin = checkIsLogin();
				if(isLogin){
					String strMobile = contactphone;
					// ACTION_CALL places the call directly rather than opening the dialer with the
					// number filled in.
					if(!"".equals(strMobile)){
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strMobile));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}else {
					// Started for a result so that a successful login comes back through
					// onActivityResult and reloads the detail. The reload then shows the real
					// phone number.
					Intent intent= new Intent();
					intent.setClass(getApplicationContext(), LoginActivity.class).putExtra("toflag", "10");
					startActivityForResult(intent,STATE_bodadianhua);
				}
				
			}
		});
		ImageView back = (ImageView) findViewById(R.id.imageBack);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Same result as the hardware back key in onKeyUp, so the caller sees "1" with
				 // RESULT_OK either way.
				 Intent intent=new Intent();
				 intent.putExtra("result", "1");
				 setResult(RESULT_OK, intent);
				 finish();
			}
		});

		shareImageView = (ImageView) findViewById(R.id.share);
		shareImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ThreeShareUtil.shareContent(JZDetailActivity.this, "兼职信息", null);
			}
		});
		collect_textview=(TextView) findViewById(R.id.collection_textview);
		managApp = new ManagApplication();
		// userid is read once here. An empty id means nobody is logged in, and the favorite
		// handler then only shows a toast.
		userid = ManagApplication.getUser_2().getUserIdOriginal();
		isIDExist=myDbhelp.isIDexist(id, userid);
		// The label is changed only when a row exists. Otherwise it keeps the text from the
		// layout.
		if(!userid.equals("")&&isIDExist){
			collect_textview.setText("已收藏");
		}
		collect_LinearLayout=(LinearLayout) findViewById(R.id.collection_linearlayout);
		collect_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long returnvalue;
				if (userid.equals("")) {

					Toast.makeText(JZDetailActivity.this, "请先登录再收藏职位", Toast.LENGTH_SHORT).show();
				
				} else {
					// Removing deletes by id and user. Adding inserts jobdetail and treats a row
					// id above 0 as success.
					if (isIDExist) {
						myDbhelp.delete(id, userid);
						Toast.makeText(JZDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
						collect_textview.setText("收藏");
						isIDExist = false;
					} else {
						// The user id is set just before insert because getData does not set it.
						jobdetail.setJob_userId(userid);
						returnvalue = myDbhelp.insert(jobdetail);
						if (returnvalue > 0) {
							Toast.makeText(JZDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
							collect_textview.setText("已收藏");
							isIDExist = true;
						}else{
						Toast.makeText(JZDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
						}
					}
				
				}
				
			}
		});
		toudiResume=(LinearLayout) findViewById(R.id.toudiResume);
		toudiResume.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				boolean isLogin=checkIsLogin();
				if(isLogin){
				toudiResume("1", id);
				}else{
				
					// Unlike the call button, this login is not started for a result, so nothing
					// reloads when it returns.
					Intent intent= new Intent();
					intent.setClass(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}
				
			}
			
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a successful result with the call request code triggers a reload. Any other result
		// passes straight to the superclass.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			case STATE_bodadianhua:
				getData();

			}

		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void getData() {
		showProgressDialog("数据加载中");
		RequestParams paramsjzDetail = new RequestParams();
		paramsjzDetail.put("id", id);
		// All work happens in the callbacks. Each of the three removes the progress dialog shown
		// above, so the dialog never stays up after a reply, an error or a timeout.
		ManagApplication.getApp().getshoyeChanpinFun(this, "/MobileTerminal/partTimeJobInfo", paramsjzDetail, new AndroidCallBack.HttpCallback() {

			@Override
			public void onBack(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					
					JSONArray jsonArray = jsonObject.getJSONArray("object");
					// Only the first element of the "object" array is used. An empty array throws,
					// and the catch below removes the progress dialog.
					JSONObject jsonObjectData = jsonArray.getJSONObject(0);
					companyid=jsonObjectData.optString("companyid");
					String title = jsonObjectData.optString("title");
					String cityName = jsonObjectData.optString("cityname");
					String areaName = jsonObjectData.optString("areaname");
					String type = jsonObjectData.optString("typename");
					String personnum = jsonObjectData.optString("personnum");
					String salary = jsonObjectData.optString("salaryrange");
					String salarytimeunit = jsonObjectData.optString("settlementmethod");
					// The unit is appended after a slash only when present. For example, "80-100"
					// and "day" become "80-100/day", while an empty unit leaves "80-100".
					if(!salarytimeunit.equals("")){
						salary+="/"+salarytimeunit;
					}
					String sexrequire = jsonObjectData.optString("sexrequire");
					String company_name=jsonObjectData.optString("companyname");
					String worktime = jsonObjectData.optString("worktime");
					String description = jsonObjectData.optString("description");
					String placedetail = jsonObjectData.optString("placedetail");
					String contactperson = jsonObjectData.optString("contactperson");
					contactphone = jsonObjectData.optString("contactphone");
					String logo=jsonObjectData.optString("logo");
					String shixiaoqiString=jsonObjectData.optString("effectiveendtime");
					
					jobdetail.setJob_name(title);
					// publish_time comes from the intent, not from this response, so it is null if
					// the caller passed neither extra.
					jobdetail.setJob_typeID("10");
					jobdetail.setPublishdate(publish_time);
					jobdetail.setJob_ID(id);
					jobdetail.setJob_company_name(company_name);
					jobdetail.setJob_pay(salary);
					jobdetail.setSalarytimeunit(salarytimeunit);
					jobdetail.setShixiao(shixiaoqiString);
					
					
					
					// The same drawable serves as both the loading and the error image.
					kjb.displayLoadAndErrorBitmap(iconImageView, logo,
							R.drawable.xz_qiye, R.drawable.xz_qiye);
					titleTV.setText(title);
					cityNameTV.setText(cityName);
					areaNameTV.setText(areaName);
					typeTV.setText(type);
					personnumTV.setText(personnum + "人");
					 //给工资加不同的字体颜色
					SpannableStringBuilder builder = new SpannableStringBuilder(salary);    
			        ForegroundColorSpan paycolorSpan = new ForegroundColorSpan(getResources().getColor(R.color.paycolor));  

			        // indexOf finds the first slash, and the span starts one character before it.
			        // For "80-100/day" the slash is at 6, so the colour covers indices 5 to 10,
			        // which is "0/day". A slash at index 0, or no slash (-1), leaves the text
			        // uncoloured.
			        int slashIndex = salary.indexOf("/");
			        if (slashIndex > 0) {
			        	builder.setSpan(paycolorSpan, slashIndex-1, salary.length(),  
			        	Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );  
			        }
			        salaryTV.setText(builder); 
					sexrequireTV.setText(sexrequire);
					companyNameTV.setText(company_name);

					descriptionTV.setText( description);
					placedetailTV.setText(placedetail);
					contactpersonTV.setText(contactperson);
					// The phone number is shown only to a logged-in user. Otherwise the field
					// holds asterisks; the call button dials the stored number instead.
					boolean isLogin = checkIsLogin();
					if(isLogin){
						contactphoneTV.setText(contactphone);
					}else {
						contactphoneTV.setText("***********");
					}
					
					// The work time is set last, just before the server's message is shown.
					worktimeTV.setText(worktime);
					// The dialog is removed after every field is set. A parse failure removes it
					// in the catch below.
					toast(jsonObject.optString("msg"));
					removeProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					removeProgressDialog();
				}
			}

			@Override
			public void onError(String msg) {
				Toast.makeText(JZDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
				removeProgressDialog();
			}

			@Override
			public void overtime(String msg) {
				Toast.makeText(JZDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
				removeProgressDialog();
			}
		});
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		applyScrollListener();
		MobclickAgent.onResume(this);
	}

	/**
	 * Builds a PauseOnScrollListener from the imageLoader and the two pause flags declared above.
	 */
	private void applyScrollListener() {
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);

	}
	@Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {  
		    
	        // Acts only on the first, non-repeated release of the back key. It sets the same "1"
	        // result as the on-screen back arrow before finishing, and the superclass still
	        // receives the event afterwards.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0  
	                && event.getAction() == KeyEvent.ACTION_UP) {
	        	Intent intent=new Intent();
				 intent.putExtra("result", "1");
				 setResult(RESULT_OK, intent);
	             finish();  
	        }  
	        return super.onKeyUp(keyCode, event);  
	        
	    }
	 /**
	  * Pairs with MobclickAgent.onResume in onResume, so each visible period of this screen is
	  * reported once.
	  */
	 @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    }
	}
