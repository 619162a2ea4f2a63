/*
 * Binds maps holding logo, title, schoolname and time to xz_xjhitems rows. The logo URL is loaded
 * through Universal Image Loader with Options.getListOptions(), and recycled rows reuse a
 * ViewHolder kept in their tag.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 我的学校里最新宣讲会的适配器：每项的 map 含 logo、title、time、schoolname
 */
public class RecommendedListAdapter extends BaseAdapter {
	/**
	 * The list is held as passed, and a null list gives zero rows.
	 */
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public RecommendedListAdapter(Context context, List<Map<String, Object>> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xz_xjhitems, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.xz_company_logo);
			holder.title = (TextView) convertView.findViewById(R.id.xz_xjh_title);
			holder.school = (TextView) convertView.findViewById(R.id.xz_xjh_school);
			holder.time = (TextView) convertView.findViewById(R.id.xz_xjh_time);
			// 这一行有企业logo，没有地点
			holder.logo.setVisibility(View.VISIBLE);
			// These visibility changes happen only when a row is inflated. Recycled rows come from
			// this adapter, so they already have these settings.
			convertView.findViewById(R.id.address).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		// Called on every bind, so a recycled ImageView is handed the URL of its current item and
		// not the URL of its previous one.
		ImageLoader.getInstance().displayImage((String) map.get("logo"), holder.logo, Options.getListOptions());
		holder.title.setText((String) map.get("title"));
		holder.school.setText((String) map.get("schoolname"));
		// The time is shown exactly as stored in the map, unlike ListShowAdapter, which joins a
		// separate date and time.
		holder.time.setText((String) map.get("time"));
		return convertView;
	}

	class ViewHolder {
		ImageView logo;
		TextView title, school, time;
	}
}
