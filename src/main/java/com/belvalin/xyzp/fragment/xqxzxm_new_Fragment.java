/*
 * Lists recruitment entries for one school, taken from the "schoolId" fragment argument, in pages,
 * filtered by a three-level major selection and a company-nature selection. getdata loads both
 * option lists into prlList and companypropertyList, which are later handed to picker activities,
 * and then calls getListData. The pickers return through onActivityResult, which stores the chosen
 * ids and labels, resets pageIndex to 0 and fetches again. getListData turns the current
 * selections into request parameters and fills contents, which backs the adapter: page 0 replaces
 * the list and later pages append. Pull-to-refresh and load-more change pageIndex on a one-second
 * delay.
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
import com.belvalin.xyzp.activity.XZdetailActivity;
import com.belvalin.xyzp.adapter.XZListShowAdapter;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class xqxzxm_new_Fragment extends Fragment {

	/**
	 * Request codes for startActivityForResult that tell the two picker results apart in
	 * onActivityResult.
	 */
	private static final int STATE_SELECTZYSJ = 1;
	private static final int STATE_SELECTCOMPANYPROPERTY = 2;

	private PullToRefreshLayout ptrl;
	private ListView lv;
	private ArrayList<XZitems> contents = null;
	private XZListShowAdapter lsa;
	/**
	 * A tree of maps, each holding "id" and "name" plus, for the first two levels, a "data" list
	 * of child maps. getdata fills it and the major picker receives it as the "list" extra.
	 */
	private ArrayList<Map<String, Object>> prlList = null;
	/**
	 * These three ids hold the major selection level by level. selectPrlId is level one,
	 * oneSelectId level two and twoSelectId level three, so each name is one level behind the
	 * extra key it travels under.
	 */
	private String selectPrlId = "";
	private String twoSelectId = "";
	private String oneSelectId = "";

	/**
	 * A flat list of maps with "id" and "name" entries, used as options for the company-nature
	 * picker.
	 */
	private ArrayList<Map<String, Object>> companypropertyList = null;
	private String selectCompanypropertyId = "";

	private TextView selectview1 = null;

	private TextView selectview2 = null;

	/**
	 * Zero-based page number. 0 makes onBack replace contents, and higher values append.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;

	/**
	 * Sent as the "school" parameter with every list request.
	 */
	private String schoolId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xz_xzxm_new, null);

		Intent intent_xzdetail = getActivity().getIntent();
		// getArguments() must be non-null and should carry "schoolId". Without it the list
		// requests send a null school.
		schoolId = getArguments().getString("schoolId");

		selectview1 = (TextView) view.findViewById(R.id.major);
		selectview2 = (TextView) view.findViewById(R.id.companychoice);

		prlList = new ArrayList<Map<String, Object>>();
		companypropertyList = new ArrayList<Map<String, Object>>();
		ptrl = ((PullToRefreshLayout) view.findViewById(R.id.ref_view));
		ptrl.setOnRefreshListener(new MyListener());
		lv = (ListView) view.findViewById(R.id.resultlist);

		contents = new ArrayList<XZitems>();
		lsa = new XZListShowAdapter(getActivity(), contents);
		lv.setAdapter(lsa);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {

				String id = contents.get(position).getId();

				startActivity(new Intent(getActivity(), XZdetailActivity.class)
						.putExtra("id", id));

			}
		});

		RelativeLayout selectMajor = (RelativeLayout) view
				.findViewById(R.id.selectmajor);
		selectMajor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent prlIntent = new Intent();
				prlIntent.putExtra("title", "专业");
				prlIntent.putExtra("oneSelectId", selectPrlId);
				// The three level ids are sent under the picker's one/two/three keys, offset as
				// described on the fields. onActivityResult reads them back under the same keys.
				prlIntent.putExtra("twoSelectId", oneSelectId);
				prlIntent.putExtra("threeSelectId", twoSelectId);
				prlIntent.putExtra("list", prlList);
				prlIntent.setClass(getActivity(),
						SelectThreeLevelActivity.class);

				// If prlList has not yet been filled by getdata, the picker receives an empty
				// list.
				startActivityForResult(prlIntent, STATE_SELECTZYSJ);
			}
		});

		RelativeLayout selectcompanyproperty = (RelativeLayout) view
				.findViewById(R.id.selectcompany);
		selectcompanyproperty.setOnClickListener(new View.OnClickListener() {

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

		// Both calls request the list: getListData directly, and getdata again after it starts the
		// two option-list requests.
		getListData();
		getdata();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so cancelled pickers leave every selection unchanged.
		if (resultCode == -1 && requestCode == STATE_SELECTZYSJ) {
			selectPrlId = data.getStringExtra("oneSelectId");
			oneSelectId = data.getStringExtra("twoSelectId");
			twoSelectId = data.getStringExtra("threeSelectId");
			String selectPrlName = data.getStringExtra("selectName");
			// The label is replaced only when the picker returned a non-empty name. Otherwise the
			// previous text stays.
			if (selectPrlName != null && !"".equals(selectPrlName)) {
				selectview1.setText(selectPrlName);
			}
			// A new filter starts from the first page, so onBack replaces the list instead of
			// appending to it.
			pageIndex = 0;
			getListData();
		}

		if (resultCode == -1 && requestCode == STATE_SELECTCOMPANYPROPERTY) {
			selectCompanypropertyId = data.getStringExtra("selectId");
			String selectCompanypropertyName = data.getStringExtra("selectName");
			if (selectCompanypropertyName != null
					&& !"".equals(selectCompanypropertyName)) {
				selectview2.setText(selectCompanypropertyName);
			}
			pageIndex = 0;
			// getdata refetches both option lists and then calls getListData. That call carries
			// the new company-nature id with page 0.
			getdata();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取数据
	 */
	private void getdata() {
		RequestParams paramsPrl = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(getActivity(),
				"/MobileTerminal/getProfessionData", paramsPrl,
				new AndroidCallBack.HttpCallback() {

					@Override
					public void onError(String error) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void overtime(String str) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络连接超时",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onBack(String s) {
						try {

							// The list is cleared before parsing. If parsing fails partway, it
							// keeps only the entries added before the failure.
							prlList.clear();
							JSONObject reader = new JSONObject(s);
							JSONObject jsonobj = reader
									.getJSONObject("object");
							JSONArray jsonarray = jsonobj
									.getJSONArray("codetable");

							for (int i = 0; i < jsonarray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject joitem = jsonarray
										.getJSONObject(i);
								// Each top-level entry wraps its own id and name in "codetable1"
								// and its children in "codetablelist2". Level two follows the same
								// pattern with "codetable2" and "codetablelist3", and level three
								// items carry pid and pname directly.
								JSONObject jo = joitem
										.getJSONObject("codetable1");
								String id = jo.optString("pid");
								String name = jo.optString("pname");
								map.put("id", id);
								map.put("name", name);
								List<Map<String, Object>> twolist = new ArrayList<Map<String, Object>>();
								JSONArray jsonarrayTwo = joitem
										.getJSONArray("codetablelist2");
								for (int ii = 0; ii < jsonarrayTwo.length(); ii++) {
									Map<String, Object> twomap = new HashMap<String, Object>();
									JSONObject twojoitem = jsonarrayTwo
											.getJSONObject(ii);
									JSONObject twojo = twojoitem
											.getJSONObject("codetable2");
									String twoid = twojo.optString("pid");
									String twoname = twojo.optString("pname");
									twomap.put("id", twoid);
									twomap.put("name", twoname);
									List<Map<String, Object>> threelist = new ArrayList<Map<String, Object>>();
									JSONArray jsonarrayThree = twojoitem
											.getJSONArray("codetablelist3");
									for (int iii = 0; iii < jsonarrayThree
											.length(); iii++) {
										Map<String, Object> threemap = new HashMap<String, Object>();
										JSONObject threejoitem = jsonarrayThree
												.getJSONObject(iii);
										String threeid = threejoitem
												.optString("pid");
										String threename = threejoitem
												.optString("pname");
										threemap.put("id", threeid);
										threemap.put("name", threename);
										threelist.add(threemap);
									}
									// Children are attached under "data", the key the three-level
									// picker walks to reach the next level.
									twomap.put("data", threelist);
									twolist.add(twomap);
								}
								map.put("data", twolist);
								prlList.add(map);
							}
						} catch (Exception ex) {

							ex.printStackTrace();

						}

					}
				});

		RequestParams paramsCompanyProperty = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(getActivity(),
				"/MobileTerminal/getCompanyNatureData",
				paramsCompanyProperty, new AndroidCallBack.HttpCallback() {

					@Override
					public void onError(String error) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void overtime(String str) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络连接超时",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onBack(String s) {
						try {

							companypropertyList.clear();
							JSONObject reader = new JSONObject(s);
							JSONObject jsonobj = reader
									.getJSONObject("object");
							JSONArray jsonarray = jsonobj
									.getJSONArray("codeTableData");

							for (int i = 0; i < jsonarray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject jo = jsonarray.getJSONObject(i);
								// optLong gives 0 for a missing or non-numeric id, so such entries
								// get the id "0".
								String id = String.valueOf(jo.optLong("id"));
								String name = jo.optString("name");
								map.put("id", id);
								map.put("name", name);
								companypropertyList.add(map);
							}
						} catch (Exception ex) {

							ex.printStackTrace();

						}

					}
				});

		// This list request is sent right after the two option requests start, without waiting for
		// their responses.
		getListData();

	}

	private void getListData() {

		RequestParams paramsList = new RequestParams();
		paramsList.put("pageIndex", pageIndex);
		paramsList.put("pageSize", pageSize);
		String professional = "";
		// Non-short-circuit & still gives true only when all three ids are empty. In that case an
		// empty professional parameter means no major filter.
		boolean idprofessionalNull = selectPrlId.equals("")
				& oneSelectId.equals("") & twoSelectId.equals("");
		if (!idprofessionalNull) {
			// Joins the three levels with commas even when some are empty. For example, ids 12, 34
			// and empty give "12,34,".
			professional = selectPrlId + "," + oneSelectId + ","
					+ twoSelectId;
		}
		paramsList.put("professional", professional);
		paramsList.put("companyProperty", selectCompanypropertyId);
		paramsList.put("school", schoolId);

		ManagApplication.getApp().getshoyeChanpinFun(getActivity(),
				"/MobileTerminal/getSchoolRecruitList", paramsList,
				new AndroidCallBack.HttpCallback() {

					@Override
					public void onError(String s) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT)
									.show();
						}
						// Undoes the increment from onLoadMore so that a failed page is requested
						// again next time. For example, 2 fails and goes back to 1, and the next
						// load-more asks for 2. Page 0 is not decremented.
						if (pageIndex > 0) {
							pageIndex--;
						}
					}

					@Override
					public void overtime(String s) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络连接超时",
									Toast.LENGTH_SHORT).show();
						}
						if (pageIndex > 0) {
							pageIndex--;
						}
					}

					@Override
					public void onBack(String s) {
						try {
							// Unlike the notice list, this clears before parsing, so a page-0
							// response that fails to parse leaves the list empty.
							if (pageIndex == 0) {
								contents.clear();
							}

							JSONObject jsonObjectRoot = new JSONObject(s);
							// Here "object" is the array of entries itself and is not wrapped in
							// another object.
							JSONArray jsonArrayData = jsonObjectRoot
									.getJSONArray("object");
							// 遍历招聘信息
							for (int i = 0; i < jsonArrayData.length(); i++) {
								JSONObject jsonObjectItem = jsonArrayData
										.getJSONObject(i);
								String id = String.valueOf(jsonObjectItem.optLong("id"));
								String title = String.valueOf(jsonObjectItem
										.optString("title"));
								String begintime = jsonObjectItem.optString("netbegintime");
								String endtime = jsonObjectItem.optString("netendtime");
								String location = jsonObjectItem.optString("cityname");
								String image = jsonObjectItem.optString("image");
								// The displayed date is the start and end joined with 至. For
								// example, "2020-01-01" and "2020-02-01" become
								// "2020-01-01至2020-02-01".
								String date = begintime + "至" + endtime;
								XZitems ric = new XZitems();
								ric.setId(id);
								ric.setTitle(title);
								ric.setLocation(location);
								ric.setDate(date);
								ric.setImage(image);
								contents.add(ric);
							}
							lsa.notifyDataSetChanged();

							// After a later page is appended, the list moves down one row from its
							// current first visible position.
							if (pageIndex != 0) {
								lv.setSelectionFromTop(
										lv.getFirstVisiblePosition() + 1, 1);
							}

						} catch (Exception ex) {
							ex.printStackTrace();
							// The adapter is still told about the change because the list may
							// already have been cleared or partly filled when parsing failed.
							lsa.notifyDataSetChanged();
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT)
										.show();
							}
						}

					}
				});

	}

	/**
	 * Each gesture is handled one second later on a Handler. The control is marked finished right
	 * after the request is sent, not when its response arrives.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {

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
					// 千万别忘了告诉控件加载完毕了哦！
					pageIndex++;
					getListData();
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

	}

}
