/*
 * Adapts a list of string-valued maps to rows of the shorter xz_news_item_short layout. It
 * recycles rows through a tagged ViewHolder and sets a bracketed type, a title, a month/day date
 * from "sendtime" and a top marker from "istop". It reports every row as enabled. Building one
 * empties the ImageLoader singleton's memory and disk caches.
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
import com.belvalin.xyzp.utils.Options;
import com.belvalin.xyzp.utils.ToWeek;

import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;

/**
 * 
 * 详情列表适配器(短布局),适合list列表
 * 
 */
public class XqKsAdapterShort extends BaseAdapter {
	private Context context; // 运行上下文
	/**
	 * Not copied or null-checked here. Only getCount tolerates null, and getItem and getView
	 * expect a valid index into a non-null list.
	 */
	private List<Map<String, Object>> list = null; // 表示层数据
	private LayoutInflater inflater;
	private KJBitmap kjb = new KJBitmap();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = Options.getListOptions();
	/**
	 * Created anew inside each getView call rather than once per adapter.
	 */
	private ToWeek toWeek;

	// 构造方法
	public XqKsAdapterShort(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		// These calls reach the global ImageLoader instance, so the memory and disk caches are
		// emptied for the whole app each time this adapter is built.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	// 获取列表数据长度
	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	// 获取当前的数据项
	public Object getItem(int position) {
		return list.get(position);
	}

	// 获取ID(即位置 position)
	public long getItemId(int position) {
		// Position doubles as the id, so ids are not stable across insertions or removals.
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row, whatever its data, stays enabled for clicks and selection.
		return true;
	}

	// 获取视图
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取数据
		Map<String, Object> map = list.get(position);
		ViewHolder holder;
		// Only a fresh row is inflated and has its four views looked up. A recycled row gets its
		// holder back from the tag set below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xz_news_item_short, null);
			holder = new ViewHolder();
			// 获取视图控件
			holder.xz_zph_title = (TextView) convertView
					.findViewById(R.id.news_type);
			holder.xz_zph_time = (TextView) convertView
					.findViewById(R.id.news_name);
			holder.xz_zph_location = (TextView) convertView
					.findViewById(R.id.news_time);
			holder.xz_company_logo = (ImageView) convertView
					.findViewById(R.id.news_ding);
			// 缓存控件引用
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		toWeek = new ToWeek();
		// 获取数据项值
		String num = (String) map.get("type");
		String title = (String) map.get("title");
		String time = (String) map.get("sendtime");
		String isok = (String) map.get("istop");

		// For example, a type of "notice" is shown as "[notice]".
		holder.xz_zph_title.setText("[" + num + "]");
		holder.xz_zph_time.setText(title);
		// When "sendtime" is missing the date field keeps its earlier text from the recycled row.
		if (time != null)
			holder.xz_zph_location
					.setText(toWeek.getCurrentMonth(time) + "/"
							+ toWeek.getCurrentday(time));
		// 置顶项显示标记
		if (isok != null) {
			// Values other than "1" or "0", and null, leave the marker's previous visibility.
			// INVISIBLE keeps layout space, unlike GONE.
			if (isok.equals("1")) {
				holder.xz_company_logo.setVisibility(View.VISIBLE);
			} else if (isok.equals("0")) {
				holder.xz_company_logo.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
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
