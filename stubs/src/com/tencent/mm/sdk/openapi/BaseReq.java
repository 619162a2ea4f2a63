// Stand-in for the WeChat SDK's BaseReq (no registry serves it): a request WeChat sends to the app.
package com.tencent.mm.sdk.openapi;

public class BaseReq {
	public int type;

	public int getType() {
		return type;
	}
}
