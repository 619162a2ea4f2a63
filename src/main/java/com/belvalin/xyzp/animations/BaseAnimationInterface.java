/*
 * Four callbacks that animate the current view off screen and the next view onto it.
 */
package com.belvalin.xyzp.animations;

import android.view.View;

/**
 * 动画接口
 *
 */
public interface BaseAnimationInterface {
	void onPrepareCurrentItemLeaveScreen(View current);
	void onCurrentItemDisappear(View current);
	
	void onPrepareNextItemShowInScreen(View next);
	void onNextItemAppear(View next);
}
