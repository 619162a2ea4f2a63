/*
 * Lists a user's job deliveries, each a map of strings: logo, title, name, time, description, a
 * numeric status and an "isok" flag. getView reuses rows through a ViewHolder and turns status
 * codes into a label and background. It also shows or hides the toudishixiao_LinearLayout block
 * and loads the logo with KJBitmap.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvalin.xyzp.R;

import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;

/**
 * 我的投递Adapter
 * 
 */
public class WDTDAdapter extends BaseAdapter {
	private List<Map<String, Object>> list = null;
	private KJBitmap kjb = new KJBitmap();
	private Context context;
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	/**
	 * Like the other list adapters, construction empties the shared Universal Image Loader memory
	 * and disk caches.
	 */
	public WDTDAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		inflater = LayoutInflater.from(context);
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = list.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xz_mytoudi_item, null);
			holder = new ViewHolder();
			holder.xz_td_companyImage = (ImageView) convertView
					.findViewById(R.id.xz_td_companyImage);

			holder.xz_td_title = (TextView) convertView
					.findViewById(R.id.xz_td_title);
			holder.xz_td_name = (TextView) convertView
					.findViewById(R.id.xz_td_name);
			holder.xz_td_description = (TextView) convertView
					.findViewById(R.id.xz_td_description);
			holder.xz_td_status = (TextView) convertView
					.findViewById(R.id.xz_td_status);
			holder.zhptoudi=(LinearLayout)convertView
					.findViewById(R.id.toudishixiao_LinearLayout);
			holder.zhptoudi.setVisibility(View.GONE);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String title = (String) map.get("title");
		String logo = (String) map.get("logo");
		String name = (String) map.get("name");
		String time = (String) map.get("time");
		String description = (String) map.get("description");
		String status = (String) map.get("status");
		String isok = (String) map.get("isok");
		// The block is hidden again on every bind, because a recycled row may still show it from
		// the item it held before.
		holder.zhptoudi.setVisibility(View.GONE);
		// Status "1", "2" and "3" are each replaced by a label and a matching background. Once a
		// code is replaced, the later checks cannot match it. Any other value is shown as
		// received.
		if ("1".equals(status)) {
			status = "投递成功";
			holder.xz_td_status.setBackgroundResource(R.drawable.xz_mytoudi_succ);
		}
		if ("2".equals(status)) {
			status = "进入面试";
			holder.xz_td_status.setBackgroundResource(R.drawable.xz_mytoudi_passed);
		}

		if ("3".equals(status)) {
			status = "未通过筛选";
			holder.xz_td_status.setBackgroundResource(R.drawable.xz_mytoudi_nopass);
		}
		
		// Both description and isok must be non-null, since equals is called on them. A
		// description of "zph" is blanked out. An isok of "0" shows the block whether or not the
		// description was "zph".
		if(description.equals("zph")){
			if(isok.equals("0")){
				holder.zhptoudi.setVisibility(View.VISIBLE);
			}
			description = "";
		}
		if(isok.equals("0")){
			holder.zhptoudi.setVisibility(View.VISIBLE);
		}

		// Shows base_article_bigimage while the logo loads and xz_qiye if loading fails.
		kjb.displayLoadAndErrorBitmap(holder.xz_td_companyImage, logo,
				R.drawable.base_article_bigimage, R.drawable.xz_qiye);

		holder.xz_td_title.setText(title);
		holder.xz_td_name.setText(name);
		// Time and description are joined with one space, so a blanked "zph" description leaves
		// the time followed by a trailing space.
		time = time + " " + description;

		holder.xz_td_description.setText(time);
		holder.xz_td_status.setText(status);
		return convertView;
	}

	class ViewHolder {
		public ImageView xz_td_companyImage = null;
		public TextView xz_td_title = null;
		public TextView xz_td_name = null;
		public TextView xz_td_time;
		public TextView xz_td_description = null;
		public TextView xz_td_status;
		public  LinearLayout zhptoudi=null;
	}
}
