/*
 * Shows a paged list of positions matched to the signed-in user, filtered by a salary range, a
 * three-level major and a three-level position type. onCreate finds the header views, init builds
 * the lists, adapter and picker launchers, and getdata requests the three code tables into
 * PayrangeList, prlList and jobTypeList before calling getListData for the first page. Each
 * picker's result comes back through onActivityResult, which stores the chosen ids, resets
 * pageIndex to 0 and fetches again. Pull-to-refresh also resets to page 0, while load-more
 * advances pageIndex, and a failed request steps it back. All requests read the shared selection
 * fields and pageIndex when they build their parameters.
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

public class MatchmeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private PullToRefreshLayout ptrl; // 下拉刷新辅助类
	/**
	 * Zero-based page number sent with each list request. Page 0 makes the response replace the
	 * list, and any higher page appends to it.
	 */
	private int pageIndex = 0;
	/**
	 * Rows requested per page, sent as "pageSize".
	 */
	private int pageSize = 10;
	private ListView listView;
	private FulltimeAdapter adapter; // 列表适配器
	/**
	 * The adapter is built on this list instance, so list updates clear or add to it in place and
	 * then call notifyDataSetChanged.
	 */
	private ArrayList<Position> contents;
	private TextView job_type;
	/**
	 * Each parsed item's "type", kept on its row; an item click reads the clicked row's type.
	 */
	private String jobtype = "1";
	private String userid = "";
	/**
	 * Salary options as maps with String "id" and "name", filled from the salary code table and
	 * passed to the one-level picker.
	 */
	public ArrayList<Map<String, Object>> PayrangeList;
	private TextView job_Payrange;
	private TextView job_schoolmajor;
	ManagApplication managApp;
	public ArrayList<Map<String, Object>> jobTypeList = null;

	/**
	 * Position-type selection by level: selectJobTypeId is level one, this field level two and
	 * selectJobTypeTwoId level three. When all three are empty, no position filter is sent.
	 */
	private String selectJobTypeOneId = "";
	private String selectJobTypeTwoId = "";
	private String selectJobTypeId = ""; // 选中的id
	/**
	 * Three-level major tree. Each map holds "id", "name" and "data", a list of second-level maps
	 * that carry their own "data" list of third-level id/name maps.
	 */
	private ArrayList<Map<String, Object>> prlList = null;
	/**
	 * Major selection by level: selectPrlId is level one, oneSelectId level two and twoSelectId
	 * level three.
	 */
	private String selectPrlId = "";
	private String twoSelectId = "";
	private String oneSelectId = "";
	/**
	 * Chosen salary id. It is set back to empty when the picker returns "不限", so no salary filter
	 * is sent.
	 */
	private String selectPayrangeID = "";
	/**
	 * Request codes that onActivityResult uses to tell which picker returned.
	 */
	private static final int STATE_SELECTJOBTYPE = 1;
	private static final int STATE_SELECTPRL = 2;
	private static final int STATE_SELECTPayrange = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_matchme_job);
		back = (ImageView) findViewById(R.id.back_matchme_job);
		back.setOnClickListener(this);
		job_type = (TextView) findViewById(R.id.job_type);
		job_Payrange = (TextView) findViewById(R.id.job_pay);
		job_schoolmajor = (TextView) findViewById(R.id.job_schoolmajor);
		// init must run before getdata, because the code-table callbacks clear and fill the lists
		// that init creates.
		init();
		// 取薪资、专业、职位类型码表，再取第一页
		getdata();
	}

	/**
	 * Replaces contents with a fresh list holding one sample Position added three times, so all
	 * three entries are the same object.
	 */
	private void makeItems() {
		contents = new ArrayList<Position>();
		Position item = new Position();
		item.setJob("软件开发工程师");
		item.setCompany("示例科技集团");
		item.setPay("面议");
		contents.add(item);
		contents.add(item);
		contents.add(item);
	}

	/**
	 * Creates the option lists and contents first, because the adapter and the picker intents
	 * below take these references.
	 */
	public void init() {
		jobTypeList = new ArrayList<Map<String, Object>>();
		prlList = new ArrayList<Map<String, Object>>();
		PayrangeList = new ArrayList<Map<String, Object>>();
		contents = new ArrayList<Position>();

		ptrl = (PullToRefreshLayout) findViewById(R.id.View_matchme);
		ptrl.setOnRefreshListener(new MyListener());

		listView = (ListView) findViewById(R.id.listView_matchme);
		adapter = new FulltimeAdapter(this, contents);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes contents directly, the same list the adapter shows.
				String idValue = contents.get(position).getJobid();
				String job_publish_time = contents.get(position).getDate();
				// The row's type picks the detail screen: "1" full-time, "2" practice, "3"
				// noviciate, anything else JZDetailActivity. Every branch passes the same "id" and
				// "publish_time" extras.
				jobtype = contents.get(position).getJobtype();
				if (jobtype.equals("1")) {
					Intent intent = new Intent(MatchmeActivity.this,
							FulltimedetailActivity.class);
					intent.putExtra("id", idValue);
					intent.putExtra("publish_time", job_publish_time.toString());
					startActivity(intent);
				} else if (jobtype.equals("2")) {
					Intent intent = new Intent(MatchmeActivity.this,
							PracticedetailActivity.class);
					intent.putExtra("id", idValue);
					intent.putExtra("publish_time", job_publish_time.toString());
					startActivity(intent);
				} else if (jobtype.equals("3")) {
					Intent intent = new Intent(MatchmeActivity.this,
							NoviciatedetailActivity.class);
					intent.putExtra("id", idValue);
					intent.putExtra("publish_time", job_publish_time.toString());
					startActivity(intent);
				} else {
					Intent intent = new Intent(MatchmeActivity.this,
							JZDetailActivity.class);
					intent.putExtra("id", idValue);
					intent.putExtra("publish_time", job_publish_time.toString());
					startActivity(intent);
				}
			}
		});

		// Opens the three-level major picker with the current three ids and the full tree, so the
		// picker can preselect the previous choice.
		LinearLayout job_Schoolmajor = (LinearLayout) findViewById(R.id.xz_select_job_Schoolmajor);
		job_Schoolmajor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent prlIntent = new Intent();
				prlIntent.putExtra("title", "专业");
				prlIntent.putExtra("oneSelectId", selectPrlId);
				prlIntent.putExtra("twoSelectId", oneSelectId);
				prlIntent.putExtra("threeSelectId", twoSelectId);
				prlIntent.putExtra("list", prlList);
				prlIntent.setClass(MatchmeActivity.this,
						SelectThreeLevelActivity.class);
				// STATE_SELECTPRL is the code onActivityResult checks to route this picker's
				// result to the major fields.
				startActivityForResulttouxiang(prlIntent, STATE_SELECTPRL);
			}
		});

		// 选择薪资范围
		LinearLayout xz_select_job_payrange = (LinearLayout) findViewById(R.id.xz_select_job_payrange);
		// Opens the one-level salary picker with the current salary id and the option list.
		xz_select_job_payrange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "薪资范围");
				intent.putExtra("selectId", selectPayrangeID);
				intent.putExtra("list", PayrangeList);
				intent.setClass(MatchmeActivity.this,
						SelectOneLevelActivity.class);
				startActivityForResulttouxiang(intent, STATE_SELECTPayrange);
			}
		});

		// Opens the three-level position-type picker, built the same way as the major picker but
		// from jobTypeList.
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
				prlIntent.setClass(MatchmeActivity.this,
						SelectThreeLevelActivity.class);
				startActivityForResulttouxiang(prlIntent, STATE_SELECTJOBTYPE);
			}
		});

	}

	// 获取list列表数据
	private void getListData() {
		managApp = new ManagApplication();
		// The user id comes from the static ManagApplication.getUser_2() and is sent as "id".
		userid = ManagApplication.getUser_2().getUserId();
		// The list callbacks below remove this dialog, whether the request succeeds, fails or
		// times out.
		showProgressDialog("数据加载中");

		RequestParams paramsXjhList = new RequestParams();
		paramsXjhList.put("id", userid);
		paramsXjhList.put("pageIndex", pageIndex);
		paramsXjhList.put("pageSize", pageSize);
		paramsXjhList.put("salary", selectPayrangeID);
		String professional = "";
		// professional stays empty only when all three major ids are empty. Otherwise it is joined
		// in level order, e.g. level one "12" with the others empty gives "12,,".
		boolean idNull = selectPrlId.equals("") & oneSelectId.equals("")
				& twoSelectId.equals("");
		if (!idNull) {
			professional = selectPrlId + "," + oneSelectId + "," + twoSelectId;
		}
		paramsXjhList.put("professional", professional);
		String positiontype = "";
		// Same rule for the position type: "" when no level is chosen, otherwise "a,b,c" in level
		// order.
		boolean idjobtypeNull=selectJobTypeId.equals("")&selectJobTypeOneId.equals("")
		&selectJobTypeTwoId.equals("");
		if(!idjobtypeNull){
			positiontype = selectJobTypeId + "," + selectJobTypeOneId
					+ "," + selectJobTypeTwoId;
		}
		paramsXjhList.put("position", positiontype);
		ManagApplication.getApp().getPost(this, "/appPerson/likeJobList",
				paramsXjhList, new AndroidCallBack.HttpCallback() {

					@Override
					public void onBack(String json) {
						try {
							// Clearing only on page 0 makes refresh and filter changes replace the
							// rows, while load-more appends to them.
							if (pageIndex == 0) {
								contents.clear();
							}
							JSONObject jsonObject = new JSONObject(json);
							// The response must contain object.likeJobList. A missing key throws
							// and ends in the catch below.
							JSONObject jsonObjectData = jsonObject.getJSONObject("object");
							JSONArray jsonArray = jsonObjectData.getJSONArray("likeJobList");

							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject jsonObjectItem = jsonArray
										.getJSONObject(i);
								// optLong gives 0 for a missing id, so such a row gets the id "0".
								String id = String.valueOf(jsonObjectItem
										.optLong("id"));
								// Overwrites the jobtype field for each item, so after the loop it
								// holds the last item's type, and each row keeps its own copy.
								jobtype = String.valueOf(jsonObjectItem
										.optLong("type"));
								String name = String.valueOf(jsonObjectItem
										.optString("name"));
								String companyname = jsonObjectItem
										.optString("companyname");
								jsonObjectItem.optString("cityname");
								String salaryrange = jsonObjectItem
										.optString("pname");
								String time = jsonObjectItem
										.optString("time");
								StringBuffer timeString = new StringBuffer(time);
								// Strings longer than 10 chars are cut to their first 11 chars,
								// since delete removes from index 11 to the end. A 19-char value
								// keeps 11 chars, while strings of 10 chars or fewer stay as they
								// are.
								if (timeString.length() > 10) {
									timeString = timeString.delete(11, timeString.length());
								}
								time = timeString.toString();
								Position pos = new Position();
								pos.setJobid(id);
								pos.setJob(name);
								pos.setCompany(companyname);
								pos.setPay(salaryrange);
								pos.setDate(time);
								pos.setJobtype(jobtype);
								contents.add(pos);
							}
							adapter.notifyDataSetChanged();// 刷新列表
							// After appending a later page, the list is scrolled one row past the
							// current first visible row, 1 px from the top.
							if (pageIndex != 0) {
								listView.setSelectionFromTop(
										listView.getFirstVisiblePosition() + 1,
										1);
							}
							// The dialog is removed after a successful parse. If an exception is
							// thrown, it is printed and the dialog is removed as well.
							removeProgressDialog();
						} catch (Exception e) {
							// On a parse failure, rows added before the exception stay in
							// contents, but notifyDataSetChanged is not called and pageIndex is
							// not stepped back.
							e.printStackTrace();
							removeProgressDialog();
						}
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(MatchmeActivity.this, "错误",
								Toast.LENGTH_SHORT).show();
						// Stepping back lets the next load-more request the same page again. The
						// check keeps pageIndex from going below 0.
						if (pageIndex > 0) {
							pageIndex--;
						}
						removeProgressDialog();
					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(MatchmeActivity.this, "网络连接超时",
								Toast.LENGTH_SHORT).show();
						if (pageIndex > 0) {
							pageIndex--;
						}
						removeProgressDialog();
					}
				});
	}

	private void getdata() {
		// The three code-table callbacks never call removeProgressDialog. Only the list request's
		// callbacks started by getListData below do.
		showProgressDialog("数据加载中");
		RequestParams paramsPayrange = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(this,
				"/MobileTerminal/getIncreasedScopeData", paramsPayrange,
				new AndroidCallBack.HttpCallback() {

					@Override
					public void onBack(String json) {
						try {
							// Clearing first keeps a repeated load from duplicating salary
							// options.
							PayrangeList.clear();
							JSONObject jsonObject = new JSONObject(json);
							JSONArray jsonArray = jsonObject.getJSONArray("object");
							for (int i = 0; i < jsonArray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonObjectItem = jsonArray
										.getJSONObject(i);
								String id = String.valueOf(jsonObjectItem
										.optLong("id"));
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
					public void onError(String msg) {
						Toast.makeText(MatchmeActivity.this, msg,
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(MatchmeActivity.this, "网络连接超时",
								Toast.LENGTH_SHORT).show();
					}
				});

		RequestParams paramsPrl = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(this,
				"/MobileTerminal/getProfessionData", paramsPrl,
				new AndroidCallBack.HttpCallback() {

					@Override
					public void onBack(String json) {
						try {
							prlList.clear();
							JSONObject jsonObject = new JSONObject(json);
							// Expected shape: object.codetable[] items hold codetable1 {pid,
							// pname} and codetablelist2[]. Each of those holds codetable2 {pid,
							// pname} and codetablelist3[] of plain {pid, pname}.
							JSONObject jsonObjectData = jsonObject.getJSONObject("object");
							JSONArray jsonArrayData = jsonObjectData.getJSONArray("codetable");

							for (int i = 0; i < jsonArrayData.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonObjectItem = jsonArrayData
										.getJSONObject(i);
								JSONObject joitem = jsonObjectItem
										.getJSONObject("codetable1");
								String id = joitem.optString("pid");
								String name = joitem.optString("pname");
								map.put("id", id);
								map.put("name", name);
								// 二级
								List<Map<String, Object>> twolist = new ArrayList<Map<String, Object>>();
								// getJSONArray throws if a level's list is missing. The catch then
								// leaves prlList with only the top-level entries finished before
								// that item.
								JSONArray twoJSONArray = jsonObjectItem
										.getJSONArray("codetablelist2");
								for (int ii = 0; ii < twoJSONArray.length(); ii++) {
									Map<String, Object> twomap = new HashMap<String, Object>();
									JSONObject twoJsonObjectItem = twoJSONArray
											.getJSONObject(ii);
									JSONObject twojoitem = twoJsonObjectItem
											.getJSONObject("codetable2");
									String twoid = twojoitem.optString("pid");
									String twoname = twojoitem
											.optString("pname");
									twomap.put("id", twoid);
									twomap.put("name", twoname);

									List<Map<String, Object>> threelist = new ArrayList<Map<String, Object>>();
									JSONArray threeJSONArray = twoJsonObjectItem
											.getJSONArray("codetablelist3");
									for (int iii = 0; iii < threeJSONArray
											.length(); iii++) {
										Map<String, Object> threemap = new HashMap<String, Object>();
										JSONObject threeJsonObjectItem = threeJSONArray
												.getJSONObject(iii);
										String threeid = threeJsonObjectItem
												.optString("pid");
										String threename = threeJsonObjectItem
												.optString("pname");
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
					public void onError(String msg) {
						Toast.makeText(MatchmeActivity.this, msg,
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(MatchmeActivity.this, "网络连接超时",
								Toast.LENGTH_SHORT).show();
					}
				});

		// The position-type table uses the same nested codetable layout as the major table and is
		// parsed the same way into jobTypeList.
		RequestParams paramsposition = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(this,
				"/MobileTerminal/getStationTypeData", paramsposition,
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
								JSONObject jsonObjectItem = jsonArrayData
										.getJSONObject(i);
								JSONObject joitem = jsonObjectItem
										.getJSONObject("codetable1");
								String id = joitem.optString("pid");
								String name = joitem.optString("pname");
								map.put("id", id);
								map.put("name", name);
								// 二级
								List<Map<String, Object>> twolist = new ArrayList<Map<String, Object>>();
								JSONArray twoJSONArray = jsonObjectItem
										.getJSONArray("codetablelist2");
								for (int ii = 0; ii < twoJSONArray.length(); ii++) {
									Map<String, Object> twomap = new HashMap<String, Object>();
									JSONObject twoJsonObjectItem = twoJSONArray
											.getJSONObject(ii);
									JSONObject twojoitem = twoJsonObjectItem
											.getJSONObject("codetable2");
									String twoid = twojoitem.optString("pid");
									String twoname = twojoitem
											.optString("pname");
									twomap.put("id", twoid);
									twomap.put("name", twoname);

									List<Map<String, Object>> threelist = new ArrayList<Map<String, Object>>();
									JSONArray threeJSONArray = twoJsonObjectItem
											.getJSONArray("codetablelist3");
									for (int iii = 0; iii < threeJSONArray
											.length(); iii++) {
										Map<String, Object> threemap = new HashMap<String, Object>();
										JSONObject threeJsonObjectItem = threeJSONArray
												.getJSONObject(iii);
										String threeid = threeJsonObjectItem
												.optString("pid");
										String threename = threeJsonObjectItem
												.optString("pname");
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
						Toast.makeText(MatchmeActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(MatchmeActivity.this, "网络连接超时",
								Toast.LENGTH_SHORT).show();
					}
				});
		// Called right after the three requests are issued, using the current selection fields,
		// which are all empty on first load.
		getListData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled picker leaves the filters and the list as they
		// were.
		if (resultCode == RESULT_OK) {
			if (requestCode == STATE_SELECTPayrange) {
				String selectPayrangeName = data.getStringExtra("selectName");
				// The label changes only for a non-empty name. Choosing "不限" also clears the
				// salary id, so the request sends an empty salary.
				if (selectPayrangeName != null
						&& !"".equals(selectPayrangeName)) {
					job_Payrange.setText(selectPayrangeName);
				}
				if (data.getStringExtra("selectName").equals("不限")) {
					selectPayrangeID = "";
				} else {
					selectPayrangeID = data.getStringExtra("selectId");
				}
				showProgressDialog("数据加载中");
				// Resetting to page 0 makes the new result replace the list, not append to the
				// rows fetched under the old filter.
				pageIndex = 0;
				getListData();
			}
			if (requestCode == STATE_SELECTPRL) {
				// The picker's "oneSelectId" is stored in selectPrlId, and the next launch sends
				// selectPrlId as "oneSelectId" again. The other two keys map the same way.
				selectPrlId = data.getStringExtra("oneSelectId");
				oneSelectId = data.getStringExtra("twoSelectId");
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

			if (requestCode == STATE_SELECTJOBTYPE) {
				// This uses the same one/two/three mapping as the major picker, into
				// selectJobTypeId, selectJobTypeOneId and selectJobTypeTwoId.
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

		}
		// super runs for every request and result code, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image is the only view that uses this activity as its click listener.
		case R.id.back_matchme_job:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng analytics calls are paired in onResume and onPause so the library can time
		// each visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Both gestures wait 1000 ms through a Handler message before fetching. The finish call runs
	 * right after the request is issued, not when its response arrives.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// A refresh always restarts at page 0, so the callback clears contents before
					// adding rows.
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
					// Advances the page before fetching. If the request fails or times out, its
					// callbacks step pageIndex back.
					pageIndex++;
					getListData();
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout
							.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

	}

}
