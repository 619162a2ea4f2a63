/*
 * Binds each job map to a row of R.layout.xz_job_item, showing the String values under
 * "fulltimejob", "fulltimecompany", "fulltimepay" and "fulltimedate". getView inflates only when
 * no recycled view is given and keeps the four TextViews in a ViewHolder set as the row's tag. It
 * then rewrites all four texts on every call, so a recycled row never keeps another row's text.
 * Creating the adapter first clears ImageLoader's memory and disk caches.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.utils.Options;
import com.belvalin.xyzp.view.weight.RoundImageView;

import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapCallBack;
import org.kymjs.kjframe.bitmap.BitmapHelper;

/**
 * 招工的ListView的适配器
 *
 */
public class FulltimeListAdapter extends BaseAdapter 
{

	private List<Map<String, Object>> list = null;
	private Context context;
	private LayoutInflater inflater;
	private KJBitmap kjb = new KJBitmap();
	/**
	 * 网络图片缓存工具类
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = Options.getListOptions();

	/**
	 * Both clear calls go through the ImageLoader singleton, so every construction empties caches
	 * shared by all other users of ImageLoader.getInstance() in the app, and images they show next
	 * must be loaded again.
	 */
	public FulltimeListAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		//全局清除图片缓存
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows; getItem and getView assume a non-null list and a position
		// below its size.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it changes when rows before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each value is cast to String, so a non-String value throws ClassCastException; a missing
		// key gives null, which TextView.setText shows as empty text.
		Map<String,Object> map = list.get(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xz_job_item, null);
			viewHolder = new ViewHolder();
			viewHolder.fulltime_job = (TextView) convertView.findViewById(R.id.job_name);
			viewHolder.fulltime_company = (TextView) convertView.findViewById(R.id.company_name);
			viewHolder.fulltime_pay = (TextView) convertView.findViewById(R.id.pay);
			viewHolder.fulltime_date = (TextView) convertView.findViewById(R.id.date);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String fulltimejob = (String)map.get("fulltimejob");
		viewHolder.fulltime_job.setText(fulltimejob);

		String fulltimecompany = (String)map.get("fulltimecompany");
		viewHolder.fulltime_company.setText(fulltimecompany);

		String fulltimepay = (String)map.get("fulltimepay");
		viewHolder.fulltime_pay.setText(fulltimepay);
		String fulltimedate = (String)map.get("fulltimedate");
		viewHolder.fulltime_date.setText(fulltimedate);

		return convertView;
	}
	/**
	 * getView fills in only the four fulltime_* fields for this layout.
	 */
	class ViewHolder
	{
		public RoundImageView company_icon = null;
		public RoundImageView bg = null;
		public TextView home_title = null;
		public TextView home_textview = null;
		public ImageView home_image1 = null;
		public ImageView home_image2 = null;
		public ImageView home_image3 = null;
		public  ImageView home_image4 = null;
		public ImageView home_image5 = null;
		public TextView home_juli = null;
		public TextView fulltime_job = null;
		public TextView fulltime_company = null;
		public TextView fulltime_pay = null;
		public TextView fulltime_date = null;
	}

	private void setTweetImage(final ImageView pic, final String imgUrl){

		pic.setVisibility(View.VISIBLE);
		kjb.display(pic, imgUrl,R.drawable.base_article_bigimage,0,0, new BitmapCallBack(){

			public void onSuccess(Bitmap bitmap) {
				super.onSuccess(bitmap);
				if(bitmap!=null){
					bitmap = BitmapHelper.scaleWithXY(bitmap, 360/bitmap.getHeight());
					pic.setImageBitmap(bitmap);
					kjb.removeCache(imgUrl);
					kjb.removeCacheAll();
				} 
			}

		});
	}
}
