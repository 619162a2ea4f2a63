/*
 * Works like the plain one-level picker but adds a search box that narrows the shown entries by
 * name. Each edit runs filterData, which rebuilds list1 from the entries of list whose name
 * contains the trimmed text, then swaps in a new adapter over list1. A row tap reads from list1
 * whenever it holds entries and from list otherwise, so positions match the list the adapter
 * shows. The chosen id and name go into the launching intent and are returned with RESULT_OK.
 * Tapping the list's container hides the keyboard, and the cancel view closes the picker.
 */
package com.belvalin.xyzp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.adapter.OneLevelAdpater;
import com.belvalin.xyzp.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectOneLevelWithsearchActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Search input whose text drives filterData on every change.
	 */
	private ClearEditText mClearEditText;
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

	/**
	 * 存放搜索后的数据
	 */
	private List<Map<String, Object>> list1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_onelevel_withsearch);
		
		// list1 is created empty before any listener can run, so filterData and the click handler
		// never see it null.
		list1 = new ArrayList<Map<String, Object>>();
		getIntent = getIntent();
		String title = getIntent.getStringExtra("title");
		fromString = getIntent.getStringExtra("from");
		list = (ArrayList<Map<String, Object>>) getIntent
				.getSerializableExtra("list");
		selectId = getIntent.getStringExtra("selectId");
		// A click on the container around the list hides the soft keyboard instead of closing the
		// picker; see the matching case in onClick.
		findViewById(R.id.oneLevelLinearLayoutlist).setOnClickListener(this);
		initView(title);
	}

	/**
	 * 初始化界面
	 * 
	 * @param title
	 */
	private void initView(String title) {
		// 修改界面的title
		TextView xz_onelevel_title = (TextView) findViewById(R.id.xz_onelevel_title);
		xz_onelevel_title.setText(title);

		// 设置点击取消的控件
		xz_onelevel_cancel = (TextView) findViewById(R.id.xz_onelevel_cancel);
		xz_onelevel_cancel.setOnClickListener(this);

		oneLevellist = (ListView) findViewById(R.id.oneLevellist);
		if (list == null) {// 当list为null时，新建要显示的内容集合list
			list = new ArrayList<Map<String, Object>>();
		}
		// Same "不限" prefix as in the one-level picker. It is added before any search, so it also
		// takes part in name matching.
		if (fromString == null) {// 当fromString为null时，则需要多添加一个不限选项
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", "");
			map.put("name", "不限");
			list.add(0, map);
		}
		olAdapter = new OneLevelAdpater(this, list, selectId);
		oneLevellist.setAdapter(olAdapter);

		oneLevellist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                // After a search the adapter wraps list1, so positions must be read from list1.
                // For example, with entries A, B, C and a search matching only C, position 0 has
                // to come from list1 to yield C.
                if (list1 != null && list1.size() > 0) {
                    getIntent.putExtra("selectId",
                            list1.get(position).get("id").toString());
                    getIntent.putExtra("selectName",
                            list1.get(position).get("name").toString());
                    setResult(RESULT_OK, getIntent);
                } else {
				getIntent.putExtra("selectId",
						list.get(position).get("id").toString());
				getIntent.putExtra("selectName",
                        list.get(position).get("name")
                                .toString());
				setResult(RESULT_OK, getIntent);
                }
				finish();
			}
		});

        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs on every edit, with surrounding spaces trimmed. An empty box matches every
                // name because indexOf of an empty string is 0, so list1 becomes a full copy of
                // list.
                filterData(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        touch();
        }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_layout:
			finish();
			break;

		case R.id.xz_onelevel_cancel:
			finish();
			break;
		case R.id.oneLevelLinearLayoutlist:
			// Looks up the input method service by its string name and hides the keyboard bound to
			// the clicked view's window.
			InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		default:
			finish();
			break;
		}
	}

    private void touch() {
        // 添加触摸事件，触摸位置判断后关闭界面
        LinearLayout view = new LinearLayout(this);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获得对话框布局
                LinearLayout view1 = (LinearLayout) findViewById(R.id.dialog_layout);
                // 判断是否在view查询界面内触发点击事件
                boolean onTouch = onTouchisView(view1, event);
                if (onTouch) {
                    finish();
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Takes the view's top-left corner on screen and tests the event's x and y against the
     * rectangle that extends the view's width and height from it. A point outside finishes the
     * activity and returns false; a point inside returns true.
     */
    public boolean onTouchisView(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // 触摸点在view范围之外时关闭界面
        if (event.getX() < x || event.getX() > (x + view.getWidth())
                || event.getY() < y || event.getY() > (y + view.getHeight())) {
            finish();
            return false;
        }
        return true;
    }

    private void filterData(String filterStr) {
        // Clearing first keeps matches from the previous query out of the new one. The loop keeps
        // the order of list.
        list1.clear();
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = list.get(i);
            if (iscontain(map.get("name").toString(), filterStr)) {
                list1.add(map);
            }
            }

        // A new adapter is built for each query, and selectId is passed again so the current
        // choice stays marked among the filtered rows.
        olAdapter = new OneLevelAdpater(this, list1, selectId);
        oneLevellist.setAdapter(olAdapter);
        }

    private boolean iscontain(String targrtString, String key) {
        // Case-sensitive substring test. targrtString must be non-null because indexOf is called
        // on it.
        if (targrtString.indexOf(key) != -1) {
            return true;
        } else {
            return false;
        }
    }

}
