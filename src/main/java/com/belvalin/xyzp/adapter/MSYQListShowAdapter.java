/*
 * Binds interview-invitation items to xz_msyqitem rows showing title, content and date. Recycled
 * rows reuse a ViewHolder stored in each row's tag.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.fragment.MSYQResultItemContents;

import java.util.List;

/**
 * 面试邀请列表的适配器：显示标题、邀请内容和发送时间
 */
public class MSYQListShowAdapter extends BaseAdapter {
	/**
	 * The list is held as given, and getCount treats null as an empty list.
	 */
	private List<MSYQResultItemContents> contents;
	private LayoutInflater inflater;

	public MSYQListShowAdapter(Context context, List<MSYQResultItemContents> contents) {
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
		// The position doubles as the row id, so an item's id changes when items before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only freshly inflated rows look up their views. Recycled rows take the holder from their
		// tag, which must be this adapter's ViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xz_msyqitem, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.message_title);
			holder.content = (TextView) convertView.findViewById(R.id.message_content);
			holder.date = (TextView) convertView.findViewById(R.id.message_time_xz_msyqitem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MSYQResultItemContents ric = contents.get(position);
		holder.title.setText(ric.getTitle());
		holder.content.setText(ric.getContent());
		holder.date.setText(ric.getDate());
		return convertView;
	}

	class ViewHolder {
		TextView title, content, date;
	}
}
