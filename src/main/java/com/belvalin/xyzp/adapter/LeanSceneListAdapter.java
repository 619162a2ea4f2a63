/*
 * Binds a list of maps to render_type_item rows, one per map. Each row shows a logo loaded through
 * KJBitmap, a name from the name key, a distance in metres or kilometres from the distance key,
 * and five star images picked from the commentAvgScore string. getView reuses recycled rows
 * through a ViewHolder kept in the view's tag. Values under those keys must be Strings, because
 * each one is cast to String. Building the adapter clears Universal Image Loader's memory and disk
 * caches.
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

public class LeanSceneListAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Rows are read straight from the list the caller passes in, which is kept as given. A change
	 * the caller makes to it appears the next time the ListView asks for rows.
	 */
	private List<Map<String, Object>> list = null;
	/**
	 * One KJBitmap instance serves every row of this adapter, and both getView and setTweetImage
	 * load through it.
	 */
	private KJBitmap kjb = new KJBitmap();
	protected DisplayImageOptions options = Options.getListOptions();

	public LeanSceneListAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		// This runs on every construction. ImageLoader.getInstance() returns a shared singleton,
		// so building a new adapter also drops images other parts of the app had cached through
		// it.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView asks getView and getItem for no position.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so a row's id changes when rows are inserted or removed before
		// it.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vHolder = null;
		// The map is read before the view is prepared, so its values are cast to String against
		// whichever row, new or recycled, is being filled.
		Map<String, Object> map = list.get(position);
		// A null view means no recycled row is available, so render_type_item is inflated and its
		// children are looked up once into a ViewHolder stored as the tag. The else branch reads
		// that tag back, so every view passed in must have been built by this branch.
		if (view == null) {
			view = inflater.inflate(R.layout.render_type_item, null);
			vHolder = new ViewHolder();
			vHolder.company_icon = (RoundImageView) view
					.findViewById(R.id.daimajia_slider_image);
			vHolder.bg = (RoundImageView) view.findViewById(R.id.bg);
			vHolder.home_title = (TextView) view.findViewById(R.id.home_title);
			vHolder.home_textview = (TextView) view
					.findViewById(R.id.home_textview);
			vHolder.home_image1 = (ImageView) view
					.findViewById(R.id.home_image1);
			vHolder.home_image2 = (ImageView) view
					.findViewById(R.id.home_image2);
			vHolder.home_image3 = (ImageView) view
					.findViewById(R.id.home_image3);
			vHolder.home_image4 = (ImageView) view
					.findViewById(R.id.home_image4);
			vHolder.home_image5 = (ImageView) view
					.findViewById(R.id.home_image5);
			vHolder.home_image1 = (ImageView) view
					.findViewById(R.id.home_image1);
			vHolder.home_juli = (TextView) view.findViewById(R.id.home_juli);

			view.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) view.getTag();
		}
		// These calls run on every bind, not only after inflation, so a recycled row's icon is
		// reset before the new logo is requested.
		vHolder.company_icon.setType(1);
		vHolder.bg.setType(1);
		vHolder.company_icon.setBackgroundResource(0);
		String imaurl = (String) map.get("logo");
		boolean scrolling = false;
		if (!scrolling) {
			// The logo URL comes from the logo key, and base_article_bigimage is passed as the
			// default resource.
			kjb.displayWithLoadBitmap(vHolder.company_icon, imaurl,
					R.drawable.base_article_bigimage);
		} else {
			kjb.displayCacheOrDefult(vHolder.company_icon, imaurl,
					R.drawable.base_article_bigimage);
		}
		kjb.removeCache(imaurl);
		kjb.removeCacheAll();
		String enterprisename = (String) map.get("name");
		vHolder.home_title.setText(enterprisename);
		String juli = (String) map.get("distance");
		String address = (String) map.get("areaName");
		vHolder.home_textview.setText(enterprisename);

		// juli must be numeric text. A null distance throws NullPointerException and non-numeric
		// text throws NumberFormatException, either of which stops the row from being built.
		double newjuli = Double.parseDouble(juli);
		// Only values above 1000 switch to kilometres. For example, 2345.6 becomes 2.3456, which
		// DecimalFormat("0.00") writes as 2.35km using its default HALF_EVEN rounding. A value of
		// exactly 1000 falls to the else branch.
		if (newjuli > 1000) {
			DecimalFormat df = new DecimalFormat("0.00");
			String result = df.format(newjuli / 1000);
			vHolder.home_juli.setText(df.format(newjuli / 1000) + "km");
		} else {
			BigDecimal bf = new BigDecimal(newjuli);
			bf.setScale(2, RoundingMode.HALF_EVEN);
			// Metres are printed by concatenating the double, so 850 shows as 850.0m and 999.5 as
			// 999.5m.
			vHolder.home_juli.setText(newjuli + "m");
		}

		// The score counts half stars: each step adds half a star, 10 means five full stars
		String evaluate = (String) map.get("commentAvgScore");
		// The score is matched as exact text, so only "0" through "10" hit a branch. A value such
		// as "3.5" skips them all, and the row keeps the star images from the position it last
		// showed. A null score throws NullPointerException here. For example, "7" sets images 1 to
		// 3 to xingixng_quan, image 4 to xingxing_ban and image 5 to xingxing_bai.
		if (evaluate.equals("0")) {
			vHolder.home_image1.setImageResource(R.drawable.xingxing_bai);
			vHolder.home_image2.setImageResource(R.drawable.xingxing_bai);
			vHolder.home_image3.setImageResource(R.drawable.xingxing_bai);
			vHolder.home_image4.setImageResource(R.drawable.xingxing_bai);
			vHolder.home_image5.setImageResource(R.drawable.xingxing_bai);
		} else if (evaluate.equals("1")) {
			vHolder.home_image1.setImageResource(R.drawable.xingxing_ban);
			vHolder.home_image2.setImageResource(R.drawable.xingxing_bai);
			vHolder.home_image3.setImageResource(R.drawable.xingxing_bai);
			vHolder.home_image4.setImageResource(R.drawable.xingxing_bai);
			vHolder.home_image5.setImageResource(R.drawable.xingxing_bai);
		} else if (evaluate.equals("2")) {
			vHolder.home_image1.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image2.setImageResource(R.drawable.xingxing_bai);
			vHolder.home_image3.setImageResource(R.drawable.xingxing_bai);
			vHolder.home_image4.setImageResource(R.drawable.xingxing_bai);
			vHolder.home_image5.setImageResource(R.drawable.xingxing_bai);
		} else if (evaluate.equals("3")) {
			vHolder.home_image1.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image2.setImageResource(R.drawable.xingxing_ban);
			vHolder.home_image3.setImageResource(R.drawable.xingxing_bai);
			vHolder.home_image4.setImageResource(R.drawable.xingxing_bai);
			vHolder.home_image5.setImageResource(R.drawable.xingxing_bai);
		} else if (evaluate.equals("4")) {
			vHolder.home_image1.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image2.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image3.setImageResource(R.drawable.xingxing_bai);
			vHolder.home_image4.setImageResource(R.drawable.xingxing_bai);
			vHolder.home_image5.setImageResource(R.drawable.xingxing_bai);
		} else if (evaluate.equals("5")) {
			vHolder.home_image1.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image2.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image3.setImageResource(R.drawable.xingxing_ban);
			vHolder.home_image4.setImageResource(R.drawable.xingxing_bai);
			vHolder.home_image5.setImageResource(R.drawable.xingxing_bai);
		} else if (evaluate.equals("6")) {
			vHolder.home_image1.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image2.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image3.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image4.setImageResource(R.drawable.xingxing_bai);
			vHolder.home_image5.setImageResource(R.drawable.xingxing_bai);
		} else if (evaluate.equals("7")) {
			vHolder.home_image1.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image2.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image3.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image4.setImageResource(R.drawable.xingxing_ban);
			vHolder.home_image5.setImageResource(R.drawable.xingxing_bai);
		} else if (evaluate.equals("8")) {
			vHolder.home_image1.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image2.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image3.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image4.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image5.setImageResource(R.drawable.xingxing_bai);
		} else if (evaluate.equals("9")) {
			vHolder.home_image1.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image2.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image3.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image4.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image5.setImageResource(R.drawable.xingxing_ban);
		} else if (evaluate.equals("10")) {
			vHolder.home_image1.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image2.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image3.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image4.setImageResource(R.drawable.xingixng_quan);
			vHolder.home_image5.setImageResource(R.drawable.xingixng_quan);
		}
		return view;
	}

	/**
	 * Holds the row's child views, found once when the row is inflated, so recycled rows skip
	 * findViewById. Its fields are filled only in getView's inflation branch.
	 */
	class ViewHolder {
		public RoundImageView company_icon = null;
		public RoundImageView bg = null;
		public TextView home_title = null;
		public TextView home_textview = null;

		public ImageView home_image1 = null;
		public ImageView home_image2 = null;
		public ImageView home_image3 = null;
		public ImageView home_image4 = null;
		public ImageView home_image5 = null;

		public TextView home_juli = null;
	}

	/**
	 * Makes pic visible and starts a KJBitmap load with base_article_bigimage as the default. When
	 * a bitmap arrives, the callback scales it by maxWidth divided by the bitmap's height, in
	 * integer arithmetic. For example, a 120-pixel-tall bitmap gives 3, and a 100-pixel one also
	 * gives 3 because the remainder is dropped.
	 */
	private void setTweetImage(ImageView pic, String fileName) {
		pic.setVisibility(View.VISIBLE);
		kjb.display(pic, fileName, R.drawable.base_article_bigimage, 0, 0,
				new BitmapCallBack() {
					@Override
					public void onSuccess(Bitmap bitmap) {
						super.onSuccess(bitmap);
						// The null check comes before getHeight, which would otherwise throw on a
						// null bitmap.
						if (bitmap != null) {
							int maxWidth = 360;
							Bitmap resizeBmp = BitmapHelper.scaleWithXY(bitmap,
									maxWidth / bitmap.getHeight());
							pic.setImageBitmap(resizeBmp);
						}
					}
				});
	}

}
