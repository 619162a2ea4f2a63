/*
 * Shows the user's school page: a header with the school name, image, friend count and links to
 * other school screens, above a list of entries from the response's newPmeetingList array.
 * onCreateView builds the list with the header and an animating adapter that wraps the list
 * adapter, wires the listeners in initView, then calls getIndexData. The response fills the header
 * views, stores schoolId for three of the header links, and refills MList, which the adapter
 * shares. Pulling down repeats the request after a delay.
 */
package com.belvalin.xyzp.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.activity.MainActivity;
import com.belvalin.xyzp.activity.MatchmeActivity;
import com.belvalin.xyzp.activity.RecommendcompanyActivity;
import com.belvalin.xyzp.activity.XQXZXMActivity;
import com.belvalin.xyzp.activity.XQXuanjianghuiActivity;
import com.belvalin.xyzp.activity.XXTZActivity;
import com.belvalin.xyzp.activity.XuanjiangDetailActivity;
import com.belvalin.xyzp.adapter.RecommendedListAdapter;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Base64Util;
import com.belvalin.xyzp.view.CardsAnimationAdapter;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySchoolFragment extends BaseFragmentnotactivity{

	/**
	 * Rows from the newPmeetingList array, each a map of id, logo, title, time and schoolname
	 * strings; the adapter reads this same list, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<Map<String, Object>> MList = null;
	private MainActivity mActivity = null;
	private View headView = null;
	private TextView friendSchoolNum=null;
	private View parentView;
	private RecommendedListAdapter adater;
	private ListView pullListView;
	private PullToRefreshLayout ptrl;
	private ImageView mySchool_image=null;
	private TextView leftpattern=null;
	private TextView title_name=null;
	/**
	 * School code from the last response; it stays empty until the first reply arrives, so a
	 * header link opened before then passes an empty schoolId.
	 */
	private String schoolId = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		parentView = inflater.inflate(R.layout.fragment_school, container,false);
		MList = new ArrayList<Map<String,Object>>();
		ptrl = ((PullToRefreshLayout) parentView.findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new MyListener());
		pullListView = (ListView) parentView.findViewById(R.id.listview);
		
		mActivity = (MainActivity)this.getActivity();
		
		// The header is inflated without a parent and added before any adapter is set, as older
		// ListView versions require; it scrolls with the rows and shifts every item position by
		// the header count.
		headView= LayoutInflater.from(getActivity()).inflate(R.layout.home_myschool_head, null); 
		pullListView.addHeaderView(headView);
		
		adater = new RecommendedListAdapter(getActivity(), MList);
		pullListView.setAdapter(adater);
		
		// simple set up of an AnimationAdapter
        AnimationAdapter animationAdapter = new CardsAnimationAdapter(adater);
        animationAdapter.setAbsListView(pullListView);
        // This second call replaces the plain adapter, so the list draws through
        // CardsAnimationAdapter, which wraps adater and animates cards as they appear.
        pullListView.setAdapter(animationAdapter);
		
		initView();
		getIndexData();
		return parentView;
	}
	
	
	private void initView(){
		
		ImageView iv = (ImageView) parentView.findViewById(R.id.xz_myschool_return);
		
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.showFragment(1);
			}
		});
		
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
            	
            	int size = pullListView.getHeaderViewsCount();//getHeaderViewsCount()的步骤是重点
                // Positions count the header too: with the one header added in onCreateView, size
                // is 1, so a tap at position 3 opens MList index 2, and a tap on the header at
                // position 0 opens nothing.
                if(arg2>=size){
					Intent inten = new Intent(getActivity(), XuanjiangDetailActivity.class);
					inten.putExtra("id", MList.get(arg2-size).get("id").toString());
					startActivity(inten);
				}
            	
            }
        });
		
		
		 
		title_name =(TextView)parentView.findViewById(R.id.title_name);
		friendSchoolNum = ((TextView)headView.findViewById(R.id.schoolfirendnum));
		mySchool_image = ((ImageView)headView.findViewById(R.id.mySchool_image));
		leftpattern=((TextView)headView.findViewById(R.id.leftpattern));
		
		TextView likejobTV = ((TextView)headView.findViewById(R.id.likejobTV));
		likejobTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),MatchmeActivity.class));
			}
		});
		
		
		LinearLayout schoolnotice = (LinearLayout)headView.findViewById(R.id.schoolnotice);
		schoolnotice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),XXTZActivity.class));
			}
		});
		
		
		
		LinearLayout xzxm = (LinearLayout)headView.findViewById(R.id.xzxm);
		xzxm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),XQXZXMActivity.class).putExtra("schoolId", schoolId));
			}
		});
		
		LinearLayout xjh = (LinearLayout)headView.findViewById(R.id.xjh);
		xjh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),XQXuanjianghuiActivity.class).putExtra("schoolId", schoolId));
			}
		});
		
		LinearLayout rcompanyL = (LinearLayout)headView.findViewById(R.id.rcompanyL);
		rcompanyL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),RecommendcompanyActivity.class).putExtra("schoolId",schoolId));
			}
		});
		
	}
	
	public void getIndexData() {
		RequestParams params = new RequestParams();
		// The server receives the current user's id Base64-encoded under the key id.
		params.put("id",Base64Util.encodeString(ManagApplication.getUser_2().getUserId()));
		ManagApplication.getApp().getPost(getActivity(),"/appPerson/mySchoolData", params, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					// Clearing first means a failed parse leaves the list empty or partly filled,
					// never mixed with old rows.
					MList.clear();
					// optJSONObject and optJSONArray return null for missing keys; the
					// NullPointerException that follows lands in the catch, which only refreshes
					// the list, so header views set before the failure keep their new values.
					JSONObject data=new JSONObject(json).optJSONObject("object");
					
					String schoolFriendNum=data.optString("schoolFriendNum");
					data.optString("likeJobNum");
					
					
					JSONObject mySchoolInfo=data.optJSONObject("schoolInfo");
				    // Stored before any view is touched, so the header links use the new school
				    // even if a later step fails.
				    schoolId=mySchoolInfo.optString("school");
					String schoolName=mySchoolInfo.optString("name");
					String schoolImage=mySchoolInfo.optString("image");
					
					title_name.setText(schoolName+"校区");
					leftpattern.setText("共");
					showImg(schoolImage,mySchool_image);
					
					
					JSONArray newPmeetingList=data.optJSONArray("newPmeetingList");
					for(int i=0;i<newPmeetingList.length();i++){
						JSONObject jsonObjectItem=newPmeetingList.optJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", jsonObjectItem.optString("id"));
						map.put("logo", jsonObjectItem.optString("logo"));
						map.put("title", jsonObjectItem.optString("title"));
						map.put("time", jsonObjectItem.optString("time"));
						map.put("schoolname", jsonObjectItem.optString("schoolname"));
						MList.add(map);
					}
					
					// Set after the loop, so a missing array leaves the old friend count on
					// screen.
					friendSchoolNum.setText(schoolFriendNum);
					adater.notifyDataSetChanged();
					
				} catch (Exception e) {
					adater.notifyDataSetChanged();

				}
			}

			@Override
			public void onError(String msg) {
				// The fragment may already be detached when the callback runs; a Toast needs a
				// live context, so the message is dropped in that case.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "错误",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void overtime(String msg) {
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络连接超时",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 显示图片
	 * @param strUrl
	 * @param imageView
	 */
	private void showImg(String strUrl, ImageView imageView){
		String imageUrl = strUrl;
		
		// A failed load or an empty URL shows the default school drawable; images are cached in
		// memory and on disk, and RGB_565 uses two bytes per pixel instead of the four used by
		// ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.xz_xuexiao)
				.showImageForEmptyUri(R.drawable.xz_xuexiao).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}

	
	
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		/**
		 * The Handler is created on the thread that delivers the pull gesture, so handleMessage
		 * runs there after 2000 ms and reissues the request.
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					getIndexData();
					// The indicator is closed right after the request is sent, not when onBack
					// fires, so it disappears before the new data arrives.
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			
			// 加载操作
			new Handler() {
				// Loading more fetches nothing here; after 2000 ms the footer is simply told that
				// the load finished.
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！

					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}
	
	
}
