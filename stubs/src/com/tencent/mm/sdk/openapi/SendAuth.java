// Stand-in for the WeChat SDK's SendAuth (no registry serves it): the sign-in answer.
package com.tencent.mm.sdk.openapi;

public class SendAuth {

	public static class Resp extends BaseResp {
		public String token;
		public String userName;
		public String resultUrl;
	}
}
