/*
 * Binds message maps to xz_message_item rows, with the "type" value in the title view and content
 * and time below it. Recycled rows reuse a ViewHolder from their tag.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvalin.xyzp.R;

import java.util.List;
import java.util.Map;

/**
 * 消息通知列表的适配器：每项的 map 含 type（消息类型）、content、time
 */
public class XzMessageAdapter extends BaseAdapter {
	/**
	 * The values for type, content and time must be Strings or null, because getView casts them.
	 */
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public XzMessageAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		// The row id equals the position, so it does not stay with a particular message.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xz_message_item, null);
			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.message_title);
			holder.content = (TextView) convertView.findViewById(R.id.message_content);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		// The message type fills the title slot of the row.
		holder.type.setText((String) map.get("type"));
		holder.content.setText((String) map.get("content"));
		holder.time.setText((String) map.get("time"));
		return convertView;
	}

	class ViewHolder {
		TextView type, content, time;
	}
}
