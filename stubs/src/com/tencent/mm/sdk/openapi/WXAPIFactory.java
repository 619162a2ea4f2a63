// Stand-in for the WeChat SDK's WXAPIFactory (no registry serves it). There is no WeChat here: the
// sign-in answer is read from the intent's extras "errCode" (int), "token", "userName", "resultUrl"
// and passed to onResp as a SendAuth.Resp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	/**
	 * appId and checkSignature are ignored here.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("errCode")) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra("errCode", 0);
				resp.token = intent.getStringExtra("token");
				resp.userName = intent.getStringExtra("userName");
				resp.resultUrl = intent.getStringExtra("resultUrl");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
