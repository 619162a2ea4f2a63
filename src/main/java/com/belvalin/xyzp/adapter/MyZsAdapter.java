/*
 * Lists the award certificates of a resume in xz_myresume_item rows, each item a map with time,
 * zsName, zsDescription, id and resumeId. Tapping a row's edit icon opens ResumeJlzsActivity with
 * that item's fields as extras. The editor is started from the hosting MyResumeActivity, so its
 * result returns there under STATE_SELECTJLZSHISTORY.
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
import com.belvalin.xyzp.activity.ResumeJlzsActivity;

import java.util.List;
import java.util.Map;

/**
 * 简历里奖励证书的适配器；编辑图标带着这一项去证书编辑界面
 */
public class MyZsAdapter extends BaseAdapter {
	/**
	 * This context must be a MyResumeActivity, because the edit click casts it in order to start
	 * the editor for a result.
	 */
	private Context context;
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public MyZsAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.xz_myresume_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) view.findViewById(R.id.xz_myresume_jytime);
			holder.name = (TextView) view.findViewById(R.id.xz_myresume_jyschool);
			holder.desc = (TextView) view.findViewById(R.id.xz_myresume_jypresl);
			holder.edit = (ImageView) view.findViewById(R.id.xz_myresume_editicon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The map is final so the click listener created below captures this row's item. A new
		// listener is set on every bind, replacing the one left from the row's previous item.
		final Map<String, Object> map = list.get(position);
		// Each value is cast to String, so every field must hold a String or null.
		holder.time.setText((String) map.get("time"));
		holder.name.setText((String) map.get("zsName"));
		holder.desc.setText((String) map.get("zsDescription"));
		holder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, ResumeJlzsActivity.class);
				in.putExtra("id", (String) map.get("id"));
				in.putExtra("zsName", (String) map.get("zsName"));
				in.putExtra("initDateTime", (String) map.get("time"));
				in.putExtra("description", (String) map.get("zsDescription"));
				// The extra names differ from the map keys: time is sent as initDateTime and
				// zsDescription as description.
				in.putExtra("resumeId", (String) map.get("resumeId"));
				((MyResumeActivity) context).startActivityForResult(in, MyResumeActivity.STATE_SELECTJLZSHISTORY);
			}
		});
		return view;
	}

	class ViewHolder {
		TextView time, name, desc;
		ImageView edit;
	}
}
