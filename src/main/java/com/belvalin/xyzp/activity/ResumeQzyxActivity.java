/*
 * Collects a job seeker's wanted job terms (arrival time, job nature, industry, target place,
 * monthly pay and target function) and saves them to the server. onCreate builds the views and
 * shows the current values passed in by the launching Intent. getData then fires six independent
 * requests that fill the option lists. Tapping a row sends the matching list and current id to a
 * one-, two- or three-level picker activity, and onActivityResult stores the returned id and shows
 * the returned name. The save button checks that no row is blank, then registerSubmit posts the
 * chosen ids and closes the screen with a result on success.
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Base64Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing View.OnClickListener lets one onClick switch on the view id for all six rows, the
 * return image and the save image.
 */
public class ResumeQzyxActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Request codes for startActivityForResulttouxiang. onActivityResult tells the pickers apart
	 * only by these values, so the six must stay distinct.
	 */
	private final static int STATE_SELECTTimeArriva = 1;		//到岗
	private final static int STATE_SELECTjobnature = 2;			//工作性质	
	private final static int STATE_SELECTIndustry = 3;			//期望行业
	private final static int STATE_SELECTPlace = 4;				//目标地点
	private final static int STATE_SELECTPay = 5;				//期望月薪
	private final static int STATE_SELECTPosition = 6;			//目标职能
			
	/**
	 * Each field group that follows pairs a clickable row with an option list filled by getData,
	 * the id chosen in this session and the TextView that shows the chosen name.
	 */
	private RelativeLayout RelativeLayout_me_TimeArriva = null;
	private ArrayList<Map<String,Object>> TimeArrivalList = null;
	/**
	 * Stays "" until a picker returns; registerSubmit sends cometotimeId only when this is
	 * non-empty, and the same holds for the other select…Id fields.
	 */
	private String selectTimeArrivaId = "";	
	private TextView TextView_me_TimeArriva = null;  			//到岗
	
	private RelativeLayout RelativeLayout_me_jobnature = null;  //工作性质
	private ArrayList<Map<String,Object>> jobnatureList = null;
	private String selectjobnatureId = "";	
	private TextView TextView_me_jobnature = null;
	
	private RelativeLayout RelativeLayout_me_industry = null;
	private ArrayList<Map<String,Object>> industryList = null;
	private String selectIndustryId = "";	
	private TextView TextView_me_industry = null;
	
	private RelativeLayout RelativeLayout_me_Place = null;		 //目标地点
	/**
	 * Each entry holds "id", "name" and a "data" list of second-level entries, and that inner list
	 * always starts with the "不限" placeholder whose id is "999".
	 */
	private ArrayList<Map<String,Object>> PlaceList = null;
	private String selectPlaceId = "";
	private String twoSelectPlaceId = "";
	private TextView TextView_me_Place = null;
	
	
	private RelativeLayout RelativeLayout_me_Pay = null;			//期望月薪
	private ArrayList<Map<String,Object>> PayList = null;
	private String selectPayId = "";	
	private TextView TextView_me_Pay = null;
	
	private RelativeLayout RelativeLayout_me_Position = null;			//目标职能
	/**
	 * Three levels deep: each entry's "data" holds second-level maps, and each of those has its
	 * own "data" list of third-level id/name maps.
	 */
	private ArrayList<Map<String,Object>> PositionList = null;
	private String selectPositionId = "";
	private String twoSelectPositionId = "";
	private String oneSelectPositionId = "";
	private TextView TextView_me_Position = null;
	
	
	//保存
	private ImageView common_save = null;
	private String objectId = null;
	private ImageView finishImageView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_job_intension);
		Intent intent = getIntent();
		inteView();
		// Only the display text is taken from the extras; the matching ids stay "". A value shown
		// this way passes the blank check in onClick, but registerSubmit does not send it unless
		// the user picks that row again.
		TextView_me_TimeArriva.setText(intent.getStringExtra("dgsj"));
		TextView_me_industry.setText(intent.getStringExtra("qwhy"));
		TextView_me_jobnature.setText(intent.getStringExtra("gzxz"));
		TextView_me_Place.setText(intent.getStringExtra("mbdd"));
		TextView_me_Pay.setText(intent.getStringExtra("qwyx"));
		TextView_me_Position.setText(intent.getStringExtra("mbzn"));
		// Starts the option-list requests. Each list fills whenever its own callback runs, so a
		// row tapped before then hands its picker an empty list.
		getData();
	

	}

	@SuppressWarnings("static-access")
	@Override
	public void doBack(View view) {
	}
	
	@SuppressWarnings("unchecked")
	private void inteView() {
			
		RelativeLayout_me_TimeArriva = (RelativeLayout) findViewById(R.id.RelativeLayout_me_daogangshijian); 	
		RelativeLayout_me_TimeArriva.setOnClickListener(this);
		RelativeLayout_me_jobnature	 = (RelativeLayout) findViewById(R.id.RelativeLayout_me_gongzuoxingzhi); 	
		RelativeLayout_me_industry = (RelativeLayout) findViewById(R.id.RelativeLayout_me_qiwanghangye);
		RelativeLayout_me_Place = (RelativeLayout) findViewById(R.id.RelativeLayout_me_mubiaodidian);
		RelativeLayout_me_Pay = (RelativeLayout) findViewById(R.id.RelativeLayout_me_qiwangyuexin);
		RelativeLayout_me_Position = (RelativeLayout) findViewById(R.id.RelativeLayout_me_mubiaozhineng);
		RelativeLayout_me_jobnature.setOnClickListener(this);
		RelativeLayout_me_industry.setOnClickListener(this);
		RelativeLayout_me_Place.setOnClickListener(this);
		RelativeLayout_me_Pay.setOnClickListener(this);
		RelativeLayout_me_Position.setOnClickListener(this);
		
		TextView_me_TimeArriva  = (TextView) findViewById(R.id.TextView_me_daogangshijian);
		TextView_me_jobnature  = (TextView) findViewById(R.id.TextView_me_gongzuoxingzhi);
		TextView_me_industry  = (TextView) findViewById(R.id.TextView_me_meqiwanghangye);
		TextView_me_Pay  = (TextView) findViewById(R.id.TextView_me_qiwangyuexin);
		TextView_me_Place = (TextView) findViewById(R.id.TextView_me_mubiaodidian);
		TextView_me_Position = (TextView) findViewById(R.id.TextView_me_mubiaozhineng);
		
		finishImageView = (ImageView)findViewById(R.id.xz_return);
		finishImageView.setOnClickListener(this);
		
		TimeArrivalList = new ArrayList<Map<String, Object>>();
		jobnatureList = new ArrayList<Map<String, Object>>();
		industryList = new ArrayList<Map<String, Object>>();
		PlaceList = new ArrayList<Map<String, Object>>();
		PayList = new ArrayList<Map<String, Object>>();
		PositionList = new ArrayList<Map<String, Object>>();
		
		common_save = (ImageView) findViewById(R.id.common_achieve_id);		
		common_save.setOnClickListener(this);	
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK && requestCode == STATE_SELECTTimeArriva) {
			selectTimeArrivaId = data.getStringExtra("selectId");
			String selectSexName = data.getStringExtra("selectName");
			if (selectSexName != null && !"".equals(selectSexName))
				TextView_me_TimeArriva.setText(selectSexName);
		}
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTjobnature) {
			selectjobnatureId = data.getStringExtra("selectId");
			String selectSchoolName = data.getStringExtra("selectName");
			if (selectSchoolName != null && !"".equals(selectSchoolName))
				TextView_me_jobnature.setText(selectSchoolName);
		}
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTIndustry) {
			selectIndustryId = data.getStringExtra("selectId");
			String selectSchoolName = data.getStringExtra("selectName");
			if (selectSchoolName != null && !"".equals(selectSchoolName))
				TextView_me_industry.setText(selectSchoolName);
		}
		// Two-level place picker: normally the second-level id is kept. If the second-level choice
		// is the "不限" placeholder, the code falls back to the first-level name and id. For
		// example, picking "不限" under a first-level place records that place's own id, not "999".
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTPlace) {
			String selectPrlName = data.getStringExtra("selectName");
			selectPlaceId = data.getStringExtra("twoSelectId");
			if(selectPrlName.equals("不限")){
				selectPrlName = data.getStringExtra("selectoneName");
				selectPlaceId = data.getStringExtra("oneSelectId");
			}
			if (selectPrlName != null && !"".equals(selectPrlName))
				TextView_me_Place
				.setText(selectPrlName);
		}
		// For pay, choosing "不限" clears selectPayId, so registerSubmit leaves qwsalaryId out
		// entirely. Any other choice stores the returned selectId.
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTPay) {
			String selectPayrangeName = data.getStringExtra("selectName");
			if (selectPayrangeName != null && !"".equals(selectPayrangeName))
				TextView_me_Pay
				.setText(selectPayrangeName);
			if (data.getStringExtra("selectName").equals("不限")) {
				selectPayId = "";
			} else {
				selectPayId = data.getStringExtra("selectId");
			}
		}
		// Only the third-level id ("threeSelectId") is stored for the target function, and that is
		// the id registerSubmit sends as mbznId.
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTPosition) {
			selectPositionId = data.getStringExtra("threeSelectId");
			String selectPayrangeName = data.getStringExtra("selectName");
			if (selectPayrangeName != null && !"".equals(selectPayrangeName))
				TextView_me_Position
				.setText(selectPayrangeName);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xz_return:
			finish();
			break;
		case R.id.common_achieve_id:
				// Validation checks the visible texts, not the ids, and stops at the first blank
				// field in this order: arrival time, job nature, industry, pay, place, function.
				// Only one toast is shown per tap.
				if(TextView_me_TimeArriva.getText().equals("")){
					toast("请选择到岗时间");
				}else if(TextView_me_jobnature.getText().equals("")){
					toast("请选择工作性质");
				}else if(TextView_me_industry.getText().equals("")){
					toast("请选择期望行业");
				}else if(TextView_me_Pay.getText().equals("")){
					toast("请选择期望月薪");
				}else if(TextView_me_Place.getText().equals("")){
					toast("请选择目标地点");
				}else if(TextView_me_Position.getText().equals("")){
					toast("请选择目标职能");
				}else{
					// The screen closes with result "1" only after the server accepts the save.
					registerSubmit();
				}
			break;
		// The one-level pickers all get the same extras: a "title", a "from" tag, the current
		// "selectId" so the picker can mark it, and the option "list".
		case R.id.RelativeLayout_me_daogangshijian:// 到岗时间
			Intent schoolIntent = new Intent();	
			schoolIntent.putExtra("title", "到岗时间");
			schoolIntent.putExtra("from", "求职意向");
			schoolIntent.putExtra("selectId", selectTimeArrivaId);
            schoolIntent.putExtra("list", TimeArrivalList);       
            schoolIntent.setClass(this, SelectOneLevelActivity.class);	
			startActivityForResulttouxiang(schoolIntent, STATE_SELECTTimeArriva);
			break;
		case R.id.RelativeLayout_me_gongzuoxingzhi:// 工作性质
			Intent JobIntent = new Intent();
			JobIntent.putExtra("title", "工作性质");
			JobIntent.putExtra("from", "求职意向");
			JobIntent.putExtra("selectId", selectjobnatureId);
			JobIntent.putExtra("list", jobnatureList);		
			JobIntent.setClass(this, SelectOneLevelActivity.class);				
			startActivityForResulttouxiang(JobIntent, STATE_SELECTjobnature);
			break;
		case R.id.RelativeLayout_me_qiwanghangye:// 期望行业
			Intent industry_Intent = new Intent();			
			industry_Intent.putExtra("title", "期望行业");
			industry_Intent.putExtra("from", "求职意向");
			industry_Intent.putExtra("selectId", selectIndustryId);
			industry_Intent.putExtra("list", industryList);		
			industry_Intent.setClass(this, SelectOneLevelActivity.class);			
			startActivityForResulttouxiang(industry_Intent, STATE_SELECTIndustry);
			break;
		// The place row uses the two-level picker and adds the "frommbdd" tag. The current place
		// id goes in as "oneSelectId", and the reply is read in the STATE_SELECTPlace branch.
		case R.id.RelativeLayout_me_mubiaodidian:// 目标地点
			Intent prlIntent = new Intent();			
			prlIntent.putExtra("title", "目标地点");
			prlIntent.putExtra("from", "求职意向");
			prlIntent.putExtra("frommbdd", "mbdd");
			prlIntent.putExtra("oneSelectId", selectPlaceId);
	    	prlIntent.putExtra("twoSelectId", twoSelectPlaceId);
			prlIntent.putExtra("list", PlaceList);	
			prlIntent.setClass(this, SelectTwoLevelActivity.class);					
			startActivityForResulttouxiang(prlIntent, STATE_SELECTPlace);
			break;
		case R.id.RelativeLayout_me_qiwangyuexin:// 期望月薪
			Intent intent = new Intent();
			intent.putExtra("title", "期望月薪");
			intent.putExtra("from", "求职意向");
			intent.putExtra("selectId", selectPayId);
			intent.putExtra("list", PayList);		
			intent.setClass(this, SelectOneLevelActivity.class);					
			startActivityForResulttouxiang(intent, STATE_SELECTPay);
			break;			
		// The function row uses the three-level picker with PositionList; the picker's
		// "threeSelectId" reply becomes selectPositionId.
		case R.id.RelativeLayout_me_mubiaozhineng:// 目标职能
			Intent PositionIntent = new Intent();
    		PositionIntent.putExtra("title", "目标职能");
    		PositionIntent.putExtra("from", "求职意向");
    		PositionIntent.putExtra("oneSelectId", selectPositionId);
    		PositionIntent.putExtra("twoSelectId", twoSelectPositionId);
    		PositionIntent.putExtra("threeSelectId", oneSelectPositionId);
    		PositionIntent.putExtra("list", PositionList);
    		PositionIntent.setClass(this, SelectThreeLevelActivity.class);
    		startActivityForResulttouxiang(PositionIntent, STATE_SELECTPosition);
			break;			
		}
	}
	
	/**
	 * Sends six requests one after another without waiting for each reply, each with empty
	 * RequestParams and its own callback. In every callback a parse failure is only printed and
	 * leaves that list partly or fully empty; network errors and timeouts show a toast.
	 */
	private void getData() {
		RequestParams paramsSchool = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(ResumeQzyxActivity.this, "/appPerson/toWorkYears?ptype=1027&flage=9999", paramsSchool, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					// The arrival-time reply has the list directly under "object". optLong turns a
					// missing or non-numeric id into 0, so such an item gets id "0". This loader,
					// unlike the other five, does not clear its list first, but getData runs only
					// from onCreate.
					JSONArray jsonArray = new JSONObject(json).getJSONArray("object");
					for(int i=0;i<jsonArray.length();i++){
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
						String id = String.valueOf(jsonObjectItem.optLong("id"));
						String name = jsonObjectItem.optString("name");
						map.put("id", id);
						map.put("name", name);
						TimeArrivalList.add(map);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void onError(String msg) {
				Toast.makeText(ResumeQzyxActivity.this, "错误", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void overtime(String msg) {
				Toast.makeText(ResumeQzyxActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		});
		RequestParams paramsPrl = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(ResumeQzyxActivity.this, "/MobileTerminal/getPositonsData", paramsPrl, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					// Clearing first makes the list match only the latest reply.
					jobnatureList.clear();
					JSONArray jsonArrayData = new JSONObject(json).getJSONObject("object").getJSONArray("codetable");
					for(int i=0;i<jsonArrayData.length();i++){
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObjectItem = jsonArrayData.getJSONObject(i);
						// Job nature keeps the id exactly as the server sends it (optString),
						// while the arrival-time, industry and pay loaders go through optLong and
						// String.valueOf.
						String id = jsonObjectItem.optString("id");
						String name = jsonObjectItem.optString("name");
						map.put("id", id);
						map.put("name", name);
						jobnatureList.add(map);	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void onError(String msg) {
				Toast.makeText(ResumeQzyxActivity.this, "错误", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void overtime(String msg) {
				Toast.makeText(ResumeQzyxActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		});
		RequestParams paramsEducation = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(ResumeQzyxActivity.this, "/MobileTerminal/getIndustryData", paramsEducation, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					industryList.clear();
					// Industry items sit under object.codetable, one level deeper than the
					// arrival-time and pay lists.
					JSONArray jsonArrayData = new JSONObject(json).getJSONObject("object").getJSONArray("codetable");
					for(int i=0;i<jsonArrayData.length();i++){
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObjectItem = jsonArrayData.getJSONObject(i);
						String id = String.valueOf(jsonObjectItem.optLong("id"));
						String name = jsonObjectItem.optString("name");
						map.put("id", id);
						map.put("name", name);
						industryList.add(map);	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void onError(String msg) {
				Toast.makeText(ResumeQzyxActivity.this, "错误", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void overtime(String msg) {
				Toast.makeText(ResumeQzyxActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		});
		RequestParams paramsPlace = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(ResumeQzyxActivity.this, "/MobileTerminal/getCityAreaData", paramsPlace, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					PlaceList.clear();
					JSONObject jsonObject = new JSONObject(json);
					JSONObject jsonObjectData = jsonObject.getJSONObject("object");
					JSONArray jsonArrayData = jsonObjectData.getJSONArray("codetable");
					for(int i=0;i<jsonArrayData.length();i++){
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObjectItem = jsonArrayData.getJSONObject(i);
						
						// Each place entry nests its first-level pid/pname under "codetable1" and
						// its children under "codetablelist2", with each child's pid/pname under
						// "codetable2". A missing key here throws, and the catch then ends the
						// whole loop.
						JSONObject joitem = jsonObjectItem.getJSONObject("codetable1");
						String id = joitem.optString("pid");
						String name = joitem.optString("pname");
						map.put("id", id);
						map.put("name", name);
						
						List<Map<String, Object>> twolist = new ArrayList<Map<String,Object>>();
						JSONArray twoJSONArray = jsonObjectItem.getJSONArray("codetablelist2");
						// The "不限" entry is put at the head of every second-level place list. Its
						// "999" id is never sent, because onActivityResult switches to the
						// first-level id when this name comes back.
						Map<String, Object> twomap1 = new HashMap<String, Object>();
						twomap1.put("id", "999");
						twomap1.put("name", "不限");
						twolist.add(twomap1);
						for (int ii = 0; ii < twoJSONArray.length(); ii++) {
							Map<String, Object> twomap = new HashMap<String, Object>();
							JSONObject twoJsonObjectItem = twoJSONArray.getJSONObject(ii);
							JSONObject twojoitem = twoJsonObjectItem.getJSONObject("codetable2");
							String twoid = twojoitem.optString("pid");
							String twoname = twojoitem.optString("pname");
							twomap.put("id", twoid);
							twomap.put("name", twoname);	
							twolist.add(twomap);
						}
						map.put("data", twolist);
						PlaceList.add(map);	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void onError(String msg) {
				Toast.makeText(ResumeQzyxActivity.this, "错误", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void overtime(String msg) {
				Toast.makeText(ResumeQzyxActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		});
		RequestParams paramsPayrange = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(ResumeQzyxActivity.this, "/MobileTerminal/getIncreasedScopeData", paramsPayrange, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					PayList.clear();
					// The pay reply is a flat array under "object". This callback and the function
					// callback show the server's own message on error; the other four show a fixed
					// text.
					JSONArray jsonArray = new JSONObject(json).getJSONArray("object");
					for(int i=0;i<jsonArray.length();i++){
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
						String id = String.valueOf(jsonObjectItem.optLong("id"));
						String name = jsonObjectItem.optString("name");
						map.put("id", id);
						map.put("name", name);
						PayList.add(map);	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void onError(String msg) {
				Toast.makeText(ResumeQzyxActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void overtime(String msg) {
				Toast.makeText(ResumeQzyxActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		});
		RequestParams paramsposition = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(ResumeQzyxActivity.this, "/MobileTerminal/getStationTypeData", paramsposition, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					PositionList.clear();
					JSONObject jsonObject = new JSONObject(json);
					JSONObject jsonObjectData = jsonObject.getJSONObject("object");
					JSONArray jsonArrayData = jsonObjectData.getJSONArray("codetable");
					for(int i=0;i<jsonArrayData.length();i++){
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObjectItem = jsonArrayData.getJSONObject(i);
						
						JSONObject joitem = jsonObjectItem.getJSONObject("codetable1");
						String id = joitem.optString("pid");
						String name = joitem.optString("pname");
						map.put("id", id);
						map.put("name", name);	
						
						List<Map<String, Object>> twolist = new ArrayList<Map<String,Object>>();
						JSONArray twoJSONArray = jsonObjectItem.getJSONArray("codetablelist2");
						// The function tree adds a third level: each second-level item has
						// "codetablelist3", whose items carry pid/pname directly rather than
						// inside a wrapper object.
						for (int ii = 0; ii < twoJSONArray.length(); ii++) {
							Map<String, Object> twomap = new HashMap<String, Object>();
							JSONObject twoJsonObjectItem = twoJSONArray.getJSONObject(ii);
							
							JSONObject twojoitem = twoJsonObjectItem.getJSONObject("codetable2");
							String twoid = twojoitem.optString("pid");
							String twoname = twojoitem.optString("pname");
							twomap.put("id", twoid);
							twomap.put("name", twoname);
							
							List<Map<String, Object>> threelist = new ArrayList<Map<String,Object>>();
							JSONArray threeJSONArray = twoJsonObjectItem.getJSONArray("codetablelist3");
							for(int iii = 0; iii < threeJSONArray.length(); iii++){
								Map<String, Object> threemap = new HashMap<String, Object>();
								JSONObject threeJsonObjectItem = threeJSONArray.getJSONObject(iii);
								
								String threeid = threeJsonObjectItem.optString("pid");
								String threename = threeJsonObjectItem.optString("pname");
								
								threemap.put("id", threeid);
								threemap.put("name", threename);			
								threelist.add(threemap);
							}
							twomap.put("data", threelist);		
							twolist.add(twomap);
						}
						map.put("data", twolist);
						PositionList.add(map);	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void onError(String msg) {
				Toast.makeText(ResumeQzyxActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void overtime(String msg) {
				Toast.makeText(ResumeQzyxActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Posts the wanted job terms to /appPerson/saveObjective. The progress dialog shown first is
	 * removed in every callback branch except when the success handler throws before reaching
	 * removeProgressDialog.
	 */
	public void registerSubmit() {
		showProgressDialog("正在提交");
		RequestParams params = new RequestParams();
		// The user's objectId, like every id below, is passed through Base64Util.encodeString
		// before it is added to the request.
		params.put("objectId", Base64Util.encodeString(ManagApplication.getUser_2().getObjectId()));
		// Only ids picked in this session are added. Fields that were merely prefilled from the
		// Intent, or a pay of "不限", are left out of the request.
		if(!selectTimeArrivaId.equals("")){
			params.put("cometotimeId", Base64Util.encodeString(selectTimeArrivaId));
		}
		if(!selectjobnatureId.equals("")){
			params.put("workpropertyId", Base64Util.encodeString(selectjobnatureId));
		}
		if(!selectIndustryId.equals("")){
			params.put("xwhyId", Base64Util.encodeString(selectIndustryId));		
		}
		if(!selectPlaceId.equals("")){
			params.put("mbddId", Base64Util.encodeString(selectPlaceId));	
		}
		if(!selectPayId.equals("")){
			params.put("qwsalaryId", Base64Util.encodeString(selectPayId));
		}
		if(!selectPositionId.equals("")){
			params.put("mbznId", Base64Util.encodeString(selectPositionId));
		}
		ManagApplication.getApp().getPost(ResumeQzyxActivity.this, "/appPerson/saveObjective", params, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				// On success the launcher receives RESULT_OK with "result" set to "1". Any
				// exception in this block is swallowed, and then the screen stays open.
				try {			
					toast("保存成功！");
					removeProgressDialog();
					Intent intent = new Intent(); 
					intent.putExtra("result","1");			
					setResult(RESULT_OK, intent);
					finish();
				} catch (Exception e) {
				}
			}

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
		});
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// finish() runs only for a non-repeated back key whose event action is ACTION_DOWN, and
		// the event is passed on to the superclass in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * umeng统计分析
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Called after super.onResume(), matching the MobclickAgent.onPause call in onPause below.
		MobclickAgent.onResume(this);
	}

	/**
	 * umeng统计分析
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
