/*
 * Shows a single-column picker filled from the launching intent's "list" extra, marks the entry
 * whose id matches "selectId", and returns the tapped entry's id and name. onCreate reads the
 * extras into fields before initView builds the list, so initView depends on that order. The
 * result is written back into the same intent that started the activity, so the caller gets its
 * original extras back along with "selectId" and "selectName".
 */
package com.belvalin.xyzp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.OneLevelAdpater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectOneLevelActivity extends Activity implements View.OnClickListener {
	/**
	 * 一级下拉列表控件
	 */
	private ListView oneLevellist = null;
	
	/**
	 * 一级下拉列表需要展示的内容集合
	 */
	private List<Map<String, Object>> list = null;
	
	/**
	 * 当前已选中的select对应的id
	 */
	private String selectId = "";
	
	/**
	 * 为当前的一级下拉的列表填装数据的adapter
	 */
	private OneLevelAdpater olAdapter = null;
	
	/**
	 * 取消的TextView
	 */
	private TextView xz_onelevel_cancel = null;
	
	/**
	 * 为传递值的Intent定义全局变量
	 */
	private Intent getIntent = null;
	
	/**
	 * 为从哪个界面调用值的from定义全局变量
	 */
	private String fromString = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_onelevel);
		getIntent = getIntent();
		String title = getIntent.getStringExtra("title");
		fromString = getIntent.getStringExtra("from");
		// The cast expects the extra to be an ArrayList of maps. A missing extra leaves list null,
		// and initView then replaces it with an empty list.
		list = (ArrayList<Map<String,Object>>)getIntent.getSerializableExtra("list");
		selectId = getIntent.getStringExtra("selectId");
		initView(title);
	}
	
	/**
	 * 初始化界面
	 * @param title
	 */
	private void initView(String title){
		//修改界面的title
		TextView xz_onelevel_title = (TextView) findViewById(R.id.xz_onelevel_title);
		xz_onelevel_title.setText(title);
		
		//设置点击取消的控件
		xz_onelevel_cancel = (TextView) findViewById(R.id.xz_onelevel_cancel);
		xz_onelevel_cancel.setOnClickListener(this);
		
		oneLevellist = (ListView) findViewById(R.id.oneLevellist);
		if(list == null){//当list为null时，新建要显示的内容集合list
			list = new ArrayList<Map<String, Object>>();
		}
		// With no "from" extra, a "不限" entry with an empty id goes at index 0. Every passed entry
		// shifts down by one, so click positions still match list indices.
		if(fromString == null){//当fromString为null时，则需要多添加一个不限选项
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("id", "");
			map.put("name", "不限");
			list.add(0,map);
		}
		olAdapter = new OneLevelAdpater(this,list,selectId);
		oneLevellist.setAdapter(olAdapter);
		
		oneLevellist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each entry must hold non-null "id" and "name" values, since toString is called
				// on both.
				getIntent.putExtra("selectId", list.get(position).get("id").toString());
				getIntent.putExtra("selectName", list.get(position).get("name").toString());
				setResult(RESULT_OK,getIntent);
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Every branch, including the default, only closes the picker without calling setResult,
		// so the caller sees a cancel.
		switch (v.getId()) {
		case R.id.dialog_layout:
			finish();
			break;
			
		case R.id.xz_onelevel_cancel:
			finish();
			break;

		default:
			finish();
			break;
		}
	}
}
