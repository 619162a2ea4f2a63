/*
 * Shows job listings for new graduates in a paged, pull-to-refresh list, filtered by job type,
 * major and monthly pay. On creation it requests the pay-range, major and job-type lookup lists
 * along with the first page. The lookup lists are kept as lists of maps and handed to picker
 * screens. Picker results come back through onActivityResult, update the filter ids and reload
 * from page zero. getListData turns the filter fields and pageIndex into request parameters, and
 * its callback either replaces or appends to contents, which the adapter shows.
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
import com.belvalin.xyzp.adapter.NoviciateAdapter;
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

/**
 * 应届生招聘页面
 *
 */
public class NoviciateActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;//返回按钮
	private TextView job_type,job_Payrange,job_schoolmajor;//职位类型、月薪范围、学校专业控件
    private ListView listView;
    private PullToRefreshLayout ptrl;//下拉刷新控件
    /**
     * Pay-range options, each a map with "id" and "name", filled by getdata and passed whole to
     * the pay picker.
     */
    public ArrayList<Map<String, Object>> PayrangeList;
    /**
     * pageIndex counts pages from zero: page zero replaces the list and higher pages append to it.
     * pageSize is sent as the page length.
     */
    private int pageIndex = 0,pageSize =10;
    /**
     * Request codes for the three pickers. onActivityResult tests the literals 1, 2 and 3, so
     * these values must stay in step with it.
     */
    private static final int STATE_SELECTJOBTYPE = 1;
    private static final int STATE_SELECTPRL = 2;
    private static final int STATE_SELECTPayrange = 3;
    /**
     * Three-level job-type tree: each map holds "id" and "name", and the first two levels also
     * hold a "data" list of child maps.
     */
    public ArrayList<Map<String, Object>> jobTypeList = null;
    /**
     * Picked job-type ids: selectJobTypeId is level one, selectJobTypeOneId is level two and
     * selectJobTypeTwoId is level three; an empty string means not chosen.
     */
    private String selectJobTypeOneId = "";
	private String selectJobTypeTwoId = "";
	private String selectJobTypeId = "";
	
	private ArrayList<Map<String, Object>> prlList = null;
	/**
	 * Picked major ids, shifted by one against their names: selectPrlId is level one, oneSelectId
	 * is level two and twoSelectId is level three.
	 */
	private String selectPrlId = "";
	private String twoSelectId = "";
	private String oneSelectId = "";
	private String selectPayrangeID ="";
	private NoviciateAdapter adapter; //Position列表适配器
    private ArrayList<Position> contents;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_noviciate_job);
		back=(ImageView)findViewById(R.id.back_noviciate);
		back.setOnClickListener(this);
		job_type = (TextView)findViewById(R.id.job_type);
		job_Payrange = (TextView)findViewById(R.id.job_pay);
		job_schoolmajor = (TextView)findViewById(R.id.job_schoolmajor);
		// initList must run first, because it creates the lists, adapter and contents that
		// getdata's requests and callbacks write into.
		initList();
		getdata();
		
	}
	
	/**
	 * 初始化列表，设置职位类型、专业和月薪筛选条件的选择点击
	 */
	private void initList() {

		jobTypeList = new ArrayList<Map<String, Object>>();
		prlList = new ArrayList<Map<String, Object>>();
		PayrangeList = new ArrayList<Map<String,Object>>();
		ptrl = ((PullToRefreshLayout) findViewById(R.id.View_noviciate));
		ptrl.setOnRefreshListener(new MyListener());
		listView = (ListView) findViewById(R.id.listView_noviciate);
		contents = new ArrayList<Position>();
		adapter = new NoviciateAdapter(this, contents);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String idValue = contents.get(position).getJobid();
				String job_publish_time = contents.get(position).getDate();
				Intent intent = new Intent(NoviciateActivity.this,NoviciatedetailActivity.class);
				intent.putExtra("id", idValue);// 获取岗位ID
				intent.putExtra("publish_time", job_publish_time.toString()); // 传递公布日期
				startActivity(intent);
			}
		});
		/**
		 * 设置校园招聘的专业监听器
		 * **/
		LinearLayout job_Schoolmajor = (LinearLayout)findViewById(R.id.xz_select_job_Schoolmajor);
		job_Schoolmajor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent prlIntent = new Intent();
				prlIntent.putExtra("title", "专业");
				// Sends the current picks back to the picker. For majors, level one is held in
				// selectPrlId, so each key is filled from the field one step before it in name.
				prlIntent.putExtra("oneSelectId", selectPrlId);
				prlIntent.putExtra("twoSelectId", oneSelectId);
				prlIntent.putExtra("threeSelectId", twoSelectId);
				// The picker gets whatever the major request has filled so far; before that
				// response arrives, the list is empty.
				prlIntent.putExtra("list", prlList);
				prlIntent.setClass(NoviciateActivity.this,
						SelectThreeLevelActivity.class);
				startActivityForResulttouxiang(prlIntent, STATE_SELECTPRL);
			}
		});

		/**
		 * 设置月薪的监听器
		 * **/
		LinearLayout xz_select_job_payrange= (LinearLayout) findViewById(R.id.xz_select_job_payrange);
		xz_select_job_payrange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "薪资范围");
				intent.putExtra("selectId", selectPayrangeID);
				intent.putExtra("list", PayrangeList);
				intent.setClass(NoviciateActivity.this, SelectOneLevelActivity.class);
				startActivityForResulttouxiang(intent, STATE_SELECTPayrange);
			}
		});

		/**
		 * 设置职位类型的监听器
		 * **/
		LinearLayout xz_select_job_position = (LinearLayout)findViewById(R.id.xz_select_jobtypeL);
		xz_select_job_position.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent prlIntent = new Intent();
				prlIntent.putExtra("title", "职位类型");
				prlIntent.putExtra("oneSelectId", selectJobTypeId);
				prlIntent.putExtra("twoSelectId", selectJobTypeOneId);
				prlIntent.putExtra("threeSelectId", selectJobTypeTwoId);
				prlIntent.putExtra("list", jobTypeList);
				prlIntent.setClass(NoviciateActivity.this,
						SelectThreeLevelActivity.class);
				startActivityForResulttouxiang(prlIntent, STATE_SELECTJOBTYPE);
			}
		});
	}
    /**
	 * 通过异步请求加载Position列表数据,根据选择的自动更新字段条件
	 */
    private void getListData() {
		// 加载查询列表 
		RequestParams paramsXjhList = new RequestParams();
		paramsXjhList.put("pageIndex", pageIndex);
		paramsXjhList.put("pageSize", pageSize);
		paramsXjhList.put("salaryrange", selectPayrangeID);
		// The major is sent as "level1,level2,level3", or as an empty string when no level is
		// chosen. For example, picking only levels one and two with ids 12 and 34 gives "12,34,".
		// The & operator evaluates all three checks.
		boolean idNull = selectPrlId.equals("") & oneSelectId.equals("") & twoSelectId.equals("");
		String professional = "";
		if (!idNull) {
			professional = selectPrlId + "," + oneSelectId + ","
					+ twoSelectId;
		}
		paramsXjhList.put("professional", professional);
		String jobtype = "";
		// Job types are sent in the same comma-joined form as majors.
		boolean idjobtypeNull = selectJobTypeId.equals("") & selectJobTypeOneId.equals("")
		& selectJobTypeTwoId.equals("");
		if (!idjobtypeNull) {
			jobtype = selectJobTypeId + "," + selectJobTypeOneId + ","
					+ selectJobTypeTwoId;
		}
		paramsXjhList.put("jobtype", jobtype);
		/******** 异步加载列表 ********/
		ManagApplication.getApp().getshoyeChanpinFun(this, "/MobileTerminal/fullTimeJob?type=3",
				paramsXjhList, new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						try {								
							// Page zero is a fresh query (first load, refresh or new filter), so
							// the old rows are dropped; later pages append.
							if (pageIndex == 0) {
								contents.clear();
							}
							JSONObject jsonObject = new JSONObject(json);// 转JSONObject
							// A response without an "object" array throws before any row is added,
							// so a page-zero load keeps the list it has just cleared.
							JSONArray jsonArray = jsonObject.getJSONArray("object");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
								// optLong gives 0 when "id" is missing or not a number, so such
								// rows carry the id "0".
								String id = String.valueOf(jsonObjectItem.optLong("id"));
								String name = String.valueOf(jsonObjectItem.optString("name"));
								String companyname = jsonObjectItem.optString("companyname");
							    jsonObjectItem.optString("cityname");
							    String salaryrange = jsonObjectItem.optString("salaryrange");
							    String time = jsonObjectItem.optString("time");
							    StringBuffer timeString =new StringBuffer(time);
							    // Keeps the first 11 characters of longer time strings: a
							    // 19-character value is cut by delete(11, 19). A string of exactly
							    // 11 characters is left unchanged.
							    if (timeString.length() > 10) {
									timeString = timeString.delete(11,timeString.length());
								}
							    time = timeString.toString();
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
								// After a load-more, moves the list to one row past its first
								// visible row, 1 pixel from the top.
								listView.setSelectionFromTop(listView.getFirstVisiblePosition() + 1, 1);
							}
							// On a JSON parse failure the exception is caught before this line, and
							// the catch block closes the progress dialog.
							removeProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
							adapter.notifyDataSetChanged();
							removeProgressDialog();
						}
					}
					@Override
					public void onError(String msg) {		
						Toast.makeText(NoviciateActivity.this, "错误", Toast.LENGTH_SHORT).show();
						// A failed load-more steps the page back so the next load-more asks for
						// the same page again; page zero stays at zero.
						if (pageIndex > 0) {
							pageIndex--;
						}
						removeProgressDialog();						
					}
					
					@Override
					public void overtime(String msg) {						
						Toast.makeText(NoviciateActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
						// A timeout undoes the page step the same way an error does.
						if (pageIndex > 0) {
							pageIndex--;
						}
						removeProgressDialog();						
					}
				});
	}
	
    /*
	 * 获取常用字段数据及listView列表显示方法
	 */
	private void getdata() {
		// The dialog opened here is closed only by getListData's callbacks; the three lookup
		// requests below do not touch it.
		this.showProgressDialog("数据加载中");
		
		// 加载月薪范围数据
		RequestParams paramsPayrange =new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(this , "/MobileTerminal/getIncreasedScopeData", paramsPayrange,new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json)
					{
						try {
							
							// The list is cleared before parsing, so a response that fails partway
							// leaves only the entries read before the error.
							PayrangeList.clear();	
							JSONObject jsonObject = new JSONObject(json);
							JSONArray jsonArray = jsonObject.getJSONArray("object");
							for (int i = 0; i < jsonArray.length(); i++) {
								Map<String ,Object> map = new HashMap<String, Object>();
								JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
								// Ids are stored as strings, and a missing id becomes "0".
								String id = String.valueOf(jsonObjectItem.optLong("id"));
								String name = jsonObjectItem.optString("name");										
								map.put("id", id);
								map.put("name", name);										
								PayrangeList .add(map);										
							}																				
						} catch (Exception e) {
							e.printStackTrace();
						}																		
					}
					
					@Override
					public void onError(String msg) {
						Toast.makeText(NoviciateActivity.this , "错误" , Toast.LENGTH_SHORT).show();						
					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(NoviciateActivity.this , "网络连接超时" , Toast.LENGTH_SHORT).show();						
					}
				});
		
		
		// 加载专业列表数据
		RequestParams paramsPrl = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(this,"/MobileTerminal/getProfessionData", paramsPrl,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json)
					{
						try {
							prlList.clear();								
							JSONObject jsonObject = new JSONObject(json);
							// The major tree is nested this way: level one is in
							// object.codetable[].codetable1, level two is in the sibling
							// codetablelist2[].codetable2, and level three is in codetablelist3[],
							// whose items carry pid and pname directly.
							JSONObject jsonObjectData = jsonObject.getJSONObject("object");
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
									// Each node's children go under "data", next to its "id" and
									// "name".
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
					public void onError(String msg) {
						Toast.makeText(NoviciateActivity.this, msg, Toast.LENGTH_SHORT).show();						
					}
					
					@Override
					public void overtime(String msg) {
						Toast.makeText(NoviciateActivity.this , "网络连接超时" , Toast.LENGTH_SHORT).show();						
					}
				});
		
		// 加载职位类型
		RequestParams paramsposition = new RequestParams();
		// Job types use the same nested layout as majors and are parsed the same way into
		// jobTypeList.
		ManagApplication.getApp().getshoyeChanpinFun(this,"/MobileTerminal/getStationTypeData", paramsposition,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						try {
							jobTypeList.clear();

							JSONObject jsonObject = new JSONObject(json);
							JSONObject jsonObjectData = jsonObject.getJSONObject("object");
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
					public void onError(String msg) {		
						Toast.makeText(NoviciateActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void overtime(String msg) {						
						Toast.makeText(NoviciateActivity.this , "网络连接超时" , Toast.LENGTH_SHORT).show();						
					}
				});
			// The list request is sent at once, without waiting for the three lookup responses.
			getListData();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pay-range result; requestCode 3 equals STATE_SELECTPayrange.
		if (resultCode == RESULT_OK && requestCode == 3) {
			String selectPayrangeName = data.getStringExtra("selectName");
			if (selectPayrangeName != null && !"".equals(selectPayrangeName)) {
				job_Payrange.setText(selectPayrangeName);
			}
			// Choosing "不限" (no limit) clears the id, so getListData sends an empty salaryrange;
			// any other choice keeps the returned id.
			if(data.getStringExtra("selectName").equals("不限")){
				selectPayrangeID = "";
			}else{
			selectPayrangeID = data.getStringExtra("selectId");
			}
			showProgressDialog("数据加载中");
			// Each filter change restarts at page zero, so the callback replaces the rows.
			pageIndex =0;
			getListData();
		}
		
		if (resultCode == RESULT_OK && requestCode == 2) {
			// Maps the picker's keys back to the fields with the same one-step shift used when the
			// picker was opened.
			selectPrlId = data.getStringExtra("oneSelectId");
			oneSelectId = data.getStringExtra("twoSelectId");
			twoSelectId = data.getStringExtra("threeSelectId");
			String selectPayrangeName = data.getStringExtra("selectName");
			if (selectPayrangeName != null && !"".equals(selectPayrangeName)) {
				job_schoolmajor.setText(selectPayrangeName);
			}
			showProgressDialog("数据加载中");
			pageIndex =0;
			getListData();
		}
		
		if (resultCode == RESULT_OK && requestCode == 1) {
			selectJobTypeId = data.getStringExtra("oneSelectId");
			selectJobTypeOneId = data.getStringExtra("twoSelectId");
			selectJobTypeTwoId = data.getStringExtra("threeSelectId");
			// The label updates only when a name comes back, but the ids are stored either way.
			String selectPayrangeName = data.getStringExtra("selectName");
			if (selectPayrangeName != null && !"".equals(selectPayrangeName)) {
				job_type.setText(selectPayrangeName);
			}
			showProgressDialog("数据加载中");
			pageIndex =0;
			getListData();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_noviciate:
			this.finish();
			break;
		}
	}

	/*
	 * 以下是友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/*
	 *  监听器实现下拉刷新，上拉自动加载数据
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// The Handler posts to the thread that creates it and runs the reload after 1000 ms.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pageIndex = 0;
					getListData();
					// refreshFinish runs as soon as the request is sent, not when its response
					// arrives.
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The page number is raised before the request, and is stepped back if the
					// request fails, so the next load-more asks for that page again.
					pageIndex = pageIndex + 1;
					getListData();
					// Closes the load-more indicator right away, while the page request is still
					// pending.
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}		
	}
}
