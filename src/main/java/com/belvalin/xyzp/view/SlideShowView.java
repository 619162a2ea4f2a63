/*
 * Shows a list of ad maps as an auto-advancing image pager, with one dot per page below it;
 * tapping an image opens its link in WebViewActivity. initUI copies the list, rebuilds the dots,
 * installs a fresh adapter and page listener, then restarts a self-reposting runnable that moves
 * one page forward every TIME_INTERVAL ms. The runnable reads imageList on every tick, so a later
 * initUI takes effect on the next tick. It keeps running until onDetachedFromWindow removes it.
 */
package com.belvalin.xyzp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvalin.xyzp.R;
import com.belvalin.xyzp.utils.Options;
import com.belvalin.xyzp.activity.WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页广告轮播图：图片每隔几秒自动翻页，下方圆点标出当前页，点击打开广告链接
 */
public class SlideShowView extends FrameLayout {
	private static final int TIME_INTERVAL = 4000;
	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private List<Map<String, Object>> imageList = new ArrayList<Map<String, Object>>();
	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			if (imageList.size() > 1) {
				// Wraps with modulo so the last page goes back to the first: with 3 images, page 2
				// becomes (2 + 1) % 3 = 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageList.size());
			}
			// Reposts even when there are 0 or 1 images and the pager does not move, so the ticker
			// keeps running until it is removed.
			postDelayed(this, TIME_INTERVAL);
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
	}

	/**
	 * @param list 广告：img图片地址，title标题，id广告链接
	 */
	public void initUI(final Activity activity, List<Map<String, Object>> list) {
		// 复制一份，调用方之后清空、重填列表不影响正在显示的轮播
		imageList = new ArrayList<Map<String, Object>>(list);
		// Dots are rebuilt from scratch so their count matches the new list, which onPageSelected
		// relies on when it indexes them by page position.
		dotLayout.removeAllViews();
		// Converts 4 dp of side padding to pixels: at density 2.0 this gives 8 px.
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < imageList.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(pad, 0, pad, 0);
			dot.setImageResource(i == 0 ? R.drawable.dot_focused : R.drawable.dot_normal);
			dotLayout.addView(dot);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page view captures the map for its own position, so a tap opens the link of
				// the ad it shows.
				final Map<String, Object> map = imageList.get(position);
				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage((String) map.get("img"), iv, Options.getListOptions());
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = (String) map.get("id");
						// When there is no activity or no non-empty "id", the tap does nothing.
						if (activity != null && !TextUtils.isEmpty(url)) {
							Intent intent = new Intent(activity, WebViewActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("title", (String) map.get("title"));
							activity.startActivity(intent);
						}
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages are built anew in instantiateItem, so destroyed ones are only removed, not
				// kept for reuse.
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dotLayout.getChildCount(); i++) {
					((ImageView) dotLayout.getChildAt(i)).setImageResource(i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
				}
			}
		});
		// Removing first keeps a repeated initUI from stacking a second ticker that would flip
		// pages twice as often.
		removeCallbacks(nextPage);
		postDelayed(nextPage, TIME_INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the ticker so it does not keep reposting itself after the view leaves the window.
		removeCallbacks(nextPage);
		super.onDetachedFromWindow();
	}
}
