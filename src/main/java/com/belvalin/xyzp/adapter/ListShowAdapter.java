/*
 * Binds ResultItemContents items to xz_xjhitems rows showing title, school, date with time, and
 * address. Recycled rows reuse a ViewHolder kept in the row's tag.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.fragment.ResultItemContents;

import java.util.List;

/**
 * 宣讲会列表的适配器：显示标题、学校、日期时间和地点
 */
public class ListShowAdapter extends BaseAdapter {
	/**
	 * The list is kept as passed, and a null list shows no rows.
	 */
	private List<ResultItemContents> contents;
	private LayoutInflater inflater;

	public ListShowAdapter(Context context, List<ResultItemContents> contents) {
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
		// A new row is inflated and its four text views are looked up once, and recycled rows skip
		// both steps.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xz_xjhitems, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.xz_xjh_title);
			holder.school = (TextView) convertView.findViewById(R.id.xz_xjh_school);
			holder.time = (TextView) convertView.findViewById(R.id.xz_xjh_time);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ResultItemContents ric = contents.get(position);
		holder.title.setText(ric.getTitle());
		holder.school.setText(ric.getSchool());
		// Date and time are joined with one space, so date "D" and time "T" show as "D T". A null
		// part is shown as the text "null".
		holder.time.setText(ric.getDate() + " " + ric.getTime());
		holder.address.setText(ric.getAddress());
		return convertView;
	}

	class ViewHolder {
		TextView title, school, time, address;
	}
}
