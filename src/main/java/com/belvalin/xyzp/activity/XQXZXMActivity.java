/*
 * Shows a paged list of school recruitment items for the school id passed in the launching intent,
 * with filters for a three-level profession and a company property. getdata fetches both filter
 * code tables and the first page. The picker screens hand their choices back through
 * onActivityResult, which stores them and reloads from page 0. getListData turns the stored ids
 * and pageIndex into request parameters. Its callback replaces contents on page 0 and appends on
 * later pages, while pull-to-refresh resets pageIndex and load-more advances it.
 */
package com.belvalin.xyzp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.XZListShowAdapter;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.fragment.XZitems;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XQXZXMActivity extends BaseActivity {
    /**
     * The list shown by the adapter. It is created once in initList and only mutated afterwards,
     * so the adapter keeps seeing the same instance after each notifyDataSetChanged.
     */
    private ArrayList<XZitems> contents = null;
    private PullToRefreshLayout ptrl;
    private ListView lv;
    private XZListShowAdapter lsa;
    // 专业st----------------
    private static final int STATE_SELECTZYSJ = 1;//专业选择请求码
    /**
     * A tree of maps, each with "id", "name" and, above the last level, "data" holding the child
     * list. It is filled by the profession request and handed to the picker as an extra.
     */
    private ArrayList<Map<String, Object>> prlList = null;//专业list数据对象
    // 当前选择的专业
    private String selectPrlId = "";
    // 已选择的专业id集合
    private String twoSelectId = "";
    private String oneSelectId = "";
    // 专业ed------------------
    // 公司性质st-------------------
    private static final int STATE_SELECTCOMPANYPROPERTY=2;//公司性质请求码
    /**
     * A flat list of maps with "id" and "name", filled by the company property request. Empty
     * string in selectCompanypropertyId means no company property filter.
     */
    private ArrayList<Map<String, Object>>companypropertyList = null;//公司性质list数据对象
    private String selectCompanypropertyId="";//当前选择的公司性质
    // 公司性质en-------------------
    private TextView selectview1=null;
    private TextView selectview2=null;
    // 起始页
    private int pageIndex = 0;
    // 每页显示数
    private int pageSize = 10;
    /**
     * Sent unchanged as the "school" parameter on every list request.
     */
    private String schoolId= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xz_xqxzxm);
        // Read before getdata, because the first getListData call already sends it.
        schoolId = getIntent().getStringExtra("schoolId");
        // Must run before getdata: the network callbacks clear and fill the lists and adapter
        // created here.
        initList();
        getdata();
    }

    private void initList() {

        selectview1 = (TextView) findViewById(R.id.major);
        selectview2 = (TextView) findViewById(R.id.companychoice);
        prlList=new ArrayList<Map<String, Object>>();
        companypropertyList=new  ArrayList<Map<String, Object>>();
        ptrl = (PullToRefreshLayout) findViewById(R.id.ref_view);
        ptrl.setOnRefreshListener(new MyListener());
        lv = (ListView) findViewById(R.id.resultlist);
        contents = new ArrayList<XZitems>();
        // The adapter is built over contents itself, so every later add or clear must be followed
        // by notifyDataSetChanged.
        lsa = new XZListShowAdapter(XQXZXMActivity.this, contents);
        lv.setAdapter(lsa);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes contents directly, which matches the adapter's rows because the
                // adapter wraps that same list.
                String idValue = contents.get(position).getId();
                startActivity(new Intent(XQXZXMActivity.this,
                        XZdetailActivity.class).putExtra("id", idValue));
            }
        });
        ImageView imgBack = (ImageView) findViewById(R.id.imageBack);
        imgBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                finish();
            }
        });

        RelativeLayout selectMajor = (RelativeLayout) findViewById(R.id.selectmajor);
        selectMajor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent prlIntent = new Intent();
                prlIntent.putExtra("title", "专业");
                prlIntent.putExtra("oneSelectId", selectPrlId);
                prlIntent.putExtra("twoSelectId", oneSelectId);
                prlIntent.putExtra("threeSelectId", twoSelectId);
                // prlList is passed as it stands at click time. If the profession request has not
                // returned yet, the picker gets an empty list.
                prlIntent.putExtra("list",prlList);
                prlIntent.setClass(XQXZXMActivity.this,SelectThreeLevelActivity.class);
                // This request code is the one onActivityResult checks to route the profession
                // result.
                startActivityForResulttouxiang(prlIntent, STATE_SELECTZYSJ);
            }
        });

        RelativeLayout selectcompanyproperty = (RelativeLayout) findViewById(R.id.selectcompany);
        selectcompanyproperty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("title", "公司性质");
                intent.putExtra("selectId", selectCompanypropertyId);
                intent.putExtra("list",companypropertyList);
                intent.setClass(XQXZXMActivity.this,SelectOneLevelActivity.class);
                startActivityForResulttouxiang(intent,STATE_SELECTCOMPANYPROPERTY);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch runs only for RESULT_OK, so a cancelled picker leaves the stored selection
        // and the list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == STATE_SELECTZYSJ) {
            // The picker's "oneSelectId" is stored in selectPrlId, "twoSelectId" in oneSelectId
            // and "threeSelectId" in twoSelectId. The picker is then opened with selectPrlId,
            // oneSelectId and twoSelectId under "oneSelectId", "twoSelectId" and "threeSelectId".
            // The same order is joined into the "professional" parameter, so change these
            // together.
            selectPrlId = data.getStringExtra("oneSelectId");
            oneSelectId = data.getStringExtra("twoSelectId");
            twoSelectId = data.getStringExtra("threeSelectId");
            String selectPayrangeName = data.getStringExtra("selectName");
            // The label is replaced only by a non-empty name, so an empty name keeps the previous
            // text.
            if(selectPayrangeName != null && !"".equals(selectPayrangeName)){
                selectview1.setText(selectPayrangeName);
            }
            showProgressDialog("数据加载中");
            // Resetting to page 0 makes the callback clear contents, so results for the new filter
            // replace the old ones rather than being appended.
            pageIndex = 0;
            getListData();
        }
        if (resultCode == Activity.RESULT_OK && requestCode == STATE_SELECTCOMPANYPROPERTY) {
            // The id is used as sent. An empty id means the "companyProperty" parameter carries no
            // filter.
            selectCompanypropertyId = data.getStringExtra("selectId");
            String selectCompanypropertyName = data.getStringExtra("selectName");
            if(selectCompanypropertyName != null && !"".equals(selectCompanypropertyName)){
                selectview2.setText(selectCompanypropertyName);
            }
            showProgressDialog("数据加载中");
            pageIndex = 0;
            getListData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts three independent requests without waiting between them: the profession tree, the
     * company properties and the first list page. Their callbacks may therefore arrive in any
     * order.
     */
    private void getdata() {
        showProgressDialog("数据加载中");
        //专业数据获取s-----------------
        RequestParams paramsPrl = new RequestParams();
        ManagApplication.getApp().getshoyeChanpinFun(this,
                "/MobileTerminal/getProfessionData", paramsPrl,
                new AndroidCallBack.HttpCallback() {
                    @Override
                    public void onBack(String result) {
                        try {
                            // Cleared before parsing so a repeated response does not duplicate
                            // entries. If parsing throws partway, the entries added before the
                            // failure stay.
                            prlList.clear();
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject jsonObjectData = jsonObject.getJSONObject("object");
                            JSONArray jsonArrayData = jsonObjectData.getJSONArray("codetable");
                            for (int i = 0; i < jsonArrayData.length(); i++) {

                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject jsonObjectItem = jsonArrayData.getJSONObject(i);

                                // Level one sits under "codetable1" with pid and pname. For
                                // example,
                                // {"codetable1":{"pid":"5","pname":"A"},"codetablelist2":[...]}
                                // becomes {id:"5",name:"A",data:[...]}.
                                JSONObject joitem = jsonObjectItem.getJSONObject("codetable1");

                                String id = joitem.optString("pid");
                                String name = joitem.optString("pname");
                                map.put("id", id);
                                map.put("name", name);
                                List<Map<String, Object>> twolist= new ArrayList<>();
                                JSONArray twoJSONArray = jsonObjectItem.getJSONArray("codetablelist2");
                                for (int ii = 0; ii < twoJSONArray.length(); ii++) {

                                    Map<String, Object> twomap = new HashMap<String, Object>();
                                    JSONObject twoJsonObjectItem = twoJSONArray.getJSONObject(ii);

                                    // Level two is likewise wrapped in "codetable2", while
                                    // level-three items carry pid and pname directly.
                                    JSONObject twojoitem = twoJsonObjectItem.getJSONObject("codetable2");

                                    String twoid = twojoitem.optString("pid");
                                    String twoname = twojoitem.optString("pname");
                                    twomap.put("id", twoid);
                                    twomap.put("name", twoname);

                                    List<Map<String, Object>> threelist= new ArrayList<>();
                                    JSONArray threeJSONArray = twoJsonObjectItem.getJSONArray("codetablelist3");
                                    for (int iii = 0; iii < threeJSONArray.length(); iii++) {

                                        Map<String, Object> threemap = new HashMap<String, Object>();
                                        JSONObject threeJsonObjectItem = threeJSONArray.getJSONObject(iii);

                                        String threeid = threeJsonObjectItem.optString("pid");
                                        String threename = threeJsonObjectItem.optString("pname");
                                        threemap.put("id", threeid);
                                        threemap.put("name", threename);
                                        threelist.add(threemap);
                                    }
                                    // Each second-level map holds its third-level children under
                                    // "data", the same key the first level uses for its children.
                                    twomap.put("data",threelist);
                                    twolist.add(twomap);
                                }
                                map.put("data",twolist);

                                prlList.add(map);
                            }
                        } catch (Exception e) {
                            // A malformed response is only logged, and the lists keep whatever was
                            // parsed before the exception.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // The server's message text is shown as is.
                        Toast.makeText(XQXZXMActivity.this, msg,
                                Toast.LENGTH_SHORT).show();
                    }

                    public void overtime(String message) {
                        Toast.makeText(XQXZXMActivity.this,"网络连接超时",
                                Toast.LENGTH_SHORT).show();
                    }

                });
//    专业数据获取en---------------

        //获取公司性质数据--------
        RequestParams paramsCompanyProperty =new RequestParams();
        ManagApplication.getApp().getshoyeChanpinFun(this,"/MobileTerminal/getCompanyNatureData" , paramsCompanyProperty, new AndroidCallBack.HttpCallback() {
            @Override
            public void onBack(String result) {
                try {
                    companypropertyList.clear();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObjectData = jsonObject.getJSONObject("object");
                    // Unlike the profession tree, this table is flat, under "codeTableData".
                    JSONArray jsonArrayData = jsonObjectData.getJSONArray("codeTableData");
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        JSONObject jsonObjectItem = jsonArrayData.getJSONObject(i);
                        // optLong yields 0 for a missing or non-numeric id, so such an entry gets
                        // id "0".
                        String id =String.valueOf(jsonObjectItem.optLong("id"));
                        String name = jsonObjectItem.optString("name");
                        map.put("id", id);
                        map.put("name", name);
                        companypropertyList.add(map);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(XQXZXMActivity.this, "错误",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void overtime(String message) {
                Toast.makeText(XQXZXMActivity.this, "网络连接超时",
                        Toast.LENGTH_SHORT).show();
            }
        });
        //公司性质ed-------------
        getListData();

    }

        /*
        * 获取列表数据
        */

        private void getListData() {
            // Builds the query from the current state each time, so it must be called after
            // pageIndex and the selected ids are set.
            RequestParams paramsList =new RequestParams();

            paramsList.put("pageIndex",pageIndex);
            paramsList.put("pageSize",pageSize);
            String professional = "";
            // The profession filter is left empty only when all three ids are empty. Otherwise all
            // three are joined, keeping empty slots, e.g. "3","","" gives "3,,".
            boolean idprofessionalNull = selectPrlId .equals("") & oneSelectId .equals("") & twoSelectId .equals("");
            if(!idprofessionalNull){
                professional = selectPrlId +"," + oneSelectId +"," + twoSelectId;
            }
            paramsList.put("professional" , professional);
            paramsList.put("companyProperty" , selectCompanypropertyId);
            paramsList.put("school" , schoolId);
            ManagApplication.getApp().getshoyeChanpinFun(this,"/MobileTerminal/getSchoolRecruitList" , paramsList, new AndroidCallBack.HttpCallback() {
                @Override
                public void onBack(String result) {
                    try {
                        // Clearing happens when the response arrives, so the old rows stay visible
                        // until then.
                        if (pageIndex == 0) {
                            contents.clear();
                        }

                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray ja = jsonObject.getJSONArray("object");
                        for(int i =0 ; i< ja.length() ; i++){
                            JSONObject jsonObjectItem = ja.getJSONObject(i);
                            // A missing id becomes "0" through optLong, and missing text fields
                            // become empty strings through optString.
                            String id = String.valueOf(jsonObjectItem.optLong("id"));
                            String title = String.valueOf(jsonObjectItem.optString("title"));
                            String begintime = jsonObjectItem.optString("netbegintime");
                            String endtime = jsonObjectItem.optString("netendtime");
                            String location = jsonObjectItem.optString("cityname");
                            String image = jsonObjectItem.optString("image");
                            // Start and end times are joined with a Chinese separator word, e.g.
                            // "t1至t2".
                            String date = begintime + "至" + endtime;

                            XZitems ric = new XZitems();
                            ric.setId(id);
                            ric.setTitle(title);
                            ric.setLocation(location);
                            ric.setDate(date);
                            ric.setImage(image);
                            contents.add(ric);
                        }

                        lsa.notifyDataSetChanged();
                        // After appending a later page, the list is repositioned one row past the
                        // current first visible row, 1 pixel from the top.
                        if (pageIndex != 0) {
                            lv.setSelectionFromTop(lv.getFirstVisiblePosition() + 1,
                                    1);
                        }

                        // The progress dialog is removed here when parsing succeeds. If the
                        // JSON throws, the catch below removes it as well.
                        removeProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Notified even on failure, because contents may already have been cleared
                        // or partly appended before the exception.
                        lsa.notifyDataSetChanged();
                        removeProgressDialog();
                        Toast.makeText(XQXZXMActivity.this, "数据加载失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String msg) {
                        Toast.makeText(XQXZXMActivity.this, "错误",
                                Toast.LENGTH_SHORT).show();
                    // Undoes the increment made by onLoadMore, so the next load-more asks for the
                    // same page again. Page 0 is never decremented.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    removeProgressDialog();

                }

                @Override
                public void overtime(String message) {
                        Toast.makeText(XQXZXMActivity.this, "网络连接超时",
                                Toast.LENGTH_SHORT).show();
                    // Same rollback as onError, so a timed-out page is requested again on the next
                    // load-more.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    removeProgressDialog();

                }
            });
        }

        /**
         * Both callbacks post to a Handler created on the calling thread and run their work after
         * a 1000 ms delay.
         */
        public class MyListener implements PullToRefreshLayout.OnRefreshListener {



            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pageIndex = 0;
                        // The finish call below runs right after the request is issued, not after
                        // its response, so the pull indicator closes before the new data arrive.
                        getListData();
                        pullToRefreshLayout.refreshFinish(0);

                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Incremented before the request. The error and timeout callbacks in
                        // getListData decrement it again if the page fails.
                        pageIndex++;
                        getListData();
                        // As with refresh, the load-more indicator is closed without waiting for
                        // the response.
                        pullToRefreshLayout.loadmoreFinish(0);

                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Resumes the analytics session for this screen, paired with the pause call in
            // onPause.
            MobclickAgent.onResume(this);// 友盟

        }

        @Override
        public void onPause() {
            super.onPause();
            // Paired with the resume call in onResume, so each visible period of the screen is
            // counted as one session.
            MobclickAgent.onPause(this);// 友盟
        }
    }
