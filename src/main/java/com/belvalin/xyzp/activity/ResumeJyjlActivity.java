/*
 * Edits one education entry of a resume. The form is pre-filled from intent extras, and the list
 * of education levels is loaded from the server so a picker activity can offer it. The Save icon
 * validates the fields, converts the dates back to the server's format, Base64-encodes each value
 * and posts it. Shared state ties the steps together: selectEducationId comes from the launching
 * intent or the picker result and is read by validation and by submit, and educationList is filled
 * asynchronously by initData before being handed to the picker.
 */
package com.belvalin.xyzp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.base.BaseActivity;
import com.belvalin.xyzp.image.StringUtils;
import com.belvalin.xyzp.net.AndroidCallBack;
import com.belvalin.xyzp.quicknews.ManagApplication;
import com.belvalin.xyzp.utils.Base64Util;
import com.belvalin.xyzp.utils.DateTimePickDialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeJyjlActivity extends BaseActivity {
    /**
     * Request code for the education picker; onActivityResult acts on a result only when it
     * carries this code.
     */
    private static final int STATE_SELECTEDUCATION = 14;// 从选择学历页面
    private EditText endDateTime;
    private EditText startDateTime;
    private String initStartDateTime = "";// 初始化开始时间
    private String initEndDateTime = "";// 初始化结束时间
    /**
     * Kept as a field so that submit's success path can return this same launching intent, with
     * its original extras, through setResult.
     */
    private Intent getIntent;
    private String resumeId = "";
    private EditText resume_school_name = null;
    private EditText resume_presl_name = null;
    private EditText resume_presl_desc = null;
    private String id = "";
    private String schoolName = "";
    private String preslName = "";
    private String preslDesc = "";
    private String educationName = "";
    private RelativeLayout educationLayout = null;
    private ArrayList<Map<String, Object>> educationList = null;
    private String selectEducationId = "";
    private TextView me_education = null;
    private ImageView finishImageView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xz_me_resumejyjl);
        getIntent = getIntent();
        // Unlike the extras below, resumeId gets no "" default, so it stays null when the extra is
        // absent and is later encoded as-is for "studentinfo".
        resumeId = getIntent.getStringExtra("resumeId");
        // Each missing extra becomes "", so the setText calls in initView and the later string
        // comparisons never see null.
        id = getIntent.getStringExtra("id") == null ? "" : getIntent
                .getStringExtra("id");
        schoolName = getIntent.getStringExtra("school") == null ? "" : getIntent
                .getStringExtra("school");
        preslName = getIntent.getStringExtra("presl") == null ? "" : getIntent
                .getStringExtra("presl");
        selectEducationId = getIntent.getStringExtra("edcationId") == null ? "" : getIntent
                .getStringExtra("edcationId");
        initStartDateTime = getIntent.getStringExtra("schoolbegintime") == null ? "" : getIntent
                .getStringExtra("schoolbegintime");
        initEndDateTime = getIntent.getStringExtra("schoolendtime") == null ? "" : getIntent
                .getStringExtra("schoolendtime");
        preslDesc = getIntent.getStringExtra("preslDesc") == null ? "" : getIntent
                .getStringExtra("preslDesc");
        educationName = getIntent.getStringExtra("educationName") == null ? "" : getIntent
                .getStringExtra("educationName");
        // initView must run first because it finds the views that the picker result and the save
        // handler later read.
        initView();
        initData();// 获取学历列表
    }

    private void initView() {
        // 学校名称
        resume_school_name = (EditText) findViewById(R.id.resume_school_name);
        resume_school_name.setText(schoolName);
        // 专业名称
        resume_presl_name = (EditText) findViewById(R.id.resume_presl_name);
        resume_presl_name.setText(preslName);
        // 专业描述
        resume_presl_desc = (EditText) findViewById(R.id.resume_presl_desc);
        resume_presl_desc.setText(preslDesc);
        finishImageView = (ImageView) findViewById(R.id.xz_return);
        finishImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 选择学历
        educationLayout = (RelativeLayout) findViewById(R.id.xz_me_education);
        me_education = (TextView) findViewById(R.id.me_education);
        me_education.setText(educationName);
        educationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent educationIntent = new Intent();
                educationIntent.putExtra("title", "学历");
                educationIntent.putExtra("selectId", selectEducationId);
                // The list is filled by initData's asynchronous callback, so it is still empty if
                // the picker is opened before the education request has returned.
                educationIntent.putExtra("list", educationList);
                educationIntent.setClass(ResumeJyjlActivity.this,
                        SelectOneLevelActivity.class);
                startActivityForResulttouxiang(educationIntent,
                        STATE_SELECTEDUCATION);
            }
        });
        // 初始化时间控件
        startDateTime = (EditText) findViewById(R.id.inputDate);
        endDateTime = (EditText) findViewById(R.id.inputDate2);
        // The server exchanges dates as yyyy-MM-dd, while the fields display them as yyyy年MM月dd日;
        // submit applies the reverse conversion.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat parseSdf = new SimpleDateFormat("yyyy年MM月dd日");
        // Both conversions share one try block, so a ParseException on the start value (for
        // example the "" default) skips the end conversion and leaves both strings as received.
        try {
            initStartDateTime = parseSdf.format(sdf.parse(initStartDateTime));
            initEndDateTime = parseSdf.format(sdf.parse(initEndDateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        startDateTime.setText(initStartDateTime);
        endDateTime.setText(initEndDateTime);

        startDateTime.setOnClickListener(new View.OnClickListener() {// 弹出日期选择控件
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click and seeded with the start value converted
                // at startup; the target EditText is passed to it.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        ResumeJyjlActivity.this, initStartDateTime, true);
                dateTimePicKDialog.dateTimePicKDialog(startDateTime);
            }
        });
        endDateTime.setOnClickListener(new View.OnClickListener() {// 弹出日期选择控件
            @Override
            public void onClick(View v) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        ResumeJyjlActivity.this, initEndDateTime, true);
                dateTimePicKDialog.dateTimePicKDialog(endDateTime);
            }
        });
        // 保存
        ImageView common_achieve_id = (ImageView) findViewById(R.id.common_achieve_id);
        common_achieve_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String schoolNameValue = getStr(resume_school_name);// 学校名称
                String preslNameValue = getStr(resume_presl_name);// 专业名称
                String begintime = getStr(startDateTime);// 就读开始时间
                String endtime = getStr(endDateTime);// 就读结束时间
                String resumepresldesc = getStr(resume_presl_desc);// 专业描述
                // Rules are checked in order and only the first failure is shown; trimming makes a
                // blank-only name fail, and a 21-character name fails the 20 limit.
                if (!StringUtils.hasLength(schoolNameValue.trim())
                        || schoolNameValue.trim().length() > 20) {
                    toast("请输入20个字以内的学校名称");
                } else if (!StringUtils.hasLength(preslNameValue.trim())
                        || preslNameValue.trim().length() > 16) {
                    toast("请输入16个字以内的专业名称");
                } else if (selectEducationId == null
                        || "".equals(selectEducationId)) {
                    toast("请选择学历");
                } else if (begintime == null || "".equals(begintime)
                        || endtime == null || "".equals(endtime)) {
                    toast("请选择就读时间");
                } else if (!StringUtils.hasLength(resumepresldesc.trim())
                        || resumepresldesc.trim().length() > 60) {
                    toast("请输入60个字以内的专业描述");
                } else {
                    // 提交网络
                    submit();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        if (resultCode == RESULT_OK
                && requestCode == STATE_SELECTEDUCATION) {
            // The id is taken from the result even when it is null, and the null check at save
            // time then asks for an education again.
            selectEducationId = resultIntent.getStringExtra("selectId");
            String selectEducationName = resultIntent
                    .getStringExtra("selectName");

            // The label changes only when a non-empty name comes back, so a blank result keeps the
            // previous text.
            if (selectEducationName != null && !"".equals(selectEducationName)) {
                me_education.setText(selectEducationName);
            }
        }
        super.onActivityResult(requestCode, resultCode, resultIntent);
    }

    // 请求网络获取学历列表
    private void initData() {
        // The list is created before the request so the picker never receives null; the callback
        // clears it again so a repeated response does not append duplicates.
        educationList = new ArrayList<Map<String, Object>>();
        RequestParams paramsEducation = new RequestParams();
        ManagApplication.getApp().getshoyeChanpinFun(this,
                "/MobileTerminal/getEducation", paramsEducation,
                new AndroidCallBack.HttpCallback() {
                    @Override
                    public void onBack(String t) {
                        try {
                            educationList.clear();
                            // Expects a JSON object whose "object" member is an array; any parse
                            // error is caught and leaves the list with whatever entries were added
                            // so far.
                            JSONArray jsonArray = new JSONObject(t)
                                    .getJSONArray("object");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject jsonObjectItem = jsonArray
                                        .getJSONObject(i);
                                // optLong yields 0 when "id" is missing or not numeric, so such an
                                // entry is stored with id "0"; ids are stored as strings to match
                                // the string selectId exchanged with the picker.
                                String id = String.valueOf(jsonObjectItem
                                        .optLong("id"));
                                String name = jsonObjectItem.optString("name");
                                map.put("id", id);
                                map.put("name", name);
                                educationList.add(map);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        Toast.makeText(ResumeJyjlActivity.this, "错误",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void overtime(String msg) {
                        Toast.makeText(ResumeJyjlActivity.this, "网络连接超时",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 提交网络
    private void submit() {
        // The progress dialog is shown before the request, and each of the three callbacks removes
        // it.
        showProgressDialog("正在提交");
        // The values are read again from the fields instead of being passed in from the click
        // handler that validated them.
        String schoolNameValue = getStr(resume_school_name);// 学校名称
        String preslNameValue = getStr(resume_presl_name);// 专业名称
        String begintime = getStr(startDateTime);// 就读开始时间
        String endtime = getStr(endDateTime);// 就读结束时间
        String resumepresldesc = getStr(resume_presl_desc);// 专业描述
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat parseSdf = new SimpleDateFormat("yyyy年MM月dd日");
        // Reverses the display format back to yyyy-MM-dd; if either text fails to parse, the raw
        // field text is sent for both dates.
        try {
            Date beginDate = parseSdf.parse(begintime);
            Date endDate = parseSdf.parse(endtime);
            begintime = sdf.format(beginDate);
            endtime = sdf.format(endDate);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // Every parameter goes through Base64Util.encodeString; id is "" when the launcher passed
        // no "id" extra.
        params.put("id", Base64Util.encodeString(id));
        params.put("schoolname",
                Base64Util.encodeString(schoolNameValue.trim()));
        params.put("professional",
                Base64Util.encodeString(preslNameValue.trim()));
        params.put("schoolbegintime", Base64Util.encodeString(begintime));
        params.put("schoolendtime", Base64Util.encodeString(endtime));
        params.put("profeDesc",
                Base64Util.encodeString(resumepresldesc.trim()));
        params.put("studentinfo", Base64Util.encodeString(resumeId));
        // The parameter key "edcation" is spelled the same way as the "edcationId" extra read in
        // onCreate.
        params.put("edcation", Base64Util.encodeString(selectEducationId));
        ManagApplication.getApp().getPost(this, "/appPerson/saveEducation",
                params, new AndroidCallBack.HttpCallback() {
                    @Override
                    public void overtime(String msg) {
                        toast(msg);
                        removeProgressDialog();
                    }

                    @Override
                    public void onError(String msg) {
                        toast(msg);
                        removeProgressDialog();
                    }

                    @Override
                    public void onBack(String t) {
                        JSONObject jsonObject;
                        try {
                            // Any reply that parses as JSON is treated as success: the server's
                            // "msg" is shown and the screen closes with RESULT_OK, whatever that
                            // message says.
                            jsonObject = new JSONObject(t);
                            toast(jsonObject.optString("msg"));
                            removeProgressDialog();
                            setResult(RESULT_OK, getIntent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics needs onResume and onPause called in pairs so it can time this page.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
