// Stand-in for the Weibo SDK's WeiboMessage (not its code): a message with one content object.
package com.sina.weibo.sdk.api;

public class WeiboMessage {

	public BaseMediaObject mediaObject;
}
