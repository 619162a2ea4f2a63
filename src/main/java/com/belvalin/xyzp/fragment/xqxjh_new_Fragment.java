/*
 * Shows a paged list of campus talks for one school, filterable by a three-level major and by
 * company nature, and opens a talk's detail page on tap. getdata fetches both filter tables and
 * the first page. Tapping a filter row starts a picker with the current selection and the cached
 * table. onActivityResult stores the returned ids, updates the label and reloads from page 0.
 * getListData sends the page, both filters and the school, then replaces or appends to contents,
 * which the adapter shares. Refresh and load-more reload after one second, and a failed page
 * request steps the counter back.
 */
package com.belvalin.xyzp.fragment;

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
import com.belvalin.xyzp.activity.SelectThreeLevelActivity;
import com.belvalin.xyzp.activity.XuanjiangDetailActivity;
import com.belvalin.xyzp.adapter.ListShowAdapter;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class xqxjh_new_Fragment extends Fragment {
	private PullToRefreshLayout ptrl;
	private ListShowAdapter lsa;
	private ListView lv;
	/**
	 * These are the request codes passed to startActivityForResult, so that onActivityResult can
	 * tell which picker returned.
	 */
	private static final int STATE_SELECTZYSJ = 1;//专业
	private static final int STATE_SELECTCOMPANYPROPERTY = 2;//公司性质,单选
	
	private ArrayList<ResultItemContents> contents = null;
	
	/**
	 * Tree filled by getdata. Every map holds id and name, and the upper two levels also hold a
	 * data list of child maps of the same shape.
	 */
	private ArrayList<Map<String, Object>> prlList = null;// 所有的专业数据
	/**
	 * selectPrlId, oneSelectId and twoSelectId hold the chosen ids for levels one, two and three.
	 * An empty string means nothing is chosen at that level.
	 */
	private String selectPrlId = "";// 记录选中的专业Id
	private String twoSelectId = "";//记录专业2级id
	private String oneSelectId = "";//记录专业1级id
	
	private ArrayList<Map<String, Object>> companypropertyList = null;//公司性质
	private String selectCompanypropertyId = "";//公司性质选中的id
	
	private TextView selectSchoolTV = null;//专业
	private TextView selectCompanychoiceTV = null;//公司性质
	
	private int pageIndex = 0;
	/**
	 * Seven rows are requested per page, and pageIndex counts pages from 0.
	 */
	private int pageSize = 7;
	private String schoolId = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.xz_xqxjh_new, null);

		selectSchoolTV = (TextView) v.findViewById(R.id.school);
		selectCompanychoiceTV  = (TextView) v.findViewById(R.id.companychoice);
		
	
		prlList = new ArrayList<Map<String, Object>>();//专业
		companypropertyList = new ArrayList<Map<String, Object>>();//公司性质
		
		
		// Requires an arguments Bundle holding schoolId, because a null Bundle makes this line
		// throw.
		schoolId=getArguments().getString("schoolId");

		
		/**
		 * ref_view 下拉刷新 上拉加载的整体布局
		 */
		ptrl = (PullToRefreshLayout)  v.findViewById(R.id.ref_view);
		ptrl.setOnRefreshListener(new MyListener());
		/**
		 * resultlist 宣讲会列表
		 */
		lv = (ListView) v.findViewById(R.id.resultlist);
		
		initList();
		
		contents = new ArrayList<ResultItemContents>();

		lsa = new ListShowAdapter(getActivity(),contents);
		lv.setAdapter(lsa);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					String idValue  = contents.get(position).getId();
				startActivity(new Intent(getActivity(),XuanjiangDetailActivity.class).putExtra("id", idValue));
			}
		});
		RelativeLayout xz_xjh_selectschool = (RelativeLayout)v.findViewById(R.id.xz_xjh_selectschool);//选择专业
		xz_xjh_selectschool.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				
				Intent prlIntent = new Intent();
				// The three level ids go out under the picker's keys oneSelectId, twoSelectId and
				// threeSelectId. onActivityResult reads them back under the same keys, so both
				// sides must stay in step.
				prlIntent.putExtra("title", "专业");
				prlIntent.putExtra("oneSelectId", selectPrlId);
				prlIntent.putExtra("twoSelectId", oneSelectId);
				prlIntent.putExtra("threeSelectId", twoSelectId);
				// prlList may still be empty here if the major table has not arrived yet, because
				// the tap does not wait for that request.
				prlIntent.putExtra("list", prlList);
				prlIntent.setClass(getActivity(), SelectThreeLevelActivity.class);
				startActivityForResult(prlIntent, STATE_SELECTZYSJ);
			}
		});
		
		RelativeLayout xz_xjh_selectcompanyproperty = (RelativeLayout)v.findViewById(R.id.xz_xjh_selectcompanyproperty);//公司性质
		xz_xjh_selectcompanyproperty.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.putExtra("title", "公司性质");
				intent.putExtra("selectId", selectCompanypropertyId);
				intent.putExtra("list", companypropertyList);
				intent.setClass(getActivity(), SelectOneLevelActivity.class);
				startActivityForResult(intent, STATE_SELECTCOMPANYPROPERTY);
			}
		});
		getdata();
		return v;
	}
	
	/**
	 * 下拉刷新 以及 上拉加载的监听
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作 
			new Handler() {
				@Override

				public void handleMessage(Message msg) {
					// This Handler is bound to the main thread's looper, so the reset and the new
					// request run there one second after the pull.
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
					pageIndex++;
					getListData();
                   
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initList() {

	}
	
	/** 响应页面返回的事件 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both branches require RESULT_OK, so a cancelled picker leaves the filters and the list
		// unchanged. data is assumed non-null whenever the result is OK.
		if (resultCode == getActivity().RESULT_OK && requestCode == STATE_SELECTZYSJ) {
			selectPrlId = data.getStringExtra("oneSelectId");
			oneSelectId = data.getStringExtra("twoSelectId");
			twoSelectId = data.getStringExtra("threeSelectId");
			String selectPayrangeName=data.getStringExtra("selectName");
			// A missing or empty name keeps the old label, while the ids are still replaced.
			if(null!=selectPayrangeName&&!"".equals(selectPayrangeName)){
				selectSchoolTV.setText(selectPayrangeName);
			}
			// A new filter always restarts at page 0. This makes the callback replace the list
			// instead of appending filtered rows to the old ones.
			pageIndex = 0;
			getListData();
		}
		
		if (resultCode == getActivity().RESULT_OK && requestCode == STATE_SELECTCOMPANYPROPERTY) {
			selectCompanypropertyId=data.getStringExtra("selectId");
			String selectCompanypropertyName=data.getStringExtra("selectName");
			if(null!=selectCompanypropertyName&&!"".equals(selectCompanypropertyName)){
				selectCompanychoiceTV.setText(selectCompanypropertyName);
			}
			pageIndex = 0;
			getListData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getdata() {
		//专业数据
		RequestParams paramsPrl = new RequestParams();
		// The two filter requests and the first list request are sent without waiting for each
		// other, so their replies may arrive in any order.
		ManagApplication.getApp().getshoyeChanpinFun(getActivity(), "/MobileTerminal/getProfessionData", paramsPrl,
				new AndroidCallBack.HttpCallback() {

					@Override
					public void onBack(String json) {
						try {

							// Cleared before parsing so that a repeated call does not duplicate
							// entries. A parse error partway through leaves the tree partly
							// filled.
							prlList.clear();
							JSONObject jsonObject = new JSONObject(json);
							JSONObject jsonObjectData = jsonObject.getJSONObject("object");
							JSONArray jsonArrayData = jsonObjectData.getJSONArray("codetable");

							for (int i = 0; i < jsonArrayData.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonObjectItem = jsonArrayData.getJSONObject(i);
								// Level-one and level-two nodes keep pid and pname in a nested
								// codetable1 or codetable2 object. Level-three items carry pid and
								// pname directly.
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
					public void onError(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void overtime(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
						}
					}
				});
		
		//公司性质数据
		RequestParams paramsCompanyProperty = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(getActivity(), "/MobileTerminal/getCompanyNatureData", paramsCompanyProperty,
				new AndroidCallBack.HttpCallback() {

					@Override
					public void onBack(String json) {
						try {
							
							companypropertyList.clear();
							
							JSONObject jsonObject = new JSONObject(json);
							JSONObject jsonObject2 = jsonObject.getJSONObject("object");
							JSONArray jsonArray = jsonObject2.getJSONArray("codeTableData");
							for (int i = 0; i < jsonArray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonObjectItem = jsonArray.getJSONObject(i);

								// optLong yields 0 for a missing or non-numeric id, which is
								// stored as the string "0".
								String id = String.valueOf(jsonObjectItem.optLong("id"));
								String name = jsonObjectItem.optString("name");
								
								map.put("id", id);
								map.put("name", name);
								companypropertyList.add(map);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void overtime(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
						}
					}
				});
		
		// The first page is requested with pageIndex 0 and empty filters, so only the school
		// narrows it.
		getListData();
	}

	/**
	 * 获取数据  
	 */
	private void getListData() {

		RequestParams paramsXjhList = new RequestParams();
		
		paramsXjhList.put("pageIndex", pageIndex);
		paramsXjhList.put("pageSize", pageSize);
		
		// True only when all three level ids are empty. In that case an empty professional
		// parameter is sent.
		boolean idprofessionalNull = selectPrlId.equals("")&oneSelectId.equals("")&twoSelectId.equals("");
		String professional="";
		if(!idprofessionalNull){
			// The ids are joined with commas in level order even when some are empty. For example,
			// 12, 34 and an empty third id give "12,34,".
			professional=selectPrlId+","+oneSelectId+","+ twoSelectId;
		}
		paramsXjhList.put("professional", professional);
		paramsXjhList.put("companyProperty", selectCompanypropertyId);
		paramsXjhList.put("school", schoolId);

		ManagApplication.getApp().getshoyeChanpinFun(getActivity(), "/MobileTerminal/getCareerTalkList", paramsXjhList,
				new AndroidCallBack.HttpCallback() {

			@Override
			public void onBack(String json) {
				try {

					// The list is cleared inside the callback, so the old rows stay on screen
					// until a page-0 reply arrives.
					if (pageIndex == 0) {
						contents.clear();
					}
					JSONObject jsonObject = new JSONObject(json);
					JSONArray jsonArray = jsonObject.getJSONArray("object");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjectItem = jsonArray.getJSONObject(i);

				        String	id = String.valueOf(jsonObjectItem.optLong("id"));
				        String title = String.valueOf(jsonObjectItem.optString("title"));
				        String date=jsonObjectItem.optString("begindate");
				        String time=jsonObjectItem.optString("begintime");
				        // isNull catches a JSON null, which optString would otherwise turn into
				        // the text "null", and shows it as an empty address instead.
				        String address=jsonObjectItem.isNull("address")?"":jsonObjectItem.optString("address");
				        String school=jsonObjectItem.optString("schoolname");

						ResultItemContents ric = new ResultItemContents();
						ric.setId(id);
						ric.setTitle(title);
						ric.setSchool(school);
						ric.setDate(date);
						ric.setTime(time);
						ric.setAddress(address);

						contents.add(ric);

					}

					lsa.notifyDataSetChanged();
					

				} catch (Exception e) {
					e.printStackTrace();
					// Redraws after a parse error so that rows added before the bad item still
					// appear.
					lsa.notifyDataSetChanged();
				}

			}

			@Override
			public void onError(String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
				}
				// Undoes the increment made by onLoadMore. For example, a failed page 3 sets
				// pageIndex back to 2, so the next load asks for page 3 again. Page 0 stays at 0.
				if (pageIndex > 0) {
					pageIndex--;
				}

			}

			@Override
			public void overtime(String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
				}
				if (pageIndex > 0) {
					pageIndex--;
				}
			}
		});
	}
	

	

}
