/*
 * Lists the user's internship jobs for one company, whose id comes from the "id" intent extra, and
 * loads page 0 as soon as the screen opens. getListData posts the page, a page size of 10, the
 * user id and the company id. Its callback converts each item of the "object" array with
 * joblistwithouti and adds it to the list the adapter shows; page 0 replaces the rows and later
 * pages append. Pull-to-refresh and load-more change pageIndex after a one-second delay, and a
 * failed request steps back a page. A row tap opens the detail screen, and a change reported there
 * makes the back key or back image return "1" instead of "2".
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
import com.belvalin.xyzp.adapter.SxJobListIncompanyAdapter;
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

public class SxjoblistgroupbycompanyActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private ArrayList<Position> contents;
	private TextView job_Payrange;
	/**
	 * pageIndex is the zero-based page sent with each request, and 0 tells the callback to clear
	 * the list first; pageSize asks for 10 items per page.
	 */
	private int pageIndex = 0, pageSize = 10;
	/**
	 * Shared by reference with the adapter and changed in place before notifyDataSetChanged, so it
	 * must keep pointing at the list created in initList.
	 */
	private ArrayList<Map<String, Object>> sxjoblistgroupinlistcompanylist = null;
	private PullToRefreshLayout ptrl;
	private ListView listView;
	private SxJobListIncompanyAdapter adapter;
	/**
	 * isupdate is set only by onActivityResult, never cleared, and decides whether leaving returns
	 * "1" or "2".
	 */
	private boolean isuodate = false, isupdate = false;
	private String selectPayrangeID = "";
	private LinearLayout xz_select_job_Schoolmajor = null;
	private String companyId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_sx_joblist_groupbycompany);
		back = (ImageView) findViewById(R.id.back_fulltime);
		back.setOnClickListener(this);
		// The company id has to be read before the first getListData call, because every request
		// sends it.
		companyId = getIntent().getStringExtra("id");
		// initList must come before getListData, because the response callback writes into the
		// list and adapter it creates.
		initList();
		getListData();
	}

	/**
	 * Creates the list and its adapter, connects the pull-to-refresh listener, and opens the
	 * detail screen for the tapped row with request code 1.
	 */
	private void initList() {
		ptrl = (PullToRefreshLayout) findViewById(R.id.View_fulltime);
		ptrl.setOnRefreshListener(new MyListener());
		sxjoblistgroupinlistcompanylist = new ArrayList<Map<String, Object>>();

		listView = (ListView) findViewById(R.id.listView_fulltime);
		contents = new ArrayList<Position>();
		adapter = new SxJobListIncompanyAdapter(this,
				sxjoblistgroupinlistcompanylist);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivityForResult(jobdetailintent(position,
						sxjoblistgroupinlistcompanylist), 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 with "1" means the detail screen changed data. isupdate is then set so
		// this screen also reports "1", and the list is reloaded from page 0.
		if (resultCode == 1) {
			String RESULT = data.getExtras().getString("result");
			if (RESULT.equals("1")) {
				isupdate = true;
				pageIndex = 0;
				getListData();
			}
		}
	}

	/**
	 * On the first, non-repeated release of back, sets result code 1 with "1" after a reported
	 * change, otherwise "2", and finishes; the event still goes on to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				String RESULT = "2";

				if (isupdate) {
					RESULT = "1";
				}
				Intent intent = new Intent();

				intent.putExtra("result", RESULT);
				setResult(1, intent);
				finish();
			}
			break;

		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Shows a progress dialog that each of onBack, onError and overtime removes; the request is
	 * like the keyword search but filters by companyId.
	 */
	private void getListData() {

		showProgressDialog("数据加载中");
		RequestParams paramsXjhList = new RequestParams();
		paramsXjhList.put("pageIndex", pageIndex);
		paramsXjhList.put("pageSize", pageSize);
		paramsXjhList.put("userId", ManagApplication.getUser_2().getUserId());
		paramsXjhList.put("companyId", companyId);
		ManagApplication.getApp().getshoyeChanpinFun(
				SxjoblistgroupbycompanyActivity.this,
				"/appPerson/mySxjobListfromCompanyId", paramsXjhList,
				new AndroidCallBack.HttpCallback() {

					@Override
					public void onBack(String json) {
						try {

							// The clear runs only when the response arrives, so earlier rows stay
							// on screen while page 0 reloads.
							if (pageIndex == 0) {
								sxjoblistgroupinlistcompanylist.clear();
							}
							JSONObject jsonAll = new JSONObject(json);
							JSONArray jsonArray = jsonAll.getJSONArray("object");

							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject jsonObjectItem = jsonArray
										.getJSONObject(i);

								sxjoblistgroupinlistcompanylist
										.add(joblistwithouti(jsonObjectItem));

							}

							adapter.notifyDataSetChanged();

							// For a later page, moves the list one row past its current first
							// visible row, 1 pixel from the top.
							if (pageIndex != 0) {
								listView.setSelectionFromTop(
										listView.getFirstVisiblePosition() + 1,
										1);
							}

							removeProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
							removeProgressDialog();
						}
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(SxjoblistgroupbycompanyActivity.this,
								msg, Toast.LENGTH_SHORT).show();
						// Reverses load-more's increment so the same page is asked for again; for
						// example 1 goes to 2, fails, and returns to 1, while page 0 stays 0.
						if (pageIndex > 0) {
							pageIndex--;
						}
						removeProgressDialog();
					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(SxjoblistgroupbycompanyActivity.this,
								"网络连接超时", Toast.LENGTH_SHORT).show();
						if (pageIndex > 0) {
							pageIndex--;
						}
						removeProgressDialog();
					}
				});

	}

	/**
	 * Both callbacks wait 1000 ms through a Handler, then set pageIndex and start the request;
	 * refreshFinish or loadmoreFinish is called at once, before the response arrives.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pageIndex = 0;
					getListData();
					pullToRefreshLayout
							.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pageIndex++;
					getListData();
					pullToRefreshLayout
							.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

	}

	/**
	 * Only the back image is handled; it leaves with the same result rule as the back key.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_fulltime:
			String RESULT = "2";
			if (isupdate) {
				RESULT = "1";
			}

			Intent intent = new Intent();
			intent.putExtra("result", RESULT);
			setResult(1, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Turns one JSON item into the thirteen-key map shown by the adapter and read by
	 * jobdetailintent. Missing string fields become "" and a missing applyid becomes "0". The job
	 * id comes from "id" and the place from "jobplaceread".
	 */
	public Map<String, Object> joblistwithouti(
			org.json.JSONObject jsonObjectItem) {
		String applyid = String.valueOf(jsonObjectItem.optLong("applyid")), applystatus = String
				.valueOf(jsonObjectItem.optString("applystatus")), companyname = jsonObjectItem
				.optString("companyname"), jobid = jsonObjectItem
				.optString("id"), jobname = jsonObjectItem.optString("jobname"), companylogo = jsonObjectItem
				.optString("companylogo"), applydate = jsonObjectItem
				.optString("applydate"), companyid = jsonObjectItem
				.optString("companyid"), jobrequired = jsonObjectItem
				.optString("jobrequired"), jobgender = jsonObjectItem
				.optString("jobgender");
		// Codes "0", "1" and "2" are replaced by display labels; other values pass through
		// unchanged.
		if (jobgender.equals("0")) {
			jobgender = "不限";
		} else if (jobgender.equals("1")) {
			jobgender = "男";
		} else if (jobgender.equals("2")) {
			jobgender = "女";
		}
		String jobnumber = jsonObjectItem.optString("jobnumber"), jobcreatedate = jsonObjectItem
				.optString("jobcreatedate"), jobplace = jsonObjectItem
				.optString("jobplaceread");

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("applyid", applyid);
		map.put("applystatus", applystatus);
		map.put("jobid", jobid);
		map.put("jobplace", jobplace);
		map.put("jobcreatedate", jobcreatedate);
		map.put("jobnumber", jobnumber);
		map.put("jobgender", jobgender);
		map.put("jobrequired", jobrequired);
		map.put("companyid", companyid);
		map.put("companylogo", companylogo);
		map.put("companyname", companyname);
		map.put("jobname", jobname);
		map.put("applydate", applydate);
		return map;

	}
	/**
	 * Copies the tapped row's thirteen fields into extras under the same keys; joblistwithouti
	 * puts every key with a non-null value, so toString() always has a value.
	 */
	public Intent jobdetailintent(int position, List<Map<String, Object>> sxApplylist) {
		Intent intent = new Intent(SxjoblistgroupbycompanyActivity.this,
				SxJobdetailActivity.class);
		Bundle bun = new Bundle();
		bun.putString("applyid", sxApplylist.get(position).get("applyid").toString());
		bun.putString("applystatus", sxApplylist.get(position).get("applystatus").toString());
		bun.putString("jobid", sxApplylist.get(position).get("jobid").toString());
		bun.putString("jobplace", sxApplylist.get(position).get("jobplace").toString());
		bun.putString("jobcreatedate", sxApplylist.get(position).get("jobcreatedate").toString());
		bun.putString("jobnumber", sxApplylist.get(position).get("jobnumber").toString());
		bun.putString("companyname", sxApplylist.get(position).get("companyname").toString());
		bun.putString("companylogo", sxApplylist.get(position).get("companylogo").toString());
		bun.putString("jobgender", sxApplylist.get(position).get("jobgender").toString());
		bun.putString("jobrequired", sxApplylist.get(position).get("jobrequired").toString());
		bun.putString("companyid", sxApplylist.get(position).get("companyid").toString());
		bun.putString("jobname", sxApplylist.get(position).get("jobname").toString());
		bun.putString("applydate", sxApplylist.get(position).get("applydate").toString());
		// The no-argument toString() here is this activity's own, so "uid" holds the activity
		// object's string form.
		bun.putString("uid", toString());
		intent.putExtras(bun);
		return intent;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so Umeng analytics can record time spent on this
		// screen.
		MobclickAgent.onPause(this);
	}
}
