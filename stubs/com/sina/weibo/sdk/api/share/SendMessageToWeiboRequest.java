// Stand-in for the Weibo SDK's SendMessageToWeiboRequest (not its code): shares a single-content message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {

	public WeiboMessage message;
}
