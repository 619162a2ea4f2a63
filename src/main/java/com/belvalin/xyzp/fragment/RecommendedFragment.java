/*
 * Builds the home tab: a list of recruitment-fair entries whose header holds a slideshow banner
 * and a row of shortcut tiles, some of which open the login screen first when no user is signed
 * in. onCreateView wires the views, shows a loading frame and fires three server requests: home
 * data, a page of fairs that fills MList, and the ad list that fills AdImageList for the banner.
 * The fair and home-data callbacks hide the loading frame and refresh the adapter in whatever
 * order they finish. MyListener reissues all three requests after a 2-second delay, resetting
 * pageIndex on pull-down and advancing it on pull-up.
 */
package com.belvalin.xyzp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.view.ViewPager;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.activity.FulltimeActivity;
import com.belvalin.xyzp.activity.JZXXActivity;
import com.belvalin.xyzp.activity.LoginActivity;
import com.belvalin.xyzp.activity.MainActivity;
import com.belvalin.xyzp.activity.MyschoolnewActivity;
import com.belvalin.xyzp.activity.NoviciateActivity;
import com.belvalin.xyzp.activity.SearchActivity;
import com.belvalin.xyzp.activity.SxMainActivity;
import com.belvalin.xyzp.activity.XZXMActivity;
import com.belvalin.xyzp.activity.XuanjianghuiActivity;
import com.belvalin.xyzp.activity.Zph_newActivity;
import com.belvalin.xyzp.activity.ZphlistNewActivity;
import com.belvalin.xyzp.adapter.ZphNewInMainAdapter;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.net.NetUtils;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.CardsAnimationAdapter;
import com.belvalin.xyzp.view.PullToRefreshLayout;
import com.belvalin.xyzp.view.SlideShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

/**
 * Stores its own icon id and title and exposes them through overrides of the base fragment's
 * accessors.
 */
public class RecommendedFragment extends BaseFragmentnotactivity {
    private List<ImageView> imageViews;// 滑动的图片集合

    private List<View> dots; // 图片标题正文的那些点

    private String[] titles;// 图片标题

    private int[] imageResId; // 图片ID

    private ListView pullListView;// 下拉列表

    private ZphNewInMainAdapter adater;// 动态适配器

    private ScheduledExecutorService scheduledExecutorService;

    // 轮播banner左右滑动的指引view
    private ViewPager viewPager;// 图片滑动关键控件

    @Override
    public int getIconId() {
        return iconId;
    }

    @Override
    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    private int iconId;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    /**
     * Filled through initUI from the getcycleImage callbacks, both on success and on failure.
     */
    private SlideShowView slideShowView = null;

    /**
     * Passed with pauseOnFling to the PauseOnScrollListener built in applyScrollListener, so image
     * loading keeps going while the list scrolls and pauses while it flings.
     */
    protected boolean pauseOnScroll = false;// m_ListView滚动暂停

    protected boolean pauseOnFling = true;// m_ListView滚动暂停

    /**
     * Shared ImageLoader singleton from Universal Image Loader.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The adapter is built with this same instance, so the callbacks change it in place and then
     * call adater.notifyDataSetChanged(). Each entry holds id, title, sourcelength, source, time,
     * date and location.
     */
    private List<Map<String, Object>> MList = null;// 招聘会列表集合
    private PullToRefreshLayout ptrl;
    private View parentView;
    private KJBitmap kjb = new KJBitmap();
    private TextView tv_title;
    private MainActivity mactivity = null;
    private TextView xz_index_schoolnu = null;
    private TextView zph_moreTextView;// 招聘会模块更多按钮
    /**
     * Page number sent by both list requests; refresh sets it to 0, load-more raises it by one,
     * and getZPHTour failures lower it again but never below 0.
     */
    private int pageIndex = 0;
    /**
     * Used only by getqueryTour; getZPHTour sends a fixed page size of 3.
     */
    private int pageSize = 4;

    /**
     * 判断用户是否登录
     */
    private boolean checkIsLogin() {
        // Counts as logged in only when the stored user exists and its user id is neither null nor
        // the empty string.
        boolean islogin = false;
        if (ManagApplication.getUser_2() != null
                && ManagApplication.getUser_2().getUserId() != null
                && !"".equals(ManagApplication.getUser_2().getUserId())) {
            islogin = true;
        }
        return islogin;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every login redirect in this class starts LoginActivity with request code 11, so this
        // branch handles their return, and only when it comes back with RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            String loginFlag = data.getStringExtra("loginFlag");
            if (!"1".equals(loginFlag)) {

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 加载整体布局
        parentView = inflater.inflate(R.layout.fragment_news, container, false);
        // Created before the adapter is built below, so the adapter and the callbacks share one
        // list.
        MList = new ArrayList<Map<String, Object>>();
        // 初始化下拉刷新的View
        ptrl = ((PullToRefreshLayout) parentView
                .findViewById(R.id.refresh_view));
        // MyListener handles both pull-down refresh and pull-up load-more on this layout.
        ptrl.setOnRefreshListener(new MyListener());
        pullListView = (ListView) parentView.findViewById(R.id.listview);
        mactivity = (MainActivity) getActivity();

        // The header is added before any setAdapter call; on older Android versions ListView
        // refuses a header once an adapter is set.
        View headView = LayoutInflater.from(getActivity()).inflate(
                R.layout.home_middle_item, null);

        pullListView.addHeaderView(headView);

        // This first setAdapter is replaced two lines later; adater stays the object the callbacks
        // notify.
        adater = new ZphNewInMainAdapter(getActivity(), MList);
        pullListView.setAdapter(adater);
        // CardsAnimationAdapter wraps adater and becomes the list's real adapter, so click
        // positions still count the header rows.
        AnimationAdapter animationAdapter = new CardsAnimationAdapter(
                adater);
        animationAdapter.setAbsListView(pullListView);
        pullListView.setAdapter(animationAdapter);
        xz_me_num_iv = (ImageView) parentView.findViewById(R.id.xz_me_num_iv);
        // 轮播图数据
        AdImageList = new ArrayList<Map<String, Object>>();

        // The banner sits in the list header. AdImageList, created just above, is the list that
        // getcycleImage clears, fills and hands to it.
        slideShowView = (SlideShowView) headView.findViewById(R.id.slideshowview);
        // zph_more点击事件
        zph_moreTextView = (TextView) headView.findViewById(R.id.zph_more_textview);
        // Opens the full fair list without a login check.
        zph_moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), ZphlistNewActivity.class);
                startActivity(intent);
            }
        });

        // 查询跳转
        ImageView allSearch = (ImageView) parentView.findViewById(R.id.map_turn);
        allSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Without a login, LoginActivity opens instead with request code 11; the toflag
                // extra differs by entry point: 11 for search, 9 for joinTV, 13 for the sxgw tile.
                if (checkIsLogin()) {
                    Intent intent = null;
                    intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("toflag", "11");
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 11);
                }

            }
        });

        // Opens MyschoolnewActivity only for a signed-in user, otherwise the login screen with
        // toflag 9.
        TextView joinTV = (TextView) headView.findViewById(R.id.joinTV);
        joinTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkIsLogin()) {
                    startActivity(new Intent(getActivity(), MyschoolnewActivity.class));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("toflag", "9");
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 11);
                }
            }
        });

        // These tiles (xjh, xzxm, jzxx, jxgw, qzgw) open their activities directly with no login
        // check, unlike search, joinTV and sxgw.
        LinearLayout xjhL = (LinearLayout) headView.findViewById(R.id.xjh);
        xjhL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),
                        XuanjianghuiActivity.class));
            }
        });

        LinearLayout xzxmL = (LinearLayout) headView.findViewById(R.id.xzxm);
        xzxmL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), XZXMActivity.class));
            }
        });

        LinearLayout jzxxL = (LinearLayout) headView
                .findViewById(R.id.jzxx);
        jzxxL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), JZXXActivity.class));
            }
        });

        LinearLayout sxgwL = (LinearLayout) headView.findViewById(R.id.sxgw);
        sxgwL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsLogin()) {
                    startActivity(new Intent(getActivity(), SxMainActivity.class));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("toflag", "13");
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 11);
                }
            }
        });

        LinearLayout jxgwL = (LinearLayout) headView.findViewById(R.id.jxgw);
        jxgwL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NoviciateActivity.class));
            }
        });

        LinearLayout qzgwL = (LinearLayout) headView.findViewById(R.id.qzgw);
        qzgwL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FulltimeActivity.class));
            }
        });

        // 招聘会列表点击事件
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // List positions count the header rows first, so the header count is subtracted to
                // index MList. Clicks on the header are ignored. With one header, a tap at
                // position 3 opens MList.get(2).
                int size = pullListView.getHeaderViewsCount();
                if(arg2>=size){
                Intent intent = new Intent(getActivity(),
                        Zph_newActivity.class);
                // The id is the fieldrecruitmentid string that getZPHTour stored under "id".
                intent.putExtra("zphid", MList.get(arg2 - size).get("id").toString());
                intent.putExtra("mailmessage", "1");
                intent.putExtra("from", "2");
                startActivity(intent);
                }
            }

        });

        // 加载中界面
        mDcLoadFrame = (LinearLayout) parentView
                .findViewById(R.id.discover_load_frame);
        // Loading frame pieces: the frame holds a spinner image and a hint text, all shown until a
        // request callback hides them.
        final ImageView mDcProgressShow = (ImageView) parentView
                .findViewById(R.id.discover_progress_show);
        final TextView mDcInfoHint = (TextView) parentView
                .findViewById(R.id.discover_info_hint);
        mDcProgressShow.setBackgroundResource(R.anim.frame);
        // The background was just set from R.anim.frame, so it is an AnimationDrawable and the
        // cast holds.
        final AnimationDrawable mDcAnimation = (AnimationDrawable) mDcProgressShow
                .getBackground();
        Looper mainLooper = getActivity().getMainLooper();
        // start() is put off until the current thread's message queue goes idle, after the work
        // already queued for this view. Returning false removes the handler, so the animation is
        // started only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

            @Override
            public boolean queueIdle() {
                // 动画启动等待，该方法说明当Looper线程闲置时就会调用这个方法
                mDcAnimation.start();

                return false;
            }
        });

        // Shown here and hidden by the first of getqueryTour or getZPHTour to finish or fail, or
        // at once when offline.
        mDcLoadFrame.setVisibility(View.VISIBLE);
        mDcProgressShow.setVisibility(View.VISIBLE);
        mDcInfoHint.setText("努力加载中");
        // The three requests are sent one after another and their callbacks can arrive in any
        // order. Only the first two touch the loading frame and the list, and only the last fills
        // the banner.
        getqueryTour();
        getZPHTour();
        getcycleImage();
        return parentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only asks the runtime to collect garbage; the JVM may ignore it.
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyScrollListener();
    }

    private void applyScrollListener() {
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll,
                pauseOnFling);
    }

    /**
     * 加载中界面
     */
    private LinearLayout mDcLoadFrame = null;

    /**
     * When offline it shows a toast and hides the loader at once. Otherwise it posts pageIndex and
     * pageSize to the home-data endpoint, and every callback ends by hiding the loader and showing
     * the refresh layout.
     */
    public void getqueryTour() {

        if (!NetUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
            mDcLoadFrame.setVisibility(View.GONE);
            ptrl.setVisibility(View.VISIBLE);
        } else {
            RequestParams params = new RequestParams();
            params.put("pageIndex", pageIndex);
            params.put("pageSize", pageSize);
            ManagApplication.getApp()
                    .getshoyeChanpinFun(getActivity(),
                            "/MobileTerminal/getHomeData",
                            params, new AndroidCallBack.HttpCallback() {
                                @Override
                                public void onBack(String str) {
                                    // 处理请求的URL的返回值是json字符串
                                    try {
                                        JSONObject jsonObject = new JSONObject(
                                                str);
                                        // getJSONObject and getJSONArray throw when a key is
                                        // missing or has the wrong type. That skips the rest of
                                        // the try, but the finally block still runs.
                                        JSONObject obj = jsonObject
                                                .getJSONObject("object");
                                        // 学校总数
                                        String schoolCount = obj
                                                .optInt("schoolCount") + "";

                                        JSONArray homeDataList = obj
                                                .getJSONArray("homeDataList");

                                    } catch (Exception e) {
                                    } finally {
                                        // The finally block runs on both a parse success and a
                                        // parse error, so the loader is always hidden once a
                                        // response arrives.
                                        adater.notifyDataSetChanged();
                                        mDcLoadFrame.setVisibility(View.GONE);
                                        ptrl.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onError(String Message) {
                                    // getActivity() is null once the fragment is detached; the
                                    // toast is then skipped, but the view fields are still
                                    // updated.
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), Message,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    mDcLoadFrame.setVisibility(View.GONE);
                                    ptrl.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void overtime(String condition) {
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), condition,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    mDcLoadFrame.setVisibility(View.GONE);
                                    ptrl.setVisibility(View.VISIBLE);
                                }
                            });
        }
    }

    private ImageView xz_me_num_iv; // 我的通知提示框

    /**
     * Loads one page of recruitment fairs into MList, using pageIndex with a fixed page size of 3.
     * Its failure paths also undo the pageIndex step.
     */
    public void getZPHTour() {
        if (!NetUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
            mDcLoadFrame.setVisibility(View.GONE);
            ptrl.setVisibility(View.VISIBLE);
        } else {
            RequestParams params = new RequestParams();
            params.put("pageIndex", pageIndex);
            params.put("pageSize",3);
            ManagApplication.getApp().getshoyeChanpinFun(getActivity(),
                    "/MobileTerminal/queryFieldRecruitmentList", params,
                    new AndroidCallBack.HttpCallback() {

                        @Override
                        public void onBack(String str) {
                            // 处理请求的URL的返回值是json字符串
                            try {
                                // Page 0 replaces the list and later pages append to it. After a
                                // refresh, 3 items gives 3 rows; a load-more at pageIndex 1 adds 3
                                // more for 6. The clear comes before parsing, so a bad page-0
                                // response leaves the list empty.
                                if (pageIndex == 0) {
                                    MList.clear();
                                }

                                JSONObject jsonObject = new JSONObject(str);
                                // "object" must be a JSON array; otherwise control jumps to the
                                // empty catch, and the finally block still refreshes the adapter.
                                JSONArray array = jsonObject.getJSONArray("object");
                                for (int i = 0; i < array.length(); i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("id", array.getJSONObject(i).optString("fieldrecruitmentid"));
                                    // optString returns "" for a missing key, so a missing source
                                    // gives a length of 0 and the plain title.
                                    int ii = array.getJSONObject(i).optString("source").length();
                                    if (ii != 0) {
                                        // A non-empty source is put in brackets before the title,
                                        // and sourcelength counts the two brackets. Source "ABC"
                                        // with title "Fair" gives "[ABC]Fair" and sourcelength
                                        // "5".
                                        map.put("title", "[" + array.getJSONObject(i).optString("source") + "]" + array.getJSONObject(i).optString("title"));
                                        map.put("sourcelength", (ii + 2) + "");
                                    } else {
                                        map.put("title", array.getJSONObject(i).optString("title"));
                                        map.put("sourcelength", ii + "");
                                    }
                                    // Both times are used as the text the server sends, with no
                                    // parsing; date keeps only the begin time.
                                    String begintime = array.getJSONObject(i).optString("holdbegintime");
                                    String endtimeString = array.getJSONObject(i).optString("holdendtime");
                                    map.put("source", array.getJSONObject(i).optString("source"));
                                    map.put("time", "举办时间:" + begintime + "至" + endtimeString);
                                    map.put("date", begintime);
                                    map.put("location", array.getJSONObject(i).optString("address"));

                                    // Rows are appended in the order of the response array.
                                    MList.add(map);
                                }

                            } catch (Exception e) {

                            } finally {
                                // Runs even after a parse error, so the list shows whatever MList
                                // holds at that point.
                                adater.notifyDataSetChanged();
                                mDcLoadFrame.setVisibility(View.GONE);
                                ptrl.setVisibility(View.VISIBLE);
                            }

                        }

                        @Override
                        public void onError(String Message) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), Message,
                                        Toast.LENGTH_SHORT).show();
                            }
                            // Undoes the load-more step so the next pull-up asks for the same page
                            // again; 2 drops back to 1, while 0 stays 0. getqueryTour has no such
                            // rollback, though it shares pageIndex.
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            mDcLoadFrame.setVisibility(View.GONE);
                            ptrl.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void overtime(String condition) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), condition,
                                        Toast.LENGTH_SHORT).show();
                            }
                            if (pageIndex > 0) {
                                pageIndex--;
                            }
                            mDcLoadFrame.setVisibility(View.GONE);
                            ptrl.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    private int currentItem = 0;

    @Override
    public void onStop() {
        super.onStop();
    }

    private List<Map<String, Object>> AdImageList = null;

    /**
     * Sends no parameters and no network check, and never touches the loading frame; the banner is
     * initialized from every callback path.
     */
    public void getcycleImage() {

        RequestParams params = new RequestParams();
        ManagApplication.getApp().getshoyeChanpinFun(getActivity(),
                "/MobileTerminal/queryAd",
                params, new AndroidCallBack.HttpCallback() {

                    @Override
                    public void onBack(String str) {
                        // 处理请求的URL的返回值是json字符串
                        try {
                            // Cleared on each successful response, so the banner shows only the
                            // latest server list.
                            AdImageList.clear();
                            JSONObject jsonObject = new JSONObject(str);
                            JSONArray array = jsonObject.getJSONArray("object");
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("img", array.getJSONObject(i).optString("adimgurl"));
                                map.put("title", array.getJSONObject(i).optString("adname"));
                                // The map keys differ from the JSON names: img holds adimgurl,
                                // title holds adname and id holds adurl.
                                map.put("id", array.getJSONObject(i).optString("adurl"));
                                map.put("type", array.getJSONObject(i).optString("adtype"));
                                map.put("adcreatetime", array.getJSONObject(i).optString("adcreatetime"));
                                AdImageList.add(map);
                            }
                            // Called only after the whole array is parsed, so a parse error skips
                            // initUI for this response.
                            slideShowView.initUI(getActivity(), AdImageList);

                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onError(String Message) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), Message,
                                    Toast.LENGTH_SHORT).show();
                        }
                        // On failure the banner is still initialized, with whatever AdImageList
                        // holds: empty on first load, or the ads from an earlier success.
                        slideShowView.initUI(getActivity(), AdImageList);
                    }

                    @Override
                    public void overtime(String condition) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), condition,
                                    Toast.LENGTH_SHORT).show();
                        }
                        slideShowView.initUI(getActivity(), AdImageList);
                    }
                });
    }

    /**
     * Both actions wait 2 seconds through a new Handler on the calling thread's Looper and then
     * run the same three requests, differing only in how pageIndex changes.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Resetting to 0 makes getZPHTour clear MList and reload the first page.
                    // refreshFinish is called right after the requests are sent, before any
                    // response arrives.
                    pageIndex = 0;

                    getqueryTour();
                    getZPHTour();
                    getcycleImage();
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

                    // Raised before the requests so both list calls send the next page; getZPHTour
                    // lowers it again if its request fails. The banner is reloaded too, and
                    // loadmoreFinish runs before the responses arrive.
                    pageIndex++;

                    getqueryTour();
                    getZPHTour();
                    getcycleImage();
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }

    }
}
