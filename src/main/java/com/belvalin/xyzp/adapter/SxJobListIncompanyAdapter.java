/*
 * Binds job maps to xz_sx_job_list_inlist_item rows showing job name, company, place and the date
 * part of the creation time. Recycled rows reuse a ViewHolder kept in their tag.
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
 * 实习岗位列表的适配器：每项的 map 含 jobname、companyname、jobplace、jobcreatedate 等
 */
public class SxJobListIncompanyAdapter extends BaseAdapter {
	/**
	 * Each map must hold a String or null for jobname, companyname, jobplace and jobcreatedate,
	 * because getView casts these values.
	 */
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public SxJobListIncompanyAdapter(Context context, List<Map<String, Object>> list) {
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
			convertView = inflater.inflate(R.layout.xz_sx_job_list_inlist_item, null);
			holder = new ViewHolder();
			holder.jobname = (TextView) convertView.findViewById(R.id.job_name);
			holder.companyname = (TextView) convertView.findViewById(R.id.company_name);
			holder.location = (TextView) convertView.findViewById(R.id.sx_main_joblist_location);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		holder.jobname.setText((String) map.get("jobname"));
		holder.companyname.setText((String) map.get("companyname"));
		holder.location.setText((String) map.get("jobplace"));
		// 发布时间只显示日期部分
		String date = (String) map.get("jobcreatedate");
		// Keeps the first ten characters, so a value in yyyy-MM-dd HH:mm:ss form shows as
		// yyyy-MM-dd. A null value, or one of ten characters or fewer, is shown unchanged.
		holder.date.setText(date != null && date.length() > 10 ? date.substring(0, 10) : date);
		return convertView;
	}

	class ViewHolder {
		TextView jobname, companyname, location, date;
	}
}
