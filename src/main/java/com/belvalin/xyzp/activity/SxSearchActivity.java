/*
 * Runs a paged keyword search over the user's internship job list. A search starts only from the
 * keyboard's send or Enter action, which sets pageIndex to 0 and calls getListData. getListData
 * posts the page, page size, user id and URL-encoded keyword, and its callback converts each JSON
 * item with joblistwithouti into a map in the list shared with the adapter. Pull-to-refresh goes
 * back to page 0, load-more moves forward one page, and a failed request steps the page back.
 * Tapping a row opens the detail screen; if that screen reports a change, back or cancel returns
 * "1" to this screen's caller instead of "2".
 */
package com.belvalin.xyzp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.FulltimeAdapter;
import com.belvalin.xyzp.adapter.ListShowAdapter;
import com.belvalin.xyzp.adapter.RecommendcompanyAdapter;
import com.belvalin.xyzp.adapter.SxJobListIncompanyAdapter;
import com.belvalin.xyzp.adapter.XZListShowAdapter;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.bean.Company;
import com.belvalin.xyzp.bean.Position;
import com.belvalin.xyzp.fragment.ResultItemContents;
import com.belvalin.xyzp.fragment.XZitems;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SxSearchActivity extends BaseActivity {

	private ArrayList<ResultItemContents> contents1 = null;

	private ArrayList<XZitems> contents2 = null;
	private SxJobListIncompanyAdapter adapter;
	private EditText searchView;
	/**
	 * pageIndex is the zero-based page sent with every request, and 0 tells the callback to clear
	 * the list before adding rows; pageSize asks for 7 items per page.
	 */
	private int pageIndex = 0, pageSize = 7;
	private ListView lv;
	private RadioButton r1, r2, r3, r4;
	private View.OnClickListener radioCheck;
	private int checktype = 1, checktypeold = 1;
	/**
	 * Starts empty and changes only when a non-blank search is submitted, so refresh and load-more
	 * reuse the last submitted keyword.
	 */
	private String keyword;
	private String jobtype = null;
	private String jobtypeString = "全职";
	/**
	 * Set only in onActivityResult and never cleared, so one reported change makes every later
	 * exit return "1".
	 */
	private boolean isupdate = false;
	private FulltimeAdapter lsa3;
	private RecommendcompanyAdapter lsa4;
	private ArrayList<Position> contents3;
	private ArrayList<Company> contents4;
	/**
	 * The adapter holds this same list, and getListData changes it in place and then notifies the
	 * adapter, so the field must not be given a new list after initSearchView.
	 */
	private ArrayList<Map<String, Object>> sxjoblistgroupinlistcompanylist = null;
	private ListShowAdapter lsa;
	private XZListShowAdapter lsa2;
	private PullToRefreshLayout ptrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_sx_joblist_search); // 加载layout/XML文件
	
		ptrl = ((PullToRefreshLayout) findViewById(R.id.ref_view));
		ptrl.setOnRefreshListener(new MyListener());
		lv = (ListView) findViewById(R.id.resultlist);
		// initSearchView must run before any getListData call, because it creates the list and the
		// adapter that the response callback writes into.
		initSearchView();
		initList();
	}

	/**
	 * Builds the empty result list and its adapter, sends row taps to the detail screen, and
	 * registers the editor action that starts a search; nothing loads until a search is submitted.
	 */
	private void initSearchView() {
		ptrl = ((PullToRefreshLayout) findViewById(R.id.ref_view));
		ptrl.setOnRefreshListener(new MyListener());
		 sxjoblistgroupinlistcompanylist = new ArrayList<Map<String,Object>>();

			lv = (ListView) findViewById(R.id.resultlist);
			adapter = new SxJobListIncompanyAdapter(this, sxjoblistgroupinlistcompanylist);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
					// Request code 1; the detail screen's answer comes back through
					// onActivityResult.
					startActivityForResult(jobdetailintent(position, sxjoblistgroupinlistcompanylist), 1);
				}
			});
		
		
		keyword = "";
		searchView = (EditText) findViewById(R.id.searchview);
		searchView.toString().trim();
		if (!searchView.toString().trim().equals("")) {
			searchView.setClickable(true);
			searchView
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// Only the send IME action, or any key event with Enter, is handled;
							// returning true consumes it and returning false leaves other actions
							// to the editor.
							if (actionId == EditorInfo.IME_ACTION_SEND
									|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
								keyword = searchView.getText().toString();
								keyword = keyword.trim();
								boolean kong = keyword.equals("");

								// A blank entry is consumed but does nothing: "  " trims to "", so
								// kong is true, no request is sent and the keyboard stays open.
								if (!kong) {
									// A new keyword starts at page 0 so the response replaces the
									// old results.
									pageIndex = 0;
									getListData();
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											searchView.getWindowToken(), 0);

								}
								return true;
							} else {
								return false;
							}

						}
					});

		} else {
			Toast.makeText(SxSearchActivity.this, "搜索关键字不能为空!",
					Toast.LENGTH_SHORT).show();
		}

	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 with result "1" means the detail screen changed something. Remembering it
		// in isupdate passes "1" back to this screen's own caller, and the list is reloaded from
		// page 0.
		if (resultCode == 1) {
			// Expects every result with code 1 to carry extras holding a "result" string.
			String RESULT = data.getExtras().getString("result");
			if (RESULT.equals("1")) {
				isupdate = true;
				pageIndex = 0;
				getListData();
			}
		}
	}

	/**
	 * Handles only the first, non-repeated release of back: it sets result code 1 with "1" after a
	 * reported change, otherwise "2", and finishes; all keys still go on to the superclass.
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
	 * Makes the cancel text leave the screen with the same result as the back key.
	 */
	private void initList() {

		((TextView) findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						String RESULT = "2";

						if (isupdate) {
							RESULT = "1";
						}
						Intent intent = new Intent();
						intent.putExtra("result", RESULT);
						setResult(1, intent);
						finish();
					}

				});
	}

	/**
	 * Copies thirteen fields from the tapped row's map into extras under the same keys; a missing
	 * key would throw NullPointerException on toString(), but rows built by joblistwithouti always
	 * hold all thirteen.
	 */
	public Intent jobdetailintent(int position, List<Map<String, Object>> sxApplylist) {
		Intent intent = new Intent(SxSearchActivity.this,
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
		intent.putExtras(bun);
		return intent;
	}

	private void getdata() {
		getListData();
	}
	/**
	 * Shows a progress dialog for every call; onBack, onError and overtime each remove it.
	 */
	private void getListData() {

		showProgressDialog("数据加载中");
		RequestParams paramsXjhList = new RequestParams();
		paramsXjhList.put("pageIndex", pageIndex);
		paramsXjhList.put("pageSize", pageSize);
		paramsXjhList.put("userId", ManagApplication.getUser_2().getUserId());
		try {
			// UTF-8 encoding happens before the value goes into the parameters, so a space in the
			// keyword is sent as "+".
			paramsXjhList.put("keyword", URLEncoder.encode(keyword,"utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ManagApplication.getApp().getshoyeChanpinFun(SxSearchActivity.this, "/appPerson/mySxjobListfromKeyWord", paramsXjhList, new AndroidCallBack.HttpCallback() {
			
			@Override
			public void onBack(String json) {
				try {
					
					// The clear runs inside the callback, so old results stay visible until the
					// page-0 response arrives.
					if (pageIndex == 0) {
						sxjoblistgroupinlistcompanylist.clear();
					}
					JSONObject jsonAll = new JSONObject(json);
					// The response must hold an array under "object"; if it doesn't, JSONException
					// goes to the catch block, and rows added before the failure stay in the list.
					JSONArray jsonArray = jsonAll.getJSONArray("object");

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject jsonObjectItem = jsonArray
								.getJSONObject(i);

						sxjoblistgroupinlistcompanylist
								.add(joblistwithouti(jsonObjectItem));

					}
					
					adapter.notifyDataSetChanged();
					// After a later page, the list scrolls one row past its current first visible
					// row, 1 pixel from the top.
					if (pageIndex != 0) {
						lv.setSelectionFromTop(lv.getFirstVisiblePosition() + 1, 1);
					}
					
					removeProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SxSearchActivity.this, "数据加载失败",
							Toast.LENGTH_SHORT).show();
					removeProgressDialog();
				}
			}

			@Override
			public void onError(String msg) {
				Toast.makeText(SxSearchActivity.this, msg, Toast.LENGTH_SHORT).show();
				// Undoes the step made by load-more so the next attempt asks for the same page: a
				// failed move from 2 to 3 returns to 2, and page 0 stays 0.
				if (pageIndex > 0) {
					pageIndex--;
				}
				removeProgressDialog();
			}

			@Override
			public void overtime(String msg) {
				Toast.makeText(SxSearchActivity.this, "网络连接超时",
						Toast.LENGTH_SHORT).show();
				if (pageIndex > 0) {
					pageIndex--;
				}
				removeProgressDialog();
			}
		});
	
	}
	/**
	 * Flattens one JSON item into the map the adapter and jobdetailintent read. The opt calls
	 * never throw: a missing string field becomes "" and a missing applyid becomes "0". The job id
	 * is read from "id" and the place from "jobplaceread".
	 */
	public Map<String, Object> joblistwithouti(
			org.json.JSONObject jsonObjectItem) {
		String applyid = String.valueOf(jsonObjectItem.optLong("applyid")),
				applystatus = String.valueOf(jsonObjectItem.optString("applystatus")),
				companyname  = jsonObjectItem.optString("companyname"),
				jobid  = jsonObjectItem.optString("id"),
				jobname  = jsonObjectItem.optString("jobname"),
				companylogo  = jsonObjectItem.optString("companylogo"),
				applydate  = jsonObjectItem.optString("applydate"),
				companyid  = jsonObjectItem.optString("companyid"),
				jobrequired  = jsonObjectItem.optString("jobrequired"),
				jobgender  = jsonObjectItem.optString("jobgender");
				// Codes "0", "1" and "2" become display labels; any other value, including "", is
				// kept as it is.
				if(jobgender.equals("0")){
					jobgender = "不限";
				}else if(jobgender.equals("1")){
					jobgender = "男";
				}else if(jobgender.equals("2")){
					jobgender = "女";
				}
		String jobnumber = jsonObjectItem.optString("jobnumber"),
				jobcreatedate  = jsonObjectItem.optString("jobcreatedate"),
				jobplace  = jsonObjectItem.optString("jobplaceread");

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
	 * Each callback waits 1000 ms through a Handler, then sets pageIndex and sends the request;
	 * the layout's finish call happens right after the request is sent, not when the response
	 * arrives.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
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
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so Umeng analytics can measure time on this screen.
		MobclickAgent.onPause(this);
	}
}
