/*
 * Shows and edits the signed-in user's resume: avatar and name, self-introduction, job intention,
 * education, work and award lists, a public/private switch and a job-search status. onCreate sends
 * several independent server requests, and each callback fills its own part of the screen. Each
 * edit screen is opened with startActivityForResult under its own request code, and
 * onActivityResult re-runs only the query that code needs. The resume id from the resume-info
 * reply is kept in the id field and passed to the add screens. An avatar change goes photo picker,
 * then a background upload, then a handler message, then submit saving the returned URL.
 */
package com.belvalin.xyzp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.MyResumeAdapter;
import com.belvalin.xyzp.adapter.MyWorkAdapter;
import com.belvalin.xyzp.adapter.MyZsAdapter;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.image.StringUtils;
import com.belvalin.xyzp.net.AndroidCallBack.HttpCallback;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Base64Util;
import com.belvalin.xyzp.utils.HttpFileUpTool;
import com.belvalin.xyzp.view.weight.RoundImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyResumeActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Holds the "result" extra of the last returned Intent; the value "1" makes onActivityResult
	 * reload resume info, job intention and job status.
	 */
	private String result;
	
	private List<Map<String,Object>> list = null;	//简历教育经历对象集合
	private MyResumeAdapter mrapater = null;			//简历教育经历适配器
	private ListView jyjllistview;												//简历教育经历
	
	private List<Map<String,Object>> workList = null;//简历工作经历对象集合
	private MyWorkAdapter workAdapter = null;		//简历工作经历适配器
	private ListView workListView = null;											//简历工作经历
	
	private List<Map<String,Object>> zsList = null;	//简历荣誉对象集合
	private MyZsAdapter zsAdapter = null;			//简历荣誉适配器
	private ListView zsListView = null;											//简历荣誉
	
	private TextView textViewdaogangshijian = null;					//展示自己的到岗时间
	private TextView textViewgongzuoxingzhi = null;					//工作性质
	private TextView textViewqiwanghangye = null;						//期望行业
	private TextView textViewmubiaodidian = null;						//目标地点
	private TextView textViewqiwangyuexin = null;						//期望月薪
	private TextView textViewmubiaozhineng = null;					//目标职能
	
	/**
	 * Cached display strings from the job-intention reply (industries, places, functions, salary),
	 * sent as extras when the filled intention block is tapped.
	 */
	private String qwhyString;
	private String mbddString;
	private String mbznString;
	private String qwyxString;
	
	/**
	 * Work type and start time names from the same reply, cached for the same edit extras.
	 */
	private String gzxzString;
	private String dgsjString;
	
	private LinearLayout   addQzztLayout = null;			//求职状态
	private LinearLayout   qzztlLayout = null;
	private TextView      qzzTextView = null;				//求职状态显示
	/**
	 * Empty until the status picker returns; UpdateQzzt sends it as pid, and both status rows pass
	 * it back to the picker as the current selection.
	 */
	private String selectqzztID = "";						//求职状态选择ID
	/**
	 * Filled once by CheckQzztMaBiao with maps keyed "id" and "name", then passed whole to
	 * SelectOneLevelActivity as the list of choices.
	 */
	public ArrayList<Map<String, Object>> qzztList;			//求职状态
	
	private RoundImageView my_Icon = null;					//头像
	private TextView xz_me_nickname = null;					//昵称
	private TextView xz_me_myselfdesc = null;				//自我介绍
	private EditText xz_me_jobdirection = null;				//求职意向
	private ImageView common_achieve_id = null;
	
	/**
	 * Set to true by initData when the reply lists at least one target function.
	 */
	private boolean qzyx = false;							//是否填写求职意向
	private boolean ziwojieshao = false;					//是否填写自我介绍
	
	private LinearLayout   ziwojieshaoxianshiLinearLayout  = null;		//已经添加自我介绍后的布局
	private LinearLayout   qzyxxianshiLayout = null;		//已经添加求职意向后的布局
	private LinearLayout   qzyxxianshiadd = null;			//没有添加求职意向，显示添加求职意向
	

	
	private String imgPath = "";							//上传的图像地址
	/**
	 * Avatar URL, set from the upload reply's object.url or from the resume reply's "head", and
	 * sent Base64-encoded by submit.
	 */
	private String imgName = "";

	private TextView       shifougongkaiTextView = null;	//是否公开简历
	private ImageView      gongkaileftImageView  = null;	//是否公开简历保密
	private ImageView      gongkairightImageView = null;	//是否公开简历公开
	/**
	 * False until seclectGongkai or UpdateGongkai sees pid "1"; onClick reads it to decide which
	 * pid to request next.
	 */
	private boolean        gongkai = false;					//是否公开
	private LinearLayout   gongkaiLinearLayout = null;		//点击公开或保密按钮
	
	

	private LinearLayout   addziwojieshaoLayout = null;		//自我介绍
	private TextView       ziwojieshaoTextView   = null;	//自我介绍
	/**
	 * 上传头像失败
	 */
	private final int IMGLOADERROR = 2;
	
	
	
	/**
	 * Request codes for the edit screens; the avatar picker uses the literal code 1, so these
	 * start at 14 and stay distinct from it.
	 */
	public static final int STATE_SELECTEDUCATIONHISTORY = 14;
	public static final int STATE_SELECTWORKHISTORY = 15;
	public static final int STATE_SELECTJLZSHISTORY = 16;
	public static final int STATE_SELECTPOSITIONHISTORY = 17;
	public static final int STATE_SELECTSELFHISTORY = 18;
	public static final int STATE_SELECTUSERINFOHISTORY = 19;
	private static final int STATE_SELECTQzzt = 20;
	
	private boolean ziwojieshaoboolean = true;						//是否更改了自我介绍信息,第一次加载为true
	
	private LinearLayout   ziwojieshaozhanshiLayout = null;			//自我介绍信息展示
	
	/**
	 * Created in onActivityResult just before the upload starts, and cancelled by the handler when
	 * the upload succeeds or fails.
	 */
	private ProgressDialog pd = null;

	/**
	 * Callbacks from the requests sent here write to the views, so each view is looked up before
	 * the request that uses it is sent.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myresume);
		
		qzyxxianshiLayout = (LinearLayout)findViewById(R.id.qzyxXianshi);
		qzyxxianshiadd = (LinearLayout)findViewById(R.id.addqzyx);
		
		qzztList = new ArrayList<Map<String, Object>>();
		addQzztLayout = (LinearLayout)findViewById(R.id.addqiuzhizhuangtai);
		qzztlLayout = (LinearLayout)findViewById(R.id.qiuzhizhuangtai_LinearLayout);
		qzzTextView = (TextView)findViewById(R.id.xz_me_qiuzhizhuangtai);
		
		shifougongkaiTextView = (TextView)findViewById(R.id.gongkaiTextview);
		gongkaileftImageView  = (ImageView)findViewById(R.id.gongkaiImageviewLeft);
		gongkairightImageView = (ImageView)findViewById(R.id.gongkaiImageviewRight);
		gongkaiLinearLayout = (LinearLayout)findViewById(R.id.gongkaiLinearLayout_anniu);
		gongkaiLinearLayout.setOnClickListener(this);
		
		addziwojieshaoLayout = (LinearLayout)findViewById(R.id.addziwojieshaoaa);
		ziwojieshaoTextView = (TextView)findViewById(R.id.xz_me_myselfdesc);		//自我介绍
		
		// The code table has to fill qzztList before the status rows are tapped, because both rows
		// pass that list as the picker's choices.
		CheckQzztMaBiao();
		CheckQzzt();
		
		
		ziwojieshaozhanshiLayout = (LinearLayout)findViewById(R.id.ziwojieshaozhanshi_LinearLayout);
		initView();
		initData();
		// The privacy query only ever switches the display to public; until its reply arrives the
		// block below shows the private state.
		seclectGongkai();														//查询是否公开
		// Passing true also sets the name and self-introduction text, and calls initData again
		// once the reply arrives.
		getData(true);
		//添加求职状态
		addQzztLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "求职状态");
				intent.putExtra("selectId", selectqzztID);
				intent.putExtra("list", qzztList);
				intent.setClass(MyResumeActivity.this, SelectOneLevelActivity.class);
				startActivityForResulttouxiang(intent,STATE_SELECTQzzt);
			} 
		});
		// Shown once a status exists; the extra "from" is the only difference from the add handler
		// above.
		qzztlLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "求职状态");
				intent.putExtra("selectId", selectqzztID);
				intent.putExtra("from" , "求职状态");
				intent.putExtra("list", qzztList);
				intent.setClass(MyResumeActivity.this, SelectOneLevelActivity.class);
				startActivityForResulttouxiang(intent,STATE_SELECTQzzt);
			} 
		});
		// This shows 保密 until the seclectGongkai() reply arrives; a reply of pid "1" redraws the
		// switch as 公开.
		if(gongkai){
			gongkaileftImageView.setVisibility(View.GONE);
			shifougongkaiTextView.setText("公开");
		}else{
			gongkairightImageView.setVisibility(View.GONE);
			shifougongkaiTextView.setText("保密");
		}
		
		
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.gongkaiLinearLayout_anniu:
				if(gongkai){
					UpdateGongkai("2");
				}else{
					UpdateGongkai("1");
				}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is the avatar picker, which returns the chosen file in "photo_path".
		if (resultCode == RESULT_OK && requestCode == 1) {
			imgPath = data.getStringExtra("photo_path");
			if (StringUtils.hasLength(imgPath)) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A sample size of 2 decodes half the width and height, a quarter of the pixels,
				// so a 4000x3000 photo previews as 2000x1500.
				opts.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opts);
				my_Icon.setImageBitmap(bitmap);
				
				pd = new ProgressDialog(this);
				pd.setMessage("上传头像图片中...");
				pd.show();
				touxiangupload();
				submit();
			}
		}
		// The picker returns the chosen status id; UpdateQzzt saves it, and CheckQzzt here and
		// again in UpdateQzzt's reply redraws the status row.
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTQzzt) {
			selectqzztID = data.getStringExtra("selectId");
			UpdateQzzt();
			CheckQzzt();
		} 
		
		
		// Education and profile edits reload with true, which also refreshes the name, the
		// self-introduction and the job intention.
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTEDUCATIONHISTORY) {
			getData(true);
		}
		// Work and award edits only change the lists and the avatar, so false skips the header
		// text and the initData call.
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTWORKHISTORY) {
			getData(false);
		}
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTJLZSHISTORY) {
			getData(false);
		}
		// A job-intention edit only needs the intention block, which initData redraws on its own.
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTPOSITIONHISTORY) {
			initData();
		}
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTUSERINFOHISTORY) {
			getData(true);
		}
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTSELFHISTORY) {
			getData(true);
		}
		// Runs for every request code, so a screen that returns result "1" triggers a full reload,
		// on top of any reload the blocks above have already started.
		if (data!=null && data.getExtras()!=null) {
				result=data.getExtras().getString("result");//得到新Activity 关闭后返回的数据
				if(result!=null&&"1".equals(result)){
					getData(true);
					initData();
					CheckQzzt();
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		textViewdaogangshijian = (TextView)findViewById(R.id.daogangshijianXianshi);//展示自己的到岗时间
		textViewgongzuoxingzhi = (TextView)findViewById(R.id.gongzuoxingzhiXianshi);//工作性质
		textViewqiwanghangye   = (TextView)findViewById(R.id.qiwanghangye_Xianshi);		//期望行业
		textViewmubiaodidian   = (TextView)findViewById(R.id.mubiaodidian_Xianshi);			//目标地点
		textViewqiwangyuexin   = (TextView)findViewById(R.id.qiwangyuexin_Xianshi);		//期望月薪
		textViewmubiaozhineng  = (TextView)findViewById(R.id.mubiaozhineng_Xianshi);		//目标职能
		
		
		xz_me_nickname 				= (TextView)findViewById(R.id.xz_me_nickname);		//昵称
		xz_me_myselfdesc 			= (TextView)findViewById(R.id.xz_me_myselfdesc);		//自我介绍
		my_Icon = (RoundImageView) findViewById(R.id.xz_me_resumehead);
		// Code 1 sends the chosen photo back to onActivityResult, which previews, uploads and
		// saves it.
		my_Icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivityForResulttouxiang(new Intent(MyResumeActivity.this, SelectPicActivity.class), 1);
			}
		});
		
		//编辑个人信息
		common_achieve_id = (ImageView) findViewById(R.id.common_achieve_id);
		common_achieve_id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The "from" extra tells the edit screen it was opened from the resume; it returns
				// under STATE_SELECTUSERINFOHISTORY, which reloads with true.
				startActivityForResult(new Intent(MyResumeActivity.this, EditMyInfoActivity.class).putExtra("from", "我的简历"), STATE_SELECTUSERINFOHISTORY);
			}
		});
		
		//简历-教育经历
		jyjllistview = (ListView) findViewById(R.id.jyjllist);
		// getData clears and refills this same list object and then notifies the adapter, so the
		// field is not replaced with a new list.
		list = new ArrayList<Map<String, Object>>();
		mrapater = new MyResumeAdapter(this, list);
		jyjllistview.setAdapter(mrapater);
		
		//添加自我介绍
		LinearLayout addzwjs = (LinearLayout)findViewById(R.id.addziwojieshaoaa);
		addzwjs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id stays empty until getData's reply sets it, so a tap before the resume
				// loads does nothing.
				if (id==null||"".equals(id)) {
					return;
				}
				Intent intent = new Intent();
				// 传递简历ID,去添加自我介绍
				intent.putExtra("resumeId", id);
				intent.setClass(MyResumeActivity.this, ResumeZwjsActivity.class);
				startActivityForResult(intent, STATE_SELECTSELFHISTORY);
			}
		});
		
		//添加求职意向
		LinearLayout addqzyx = (LinearLayout)findViewById(R.id.addqzyx);
		addqzyx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// After the job-intention reply, initData sets a new listener on this same view,
				// which opens the screen without the resume id.
				if (id==null||"".equals(id)) {
					return;
				}
				Intent intent = new Intent();
				// 传递简历ID,去添加求职意向
				intent.putExtra("resumeId", id);
				intent.setClass(MyResumeActivity.this, ResumeQzyxActivity.class);
				startActivityForResult(intent, STATE_SELECTPOSITIONHISTORY);
			}
			
		});
		LinearLayout addjyjlL = (LinearLayout) findViewById(R.id.addjyjlL);
		addjyjlL.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (id==null||"".equals(id)) {
							return;
						}
						Intent intent = new Intent();
						// 传递简历ID,去添加教育经历
						intent.putExtra("resumeId", id);
						intent.setClass(MyResumeActivity.this, ResumeJyjlActivity.class);
						startActivityForResult(intent, STATE_SELECTEDUCATIONHISTORY);
					}
				});

		// 简历-工作经历
		workListView = (ListView) findViewById(R.id.workhistorylist);
		workList = new ArrayList<Map<String, Object>>();
		workAdapter = new MyWorkAdapter(this, workList);
		workListView.setAdapter(workAdapter);

		LinearLayout addgzjL = (LinearLayout) findViewById(R.id.addgzjlL);
		addgzjL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 传递简历ID,去添加工作经历
				intent.putExtra("resumeId", id);
				intent.setClass(MyResumeActivity.this, ResumeGzjlActivity.class);
				startActivityForResult(intent, STATE_SELECTWORKHISTORY);
			}
		});

		// 荣誉
		zsListView = (ListView) findViewById(R.id.jianglizslist);
		zsList = new ArrayList<Map<String, Object>>();
		zsAdapter = new MyZsAdapter(this, zsList);
		zsListView.setAdapter(zsAdapter);

		LinearLayout addjlzsL = (LinearLayout) findViewById(R.id.addjlzsL);
		addjlzsL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 传递简历ID,去添加奖励证书经历
				intent.putExtra("resumeId", id);
				intent.setClass(MyResumeActivity.this, ResumeJlzsActivity.class);
				startActivityForResult(intent, STATE_SELECTJLZSHISTORY);

			}
		});
	}
	/**
	 * Uploads imgPath on a new thread and reports back through the handler: SUBMIT when the reply
	 * has a non-empty object.url, saved in imgName, and IMGLOADERROR when the reply is empty, has
	 * no url or throws.
	 */
	public void touxiangupload() {
		try {
			new Thread(new Runnable() {
				public void run() {
					// Gives this worker thread a message queue; the upload runs before loop()
					// starts processing it.
					Looper.prepare();
					try {
						Map<String, File> files = new HashMap<String, File>();
						Map<String, String> params = new HashMap<String, String>();
						// Holds a single path, so the loop makes one request, sending the path as
						// "photo" and the file under "imgurls".
						List<String> drr = new ArrayList<String>();
						drr.add(imgPath);
						for (int i = 0; i < drr.size(); i++) {
							String path = drr.get(i);
							params.put("photo", path);
							files.put("imgurls", new File(path));
							try {
								
								String st = HttpFileUpTool.post(params, files);
								if( st != null && !"".equals(st)){
									JSONObject json = new JSONObject(st);
									// A reply without "object" gives null here, and the resulting
									// exception lands in the catch, which reports an upload error.
									JSONObject jsonObjectData = json.optJSONObject("object");
									imgName = jsonObjectData.optString("url");
									if (!imgName.equals("") && imgName != null) {
										handler.sendEmptyMessage(SUBMIT);
									} else {
										handler.sendEmptyMessage(IMGLOADERROR);
									}
								}else{
									handler.sendEmptyMessage(IMGLOADERROR);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(IMGLOADERROR);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Looper.loop();
				}
			}).start();
		} catch (Exception e) {
		}
	}
	/**
	 * 显示个人信息
	 */
	private String realName = "";
	private String sex = "";
	private String phone = "";
	private String jobdirection = "";
	private String id = "";
	
	/**
	 * Posts the user's Base64-encoded object id and rebuilds the screen from the first
	 * mySumeInfoVo entry and the education, work and award arrays. A missing array or an
	 * unparseable date throws into the catch, which only prints the trace, so the adapters are not
	 * notified and the dialog stays on screen.
	 */
	private void getData(final boolean isChange){;
		showProgressDialog("数据加载中");
		final RequestParams paramsResume = new RequestParams();
		paramsResume.put("objectId",Base64Util.encodeString(ManagApplication.getUser_2().getObjectId()));
		ManagApplication.getApp().getPost(this,
				"/appPerson/mySumeInfo", paramsResume,
				new HttpCallback() {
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

					@SuppressWarnings("deprecation")
					@Override
					public void onBack(String json) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(json);
							//已取到个人信息
							JSONObject jsonObjectData = jsonObject.optJSONObject("object");
							JSONArray jsonArrayData = jsonObjectData.optJSONArray("mySumeInfoVo");
							JSONObject studentInfoJsonData = jsonArrayData.optJSONObject(0);
							// optLong gives 0 when "id" is missing, so id becomes "0", not empty,
							// and the add-button checks let it through.
							id = String.valueOf(studentInfoJsonData.optLong("id"));
							// The isNull checks turn a JSON null into "", because optString would
							// give the text "null" for it.
							imgName = studentInfoJsonData.isNull("head") ? "":studentInfoJsonData.optString("head");
							realName = studentInfoJsonData.isNull("realname") ? "":studentInfoJsonData.optString("realname");
							phone = studentInfoJsonData.isNull("phone") ? "":studentInfoJsonData.optString("phone");
							String myselfDesc = studentInfoJsonData.isNull("myselfdesc") ? "":studentInfoJsonData.optString("myselfdesc");
							// A non-empty introduction shows the display layout, and tapping it
							// opens the editor prefilled with the current text.
							if(!myselfDesc.equals("") && myselfDesc != null){
								
								ziwojieshaoboolean = true;
								if(ziwojieshaoboolean){
									addziwojieshaoLayout.setVisibility(View.GONE);
									ziwojieshaozhanshiLayout.setVisibility(View.VISIBLE);
									
									ziwojieshaozhanshiLayout.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											startActivityForResult(new Intent(MyResumeActivity.this, ResumeZwjsActivity.class).
													putExtra("zwjs", ziwojieshaoTextView.getText().toString()),STATE_SELECTSELFHISTORY);
										}
									});
								}
								
							}else{
								addziwojieshaoLayout.setVisibility(View.VISIBLE);
								ziwojieshaozhanshiLayout.setVisibility(View.GONE);
								// This replaces the listener set in initView on the same view, so
								// from now on taps send only the "zwjs" text.
								addziwojieshaoLayout.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										startActivityForResult(new Intent(MyResumeActivity.this, ResumeZwjsActivity.class).putExtra("zwjs", ziwojieshaoTextView.getText().toString()),STATE_SELECTSELFHISTORY);
									}
								});
							}
							// An empty imgName makes the loader show the default xz_head drawable.
							showImg(imgName, my_Icon);
							if (isChange) {
							xz_me_nickname.setText(realName);
							xz_me_myselfdesc.setText(myselfDesc);
							initData();
							}
							// 填充教育经历数据
							list.clear();
							// parse reads only the leading date, so "2015-09-01 12:30:00" becomes
							// "2015-09-01"; the same formatter serves all three lists.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							JSONArray educationList = jsonObjectData.optJSONArray("educationList");
							for(int i=0;i<educationList.length();i++){
								String jyjlid=educationList.optJSONObject(i).optString("id");
								String schoolbegintime=educationList.optJSONObject(i).optString("schoolbegintime");
								schoolbegintime= sdf.format(sdf.parse(schoolbegintime));
								String schoolendtime=educationList.optJSONObject(i).optString("schoolendtime");
								schoolendtime= sdf.format(sdf.parse(schoolendtime));
								String jyjlschool=educationList.optJSONObject(i).optString("schoolname");
								String jyjlPrl=educationList.optJSONObject(i).optString("professional");
								String jyjlPrlDesc=educationList.optJSONObject(i).optString("profedesc");
								String edcationId=educationList.optJSONObject(i).optString("edcation");
								String edcationname = educationList.optJSONObject(i).optString("edcationname");
								Map<String,Object>  map = new HashMap<String, Object>();
								map.put("id", jyjlid);
								// For example, "2012-09-01至2016-06-30", while start and end are
								// also stored apart for the edit screen.
								map.put("time", schoolbegintime+"至"+schoolendtime);
								map.put("schoolbegintime", schoolbegintime);
								map.put("schoolendtime", schoolendtime);
								map.put("school", jyjlschool);
								map.put("presl", jyjlPrl);
								map.put("preslDesc", jyjlPrlDesc);
								map.put("edcationId", edcationId);
								map.put("edcationName", edcationname);
								map.put("resumeId", id);
								list.add(map);
							}
							// 填充工作经历数据
							workList.clear();
							JSONArray workexperienceList = jsonObjectData
									.optJSONArray("workexperienceList");
							for (int i = 0; i < workexperienceList.length(); i++) {
								String workid = workexperienceList.optJSONObject(i)
										.optString("id");
								String companyName = workexperienceList
										.optJSONObject(i).optString("companyname");
								String workPosition = workexperienceList
										.optJSONObject(i).optString("workposition");
								String begintime = workexperienceList
										.optJSONObject(i).optString("workbegintime");
								begintime= sdf.format(sdf.parse(begintime));
								String endtime = workexperienceList.optJSONObject(i)
										.optString("workendtime");
								endtime= sdf.format(sdf.parse(endtime));
								String workcontent = workexperienceList
										.optJSONObject(i).optString("workcontent");
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("id", workid);
								map.put("time", begintime + "至" + endtime);
								map.put("begintime", begintime);
								map.put("endtime", endtime);
								map.put("companyName", companyName);
								map.put("positionName", workPosition);
								map.put("workContent", workcontent);
								map.put("resumeId", id);
								workList.add(map);
							}
							// 填充荣誉数据
							zsList.clear();
							JSONArray jlzsList = jsonObjectData
									.optJSONArray("rewardcertificateList");
							for (int i = 0; i < jlzsList.length(); i++) {
								String jlzsid = jlzsList.optJSONObject(i)
										.optString("id");
								String zsName = jlzsList.optJSONObject(i)
										.optString("name");
								String time = jlzsList.optJSONObject(i)
										.optString("time");
								time= sdf.format(sdf.parse(time));
								String zsdescription = jlzsList.optJSONObject(i)
										.optString("description");
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("id", jlzsid);
								map.put("time", time);
								map.put("zsName", zsName);
								map.put("zsDescription", zsdescription);
								map.put("resumeId", id);
								zsList.add(map);
							}
							// The adapters are notified only after all three lists are rebuilt, so
							// no list redraws with half its data.
							mrapater.notifyDataSetChanged();
							workAdapter.notifyDataSetChanged();
							zsAdapter.notifyDataSetChanged();
							// 三个列表在滚动页里，按条目撑开高度
							SxMainActivity.setListViewHeightBasedOnChildren(jyjllistview);
							SxMainActivity.setListViewHeightBasedOnChildren(workListView);
							SxMainActivity.setListViewHeightBasedOnChildren(zsListView);
							// Shows the server's "msg" after each successful load.
							toast(jsonObject.optString("msg"));
							removeProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	
	/**
	 * 查询并显示当前用户的求职意向，请求 /appPerson/objective，参数 objectId
	 */
	private void initData() {
		RequestParams paramsEducation = new RequestParams();
		paramsEducation.put("objectId",Base64Util.encodeString(ManagApplication.getUser_2().getObjectId()));
		ManagApplication.getUser_2().getObjectId();
		
		ManagApplication.getApp().getshoyeChanpinFun(this,
				"/appPerson/objective", paramsEducation, new HttpCallback() {
					
					@Override
					public void onBack(String json) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(json);
							// 求职意向  
							JSONObject jsonObjectData = jsonObject.optJSONObject("object");
							// getJSONArray throws when a key is missing, so a reply without
							// "mbzn", "xwhy", "mbdd" or "data" stops here and leaves the text
							// views and cached strings unchanged.
							JSONArray jsonArray = jsonObjectData.getJSONArray("mbzn");
							if(jsonArray.length() > 0){
								
								qzyx = true;
								if(qzyx){
									qzyxxianshiLayout.setVisibility(View.VISIBLE);
									qzyxxianshiadd.setVisibility(View.GONE);
									// The click reads the cached strings when tapped, so it sends
									// the values this reply sets further down.
									qzyxxianshiLayout.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											
											Intent intent = new Intent();
											intent.putExtra("dgsj", dgsjString);
											intent.putExtra("gzxz", gzxzString);
											intent.putExtra("qwhy", qwhyString);
											intent.putExtra("mbdd", mbddString);
											intent.putExtra("qwyx", qwyxString);
											intent.putExtra("mbzn", mbznString);
											intent.setClass(MyResumeActivity.this, ResumeQzyxActivity.class);
											startActivityForResult(intent, STATE_SELECTPOSITIONHISTORY);
										}
									});
								}
								
								
							}else{
								qzyxxianshiadd.setVisibility(View.VISIBLE);
								qzyxxianshiLayout.setVisibility(View.GONE);
								// This replaces the initView listener on the same view, so the
								// screen opens without the resume id.
								qzyxxianshiadd.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(MyResumeActivity.this, ResumeQzyxActivity.class);
										startActivityForResult(intent, STATE_SELECTPOSITIONHISTORY);
									}
								});
							}
							
							
							// Joins the names with commas: the names A, B, C give "A,B,C", and an
							// empty array gives "".
							String mbzns = "";
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
								String mbznid = String.valueOf(jsonObjectItem.optLong("mbznid"));
								String mbznname = jsonObjectItem.optString("mbznname");
								if (i>0) {
									mbzns+=","+mbznname;
								} else {
									mbzns = mbznname;
								}
							}
							mbznString = mbzns;
							textViewmubiaozhineng.setText("目标职能："+mbzns);
							// 期望行业
							JSONArray jsonArray1 = jsonObjectData.getJSONArray("xwhy");
							String  xwhy = "";
							for(int i=0;i<jsonArray1.length();i++){
								Map<String,String> map = new HashMap<String,String>();
								JSONObject jsonObjectItem=jsonArray1.getJSONObject(i);
								String hyid=String.valueOf(jsonObjectItem.optLong("hyid"));
								String hyname=jsonObjectItem.optString("hyname");
								if (i>0) {
									xwhy+=","+hyname;
								} else {
									xwhy = hyname;
								}

							}
							qwhyString = xwhy;
							textViewqiwanghangye.setText("期望行业："+xwhy);
							// 目标地点
							JSONArray jsonArray2 = jsonObjectData.getJSONArray("mbdd");
							String mbdd ="";
							for(int i=0;i<jsonArray2.length();i++){
								Map<String,Object> map = new HashMap<String,Object>();
								JSONObject jsonObjectItem=jsonArray2.getJSONObject(i);
								String mbddid=String.valueOf(jsonObjectItem.optLong("mbddid"));
								String mbddname=jsonObjectItem.optString("mbddname");
								if (i>0) {
									mbdd+=","+mbddname;
								} else {
									mbdd = mbddname;
								}

							}
							mbddString = mbdd;
							textViewmubiaodidian.setText("目标地点："+mbdd);
							// 工作性质  到岗时间  薪资范围
							JSONArray jsonArray3 = jsonObjectData.getJSONArray("data");
							// Only the first entry is read; an empty "data" array throws here, so
							// the work type, start time and salary text keep their earlier values.
							JSONObject jsonObjectItem=jsonArray3.getJSONObject(0);
							String gzxz=jsonObjectItem.optString("workpropertyname");
							String dgsj=jsonObjectItem.optString("cometotimename");
							String xzfw=jsonObjectItem.optString("qwsalaryname");
							gzxzString = gzxz;
							dgsjString = dgsj;
							qwyxString = xzfw;
							textViewgongzuoxingzhi.setText("工作性质："+gzxz);
							textViewdaogangshijian.setText("到岗时间："+dgsj);
							textViewqiwangyuexin.setText("期望月薪："+xzfw);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(MyResumeActivity.this, "错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(MyResumeActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
					}
				});

	}
	
	/**
	 * Handler message for a finished upload; it has to differ from IMGLOADERROR (2).
	 */
	private final static int SUBMIT = 3;
	/**
	 * 保存个人信息
	 */
	private void submit() {
		showProgressDialog("正在提交");
		final RequestParams params = new RequestParams();
		params.put("id", Base64Util.encodeString(ManagApplication.getUser_2().getObjectId()));
		params.put("head", Base64Util.encodeString(imgName));
		params.put("flag", Base64Util.encodeString("2"));
		ManagApplication.getApp().getPost(this, "/appPerson/saveSumeInfo", params,
				new HttpCallback() {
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
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(json);
							toast(jsonObject.optString("msg"));
							removeProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IMGLOADERROR:
				toast("提交失败,上传图片失败");
				pd.cancel();
				break;
			case SUBMIT:
				pd.cancel();
				submit(); // 提交
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 展示头像图片
	 * */
	private void showImg(String strUrl, ImageView imageView) {
		String imageUrl = strUrl;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.xz_head).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}
	/**
	 * 查询简历是否公开 请求地址： /appPerson/resumeStatus     参    数：objectId  type
	 */
	public void seclectGongkai(){
		showProgressDialog("正在提交");
		final RequestParams params = new RequestParams();
		params.put("objectId", Base64Util.encodeString(ManagApplication.getUser_2().getObjectId()));
		params.put("type", Base64Util.encodeString("1"));
		ManagApplication.getApp().getPost(this, "/appPerson/resumeStatus", params,
				new HttpCallback() {
					@Override
					public void overtime(String msg) {
						toast(msg);
					}

					@Override
					public void onError(String msg) {
						toast(msg);
					}

					@Override
					public void onBack(String json) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(json);
							
							String pid = jsonObject.optString("pid");
							if(pid.equals("1")){
								gongkai = true;
								gongkaileftImageView.setVisibility(View.GONE);
								gongkairightImageView.setVisibility(View.VISIBLE);
								shifougongkaiTextView.setText("公开");
							}
							
						} catch (Exception e) {
						}
						
					}
				});
	}
	/**
	 * 更改简历是否公开 请求地址： /appPerson/resumeStatus     参    数：objectId  type pid
	 */
	public void UpdateGongkai(final String pid){
		final RequestParams params = new RequestParams();
		params.put("objectId", Base64Util.encodeString(ManagApplication.getUser_2().getObjectId()));
		params.put("type", Base64Util.encodeString("2"));
		params.put("pid", Base64Util.encodeString(pid));
		ManagApplication.getApp().getPost(this, "/appPerson/resumeStatus", params,
				new HttpCallback() {
					@Override
					public void overtime(String msg) {
						toast(msg);
					}

					@Override
					public void onError(String msg) {
						toast(msg);
					}

					@Override
					public void onBack(String json) {
						try {
							if(pid.equals("1")){
								gongkai = true;
								gongkaileftImageView.setVisibility(View.GONE);
								shifougongkaiTextView.setText("公开");
								gongkairightImageView.setVisibility(View.VISIBLE);
								
								toast("简历已公开");
							}else{
								gongkai = false;
								gongkairightImageView.setVisibility(View.GONE);
								gongkaileftImageView.setVisibility(View.VISIBLE);
								shifougongkaiTextView.setText("保密");
								toast("简历已保密");
							}
						} catch (Exception e) {
						}
						
					}
				});
	}
	/**
	 * 查询求职状态
	 */
	public void  CheckQzzt(){
		final RequestParams params = new RequestParams();
		params.put("objectId", Base64Util.encodeString(ManagApplication.getUser_2().getObjectId()));
		params.put("type", Base64Util.encodeString("1"));
		ManagApplication.getApp().getPost(this, "/appPerson/workStatus", params,
				new HttpCallback() {
					@Override
					public void overtime(String msg) {
						toast(msg);
					}

					@Override
					public void onError(String msg) {
						toast(msg);
					}

					@Override
					public void onBack(String json) {
						
						try {
							JSONObject jsonObject = new JSONObject(json);
							JSONArray jsonArray = jsonObject.getJSONArray("object");
							if(jsonArray.length() > 0){
								String id = jsonArray.optJSONObject(0).optString("pid");
								String pname = jsonArray.optJSONObject(0).optString("pname");
								addQzztLayout.setVisibility(View.GONE);
								qzztlLayout.setVisibility(View.VISIBLE);
								qzzTextView.setText(pname);
							}else{
								addQzztLayout.setVisibility(View.VISIBLE);
								qzztlLayout.setVisibility(View.GONE);
							}
							
						} catch (Exception e) {
						}
						
					}
				});
	}
	/**
	 * 获取求职状态码表
	 */
	public void  CheckQzztMaBiao(){
		final RequestParams params = new RequestParams();
		
		ManagApplication.getApp().getPost(this, "/appPerson/workJobStatus", params,
				new HttpCallback() {
					@Override
					public void overtime(String msg) {
						toast(msg);
					}

					@Override
					public void onError(String msg) {
						toast(msg);
					}

					@Override
					public void onBack(String json) {
						
						try {
							JSONObject jsonObject = new JSONObject(json);
							JSONArray jsonArray = jsonObject.getJSONArray("object");
							if(jsonArray.length() > 0){
								for(int i = 0; i<jsonArray.length(); i++){
									Map<String,Object> map = new HashMap<String,Object>();
									String id = jsonArray.optJSONObject(i).optString("pid");
									String pname = jsonArray.optJSONObject(i).optString("pname");
									map.put("id", id);
									map.put("name", pname);
									qzztList.add(map);
								}
							}
							
						} catch (Exception e) {
						}
						
					}
				});
	}
	
	/**
	 * 修改求职状态
	 */
	public void  UpdateQzzt(){
		final RequestParams params = new RequestParams();
		params.put("objectId", Base64Util.encodeString(ManagApplication.getUser_2().getObjectId()));
		params.put("type", Base64Util.encodeString("2"));
		params.put("pid", Base64Util.encodeString(selectqzztID));
		ManagApplication.getApp().getPost(this, "/appPerson/workStatus", params,
				new HttpCallback() {
					@Override
					public void overtime(String msg) {
						toast(msg);
					}

					@Override
					public void onError(String msg) {
						toast(msg);
					}

					@Override
					public void onBack(String json) {
						try {
							CheckQzzt();
							toast("求职状态更改成功");
						} catch (Exception e) {
						}
						
					}
				});
	}
	



	
	/**
	 * Ends the analytics session that onResume started for this screen.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	

}
