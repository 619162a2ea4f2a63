/*
 * Lets the content child be dragged down past its top to refresh, or up past its bottom to load
 * more, by shifting all three children in onLayout by the pull distance. dispatchTouchEvent turns
 * finger travel into pull distance and moves between states; releasing past the header or footer
 * height enters REFRESHING or LOADING and calls the listener. The caller must then call
 * refreshFinish or loadmoreFinish, which shows the result and resets to INIT after 1000 ms.
 */
package com.belvalin.xyzp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalin.xyzp.R;

/**
 * 下拉刷新、上拉加载的布局。子view依次为：头部(refresh_head)、内容(ListView/GridView/ScrollView)、底部(load_more)。
 */
public class PullToRefreshLayout extends RelativeLayout {
	/**
	 * Result codes passed to refreshFinish and loadmoreFinish.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	// 状态
	private static final int INIT = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2, RELEASE_TO_LOAD = 3, LOADING = 4, DONE = 5;
	/**
	 * DONE is set only by the finish methods and lasts until hide's delayed reset.
	 */
	private int state = INIT;
	private OnRefreshListener mListener;
	private float lastY;
	// 下拉、上拉的距离，及触发刷新、加载的距离（头部、底部的高度）
	private float pullDownY, pullUpY, refreshDist, loadmoreDist;
	// 箭头、转圈、结果图标、状态文字
	private View[] head, foot;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		head = new View[] { findViewById(R.id.pull_icon), findViewById(R.id.refreshing_icon), findViewById(R.id.state_iv), findViewById(R.id.state_tv) };
		foot = new View[] { findViewById(R.id.pullup_icon), findViewById(R.id.loading_icon), findViewById(R.id.loadstate_iv), findViewById(R.id.loadstate_tv) };
		// Once the child views exist, this gives both the header and the footer their starting
		// text and icons.
		changeState(INIT);
	}

	/** 刷新结束：显示结果，稍后收起头部 */
	public void refreshFinish(int refreshResult) {
		state = DONE;
		// Any value other than SUCCEED counts as a failure.
		boolean ok = refreshResult == SUCCEED;
		show(head, ok ? R.string.refresh_succeed : R.string.refresh_fail, -1, false, ok ? R.drawable.refresh_succeed : R.drawable.refresh_failed);
		hide();
	}

	/** 加载结束：显示结果，稍后收起底部 */
	public void loadmoreFinish(int refreshResult) {
		state = DONE;
		boolean ok = refreshResult == SUCCEED;
		show(foot, ok ? R.string.load_succeed : R.string.load_fail, -1, false, ok ? R.drawable.refresh_succeed : R.drawable.refresh_failed);
		hide();
	}

	private void hide() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing both offsets and requesting layout slides the header and footer back
				// out of view.
				pullDownY = pullUpY = 0;
				changeState(INIT);
				requestLayout();
			}
		}, 1000);
	}

	private void changeState(int to) {
		state = to;
		// DONE has no case here; the finish methods draw that state directly.
		switch (state) {
		case INIT:
			show(head, R.string.pull_to_refresh, 0, false, 0);
			show(foot, R.string.pullup_to_load, 0, false, 0);
			break;
		case RELEASE_TO_REFRESH:
			show(head, R.string.release_to_refresh, 180, false, 0);
			break;
		case REFRESHING:
			show(head, R.string.refreshing, -1, true, 0);
			break;
		case RELEASE_TO_LOAD:
			show(foot, R.string.release_to_load, 180, false, 0);
			break;
		case LOADING:
			show(foot, R.string.loading, -1, true, 0);
			break;
		}
	}

	// arrow<0 时隐藏箭头，否则转到该角度；icon为0时不显示结果图标
	private static void show(View[] v, int text, float arrow, boolean spin, int icon) {
		if (v == null || v[0] == null) {
			return; // 没有头部或底部
		}
		v[0].setVisibility(arrow < 0 ? GONE : VISIBLE);
		// Negative angles are clamped to 0, so a hidden arrow is also reset to upright.
		v[0].setRotation(Math.max(arrow, 0));
		v[1].setVisibility(spin ? VISIBLE : GONE);
		if (spin) {
			// Spins once per second around its own centre and repeats until clearAnimation is
			// called.
			RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(1000);
			ra.setRepeatCount(Animation.INFINITE);
			ra.setInterpolator(new LinearInterpolator());
			v[1].startAnimation(ra);
		} else {
			v[1].clearAnimation();
		}
		v[2].setVisibility(icon == 0 ? GONE : VISIBLE);
		if (icon != 0) {
			((ImageView) v[2]).setImageResource(icon);
		}
		((TextView) v[3]).setText(text);
	}

	// 内容是否已到顶(direction<0)或到底(direction>0)
	private boolean canPull(int direction) {
		View content = getChildAt(1);
		// A false canScrollVertically(-1) means the content is at its top; with direction 1 it
		// means the content is at its bottom.
		return content != null && !content.canScrollVertically(direction);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = (ev.getY() - lastY) / 2; // 阻尼：手指移动两倍距离
			lastY = ev.getY();
			// Once the header is pulled out, moves keep adjusting it even in reverse; a new pull
			// starts only at the top, moving down, with no upward pull or load in progress.
			if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && state != LOADING && canPull(-1))) {
				// Clamped at 0, so pushing back cannot carry the header over to the load side.
				pullDownY = Math.max(0, pullDownY + dy);
				if (state == INIT || state == RELEASE_TO_REFRESH) {
					// Switches at the header height: with an 80 px header, 120 px of finger travel
					// gives 60 and stays INIT, while 160 px reaches 80 and asks for release.
					changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
				}
			} else if (pullUpY < 0 || (dy < 0 && state != REFRESHING && canPull(1))) {
				// pullUpY grows negative and is capped at 0, mirroring the header logic for the
				// footer.
				pullUpY = Math.min(0, pullUpY + dy);
				if (state == INIT || state == RELEASE_TO_LOAD) {
					// Compared as a positive distance: with a 60 px footer, 120 px of upward
					// finger travel gives -60 and asks for release.
					changeState(-pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
				}
			} else {
				// Neither pull applies, so the event passes to the children unchanged.
				break;
			}
			requestLayout();
			ev.setAction(MotionEvent.ACTION_CANCEL); // 拉动时子view不再处理
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release in a ready state starts work; in other states the code below simply
			// collapses the offsets.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			// 刷新、加载中停在头部、底部的高度，否则收起
			pullDownY = state == REFRESHING ? refreshDist : 0;
			// pullUpY is negative, so while loading the content stays one footer height higher.
			pullUpY = state == LOADING ? -loadmoreDist : 0;
			requestLayout();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// With fewer than three children there is no header and footer pair, so normal
		// RelativeLayout placement is used.
		if (getChildCount() < 3) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		View h = getChildAt(0), c = getChildAt(1), f = getChildAt(2);
		// The thresholds come from measured heights, so they stay 0 until the first layout.
		refreshDist = h.getMeasuredHeight();
		loadmoreDist = f.getMeasuredHeight();
		int y = (int) (pullDownY + pullUpY), w = r - l, ch = c.getMeasuredHeight();
		// With pullDownY 60 and an 80 px header, the header spans -20 to 60 and the content starts
		// at 60.
		h.layout(0, y - h.getMeasuredHeight(), w, y);
		c.layout(0, y, w, y + ch);
		f.layout(0, y + ch, w, y + ch + f.getMeasuredHeight());
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
