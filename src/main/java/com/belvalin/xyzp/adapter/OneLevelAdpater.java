/*
 * Adapter for the final level of a selection. It reuses LevelAdapter's list and selectId but binds
 * xz_onelevel_item rows, showing a check mark on the item whose id text equals selectId.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.xyzp.R;

import java.util.List;
import java.util.Map;

/**
 * 选择列表（最后一级）的适配器：每项的 map 含 id、name，id 等于 selectId 的一项打勾
 */
public class OneLevelAdpater extends LevelAdapter {
	public OneLevelAdpater(Context context, List<Map<String, Object>> list, String selectId) {
		super(context, list, selectId);
	}

	/**
	 * Swaps the backing list without redrawing, so notifyDataSetChanged must be called afterwards.
	 */
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xz_onelevel_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.xz_onelevel_name);
			holder.checked = (ImageView) convertView.findViewById(R.id.xz_onelevel_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		holder.name.setText((String) map.get("name"));
		// INVISIBLE rather than GONE keeps the space of the check mark in every row.
		holder.checked.setVisibility(String.valueOf(map.get("id")).equals(selectId) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	/**
	 * This class shadows LevelAdapter.ViewHolder, and the tags of rows from this adapter hold this
	 * type.
	 */
	class ViewHolder {
		TextView name;
		ImageView checked;
	}
}
