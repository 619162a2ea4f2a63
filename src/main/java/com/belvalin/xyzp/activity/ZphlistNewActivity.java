/*
 * Shows a paged, pull-to-refresh list of recruitment fairs from the server, filtered by an area
 * and a type that the user picks in separate selection screens. onCreate wires the views and
 * listeners, then getdata loads the area tree and the type list for those pickers and requests the
 * first page through getZPHTour. getZPHTour's callback shares pageIndex and MList with the refresh
 * listener and onActivityResult. Setting pageIndex to 0 makes the next response replace MList, and
 * any other value makes it append. Tapping a row opens the fair's detail screen with that row's
 * id.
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
import com.belvalin.xyzp.adapter.ZphNewInMainAdapter;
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

/**
 * 招聘会
 */
public class ZphlistNewActivity extends BaseActivity {
	private PullToRefreshLayout ptrl;
	private ListView listView;
	/**
	 * Zero-based page asked for by the next getZPHTour call. Refresh and filter changes reset it
	 * to 0, load-more raises it, and a failed request lowers it again but never below 0.
	 */
	private int pageIndex = 0;
	private int pageSize = 3;
	private String companyID = "";
	private ArrayList<XZitems> contents;
	private ListView pullListView;
	private XZListShowAdapter xlsa;
	/**
	 * Rows shown by the adapter, each a map with id, sourcelength, title, time, date and location
	 * keys. getZPHTour's callback fills it and the row click handler reads it.
	 */
	private List<Map<String, Object>> MList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zph_listnew);
		selectLeixingTV = (TextView) findViewById(R.id.zph_leixing_select);
		selectAreachoiceTV = (TextView) findViewById(R.id.zph_xq_area);

		// These lists must exist before getdata runs, because its callbacks clear and refill them
		// in place, and the pickers are handed these same lists.
		leixingList = new ArrayList<Map<String, Object>>();
		areaList = new ArrayList<Map<String, Object>>();
		MList = new ArrayList<Map<String, Object>>();
		ptrl = (PullToRefreshLayout) findViewById(R.id.zph_xq_view);
		ptrl.setOnRefreshListener(new MyListener());
		pullListView = (ListView) findViewById(R.id.zph_xq_listview);
		// The adapter holds the MList reference itself, so the callbacks only change MList and
		// then call notifyDataSetChanged.
		adater = new ZphNewInMainAdapter(this, MList);
		pullListView.setAdapter(adater);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// List positions count header views first, so the header count is subtracted to
				// get the MList index and clicks on headers are ignored; with one header, position
				// 3 opens MList.get(2).
				int size = pullListView.getHeaderViewsCount();
				if (arg2 >= size) {
					Intent intent = new Intent(ZphlistNewActivity.this,
							Zph_newActivity.class);
					intent.putExtra("zphid", MList.get(arg2 - size).get("id")
							.toString());
					intent.putExtra("mailmessage", "1");
					intent.putExtra("from", "2");
					startActivity(intent);
				}
			}
		});

		ImageView backImageView = (ImageView) findViewById(R.id.back_zphlist);
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		RelativeLayout xz_zph_selectcraea = (RelativeLayout) findViewById(R.id.xz_zph_selectarea);
		xz_zph_selectcraea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent prlIntent = new Intent();
				prlIntent.putExtra("title", "区域");
				// Passes the current area id so the picker can mark it; the picker's result comes
				// back to onActivityResult under STATE_SELECTAREA.
				prlIntent.putExtra("twoSelectId", selectAreaId);
				prlIntent.putExtra("list", areaList);
				prlIntent.setClass(ZphlistNewActivity.this,
						SelectTwoLevelActivity.class);
				startActivityForResult(prlIntent, STATE_SELECTAREA);
			}
		});

		// 选择类型
		RelativeLayout xz_zph_selectleixing = (RelativeLayout) findViewById(R.id.zph_xq_selectleixing);
		xz_zph_selectleixing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "类型");
				intent.putExtra("selectId", selectLeixingId);
				intent.putExtra("list", leixingList);
				intent.setClass(ZphlistNewActivity.this,
						SelectOneLevelActivity.class);
				startActivityForResult(intent, STATE_SELECTLEIXING);
			}
		});

		// Starts the picker-data requests and the first page load.
		getdata();

	}

	/**
	 * Both handlers wait 2000 ms on a main-thread Handler before requesting; the finish call on
	 * the layout comes right after getZPHTour returns, not from its callback.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pageIndex = 0;
					getZPHTour();
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The page advances before the response is known; a failed request steps it
					// back again.
					pageIndex++;
					getZPHTour();
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}

	/**
	 * Request codes that tell the two picker results apart in onActivityResult; the literals 01
	 * and 02 are octal but equal 1 and 2.
	 */
	private static final int STATE_SELECTLEIXING = 01;
	private static final int STATE_SELECTAREA = 02;
	private TextView selectLeixingTV = null;
	private ZphNewInMainAdapter adater;

	private ArrayList<Map<String, Object>> leixingList = null;
	private String selectLeixingId = "";
	private ArrayList<Map<String, Object>> areaList = null;
	private String selectAreaId = "";
	private TextView selectAreachoiceTV = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The area id is always replaced from the result, but the label changes only when a
		// non-empty name comes back; resetting pageIndex to 0 makes the filtered response replace
		// the whole list.
		if (resultCode == RESULT_OK
				&& requestCode == STATE_SELECTAREA) {
			selectAreaId = data.getStringExtra("twoSelectId");
			String selectName = data.getStringExtra("selectName");
			if (selectName != null && !"".equals(selectName)) {
				selectAreachoiceTV.setText(selectName);
			}
			pageIndex = 0;
			getZPHTour();

		}
		if (resultCode == RESULT_OK
				&& requestCode == STATE_SELECTLEIXING) {
			selectLeixingId = data.getStringExtra("selectId");
			String selectName = data.getStringExtra("selectName");
			if (selectName != null && !"".equals(selectName)) {
				selectLeixingTV.setText(selectName);
			}
			pageIndex = 0;
			getZPHTour();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends three requests: the area tree, the fair types and the first list page. The progress
	 * dialog shown here is dismissed only by the area request's callbacks.
	 */
	private void getdata() {
        showProgressDialog("数据加载中");
		RequestParams paramsPrl = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(ZphlistNewActivity.this,
				"/MobileTerminal/getCityAreaData", paramsPrl,
				new AndroidCallBack.HttpCallback() {

					@Override
					public void onBack(String json) {
						try {
							// Clearing first means a response that fails partway leaves only the
							// entries parsed before the failure.
							areaList.clear();
							JSONObject jsonObject = new JSONObject(json);
							JSONObject jsonObjectData = jsonObject
									.getJSONObject("object");
							// Expected shape is object.codetable[], each entry with codetable1
							// {pid, pname} and codetablelist2[] of {codetable2 {pid, pname}}. Each
							// entry becomes a map of id, name and a data list of id/name maps, the
							// two-level form passed to SelectTwoLevelActivity.
							JSONArray jsonArrayData = jsonObjectData
									.getJSONArray("codetable");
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
									twolist.add(twomap);
								}
								map.put("data", twolist);
								areaList.add(map);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
                            // In finally so the dialog closes even when parsing throws.
                            removeProgressDialog();
						}
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(ZphlistNewActivity.this, msg,
								Toast.LENGTH_SHORT).show();
                        removeProgressDialog();
					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(ZphlistNewActivity.this, "网络连接超时",
								Toast.LENGTH_SHORT).show();
                        removeProgressDialog();
					}
				});

		RequestParams paramsCompanyProperty = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(
				ZphlistNewActivity.this,
				"/MobileTerminal/getFieldRecruitmentTypeData",
				paramsCompanyProperty, new AndroidCallBack.HttpCallback() {

					@Override
					public void onBack(String json) {
						try {
							leixingList.clear();
							JSONObject jsonObject = new JSONObject(json);
							// Types arrive as a flat object[] of {id, name}, the one-level form
							// passed to SelectOneLevelActivity.
							JSONArray jsonArray = jsonObject
									.getJSONArray("object");
							for (int i = 0; i < jsonArray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonObjectItem = jsonArray
										.getJSONObject(i);
								String id = jsonObjectItem.optString("id");
								String name = jsonObjectItem.optString("name");
								map.put("id", id);
								map.put("name", name);
								leixingList.add(map);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(String msg) {
						Toast.makeText(ZphlistNewActivity.this, "错误",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(ZphlistNewActivity.this, "网络连接超时",
								Toast.LENGTH_SHORT).show();
					}
				});

		// The first page is requested with both filters still empty.
		getZPHTour();

	}

	/**
	 * Requests page pageIndex with a page size of 7 and the current area and type ids. The
	 * callback reads pageIndex when the response arrives, not as it was when the request was sent.
	 */
	public void getZPHTour() {
		RequestParams params = new RequestParams();
		params.put("pageIndex", pageIndex);
		params.put("pageSize", 7);
		params.put("area", selectAreaId);
		params.put("zphtype", selectLeixingId);
		ManagApplication.getApp().getshoyeChanpinFun(ZphlistNewActivity.this,
				"/MobileTerminal/queryFieldRecruitmentList", params,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						try {
							// Only a first-page response clears the list, so later pages append
							// below earlier ones.
							if (pageIndex == 0) {
								MList.clear();
							}
							JSONObject jsonObject = new JSONObject(json);
							JSONArray jsonArray = jsonObject
									.getJSONArray("object");
							for (int i = 0; i < jsonArray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("id", jsonArray.getJSONObject(i).optString("fieldrecruitmentid"));
								// sourcelength is the source length plus 2 for the brackets. For
								// source "ABC" the title becomes "[ABC]" followed by the title,
								// and sourcelength is "5". An empty source gives "0" and an
								// unprefixed title.
								int ii=jsonArray.getJSONObject(i).optString("source").length();
								map.put("sourcelength", (ii==0?0:ii+2)+"");
								if(ii!=0){
								map.put("title",
										"["+jsonArray.getJSONObject(i).optString("source")
										+"]"+ jsonArray.getJSONObject(i)
												.optString("title"));
								}else{
									map.put("title", jsonArray
											.getJSONObject(i)
											.optString("title"));
								}
								String begintime =jsonArray.getJSONObject(i).optString("holdbegintime");
								String endtimeString=jsonArray.getJSONObject(i).optString("holdendtime");
								// The time value joins the begin and end times into one display
								// string, while date keeps the raw begin time.
								map.put("time", "举办时间:"+begintime+"至"+endtimeString);
								map.put("date", begintime);
								map.put("location", jsonArray
										.getJSONObject(i)
										.optString("address"));
								MList.add(map);
							}
						} catch (Exception e) {
							// keep whatever was parsed before the failure
						} finally {
							// In finally so rows parsed before any exception still reach the
							// screen.
							adater.notifyDataSetChanged();
						}
					}

					@Override
					public void onError(String msg) {
						// Undoes the load-more increment so the next load-more asks for the same
						// page again; a failed first page stays at 0.
						if (pageIndex > 0) {
							pageIndex--;
						}
						Toast.makeText(ZphlistNewActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void overtime(String msg) {
						if (pageIndex > 0) {
							pageIndex--;
						}
						Toast.makeText(ZphlistNewActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}

				});
	}
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent needs matching onResume and onPause calls to time each screen visit for
		// Umeng analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
