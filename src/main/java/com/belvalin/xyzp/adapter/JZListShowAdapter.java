/*
 * Shows a list of JZitems in rows of R.layout.xz_jzitems, writing each item's title, source, date
 * and salary into four TextViews. getView reuses a recycled row when one is given, but looks up
 * its TextViews again on every call.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.fragment.JZitems;

import java.util.ArrayList;

public class JZListShowAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private ArrayList<JZitems> contents;
	private Context context;
	/**
	 * These fields are overwritten on every getView call, so between calls they refer only to the
	 * most recently bound row.
	 */
	private TextView title, date, salary,from;
	private RelativeLayout desclayout;

	public JZListShowAdapter(Context context,ArrayList<JZitems> contents) {
		super();
		
		this.contents = contents;
		this.context = context;
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);

	}

	@Override
	public int getCount() {
		// contents must not be null: there is no null check here, although an empty list correctly
		// gives zero rows.
		return contents.size();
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
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.xz_jzitems, null);
		}
		title = (TextView) convertView.findViewById(R.id.item01);
		from = (TextView) convertView.findViewById(R.id.from);
		date = (TextView) convertView.findViewById(R.id.time);
		salary = (TextView) convertView.findViewById(R.id.salary);
		
		title.setText(contents.get(position).getTitle());
		from.setText(contents.get(position).getFrom());
		date.setText(contents.get(position).getDate());
		salary.setText(contents.get(position).getSalary());
		return convertView;
	}
}
