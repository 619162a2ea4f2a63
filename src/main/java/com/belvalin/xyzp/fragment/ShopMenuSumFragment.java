/*
 * Shows a summary list of the dishes passed in the launching intent. The serialized "list" extra
 * is cast to an ArrayList of Dish and handed to an inner adapter that renders each dish's image,
 * name and unit price. The "sum" and "num" extras are read into fields. The summary and submit
 * views are looked up, and submit is wired to the click handler. Each row reuses a holder cached
 * in the recycled view's tag.
 */
package com.belvalin.xyzp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.bean.Dish;
import com.belvalin.xyzp.utils.Options;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

/**
 * 款项总计
 */
public class ShopMenuSumFragment extends BaseFragment implements View.OnClickListener{

	private ListView mListView;
	private MenusumAdapter sumAdapter;
	private String sum = "";
	private String num = "";
	private TextView summary = null;
	private TextView submit = null;
	private ArrayList<Dish> dishArr = new ArrayList<>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_menusum);
		mListView = (ListView) findViewById(R.id.menusum_lv);
		// The extra must be an ArrayList of Dish, or the cast throws ClassCastException.
		dishArr = (ArrayList<Dish>) getIntent().getSerializableExtra("list");
		System.out.println(dishArr);
		// Held as strings; onCreate does not write them into summary.
		sum = getIntent().getStringExtra("sum");
		num = getIntent().getStringExtra("num");
		sumAdapter = new MenusumAdapter(this, dishArr);
		mListView.setAdapter(sumAdapter);

		summary = (TextView)findViewById(R.id.summary);
		submit = (TextView)findViewById(R.id.submit);
		submit.setOnClickListener(this);
		
	}
	/**
	 * Adapter over the dish list passed to its constructor; row positions also serve as item ids.
	 */
	class MenusumAdapter extends BaseAdapter {
		  private ArrayList<Dish> dishArr;
		  private LayoutInflater mInflater;
		  private Context context;
		private KJBitmap kjb = new KJBitmap();
		protected DisplayImageOptions options = Options.getListOptions();
		public MenusumAdapter(Context context,ArrayList<Dish> dishArr ) {
			mInflater = getLayoutInflater();
			// The second assignment replaces the first, so rows inflate from the enclosing
			// screen's context.
			mInflater = LayoutInflater.from(ShopMenuSumFragment.this);
			this.context = context;
			this.dishArr=dishArr;
			// Both the memory and disk caches of the shared ImageLoader are emptied each time an
			// adapter is created.
			ImageLoader.getInstance().clearMemoryCache(); //清除内存缓存
			ImageLoader.getInstance().clearDiskCache();
		}
		
		public int getCount() {
			return dishArr.size();
		}

		public Object getItem(int position) {
			return dishArr.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			Holder mHolder;
			// Holder pattern: a new row is inflated and its child views are cached in its tag,
			// while a recycled row reads the tag back and skips the findViewById calls.
			if (convertView == null) {
				mHolder = new Holder();
				convertView = mInflater.inflate(R.layout.menusum_item, null);
				mHolder.menu_image = (ImageView)convertView.findViewById(R.id.menu_image);
				mHolder.menu_name =(TextView)convertView.findViewById(R.id.menu_name);
				mHolder.menu_discount = (ImageView)convertView.findViewById(R.id.menu_discount);
				mHolder.menu_price = (TextView)convertView.findViewById(R.id.menu_price);
				mHolder.menusum_number =(TextView)convertView.findViewById(R.id.menusum_number);
				mHolder.menusum_jian = (LinearLayout) convertView.findViewById(R.id.menusum_jian);
				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();

			}
			
		      String imgUrl = dishArr.get(position).getImage();
				boolean isScrolling = false;
				if (!isScrolling) {
					// Loads the dish image through KJBitmap, with base_article_bigimage as the
					// placeholder.
					kjb.displayWithLoadBitmap(mHolder.menu_image, imgUrl,R.drawable.base_article_bigimage);
				} else {
					kjb.displayCacheOrDefult(mHolder.menu_image, imgUrl, R.drawable.base_article_bigimage);
				}
				// After the display is requested, the cache entry for this URL and then every
				// KJBitmap cache entry are removed.
				kjb.removeCache(imgUrl);
				kjb.removeCacheAll();
			// A price of 12 shows as "¥12/个".
			mHolder.menu_price .setText("¥"+dishArr.get(position).getPrice()+"/个");
			String name = dishArr.get(position).getDishes_name();
			mHolder.menu_name.setText(name);
			
			return convertView;
		}

		/**
		 * Caches the row's child views; getView fills only the image, name and price.
		 */
		private class Holder {
			
			public ImageView menu_image = null;
			public TextView menu_name = null;
			public ImageView menu_discount = null;
			public TextView menu_price;
			private TextView menusum_number = null;
			private LinearLayout menusum_jian = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
	}
}
