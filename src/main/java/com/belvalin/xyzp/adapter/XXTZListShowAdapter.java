/*
 * Shows MSYQResultItemContents entries as xz_xxtzitem rows with title, sender and time text. No
 * holder is used: every bind looks the three views up again and stores them in instance fields.
 * Those fields therefore refer only to the row bound most recently.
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
import com.belvalin.xyzp.fragment.MSYQResultItemContents;

import java.util.ArrayList;

public class XXTZListShowAdapter extends BaseAdapter {
	private ArrayList<MSYQResultItemContents> contents;
	private Context context;
	private LayoutInflater layoutInflater;
	private TextView titleTV;
	private TextView from;
	private TextView date;
	private RelativeLayout desclayout;

	public XXTZListShowAdapter(Context context,
			ArrayList<MSYQResultItemContents> contents) {
		this.contents = contents;
		this.context = context;
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// The contents list must not be null; unlike the map-based adapters, this one has no null
		// check.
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

		// A recycled convertView is reused, and only new rows are inflated.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.xz_xxtzitem, null);
		}
		titleTV = (TextView) convertView.findViewById(R.id.message_title);
		from = (TextView) convertView.findViewById(R.id.message_content);
		date = (TextView) convertView.findViewById(R.id.message_time);
		String title = contents.get(position).getTitle();
		titleTV.setText(title);
		from.setText(contents.get(position).getFrom());
		date.setText(contents.get(position).getDate()) ;

		return convertView;
	}
}
