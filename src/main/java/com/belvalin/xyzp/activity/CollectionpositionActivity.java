/*
 * Shows the user's saved positions in a pull-to-refresh list. onCreate wires the back button and
 * the refresh layout, then getData asks the server for its current time and, in the callback,
 * stores it in rightNowTime, loads the current user's rows from the local database through
 * MyDbHelper and binds them to the adapter. init attaches the click handler, which compares a
 * row's expiry time with rightNowTime and opens a detail screen only while the row has not
 * expired. Coming back from a detail screen with result "1" reloads the list.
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
import com.belvalin.xyzp.adapter.CollectionpositionAdapter;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.bean.Position;
import com.belvalin.xyzp.bean.RightNowTime;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.MyDbHelper;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/** 
 *
 * 类说明    我的收藏
 * 
 */ 
public class CollectionpositionActivity extends BaseActivity implements View.OnClickListener {
	
	
	private PullToRefreshLayout ptrl;
	private ImageView back;
	private ListView listView;
	private String result;				//返回值
	/**
	 * Replaced by the database rows in getData. The click handler indexes it by list position, so
	 * it has to be the same list the adapter shows.
	 */
	private ArrayList<Position> contents;
	private CollectionpositionAdapter adapter;
	private MyDbHelper myDbhelp;
	/**
	 * Set from the logged-in user inside getData, just before the database query that uses it.
	 */
	private String userid = "";
	ManagApplication managApp;
	RightNowTime time;

	/**此处做,第一次网络数据访问服务器时,记录当前网络时间*/
	public String rightNowTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xz_collection_position);
		back = (ImageView)findViewById(R.id.back_collection_position);
		back.setOnClickListener(this);

		myDbhelp = new MyDbHelper(this);



		contents = new ArrayList<Position>();
		time = new RightNowTime();
		ptrl = ((PullToRefreshLayout)findViewById(R.id.View_collection_position));
		ptrl.setOnRefreshListener(new MyListener());
		listView = (ListView)findViewById(R.id.listView_collection_position);
		// getData is asynchronous, so the list stays empty until the server time arrives. init
		// only attaches the click listener and does not need the rows yet.
		getData();
		init();

	}
	
	private void makeItems(){
		contents = new ArrayList<Position>();
		Position link = new Position();
		link.setJob("软件开发工程师");
		link.setCompany("示例科技公司");
		link.setPay("面议");
		StringBuffer tCollect = new StringBuffer("2015-09-10");
		contents.add(link);
		contents.add(link);
		contents.add(link);
		
		
		
	}
	
	public void init(){
		//每个item的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String idValue = contents.get(position).getJobid();
				String jobtype = contents.get(position).getJobtype();
				String shixiaoqi = contents.get(position).getShixiao();
				String date = contents.get(position).getDate();
				boolean isshixiao = false;						//判断是否到了时效期

				//判断是否到了时效期
				if (shixiaoqi != null && rightNowTime != "null") {
					try {
						SimpleDateFormat sdfdatecom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String testnettime = rightNowTime;
						Date datenetnowtime = sdfdatecom.parse(rightNowTime);

						Date dateshixiaotime = sdfdatecom.parse(shixiaoqi);

						if (datenetnowtime.after(dateshixiaotime)) {
							isshixiao = true;
						}

					} catch (ParseException e) {
						// A time that fails to parse leaves isshixiao false, so the detail screen
						// still opens.
						e.printStackTrace();
					}

				}
				if(!isshixiao) {

					// Job types "1", "2" and "3" open their own detail screens, and any other
					// value falls back to JZDetailActivity. Every screen is started with request
					// code 1 and gets the job id as the "id" extra and the row's date under the
					// name that screen reads, which it saves again with a new collection.
					if (jobtype.equals("1")) {
						startActivityForResult(new Intent(CollectionpositionActivity.this, FulltimedetailActivity.class).putExtra("id", idValue).putExtra("publish_time", date), 1);
					} else if (jobtype.equals("2")) {
						startActivityForResult(new Intent(CollectionpositionActivity.this, PracticedetailActivity.class).putExtra("id", idValue).putExtra("publish_time", date), 1);
					} else if (jobtype.equals("3")) {
						startActivityForResult(new Intent(CollectionpositionActivity.this, NoviciatedetailActivity.class).putExtra("id", idValue).putExtra("publish_time", date), 1);
					} else {
						startActivityForResult(new Intent(CollectionpositionActivity.this, JZDetailActivity.class).putExtra("id", idValue).putExtra("time", date), 1);
					}

				}
				
			}
		});
	}

	private void getData() {

		RequestParams params = new RequestParams();

		ManagApplication.getApp().getshoyeChanpinFun(this, "/MobileTerminal/getTime", params, new AndroidCallBack.HttpCallback() {

			@Override
			public void onBack(String string) {
				try {
					JSONObject object = new JSONObject(string);
					// If the "object" key is missing, opt gives null and String.valueOf turns it
					// into the text "null".
					rightNowTime = String.valueOf(object.opt("object"));
					managApp = new ManagApplication();
					userid = ManagApplication.getUser_2().getUserIdOriginal();
					// Assigning the database rows to contents keeps the click handler and the
					// adapter working on one list.
					contents = myDbhelp.select(userid);

					// The adapter receives the server time along with the rows.
					adapter = new CollectionpositionAdapter(CollectionpositionActivity.this,contents,rightNowTime);
					listView.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}


			}

			@Override
			public void onError(String string) {
				Toast.makeText(CollectionpositionActivity.this,string,Toast.LENGTH_SHORT).show();
			}

			@Override
			public void overtime(String string) {
				Toast.makeText(CollectionpositionActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// The returned Intent is expected to carry a "result" extra. A value of "1" reads the
		// collection again and re-attaches the click listener.
		result = data.getExtras().getString("result");
		// Any other result value leaves the current list unchanged.
		if(result.equals("1")){
			getData();
			init();
		}
	}
	
	//back键
	 @Override
	 public void onClick(View v) {
	        switch (v.getId()) {
	        case R.id.back_collection_position:
	            finish();
	            break;
	        default:
	        	break;
	        }
	    }

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause to be called as a pair, so each one
		// mirrors the activity lifecycle call.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 下拉刷新
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					init();
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					init();
					// As with refresh, no new rows are loaded, and loadmoreFinish(0) ends the
					// load-more state.
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
			
		}

	}
}
