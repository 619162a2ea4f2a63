/*
 * Shows a paged list of items fetched by POST from /MobileTerminal/rczxInformation, and opens one
 * of two detail screens when a row is tapped. onCreateView builds the views and wires the adapter
 * over the shared contents list. It then starts the first load behind a progress dialog. pageIndex
 * is the shared paging cursor: pull-to-refresh resets it to 0, so the reply replaces the list, and
 * load-more raises it, so the reply is appended. Each reply is parsed into one map per item, the
 * adapter is notified, and every callback path closes the dialog.
 */
package com.belvalin.xyzp.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
import com.belvalin.xyzp.activity.XqkxDetailActivity;
import com.belvalin.xyzp.activity.Zph_newActivity;
import com.belvalin.xyzp.adapter.XqKsAdapter;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RczxKxFragment extends BaseFragmentnotactivity {
	private View view;
	private PullToRefreshLayout ptrl;
	private ListView listView;
	private RelativeLayout prompt;
	/**
	 * Rows for xlsa, one map per item with keys objectid, title, type, sendtime, istop, linktype
	 * and info, filled in place by getListData.
	 */
	private List<Map<String, Object>> contents;
	private XqKsAdapter xlsa;
	/**
	 * Zero-based page number sent to the server. At 0 a reply replaces contents, and above 0 it is
	 * appended. Example: two load-mores send pageIndex 1 and then 2, each with pageSize 7.
	 */
	private int pageIndex = 0;
	private int pageSize = 7;

	private TextView titletextTextView = null;
	// 进度条
	public ProgressDialog mProgressDialog;
	private String mProgressMessage = "数据加载中...";

	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.xz_xqkx, null);
		titletextTextView = (TextView) view.findViewById(R.id.text);
		titletextTextView.setText("最新推荐");
		prompt = (RelativeLayout) view.findViewById(R.id.xz_xxtz_prompt);
		prompt.setVisibility(View.GONE);
		ptrl = ((PullToRefreshLayout) view.findViewById(R.id.ref_view));
		ptrl.setOnRefreshListener(new MyListener());
		listView = (ListView) view.findViewById(R.id.resultlist);
		contents = new ArrayList<Map<String, Object>>();
		xlsa = new XqKsAdapter(getActivity()
				.getApplicationContext(), contents);
		view.findViewById(R.id.imageBack).setVisibility(View.GONE);
		initList();
		getdata();
		return view;
	}

	/** 对列表进行初始化 **/
	@SuppressLint("NewApi")
	private void initList() {
		
		listView.setAdapter(xlsa);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Click positions count any header views, so the header count is subtracted to
				// index contents, and taps on headers are ignored. Example: with one header,
				// position 3 maps to contents.get(2).
				int size = listView.getHeaderViewsCount();
				if (position < size)
					return;
				// Rows whose linktype equals the literal 内链接 open Zph_newActivity with info passed
				// as zphid. All other rows open XqkxDetailActivity with info, linktype, title and
				// sendtime.
				if (contents.get(position - size).get("linktype").toString()
						.equals("内链接")) {
					Intent intent = new Intent(getActivity(),Zph_newActivity.class);
					intent.putExtra("zphid", contents.get(position - size)
							.get("info").toString());
					intent.putExtra("mailmessage", "1");
					intent.putExtra("from", "2");
					startActivity(intent);
				} else {
					Intent in = new Intent(getActivity(), XqkxDetailActivity.class);
					in.putExtra("info", contents.get(position - size)
							.get("info").toString());
					in.putExtra("linktype",
							contents.get(position - size).get("linktype")
									.toString());
					in.putExtra("title", contents.get(position - size)
							.get("title").toString());
					in.putExtra("sendtime",contents.get(position - size)
							.get("sendtime").toString());
					in.putExtra("from", "rczx");
					startActivity(in);
				}

			}

		});

		
	}
	
	/**
	 * Only the first load shows the dialog; refresh and load-more call getListData directly.
	 */
	private void getdata() {
		showProgressDialog("数据加载中");
		getListData();
	}

	/** 获取列表数据 **/
	private void getListData() {
		RequestParams paramsXjhList = new RequestParams();
		// 以下是请求向业务后台传输的参数
		paramsXjhList.put("userid", ManagApplication.getUser_2().getUserId());
		paramsXjhList.put("pageIndex", pageIndex);
		paramsXjhList.put("pageSize", pageSize);
		ManagApplication.getApp().getPost(
				getActivity(),
				"/MobileTerminal/rczxInformation", paramsXjhList,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String r) {
						try {
							// The list is cleared before parsing, so a page-0 reply that fails to
							// parse leaves it empty, and the catch then notifies the adapter so
							// the view matches.
							if (pageIndex == 0) {
								contents.clear();
							}
							Map<String, Object> content;
							JSONObject jo = null;
							jo = new JSONObject(r);
							JSONArray ja = jo.getJSONArray("object");
							for (int i = 0; i < ja.length(); i++) {
								content = new HashMap<String, Object>();
								JSONObject joitem = ja.getJSONObject(i);
								// optString gives an empty string for a missing key, so every map
								// gets all seven keys and the toString calls in the click handler
								// find a value.
								String objectid = joitem
										.optString("objectid");
								String title = joitem.optString("title");
								content.put("objectid", objectid);
								content.put("title", title);
								String type = joitem.optString("messagetype");
								String time = joitem.optString("sendtime");
								content.put("type", type);
								content.put("sendtime", time);// 时间
								String istop = joitem.optString("istop");
								String linktype = joitem.optString("linktype");
								content.put("istop", istop);
								content.put("linktype", linktype);
								String info = joitem.optString("info");
								content.put("info", info);
								
								contents.add(content);
							}
							
							// Only the first page decides the empty-state prompt; an empty later
							// page leaves it as it was.
							if(pageIndex == 0){
								if (ja.length() == 0) {
									prompt.setVisibility(View.VISIBLE);
								}else{
									prompt.setVisibility(View.GONE);
								}
							}
						
							xlsa.notifyDataSetChanged();
							// After an append, the list jumps to one row past the current first
							// visible row, offset 1 pixel from the top.
							if (pageIndex != 0) {
								listView.setSelectionFromTop(
										listView.getFirstVisiblePosition() + 1,
										1);
							}
							// The dialog is closed on a successful parse; if the reply is not JSON
							// or lacks "object", the catch below closes it.
							removeProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
							xlsa.notifyDataSetChanged();
							removeProgressDialog();
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onError(String e) {
						// onError and overtime toast, close the dialog and step pageIndex back, so
						// after a failed load-more the next one asks for the same page again.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), e, Toast.LENGTH_SHORT).show();
						}
						if (pageIndex > 0) {
							pageIndex--;
						}
						removeProgressDialog();
					}

					@Override
					public void overtime(String e) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
						}
						if (pageIndex > 0) {
							pageIndex--;
						}
						removeProgressDialog();
					}
				});
		
	}
	
	/**
	 * 功能：移除进度条
	 */
	public void removeProgressDialog() {
		// Does nothing if the dialog was never created.
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
		}
	}

	/**
	 * 功能：在加载的时候显示进度条
	 * @param message
	 */
	public void showProgressDialog(String message) {
		if (message != null) {
			mProgressMessage = message;
		}
		// The dialog is created once and reused, so later calls only update its message and show
		// it again.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setProgressStyle(R.style.progress_layout_wrap);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(true);
		}
		
		mProgressDialog.setMessage(mProgressMessage);
		mProgressDialog.show();
		// Pressing back while the dialog shows finishes the host activity. Returning false lets
		// the dialog handle the key too, and since it is cancelable it cancels itself. The
		// listener is set again on every call.
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					getActivity().finish();
				}
				return false;
			}
		});
	}
	
	/**
	 * Links the pull gestures to the paging cursor. Each gesture waits 1000 ms through a Handler
	 * message, then sets pageIndex and starts the request. It tells the layout it finished with
	 * state 0 straight away, without waiting for the reply.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@SuppressLint("HandlerLeak")
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pageIndex = 0;
					getListData();
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@SuppressLint("HandlerLeak")
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
				
					pageIndex = pageIndex + 1;
					
					// pageIndex is raised before the request, so onBack sees it above 0 and
					// appends instead of replacing.
					getListData();
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

	}

}
