/*
 * Shows a paged list of career talks for one school, filtered by a three-level major choice and a
 * company-nature choice. On creation it starts three requests: the major tree and the
 * company-nature table, which fill the lists handed to the two picker activities, and the first
 * page of talks. A picker result comes back through onActivityResult, which stores the chosen ids,
 * resets pageIndex to 0 and reloads. getListData builds every list request from the shared filter
 * fields and pageIndex, and its callbacks either replace or extend contents. Pull-to-refresh and
 * load-more both go through getListData.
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
import com.belvalin.xyzp.adapter.ListShowAdapter;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.fragment.ResultItemContents;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XQXuanjianghuiActivity extends BaseActivity {
	private ArrayList<ResultItemContents> contents = null;
	private ListView lv;
	private ListShowAdapter lsa;
	private PullToRefreshLayout ptrl;
	// 专业
	private ArrayList<Map<String, Object>> prlList = null;
	/**
	 * Ids chosen in the three-level major picker. They travel to and from SelectThreeLevelActivity
	 * under names shifted by one level (selectPrlId as oneSelectId, oneSelectId as twoSelectId,
	 * twoSelectId as threeSelectId), so the launch and the result handling must be changed
	 * together.
	 */
	private String selectPrlId = "";
	private String twoSelectId = "";
	private String oneSelectId = "";

	// 公司性质
	private ArrayList<Map<String, Object>> companypropertyList = null;
	private String selectCompanypropertyId = "";

	private TextView selectSchoolTV = null;
	private TextView selectCompanychoiceTV = null;
	
	/**
	 * Zero-based page that the next list request asks for. Page 0 means a fresh list that replaces
	 * contents, load-more increments it, and a failed request steps it back.
	 */
	private int pageIndex = 0 ;  
	private int pageSize = 7 ;
	
	/**
	 * Request codes that let onActivityResult tell the major picker's result from the
	 * company-nature picker's result.
	 */
	private static final int STATE_SELECTZYSJ = 1, STATE_SELECTCOMPANYPROPERTY = 2;
	private String schoolId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_xqxjh);
		// Fixed for the activity's lifetime and sent as the "school" parameter with every list
		// request.
		schoolId = getIntent().getStringExtra("schoolId") ;
		// initList must run before getdata, because the network callbacks write into the lists and
		// the adapter that initList creates.
		initList();
		getdata();
	}

	private void initList() {
		selectSchoolTV = (TextView) findViewById(R.id.school);
		selectCompanychoiceTV = (TextView) findViewById(R.id.companychoice);
		prlList = new ArrayList<Map<String, Object>>();
		companypropertyList = new ArrayList<Map<String, Object>>();
		ptrl = ((PullToRefreshLayout) findViewById(R.id.ref_view));
		ptrl.setOnRefreshListener(new MyListener());
		lv = (ListView) findViewById(R.id.resultlist);
		contents = new ArrayList<ResultItemContents>();
		lsa = new ListShowAdapter(XQXuanjianghuiActivity.this, contents);
		lv.setAdapter(lsa);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexing contents by position works because the adapter was built over this same
				// list object.
				String idValue = contents.get(position).getId();
				startActivity(new Intent(XQXuanjianghuiActivity.this,
						XuanjiangDetailActivity.class).putExtra("id", idValue));
			}
		});
		ImageView backIV = (ImageView) findViewById(R.id.imageBack);
		backIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		RelativeLayout xz_xjh_selectschool = (RelativeLayout) findViewById(R.id.xz_xjh_selectschool) ;
		xz_xjh_selectschool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent prlIntent = new Intent();
				prlIntent.putExtra("title", "专业");
				prlIntent.putExtra("oneSelectId", selectPrlId);
				prlIntent.putExtra("twoSelectId", oneSelectId);
				prlIntent.putExtra("threeSelectId", twoSelectId);
				// prlList is filled asynchronously by getdata, so a tap before that response
				// arrives hands the picker whatever has been parsed so far, possibly an empty
				// list.
				prlIntent.putExtra("list", prlList);
				prlIntent.setClass(XQXuanjianghuiActivity.this,
						SelectThreeLevelActivity.class);
				startActivityForResulttouxiang(prlIntent, STATE_SELECTZYSJ);
			}
		});
		RelativeLayout xz_xjh_selectcompanyproperty = (RelativeLayout) findViewById(R.id.xz_xjh_selectcompanyproperty) ;
		xz_xjh_selectcompanyproperty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "公司性质");
				intent.putExtra("selectId",selectCompanypropertyId);
				intent.putExtra("list", companypropertyList);
				intent.setClass(XQXuanjianghuiActivity.this,
						SelectOneLevelActivity.class);
				startActivityForResulttouxiang(intent, STATE_SELECTCOMPANYPROPERTY);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch stores the picked ids and resets pageIndex to 0, so the response clears
		// contents and replaces the list instead of appending to it.
		if (resultCode == RESULT_OK && requestCode == STATE_SELECTZYSJ) {
			selectPrlId = data.getStringExtra("oneSelectId");
			oneSelectId = data.getStringExtra("twoSelectId");
			twoSelectId = data.getStringExtra("threeSelectId");
			String selectPayrangeName = data.getStringExtra("selectName");
			// The label changes only for a non-empty name, while the ids are stored either way.
			if (selectPayrangeName != null
					&& !"".equals(selectPayrangeName)) {
				selectSchoolTV.setText(selectPayrangeName);
			}
			//重新赋值
			showProgressDialog("数据加载中");
			pageIndex = 0 ;
			getListData();
		}
		if (resultCode == RESULT_OK&& requestCode == STATE_SELECTCOMPANYPROPERTY) {
			selectCompanypropertyId = data.getStringExtra("selectId");
			String selectCompanypropertyName = data.getStringExtra("selectName");
			if (selectCompanypropertyName != null&& !"".equals(selectCompanypropertyName)) {
				selectCompanychoiceTV.setText(selectCompanypropertyName);
			}
			
			//重新赋值
			showProgressDialog("数据加载中");
			pageIndex = 0 ;
			getListData();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void getdata() {
		// One dialog covers all three requests. Only the list request's callbacks remove it; the
		// two code-table callbacks leave it alone.
		showProgressDialog("数据加载中");
		// 专业
		RequestParams paramsPrl = new RequestParams();
		// Builds a three-level tree in prlList. Each node is a map with "id" and "name" taken from
		// "pid" and "pname". Level-one and level-two nodes also hold "data", the list of their
		// children. Level one comes from "codetable1", level two from "codetable2", and
		// level-three items are read directly.
		ManagApplication.getApp().getshoyeChanpinFun(this,
				"/MobileTerminal/getProfessionData", paramsPrl,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						try {
							// Cleared before parsing so that a repeated load does not duplicate
							// entries. If parsing throws partway through, the entries added up to
							// that point remain.
							prlList.clear();
							JSONObject jsonObject = new JSONObject(json); // 获取返回对象
							JSONObject jsonObjectData = jsonObject
									.getJSONObject("object");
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
						Toast.makeText(XQXuanjianghuiActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(XQXuanjianghuiActivity.this, "网络连接超时",
								Toast.LENGTH_SHORT).show();
					}
				});
		// 公司性质
		RequestParams paramsCompanyProperty = new RequestParams();
		// Flat list of company natures. optLong turns a missing id into "0".
		ManagApplication.getApp().getshoyeChanpinFun(this,
				"/MobileTerminal/getCompanyNatureData", paramsCompanyProperty,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						try {
							companypropertyList.clear();
							JSONObject jsonObject = new JSONObject(json); // 获取返回对象
							JSONObject jsonObjectData = jsonObject
									.getJSONObject("object");
							JSONArray jsonArray = jsonObjectData
									.getJSONArray("codeTableData");
							for (int i = 0; i < jsonArray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonObjectItem = jsonArray
										.getJSONObject(i);
								String id = String.valueOf(jsonObjectItem
										.optLong("id"));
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
						Toast.makeText(XQXuanjianghuiActivity.this, "错误",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(XQXuanjianghuiActivity.this, "网络连接超时",
								Toast.LENGTH_SHORT).show();
					}
				});
		// Issued without waiting for the two table requests, so the three responses may arrive in
		// any order.
		getListData();
	}
	
	/**
	 * Sends the current filters and page. An empty professional or companyProperty means no filter
	 * on that field.
	 */
	private void getListData(){
		RequestParams paramsXjhList = new RequestParams();
		paramsXjhList.put("pageIndex", pageIndex) ;
		paramsXjhList.put("pageSize", pageSize) ;
		String professional = "";
		// The & evaluates all three equals calls. When every id is empty the parameter stays "".
		// Otherwise they are joined in order, e.g. "12", "34", "" gives "12,34,".
		boolean idprofessionalNull = selectPrlId.equals("")& oneSelectId.equals("")& twoSelectId.equals("");
		if (!idprofessionalNull) {
			professional = (selectPrlId + "," + oneSelectId + ","+ twoSelectId);
		}
		paramsXjhList.put("professional", professional);
		paramsXjhList.put("companyProperty", selectCompanypropertyId);
		paramsXjhList.put("school", schoolId);
		
		// 宣讲会列表
		ManagApplication.getApp().getshoyeChanpinFun(XQXuanjianghuiActivity.this,
				"/MobileTerminal/getCareerTalkList", paramsXjhList,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						try {
							// contents is cleared only when the response arrives, so the old rows
							// stay visible while page 0 is loading.
							if(pageIndex == 0){
								contents.clear();
							}
							JSONObject jsonObject = new JSONObject(json); // 获取返回对象
							JSONArray jsonArray = jsonObject.getJSONArray("object");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
								String id = String.valueOf(jsonObjectItem.optLong("id"));
								String title = String.valueOf(jsonObjectItem.optString("title"));
								String begindate = jsonObjectItem.optString("begindate");
								String begintime = jsonObjectItem.optString("begintime");
								// isNull is true for a missing key and for a JSON null, so either
								// case leaves the address empty rather than showing text.
								String s = jsonObjectItem.isNull("address")? "": jsonObjectItem.optString("address");
								String schoolname = jsonObjectItem .optString("schoolname");
								ResultItemContents ric = new ResultItemContents();
								ric.setId(id);
								ric.setTitle(title);
								ric.setSchool(schoolname);
								ric.setDate(begindate);
								ric.setTime(begintime);
								ric.setAddress(s);
								contents.add(ric);
							}
							lsa.notifyDataSetChanged();
							// The dialog is dismissed after a successful parse, or in the catch
							// below when parsing fails.
							removeProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
							lsa.notifyDataSetChanged();
							removeProgressDialog();
							Toast.makeText(XQXuanjianghuiActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onError(String msg) {
						Toast.makeText(XQXuanjianghuiActivity.this, "错误",
								Toast.LENGTH_SHORT).show();
						// Undoes the load-more increment so the same page is requested again. For
						// example, a failed request for page 2 sets pageIndex back to 1, and the
						// next load-more asks for page 2 again.
						if (pageIndex > 0) {
							pageIndex--;
						}
						removeProgressDialog();
					}
					@Override
					public void overtime(String msg) {
						Toast.makeText(XQXuanjianghuiActivity.this, "网络连接超时",
								Toast.LENGTH_SHORT).show();
						// Same rollback as onError, so a timed-out load-more can be retried for
						// the same page.
						if (pageIndex > 0) {
							pageIndex--;
						}
						removeProgressDialog();
					}
				});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
    
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        	// The Handler posts to the calling thread's looper after 1000 ms. refreshFinish runs
        	// as soon as the request has been issued, not when its response arrives.
        	new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pageIndex = 0;
                    getListData() ;
                    // 千万别忘了告诉控件刷新完毕了哦！
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Advances to the next page. The response appends to contents because
                    // pageIndex is no longer 0.
                    pageIndex++;
                    getListData() ;
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
