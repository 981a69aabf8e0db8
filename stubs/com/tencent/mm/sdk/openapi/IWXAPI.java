// Stand-in for the WeChat SDK's IWXAPI (not its code): the calls this app makes to WeChat.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);
}
