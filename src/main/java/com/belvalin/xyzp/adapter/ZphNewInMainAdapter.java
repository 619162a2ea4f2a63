/*
 * Adapts a list of string-valued maps to rows of the xz_zph_newinmain layout. Each row shows a
 * title whose leading characters may be coloured, a weekday and a month/day taken from "date", a
 * labelled venue, and a block shown or hidden by "isok". Rows are recycled through a ViewHolder
 * held as the view's tag. Each adapter instance clears the ImageLoader singleton's memory and disk
 * caches when built. A private helper loads and scales an image through KJBitmap.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.belvalin.xyzp.utils.ToWeek;

import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapCallBack;
import org.kymjs.kjframe.bitmap.BitmapHelper;

public class ZphNewInMainAdapter extends BaseAdapter {
	private Context context;
	/**
	 * getCount accepts null, but getItem and getView index the list directly and need it non-null
	 * with the position in range.
	 */
	private List<Map<String, Object>> list = null;
	private LayoutInflater inflater;
	private KJBitmap kjb = new KJBitmap();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = Options.getListOptions();
	private ToWeek toWeek;

	public ZphNewInMainAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		// Empties caches on the app-wide ImageLoader instance.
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
		// Row ids are positions and change when earlier items are added or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Map<String, Object> map = list.get(position);
		ViewHolder holder;
		// Only new rows are inflated and have their five views looked up. Recycled rows take the
		// holder from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xz_zph_newinmain, null);
			holder = new ViewHolder();

			holder.xz_zph_title = (TextView) convertView
					.findViewById(R.id.xz_zph_title);
			// The holder field names differ from the view ids. xz_zph_time holds the weekday view,
			// xz_zph_location holds the month/day view, and xz_zph_location1 holds the venue view.
			holder.xz_zph_time = (TextView) convertView
					.findViewById(R.id.xz_zph_week);
			holder.xz_zph_location = (TextView) convertView
					.findViewById(R.id.xz_zph_time);
			holder.zhpguanzhu = (LinearLayout) convertView
					.findViewById(R.id.guanzhushixiao_LinearLayout);
			holder.xz_zph_location1 = (TextView) convertView
					.findViewById(R.id.xz_zph_location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		toWeek = new ToWeek();
		String title = (String) map.get("title");
		String sourcelength = (String) map.get("sourcelength");
		// "sourcelength" must be a decimal integer string. Null or non-numeric text throws
		// NumberFormatException.
		int source = Integer.valueOf(sourcelength);

		// 标题前 source 个字符高亮为蓝色
		ForegroundColorSpan sp = new ForegroundColorSpan(
				Color.parseColor("#1e84e4"));
		SpannableStringBuilder builder = new SpannableStringBuilder(title);

		// The span covers characters 0 up to source, so source must lie between 0 and the title's
		// length or setSpan throws. For example, the title "Campus fair" with sourcelength "6"
		// colours "Campus".
		builder.setSpan(sp, 0, source, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		String time = (String) map.get("date");
		String location = (String) map.get("location");
		String isok = (String) map.get("isok");
		// A zero length makes the span empty, so the plain title is set instead of the builder.
		if (source != 0) {
			holder.xz_zph_title.setText(builder);
		} else {
			holder.xz_zph_title.setText(title);
		}
		// getWeek is called statically, while the month and day come from the per-call ToWeek
		// instance. Unlike the other adapters, "date" is not null-checked before use.
		holder.xz_zph_time.setText(ToWeek.getWeek(time));
		holder.xz_zph_location.setText(toWeek.getCurrentMonth(time) + "/"
				+ toWeek.getCurrentday(time));
		// The venue view gets the fixed label followed by the location. A null location appears as
		// "null".
		holder.xz_zph_location1.setText("举办地点:" + location);
		// isok为0时显示关注时效布局,为1时隐藏
		if (isok != null) {
			// Only "0" shows and "1" hides the block, and GONE releases its space. Any other value
			// keeps the recycled row's last state.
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
		// KJBitmap shows the xz_qiye drawable until the image from the url arrives. The two zero
		// arguments go to its size parameters.
		kjb.display(pic, url, R.drawable.xz_qiye, 0, 0, new BitmapCallBack() {
			@Override
			public void onSuccess(Bitmap bitmap) {
				super.onSuccess(bitmap);
				if (bitmap != null) {
					// The scale factor is 360 divided by the height in integer arithmetic, so a
					// height of 90 yields 4.
					Bitmap ph = BitmapHelper.scaleWithXY(bitmap,
							360 / bitmap.getHeight());
					pic.setImageBitmap(ph);
					// After the image is applied, this url's cache entry is removed, and then the
					// entire KJBitmap cache.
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
		/**
		 * Bound to the venue text view.
		 */
		public TextView xz_zph_location1 = null;
		/**
		 * Bound to the view with id xz_zph_time and used for the month/day text.
		 */
		public TextView xz_zph_location = null;
		public LinearLayout zhpguanzhu = null;
	}

}
