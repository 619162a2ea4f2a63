/*
 * Activity that shows the comments for the item whose id arrives in the launching intent. onCreate
 * inflates the layout and registers with AppManager. initView then binds a CommentsListAdapter to
 * a shared list and fires a single request for page 1. The response callback appends one map per
 * comment to that list and notifies the adapter. The pull-to-refresh and load-more listeners only
 * close their indicators after five seconds and send no request.
 */
package com.belvalin.xyzp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.CommentsListAdapter;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentsFragment extends  FragmentActivity implements View.OnClickListener {

	/**
	 * Backing rows for the adapter, which is given this same list. The callback changes it in
	 * place, so it must not be replaced after initView.
	 */
	private List<Map<String,Object>> list;
	private ListView pullListView;
	private ImageView title_bar_left_menu;//title栏返回按钮
	private PullToRefreshLayout ptrl;//刷新控件
	private String id="";//评论接收公告id
	private int pageSize=10;//评论接收数量
	private int page=1;//评论接收页数
	private CommentsListAdapter adapter;//评论adapter

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinglun);
		AppManager.getAppManager().addActivity(this);
		// initView must run first, because it assigns title_bar_left_menu, which loadViewForCode
		// dereferences.
		initView();
		loadViewForCode();
	}
	//初始化view
	private void initView() {
		// Read before getPingLunList builds its parameters. getStringExtra returns null when the
		// extra is absent, which replaces the empty default.
		id=getIntent().getStringExtra("id");
		list = new ArrayList<Map<String, Object>>();
		ptrl = (PullToRefreshLayout)findViewById(R.id.ref_view);
		ptrl.setOnRefreshListener(new MyListener());
		pullListView=(ListView)findViewById(R.id.pinglun_listview);
		title_bar_left_menu=(ImageView)findViewById(R.id.title_bar_left_menu);
		adapter = new CommentsListAdapter(this, list);
		pullListView.setAdapter(adapter);
		getPingLunList(); // 接收评论信息数量
	}
	//给view添加事件
	private void loadViewForCode() {
		title_bar_left_menu.setOnClickListener(this);
	}

	/**
	 * 评论接收
	 */
	public void getPingLunList() {
		//封装网络请求参数
		RequestParams params = new RequestParams();
		params.put("method","commentList");
		params.put("type","1");
		params.put("id",id);
		params.put("page",page);
		params.put("pageSize",pageSize);
		ManagApplication.getApp().getshoyeChanpinFun(getApplicationContext(), "", params, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					JSONObject object = new JSONObject(json);
					// The data field is read as a string and parsed again as an array. If it is
					// missing, optString yields an empty string, the JSONArray constructor throws,
					// and the empty catch leaves the list as it was.
					JSONArray rootJson = new JSONArray(object.optString("data"));
					for (int i = 0; i < rootJson.length(); i++) {
						Map<String,Object> map = new HashMap<String, Object>();
						map.put("head",rootJson.getJSONObject(i).optString("head"));
						map.put("nickname",rootJson.getJSONObject(i).optString("nickname"));
						map.put("commenttime",rootJson.getJSONObject(i).optString("commenttime"));
						map.put("content",rootJson.getJSONObject(i).optString("content"));
						map.put("score",rootJson.getJSONObject(i).optString("score"));
						list.add(map);
					}
					// Called once after the loop, so the ListView redraws a single time per
					// response.
					adapter.notifyDataSetChanged();//通知Adapter替换数据来刷新UI
				}catch (Exception e){

				}
			}

			@Override
			public void onError(String msg) {

			}

			@Override
			public void overtime(String msg) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_left_menu:
				//返回按钮
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 刷新数据
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		/**
		 * The Handler binds to the looper of the calling thread, so handleMessage runs there 5000
		 * ms later. It only ends the refresh indicator and does not reload anything.
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 5000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 5000);
		}

	}

  

}
