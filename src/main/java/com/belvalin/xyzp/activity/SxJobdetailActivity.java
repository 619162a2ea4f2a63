/*
 * Shows an internship job's details, taken entirely from the launching intent's extras, and lets
 * the student apply for it, withdraw an application or re-apply through one server call. The
 * strings applystutasString and applyidString hold the application state. initView reads them to
 * label the action button and choose the click behaviour. getListData sends the request and then
 * rewrites both strings and the button label from the reply. Closing the screen with the back key
 * or the back button returns result code 1 with a "result" extra of "1" if any reply arrived,
 * otherwise "2".
 */
package com.belvalin.xyzp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

public class SxJobdetailActivity extends BaseActivity  {
	/**
	 * Set to true in getListData's success callback. Both exit paths read it to choose the
	 * "result" extra.
	 */
	private boolean isupdate=false;
	private TextView collect_textview;
	private LinearLayout collect_LinearLayout;
	private LinearLayout job_detail_toudi_LinearL;	
	LinearLayoutwithAdapter bl;
	private ArrayList<JobDetail> contents;
    private ImageView company;
	private ImageView back;
    private String publish_time;
	private String id = "";
	private String companyid = "";
	private boolean isIDExist = false;
	ManagApplication managApp;
	private MyDbHelper myDbhelp;
	private AdapterForLinearLayout adapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private KJBitmap kjb = new KJBitmap();
	private String userid="";
	// 当列表在滑动的过程中，停止加载图片
	protected boolean pauseOnScroll = false;
	// 当列表正在快速滑动的过程中，停止加载图片
	protected boolean pauseOnFling = true;
	// 展示控件
	public TextView job_name = null;
	public TextView job_company_name = null;
	public TextView job_pay = null;
	public TextView job_pay_measure = null;
	public TextView job_type = null;
	public TextView job_working_city = null;
	public TextView job_persons_number = null;
	public TextView job_sex_limit = null;
	public TextView job_working_address = null;
	public TextView job_put_organization = null;
	public TextView job_working_time = null;
	public TextView job_detail_describe = null;
	public TextView job_detail_describe_jobduties = null;
	public ImageView job_detail_company_logo = null;
	private TextView job_detail_throw=null;
	private JobDetail jobdetail;
	private String companyidString="";
	private String companylogoString="";
	private String companynameString="";
	private String jobidString="";
	private String jobnameidString="";
	private String jobtimeString="";
	private String jobsexString="";
	private String joblocationString="";
	private String jobpersonNoString="";
	private String jobrequestString="";
	/**
	 * Application status code from the intent. Per initView, "0" means pending (button offers
	 * withdrawal), "1" approved, "2" rejected, "3" withdrawn (button offers applying again) and
	 * "4" signed. Null is treated like "no application yet".
	 */
	private String applystutasString="";
	/**
	 * Application id. Null or "0" means no application record exists yet; after a first successful
	 * apply it is replaced by the "applyid" from the reply.
	 */
	private String applyidString="";
	/**
	 * Current applicant count as text. It may be null or the literal "null", in which case the
	 * capacity check below is skipped.
	 */
	private String countnum = null;
	private String uid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_sx_job_detail);
		bl = (LinearLayoutwithAdapter) findViewById(R.id.job_detail_LinearLayout);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		options = Options.getListOptions();
        publish_time = intent.getStringExtra("publish_time");
        companyidString=intent.getStringExtra("companyid");
        companylogoString=intent.getStringExtra("companylogo");
        companynameString=intent.getStringExtra("companyname");
        jobidString=intent.getStringExtra("jobid");
        jobnameidString=intent.getStringExtra("jobname");
        jobtimeString=intent.getStringExtra("jobcreatedate");
        jobsexString=intent.getStringExtra("jobgender");
        joblocationString=intent.getStringExtra("jobplace");
        jobpersonNoString=intent.getStringExtra("jobnumber");
        jobrequestString= intent.getStringExtra("jobrequired");
        applystutasString= intent.getStringExtra("applystatus");
        applyidString=intent.getStringExtra("applyid");
        countnum = intent.getStringExtra("countnum");
        uid = intent.getStringExtra("uid");
        // Empties both the memory and disk caches of the shared ImageLoader before the company
        // logo is requested in initView.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        initView();
	}

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Acts only on the first key-up, not on auto-repeats, so finish and setResult run once
			// per press.
			if (event.getRepeatCount() == 0) {
				String RESULT = "2";
				if (isupdate) {
					RESULT = "1";
				}
				Intent intent = new Intent();
				intent.putExtra("result", RESULT);
				setResult(1, intent);
				finish();
			}
			break;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}
	private void initView() {
		job_detail_company_logo = (ImageView) findViewById(R.id.job_detail_company_logo);
		job_name = (TextView) findViewById(R.id.job_detail_jobname);
		job_company_name = (TextView) findViewById(R.id.job_detail_companyname);
		job_detail_describe = (TextView) findViewById(R.id.job_detail_describe);
		job_persons_number = (TextView) findViewById(R.id.job_persons_number);
		job_put_organization = (TextView) findViewById(R.id.job_put_organization);
		job_sex_limit = (TextView) findViewById(R.id.job_sex_limit);
		job_working_address = (TextView) findViewById(R.id.job_working_address);
        job_detail_throw=(TextView) findViewById(R.id.job_detail_throw_sx);
		// Maps the status code to the button label. A null status, or code "3", shows the apply
		// label; an unlisted code leaves the layout's own text.
		if (applystutasString!=null) {
			if (applystutasString.equals("0")) {
				job_detail_throw.setText("撤销申请");
			}else if (applystutasString.equals("2")) {
				job_detail_throw.setText("已被拒绝");
			}else if (applystutasString.equals("3")) {
				job_detail_throw.setText("申请岗位");
			}else if (applystutasString.equals("4")) {
				job_detail_throw.setText("已签约");
			}else if (applystutasString.equals("1")) {
				job_detail_throw.setText("已通过");
			}
		}else {
			job_detail_throw.setText("申请岗位");
		}
		
		job_name.setText(jobnameidString);
		job_company_name.setText(companynameString);
		job_detail_describe.setText(jobrequestString);
		
		job_persons_number.setText(jobpersonNoString+"人");
		job_put_organization.setText(jobtimeString);
		job_sex_limit.setText(jobsexString);
		job_working_address.setText(joblocationString);
		// A missing or empty logo URL uses the bundled placeholder directly. showImg also falls
		// back to that same drawable if loading fails.
		if (companylogoString==null||companylogoString.equals("")||companylogoString.equals("")) {
			job_detail_company_logo.setImageResource(R.drawable.xz_qiye);
		}else {
			showImg(companylogoString, job_detail_company_logo);
		}
		job_detail_company_logo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the company's home screen, passing companyidString from the intent as
				// "id".
				startActivity(new Intent(SxJobdetailActivity.this,CompanyhomeActivity.class).putExtra("id", companyidString));
				
			}
		});
       
        back = (ImageView) findViewById(R.id.back_detail);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String RESULT = "2";
				if (isupdate) {
					RESULT = "1";
				}
				Intent intent = new Intent();
				intent.putExtra("result", RESULT);
				setResult(1, intent);
				finish();
			}
		});
		ImageView xz_share = (ImageView) findViewById(R.id.xz_share);
		xz_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ThreeShareUtil.shareContent(SxJobdetailActivity.this,"全职岗位",null);
			}
		});
		job_detail_toudi_LinearL=(LinearLayout)findViewById(R.id.job_detail_toudi_LinearL);
		// The apply area is shown, and given a click handler, only when the application-wide
		// status string is "1"; otherwise it is hidden and inert.
		if (ManagApplication.getSxstutaString().equals("1")) {
			job_detail_toudi_LinearL.setVisibility(View.VISIBLE);
		job_detail_toudi_LinearL.setOnClickListener(new OnClickListener() {
            
			@Override
			public void onClick(View v) {
				// An application record exists. Statuses "1", "2" and "4" only show a toast and
				// send nothing. "0" sends the withdrawal at once. Any other status (such as "3")
				// goes through the capacity check before re-applying.
				if(applystutasString!=null&&applyidString!=null&&!applyidString.equals("0")){
					if (applystutasString.equals("1")) {
						toast("已通过学校审核");
					}else if (applystutasString.equals("2")) {
						toast("已被学校拒绝您的实习申请");
					}else if (applystutasString.equals("4")) {
						toast("已签约");
					}
					else if (applystutasString.equals("0")) {
						getListData();
					}else {
				 		// Capacity check: c is the applicant count and j the required head count.
				 		// With countnum "2" and jobnumber "3", 2 < 3 and the request goes out;
				 		// with "5" and "3" the user must confirm first. A zero or absent count
				 		// always proceeds. If only jobnumber fails to parse (c=5, j=0), the
				 		// confirmation dialog appears after the error toast.
				 		int c=0;
				 		int j=0;
				 		String ic=countnum;
				 		if(ic!=null&&jobpersonNoString!=null&&!ic.equals("null")){
				 		try {
							c=Integer.valueOf(ic);
							j=Integer.valueOf(jobpersonNoString);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							toast("数据异常");
						}}
				 		if(c==0||c<j){
				 			getListData();
				 		}else {
				 			// Only the positive button sends the request; the negative one just
				 			// dismisses and logs.
				 			new AlertDialog.Builder(SxJobdetailActivity.this).setTitle("消息提示")
							.setMessage("当前申请人数已超过岗位需求人数，确认投递？").setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									getListData();
								} }) 
							.setNegativeButton("返回",new DialogInterface.OnClickListener() { 
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								Log.i("alertdialog", " 请保存数据！");
								}
							}).show();
				 		}
					}
				}else {
			 		// No application record yet: the same capacity check guards the first
			 		// application.
			 		int c=0;
			 		int j=0;
			 		String ic=countnum;
			 		if(ic!=null&&jobpersonNoString!=null&&!ic.equals("null")){
			 		try {
						c=Integer.valueOf(ic);
						j=Integer.valueOf(jobpersonNoString);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						toast("数据异常");
					}}
			 		if(c==0||c<j){
			 			getListData();
			 		}else {
			 			new AlertDialog.Builder(SxJobdetailActivity.this).setTitle("消息提示")
						.setMessage("当前申请人数已超过岗位需求人数，确认投递？").setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								getListData();
							} }) 
							.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									Log.i("alertdialog", " 请保存数据！");
								}
							}).show();
			 		}
				}
				
			}
		});
		}else {
			job_detail_toudi_LinearL.setVisibility(View.GONE);
		}
        
	}
	
	/**
	 * Chooses the request type from the status. Null or "null" gives type 0, a new application.
	 * "0" gives type 1, withdrawal by applyId. "3" gives type 2, re-application by applyId. Other
	 * codes also send type 0 with no applyId. sxjobId and the logged-in userId are always
	 * included. The progress dialog opened here is removed on every callback path.
	 */
	private void getListData() {
		showProgressDialog("数据加载中");
		int type=0;
		RequestParams paramsXjhList = new RequestParams();
		if (applystutasString == null||applystutasString.equals("null")) {
			paramsXjhList.put("sxjobId", jobidString);
		}else if(applystutasString.equals("0")){
			type=1;
			paramsXjhList.put("applyId", applyidString);
		}else if (applystutasString.equals("3")) {
			type=2;
			paramsXjhList.put("applyId", applyidString);
		}
		paramsXjhList.put("sxjobId", jobidString);
		paramsXjhList.put("userId", ManagApplication.getUser_2().getUserId());
		paramsXjhList.put("type", type);
		ManagApplication.getApp().getshoyeChanpinFun(this,"/appPerson/updateSxApplyfromUserid",
				paramsXjhList, new AndroidCallBack.HttpCallback() {
					public void onBack(String json) {
						try {
							// Set before parsing, so a reply that later fails to parse still makes
							// the screen report "1" on exit.
							isupdate = true;
							JSONObject error = new JSONObject(json);
							// Throws if the reply has no "object" entry. The catch then swallows
							// it, leaving the label and status unchanged.
							JSONObject jsonObject1=error.getJSONObject("object");
							String ss=applyidString;
							String sd=job_detail_throw.getText().toString();
							// With an existing record, the current button text decides the
							// direction. The apply label means the request re-applied, so the
							// status becomes "0" and the button offers withdrawal. Any other label
							// means it withdrew, so the status becomes "3" and the button offers
							// applying again.
							if (applyidString!=null&&!applyidString.equals("0")) {
								if (job_detail_throw.getText().toString().equals("申请岗位")) {
									job_detail_throw.setText("撤销申请");
									messageshow("您已申请成功，请等待学校确认！");
									applystutasString="0";	
								}else {
									messageshow("撤销成功，您可以重新申请实习岗位了！");
									applystutasString="3";
									job_detail_throw.setText("申请岗位");
								}
							}else {
								job_detail_throw.setText("撤销申请");
								messageshow("您已申请成功,请等待学校确认！");
								applystutasString="0";	
								// optString yields an empty string if the reply has no "applyid",
								// which is not "0". A later tap would then follow the
								// existing-record path.
								applyidString=jsonObject1.optString("applyid");
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							removeProgressDialog();
						}

					}

					public void onError(String msg) {
						messageshow(msg);
						removeProgressDialog();
					};

					public void overtime(String msg) {
						Toast.makeText(SxJobdetailActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
						removeProgressDialog();
					};
				});

	}
	/*
	 * 展示图片
	 */
	// 设置显示图片的参数
	private void showImg(String strUrl,ImageView imageView) {
		String imageUrl = strUrl;
		// This local options object shadows the field of the same name. It falls back to the
		// placeholder on failure or an empty URI and caches in memory and on disk. RGB_565 stores
		// 2 bytes per pixel instead of 4, with no alpha channel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.xz_qiye)  // 显示加载错误后的图片
		.showImageForEmptyUri(R.drawable.xz_qiye)  // 显示为空的图片
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics session calls here and in onPause must be paired for screen time to be
		// recorded.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
