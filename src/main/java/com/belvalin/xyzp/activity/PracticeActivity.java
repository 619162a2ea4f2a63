/*
 * Shows a paged list of job postings from a server, filtered by pay range, a three-level
 * professional category and a three-level job type. onCreate binds the views, initList sets up the
 * list, pull-to-refresh and the three filter pickers, and getdata sends three requests to fill the
 * picker option lists before asking for the first page. Picker results come back through
 * onActivityResult, which stores the chosen ids, resets pageIndex to 0 and reloads.
 * Pull-to-refresh and load-more go through MyListener, which changes pageIndex before calling
 * getListData. Every list response writes into the same contents list behind the adapter, and that
 * list is cleared only when pageIndex is 0 at the moment the response arrives.
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.PracticeAdapter;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.bean.Position;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PracticeActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Request codes passed when opening a picker and matched in onActivityResult to tell which
	 * filter changed; the three values must stay distinct.
	 */
	private static final int STATE_SELECTJOBTYPE = 1;
	private static final int STATE_SELECTPRL = 2;
	private static final int STATE_SELECTPayrange = 3;

	private LinearLayout xz_select_jobtypeL;
	private LinearLayout xz_select_job_Schoolmajor;
	private LinearLayout xz_select_job_payrange;
	private ImageView back;

	/**
	 * Zero-based page number sent with each list request. It is reset to 0 by filter changes and
	 * refresh, raised by load-more, and stepped back by one on error or timeout while above 0.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	public ArrayList<Map<String, Object>> jobTypeList = null;
	/**
	 * Job type selection, one id per level, where an empty string means nothing is chosen at that
	 * level. Levels are shifted against the names: selectJobTypeId is level one,
	 * selectJobTypeOneId level two and selectJobTypeTwoId level three.
	 */
	private String selectJobTypeOneId = "";
	private String selectJobTypeTwoId = "";
	private String selectJobTypeId = "";
	
	private TextView job_type;
	private TextView job_Payrange;
	private TextView job_schoolmajor;

	/**
	 * Professional tree shown by the three-level picker. The ids follow the same shifted order:
	 * selectPrlId is level one, oneSelectId level two and twoSelectId level three.
	 */
	private ArrayList<Map<String, Object>> prlList = null;
	private String selectPrlId = "";
	private String twoSelectId = "";
	private String oneSelectId = "";

	/**
	 * Flat list of id/name maps for the pay picker; an empty selectPayrangeID sends no pay filter.
	 */
	public ArrayList<Map<String, Object>> PayrangeList;
	private String selectPayrangeID = "";

	private ListView listView;
	/**
	 * Backing list handed to the adapter. It is changed in place, so notifyDataSetChanged is
	 * enough to redraw it.
	 */
	private ArrayList<Position> contents;
	private PullToRefreshLayout ptrl;
	private PracticeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_practice_job);

		back = (ImageView) findViewById(R.id.back_practice);
		back.setOnClickListener(this);
		
		job_type = (TextView) findViewById(R.id.job_type);
		job_Payrange = (TextView) findViewById(R.id.job_pay);
		job_schoolmajor = (TextView) findViewById(R.id.job_schoolmajor);

		// initList must run before getdata, because getdata's callbacks clear and fill the lists
		// that initList creates.
		initList();
		
		getdata();
	}
	
	private void initList() {
		
		jobTypeList = new ArrayList<Map<String, Object>>();
		prlList = new ArrayList<Map<String, Object>>();
		PayrangeList = new ArrayList<Map<String, Object>>();

		ptrl = ((PullToRefreshLayout) findViewById(R.id.View_practice));
		ptrl.setOnRefreshListener(new MyListener());

		listView = (ListView) findViewById(R.id.listView_practice);
		contents = new ArrayList<Position>();
		adapter = new PracticeAdapter(this, contents);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row's position indexes contents directly to get the job id and date
				// for the detail screen.
				String idValue = contents.get(position).getJobid();
				String job_publish_time = contents.get(position).getDate();
				Intent intent = new Intent(PracticeActivity.this, PracticedetailActivity.class);
				intent.putExtra("id", idValue);
				intent.putExtra("publish_time", job_publish_time.toString());
				startActivity(intent);
			}
		});

		/***专业***/
		LinearLayout xz_select_job_Schoolmajor = (LinearLayout) findViewById(R.id.xz_select_job_Schoolmajor);
		// Opens the three-level picker with the current ids and the tree. If the professional
		// request has not returned yet, prlList is passed empty.
		xz_select_job_Schoolmajor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent prlIntent = new Intent();
				prlIntent.putExtra("title", "专业");
				prlIntent.putExtra("oneSelectId", selectPrlId);
				prlIntent.putExtra("twoSelectId", oneSelectId);
				prlIntent.putExtra("threeSelectId", twoSelectId);
				prlIntent.putExtra("list", prlList);
				prlIntent.setClass(PracticeActivity.this, SelectThreeLevelActivity.class);
				startActivityForResulttouxiang(prlIntent, STATE_SELECTPRL);
			}
		});
		
		/***工资***/
		LinearLayout xz_select_job_payrange = (LinearLayout) findViewById(R.id.xz_select_job_payrange);
		xz_select_job_payrange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The pay range uses the one-level picker, which gets a single selected id instead
				// of three.
				intent.putExtra("title", "薪资范围");
				intent.putExtra("selectId", selectPayrangeID);
				intent.putExtra("list", PayrangeList);
				intent.setClass(PracticeActivity.this, SelectOneLevelActivity.class);
				startActivityForResulttouxiang(intent, STATE_SELECTPayrange);
			}
		});
		
		/**职业类型**/
		LinearLayout xz_select_job_position = (LinearLayout) findViewById(R.id.xz_select_jobtypeL);
		xz_select_job_position.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent prlIntent = new Intent();
				prlIntent.putExtra("title", "职位类型");
				prlIntent.putExtra("oneSelectId", selectJobTypeId);
				prlIntent.putExtra("twoSelectId", selectJobTypeOneId);
				prlIntent.putExtra("threeSelectId", selectJobTypeTwoId);
				prlIntent.putExtra("list", jobTypeList);
				prlIntent.setClass(PracticeActivity.this, SelectThreeLevelActivity.class);
				startActivityForResulttouxiang(prlIntent, STATE_SELECTJOBTYPE);
			}
		});

	}
	
	/**
	 * Builds the list request from paging and filter state. Each three-level filter is sent as its
	 * ids joined by commas, or as an empty string when all three are empty. For example,
	 * selectPrlId "3" with the other two empty gives "3,,". All six id fields must be non-null,
	 * since equals is called on each one.
	 */
	private void getListData() {
		RequestParams paramsXjhList = new RequestParams();
		paramsXjhList.put("pageIndex", pageIndex);
		paramsXjhList.put("pageSize", pageSize);
		paramsXjhList.put("salaryrange", selectPayrangeID);
		String professional = "";
		boolean idNull = selectPrlId.equals("") & oneSelectId.equals("") & twoSelectId.equals("");
		if (!idNull) {
			professional = new StringBuilder(String.valueOf(selectPrlId)).append(",").append(oneSelectId).append(",").append(twoSelectId).toString();
		}
		paramsXjhList.put("professional", professional);
		
		String jobtype = "";
		boolean idjobtypeNull = selectJobTypeId.equals("") & selectJobTypeOneId.equals("") & selectJobTypeTwoId.equals("");
		if (!idjobtypeNull) {
			jobtype = new StringBuilder(String.valueOf(selectJobTypeId)).append(",").append(selectJobTypeOneId).append(",").append(selectJobTypeTwoId).toString();
		}
		paramsXjhList.put("jobtype", jobtype);
		
		// The query part of the path is fixed, so every request for this screen carries type=2.
		ManagApplication.getApp().getshoyeChanpinFun(PracticeActivity.this, "/MobileTerminal/fullTimeJob?type=2"
				, paramsXjhList, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String t) {
				try {
					// pageIndex is read when the response arrives, not when the request is sent,
					// so a refresh that happens in between decides whether old rows are kept.
					if (pageIndex == 0) {
						contents.clear();
					}
					JSONObject jso = new JSONObject(t);
					// Any parse failure drops into the catch below, which refreshes the list and
					// removes the dialog.
					JSONArray objectJA = jso.getJSONArray("object");
					for (int i = 0; i < objectJA.length(); i++) {
						JSONObject joitem = objectJA.getJSONObject(i);
						// optLong gives 0 for a missing id, so such a row gets the id "0".
						String id = String.valueOf(joitem.optLong("id"));
						String name = String.valueOf(joitem.optString("name"));
						String companyname = joitem.optString("companyname");
						String cityname = joitem.optString("cityname");
						String salaryrange = joitem.optString("salaryrange"); 
						String time = joitem.optString("time");
						// Keeps at most the first 11 characters of the time. A 19-character
						// timestamp becomes its first 11 characters. A string of 10 or fewer
						// characters is unchanged, and so is one of exactly 11, since delete(11,
						// 11) removes nothing.
						StringBuffer time1 =  new StringBuffer(time);
						  if (time1.length() > 10) {  
						 time1.delete(11,time1.length());}
						 time = time1.toString();
						Position pos = new Position();
						pos.setJobid(id);
						pos.setJob(name);
						pos.setCompany(companyname);
						pos.setPay(salaryrange);
						pos.setDate(time);
						contents.add(pos);
					}
					adapter.notifyDataSetChanged();

					if (pageIndex != 0) {
						// After a later page is appended, this shifts the first visible row down
						// by one and offsets it by one pixel.
						listView.setSelectionFromTop(listView.getFirstVisiblePosition() + 1, 1);
					}
					removeProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					removeProgressDialog();
					Toast.makeText(PracticeActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onError(String s) {
				Toast.makeText(PracticeActivity.this, "错误", Toast.LENGTH_SHORT).show();
				// Stepping back means the next load-more asks for the same page again. Page 0
				// stays at 0.
				if (pageIndex > 0) {
					pageIndex--;
				}
				removeProgressDialog();
			}
			
			@Override
			public void overtime(String s) {
				Toast.makeText(PracticeActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				if (pageIndex > 0) {
					pageIndex--;
				}
				removeProgressDialog();
			}
		});
		
	}
	
	/**
	 * Shows the progress dialog once, then sends three independent requests for the pickers and
	 * one for the list. Their responses can arrive in any order. Only the list callbacks remove
	 * the dialog.
	 */
	private void getdata() {
		showProgressDialog("数据加载中");
//		薪资范围
		RequestParams paramsPayrange = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(PracticeActivity.this, "/MobileTerminal/getIncreasedScopeData"
				, paramsPayrange, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String t) {
				try {
					// The list is cleared before parsing, so a repeated response does not
					// duplicate entries. A parse failure can leave it partly filled.
					PayrangeList.clear();
					JSONObject jso = new JSONObject(t);
					JSONArray objectJA = jso.getJSONArray("object");
					for (int i = 0; i < objectJA.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject joitem = objectJA.getJSONObject(i);
						// Stored as the string form of optLong, so a missing id becomes "0".
						String id = String.valueOf(joitem.optLong("id"));
						String name = joitem.optString("name");
						map.put("id", id);
						map.put("name", name);
						PayrangeList.add(map);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String s) {
				Toast.makeText(PracticeActivity.this, "错误", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void overtime(String s) {
				Toast.makeText(PracticeActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		});
//		专业
		RequestParams paramsPrl = new RequestParams();
		// The expected shape is object.codetable[], where each item holds codetable1 {pid, pname}
		// and codetablelist2[]. Each item there holds codetable2 and codetablelist3[] of {pid,
		// pname}. These become nested maps with keys id, name and data, which is the form the
		// three-level picker receives.
		ManagApplication.getApp().getshoyeChanpinFun(PracticeActivity.this, "/MobileTerminal/getProfessionData"
				, paramsPrl, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String t) {
				try {
					prlList.clear();
					JSONObject json = new JSONObject(t);
					JSONObject jsonObjectData = json.getJSONObject("object");
					
					JSONArray jsonArrayData = jsonObjectData.getJSONArray("codetable");
					for (int i = 0; i < jsonArrayData.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObjectItem = jsonArrayData.getJSONObject(i);
						JSONObject joitem = jsonObjectItem.getJSONObject("codetable1");
						String id = joitem.optString("pid");
						String name = joitem.optString("pname");
						map.put("id", id);
						map.put("name", name);
						List<Map<String, Object>> twolist = new ArrayList<Map<String, Object>>();
						JSONArray twoJSONArray = jsonObjectItem.getJSONArray("codetablelist2");
						for (int ii = 0; ii < twoJSONArray.length(); ii++) {
							Map<String, Object> twomap = new HashMap<String, Object>();
							JSONObject twoJsonObjectItem = twoJSONArray.getJSONObject(ii);
							JSONObject twojoitem = twoJsonObjectItem.getJSONObject("codetable2");
							String twoid = twojoitem.optString("pid");
							String twoname = twojoitem.optString("pname");
							twomap.put("id", twoid);
							twomap.put("name", twoname);
							List<Map<String, Object>> threelist = new ArrayList<Map<String, Object>>();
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
			public void onError(String s) {
				// Unlike the pay range request, this shows the error text it receives as it is.
				Toast.makeText(PracticeActivity.this, s, Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void overtime(String s) {
				Toast.makeText(PracticeActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		});
		
		/**职位类型**/
		RequestParams paramsposition = new RequestParams();
		// Parsed the same way as the professional tree, into jobTypeList.
		ManagApplication.getApp().getshoyeChanpinFun(PracticeActivity.this, "/MobileTerminal/getStationTypeData"
				, paramsposition, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String t) {
				try {
					jobTypeList.clear();
					JSONObject json = new JSONObject(t);
					JSONObject jsonObjectData = json.getJSONObject("object");
					
					JSONArray jsonArrayData = jsonObjectData.getJSONArray("codetable");
					for (int i = 0; i < jsonArrayData.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObjectItem = jsonArrayData.getJSONObject(i);
						JSONObject joitem = jsonObjectItem.getJSONObject("codetable1");
						String id = joitem.optString("pid");
						String name = joitem.optString("pname");
						map.put("id", id);
						map.put("name", name);
						List<Map<String, Object>> twolist = new ArrayList<Map<String, Object>>();
						JSONArray twoJSONArray = jsonObjectItem.getJSONArray("codetablelist2");
						for (int ii = 0; ii < twoJSONArray.length(); ii++) {
							Map<String, Object> twomap = new HashMap<String, Object>();
							JSONObject twoJsonObjectItem = twoJSONArray.getJSONObject(ii);
							JSONObject twojoitem = twoJsonObjectItem.getJSONObject("codetable2");
							String twoid = twojoitem.optString("pid");
							String twoname = twojoitem.optString("pname");
							twomap.put("id", twoid);
							twomap.put("name", twoname);
							List<Map<String, Object>> threelist = new ArrayList<Map<String, Object>>();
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
						jobTypeList.add(map);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(String s) {
				Toast.makeText(PracticeActivity.this, s, Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void overtime(String s) {
				Toast.makeText(PracticeActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		});
		
		// Sent right after the option requests, without waiting for them, so the list does not
		// depend on the pickers having loaded.
		getListData();
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch checks its own request code. A result other than RESULT_OK leaves every
		// filter and the list untouched.
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTPayrange) {
			String selectPayrangeName = data.getStringExtra("selectName");
			if (selectPayrangeName != null && !"".equals(selectPayrangeName)) {
				job_Payrange.setText(selectPayrangeName);
			}
			// Choosing the 不限 entry clears the pay id, so salaryrange is sent empty. Any other
			// choice stores the id the picker returned.
			if (data.getStringExtra("selectName").equals("不限")) {
				selectPayrangeID = "";
			} else {
				selectPayrangeID = data.getStringExtra("selectId");
			}
			showProgressDialog("数据加载中");
			// Resetting to page 0 makes the response replace the rows instead of appending to
			// them.
			pageIndex = 0;
			getListData();
		}
		
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTPRL) {
			// The picker returns ids under the same keys it was given, so the shifted level order
			// carries over unchanged.
			selectPrlId = data.getStringExtra("oneSelectId");
			oneSelectId = data.getStringExtra("twoSelectId");
			twoSelectId = data.getStringExtra("threeSelectId");
			String selectPayrangeName = data.getStringExtra("selectName");
			if (selectPayrangeName != null && !"".equals(selectPayrangeName)) {
				// The label changes only when a non-empty name comes back, but the ids are
				// replaced either way.
				job_schoolmajor.setText(selectPayrangeName);
			}
			showProgressDialog("数据加载中");
			pageIndex = 0;
			getListData();
		}
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTJOBTYPE) {
			selectJobTypeId = data.getStringExtra("oneSelectId");
			selectJobTypeOneId = data.getStringExtra("twoSelectId");
			selectJobTypeTwoId = data.getStringExtra("threeSelectId");
			String selectPayrangeName = data.getStringExtra("selectName");
			if (selectPayrangeName != null && !"".equals(selectPayrangeName)) {
				job_type.setText(selectPayrangeName);
			}
			showProgressDialog("数据加载中");
			pageIndex = 0;
			getListData();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow is the only view registered with this listener, so this is the only case.
		case R.id.back_practice:
			finish();
			break;
		}
	}
	
	/**
	 * Both callbacks wait 1000 ms through a Handler bound to the calling thread's looper, then
	 * load data. They signal finish right after sending the request, not when its response
	 * arrives.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Refresh goes back to page 0, so the response clears contents before filling
					// it.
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
					// Pages are zero-based. This increments even if the previous page came back
					// empty; a failed page was already stepped back, so it is asked for again.
					pageIndex++;
					getListData();
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session for this screen; it is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
