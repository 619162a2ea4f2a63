/*
 * Supplies two animators for each list item as it enters view: a slide up from half the parent's
 * height and a tilt from 15 degrees back to flat.
 */
package com.belvalin.xyzp.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 列表项像卡片一样从下方翻起进入
 */
public class CardsAnimationAdapter extends AnimationAdapter {

	public CardsAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	@Override
	public Animator[] getAnimators(ViewGroup parent, View view) {
		// With a parent 800 px tall, an item starts 400 px lower and tilted 15 degrees about its x
		// axis, and both values end at 0.
		return new Animator[] { ObjectAnimator.ofFloat(view, "translationY", parent.getHeight() / 2f, 0),
				ObjectAnimator.ofFloat(view, "rotationX", 15, 0) };
	}
}
