/*
 * Shows a paged list of companies recommended for one school, where the school id comes from the
 * fragment arguments, and opens a company's home page when a row is tapped. onCreateView builds
 * the list over the shared contents list and loads page 0. The pull-to-refresh listener either
 * resets or advances pageIndex, then calls getListData after a one-second delay. getListData's
 * callback replaces contents for page 0 or appends to it otherwise, then redraws the adapter. A
 * failed or timed-out request steps the page counter back.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.activity.CompanyhomeActivity;
import com.belvalin.xyzp.adapter.RecommendcompanyAdapter;
import com.belvalin.xyzp.bean.Company;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class xqrecommend_company_new_Fragment extends Fragment {
	private PullToRefreshLayout ptrl;
	private ImageView back;
	/**
	 * The adapter is given this same list, and getListData's callback changes it in place. Each
	 * change becomes visible only after notifyDataSetChanged.
	 */
	private ArrayList<Company> contents;
	private ListView listView;
	private RecommendcompanyAdapter adapter;
	/**
	 * Zero-based page number sent with each request. Page 0 makes the callback replace the rows
	 * instead of appending to them.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	private String schoolId = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xz_recommend_company_school, null);
		
		contents = new ArrayList<Company>();
		
		Intent intent = getActivity().getIntent();
		// The fragment must be created with an arguments Bundle, because a null getArguments()
		// makes this line throw. The id goes out as the school parameter on every list request.
		schoolId=getArguments().getString("schoolId");
		/**
		 * View_recommend_company 下拉刷新 上拉加载的整体布局
		 */
		ptrl = (PullToRefreshLayout) view.findViewById(R.id.View_recommend_company);
		ptrl.setOnRefreshListener(new MyListener());
		/**
		 * listView_recommend_company 推荐公司列表
		 */
		listView = (ListView)  view.findViewById(R.id.listView_recommend_company);
		
		adapter = new RecommendcompanyAdapter(getActivity(), contents);
		listView.setAdapter(adapter);
		
		// 设置每行点击进入公司页面(点击到不同行进入不同公司页面)
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// position indexes contents directly. This matches the adapter's rows because no
				// header views are added to this ListView.
				String idValue = (String) contents.get(position).getCompanyId();

				startActivity(new Intent(getActivity(),
						CompanyhomeActivity.class).putExtra("id", idValue));

			}

		});
		getListData();
		return view;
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
					// The counter is advanced before the request is sent. If the request fails,
					// onError or overtime steps it back (for example 2 becomes 1), so the next
					// pull asks for page 2 again.
					pageIndex++;
					getListData();
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}
	 private void getListData() {
		 RequestParams paramsXjhList = new RequestParams();
		 paramsXjhList.put("pageIndex", pageIndex);
		 paramsXjhList.put("pageSize", pageSize);
		 paramsXjhList.put("school", schoolId);
		 String schoolId = this.schoolId;
			 
			ManagApplication.getApp().getshoyeChanpinFun(getActivity(), "/MobileTerminal/getRecommendedSchoolData", paramsXjhList,
					new AndroidCallBack.HttpCallback() {

						@Override
						public void onBack(String json) {
							try {
								
								JSONObject jsonObject = new JSONObject(json);
								JSONArray jsonArray = jsonObject.getJSONArray("object");
								// The clear happens only after the object array has parsed. On a
								// malformed reply the old rows therefore stay visible.
								if (pageIndex == 0) {
									contents.clear();
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObjectItem = jsonArray.getJSONObject(i);

							        // optLong gives 0 when id is missing or not numeric, so such
							        // rows carry the id "0". Missing text fields become empty
							        // strings.
							        String	id = String.valueOf(jsonObjectItem.optLong("id"));
							        String name = String.valueOf(jsonObjectItem.optString("name"));
							        String logo =jsonObjectItem.optString("logo");
							        String companypropertyname =jsonObjectItem.optString("companypropertyname");
							        String cityname =jsonObjectItem.optString("cityname");
							        String	induname =jsonObjectItem.optString("industryname");
							        Company rci = new Company();
									rci.setCompanyId(id);
									rci.setCompany_name(name);
									rci.setCompany_city(cityname);
									rci.setCompany_type(companypropertyname);
									rci.setCompany_trade(induname);
									rci.setCompany_logo(logo);
						
									
								
									
									
			        
									contents.add(rci);

								}
								adapter.notifyDataSetChanged();
								

							} catch (Exception e) {
								e.printStackTrace();
								// Redraws even after a parse error, so that rows appended before
								// the failing item are shown.
								adapter.notifyDataSetChanged();
							}

						}

						@Override
						public void onError(String msg) {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
							}
							// Page 0 is never decremented, which keeps the counter from going
							// negative.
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
	 
	 @Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
}
