// Stand-in for KJFrameForAndroid's ViewInject (no registry serves it): a short toast in the running app.
package org.kymjs.kjframe.ui;

import android.app.AppGlobals;
import android.widget.Toast;

public class ViewInject {

	public static void toast(String msg) {
		Toast.makeText(AppGlobals.getInitialApplication(), msg, Toast.LENGTH_SHORT).show();
	}
}
