/*
 * Handler subclass that just stores its constructor's Context and adds no message handling.
 */
package com.belvalin.xyzp.cycleview;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
	Context context;
	public  CycleViewPagerHandler(Context c)
	{
		context=c;
	}
}
