/*
 * Shows a paged list of career talks fetched from the server, filtered by a school choice and a
 * company-nature choice. On create, getdata fills the school options from a local SQLite table and
 * requests the company-nature options from the server. It then calls getListData for page 0.
 * Tapping either filter row opens a picker with the current id and option list, and
 * onActivityResult stores the returned id, resets pageIndex to 0 and reloads. Pull-to-refresh
 * resets pageIndex and load-more increments it, and getListData's callbacks replace or extend the
 * shared contents list behind the adapter, stepping pageIndex back when a later page fails.
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.ListShowAdapter;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.fragment.ResultItemContents;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.SQLdm;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XuanjianghuiActivity extends BaseActivity{
	
	/**
	 * Request codes that tell onActivityResult which picker answered, so the two values must
	 * differ.
	 */
	private static final int STATE_SELECTSCHOOL = 1;//选择学校
	private static final int STATE_SELECTCOMPANYPROPERTY = 2;//选择公司性质
	
	private ArrayList<ResultItemContents> contents = null;
	private ListShowAdapter lsa;
	private PullToRefreshLayout ptrl;
	private ListView lv;
	/**
	 * Each map holds an "id" and a "name" string; the whole list is handed to the picker screen as
	 * an intent extra.
	 */
	private ArrayList<Map<String, Object>> schoolList = null;
	/**
	 * Starts empty and is sent unchanged as the "school" request parameter until a picker returns
	 * an id.
	 */
	private String selectSchoolId = "";
	private ArrayList<Map<String, Object>> companypropertyList = null;
	private String selectCompanypropertyId = "";
	private TextView selectSchoolTV = null;
	private TextView selectCompanychoiceTV = null;
	/**
	 * Zero-based page number sent with each list request: 0 makes the response replace the rows,
	 * higher values append to them.
	 */
	private int pageIndex = 0;
    private int pageSize = 10;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_xjh);
		initList();
		getdata();
	} 
	
	private void initList(){
		selectSchoolTV = (TextView)findViewById(R.id.school);
		selectCompanychoiceTV = (TextView)findViewById(R.id.companychoice);
		schoolList = new ArrayList<Map<String,Object>>();
		companypropertyList = new ArrayList<Map<String,Object>>();
		ptrl = ((PullToRefreshLayout) findViewById(R.id.ref_view));
		ptrl.setOnRefreshListener(new MyListener());
		lv = (ListView) findViewById(R.id.resultlist);
		contents = new ArrayList<ResultItemContents>();
		// The adapter is built over contents itself, so the callbacks change that list in place
		// and then call notifyDataSetChanged.
		lsa = new ListShowAdapter(this, contents);
		lv.setAdapter(lsa);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's id goes to the detail screen as the "id" extra.
				String idValue = contents.get(position).getId();							
				startActivity(new Intent(XuanjianghuiActivity.this,XuanjiangDetailActivity.class).putExtra("id", idValue));
				
			}
		});
		
		//返回
		ImageView back=(ImageView) findViewById(R.id.imageBack);	
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		RelativeLayout xz_xjh_selectschool = (RelativeLayout) findViewById(R.id.xz_xjh_selectschool);
		xz_xjh_selectschool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title","学校");
				intent.putExtra("selectId",selectSchoolId);
				// schoolList is an ArrayList of HashMaps, so it goes into the intent as a
				// Serializable extra.
				intent.putExtra("list", schoolList);
				intent.setClass(XuanjianghuiActivity.this,SelectOneLevelWithsearchActivity.class);
				// STATE_SELECTSCHOOL routes the picker's reply to the school branch of
				// onActivityResult.
				startActivityForResulttouxiang(intent,STATE_SELECTSCHOOL);
			}
		});
		
		RelativeLayout xz_xjh_selectcompanyproperty = (RelativeLayout) findViewById(R.id.xz_xjh_selectcompanyproperty);
		xz_xjh_selectcompanyproperty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title","公司性质");
				intent.putExtra("selectId",selectCompanypropertyId);
				intent.putExtra("list", companypropertyList);
				// The company-nature picker uses SelectOneLevelActivity, while the school picker
				// uses the variant with search.
				intent.setClass(XuanjianghuiActivity.this,SelectOneLevelActivity.class);
				startActivityForResulttouxiang(intent,STATE_SELECTCOMPANYPROPERTY);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Both branches require RESULT_OK, so a cancelled picker leaves the filters and the list
		// untouched.
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTSCHOOL) {//选择学校
			// The id is stored whatever it is, but the label changes only for a non-empty name.
			selectSchoolId = data.getStringExtra("selectId");
			String selectSchoolName = data.getStringExtra("selectName");
			if(selectSchoolName != null && !"".equals(selectSchoolName)){
				selectSchoolTV.setText(selectSchoolName);
			}
			showProgressDialog("数据加载中");
			// Back to page 0 so onBack clears the old rows instead of appending the filtered
			// results to them.
			pageIndex = 0;
			getListData();
		}
		
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTCOMPANYPROPERTY) {//选择公司性质
			selectCompanypropertyId = data.getStringExtra("selectId");
			String selectCompanypropertyName = data.getStringExtra("selectName");
			if(selectCompanypropertyName != null && !"".equals(selectCompanypropertyName)){
				selectCompanychoiceTV.setText(selectCompanypropertyName);
			}
			showProgressDialog("数据加载中");
			pageIndex = 0;
			getListData();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取院校与公司性质数据，并加载列表
	 */
	private void getdata(){
		showProgressDialog("数据加载中");
		// Clearing first keeps a repeated call from duplicating schools.
		schoolList.clear();
		//院校数据
		SQLdm s = new SQLdm();
		SQLiteDatabase db = s.openDatabase(getApplicationContext());
		// Every row of univs becomes one map built from its id and name columns.
		Cursor cursor = db.rawQuery("select * from univs ", null);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String id = cursor.getString(cursor.getColumnIndex("id"));
			map.put("id", id);
			map.put("name", name);
			schoolList.add(map);
		}
		cursor.close();
		// The school list is filled synchronously before any network call, so it is complete
		// before either picker can open.
		db.close();
		
		// This request is asynchronous and getListData is called without waiting for it, so
		// companypropertyList can still be empty if its picker opens early.
		ManagApplication.getApp().getshoyeChanpinFun(this, "/MobileTerminal/getCompanyNatureData", new RequestParams(), new AndroidCallBack.HttpCallback() {
				
				@Override
				public void overtime(String error) {
					Toast.makeText(XuanjianghuiActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onError(String error) {
					Toast.makeText(XuanjianghuiActivity.this, "错误", Toast.LENGTH_SHORT).show();
					
				}
				
				@Override
				public void onBack(String t) {
					try {
						companypropertyList.clear();			
						// Expects {"object":{"codeTableData":[...]}}; a parse failure only prints
						// a stack trace and leaves the list cleared or partly filled.
						JSONArray datajson = (new JSONObject(t)).getJSONObject("object").getJSONArray("codeTableData");
						for(int i=0;i<datajson.length();i++){
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jsonObjectItem = datajson.getJSONObject(i);
							// optLong gives 0 for a missing id, so such an entry gets id "0".
							String id = String.valueOf(jsonObjectItem.optLong("id"));
							String name = jsonObjectItem.optString("name");					
							map.put("id", id);
							map.put("name", name);
							companypropertyList.add(map);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		
		getListData();
	}
	
	private void getListData(){
		// Captures the page this request is for, so the failure callbacks can tell whether
		// pageIndex has since been changed by a refresh.
		final int requestedPage = pageIndex;
		RequestParams param = new RequestParams();
		param.put("pageIndex", pageIndex);
		param.put("pageSize", pageSize);
		param.put("school", selectSchoolId);
		param.put("companyProperty", selectCompanypropertyId);
		
		ManagApplication.getApp().getshoyeChanpinFun(this, "/MobileTerminal/getCareerTalkList", param,new AndroidCallBack.HttpCallback() {
			
			@Override
			public void overtime(String error) {
				Toast.makeText(XuanjianghuiActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				// For example, pageIndex 1 becomes 2 on load-more, and a timeout with pageIndex
				// still 2 steps it back to 1 so the next load-more asks for page 2 again; page 0
				// is never decremented.
				if(requestedPage > 0 && pageIndex == requestedPage){
					pageIndex--;
				}
				removeProgressDialog();
			}
			
			@Override
			public void onError(String error) {
				Toast.makeText(XuanjianghuiActivity.this, "错误", Toast.LENGTH_SHORT).show();
				if(requestedPage > 0 && pageIndex == requestedPage){
					pageIndex--;
				}
				removeProgressDialog();
				
			}
			
			@Override
			public void onBack(String t) {
				try {
					// Checks pageIndex at response time rather than requestedPage.
					if(pageIndex == 0){
						contents.clear();
					}			
					JSONObject fromObject = new JSONObject(t);
					// getJSONArray throws when "object" is missing or is not an array, which lands
					// in the catch and keeps the existing rows.
					JSONArray ja = fromObject.getJSONArray("object");
					for(int i=0;i<ja.length();i++){
						JSONObject jsonObjectItem = ja.getJSONObject(i);
						String id = String.valueOf(jsonObjectItem.optLong("id"));
						String title = String.valueOf(jsonObjectItem.optString("title"));
						String begindate = jsonObjectItem.optString("begindate");//宣讲会日期
						String begintime = jsonObjectItem.optString("begintime");//宣讲会时间
						String address = "";
						// isNull is true for an absent key or JSON null, so the address becomes ""
						// rather than the text "null".
						if(!jsonObjectItem.isNull("address")){
							address = jsonObjectItem.optString("address");//地点
						}
						
						String schoolname = jsonObjectItem.optString("schoolname");//学校						
						ResultItemContents ric = new ResultItemContents();
						ric.setId(id);
						ric.setTitle(title);
						ric.setSchool(schoolname);
						ric.setDate(begindate);
						ric.setTime(begintime);
						ric.setAddress(address);
						contents.add(ric);
					}					
					lsa.notifyDataSetChanged();
					if(pageIndex != 0){
						// After rows are appended, the list moves one row forward from the first
						// visible position, 1 pixel from the top.
						lv.setSelectionFromTop(lv.getFirstVisiblePosition()+1,1);
					}
					// The dialog is closed here, or in the catch block when parsing fails.
					removeProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					removeProgressDialog();
					Toast.makeText(XuanjianghuiActivity.this, "错误", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}
	
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Delays the reload by 1000 ms; refreshFinish runs as soon as the request is sent, not
			// when its response arrives.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pageIndex = 0;
					getListData();
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The page number advances before the request, and is stepped back if the
					// request times out or errors.
					pageIndex++;
					getListData();
					// As with refresh, the load-more indicator is finished right after the request
					// is issued.
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with MobclickAgent.onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
