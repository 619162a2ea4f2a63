/*
 * Shows a paged list of entries (title, a begin–end time range and an address) that can be
 * filtered by a two-level area and a one-level type. On start it requests the area options, the
 * type options and the first page of entries. Each filter is picked in a separate activity started
 * for a result. When a choice comes back, the chosen id is stored, pageIndex is reset to 0 and the
 * list is reloaded. getZPHTour fills MList, the list the adapter shows: page 0 replaces its
 * contents and later pages are appended. Pull-down refresh and pull-up load-more move pageIndex,
 * and a failed request moves it back. Tapping an entry opens a detail screen with that entry's id.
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
import com.belvalin.xyzp.adapter.ZphAdapter;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.fragment.XZitems;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Base64Util;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XqzphActivity extends BaseActivity {

	private ListView listView;
	private ArrayList<XZitems> contents;
	private XZListShowAdapter xlsa;
	private ZphAdapter adater;
	/**
	 * Zero-based page that getZPHTour requests next. At 0 the response replaces MList, and above 0
	 * it appends. Load-more raises it before the request, and onError or overtime lowers it again,
	 * never below 0.
	 */
	private int pageIndex = 0;
	private int pageSize = 3;
	private String companyID = "";
	/**
	 * The same list object is handed to ZphAdapter. It is only cleared and refilled in place, so
	 * notifyDataSetChanged sees the new rows; assigning a new list here would leave the adapter
	 * showing the old one.
	 */
	private List<Map<String, Object>> MList = null;
	private PullToRefreshLayout ptrl;
	private ListView pullListView;
	/**
	 * 选择类型的请求码
	 */
	private static final int STATE_SELECTLEIXING = 0x01;
	/**
	 * 选择区域的请求码
	 */
	private static final int STATE_SELECTAREA = 0x02;
	
	/**
	 * Each entry holds "id" and "name" strings from the type request. The whole list goes to the
	 * picker as the "list" extra.
	 */
	private ArrayList<Map<String,Object>> leixingList = null;
	/**
	 * 已选类型ID
	 */
	private String selectLeixingId = "";
	
	/**
	 * Each entry holds "id", "name" and "data". "data" is the second-level list of id/name maps
	 * under that area.
	 */
	private ArrayList<Map<String,Object>> areaList = null;
	/**
	 * Empty until an area is chosen. It is still Base64-encoded and sent with every list request.
	 */
	private String selectAreaId = "";
	
	private TextView selectLeixingTV = null;
	private TextView selectAreachoiceTV = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zph_listnew);
		selectLeixingTV = (TextView) findViewById(R.id.zph_leixing_select);
		selectAreachoiceTV = (TextView) findViewById(R.id.zph_xq_area);
		
		leixingList =  new ArrayList<Map<String,Object>>();
		areaList =  new ArrayList<Map<String,Object>>();
		
		MList = new ArrayList<Map<String, Object>>();
		ptrl = (PullToRefreshLayout) findViewById(R.id.zph_xq_view);
		// 设置下拉刷新下拉加载的监听器
		ptrl.setOnRefreshListener(new MyListener());

		pullListView = (ListView) findViewById(R.id.zph_xq_listview);
		adater = new ZphAdapter(XqzphActivity.this, MList);
		pullListView.setAdapter(adater);

		// listview的item点击事件
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position counts header views, so headers are subtracted to index
				// MList. For example, with 1 header, position 3 maps to MList index 2. Taps on
				// header rows (position below the count) do nothing.
				int size = pullListView.getHeaderViewsCount();
				if (arg2 >= size) {
					Intent intent = new Intent(
							XqzphActivity.this,
							com.belvalin.xyzp.activity.Zph_newActivity.class);
					String id = MList.get(arg2 - size).get("id").toString();
					String name = MList.get(arg2).get("id")
							.toString();
					// The detail screen gets the entry id as "zphid" plus two fixed string flags.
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
		//选择区域
		RelativeLayout xz_zph_selectcraea = (RelativeLayout) findViewById(R.id.xz_zph_selectarea);
		xz_zph_selectcraea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the current area id and the area list as they are at tap time. If the
				// area request has not returned yet, the picker gets an empty list. The answer
				// arrives in onActivityResult under STATE_SELECTAREA.
				Intent prlIntent = new Intent();
				prlIntent.putExtra("title", "区域");
				prlIntent.putExtra("twoSelectId", selectAreaId);
				prlIntent.putExtra("list", areaList);
				prlIntent.setClass(XqzphActivity.this, SelectTwoLevelActivity.class);
				startActivityForResult(prlIntent, STATE_SELECTAREA);
			}
		});
		//选择类型
		RelativeLayout xz_zph_selectleixing = (RelativeLayout) findViewById(R.id.zph_xq_selectleixing);
		xz_zph_selectleixing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same pattern for the type picker, answered under STATE_SELECTLEIXING.
				Intent intent = new Intent();
				intent.putExtra("title", "类型");
				intent.putExtra("selectId", selectLeixingId);
				intent.putExtra("list", leixingList);
				intent.setClass(XqzphActivity.this, SelectOneLevelActivity.class);
				startActivityForResult(intent, STATE_SELECTLEIXING);
			}
		});
		// 请求信息数据
		getdata();
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode, Intent data){
		// Only RESULT_OK is handled, so a cancelled picker leaves the filter and the list as they
		// were.
		if(resultCode == RESULT_OK	&& requestCode == STATE_SELECTAREA)
		{
			// 已选区域
			selectAreaId = data.getStringExtra("twoSelectId");
			String selectName = data.getStringExtra("selectName");
			// 显示
			if(!(selectName==null || "".equals(selectName)))
			{
				selectAreachoiceTV.setText(selectName);
			}
			// Resetting to page 0 makes the next response replace the list instead of appending
			// filtered rows to unfiltered ones.
			pageIndex = 0;
			// 请求信息数据
			getZPHTour();
		}
		if(resultCode == RESULT_OK	&& requestCode == STATE_SELECTLEIXING)
		{
			// 已选类型
			selectLeixingId = data.getStringExtra("selectId");
			String selectName = data.getStringExtra("selectName");

			// 显示
			if(!(selectName==null || "".equals(selectName)))
			{
				selectLeixingTV.setText(selectName);
			
			}
			pageIndex = 0;
			// 请求信息数据
			getZPHTour();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sends three requests one after another without waiting; their callbacks can run in any
	 * order. Only the list request changes what is shown right away; the two option lists are read
	 * when a picker is opened.
	 */
	private void getdata() {
		//获取区域数据
		RequestParams paramsPrl = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(this,
				"/MobileTerminal/getCityAreaData",paramsPrl, new AndroidCallBack.HttpCallback() {

					@Override
					public void onBack(String json) {
						try {
							
							// Cleared first so repeated calls do not duplicate entries. A parse
							// error partway through leaves only the items read before it.
							areaList.clear();

							JSONObject jsonObject = new JSONObject(json);
							JSONObject jsonObjectData = jsonObject
									.getJSONObject("object");

							JSONArray jsonArrayData = jsonObjectData
									.getJSONArray("codetable");

							// Expects object.codetable to be an array. Each item has codetable1
							// (pid, pname) and codetablelist2, an array whose items each hold
							// codetable2 (pid, pname).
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

								// 下一级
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
									String twoname = twojoitem.optString("pname");

									twomap.put("id", twoid);
									twomap.put("name", twoname);

									twolist.add(twomap);
								}
								map.put("data", twolist);

								areaList.add(map);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(XqzphActivity.this,
								msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void overtime(String msg) {
						// 网络连接超时
						Toast.makeText(XqzphActivity.this,
								"网络连接超时", Toast.LENGTH_SHORT).show();
					}
				});
	
		//获取类型数据
		RequestParams paramsCompanyProperty = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(this,
				"/MobileTerminal/getFieldRecruitmentTypeData",paramsCompanyProperty, new AndroidCallBack.HttpCallback() {

					@Override
					public void onBack(String json) {
						try {
							leixingList.clear();

							JSONObject jsonObject = new JSONObject(json);
							JSONArray jsonArrayData = jsonObject
									.getJSONArray("object");

							for (int i = 0; i < jsonArrayData.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();

								JSONObject jsonObjectItem = jsonArrayData
										.getJSONObject(i);
								// optLong gives 0 when "id" is missing, so that entry's id becomes
								// "0".
								String id = String.valueOf(jsonObjectItem
										.optLong("id"));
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
						Toast.makeText(XqzphActivity.this, "错误", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(XqzphActivity.this, "网络连接超时",
								Toast.LENGTH_SHORT).show();
					}
				});
		// 信息
		getZPHTour();
	}

	public void getZPHTour() {
		RequestParams params = new RequestParams();
		// Each request asks for 7 rows for the current pageIndex.
		params.put("pageIndex", pageIndex);// 当前页数
		params.put("pageSize", 7);// 每页显示的条数
		// Both filter ids are Base64-encoded before sending, empty or not.
		params.put("area", Base64Util.encodeString(selectAreaId));
		params.put("zphtype",  Base64Util.encodeString(selectLeixingId));
		params.put("userId", ManagApplication.getUser_2().getUserId());
		ManagApplication.getApp().getshoyeChanpinFun(this,
				"/appPerson/zphlist", params, new AndroidCallBack.HttpCallback() {

					@Override
					public void onBack(String json) {
						try {
							// The clear happens when the response arrives, so old rows stay
							// visible while a reload is in flight.
							if (pageIndex == 0) {
								MList.clear();
							}
							JSONObject jsonObject = new JSONObject(json);
							JSONArray jsonArray = jsonObject
									.getJSONArray("object");

							for (int i = 0; i < jsonArray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("id", jsonArray.getJSONObject(i)
										.optString("id"));
								map.put("title", jsonArray.getJSONObject(i)
										.optString("title"));
								
								String begintime = jsonArray.getJSONObject(i)
										.optString("jbbegintime");
								String endtimeString = jsonArray.getJSONObject(i)
										.optString("jbendtime");
								// Begin and end times are joined into one display string under
								// "time".
								map.put("time", "举办时间:" + begintime +"至" + endtimeString);
								map.put("location", jsonArray.getJSONObject(i)
										.optString("address"));
								MList.add(map);
							}
						} catch (Exception e) {
							// 解析失败时仍在 finally 中刷新列表
						} finally {
							// Runs in finally so the adapter is told even when parsing throws. For
							// example, a page-0 response that fails after the clear shows an empty
							// list.
							adater.notifyDataSetChanged();
						}

					}

					@Override
					public void onError(String msg) {
						Toast.makeText(XqzphActivity.this, msg,
								Toast.LENGTH_SHORT).show();
						// Undoes the load-more increment, so the next load-more asks for the same
						// page again. For example, at page 2, load-more sets 3, the error sets 2,
						// and the next pull retries 3.
						if (pageIndex > 0) {
							pageIndex--;
						}
					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(XqzphActivity.this, msg, Toast.LENGTH_SHORT)
								.show();
						if (pageIndex > 0) {
							pageIndex--;
						}
					}
				});
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pageIndex = 0;
					getZPHTour();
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
					// 千万别忘了告诉控件加载完毕了哦！
					pageIndex++;
					getZPHTour();
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}
	 @Override  
	   public void onResume() {  
		    super.onResume();  
		    // Analytics session tracking, paired with MobclickAgent.onPause in onPause.
		    MobclickAgent.onResume(this);  
		}

	 @Override  
	  	public void onPause() {  
		     super.onPause();  
		 	MobclickAgent.onPause(this);  
		}
}
