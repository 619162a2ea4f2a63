/*
 * Binds followed career talks, held as ResultItemContents, into xz_my_follow_careertalk_item rows
 * showing a company logo, a title and a talk time. The logo is drawn through KJBitmap's
 * displayCacheOrDefult with xz_qiye as the default resource. Recycled rows are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.fragment.ResultItemContents;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

public class Myfollow_careertalk_Adapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private Context context;
	private ArrayList<ResultItemContents> contents;
	private KJBitmap kjb = new KJBitmap();
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	
	public Myfollow_careertalk_Adapter(Context context,
			ArrayList<ResultItemContents> contents) {
		this.contents = contents;
		this.context = context;
	}

	@Override
	public int getCount() {
		// There is no null check here, so a null contents list throws NullPointerException as soon
		// as the ListView asks for the count.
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The inflater is looked up from the context each time a row is inflated, because none
			// is kept in a field.
			convertView = LayoutInflater.from(context).inflate(R.layout.xz_my_follow_careertalk_item, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.my_follow_careertalk_name);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.my_follow_careertalk_time);
			viewHolder.companylogo = (ImageView) convertView
					.findViewById(R.id.my_follow_companylogo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The logo path is read from the companylogo field, while title and time come through
		// getters. The background is cleared before each logo request so a recycled row does not
		// keep its old background.
		String logopath = contents.get(position).companylogo;
		viewHolder.companylogo.setBackgroundResource(0);
		kjb.displayCacheOrDefult(viewHolder.companylogo,
				logopath, R.drawable.xz_qiye);
		viewHolder.title.setText(contents.get(position).getTitle());
		viewHolder.date.setText(contents.get(position).getTalkingtime());
		return convertView;
	}

	/**
	 * Holds the three row views so getView can refill a recycled row from its tag.
	 */
	class ViewHolder {
		public ImageView companylogo;
		public TextView title;
		public TextView date;

	}

}
