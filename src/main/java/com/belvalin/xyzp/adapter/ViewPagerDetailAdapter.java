/*
 * Pager adapter that makes one full-page image view per map in the list. It loads each "imagepath"
 * URL into a PhotoView through KJBitmap, with a progress bar that appears when loading starts and
 * hides when it ends; success also shows a toast. Each page view is both added to the container
 * and returned as its own key. That is why destroyItem removes the object directly and
 * isViewFromObject compares by identity.
 */
package com.belvalin.xyzp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvalin.xyzp.R;
import com.belvalin.xyzp.utils.Options;
import com.belvalin.xyzp.view.PhotoView;

import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapCallBack;
import org.kymjs.kjframe.ui.ViewInject;

public class ViewPagerDetailAdapter extends PagerAdapter {

	private List<Map<String, Object>> list = null;
	private KJBitmap kjb = new KJBitmap();
	private Context mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = Options.getListOptions();

	public ViewPagerDetailAdapter(Context context,
			List<Map<String, Object>> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;

	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		Map<String, Object> map = list.get(position);

		View view = View.inflate(mContext, R.layout.activity_image_paper, null);
		final PhotoView imageView = (PhotoView) view.findViewById(R.id.iv_photo);
		final ProgressBar loading = (ProgressBar) view
				.findViewById(R.id.loading);

		String imgUrl = (String) map.get("imagepath");

		// Clears any background resource from the inflated image view before the bitmap arrives.
		imageView.setBackgroundResource(0);

		// The callback hides the spinner in onFinish as well as in onSuccess and onFailure, so it
		// ends up hidden however loading ends.
		kjb.display(imageView, imgUrl, new BitmapCallBack() {
			@Override
			public void onPreLoad() {
				super.onPreLoad();
				loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(Bitmap bitmap) {
				super.onSuccess(bitmap);
				ViewInject.toast("加载成功");
				loading.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Exception e) {
				super.onFailure(e);
				loading.setVisibility(View.GONE);
				
			}

			@Override
			public void onFinish() {
				super.onFinish();
				loading.setVisibility(View.GONE);
			}
		});
		// Both KJBitmap cache-removal calls run right after the display request for this page is
		// issued.
		kjb.removeCache(imgUrl);
		kjb.removeCacheAll();
		// The page is added to fill the pager in both width and height.
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
