/*
 * Holds one filter selection: two levels of job type id, major and pay range as Strings, a page
 * index, the lists of options, and a request code, result code and Intent matching the three
 * arguments of Activity.onActivityResult. Every accessor reads or writes a single field with no
 * checks.
 */
package com.belvalin.xyzp.bean;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Map;

/**
 * 用来装返回结果的对象
 *
 */
public class ResultSelect {
    /**
     * Int fields start at 0, and String, list and Intent fields start at null until set.
     */
    private int pageIndex;//请求页码，用于判断是否需要读取数据库 做网络请求
    private String selectJobTypeOneId;// 职位的第一极
    private String selectJobTypeTwoId;// 职位的第二级
    private String selectSchoolmajor;//所学专业
    private String selectPayrange;//薪资
    private int requestCode;// 请求码
    private int resultCode;// 返回码
    /**
     * Each list is held by reference: its setter stores the caller's list, so later changes to
     * that list show through the getter.
     */
    private ArrayList<Map<String, Object>> jobTypeList;//职位的第一级 第二级 的字典
    private ArrayList<Map<String, Object>> schoolmajorList;//所学专业的字典
    private ArrayList<Map<String, Object>> PayrangeList;//薪资的字典

    public String getSelectJobTypeOneId() {
        return selectJobTypeOneId;
    }

    public void setSelectJobTypeOneId(String selectJobTypeOneId) {
        this.selectJobTypeOneId = selectJobTypeOneId;
    }

    public String getSelectJobTypeTwoId() {
        return selectJobTypeTwoId;
    }

    public void setSelectJobTypeTwoId(String selectJobTypeTwoId) {
        this.selectJobTypeTwoId = selectJobTypeTwoId;
    }

    public String getSelectSchoolmajor() {
        return selectSchoolmajor;
    }

    public void setSelectSchoolmajor(String selectSchoolmajor) {
        this.selectSchoolmajor = selectSchoolmajor;
    }

    public String getSelectPayrange() {
        return selectPayrange;
    }

    public void setSelectPayrange(String selectPayrange) {
        this.selectPayrange = selectPayrange;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
    public ArrayList<Map<String, Object>> getJobTypeList() {
        return jobTypeList;
    }

    public void setJobTypeList(ArrayList<Map<String, Object>> jobTypeList) {
        this.jobTypeList = jobTypeList;
    }

    public ArrayList<Map<String, Object>> getSchoolmajorList() {
        return schoolmajorList;
    }

    public void setSchoolmajorList(ArrayList<Map<String, Object>> schoolmajorList) {
        this.schoolmajorList = schoolmajorList;
    }

    public ArrayList<Map<String, Object>> getPayrangeList() {
        return PayrangeList;
    }

    /**
     * The parameter name differs from the field PayrangeList only by case, so the assignment needs
     * no this.
     */
    public void setPayrangeList(ArrayList<Map<String, Object>> payrangeList) {
        PayrangeList = payrangeList;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }

    /**
     * Declared after its accessors; it keeps the Intent reference it was given, and stays null if
     * none was set.
     */
    private Intent data;
}
