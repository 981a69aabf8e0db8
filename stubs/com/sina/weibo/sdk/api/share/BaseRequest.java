// Stand-in for the Weibo SDK's share BaseRequest (not its code): a request sent to the Weibo app.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

	public String transaction;
}
