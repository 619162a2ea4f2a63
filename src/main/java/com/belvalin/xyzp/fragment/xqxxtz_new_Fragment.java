/*
 * Shows a paged list of school notices for the signed-in user and opens a detail screen when a row
 * is tapped. Each request to the schoolNoticeList endpoint sends the user id, pageIndex and
 * pageSize, and the response is parsed into the shared contents list that backs the adapter. When
 * pageIndex is 0 the list is replaced, and for higher pages rows are appended. The pull-to-refresh
 * listener sets pageIndex to 0 or increments it before it calls getListData. Error and timeout
 * callbacks undo the increment.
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
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.activity.XXTZDetailActivity;
import com.belvalin.xyzp.adapter.XXTZListShowAdapter;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class xqxxtz_new_Fragment extends Fragment {
	/**
	 * Zero-based page number sent with each request. 0 makes onBack replace the list, and any
	 * higher value makes it append.
	 */
	private int pageIndex = 0;
	private int pageSize = 7;

	private PullToRefreshLayout ptrl;
	private ListView lv;
	/**
	 * Shared by the adapter, the click listener and onBack. Row positions index straight into this
	 * list, so it must be mutated only together with lsa.notifyDataSetChanged().
	 */
	private ArrayList<MSYQResultItemContents> contents;
	private RelativeLayout prompt;
	private XXTZListShowAdapter lsa;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.xz_xxtz_new, null);
		prompt = (RelativeLayout) view.findViewById(R.id.xz_xxtz_prompt);
		prompt.setVisibility(View.GONE);
		ptrl = ((PullToRefreshLayout) view.findViewById(R.id.ref_view));
		ptrl.setOnRefreshListener(new MyListener());
		lv = (ListView) view.findViewById(R.id.resultlist);
		contents = new ArrayList<MSYQResultItemContents>();
		lsa = new XXTZListShowAdapter(getActivity(), contents);
		lv.setAdapter(lsa);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				// Under the key "title" the detail screen receives the item's from field, which
				// onBack filled from the JSON "title". The item's own title, taken from
				// messagetypename, is read but not passed on.
				String id = contents.get(position).getId();
				String title = contents.get(position).getTitle();
				String date = contents.get(position).getDate();
				String from = contents.get(position).getFrom();
				String content = contents.get(position).getContent();
				Intent intent = new Intent(getActivity(),
						XXTZDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("title", from);
				intent.putExtra("date", date);
				intent.putExtra("content", content);
				startActivity(intent);

			}
		});

		getdata();
		prompt = (RelativeLayout) view.findViewById(R.id.xz_xxtz_prompt);
		// This checks the list right after the request is issued. onBack sets the prompt again
		// from the list size each time a response is parsed.
		if (contents.size() == 0) {
			prompt.setVisibility(View.VISIBLE);
		}
		getListData();

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 获取数据
	 */
	private void getdata() {

		getListData();

	}

	/**
	 * 获取学校通知接口
	 */
	private void getListData() {
		RequestParams paramsXXTZList = new RequestParams();
		// The user returned by ManagApplication.getUser_2() must be non-null here, or building the
		// parameters throws.
		paramsXXTZList.put("id", ManagApplication.getUser_2().getUserId());
		paramsXXTZList.put("pageIndex", pageIndex);
		paramsXXTZList.put("pageSize", pageSize);

		ManagApplication.getApp().getPost(getActivity(),
				"/appPerson/schoolNoticeList", paramsXXTZList,
				new AndroidCallBack.HttpCallback() {

					@Override
					public void onError(String str) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT)
									.show();
						}
						// Undoes the increment from onLoadMore. For example, 1 goes to 2 and the
						// request fails, so it returns to 1 and the next load-more asks for page 2
						// again. At 0 it stays put.
						if (pageIndex > 0) {
							pageIndex--;
						}
					}

					@Override
					public void overtime(String str) {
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
							JSONObject jsonObjectRoot = new JSONObject(s);
							JSONObject jsonObjectObject = jsonObjectRoot
									.optJSONObject("object");
							JSONArray jsonArrayData = jsonObjectObject
									.getJSONArray("schoolNoticeList");
							// A page-0 response is a full refresh, so old rows are dropped before
							// the new ones are added.
							if (pageIndex == 0) {
								contents.clear();
							}
							System.out.println("!!!!-1-1-1-1");
							for (int i = 0; i < jsonArrayData.length(); i++) {
								System.out.println("!--");
								JSONObject jsonObjectItem = jsonArrayData
										.getJSONObject(i);
								// optLong yields 0 when "id" is missing or not numeric, so such
								// items get the id "0".
								String id = String.valueOf(jsonObjectItem.optLong("id"));
								String title = String.valueOf(jsonObjectItem
										.optString("messagetypename"));
								// The JSON "title" is stored as the item's from field, and
								// messagetypename was stored as its title.
								String from = jsonObjectItem.optString("title");
								String content = jsonObjectItem
										.optString("content");
								String date = jsonObjectItem
										.optString("sendtime");
								MSYQResultItemContents ric = new MSYQResultItemContents();
								ric.setId(id);
								ric.setTitle(title);
								ric.setFrom(from);
								ric.setDate(date);
								ric.setContent(content);
								contents.add(ric);
							}
							lsa.notifyDataSetChanged();
							prompt.setVisibility(contents.size() == 0 ? View.VISIBLE : View.GONE);

							// After a later page is appended, the list moves down one row from its
							// current first visible row to show that content arrived.
							if (pageIndex != 0) {
								lv.setSelectionFromTop(
										lv.getFirstVisiblePosition() + 1, 1);
							}

						} catch (Exception ex) {
							ex.printStackTrace();
							// A parse error can strike after the list was cleared or partly
							// filled, so the adapter and prompt are still updated to match the
							// list.
							lsa.notifyDataSetChanged();
							prompt.setVisibility(contents.size() == 0 ? View.VISIBLE : View.GONE);
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT)
										.show();
							}
						}

					}
				});

	}

	/**
	 * Each gesture is handled one second later on a Handler. The control is told the refresh or
	 * load finished right after getListData is called, not when its response arrives.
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
