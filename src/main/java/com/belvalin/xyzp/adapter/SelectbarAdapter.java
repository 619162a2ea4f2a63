/*
 * Keeps the current choices for three pickers (job type, school major and pay range), builds the
 * Intents that open each picker, and reads their results back. The getdata methods parse a JSON
 * object whose object array holds id/name entries into lists of maps. The intent methods put those
 * lists and the selected ids into an Intent. rs takes a picker result, stores the chosen ids in
 * rSelect and copies the chosen label into the public select strings. For pay range,
 * intentPayrange must run before getdataPayrange, because intentPayrange is the method that
 * creates PayrangeList.
 */
package com.belvalin.xyzp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belvalin.xyzp.bean.ResultSelect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 封装下拉选项：职业类型/就读专业/薪资范围 */
public class SelectbarAdapter {
	/**
	 * Collects the selected ids and option lists across calls. rs returns a different, newly made
	 * object.
	 */
	ResultSelect rSelect = new ResultSelect();
	private TextView job_Payrange, job_schoolmajor;
	private Context context;
	private String selectJobTypeOneId = "", selectJobTypeTwoId = "";
	/**
	 * The public labels start with placeholder text and are replaced only by a non-empty name
	 * returned from a picker.
	 */
	public String selectjobType = "职业类型";
	private String selectSchoolmajorID = "", selectPayrangeID = "";
	public String selectJobPayrange = "薪资范围";
	public String selectSchoolmajor = "就读专业";
	public ArrayList<Map<String, Object>> PayrangeList;
	public ArrayList<Map<String, Object>> schoolmajorTypeList;
	private ArrayList<ResultSelect> contents;
	public ArrayList<Map<String, Object>> jobTypeLis;
	
	/**
	 * rs recognises a result only by these request codes, so the pickers must be started with 1, 2
	 * and 3.
	 */
	private static final int STATE_SELECTJOBTYPE = 1;
	private static final int STATE_SELECTSchoolmajor = 2;
	private static final int STATE_SELECTPayrange = 3;

	// / 准备整个下拉菜单接口
	public ResultSelect rs(int requestCode, int resultCode, Intent data){
		// Only RESULT_OK results with a known request code change state. data is read only in
		// those branches, so a cancelled result with null data passes straight through to the
		// returned object.
		if (resultCode == Activity.RESULT_OK && requestCode == STATE_SELECTJOBTYPE) {
			rSelect.setSelectJobTypeOneId(data.getStringExtra("JobTypeoneSelectId"));
			rSelect.setSelectJobTypeTwoId(data.getStringExtra("JobTypetwoSelectId"));
			String JobTypeName = data.getStringExtra("selectName");
			// A missing or empty name keeps the previous label.
			if (JobTypeName != null && !"".equals(JobTypeName)) {
				selectjobType = JobTypeName;

			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == STATE_SELECTPayrange) {
			// The pay range id is also kept in the field, so the next intentPayrange sends it back
			// to the picker as the current selection.
			selectPayrangeID = data.getStringExtra("PayrangeSelectId");
			rSelect.setSelectPayrange(selectPayrangeID);
			String JobPayrange = data.getStringExtra("selectName");
			if (JobPayrange != null && !"".equals(JobPayrange)) {
				selectJobPayrange = JobPayrange;
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == STATE_SELECTSchoolmajor) {
			rSelect.setSelectSchoolmajor(data.getStringExtra("SchoolmajorSelectId"));
			String JobSchoolmajor = data.getStringExtra("selectName");
			if (JobSchoolmajor != null && !"".equals(JobSchoolmajor)) {
				selectSchoolmajor = JobSchoolmajor;
			}
		}
		// The returned object carries only the request code, result code and data. The chosen ids
		// stay in rSelect and the labels stay in the public fields.
		ResultSelect rs = new ResultSelect();
		rs.setRequestCode(requestCode);
		rs.setData(data);
		rs.setResultCode(resultCode);
		return rs;
	}

	// / 职业类型接口
	public Intent intentJobtype(){
		Intent intent = new Intent();
		intent.putExtra("JobTypeonetitle", "职位类型");
		intent.putExtra("JobTypeoneSelectId", selectJobTypeOneId);
		intent.putExtra("JobTypetwoSelectId", selectJobTypeTwoId);
		intent.putExtra("JobTypeonelist", jobTypeLis);
		return intent;

	}

	// / 岗位类型数据接口
	public void getdataJobtype(String json){
		try {
			/** 取出代码中的json 从而取出数据 */
			jobTypeLis = new ArrayList<Map<String, Object>>();
			// Every call makes a new list and hands it to rSelect before parsing, so an earlier
			// call's entries are replaced rather than appended to.
			rSelect.setJobTypeList(jobTypeLis);
			rSelect.getJobTypeList().clear();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("object");
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject j_p_i = jsonArray.getJSONObject(i);
				// optLong returns 0 for a missing or non-numeric id, so such entries get id "0",
				// and optString returns "" for a missing name. For example, {"id":12,"name":"x"}
				// becomes {id:"12", name:"x"}.
				String id = String.valueOf(j_p_i.optLong("id"));
				String name = j_p_i.optString("name");
				map.put("id", id);
				map.put("name", name);
				rSelect.getJobTypeList().add(map);
			}
		} catch (Exception e) {
			// Any parse error, such as a missing object array, is printed and swallowed, and
			// entries added before the failure stay in the list.
			e.printStackTrace();
		}
	}

	// / 就读专业接口
	public Intent intentSchoolmajor(){
		Intent intent = new Intent();
		intent.putExtra("Schoolmajortitle", "职位类型");
		intent.putExtra("SchoolmajorSelectId", selectJobTypeOneId);
		intent.putExtra("SchoolmajorSelectId", selectJobTypeTwoId);
		intent.putExtra("Schoolmajorlist", schoolmajorTypeList);
		return intent;
	}

	// / 就读专业数据接口
	public void getdataSchoolmajor(String json){
		try {
			/** 取出代码中的json 从而取出数据 */
			schoolmajorTypeList = new ArrayList<Map<String, Object>>();
			rSelect.setSchoolmajorList(schoolmajorTypeList);
			rSelect.getSchoolmajorList().clear();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("object");
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject j_p_i = jsonArray.getJSONObject(i);
				// Same id/name rules as the job type parse: a missing id becomes "0" and a missing
				// name becomes "".
				String id = String.valueOf(j_p_i.optLong("id"));
				String name = j_p_i.optString("name");
				map.put("id", id);
				map.put("name", name);
				rSelect.getSchoolmajorList().add(map);
			}
		} catch (Exception e) {
			// Parse errors are printed and swallowed, so a bad response leaves a partly filled or
			// empty list.
			e.printStackTrace();
		}
	}

	// / 薪资接口
	public Intent intentPayrange(){
		// Each call replaces PayrangeList with a new empty list and puts that list into the
		// intent. getdataPayrange appends to whichever list the field holds at that moment.
		PayrangeList = new ArrayList<Map<String, Object>>();
		Intent intent = new Intent();
		intent.putExtra("Payrangetitle", "薪资范围");
		intent.putExtra("PayrangeSelectId", selectPayrangeID);
		rSelect.setSelectPayrange(selectPayrangeID);
		intent.putExtra("Payrangelist", PayrangeList);/** 把集合数据传递给下个Activity */
		return intent;
	}

	// / 薪资数据接口
	public void getdataPayrange(String json) throws JSONException{
		// Unlike the other two parsers, this one lets JSONException reach the caller. Calling it
		// twice without intentPayrange in between appends the entries twice, and calling it before
		// any intentPayrange throws NullPointerException on the null list.
		JSONObject jsonObject = new JSONObject(json);
		JSONArray jsonArray = jsonObject.getJSONArray("object");
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			JSONObject j_p_i = jsonArray.getJSONObject(i);
			String id = String.valueOf(j_p_i.optLong("id"));
			String name = j_p_i.optString("name");
			map.put("id", id);
			map.put("name", name);

			PayrangeList.add(map);
		}
		// The list reaches rSelect only after the loop finishes, so a parse that throws leaves
		// rSelect holding its earlier list.
		rSelect.setPayrangeList(PayrangeList);
	}
}
