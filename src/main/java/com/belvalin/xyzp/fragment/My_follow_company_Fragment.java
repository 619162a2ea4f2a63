/*
 * Shows the companies the signed-in user follows, fetched from the server into a list inside a
 * pull-to-refresh layout. onCreateView builds the shared contents list and its adapter, init
 * attaches the adapter and the tap and long-press handlers, and getResitPost then requests the
 * list. The fetch callback, the tap handler and the unfollow handler all work on that one contents
 * instance, and each change is followed by notifyDataSetChanged. Pull-down and pull-up both
 * refetch the whole list after a one-second Handler delay, since this screen has no paging.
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
import com.belvalin.xyzp.activity.CompanyhomeActivity;
import com.belvalin.xyzp.adapter.Myfollow_company_Adapter;
import com.belvalin.xyzp.bean.Company;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Base64Util;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本类完成：我的关注-公司
 */

public class My_follow_company_Fragment extends Fragment {
	/**
	 * Created on the first showProgressDialog call and reused after that; removeProgressDialog
	 * only cancels it.
	 */
	public ProgressDialog mProgressDialog;
	private PullToRefreshLayout ptrl ;
	/**
	 * The adapter is built over this instance in onCreateView, so fetches and unfollows change it
	 * in place rather than replacing it, which keeps the adapter showing current rows.
	 */
	private ArrayList<Company> contents;
	private ListView listView;
	private Myfollow_company_Adapter xlsa;
	private String mProgressMessage = "数据卖力加载中...";
	/**
	 * Overwritten for each parsed company, so after a fetch it holds the last company's id.
	 */
	private String id = "";
	private String userid="";
	/**
	 * These stay null and are passed to getResitPost, which does not read its parameters.
	 */
	private String name1 = null;
	private String password1 = null;
	ManagApplication managApp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xz_myfollow_company_listview, null);
		ptrl = (PullToRefreshLayout)view.findViewById(R.id.View_myfollow_company);
		ptrl.setOnRefreshListener(new MyListener());
		listView = (ListView)view.findViewById(R.id.listView_myfollow_company);
		// The list and adapter must exist before init, because init attaches the adapter to the
		// ListView.
		contents = new ArrayList<Company>();
		xlsa = new Myfollow_company_Adapter(getActivity().getApplicationContext(),contents);
		init();
		// Called after init so the first reply fills a list that already has its adapter and
		// handlers.
		getResitPost(name1, password1);
		return view;
	}
	
	
	private void getdata() {
		contents = new ArrayList<Company>();
		Company tsp = new Company();
		tsp.setCompany_name("示例企业集团");
		tsp.setCompany_city("上海");
		tsp.setCompany_type("私营股份制");
		tsp.setCompany_trade("多个行业");
		contents.add(tsp);
		contents.add(tsp);
		contents.add(tsp);
		xlsa = new Myfollow_company_Adapter(getActivity().getApplicationContext(),contents);
}


	private void init() {
		listView.setAdapter(xlsa);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used directly as the contents index because this list adds no
				// header views.
				String idValue = contents.get(position).getCompanyId();//获取到公司的ID
				startActivity(new Intent(getActivity(),CompanyhomeActivity.class).putExtra("id", idValue));
						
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
						// The id is read before the row is removed, while position still points at
						// the tapped company.
						String id = contents.get(position).getCompanyId();//获取到公司的ID
						getDelResit(id);//取消关注	
						// The row is removed locally straight away rather than in the request
						// callback, so the screen changes even before the server answers; the next
						// fetch shows the server's list.
						contents.remove(position);
						xlsa.notifyDataSetChanged();
						listView.setAdapter(xlsa);
					}	
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();		
				// Returning true consumes the long press, so the tap handler does not also open
				// the company page.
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
		// Only id carries the raw user id, while type and objectId go through Base64Util; the
		// job-fair screen calls the same endpoint with type 3 instead of 2.
		params.put("id", userid);
		params.put("type", Base64Util.encodeString("2"));
		params.put("objectId", Base64Util.encodeString(id));
		ManagApplication.getApp().getPost(getActivity(), "/appPerson/delAttention", params,
				new AndroidCallBack.HttpCallback() {
			
			@Override
			public void onBack(String json) {
				try {
					JSONObject jb = new JSONObject(json);
					// getString throws when msg is missing, which skips the success toast and only
					// prints the exception.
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
	
	
	//获取关注信息
	public void getResitPost(String name,String password) {
		// The dialog is shown before the request, and each of the three callbacks closes it.
		showProgressDialog("数据卖力加载中");
		managApp = new ManagApplication();
		userid=managApp.getUser_2().getUserId();
		
			RequestParams params = new RequestParams();
			String userId = userid;
			params.put("userId", userId);
			ManagApplication.getApp().getPost(getActivity(), "/appPerson/myAttentionCompanyList", params,
					new AndroidCallBack.HttpCallback() {
						@Override
						public void onBack(String json) {
							try {
								
								// Cleared before parsing, so each reply replaces the whole list
								// instead of appending to it.
								contents.clear();
							
								JSONObject jb = new JSONObject(json);

								JSONArray array = jb.getJSONArray("object");
								for (int i = 0; i < array.length(); i++) {
										JSONObject object = array.getJSONObject(i);	
										// optLong yields 0 for a missing id, so such an entry gets
										// the id "0".
										id =String.valueOf(object.optLong("id"));
										String title =String.valueOf(object.optString("name"));//公司名称
										String companylogo=object.optString("logo");//公司的logo
										String cityname =String.valueOf(object.optString("city"));//公司所在的城市
										String industry = object.optString("industry");//公司的行业
										// The companyscale field is stored as the company type;
										// optString yields "" for any missing field.
										String type=object.optString("companyscale");//公司的类型
										Company tsp = new Company();
										tsp.setCompanyId(id);
										tsp.setCompany_name(title);
										tsp.setCompany_city(cityname);
										tsp.setCompany_type(type);
										tsp.setCompany_trade(industry);
										tsp.setCompany_logo(companylogo);//设置logo的链接
										contents.add(tsp);
								}	
								xlsa.notifyDataSetChanged();
								listView.setAdapter(xlsa);
								// The dialog is closed on a parsed success, and also on error,
								// timeout or a JSON exception.
								removeProgressDialog();
								
							} catch (Exception e) {
								e.printStackTrace();
								removeProgressDialog();
							}
						}			
						@Override
						public void onError(String msg) {
							removeProgressDialog();
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void overtime(String msg) {
								removeProgressDialog();
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "网络超时", Toast.LENGTH_SHORT).show();
								}
						}
					});
		
	}
	
	/**
	 * A null message keeps the previous text, which starts as the field's default.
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
	 * Both gestures wait one second and then refetch; the finish call runs as soon as the request
	 * is sent, not when the reply arrives.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					getResitPost(name1, password1);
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
					getResitPost(name1, password1);
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
			
		}
		}

}
