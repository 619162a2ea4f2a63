/*
 * Shows one search keyword per serch_item row from a list of SearchHistory entries. The row's
 * TextView is kept in a ViewHolder on the row's tag for recycled rows.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.bean.SearchHistory;

import java.util.List;

/**
 * 搜索历史的适配器：每行一个关键字
 */
public class SearchAdapter extends BaseAdapter {
	/**
	 * The list is stored as passed, and null means no rows.
	 */
	private List<SearchHistory> contents;
	private LayoutInflater inflater;

	public SearchAdapter(Context context, List<SearchHistory> contents) {
		this.contents = contents;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return contents != null ? contents.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.serch_item, null);
			holder = new ViewHolder();
			holder.keyword = (TextView) convertView.findViewById(R.id.serchitemTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind reads the text straight from the current list, so edits to the list appear
		// after notifyDataSetChanged.
		holder.keyword.setText(contents.get(position).getKeywordString());
		return convertView;
	}

	class ViewHolder {
		TextView keyword;
	}
}
