// Stand-in for the WeChat SDK's WXWebpageObject (not its code): a shared web page link.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
