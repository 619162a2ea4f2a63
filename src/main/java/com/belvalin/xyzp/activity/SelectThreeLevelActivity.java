/*
 * Shows a three-column cascading picker. Each level-one entry carries its level-two entries under
 * "data", and each level-two entry carries its level-three entries the same way. onCreate sizes
 * the columns and reads the list and the three preselected ids. initView then fills columns two
 * and three along the preselected path and wires the clicks. A click refills the columns to its
 * right and posts to handler, which refreshes the adapters. An empty-id entry at level one or two,
 * or any third-column entry, writes the ids and "selectName" into the launching intent and
 * finishes with RESULT_OK.
 */
package com.belvalin.xyzp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.LevelAdapter;
import com.belvalin.xyzp.adapter.OneLevelAdpater;
import com.belvalin.xyzp.adapter.TwoLevelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectThreeLevelActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Scroll container holding the three columns side by side. It is scrolled to show the right
	 * two columns once a level-two entry is picked.
	 */
	private HorizontalScrollView hs;
	private ListView three;
	/**
	 * Screen width in pixels, used both for the column widths and for the scroll offset.
	 */
	private int width;
	/**
	 * 一级下拉列表控件
	 */
	private ListView oneLevellistView = null;

	/**
	 * 当前需要使用一级下拉列表的adapter
	 */
	private LevelAdapter oneLevelAdapter = null;

	/**
	 * 一级下拉列表需要展示的内容集合
	 */
	private List<Map<String, Object>> list = null;

	/**
	 * 二级下拉列表控件
	 */
	private ListView twoLevellistView = null;

	/**
	 * 当前需要使用二级下拉列表的adapter
	 */
	private TwoLevelAdapter twoLevelAdapter = null;

	/**
	 * 二级下拉列表需要展示的内容集合
	 */
	private List<Map<String, Object>> twoList = null;

	/**
	 * 三级下拉列表控件
	 */
	private ListView threeLevellistView = null;

	/**
	 * 当前需要使用三级下拉列表的adapter
	 */
	private OneLevelAdpater threeLevelAdapter = null;

	/**
	 * 三级下拉列表需要展示的内容集合
	 */
	private List<Map<String, Object>> threeList = null;

	/**
	 * 一级下拉列表对应的id
	 */
	private String oneSelectId = "";

	/**
	 * 二级下拉列表对应的id
	 */
	private String twoSelectId = "";

	/**
	 * 三级下拉列表对应的id
	 */
	private String threeSelectId = "";

	/**
	 * 为传递值的Intent定义全局变量
	 */
	private Intent getIntent = null;

	/**
	 * 初始化当前界面需要显示的内容传递过来的标题（例如：机构类型）
	 */
	private String title = "";

	/**
	 * 从哪个界面传递值
	 */
	private String fromString = "";
	/**
	 * Message 1, sent after a level-one click, refreshes all three adapters because all three
	 * lists or selections changed. Message 2, sent after a level-two click, refreshes only the
	 * lower two.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int key = msg.what;
			switch (key) {
			case 1:
				oneLevelAdapter.notifyDataSetChanged();
				twoLevelAdapter.notifyDataSetChanged();
				threeLevelAdapter.notifyDataSetChanged();
				break;

			case 2:
				twoLevelAdapter.notifyDataSetChanged();
				threeLevelAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_threelevel);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		ListView one = (ListView) findViewById(R.id.oneLevellist);
		ListView two = (ListView) findViewById(R.id.twoLevellist);
		three = (ListView) findViewById(R.id.threeLevellist);

		// Each column gets half the screen width, so together they span one and a half screens
		// inside the horizontal scroll. On a 1080-pixel screen each column is 540 pixels wide and
		// the row is 1620.
		ViewGroup.LayoutParams params = one.getLayoutParams();
		params.width = width / 2;
		one.setLayoutParams(params);

		params = two.getLayoutParams();
		params.width = width / 2;
		two.setLayoutParams(params);

		params = three.getLayoutParams();
		params.width = width / 2;
		three.setLayoutParams(params);

		hs = (HorizontalScrollView) findViewById(R.id.HorizontalSthree);
		getIntent = getIntent();
		title = getIntent.getStringExtra("title");
		fromString = getIntent.getStringExtra("from");
		ArrayList<Map<String, Object>> getlist = (ArrayList<Map<String, Object>>) getIntent
				.getSerializableExtra("list");
		// The field starts null, so this creates the list that receives the passed entries. Later
		// inserts such as the "不限" row go into this list, not into getlist.
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
		}
		if (getlist != null)
			list.addAll(getlist);
		// These may be null when the caller omits them. String.equals with a null argument returns
		// false, so no entry in initView then counts as preselected.
		oneSelectId = getIntent.getStringExtra("oneSelectId");
		twoSelectId = getIntent.getStringExtra("twoSelectId");
		threeSelectId = getIntent.getStringExtra("threeSelectId");
		initView();
		if (threeList == null) {
			three.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化view界面
	 */
	private void initView() {
		if (twoList == null) {
			twoList = new ArrayList<Map<String, Object>>();
		}
		if (threeList == null) {
			threeList = new ArrayList<Map<String, Object>>();
		}

		// 修改当前界面的title
		TextView xz_threelevel_title = (TextView) findViewById(R.id.xz_threelevel_title);
		xz_threelevel_title.setText(title);

		// 设置返回当前页面按钮事件
		TextView xz_threelevel_cancel = (TextView) findViewById(R.id.xz_threelevel_cancel);
		xz_threelevel_cancel.setOnClickListener(this);

        // Without a "from" extra, the first column starts with a "不限" entry that has an empty id
        // and an empty "data" list. Clicking it ends the selection at once.
        if (fromString == null) {
            Map<String, Object> mapAllOne = new HashMap<String, Object>();
            mapAllOne.put("id", "");
            mapAllOne.put("name", "不限");
            mapAllOne.put("data", new ArrayList<Map<String, Object>>());
            list.add(0, mapAllOne);
        }

		// 返回第一级下拉列表
		oneLevellistView = (ListView) findViewById(R.id.oneLevellist);
		oneLevelAdapter = new LevelAdapter(this, list, oneSelectId);
		oneLevellistView.setAdapter(oneLevelAdapter);

		// Walks level one to find the preselected entry. It loads that entry's children into the
		// second column and takes its name as the initial "selectName".
		for (int i = 0; i < list.size(); i++) {
		// 将当前的id对应的信息添加到第二级下拉列表的adapter中
			Map<String, Object> map = list.get(i);
			String currId = (String) map.get("id");
			if (currId.equals(oneSelectId)) {
				// Scrolling to the row above the match keeps the selected row from sitting at the
				// very top. A match at the first row needs no scroll.
				if (i > 0) {
					oneLevellistView.setSelection(i - 1);
				}
				// The matching entry must carry a non-null "data" list.
				twoList.addAll((ArrayList<Map<String, Object>>) map.get("data"));
                Map<String, Object> mapAll = new HashMap<String, Object>();
                if (fromString == null) {
                    mapAll.put("id", "");
                    mapAll.put("name", "不限");
                    mapAll.put("data", new ArrayList<Map<String, Object>>());
                    twoList.add(0, mapAll);
                }
                getIntent.putExtra("selectName", (String) map.get("name"));
            }

		}

		// 显示第二级下拉列表
		twoLevellistView = (ListView) findViewById(R.id.twoLevellist);
		twoLevelAdapter = new TwoLevelAdapter(this, twoList, twoSelectId);
		twoLevellistView.setAdapter(twoLevelAdapter);

		// Same lookup one level down: the preselected level-two entry fills the third column. Its
		// name replaces "selectName" only when the level-two id is non-empty, so a "不限" match
		// keeps the level-one name.
		for (int i = 0; i < twoList.size(); i++) {
			Map<String, Object> map = twoList.get(i);
			String currId = (String) map.get("id");
			if (currId.equals(twoSelectId)) {
				if (i > 0) {
					twoLevellistView.setSelection(i - 1);
				}
				threeList.addAll((ArrayList<Map<String, Object>>) map
						.get("data"));
                Map<String, Object> mapAll = new HashMap<String, Object>();
                if (fromString == null) {
                    mapAll.put("id", "");
                    mapAll.put("name", "不限");
                    threeList.add(0, mapAll);
                }
                if (twoSelectId != null && !"".equals(twoSelectId)) {
                    getIntent.putExtra("selectName", (String) map.get("name"));
                }

            }

		}
		// 显示第三级下拉列表
		threeLevellistView = (ListView) findViewById(R.id.threeLevellist);
		threeLevelAdapter = new OneLevelAdpater(this, threeList, threeSelectId);
		threeLevellistView.setAdapter(threeLevelAdapter);

		// 给当前添加点击列表事件的监听
		oneLevellistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the tapped level-one id and marks it as selected before deciding whether
				// to finish.
				oneSelectId = list.get(position).get("id").toString();
				getIntent.putExtra("selectName", list.get(position).get("name")
						.toString());
				oneLevelAdapter.setSelectId(oneSelectId);
				// An empty id means "不限" at level one. Both lower ids are returned as empty
				// strings and the picker closes at once.
				if (oneSelectId.equals("")) {
					getIntent.putExtra("oneSelectId", oneSelectId);
					getIntent.putExtra("twoSelectId", "");
					getIntent.putExtra("threeSelectId", "");
					getIntent.putExtra("selectName", list.get(position).get(
							"name").toString());
					setResult(RESULT_OK, getIntent);
					finish();
				} else {
				// The lower lists and selections are reset so nothing from the previous branch
				// stays highlighted. Until a level-two entry is picked, the third column holds
				// only its "不限" row.
				twoList.clear();
					twoSelectId = "";
				twoLevelAdapter.setSelectId(twoSelectId);
				threeList.clear();
					threeSelectId = "";
				threeLevelAdapter.setSelectId(threeSelectId);
					if (fromString == null) {
						Map<String, Object> mapOne = new HashMap<String, Object>();
						mapOne.put("id", "");
						mapOne.put("name", "不限");
						threeList.add(0, mapOne);
					}

					List<Map<String, Object>> selectTwoData = (ArrayList<Map<String, Object>>) list
							.get(position).get("data");
					// An entry without "data" leaves the second column empty, with no "不限" row
					// either.
					if (selectTwoData != null) {
				twoList.addAll((ArrayList<Map<String, Object>>) list.get(
						position).get("data"));
						if (fromString == null) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", "");
							map.put("name", "不限");
							map.put("data", new ArrayList<Map<String, Object>>());
							twoList.add(0, map);
						}
					}
				// The refresh goes through handler, so it is handled on the activity's thread
				// after this click handler returns.
				handler.sendEmptyMessage(1);
			}
			}
		});

		twoLevellistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (three.getVisibility() == View.GONE) {
					three.setVisibility(View.VISIBLE);
				}
				// Scrolling by half the screen, which is one column width, brings columns two and
				// three into view. With a 1080-pixel screen the view moves to x = 540.
				hs.smoothScrollTo(width / 2, 0); // 滑动到屏幕宽度一半的位置
				twoSelectId = twoList.get(position).get("id").toString();
				if (twoSelectId != null && !"".equals(twoSelectId)) {
					getIntent.putExtra("selectName", twoList.get(position).get("name").toString());
				}

				twoLevelAdapter.setSelectId(twoSelectId);
				// An empty id means "不限" at level two. The level-one id is returned with empty
				// level-two and level-three ids.
				if (twoSelectId.equals("")) {
					getIntent.putExtra("oneSelectId", oneSelectId);
					getIntent.putExtra("twoSelectId", twoSelectId);
					getIntent.putExtra("threeSelectId", "");
					getIntent.putExtra("selectName", twoList.get(position).get("name").toString());
					setResult(RESULT_OK, getIntent);
					finish();
				} else {
				// Clearing the third column and its selection first means a level-two entry
				// without "data" leaves that column empty.
				threeList.clear();
					threeSelectId = "";
				threeLevelAdapter.setSelectId(threeSelectId);
					List<Map<String, Object>> selectThreeData = (ArrayList<Map<String, Object>>) twoList
							.get(position).get("data");
					if (selectThreeData != null){
				threeList.addAll(selectThreeData);
						if (fromString == null) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", "");
							map.put("name", "不限");
							threeList.add(0, map);
						}
					}
				// Only the lower two adapters need refreshing, since the first column is
				// unchanged.
				handler.sendEmptyMessage(2);
			}
			}
		});

		threeLevellistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any third-column click ends the picker and returns all three current ids.
				threeSelectId = threeList.get(position).get("id").toString();
				getIntent.putExtra("oneSelectId", oneSelectId);
				getIntent.putExtra("twoSelectId", twoSelectId);
				getIntent.putExtra("threeSelectId", threeSelectId);
				// Picking "不限" in the third column returns an empty level-three id. "selectName"
				// then keeps the name set by the earlier level-one or level-two choice.
				if (threeSelectId != null && !"".equals(threeSelectId)) {
					getIntent.putExtra("selectName", threeList.get(position).get("name").toString());
				}
				setResult(RESULT_OK, getIntent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every branch closes the picker without calling setResult, so the caller receives a
		// cancel.
		switch (v.getId()) {
		case R.id.dialog_layout:
			finish();
			break;
		case R.id.xz_threelevel_cancel:
			finish();
			break;
		default:
			finish();
			break;
		}
	}
}
