/*
 * Shows a resume's education entries as xz_myresume_item rows, each with time, school and presl
 * text taken from a map. Each row's edit icon opens ResumeJyjlActivity for that entry and passes
 * the entry's fields as Intent extras. The activity is started for result with request code 14
 * through the hosting MyResumeActivity. The adapter must therefore be built with that activity as
 * its context, or a click throws ClassCastException.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.activity.MyResumeActivity;
import com.belvalin.xyzp.activity.ResumeJyjlActivity;

import java.util.List;
import java.util.Map;

public class MyResumeAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;
	private List<Map<String, Object>> list = null;
	public MyResumeAdapter(Context context,List<Map<String, Object>> list){
		this.list=list;
		this.context=context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list shows as empty rather than throwing.
		return list!=null?list.size():0;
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vHolder = null;
		// The map is final so the click listener below can capture this row's values.
		final Map<String, Object> map = list.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.xz_myresume_item, null);
			vHolder = new ViewHolder();
			vHolder.xz_myresume_jytime=(TextView)view.findViewById(R.id.xz_myresume_jytime);
			vHolder.xz_myresume_jyschool=(TextView)view.findViewById(R.id.xz_myresume_jyschool);
			vHolder.xz_myresume_jypresl=(TextView)view.findViewById(R.id.xz_myresume_jypresl);
			vHolder.xz_myresume_editicon=(ImageView)view.findViewById(R.id.xz_myresume_editicon);
			view.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) view.getTag();
		}
		// These values are read on every bind, including for recycled rows, so the listener set
		// below carries the current position's data. The name is read from the map key
		// edcationName and sent as the extra educationName.
		final String id = (String) map.get("id");
		final String resumeId = (String) map.get("resumeId");
		final String educationName = (String) map.get("edcationName");
		final String time = (String) map.get("time");
		vHolder.xz_myresume_jytime.setText(time);
		final String school = (String) map.get("school");
		vHolder.xz_myresume_jyschool.setText(school);
		final String presl = (String) map.get("presl");
		vHolder.xz_myresume_jypresl.setText(presl);
		final String edcationIdVal = (String) map.get("edcationId");
		final String schoolbegintimeVal = (String) map.get("schoolbegintime");
		final String schoolendtimeVal = (String) map.get("schoolendtime");
		final String preslDescVal = (String) map.get("preslDesc");
		
		// Setting the listener replaces the one a recycled row had, so a click opens the entry for
		// the position now shown and not an earlier one.
		vHolder.xz_myresume_editicon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.putExtra("id", id);
				in.putExtra("school", school);
				in.putExtra("presl", presl);
				in.putExtra("edcationId", edcationIdVal);
				in.putExtra("schoolbegintime", schoolbegintimeVal);
				in.putExtra("schoolendtime", schoolendtimeVal);
				in.putExtra("preslDesc", preslDescVal);
				in.putExtra("educationName", educationName);
				in.putExtra("resumeId", resumeId);
				in.setClass(context, ResumeJyjlActivity.class);
				((MyResumeActivity)context).startActivityForResult(in, 14);
			}
			
		});
		return view;
	}
	/**
	 * Holds the row's views found at inflation, and getView's tag lookup depends on it.
	 */
	class ViewHolder {
		public TextView xz_myresume_jytime = null;
		public TextView xz_myresume_jyschool = null;
		public TextView xz_myresume_jypresl = null;
		public ImageView xz_myresume_editicon = null;
	}

}
