/*
 * Shows one record, fetched by the id passed in the launching intent, and lets the user follow or
 * unfollow it. onCreate reads the id, builds the views, then getData posts the id to the detail
 * endpoint and fills the header fields and the web view from the first element of the reply's
 * object array. The text of myfollowText is the only follow state: getIsResit sets it from the
 * server at start-up, the follow button reads it to pick the add or delete call, and each of those
 * rewrites it and resets the push tags from the returned id list.
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.net.AndroidCallBack.HttpCallback;
import com.belvalin.xyzp.onkeyshare.ThreeShareUtil;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Base64Util;
import com.belvalin.xyzp.utils.Options;
import com.belvalin.xyzp.view.HProgressWebView;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

public class XuanjiangDetailActivity extends BaseActivity {

	private ImageView iconImageView, shareImageView;
	private TextView  nameTV, timeTV, cityTV, addressTV,myfollowText;
	private HProgressWebView detailTV;
	private RelativeLayout toudisume_linearlayout;
	private LinearLayout myfollow;
	ManagApplication managApp;
	private String userid = ""; // 用户ID
	/**
	 * Record id from the launching intent; sent plain to the detail endpoint and Base64-encoded as
	 * objectId in the three follow calls.
	 */
	private String id = "";

	protected ImageLoader imageLoader = ImageLoader.getInstance(); // 图片缓存工具
	protected DisplayImageOptions options;
	private KJBitmap kjb = new KJBitmap();
	protected boolean pauseOnScroll = false; // 滚动是否暂停加载图片

	protected boolean pauseOnFling = true; // 快速滚动是否暂停加载图片
	/**
	 * Filled by getData from the reply; it stays empty until that arrives, so a tap on the logo
	 * before then opens the company page with an empty id.
	 */
	private String companyid ="";
	private String name =null;
	private String password =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_xjhdetail);
		// Read before initView, because initView calls getIsResit, which sends this id.
		id = getIntent().getStringExtra("id"); 
		options = Options.getListOptions();
        // Empties both the memory and disk caches of the ImageLoader singleton, so images cached
        // by other screens are dropped too.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
		initView();
		
		// Runs after initView because its callback writes into the views found there.
		getData();
	
	}

	private void initView() {

		iconImageView = (ImageView) findViewById(R.id.icon);
		iconImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(XuanjiangDetailActivity.this,
						CompanyhomeActivity.class).putExtra("id", companyid));
			}
		});
		nameTV = (TextView) findViewById(R.id.name);
		timeTV = (TextView) findViewById(R.id.time);
		cityTV = (TextView) findViewById(R.id.city);
		addressTV = (TextView) findViewById(R.id.location);
		myfollowText =(TextView)findViewById(R.id.xjh_myfollowtext);
		// Queries the follow state at once, without the login check the buttons use, so the label
		// matches the server before any tap.
		getIsResit(name,password);
		toudisume_linearlayout = (RelativeLayout) findViewById(R.id.toudisume_linearlayout);
		toudisume_linearlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-in users submit straight away; others are sent to the login screen and
				// must tap again after returning.
				boolean isLogin = checkIsLogin();
				if(isLogin)
				{
					toudiResume("4",id);
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}
				
			}
		});
		((ImageView) findViewById(R.id.imageBack))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
		shareImageView = (ImageView) findViewById(R.id.xz_sharex);
		shareImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ThreeShareUtil.shareContent(XuanjiangDetailActivity.this, "宣讲会", null);

			}
		});
		myfollow= (LinearLayout)findViewById(R.id.myfollow_checked);
		myfollow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isLogin = checkIsLogin();
				if(isLogin)
				{
					// "已关注" means already followed, so a tap unfollows; any other text, including
					// the layout's initial label, sends a follow request.
					if(myfollowText.getText().equals("已关注"))
					{
						getDelResit(name,password);
					}
					else
					{
						getResitPost(name,password);
					}
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}
	
			}
		});;
		detailTV = (HProgressWebView) findViewById(R.id.xz_xjhdetail_webview);
		WebSettings mWebSettings = detailTV.getSettings();
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setSupportZoom(true);
		// From API 11 the on-screen zoom buttons are hidden while pinch zoom stays on; older
		// versions fall back to setZoomControlHide.
		if (Build.VERSION.SDK_INT >= 11) {
			   mWebSettings.setDisplayZoomControls(false);
			}else{    
			    setZoomControlHide(detailTV);
			  }
		// Each load fetches fresh content instead of using the WebView cache.
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		detailTV.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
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
		 // Paired with MobclickAgent.onPause in onPause so the analytics SDK can time this page's
		 // visits.
		 MobclickAgent.onResume(this);
	}

	private void applyScrollListener() {
		new PauseOnScrollListener(imageLoader, pauseOnScroll,
				pauseOnFling);
	}
	
	/**
	 * @category 判断该宣讲会和当前登陆用户的关注和解除关注关系
	 */
	public void getIsResit(String name,String password)
	{
		managApp = new ManagApplication();
		userid = ManagApplication.getUser_2().getUserId();
		RequestParams params = new RequestParams();
		params.put("id", userid);
		// type and objectId are Base64-encoded while id is sent plain; getDelResit and
		// getResitPost build the same three parameters.
		params.put("type", Base64Util.encodeString("1"));
		params.put("objectId", Base64Util.encodeString(id));
		ManagApplication.getApp().getPost(this,"/appPerson/checkAttention",params,new HttpCallback(){
			@Override
			public void onBack(String json) {
				try {
					JSONObject rootobj = new JSONObject(json);
					String rootJson = rootobj.getString("msg");
					// Only these two exact messages change the label; any other msg leaves it as
					// it is, and a reply without msg throws and is only printed.
					if(rootJson.equals("已关注"))
					{
						myfollowText.setText("已关注");
					}
					else if(rootJson.equals("未关注"))
					{
						myfollowText.setText("关注");
					}
		
			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(String msg) {
				Toast.makeText(XuanjiangDetailActivity.this,msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void overtime(String msg) {
				Toast.makeText(XuanjiangDetailActivity.this,"网络超时", Toast.LENGTH_SHORT).show();
			}
		});
	
	}
	
	public void getDelResit(String name,String password)
	{
		managApp = new ManagApplication();
		userid = ManagApplication.getUser_2().getUserId();
		RequestParams params = new RequestParams();
		params.put("id", userid);
		params.put("type", Base64Util.encodeString("1"));
		params.put("objectId", Base64Util.encodeString(id));
		ManagApplication.getApp().getPost(this, "/appPerson/delAttention", params, new HttpCallback() {

			@Override
			public void onBack(String json) {
				try {
					JSONObject rootobj = new JSONObject(json);
					JSONObject arry = rootobj.optJSONObject("object");
					rootobj.getString("msg");
					// The label and the toast are set before the id list is read, so they update
					// even if object or idList is missing and the tag step then throws into the
					// catch.
					myfollowText.setText("关注");
					Toast.makeText(XuanjiangDetailActivity.this,"取消关注成功", Toast.LENGTH_SHORT).show();
					Set<String> tags=new HashSet<String>();
					JSONArray jsonArray = arry.optJSONArray("idList");
					for(int i = 0;i < jsonArray.length();i++){
						JSONObject obj = jsonArray.optJSONObject(i);
						tags.add(obj.optString("objectid"));
					}
					// setTags replaces the device's whole push tag set with these objectids, so an
					// empty idList leaves no tags; result code 0 means the call succeeded.
					JPushInterface.setTags(XuanjiangDetailActivity.this, tags, new TagAliasCallback() {

						@Override
						public void gotResult(int arg0, String arg1, Set<String> arg2) {
							if(arg0==0){
								System.out.println(arg1+"别名初始化成功");
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String msg) {
				Toast.makeText(XuanjiangDetailActivity.this,msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void overtime(String msg) {
				Toast.makeText(XuanjiangDetailActivity.this,"网络超时", Toast.LENGTH_SHORT).show();				
			}
		});
	
	}
	
	public void getResitPost(String name,String password)
	{
		managApp = new ManagApplication();
		userid = ManagApplication.getUser_2().getUserId();
		RequestParams params = new RequestParams();
		params.put("id", userid);
		params.put("type", Base64Util.encodeString("1"));
		params.put("objectId", Base64Util.encodeString(id));
		ManagApplication.getApp().getPost(this, "/appPerson/attention", params, new HttpCallback() {

			@Override
			public void onBack(String json) {
				try {
					JSONObject rootobj = new JSONObject(json);
					JSONObject arry = rootobj.optJSONObject("object");
					// A reply without msg throws here, before the toast and label change, unlike
					// getDelResit, which sets both before anything can fail.
					String Msg = rootobj.getString("msg");
                    System.out.println(Msg);
					Toast.makeText(XuanjiangDetailActivity.this,"关注成功", Toast.LENGTH_SHORT).show();
					myfollowText.setText("已关注");
					Set<String> tags=new HashSet<String>();
					JSONArray jsonArray = arry.optJSONArray("idList");
					for(int i = 0;i < jsonArray.length();i++){
						JSONObject obj = jsonArray.optJSONObject(i);
						tags.add(obj.optString("objectid"));
					}
					// Same tag rebuild as in getDelResit: the server's id list after the change
					// becomes the full tag set.
					JPushInterface.setTags(XuanjiangDetailActivity.this, tags, new TagAliasCallback() {

						@Override
						public void gotResult(int arg0, String arg1, Set<String> arg2) {
							if(arg0==0){
								System.out.println(arg1+"别名初始化成功");
							}
						}
					});
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String msg) {
				toast(msg);
			}

			@Override
			public void overtime(String msg) {
				Toast.makeText(XuanjiangDetailActivity.this,"网络超时", Toast.LENGTH_SHORT).show();				
			}

		});
	
	}
	

	/**
	 * 获取网络数据
	 */
	private void getData() {
		// The dialog is closed on every path: by the finally in onBack and explicitly in onError
		// and overtime.
		showProgressDialog("数据加载中");
		RequestParams paramsXjhDetail = new RequestParams();
		paramsXjhDetail.put("id", id);
		ManagApplication
				.getApp()
				.getshoyeChanpinFun(this, "/MobileTerminal/teachInInfo",
						paramsXjhDetail, new HttpCallback() {
							@Override
							public void onBack(String json) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									// Only the first element of the object array is used; an empty
									// or missing array throws, the catch prints it and the finally
									// still closes the dialog.
									JSONObject jsonObjectData = jsonObject
											.getJSONArray("object")
											.getJSONObject(0);
									String logo = jsonObjectData.optString("logo");
									String title = jsonObjectData.optString("title");
									String cityName ="";
									// isNull is true for a missing key or a JSON null; checking it
									// first matters because optString turns JSON null into the
									// text "null", so {"cityname": null} would otherwise show
									// "null".
									if(jsonObjectData.isNull("cityname"))
									{
										cityName = "";
									}
									else
									{
										cityName = jsonObjectData.optString("cityname");
									}
									String time = jsonObjectData.optString("timeslot");
									String address = "";
									if(jsonObjectData.isNull("address"))
									{
										address = "";
									}
									else
									{
										address = jsonObjectData.optString("address");
									}
			
									String contentText = "";
									if(jsonObjectData.isNull("content"))
									{
										contentText = "";
									}
									else
									{
										 contentText = jsonObjectData.optString("content");
									}
									// Saved for the logo click handler set up in initView.
									companyid = jsonObjectData.optString("companyid");
									// xz_qiye is shown while the logo loads and again if it fails.
									kjb.displayLoadAndErrorBitmap(iconImageView,
											logo, R.drawable.xz_qiye,
											R.drawable.xz_qiye);
									nameTV.setText(title);
									timeTV.setText(time);
									cityTV.setText(cityName);
									addressTV.setText(address);
									// Four line breaks pad the end of the HTML, e.g. "<p>Hi</p>"
									// becomes "<p>Hi</p><br><br><br><br>"; a null base URL loads
									// it as about:blank.
									String dataString = contentText+ "<br><br><br><br>";
									detailTV.loadDataWithBaseURL(null, dataString, "text/html", "UTF-8", null);
									// The server's msg is shown even after a successful load.
									toast(jsonObject.optString("msg"));
				
									removeProgressDialog();
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									removeProgressDialog();
								}
							}

							@Override
							public void onError(String msg) {
								// The dialog opened in getData must also be closed on error,
								// because onBack never runs here.
								Toast.makeText(XuanjiangDetailActivity.this, msg,
										Toast.LENGTH_SHORT).show();
								removeProgressDialog();
							}

							@Override
							public void overtime(String msg) {
								Toast.makeText(XuanjiangDetailActivity.this,"网络连接超时",
										Toast.LENGTH_SHORT).show();
								removeProgressDialog();
							}

						});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
