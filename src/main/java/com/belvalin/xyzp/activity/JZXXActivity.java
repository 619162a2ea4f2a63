/*
 * Shows a paged list of part-time job postings with two filters, job type and settlement method,
 * and opens a posting's detail screen on tap. onCreate builds the views, then getdata sends three
 * requests in a row: one for the job type options, one for the settlement options and one for the
 * first page. The filter pickers run as a separate screen; their results come back through
 * onActivityResult, which resets paging and reloads the list. Pull-down and pull-up in MyListener
 * either reload page 0 or fetch the next page. pageIndex, the two selected ids and the contents
 * list are shared by all of these paths.
 */
package com.belvalin.xyzp.activity;

import android.app.Activity;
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
import com.belvalin.xyzp.adapter.JZListShowAdapter;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.fragment.JZitems;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JZXXActivity extends BaseActivity{

	/**当前状态跳转到下个状态**/
	private final static int STATE_SELECTjobtype = 0x1;
	/**
	 * Request codes 1 and 2 tell onActivityResult which picker has returned, since both pickers
	 * launch the same SelectOneLevelActivity.
	 */
	private final static int	STATE_SELECTsalary	=	0x2;
	
	//列表相关
	private PullToRefreshLayout ptrl;
	private ListView		lv;
	private JZListShowAdapter xlsa;
	/**
	 * The adapter holds this same list instance, so it must be changed in place (clear/add) and
	 * never reassigned, or notifyDataSetChanged would not show the change.
	 */
	private ArrayList<JZitems>	contents	=	null;
	//职位类型数据集合
	private ArrayList<Map<String, Object>>	jobtypeList	=	null;
	/**
	 * An empty string means no job type is selected; it is sent as the "type" parameter of every
	 * list request.
	 */
	private String	selectjobtypeId	=""; 
	//结算方式数据集合
	private ArrayList<Map<String, Object>>	salaryList	=	null; 
	/**
	 * Sent as "settlementmethod"; stays an empty string until a picker returns a non-null id.
	 */
	private String	selectsalaryId	=""; 
	//标识按钮
	private	TextView	btn1	= null;
	private TextView	btn2	= null;
	
	/**
	 * Zero-based page number. 0 makes the response replace the list, and any higher value makes it
	 * append. It is changed before a request is sent and read again when the response arrives.
	 */
	private int	pageIndex = 0;
	private int pageSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_jzxx);
		
		// initList has to run first, because the callbacks started by getdata clear and fill the
		// lists and the adapter that it creates.
		initList();
		/**功能点一：默认数据请求**/
		getdata();
		
	}

	/**初始化列表**/
	private void initList()
	{
		//标识
		btn1  = (TextView) findViewById(R.id.jobtype);
		btn2  = (TextView) findViewById(R.id.salary);
		//筛选数据列表
		jobtypeList	=	new ArrayList<Map<String, Object>>();
		salaryList	=	new ArrayList<Map<String, Object>>();
		
		//下拉刷新上拉加载监听
		ptrl  = (PullToRefreshLayout) findViewById(R.id.ref_view);
		ptrl.setOnRefreshListener(new MyListener());
		
		lv = (ListView) findViewById(R.id.resultlist);

		contents = new ArrayList<JZitems>();
		// The adapter keeps a reference to contents, so the click handler below and the adapter
		// read the same rows.
		xlsa = new JZListShowAdapter(this, contents);

		lv.setAdapter(xlsa);

		// 为列表项添加点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is used directly as an index into contents, which matches the
				// adapter's order because no header rows are added here.
				String idValue = contents.get(position).getId();
				String dateS = contents.get(position).getDate();
				
				Intent intent = new Intent(JZXXActivity.this, JZDetailActivity.class);
				intent.putExtra("id", idValue);
				intent.putExtra("time", dateS);
				startActivity(intent);
			}
		});
		//返回按钮
		ImageView imageBack = (ImageView) findViewById(R.id.imageBack);
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				JZXXActivity.this.finish();
			}
		});
		//职位选择
		RelativeLayout jobtyperela = (RelativeLayout)findViewById(R.id.jobtypelayout);
		jobtyperela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "职位类型");
				// The current id is passed so the picker can mark it. If the option request has
				// not returned yet, the picker gets an empty list.
				intent.putExtra("selectId", selectjobtypeId);
				intent.putExtra("list", jobtypeList);
				intent.setClass(JZXXActivity.this, SelectOneLevelActivity.class);
				// The picked value comes back in onActivityResult under STATE_SELECTjobtype.
				startActivityForResulttouxiang(intent, STATE_SELECTjobtype);
			}
		});
		//结算方式选择
		RelativeLayout selectsalaryela = (RelativeLayout)findViewById(R.id.salarylayout);
		selectsalaryela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "结算方式");
				intent.putExtra("selectId", selectsalaryId);
				intent.putExtra("list", salaryList);
				intent.setClass(JZXXActivity.this, SelectOneLevelActivity.class);
				startActivityForResulttouxiang(intent, STATE_SELECTsalary);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == Activity.RESULT_OK && requestCode == STATE_SELECTjobtype) {
			
			// The value "不限" is turned into an empty id, which clears the job type filter. The
			// button label only changes when a non-empty name is returned.
			selectjobtypeId = data.getStringExtra("selectId");
			
			if(selectjobtypeId.equals("不限")){
				selectjobtypeId	="";
			}
			
			String result1	=	data.getStringExtra("selectName");
			if (result1!= null && !"".equals(result1)) {
				btn1.setText(result1);
			}
			showProgressDialog("数据加载中");
			/**功能点六：更换查询条件，重新请求数据**/
			pageIndex = 0;
			getListData();
		}
		
		if (resultCode == Activity.RESULT_OK && requestCode == STATE_SELECTsalary) {
			
			// A null id from the picker becomes an empty string, so the request parameter is never
			// null.
			selectsalaryId = data.getStringExtra("selectId");
			
			if(selectsalaryId ==null ){
				selectsalaryId	="";
			}
			
			String result	=	data.getStringExtra("selectName");
			if (result!= null && !"".equals(result)) {
				btn2.setText(result);
			}
			showProgressDialog("数据加载中");
			/**功能点六：更换查询条件，重新请求数据**/
			pageIndex = 0;
			getListData();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**请求数据**/
	private void getdata()
	{
		// The list request's callbacks dismiss this dialog. The two option requests never touch
		// it.
		showProgressDialog("数据加载中");
		
		//请求职位类型数据
		RequestParams paramsjobtype = new RequestParams();
		// The three requests are sent one after another without waiting, so their responses may
		// arrive in any order.
		ManagApplication.getApp().getshoyeChanpinFun(JZXXActivity.this,
				"/MobileTerminal/getPartTimeTypeData", paramsjobtype, new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						try {
								// The list is cleared before parsing so a repeated load does not
								// duplicate options. If parsing throws, any entries already added
								// stay in the list.
								jobtypeList.clear();
								JSONObject jsonObject = new JSONObject(json);
								JSONArray jsonArray	=	jsonObject.getJSONArray("object");
								for (int i = 0; i < jsonArray.length(); i++) {
									Map<String, Object> map	=	new HashMap<String, Object>();
									JSONObject jsonObjectItem	=	jsonArray.getJSONObject(i);
									// The id is read as a long and stored as a string. For
									// example, {"id":12,"name":"A"} becomes the map {id:"12",
									// name:"A"}, and a missing id becomes "0".
									String id	=	String.valueOf(jsonObjectItem.optLong("id"));
									String name	=	jsonObjectItem.optString("name");
									map.put("id", id);
									map.put("name", name);
									jobtypeList.add(map);
								}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String msg) {
						// A failure here only shows a toast. The option list stays empty, and the
						// picker then opens with no choices.
						Toast.makeText(JZXXActivity.this, "错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(JZXXActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
					}
				});
		
		//请求结算方式数据
		RequestParams paramssalary = new RequestParams();
		ManagApplication.getApp().getshoyeChanpinFun(JZXXActivity.this,
				"/MobileTerminal/getSettlementmethod", paramssalary, new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						try {
								salaryList.clear();
								JSONObject jsonObject = new JSONObject(json);
								JSONArray jsonArray	=	jsonObject.getJSONArray("object");
								for (int i = 0; i < jsonArray.length(); i++) {
									Map<String, Object> map	=	new HashMap<String, Object>();
									JSONObject jsonObjectItem	=	jsonArray.getJSONObject(i);
									String id	=	String.valueOf(jsonObjectItem.optLong("id"));
									String name	=	jsonObjectItem.optString("name");
									map.put("id", id);
									map.put("name", name);
									salaryList.add(map);
								}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(JZXXActivity.this, "错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(JZXXActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
					}
				});
		
		//请求列表数据
		getListData();
		
	}
	
	/**请求列表数据**/
	private void getListData()
	{
		//请求列表数据
		RequestParams paramsList = new RequestParams();
		// Page number, page size and both filter ids are sent on every call. An unselected filter
		// is sent as an empty string.
		paramsList.put("pageIndex", pageIndex);
		paramsList.put("pageSize", pageSize);
		paramsList.put("type", selectjobtypeId);
		paramsList.put("settlementmethod", selectsalaryId);
		ManagApplication.getApp().getshoyeChanpinFun(JZXXActivity.this,
				"/MobileTerminal/getPartTimeInfoList", paramsList, new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						try {
								// pageIndex is read when the response arrives: 0 replaces the
								// rows, and anything else appends them after the rows already
								// loaded.
								if(pageIndex ==0){
									contents.clear();
								}
								JSONObject jsonObject = new JSONObject(json);
								JSONArray jsonArray	=	jsonObject.getJSONArray("object");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObjectItem	=	jsonArray.getJSONObject(i);
									String id	=	String.valueOf(jsonObjectItem.optLong("id"));
									String title	=	String.valueOf(jsonObjectItem.optString("title"));
									String from = jsonObjectItem.optString("companyname");
									String date = jsonObjectItem.optString("time");
									String salarysettlement = jsonObjectItem.optString("salarysettlement");
								    // The salary text joins the range and the settlement with a
								    // slash. For example, "100" and "day" give "100/day".
								    String salarya = jsonObjectItem.optString("salaryrange")+"/"+ salarysettlement;
									JZitems ric = new JZitems();
									ric.setId(id);										
									ric.setTitle(title);
									ric.setSalary(salarya);
									ric.setDate(date);
									ric.setFrom(from);
									contents.add(ric);						
								}
								// The adapter is notified once, after the whole page has been
								// added.
								xlsa.notifyDataSetChanged();
								//加载更多时列表下移一条
								if(pageIndex != 0)
									lv.setSelectionFromTop(lv.getFirstVisiblePosition()+1, 1);
								/**功能点三：数据加载完毕，移除对话框**/
								removeProgressDialog();

						} catch (Exception e) {
							// On a parse failure, whatever rows were added before the exception
							// are still shown, and the dialog is dismissed.
							e.printStackTrace();
							xlsa.notifyDataSetChanged();
							removeProgressDialog();
							Toast.makeText(JZXXActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(JZXXActivity.this, "错误", Toast.LENGTH_SHORT).show();
						// A failed load-more steps pageIndex back, so the next pull-up asks for
						// the same page again. For example, if page 2 fails, pageIndex goes back
						// to 1 and the next pull-up requests 2. Page 0 never goes below 0.
						if (pageIndex > 0) {
							pageIndex--;
						}
						removeProgressDialog();
					}

					@Override
					public void overtime(String msg) {
						Toast.makeText(JZXXActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
						if (pageIndex > 0) {
							pageIndex--;
						}
						removeProgressDialog();
					}
				});
	}
	
	
	
	/**
	 * 刷新加载监听器
	 * */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
	    @Override
	    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
	        // 下拉刷新操作
	        new Handler() {
	            @Override
	            public void handleMessage(Message msg) {
	               
	                pageIndex = 0;
	                getListData();
	                // 千万别忘了告诉控件已经结束了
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
	                // The page number is raised before the request. onError and overtime lower it
	                // again if the request fails.
	                pageIndex ++;
	                getListData();

	                // 千万别忘了告诉控件加载完毕了哦！
	                pullToRefreshLayout.loadmoreFinish(0);
	            }
	        }.sendEmptyMessageDelayed(0, 1000);
	    }
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// This pairs with onPause below to report the screen's session to Umeng analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
