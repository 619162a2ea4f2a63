/*
 * Receives callbacks from the WeChat SDK: onCreate builds an API object and hands it the launching
 * intent, which makes the SDK call onReq or onResp on this activity. On a success code, the
 * response is read as an auth response, and its token, user name and result URL are shown in a
 * toast. Both success and error branches finish the activity.
 */
package com.belvalin.xyzp.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String APP_ID = "YOUR_WX_APP_ID";//开放平台注册应用得到的app_id      
	private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	api = WXAPIFactory.createWXAPI(this, APP_ID, false);
    	// Must follow the API creation; this hands the intent to the SDK, which then calls onReq
    	// or onResp synchronously or not as the SDK decides.
    	api.handleIntent(getIntent(), this);
    	
    }

	@Override
	public void onReq(BaseReq req) {
		int type = req.getType();
	}

	@Override
	public void onResp(BaseResp resp) {
		Bundle b = new Bundle();
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// Assumes any response with a success code is an auth response; the cast fails for
				// other response types.
				String token = ((SendAuth.Resp) resp).token;
				String username = ((SendAuth.Resp) resp).userName;
				String returnurl =((SendAuth.Resp) resp).resultUrl;
				Toast.makeText(this, token + "==" + username +"==" + returnurl, Toast.LENGTH_LONG).show();
				System.out.println("========================");
				// The activity closes once the response has been handled.
				finish();
				break;
			// Any non-success code, such as a cancel or denial, closes the activity without a
			// message.
			default:
				finish();
				break;
		}
	}

}
