// Stand-in for the WeChat SDK's BaseResp (no registry serves it): WeChat's answer to the app.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
	}
}
