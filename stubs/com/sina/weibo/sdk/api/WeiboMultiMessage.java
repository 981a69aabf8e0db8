// Stand-in for the Weibo SDK's WeiboMultiMessage (not its code): a message with text and an image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
}
