/*
 * Drives the internship home screen: one request to /appPerson/mySxMainData for the logged-in user
 * returns the user's applications, assessment info and open jobs grouped by company, and the
 * success callback turns each into a list of string maps behind its own adapter and ListView.
 * While parsing applications, joblist records in now and isnow which application counts as
 * current, and the current-application panel, the cancel control and the add-assessment button all
 * read sxApplylist at that index. Cancelling posts to /appPerson/updateSxApplyfromUserid and then
 * reloads through getListData. Screens opened for a result cause a reload only when they return
 * result code 1 with a "result" extra of "1".
 */
package com.belvalin.xyzp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.FulltimeAdapter;
import com.belvalin.xyzp.adapter.SxApplylistAdapter;
import com.belvalin.xyzp.adapter.SxAssessmentlistAdapter;
import com.belvalin.xyzp.adapter.SxjoblistgroupbycompanyAdapter;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.bean.Position;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//实习主页面
public class SxMainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private static final int STATE_SELECTJOBTYPE = 1;
    private static final int STATE_SELECTPRL = 2;
    private static final int STATE_SELECTPayrange = 3;
    private TextView job_type;
    private TextView job_Payrange;
    private TextView job_schoolmajor;
    private PullToRefreshLayout ptrl;
    private ArrayList<Position> contents;
    private ListView listView;
    private FulltimeAdapter adapter;
    private int pageIndex = 0;
    private int pageSize = 10;
    public ArrayList<Map<String, Object>> jobTypeList = null; // 职位类型列表
    private String selectJobTypeOneId = "";
    private String selectJobTypeTwoId = "";
    private String selectJobTypeId = "";
    private ArrayList<Map<String, Object>> prlList = null;
    private String selectPrlId = "";
    private String twoSelectId = "";
    private String oneSelectId = "";
    public ArrayList<Map<String, Object>> PayrangeList; // 职位月薪列表
    private String selectPayrangeID = "";

    private LinearLayout searchLayout = null;
    private LinearLayout sx_main_applynow = null;
    private LinearLayout sx_main_applylist = null;
    private LinearLayout sx_main_assessmentlist = null;
    private LinearLayout xz_sx_main_joblisttitlemain = null;
    private LinearLayout xz_sx_main_search = null;
    private LinearLayout sx_apply_cancle = null;
    private TextView sx_myapply_companyname = null;
    private TextView sx_myapply_jobname = null;
    private TextView sx_myapply_time = null;
    private TextView sx_myapply_stutas = null;
    private LinearLayout sx_apply_assessment_add = null;
    private ListView sx_main_applylistView = null;
    private ListView sx_main_assessmentlistView = null;
    private ListView sx_main_joblist_groupbycompany = null;
    private SxApplylistAdapter sxApplylistAdapter = null;
    private ArrayList<Map<String, Object>> sxApplylist = null;
    private SxAssessmentlistAdapter sxAssessmentlistAdapter = null;
    private ArrayList<Map<String, Object>> sxAssessmentlist = null;
    private SxjoblistgroupbycompanyAdapter sxjoblistgroupbycompanyAdapter = null;
    private ArrayList<Map<String, Object>> sxjoblistgroupbycompanylist = null;
    private LinearLayout xz_select_job_Schoolmajor = null;
    /**
     * Index into sxApplylist of the current application. joblist sets it to the last item whose
     * status is neither 2 nor 3, and it keeps its previous value when no item qualifies.
     */
    private int now = 0;
    /**
     * True only when the latest parse found such an item. getListData clears it before each
     * request, and the current-application panel needs it plus stutas "1".
     */
    private boolean isnow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xz_sx_job);
        back = (ImageView) findViewById(R.id.back_sxmain);
        back.setOnClickListener(this);
        ImageView allSearch = (ImageView) findViewById(R.id.map_turn);
        allSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A logged-in user goes to SearchActivity tagged "fulltimejob". Anyone else is
                // sent to LoginActivity with request code 11, but onActivityResult ignores request
                // codes.
                if (checkIsLogin()) {
                    startActivity(new Intent(SxMainActivity.this, SearchActivity.class).putExtra("from", "fulltimejob"));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("toflag", "11");
                    intent.setClass(SxMainActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 11);
                }
            }
        });

        // initList must run first because the load callbacks write to the views it looks up.
        initList();
        getListData();
    }

    /**
     * Looks up every view the load callbacks touch, wires the search and cancel controls, and
     * starts the lists empty so code that indexes sxApplylist never meets null before the first
     * load.
     */
    private void initList() {

        searchLayout = (LinearLayout) findViewById(R.id.sx_gotosearch);
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 1 matters only nominally; the reload rule in onActivityResult
                // checks the result code and extra, not this code.
                startActivityForResult(new Intent(SxMainActivity.this, SxSearchActivity.class), 1);
            }
        });

        sx_main_applynow = (LinearLayout) this.findViewById(R.id.sx_main_applynow);


        sx_main_applylist = (LinearLayout) this.findViewById(R.id.sx_main_applylist);

        sx_main_assessmentlist = (LinearLayout) this.findViewById(R.id.sx_main_assessmentlist);
        xz_sx_main_joblisttitlemain = (LinearLayout) this.findViewById(R.id.xz_sx_main_joblisttitlemain);
        xz_sx_main_search = (LinearLayout) this.findViewById(R.id.xz_sx_main_search);

        sx_apply_cancle = (LinearLayout) this.findViewById(R.id.sx_apply_cancle);
        sx_apply_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消申请
                cancle();
            }
        });

        sx_myapply_companyname = (TextView) this.findViewById(R.id.sx_myapply_companyname);
        sx_myapply_jobname = (TextView) this.findViewById(R.id.sx_myapply_jobname);
        sx_myapply_time = (TextView) this.findViewById(R.id.sx_myapply_time);
        sx_myapply_stutas = (TextView) this.findViewById(R.id.sx_myapply_stutas);
        sx_apply_assessment_add = (LinearLayout) this.findViewById(R.id.sx_apply_assessment_add);

        sx_main_applylistView = (ListView) this.findViewById(R.id.sx_main_applylistView);
        sx_main_assessmentlistView = (ListView) this.findViewById(R.id.sx_main_assessmentlistView);
        sx_main_joblist_groupbycompany = (ListView) this.findViewById(R.id.sx_main_joblist_groupbycompany);

        // Replaced by a fresh list on every successful load, so this empty list only covers the
        // time before the first response.
        sxApplylist = new ArrayList<Map<String, Object>>();
        prlList = new ArrayList<Map<String, Object>>();
        PayrangeList = new ArrayList<Map<String, Object>>();
    }

    /**
     * Withdraws the current application by posting its applyid, the user id and type 1, then
     * reloads the whole page. The reload reopens the progress dialog and closes it on its own
     * paths.
     */
    private void cancle() {
        showProgressDialog("数据加载中");
        int type = 1;
        final RequestParams paramsXjhList = new RequestParams();
        // Reads the item at now. The cancel control is made visible only while the panel shows the
        // current item with status 0, so a tap then targets that item.
        paramsXjhList.put("applyId", sxApplylist.get(now).get("applyid").toString());
        paramsXjhList.put("userId", ManagApplication.getUser_2().getUserId());
        paramsXjhList.put("type", type);
        ManagApplication.getApp().getshoyeChanpinFun(this, "/appPerson/updateSxApplyfromUserid", paramsXjhList, new AndroidCallBack.HttpCallback() {

            @Override
            public void onBack(String str) {
                try {


                    // Cleared again here so the page state stays consistent even before the
                    // reload's response arrives.
                    isnow = false;
                    getListData();
                    messageshow("撤销成功，您可以重新申请实习岗位了！");
                    ;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String str) {
                // Shows the server's error text and closes the dialog opened at the start of
                // cancle.
                Toast.makeText(SxMainActivity.this, str, Toast.LENGTH_LONG).show();
                removeProgressDialog();
            }

            @Override
            public void overtime(String str) {
                Toast.makeText(SxMainActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
                removeProgressDialog();
            }
        });
    }

    /**
     * Fetches the page data for the logged-in user and rebuilds all three sections from the
     * response. Every UI change happens in the success callback; error and timeout only show a
     * toast and close the dialog.
     */
    private void getListData() {
        showProgressDialog("数据加载中");
        // Cleared before the request so that only applications in this response can mark one as
        // current.
        isnow = false;
        final RequestParams params = new RequestParams();
        params.put("userId", ManagApplication.getUser_2().getUserId());

        ManagApplication.getApp().getshoyeChanpinFun(this, "/appPerson/mySxMainData", params, new AndroidCallBack.HttpCallback() {

            @Override
            public void onBack(String str) {
                try {
                    xz_sx_main_search.setVisibility(View.VISIBLE);
                    JSONObject joObject = new JSONObject(str);
                    // The response must hold "object" with "applysxlist", "userApplySignInfo" and
                    // "sxjoblistGroupbycompany". getJSONObject and getJSONArray throw when a key
                    // is missing, which lands in the catch below with a failure toast.
                    JSONObject jsonObject = joObject.getJSONObject("object");
                    JSONArray jsonArrayApplylist = jsonObject.getJSONArray("applysxlist");
                    // optString yields an empty string when "stutas" is absent, so a missing value
                    // takes the same branches as any value other than "0" or "1".
                    String sxstutaString = jsonObject.optString("stutas");
                    // Only "0" is written to the application object; any other value leaves the
                    // stored status unchanged.
                    if (sxstutaString.equals("0")) {
                        ManagApplication.setSxstutaString(sxstutaString);
                    }
                    sxApplylist = new ArrayList<Map<String, Object>>();
                    sxAssessmentlist = new ArrayList<Map<String, Object>>();
                    sxjoblistgroupbycompanylist = new ArrayList<Map<String, Object>>();
                    // joblist also updates now and isnow as it goes. Example: statuses "2", "0",
                    // "3" give now = 1 and isnow = true, while "2", "3" leave isnow false.
                    for (int i = 0; i < jsonArrayApplylist.length(); i++) {
                        JSONObject jsonObjectItem = jsonArrayApplylist.getJSONObject(i);
                        sxApplylist.add(joblist(jsonObjectItem, i));
                    }
                    if (jsonArrayApplylist.length() > 0) {
                        sx_main_applylist.setVisibility(View.VISIBLE);
                        sxApplylistAdapter = new SxApplylistAdapter(SxMainActivity.this, sxApplylist);
                        sx_main_applylistView.setAdapter(sxApplylistAdapter);

                        // Resizes the list to its full content height after the adapter is set,
                        // since the height is measured from the adapter's rows.
                        setListViewHeightBasedOnChildren(sx_main_applylistView);
                        sx_main_applylistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // position indexes sxApplylist, the same list the adapter was
                                // built from, so the detail screen gets the tapped row's data.
                                startActivityForResult(jobdetailintent(position), 1);
                            }
                        });


                    } else {
                        sx_main_applylist.setVisibility(View.GONE);
                        // An adapter is still set on the hidden list so its row count matches the
                        // empty backing list in the dialog check below.
                        sxApplylistAdapter = new SxApplylistAdapter(SxMainActivity.this, sxApplylist);
                        sx_main_applylistView.setAdapter(sxApplylistAdapter);
                    }
                    // The panel needs both stutas "1" and a current application found by joblist.
                    // It then shows the company, job, date and a status label for the item at now.
                    if (sxstutaString.equals("1")) {
                        if (isnow) {
                            sx_main_applynow.setVisibility(View.VISIBLE);
                            sx_myapply_companyname.setText(sxApplylist.get(now).get("companyname").toString());
                            sx_myapply_jobname.setText(sxApplylist.get(now).get("jobname").toString());
                            String stutasString = sxApplylist.get(now).get("applystatus").toString();
                            String timeString = sxApplylist.get(now).get("applydate").toString();

                            sx_myapply_time.setText(timeString);
                            if (stutasString != null) {

                                // Status 0 is the only one that shows the cancel control. Other
                                // statuses hide it, and a status outside 1, 2 and 4 leaves the
                                // previous label text in place.
                                if (stutasString.equals("0")) {
                                    sx_myapply_stutas.setText("已申请");
                                    sx_apply_cancle.setVisibility(View.VISIBLE);
                                } else {
                                    sx_apply_cancle.setVisibility(View.GONE);
                                    if (stutasString.equals("1")) {
                                        sx_myapply_stutas.setText("已通过");
                                    } else if (stutasString.equals("2")) {
                                        sx_myapply_stutas.setText("被拒绝");
                                    } else if (stutasString.equals("4")) {
                                        sx_myapply_stutas.setText("已签约");
                                    }
                                }
                            }
                        } else {
                            sx_main_applynow.setVisibility(View.GONE);

                        }
                    } else {
                        sx_main_applynow.setVisibility(View.GONE);
                    }


                    // "userApplySignInfo" is required; "isApplySign" defaults to an empty string,
                    // which hides the assessment section.
                    JSONObject jsonObject2 = jsonObject.getJSONObject("userApplySignInfo");
                    String isApplySignjsonObject = jsonObject2.optString("isApplySign");
                    // The assessment section needs isApplySign "yes" and at least one application.
                    // The add button additionally needs stutas "1", the same condition that gates
                    // the current-application panel.
                    if (isApplySignjsonObject != null && isApplySignjsonObject.equals("yes") && jsonArrayApplylist.length() > 0) {
                        sx_main_assessmentlist.setVisibility(View.VISIBLE);
                        if (sxstutaString.equals("1")) {
                            sx_apply_assessment_add.setVisibility(View.VISIBLE);
                            sx_apply_assessment_add.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //评价框
                                    Intent intent = new Intent(SxMainActivity.this, SxAssessmentAddActivity.class);
                                    // now is read at tap time, so a later reload that moves now
                                    // changes which company gets assessed.
                                    intent.putExtra("id", sxApplylist.get(now).get("companyid").toString());
                                    intent.putExtra("companyname", sxApplylist.get(now).get("companyname").toString());
                                    startActivityForResult(intent, 1);
                                }
                            });
                        } else {
                            sx_apply_assessment_add.setVisibility(View.GONE);
                        }
                    } else {
                        sx_apply_assessment_add.setVisibility(View.GONE);
                        sx_main_assessmentlist.setVisibility(View.GONE);
                    }
                    // Each assessment becomes a map of companyname, assessmentdate and content,
                    // with optString giving empty strings for missing fields. The adapter is set
                    // even when the section is hidden.
                    JSONArray jsonArrayAssessmentlist = jsonObject2.getJSONArray("userApplyAssessmentInfo");

                    for (int ii = 0; ii < jsonArrayAssessmentlist.length(); ii++) {
                        JSONObject jsonObjectItem = jsonArrayAssessmentlist.getJSONObject(ii);
                        String companyname = String.valueOf(jsonObjectItem.optString("companyname"));
                        String assessmentdate = String.valueOf(jsonObjectItem.optString("assessmentdate"));
                        String content = jsonObjectItem.optString("content");
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("companyname", companyname);
                        map.put("assessmentdate", assessmentdate);
                        map.put("content", content);
                        sxAssessmentlist.add(map);
                    }
                    sxAssessmentlistAdapter = new SxAssessmentlistAdapter(SxMainActivity.this,
                            sxAssessmentlist);
                    sx_main_assessmentlistView.setAdapter(sxAssessmentlistAdapter);
                    setListViewHeightBasedOnChildren(sx_main_assessmentlistView);
                    JSONArray jsonArraysxjoblistGroupbycompany = jsonObject.getJSONArray("sxjoblistGroupbycompany");
                    // The title follows the raw array length, so it shows even if every company is
                    // later dropped for having no jobs. Example: two companies, one with 3 jobs
                    // and one with none, show the title and add one group.
                    if (jsonArraysxjoblistGroupbycompany.length() > 0) {
                        xz_sx_main_joblisttitlemain.setVisibility(View.VISIBLE);
                    } else {
                        xz_sx_main_joblisttitlemain.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < jsonArraysxjoblistGroupbycompany.length(); i++) {
                        JSONObject jsonObjectItem = jsonArraysxjoblistGroupbycompany.getJSONObject(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        ArrayList<Map<String, Object>> sxjoblistgroupinlistcompanylist = new ArrayList<Map<String, Object>>();
                        // optLong turns a missing or non-numeric companyid into 0, giving the
                        // string "0".
                        String companyid = String.valueOf(jsonObjectItem.optLong("companyid"));
                        String companyname = String.valueOf(jsonObjectItem.optString("name"));
                        JSONArray jsonArraysxjoblist = jsonObjectItem.getJSONArray("sxjoblist");
                        for (int ii = 0; ii < jsonArraysxjoblist.length(); ii++) {
                            JSONObject jsonObjectItem1 = jsonArraysxjoblist.getJSONObject(ii);
                            // joblistwithouti is used here so listed open jobs never change which
                            // application counts as current.
                            sxjoblistgroupinlistcompanylist.add(joblistwithouti(jsonObjectItem1));

                        }
                        map.put("name", companyname);
                        map.put("companyid", companyid);
                        map.put("list", sxjoblistgroupinlistcompanylist);
                        // Companies with no jobs are left out of the adapter's data but still
                        // counted for the title decision above.
                        if (sxjoblistgroupinlistcompanylist.size() > 0) {
                            sxjoblistgroupbycompanylist.add(map);
                        }
                    }


                    sxjoblistgroupbycompanyAdapter = new SxjoblistgroupbycompanyAdapter(SxMainActivity.this,
                            sxjoblistgroupbycompanylist, SxMainActivity.this);
                    sx_main_joblist_groupbycompany.setAdapter(sxjoblistgroupbycompanyAdapter);
                    setListViewHeightBasedOnChildren(sx_main_joblist_groupbycompany);

                    // On success the dialog is closed only when each ListView reports as many rows
                    // as its backing list. If any parse step throws first, the catch block closes it.
                    if (sx_main_joblist_groupbycompany.getCount() == sxjoblistgroupbycompanylist.size() &&
                            sx_main_assessmentlistView.getCount() == sxAssessmentlist.size() &&
                            sx_main_applylistView.getCount() == sxApplylist.size()) {
                        removeProgressDialog();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SxMainActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                    removeProgressDialog();
                }
            }

            @Override
            public void onError(String str) {
                // Shows the server's error text and closes the loading dialog; the lists keep
                // their previous contents.
                Toast.makeText(SxMainActivity.this, str, Toast.LENGTH_SHORT).show();
                removeProgressDialog();
            }

            @Override
            public void overtime(String str) {
                Toast.makeText(SxMainActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
                removeProgressDialog();
            }
        });
    }

    /**
     * Finishes on the first back-key release only, ignoring auto-repeat events, then still passes
     * the event to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    finish();
                }
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Flattens one application object into a map of 14 string fields for the list adapter and
     * jobdetailintent. Gender codes 0, 1 and 2 become display labels, and any other value is kept
     * as received.
     */
    public Map<String, Object> joblist(JSONObject jsonObjectItem, int i) {
        // optLong maps a missing or non-numeric applyid to "0", and cancle then sends that value.
        String applyid = String.valueOf(jsonObjectItem.optLong("applyid"));
        String applystatus = String.valueOf(jsonObjectItem.optString("applystatus"));
        // Statuses 2 and 3 never count as current. Each other status moves now forward, so the
        // last qualifying item in the array wins.
        if (applystatus != null && !applystatus.equals("3") && !applystatus.equals("2")) {
            now = i;
            isnow = true;
        }
        String companyname = jsonObjectItem.optString("companyname");
        String jobid = jsonObjectItem.optString("id");
        String jobname = jsonObjectItem.optString("jobname");
        String companylogo = jsonObjectItem.optString("companylogo");
        String applydate = jsonObjectItem.optString("applydate");
        String companyid = jsonObjectItem.optString("companyid");
        String jobrequired = jsonObjectItem.optString("jobrequired");
        String jobgender = jsonObjectItem.optString("jobgender");
        String countnumber = jsonObjectItem.optString("countnum");
        if (jobgender.equals("0")) {
            jobgender = "不限";
        } else if (jobgender.equals("1")) {
            jobgender = "男";
        } else if (jobgender.equals("2")) {
            jobgender = "女";
        }

        String jobnumber = jsonObjectItem.optString("jobnumber");
        String jobcreatedate = jsonObjectItem.optString("jobcreatedate");
        String jobplace = jsonObjectItem.optString("jobplaceread");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("applyid", applyid);
        map.put("applystatus", applystatus);
        map.put("jobid", jobid);
        map.put("jobplace", jobplace);
        map.put("jobcreatedate", jobcreatedate);
        map.put("jobnumber", jobnumber);
        map.put("jobgender", jobgender);
        map.put("jobrequired", jobrequired);
        map.put("companyid", companyid);
        map.put("companylogo", companylogo);
        map.put("companyname", companyname);
        map.put("jobname", jobname);
        map.put("applydate", applydate);
        map.put("countnum", countnumber);
        return map;
    }

    /**
     * Builds the same 14-field map as joblist, but leaves now and isnow untouched, so grouped job
     * listings cannot become the current application.
     */
    public Map<String, Object> joblistwithouti(JSONObject jsonObjectItem) {

        String applyid = String.valueOf(jsonObjectItem.optLong("applyid"));
        String applystatus = String.valueOf(jsonObjectItem.optString("applystatus"));
        String companyname = jsonObjectItem.optString("companyname");
        String jobid = jsonObjectItem.optString("id");
        String jobname = jsonObjectItem.optString("jobname");
        String companylogo = jsonObjectItem.optString("companylogo");
        String applydate = jsonObjectItem.optString("applydate");
        String companyid = jsonObjectItem.optString("companyid");
        String jobrequired = jsonObjectItem.optString("jobrequired");
        String jobgender = jsonObjectItem.optString("jobgender");
        String countnumber = jsonObjectItem.optString("countnum");
        if (jobgender.equals("0")) {
            jobgender = "不限";
        } else if (jobgender.equals("1")) {
            jobgender = "男";
        } else if (jobgender.equals("2")) {
            jobgender = "女";
        }

        String jobnumber = jsonObjectItem.optString("jobnumber");
        String jobcreatedate = jsonObjectItem.optString("jobcreatedate");
        String jobplace = jsonObjectItem.optString("jobplaceread");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("applyid", applyid);
        map.put("applystatus", applystatus);
        map.put("jobid", jobid);
        map.put("jobplace", jobplace);
        map.put("jobcreatedate", jobcreatedate);
        map.put("jobnumber", jobnumber);
        map.put("jobgender", jobgender);
        map.put("jobrequired", jobrequired);
        map.put("companyid", companyid);
        map.put("companylogo", companylogo);
        map.put("companyname", companyname);
        map.put("jobname", jobname);
        map.put("applydate", applydate);
        map.put("countnum", countnumber);
        return map;
    }

    /**
     * Copies all 14 fields of the tapped application into extras for SxJobdetailActivity. Every
     * key must be present in the map, which joblist guarantees because it puts all of them.
     */
    public Intent jobdetailintent(int position) {
        Intent intent = new Intent(SxMainActivity.this, SxJobdetailActivity.class);
        intent.putExtra("applyid", sxApplylist.get(position).get("applyid").toString());
        intent.putExtra("applystatus", sxApplylist.get(position).get("applystatus").toString());
        intent.putExtra("jobid", sxApplylist.get(position).get("jobid").toString());
        intent.putExtra("jobplace", sxApplylist.get(position).get("jobplace").toString());
        intent.putExtra("jobcreatedate", sxApplylist.get(position).get("jobcreatedate").toString());
        intent.putExtra("jobnumber", sxApplylist.get(position).get("jobnumber").toString());
        intent.putExtra("companyname", sxApplylist.get(position).get("companyname").toString());
        intent.putExtra("companylogo", sxApplylist.get(position).get("companylogo").toString());
        intent.putExtra("jobgender", sxApplylist.get(position).get("jobgender").toString());
        intent.putExtra("jobrequired", sxApplylist.get(position).get("jobrequired").toString());
        intent.putExtra("companyid", sxApplylist.get(position).get("companyid").toString());
        intent.putExtra("jobname", sxApplylist.get(position).get("jobname").toString());
        intent.putExtra("applydate", sxApplylist.get(position).get("applydate").toString());
        intent.putExtra("countnum", sxApplylist.get(position).get("countnum").toString());

        return intent;
    }

    /**
     * Only the back image is registered with this listener; any other id falls through with no
     * action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_sxmain:
                finish();
                break;
        default:
            break;
        }
    }

    /**
     * Sums the heights of every adapter row, each measured with spec 0 (UNSPECIFIED), and fixes
     * the list to full width and that height. Unlike setListViewHeightBasedOnChildren, it adds no
     * divider height and sets no margins.
     */
    public void setHeight(ListView listView, Adapter adapter) {

        int h = 0;
        final int count = adapter.getCount();

        for (int i = 0; i < count; i++) {

            View temp = adapter.getView(i, null, listView);
            //计算子项View 的宽高
            temp.measure(0, 0);
            //统计所有子项的总高度
            h = h + temp.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = h;
        listView.setLayoutParams(params);


    }

    // 当listview放在scrollview中适用
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there are no rows to measure, so the layout params are left as they
        // are.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Row heights plus one divider between each pair of rows. Example: 3 rows of 120px and a
        // 2px divider give 360 + 2 × 2 = 364px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // params.height设置ListView完全显示需要的高度
        ((ViewGroup.MarginLayoutParams) params).setMargins(2, 2, 2, 2);
        listView.setLayoutParams(params);
    }

    /**
     * Converts dp to pixels with the screen density, rounding to nearest by adding 0.5 before
     * truncating. Example: 15dp at density 1.5 gives 22.5 + 0.5 = 23px.
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for any request code, covering search, job detail and assessment (all code 1)
        // and login (code 11), provided the returned extras carry "result" equal to "1".
        if (resultCode == 1 && data.getExtras().getString("result").equals("1")) {
            getListData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the session resume to Umeng analytics; paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
