/*
 * Shows a paged list of full-time job postings, with optional filters for salary range, major and
 * job type. On start it fetches the three filter lookup lists and the first page of jobs. The page
 * of jobs comes from getListData, which builds its query from the page counter and the selected
 * filter ids. Picking a filter, pulling to refresh or loading more resets or advances pageIndex
 * and calls getListData again. The parsed rows live in contents, which the adapter shows and the
 * item click opens in a detail screen.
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
import com.belvalin.xyzp.adapter.FulltimeAdapter;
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

public class FulltimeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Page number sent to the server, starting at 0; page 0 replaces the list and any higher page
	 * appends to it.
	 */
	private int pageIndex = 0;
	/**
	 * Rows requested per page; it is never changed, so each load-more asks for up to 10 more rows.
	 */
	private int pageSize = 10;
	private PullToRefreshLayout ptrl;
	private ListView listView;
	private ImageView back;
	private FulltimeAdapter adapter;
	private ArrayList<Position> contents;
	/**
	 * Job-type tree from the server: each map holds "id", "name" and a "data" list of child maps
	 * with the same keys, three levels deep.
	 */
	public ArrayList<Map<String, Object>> jobTypeList = null;
	private TextView job_type, job_Payrange,job_schoolmajor;
	/**
	 * Job-type ids for levels two, three and one in turn; all three empty means no job-type
	 * filter.
	 */
	private String selectJobTypeOneId = "";
	private String selectJobTypeTwoId = "";
	private String selectJobTypeId = "";
	/**
	 * Major tree, with the same three-level id/name/data shape as jobTypeList.
	 */
	private ArrayList<Map<String, Object>> prlList = null;
	private String selectPrlId = "";
	/**
	 * Major ids are stored one slot off from their extras: selectPrlId is level one, oneSelectId
	 * level two and twoSelectId level three.
	 */
	private String twoSelectId="";
	private String oneSelectId = "";
	/**
	 * Empty means the salary filter is not sent with a value.
	 */
	private String selectPayrangeID = "";
	private LinearLayout xz_select_job_Schoolmajor = null;
	/**
	 * Request codes that onActivityResult uses to tell the three selection screens apart.
	 */
	private static final int STATE_SELECTJOBTYPE = 1;
	private static final int STATE_SELECTPRL = 2;
	private static final int STATE_SELECTPayrange = 3;
	public ArrayList<Map<String, Object>> PayrangeList;

	/**
	 * Binds the header views, then initList must run before getdata, because getdata's callbacks
	 * fill lists and an adapter that initList creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_fulltime_job);
		back = (ImageView) findViewById(R.id.back_fulltime);
		back.setOnClickListener(this);
		xz_select_job_Schoolmajor = (LinearLayout)findViewById(R.id.xz_select_job_Schoolmajor);
		// The major filter row is hidden here, so its click listener set in initList cannot be
		// reached while it stays hidden.
		xz_select_job_Schoolmajor.setVisibility(View.GONE);
		job_type = (TextView) findViewById(R.id.job_type);
		job_Payrange = (TextView) findViewById(R.id.job_pay);
		job_schoolmajor = (TextView) findViewById(R.id.job_schoolmajor);
		ImageView allSearch = (ImageView) findViewById(R.id.map_turn);
		allSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Search needs a logged-in user; otherwise the login screen opens first.
				if (checkIsLogin()) {
					startActivity(new Intent(FulltimeActivity.this,
							SearchActivity.class).putExtra("from", "fulltimejob"));
				} else {
					Intent intent = new Intent();
					intent.putExtra("toflag", "11");
					intent.setClass(FulltimeActivity.this, LoginActivity.class);
					// Request code 11 matches none of the branches in onActivityResult, so that
					// result only reaches the superclass.
					startActivityForResult(intent, 11);
				}
			}
		});
		initList();
		getdata();
	}
	/**
	 * Creates the empty lookup lists and the job list, binds the adapter to contents, and wires
	 * the pull-to-refresh control and the three filter rows.
	 */
	private void initList() {
		jobTypeList = new ArrayList<Map<String, Object>>();
		prlList = new ArrayList<Map<String, Object>>();
		PayrangeList = new ArrayList<Map<String, Object>>();
		ptrl = (PullToRefreshLayout) findViewById(R.id.View_fulltime);
		ptrl.setOnRefreshListener(new MyListener());
		listView = (ListView) findViewById(R.id.listView_fulltime);
		contents = new ArrayList<Position>();
		adapter = new FulltimeAdapter(FulltimeActivity.this,contents);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The adapter is built on contents, so the clicked position indexes the same row
				// that is shown.
				String id1 = contents.get(position).getJobid();
				String job_publish_time = contents.get(position).getDate();
				Intent intent = new Intent(FulltimeActivity.this,
						FulltimedetailActivity.class);
				intent.putExtra("id", id1);
				intent.putExtra("publish_time", job_publish_time.toString());
				startActivity(intent);
			}
		});
		// This is the same row hidden in onCreate.
		LinearLayout job_Schoolmajor = (LinearLayout) findViewById(R.id.xz_select_job_Schoolmajor);
		job_Schoolmajor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent prlIntent = new Intent();
				prlIntent.putExtra("title", "专业");
				// The current selection is sent back so the picker can show it; the extra names
				// shift by one level against the field names.
				prlIntent.putExtra("oneSelectId", selectPrlId);
				prlIntent.putExtra("twoSelectId", oneSelectId);
				prlIntent.putExtra("threeSelectId", twoSelectId);
				// The list holds whatever getdata's callback has parsed at click time, and stays
				// empty until that response arrives.
				prlIntent.putExtra("list", prlList);
				prlIntent.setClass(FulltimeActivity.this,
						SelectThreeLevelActivity.class);
				startActivityForResulttouxiang(prlIntent, STATE_SELECTPRL);
			}
		});
		LinearLayout xz_select_job_payrange = (LinearLayout)findViewById(R.id.xz_select_job_payrange);
		xz_select_job_payrange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("title", "薪资范围");
				// Passes the current salary id so the one-level picker can mark it.
				intent.putExtra("selectId", selectPayrangeID);
				intent.putExtra("list", PayrangeList);
				intent.setClass(FulltimeActivity.this,
						SelectOneLevelActivity.class);
				startActivityForResulttouxiang(intent, STATE_SELECTPayrange);
			}
		});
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
				prlIntent.setClass(FulltimeActivity.this,
						SelectThreeLevelActivity.class);
				startActivityForResulttouxiang(prlIntent, STATE_SELECTJOBTYPE);
			}
		});
	}
	/**
	 * Requests page pageIndex with the current filters and shows the result. Page 0 replaces the
	 * rows and any later page appends; a failed request steps pageIndex back.
	 */
	private void getListData() {
		showProgressDialog("数据加载中");
		RequestParams paramsXjhList = new RequestParams();
		paramsXjhList.put("pageIndex",pageIndex);
		paramsXjhList.put("pageSize", pageSize);
		paramsXjhList.put("salaryrange", selectPayrangeID);
		String professional = "";
		// The three ids are joined with commas unless all are empty; for example ids 12, 34 and an
		// empty third give "12,34,", and no selection sends "".
		boolean idprofessionalNull =  selectPrlId.equals("")  & oneSelectId.equals("") & twoSelectId.equals("");
		if (!idprofessionalNull) {
			professional=selectPrlId +","+ oneSelectId +","+ twoSelectId;
		}
		paramsXjhList.put("professional", professional);
		String jobtype = "";
		// Same joining as the major filter, so the server gets three comma-separated positions or
		// an empty string.
		boolean idjobtypeNull =  selectJobTypeId.equals("")  & selectJobTypeOneId.equals("") & selectJobTypeTwoId.equals("");
		if (!idjobtypeNull) {
			jobtype=selectJobTypeId +","+ selectJobTypeOneId +","+ selectJobTypeTwoId;
		}
		paramsXjhList.put("jobtype", jobtype);
		ManagApplication.getApp().getshoyeChanpinFun(FulltimeActivity.this,"/MobileTerminal/fullTimeJob?type=1",
				paramsXjhList, new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String responseString) {
						try {
							// Clearing only inside the callback keeps the old rows on screen until
							// the new first page arrives.
							if (pageIndex == 0) {
								contents.clear();
							}
							JSONObject jsonObject = new JSONObject(responseString);
							JSONArray jsonArray = jsonObject.getJSONArray("object");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObjectItem= jsonArray.getJSONObject(i);
								// A missing id gives optLong's default of 0, so the row gets the
								// id "0".
								String id = String.valueOf(jsonObjectItem.optLong("id"));
								String name = String.valueOf(jsonObjectItem.optString("name"));
								String companyname = jsonObjectItem.optString("companyname");
								String cityname = jsonObjectItem.optString("cityname");
								String salaryrange = jsonObjectItem.optString("salaryrange");
								String time = jsonObjectItem.optString("time");
								// keep only the leading 11 characters of the publish time
								StringBuffer str = new StringBuffer(time);
								// A value of 19 characters keeps its first 11 here. An
								// 11-character value deletes nothing, and a value of 10 or fewer
								// is skipped by the check.
								if(str.length()>10){
									str.delete(11,str.length());
								}
								time = str.toString();
								Position pos = new Position();
								pos.setJobid(id);
								pos.setJob(name);
								pos.setCompany(companyname);
								pos.setPay(salaryrange);
								pos.setDate(time);
								contents.add(pos);
							}
							adapter.notifyDataSetChanged();
							// After appending a later page, the list is moved one row past its
							// first visible item.
							if (pageIndex != 0) {
								listView.setSelectionFromTop(
										listView.getFirstVisiblePosition()+1, 1);
							}
							// The dialog is removed here once the whole response parses. If
							// parsing throws, the catch below removes it and tells the user.
							removeProgressDialog();
						} catch (Exception e) {
							// Rows parsed before the failure stay in contents, so the notify still
							// shows them.
							e.printStackTrace();
							adapter.notifyDataSetChanged();
							removeProgressDialog();
							Toast.makeText(FulltimeActivity.this, "数据加载失败",
									Toast.LENGTH_SHORT).show();
						}

					}
					@Override
					public void onError(String error) {
						Toast.makeText(FulltimeActivity.this, error,
								Toast.LENGTH_SHORT).show();
						// Stepping back lets the next load-more ask for the same page again; page
						// 0 is left as is.
						if (pageIndex > 0) {
							pageIndex--;
						}
						removeProgressDialog();
					}
					@Override
					public void overtime(String overtime) {
						Toast.makeText(FulltimeActivity.this, "网络连接超时",
								Toast.LENGTH_SHORT).show();
						if (pageIndex > 0) {
							pageIndex--;
						}
						removeProgressDialog();
					}
				});
	}
	/**
	 * Starts three lookup requests for salary ranges, majors and job types, then the first job
	 * page. None waits for another, so responses may arrive in any order.
	 */
	private void getdata() {
		showProgressDialog("数据加载中");
		RequestParams paramsPayrange = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(FulltimeActivity.this,"/MobileTerminal/getIncreasedScopeData",
				paramsPayrange, new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String responseString) {
						try {
							//**********************解析网络请求
							PayrangeList.clear();

							// The salary list is flat: each "object" entry becomes a map of its
							// "id" and "name".
							JSONObject jsonObject = new JSONObject(responseString);
							JSONArray jsonArray = jsonObject.getJSONArray("object");
							for (int i = 0; i < jsonArray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonObjectItem= jsonArray.getJSONObject(i);
								// Ids are read as numbers and turned to strings, so a missing id
								// becomes "0".
								String id = String.valueOf(jsonObjectItem.optLong("id"));
								String name = jsonObjectItem.optString("name");
								map.put("id", id);
								map.put("name", name);
								PayrangeList.add(map);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(String error) {
						Toast.makeText(FulltimeActivity.this, error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void overtime(String overtime) {
						Toast.makeText(FulltimeActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
					}
				});
		RequestParams paramsPrl = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(FulltimeActivity.this,"/MobileTerminal/getProfessionData",
				paramsPrl, new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String responseString) {
						try {
							//**********************解析网络请求
							prlList.clear();

							JSONObject jsonObject = new JSONObject(responseString);
							// Level-one entries are "object.codetable[]", with the id and name
							// under "codetable1" as "pid" and "pname".
							JSONObject jsonObjectData =jsonObject.getJSONObject("object");
							JSONArray jsonArrayData = jsonObjectData.getJSONArray("codetable");
							for (int i = 0; i < jsonArrayData.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonObjectItem= jsonArrayData.getJSONObject(i);
								JSONObject joitem =jsonObjectItem.getJSONObject("codetable1");
								String id = joitem.optString("pid");
								String name= joitem.optString("pname");
								map.put("id", id);
								map.put("name", name);
								List<Map<String,Object>> twolist = new ArrayList<Map<String,Object>>();
								// Level two is the entry's "codetablelist2", each item carrying
								// its own "codetable2" id and name.
								JSONArray twoJSONArray = jsonObjectItem.getJSONArray("codetablelist2");
								for (int ii = 0; ii < twoJSONArray.length(); ii++) {
									Map<String, Object> twomap = new HashMap<String, Object>();
									JSONObject twoJsonObjectItem= twoJSONArray.getJSONObject(ii);
									JSONObject twojoitem =twoJsonObjectItem.getJSONObject("codetable2");
									String twoid = twojoitem.optString("pid");
									String twoname= twojoitem.optString("pname");
									twomap.put("id", twoid);
									twomap.put("name", twoname);
									List<Map<String,Object>> threelist = new ArrayList<Map<String,Object>>();
									// Level three items hold "pid" and "pname" directly, without a
									// wrapping object.
									JSONArray threeJSONArray = twoJsonObjectItem.getJSONArray("codetablelist3");
									for (int iii = 0; iii < threeJSONArray.length(); iii++) {
										Map<String, Object> threemap = new HashMap<String, Object>();
										JSONObject threeJsonObjectItem= threeJSONArray.getJSONObject(iii);
										String threeid = threeJsonObjectItem.optString("pid");
										String threename= threeJsonObjectItem.optString("pname");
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
							// A missing key at any level throws, so prlList keeps only the entries
							// added before the failure.
							e.printStackTrace();
						}

					}

					@Override
					public void onError(String error) {
						Toast.makeText(FulltimeActivity.this, error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void overtime(String overtime) {
						Toast.makeText(FulltimeActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
					}
				});
		RequestParams paramsposition = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(FulltimeActivity.this,"/MobileTerminal/getStationTypeData",
				paramsposition, new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String responseString) {
						try {
							//**********************解析网络请求
							jobTypeList.clear();
							// Parses the same three-level layout as the major response into
							// jobTypeList.
							JSONObject jsonObject = new JSONObject(responseString);
							JSONObject jsonObjectData =jsonObject.getJSONObject("object");
							JSONArray jsonArrayData = jsonObjectData.getJSONArray("codetable");
							for (int i = 0; i < jsonArrayData.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonObjectItem= jsonArrayData.getJSONObject(i);
								JSONObject joitem =jsonObjectItem.getJSONObject("codetable1");
								String id = joitem.optString("pid");
								String name= joitem.optString("pname");
								map.put("id", id);
								map.put("name", name);
								List<Map<String,Object>> twolist = new ArrayList<Map<String,Object>>();
								JSONArray twoJSONArray = jsonObjectItem.getJSONArray("codetablelist2");
								for (int ii = 0; ii < twoJSONArray.length(); ii++) {
									Map<String, Object> twomap = new HashMap<String, Object>();
									JSONObject twoJsonObjectItem= twoJSONArray.getJSONObject(ii);
									JSONObject twojoitem =twoJsonObjectItem.getJSONObject("codetable2");
									String twoid = twojoitem.optString("pid");
									String twoname= twojoitem.optString("pname");
									twomap.put("id", twoid);
									twomap.put("name", twoname);
									List<Map<String,Object>> threelist = new ArrayList<Map<String,Object>>();
									JSONArray threeJSONArray = twoJsonObjectItem.getJSONArray("codetablelist3");
									for (int iii = 0; iii < threeJSONArray.length(); iii++) {
										Map<String, Object> threemap = new HashMap<String, Object>();
										JSONObject threeJsonObjectItem= threeJSONArray.getJSONObject(iii);
										String threeid = threeJsonObjectItem.optString("pid");
										String threename= threeJsonObjectItem.optString("pname");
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
					public void onError(String error) {
						Toast.makeText(FulltimeActivity.this, error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void overtime(String overtime) {
						Toast.makeText(FulltimeActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
					}
				});
		// Called right away, so the first page is requested while the lookup lists may still be
		// loading.
		getListData();
	}
	/**
	 * Each picker result stores the new ids, updates the label when a name came back, and reloads
	 * from page 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 薪资范围回调
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTPayrange) {
			String selectPayrangeName = data.getStringExtra("selectName");
			if (selectPayrangeName != null
					&& !"".equals(selectPayrangeName)) {
				job_Payrange.setText(selectPayrangeName);
			}
			// The 不限 choice clears the salary id so no salary value is sent.
			if ("不限".equals(selectPayrangeName)) {
				selectPayrangeID="";
			} else {
				selectPayrangeID = data.getStringExtra("selectId");
			}
			showProgressDialog("数据加载中");
			pageIndex = 0;
			getListData();
		}
		// 专业领域选择回调
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTPRL) {

			// The picker's one/two/three ids land in the shifted fields described at their
			// declaration.
			selectPrlId = data.getStringExtra("oneSelectId");
			oneSelectId =  data.getStringExtra("twoSelectId");
			twoSelectId = data.getStringExtra("threeSelectId");
			String selectPayrangeName = data.getStringExtra("selectName");
			if (selectPayrangeName != null
					&& !"".equals(selectPayrangeName)) {
				job_schoolmajor.setText(selectPayrangeName);
			}
			showProgressDialog("数据加载中");
			pageIndex = 0;
			getListData();
		}
		//职位类型回调
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTJOBTYPE) {

			// Job-type ids map level one, two and three to selectJobTypeId, selectJobTypeOneId and
			// selectJobTypeTwoId.
			selectJobTypeId = data.getStringExtra("oneSelectId");
			selectJobTypeOneId = data.getStringExtra("twoSelectId");
			selectJobTypeTwoId = data.getStringExtra("threeSelectId");
			String selectPayrangeName = data.getStringExtra("selectName");
			if (selectPayrangeName != null
					&& !"".equals(selectPayrangeName)) {
				job_type.setText(selectPayrangeName);
			}
			showProgressDialog("数据加载中");
			pageIndex = 0;
			getListData();
		}
		// Runs for every result, including the login result with code 11.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The back icon is the only view that uses this listener.
		switch (v.getId()) {
			case R.id.back_fulltime:
				finish();
				break;
			default:
				break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The analytics agent's resume and pause calls are paired with the activity's own
		// lifecycle.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Each callback waits one second on a Handler before acting. Refresh reloads page 0 and
	 * load-more asks for the next page.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pageIndex = 0;
					getListData();
					// getListData only starts the request, so the control is marked finished
					// before the response arrives.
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
					// 千万别忘了告诉控件加载完毕了哦！
					pageIndex++;
					// The page is advanced before the request; onError and overtime undo it if the
					// load fails.
					getListData();
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}
}
