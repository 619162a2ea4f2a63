/*
 * Lists the entries the user follows and lets the user unfollow one. onCreateView creates the
 * adapter over the contents list, wires click and long-click handlers in init, then calls
 * getResitPost. That method shows the progress dialog, posts the user id and rebuilds contents
 * from the response's object array. A long click asks for confirmation, sends the unfollow request
 * through getDelResit and drops the row locally. Both pull gestures rerun getResitPost after one
 * second.
 */
package com.belvalin.xyzp.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.activity.XuanjiangDetailActivity;
import com.belvalin.xyzp.adapter.Myfollow_careertalk_Adapter;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Base64Util;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class My_follow_careertalk_Fragment extends Fragment{
	private ListView listView;
	private Myfollow_careertalk_Adapter xlsa;
	ManagApplication managApp;	
	private String mProgressMessage = "数据加载中...";
	public ProgressDialog mProgressDialog;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
	 * keeps seeing the same object.
	 */
	private ArrayList<ResultItemContents> contents =null;
	private String name1=null;
	private String password1=null;
	private String userid="";
	private PullToRefreshLayout ptrl;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.xz_myfollow_careertalk_listview, null);
		ptrl = ((PullToRefreshLayout)view.findViewById(R.id.PullView_myfollow_careertalk));
		ptrl.setOnRefreshListener(new MyListener());
		listView = (ListView)view.findViewById(R.id.PulllistView_myfollow_careertalk);
		contents = new ArrayList<ResultItemContents>();
		xlsa = new Myfollow_careertalk_Adapter(getActivity(), contents);
		init();
		
		getResitPost(name1,password1);
		
		return view;
	}

	
	/**
	 * 加载列表数据的listView
	 */
	public void getResitPost(String name,String password){
		// The dialog is removed after a successful parse, a parse exception, an error or a
		// timeout.
		showProgressDialog("数据卖力加载中");
		managApp = new ManagApplication();
		userid = ManagApplication.getUser_2().getUserId();

		RequestParams params = new RequestParams();
		// Unlike in getDelResit, the user id goes out here without Base64 encoding.
		params.put("userId",userid);
		ManagApplication.getApp().getPost(getActivity(),"/appPerson/myAttentionPmeetingList", params, new AndroidCallBack.HttpCallback() {				
			@Override
			public void onBack(String json) {
				try {
					contents.clear();
					JSONArray jsonArray = new JSONObject(json).getJSONArray("object");
					//一条json数据遍历
					for (int i = 0; i < jsonArray.length(); i++) {

				        JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
						
						// optLong yields 0 when id is absent, so such a row carries the id "0".
						String id = String.valueOf(jsonObjectItem.optLong("id"));
						String title = String.valueOf(jsonObjectItem.optString("title"));
						String companylogo = jsonObjectItem.optString("logo");
						// The last three characters are dropped, so "10:30:00" becomes "10:30"; a
						// time shorter than three characters makes delete throw, and the catch
						// below then keeps only the rows added so far.
						StringBuffer time = new StringBuffer(jsonObjectItem.optString("time"));
						//截取时间
						time=time.delete(time.length() - 3, time.length());
						
						ResultItemContents content = new ResultItemContents();
						content.setId(id);
						content.setTitle(title);
						content.setTalkingtime(time);
						content.setCompanylogo(companylogo);
						contents.add(content);
					}
					
					xlsa.notifyDataSetChanged();
					// Setting the same adapter again makes the ListView rebind and rebuild its
					// rows.
					listView.setAdapter(xlsa);
					
					removeProgressDialog();
					
				} catch (Exception e) {
					e.printStackTrace();
					xlsa.notifyDataSetChanged();
					removeProgressDialog();
				}
			}
			
			@Override
			public void onError(String msg) {
				removeProgressDialog();
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "错误",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void overtime(String msg) {
				removeProgressDialog();
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络超时",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}	
	
	private void init(){
		// The adapter is bound here so the list is attached before the first response; the
		// response handler and the unfollow handler set it again.
		listView.setAdapter(xlsa);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// No header is added to this list, so position maps straight to the contents
				// index.
				String idValue = contents.get(position).getId();
				startActivity(new Intent(getActivity(), XuanjiangDetailActivity.class).
							  putExtra("id", idValue)
							  );
				
			}
		});
		
		/**
		 * 取消关注选项
		 */
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				
				  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
				  
					builder.setMessage("确认取消关注吗？");  

					builder.setTitle("提示");  

					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {  

					@Override  
					public void onClick(DialogInterface dialog, int which) {  
					    dialog.dismiss();
					    
					    	// position is captured when the long click happens; the row is removed
					    	// locally right after the request is sent, without waiting for the
					    	// server's answer, so it disappears whatever the reply.
					    	String id = contents.get(position).getId();
					    	getDelResit(id);
							contents.remove(position);
							xlsa.notifyDataSetChanged();
							listView.setAdapter(xlsa);
					    }  
					});  

				builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {  
				@Override  
					public void onClick(DialogInterface dialog, int which) {  
					    dialog.dismiss();    
					  }  
				   });  
				
				builder.create().show();

				
				// Returning true consumes the long press so the normal item click does not also
				// fire.
				return true;
			}
		});
		
	
	}
	
	
	/**
	 * 取消关注职业宣讲
	 */

	public void getDelResit(String id){
		
		
		managApp = new ManagApplication();
		userid = ManagApplication.getUser_2().getUserId();
		RequestParams params = new RequestParams();
		// The user id travels under the key id, while the followed item's id goes under objectId;
		// type carries the Base64 of "1".
		params.put("id",userid);
		params.put("type",Base64Util.encodeString("1"));
		params.put("objectId", Base64Util.encodeString(id));
		
		ManagApplication.getApp().getPost(getActivity(),"/appPerson/delAttention", params, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					JSONObject jo = new JSONObject(json);
					// getString throws when msg is missing, which skips the success Toast and only
					// prints the stack trace.
					jo.getString("msg");
				
					Toast.makeText(getActivity(), "取消关注成功",Toast.LENGTH_SHORT).show();
					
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
					Toast.makeText(getActivity(), "网络超时",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void showProgressDialog(String message){
		if(message != null){
			mProgressMessage = message;
		}
		// One dialog is created lazily and reused for every load; a null message keeps the
		// previous text.
		if(mProgressDialog == null){
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setProgressStyle(R.style.progress_layout_wrap);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}

		mProgressDialog.setMessage(mProgressMessage);
		mProgressDialog.show();
	}
	public void removeProgressDialog(){
		// Requires showProgressDialog to have run first, since mProgressDialog is only created
		// there; every path of getResitPost satisfies this.
		mProgressDialog.cancel();
	}	

	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					getResitPost(name1,password1);
					// The indicator closes as soon as the request is sent, before its response
					// rebuilds the list.
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			
			// 加载操作
			new Handler() {
				// Loading more reloads the whole list instead of appending a page.
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					getResitPost(name1,password1);
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0,1000);
		}

	}	
	
	
	
}
