/*
 * Binds XZitems to xz_xzitems rows showing title, location, date and an image loaded through
 * KJBitmap. Like XXTZListShowAdapter, it finds its views on every bind and keeps them in instance
 * fields instead of a holder, so the fields refer only to the row bound last. The contents list
 * must be non-null for getCount to work.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.fragment.XZitems;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

public class XZListShowAdapter extends BaseAdapter {
	private ArrayList<XZitems> contents;
	private Context context;
	private LayoutInflater layoutInflater;
	private TextView title;
	private TextView location;
	private TextView date;
	private ImageView image;
	private RelativeLayout desclayout;
	private KJBitmap kjb = new KJBitmap();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	public XZListShowAdapter(Context context, ArrayList<XZitems> contents) {
		this.contents = contents;
		this.context = context;
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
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

		// Inflation happens only when the list view has no recycled row to offer.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.xz_xzitems, null);
		}
		title = (TextView) convertView.findViewById(R.id.xzitem01);
		location = (TextView) convertView.findViewById(R.id.xzlocation);
		date = (TextView) convertView.findViewById(R.id.xztime);
		image = (ImageView) convertView.findViewById(R.id.icon);

		title.setText(contents.get(position).getTitle());
		location.setText(contents.get(position).getLocation());
		date.setText(contents.get(position).getDate());
		// xz_qiye serves both as the placeholder while the image loads and as the image shown if
		// loading fails.
		kjb.displayLoadAndErrorBitmap(image, contents.get(position).getImage(),R.drawable.xz_qiye,R.drawable.xz_qiye);

		return convertView;
	}
}
