/*
 * Binds a list of Company beans to rows showing name, city, type, trade and a logo. The first
 * inflation of a row looks up its five views into a ViewHolder kept as the row's tag. Each later
 * bind reads the holder back and overwrites every field from the Company at that position. The
 * logo is fetched by KJBitmap from the bean's logo path.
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

public class RecommendcompanyAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Company> contents ;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    /** 创建用于加载网络图片的对象 */
	private KJBitmap kjb = new KJBitmap();
	protected DisplayImageOptions options ;
    protected boolean pauseOnScroll = false;
    protected boolean pauseOnFling = true;
	/**
	 * Keeps a reference to the caller's list, so later changes to it appear in the list view once
	 * notifyDataSetChanged is called.
	 */
	public RecommendcompanyAdapter(Context context,ArrayList<Company> ArrayList){
		this.context = context;
		contents = ArrayList;
	}
	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView index the list directly.
		return contents!= null?contents.size():0;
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewholder ;
		//listview缓存机制
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.xz_recommend_company_item, null);
			viewholder = new ViewHolder();
			viewholder.recommend_company_name 	= (TextView) convertView.findViewById(R.id.recommend_company_name);
			viewholder.recommend_company_city  	= (TextView) convertView.findViewById(R.id.recommend_company_city);
			viewholder.recommend_company_type  	= (TextView) convertView.findViewById(R.id.recommend_company_type);
			viewholder.recommend_company_trade  = (TextView) convertView.findViewById(R.id.recommend_company_trade);
			viewholder.companylogo	            = (ImageView) convertView.findViewById(R.id.recommend_companylogo);
			convertView.setTag(viewholder);
		}
		else{
			// All four texts and the logo are set again below, so nothing from the company this
			// row showed before remains.
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.recommend_company_name. setText(contents.get(position).getCompany_name());    
		viewholder.recommend_company_city. setText(contents.get(position).getCompany_city());
		viewholder.recommend_company_type.setText(contents.get(position).getCompany_type());
		viewholder.recommend_company_trade.setText(contents.get(position).getCompany_trade());
		
		/** //获取网络图片的地址*/
		String logopath = contents.get(position).getCompany_logo();
		// xz_qiye is used both while loading and when loading fails, so an empty or unreachable
		// path still shows that image.
		kjb.displayLoadAndErrorBitmap(viewholder.companylogo,logopath,R.drawable.xz_qiye, R.drawable.xz_qiye);
		
		
		return convertView;
		
	}
	
	
	
	
	
	
	class ViewHolder {
		public TextView recommend_company_name = null;
		public TextView recommend_company_city = null;
		public TextView recommend_company_type= null;
		public TextView recommend_company_trade= null;
		public ImageView companylogo= null;
	}

}
