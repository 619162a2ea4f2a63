/*
 * Shows the job fairs the signed-in user follows, fetched seven at a time and held as maps in
 * MList, which feeds ZphAdapter. Tapping a row opens the job-fair page only when its isok flag is
 * "1", and a long press asks before calling delAttention with type 3 and removing the row locally.
 * pageIndex connects the pull gestures to the fetch: pull-down sets it to 0, so the callback
 * clears MList, and pull-up raises it, so the new page is appended and the scroll position is put
 * back. Row positions are reduced by the ListView header count before indexing MList.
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
import com.belvalin.xyzp.activity.Zph_newActivity;
import com.belvalin.xyzp.adapter.ZphAdapter;
import com.belvalin.xyzp.bean.Company;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Base64Util;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本类完成：我的关注-招聘会
 */

public class My_follow_zph extends Fragment {
	public ProgressDialog mProgressDialog;
	private ListView listView;
	private String mProgressMessage = "数据卖力加载中...";
	private String id = "";
	/**
	 * Each entry holds the keys id, title, time, location and isok, which the handlers read back
	 * by name.
	 */
	private List<Map<String, Object>> MList = null;
	private ZphAdapter adater;
	private PullToRefreshLayout ptrl ;
	private ArrayList<Company> contents;
	/**
	 * Zero-based page number sent to the server; page 0 replaces the list and any higher page
	 * appends to it.
	 */
	private int pageIndex = 0;
	private String userid="";
	private String name1 = null;
	private String password1 = null;
	ManagApplication managApp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myfolloew_zph, null);
		ptrl = (PullToRefreshLayout)view.findViewById(R.id.View_myfollow_zph);
		ptrl.setOnRefreshListener(new MyListener());
		listView = (ListView)view.findViewById(R.id.listView_myfollow_zph);
		MList = new ArrayList<Map<String, Object>>();
		adater = new ZphAdapter(getActivity(),MList);
		init();
		// The request is asynchronous, so the adapter attached next shows an empty list until the
		// reply arrives.
		getZPHTour();
		listView.setAdapter(adater);
		return view;
	}	


	private void init() {
		listView.setAdapter(adater);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int arg2, long arg3) {
			
				// Header rows count as list positions; for example, with one header, position 1 is
				// MList index 0.
				int size = listView.getHeaderViewsCount();
				// isok is compared as a string, and optString stores "" for a missing flag, so
				// such rows show the expired toast.
				if(MList.get(arg2 - size).get("isok").toString().equals("1")){
					Intent intent =new Intent(getActivity(), Zph_newActivity.class);
					intent.putExtra("zphid", MList.get(arg2 - size).get("id").toString());
					intent.putExtra("mailmessage","1");
					intent.putExtra("from", "2");
					startActivity(intent);
					}else{
						Toast.makeText(getActivity(), "此招聘会已失效", Toast.LENGTH_SHORT).show();
					}	
			}		
		});
		

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {	
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("确认取消关注吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The same header offset as in the tap handler, applied before reading and
						// removing the entry.
						int size = listView.getHeaderViewsCount();
						String id = MList.get(position - size).get("id").toString();//获取到招聘会的ID
						getDelResit(id);//取消关注	
						MList.remove(position - size);
						adater.notifyDataSetChanged();
						listView.setAdapter(adater);
					}	
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();		
				// Returning true consumes the long press, so the tap handler does not also run.
				return true;
			}
		});
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		
	}


   //获取取消关注信息
	public void getDelResit(String id){
		managApp = new ManagApplication();
		userid=managApp.getUser_2().getUserId();
		RequestParams params = new RequestParams();
		params.put("id", userid);
		// The same endpoint as the company screen, with type 3 instead of 2, both Base64-encoded.
		params.put("type", Base64Util.encodeString("3"));
		params.put("objectId", Base64Util.encodeString(id));
		ManagApplication.getApp().getPost(getActivity(), "/appPerson/delAttention", params,
				new AndroidCallBack.HttpCallback() {
			
			@Override
			public void onBack(String json) {
				try {
					JSONObject jb = new JSONObject(json);
					// A reply without msg throws here and skips the success toast.
					String msg = jb.getString("msg");
					Toast.makeText(getActivity(), "取消关注成功", Toast.LENGTH_SHORT).show();	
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
						Toast.makeText(getActivity(), "网络超时", Toast.LENGTH_SHORT).show();
					}
				
				
			}
		});
	}
	
	
    //获取关注的招聘会信息
	public void getZPHTour() {
		RequestParams params = new RequestParams();
		params.put("pageIndex", pageIndex);
		// The page size is fixed at 7, so pageIndex n asks for the (n+1)th group of seven.
		params.put("pageSize", 7);
		params.put("userId", ManagApplication.getUser_2().getUserId());
		// Unlike the company screen, this fetch shows no progress dialog.
		ManagApplication.getApp().getshoyeChanpinFun(getActivity(), "/MobileTerminal/queryFieldRecruitmentAttentionList",
				params, new AndroidCallBack.HttpCallback() {
			
					@Override
					public void onBack(String json) {
						try {
							try{
							// Taken before the list changes so a load-more can scroll back near
							// the same row.
							int firstVisible = listView.getFirstVisiblePosition();
							if (pageIndex == 0) {
								MList.clear();
							}
							JSONObject jb = new JSONObject(json);	
							JSONArray array = null;
							array = jb.getJSONArray("object");	
							for (int i = 0; i < array.length(); i++) {
								
								Map<String, Object> map = new HashMap<String, Object>();
								// The server's fieldrecruitmentid becomes the map's id, which the
								// tap and unfollow handlers send on.
								map.put("id",array.getJSONObject(i).optString("fieldrecruitmentid"));
								map.put("title", array.getJSONObject(i).optString("title"));
								String begintime = array.getJSONObject(i).optString("holdbegintime");
								String endtime = array.getJSONObject(i).optString("holdendtime");
								String isok = array.getJSONObject(i).optString("isok");
								
								try{
									// The value is parsed and reformatted with the same pattern,
									// which drops any text after the minutes; if parsing fails,
									// the raw string is kept.
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
									Date d = sdf.parse(begintime);
									begintime = sdf.format(d);
									}catch(Exception e){
										e.printStackTrace();
									}
								
									
								try{
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
									Date d = sdf.parse(endtime);
									endtime = sdf.format(d);
									}catch(Exception e){
										e.printStackTrace();
									}
									
								// Both times are joined into one label, so the adapter receives a
								// single time string.
								map.put("time", "举办时间:"+begintime+"至"+endtime);
								map.put("location",
										array.getJSONObject(i).optString(
												"address"));
							   
								map.put("isok", isok);
								MList.add(map);	
								listView.setAdapter(adater);
								// For example, if row 4 was first visible, the view moves to row 5
								// with a 1-pixel top offset.
								if (pageIndex != 0)          /**滑动顶部状态位置**/  
				                    listView.setSelectionFromTop(firstVisible +1, 1);  
							}
								
							}catch(Exception e){
								
							}
					      }finally{
					    	  // Runs even when parsing fails, so rows added before a bad entry
					    	  // still appear.
					    	  adater.notifyDataSetChanged();
					      }
						
								

					}
					@Override
					public void onError(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						}
						// A failed first page is not rolled back, so the index never goes below 0.
						if (pageIndex > 0) {
							pageIndex--;
						}
					}

					@Override
					public void overtime(String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						}
						if (pageIndex > 0) {
							pageIndex--;
						}
						
					}
				});
}	
	
	/**
	 * A null message keeps the previous text; the dialog is created once and reused.
	 */
	public void showProgressDialog(String message) {
		if (message != null) {
			mProgressMessage = message;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setProgressStyle(R.style.progress_layout_wrap);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(mProgressMessage);
		mProgressDialog.show();
	}
	    
	public void removeProgressDialog() {
		mProgressDialog.cancel();
	}
	
	
	/**
	 * Both gestures wait one second before fetching, and the finish call runs as soon as the
	 * request is sent.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Resetting to 0 makes the callback clear MList, so a refresh replaces all
					// loaded pages.
					pageIndex = 0;
					getZPHTour();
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
					// pageIndex is advanced before the reply arrives and rolled back if it fails,
					// so a failed page is asked for again on the next load-more.
					pageIndex++;
					getZPHTour();//调用招聘会
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
			
		}
		}

}
