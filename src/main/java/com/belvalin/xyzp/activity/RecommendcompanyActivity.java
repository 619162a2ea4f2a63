/*
 * Lists the companies recommended for one school, page by page, with pull-to-refresh and
 * load-more. onCreate reads schoolId, init binds the adapter to the contents list, and getListData
 * requests page pageIndex, of pageSize 10, from "/MobileTerminal/getRecommendedSchoolData".
 * Refresh resets pageIndex to 0, which makes the response replace the list; load-more raises
 * pageIndex, which makes the response append to it. Tapping a row opens CompanyhomeActivity with
 * that company's id.
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.RecommendcompanyAdapter;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.bean.Company;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendcompanyActivity extends BaseActivity implements View.OnClickListener{
	private ListView listView;
	private ImageView back;
	private PullToRefreshLayout ptrl;
	/**
	 * The adapter is built over this list, so responses change it in place with clear and add,
	 * then call notifyDataSetChanged.
	 */
	private ArrayList<Company> contents;
	private RecommendcompanyAdapter adapter;
	/**
	 * Zero-based page number; 0 is the first page and is the only value that clears the list
	 * before adding.
	 */
	private int pageIndex = 0;
	private int pageSize =10;
	private String schoolId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_recommend_company);
		back=(ImageView) findViewById(R.id.back_recommend_company);
		back.setOnClickListener(this);
		// Created before init because the adapter is constructed over this list.
		contents=new ArrayList<Company>();
		schoolId = getIntent().getStringExtra("schoolId");
		init();
		getListData();
	}
	
	/**
	 * Builds a new list holding three references to one sample Company and assigns it to contents.
	 */
	private void makeItems() {
		contents = new ArrayList<Company>();
		Company C1 =new Company();
		C1.setCompany_name("样例集团");
		C1.setCompany_city("上海");
		C1.setCompany_type("私营股份制");
		C1.setCompany_trade("多个行业");
		contents.add(C1);
		contents.add(C1);
		contents.add(C1);
	
	}
	
	public void init() {
		ptrl = ((PullToRefreshLayout)super.findViewById(R.id.View_recommend_company));
		ptrl.setOnRefreshListener(new MyListener());
		listView = (ListView) this.findViewById(R.id.listView_recommend_company);
		
		adapter = new RecommendcompanyAdapter(this,contents);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The row position indexes contents directly, since the adapter shows the list in
				// the same order.
				String idValue = contents.get(position).getCompanyId();
				RecommendcompanyActivity.this.startActivity(new Intent(
						RecommendcompanyActivity.this, CompanyhomeActivity.class)
						.putExtra("id", idValue));
			}
			
		});

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_recommend_company:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取学校推荐企业列表
	 */
	private void getListData(){
		showProgressDialog("数据加载中"); 
		RequestParams paramsXjhList = new RequestParams();
		paramsXjhList.put("pageIndex", pageIndex);
		paramsXjhList.put("pageSize", pageSize);
		paramsXjhList.put("school", schoolId);
		String schoolId = this.schoolId;
		ManagApplication.getApp().getshoyeChanpinFun(RecommendcompanyActivity.this, "/MobileTerminal/getRecommendedSchoolData", paramsXjhList, new AndroidCallBack.HttpCallback() {
			public void onBack(String str) {
				try {
					// Example: after a refresh, page 0 clears the list and adds up to 10
					// companies; load-more then asks for page 1 and appends the next 10.
					if (pageIndex==0) {
						contents.clear();
					}
					
					JSONObject jsonObject = new JSONObject(str);
					JSONArray jsonArray = jsonObject.getJSONArray("object");
					for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
					// optLong gives 0 for a missing or non-numeric id, so such a company gets the
					// id "0".
					String id = String.valueOf(jsonObjectItem.optLong("id"));
					String name = String.valueOf(jsonObjectItem.optString("name"));
					String logo = jsonObjectItem.optString("logo"); // logo
					String companypropertyname = jsonObjectItem.optString("companypropertyname"); // 公司性质
					String cityname = jsonObjectItem.optString("cityname"); // 地区
					String induname = jsonObjectItem.optString("industryname"); // 行业
					
					Company C1 =new Company();
					C1.setCompanyId(id);
					C1.setCompany_name(name);
					C1.setCompany_city(cityname);
					C1.setCompany_type(companypropertyname);
					C1.setCompany_trade(induname);
					C1.setCompany_logo(logo);
					contents.add(C1);
					}
					adapter.notifyDataSetChanged();
					removeProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					// Notifying here too shows any companies added before the exception.
					adapter.notifyDataSetChanged();
					removeProgressDialog();
				}

			}
			public void overtime(String overtimeStr) {
				Toast.makeText(RecommendcompanyActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				// The guard keeps a failed first-page request at 0, so pageIndex never goes
				// negative.
				if (pageIndex > 0) {
					pageIndex--;
				}
				removeProgressDialog();				
			}
			public void onError(String onErrorStr) {
				Toast.makeText(RecommendcompanyActivity.this, "错误", Toast.LENGTH_SHORT).show();
				if (pageIndex > 0) {
					pageIndex--;
				}
				removeProgressDialog();
			}
		});
	}
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		 @Override  
		 public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {  
		 // The Handler waits one second before reloading, and refreshFinish is called as soon as
		 // the request is sent, not when its reply arrives.
		 new Handler() {  
		 @Override 
		 public void handleMessage(Message msg) {  
			// Resetting to 0 makes onBack clear the old rows instead of appending to them.
			pageIndex = 0;
		 	getListData();
		 	pullToRefreshLayout.refreshFinish(0);  
		 }}.sendEmptyMessageDelayed(0, 1000);  
		 	}  
		@Override  
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {  
			 @Override 
			 public void handleMessage(Message msg) {  
				// The page number goes up before the request and is rolled back when it fails,
				// so a failed page is asked for again on the next load-more.
				pageIndex = pageIndex+1;
			 	getListData();
			 	// Like refresh, the load-more indicator is closed right after the request is
			 	// issued, before any data comes back.
			 	pullToRefreshLayout.loadmoreFinish(0);  
			 }}.sendEmptyMessageDelayed(0, 1000);  
		}  
	}
	
	// -------------------------- 友盟 -------------
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session statistics need onResume and onPause to be reported as a pair.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
