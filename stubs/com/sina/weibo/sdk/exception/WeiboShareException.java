// Stand-in for the Weibo SDK's WeiboShareException (not its code): a share that cannot go to the Weibo app.
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends WeiboException {

	public WeiboShareException(String message) {
		super(message);
	}
}
