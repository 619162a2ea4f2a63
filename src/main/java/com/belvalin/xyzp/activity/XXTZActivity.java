/*
 * Shows the current user's school notices as a paged list and opens a detail screen for a tapped
 * notice. onCreate hides the empty-list prompt, builds the list and starts page 0. getListData
 * sends the user id with the page and fills contents. Pull-to-refresh resets the page and
 * load-more advances it, both after a 1000 ms delay. Failed requests step the page back.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.XXTZListShowAdapter;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.fragment.MSYQResultItemContents;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class XXTZActivity extends BaseActivity {
	private ArrayList<MSYQResultItemContents> contents;
	private ListView lv;
	private XXTZListShowAdapter lsa;
	private PullToRefreshLayout ptrl;
	private int pageIndex = 0 ;  
	private int pageSize = 7 ;
	private RelativeLayout prompt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_xxtz);
		
		prompt = (RelativeLayout) findViewById(R.id.xz_xxtz_prompt);
		// Hidden until the first page is known to be empty.
		prompt.setVisibility(View.GONE);
		
		initList();
		getdata();
	}
	
	
	
	private void initList(){
		ptrl = ((PullToRefreshLayout) findViewById(R.id.ref_view));
		ptrl.setOnRefreshListener(new MyListener());
		lv = (ListView) findViewById(R.id.resultlist);
		contents = new ArrayList<MSYQResultItemContents>();
		lsa = new XXTZListShowAdapter(XXTZActivity.this, contents);
		lv.setAdapter(lsa);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String idValue = contents.get(position).getId() ;				
				contents.get(position).getTitle() ;
				String date = contents.get(position).getDate() ;
				String from = contents.get(position).getFrom() ;
				String content = contents.get(position).getContent() ;
				// The detail screen's "title" extra carries the notice's JSON "title" field, which
				// is stored in from. The item's own title holds "messagetypename" and is not
				// passed.
				Intent intent = new Intent(XXTZActivity.this, XXTZDetailActivity.class) ;	
				intent.putExtra("id", idValue) ;
				intent.putExtra("title", from) ;
				intent.putExtra("date", date) ;
				intent.putExtra("content", content) ;				
				startActivity(intent); 
				
			}
		});
		ImageView backIV = (ImageView) findViewById(R.id.imageBack) ;
		backIV.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View arg0) {
				finish() ;
			}
		});
	}
	
	
	private void getdata(){
		showProgressDialog("数据加载中");
		getListData();
	}
	
	private void getListData(){

		RequestParams paramsXXTZList = new RequestParams();
		// The user id is read at each request, so every page uses the user current at that moment.
		paramsXXTZList.put("id", ManagApplication.getUser_2().getUserId()) ;
		paramsXXTZList.put("pageIndex", pageIndex) ;
		paramsXXTZList.put("pageSize", pageSize) ;
		ManagApplication.getApp().getPost(this,
				"/appPerson/schoolNoticeList", paramsXXTZList,
				new AndroidCallBack.HttpCallback() {
					@Override
					public void onBack(String json) {
						try {
							// On page 0 the list is replaced. On later pages rows are appended.
							if(pageIndex == 0){
								contents.clear();
							}
							JSONObject jsonObject = new JSONObject(json); // 获取返回对象
							// optJSONObject returns null when "object" is absent. The call after
							// it then throws, and the catch block refreshes the list, shows a
							// message and removes the dialog.
							JSONArray jsonArray = jsonObject.optJSONObject("object").getJSONArray("schoolNoticeList");
							System.out.println("!!!!-1-1-1-1");
							
							for (int i = 0; i < jsonArray.length(); i++) {
								System.out.println("!--");
								JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
								String id = String.valueOf(jsonObjectItem.optLong("id"));
								String title = String.valueOf(jsonObjectItem .optString("messagetypename"));
								String from = jsonObjectItem.optString("title");
								String content = jsonObjectItem.optString("content");
								String date = jsonObjectItem.optString("sendtime");
								MSYQResultItemContents ric = new MSYQResultItemContents();
								ric.setId(id);
								ric.setTitle(title);
								ric.setFrom(from);
								ric.setDate(date);
								ric.setContent(content);
								contents.add(ric);
							}
							// The prompt is set only from page 0's result. An empty later page
							// leaves it as it was.
							if(pageIndex == 0){
								if(jsonArray.length() == 0){
									prompt.setVisibility(View.VISIBLE);
								}else{
									prompt.setVisibility(View.GONE);
								}
							}
							lsa.notifyDataSetChanged();
							
							if(pageIndex != 0){
								// After an appended page, moves the list one row past the first
								// visible row, placing it 1 pixel from the top.
								lv.setSelectionFromTop(lv.getFirstVisiblePosition() + 1, 1);
							}
							
							removeProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
							lsa.notifyDataSetChanged();
							removeProgressDialog();
							Toast.makeText(XXTZActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show() ;
						}
						
					}
					@Override
					public void onError(String msg) {
						Toast.makeText(XXTZActivity.this, "错误", Toast.LENGTH_SHORT).show() ;
						// Rolls back a load-more so the same page is requested again. For example,
						// a failure at pageIndex 3 leaves it at 2.
						if (pageIndex > 0) {
							pageIndex--;
						}
						removeProgressDialog() ;
						
					}
					@Override
					public void overtime(String msg) {
						Toast.makeText(XXTZActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show() ;
						if (pageIndex > 0) {
							pageIndex--;
						}
						removeProgressDialog() ;
					}
				});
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
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Refresh restarts at page 0. The response then clears contents and
                    // re-evaluates the empty prompt.
                    pageIndex = 0;
                    getListData() ;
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
                    pageIndex++;
                    getListData() ;
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);

        }

    }
}
