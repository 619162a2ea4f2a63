/*
 * Displays the current user's notification messages in a pull-to-refresh list fetched page by page
 * from the server. initView binds the list view to an adapter over the shared list field. getData
 * posts userId, pageIndex and pageSize, then clears or extends that list from the response.
 * Refresh sets pageIndex to 0 and load-more increments it, each after a one-second delay, and a
 * failure steps a positive pageIndex back and shows the error text.
 */
package com.belvalin.xyzp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.XzMessageAdapter;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 消息通知 */
public class XzMessageActivity extends BaseActivity{
		
	private ListView pullListView;
	private PullToRefreshLayout ptrl;
	private XzMessageAdapter xmadapter;
	/**
	 * Each map carries "type", "time" and "content" strings; the adapter reads from this same
	 * list.
	 */
	private List<Map<String, Object>> list;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_message);
		initView();
		showProgressDialog("数据加载中");
		getData();
	}
	
	private void initView() {
		((TextView)findViewById(R.id.title_name)).setText("消息通知");
		ImageView returnImageView = (ImageView)findViewById(R.id.xz_return);
		returnImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ptrl = ((PullToRefreshLayout) findViewById(R.id.ref_view));
		ptrl.setOnRefreshListener(new MyListener());
		list = new ArrayList<Map<String, Object>>();
		pullListView = (ListView) findViewById(R.id.youji_listview);
		xmadapter = new XzMessageAdapter(this, list);
		pullListView.setAdapter(xmadapter);
	}

	/**
	 * Zero-based page number; 0 makes the response replace the list, higher values append.
	 */
	private int pageIndex = 0;
    private int pageSize = 10;
	public void getData(){
		RequestParams param = new RequestParams();
		param.put("userId", ManagApplication.getUser_2().getUserId());
		param.put("pageIndex", pageIndex);
		param.put("pageSize", pageSize);
		ManagApplication.getApp().getPost(this, "/appPerson/myMessageList", param,new AndroidCallBack.HttpCallback() {
			
			@Override
			public void overtime(String error) {
				Toast.makeText(XzMessageActivity.this,error, Toast.LENGTH_SHORT).show();
				// Any positive pageIndex is stepped back by one on timeout (3 becomes 2), while 0
				// stays 0, so the next load-more retries the same page.
				if (pageIndex > 0) {
					pageIndex--;
				}
				removeProgressDialog();
			}
			
			@Override
			public void onError(String error) {
				Toast.makeText(XzMessageActivity.this,error  , Toast.LENGTH_SHORT).show();
				if (pageIndex > 0) {
					pageIndex--;
				}
				removeProgressDialog();
			}
			
			@Override
			public void onBack(String t) {
				try {
					// Page 0 replaces the rows and later pages append to them.
					if(pageIndex == 0){
						list.clear();
					}
					
					JSONObject fromObject = new JSONObject(t);
					// optJSONArray returns null when "object" is absent; ja.length() then throws
					// into the catch.
					JSONArray ja = fromObject.optJSONArray("object");
					for(int i=0;i<ja.length();i++){
						JSONObject jsonobj = ja.getJSONObject(i);
						// optLong yields 0 when "id" is missing.
						String id = String.valueOf(jsonobj.optLong("id"));
						String type = jsonobj.optString("messagetype");
						String content = jsonobj.optString("content");
						String time = jsonobj.optString("sendtime");
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("type", type);
						map.put("time", time);
						map.put("content", content);
						list.add(map);

					}
					xmadapter.notifyDataSetChanged();
					removeProgressDialog();
					
				} catch (Exception e) {
					e.printStackTrace();
					// Notifies even on failure, because the list may already have been cleared or
					// partly filled before the exception.
					xmadapter.notifyDataSetChanged();
					removeProgressDialog();
					Toast.makeText(XzMessageActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
			}
	
		});
	
}


	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pageIndex = 0;
					getData();
					// The refresh indicator finishes as soon as the request is sent.
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Incremented before the request, and stepped back if the request fails.
					pageIndex++;
					// Uses the incremented pageIndex, for example page 1 after the first
					// load-more.
					getData();
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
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
	
	
}
