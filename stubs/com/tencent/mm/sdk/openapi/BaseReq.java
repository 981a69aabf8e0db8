// Stand-in for the WeChat SDK's BaseReq (not its code): a request sent to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;
}
