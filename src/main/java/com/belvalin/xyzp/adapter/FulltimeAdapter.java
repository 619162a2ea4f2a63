/*
 * Binds a list of Position objects to xz_job_item rows showing job, company, pay and date.
 * Recycled rows reuse a ViewHolder stored in each row's tag.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.bean.Position;

import java.util.List;

/**
 * 职位列表的适配器：每行显示职位名称、公司、薪酬和发布日期
 */
public class FulltimeAdapter extends BaseAdapter {
	/**
	 * The caller's list is stored as given, so edits to it appear after notifyDataSetChanged. A
	 * null list is treated as empty by getCount.
	 */
	private List<Position> contents;
	private LayoutInflater inflater;

	public FulltimeAdapter(Context context, List<Position> contents) {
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
		// The row id is simply the position, so ids do not stay with an item when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and searched for its views, while a recycled row reuses the
		// holder saved in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xz_job_item, null);
			holder = new ViewHolder();
			holder.job = (TextView) convertView.findViewById(R.id.job_name);
			holder.company = (TextView) convertView.findViewById(R.id.company_name);
			holder.pay = (TextView) convertView.findViewById(R.id.pay);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Position pos = contents.get(position);
		holder.job.setText(pos.getJob());
		holder.company.setText(pos.getCompany());
		holder.pay.setText(pos.getPay());
		holder.date.setText(pos.getDate());
		return convertView;
	}

	class ViewHolder {
		TextView job, company, pay, date;
	}
}
