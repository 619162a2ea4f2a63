/*
 * Base adapter for one level of a selection list. Each item is a map whose "name" is shown and
 * whose "id" is compared with selectId to give the selected row the checked background. Subclasses
 * change normalBg or override getView, and they share the list, selectId and inflater fields.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalin.xyzp.R;

import java.util.List;
import java.util.Map;

/**
 * 多级选择里第一级的适配器：每项的 map 含 id、name（和下一级 data），选中的一项换底色
 */
public class LevelAdapter extends BaseAdapter {
	protected List<Map<String, Object>> list;
	/**
	 * Compared as text, so callers must pass the id in its String.valueOf form. A null value
	 * selects no row.
	 */
	protected String selectId;
	protected LayoutInflater inflater;
	/** 未选中项的底色 */
	protected int normalBg = 0xFFEEEEEE;

	public LevelAdapter(Context context, List<Map<String, Object>> list, String selectId) {
		this.list = list;
		this.selectId = selectId;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only stores the id, so the caller must call notifyDataSetChanged before the rows redraw.
	 */
	public void setSelectId(String selectId) {
		this.selectId = selectId;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xz_level_item, null);
			holder = new ViewHolder();
			holder.bg = (LinearLayout) convertView.findViewById(R.id.xz_level_bg);
			holder.name = (TextView) convertView.findViewById(R.id.xz_level_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		holder.name.setText((String) map.get("name"));
		// String.valueOf lets numeric ids and text ids match alike: an Integer id 3 becomes "3"
		// and equals a selectId of "3". A missing id becomes "null".
		if (String.valueOf(map.get("id")).equals(selectId)) {
			holder.bg.setBackgroundResource(R.drawable.xz_level_checkedbg);
		} else {
			// Both branches set a background, so a recycled row never keeps the checked look of
			// its previous item.
			holder.bg.setBackgroundColor(normalBg);
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout bg;
		TextView name;
	}
}
