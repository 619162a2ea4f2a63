/*
 * Builds a logged-in user's school home screen: a pull-to-refresh job list whose header holds the
 * school name and logo, up to three recommended companies, a short news list and shortcut tiles.
 * onCreateView sends users with no login to the login screen; otherwise it inflates the views,
 * shows a progress dialog and fires four HTTP requests without waiting on any of them, and each
 * callback fills a shared list or sets view visibility. Only the news request's callbacks close
 * the progress dialog. Job paging runs on the pageIndex field, which pull-to-refresh resets to 0
 * and load-more raises by one before fetching the next page.
 */
package com.belvalin.xyzp.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.activity.CompanyhomeActivity;
import com.belvalin.xyzp.activity.FulltimedetailActivity;
import com.belvalin.xyzp.activity.JZDetailActivity;
import com.belvalin.xyzp.activity.LoginActivity;
import com.belvalin.xyzp.activity.MainActivity;
import com.belvalin.xyzp.activity.MatchmeActivity;
import com.belvalin.xyzp.activity.NoviciatedetailActivity;
import com.belvalin.xyzp.activity.PracticedetailActivity;
import com.belvalin.xyzp.activity.RecommendcompanyActivity;
import com.belvalin.xyzp.activity.SearchActivity;
import com.belvalin.xyzp.activity.SxMainActivity;
import com.belvalin.xyzp.activity.XQXZXMActivity;
import com.belvalin.xyzp.activity.XQXuanjianghuiActivity;
import com.belvalin.xyzp.activity.XqKxActivity;
import com.belvalin.xyzp.activity.XqkxDetailActivity;
import com.belvalin.xyzp.activity.XqzphActivity;
import com.belvalin.xyzp.activity.Zph_newActivity;
import com.belvalin.xyzp.adapter.FulltimeAdapter;
import com.belvalin.xyzp.adapter.RecommendedListAdapter;
import com.belvalin.xyzp.adapter.XqKsAdapterShort;
import com.belvalin.xyzp.bean.Company;
import com.belvalin.xyzp.bean.Position;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.CheckLogin;
import com.belvalin.xyzp.view.CardsAnimationAdapter;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySchoolFragment_new extends BaseFragmentnotactivity{
	private PullToRefreshLayout ptrl;
	private ListView pullListView;
	/**
	 * Rows parsed from newPmeetingList by getIndexData; cleared at the start of every index
	 * response so a refresh replaces rather than appends.
	 */
	private List<Map<String, Object>> MList=null;
	/**
	 * News rows backing XqKsAdapter, each a map with keys titleoriginal, objectid, title, type,
	 * sendtime, istop, linktype and info, rebuilt from scratch on every news response.
	 */
	private List<Map<String, Object>> XqKsList=null;
	private MainActivity mActivity = null;
	private TextView messageTextView = null;
	private TextView recommendqiyeTextView=null;
	private View headView = null;
	private View headViewSchollnot = null;
	/**
	 * Last "msg" value from the resume check; "0" keeps the match list hidden and shows the hint
	 * text, and any other value triggers the matched-job request.
	 */
	private String messageTrue = "0";
	private TextView friendSchoolNum = null;
	private View parentView;
	private ImageView mySchool_image = null;
	private TextView leftpattern = null;
	private ImageView matchme_image = null;
	private ImageView recommend_image = null;
	private TextView title_name=null;
	/**
	 * Starts as the stored user's school id, then is overwritten by the "school" field of each
	 * index response; this is the value later passed to the recommended-company, XQXZXM and
	 * XQXuanjianghui screens.
	 */
	private String schoolId = "";
	CheckLogin ck = new CheckLogin();
	private ListView listView_kuaixun = null;
	private ListView listView_matchme = null;
	private FulltimeAdapter adapterjob;
	/**
	 * Jobs shown in the main list, shared with adapterjob; a page-0 response clears it first, and
	 * any later page appends to it.
	 */
	private ArrayList<Position> contents;
	/**
	 * Page number sent with the matched-job request: refresh sets it to 0, load-more adds 1, and a
	 * failed or timed-out request takes 1 back off when it is above 0.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	/**
	 * Overwritten by every parsed job and by every tap, so it only holds the type of the most
	 * recent one.
	 */
	private String jobtype = "1";
	private RecommendedListAdapter adater;
	private LinearLayout schoolisnot_LinearL=null;
	private LinearLayout schoolisnot_LinearL_praLayout=null;
	private ArrayList<Company> contentcompany;
	private  RelativeLayout myschool_kuaixun_RelativeLayout=null;
	private LinearLayout myschool_kuaixun=null;
	private LinearLayout recommendcompanyLayout=null;
	private LinearLayout onecompanyLayout=null;
	private LinearLayout twocompanyLayout=null;
	private LinearLayout threecompanyLayout=null;
	private ImageView onecompanyImage=null;
	private ImageView twocompanyImageView=null;
	private ImageView threecompanyImageView=null;
	private TextView onecompanyTextView=null;
	private TextView twocompanyTextView=null;
	private TextView threecompanyTextView=null;
	private XqKsAdapterShort XqKsAdapter;
	ManagApplication managApp = new ManagApplication();
	String userid = "";
	private ImageView xqkx_imagemore = null;
	public ProgressDialog mProgressDialog;
	private String mProgressMessage = "数据加载中...";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Without a login, nothing is inflated and LoginActivity opens for result with request
		// code 11 and the extra toflag "13"; parentView is then returned as it stands, which is
		// null on a first creation.
		if(ck.checkIsLogin()){
			parentView = inflater.inflate(R.layout.fragment_school_new, container,false);
			schoolId = ManagApplication.getUser_2().getSchoolId();
			contentcompany = new ArrayList<Company>();
			MList = new ArrayList<Map<String,Object>>();
			XqKsList = new ArrayList<Map<String,Object>>();
			ptrl = ((PullToRefreshLayout) parentView.findViewById(R.id.refresh_view));
			ptrl.setOnRefreshListener(new MyListener());
			pullListView = ((ListView) parentView.findViewById(R.id.listview));
			mActivity = ((MainActivity) getActivity());
			headView = LayoutInflater.from(getActivity()).inflate(R.layout.home_myschool_head_new12, null, false);
			schoolisnot_LinearL=(LinearLayout)parentView.findViewById(R.id.schoolisnot_LinearL);
			schoolisnot_LinearL_praLayout=(LinearLayout)parentView.findViewById(R.id.linear);
			// The header is added before setAdapter, which older Android list views require for a
			// header to appear.
			pullListView.addHeaderView(headView);
			contents=new ArrayList<Position>();
			adapterjob=new FulltimeAdapter(getActivity(),contents);
			pullListView.setAdapter(adapterjob);
			// The cards animation wrapper takes adapterjob and replaces it as the list adapter;
			// data still changes through adapterjob because both share the contents list, and
			// initView later sets adapterjob directly again.
			AnimationAdapter animationAdapter=new CardsAnimationAdapter(adapterjob);
		    animationAdapter.setAbsListView(pullListView);
		    pullListView.setAdapter(animationAdapter);
			userid = ManagApplication.getUser_2().getUserId();
			// The dialog opens before any request is sent; getkuaixunData's callbacks are what
			// close it.
			showProgressDialog("数据加载中");
			// getIndexData's request leaves before initView runs, so its callback relies on
			// initView having already assigned leftpattern, mySchool_image and friendSchoolNum by
			// the time the response arrives.
			getIndexData();// 首页信息
			initView();
			getListData();// 推荐企业信息
			getResumeData();
			getkuaixunData();
		}else{
			Intent intent=new Intent();
			intent.putExtra("toflag", "13");
			intent.setClass(getActivity(), LoginActivity.class);
			startActivityForResult(intent,11);
		}
		return parentView;
	}
	@SuppressWarnings("deprecation")
	public void removeProgressDialog() {
		if (null != mProgressDialog) {
			mProgressDialog.cancel();
		}

	}
	@SuppressWarnings("deprecation")
	public void showProgressDialog(String message) {
		if (null != message) {
			mProgressMessage = message;
		}

		if (null == mProgressDialog) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setProgressStyle(R.style.progress_layout_wrap);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(true);
		}

		mProgressDialog.setMessage(mProgressMessage);

		mProgressDialog.show();
		// The key listener is set anew on each call, replacing the earlier one; Back finishes the
		// whole hosting activity, and returning false lets the cancelable dialog also handle the
		// key itself.
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					getActivity().finish();
				}
				return false;
			}
		});
	}
	
	//初始化view
	private void initView() {
		ImageView iv=(ImageView)parentView.findViewById(R.id.xz_myschool_return);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),SearchActivity.class));
			}
		});
		messageTextView=(TextView)headView.findViewById(R.id.match_me_tocst);
		recommendqiyeTextView=(TextView)headView.findViewById(R.id.recommend_me);
		// The chained assignment points both fields at the map_turn image, but mySchool_image is
		// reassigned below to the school logo view, so only xqkx_imagemore keeps this one.
		xqkx_imagemore=mySchool_image=(ImageView) headView.findViewById(R.id.map_turn);
		xqkx_imagemore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),XqKxActivity.class));
			}
		});
		listView_kuaixun=(ListView)headView.findViewById(R.id.listView_kuaixun);
		myschool_kuaixun=(LinearLayout) headView.findViewById(R.id.myschool_kuaixun);
		myschool_kuaixun_RelativeLayout=(RelativeLayout)headView.findViewById(R.id.myschool_kuaixun_RelativeLayout);
		listView_kuaixun.setDividerHeight(0);
		XqKsAdapter = new XqKsAdapterShort(getActivity(), XqKsList);
		listView_kuaixun.setAdapter(XqKsAdapter);
		listView_kuaixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// List positions count header views first, so subtracting the header count turns a
				// tapped position into an index into XqKsList; with no headers, position 2 is item
				// 2, and taps on a header are ignored.
				int size=listView_kuaixun.getHeaderViewsCount();
				if(arg2>=size){
					// A linktype equal to the internal-link marker opens Zph_newActivity with the
					// item's info as zphid; any other linktype opens the news detail screen.
					if(XqKsList.get(arg2-size).get("linktype").toString().equals("内链接")){
						Intent intent = new Intent(getActivity(), Zph_newActivity.class);
						intent.putExtra("zphid",XqKsList.get(arg2-size).get("info").toString());
						intent.putExtra("mailmessage", "1");
						intent.putExtra("from", "2");
						startActivity(intent);
					}else{ 
						//将arg2转为集合中对应的下角标
						Intent intent = new Intent();
						intent.setClass(getActivity(),XqkxDetailActivity.class);
						intent.putExtra("info",XqKsList.get(arg2-size).get("info").toString())
						.putExtra("linktype",XqKsList.get(arg2).get("linktype").toString())
						.putExtra("title",XqKsList.get(arg2-size).get("titleoriginal").toString())
						.putExtra("sendtime",XqKsList.get(arg2).get("sendtime").toString());
						startActivity(intent);
					}
				}
			}
		});
		// The header's own match list stays hidden, because matched jobs are shown as rows of
		// pullListView instead.
		listView_matchme=(ListView)headView.findViewById(R.id.listView_matchme);
		listView_matchme.setVisibility(View.GONE);
		// Sets adapterjob directly on the list again, replacing the animation wrapper installed in
		// onCreateView.
		pullListView.setAdapter(adapterjob);
		pullListView.setDividerHeight(1);
		onecompanyLayout=(LinearLayout) parentView.findViewById(R.id.onecompany);
		recommendcompanyLayout=(LinearLayout) parentView.findViewById(R.id.recommendcompany);
		twocompanyLayout=(LinearLayout) parentView.findViewById(R.id.twocompany);
		threecompanyLayout=(LinearLayout) parentView.findViewById(R.id.threecompany);
		title_name=(TextView) parentView.findViewById(R.id.title_name);
		friendSchoolNum = (TextView)parentView.findViewById(R.id.school_no);
		// From here on, mySchool_image is the logo view that getIndexData fills with the school
		// image.
		mySchool_image = (ImageView)parentView.findViewById(R.id.mySchool_image);
		recommend_image = (ImageView) parentView.findViewById(R.id.qiye_tuijian);
		recommend_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), RecommendcompanyActivity.class).putExtra("schoolId", schoolId));
			}
		});
		leftpattern=(TextView)parentView.findViewById(R.id.school_name);
		matchme_image = (ImageView)headView.findViewById(R.id.yuwopipei);
		matchme_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                startActivity(new Intent(getActivity(),MatchmeActivity.class));			

			}
		});
		// The panel shown when the school is not the user's own also leads to the matching screen.
		schoolisnot_LinearL_praLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                startActivity(new Intent(getActivity(),MatchmeActivity.class));
			}
		});
		LinearLayout sqsx =(LinearLayout)headView.findViewById(R.id.sqsx);// 申请实习
		sqsx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				startActivity(new Intent(getActivity(),SxMainActivity.class));
			  }
		});
		LinearLayout schoolnotice = (LinearLayout)headView.findViewById(R.id.sxh);//学校招聘
		schoolnotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),XqzphActivity.class));
			}
		});
		LinearLayout xzxm =(LinearLayout)headView.findViewById(R.id.xz);
		xzxm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), XQXZXMActivity.class).putExtra("schoolId", schoolId));
			}
		});
		LinearLayout xjh = ((LinearLayout)headView.findViewById(R.id.xjh));
		xjh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), XQXuanjianghuiActivity.class).putExtra("schoolId", schoolId));
			}
		});
	}
	
	//取得首页数据
	public void getIndexData(){
		RequestParams params = new RequestParams();
		params.put("id", ManagApplication.getUser_2().getUserId());
		ManagApplication.getApp().getPost(getActivity(),"/appPerson/mySchoolData", params, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					MList.clear();
					JSONObject jobj = new JSONObject(json);
					JSONObject pobj = jobj.optJSONObject("object");
					String schoolFriendNum = pobj.optString("schoolFriendNum");
					String likeJobNum = pobj.optString("likeJobNum");
					JSONObject objectInfo = pobj.optJSONObject("schoolInfo");
					String isSchoolSelf = pobj.optString("isSchoolSelf");
					// A value of "0" shows the not-own-school panel and hides the whole refresh
					// layout; any other value, including the empty string optString gives for a
					// missing key, shows the list instead.
					if (isSchoolSelf.equals("0")) {
						schoolisnot_LinearL_praLayout.setVisibility(View.VISIBLE);
						ptrl.setVisibility(View.GONE);
					}else{
						schoolisnot_LinearL_praLayout.setVisibility(View.GONE);
						ptrl.setVisibility(View.VISIBLE);
					}
					schoolId = objectInfo.optString("school");
					String name = objectInfo.optString("name");
					String image = objectInfo.optString("image");
					// Names over six characters are cut to their first four plus "..": an
					// eight-character name shows as four characters followed by the two dots.
					if(name.length()>6){
						name=name.substring(0, 4)+"..";
					}
					leftpattern.setText(name);
					showImg(image,mySchool_image);
					JSONArray newPmeetingList = pobj.optJSONArray("newPmeetingList");
					for (int i = 0; i < newPmeetingList.length(); i++) {
						JSONObject jsonObjectItem = newPmeetingList.optJSONObject(i);
						Map<String, Object> mapItem = new HashMap<String, Object>();
						mapItem.put("id", jsonObjectItem.optString("id"));
						mapItem.put("logo", jsonObjectItem.optString("logo"));
						mapItem.put("title", jsonObjectItem.optString("title"));
						mapItem.put("time", jsonObjectItem.optString("time"));
						mapItem.put("schoolname",jsonObjectItem.optString("schoolname"));
						MList.add(mapItem);
					}
					// The friend count is wrapped in parentheses with the person suffix, so a
					// count of 12 reads " (12人) ".
					friendSchoolNum.setText(" ("+ schoolFriendNum+"人) ");
					adater.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
			@Override
			public void onError(String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void overtime(String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Loads a URL into the view through the shared ImageLoader; failed loads and empty URLs both
	 * fall back to the same drawable, and RGB_565 stores two bytes per pixel instead of four.
	 */
	private void showImg(String strUrl,ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.xz_qiye) // 加载失败时显示
				.showImageForEmptyUri(R.drawable.xz_qiye) // 没有图片资源时显示
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(strUrl, imageView,options);

	}
	
	/**
	 * 根据当前用户的userid取得推荐企业信息(最多3个)
	 * 没有推荐企业时显示提示,否则显示企业布局
	 */
	private void getListData() {
		RequestParams paramsXjhList = new RequestParams();
		paramsXjhList.put("pageIndex",0);
		paramsXjhList.put("pageSize",3);
		paramsXjhList.put("userid",ManagApplication.getUser_2().getUserId());
		ManagApplication.getApp().getshoyeChanpinFun(getActivity(),"/MobileTerminal/getRecommendedSchoolDatafromUserid",paramsXjhList, new AndroidCallBack.HttpCallback() {
			@Override
			public void onBack(String json) {
				try {
					JSONObject object=new JSONObject(json);
					JSONArray jsonArrayItem=object.getJSONArray("object");
					if(jsonArrayItem.length()==0){
						recommendqiyeTextView.setVisibility(View.VISIBLE);
						recommendcompanyLayout.setVisibility(View.GONE);
					}else{
						int size=0;
						recommendqiyeTextView.setVisibility(View.GONE);
						recommendcompanyLayout.setVisibility(View.VISIBLE);
						// The number of filled slots is capped at three: a reply with five
						// companies fills three slots, and one with two fills two.
						if(jsonArrayItem.length()>3){
							size=3;
						}else{
							size=jsonArrayItem.length();
						}
						// Slots past the result count are hidden; any size other than 1 or 2 (here
						// only 3 can reach this point) shows all three.
						if(size==1){
							onecompanyLayout.setVisibility(View.VISIBLE);
							twocompanyLayout.setVisibility(View.GONE);
							threecompanyLayout.setVisibility(View.GONE);
						}else if(size==2){
							onecompanyLayout.setVisibility(View.VISIBLE);
							twocompanyLayout.setVisibility(View.VISIBLE);
							threecompanyLayout.setVisibility(View.GONE);
						}else{
							onecompanyLayout.setVisibility(View.VISIBLE);
							twocompanyLayout.setVisibility(View.VISIBLE);
							threecompanyLayout.setVisibility(View.VISIBLE);
						}
						for(int i=0;i<size;i++)
						{
							JSONObject jsonObjectItem = jsonArrayItem.getJSONObject(i);
								// optLong gives 0 for a missing id, so such a company opens
								// CompanyhomeActivity with id "0"; id is never reassigned, which
								// lets the click listeners capture it.
								String id = String.valueOf(jsonObjectItem.optLong("id"));
								String name = String.valueOf(jsonObjectItem.optString("name"));
								String logo = jsonObjectItem.optString("logo");
								String companyproperty = jsonObjectItem.optString("companypropertyname");
								String cityname = jsonObjectItem.optString("cityname");
								String industryname = jsonObjectItem.optString("industryname");
								if(i==0){
									// Each slot has its own cut-off: slot one keeps 13 characters
									// past 14, slot two keeps 8 past 10, and slot three keeps 6
									// past 8. For example, a 20-character name in slot one becomes
									// 13 characters plus "..".
									if(name.length()>14){
										name=name.subSequence(0, 13)+"..";
									}
									onecompanyImage=(ImageView) parentView.findViewById(R.id.onecompany_image);
							        onecompanyTextView=(TextView)parentView.findViewById(R.id.onecompany_name);
							        onecompanyTextView.setText(name);
							        showImg(logo,onecompanyImage);
							        onecompanyLayout.setOnClickListener(new View.OnClickListener() {
							        	@Override
							        	public void onClick(View arg0) {
											startActivity(new Intent(getActivity(), CompanyhomeActivity.class).putExtra("id", id));
							        	}
							        });
								}else if(i==1){
									if(name.length()>10){
										name=name.subSequence(0, 8)+"..";
									}
									twocompanyImageView=(ImageView) parentView.findViewById(R.id.twocompany_image);
							        twocompanyTextView=(TextView)parentView.findViewById(R.id.twocompany_name);
							        twocompanyTextView.setText(name);
							        showImg(logo,twocompanyImageView);
							        twocompanyLayout.setOnClickListener(new View.OnClickListener() {
							        	@Override
							        	public void onClick(View arg0) {
											startActivity(new Intent(getActivity(), CompanyhomeActivity.class).putExtra("id", id));
							        	}
							        });
								}else if(i==2){
									if(name.length()>8){
										name=name.subSequence(0, 6)+"..";
									}
									threecompanyImageView=(ImageView) parentView.findViewById(R.id.threecompany_image);
							        threecompanyTextView=(TextView)parentView.findViewById(R.id.threecompany_name);
							        threecompanyTextView.setText(name);
							        showImg(logo,threecompanyImageView);
							        threecompanyLayout.setOnClickListener(new View.OnClickListener() {
							        	@Override
							        	public void onClick(View arg0) {
											startActivity(new Intent(getActivity(), CompanyhomeActivity.class).putExtra("id", id));
							        	}
							        });
								}
							}
			    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			 
			}
			@Override
			public void onError(String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void overtime(String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Both actions run through a new Handler after 2000 ms, and the finish call comes right after
	 * the requests are sent, so the spinner stops before any response has arrived.
	 */
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Resetting pageIndex before getResumeData means any matched-job request it
					// starts asks for page 0, whose response clears contents instead of appending.
					pageIndex=0;
					getIndexData();
					getListData();
					getResumeData();
					getkuaixunData();
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The page is raised before the request; a failed request lowers it again in
					// getmatchmeListData's error callbacks.
					pageIndex+=1;
					// 千万别忘了告诉控件加载完毕了哦！
					getmatchmeListData();
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}
	
	/*
	 * 获取是否已经填写简历
	 */
	private void getResumeData() {
		RequestParams  paramsXjhList = new RequestParams();
		paramsXjhList.put("userId", userid);
		ManagApplication.getApp().getPost(getActivity(), "/appPerson/resumeFull",paramsXjhList, new AndroidCallBack.HttpCallback() {
							@Override
							public void onBack(String json) {
								try {
									JSONObject jobjagent = new JSONObject(json);
									String jsonObject = jobjagent.optString("msg");
									messageTrue = jsonObject;
									if (messageTrue.equals("0")) {
										messageTextView.setVisibility(View.VISIBLE);
										listView_matchme.setVisibility(View.GONE);
									}else {
										getmatchmeListData();
									}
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
									Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
								}
							}
						});
		
	}
	
	/**
	 * 获知managapplication中的userid获取匹配我的岗位信息
	 * 如果匹配到有工作隐藏提示否则显示
	 */
	private void getmatchmeListData() {
		managApp = new ManagApplication();
		userid = ManagApplication.getUser_2().getUserId();
		RequestParams  paramsXjhList = new RequestParams();
		paramsXjhList.put("id", userid);
		paramsXjhList.put("pageIndex", pageIndex);
		paramsXjhList.put("pageSize", 3);
		paramsXjhList.put("salary", "");
		paramsXjhList.put("professional", "");
		String positiontype="";
		paramsXjhList.put("position", positiontype);
		ManagApplication.getApp().getPost(getActivity(), "/appPerson/likeJobList", paramsXjhList,new AndroidCallBack.HttpCallback() {
							@Override
							public void onBack(String json) {
								try {
									// Only a first-page response clears the list, so load-more
									// pages are appended below the rows already shown.
									if(pageIndex==0) contents.clear();
								
								JSONObject object = new JSONObject(json);
								JSONObject jsonObject=object.getJSONObject("object");
								JSONArray jsonArrayItem=jsonObject.getJSONArray("likeJobList");
								for (int i = 0; i < jsonArrayItem.length(); i++) {
									JSONObject jsonObjectItem = jsonArrayItem.getJSONObject(i);
									String id = String.valueOf(jsonObjectItem.optLong("id"));
									jobtype=String.valueOf(jsonObjectItem.optLong("type"));
									String name =String.valueOf(jsonObjectItem.optString("name"));
									String companyname = jsonObjectItem.optString("companyname");
									String cityname = jsonObjectItem.optString("cityname");
									String salaryrange=jsonObjectItem.optString("pname");
									String time = jsonObjectItem.optString("time");	
									StringBuffer sb=new StringBuffer(time);
									// Times longer than ten characters are cut to their first
									// eleven: a 19-character time keeps characters 0 to 10 and
									// drops the other eight.
									if(sb.length()>10){
										sb=sb.delete(11,sb.length());
									}
									time=sb.toString();
									Position mPosition=new Position();
									mPosition.setJobid(id);
									mPosition.setJob(name);
									mPosition.setCompany(companyname);
									mPosition.setPay(salaryrange);
									mPosition.setDate(time);
									mPosition.setJobtype(jobtype);
									contents.add(mPosition);
								}
								adapterjob.notifyDataSetChanged();
								// The hint is hidden once any job is present and otherwise reads
								// "no matching jobs".
								if (contents.size() != 0) {
									messageTextView.setVisibility(View.GONE);
								} else {
									messageTextView.setText("暂无匹配岗位");
									messageTextView.setVisibility(View.VISIBLE);
								}
									
								// After a later page, the list scrolls one row past the first
								// visible position, with a one-pixel top offset.
								if(pageIndex!=0)
								pullListView.setSelectionFromTop(pullListView.getFirstVisiblePosition()+1,1);
								// The click listener is set again on every response; position 0 is
								// the header, so tapped position 3 reads contents item 2.
								pullListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,View view, int position,long id) {
									if (position > 0) {
										String job_id = contents.get(position - 1).getJobid();
										String job_publish_time  = contents.get(position-1).getDate();
										// The tapped row's type picks the detail screen: 1 full
										// time, 2 practice, 3 novitiate, anything else JZ.
										jobtype = contents.get(position - 1).getJobtype();
										if (jobtype.equals("1")) {
											Intent intent = new Intent(getActivity(), FulltimedetailActivity.class);
											intent.putExtra("id", job_id);
											intent.putExtra("publish_time", job_publish_time.toString());
											startActivity(intent);
										} else if (jobtype.equals("2")) {
											Intent intent = new Intent(getActivity(), PracticedetailActivity.class);
											intent.putExtra("id", job_id);
											intent.putExtra("publish_time", job_publish_time.toString());
											startActivity(intent);
										} else if (jobtype.equals("3")) {
											Intent intent = new Intent(getActivity(), NoviciatedetailActivity.class);
											intent.putExtra("id", job_id);
											intent.putExtra("publish_time", job_publish_time.toString());
											startActivity(intent);
										} else {
											Intent intent = new Intent(getActivity(), JZDetailActivity.class);
											intent.putExtra("id", job_id);
											intent.putExtra("publish_time", job_publish_time.toString());
											startActivity(intent);
										}
									}
								}
								});
											
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
							@Override
							public void onError(String msg) {
								
									if (getActivity() != null) {
										Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
									}
									// Lowering the page after a failed load-more makes the next
									// load-more ask for the same page again: a failed page 2 drops
									// back to 1, so the next try sends 2.
									if (pageIndex > 0) {
										pageIndex--;
									}
								
							}
							@Override
							public void overtime(String msg) {
									if (getActivity() != null) {
										Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
									}
									if (pageIndex > 0) {
										pageIndex--;
									}
							
							}

						});

				
	}
	/**
	  * 取得快讯
	  */
	 private void getkuaixunData() {
			
			// Requests the first three news items; an empty reply hides both news containers, and
			// any other reply shows them.
			RequestParams paramsXjhList = new RequestParams();
			paramsXjhList.put("userid", userid);
			paramsXjhList.put("pageIndex", 0);
			paramsXjhList.put("pageSize", 3);
			ManagApplication.getApp().getPost(getActivity(),"/MobileTerminal/schoolInformation", paramsXjhList,new AndroidCallBack.HttpCallback() {
						@Override
						public void onBack(String json) {
							JSONArray jsonarrayMemberlist;
							try {
								XqKsList.clear();
								JSONObject object = new JSONObject(json);
								jsonarrayMemberlist = object.getJSONArray("object");
								if(jsonarrayMemberlist.length()==0){
									myschool_kuaixun.setVisibility(View.GONE);
									myschool_kuaixun_RelativeLayout.setVisibility(View.GONE);
								}else{
									myschool_kuaixun.setVisibility(View.VISIBLE);
									myschool_kuaixun_RelativeLayout.setVisibility(View.VISIBLE);
								}
								for (int i = 0; i < jsonarrayMemberlist.length(); i++) {
									Map<String, Object> mapMemberlistItem = new HashMap<String, Object>();
									JSONObject joitem = jsonarrayMemberlist.getJSONObject(i);
									String objectid = joitem.optString("objectid");
									String title = joitem.optString("title");
								
									mapMemberlistItem.put("titleoriginal",title);
									mapMemberlistItem.put("objectid", objectid);
									mapMemberlistItem.put("title", title);
									String type = joitem.optString("messagetype");
									String time = joitem.optString("sendtime");
									mapMemberlistItem.put("type", type);
									
									mapMemberlistItem.put("sendtime", time);
									String istop = joitem.optString("istop");
									String linktype = joitem.optString("linktype");
									mapMemberlistItem.put("istop", istop);
									mapMemberlistItem.put("linktype", linktype);
									
									String info = joitem.optString("info");
									mapMemberlistItem.put("info", info);
									XqKsList.add(mapMemberlistItem);
								}
								XqKsAdapter.notifyDataSetChanged();
								
							} catch (Exception e) {
								e.printStackTrace();
							}finally {
								removeProgressDialog();
							}
						}
						@Override
						public void onError(String msg) {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
							}
							removeProgressDialog();
						}
						@Override
						public void overtime(String msg) {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
							}
							removeProgressDialog();
						}
					});

		}
}
