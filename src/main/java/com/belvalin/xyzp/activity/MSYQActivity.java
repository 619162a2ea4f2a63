/*
 * Shows a paged list of invitations for the logged-in user in a pull-to-refresh ListView. onCreate
 * builds the views and the shared contents list, shows a progress dialog and loads page 0 through
 * getdata. getdata posts the user id, pageIndex and pageSize, then parses the response into
 * contents, which the adapter displays. Pull-down resets pageIndex to 0 and pull-up increments it,
 * each after a one-second delay; both reload through getdata. Tapping a row opens a detail screen
 * with that row's title, date and content.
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
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.MSYQListShowAdapter;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.fragment.MSYQResultItemContents;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSYQActivity extends BaseActivity {
	private ListView lv;
	private ArrayList<MSYQResultItemContents> contents;
	private PullToRefreshLayout ptrl;
	private MSYQListShowAdapter lsa;
	/**
	 * Zero-based page number shared by getdata, its callbacks and both refresh handlers; pageSize
	 * stays 10 for every request.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_msyq);
		// initList must run before getdata, because the response callback uses contents and lsa,
		// which are created there.
		initList();
		this.showProgressDialog("数据加载中");
		getdata();
	}

	private void getdata() {
		RequestParams paramsXXTZList = new RequestParams();
		paramsXXTZList.put("receiveobject", ManagApplication.getUser_2()
				.getUserId());
		paramsXXTZList.put("pageIndex", pageIndex);
		paramsXXTZList.put("pageSize", pageSize);
		ManagApplication.getApp().getPost(MSYQActivity.this,
				"/appPerson/invateList", paramsXXTZList,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String str) {
						try {
							// the first page replaces the list, later pages append
							if (pageIndex == 0) {
								contents.clear();
							}
							// A missing "object" makes optJSONObject return null and the chain
							// throw; the catch below then refreshes the list, shows a message and
							// dismisses the progress dialog.
							JSONArray jsonArray = new JSONObject(str)
									.optJSONObject("object").getJSONArray(
											"invateList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObjectItem = jsonArray
										.getJSONObject(i);
								// optLong yields 0 for a missing id, so such a row gets the id
								// "0".
								String id = String.valueOf(jsonObjectItem
										.optLong("id"));
								String content = jsonObjectItem
										.optString("content");
								String date = jsonObjectItem
										.optString("sendtime");
								String companyName = jsonObjectItem
										.optString("name");
								MSYQResultItemContents ric = new MSYQResultItemContents();
								ric.setId(id);
								ric.setDate(date);
								// optString returns an empty string for a missing name, so the
								// title is still built, just without a company name.
								ric.setTitle("来自" + companyName + "的面试邀请");
								ric.setContent(content);
								contents.add(ric);
							}
							lsa.notifyDataSetChanged();
							// The dialog is dismissed here on a parsed response; the parse failure,
							// error and timeout paths dismiss it themselves.
							removeProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
							lsa.notifyDataSetChanged();
							Toast.makeText(MSYQActivity.this, "数据加载失败",
									Toast.LENGTH_SHORT).show();
							removeProgressDialog();
						}
					}

					@Override
					public void onError(String ErrorMsg) {
						Toast.makeText(MSYQActivity.this, ErrorMsg,
								Toast.LENGTH_SHORT).show();
						// Stepping back makes the next load-more ask for the same page again; the
						// guard keeps the index from going below 0. For example, after a failed
						// request for page 2 the index returns to 1, and the next pull-up requests
						// page 2 again.
						if (pageIndex > 0) {
							pageIndex--;
						}
						removeProgressDialog();
					}

					@Override
					public void overtime(String ovetime) {
						Toast
								.makeText(MSYQActivity.this, ovetime,
										Toast.LENGTH_SHORT).show();
						// Same rollback as onError, so a timed-out page is retried on the next
						// load-more.
						if (pageIndex > 0) {
							pageIndex--;
						}
						removeProgressDialog();
					}
				});
	}

	private void initList() {
		ptrl = ((PullToRefreshLayout) findViewById(R.id.ref_view));
		ptrl.setOnRefreshListener(new MyListener());
		// This single list instance is given to the adapter below and is changed in place by the
		// callback. Reassigning it would leave the adapter showing a stale list.
		contents = new ArrayList<MSYQResultItemContents>();
		lv = (ListView) this.findViewById(R.id.resultlist);
		lsa = new MSYQListShowAdapter(MSYQActivity.this, contents);
		lv.setAdapter(lsa);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position is used directly as an index into contents.
				String title = contents.get(position).getTitle();
				String date = contents.get(position).getDate();
				String content = contents.get(position).getContent();
				Intent intent = new Intent();
				intent.putExtra("title", title);
				intent.putExtra("titleHead", "面试邀请");
				intent.putExtra("date", date);
				intent.putExtra("content", content);
				intent.setClass(MSYQActivity.this, XXTZDetailActivity.class);
				startActivity(intent);
			}
		});
		ImageView ivBack = (ImageView) findViewById(R.id.imageBack);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// The Handler delays the reload by 1000 ms. refreshFinish(0) runs right after getdata
			// starts the request, so the pull indicator closes before the response arrives.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pageIndex = 0;
					getdata();
					pullToRefreshLayout
							.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The index is bumped before the request completes and is stepped back if the
					// request fails; an empty page still advances it.
					pageIndex++;
					// Without a preceding refresh, this request appends to the existing rows,
					// because only page 0 clears contents.
					getdata();
					pullToRefreshLayout
							.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics calls are paired with onPause below, so each visible period of this screen
		// is counted as a session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
