/*
 * Binds a list of maps, one per nearby place, to list rows that show a logo loaded through
 * KJBitmap, an area name, a place name, a distance in metres or kilometres, and a five-image star
 * rating. getView reuses recycled rows through a ViewHolder stored as the view's tag, so every
 * field it touches must be set again on each bind. Each map is expected to carry String values
 * under logo, areaname, name, distance and commentAvgScore. Constructing the adapter empties the
 * shared ImageLoader memory and disk caches.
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapCallBack;
import org.kymjs.kjframe.bitmap.BitmapHelper;

public class NearbyAttractionListAdapter extends BaseAdapter{

	private Context				 context;
	private LayoutInflater 		 inflater;
	private List<Map<String, Object>> list = null;
	
	/** 创建用于加载网络图片的对象 */
	private KJBitmap kjb = new KJBitmap();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options = Options.getListOptions();
	
	public NearbyAttractionListAdapter(Context context,
			List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		// These calls run on every construction and go through the ImageLoader singleton, so each
		// new instance of this adapter wipes the app-wide caches, not just the entries for this
		// list.
		ImageLoader.getInstance().clearMemoryCache();  
        ImageLoader.getInstance().clearDiskCache();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView index the list directly, so they
		// need a non-null list with that position.
		return list!= null?list.size():0;
	}
	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is the position itself, so ids shift whenever items are inserted or removed.
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		// A key missing from the map yields null, which later breaks the distance parse and the
		// score comparison.
		Map<String, Object> map = list.get(position);
		ViewHolder viewholder ;
		//listview缓存机制
		if (view == null) {
			view = inflater.inflate(R.layout.render_type_item, null);
			viewholder = new ViewHolder();
			viewholder.company_icon 	= (RoundImageView) view.findViewById(R.id.daimajia_slider_image);
			viewholder.bg		    	= (RoundImageView) view.findViewById(R.id.bg);
			viewholder.home_title  		= (TextView) view.findViewById(R.id.home_title);
			viewholder.home_textview  	= (TextView) view.findViewById(R.id.home_textview);
			viewholder.home_image1 		= (ImageView) view.findViewById(R.id.home_image1);
			viewholder.home_image2 		= (ImageView) view.findViewById(R.id.home_image2);
			viewholder.home_image3 		= (ImageView) view.findViewById(R.id.home_image3);
			viewholder.home_image4 		= (ImageView) view.findViewById(R.id.home_image4);
			viewholder.home_image5 		= (ImageView) view.findViewById(R.id.home_image5);
			viewholder.home_image1 		= (ImageView) view.findViewById(R.id.home_image1);
			viewholder.home_juli  	    = (TextView) view.findViewById(R.id.home_juli);
			view.setTag(viewholder);	
		}
		else{
			// A recycled row keeps the previous item's texts and images until the code below
			// overwrites them.
			viewholder = (ViewHolder) view.getTag();
		}
		viewholder.company_icon.setType(1);
		viewholder.bg.setType(1);
		
		// Clears any background left on the logo view from an earlier binding of this recycled
		// row.
		viewholder.company_icon.setBackgroundResource(0);
		
		/** //获取网络图片的地址*/
		String imgUrl = (String) map.get("logo");
		//显示图片
		boolean isScrolling=false;
		// isScrolling is a local set to false just above, so displayWithLoadBitmap runs for each
		// row.
		if (!isScrolling) {   //滚动时不加载
            kjb.displayWithLoadBitmap(viewholder.company_icon, imgUrl, R.drawable.base_article_bigimage);
        } else {
            kjb.displayCacheOrDefult(viewholder.company_icon, imgUrl, R.drawable.base_article_bigimage);
        }
		kjb.removeCache(imgUrl);
		 kjb.removeCacheAll();
		//显示地址
		String address   = (String) map.get("areaname");
		viewholder.home_title.setText(address);
		//距离
		String juli   = (String) map.get("distance");
		//显示商店名称
		String attraction_name   = (String) map.get("name");
		viewholder.home_textview.setText(attraction_name);
		// parseDouble throws NullPointerException when distance is missing and
		// NumberFormatException when it is not numeric, so every map needs a numeric distance
		// string.
		double  july = Double.parseDouble(juli);
		// The test is strictly greater than 1000, so exactly 1000 falls to the metre branch and
		// shows "1000.0m". Above it, 12345.6 becomes 12.3456 and is shown as "12.35km".
		if (july>1000) {
			DecimalFormat df = new DecimalFormat("0.00");
			String  mdistance = df.format(july/1000);//返回的是String类型的 
			viewholder.home_juli.setText(df.format(july/1000)+"km");
		}else{
			// The metre value is rounded to two places with HALF_EVEN and then printed through
			// double-to-string, so trailing zeros drop: 523.456 gives "523.46m" but 523.5 gives
			// "523.5m".
			BigDecimal b=new BigDecimal(july); 
			july=b.setScale(2,RoundingMode.HALF_EVEN).doubleValue();//保留两位小数
			viewholder.home_juli.setText(july+"m");
			
		}
		String num = (String) map.get("commentAvgScore");
		// Scores "0" to "10" fill the five images in half steps. n/2 rounded down images get
		// xingixng_quan, one more gets xingxing_ban when n is odd, and the rest get xingxing_bai;
		// for example "7" gives three quan, one ban and one bai. A null score throws here. Any
		// other string, such as "3.5" or "11", matches no branch and leaves the star images from
		// the row's previous binding.
		if(num.equals("0")){
			viewholder.home_image1.setImageResource(R.drawable.xingxing_bai);
			viewholder.home_image2.setImageResource(R.drawable.xingxing_bai);
			viewholder.home_image3.setImageResource(R.drawable.xingxing_bai);
			viewholder.home_image4.setImageResource(R.drawable.xingxing_bai);
			viewholder.home_image5.setImageResource(R.drawable.xingxing_bai);
		}else if(num.equals("1")){
			viewholder.home_image1.setImageResource(R.drawable.xingxing_ban);
			viewholder.home_image2.setImageResource(R.drawable.xingxing_bai);
			viewholder.home_image3.setImageResource(R.drawable.xingxing_bai);
			viewholder.home_image4.setImageResource(R.drawable.xingxing_bai);
			viewholder.home_image5.setImageResource(R.drawable.xingxing_bai);
		}else if(num.equals("2")){
			viewholder.home_image1.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image2.setImageResource(R.drawable.xingxing_bai);
			viewholder.home_image3.setImageResource(R.drawable.xingxing_bai);
			viewholder.home_image4.setImageResource(R.drawable.xingxing_bai);
			viewholder.home_image5.setImageResource(R.drawable.xingxing_bai);
		}else if(num.equals("3")){
			viewholder.home_image1.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image2.setImageResource(R.drawable.xingxing_ban);
			viewholder.home_image3.setImageResource(R.drawable.xingxing_bai);
			viewholder.home_image4.setImageResource(R.drawable.xingxing_bai);
			viewholder.home_image5.setImageResource(R.drawable.xingxing_bai);
		}else if(num.equals("4")){
			viewholder.home_image1.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image2.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image3.setImageResource(R.drawable.xingxing_bai);
			viewholder.home_image4.setImageResource(R.drawable.xingxing_bai);
			viewholder.home_image5.setImageResource(R.drawable.xingxing_bai);
		}else if(num.equals("5")){
			viewholder.home_image1.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image2.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image3.setImageResource(R.drawable.xingxing_ban);
			viewholder.home_image4.setImageResource(R.drawable.xingxing_bai);
			viewholder.home_image5.setImageResource(R.drawable.xingxing_bai);
		}else if(num.equals("6")){
			viewholder.home_image1.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image2.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image3.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image4.setImageResource(R.drawable.xingxing_bai);
			viewholder.home_image5.setImageResource(R.drawable.xingxing_bai);
		}else if(num.equals("7")){
			viewholder.home_image1.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image2.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image3.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image4.setImageResource(R.drawable.xingxing_ban);
			viewholder.home_image5.setImageResource(R.drawable.xingxing_bai);
		}else if(num.equals("8")){
			viewholder.home_image1.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image2.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image3.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image4.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image5.setImageResource(R.drawable.xingxing_bai);
		}else if(num.equals("9")){
			viewholder.home_image1.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image2.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image3.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image4.setImageResource(R.drawable.xingixng_quan);
			viewholder.home_image5.setImageResource(R.drawable.xingxing_ban);
		}else if(num.equals("10")){
			viewholder .home_image1.setImageResource(R.drawable.xingixng_quan);
			viewholder .home_image2.setImageResource(R.drawable.xingixng_quan);
			viewholder .home_image3.setImageResource(R.drawable.xingixng_quan);
			viewholder .home_image4.setImageResource(R.drawable.xingixng_quan);
			viewholder .home_image5.setImageResource(R.drawable.xingixng_quan);
		}

		return view;
	}
	
	/** 从网络加载图片 */
	private void setTweetImage(final ImageView pic, String url) {
		// pic is made visible before loading starts. KJBitmap shows base_article_bigimage until
		// the download finishes, and on success a non-null bitmap is rescaled by BitmapHelper
		// before it is set.
		pic.setVisibility(View.VISIBLE);
		kjb.display(pic, url, R.drawable.base_article_bigimage, 0, 0,
				new BitmapCallBack() {

					@Override
					public void onSuccess(Bitmap bitmap) {
						super.onSuccess(bitmap);
						// A null bitmap leaves pic untouched by this callback.
						if (bitmap != null) {
							Bitmap bmp = BitmapHelper.scaleWithXY(bitmap,
									(int) ((360 / bitmap.getHeight())));
							pic.setImageBitmap(bmp);
						}
					}
				});
	}
	
	/**
	 * Holds the row's views, looked up once when the row is inflated and read back from the tag on
	 * each reuse, which avoids repeated findViewById calls.
	 */
	class ViewHolder {
		public RoundImageView company_icon = null;
		public RoundImageView bg = null;
		public TextView home_title = null;
		public TextView home_textview = null;
		public ImageView  home_image1 = null;
		public ImageView  home_image2 = null;
		public ImageView  home_image3 = null;
		public ImageView  home_image4 = null;
		public ImageView  home_image5 = null;
		public TextView home_juli = null;
	}
	
}
