/*
 * Lists a resume's work-experience entries, reusing the xz_myresume_item layout and its
 * education-named view ids for time, company and position text. Tapping a row's edit icon sends
 * the entry's id, resumeId, company, position, content and begin and end times as Intent extras to
 * ResumeGzjlActivity. That activity is started for result with request code 15 through the hosting
 * MyResumeActivity, so the context must be that activity or the click throws ClassCastException.
 * Code 15 keeps these results apart from the 14 that MyResumeAdapter uses.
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
import com.belvalin.xyzp.activity.ResumeGzjlActivity;

import java.util.List;
import java.util.Map;

public class MyWorkAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;
	private List<Map<String, Object>> list = null;
	public MyWorkAdapter(Context context,List<Map<String, Object>> list){
		this.list=list;
		this.context=context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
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
		final Map<String, Object> map = list.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.xz_myresume_item, null);
			vHolder = new ViewHolder();
			// These ids are the education ones from the shared layout, and the holder only gives
			// them work-related field names.
			vHolder.xz_myresume_worktime=(TextView)view.findViewById(R.id.xz_myresume_jytime);
			vHolder.xz_myresume_workcompany=(TextView)view.findViewById(R.id.xz_myresume_jyschool);
			vHolder.xz_myresume_workposition=(TextView)view.findViewById(R.id.xz_myresume_jypresl);
			vHolder.xz_myresume_modify=(ImageView)view.findViewById(R.id.xz_myresume_editicon);
			view.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) view.getTag();
		}
		final String id = (String) map.get("id");
		final String resumeId = (String) map.get("resumeId");
		final String time = (String) map.get("time");
		vHolder.xz_myresume_worktime.setText(time);
		final String companyName = (String) map.get("companyName");
		vHolder.xz_myresume_workcompany.setText(companyName);
		final String positionName = (String) map.get("positionName");
		vHolder.xz_myresume_workposition.setText(positionName);
		// The begin and end times come from the begintime and endtime keys and are sent under the
		// same names.
		final String schoolbegintimeVal = (String) map.get("begintime");
		final String schoolendtimeVal = (String) map.get("endtime");
		final String workContent = (String) map.get("workContent");
		// A new listener is bound on each call, replacing the recycled row's listener, so the
		// click uses this position's captured values.
		vHolder.xz_myresume_modify.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.putExtra("id", id);
				in.putExtra("companyName", companyName);
				in.putExtra("positionName", positionName);
				in.putExtra("workContent", workContent);
				in.putExtra("begintime", schoolbegintimeVal);
				in.putExtra("endtime", schoolendtimeVal);
				in.putExtra("resumeId", resumeId);
				in.setClass(context, ResumeGzjlActivity.class);
				((MyResumeActivity)context).startActivityForResult(in, 15);
			}
			
		});
		return view;
	}
	/**
	 * Keeps the four views found at inflation so a recycled row is filled without new lookups.
	 */
	class ViewHolder {
		public TextView xz_myresume_worktime = null;
		public TextView xz_myresume_workcompany = null;
		public TextView xz_myresume_workposition = null;
		public ImageView xz_myresume_modify = null;
	}

}
