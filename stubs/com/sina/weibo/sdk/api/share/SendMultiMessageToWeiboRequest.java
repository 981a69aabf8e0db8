// Stand-in for the Weibo SDK's SendMultiMessageToWeiboRequest (not its code): shares a text-and-image message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {

	public WeiboMultiMessage multiMessage;
}
