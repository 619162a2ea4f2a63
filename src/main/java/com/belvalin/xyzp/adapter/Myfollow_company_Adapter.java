/*
 * Lists followed companies from Company beans in xz_my_follow_company_item rows showing name,
 * city, type, trade and a logo. The logo is loaded through KJBitmap with xz_qiye as the default
 * resource. Type and trade sit in their own text views, and getView prefixes each with " | "
 * depending on the city or trade value. Recycled rows are reused through a ViewHolder kept in the
 * view's tag.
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
import com.belvalin.xyzp.bean.Company;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

public class Myfollow_company_Adapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private Context context;
	private ArrayList<Company> contents;
	private KJBitmap kjb = new KJBitmap();

	public Myfollow_company_Adapter(Context context, ArrayList<Company> contexts) {
		this.context = context;
		contents = contexts;
		layoutInflater = LayoutInflater.from(this.context);
	}

	private LayoutInflater layoutInflater;

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return contents != null ? contents.size() : 0;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.xz_my_follow_company_item, null);
			viewHolder = new ViewHolder();
			viewHolder.recommend_company_name = (TextView) convertView
					.findViewById(R.id.my_follow_company_name);
			viewHolder.recommend_company_city = (TextView) convertView
					.findViewById(R.id.my_follow_company_city);
			viewHolder.recommend_company_type = (TextView) convertView
					.findViewById(R.id.my_follow_company_type);
			viewHolder.recommend_company_trade = (TextView) convertView
					.findViewById(R.id.my_follow_company_trade);
			viewHolder.recommend_company_logoImageView = (ImageView) convertView
					.findViewById(R.id.my_follow_company_compaylogo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String leixingString = contents.get(position).getCompany_type();
		String hangyeString = contents.get(position).getCompany_trade();
		// 控制文本框内实现按条件逐条语句录入
		viewHolder.recommend_company_name.setText(contents.get(position)
				.getCompany_name());
		viewHolder.recommend_company_city.setText(contents.get(position)
				.getCompany_city());
		// Whether the type gets the separator depends on the city, not the type. A city of exactly
		// one space leaves the type unchanged, and any other city prefixes it, so city "A" and
		// type "B" show as "A" and " | B". A null city throws NullPointerException here.
		if (contents.get(position).getCompany_city().equals(" ")) {

		} else {
			leixingString = " | " + leixingString;
		}
		viewHolder.recommend_company_type.setText(leixingString);
		// The trade's separator depends only on the trade value. A single space is shown
		// unchanged, and anything else, such as "C", becomes " | C". A null trade throws
		// NullPointerException.
		if (hangyeString.equals(" ")) {

		} else {
			hangyeString = " | " + hangyeString;
		}
		viewHolder.recommend_company_trade.setText(hangyeString);
		String logopath = contents.get(position).getCompany_logo();
		// The background is cleared on every bind so a recycled row shows no leftover background
		// under the new logo.
		viewHolder.recommend_company_logoImageView.setBackgroundResource(0);
		kjb.displayCacheOrDefult(viewHolder.recommend_company_logoImageView,
				logopath, R.drawable.xz_qiye);
		return convertView;
	}

	/**
	 * Holds the five row views found at inflation so getView can refill a recycled row from its
	 * tag.
	 */
	class ViewHolder {
		public ImageView recommend_company_logoImageView;
		public TextView recommend_company_name = null;
		public TextView recommend_company_city = null;
		public TextView recommend_company_type = null;
		public TextView recommend_company_trade = null;
	}

}
