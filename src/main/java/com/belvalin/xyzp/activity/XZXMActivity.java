/*
 * Shows a paged list of campus recruitment items from the server, filtered by a three-level major
 * choice and a company property choice. onCreate wires the views, then getdata loads both filter
 * option lists and the first page. Picking a filter in a selection screen returns through
 * onActivityResult, which stores the ids, resets to page 0 and reloads. Pull-to-refresh also
 * reloads page 0, while load-more requests the next page and appends to it. The progress dialog
 * shown before a load is dismissed only by the list request's callbacks.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.XZListShowAdapter;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.fragment.XZitems;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 校招项目
public class XZXMActivity extends BaseActivity {

	/**
	 * Request codes that let onActivityResult tell which selection screen returned.
	 */
	private static final int STATE_SELECTZYSJ = 1;
	private static final int STATE_SELECTCOMPANYPROPERTY = 2;
	private XZListShowAdapter lsa;//数据源适配器
	private ListView lv;
	private PullToRefreshLayout ptrl;
	
	private ArrayList<XZitems> contents = null;//数据源
	
	/***专业数据****/
	private ArrayList<Map<String, Object>> prlList = null;//专业
	private String selectPrlId = "";//选中的一级专业id
	private String twoSelectId = "";//选中的三级专业id
	private String oneSelectId = "";//选中的二级专业id
	/***专业数据****/
	
	/***公司性质数据****/
	private ArrayList<Map<String, Object>> companypropertyList = null;//公司性质
	private String selectCompanypropertyId = "";//选中的公司性质id
	/***公司性质数据****/
	
	
	private TextView selectview1 = null;
	private TextView selectview2 = null;
	
	/**
	 * Zero-based page sent to the server; 0 makes onBack replace the list instead of appending,
	 * and the failure callbacks step it back after a load-more.
	 */
	private int pageIndex = 0;
	/**
	 * Fixed page size sent with every list request.
	 */
	private int pageSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_xzxm);
		initList();
		getdata();
	}
	
	private void initList(){
		this.selectview1 = (TextView)findViewById(R.id.major);
		this.selectview2 = (TextView)findViewById(R.id.companychoice);
		
		this.prlList = new ArrayList<Map<String,Object>>();
		this.companypropertyList = new ArrayList<Map<String,Object>>();
		
		ptrl = (PullToRefreshLayout)findViewById(R.id.ref_view);
		ptrl.setOnRefreshListener(new MyListener());
		lv = (ListView)findViewById(R.id.resultlist);
		contents = new ArrayList<XZitems>();
		lsa = new XZListShowAdapter(XZXMActivity.this, contents);
		lv.setAdapter(lsa);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes contents, the same list the adapter displays, so the item's id
				// opens its detail screen.
				String idValue = contents.get(position).getId();
				startActivity(new Intent(XZXMActivity.this, XZdetailActivity.class).putExtra("id", idValue));
			}
		});
		

		// 返回
				ImageView imageBack = (ImageView) findViewById(R.id.imageBack);
				imageBack.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
				
				//选择专业
				RelativeLayout selectMajor = (RelativeLayout) findViewById(R.id.selectmajor);
				selectMajor.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent prlIntent = new Intent();
						prlIntent.putExtra("title", "专业");
						// The extra keys are offset by one from the field names: the first-level
						// id goes out as oneSelectId, the second-level id as twoSelectId and the
						// third-level id as threeSelectId; onActivityResult reads them back in the
						// same crossed order.
						prlIntent.putExtra("oneSelectId", selectPrlId);
						prlIntent.putExtra("twoSelectId", oneSelectId);
						prlIntent.putExtra("threeSelectId", twoSelectId);
						// Passes the tree built in getdata as a Serializable extra; if that
						// request has not completed yet, the list is still empty.
						prlIntent.putExtra("list", prlList);
						prlIntent.setClass(XZXMActivity.this,
								SelectThreeLevelActivity.class);
						// STATE_SELECTZYSJ is the request code onActivityResult checks to handle
						// the three major ids.
						startActivityForResulttouxiang(prlIntent, STATE_SELECTZYSJ);
					}
				});
				
				
				//选择公司性质
				RelativeLayout selectcompanyproperty = (RelativeLayout) findViewById(R.id.selectcompany);
				selectcompanyproperty.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("title", "公司性质");
						intent.putExtra("selectId", selectCompanypropertyId);
						intent.putExtra("list", companypropertyList);
						intent.setClass(XZXMActivity.this, SelectOneLevelActivity.class);
						startActivityForResulttouxiang(intent, STATE_SELECTCOMPANYPROPERTY);
					}
				});
				
				
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches need RESULT_OK, so a cancelled selection leaves the filters and the list
		// as they were.
		if(resultCode==RESULT_OK&&requestCode==STATE_SELECTZYSJ){
			this.selectPrlId=data.getStringExtra("oneSelectId");
			this.oneSelectId=data.getStringExtra("twoSelectId");
			this.twoSelectId=data.getStringExtra("threeSelectId");
			String selectPayrangeName=data.getStringExtra("selectName");
			// The label changes only for a non-empty name, but the ids above are overwritten
			// whatever was returned.
			if (selectPayrangeName!=null && !"".equals(selectPayrangeName)) {
				selectview1.setText(selectPayrangeName);
			}
			
			showProgressDialog("数据加载中");
			// Back to the first page so the reload replaces the current results instead of
			// appending to them.
			pageIndex = 0;
			getListData();
		}
		
		if(resultCode==RESULT_OK&&requestCode==STATE_SELECTCOMPANYPROPERTY){
			this.selectCompanypropertyId=data.getStringExtra("selectId");
			String selectCompanypropertyName=data.getStringExtra("selectName");
			if (selectCompanypropertyName!=null && !"".equals(selectCompanypropertyName)) {
				selectview2.setText(selectCompanypropertyName);
			}
			
			showProgressDialog("数据加载中");
			pageIndex = 0;
			getListData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Starts three independent requests without waiting for one another, so the list can load
	 * before the filter options arrive.
	 */
	private void getdata(){
		showProgressDialog("数据加载中");
		
		RequestParams paramsPrl = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(this, "/MobileTerminal/getProfessionData", paramsPrl, new AndroidCallBack.HttpCallback() {
			
			@Override
			public void onBack(String json) {
				try {
					// Cleared before parsing so a repeat call does not duplicate entries; if
					// parsing throws partway, the entries added so far remain.
					prlList.clear();
					JSONObject jsonObject = new JSONObject(json);
					JSONObject jsonObjectData = jsonObject.getJSONObject("object");
					JSONArray jsonArrayData = jsonObjectData.getJSONArray("codetable");
					
					// Builds a tree of id/name maps: each codetable element gives a first-level
					// map from codetable1, whose "data" holds second-level maps from codetable2,
					// whose "data" holds flat third-level maps read from codetablelist3.
					for (int i = 0; i < jsonArrayData.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObjectItem = jsonArrayData.getJSONObject(i);
						
						JSONObject joitem = jsonObjectItem.getJSONObject("codetable1");//一级对象
						String id = joitem.optString("pid");
						String name = joitem.optString("pname");
						map.put("id", id);
						map.put("name", name);
						List<Map<String, Object>> twolist = new ArrayList<Map<String,Object>>();
						// getJSONArray throws when the key is missing, which ends parsing for this
						// and all later entries.
						JSONArray twoJSONArray = jsonObjectItem.getJSONArray("codetablelist2");
						for (int ii = 0; ii < twoJSONArray.length(); ii++) {
							Map<String, Object> twomap = new HashMap<String, Object>();
							JSONObject twoJsonObjectItem = twoJSONArray.getJSONObject(ii);
							JSONObject twojoitem = twoJsonObjectItem.getJSONObject("codetable2");//二级对象
							String twoid = twojoitem.optString("pid");
							String twoname = twojoitem.optString("pname");
							twomap.put("id", twoid);
							twomap.put("name", twoname);
							List<Map<String, Object>> threelist = new ArrayList<Map<String,Object>>();
							JSONArray threeJSONArray = twoJsonObjectItem.getJSONArray("codetablelist3");
							for (int iii = 0; iii < threeJSONArray.length(); iii++) {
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
						
						prlList.add(map);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(String arg) {
				// Shows the message passed back by the callback, unlike the fixed text used for
				// the other two requests.
				Toast.makeText(XZXMActivity.this, arg, Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void overtime(String arg) {
				Toast.makeText(XZXMActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		});
		
		
		
		RequestParams paramsCompanyProperty = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(this, "/MobileTerminal/getCompanyNatureData", paramsCompanyProperty, new AndroidCallBack.HttpCallback() {
			
			@Override
			public void onBack(String json) {
				try {
					companypropertyList.clear();
					JSONObject jsonObject = new JSONObject(json);
					JSONObject jsonObjectData = jsonObject.getJSONObject("object");
					JSONArray jsonArrayData = jsonObjectData.getJSONArray("codeTableData");
					for (int i = 0; i < jsonArrayData.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObjectItem = jsonArrayData.getJSONObject(i);
						// optLong yields 0 for a missing id, so such an entry gets the id "0".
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
			
			@Override
			public void onError(String arg) {
				Toast.makeText(XZXMActivity.this, "错误", Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void overtime(String arg) {
				Toast.makeText(XZXMActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		});
		

		// The first page goes out with empty filter values because no selection has been made yet.
		getListData();
	}
	
	private void getListData(){
		RequestParams paramsList = new RequestParams();
		paramsList.put("pageIndex", pageIndex);
		paramsList.put("pageSize", pageSize);
		String professional = "";
		// idNull is true only when all three ids are empty; otherwise they are joined in level
		// order, so first-level "12" alone gives "12,," and all three give "12,34,56".
		boolean idNull = selectPrlId.equals("") & oneSelectId.equals("") & twoSelectId.equals("");
		if(idNull){
			professional = "";
		}else{
			professional = selectPrlId+","+oneSelectId+","+twoSelectId;
		}
		paramsList.put("professional", professional);
		// Sent as is, an empty string until a company property has been chosen.
		paramsList.put("companyProperty", selectCompanypropertyId);
		ManagApplication.getApp().getshoyeChanpinFun(this, "/MobileTerminal/getSchoolRecruitList", paramsList, new AndroidCallBack.HttpCallback() {
			
			@Override
			public void onBack(String json) {
				try {
					// Page 0 replaces the list; any later page is appended after the existing
					// items.
					if(pageIndex == 0){
						contents.clear();
					}
					
					JSONObject jsonObject = new JSONObject(json);
					JSONArray jsonArray = jsonObject.getJSONArray("object");
					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
						String id = String.valueOf(jsonObjectItem.optLong("id"));
						String title = String.valueOf(jsonObjectItem.optString("title"));
						String begintime = jsonObjectItem.optString("netbegintime");
						String endtime = jsonObjectItem.optString("netendtime");
						String location = jsonObjectItem.optString("cityname");
						String image = jsonObjectItem.optString("image");
						// The shown date is the two times joined by "至"; a missing time comes out
						// as an empty string on that side.
						String date = begintime+"至"+ endtime;
						
						XZitems ric = new XZitems();
						ric.setId(id);
						ric.setTitle(title);
						ric.setLocation(location);
						ric.setDate(date);
						ric.setImage(image);
						contents.add(ric);
					}
					// The adapter holds the same contents list, so notifying it is enough to
					// redraw the rows.
					lsa.notifyDataSetChanged();
					// The dialog shown in getdata or onActivityResult is dismissed here, in the catch
					// below and in the two error callbacks. If parsing throws, this line is not reached.
					removeProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					removeProgressDialog();
				}
			}
			
			@Override
			public void onError(String arg) {
				Toast.makeText(XZXMActivity.this, "错误", Toast.LENGTH_SHORT).show();
				// Undoes the increment made by onLoadMore so the next load-more asks for the same
				// page again; page 0 is never taken below zero.
				if (pageIndex > 0) {
					pageIndex--;
				}
				removeProgressDialog();
			}

			@Override
			public void overtime(String arg) {
				Toast.makeText(XZXMActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				if (pageIndex > 0) {
					pageIndex--;
				}
				removeProgressDialog();
			}
		});
	}
	
	/**
	 * 监听下拉刷新
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Runs one second after the pull, on the thread that created the Handler; the
					// refresh indicator is closed right after the request is started, before its
					// response arrives.
					pageIndex = 0;
					getListData();
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The page is advanced before the request is sent; only the failure callbacks
					// roll it back, and nothing here checks whether the server has more items.
					pageIndex += 1;
					getListData();
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
			
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
