/*
 * Runs a keyword search screen that shows one of four result categories in a single ListView by
 * swapping adapters. Submitting a keyword from the keyboard, or tapping a saved history entry,
 * sets keyword, resets pageIndex to 0 and calls getListData. getListData posts the page, page
 * size, category and URL-encoded keyword to the global search endpoint. Its callback parses the
 * JSON "object" array into the list for the requested category, refreshes that adapter and
 * installs a row click listener that opens the matching detail screen. While searchh is true the
 * list shows history, and radio clicks, pull-to-refresh and load-more do not fetch.
 */
package com.belvalin.xyzp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.FulltimeAdapter;
import com.belvalin.xyzp.adapter.ListShowAdapter;
import com.belvalin.xyzp.adapter.RecommendcompanyAdapter;
import com.belvalin.xyzp.adapter.SearchAdapter;
import com.belvalin.xyzp.adapter.XZListShowAdapter;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.bean.Company;
import com.belvalin.xyzp.bean.Position;
import com.belvalin.xyzp.bean.SearchHistory;
import com.belvalin.xyzp.fragment.ResultItemContents;
import com.belvalin.xyzp.fragment.XZitems;
import com.belvalin.xyzp.net.AndroidCallBack.HttpCallback;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.MyDbHelper;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
	
	private SearchHistory sHistory;
	private ListShowAdapter lsa;
	private XZListShowAdapter lsa2;
	private FulltimeAdapter lsa3;
	private RecommendcompanyAdapter lsa4;
	/**
	 * contents1 to contents4 back lsa, lsa2, lsa3 and lsa4, which show categories 1 to 4 in that
	 * order.
	 */
	private ArrayList<ResultItemContents> contents1=null;
	private ArrayList<XZitems> contents2=null;
	private ArrayList<Position> contents3;
	private ArrayList<Company> contents4;
	/**
	 * Zero-based page number. It goes back to 0 on a new search, a radio click or a refresh, goes
	 * up by one on load-more, and goes back down by one on error or timeout.
	 */
	private int pageIndex = 0;
	/**
	 * Each request asks the server for 7 rows.
	 */
	private int pageSize = 7;
	private int checktype = 1;//4个item，任意单选
	private int checktypeold = 1;//之前选择的，用于标定初始化数据
	/**
	 * Both job type fields are overwritten for every row parsed in category 3, and jobtypeString
	 * is set again when a row is tapped.
	 */
	private String jobtype = null; //职位类型
	private String jobtypeString = "全职"; //职位类型
	/**
	 * Intent extra read once in onCreate; the value "fulltimejob" makes category 3 the starting
	 * choice.
	 */
	private String from = null;
	/**
	 * Allows the fulltimejob override in getListData to happen only once; either a radio click or
	 * that first fetch clears it.
	 */
	private boolean first  = true;
	private MyDbHelper myDbhelperSearch;
	private ListView lv;
	/**
	 * Holds the saved search history while it is on screen; row positions in lv index into it.
	 */
	private ArrayList<SearchHistory> contents;
	private EditText searchView;
	private PullToRefreshLayout ptrl;
	private RadioButton r1;
	private RadioButton r2;
	private RadioButton r3;
	private RadioButton r4;
	private OnClickListener radioCheck;
	private String keyword;
	private SearchAdapter sAdapter;
	private boolean searchh;//搜索状态中，列表显示搜索记录
 
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xz_search);

		// Starts in result mode so the first search response is rendered instead of discarded.
		searchh = false;
		
		from = this.getIntent().getStringExtra("from");	
		
		sHistory = new SearchHistory();
		contents = new ArrayList<SearchHistory>();
		myDbhelperSearch = new MyDbHelper(this);
	
		
		ptrl = ((PullToRefreshLayout) findViewById(R.id.ref_view));
		ptrl.setOnRefreshListener(new MyListener());
		
		lv=(ListView) findViewById(R.id.resultlist);
		
		// Must run before initbutton's listeners can fire, because those listeners call
		// keyword.trim() and this method sets keyword to an empty string.
		initSearchView();
		
		// Creates the four adapters before any fetch, because the fetch callback calls setAdapter
		// with them.
		initList();
		
		initbutton();
    }
    
  private void initbutton() {
	  
	    r1 = (RadioButton) findViewById(R.id.radio0);
	    r2 = (RadioButton) findViewById(R.id.radio1);
	    r3 = (RadioButton) findViewById(R.id.radio2);
	    r4 = (RadioButton) findViewById(R.id.radio3);

	    
	    // This only checks the radio button. checktype stays 1 until getListData's one-time
	    // override changes it to 3, unless a radio button is clicked before the first search.
	    if (from!=null&&from.equals("fulltimejob")) {
		      r3.setChecked(true);

			
		}
	    // Shared by all four radio buttons. It resets to the first page and clears first so the
	    // chosen category is kept, then fetches only when results are showing and keyword is not
	    // blank. Example: keyword "java" and radio2 clicked sends type=3 and pageIndex=0.
	    radioCheck = new OnClickListener() {
			   
		   @Override
		   public void onClick(View v) {
			   checktypeold = checktype;
			   pageIndex = 0;
			   first = false;
	           
				switch (v.getId()){ 
				case R.id.radio0: 
					checktype = 1;				
					if(!searchh&&!keyword.trim().equals("")){
						getListData();
					}
				   break;
				case R.id.radio1:
					checktype = 2;
					if(!searchh&&!keyword.trim().equals(""))
						getListData();
				   break;
				case R.id.radio2:
					checktype = 3;
					if(!searchh&&!keyword.trim().equals(""))
						getListData();
				   break;
				case R.id.radio3:
					checktype = 4;
					if(!searchh&&!keyword.trim().equals(""))
						getListData();
				   break;	
	           }
			
	       }};
	  r1.setOnClickListener(radioCheck);
	  r2.setOnClickListener(radioCheck);
	  r3.setOnClickListener(radioCheck);
	  r4.setOnClickListener(radioCheck);
}
  
  
  private void initSearchView() {
	  
	  // An empty keyword makes radio clicks before the first search skip the fetch.
	  keyword = "";
	  
	  searchView = (EditText) this.findViewById(R.id.searchview);
	  	  
	  searchView.toString().trim();
	  if(!searchView.toString().trim().equals("")){
	  searchView.setClickable(true);
	  
	  // Tapping the field loads saved history from the serchHistory table into lv and sets
	  // searchh, which suppresses result fetches until an entry is picked or a search is
	  // submitted.
	  searchView.setOnClickListener(new OnClickListener(){
		  			
	    public void onClick(View v){	    	
	    	
	    	if (myDbhelperSearch.tabIsExist("serchHistory")){

	    		contents = myDbhelperSearch.select1();
	    		
			if(!contents.isEmpty()){
			
	    	sAdapter = new SearchAdapter(SearchActivity.this,contents);
	    	lv.setAdapter(sAdapter);
	    	searchh = true;
	    	
	    	lv.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					String idValue = contents.get(position).getKeywordString();
					// The sentinel entry deletes all stored history and empties the visible list;
					// any other entry is copied into the field and searched.
					if(idValue.equals("清空历史记录")){
						
						myDbhelperSearch.delete1();
						contents.clear();
						sAdapter.notifyDataSetChanged();
						
					}
					else{
					
					 searchView.setText(idValue);
					 // Puts the cursor after the inserted text.
					 searchView.setSelection(idValue.length());
					 
					 keyword  = searchView.getText().toString();
					 keyword  = keyword.trim();
					 boolean kong = (keyword.equals(""));
					 if(!kong){
					 // searchh must be cleared before the fetch, otherwise the callback only
					 // dismisses the dialog and drops the results.
					 searchh = false;
					 pageIndex = 0;
					 getListData();
					 }
					  
					 // The keyboard is hidden even when the keyword was blank and no search ran.
					 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					 imm.hideSoftInputFromWindow(searchView.getWindowToken(),0);
					
					}
				}
				});
	    	}
	    }
	    }
	    });
	  
	  searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // 根据编辑器Action的ID判断触发事件是回车键并且是在关键字编辑状态下
		        if (actionId == EditorInfo.IME_ACTION_SEND
		                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
		          // 只有在触发搜索时才搜索数据
		        	 keyword  = searchView.getText().toString();
		        	 keyword = keyword.trim();
		        	 
		        	 boolean kong = (keyword.equals(""));
		        	 if(!kong){
		              searchh = false;
		              pageIndex = 0;
					  getListData();
		        	 }
		             // 获取系统服务 InputMethodManager 对象
		             InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		             // 强制隐藏编辑器来实现搜索事件
		             imm.hideSoftInputFromWindow(searchView.getWindowToken(),0);
		             
		        	//判断搜索是否为空，如果不为空，保存到历史记录表中
		             if(!kong){
		             // The sentinel "clear history" row is inserted only if absent, so it appears
		             // once among the saved keywords.
		             final String lishiString = "清空历史记录";
		             if(!myDbhelperSearch.isIDexist1(lishiString)){
		            	 SearchHistory sHistory1 = new SearchHistory(); 
		            	 sHistory1.setKeywordString(lishiString);
		            	 myDbhelperSearch.insert1(sHistory1);
		             }
		             
		             // A single SearchHistory instance is reused for every search. Its keyword is
		             // overwritten and it is inserted only when isIDexist1 reports the keyword as
		             // new.
		             sHistory.setKeywordString(keyword);	
		     		
		     		 	if(!myDbhelperSearch.isIDexist1(keyword)){	     	
		     			myDbhelperSearch.insert1(sHistory);}
			    		}
		     		// Returning true consumes the send or enter action; other actions return false
		     		// and keep their default handling.
		     		return true;
		        }
		        return false;
		    }
		});
	  
	 }
	  else{
		  Toast.makeText(SearchActivity.this, "搜索关键字不能为空!", Toast.LENGTH_SHORT).show(); 
	  }
	  }
  
  private void initList() {
	  
	    // Each list and adapter pair is created once. Later fetches clear or append to these same
	    // lists and call notifyDataSetChanged.
	    contents1=new ArrayList<ResultItemContents>();
	    lsa = new ListShowAdapter(SearchActivity.this, contents1);
	    contents2 = new ArrayList<XZitems>();
	    lsa2 = new XZListShowAdapter(SearchActivity.this,contents2);
	    
	    contents3 = new ArrayList<Position>();
	    lsa3 = new FulltimeAdapter(SearchActivity.this, contents3);
	    contents4 = new ArrayList<Company>();
	    lsa4 = new RecommendcompanyAdapter(SearchActivity.this, contents4);
	  
	  //返回按钮
		((TextView)SearchActivity.this.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
			
		});
		
	}
  
	/**
	 * Delegates straight to getListData.
	 */
	private void getdata() {	
		
		getListData();	
	
  }
  
 
  private void getListData() {
	  
	  // When the screen was opened from the fulltime job list, the first fetch switches to
	  // category 3 and clears first, so later radio choices are honoured.
	  if(first&&from!=null&&from.equals("fulltimejob")){
	    checktype = 3;
	    first = false; 
	  }
	  
	  // Every path through the callback below should call removeProgressDialog.
	  showProgressDialog("数据加载中");

	  RequestParams paramsXXTZList = new RequestParams();

	  // Example: pageIndex 1, pageSize 7 and type 4 ask for the second page of 7 company rows.
	  paramsXXTZList.put("pageIndex", pageIndex);
	  paramsXXTZList.put("pageSize", pageSize);
	  paramsXXTZList.put("type", checktype);	
	  
	  try {
		// If encoding throws, the exception is printed and the request goes out with no keyword
		// parameter.
		paramsXXTZList.put("keyword", URLEncoder.encode(keyword,"utf-8"));
		
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}

	  // The anonymous callback needs a final copy to read, and the switch below uses this copy
	  // rather than the checktype field.
	  final int requestType = checktype;
	  ManagApplication.getApp().getshoyeChanpinFun(this, "/MobileTerminal/globalSearch",
			  paramsXXTZList, new HttpCallback() {

		@Override
		public void onBack(String json) {
			
			
			// The category is the one in effect when the request was sent.
			if(searchh){
				// The history view replaced the results while the request was in flight, so the
				// response is dropped and only the dialog is closed.
				removeProgressDialog();
			}
			if(!searchh){
			switch (requestType){
			
			case 1: 
				lv.setAdapter(lsa); 
				  try {
					  // Page 0 replaces the rows and later pages append. Example: page 0 adds 7
					  // rows, then load-more page 1 adds up to 7 more, for 14.
					  if(pageIndex == 0){
						contents1.clear();
					}
					JSONObject jsonObject = new JSONObject(json);						
					JSONArray jsonArray = jsonObject.getJSONArray("object");
					for(int i=0; i<jsonArray.length(); i++){
						JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
						// optLong returns 0 when id is missing, which gives the string "0".
						String id = String.valueOf(jsonObjectItem.optLong("id"));
						String title = String.valueOf(jsonObjectItem.optString("title"));
						String begindate = jsonObjectItem.optString("begindate");
						String begintime = jsonObjectItem.optString("begintime");
						
						String address = jsonObjectItem.optString("address");
						String schoolname =  jsonObjectItem.optString("schoolname");
						
						ResultItemContents ric = new ResultItemContents();
						ric.setId(id);
						ric.setTitle(title);
						ric.setSchool(schoolname);
						ric.setDate(begindate);
						ric.setTime(begintime);
						ric.setAddress(address);
						contents1.add(ric);
					}
					lsa.notifyDataSetChanged();
					removeProgressDialog();
					// The click listener is replaced on each response so taps index into the list
					// of the category now shown.
					lv.setOnItemClickListener(new OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
							String idValue = contents1.get(position).getId();
						  	  
						    startActivity(new Intent(SearchActivity.this, XuanjiangDetailActivity.class).putExtra("id",idValue));
						}
						});
				} catch (Exception e) {
					// On malformed JSON the dialog is still closed, but the adapter is not
					// notified of any rows added before the failure.
					e.printStackTrace();
					removeProgressDialog();
				}
				 break;
			case 2:	 
				lv.setAdapter(lsa2);
				  try {	
					  
					  if(pageIndex == 0){
							contents2.clear();
						}
					  			JSONObject jsonObject = new JSONObject(json);						
								JSONArray jsonArray = jsonObject.getJSONArray("object");
								for(int i=0; i<jsonArray.length(); i++){
									JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
									String id = String.valueOf(jsonObjectItem.optLong("id"));
									String title = String.valueOf(jsonObjectItem.optString("title"));
									String begintime = jsonObjectItem.optString("netbegintime");
									String endtime = jsonObjectItem.optString("netendtime");
									String location = jsonObjectItem.optString("cityname");
									String image = jsonObjectItem.optString("logo");
									// Start and end times are joined into one display string with
									// a separator between them.
									String date = begintime+"至"+endtime;
									
									XZitems ric = new XZitems();
									ric.setId(id);
									ric.setTitle(title);
									ric.setLocation(location);
									ric.setDate(date);
									ric.setImage(image);
							
									contents2.add(ric);
								}
								lsa2.notifyDataSetChanged();
								removeProgressDialog();
								lv.setOnItemClickListener(new OnItemClickListener(){

									@Override
									public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
										
										String idValue = contents2.get(position).getId();
									  	  
									    startActivity(new Intent(SearchActivity.this, XZdetailActivity.class).putExtra("id", idValue));
									}
									});
				        	

					} catch (Exception e) {
						e.printStackTrace();
						removeProgressDialog();
					}
				   break;
			case 3:
				lv.setAdapter(lsa3);
				  try {		 
					  if(pageIndex == 0){
							contents3.clear();
						}
					  JSONObject jsonObject = new JSONObject(json);						
					  JSONArray jsonArray = jsonObject.getJSONArray("object");
					  for(int i=0; i<jsonArray.length(); i++){
						  
						  JSONObject jsonObjectItem = jsonArray.getJSONObject(i);						  
						  String id = String.valueOf(jsonObjectItem.optLong("id"));
						  String title = String.valueOf(jsonObjectItem.optString("name"));
						  String from = jsonObjectItem.optString("companyname");
						  String date = jsonObjectItem.optString("time");
						  String salaryrange = jsonObjectItem.optString("salaryrange");
						  String  salarysettlement = jsonObjectItem.optString("salarysettlement");
						  // After the loop these fields hold the values from the last row parsed.
						  jobtype = String.valueOf(jsonObjectItem.optLong("type"));
						  jobtypeString = jsonObjectItem.optString("typename");
						  String pay = jobtypeString;
						  
						  Position ric = new Position();
						  ric.setJobid(id);
						  ric.setCompany(from);
						  ric.setDate(date);
						  ric.setJob(title);
						  ric.setPay(salaryrange);
						  ric.setJobtype(jobtypeString);
						  contents3.add(ric);
						}
				        	lsa3.notifyDataSetChanged();
				        	removeProgressDialog();
				        	lv.setOnItemClickListener(new OnItemClickListener(){

								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									
									String idValue = contents3.get(position).getJobid();
								  	String job_publish_time = contents3.get(position).getDate();
								  	
								  	// The tapped row's type name picks the detail screen. Unknown type
								  	// names open nothing.
								  	jobtypeString = contents3.get(position).getJobtype();
								  	if(jobtypeString.equals("全职")){
								  	
								    Intent intent = new Intent(SearchActivity.this, FulltimedetailActivity.class);								    
								    intent.putExtra("id", idValue);
								    // The row's time string is passed on as publish_time alongside
								    // the job id, the same way in all four branches.
								    intent.putExtra("publish_time", job_publish_time.toString());
								    startActivity(intent);}
								  	
								  	else if(jobtypeString.equals("实习")){
								  		
								  		 Intent intent = new Intent(SearchActivity.this, PracticedetailActivity.class);								    
										 intent.putExtra("id", idValue);
										 intent.putExtra("publish_time", job_publish_time.toString());
										 startActivity(intent);
								  		
								  	}
								  	else if(jobtypeString.equals("见习")){
								  		
								  		 Intent intent = new Intent(SearchActivity.this, NoviciatedetailActivity.class);								    
										 intent.putExtra("id", idValue);
										 intent.putExtra("publish_time", job_publish_time.toString());
										 startActivity(intent);
								  		
								  	}
								  	else if(jobtypeString.equals("兼职")){
								  		
								  		 Intent intent = new Intent(SearchActivity.this, JZDetailActivity.class);								    
										 intent.putExtra("id", idValue);
										 intent.putExtra("publish_time", job_publish_time.toString());
										 startActivity(intent);
								  		
								  	}
								    
								}
								});
				        	
					} catch (Exception e) {
						e.printStackTrace();
						removeProgressDialog();
					}
				   break;
			case 4:
				lv.setAdapter(lsa4);
				try{
				 if(pageIndex == 0){
				 contents4.clear();
					}
				 JSONObject jsonObject = new JSONObject(json);						 				 
				 JSONArray jsonArray = jsonObject.getJSONArray("object");				 
				 for(int i=0; i<jsonArray.length(); i++){
					 
					 JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
					 String id = String.valueOf(jsonObjectItem.optLong("id"));
					 String company_city = String.valueOf(jsonObjectItem.optString("cityname"));
					 String company_name = String.valueOf(jsonObjectItem.optString("name"));
				   String company_image = String.valueOf(jsonObjectItem.optString("logo"));
				     // Android's optString turns a JSON null into the text "null", so that text is
				     // replaced by an empty image path.
				     if(company_image.equals("null"))
				     {company_image = "";}
					 String company_trade = String.valueOf(jsonObjectItem.optString("industryname"));
					 String company_type = String.valueOf(jsonObjectItem.optString("companyscalename"));
					
					 Company ric = new Company();
					 ric.setCompanyId(id);
					 ric.setCompany_city(company_city);
					 ric.setCompany_image(company_image);
					 ric.setCompany_name(company_name);
					 ric.setCompany_trade(company_trade);
					 ric.setCompany_type(company_type);
					 contents4.add(ric);
				 }
				 lsa4.notifyDataSetChanged();
				 removeProgressDialog();
				 lv.setOnItemClickListener(new OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
							String idValue = contents4.get(position).getCompanyId();
						  	 
						    startActivity(new Intent(SearchActivity.this, CompanyhomeActivity.class).putExtra("id", idValue));
						}
						});
				} 
				catch (Exception e) {
					e.printStackTrace();
					removeProgressDialog();
				}
				break;
		 		  
	       }
		  }
		}

		@Override
		public void onError(String msg) {
			Toast.makeText(SearchActivity.this, msg, Toast.LENGTH_SHORT).show();
			// Undoes the load-more increment so the next pull-up asks for the same page again;
			// page 0 stays at 0.
			if (pageIndex > 0) {
				pageIndex--;
			}
			removeProgressDialog();
		}

		@Override
		public void overtime(String msg) {
			// Shows a fixed timeout message instead of msg, then rolls back the page the same way
			// onError does.
			Toast.makeText(SearchActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
			if (pageIndex > 0) {
				pageIndex--;
			}
			removeProgressDialog();
		}

	});
  }
  
  /**
   * Both gestures wait 1000 ms through a Handler before acting. The layout is told the gesture has
   * finished right after the request starts, not when the response arrives.
   */
  public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pageIndex = 0;
					if(!searchh)
					getListData();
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
					if(!searchh){
					// The page advances only in result mode, so pulling up over the history list
					// leaves pageIndex unchanged.
					pageIndex = pageIndex + 1;					
					getListData();}
					
					pullToRefreshLayout.loadmoreFinish(0);
					
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

	}
  
  @Override
  public void onResume() {
	    super.onResume();
	    // Analytics session tracking is paired here and in onPause.
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
  
  /**
   * For message 4 this refreshes the company adapter, closes the dialog and installs the same
   * company click listener as the category 4 response branch.
   */
  private Handler handler = new Handler() {
	  	@Override
	  	public void handleMessage(android.os.Message msg) {
		  	
			int key = msg.what;

				switch (key) { 		
							
				  case 4:
					  lsa4.notifyDataSetChanged();
					  removeProgressDialog();
					  
					  lv.setOnItemClickListener(new OnItemClickListener(){

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								
								String idValue = contents4.get(position).getCompanyId();
							  	 
							    startActivity(new Intent(SearchActivity.this, CompanyhomeActivity.class).putExtra("id", idValue));
							}
							});
					  break;		  					
							
				  }
	  	}
 };

   
}
