/*
 * Fragment that lists campus recruitment posts for the company whose id is in the hosting
 * activity's intent. getListData posts pageIndex, pageSize and that id to the
 * companyInfoForSchooljobinfo endpoint. The callback turns each element of the object array into
 * an XZitems and appends it to contents, then installs a fresh adapter and click listener over
 * that list. Pull-down resets pageIndex to 0 and load-more advances it, each one second after the
 * gesture, while failed requests step the index back.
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
import com.belvalin.xyzp.activity.XZdetailActivity;
import com.belvalin.xyzp.adapter.XZListShowAdapter;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 描述：校园招聘界面
 */
public class Company_home_campusinvite_Fragment extends Fragment {
    private ListView listView;
    private ArrayList<XZitems> contents;
    private XZListShowAdapter xlsa;
    private PullToRefreshLayout ptrl;

    /**
     * Zero-based page number; 0 also tells the callback to drop the previous rows. Three items are
     * requested per page.
     */
    private int pageIndex=0;
    private int pageSize=3;
    private String companyID="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.xz_company_inviteposition, null);

        listView=(ListView)view.findViewById(R.id.listView_company_inviteposition);
        ptrl = ((PullToRefreshLayout) view.findViewById(R.id.view_company_inviteposition));
        ptrl.setOnRefreshListener(new MyListener());
        companyID=getActivity().getIntent().getStringExtra("id");
        // Created before getListData so the callback has a list to clear and append to.
        contents=new ArrayList<XZitems>();
        getListData();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



    }

    private void getListData(){
        // 网络请求
        RequestParams paramsList = new RequestParams();
        paramsList.put("pageIndex", pageIndex);
        paramsList.put("pageSize", pageSize);
        paramsList.put("id",companyID);
        ManagApplication.getApp().getshoyeChanpinFun(getActivity(), "/MobileTerminal/companyInfoForSchooljobinfo",paramsList, new AndroidCallBack.HttpCallback() {

            @Override
            public void onBack(String json) {
                try {
                    // Clearing happens before parsing, so on page 0 a failed parse still leaves
                    // contents empty. Example: pages 0 and 1 hold up to 6 rows; a refresh resets
                    // to page 0, and the next response replaces them with up to 3.
                    if(pageIndex==0){
                        contents.clear();
                    }
                    JSONObject jsonObject=new JSONObject(json);
                    JSONArray jsonArray=jsonObject.getJSONArray("object");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObjectItem=jsonArray.getJSONObject(i);
                        // optLong yields 0 for a missing id, giving the string "0".
                        String id=String.valueOf(jsonObjectItem.optLong("id"));
                        String title=String.valueOf(jsonObjectItem.optString("title"));
                        String begintime=jsonObjectItem.optString("netbegintime");
                        String endtime=jsonObjectItem.optString("netendtime");
                        String location=jsonObjectItem.optString("cityname");
                        String image=jsonObjectItem.optString("image");
                        // Joins the two time strings with 至, so a begin value A and an end value B
                        // display as A至B.
                        String date=begintime+"至"+endtime;

                        XZitems ric=new XZitems();
                        ric.setId(id);
                        ric.setTitle(title);
                        ric.setLocation(location);
                        ric.setDate(date);
                        ric.setImage(image);
                        contents.add(ric);

                    }
                    // A new adapter is built on every response over the same contents list, so
                    // rows from earlier pages stay visible.
                    xlsa=new XZListShowAdapter(getActivity().getApplicationContext(), contents);
                    listView.setAdapter(xlsa);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // position indexes contents directly. This holds because the adapter
                            // wraps this list and no header rows are added here.
                            String idValue=contents.get(position).getId();
                            startActivity(new Intent(getActivity(),XZdetailActivity.class).putExtra("id", idValue));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(String msg) {
                // Returns as soon as the fragment is detached, and in that case pageIndex is not
                // rolled back either.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
                // Undoes the load-more increment so the same page is requested again. Example: a
                // failure at page 2 goes back to 1, and the next load-more requests 2 again; page
                // 0 stays 0.
                if (pageIndex > 0) {
                    pageIndex--;
                }

            }
            @Override
            public void overtime(String msg) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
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
         * After 1000 ms, on the thread that created the Handler, this resets to page 0 and
         * requests it. refreshFinish runs right after the call, not when the response arrives.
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
         * Uses the same delay, advances one page before requesting, and ends the load indicator
         * without waiting for the reply.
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
