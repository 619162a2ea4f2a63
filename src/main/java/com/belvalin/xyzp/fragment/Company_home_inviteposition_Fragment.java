/*
 * Shows the job postings of one company in a pull-to-refresh list and opens a detail screen for a
 * tapped posting. The company id comes from the hosting activity's intent extra "id". getListData
 * sends that id, pageIndex and pageSize to the companyInfoForJob endpoint and fills the shared
 * contents list from the reply. MyListener pages by resetting pageIndex to 0 on pull-down or
 * raising it on pull-up before calling getListData again. The error callbacks step pageIndex back
 * after a failed request. Each tap is routed through skipActivity according to the posting's type.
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
import com.belvalin.xyzp.activity.FulltimedetailActivity;
import com.belvalin.xyzp.activity.JZDetailActivity;
import com.belvalin.xyzp.activity.NoviciatedetailActivity;
import com.belvalin.xyzp.activity.PracticedetailActivity;
import com.belvalin.xyzp.adapter.FulltimeAdapter;
import com.belvalin.xyzp.bean.Position;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Company_home_inviteposition_Fragment extends Fragment {

    private ListView listView;

    private FulltimeAdapter adapter;
    /**
     * Backing list for the adapter. Page 0 replaces its contents, later pages append to it, and
     * the item click handler reads it by row position.
     */
    private ArrayList<Position> contents;
    private PullToRefreshLayout ptrl;

    /**
     * Zero-based page number sent to the server. The refresh listener changes it before each
     * fetch, and the error callbacks undo an increment.
     */
    private int pageIndex = 0;
    private int pageSize = 3;

    private String companyID = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xz_company_campusinvite, null);
        listView = (ListView) view.findViewById(R.id.listView_company_campusinvute);
        ptrl = ((PullToRefreshLayout) view.findViewById(R.id.view_company_campusinvute));

        // Read before the first fetch because getListData sends this value as the "id" parameter.
        // If the intent has no such extra, the field becomes null.
        companyID = getActivity().getIntent().getStringExtra("id");

        // Created here so the first reply has a list to clear and fill.
        contents = new ArrayList<>();

        ptrl.setOnRefreshListener(new MyListener());

        // 加载职位列表
        getListData();


        return view;
    }




    private void makeItems() {
        // Replaces contents with three entries that are the same Position object, so a change to
        // one row shows in all three.
        contents = new ArrayList<Position>();
        Position F1 = new Position();

        F1.setJob("软件开发工程师");
        F1.setCompany("示例企业");
        F1.setPay("面议");
        F1.setDate("2015-09-10");
        contents.add(F1);
        contents.add(F1);
        contents.add(F1);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void getListData() {
        RequestParams paramsList = new RequestParams();
        paramsList.put("pageIndex", pageIndex);
        paramsList.put("pageSize", pageSize);
        paramsList.put("id", companyID);


        // onBack reads pageIndex when the reply arrives, not when the request was sent.
        ManagApplication.getApp().getshoyeChanpinFun(getActivity(), "/MobileTerminal/companyInfoForJob", paramsList, new AndroidCallBack.HttpCallback() {
            @Override
            public void onBack(String json) {
                try {
                    // 第一页时清空旧数据
                    if (pageIndex == 0) {
                        contents.clear();
                    }

                    JSONObject jsonObject = new JSONObject(json);
                    // The postings sit under the key "object". A missing key or a non-array value
                    // throws, and the catch then skips the adapter update.
                    JSONArray jsonArray = jsonObject.getJSONArray("object");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                        // optLong yields 0 for a missing id, so such a posting gets the string
                        // "0".
                        String id = String.valueOf(jsonObjectItem.optLong("id"));
                        String name = String.valueOf(jsonObjectItem.optString("name"));
                        String companyname = jsonObjectItem.optString("companyname");
                        String jobtype = jsonObjectItem.optString("type");
                        String cityname = jsonObjectItem.optString("cityname");
                        String salaryrange = jsonObjectItem.optString("salaryrange");
                        String time = jsonObjectItem.optString("time");
                        StringBuffer timeString = new StringBuffer(time);
                        // Longer times are cut to their first 11 characters, so a 19-character
                        // timestamp keeps 11. A value of 11 characters or fewer passes unchanged.
                        if (timeString.length() > 10) {
                            timeString = timeString.delete(11, timeString.length());
                        }
                        time = timeString.toString();
                        Position pos = new Position();
                        pos.setJobid(id);
                        pos.setJob(name);
                        pos.setCompany(companyname);
                        pos.setPay(salaryrange);
                        pos.setDate(time);
                        pos.setJobtype(jobtype);
                        contents.add(pos);

                    }



                    adapter = new FulltimeAdapter(getActivity().getApplicationContext(), contents);
                    listView.setAdapter(adapter);

                    // The handler looks up contents at click time, so it sees every page loaded by
                    // then.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String jobtype = contents.get(position).getJobtype();
                            String idValue = contents.get(position).getJobid();
                            String job_publish_time = contents.get(position).getDate();
                            skipActivity(jobtype, idValue, job_publish_time);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                // Returns early once the fragment is detached, since the toast needs a context.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "错误", Toast.LENGTH_SHORT).show();
                // Undoes the increment made by onLoadMore so the next pull-up asks for the same
                // page again. Page 0 stays at 0.
                if (pageIndex > 0) {
                    pageIndex--;
                }
            }

            @Override
            public void overtime(String msg) {
                // Same rollback as onError, applied on a timeout.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT).show();
                if (pageIndex > 0) {
                    pageIndex--;
                }
            }
        });

    }


    /** 根据职位类型跳转到对应的详情页 */
    public void skipActivity(String type, String idValue, String publish_time) {
        // Type "1", "2" and "3" each have their own detail activity. Any other value goes to
        // JZDetailActivity, including the empty string that optString gives for a missing type.
        // Every branch passes the same two extras, id and publish_time.
        if (type.equals("1")) {
            Intent intent = new Intent(getActivity(), FulltimedetailActivity.class);
            intent.putExtra("id", idValue);
            intent.putExtra("publish_time", publish_time);
            startActivity(intent);
        } else if (type.equals("2")) {
            Intent intent = new Intent(getActivity(), PracticedetailActivity.class);
            intent.putExtra("id", idValue);
            intent.putExtra("publish_time", publish_time);
            startActivity(intent);
        } else if (type.equals("3")) {
            Intent intent = new Intent(getActivity(), NoviciatedetailActivity.class);
            intent.putExtra("id", idValue);
            intent.putExtra("publish_time", publish_time);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), JZDetailActivity.class);
            intent.putExtra("id", idValue);
            intent.putExtra("publish_time", publish_time);
            startActivity(intent);
        }
    }


    /**
     * 下拉刷新与上拉加载监听
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

            // 下拉刷新
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Waits one second, then resets to the first page and fetches. refreshFinish
                    // runs right after the request is sent, not when its reply arrives.
                    pageIndex = 0;
                    getListData();
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

            // 上拉加载
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Moves to the next page before fetching. onError and overtime step it back if
                    // the request fails.
                    pageIndex++;
                    getListData();
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }


}
