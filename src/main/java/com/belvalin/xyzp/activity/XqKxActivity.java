/*
 * Loads a paged list of school information messages for the current user and shows them in a
 * pull-to-refresh list. getListData posts userid, pageIndex and pageSize to the
 * "/MobileTerminal/schoolInformation" endpoint. Its callback turns each entry of the "object"
 * array into a map of strings and adds it to contents, which is the list the adapter displays.
 * Pull-down sets pageIndex to 0 so the list is replaced, while load-more raises it so the next
 * page is appended. Tapping a row opens either Zph_newActivity or XqkxDetailActivity, depending on
 * that row's linktype.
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
import com.belvalin.xyzp.adapter.XqKsAdapter;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XqKxActivity extends BaseActivity {
    private ListView lv;
    private XqKsAdapter lsa;
    /**
     * The adapter is built on this same list instance, so the list redraws with any change here
     * once notifyDataSetChanged is called. Each map holds the keys objectid, title, type,
     * sendtime, istop, linktype and info.
     */
    private List<Map<String, Object>> contents;
    /**
     * Zero-based page number read by getListData when the request is built. A value of 0 means the
     * response replaces the list, and any larger value means it is appended.
     */
    private int pageIndex = 0;
    private int pageSize = 7;
    /**
     * Empty-state view, made visible only when the first page comes back with no items.
     */
    private RelativeLayout prompt;
    private PullToRefreshLayout ptrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xz_xqkx);
        prompt = (RelativeLayout) findViewById(R.id.xz_xxtz_prompt);
        prompt.setVisibility(View.GONE);
        // initList must run before getdata, because the response callback writes into contents and
        // notifies the adapter that initList creates.
        initList();
        getdata();
    }

    private void initList() {
        ptrl = ((PullToRefreshLayout) findViewById(R.id.ref_view));
        ptrl.setOnRefreshListener(new MyListener());
        lv = (ListView) findViewById(R.id.resultlist);
        contents = new ArrayList<Map<String, Object>>();
        lsa = new XqKsAdapter(this, contents);
        lv.setAdapter(lsa);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The click position counts header views, so the header count is subtracted to
                // index contents. With one header, tapping position 3 reads contents.get(2), and
                // taps on the headers themselves are ignored.
                int size = lv.getHeaderViewsCount();
                if (arg2 >= size) {
                    // Rows whose linktype is "内链接" open Zph_newActivity, passing info as "zphid"
                    // together with the fixed extras "mailmessage" = "1" and "from" = "2".
                    if (contents.get(arg2 - size).get("linktype").toString()
                            .equals("内链接")) {
                        Intent intent = new Intent(XqKxActivity.this,
                                Zph_newActivity.class);
                        intent.putExtra("zphid", contents.get(arg2 - size)
                                .get("info").toString());
                        intent.putExtra("mailmessage", "1");
                        intent.putExtra("from", "2");
                        startActivity(intent);

                    } else {
                        // Every other linktype goes to the detail screen, which uses the passed
                        // linktype to decide how to render info.
                        Intent intent = new Intent(XqKxActivity.this,
                                XqkxDetailActivity.class);
                        intent.putExtra("info", contents.get(arg2 - size)
                                .get("info").toString());
                        intent.putExtra("linktype", contents.get(arg2 - size)
                                .get("linktype").toString());
                        intent.putExtra("title", contents.get(arg2 - size)
                                .get("title").toString());
                        intent.putExtra("sendtime", contents.get(arg2 - size)
                                .get("sendtime").toString());

                        startActivity(intent);
                    }
                }
            }
        });
        ImageView back = (ImageView) findViewById(R.id.imageBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getdata() {
        // The progress dialog is shown only for the first load. Refresh and load-more call
        // getListData directly, and the callbacks remove the dialog in either case.
        showProgressDialog("数据加载中");
        getListData();
    }

    /**
     * Sends whatever pageIndex holds at call time, so callers must set pageIndex first.
     */
    private void getListData() {
        RequestParams paramsXjhList = new RequestParams();
        paramsXjhList.put("userid", ManagApplication.getUser_2().getUserId());
        paramsXjhList.put("pageIndex", pageIndex);
        paramsXjhList.put("pageSize", pageSize);
        ManagApplication.getApp().getPost(this, "/MobileTerminal/schoolInformation",
                paramsXjhList, new AndroidCallBack.HttpCallback() {
                    @Override
                    public void onBack(String msg) {
                        try {
                            // Clearing only for page 0 makes a refresh replace the list, while
                            // later pages are appended after the existing rows.
                            if (pageIndex == 0) {
                                contents.clear();
                            }
                            JSONObject phoneJson = new JSONObject(msg);
                            // A missing or non-array "object" throws and is caught below; the list
                            // keeps whatever was already added and the progress dialog is removed
                            // there.
                            JSONArray listjson = phoneJson.getJSONArray("object");
                            // optString returns "" for an absent field, so every map gets all
                            // seven keys even when an entry leaves some of them out.
                            for (int i = 0; i < listjson.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject joitem = listjson.getJSONObject(i);
                                // 获得objectid
                                String objectid = joitem.optString("objectid");
                                String title = joitem.optString("title");
                                map.put("objectid", objectid);
                                map.put("title", title);
                                String type = joitem.optString("messagetype");
                                String time = joitem.optString("sendtime");
                                map.put("type", type);
                                map.put("sendtime", time);
                                // istop
                                String istop = joitem.optString("istop");
                                String linktype = joitem.optString("linktype");
                                map.put("istop", istop);
                                map.put("linktype", linktype);
                                // 获得info
                                String info = joitem.optString("info");
                                map.put("info", info);
                                contents.add(map);
                            }
                            // The empty prompt is updated only for the first page, so an empty
                            // later page leaves the rows and the prompt as they were.
                            if (pageIndex == 0) {
                                if (listjson.length() == 0) {
                                    prompt.setVisibility(View.VISIBLE);
                                } else {
                                    prompt.setVisibility(View.GONE);
                                }
                            }
                            lsa.notifyDataSetChanged();
                            // After an append, the list moves one row past the first visible one,
                            // 1 pixel from the top. For example, if row 4 is first visible, it
                            // scrolls to row 5.
                            if (pageIndex != 0) {
                                lv.setSelectionFromTop(
                                        lv.getFirstVisiblePosition() + 1, 1);
                            }
                            // 关闭
                            removeProgressDialog();

                        } catch (Exception e) {
                            // Notifying here shows any rows that were added before the exception
                            // was thrown.
                            e.printStackTrace();
                            lsa.notifyDataSetChanged();
                            removeProgressDialog();
                            Toast.makeText(XqKxActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Errors and timeouts show a toast and close the progress dialog; pageIndex
                        // is rolled back, so a failed load-more asks for the same page again.
                        removeProgressDialog();
                        Toast.makeText(XqKxActivity.this, msg,
                                Toast.LENGTH_SHORT).show();
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                    }

                    @Override
                    public void overtime(String msg) {
                        removeProgressDialog();
                        Toast.makeText(XqKxActivity.this, "网络连接超时",
                                Toast.LENGTH_SHORT).show();
                        if (pageIndex > 0) {
                            pageIndex--;
                        }
                    }
                });
    }

    /**
     * The analytics agent's resume and pause calls are paired with the activity's own lifecycle.
     */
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

    /**
     * Each action runs 1000 ms later through a Handler on the thread that created it. The control
     * is told to finish as soon as the request is sent, and the rows change later, in the response
     * callback.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    // Resetting to 0 makes the callback clear contents and recheck the empty
                    // prompt.
                    pageIndex = 0;
                    getListData();
                    // 千万别忘了告诉控件刷新完毕了哦！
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
                    pageIndex += 1;
                    // pageIndex was raised just before this request. onError and overtime lower it
                    // again if the page fails.
                    getListData();
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

}
