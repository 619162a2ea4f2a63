/*
 * Shows a two-column picker built from the serialized "list" extra, where each first-level row's
 * "data" entry holds its second-level rows. The launching intent is reused as the result, so
 * selections are written into it as extras next to what the caller sent. Tapping a first-level row
 * refills the second column and queues message 1 to the handler. The handler refreshes both
 * adapters and returns at once when the chosen first-level id is empty. Tapping a second-level row
 * writes both ids and finishes with RESULT_OK, while the cancel control finishes with no result
 * set.
 */
package com.belvalin.xyzp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.LevelAdapter;
import com.belvalin.xyzp.adapter.OneLevelAdpater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectTwoLevelActivity extends Activity implements View.OnClickListener{
	private ListView oneLevellist=null;
	private LevelAdapter levelAdapter=null;
	private ListView twoLevellist=null;
	private OneLevelAdpater olAdapter=null;
	/**
	 * First-level maps are read for "id", "name" and "data", and second-level maps for "id" and
	 * "name".
	 */
	private List<Map<String, Object>> list=null;//所有数据
	private List<Map<String, Object>> twoList=null;//二级
	/**
	 * Starts from the "oneSelectId" extra and is null when the caller sent none; an empty string
	 * means no first-level choice.
	 */
	private String oneSelectId="";//一级选中的id
	private String twoSelectId="";//二级选中的id
	private TextView xz_twolevel_cancel=null;
	private Intent getIntent=null;
	private String fromString=null;
	private String fromStringmbdd=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_twolevel);
		getIntent=getIntent();
		String title=getIntent.getStringExtra("title");
		fromString=getIntent.getStringExtra("from");
		fromStringmbdd=getIntent.getStringExtra("frommbdd");
		ArrayList<Map<String, Object>> getlist=(ArrayList<Map<String, Object>>) getIntent.getSerializableExtra("list");
		// On a fresh create list is null here, so a new list is made and filled from the extra;
		// with no extra, both columns start empty.
		if (list==null) {
			list=new ArrayList<Map<String, Object>>();
		}
		if (getlist!=null) {
			list.addAll(getlist);
		}
		oneSelectId=getIntent.getStringExtra("oneSelectId");
		twoSelectId=getIntent.getStringExtra("twoSelectId");
		initView(title);
	}
	/**
	 * Created during construction, so it runs on the main thread; case 1 is the only message acted
	 * on.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				levelAdapter.notifyDataSetChanged();
				olAdapter.notifyDataSetChanged();
				// 一级为空时直接返回结果
				if (oneSelectId==null||"".equals(oneSelectId)) {
					getIntent.putExtra("oneSelectId", oneSelectId);
					getIntent.putExtra("twoSelectId", twoSelectId);
					setResult(RESULT_OK, getIntent);
					finish();
					return;
				}
				break;

			default:
				break;
			}
		}
	};
	private void initView(String title) {
		TextView xz_twolevel_title=(TextView) findViewById(R.id.xz_twolevel_title);
		xz_twolevel_title.setText(title);
		
		xz_twolevel_cancel=(TextView) findViewById(R.id.xz_twolevel_cancel);
		xz_twolevel_cancel.setOnClickListener(this);
		
		Map<String, Object> mapAllOne= new HashMap<String, Object>();
		mapAllOne.put("id", "");
		mapAllOne.put("name", "不限");
		
		oneLevellist=(ListView) findViewById(R.id.oneLevellist);
		levelAdapter=new LevelAdapter(this, list, oneSelectId);
		oneLevellist.setAdapter(levelAdapter);
		
		
		
		
		if (twoList==null) {
			twoList=new ArrayList<Map<String,Object>>();
		}
		// A null id also passes this test, but then no row's id equals it, so nothing is
		// preselected.
		if (!"".equals(oneSelectId)) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map=list.get(i);
				String currId=(String) map.get("id");
				if (currId.equals(oneSelectId)) {
					// Scrolls so the row above the match sits at the top: a match at index 5 puts
					// index 4 first, which keeps the match visible with one row above it.
					if (i>0) {
						oneLevellist.setSelection(i-1);
					}
					twoList.addAll((ArrayList<Map<String, Object>>)map.get("data"));
					if (fromString==null) {
						Map<String, Object> mapAll = new HashMap<String, Object>();
						mapAll.put("id", "");
						mapAll.put("name", "不限");
					}
					// Seeds the name so that a later pick of an id-less second-level row still
					// returns this first-level name.
					getIntent.putExtra("selectName", (String)map.get("name"));
				}
			}
		}
		
		
		
		twoLevellist=(ListView) findViewById(R.id.twoLevellist);
		olAdapter=new OneLevelAdpater(this, twoList, twoSelectId);
		twoLevellist.setAdapter(olAdapter);
		
		oneLevellist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				oneSelectId=list.get(position).get("id").toString();
				getIntent.putExtra("selectName", list.get(position).get("name").toString());
				
				if (fromStringmbdd!=null&& fromStringmbdd.equals("mbdd")) {
					getIntent.putExtra("selectoneName", list.get(position).get("name").toString());
				}
				
				levelAdapter.setSelectId(oneSelectId);
				// The second column and its selection are reset before the new row's data is
				// loaded, so an old second-level id never survives a first-level change.
				twoList.clear();
				twoSelectId="";
				olAdapter.setSelectId(twoSelectId);
				ArrayList<Map<String, Object>> selectTwoData=(ArrayList<Map<String, Object>>) list.get(position).get("data");
				if (selectTwoData!=null) {
					twoList.addAll((ArrayList<Map<String, Object>>)list.get(position).get("data"));
					
					// An id-less row is prepended at position 0 only when no "from" extra was
					// given; picking it returns the first-level name set above.
					if (fromString==null) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", "");
						map.put("name", "不限");
						twoList.add(0, map);
					}
					
					olAdapter.setList(twoList);
				}
				handler.sendEmptyMessage(1);
			}
		});
		
		twoLevellist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				twoSelectId=twoList.get(position).get("id").toString();
				getIntent.putExtra("oneSelectId", oneSelectId);
				getIntent.putExtra("twoSelectId", twoSelectId);
				// An empty id leaves "selectName" as the first-level name written earlier.
				if (twoSelectId!=null&&!"".equals(twoSelectId)) {
					getIntent.putExtra("selectName", twoList.get(position).get("name").toString());
				}
				setResult(RESULT_OK, getIntent);
				finish();
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xz_twolevel_cancel:
			SelectTwoLevelActivity.this.finish();
			break;
		case R.id.dialog_layout:
			SelectTwoLevelActivity.this.finish();
			break;
		default:

			SelectTwoLevelActivity.this.finish();
			break;
		}
	}
}
