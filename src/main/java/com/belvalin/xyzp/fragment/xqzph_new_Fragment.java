/*
 * Shows a paged list of job fairs that the user can filter by area and by fair type, with
 * pull-to-refresh and load-more. When the view is created, the fragment fetches the two-level area
 * tree and the flat type list. These fill the lists handed to the chooser activities, and the
 * first page of fairs is loaded. A chooser result comes back through onActivityResult, which
 * stores the chosen id, updates its label, resets pageIndex to 0 and reloads through getZPHTour.
 * That method's callback appends rows to MList, the list the adapter reads; on a failed request it
 * steps pageIndex back.
 */
package com.belvalin.xyzp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.activity.SelectOneLevelActivity;
import com.belvalin.xyzp.activity.SelectTwoLevelActivity;
import com.belvalin.xyzp.activity.Zph_newActivity;
import com.belvalin.xyzp.adapter.XZListShowAdapter;
import com.belvalin.xyzp.adapter.ZphAdapter;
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

/**
 * 
 * @ClassName xqzph_new_Fragment
 * @description 招聘会的区县
 */
public class xqzph_new_Fragment extends Fragment{
	public xqzph_new_Fragment(){
	}
	
	private ListView listView;
	private ArrayList<XZitems> contents;
	private XZListShowAdapter xlsa;
	
	private PullToRefreshLayout ptrl;
	private ListView pullListView;
	private ZphAdapter adater;
	/**
	 * Request codes passed to startActivityForResult, so onActivityResult can tell the area
	 * chooser from the type chooser.
	 */
	private static final int STATE_SELECTLEIXING=1;
	private static final int STATE_SELECTAREA=2;
	/**
	 * Zero-based page sent to the server: set to 0 on refresh or a filter change, raised by
	 * load-more, and lowered again when that request fails.
	 */
	private int pageIndex=0;
	private int pageSize=3;
	private String companyID = "";
	/**
	 * The same list instance is held by the adapter, so it is only cleared and appended to in
	 * place, never reassigned after onCreateView.
	 */
	private List<Map<String,Object>> MList = null;
	// 招聘会的类型数组
	private ArrayList<Map<String, Object>> leixingList = null;
	// 记录选择类型以返回是否选择
	private String selectLeixingId = "";
	// 地区
	private ArrayList<Map<String, Object>> areaList = null;
	// 记录选择地区以返回是否选择
	private String selectAreaId = "";
	// 显示选择招聘会类型的ui
	private TextView selectLeixingTV = null;
	// 显示选择区域的ui
	private TextView selectAreachoiceTV = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zph_xq, null);
		selectLeixingTV = (TextView)view.findViewById(R.id.zph_leixing_select);
		selectAreachoiceTV = (TextView)view.findViewById(R.id.zph_xq_area);
		
		// The lists are created before getdata runs, because its callbacks clear and fill them and
		// the adapter is built on MList.
		leixingList = new ArrayList<Map<String, Object>>();

		areaList = new ArrayList<Map<String, Object>>();
		MList = new ArrayList<Map<String, Object>>();
		ptrl = (PullToRefreshLayout) view.findViewById(R.id.zph_xq_view);
		ptrl.setOnRefreshListener(new MyListener());
		pullListView = (ListView) view.findViewById(R.id.zph_xq_listview);
		adater = new ZphAdapter(getActivity(), MList);
		pullListView.setAdapter(adater);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The click position counts any header views, so it is shifted back before
				// indexing MList; with one header, position 1 maps to MList index 0.
				int size = pullListView.getHeaderViewsCount();
				if (arg2 >= size) {
					Intent intent = new Intent(getActivity(),
							Zph_newActivity.class);
					intent.putExtra("zphid", MList.get(arg2 - size).get("id").toString());
					intent.putExtra("mailmessage", "1");
					intent.putExtra("from", "2");
					startActivity(intent);
				}
			}
		});
		
		
		

		RelativeLayout xz_zph_selectcraea = (RelativeLayout) view
				.findViewById(R.id.xz_zph_selectarea);
		xz_zph_selectcraea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent prlIntent = new Intent();
				prlIntent.putExtra("title", "区域");
				// Passes the current selection and the area tree loaded by getdata; if that
				// request has not answered yet, the chooser receives an empty list.
				prlIntent.putExtra("twoSelectId", selectAreaId);
				prlIntent.putExtra("list", areaList);
				prlIntent.setClass(getActivity(), SelectTwoLevelActivity.class);
				startActivityForResult(prlIntent, STATE_SELECTAREA);
			}
			
			
		});
		RelativeLayout xz_zph_selectleixing = (RelativeLayout) view.findViewById(R.id.zph_xq_selectleixing);
		xz_zph_selectleixing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("title", "类型");
				intent.putExtra("selectId", selectLeixingId);
				intent.putExtra("list", leixingList);
				intent.setClass(getActivity(), SelectOneLevelActivity.class);
				startActivityForResult(intent, STATE_SELECTLEIXING);
			
			}
		});
		getdata();
		return view;
	}

	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK counts, so a chooser closed with back leaves the filters and list
		// unchanged.
		if(resultCode == Activity.RESULT_OK && requestCode == STATE_SELECTAREA){
			selectAreaId = data.getStringExtra("twoSelectId");
			String selectName = data.getStringExtra("selectName");
			// The label changes only when a non-empty name comes back; otherwise it keeps its
			// previous text while the id is still replaced.
			if (selectName != null && !"".equals(selectName)) {
				selectAreachoiceTV.setText(selectName);
				
			}
			// 请求数据
			pageIndex = 0;
			getZPHTour();
		}
		if(resultCode == Activity.RESULT_OK && requestCode == STATE_SELECTLEIXING){
			selectLeixingId = data.getStringExtra("selectId");
			String selectName = data.getStringExtra("selectName");
			if (selectName != null && !"".equals(selectName)) {
				selectLeixingTV.setText(selectName);
			}
			// 请求数据
			pageIndex = 0;
			getZPHTour();
		}
		
		
		super.onActivityResult(requestCode, resultCode, data);
	}




	/**
	 * Sends the area, type and first-page requests one after another without waiting, so their
	 * replies may arrive in any order.
	 */
	private void getdata() {

		RequestParams paramsPrl = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(getActivity(), "/MobileTerminal/getCityAreaData",
				paramsPrl, new AndroidCallBack.HttpCallback() {

					public void onBack(String json) {
						try {
							// Cleared before parsing so a repeat call does not duplicate entries;
							// a parse error part-way through leaves the list holding only the
							// groups read so far.
							areaList.clear();
							JSONObject jsonObject = new JSONObject(json);
							// Expects object.codetable as an array whose items hold codetable1
							// (pid, pname) and codetablelist2; each item of codetablelist2 wraps
							// codetable2 with the same fields.
							JSONObject jsonObjectData = jsonObject.getJSONObject("object");
							JSONArray jsonArrayData= jsonObjectData.getJSONArray("codetable");
							Map<String, Object> map;
							for (int i = 0; i < jsonArrayData.length(); i++) {
								map = new HashMap<String, Object>();
								JSONObject jsonObjectItem = jsonArrayData.getJSONObject(i);
								JSONObject joitem = jsonObjectItem.getJSONObject("codetable1");
								String id = joitem.optString("pid");
								String name = joitem.optString("pname");
								
								map.put("id", id);
								map.put("name", name);
								List<Map<String,Object>> twolist = new ArrayList<Map<String,Object>>();
								JSONArray twoJSONArray = jsonObjectItem.getJSONArray("codetablelist2");
								for(int ii = 0;ii<twoJSONArray.length();ii++){
									Map<String, Object> twomap = new HashMap<String, Object>();
									JSONObject twoJsonObjectItem = twoJSONArray.getJSONObject(ii);
									JSONObject twojoitem = twoJsonObjectItem.getJSONObject("codetable2");
									String twoid = twojoitem.optString("pid");
									String twoname = twojoitem.optString("pname");
									twomap.put("id", twoid);
									twomap.put("name", twoname);
									twolist.add(twomap);
								}
								// Each top-level map carries id, name and, under data, its list of
								// child maps with id and name.
								map.put("data", twolist);
								
								areaList.add(map);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onError(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						}
					}

					public void overtime(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
						}
					}

				});
		
		RequestParams paramsCompanyProperty = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(getActivity(), "/MobileTerminal/getFieldRecruitmentTypeData",
				paramsCompanyProperty, new AndroidCallBack.HttpCallback() {

					public void onBack(String json) {
						try {
							leixingList.clear();
							JSONObject jsonObject = new JSONObject(json);
							JSONArray jsonArray = jsonObject.getJSONArray("object");
							Map<String, Object> map;
							
							for (int i = 0; i < jsonArray.length(); i++) {
								map = new HashMap<String, Object>();
								JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
								// The id is read as a number and turned into text, so a missing id
								// becomes "0" rather than an empty string.
								String id = String.valueOf(jsonObjectItem.optLong("id"));
								String name = jsonObjectItem.optString("name");
								
								map.put("id", id);
								map.put("name", name);
								leixingList.add(map);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onError(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
						}
					}

					public void overtime(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
						}
					}

				});
		getZPHTour();
	}

	public void getZPHTour() {
		RequestParams params = new RequestParams();
		params.put("pageIndex", pageIndex);
		params.put("pageSize", 3);
		// Both filter ids are Base64-encoded before sending, including while no filter has been
		// chosen.
		params.put("area", Base64Util.encodeString(selectAreaId));
		params.put("zphtype", Base64Util.encodeString(selectLeixingId));
		params.put("userId", ManagApplication.getUser_2().getUserId());
		
		ManagApplication.getApp().getshoyeChanpinFun(getActivity(), "/appPerson/zphlist", params, new AndroidCallBack.HttpCallback() {
			public void onBack(String json) {

				try {
					// MList is cleared here, when the reply arrives, so on a refresh the old rows
					// stay visible until new data comes in.
					if (pageIndex == 0) {
						MList.clear();
					}
					JSONObject jsonObject = new JSONObject(json);
					JSONArray jsonArray = jsonObject.getJSONArray("object");

					Map<String, Object> map;
					for (int i = 0; i < jsonArray.length(); i++) {
						map = new HashMap<String, Object>();
						map.put("id", jsonArray.getJSONObject(i).optString("fieldrecruitmentid"));
						map.put("title", jsonArray.getJSONObject(i).optString("title"));
						String begintime =jsonArray.getJSONObject(i).optString("jbbegintime");
						String endtimeString=jsonArray.getJSONObject(i).optString("jbendtime");
						// For begin A and end B this gives "举办时间:A至B"; missing fields become empty
						// text through optString.
						String time = "举办时间:" + begintime + "至" + endtimeString;
						map.put("time", time);
						map.put("location", jsonArray.getJSONObject(i).optString("address"));
						MList.add(map);
					}
				} catch (Exception e) {
					// 解析失败时保留已加载的列表
				} finally {
					// Runs on success and on a parse failure alike, so the list view always
					// reflects what MList holds.
					adater.notifyDataSetChanged();
				}

			}

			public void onError(String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
				// Undoes the increment made by onLoadMore, so the next load-more asks for the same
				// page again. If page 2 fails, pageIndex returns to 1 and the next load-more
				// requests 2. At page 0 it stays 0.
				if (pageIndex > 0) {
					pageIndex--;
				}
			}

			public void overtime(String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
				if (pageIndex > 0) {
					pageIndex--;
				}
			}
		});
	}

	/**
	 * Both gestures wait 2000 ms through a Handler before sending the request. The layout's finish
	 * call follows right after the request is sent, not after the reply arrives.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Refresh always restarts at the first page, whatever was loaded before.
					pageIndex = 0;
					getZPHTour();
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Raised before the request is sent; the error and timeout callbacks lower it
					// again.
					pageIndex++;
					getZPHTour();
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	
}
