/*
 * Fragment that lists career talks for the company whose id comes from the hosting activity's
 * intent. getListData sends pageIndex, pageSize and the id to the companyInfoForPreachmeeting
 * endpoint. The callback maps each entry of the object array to a ResultItemContents and appends
 * it to contents. It then installs a new ListShowAdapter plus a click listener that opens
 * XuanjiangDetailActivity with the row's id. Pull-down reloads from page 0, load-more fetches the
 * next page, and error or timeout callbacks step the page back so it can be retried.
 */
package com.belvalin.xyzp.fragment;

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
import com.belvalin.xyzp.adapter.ListShowAdapter;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 描述：企业之家.宣讲会界面
 */
public class Company_home_careertalk_Fragment extends Fragment {
    private ListView listView;
    private ArrayList<ResultItemContents> contents;
    private ListShowAdapter lsa;
    private PullToRefreshLayout ptrl;

    /**
     * Zero-based page index shared by the request, the callback's clear check and the refresh
     * listener; each request asks for three rows.
     */
    private int pageIndex=0;
    private int pageSize=3;
    private String companyID="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.xz_company_careertalk, null);
        listView=(ListView) view.findViewById(R.id.listView_company_careertalk);
        ptrl = ((PullToRefreshLayout) view.findViewById(R.id.view_company_careertalk));
        companyID=getActivity().getIntent().getStringExtra("id");
        // The list must exist before the listener can trigger getListData and before the first
        // request's callback touches it.
        contents=new ArrayList<ResultItemContents>();
        ptrl.setOnRefreshListener(new MyListener());
        // Requests page 0 as soon as the view is created. The view is returned before the reply,
        // so the ListView has no adapter until the first response arrives.
        getListData();
        return view;
    }

    private void getdata() {
        ArrayList<ResultItemContents> contents=new ArrayList<ResultItemContents>();
        ResultItemContents content1=new ResultItemContents();
        content1.setTitle("XXXX校园宣讲会");
        content1.setSchool("xx大学");
        content1.setAddress("xxx路xxx号xxx教学楼xxx教室");
        content1.setDate("xxx-xx-xx 周x xx:xx至xx:xx");
        contents.add(content1);
        contents.add(content1);
        contents.add(content1);
        contents.add(content1);
        contents.add(content1);
        contents.add(content1);
        contents.add(content1);
        contents.add(content1);
        contents.add(content1);
        contents.add(content1);
        contents.add(content1);
        contents.add(content1);
        contents.add(content1);
        contents.add(content1);
        contents.add(content1);
        contents.add(content1);
        lsa=new ListShowAdapter(getActivity().getApplicationContext(), contents);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void getListData() {
        RequestParams paramsXjhList = new RequestParams();
        paramsXjhList.put("pageIndex", pageIndex);
        paramsXjhList.put("pageSize", pageSize);
        paramsXjhList.put("id", companyID);
        ManagApplication.getApp().getshoyeChanpinFun(getActivity(),"/MobileTerminal/companyInfoForPreachmeeting", paramsXjhList, new AndroidCallBack.HttpCallback() {
            @Override
            public void onBack(String json) {
                try {
                    // Only a first-page reply discards the old rows, and later pages are appended.
                    // Because this runs before parsing, a malformed page-0 reply still empties
                    // contents.
                    if(pageIndex==0){
                        contents.clear();
                    }
                    JSONObject jsonObject=new JSONObject(json);
                    // getJSONArray throws when object is absent or not an array. Control then goes
                    // to the catch and the adapter update is skipped.
                    JSONArray jsonArray=jsonObject.getJSONArray("object");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObjectItem=jsonArray.getJSONObject(i);
                        // A missing id becomes "0" through optLong's default.
                        String id=String.valueOf(jsonObjectItem.optLong("id"));
                        String title=String.valueOf(jsonObjectItem.optString("title"));
                        // begindate becomes the item's date and begintime its time. address and
                        // schoolname fill the location fields, and absent keys read as empty
                        // strings.
                        String begintime=jsonObjectItem.optString("begindate");
                        String endtime=jsonObjectItem.optString("begintime");
                        String location=jsonObjectItem.optString("address");
                        String schoolname=jsonObjectItem.optString("schoolname");
                        ResultItemContents ric=new ResultItemContents();
                        ric.setId(id);
                        ric.setTitle(title);
                        ric.setSchool(schoolname);
                        ric.setDate(begintime);
                        ric.setTime(endtime);
                        ric.setAddress(location);
                        contents.add(ric);

                    }
                    // Rebuilt on every reply but always over the same contents list, so rows from
                    // earlier pages remain.
                    lsa=new ListShowAdapter(getActivity().getApplicationContext(), contents);
                    listView.setAdapter(lsa);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // position maps straight into contents because this adapter wraps that
                            // list.
                            String idValue=contents.get(position).getId();
                            startActivity(new Intent(getActivity(),XuanjiangDetailActivity.class).putExtra("id", idValue));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                // A detached fragment has no activity to show a Toast with, so the callback stops
                // here and keeps pageIndex unchanged.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
                // Reverses the load-more increment. For example, a failure while loading page 3
                // sets the index to 2, so the next load-more asks for 3 again.
                if (pageIndex > 0) {
                    pageIndex--;
                }
            }
            @Override
            public void overtime(String msg) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),"网络连接超时", Toast.LENGTH_SHORT).show();
                if (pageIndex > 0) {
                    pageIndex--;
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        /**
         * Runs 1000 ms later on the Handler's thread. pageIndex must be zeroed before getListData
         * so the request asks for page 0 and the reply clears the list. The indicator closes
         * immediately, not when the data arrives.
         */
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件刷新完毕了哦！
                    //最新
                    pageIndex=0;
                    getListData();
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        /**
         * Increments before requesting so the next page is fetched. The reply appends rather than
         * clears because pageIndex is then above 0.
         */
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件加载完毕了哦！
                    pageIndex++;
                    getListData();
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

    }

}
