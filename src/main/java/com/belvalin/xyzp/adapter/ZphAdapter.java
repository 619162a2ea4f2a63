/*
 * Adapts a list of string-valued maps to rows of the xz_zph layout, each showing a title, a time,
 * a venue with a fixed label, and a block whose visibility follows "isok". Rows are recycled
 * through a ViewHolder stored as the view's tag. Construction clears the ImageLoader singleton's
 * memory and disk caches. A private helper loads an image through KJBitmap and scales it by a
 * factor derived from its height.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.belvalin.xyzp.utils.Options;

import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapCallBack;
import org.kymjs.kjframe.bitmap.BitmapHelper;

public class ZphAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Only getCount guards against null. getItem and getView need a non-null list and a valid
	 * position.
	 */
	private List<Map<String, Object>> list = null;
	private LayoutInflater inflater;
	private KJBitmap kjb = new KJBitmap();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = Options.getListOptions();

	public ZphAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		// This acts on the shared ImageLoader instance, not on a per-adapter cache.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	// 获取当前的数据项
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id, so it shifts when the list changes before that row.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Map<String, Object> map = list.get(position);
		ViewHolder holder;
		// Inflation and the three text lookups plus the block lookup happen only for a new row.
		// Recycled rows reuse the holder from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xz_zph, null);
			holder = new ViewHolder();

			holder.xz_zph_title = (TextView) convertView
					.findViewById(R.id.xz_zph_title);
			holder.xz_zph_time = (TextView) convertView
					.findViewById(R.id.xz_zph_time);
			holder.xz_zph_location = (TextView) convertView
					.findViewById(R.id.xz_zph_location);
			holder.zhpguanzhu = (LinearLayout) convertView
					.findViewById(R.id.guanzhushixiao_LinearLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Values are cast to String, so a non-String entry throws and a missing key gives null.
		String title = (String) map.get("title");
		String time = (String) map.get("time");
		String location = (String) map.get("location");
		String isok = (String) map.get("isok");

		holder.xz_zph_title.setText(title);
		// setText with null shows an empty text.
		holder.xz_zph_time.setText(time);
		// The venue is shown after the fixed label. A null location prints as the label followed
		// by "null".
		holder.xz_zph_location.setText("举办地点:" + location);
		// isok为0时显示关注时效布局,为1时隐藏
		if (isok != null) {
			// Values other than "0" or "1" leave the block's visibility unchanged from the
			// recycled row. GONE also frees its layout space.
			if (isok.equals("0")) {
				holder.zhpguanzhu.setVisibility(View.VISIBLE);
			} else if (isok.equals("1")) {
				holder.zhpguanzhu.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private void setTweetImage(final ImageView pic, final String url) {
		pic.setVisibility(View.VISIBLE);
		// Shows the xz_qiye drawable while loading. The two zeros are passed through as KJBitmap's
		// size arguments.
		kjb.display(pic, url, R.drawable.xz_qiye, 0, 0, new BitmapCallBack() {
			@Override
			public void onSuccess(Bitmap bitmap) {
				super.onSuccess(bitmap);
				if (bitmap != null) {
					// The factor is the int quotient 360 / height, so a 120-pixel-high bitmap
					// gives 3 and a 180-pixel one gives 2.
					Bitmap ph = BitmapHelper.scaleWithXY(bitmap,
							360 / bitmap.getHeight());
					pic.setImageBitmap(ph);
					// Once the scaled bitmap is set, the cached entry for this url is dropped, and
					// then the whole KJBitmap cache.
					kjb.removeCache(url);
					kjb.removeCacheAll();
				}
			}
		});
	}

	/**
	 * ListView视图优化缓存类
	 * 
	 */
	class ViewHolder {
		public ImageView xz_company_logo = null;
		public TextView xz_zph_title = null;
		public TextView xz_zph_time = null;
		public TextView xz_zph_location = null;
		public LinearLayout zhpguanzhu = null;
	}

}
