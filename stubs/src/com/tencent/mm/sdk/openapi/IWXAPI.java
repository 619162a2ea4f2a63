// Stand-in for the WeChat SDK's IWXAPI (no registry serves it): hands an intent from WeChat to a handler.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	/** 返回 intent 里是否带有应答 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
