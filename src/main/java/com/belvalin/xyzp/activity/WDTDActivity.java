/*
 * Shows the signed-in user's own applications in four tabs, fetches each page from a server and
 * opens the matching detail screen when a row is tapped. A radio button sets selectMenu and resets
 * pageIndex to 0. Tabs "1" to "3" load through getListData and tab "4" through getListDataZph, and
 * both parse rows into the shared list that wdtdAdapter displays. A page index of 0 clears the
 * list before rows are appended, so later pages accumulate below earlier ones. Pull-to-refresh
 * resets the index, load-more advances it, and a failed request steps it back.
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
import android.widget.RadioButton;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.WDTDAdapter;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WDTDActivity extends BaseActivity {

	private PullToRefreshLayout ptrl;

	private ListView lv;
	private WDTDAdapter wdtdAdapter;
	/**
	 * Backing rows for wdtdAdapter. The same instance is cleared and refilled in place so the
	 * adapter keeps reading it. It is created in initView, so nothing may touch it before onCreate
	 * runs.
	 */
	private List<Map<String, Object>> list = null;
	/**
	 * Zero-based page sent to the server; 0 means a fresh load that replaces the list rather than
	 * appending to it.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	/**
	 * Selected tab code, "1" to "4". It picks both the endpoint queried and how a tapped row is
	 * opened.
	 */
	private String selectMenu = "1";
	/**
	 * Holds the decoded type of the row currently being parsed; each row's value is copied into
	 * its own map under "description".
	 */
	private String type = "";
	private String registrationid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_wdtd);
		initView();
		showProgressDialog("数据加载中");
		// The first load uses the default tab "1".
		getListData();
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.imageBack);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		RadioButton radio0 = (RadioButton) findViewById(R.id.radio0);
		radio0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tab resets to page 0 so the reply replaces the list instead of appending to
				// the previous tab's rows.
				selectMenu = "1";
				pageIndex = 0;
				showProgressDialog("数据加载中");
				getListData();
			}
		});
		RadioButton radio1 = (RadioButton) findViewById(R.id.radio1);
		radio1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectMenu = "2";
				pageIndex = 0;
				showProgressDialog("数据加载中");
				getListData();
			}
		});
		RadioButton radio2 = (RadioButton) findViewById(R.id.radio2);
		radio2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectMenu = "3";
				pageIndex = 0;
				showProgressDialog("数据加载中");
				getListData();
			}
		});
		RadioButton radio3 = (RadioButton) findViewById(R.id.radio3);
		radio3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectMenu = "4";
				pageIndex = 0;
				showProgressDialog("数据加载中");
				// The fourth tab uses a different endpoint and a different reply layout, so it has
				// its own loader.
				getListDataZph();
			}
		});
		ptrl = ((PullToRefreshLayout) findViewById(R.id.ref_view));
		ptrl.setOnRefreshListener(new MyListener());
		// The list must exist before the adapter is built on it, because the adapter reads this
		// same list.
		list = new ArrayList<Map<String, Object>>();
		lv = ((ListView) findViewById(R.id.resultlist));
		wdtdAdapter = new WDTDAdapter(this, list);
		lv.setAdapter(wdtdAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				String id = null;
				// Both parsers store an "id" string in every row map, so this lookup works on any
				// tab.
				id = list.get(position).get("id").toString();

				// Tab "1" routes by the job-type label stored in "description" and opens only rows
				// whose "isok" is "1". A value of "0" shows a toast, and any other value does
				// nothing.
				if ("1".equals(selectMenu)) {

					String time = list.get(position).get("time").toString();
					String jobgtype = list.get(position).get("description").toString();
					String isokString = list.get(position).get("isok").toString();
					// Keeps the first 11 characters: a 16-character time string is cut to its
					// first 11, while one of 10 or fewer characters is passed on whole.
					if (time.length() > 10) {
						StringBuffer buffer = new StringBuffer(time);
						time = buffer.delete(11, buffer.length()).toString();
					}
					if (isokString.equals("1")) {
						if (jobgtype.equals("全职")) {
							Intent intent = new Intent(WDTDActivity.this, FulltimedetailActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("publish_time", time);
							startActivity(intent);
						} else if (jobgtype.equals("实习")) {
							Intent intent = new Intent(WDTDActivity.this, PracticedetailActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("publish_time", time);
							startActivity(intent);
						} else if (jobgtype.equals("见习")) {
							Intent intent = new Intent(WDTDActivity.this, NoviciatedetailActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("publish_time", time);
							startActivity(intent);
						} else {
							// Any label other than the three above, including a raw type code that
							// was not mapped, opens this detail screen.
							Intent intent = new Intent(WDTDActivity.this, JZDetailActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("publish_time", time);
							startActivity(intent);
						}
					}
					else if(isokString.equals("0")){
					toast("此职位已失效");
				}

				} else if ("2".equals(selectMenu)) {
					startActivity(new Intent(WDTDActivity.this, XZdetailActivity.class).putExtra("id", id));
				} else if ("3".equals(selectMenu)) {
					startActivity(new Intent(WDTDActivity.this, XuanjiangDetailActivity.class).putExtra("id", id));
				} else if ("4".equals(selectMenu)) {
					// Rows from the fourth tab store "registrationid" under "id" and also carry
					// "companysource", which the fair screen receives.
					String companysource = list.get(position).get("companysource").toString();
					String isok = list.get(position).get("isok").toString();
					if (isok.equals("1")) {
						Intent intent = new Intent(WDTDActivity.this, Zph_newqiyeActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("companysource", companysource);
						startActivity(intent);
					} else {
						toast("此招聘会已失效");
					}
				}
			}
		});
	}

	/**
	 * Builds and posts the request for tabs "1" to "3", whose branches differ only in path. Any
	 * other tab value keeps the first path and sends no parameters.
	 */
	private void getListData() {
		RequestParams params = new RequestParams();
		String requestPath = "/appPerson/myDeliveryJobList";
		if ("1".equals(selectMenu)) {
			requestPath = "/appPerson/myDeliveryJobList";
			params.put("userId", ManagApplication.getUser_2().getUserId());
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
		} else if ("2".equals(selectMenu)) {
			requestPath = "/appPerson/myDeliverySjobinfoList";
			params.put("userId", ManagApplication.getUser_2().getUserId());
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
		} else if ("3".equals(selectMenu)) {
			requestPath = "/appPerson/myDeliveryPmeetingList";
			params.put("userId", ManagApplication.getUser_2().getUserId());
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
		}
		// Snapshot of the tab at send time; onBack compares it with selectMenu and drops replies
		// that arrive after the user has switched tabs.
		final String requestMenu = selectMenu;
		ManagApplication.getApp().getPost(this, requestPath, params, new AndroidCallBack.HttpCallback() {

			@Override
			public void overtime(String message) {
				toast(message);
				// Undoes the load-more increment so the failed page is requested again next time;
				// page 0 stays at 0.
				if (pageIndex > 0) {
					pageIndex--;
				}
				removeProgressDialog();

			}

			@Override
			public void onError(String error) {
				toast(error);
				if (pageIndex > 0) {
					pageIndex--;
				}
				removeProgressDialog();

			}

			@Override
			public void onBack(String json) {
				if (!requestMenu.equals(selectMenu)) {
					return;
				}
				try {
					// The list is cleared only when the reply arrives, so the old rows stay
					// visible while a fresh load is pending.
					if (pageIndex == 0) {
						list.clear();
					}
					JSONObject jsonObject = new JSONObject(json);
					// Expects {"object":{"invateList":[...]}}; a missing object or array throws
					// inside the try, and the catch below closes the progress dialog.
					JSONObject object = jsonObject.optJSONObject("object");
					JSONArray listData = object.optJSONArray("invateList");

					for (int i = 0; i < listData.length(); i++) {
						JSONObject jsonObjectItem = listData.optJSONObject(i);

						// optLong yields 0 for a missing id, so such a row gets the id "0".
						String id = String.valueOf(jsonObjectItem.optLong("id"));
						String title = jsonObjectItem.optString("title");
						String logo = jsonObjectItem.optString("logo");
						String name = jsonObjectItem.optString("name");
						String time = jsonObjectItem.optString("time");
						String status = jsonObjectItem.optString("status");
						String isok = jsonObjectItem.optString("isok");
						// Numeric type codes 1 to 4 become display labels; any other value is
						// stored unchanged.
						type = jsonObjectItem.optString("type");
						if ("1".equals(type)) {
							type = "全职";
						} else if ("2".equals(type)) {
							type = "实习";
						} else if ("3".equals(type)) {
							type = "见习";
						} else if ("4".equals(type)) {
							type = "兼职";
						}

						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", id);
						map.put("title", title);
						map.put("logo", logo);
						map.put("name", name);
						map.put("time", time);
						map.put("status", status);
						map.put("description", type);
						map.put("isok", isok);
						list.add(map);
					}
					wdtdAdapter.notifyDataSetChanged();

					toast(jsonObject.optString("msg"));
					removeProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					wdtdAdapter.notifyDataSetChanged();
					toast("数据加载失败");
					removeProgressDialog();
				}
			}

		});
	}

	/**
	 * Loads the fourth tab. The reply's "object" is the array itself, unlike the nested object
	 * that getListData reads.
	 */
	private void getListDataZph() {
		RequestParams params = new RequestParams();
		String requestPath = "/MobileTerminal/queryFieldRecruitmentIsDelivery";

		params.put("userId", ManagApplication.getUser_2().getUserId());
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);

		ManagApplication.getApp().getshoyeChanpinFun(this, requestPath, params, new AndroidCallBack.HttpCallback() {
			@Override
			public void overtime(String message) {
				toast(message);
				if (pageIndex > 0) {
					pageIndex--;
				}
				removeProgressDialog();
			}

			@Override
			public void onError(String error) {
				toast(error);
				if (pageIndex > 0) {
					pageIndex--;
				}
				removeProgressDialog();
			}

			@Override
			public void onBack(String json) {
				try {
					if (pageIndex == 0) {
						list.clear();
					}
					JSONObject jsonObject = new JSONObject(json);
					// An absent array makes listData null, so the length call below throws into
					// the catch.
					JSONArray listData = jsonObject.optJSONArray("object");

					for (int i = 0; i < listData.length(); i++) {
						JSONObject jsonObjectItem = listData.optJSONObject(i);
						String id = String.valueOf(jsonObjectItem.optLong("registrationid"));
						String title = jsonObjectItem.optString("title");
						String logo = jsonObjectItem.optString("logo");
						String name = jsonObjectItem.optString("companyname");
						String time = jsonObjectItem.optString("holdtime");
						String status = jsonObjectItem.optString("statu");
						String companysource = jsonObjectItem.optString("companysource");
						String isok = jsonObjectItem.optString("isok");

						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", id);
						map.put("title", title);
						map.put("logo", logo);
						map.put("name", name);
						map.put("time", time);
						map.put("status", status);
						// Fixed marker in place of a job type; taps on the fourth tab do not read
						// it.
						map.put("description", "zph");
						map.put("isok", isok);
						map.put("companysource", companysource);
						list.add(map);
					}
					wdtdAdapter.notifyDataSetChanged();
					toast(jsonObject.optString("msg"));
					removeProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					wdtdAdapter.notifyDataSetChanged();
					toast("数据加载失败");
					removeProgressDialog();
				}
			}
		});

	}

	/**
	 * Both callbacks wait one second on a Handler before acting. They tell the layout to finish as
	 * soon as the request is issued, not when its reply arrives.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pageIndex = 0;
					// reload only the list of the selected tab
					if ("4".equals(selectMenu)) {
						getListDataZph();
					} else {
						getListData();
					}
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
					// Advanced before the request and stepped back if it fails, so the next pull
					// asks for that page again.
					pageIndex++;
					if ("4".equals(selectMenu)) {
						getListDataZph();
					} else {
						getListData();
					}
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports resume to the analytics agent; onPause makes the matching pause call.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
