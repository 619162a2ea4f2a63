/*
 * Binds each merchant map in the list to a row of R.layout.food_type_item for a ListView. getView
 * inflates a row only when no recycled view is offered, and caches the row's child views in a
 * ViewHolder stored as the row's tag. On every call it then rebinds all fields from the map: the
 * logo through KJBitmap, the name and per-person price as text, a distance shown in metres or
 * kilometres, and five star images chosen from a score string. The values under "logo", "name",
 * "personAvgPrice", "distance" and "commentAvgScore" are cast to String, so any other value type
 * throws ClassCastException.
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

/**
 * 餐饮商家列表的适配器
 *
 */
public class FoodBererageListAdapter extends BaseAdapter
{

	/**
	 * The constructor stores the caller's list itself rather than a copy, so getView reads
	 * whatever the caller has put in it since.
	 */
	private List<Map<String,Object>> list = null;//商家列表
	private Context context;
	private LayoutInflater inflater;
	/**
	 * One KJBitmap per adapter instance, used by every row's logo load.
	 */
	private KJBitmap kjb = new KJBitmap();
	/**
	 * 网络图片缓存工具类
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = Options.getListOptions();
	/**
	 * The inflater is built once from the context here, so getView does not look it up for each
	 * row.
	 */
	public FoodBererageListAdapter(Context context,List<Map<String, Object>> list)
	{
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows and never reaches getItem
		// or getView, which do not check for null.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id is not tied to a merchant and shifts when rows
		// before it are inserted or removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Map<String,Object> map = list.get(position);
		ViewHolder viewHolder;

		// Inflation and the findViewById lookups happen only for a fresh row; a recycled row
		// already carries the ViewHolder that this branch set as its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.food_type_item, null);
			viewHolder = new ViewHolder();	
			//商家头像
			viewHolder.company_icon = (RoundImageView) convertView.findViewById(R.id.daimajia_slider_image);
			viewHolder.bg = (RoundImageView) convertView.findViewById(R.id.bg);

			viewHolder.home_title = (TextView) convertView.findViewById(R.id.home_title);
			viewHolder.home_textview = (TextView) convertView.findViewById(R.id.home_textview);
			viewHolder.home_image1 = (ImageView) convertView.findViewById(R.id.home_image1);
			viewHolder.home_image2 = (ImageView) convertView.findViewById(R.id.home_image2);
			viewHolder.home_image3 = (ImageView) convertView.findViewById(R.id.home_image3);
			viewHolder.home_image4 = (ImageView) convertView.findViewById(R.id.home_image4);
			viewHolder.home_image5 = (ImageView) convertView.findViewById(R.id.home_image5);
			viewHolder.home_image1 = (ImageView) convertView.findViewById(R.id.home_image1);
			viewHolder.home_juli = (TextView) convertView.findViewById(R.id.home_juli);
			viewHolder.home_price = (TextView) convertView.findViewById(R.id.home_price);
			convertView.setTag(viewHolder);
		} else {
			// The tag is always a ViewHolder, because only the branch above sets a tag on views
			// this adapter creates.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// These calls run on every bind, not only at inflation, so a recycled row is reset
		// whatever the previous row left on it; setBackgroundResource(0) removes any background.
		viewHolder.company_icon.setType(1);
		viewHolder.bg.setType(1);
		viewHolder.company_icon.setBackgroundResource(0);
		System.gc();
		String imgUrl = (String)map.get("logo");
		boolean isScrolling = false;
		if(!isScrolling)
		{
			// Loads the logo URL into company_icon, passing base_article_bigimage as the default
			// drawable.
			kjb.displayWithLoadBitmap(viewHolder.company_icon, imgUrl, R.drawable.base_article_bigimage);
		}else{
			//有缓存显示缓存，没有显示默认图片
			kjb.displayCacheOrDefult(viewHolder.company_icon, imgUrl, R.drawable.base_article_bigimage);
		}
		kjb.removeCache(imgUrl);
		kjb.removeCacheAll();


		String name = (String)map.get("name");
		String personAvgPrice = (String)map.get("personAvgPrice");
		viewHolder.home_title.setText(name);
		// The concatenation does not fail on a missing price; a null value prints as "￥null".
		viewHolder.home_price.setText("￥"+personAvgPrice);
		String distance = (String)map.get("distance");
		// The distance must be a numeric string; a missing or non-numeric value makes parseDouble
		// throw NullPointerException or NumberFormatException, and getView throws with it.
		double i = Double.parseDouble(distance);
		// Only values strictly above 1000 switch to kilometres: "1534" gives 1534/1000 = 1.534,
		// which the 0.00 pattern formats as "1.53km", while "1000" stays in the else branch as
		// "1000.0m".
		if(i>1000){
			DecimalFormat df = new DecimalFormat("0.00");
			df.format(i/1000);

			viewHolder.home_juli.setText(df.format(i/1000) + "km");
		}else{
			BigDecimal b = new BigDecimal(i);
			b.setScale(2, RoundingMode.HALF_EVEN);
			// The raw double is printed, so "850" shows as "850.0m" and "12.345" as "12.345m".
			viewHolder.home_juli.setText(i + "m");
		}
		 // The score runs from "0" to "10". For a score n, n/2 images get xingixng_quan, one more
		 // gets xingxing_ban when n is odd, and the rest get xingxing_bai; for example "7" gives
		 // three xingixng_quan, then one xingxing_ban, then one xingxing_bai. A null score throws
		 // at equals. Any other string, such as "3.5", sets no image, so a recycled row keeps the
		 // stars of the row it showed before.
		 String commentAvgScore = (String)map.get("commentAvgScore");
		if(commentAvgScore.equals("0")){
			viewHolder.home_image1.setImageResource(R.drawable.xingxing_bai);
			viewHolder.home_image2.setImageResource(R.drawable.xingxing_bai);
			viewHolder.home_image3.setImageResource(R.drawable.xingxing_bai);
			viewHolder.home_image4.setImageResource(R.drawable.xingxing_bai);
			viewHolder.home_image5.setImageResource(R.drawable.xingxing_bai);
		}else if(commentAvgScore.equals("1")){
			viewHolder.home_image1.setImageResource(R.drawable.xingxing_ban);
			viewHolder.home_image2.setImageResource(R.drawable.xingxing_bai);
			viewHolder.home_image3.setImageResource(R.drawable.xingxing_bai);
			viewHolder.home_image4.setImageResource(R.drawable.xingxing_bai);
			viewHolder.home_image5.setImageResource(R.drawable.xingxing_bai);
		}else if(commentAvgScore.equals("2")){
			viewHolder.home_image1.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image2.setImageResource(R.drawable.xingxing_bai);
			viewHolder.home_image3.setImageResource(R.drawable.xingxing_bai);
			viewHolder.home_image4.setImageResource(R.drawable.xingxing_bai);
			viewHolder.home_image5.setImageResource(R.drawable.xingxing_bai);
		}else if(commentAvgScore.equals("3")){
			viewHolder.home_image1.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image2.setImageResource(R.drawable.xingxing_ban);
			viewHolder.home_image3.setImageResource(R.drawable.xingxing_bai);
			viewHolder.home_image4.setImageResource(R.drawable.xingxing_bai);
			viewHolder.home_image5.setImageResource(R.drawable.xingxing_bai);
		}else if(commentAvgScore.equals("4")){
			viewHolder.home_image1.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image2.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image3.setImageResource(R.drawable.xingxing_bai);
			viewHolder.home_image4.setImageResource(R.drawable.xingxing_bai);
			viewHolder.home_image5.setImageResource(R.drawable.xingxing_bai);
		}else if(commentAvgScore.equals("5")){
			viewHolder.home_image1.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image2.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image3.setImageResource(R.drawable.xingxing_ban);
			viewHolder.home_image4.setImageResource(R.drawable.xingxing_bai);
			viewHolder.home_image5.setImageResource(R.drawable.xingxing_bai);
		}else if(commentAvgScore.equals("6")){
			viewHolder.home_image1.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image2.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image3.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image4.setImageResource(R.drawable.xingxing_bai);
			viewHolder.home_image5.setImageResource(R.drawable.xingxing_bai);
		}else if(commentAvgScore.equals("7")){
			viewHolder.home_image1.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image2.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image3.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image4.setImageResource(R.drawable.xingxing_ban);
			viewHolder.home_image5.setImageResource(R.drawable.xingxing_bai);
		}else if(commentAvgScore.equals("8")){
			viewHolder.home_image1.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image2.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image3.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image4.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image5.setImageResource(R.drawable.xingxing_bai);
		}else if(commentAvgScore.equals("9")){
			viewHolder.home_image1.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image2.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image3.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image4.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image5.setImageResource(R.drawable.xingxing_ban);
		}else if(commentAvgScore.equals("10")){
			viewHolder.home_image1.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image2.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image3.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image4.setImageResource(R.drawable.xingixng_quan);
			viewHolder.home_image5.setImageResource(R.drawable.xingixng_quan);
		}


		return convertView;
	}
	/**
	 * Holds the child views found once at inflation, so rebinding a recycled row needs no
	 * findViewById calls; one instance lives in each row's tag.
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
		public TextView home_price = null;
		public TextView home_juli = null;
	}
	private void setTweetImage(final ImageView pic, final String imgUrl){

		pic.setVisibility(View.VISIBLE);
		kjb.display(pic, imgUrl,R.drawable.base_article_bigimage,0,0, new BitmapCallBack(){

			public void onSuccess(Bitmap bitmap) {
				super.onSuccess(bitmap);
				if(bitmap!=null){
					bitmap = BitmapHelper.scaleWithXY(bitmap, 360/bitmap.getHeight());
					pic.setImageBitmap(bitmap);
				}
			}

		});
	}
}
